/*
 * Starts the game as a MIDlet: on first launch it creates the menu canvas, shows it and calls its
 * start, and on resume it shows again whatever was on screen. MenuScreen uses the public display
 * field to show game screens and calls exitApp to quit.
 */
package com.selronia.skyslalom;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.MenuScreen;

public class GameMIDlet extends MIDlet {

    private MenuScreen canvas;
    public Display display;
    
    public void startApp() throws MIDletStateChangeException{
        
        display = Display.getDisplay(this);
        
        try {
            Displayable current = Display.getDisplay(this).getCurrent();
            // A null current displayable marks the first start; after that the existing screen is
            // kept, so a resume does not rebuild the menu.
            if (current == null) {
                canvas = new MenuScreen(this);
                
                Display.getDisplay(this).setCurrent(canvas);
                
                canvas.start();
            }  else {
                Display.getDisplay(this).setCurrent(current);
            }
               
        } catch (Exception e) {
            e.printStackTrace();
            exitApp();
        }
    }
    
    public void pauseApp(){
        System.gc();
        notifyPaused();
    }
    
    public void destroyApp(boolean arg) {
    }
    
    public void exitApp() {
        destroyApp(true);
        notifyDestroyed();
    }
    
}
