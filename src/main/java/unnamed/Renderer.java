package unnamed;

import com.nokia.mid.ui.DirectGraphics;

import javax.microedition.lcdui.Graphics;

/**
 * Projects Items onto the screen, using z as depth and (x, y) as screen axes rotated by rotX/rotY.
 * The coordinate arrays hold up to 8 vertices.
 */
public class Renderer {
  private int screenWidth;
  private int screenHeight;
  public int[] screenX;
  public int[] screenY;
  private int scaleX;
  private int scaleY;
  public int rotX;
  public int rotY;
  private static final int UNIT_SCALE = FixedMath.fromInt(1);
  private static final int DEPTH_OFFSET = FixedMath.fromInt(2);
  private static final int VIEW_DISTANCE = FixedMath.fromInt(120);
  private static final int PERSPECTIVE_FACTOR = FixedMath.parse("0.5999");
  private static final int LINE_WIDTH_SMALL = FixedMath.fromInt(20);
  private static final int LINE_WIDTH = FixedMath.fromInt(15);
  private static final int MAX_CHANNEL = FixedMath.fromInt(255);
  public Item pivot = new Item(0, FixedMath.fromInt(2), FixedMath.fromInt(28));
  public int pivotX;
  public int pivotY;
  
  public Renderer(int width, int height) {
    this.screenWidth = width;
    this.screenHeight = height;
    this.screenX = new int[8];
    this.screenY = new int[8];
    this.scaleX = FixedMath.fromInt(this.screenWidth) / 320;
    this.scaleY = FixedMath.fromInt(this.screenHeight) / 200;
    // A single scale factor, clamped to at most 1.0, applied to both axes.
    this.scaleX = this.scaleY = FixedMath.min(FixedMath.max(this.scaleX, this.scaleY), FixedMath.fromInt(1));
    Item projected = this.project(pivot);
    this.pivotX = projected.x;
    this.pivotY = projected.y;
  }

  /**
   * Draws a mesh face directly to the screen, applying perspective projection;
   * a face whose vertices all lie off screen is not drawn.
   * @param g    the graphics context (available but unused)
   * @param gr   the DirectGraphics context for polygon fill
   * @param face the face holder containing the vertices and color
   */
  public synchronized void drawFace(Graphics g, DirectGraphics gr, Holder face) {
    int vertexCount = face.count;
    Item[] vertices = face.items;
    int offScreen = 0;
    for (int i = 0; i < vertexCount; i++) {
      Item itemVertex = vertices[i];
      // Perspective factor: 120 / (1 + 0.6 * z). Larger z draws smaller, and z near -1/0.6 divides
      // by almost zero.
      int depth = FixedMath.divide(VIEW_DISTANCE,
          UNIT_SCALE + FixedMath.multiply(PERSPECTIVE_FACTOR, itemVertex.z));
      int tempY = FixedMath.multiply(rotY, itemVertex.x)
          + FixedMath.multiply(rotX, itemVertex.y - DEPTH_OFFSET);
      int tempZ = FixedMath.multiply(-rotX, itemVertex.x)
          + FixedMath.multiply(rotY, itemVertex.y - DEPTH_OFFSET) + DEPTH_OFFSET;
      this.screenX[i] = FixedMath.toInt(FixedMath.multiply(tempY, FixedMath.multiply(scaleX, depth)))
          + screenWidth / 2;
      this.screenY[i] = FixedMath.toInt(FixedMath.multiply(tempZ, FixedMath.multiply(scaleY, depth)))
          + screenHeight / 2;
      if (this.screenX[i] < 0 || this.screenX[i] >= screenWidth || this.screenY[i] < 0
          || this.screenY[i] >= screenHeight) {
        offScreen++;
      }
    }

    if (offScreen < vertexCount) {
      // Forces full alpha on the face colour.
      gr.fillPolygon(this.screenX, 0, this.screenY, 0, vertexCount, face.color | 0xff000000);
    }
  }

  /**
   * Draws a polygon given an array of vertices and a color, applying perspective projection.
   * @param g      the graphics context (available but unused)
   * @param gr     the DirectGraphics context for polygon fill
   * @param items  array of vertices forming the polygon
   * @param color  the ARGB color value
   */
  public synchronized void drawPolygon(Graphics g, DirectGraphics gr, Item[] items, int color) {
    int vertexCount = items.length;
    for (int i = 0; i < vertexCount; i++) {
      Item itemVertex = items[i];
      int depth = FixedMath.divide(VIEW_DISTANCE,
          UNIT_SCALE + FixedMath.multiply(PERSPECTIVE_FACTOR, itemVertex.z));
      int tempY = FixedMath.multiply(rotY, itemVertex.x)
          + FixedMath.multiply(rotX, itemVertex.y - DEPTH_OFFSET);
      int tempZ = FixedMath.multiply(-rotX, itemVertex.x)
          + FixedMath.multiply(rotY, itemVertex.y - DEPTH_OFFSET) + DEPTH_OFFSET;
      screenX[i] = FixedMath.toInt(FixedMath.multiply(tempY, FixedMath.multiply(scaleX, depth)))
          + screenWidth / 2;
      screenY[i] = FixedMath.toInt(FixedMath.multiply(tempZ, FixedMath.multiply(scaleY, depth)))
          + screenHeight / 2;
    }

    gr.fillPolygon(screenX, 0, screenY, 0, vertexCount, color);
  }
  
  public synchronized void drawHorizon(Graphics g, DirectGraphics gr, int sky, int sea) {
    // The horizon's vertical offset at the screen edge is half the screen width times rotX / rotY.
    // rotY of 0 divides by zero.
    int tilt = FixedMath.toInt(FixedMath.divide(screenWidth / 2 * rotX, rotY));
    int lowY = FixedMath.max(pivotY + tilt, pivotY - tilt);
    g.setColor(sky);
    g.fillRect(0, 0, screenWidth, lowY);
    g.setColor(sea);
    g.fillRect(0, lowY, screenWidth, screenHeight - lowY);
    screenX[0] = 0;
    screenY[0] = pivotY + tilt;
    screenX[1] = screenWidth - 1;
    screenY[1] = pivotY - tilt;
    screenX[2] = tilt > 0 ? screenWidth - 1 : 0;
    screenY[2] = lowY;
    // Fills the wedge between the tilted horizon line and lowY with sea colour.
    gr.fillPolygon(screenX, 0, screenY, 0, 3, sea);
  }
  
  public synchronized Item project(Item point) {
    int depth = FixedMath.divide(VIEW_DISTANCE,
        UNIT_SCALE + FixedMath.multiply(PERSPECTIVE_FACTOR, point.z));
    int tempY = FixedMath.multiply(rotY, point.x) + FixedMath.multiply(rotX, point.y - DEPTH_OFFSET);
    int tempZ = FixedMath.multiply(-rotX, point.x) + FixedMath.multiply(rotY, point.y - DEPTH_OFFSET)
        + DEPTH_OFFSET;
    int x = FixedMath.toInt(FixedMath.multiply(tempY, FixedMath.multiply(scaleX, depth))) + screenWidth / 2;
    int y = FixedMath.toInt(FixedMath.multiply(tempZ, FixedMath.multiply(scaleY, depth)))
        + screenHeight / 2;
    // The screen x and y are returned in the item's x and y fields.
    return new Item(x, y, 0);
  }
  
}
