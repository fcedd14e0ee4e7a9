/*
 * Runs inside the headless emulator, so RecordStore and Font are real. It checks that SaveData
 * writes and reads back its record, throws out a record it does not recognise and keeps five
 * sorted high scores. It also checks that TextScreen wraps and scrolls within its bounds, and that
 * MenuScreen2 wraps its focus and centres its items. Wrapped lines, scroll limits and the font sit
 * in private fields, so they are read through Emulator.field.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** The record store, the text and the menu layout, inside the emulator that gives them. */
public class ScreenRulesTest extends Emulator {

    @Test
    public void savedDataLoadsBack() {
        SaveData data = new SaveData();
        data.soundSetting = 0;
        data.levelSetting = 2;
        data.detailsSetting = 0;
        // This array holds six entries, one more than addScore keeps, and all six load back.
        data.highScores = new int[] {9, 8, 7, 6, 5, 4};
        data.lastScore = 8;
        data.save();
        SaveData loaded = new SaveData();
        assertEquals(0, loaded.soundSetting);
        assertEquals(2, loaded.levelSetting);
        assertEquals(0, loaded.detailsSetting);
        assertEquals(8, loaded.lastScore);
        assertArrayEquals(data.highScores, loaded.highScores);
    }

    @Test
    public void aRecordUnderAnotherIdFallsBackToDefaults() throws Exception {
        // The record begins with 42 in place of the game's own leading long. SaveData keeps its
        // defaults (sound 1, level 1, last score -1) and deletes the store.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeLong(42);
        out.write(new byte[] {0, 2, 0, 0, 0, 0, 0, 0, 7, 0});
        RecordStore store = RecordStore.openRecordStore(SaveData.defaultStoreName, true);
        store.addRecord(bytes.toByteArray(), 0, bytes.size());
        store.closeRecordStore();
        SaveData loaded = new SaveData();
        assertEquals(1, loaded.soundSetting);
        assertEquals(1, loaded.levelSetting);
        assertEquals(-1, loaded.lastScore);
        // listRecordStores gives null when no store exists, which counts as deleted.
        assertFalse(Arrays.asList(RecordStore.listRecordStores() == null ? new String[0]
                : RecordStore.listRecordStores()).contains(SaveData.defaultStoreName));
    }

    @Test
    public void scoresGoInSortedPlaceAndATieWithTheLowestIsDropped() {
        SaveData data = new SaveData();
        // Each score takes its sorted place and pushes the lowest out. A second 200 is kept beside
        // the first, but a second 50 only ties the lowest and is not added, though it still
        // becomes lastScore. A new SaveData reads the same list, so addScore saves as it goes.
        data.addScore(100);
        data.addScore(300);
        data.addScore(200);
        assertArrayEquals(new int[] {300, 200, 100, 0, 0}, data.highScores);
        data.addScore(200);
        data.addScore(50);
        assertArrayEquals(new int[] {300, 200, 200, 100, 50}, data.highScores);
        data.addScore(50);
        assertArrayEquals(new int[] {300, 200, 200, 100, 50}, data.highScores);
        assertEquals(50, data.lastScore);
        assertArrayEquals(new int[] {300, 200, 200, 100, 50}, new SaveData().highScores);
    }

    /**
     * The timeout fails the test instead of hanging it if wrapping never ends.
     */
    @Test(timeout = 10000)
    public void textWrapsToTheWidthAndScrollStaysInBounds() throws Exception {
        StringBuilder text = new StringBuilder("Title\n\n");
        for (int i = 0; i < 40; i++) {
            text.append("word").append(i).append(' ');
        }
        TextScreen screen = new TextScreen("t", text.toString(), null);
        // With bounds 120 wide and 60 high, lines must stay under 115 and the view is 55, 5 less
        // each way. With 10 lines of 15 px, maxScroll is 1 + (150 - 55) / 15 = 7.
        screen.setBounds(5, 5, 120, 60);
        Vector lines = (Vector) field(screen, "lines");
        Font font = (Font) field(screen, "font");
        assertEquals("Title", lines.elementAt(0));
        assertEquals("", lines.elementAt(1));
        for (int i = 0; i < lines.size(); i++) {
            assertTrue(font.stringWidth((String) lines.elementAt(i)) < 115);
        }
        assertTrue(lines.size() > 4);
        int max = ((Integer) field(screen, "maxScroll")).intValue();
        assertEquals(1 + (lines.size() * font.getHeight() - 55) / font.getHeight(), max);
        // scrollBy clamps: going below 0 stays at 0, and going past the end stops at max.
        screen.scrollBy(-1);
        assertEquals(0, field(screen, "scrollOffset"));
        screen.scrollBy(max + 3);
        assertEquals(max, field(screen, "scrollOffset"));

        // A 60-letter word wider than the screen gets a line of its own, with its trailing space,
        // between the lines for a and b.
        String wide = new String(new char[60]).replace('\0', 'w');
        lines = (Vector) field(new TextScreen("t", "a " + wide + " b", null), "lines");
        assertEquals(3, lines.size());
        assertEquals(wide + " ", lines.elementAt(1));

        // Text that fits leaves nothing to scroll, so DOWN keeps the offset at 0.
        TextScreen small = new TextScreen("t", "short\n", null);
        small.keyPressed(DOWN);
        assertEquals(0, field(small, "scrollOffset"));
    }

    @Test
    public void menuFocusWrapsAndItemsAreCentredInEqualSlots() {
        MenuScreen2 list = new MenuScreen2();
        MenuItem[] items = {new MenuItem("a"), new MenuItem("wide item"), new MenuItem("b")};
        for (int i = 0; i < items.length; i++) {
            list.addItem(items[i]);
        }
        // Focus wraps both ways: back from 0 to the last item, and on from the last item to 0.
        list.moveFocus(-1);
        assertEquals(2, list.getFocusIndex());
        list.moveFocus(1);
        assertEquals(0, list.getFocusIndex());

        // Margins of 10 twice take 20 from the height, and the rest splits into three equal slots;
        // each item is centred across the full width, so a wider item starts further left.
        list.setMargins(0, 10, 0, 10);
        list.centerItems();
        int slot = (list.getHeight() - 20) / 3;
        Font font = Font.getDefaultFont();
        for (int i = 0; i < items.length; i++) {
            assertEquals((list.getWidth() - font.stringWidth(items[i].text)) / 2, items[i].posX);
        }
        assertEquals(slot, items[1].posY - items[0].posY);
        assertEquals(slot, items[2].posY - items[1].posY);
    }
}
