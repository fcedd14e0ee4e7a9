/*
 * Root canvas of the game: it shows a loading message until start has built the menu, then the
 * intro image with music until the first key press reveals the seven-item menu over a dimmed
 * background. The screens vector is indexed in step with the menu items, so the focused index
 * picks the sub-screen to open. Options, high scores, help and about are painted through this
 * canvas, which passes paint and keys to current, while the game screen is also made the display's
 * current displayable. A sub-screen is treated as closed once it makes itself invisible.
 */
package unnamed;

import com.selronia.skyslalom.GameMIDlet;
import com.nokia.mid.sound.Sound;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuScreen extends MenuScreen2 {
    
    private GameMIDlet midlet;
    private Image introImage;
    private Vector screens;
    /**
     * The screen that receives paint and key events; it equals this while the menu itself is
     * showing.
     */
    public BaseCanvas current;

    private Sound music;
    private Sound clickSound;

    public static final String ABOUT_TEXT = "About\n\n" +
            "Acme Games™ one of worlds leaders in creating cool and exiting mobile games. " +
            "Visit our website at www.acmegames.example for more details.\n\n           info@acmegames.example";
    
    public static final String HELP_TEXT = "Help\n\nNavigation\n\n<Left>, <Right> - fly to\n" +
            "<Up>, <Down> - faster/slower\n" +
            "<Fire> - turbo accelerator (if you device can it)\n" +
            "After death:\n<Up>, <Down> - play recorded demo\n\n" +
            "<Left Softkey> - return to menu (all time)\n" +
            "All buttons are configured by phone.\n\n" +
            "The menu “Options” allows you to change parameters of the game without restart. If you leave game in the menu, change options and come back, then game automatically loads new setings. " +
            "If speed of game is insufficiently high on your phone, it is possible to change a detailing level in the “Options”.\n\n" +
            "The History\n\n" +
            "The Spacecraft of wandering drug dealers has made emergency landing to a far planet. " +
            "Forms of a life and a climate on a planet are badly approach for a life of people. " +
            "It is necessary to deliver urgently spare parts for repair of the ship, differently everyone will be lost. " +
            "The place of failure is not known. The ship has remained in an orbit, at your order there is only a shuttle, up to the top filled spare parts. It is necessary " +
            "to search for a place of failure more likely. " +
            "On a way there are tanks fuel, be not lazy them to select, differently it will not be possible to hold on up to a place. " +
            "On a way the stone monoliths which have stayed from a left civilization come across. \n\nWe wish you luck.\n";

    /**
     * Stays false until start finishes, so paint shows the loading text and key presses are
     * ignored until then.
     */
    private boolean loaded;
    public static final byte[] MUSIC_DATA = {2, 74, 58, 64, 4, 0, 101, 28, -125, 72, 32, -61, 76, 57, 4, -111, 97, 56, 21, 97, 8, 26, 97, 8, 21, 65, 6, 21, 97, 8, 26, 97, 86, 16, -127, 56, 17, 97, 8, 19, 33, 22, 16, -126, 14, 48, -44, 12, -80, -44, 14, 49, 36, 96, 77, -123, 32, 85, -122, -96, 85, 4, 24, 89, -123, 96, 77, -124, 96, 77, -124, 96, -125, -116, 53, 3, 36, 0};
    public static final byte[] SFX_DATA= {2, 74, 58, -128, 64, 0, -46, 8, 35, 66, 116, 43, 66, -44, 0};
    private Font loadingFont;
    /**
     * Replaced with a new SaveData when the options screen closes, so the sound checks below see
     * the changed setting.
     */
    private SaveData gameData;

    public MenuScreen(GameMIDlet midlet) {
        this.midlet = midlet;

        current = this;
        loaded = false;
        
        loadingFont = Font.getDefaultFont();
    }

    /**
     * Builds the items, sounds and sub-screens that paint and keyPressed rely on; loaded is set
     * only at the very end.
     */
    public void start() {

        gameData = new SaveData();        
        
        screens = new Vector();
        loadImages();
        loadSounds();

        setBackground(introImage);
        // The menu starts hidden, so the first key press only reveals it and stops the music.
        setVisible(false);
        setDrawing(true);
        setVignette(false);
        
        setMargins(SaveData.smallInsets[0], SaveData.smallInsets[1],
                SaveData.smallInsets[2], SaveData.smallInsets[3]);
        centerItems();
        setFocus(0);
        
        // Sub-screens are created before loaded is set, so no key press can reach an empty screens
        // vector.
        buildScreens();
        
        // Run the background music.
        if(gameData.soundSetting != 0) {
            // Loop count 0 keeps the tune repeating until the first key press stops it.
            music.play(0);
        }

        loaded = true;
        repaint();
        serviceRepaints();
    }

    public void loadImages() {
        try {
            // A failed load is ignored and leaves introImage null; BaseCanvas then paints a black
            // background instead.
            introImage = Image.createImage("/res/intro.png");
        } catch (IOException ioe) {
        }

        // The order of these seven items defines the indexes that buildScreens and keyPressed rely
        // on, with the last item meaning quit.
        addItem(new MenuItem(SaveData.menuLabels[0]));
        addItem(new MenuItem(SaveData.menuLabels[1]));
        addItem(new MenuItem(SaveData.menuLabels[2]));
        addItem(new MenuItem(SaveData.menuLabels[3]));
        addItem(new MenuItem(SaveData.menuLabels[4]));
        addItem(new MenuItem(SaveData.menuLabels[5]));
        addItem(new MenuItem(SaveData.menuLabels[6]));
        
        Vector items = getItems();

        for (int i = 0; i < items.size(); i++) {
            MenuItem item = (MenuItem) items.elementAt(i);
            item.setTextColors(SaveData.textColor, SaveData.selectedTextColor);
            item.setShadowColors(SaveData.shadowColor, SaveData.selectedShadowColor);
        }
    }

    public void loadSounds() {
        music = new Sound(MUSIC_DATA, 1);
        music.setGain(0xff);

        // Both sounds are created once here and reused; the click sound is only started again
        // after it has stopped.
        clickSound = new Sound(SFX_DATA, 1);
        clickSound.setGain(0xff);
    }

    public void buildScreens() {
        
        // keyPressed casts index 0 back to GameScreen when options close and on quit, so this
        // entry must stay a GameScreen.
        GameScreen gameScreen = new GameScreen(midlet, this, gameData);
        gameScreen.showTitle();
        screens.addElement(gameScreen);
        
        // The same game screen serves the first two menu entries.
        screens.addElement(gameScreen);

        OptionsScreen optionsScreen = new OptionsScreen(introImage);
        screens.addElement(optionsScreen);
        
        HighScoresScreen scoreScreen = new HighScoresScreen(introImage);
        screens.addElement(scoreScreen);
        
        TextScreen helpScreen = new TextScreen("Help", HELP_TEXT, introImage);
        helpScreen.setBounds(5, 5, getWidth(), getHeight() - 5);
        screens.addElement(helpScreen);
        
        TextScreen aboutScreen = new TextScreen("About", ABOUT_TEXT, introImage);
        aboutScreen.setBounds(5, 5, getWidth(), getHeight() - 5);
        screens.addElement(aboutScreen);

        // The last entry quits the game.
        screens.addElement(null);
    }

    public void paint(Graphics g) {
        if (current == null) {
            return;
        }

        if (current == this) {
            if (!loaded) {
                drawLoading(g);
            } else {
                super.paint(g);
            }
        } else {
            // Sub-screens are painted through this call onto the menu canvas's Graphics.
            current.paint(g);
        }
    }

    public void keyPressed(int keyCode) {

        if (!loaded) {
            return;
        }
        
        // The first key press stops the music and activates the menu.
        if (!isVisible()) {
            
            music.stop();
            
            setVisible(true);
            // The vignette dims the intro image behind the items that are now visible.
            setVignette(true);
            
            repaint();
            serviceRepaints();

            return;
        }
        
        if (current != this) {
            current.keyPressed(keyCode);

            // A sub-screen signals that it is done by making itself invisible; the menu then takes
            // over again and redraws with drawing enabled.
            if (!current.isVisible()) {

                if(current instanceof OptionsScreen) {
                    // Settings are read again after leaving options and handed to the stored game
                    // screen through applySettings.
                    gameData = new SaveData();

                    GameScreen gameScreen = (GameScreen) screens.elementAt(0);
                    gameScreen.applySettings(gameData);
                }

                current = this;
                current.setDrawing(true);
            }

            // Game screen repaints the canvas itself
            if (current instanceof GameScreen) {
                return;
            }
            
            repaint();
            serviceRepaints();

            return;
        }

        switch (keyCode) {

            case -1:
            case Canvas.KEY_NUM2:
                moveFocus(-1);
                // Clears the drawing flag that BaseCanvas.paint checks before drawing the
                // background and vignette; it is set again whenever a screen opens or the menu
                // returns.
                setDrawing(false);
                // Menu click sound
                if(gameData.soundSetting != 0 && clickSound.getState() == Sound.SOUND_STOPPED) {
                    clickSound.play(1);
                }
                repaint();
                serviceRepaints();
                break;

            case -2:
            case Canvas.KEY_NUM8:
                moveFocus(1);
                setDrawing(false);
                // Menu click sound
                if(gameData.soundSetting != 0 && clickSound.getState() == Sound.SOUND_STOPPED) {
                    clickSound.play(1);
                }
                repaint();
                serviceRepaints();
                break;

            case -5:
            case 8:
            case Canvas.KEY_NUM5:

                // The focus index doubles as an index into screens.
                int selected = getFocusIndex();
                BaseCanvas screen = (BaseCanvas) screens.elementAt(selected);

                // For the last item the stored screen is null, so only the quit check below runs.
                if (screen != null) {
                    // Index 0 resets to the title before starting the thread, and index 1 starts
                    // it without that; both are then shown through the display as well.
                    if(selected == 0) {
                        ((GameScreen) screen).showTitle();
                        ((GameScreen) screen).startThread();
                        midlet.display.setCurrent(screen);
                    } else if(selected == 1) {
                        ((GameScreen) screen).startThread();
                        midlet.display.setCurrent(screen);
                    } else if(selected == 2) {
                        // Options
                    } else if(selected == 3) {
                        ((HighScoresScreen) screen).buildScores();
                    } else if(selected == 4 ||
                            selected == 5) {
                        ((TextScreen) screen).scrollTo(0);
                    }

                    // Each non-null screen becomes current and visible, so the next keys go to it
                    // until it hides itself.
                    current = screen;
                    current.setVisible(true);
                    current.setDrawing(true);

                    repaint();
                    serviceRepaints();
                }
                
                // Also check if the last item was selected, 
                // which is the quit link!
                if (selected == (getItems().size()-1)) {
                    ((GameScreen) screens.elementAt(0)).stopThread();
                    midlet.exitApp();
                }
        }
    }

    public void keyReleased(int keyCode) {
        // Only the game screen receives key releases; the other screens react to presses alone.
        if (current instanceof GameScreen) {
            ((GameScreen)current).keyReleased(keyCode);
        }
    }

    public void drawLoading(Graphics g) {
        g.setColor(SaveData.highlightColor);
        g.fillRect(0, 0, getWidth(), getHeight());

        final String loading = "Loading...";
        g.setFont(loadingFont);
        int textX = getWidth() / 2;
        // Centres the text vertically; on a canvas 208 pixels high with a 16-pixel font it starts
        // at y = 104 - 8 = 96.
        int textY = (getHeight() / 2) - loadingFont.getHeight() / 2;

        g.setColor(SaveData.selectedShadowColor);
        // Drawing the shadow one pixel down and right first keeps the main text on top, the same
        // way MenuItem does.
        g.drawString(loading, textX + 1, textY + 1, Graphics.HCENTER | Graphics.TOP);
        g.setColor(SaveData.selectedTextColor);
        g.drawString(loading, textX, textY, Graphics.HCENTER | Graphics.TOP);
    }
}
