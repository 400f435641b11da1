/*
 * Lets the clock run until need 1 fills and Kenny dies. Then it checks the death page and the
 * reset that the left soft key brings. It also checks that a shorter second life leaves bestRecord
 * alone and how the records page formats a duration.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletRunner.class)
public class LifeTest {
    private static final long HOUR = 3600000L;

    @Test
    public void needsGrowUntilKennyDiesAndTheLongestLifeIsKept() throws Exception {
        Phone.toFirstRoom(0);
        final int before = GameCore.getScore(7);
        GameClock.currentTime += HOUR;
        // One hour raises need 1 to 8 and score 7 by 2.
        Phone.frames(1);
        assertEquals(8, GameCore.getScore(1));
        assertEquals(before + 2, GameCore.getScore(7));

        // Need 1 grows fastest: it fills up after 12 hours.
        GameClock.currentTime += 12 * HOUR;
        Phone.frames(1);
        assertEquals(21, Phone.state());
        assertEquals(1, GameCore.nextPageIndex);
        // The record reads days, hours, minutes and seconds, so this life is counted as 0 days and
        // 12 hours.
        assertArrayEquals(new int[] {0, 12, 0, 0}, GameCore.currentRecord);

        Phone.press(Phone.SOFT_LEFT);
        assertEquals(10, Phone.state());
        assertEquals(0, GameCore.getScore(1));

        // A shorter second life leaves the record as it is.
        GameCore.setScore(1, 99);
        GameClock.currentTime += HOUR / 2;
        Phone.frames(1);
        assertEquals(21, Phone.state());
        Phone.press(Phone.SOFT_LEFT);
        Phone.walkTo(60, 45);
        Phone.walkTo(32, 45);
        // The place at (32, 45) opens state 18, by which time bestRecord must still hold the first
        // life.
        Phone.press(Phone.FIRE);
        assertEquals(18, Phone.state());
        assertArrayEquals(new int[] {0, 12, 0, 0}, GameCore.bestRecord);

        // The records page shows a longest life of two-digit days, hours, minutes and seconds whole.
        final int[] best = {12, 23, 59, 59};
        // The values are written straight into bestRecord. formatDuration pads each value to two
        // digits, which gives 15 characters.
        System.arraycopy(best, 0, GameCore.bestRecord, 0, 4);
        Phone.frames(1);
        assertEquals("12d 23h 59m 59s", new String(GameScreen5.getInstance().formatDuration(best), 0, 15));
    }
}
