package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

/**
 * Game settings and high scores, kept in a record store.
 */
public class SaveData {

	public static final boolean featureA=true;
	public static final boolean featureB=false;
	public static final boolean featureC=true;

	public static int[] smallInsets={0,5,0,5};
	public static int[] largeInsets={0,30,0,30};
	public static int[] mediumInsets={0,10,0,10};
	public static final int[] borderInsets={0,5,0,5};
	public static int textColor=0x00AAD3F7;
	public static int selectedTextColor=0x00FFFDF0;
	public static int shadowColor=0x00111F18;
	public static int selectedShadowColor=0x00111F18;
	public static int highlightColor=0x007FACFF;
	public static final String menuLabels[]={"New Game","Resume","Options","High Scores","Help","About","Exit"};
	public static final String defaultStoreName="daxx.skyslalom.setup";
	
	public String storeName;
	public byte soundSetting=1;
	public byte levelSetting=1;
	public byte reservedA=0;
	public byte reservedB=0;
	public byte detailsSetting=1;
	public int lastScore=-1;
	public int[] highScores={0,0,0,0,0};

	public static final byte[] packedDataA={
		2,74,58,64,4,0,77,28,-126,112,33,2,112,33,2,112,
		33,2,48,33,2,80,39,2,16,39,2,16,39,2,16,35,2,16,
		37,2,112,33,2,112,33,2,112,33,2,48,33,2,80,39,
		2,16,39,2,16,39,2,16,49,2,16,53,0,0};
	
	public static final byte[] packedDataB={2,74,58,-128,64,0,-46,8,35,
		66,116,43,66,-44,0};

	public static Vector pendingList
		=new Vector();
	
	public SaveData() {
		this(defaultStoreName);
	}
	
	/** Data in this object is filled from the record store, if present. */
	public SaveData(String storeName) {
		this.storeName=storeName;
		load();
	}

	/** This method reads settings from previously saved data. If no saved
	 * data is found, the default values are used.
	 */
	public void load() {
		RecordStore rs=null;
		DataInputStream dis=null;
		try {
			// Opening with create=false makes a first run fail here, so the catch leaves the
			// defaults in place.
			rs=RecordStore.openRecordStore(storeName,false); // fails if nonexisting
			if (rs.getNumRecords()==0) {
				rs.closeRecordStore();
				return;
			}
			byte[] bytes=rs.getRecord(1);
			dis=new DataInputStream(new ByteArrayInputStream(bytes));
			long dataID=dis.readLong();
			// Same formula as in save(), so a record written under another store name is rejected;
			// a mismatch takes the same path as a read error.
			long checkID=(storeName.hashCode()^1)+666;
			if (dataID!=checkID)
				throw new Exception("Invalid id");
			soundSetting=dis.readByte();
			levelSetting=dis.readByte();
			reservedA=dis.readByte();
			reservedB=dis.readByte();
			detailsSetting=dis.readByte();
			lastScore=dis.readInt();
			// A count of zero or less keeps the default five-entry table, so highScores never
			// becomes empty.
			byte scores=dis.readByte();
			if (scores>0) {
				highScores=new int[scores];
				for (int i=0;i<scores;i++)
					highScores[i]=dis.readInt();
			}
			dis.close();
			dis=null;
			rs.closeRecordStore();
			rs=null;
		} catch (Exception e) {
			try {
				if (dis!=null)
					dis.close();
				if (rs!=null)
					rs.closeRecordStore();
				RecordStore.deleteRecordStore(storeName);
			} catch (Exception e2) {}
		}
	}
			
	/** This method saves user settings. */
	public void save() {
		RecordStore rs=null;
		DataOutputStream dos=null;
		try {
			rs=RecordStore.openRecordStore(storeName,true);
			ByteArrayOutputStream baos=
				new ByteArrayOutputStream(256);
			dos=new DataOutputStream(baos);
			// The layout written here must match load() field for field: id long, five bytes,
			// lastScore int, count byte, then the scores.
			dos.writeLong((storeName.hashCode()^1)+666);
			dos.writeByte(soundSetting);
			dos.writeByte(levelSetting);
			dos.writeByte(reservedA);
			dos.writeByte(reservedB);
			dos.writeByte(detailsSetting);
			dos.writeInt(lastScore);
			// The count is written as one byte, so a table longer than 127 entries would read back
			// as a non-positive count.
			dos.writeByte((byte)(highScores.length));
			for (int i=0;i<highScores.length;i++)
				dos.writeInt(highScores[i]);
			// Only record 1 is used; addRecord on an empty store is expected to yield id 1 for
			// later setRecord calls.
			if (rs.getNumRecords()==0)
				rs.addRecord(baos.toByteArray(),0,baos.size());
			else
				rs.setRecord(1,baos.toByteArray(),0,baos.size());	
			dos.close();
			dos=null;
			rs.closeRecordStore();
			rs=null;
		} catch (Exception e) {
			try {
				if (dos!=null)
					dos.close();
				if (rs!=null)
					rs.closeRecordStore();
				// A failed write deletes the store, so settings fall back to defaults on the next
				// load.
				RecordStore.deleteRecordStore(storeName);
			} catch (Exception e2) {}
		}
	}
	
	/* If given score is greater than the lowest current high score,
	 * it is inserted at its sorted place and the lower scores shift
	 * down one spot, dropping the lowest. Given score is always
	 * recorded in the lastScore field.
	 */
	public void addScore(int score) {
		lastScore=score;
		// Assumes the table is sorted highest first; a tie with the lowest entry is not recorded.
		if (score<=highScores[highScores.length-1])
			return;
		for (int i=highScores.length-1;i>=0;i--) {
			// Only one index matches: the first slot from the bottom whose upper neighbour is
			// still at least the score, so equal scores stay above the new one.
			if (i>0&&score>highScores[i]&&score<=highScores[i-1]
				|| i==0&&score>highScores[i]) {
				for (int j=highScores.length-1;j>i;j--)
					highScores[j]=highScores[j-1];
				highScores[i]=score;
			}
		}
		// Saving only happens when the table changed; a plain lastScore update stays in memory.
		save();
	}

}
