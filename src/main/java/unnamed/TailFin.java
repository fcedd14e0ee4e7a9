/*
 * Describes a four-point fin mesh made of two triangles that share the edge from vertex 3 to
 * vertex 1. build links vertices into faces, configure positions them, brightenParts colors them
 * and draw renders them, and build must run before the others.
 */
package unnamed;

import com.nokia.mid.ui.DirectGraphics;

import javax.microedition.lcdui.Graphics;

public class TailFin extends Mesh
{

    public void draw(Graphics g, DirectGraphics dg, Renderer projector)
    {
        projector.drawFace(g, dg, faces[0]);
        projector.drawFace(g, dg, faces[1]);
    }

    public void build()
    {
        vertices = new Item[] {
                new Item(),
                new Item(),
                new Item(),
                new Item(),
        };

        faces = new Holder[] {
                new Holder(),
                new Holder(),
                new Holder()
        };

        // Faces hold the shared vertex objects, so configure moves both triangles together.
        faces[0].items = new Item[] { vertices[3], vertices[0], vertices[1] };
        faces[0].count = 3;
        faces[1].items = new Item[] { vertices[3], vertices[2], vertices[1] };
        faces[1].count = 3;
    }

    public TailFin()
    {
        tracked = true;
    }

    public void brightenParts()
    {
        faces[0].setColor(ColorUtil.brighten(color));
        faces[1].setColor(color);
    }

    public void configure(int x, int y, int z, int xr, int yr, int zr)
    {
        // Example: x=0, y=0, z=5, xr=2, yr=1, zr=1 puts the tip vertex 3 at (0,0,5) and vertices
        // 0, 1 and 2 at (-2,0,6), (0,-1,6) and (2,0,6).
        vertices[0].set(x - xr, y, z + zr);
        vertices[1].set(x, y - yr, z + zr);
        vertices[2].set(x + xr, y, z + zr);
        vertices[3].set(x, y, z);
    }
}
