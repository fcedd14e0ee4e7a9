package unnamed;

public class Holder {
    public Item[] items;
    public int count;
    public int color;

    /**
     * Stores the face colour as given.
     */
    public void setColor(int color) {
        this.color = color;
    }
}
