/*
 * Base for segments of the course: subclasses decide when to spawn in render and what to spawn in
 * buildPart, while this class supplies a random x position and the end test. The blend counter,
 * which subclasses advance, weights a linear mix of this section's top and bottom colours with
 * those of a parent section.
 */
package unnamed;

/**
 * A track section spawns meshes until the distance reaches endDistance, and its colours fade in
 * from a parent section.
 */
public abstract class TrackSection {

    public int endDistance;
    public int colorTop;
    public int colorBottom;
    public int blend;
    public byte level = 1;
    public byte variant = 0;
    
    private TrackSection parent;

    public static final int[] palette = new int[]{
        0x404010, 0x107813, 0x606070, 0x205070, 0x707000, 0x706024
    };
    
    private static final int HALF_TILE = 16;
    
    public void setLevel(byte level) {
        this.level = level;
    }
    
    public void setVariant(byte variant) {
        this.variant = variant;
    }
    
    public abstract Mesh buildPart(SeededBuffer sb, int posX);

    public final Mesh createPart(SeededBuffer sb) {
        // Turns sb.nextBounded(32) minus 16 into a FixedMath x position, so a draw of 20 places
        // the part at 4 and a draw of 0 places it at -16.
        return buildPart(sb, FixedMath.fromInt(sb.nextBounded(HALF_TILE * 2) - HALF_TILE));
    }
    
    public abstract void render(ParticleSystem particles, SeededBuffer sb);

    public void reset() {
    }
    
    /**
     * Inclusive: a section is passed at exactly endDistance.
     */
    public boolean isPassed(int distance) {
        return distance >= endDistance;
    }
    
    public int getEndDistance() {
        return endDistance;
    }
    
    public void setParent(TrackSection trackSection) {
        parent = trackSection;
    }

    public void setSteer(int steer) {
    }

    public int getBlendedColorTop() {
        final int maxBlendSteps = 32;
        // At blend 0 the parent colour comes out, at 32 this section's own colour, and with no
        // parent or blend above 32 the own colour is returned unmixed; for blend 8, own red 128
        // and parent red 0, red becomes (128*8 + 0*24) / 32 = 32.
        if ((parent != null) && (blend <= maxBlendSteps)) {
            int r1 = ColorUtil.red(this.colorTop) * blend;
            int g1 = ColorUtil.green(this.colorTop) * blend;
            int b1 = ColorUtil.blue(this.colorTop) * blend;
            int parentWeight = maxBlendSteps - blend;
            int r2 = ColorUtil.red(parent.colorTop) * parentWeight;
            int g2 = ColorUtil.green(parent.colorTop) * parentWeight;
            int b2 = ColorUtil.blue(parent.colorTop) * parentWeight;
            // The alpha byte comes from the parent's colour, since rgb itself yields none.
            return parent.colorTop & 0xff000000 | ColorUtil.rgb((r1 + r2) / maxBlendSteps, (g1 + g2) / maxBlendSteps, (b1 + b2) / maxBlendSteps);
        }
        return this.colorTop;
    }

    public int getBlendedColorBottom() {
        final int maxBlendSteps = 32;
        // Same weighting as the top colour, applied to colorBottom.
        if ((parent != null) && (blend <= maxBlendSteps)) {
            int r1 = ColorUtil.red(this.colorBottom) * blend;
            int g1 = ColorUtil.green(this.colorBottom) * blend;
            int b1 = ColorUtil.blue(this.colorBottom) * blend;
            int parentWeight = maxBlendSteps - blend;
            int r2 = ColorUtil.red(parent.colorBottom) * parentWeight;
            int g2 = ColorUtil.green(parent.colorBottom) * parentWeight;
            int b2 = ColorUtil.blue(parent.colorBottom) * parentWeight;
            return parent.colorBottom & 0xff000000 | ColorUtil.rgb((r1 + r2) / maxBlendSteps, (g1 + g2) / maxBlendSteps, (b1 + b2) / maxBlendSteps);
        }
        return this.colorBottom;
    }
}
