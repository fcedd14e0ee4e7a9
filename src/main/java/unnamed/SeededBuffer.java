/*
 * Records bytes into a 2048-byte array and plays them back. reset rewinds the cursor and reseeds
 * the Random with the same seed, so its numbers repeat between recording and replay.
 */
package unnamed;

import java.util.Random;

public class SeededBuffer {
  private byte[] data;
  private int readPos;
  private int seed;
  private int writeEnd;
  private Random random;
  public static final byte FLAG_LEFT = 1;
  public static final byte FLAG_RIGHT = 2;
  public static final byte FLAG_UP = 4;
  public static final byte FLAG_DOWN = 8;
  public static final byte FLAG_FIRE = 16;
  public int startDistance;
  public int startSection;
  
  public void write(byte value) {
    // Writes past capacity are dropped, and writeEnd marks the furthest byte written, so read
    // stops there and returns 0 instead.
    if (this.readPos >= this.data.length) return;
    this.data[this.readPos++] = value;
    if (this.readPos > this.writeEnd) this.writeEnd = this.readPos;
  }
  
  public byte read() {
    if (this.readPos >= this.writeEnd) return 0;
    return data[this.readPos++];
  }
  
  public SeededBuffer() {
    this.data = new byte[2048];
    this.writeEnd = 0;
    this.seed = (int)System.currentTimeMillis();
    this.random = new Random(this.seed);
  }
  
  public int nextPositive() {
    return this.random.nextInt() & Integer.MAX_VALUE;
  }
  
  public int nextBounded(int l) {
    if (l == 0) return 0;
    // Clears the sign bit before the remainder, keeping results in 0 to l - 1 for positive l.
    return ((this.random.nextInt() << 1) >>> 1) % l;
  }
  
  public void reset() {
    this.readPos = 0;
    this.random.setSeed(this.seed);
  }
  
}
