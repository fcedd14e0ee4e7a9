package unnamed;

import com.nokia.mid.sound.Sound;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

/** Select config options and return to main menu / cancel */
public class OptionsScreen extends MenuScreen2 {

	private Sound sound; // played when the focus moves

	public OptionsScreen(Image canvasImage) {
		super(canvasImage);
		init();
	}
	
	public void init() {
		buildOptions();
		loadSettings();
		setMargins(SaveData.largeInsets[0],SaveData.largeInsets[1],
			SaveData.largeInsets[2],SaveData.largeInsets[3]);
		centerItems();
		setFocus(getFocusIndex());
		// The sound is created after the items, and sound playback is gated on the first item's
		// value.
		sound=new Sound(MenuScreen.SFX_DATA,Sound.FORMAT_TONE);
		sound.setGain(255);
	}

	public void buildOptions() {
		String tstr[]={"off","on"};
		String lstr[]={"easy","medium","hard"};
		
		addItem(new CyclingText("Sound: ",tstr));
		addItem(new CyclingText("Level: ",lstr));
		String dstr[]={"low","high"};
		addItem(new CyclingText("Details: ",dstr));
		addItem(new MenuItem("back")); // leaves this screen
		Vector items=getItems();
		for (int i=0;i<items.size();i++) {
			((MenuItem)items.elementAt(i)).setTextColors(
				SaveData.textColor,SaveData.selectedTextColor);
			((MenuItem)items.elementAt(i)).setShadowColors(
				SaveData.shadowColor,SaveData.selectedShadowColor);
		}
	}
		
	/** Shows the stored settings in the option items. */
	public void loadSettings() {
		
		// Constructing SaveData reads the store; with none stored the defaults 1, 1 and 1 are
		// shown.
		SaveData sd=new SaveData(); // loads stored data
		
		// set setting depending on value stored in sd
		CyclingText sound=(CyclingText) getItems().elementAt(0);
		sound.select(sd.soundSetting);
		
		CyclingText level=(CyclingText) getItems().elementAt(1);
		level.select(sd.levelSetting);
		
		CyclingText details=(CyclingText) getItems().elementAt(2);
		details.select(sd.detailsSetting);

	}
	
	public void keyPressed(int keyCode) {
		switch (keyCode) {
			// return to previous menu (soft keys)
			case -7:
			// Both soft keys save before leaving; there is no cancel path that drops changes.
			case -6:
				// apply settings
				saveSettings();
				
				// return to prev menu
				setVisible(false);
				break;
					
			case -5: // select key
			case Canvas.FIRE:
			case Canvas.KEY_NUM5:

				// leave screen if selected last item
				setDrawing(true);
				// The last item is "back"; any other focused item is cast to CyclingText, so all
				// items before it must be CyclingText.
				if (getFocusIndex()==getItems().size()-1) {
				
					// apply settings
					saveSettings();
				
					// return to prev menu
					setVisible(false);
				} else {
					((CyclingText)(getItems().elementAt(getFocusIndex()))).nextOption();
				}
				break;
				
			case -1: // up arrow
			case (Canvas.KEY_NUM2):
				moveFocus(-1);
				setDrawing(false);
		
				// play sound if sound option is set to on
				if (((CyclingText)getItems().elementAt(0)).getSelected()!=0
					&&sound.getState()==Sound.SOUND_STOPPED) {
					sound.play(1);
				}
				break;
				
			case (Canvas.KEY_NUM8):			
			case -2: // down arrow
				moveFocus(1);
				setDrawing(false);
		
				// play sound if sound option is set to on
				if (((CyclingText)getItems().elementAt(0)).getSelected()!=0
					&&sound.getState()==Sound.SOUND_STOPPED) {
					sound.play(1);
				}
				break;

		}
		
	}
	
	private void saveSettings() {
		// Loading first keeps lastScore, highScores and the reserved bytes when the record is
		// rewritten.
		SaveData sd=new SaveData(); // loads existing data first

		sd.soundSetting=(byte) ((CyclingText)getItems().elementAt(0)).getSelected();
		sd.levelSetting=(byte) ((CyclingText)getItems().elementAt(1)).getSelected();
		sd.detailsSetting=(byte) ((CyclingText)getItems().elementAt(2)).getSelected();

		sd.save();
	}

}
