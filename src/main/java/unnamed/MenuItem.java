/*
 * A single line of menu text, placed by the position fields inherited from Widget and drawn twice:
 * first in a shadow colour one pixel down and right, then in the main colour on top.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class MenuItem extends Widget {

    public String text;
    public int normalColor = 0x3ce30e;
    public int selectedColor = 0xb4ff00;
    public int shadowColor = 0x999999;
    public int selectedShadowColor = 0x9e9e9e;
    
    /**
     * The no-argument constructor leaves text null, so text must be set before getWidth or paint
     * is used.
     */
    public MenuItem() {
    }

    public MenuItem(String text) {
        this.text = new String(text);
    }

    public void setTextColors(int def, int selected) {
        this.normalColor = def;
        this.selectedColor = selected;
    }
    
    public void setShadowColors(int def, int selected) {
        this.shadowColor = def;
        this.selectedShadowColor = selected;
    }

    /**
     * A null font falls back to the default font, so callers can measure an item before choosing a
     * font.
     */
    public int getHeight(Font override) {
        Font f = override;
        if (f == null) {
            f = Font.getDefaultFont();
        }
        return f.getHeight();
    }

    public int getWidth(Font override) {
        Font f = override;
        if (f == null) {
            f = Font.getDefaultFont();
        }

        return f.stringWidth(text);
    }

    public void paint(Graphics g) {
        
        // The visible flag picks between the normal and selected colour pairs, for both the shadow
        // and the text.
        if(!visible) {
            g.setColor(shadowColor);
        } else {
            g.setColor(selectedShadowColor);
        }
        g.drawString(text, posX + 1, posY + 1, Graphics.TOP | Graphics.LEFT);

        if(!visible) {
            g.setColor(normalColor);
        } else {
            g.setColor(selectedColor);
        }
        g.drawString(text, posX, posY, Graphics.TOP | Graphics.LEFT);
    }
}
