/*
 * Checks the game's plain arithmetic without the emulator: FixedMath, where 4096 stands for 1, the
 * replayable SeededBuffer, the colour fade between track sections and Renderer's projection. Each
 * test feeds in known values and compares them with results worked out by hand.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/** The arithmetic, the recording and the projection that the flight rests on. */
public class RulesTest {

    @Test
    public void fixedMathParsesAndRoundsHalfAwayFromZero() {
        // 1.5 gives 6144 and -0.5 gives -2048; 0.05 × 4096 = 204.8, which rounds to 205.
        assertEquals(6144, FixedMath.parse("1.5"));
        assertEquals(-2048, FixedMath.parse("-0.5"));
        assertEquals(FixedMath.fromInt(3), FixedMath.parse("3"));
        assertEquals(205, FixedMath.parse("0.05"));
        // toInt rounds half away from zero: 2048 (0.5) gives 1 and 2047 gives 0, mirrored below
        // zero.
        assertEquals(1, FixedMath.toInt(2048));
        assertEquals(0, FixedMath.toInt(2047));
        assertEquals(-1, FixedMath.toInt(-2048));
        assertEquals(0, FixedMath.toInt(-2047));
        assertEquals(-1, FixedMath.toInt(FixedMath.fromInt(-1)));
    }

    @Test
    public void fixedMathMultipliesAndDividesAcrossItsBranches() {
        assertEquals(FixedMath.parse("3.75"), FixedMath.multiply(FixedMath.parse("1.5"), FixedMath.parse("2.5")));
        assertEquals(-FixedMath.parse("3.75"), FixedMath.multiply(FixedMath.parse("-1.5"), FixedMath.parse("2.5")));
        // 200.5 × 300.25 = 60200.125 may be off by less than one unit here. 600.5 × 1000.5 =
        // 600800.25 is above the roughly 524288 an int holds at 4096 a unit, so multiply throws.
        int large = FixedMath.multiply(FixedMath.parse("200.5"), FixedMath.parse("300.25"));
        assertTrue(Math.abs(large - FixedMath.parse("60200.125")) < 4096);
        try {
            FixedMath.multiply(FixedMath.parse("600.5"), FixedMath.parse("1000.5"));
            fail("no overflow");
        } catch (ArithmeticException expected) {
        }
        // 1 / 2 = 0.5 is 2048 and -3 / 1.5 = -2 is -8192; 120 / 15.7 must be within 8 units of the
        // exact quotient.
        assertEquals(2048, FixedMath.divide(FixedMath.fromInt(1), FixedMath.fromInt(2)));
        assertEquals(-8192, FixedMath.divide(FixedMath.fromInt(-3), FixedMath.parse("1.5")));
        int far = FixedMath.divide(FixedMath.fromInt(120), FixedMath.parse("15.7"));
        assertTrue(Math.abs(far - 120 * 4096 * 10 / 157) < 8);
    }

    @Test
    public void fixedMathSinAndCosAtTheQuarterTurns() {
        // Angles are fixed-point radians: 6434 is π/2 (1.5708 × 4096), 19302 is 3π/2, and 2145 is
        // π/6 (0.5236 × 4096), whose sine is 0.5.
        assertEquals(0, FixedMath.sin(0));
        assertEquals(4096, FixedMath.sin(6434));
        assertEquals(0, FixedMath.sin(FixedMath.PI));
        assertEquals(-4096, FixedMath.sin(19302));
        assertEquals(-4096, FixedMath.sin(-6434));
        assertEquals(4096, FixedMath.cos(0));
        assertEquals(2048, FixedMath.sin(2145));
    }

    @Test
    public void seededBufferReplaysDrawsAndBytesAfterReset() {
        SeededBuffer buffer = new SeededBuffer();
        // reset rewinds both the draws and the written bytes; reading past the bytes gives 0, and
        // a bound of 0 gives 0.
        int[] draws = {buffer.nextBounded(32), buffer.nextPositive(), buffer.nextBounded(32)};
        buffer.write((byte) 5);
        buffer.write((byte) 17);
        buffer.reset();
        assertEquals(draws[0], buffer.nextBounded(32));
        assertEquals(draws[1], buffer.nextPositive());
        assertEquals(draws[2], buffer.nextBounded(32));
        assertEquals(5, buffer.read());
        assertEquals(17, buffer.read());
        assertEquals(0, buffer.read());
        assertEquals(0, buffer.nextBounded(0));
    }

    @Test
    public void sectionColoursFadeInFromTheOneBefore() {
        // At blend 8 the second section is a quarter of the way from its parent's colours: 40 +
        // (200 - 40) × 8 / 32 = 80 red and 64 - 64 × 8 / 32 = 48 blue. With no parent, or at 33
        // (past 32), its own colour shows; reset starts the fade over, so the parent's colour
        // shows.
        TrackSegment first = new TrackSegment(10, ColorUtil.rgb(40, 0, 0), ColorUtil.rgb(0, 0, 64), 4);
        TrackSegment second = new TrackSegment(20, ColorUtil.rgb(200, 0, 0), ColorUtil.rgb(0, 0, 0), 4);
        second.blend = 8;
        assertEquals(ColorUtil.rgb(200, 0, 0), second.getBlendedColorTop());
        second.setParent(first);
        assertEquals(ColorUtil.rgb(80, 0, 0), second.getBlendedColorTop());
        assertEquals(ColorUtil.rgb(0, 0, 48), second.getBlendedColorBottom());
        second.blend = 33;
        assertEquals(ColorUtil.rgb(200, 0, 0), second.getBlendedColorTop());
        second.reset();
        assertEquals(ColorUtil.rgb(40, 0, 0), second.getBlendedColorTop());
    }

    @Test
    public void aPointStraightAheadLandsOnTheCentreLineAndNearerIsLower() {
        // The centre column of a 176-wide screen is 88, and points at x 0 land on it at any depth.
        // A nearer ground point is drawn lower, even the far one lies below the middle row 110,
        // and a point at x -3 lands left of centre.
        Renderer renderer = new Renderer(176, 220);
        renderer.rotX = 0;
        renderer.rotY = FixedMath.fromInt(1);
        Item far = renderer.project(new Item(0, FixedMath.fromInt(2), FixedMath.fromInt(20)));
        Item near = renderer.project(new Item(0, FixedMath.fromInt(2), FixedMath.fromInt(5)));
        assertEquals(88, far.x);
        assertEquals(88, near.x);
        assertTrue(near.y > far.y);
        assertTrue(far.y > 110);
        Item left = renderer.project(new Item(FixedMath.fromInt(-3), FixedMath.fromInt(2), FixedMath.fromInt(5)));
        assertTrue(left.x < 88);
    }
}
