package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows a title and word-wrapped text over a background image, scrolled one line at a time with
 * the up and down keys.
 */
public class TextScreen extends BaseCanvas {
  private String title;
  private String text;
  private int textColor = 0xffffff;
  private int scrollOffset;
  private int maxScroll;
  private int marginX;
  private int marginY;
  private int width;
  private int height;
  private Font font;
  private Vector lines;
  private boolean overflow;
  
  public TextScreen(String title, String text, Image img) {
    this.title = title;
    this.text = new String(text);
    this.setFont(null);
    this.lines = new Vector();
    this.width = this.getWidth();
    this.height = this.getHeight();
    this.wrapLines();
    super.setBackground(img);
    super.setVisible(true);
  }
  
  public void setBounds(int x, int y, int w, int h) {
    this.marginX = x;
    this.marginY = y;
    this.width = w;
    this.height = h;
    this.wrapLines();
  }
  
  public void setFont(Font f) {
    this.font = f;
    try {
      this.font = f != null ? f : Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    } catch (IllegalArgumentException e) {
      
    }
  }
  
  /**
   * Wraps text into lines narrower than width - marginX; a word wider than that takes a line of
   * its own. A segment ending in a newline is kept whole when it fits; otherwise words are packed
   * by spaces. Empty text leaves the previous lines untouched.
   */
  public void wrapLines() {
    if (this.text.length() == 0) return;
    this.lines.removeAllElements();
    int lineStart = 0;
    while (true) {
      String line = "";
      int pos = lineStart;
      int end = this.text.indexOf('\n', pos);
      if (end >= 0) {
        String paragraph = this.text.substring(pos, end);
        if (this.font.stringWidth(paragraph) < width - marginX) {
          this.lines.addElement(paragraph);
          lineStart = end + 1;
          continue;
        }
      }
      // collect words until the line is full or the text ends
      while (true) {
        end = this.text.indexOf(' ', pos);
        if (end == -1) end = this.text.length();
        String word = this.text.substring(pos, end);
        if (line.length() == 0 || this.font.stringWidth(line + word) < width - marginX) {
          pos = end + 1;
          line = line + word + " ";
          if (end < this.text.length()) continue;
          this.lines.addElement(line);
          // -1 marks that the last word was consumed, which ends the outer loop.
          lineStart = -1;
        } else {
          this.lines.addElement(line);
          // The word that did not fit starts the next line.
          lineStart = pos;
        }
        break;
      }
      if (lineStart == -1) break;
    }
    // Example: 12 lines of 14 px in 150 px gives 168 > 150, so maxScroll = 1 + 18 / 14 = 2.
    if (this.lines.size() * this.font.getHeight() > height - marginY) {
      this.overflow = true;
      this.maxScroll = 1 + (this.lines.size() * this.font.getHeight() - height + marginY) / this.font.getHeight();
    }
  }
  
  public void scrollTo(int l) {
    if (l >= 0 && l < this.maxScroll) {
      this.scrollOffset = l;
    }
  }
  
  public void scrollBy(int l) {
    this.scrollOffset += l;
    if (this.scrollOffset < 0) this.scrollOffset = 0;
    if (this.scrollOffset > this.maxScroll) this.scrollOffset = this.maxScroll;
  }
  
  public void paint(Graphics g) {
    super.paint(g);
    g.setColor(this.textColor);
    g.setFont(this.font);
    // Draws lines.size() - maxScroll lines starting at scrollOffset, so the last line shown is
    // always lines.size() - 1.
    for (int i = this.scrollOffset; i < lines.size() + this.scrollOffset - this.maxScroll; i++) {
      g.drawString((String)this.lines.elementAt(i), this.marginX, this.marginY + this.font.getHeight() * (i - this.scrollOffset), Graphics.TOP | Graphics.LEFT);
    }
  }
  
  /**
   * Key code -2 and keypad 8 scroll down, -1 and keypad 2 scroll up. Codes 8, -7, -6 and -5 and
   * keypad 5 close the screen.
   */
  public void keyPressed(int keyCode) {
    switch (keyCode) {
      case -2:
      case Canvas.KEY_NUM8:
        if (this.overflow) this.scrollBy(1); 
        break;
      case -1:
      case Canvas.KEY_NUM2:
        if (this.overflow) this.scrollBy(-1); 
        break;
      case 8:
      case Canvas.KEY_NUM5:
      case -7:
      case -6:
      case -5:
        super.setVisible(false);
        break;
    }
  }
  
}
