package unnamed;

import java.util.Random;

/**
 * A fixed 2048-byte buffer with a shared cursor, plus a Random seeded from the clock that reset()
 * replays from the start.
 */
public class SeededBuffer {
  private byte[] data;
  private int readPos;
  private int seed;
  private int writeEnd;
  private Random random;
  public static final byte FLAG_1 = 1;
  public static final byte FLAG_2 = 2;
  public static final byte FLAG_4 = 4;
  public static final byte FLAG_8 = 8;
  public static final byte FLAG_16 = 16;
  public int mark;
  public int limit;
  
  public void write(byte value) {
    // Writes beyond capacity are dropped silently. writeEnd tracks the furthest byte ever written.
    if (this.readPos >= this.data.length) return;
    this.data[this.readPos++] = value;
    if (this.readPos > this.writeEnd) this.writeEnd = this.readPos;
  }
  
  public byte read() {
    // Reading past the written data yields 0 instead of throwing.
    if (this.readPos >= this.writeEnd) return (byte)0;
    return data[this.readPos++];
  }
  
  public SeededBuffer() {
    this.data = new byte[2048];
    this.writeEnd = 0;
    this.seed = (int)System.currentTimeMillis();
    this.random = new Random(this.seed);
  }
  
  public int nextPositive() {
    int i = this.random.nextInt();
    int n = Integer.MAX_VALUE;
    // Clears the sign bit, so the result lies in 0..Integer.MAX_VALUE.
    return i & n;
  }
  
  public int nextBounded(int l) {
    int n = 0;
    if (l == n) return n;
    int j = this.random.nextInt();
    int k = 1;
    // The shift pair also clears the sign bit, keeping the result in 0..l-1 for positive l. Zero
    // returns 0 to avoid division by zero.
    return ((j << k) >>> k) % l;
  }
  
  public void reset() {
    this.readPos = 0;
    this.random.setSeed(this.seed);
  }
  
}
