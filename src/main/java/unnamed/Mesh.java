package unnamed;

import com.nokia.mid.ui.DirectGraphics;

import javax.microedition.lcdui.Graphics;

public abstract class Mesh {

    public Item[] vertices;
    public Holder[] faces;
    public int color;
    public boolean deadly;
    public boolean tracked = false;    
    public boolean hit = false;
    public byte age;

    public abstract void configure(int x, int y, int z, int xr, int yr, int zr);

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
    public void translate(int dx, int dy, int dz) {
        for (int t = 0; t < vertices.length; t++) {
            Item point = vertices[t];
            point.x += dx;
            point.y += dy;
            point.z += dz;
        }
    }

    /**
     * build() runs from this constructor, before a subclass's own field initialisers. A build()
     * override must not rely on them.
     */
    public Mesh() {
        super();
        
        deadly = true;
        build();
    }

    /**
     * A null faces array or null entry ends the loop silently. Faces before it keep the new
     * colour.
     */
    public void brightenParts() {
        try {
            for (int t=0; t < faces.length; t++) {
                faces[t].setColor(ColorUtil.brighten(color));
            }
        } catch(NullPointerException ignored) {
        } catch(ArrayIndexOutOfBoundsException ignored) {
        }
    }
}
