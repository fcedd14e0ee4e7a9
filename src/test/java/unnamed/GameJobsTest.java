/*
 * Checks each job of the game end to end: keys go in through the emulator's display, and the tests
 * read the game, the menu and the record store back, some through private fields. Most rounds
 * start with startRound, which opens New Game and presses SELECT to leave the title; endRound
 * holds SELECT until the title returns. The fuel and section tests stop the game thread first and
 * then call the game's update or draw methods themselves, so nothing moves between their steps.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Font;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/** One test a job, driven by keys through the MIDlet as MicroEmulator runs it. */
public class GameJobsTest extends Emulator {

    @Test
    public void firstKeyShowsTheMenuAndFocusWraps() throws Exception {
        // The first key only shows the menu with focus on entry 0; UP from the top wraps to index
        // 6, the last of seven entries, and DOWN wraps back.
        assertFalse(menu.isVisible());
        key(DOWN);
        assertTrue(menu.isVisible());
        assertEquals(0, menu.getFocusIndex());
        key(UP);
        assertEquals(6, menu.getFocusIndex());
        key(DOWN);
        assertEquals(0, menu.getFocusIndex());
    }

    @Test
    public void aRoundEndsAndIsScored() throws Exception {
        GameScreen game = startRound();
        // Waits until the round has both moved and burnt fuel, so the distance scored is above
        // zero.
        waitFor(() -> game.distance > 0 && game.fuel < 100);
        endRound(game);
        // A new SaveData reads the record store, so these checks show the score was written there
        // and not only held in memory.
        SaveData stored = new SaveData();
        assertEquals(game.distance, stored.lastScore);
        assertEquals(game.distance, stored.highScores[0]);
    }

    @Test
    public void upReplaysTheLastRoundOnlyAfterOne() throws Exception {
        open(0);
        GameScreen game = game();
        // With no round played yet, UP leaves the title as it is; after one round it starts the
        // demo, which plays that round's recording.
        key(UP);
        assertEquals(GameScreen.MODE_TITLE, game.mode);
        key(SELECT);
        endRound(game);
        key(UP);
        assertEquals(GameScreen.MODE_DEMO, game.mode);
        assertSame(game.recording, game.demoRecording);
    }

    @Test
    public void leftSoftKeyFreezesTheRoundAndResumeGoesOn() throws Exception {
        GameScreen game = startRound();
        game.invincible = true;
        waitFor(() -> game.distance > 50);
        key(LEFT_SOFT);
        waitFor(() -> midlet.display.getCurrent() == menu);
        // A null gameThread and a distance that stays the same over 150 ms show the round is
        // frozen, not just hidden.
        assertNull(game.gameThread);
        assertSame(menu, menu.current);
        int frozen = game.distance;
        Thread.sleep(150);
        assertEquals(frozen, game.distance);
        // Entry 1 brings back the same GameScreen, which goes on from the frozen distance.
        open(1);
        assertSame(game, game());
        waitFor(() -> game.distance > frozen);
        assertEquals(GameScreen.MODE_PLAY, game.mode);
    }

    @Test
    public void optionsAreSavedAndTakenByTheGameAtOnce() throws Exception {
        // The game screen held first in the menu's private screens list, reached before the menu
        // has opened it.
        GameScreen game = (GameScreen) ((Vector) field(menu, "screens")).elementAt(0);
        // With blend 1 the first section builds a Polyhedron before the options change and a
        // TailFin after them, which shows the game took the new details setting without a restart.
        game.segments[0].blend = 1;
        assertTrue(game.segments[0].buildPart(new SeededBuffer(), 0) instanceof Polyhedron);

        // Going by the stored values, the first three SELECTs change sound, level and details in
        // turn, and the fourth, on the entry after them, returns to the menu.
        open(2);
        key(SELECT);
        key(DOWN);
        key(SELECT);
        key(DOWN);
        key(SELECT);
        key(DOWN);
        key(SELECT);
        assertSame(menu, menu.current);
        SaveData stored = new SaveData();
        assertEquals(0, stored.soundSetting);
        assertEquals(2, stored.levelSetting);
        assertEquals(0, stored.detailsSetting);
        // 0.8 plus 3 × 2 / 10 = 0.6 gives 1.4 in fixed point, with the level stored as 2.
        assertEquals(FixedMath.fromInt(8) / 10 + FixedMath.fromInt(3) * 2 / 10, game.minSpeed);
        assertTrue(game.segments[0].buildPart(new SeededBuffer(), 0) instanceof TailFin);
    }

    @Test
    public void highScoresListFiveRowsWithTheLastScoreFocused() throws Exception {
        SaveData data = new SaveData();
        // Sorted, the scores are 1500, 427 and 300. One item comes before the five result rows, so
        // Result n sits at index n: 427 is Result 2, padded to six digits, and focus is on Result
        // 3, the 300 added last.
        data.addScore(427);
        data.addScore(1500);
        data.addScore(300);
        open(3);
        HighScoresScreen scores = (HighScoresScreen) menu.current;
        assertEquals(6, scores.getItems().size());
        assertEquals("Result 2........000427", ((MenuItem) scores.getItems().elementAt(2)).text);
        assertEquals(3, scores.getFocusIndex());
        key(SELECT);
        assertSame(menu, menu.current);
    }

    @Test
    public void helpScrollsAndAboutShowsWrappedText() throws Exception {
        open(4);
        TextScreen help = (TextScreen) menu.current;
        // DOWN, DOWN, UP leaves the help text scrolled by one line.
        key(DOWN);
        key(DOWN);
        key(UP);
        assertEquals(1, field(help, "scrollOffset"));
        key(SELECT);
        assertSame(menu, menu.current);

        open(5);
        TextScreen about = (TextScreen) menu.current;
        Vector lines = (Vector) field(about, "lines");
        Font font = (Font) field(about, "font");
        // About's text wraps to more than three lines, each narrower than the screen width less 5.
        assertTrue(lines.size() > 3);
        for (int i = 0; i < lines.size(); i++) {
            assertTrue(font.stringWidth((String) lines.elementAt(i)) < menu.getWidth() - 5);
        }
        key(LEFT_SOFT);
        assertSame(menu, menu.current);
    }

    @Test
    public void exitStopsTheGameAndEndsTheMidlet() throws Exception {
        GameScreen game = startRound();
        // LEFT_SOFT brings up the menu with focus on New Game, where open(0) left it, and UP wraps
        // it round to the last entry.
        key(LEFT_SOFT);
        key(UP);
        // No release or sync follows, since the MIDlet ends on this press.
        display().keyPressed(SELECT);
        waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
        assertFalse(game.running);
    }

    @Test
    public void aFuelTankAddsThirtyUpToAHundredAndAMonolithCrashes() throws Exception {
        GameScreen game = startRound();
        // With the thread stopped, only the updateObjects calls in approach change the fuel.
        game.stopThread();
        game.fuel = 50;
        approach(game, 0);
        // 50 + 30 gives 80, and 90 + 30 is cut to 100.
        assertEquals(80, game.fuel);
        game.fuel = 90;
        approach(game, 0);
        assertEquals(100, game.fuel);
        assertEquals(0, game.explosionTick);
        // At blend 1 the part crashes the flyer, and the explosion starts at tick 1.
        approach(game, 1);
        assertEquals(1, game.explosionTick);
    }

    @Test
    public void passingASectionMovesToTheNextWithColoursBlendedIn() throws Exception {
        GameScreen game = startRound();
        game.stopThread();
        // Starts close to the end of the first section, so the restarted thread soon moves
        // trackIndex to 1.
        game.distance = 4990;
        game.startThread();
        waitFor(() -> game.trackIndex == 1);
        game.stopThread();
        // With the sprites cleared, the pixel at (2, 40) of the back buffer is sky. It equals the
        // second section's blended top colour but neither section's own colour, so the fade is
        // under way.
        game.sprites.clear();
        game.drawFrame(game.backGraphics, game.backDirect);
        int[] sky = new int[1];
        game.backBuffer.getRGB(sky, 0, 1, 2, 40, 1, 1);
        TrackSection second = game.segments[1];
        assertEquals(second.getBlendedColorTop(), sky[0] & 0xffffff);
        assertNotEquals(second.colorTop, sky[0] & 0xffffff);
        assertNotEquals(game.segments[0].colorTop, sky[0] & 0xffffff);
    }

    @Test
    public void hostPauseAndResumeShowTheSameScreen() throws Exception {
        // This first SELECT only shows the menu; after the host pauses and restarts the MIDlet,
        // the same menu is current, still shown and still kept as the MIDlet's canvas.
        key(SELECT);
        MIDletAccess access = MIDletBridge.getMIDletAccess(midlet);
        access.pauseApp();
        access.startApp();
        sync();
        assertSame(menu, midlet.display.getCurrent());
        assertSame(menu, field(midlet, "canvas"));
        assertTrue(menu.isVisible());
    }

    private GameScreen startRound() throws Exception {
        open(0);
        GameScreen game = game();
        assertEquals(GameScreen.MODE_TITLE, game.mode);
        key(SELECT);
        assertEquals(GameScreen.MODE_PLAY, game.mode);
        return game;
    }

    /** Holds Fire, the turbo, until the round is over. */
    private void endRound(GameScreen game) throws Exception {
        press(SELECT);
        waitFor(() -> game.mode == GameScreen.MODE_TITLE);
        display().keyReleased(SELECT);
        sync();
    }

    /** Brings a part built by the first section (a fuel tank at blend 0) to the flyer, one tick. */
    private void approach(GameScreen game, int blend) {
        game.segments[0].blend = blend;
        Mesh part = game.segments[0].buildPart(new SeededBuffer(), 0);
        // The part is moved 23 units nearer than where buildPart puts it, so a single
        // updateObjects reaches it and then drops it from the sprites.
        part.translate(0, 0, FixedMath.fromInt(-23));
        game.sprites.add(part);
        game.updateObjects();
        assertFalse(game.sprites.items.contains(part));
    }
}
