/*
 * A seven-vertex mesh of two four-sided and two three-sided faces. build creates the vertex and
 * face arrays, configure positions the vertices around a base point, and brightenParts gives each
 * face a color. draw hands every face to Renderer.drawFace.
 */
package unnamed;

import com.nokia.mid.ui.DirectGraphics;

import javax.microedition.lcdui.Graphics;

public class Polyhedron extends Mesh {
  
  /**
   * Faces are drawn in index order with no depth sorting, so a later face paints over an earlier
   * one where they overlap.
   */
  public void draw(Graphics g, DirectGraphics gfx, Renderer r) {
    r.drawFace(g, gfx, super.faces[0]);
    r.drawFace(g, gfx, super.faces[1]);
    r.drawFace(g, gfx, super.faces[2]);
    r.drawFace(g, gfx, super.faces[3]);
  }
  
  public void build() {
    // build must run before configure or brightenParts, since both index into these arrays.
    super.vertices = new Item[] { new Item(), new Item(), new Item(), new Item(), new Item(), new Item(), new Item(), };
    super.faces = new Holder[] { new Holder(), new Holder(), new Holder(), new Holder(), };
    // Faces hold the same Item objects as vertices, so configure moves every face that shares a
    // vertex.
    super.faces[0].items = new Item[] { super.vertices[3], super.vertices[0], super.vertices[4], super.vertices[6] };
    super.faces[0].count = 4;
    super.faces[1].items = new Item[] { super.vertices[3], super.vertices[2], super.vertices[5], super.vertices[6] };
    super.faces[1].count = 4;
    super.faces[2].items = new Item[] { super.vertices[6], super.vertices[4], super.vertices[1] };
    super.faces[2].count = 3;
    super.faces[3].items = new Item[] { super.vertices[6], super.vertices[5], super.vertices[1] };
    super.faces[3].count = 3;
  }
  
  public Polyhedron() {
    super.tracked = false;
  }
  
  public void brightenParts() {
    int lightColor = 15576171;
    int darkColor = 9328943;
    int midColor = 10710343;
    super.faces[0].setColor(lightColor);
    super.faces[1].setColor(darkColor);
    super.faces[2].setColor(lightColor);
    super.faces[3].setColor(midColor);
  }
  
  public void configure(int x, int y, int z, int width, int height, int depth) {
    // Inner points sit at fixed fractions of the size: height 100 and width 50 put vertices 4 and
    // 5 at y - 90 and x - 30 or x + 30.
    int ridgeHeight = 9 * height / 10;
    int ridgeHalfWidth = 6 * width / 10;
    int ridgeDepth = 6 * depth / 10;
    super.vertices[0].set(x - width, y, z + depth);
    super.vertices[1].set(x, y - height, z + depth);
    super.vertices[2].set(x + width, y, z + depth);
    super.vertices[3].set(x, y, z);
    super.vertices[4].set(x - ridgeHalfWidth, y - ridgeHeight, z + depth);
    super.vertices[5].set(x + ridgeHalfWidth, y - ridgeHeight, z + depth);
    super.vertices[6].set(x, y - ridgeHeight, z + ridgeDepth);
  }
  
}
