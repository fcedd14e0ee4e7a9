/*
 * A menu entry that shows a label followed by one option from a fixed array, where nextOption
 * steps through the options and paint draws label and option together with a one-pixel shadow.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class CyclingText extends MenuItem {
  private String[] options;
  private int selected;
  
  public CyclingText() {
  
  }
  
  public CyclingText(String label, String[] options) {
    super.text = label;
    this.options = options;
    this.selected = 0;
  }
  
  /**
   * Wraps past the last option: with three options, index 2 steps back to 0, and the newly chosen
   * string is returned.
   */
  public String nextOption() {
    this.selected++;
    if (this.selected > this.options.length - 1) {
      this.selected = 0;
    }
    return this.options[this.selected];
  }
  
  /**
   * Indexes outside the array are ignored, keeping the current choice.
   */
  public void select(int i) {
    if (i >= 0 && i < this.options.length) {
      this.selected = i;
    }
  }
  
  public int getSelected() {
    return this.selected;
  }
  
  /**
   * A null font falls back to the default font, so callers without a font still get a width.
   */
  public int getWidth(Font f) {
    if (f == null) {
      return Font.getDefaultFont().stringWidth(super.text + this.options[this.selected]);
    }
    return f.stringWidth(super.text + this.options[this.selected]);
  }
  
  public void paint(Graphics g) {
    String str = super.text + this.options[this.selected];
    g.setColor(this.visible ? this.selectedShadowColor : this.shadowColor);
    // The shadow is drawn one pixel offset before the text.
    g.drawString(str, this.posX + 1, this.posY + 1, Graphics.TOP | Graphics.LEFT);
    g.setColor(this.visible ? this.selectedColor : this.normalColor);
    g.drawString(str, this.posX, this.posY, Graphics.TOP | Graphics.LEFT);
  }
  
}
