package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

// GameCore's time accounting: needs grow with the time that goes by, pauses left out, the clock
// set back counted as time gone forward, and the need that ran out first reported with the time lived.
@RunWith(MidletRunner.class)
public class TimeRulesTest {
    /**
     * T0 is a fixed epoch time in milliseconds; the others are durations.
     */
    private static final long T0 = 1700000000000L, MIN = 60000L, HOUR = 60 * MIN, DAY = 24 * HOUR;
    private static boolean started;

    // A new life started at `start`, needs at 0, last counted at `last`, the clock at `now`.
    private static void life(final long start, final long last, final long now) throws Exception {
        if (!started) {
            Phone.takeOver();
            started = true;
        }
        GameClock.currentTime = start;
        GameCore.resetTimers();
        GameCore.resetTimes();
        GameCore.resetPageTimes();
        for (int i = 0; i < 8; i++) {
            GameCore.setScore(i, 0);
        }
        // The game is running and no need has run out (-1) before any counting.
        GameCore.running = true;
        GameCore.nextPageIndex = -1;
        GameCore.lastTick = last;
        GameClock.currentTime = now;
    }

    @Test
    public void needsGrowAPointPerThresholdOfTimeNotSpentPaused() throws Exception {
        // 18 minutes: thirst, at 432000 ms a point, grows 2 points with 216000 ms kept over.
        final long run = 1080000L;
        life(T0, T0, T0 + run);
        assertTrue(GameCore.accumulateElapsed());
        for (int i = 0; i < 8; i++) {
            assertEquals("need " + i, run / GameCore.pageThresholds[i], GameCore.getScore(i));
            assertEquals("rest " + i, run % GameCore.pageThresholds[i], GameCore.pageElapsed[i]);
        }
        assertEquals(T0 + run, GameCore.lastTick);

        // 1 s played, the game hidden (destroy) for 5 h, shown again (pauseTimer), 2 s played.
        life(T0, T0, T0 + 1000);
        final GameCore hub = GameScreen5.getInstance();
        final GameCore screen = GameCore.currentScreen;
        GameCore.currentScreen = null;
        try {
            hub.destroy();
        } finally {
            GameCore.currentScreen = screen;
        }
        // destroy marks the pause from the moment the game is hidden.
        assertEquals(T0 + 1000, GameCore.pauseStart);
        GameClock.currentTime += 5 * HOUR;
        hub.pauseTimer();
        // A second pauseTimer adds nothing, so the 5 h are counted once.
        hub.pauseTimer();
        assertEquals(5 * HOUR, GameCore.pendingTime);
        GameClock.currentTime += 2000;
        assertTrue(GameCore.accumulateElapsed());
        for (int i = 0; i < 8; i++) {
            assertEquals("need " + i, 0, GameCore.getScore(i));
            // This is 1 s + 2 s of play; the 5 h moved the session start forward instead.
            assertEquals("played " + i, 3000, GameCore.pageElapsed[i]);
        }
        assertEquals("the pause is not lived time", T0 + 5 * HOUR, GameCore.getSessionStart());
        assertEquals(0, GameCore.pendingTime);
    }

    @Test
    public void clockSetBackCountsAsTimeGoneForward() throws Exception {
        // 20 min into a life, set back 10 min (still after the start), then 30 min (before it).
        final long[] back = {10 * MIN, 30 * MIN};
        for (int k = 0; k < back.length; k++) {
            // Set back 10 min, the clock reads T0 + 10 min, the last tick becomes T0, and 30 min
            // count as lived, so one more minute grows need 3 by 11 min.
            final long last = T0 + 20 * MIN;
            life(T0, last, last - back[k]);
            assertTrue(GameCore.checkAllComplete());
            assertEquals("last tick " + k, GameClock.currentTime - back[k], GameCore.lastTick);
            assertEquals("lived " + k, 20 * MIN + back[k], GameClock.currentTime - GameCore.getSessionStart());
            GameClock.currentTime += MIN;
            assertTrue(GameCore.accumulateElapsed());
            assertEquals("grown " + k, back[k] + MIN, GameCore.getScore(3) * GameCore.pageThresholds[3] + GameCore.pageElapsed[3]);
        }
    }

    @Test
    public void theNeedThatRanOutFirstIsReportedWithTheTimeLived() throws Exception {
        // Thirst (7.2 min a point) and toilet (25.2 min) at 99 when last counted, 3 days into the life.
        life(T0, T0 + 3 * DAY, T0 + 3 * DAY + 400000);
        // After 400000 ms both are still 99, since thirst needs 432000 ms for a point.
        GameCore.setScore(1, 99);
        GameCore.setScore(5, 99);
        final int[] before = {-1, -1, -1, -1};
        System.arraycopy(before, 0, GameCore.currentRecord, 0, 4);
        assertTrue("none ran out yet", GameCore.accumulateElapsed());
        assertEquals(-1, GameCore.nextPageIndex);
        assertArrayEquals(before, GameCore.currentRecord);

        // 2000000 ms since the last count gives thirst +4 to 103 and toilet +1 to 100. Thirst ran
        // out 432000 ms, or 7 min 12 s, after the last count.
        GameClock.currentTime += 1600000;
        assertFalse(GameCore.accumulateElapsed());
        assertTrue(GameCore.getScore(1) > 100 && GameCore.getScore(5) >= 100);
        assertEquals("thirst ran out first", 1, GameCore.nextPageIndex);
        assertArrayEquals("3 d + 7 min 12 s", new int[] {3, 0, 7, 12}, GameCore.currentRecord);

        // The same 35 days into the life: the count of days stops short of 35, the time reads 0.
        life(T0, T0 + 35 * DAY, T0 + 35 * DAY + 2000000);
        GameCore.setScore(1, 99);
        assertFalse(GameCore.accumulateElapsed());
        assertEquals(1, GameCore.nextPageIndex);
        assertArrayEquals(new int[4], GameCore.currentRecord);
        // Here thirst runs out 1 ms short of 35 days, which reads 34 d 23 h 59 min 59 s.
        life(T0, T0 + 35 * DAY - 432001, T0 + 35 * DAY);
        GameCore.setScore(1, 99);
        assertFalse(GameCore.accumulateElapsed());
        assertArrayEquals(new int[] {34, 23, 59, 59}, GameCore.currentRecord);
    }
}
