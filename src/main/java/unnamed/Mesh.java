package unnamed;

import com.nokia.mid.ui.DirectGraphics;

import javax.microedition.lcdui.Graphics;

public abstract class Mesh {

    public Item[] points;
    public Holder[] parts;
    public int color;
    public boolean visible;
    public boolean filled = false;    
    public boolean blinking = false;
    public byte zOrder;

    public abstract void configure(int posX, int length, int posY, int width, int curve, int spacing);

    public abstract void build();

    public void onUpdate() {
    }

    public void draw(Graphics g, DirectGraphics dgRef, Renderer source) {
        // Drawing stops at the first null part or part without items, and later parts are skipped.
        for (short t = 0; (t < parts.length) && (parts[t] != null) && (parts[t].items != null); t++) {
            source.drawFace(g, dgRef, parts[t]);
        }
    }

    /**
     * Shifts every point by the three offsets in place.
     */
    public void translate(int translation, int rotationY, int rotation) {
        for (int t = 0; t < points.length; t++) {
            Item point = points[t];
            point.x += translation;
            point.y += rotationY;
            point.z += rotation;
        }
    }

    /**
     * build() runs from this constructor, before a subclass's own field initialisers. A build()
     * override must not rely on them.
     */
    public Mesh() {
        super();
        
        visible = true;
        build();
    }

    /**
     * A null parts array or null entry ends the loop silently. Parts before it keep the new
     * colour.
     */
    public void brightenParts() {
        try {
            for (int t=0; t < parts.length; t++) {
                parts[t].setIndex(ColorUtil.brighten(color));
            }
        } catch(NullPointerException ignored) {
        } catch(ArrayIndexOutOfBoundsException ignored) {
        }
    }
}
