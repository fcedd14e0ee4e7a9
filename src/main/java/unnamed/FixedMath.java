/*
 * Integer arithmetic on numbers scaled by 4096, so 1.0 is 4096 and 1.5 is 6144. fromInt and parse
 * build values and toInt rounds them back, while multiply and divide split or pre-shift operands
 * to keep intermediates inside 32 bits. sin and cos read a per-degree table with linear steps
 * between entries, and all methods are static.
 */
package unnamed;

// Fixed-point arithmetic with 12 fractional bits.
public abstract class FixedMath {
  public static final int MAX_VALUE = Integer.MAX_VALUE;
  /**
   * One above Integer.MIN_VALUE, so negating it still fits in an int.
   */
  public static final int MIN_VALUE = Integer.MIN_VALUE + 1;
  public static final int EULER = 11134;
  public static final int PI = 12868;
  private static final int[] SIN_TABLE = new int[] {
      0, 71, 142, 214, 285, 357, 428, 499, 570, 641,
      711, 781, 851, 921, 990, 1060, 1128, 1197, 1265, 1333,
      1400, 1468, 1534, 1600, 1665, 1730, 1795, 1859, 1922, 1985,
      2048, 2109, 2170, 2230, 2290, 2349, 2407, 2464, 2521, 2577,
      2632, 2686, 2740, 2793, 2845, 2896, 2946, 2995, 3043, 3091,
      3137, 3183, 3227, 3271, 3313, 3355, 3395, 3434, 3473, 3510,
      3547, 3582, 3616, 3649, 3681, 3712, 3741, 3770, 3797, 3823,
      3849, 3872, 3895, 3917, 3937, 3956, 3974, 3991, 4006, 4020,
      4033, 4045, 4056, 4065, 4073, 4080, 4086, 4090, 4093, 4095,
      4096
  };
  
  private FixedMath() {
  
  }
  
  public static int fromInt(int value) {
    return value << 12;
  }
  
  /**
   * Reads an optional minus sign, a whole part and up to four decimals: "-1.5" gives whole 1 and
   * decimals "5000", then 4096 + (5001 << 12) / 10000 = 4096 + 2048, negated to -6144. Without a
   * point the decimals are "-1", whose +1 makes the fraction zero.
   */
  public static int parse(String str) {
    int i = 0;
    if (str.charAt(0) == '-') {
      i = 1;
    }
    int j = str.indexOf('.');
    int k = str.length();
    String sub = "-1";
    if (j >= 0) {
      sub = str.substring(j + 1, k);
      while (sub.length() < 4) {
        sub = sub + "0";
      }
      if (sub.length() > 4) {
        sub = sub.substring(0, 4);
      }
    }
    else j = k;
    
    int l = Integer.parseInt(str.substring(i, j));
    int sub2 = Integer.parseInt(sub) + 1;
    int result = (l << 12) + (sub2 << 12) / 10000;
    
    if (i == 1) {
      result = -result;
    }
    
    return result;
  }
  
  /**
   * Rounds half away from zero: 6144 (1.5) gives 2 and -6144 gives -2.
   */
  public static int toInt(int i) {
    if (i >= 0) {
      i += 2048;
    }
    else {
      return -((2048 - i) >> 12);
    }
    return i >> 12;
  }
  
  public static int divide(int a, int b) {
    boolean flag = false;
    if (b == 4096) {
      return a;
    }
    if ((b & 0xfff) == 0) {
      return a / (b >> 12);
    }
    if (a < 0) {
      a = -a;
      flag = !flag;
    }
    if (b < 0) {
      b = -b;
      flag = !flag;
    }
    
    int i = 0;
    // Larger dividends take a shift i so that a << (12 - i) does not overflow, and both operands
    // first get 2 << (i - 1) added for rounding. Example: divide(8192, 6144) keeps i = 0 and
    // returns (8192 << 12) / 6144 = 5461, about 1.333.
    if (a > 413695) {
      i = 3;
    }
    if (a > 4100095) {
      i = 4;
    }
    if (a > 8257535) {
      i = 6;
    }
    if (a > 32833535) {
      i = 8;
    }
    if (a > 132120575) {
      i = 10;
    }
    if (i > 0) {
      int j = 2 << i - 1;
      a += j;
      b += j;
    }
    
    int res = (a << 12 - i) / (b >> i);
    
    if (flag) {
      res = -res;
    }
    return res;
  }
  
  public static int multiply(int i, int j) {
    boolean flag = false;
    if ((i & 0xfff) == 0) {
      return (i >> 12) * j;
    }
    if ((j & 0xfff) == 0) {
      return i * (j >> 12);
    }
    if ((i < 0 && j > 0) || (i > 0 && j < 0)) {
      flag = true;
    }
    if (i < 0) {
      i = -i;
    }
    if (j < 0) {
      j = -j;
    }
    int k = 0;
    if (i > 413695 || j > 413695) {
      k = 2;
    }
    if (i > 4100095 || j > 4100095) {
      k = 4;
    }
    if (i > 41025535 || j > 41025535) {
      k = 6;
    }
    if (k > 0) {
      int l = 2 << k - 1;
      i += l;
      j += l;
    }
    // Sums whole by whole, fraction by fraction and the two cross terms: multiply(6144, 6144)
    // gives 4096 + 1024 + 2048 + 2048 = 9216, that is 2.25.
    int res = ((i >> 12) * (j >> 12) << 12);
    res += ((i & 0xfff) * (j & 0xfff) >> 12);
    res += ((i & 0xfffff000) >> k) * ((j & 0xfff) >> k) >> 12 - (k << 1);
    res += ((i & 0xfff) >> k) * ((j & 0xfffff000) >> k) >> 12 - (k << 1);
    // A sum that wrapped to negative is reported as an ArithmeticException before the sign is
    // restored.
    if (res < 0) {
      throw new ArithmeticException("Overflow");
    }
    if (flag) {
      res = -res;
    }
    return res;
  }
  
  public static int abs(int i) {
    return i >= 0 ? i : -i;
  }
  
  public static int sin(int i) {
    int j = 0;
    while (i < 0) {
      i += 25736;
    }
    if (i > 25736) {
      i %= 25736;
    }
    // k is the whole degree and j the tenths, at 714 angle units per ten degrees; at the exact
    // quarter-turn angles j stays 0.
    int k = i * 10 / 714;
    if (i != 0 && i != 6434 && i != PI && i != 19302 && i != 25736) {
      j = i * 100 / 714 - k * 10;
    }
    if (k <= 90) {
      return interpolateSin(k, j);
    }
    // The mirrored quadrants mirror the tenths too: 100.5 degrees reads the table at 79.5.
    if (k <= 180) {
      return interpolateSin((1800 - k * 10 - j) / 10, (1800 - k * 10 - j) % 10);
    }
    if (k <= 270) {
      return -interpolateSin(k - 180, j);
    }
    else {
      return -interpolateSin((3600 - k * 10 - j) / 10, (3600 - k * 10 - j) % 10);
    }
  }
  
  private static int interpolateSin(int i, int j) {
    // Steps linearly from entry i toward i + 1 in tenths, while entry 90 and whole degrees read
    // the table directly.
    if (j > 0 && j < 10 && i < 90) {
      return SIN_TABLE[i] + ((SIN_TABLE[i + 1] - SIN_TABLE[i]) / 10) * j;
    }
    else {
      return SIN_TABLE[i];
    }
  }
  
  public static int cos(int i) {
    return sin(i + 6435);
  }
  
  public static int min(int a, int b) {
    return b >= a ? a : b;
  }
  
  public static int max(int a, int b) {
    return a >= b ? a : b;
  }
  
}
