package unnamed;

/**
 * A point in 3D, in fixed point: x sideways, y height (larger is lower, the ground at 2) and z
 * depth ahead of the flyer. A projected point holds its screen x and y in x and y.
 */
public class Item {

    public int x;
    public int y;
    public int z;

    /**
     * Starts at 0 in all three until set is called.
     */
    public Item() {
    }

    public Item(int x, int y, int z) {
        set(x, y, z);
    }

    public void set(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
