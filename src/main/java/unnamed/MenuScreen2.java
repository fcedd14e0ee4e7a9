/*
 * A menu canvas that keeps a list of widgets, places them down the screen with layoutItems and
 * paints them. It marks the focused one by switching its visible flag on and all others off.
 * moveFocus wraps the focus at both ends. setVisible here only hides the items, while the canvas
 * itself stays shown through the base class.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuScreen2 extends BaseCanvas {
  private Vector items;
  private int focusIndex;
  private int width;
  private int height;
  private int marginLeft;
  private int marginTop;
  private int marginSide;
  private int marginBottom;
  private boolean visible;
  public static final int ALIGN_LEFT = 0;
  public static final int ALIGN_RIGHT = 1;
  public static final int ALIGN_CENTER = 2;
  private Font font;
  
  public MenuScreen2() {
    this.width = this.getWidth();
    this.height = this.getHeight();
    this.items = new Vector();
    this.focusIndex = 0;
    super.setVisible(true);
    this.visible = true;
  }
  
  public MenuScreen2(Image img) {
    super.setBackground(img);
    this.width = this.getWidth();
    this.height = this.getHeight();
    this.items = new Vector();
    this.focusIndex = 0;
    super.setVisible(true);
    this.visible = true;
  }
  
  public void setVisible(boolean b) {
    this.visible = b;
  }
  
  public boolean isVisible() {
    return this.visible;
  }
  
  public void addItem(Widget w) {
    this.items.addElement(w);
  }
  
  public void clearItems() {
    this.items.removeAllElements();
  }
  
  public Vector getItems() {
    return this.items;
  }
  
  public int getFocusIndex() {
    return this.focusIndex;
  }
  
  /**
   * Wrapping only resets to the opposite end: with three items, -1 from 0 gives 2, but +5 from 0
   * gives 0 rather than 2.
   */
  public void moveFocus(int i) {
    this.focusIndex += i;
    if (this.focusIndex < 0) {
      this.focusIndex = this.items.size() - 1;
    }
    if (this.focusIndex >= this.items.size()) {
      this.focusIndex = 0;
    }
  }
  
  public void setMargins(int left, int top, int side, int bottom) {
    this.marginLeft = left;
    this.marginTop = top;
    this.marginSide = side;
    this.marginBottom = bottom;
  }
  
  /**
   * There is no range check, so an index outside the list leaves no item marked at paint time.
   */
  public void setFocus(int i) {
    this.focusIndex = i;
  }
  
  public void centerItems() {
    this.layoutItems(ALIGN_CENTER);
  }
  
  /**
   * Places each item horizontally by the alignment, one of ALIGN_LEFT (at marginLeft),
   * ALIGN_RIGHT or ALIGN_CENTER.
   */
  public void layoutItems(int align) {
    int x = 0;
    for (int j = 0; j < this.items.size(); j++) {
      Widget w = (Widget)this.items.elementAt(j);
      int itemWidth = w.getWidth(this.font);
      if (align == ALIGN_LEFT) x = this.marginLeft;
      if (align == ALIGN_CENTER) x = (this.getWidth() - itemWidth) / 2;
      if (align == ALIGN_RIGHT) x = this.getWidth() - itemWidth;
      w.setPosX(x);
    }
    // Splits the height between the top and bottom margins into equal slots and centres each
    // widget in its slot; at least one item is needed, or the division by zero throws. Example:
    // 200 high, margins 20 and 20, and three items give a slot of 53, so a 20-high widget at index
    // 1 lands at 20 + 53 + 16 = 89.
    int freeHeight = this.getHeight() - this.marginTop - this.marginBottom;
    int slot = freeHeight / this.items.size();
    int top = freeHeight % this.items.size() / 2;
    for (int i = 0; i < items.size(); i++) {
      Widget w = (Widget)this.items.elementAt(i);
      int itemHeight = w.getHeight(this.font);
      w.setPosY(top + this.marginTop + slot * i + (slot > itemHeight ? (slot - itemHeight) / 2 : 0));
    }
  }
  
  public void paint(Graphics g) {
    super.paint(g);
    if (this.font != null) {
      g.setFont(this.font);
    }
    if (visible) {
      for (int i = 0; i < items.size(); i++) {
        Widget w = (Widget)this.items.elementAt(i);
        if (i == this.focusIndex) {
          w.setVisible(true);
        } else {
          w.setVisible(false);
        }
        w.paint(g);
      }
    }
  }
  
}
