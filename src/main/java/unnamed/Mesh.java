package unnamed;

import com.nokia.mid.ui.DirectGraphics;

import javax.microedition.lcdui.Graphics;

public abstract class Mesh {

    public Item[] vertices;
    public Holder[] faces;
    public int color;
    public boolean visible;
    public boolean tracked = false;    
    public boolean hit = false;
    public byte age;

    public abstract void configure(int posX, int length, int posY, int width, int curve, int spacing);

    public abstract void build();

    public void onUpdate() {
    }

    public void draw(Graphics g, DirectGraphics dgRef, Renderer source) {
        // Drawing stops at the first null face or face without items, and later faces are skipped.
        for (short t = 0; (t < faces.length) && (faces[t] != null) && (faces[t].items != null); t++) {
            source.drawFace(g, dgRef, faces[t]);
        }
    }

    /**
     * Shifts every point by the three offsets in place.
     */
    public void translate(int translation, int rotationY, int rotation) {
        for (int t = 0; t < vertices.length; t++) {
            Item point = vertices[t];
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
     * A null faces array or null entry ends the loop silently. Faces before it keep the new
     * colour.
     */
    public void brightenParts() {
        try {
            for (int t=0; t < faces.length; t++) {
                faces[t].setIndex(ColorUtil.brighten(color));
            }
        } catch(NullPointerException ignored) {
        } catch(ArrayIndexOutOfBoundsException ignored) {
        }
    }
}
