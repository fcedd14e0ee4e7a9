/*
 * Gives each test a running copy of the game. Before each test the headless emulator starts the
 * MIDlet, waits until its menu is on the display and keeps it in menu; after each test any round
 * still running is stopped. Keys go to the emulator's display as a press and then a release. Each
 * input is followed by sync, which waits for the display thread to catch up, so a test reads state
 * only after its keys have been handled.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import com.selronia.skyslalom.GameMIDlet;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in MicroEmulator's headless mode before each test, with a fresh record
 * store, and hands keys to it the way the emulator does.
 */
public abstract class Emulator {

    static final int UP = -1, DOWN = -2, SELECT = -5, LEFT_SOFT = -6;

    GameMIDlet midlet;
    MenuScreen menu;

    @Before
    public void startMidlet() throws Exception {
        Headless.main(new String[] {"--usesystemclassloader", GameMIDlet.class.getName()});
        midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
        waitFor(() -> midlet.display.getCurrent() instanceof MenuScreen);
        menu = (MenuScreen) midlet.display.getCurrent();
        sync();
    }

    @After
    public void stopGame() throws Exception {
        // menu.current is the screen the menu last opened; a round left running there would keep
        // its thread going past the test.
        if (menu != null && menu.current instanceof GameScreen) {
            ((GameScreen) menu.current).stopThread();
        }
    }

    /** Presses and releases a key, and waits until the display has handled both. */
    void key(int code) throws Exception {
        press(code);
        display().keyReleased(code);
        sync();
    }

    void press(int code) throws Exception {
        display().keyPressed(code);
        sync();
    }

    DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    void sync() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // callSerially runs the task after the events already queued on the display thread, so the
        // latch reaching zero shows every earlier key was handled; past five seconds the test
        // fails.
        midlet.display.callSerially(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    /** Opens the menu entry at the given index, counting down from New Game. */
    void open(int index) throws Exception {
        // The first key only shows the hidden menu and leaves its focus where it was (see
        // firstKeyShowsTheMenuAndFocusWraps), so a SELECT is spent on showing it.
        if (!menu.isVisible()) {
            key(SELECT);
        }
        while (menu.getFocusIndex() != index) {
            key(DOWN);
        }
        key(SELECT);
    }

    GameScreen game() throws Exception {
        waitFor(() -> midlet.display.getCurrent() instanceof GameScreen);
        return (GameScreen) midlet.display.getCurrent();
    }

    /**
     * Polls every 5 ms and fails with "timed out" once 20 seconds have passed.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
    }

    /**
     * Reads a private field by reflection; getDeclaredField finds only fields declared on the
     * object's own class, not inherited ones.
     */
    static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
