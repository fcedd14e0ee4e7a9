/*
 * Runs a game on a canvas with its own loop thread. Each tick advances the track section, gathers
 * steering and speed input, moves and collides the meshes, updates distance and fuel, draws the
 * scene into an off-screen image and repaints. In play mode each tick's key state is written as
 * one byte to a recording. When a round ends, that recording becomes the demo, and demo mode reads
 * the bytes back in the same order in place of the keys. paint copies the off-screen image and
 * adds the HUD, demo banner or title text. setMode rebuilds the world for a new round, and it acts
 * only when no round is being played.
 */
package unnamed;

import com.selronia.skyslalom.GameMIDlet;
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen extends BaseCanvas implements Runnable
{
    /**
     * Average tick time in ms over the last 20 ticks. It stays -1 until 20 ticks have run, and
     * stopThread uses it to size its wait.
     */
    private int measuredFrameMs = -1;
    private int fps = -1;
    private boolean paused = false;
    /**
     * Target length of one tick in ms. run sleeps away whatever part of it the tick's work did not
     * use.
     */
    public static int frameTime = 55;
    /**
     * Six decimal digits of distance, rebuilt in run and drawn right-aligned by paint.
     */
    private char[] scoreChars;
    /**
     * Filled by the constructor with sin and cos of PI*i/scale for each index. updateObjects
     * indexes them by steering magnitude.
     */
    public static int[] sinTable;
    public static int[] cosTable;
    public static int tableSize;
    /**
     * Fixed-point steering. Left adds and right subtracts, the result is clamped to plus or minus
     * maxSteer, and it eases back to centerSteer when neither key is held.
     */
    public int steer;
    public static int steerStep;
    public static int maxSteer;
    public static int steerReturn;
    public static int hitLimit;
    public static int centerSteer;
    public int rate;
    public int speed;
    public int minSpeed;
    public int maxSpeed;
    public int accel;
    /**
     * Frames left to draw the starting stripes. -1 means none, and holding fire resets it to
     * countdownStart.
     */
    public int startCountdown;
    public int countdownStart = 2;
    public int sensitivity;
    /**
     * Zero while flying. Once a crash starts it counts drawn frames, and drawCrash ends the round
     * after 20.
     */
    public int explosionTick;
    public static int scale;
    public Renderer projector;
    public Sound crashSound;
    public Sound turboSound;
    public Sound hitSound;
    public SaveData settings;
    public int fuel;
    public int score;
    public int mode;
    public static final int MODE_PLAY = 0;
    public static final int MODE_TITLE = 1;
    public static final int MODE_DEMO = 2;
    /**
     * Grows from speed on each play tick. savedDistance keeps the value from the last finished
     * play round.
     */
    public int distance;
    public int savedDistance;
    /**
     * recording holds the inputs of the round in progress. demoRecording holds the last finished
     * round's inputs, or null when no demo is offered.
     */
    public SeededBuffer recording;
    public SeededBuffer demoRecording;
    public TrackSection[] segments;
    public ParticleSystem sprites;
    public MenuScreen menuScreen;
    public GameMIDlet midlet;
    public boolean turboHeld;
    public boolean leftHeld;
    public boolean rightHeld;
    public boolean upHeld;
    public boolean downHeld;
    public boolean fireHeld;
    public boolean invincible;
    public boolean started;
    public boolean running;
    public boolean active;
    /**
     * Toggled every frame by drawFrame, so run rebuilds scoreChars only on every other tick.
     */
    public boolean scoreDirty;
    public int halfWidth;
    public int flyerY;
    public int flyerWidth;
    public int flyerHeight;
    public int centerX;
    public int centerY;

    public Image flyerImageOne;
    public Image flyerImageTwo;
    public Vector flyerFrames;
    public Item[] leftCorners;
    public Item[] rightCorners;
    public Image backBuffer;
    public Graphics backGraphics;
    public DirectGraphics backDirect;
    
    public int width;
    public int height;
    
    public int trackIndex;
    public int speedReadout;

    public int lapCount;
    
    public int frameCount;
    
    public int tickCount;

	/**
	 * Corners of the fuel bar. fillXs starts as a copy, and paint moves its right corners to the
	 * fuel level each frame.
	 */
	public int[] barXs;
	public int[] barYs;
	public int[] fillXs;

	public Thread gameThread;
	
    public Font largeFont;
    public Font smallFont;
	public Font tinyFont;

    public GameScreen(GameMIDlet midlet, MenuScreen menuScreen, SaveData s)
    {
        this.midlet = midlet;
        this.menuScreen = menuScreen;
        settings = s;

        recording = new SeededBuffer();

        sprites = new ParticleSystem();

        steer = FixedMath.fromInt(0);

        // Width factor for the collision bands in updateObjects.
        sensitivity = FixedMath.parse("1.67");
        
        mode = MODE_TITLE;

        rate = FixedMath.fromInt(1);
        maxSpeed = FixedMath.fromInt(5); // max speed
        minSpeed = FixedMath.parse("0.4"); // min speed
        // One fifth of a unit, added to or taken from speed per tick while up or down is held.
        accel = FixedMath.fromInt(1) / 5; // accel rate

        crashSound = null;

        segments = new TrackSection[] {
            new TrackSegment(5000, ColorUtil.rgb(127, 172, 255), ColorUtil.rgb(224, 200, 0), 4),
            new TrackSegment(8000, ColorUtil.rgb(63, 86, 128), ColorUtil.rgb(200, 170, 0), 4),
            new TrackSegment(10000, ColorUtil.rgb(30, 43, 64), ColorUtil.rgb(190, 150, 0), 4),
            new TrackSegment(14000, ColorUtil.rgb(0, 160, 255), ColorUtil.rgb(0, 200, 64), 3),
            new TrackSegment(20000, ColorUtil.rgb(240, 160, 160), ColorUtil.rgb(64, 180, 64), 3),
            new TrackSegment(25000, ColorUtil.rgb(0, 0, 0), ColorUtil.rgb(0, 128, 64), 3),
            new TrackSegment(40000, ColorUtil.rgb(0, 180, 240), ColorUtil.rgb(0, 200, 64), 2),
            new TrackSegment(100000, ColorUtil.rgb(192, 192, 192), ColorUtil.rgb(64, 180, 64), 2),
            new TrackSegment(1000000, ColorUtil.rgb(0, 0, 0), ColorUtil.rgb(0, 128, 64), 1),
        };

        demoRecording = null;

        turboHeld = false;
        leftHeld = false;
        rightHeld = false;
        started = false;
        active = true;
        scoreDirty = true;

        for (int i = 1; i < segments.length; i++) segments[i].setParent(segments[i - 1]);

        scoreChars = new char[6];

        width = getWidth();
        height = getHeight();
        
        centerX = width / 2;
        centerY = height / 2;
        
        projector = new Renderer(width, height);
        
        backBuffer = Image.createImage(width, height);
        backGraphics = backBuffer.getGraphics();
        backDirect = DirectUtils.getDirectGraphics(backGraphics);

        backGraphics.setColor(ColorUtil.BLACK);
        backGraphics.fillRect(0,0,backBuffer.getWidth(), backBuffer.getHeight());
        
        // Fills the lookup tables allocated in the static block, which has already run by the time
        // any constructor executes.
        int i = 0;
		do
        {
            sinTable[i] = FixedMath.sin(FixedMath.PI * i / scale);
            cosTable[i] = FixedMath.cos(FixedMath.PI * i / scale);
            i++;
        } while(i < sinTable.length);
		
        try
        {
            flyerImageOne = Image.createImage("/res/flyer1.png");
            flyerImageTwo = Image.createImage("/res/flyer2.png");
        } catch(IOException _ex) { }
        
        flyerFrames = new Vector();
        // Try to load boom textures
        int index = 1;
        Image image = null;
        do
        {
	    	try
	        {
	    		image = Image.createImage("/res/flyer_d" + (index) + ".png");
	    		
	    		if(image != null)
	    			flyerFrames.addElement(image);
	    		else
	    			break;
	        } catch(IOException _ex) 
	        { 
	        	break;
	        }
	    	index++;
        }while(index <= 10);        

        flyerHeight = flyerImageOne.getHeight();
        flyerWidth = flyerImageOne.getWidth();
        halfWidth = flyerWidth / 2;
        int imgHeight = Math.max(flyerImageOne.getHeight(), flyerImageTwo.getHeight());
        
        // Keeps the flyer above the bottom edge by a tenth of its height. For a 208-pixel screen
        // and a 40-pixel image, flyerY is 208 - 40 - 4 = 164.
        flyerY = height - imgHeight - imgHeight / 10;
        
        
        crashSound = new Sound(SaveData.packedDataA, Sound.FORMAT_TONE);
        crashSound.setGain(255);

        turboSound = new Sound(SaveData.packedDataA, Sound.FORMAT_TONE);
        turboSound.setGain(255);

        hitSound = new Sound(SaveData.packedDataB, Sound.FORMAT_TONE);
        hitSound.setGain(255);

        largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        tinyFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        
        // The countdown stripes are quads 0.1 units wide at height 1.2. Their near corners sit at
        // depth 2 and x of plus or minus 0.7, and their far corners at depth 40 and a third of
        // that x, so each stripe narrows toward the horizon.
        int stripeHalfWidth = FixedMath.parse("0.05");
        int stripeY = FixedMath.parse("1.2");
        int stripeX = FixedMath.parse("0.7");

        leftCorners = new Item[] {
                new Item(-stripeHalfWidth - stripeX / 3, stripeY, FixedMath.fromInt(40)),
                new Item(-stripeHalfWidth - stripeX, stripeY, FixedMath.fromInt(2)),
                new Item(stripeHalfWidth - stripeX, stripeY, FixedMath.fromInt(2)),
                new Item(stripeHalfWidth - stripeX / 3, stripeY, FixedMath.fromInt(40)),
        };

        rightCorners = new Item[] {
                new Item(-stripeHalfWidth + stripeX / 3, stripeY, FixedMath.fromInt(40)),
                new Item(-stripeHalfWidth + stripeX, stripeY, FixedMath.fromInt(2)),
                new Item(stripeHalfWidth + stripeX, stripeY, FixedMath.fromInt(2)),
                new Item(stripeHalfWidth + stripeX / 3, stripeY, FixedMath.fromInt(40)),
        };

        // The fuel bar spans the middle third of the width at the top and is one tinyFont line
        // tall. On a 176-pixel screen it runs from x 58 to 116.
        int barTop = 1;
        int barLeft = width / 3;
        int barWidth = width / 3;
        int barHeight = tinyFont.getHeight();

        barXs = new int[] { barLeft, barLeft + barWidth, barLeft + barWidth, barLeft };
        barYs = new int[] { barTop, barTop, barTop + barHeight, barTop + barHeight };
        fillXs = new int[] { barXs[0], barXs[1], barXs[2], barXs[3] };
        mode = MODE_TITLE;

        // Resets the world the same way setMode does, so the title starts with an empty scene at
        // the first section.
        sprites.clear();
        for (int j = 0; j < segments.length; j++)
            segments[j].reset();

        explosionTick = 0;
        trackIndex = 0;
        distance = 0;
        steer = FixedMath.fromInt(0);

        applySettings(s);
        
        System.gc();
        Thread.yield();
    }
    
    public void applySettings(SaveData data)
    {
        settings = data;

        for (int i = 0; i < segments.length; i++)
        {
            segments[i].setLevel(settings.levelSetting);
            segments[i].setVariant(settings.detailsSetting);
        }

        // Lowest speed grows with the level: 0.8 plus 0.3 per level, so level 2 gives 1.4. Speed
        // drops to it at once.
        minSpeed = FixedMath.fromInt(8) / 10 + (FixedMath.fromInt(3) * settings.levelSetting) / 10;
        speed = minSpeed;
        // Drops the stored demo, so the title stops offering it until another round is played.
        demoRecording = null;
    }
    
    public void showTitle()
    {
        mode = MODE_TITLE;
        demoRecording = null;
        setMode(MODE_TITLE, false);
    }
    
    public void stopSounds()
    {
        if(crashSound != null) crashSound.stop();
        if(turboSound != null) turboSound.stop();
        if(hitSound != null) hitSound.stop();
    }

    /**
     * While the mode is play, only steer and speed are reset here. endRound has to switch the mode
     * to title before a new round or a demo can start.
     */
    public synchronized void setMode(int i, boolean keepProgress)
    {
    	steer = centerSteer;
    	speed = minSpeed;

        if (mode != MODE_PLAY)
        {
            // Sets the flag the loop checks at the top of each tick, then waits 200 ms before the
            // world is reset.
            pauseThread();

            steer = FixedMath.fromInt(0);

            if (i != MODE_PLAY && i != MODE_DEMO) mode = MODE_TITLE;
            else
            {
                // A demo can only start when a recording exists
                if ((i == MODE_DEMO) && (demoRecording == null)) return;

                mode = i;
                // Play starts a fresh recording. A demo calls reset on the stored recording before
                // it is read back.
                if (i == MODE_PLAY) recording = new SeededBuffer();
                else demoRecording.reset();
            }

            sprites.clear();
            for (int j = 0; j < segments.length; j++) segments[j].reset();

            explosionTick = 0;

            trackIndex = 0;
            distance = 0;
            steer = FixedMath.fromInt(0);

            // Skips each section whose end distance savedDistance has reached, and starts at the
            // end of the last skipped one, counting a lap. For example, if savedDistance lies
            // between the ends of sections 0 and 1, the round starts in section 1 at section 0's
            // end distance.
            if (keepProgress)
            {
                while (savedDistance >= segments[trackIndex].getEndDistance()) trackIndex++;

                if (trackIndex > 0)
                {
                    distance = segments[trackIndex - 1].getEndDistance();
                    lapCount++;
                }
            }
            else lapCount = 0;

            // A demo starts from the section and distance saved with its recording, and a played
            // round stores its own, so replayed inputs begin at the same point on the track.
            if (i == MODE_DEMO)
            {
                trackIndex = demoRecording.startSection;
                distance = demoRecording.startDistance;
            }
            else
            {
                recording.startSection = trackIndex;
                recording.startDistance = distance;
            }

            scoreDirty = true;

            resumeThread();
            // -1 keeps the starting stripes hidden until fire is held.
            startCountdown = -1;
            fuel = 100;
            stopSounds();
            
            System.gc();
            Thread.yield();
        }
    }
    
    public void keyPressed(int code)
    {
        // Key code -6 or the 0 key stops the loop and any sounds and hands the display back to the
        // menu screen. Every other key is passed on as a press.
        if (code == -6 || code == KEY_NUM0) {
        	stopThread();
        	stopSounds();
        	
        	setVisible(false);
        	
            midlet.display.setCurrent(menuScreen);

            menuScreen.current = menuScreen;
            menuScreen.current.setVisible(true);
            
            menuScreen.repaint();
            menuScreen.serviceRepaints();
        }
        else handleKey(code, true);
    }

    public void keyReleased(int keyCode)
    {
        handleKey(keyCode, false);
    }

    public void handleKey(int keyCode, boolean pressed)
    {
        int key = getGameAction(keyCode);

        // In play mode, direction keys only set held flags, which updateInput reads on the loop
        // thread.
        if(mode == MODE_PLAY)
        {
            // Handle key up/down
            if (key == UP) upHeld = pressed;
            else if (key == DOWN) downHeld = pressed;
            else if (key == LEFT) leftHeld = pressed;
            else if (key == RIGHT) rightHeld = pressed;
            else if (key == FIRE)
            {
                // When settings.reservedB is non-zero, fire sets fireHeld, which starts the stripe
                // countdown and plays the turbo tone. Otherwise fire holds turbo, which makes run
                // skip its sleep and run ticks back to back.
                if(settings.reservedB != 0)
                {
                    fireHeld = pressed;
                    if(pressed)
                    {
                        if (settings.soundSetting != 0 && turboSound.getState() == Sound.SOUND_STOPPED)
                            turboSound.play(1);
                    }
                }
                else turboHeld = pressed;
            }
        }

        // The mode changes below react to presses only, not releases.
        if (!pressed) return;

        // Handle key down only
        if ((mode != MODE_PLAY) && (key == FIRE)) setMode(MODE_PLAY, key == DOWN);
        else if ((mode == MODE_TITLE) && (demoRecording != null) && ((keyCode == KEY_POUND) || (key == DOWN) || (key == UP)))
            setMode(MODE_DEMO, false);
    }

    public void updateInput()
    {
    	// Copies the held flags once, so a key event arriving on another thread mid-tick cannot
    	// change them partway through.
    	boolean fireDown = fireHeld;
        boolean rightDown = rightHeld;
        boolean leftDown = leftHeld;
        boolean upDown = upHeld;
        boolean downDown = downHeld;
        byte eventData = 0;

        if (mode == MODE_PLAY)
        {
            if (rightDown) eventData |= SeededBuffer.FLAG_RIGHT;
            if (leftDown) eventData |= SeededBuffer.FLAG_LEFT;
            if (upDown) eventData |= SeededBuffer.FLAG_UP;
            if (downDown) eventData |= SeededBuffer.FLAG_DOWN;
            if (fireDown) eventData |= SeededBuffer.FLAG_FIRE;
            // Writes one byte per play tick, in tick order. The demo depends on this one-to-one
            // pairing with the read below.
            recording.write(eventData);
        }
        else if(mode == MODE_DEMO)
        {
            // Replayed bytes replace the live keys, so keys pressed during a demo do not steer it.
            eventData = demoRecording.read();
            rightDown = (eventData & SeededBuffer.FLAG_RIGHT) != 0;
            leftDown = (eventData & SeededBuffer.FLAG_LEFT) != 0;
            upDown = (eventData & SeededBuffer.FLAG_UP) != 0;
            downDown = (eventData & SeededBuffer.FLAG_DOWN) != 0;
            fireDown = (eventData & SeededBuffer.FLAG_FIRE) != 0;
        }

        // Steering and speed respond only before a crash. Speed is clamped between minSpeed and
        // maxSpeed.
        if ((explosionTick == 0) && ((mode == MODE_PLAY) || (mode == MODE_DEMO)))
        {
            if (fireDown) startCountdown = countdownStart;
            if (rightDown) steer -= steerStep;
            if (leftDown) steer += steerStep;
            if (steer < -maxSteer) steer = -maxSteer;
            if (steer > maxSteer) steer = maxSteer;
            if (upDown) speed += accel;
            if (downDown) speed -= accel;
            if (speed < minSpeed) speed = minSpeed;
            else
            {
                if (speed > maxSpeed) speed = maxSpeed;
            }
        }       

        // Eases steer toward centerSteer by steerReturn per tick without overshooting. This also
        // runs during a crash and on the title screen.
        if (!leftDown && !rightDown)
        {
            if (steer < centerSteer)
            {
                steer += steerReturn;
                if (steer > centerSteer) steer = centerSteer;
            }

            if (steer > centerSteer)
            {
                steer -= steerReturn;
                if (steer < centerSteer) steer = centerSteer;
            }
        }
    }

    public synchronized void paint(Graphics g)
    {
        if (backBuffer != null)
        {
            g.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
        }

        // The HUD is drawn only while flying. During a crash, paint shows the back buffer alone.
        if(mode == MODE_PLAY)
        {
            if (explosionTick == 0)
            {
            	g.setColor(0xFF0000);
                g.setFont(smallFont);
                g.drawChars(scoreChars, 0, scoreChars.length, width - 1, barYs[0] + 1, Graphics.TOP | Graphics.RIGHT);
                // Example: a speed of 2 shows as 380.
                speedReadout = FixedMath.toInt(speed * 190);
                g.drawString(turboHeld ? "TURBO" : speedReadout + "", 1, barYs[0] + 1, Graphics.TOP | Graphics.LEFT);
                // Below 20 percent fuel the bar turns white on even ticks, which makes it blink.
                boolean flash = fuel < 20 && (tickCount & 1) == 0;
                
                DirectGraphics directG = DirectUtils.getDirectGraphics(g);
                
                // Draws the bar in three ARGB passes: a faint background, a half-opaque fill up to
                // the fuel level, then an opaque outline.
                directG.fillPolygon(barXs, 0, barYs, 0, 4, flash ? 0x40FFFFFF : 0x40FF0000);
                // Example: with the bar from 58 to 116 and fuel at 50, the fill's right edge is 58
                // + 58 * 50 / 100 = 87.
                fillXs[1] = fillXs[2] = barXs[0] + ((barXs[1] - barXs[0]) * fuel / 100);
                directG.fillPolygon(fillXs, 0, barYs, 0, 4, flash ? 0x80FFFFFF : 0x80FF0000);
                directG.drawPolygon(barXs, 0, barYs, 0, 4, flash ? 0xFFFFFFFF : 0xFFFF0000);

                g.setColor(flash ? 0xFFFF0000 : 0xFFFFC0C0);
                String str = fuel + "%";
                g.drawString(str, (barXs[0] + barXs[1]) / 2 - tinyFont.stringWidth(str) / 2, barYs[0] + 2, Graphics.TOP | Graphics.LEFT);
            }	
        }
        else if (mode == MODE_DEMO)
        {
            String str = "Playing Demo";
            int x = (width - smallFont.stringWidth(str)) / 2;
            int y = 1;
            g.setFont(smallFont);
            g.setColor(SaveData.selectedShadowColor);
            g.drawString(str, x + 1, y + 1, Graphics.LEFT | Graphics.TOP);
            g.setColor(SaveData.selectedTextColor);
            g.drawString(str, x, y, Graphics.LEFT | Graphics.TOP);
        }
        else if (mode == MODE_TITLE)
        {
            drawTitle(g);
        }
    }

    /**
     * Renders one scene into the off-screen image on the loop thread. It draws sky and ground in
     * the current section's colors, then the meshes, then the starting stripes if counting down,
     * and finally the flyer and any crash effect.
     */
    public void drawFrame(Graphics g, DirectGraphics dg)
    {
    	scoreDirty = !scoreDirty;

        // Sets the alpha byte to full so DirectGraphics draws the section colors opaque.
        projector.drawHorizon(g, dg, segments[trackIndex].getBlendedColorTop() | 0xFF000000,
                segments[trackIndex].getBlendedColorBottom() | 0xFF000000);

        sprites.render(g, dg, projector);

        if (startCountdown >= 0)
        {
            Item topRightInside = leftCorners[1];
            Item btmRightInside = leftCorners[2];
            Item topLeftInside = rightCorners[1];
            Item btmLeftInside = rightCorners[2];
            // Moves the stripes' near corners deeper each frame. With countdownStart 2,
            // startCountdown values 2, 1 and 0 give depths 3, 4 and 5.
            int depth = FixedMath.fromInt(3 + countdownStart - startCountdown);
            btmLeftInside.z = depth;
            topLeftInside.z = depth;
            btmRightInside.z = depth;
            topRightInside.z = depth;
            projector.drawPolygon(g, dg, leftCorners, 0xF0FFFFD0);
            projector.drawPolygon(g, dg, rightCorners, 0xF0FFFFD0);

            startCountdown--;
        }

        frameCount++;

        if (mode != MODE_TITLE)
        {
        	// The flyer alternates between its two images by frame parity. During a crash it stays
        	// visible only when no crash frames loaded, and only for ticks 1 to 14.
        	if(explosionTick == 0 || ((flyerFrames == null || flyerFrames.size() == 0) && explosionTick < 15))
        		g.drawImage((frameCount & 1) != 1 ? flyerImageTwo : flyerImageOne, centerX - flyerWidth / 2, flyerY, Graphics.TOP | Graphics.LEFT);
        	
            if (explosionTick > 0) drawCrash(g, dg);
        }
    }
    
    /**
     * Crash timeline by explosionTick: tick 1 plays the crash tone, ticks 1 to 14 show the crash
     * frames or a growing ellipse, ticks 15 to 20 darken the screen, and the next call ends the
     * round.
     */
    public void drawCrash(Graphics g, DirectGraphics dg)
    {
        if (explosionTick > 20)
        {
        	endRound();

            return;
        }
        if (explosionTick == 1)
        {
            if ((settings.soundSetting != 0) &&
                (crashSound.getState() == Sound.SOUND_STOPPED)) crashSound.play(1);
        }
        
        if(explosionTick < 15)
        {
	        if(flyerFrames != null && flyerFrames.size() != 0)
	        {
	        	int lastIx = flyerFrames.size() - 1;
	        	// Each crash frame shows for two ticks at index explosionTick / 2. Past the last
	        	// frame nothing is drawn until tick 15, so with four frames they show through tick
	        	// 7.
	        	if(explosionTick / 2 <= lastIx)
	        	{
	        		int imgIx = Math.min(explosionTick / 2, lastIx);
	        		Image frameImage = (Image) flyerFrames.elementAt(imgIx);
	        		g.drawImage(frameImage, centerX - frameImage.getWidth() / 2, flyerY + flyerImageOne.getHeight() / 2 - frameImage.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
	        	}
	        }
	        else
	        {
		        // Fades from white toward red. At tick 14 green is 87 and blue 72, so no channel
		        // goes negative in this branch.
		        g.setColor(ColorUtil.rgb(255, 255 - (explosionTick * 12), 240 - (explosionTick * 12)));
		        // The radii grow by 8 and 4 pixels per tick. Multiplying and dividing by width or
		        // height cancels out.
		        final int rx = ((explosionTick * 8) * width) / width;
		        final int ry = explosionTick * 4 * height / height;
		        g.fillArc(centerX - rx, flyerY + flyerImageOne.getHeight() / 2 - ry, rx * 2, ry * 2, 0, 360);
	        }
        }
        else
        {
        	// Full-screen black veil whose alpha rises with the tick. At tick 15 the alpha is 255
        	// * 15 / 20 = 191, and at tick 20 it is fully opaque.
        	dg.fillPolygon(new int[] { 0            , getWidth(), getWidth(), 0             },
							 0,
						  new int[] { 0            , 0         , getHeight(), getHeight() },
					    	 0,
						   4,
						   0x10000000 | ((255 * explosionTick / 20) & 0xFF) << 24);        	
        }

        explosionTick++;
    }
    
    public void drawTitle(Graphics g)
    {
    	steer = FixedMath.fromInt(0);

        g.setFont(largeFont);
		
        g.setFont(smallFont);

        String str = "Press <Fire> key to start";
        int x = (width - smallFont.stringWidth(str)) / 2;
        int y = 1;
        g.setColor(SaveData.selectedShadowColor);
        g.drawString(str, x + 1, y + 1, Graphics.LEFT | Graphics.TOP);
        g.setColor(SaveData.selectedTextColor);
        g.drawString(str, x, y, Graphics.LEFT | Graphics.TOP);

        // The demo hint appears only once a finished round has left a recording.
        if (demoRecording != null)
        {
            str = "<Up> key to play demo.";
            x = (width - smallFont.stringWidth(str)) / 2;
            y = smallFont.getHeight() + 2;

            g.setColor(SaveData.selectedShadowColor);
            g.drawString(str, x + 1, y + 1, Graphics.LEFT | Graphics.TOP);
            g.setColor(SaveData.selectedTextColor);
            g.drawString(str, x, y, Graphics.LEFT | Graphics.TOP);
        }
    }
    
    public void updateObjects()
    {
        // Section rendering gets the demo's recording during a demo and the live recording
        // otherwise.
        SeededBuffer active;
        if (mode == MODE_DEMO) active = demoRecording;
        else active = recording;

        Mesh sprite;
        // The table index is the steering magnitude times 100, which maxSteer keeps within the
        // tables. rotX then takes the steering sign below.
        int angle = FixedMath.toInt(FixedMath.abs(steer) * 100);
        projector.rotX = sinTable[angle];
        projector.rotY = cosTable[angle];
        
        if (steer > centerSteer) projector.rotX = -projector.rotX;

        // Iterates a copy because sprites.remove changes the underlying Vector during the loop.
        Mesh[] spriteArray = new Mesh[sprites.items.size()];
        sprites.items.copyInto(spriteArray);
        for (int i = 0; i < spriteArray.length; i++)
        {
            sprite = spriteArray[i];

            // Meshes already marked hit are dropped once their age exceeds 5.
            if (sprite.hit && sprite.age > 5) sprites.remove(sprite);
            else
            {
                // Shifts each mesh by the steering and by -speed in depth, so meshes approach
                // until they reach hitLimit.
                sprite.translate(steer, centerSteer, -speed);

                Item pt[] = sprite.vertices;
                int dist;

                // While the starting stripes show, a tracked mesh whose x span overlaps plus or
                // minus sensitivity*rotY/3 is marked hit. It is removed a few ticks later without
                // a crash or fuel.
                if (!sprite.hit && startCountdown >= 0 && sprite.tracked)
                {
                    dist = FixedMath.multiply(sensitivity, projector.rotY) / 3;
                    if ((-dist < pt[2].x) && (pt[0].x < dist)) { sprite.hit = true; }
                }
                
                // Overlap treats vertex 0 as the left edge and vertex 2 as the right, as configure
                // in the shown meshes places them at x - xr and x + xr. The band narrows as the
                // flyer banks, since rotY is a cosine.
                if(pt[0].z <= hitLimit)
                {
                	// check for collision with the flyer
                	dist = FixedMath.multiply(sensitivity, projector.rotY) / 2;
                	if ((-dist < pt[2].x) && (pt[0].x < dist))
                	{
                		// Deadly meshes start the crash unless invincible. Others add 30 fuel
                		// capped at 100, so 85 becomes 100.
                		if(sprite.deadly)
                		{
                			if(!invincible)
                				explosionTick++;
                		}
                		else
                		{
                			fuel = Math.min(100, fuel + 30);
            				if(mode == MODE_PLAY && settings.soundSetting != 0 && hitSound.getState() == Sound.SOUND_STOPPED)
            					hitSound.play(1);
                		}
                	}
                	// Every mesh reaching hitLimit is removed, whether it touched the flyer or
                	// not.
                	sprites.remove(sprite);
                }
            }
        }

        if (speed > 0) // spawn new objects in proportion to speed
        {
            // The spawn count is speed divided by rate as an integer, at least one. With rate 1
            // and speed 2.6, that is two calls per tick.
            int j = FixedMath.toInt(FixedMath.divide(speed, rate));
            if (j == 0) j = 1;
            segments[trackIndex].setSteer(steer);
            for (int i = 0; i < j; i++) segments[trackIndex].render(sprites, active);
        }
    }

	public void startThread()
	{
		// Stops any earlier loop before starting a new one.
		stopThread();

		gameThread = new Thread(this);
		gameThread.start();
	}
    
    public void stopThread()
    {
    	// Clearing gameThread ends run's outer loop, but the inner loop only exits after a tick
    	// that sleeps. So this keeps clearing turbo and pause and waits up to four frame times
    	// (220 ms at the default 55) before forcing running to false.
    	gameThread = null;

        long timeNow = System.currentTimeMillis();
        long timeDif = Math.max(measuredFrameMs, frameTime);
        while (running && System.currentTimeMillis() < timeNow + (timeDif << 2))
        {
        	turboHeld = false;
            paused = false;
            
            System.gc();
            Thread.yield();

            synchronized(this)
            {
                notifyAll();
            }
        }

        running = false;
    }

    public void resumeThread()
    {
        paused = false;
    }
    
    public void pauseThread()
    {
    	paused = true;
    	try
        {
        	Thread.sleep(200);
        }
        catch(InterruptedException e)
        {
        }
    }

    public void run()
    {
    	running = true;

        long timeNow;
        long timeDif;

        tickCount = 0;

        Thread thisThread = Thread.currentThread();

        long frameTimeTotal = 0;
        int frameTimePeek = 0;

        try
        {
            while (thisThread == gameThread)
            {
                // The thread is only re-checked after a frame that slept;
                // stopThread clears turbo and pause so this loop can leave.
                while(true)
                {
                	if(paused)
                    {
                        System.gc();
                    	Thread.yield();
                    	continue;
                    }

                    tickCount++;	
                    timeNow = System.currentTimeMillis();

                    // After the last section the track wraps to the first, and every section is
                    // reset.
                    if(segments[trackIndex].isPassed(distance))
                    {
                    	if (trackIndex + 1 < segments.length)
                    	{
                    		trackIndex++;
                    	}
                    	else
                    	{
                    		trackIndex = 0;
                    		for (int i = 0; i < segments.length; i++) segments[i].reset();
                    	}
                    }

                    updateInput();

                    updateObjects();

                    if ((mode == MODE_PLAY) && (explosionTick == 0))
                    {
                        // Distance grows by speed times 10 each tick, truncated. Only play mode
                        // advances it.
                        distance += FixedMath.toInt(speed * 10);

                        if (scoreDirty)
                        {
                            // Writes the six lowest decimal digits right to left: 4321 becomes
                            // 004321, and distances of a million or more lose their leading
                            // digits.
                            int i = distance;
                            for (int j = 0; j < scoreChars.length; j++)
                            {
                                scoreChars[scoreChars.length - 1 - j] = (char)('0' + (i % 10));
                                i /= 10;
                            }
                        }

                        // Fuel drops by one every 15 / (level + 1) ticks: every 15 at level 0,
                        // every 5 at level 2. At zero the crash starts unless invincible.
                        if(tickCount % (15 / (settings.levelSetting + 1)) == 0 && fuel > 0)
                        	fuel--;
                        
                        if(fuel <= 0 && !invincible)
                            explosionTick++;
                    }
                    
                    drawFrame(backGraphics, backDirect);
                    repaint();
                    serviceRepaints();
                    
                    timeDif = System.currentTimeMillis() - timeNow;

                    frameTimeTotal += timeDif;
                    frameTimePeek++;
                    // Every 20 ticks, stores the average tick time and the fps rounded from it.
                    // For example, 40 ms gives (1000 + 20) / 40 = 25.
                    if(frameTimePeek >= 20)
                    {
                    	measuredFrameMs = (int)(frameTimeTotal/frameTimePeek);
                    	if (measuredFrameMs == 0) measuredFrameMs = 1;
                    	fps = (1000 + measuredFrameMs / 2) / measuredFrameMs;

                        frameTimeTotal = 0;
                        frameTimePeek = 0;
                    }
                    
                    if (!turboHeld)
                    {
                        // Sleeps what is left of frameTime, at least 1 ms, so a tick that took 20
                        // ms sleeps 35. With turbo held there is no sleep and the inner loop keeps
                        // ticking.
                        Thread.sleep(timeDif < frameTime ? frameTime - timeDif : 1);
                        break;
                    }
                }
            }
        }
        catch(InterruptedException e)
        {
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        running = false;
    }
    
    /**
     * Called from drawCrash when the crash animation ends. In play mode it keeps the distance for
     * a later keepProgress start, sets score with 100 taken off per lap, keeps this round's
     * recording as the demo, and saves the distance as a score. In every mode it returns to the
     * title and clears held keys so none carry into the next round.
     */
    public void endRound()
    {
        if (mode == MODE_PLAY)
        {
            savedDistance = distance;
            score = (distance) - (lapCount * 100);

            demoRecording = recording;
            
            settings.addScore(distance);
            settings.save();
        }

        mode = MODE_TITLE;
        speed = minSpeed;
        downHeld = false;
        upHeld = false;
        leftHeld = false;
        rightHeld = false;
        turboHeld = false;
    }
    
	static
    {
		// Runs before any constructor, which fills the tables allocated here. maxSteer is 63/100
		// of a unit, tying the steering limit to tableSize so the index in updateObjects tops out
		// at the last entry.
		tableSize = 64;

        scale = 300;
        sinTable = new int[tableSize];
        cosTable = new int[tableSize];

        steerStep = 410;
        maxSteer = FixedMath.fromInt(tableSize - 1) / 100;
        steerReturn = 102;
        hitLimit = FixedMath.parse("1.2000");
        centerSteer = FixedMath.fromInt(0);
    }
}
