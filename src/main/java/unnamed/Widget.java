package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Subclasses report their size for a given font, so a layout can place widgets before painting
 * them.
 */
public abstract class Widget {

	/** Position of this widget. */
	public int posX,posY;
	
	/** Is this widget visible? */
	public boolean visible=false;

	/** These methods set the position of this widget. */
	public void setPosX(int v) {
		posX=v;
	}
	public void setPosY(int v) {
		posY=v;
	}
	
	/** These methods return the width and height of the area
	 * drawn by this widget.
	 */
	public abstract int getWidth(Font f);
	/**
	 * Height may depend on the font, so callers pass the same font used for painting.
	 */
	public abstract int getHeight(Font f);

	/** Set visibility of this widget. Otherwise does nothing. */
	public void setVisible(boolean b) {visible=b;}
	
	/** Paint this widget using the graphics context provided. */
	public abstract void paint(Graphics g);

}
