/*
 * Packs, unpacks and brightens 24-bit RGB colours; the named constants are built through rgb, so
 * they carry no alpha byte.
 */
package unnamed;

public final class ColorUtil {

    public static final int WHITE = ColorUtil.rgb(0xff, 0xff, 0xff);
    public static final int SILVER = ColorUtil.rgb(0xc0, 0xc0, 0xc0);
    public static final int GRAY = ColorUtil.rgb(0x80, 0x80, 0x80);
    public static final int DARK_GRAY = ColorUtil.rgb(0x40, 0x40, 0x40);
    public static final int BLACK = ColorUtil.rgb(0x00, 0x00, 0x00);
    public static final int RED = ColorUtil.rgb(0xff, 0x00, 0x00);
    public static final int PINK = ColorUtil.rgb(0xff, 0xaf, 0xaf);
    public static final int ORANGE = ColorUtil.rgb(0xff, 0xc8, 0x00);
    public static final int YELLOW = ColorUtil.rgb(0xff, 0xff, 0x00);
    public static final int GREEN = ColorUtil.rgb(0x00, 0xff, 0x00);
    public static final int MAGENTA = ColorUtil.rgb(0xff, 0x00, 0xff);
    public static final int CYAN = ColorUtil.rgb(0x00, 0xff, 0xff);
    public static final int BLUE = ColorUtil.rgb(0x00, 0x00, 0xff);

    private ColorUtil() {
    }
    
    /**
     * Scales each channel by 143/100 with integer division and caps it at 0xff, leaving the top
     * alpha byte unchanged; for example a channel of 0x80 (128) becomes 183 (0xb7), while 0xc0
     * (192) would give 274 and is clamped to 0xff.
     */
    public static int brighten(int rgb) {
        return (
                (rgb & 0xff000000)
                | Math.min(((rgb >> 16) & 0xff) * (143) / 100, 0xff) << 16
                | Math.min(((rgb >> 8) & 0xff) * (143) / 100, 0xff) << 8
                | Math.min((rgb & 0xff) * (143) / 100, 0xff)
                );
    }

    public static int red(int rgb) {
        return (rgb >> 16) & 0xff;
    }

    public static int green(int rgb) {
        return (rgb >> 8) & 0xff;
    }

    public static int blue(int rgb) {
        return (rgb) & 0xff;
    }

    public static int rgb(int r, int g, int b) {
        // Each argument is masked to 8 bits, so out-of-range values wrap instead of spilling into
        // the next channel, and the alpha byte is always zero.
        return ((r & 0xff) << 16) | ((g & 0xff) << 8) | ((b & 0xff));
    }
}
