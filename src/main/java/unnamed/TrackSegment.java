/*
 * Spawns one part into the particle system on every interval-th call to render; most parts are
 * obstacles, and some are non-deadly tracked Fuselage meshes picked by the blend count. Every
 * render call also advances blend, which drives the colour fade inherited from TrackSection.
 */
package unnamed;

public class TrackSegment extends TrackSection {

    private int counter;
    private int interval;
    
    public static final int PART_SIZE = FixedMath.parse("0.7");
    public static final int STONE_HEIGHT = FixedMath.fromInt(5);
    public static final int PART_DEPTH = PART_SIZE;
    public static final int LIMIT = FixedMath.fromInt(25);
    public static final int MAX_Z = FixedMath.parse("25.5");
    public static final int MIN_Z = FixedMath.parse("24.5");
    public static final int GROUND_Y = FixedMath.fromInt(2);
    public static final int NEG_STEP = FixedMath.fromInt(-2);
    public static final int UNIT = FixedMath.fromInt(1);
    public static final int COUNT = FixedMath.fromInt(4);

    public TrackSegment(int endDistance, int colorTop, int colorBottom, int interval) {
        this.endDistance = endDistance;
        this.colorTop = colorTop;
        this.colorBottom = colorBottom;
        this.interval = interval;
    }

    public void render(ParticleSystem particles, SeededBuffer sb) {
        // blend rises on every call, even ones that spawn nothing, so after reset it equals the
        // number of render calls made.
        blend++;
        counter++;
        if (counter < interval) {
            return;
        }
        counter = 0;
        Mesh part = createPart(sb);
        particles.add(part);
    }

    public void reset() {
        // Zeroing both restarts the spawn rhythm and the colour fade from the parent.
        counter = 0;
        blend = 0;
    }
    
    public Mesh buildPart(SeededBuffer sb, int posX) {
        Mesh part;
        // After reset, blend is a multiple of interval at each spawn; at level 1 the period is 30,
        // so with an interval of 5 every sixth part is a Fuselage.
        if (blend % (20 + (level * 10)) == 0) {
            part = new Fuselage();
            part.configure(posX, GROUND_Y, MIN_Z, PART_SIZE, PART_SIZE, PART_SIZE);
            part.color = 0xc00000;
            // This overrides the deadly flag that the Mesh constructor set to true.
            part.deadly = false;
            part.tracked = true;
        } else {
            if (variant > 0) {
                part = new Polyhedron();
            } else {
                part = new TailFin();
            }
            part.configure(posX, GROUND_Y, MIN_Z, PART_SIZE, STONE_HEIGHT, PART_DEPTH);
            part.color = palette[sb.nextPositive() % 4];
            part.color = 0x8e592f;
        }
        part.brightenParts();
        return part;
    }
}
