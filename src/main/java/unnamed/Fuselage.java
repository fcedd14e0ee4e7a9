/*
 * Describes a seven-point wedge mesh. build links vertices into quadrilateral faces, configure
 * places the vertices around a reference point using three half-extents, brightenParts shades the
 * faces, and draw passes the faces to the renderer. configure and draw index arrays that build
 * allocates, so build must run first.
 */
package unnamed;

import com.nokia.mid.ui.DirectGraphics;

import javax.microedition.lcdui.Graphics;

public class Fuselage extends Mesh
{

    public void draw(Graphics g, DirectGraphics dg, Renderer projector)
    {
        projector.drawFace(g, dg, faces[0]);
        projector.drawFace(g, dg, faces[1]);
        projector.drawFace(g, dg, faces[2]);
    }

    public void build()
    {
        vertices = new Item[] {
                new Item(),
                new Item(),
                new Item(),
                new Item(),
                new Item(),
                new Item(),
                new Item(),
        };

        faces = new Holder[] {
                new Holder(),
                new Holder(),
                new Holder(),
                new Holder()
        };

        // Faces hold the shared vertex objects, so moving a vertex in configure moves every face
        // that lists it.
        faces[0].items = new Item[] { vertices[0], vertices[4], vertices[1], vertices[3] };
        faces[0].count = 4;
        faces[1].items = new Item[] { vertices[3], vertices[1], vertices[5], vertices[2] };
        faces[1].count = 4;
        faces[2].items = new Item[] { vertices[1], vertices[4], vertices[6], vertices[5] };
        faces[2].count = 4;
    }

    public Fuselage()
    {
        // Marks the mesh for the countdown overlap test in GameScreen.updateObjects.
        tracked = true;
    }

    public void brightenParts()
    {
        faces[0].setColor(ColorUtil.brighten(color));
        faces[1].setColor(color);
        faces[2].setColor(ColorUtil.brighten(color));
    }

    public void configure(int x, int y, int z, int xr, int yr, int zr)
    {
        // Example: x=0, y=0, z=10, xr=2, yr=1, zr=3 puts vertex 3 at (0,0,10), vertices 0 and 2 at
        // (-2,0,13) and (2,0,13), and vertex 6 at (0,-1,16).
        vertices[0].set(x - xr, y, z + zr);
        vertices[1].set(x, y - yr, z);
        vertices[2].set(x + xr, y, z + zr);
        vertices[3].set(x, y, z);
        vertices[4].set(x - xr, y - yr, z + zr);
        vertices[5].set(x + xr, y - yr, z + zr);
        vertices[6].set(x, y - yr, z + (zr << 1));
    }
}
