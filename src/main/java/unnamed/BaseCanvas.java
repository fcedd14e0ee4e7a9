/*
 * Base for the game's full-screen canvases: it keeps visibility, drawing and vignette flags plus
 * an optional background image, and paint uses them. MenuScreen reads isVisible to tell when a
 * sub-screen has closed itself.
 */
package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BaseCanvas extends FullCanvas {
    
    public boolean visible;
    public boolean drawing;
    public boolean showVignette;
    public Image background;

    public void setVisible(boolean state) {
        visible = state;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setDrawing(boolean state) {
        drawing = state;
    }
    
    public void setVignette(boolean state) {
        showVignette = state;
    }
    
    public void setBackground(Image image) {
        background = image;
    }

    public void paint(Graphics g) {

        if(drawing) {
            
            // Without a background image, for instance when the intro image failed to load, the
            // whole canvas is filled black.
            if(background == null) {
                g.setColor(0);
                g.fillRect(0, 0, getWidth(), getHeight());
            } else {
                g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
                
                if(showVignette) {
                    DirectGraphics dg = DirectUtils.getDirectGraphics(g);

                    int[] polyX = new int[] {0, getWidth(), getWidth(), 0};
                    int[] polyY = new int[] {0, 0, getHeight(), getHeight()};
                    
                    // Alpha 0x8f in this ARGB colour turns the full-screen polygon into a
                    // translucent black layer that darkens the background behind the menu.
                    dg.setARGBColor(0x8f000000);
                    dg.fillPolygon(polyX, 0, polyY, 0, 4, 0x8f000000);
                }
            }
        }
    }
    
    public void keyPressed(int keyCode) {
    }
}
