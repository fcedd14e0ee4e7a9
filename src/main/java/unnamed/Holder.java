package unnamed;

public class Holder {
    public Item[] items;
    public int count;
    public int index;

    /**
     * Stores index as given, unchecked against count or items length.
     */
    public void setIndex(int index) {
        this.index = index;
    }
}
