package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * A round of a mini-game played from its intro through its help box to its end shows the result
 * page, and the need changes as the game reports it (GameCore.applyPenalty, or settleScore). Here
 * the rounds won; MiniGamesLostTest has the rounds lost. Each test opens its game as the hub does,
 * with that need raised to 80. (Two classes: under MidletRunner an eighth test in a class fails
 * to start, IllegalAccessError from the reflection the runner's annotations go through.)
 */
@RunWith(MidletRunner.class)
public class MiniGamesTest {
    /**
     * Each round starts with its need at 80, so a tended need shows as a fall from 80.
     */
    static final int NEED = 80;

    // From the hub into a mini-game's intro (6) and on to its help box (4), as a player goes.
    static GameCore toHelpBox(final int page) throws Exception {
        // State 10 is the first room, where toFirstRoom stops; a later test reuses it.
        if (Phone.state() != 10) {
            Phone.toFirstRoom(0);
        }
        // No need grows a point during the round, and the games seeding from these times start alike.
        GameCore.resetPageTimes();
        GameCore.setScore(page, NEED);
        // The other games seed their randomness from the clock as they open: always the same seed.
        final long now = GameClock.currentTime;
        // The real clock is put back in finally even when the assert fails, so later frames go on
        // from it.
        GameClock.currentTime = 1;
        try {
            assertTrue(GameCore.changeScreen(page));
        } finally {
            GameClock.currentTime = now;
        }
        Phone.frames(1);
        assertEquals("intro", 6, GameCore.menuState);
        Phone.press(Phone.FIRE);
        assertEquals("help box", 4, GameCore.menuState);
        return GameCore.currentScreen;
    }

    // ... and on into play.
    static GameCore open(final int page) throws Exception {
        final GameCore game = toHelpBox(page);
        Phone.press(Phone.FIRE);
        // PlayScreen counts in (9) before play.
        assertEquals("play", page == 2 ? 9 : 2, GameCore.menuState);
        return game;
    }

    // Releases the key held and presses the one wanted (0 for none); returns the key now held.
    static int hold(final int held, final int wanted) {
        // An unchanged key is left down, since pressing again would send a fresh key-down.
        if (wanted != held) {
            if (held != 0) {
                Phone.canvas().keyReleased(held);
            }
            if (wanted != 0) {
                Phone.canvas().keyPressed(wanted);
            }
        }
        return wanted;
    }

    static Object field(final Object game, final String name) throws Exception {
        // getDeclaredField looks only at the game's own class, never at its superclasses.
        final Field field = game.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(game);
    }

    static int number(final Object game, final String name) throws Exception {
        return ((Integer) field(game, name)).intValue();
    }

    // Where the need stood when last tended: the hub refuses the game until the need rises past it.
    static int tended(final int page) throws Exception {
        final Field field = GameCore.class.getDeclaredField("pageScores");
        field.setAccessible(true);
        // Row 1 of pageScores, read as the tended level per page.
        return ((int[][]) field.get(null))[1][page];
    }

    // GameCore.settleScore(page, true): the need falls back towards where it was last tended, by
    // 100 - m percent of its rise, m the largest of needs 0 to 3.
    static int settled(final int page) throws Exception {
        final int m = Math.max(Math.max(GameCore.getScore(0), GameCore.getScore(1)),
                Math.max(GameCore.getScore(2), GameCore.getScore(3)));
        // Example: tended at 20 with m = 80 gives 80 - 60 × 20 / 100 = 68. With m = 100 the need
        // stays at 80. The division truncates.
        return NEED - (NEED - tended(page)) * (100 - m) / 100;
    }

    // Plays the bubbles out: the number on the next bubble, keyed as it walks between x from and to, makes it jump.
    static void jumpBubbles(final Object game, final int from, final int to) throws Exception {
        // At most 2000 steps, and only while play (state 2) lasts.
        for (int i = 0; i < 2000 && GameCore.menuState == 2; i++) {
            final int next = number(game, "shotCount");
            // After 30 bubbles there is none left to key: x is -1 and only frames are stepped.
            final int x = next < 30 ? ((int[]) field(game, "bubbleX"))[next] : -1;
            if (x >= from && x <= to) {
                // The key is the digit of the bubble's colour id; press itself steps two frames.
                Phone.press('0' + ((int[]) field(game, "colorIds"))[next]);
            } else {
                Phone.frames(1);
            }
        }
    }

    @Test
    public void bubblesKeyedToJumpTheBasketTendTheWholeNeed() throws Exception {
        final Object game = open(0);
        // Keyed at the top of the hill, each jump clears the basket.
        jumpBubbles(game, 44, 52);
        assertEquals("result page", 5, GameCore.menuState);
        // Ten jumps and no bubble in the basket: applyPenalty(0, 100).
        assertEquals(0, GameCore.getScore(0));
    }

    @Test
    public void stonesCaughtTillThePowerIsFullTendTheWholeNeed() throws Exception {
        final GameScreen4 game = (GameScreen4) open(1);
        int held = 0;
        for (int i = 0; i < 1000 && GameCore.menuState == 2; i++) {
            // Under the falling stone lowest down, else under the one about to be thrown.
            int stone = -1;
            for (int j = 0; j < game.stones.length; j++) {
                // Column 3 is 1 while a stone falls, and a larger column 1 means lower down.
                if (game.stones[j][3] == 1 && (stone < 0 || game.stones[j][1] > game.stones[stone][1])) {
                    stone = j;
                }
            }
            for (int j = 0; stone < 0 && j < game.stones.length; j++) {
                if (game.stones[j][3] == 0) {
                    stone = j;
                }
            }
            // A stone 2 px off the arm's centre or less counts as under it, so the arm does not
            // swing back and forth.
            final int dx = stone < 0 ? 0 : game.stones[stone][0] + 6 - game.arm.getCenterX();
            held = hold(held, dx > 2 ? Phone.RIGHT : dx < -2 ? Phone.LEFT : 0);
            Phone.frames(1);
        }
        // The key is let go, so no arrow stays down after the round.
        hold(held, 0);
        assertEquals("result page", 5, GameCore.menuState);
        assertEquals(100, game.power);
        // applyPenalty(1, power)
        assertEquals(0, GameCore.getScore(1));
    }

    @Test
    public void gaugeKeptOnTheMarkTendsTheWholeNeed() throws Exception {
        final PlayScreen game = (PlayScreen) open(2);
        for (int i = 0; i < 1500 && GameCore.menuState != 5; i++) {
            // Fire whenever the gauge is under 80; otherwise let it move for a frame.
            if (game.gaugeValue < 80) {
                Phone.press(Phone.FIRE);
            } else {
                Phone.frames(1);
            }
        }
        assertEquals("result page", 5, GameCore.menuState);
        assertEquals(100, game.accuracy);
        // applyPenalty(2, accuracy)
        assertEquals(0, GameCore.getScore(2));
    }

    @Test
    public void cursorOnTheTargetsWinsTheRound() throws Exception {
        final Object game = open(4);
        // Worked out straight after opening, from the needs that resetPageTimes keeps still for
        // the round.
        final int expected = settled(4);
        final int size = ((AnimatedSprite) field(game, "cursorSprite")).width;
        final int targetSize = ((AnimatedSprite) field(game, "targetSprite")).width;
        int horizontal = 0;
        int vertical = 0;
        for (int i = 0; i < 1000 && GameCore.menuState == 2; i++) {
            // To the target with the longest time left; fire once over it.
            final int[][] targets = (int[][]) field(game, "targets");
            int target = -1;
            for (int j = 0; j < targets.length; j++) {
                // Column 3 at 0 marks a target still open, and column 2 is its time left.
                if (targets[j][3] == 0 && (target < 0 || targets[j][2] > targets[target][2])) {
                    target = j;
                }
            }
            int dx = 0;
            int dy = 0;
            if (target >= 0) {
                // The offset runs from the cursor's centre to the target's centre.
                dx = targets[target][0] + targetSize / 2 - number(game, "cursorX") - size / 2;
                dy = targets[target][1] + targetSize / 2 - number(game, "cursorY") - size / 2;
            }
            if (target >= 0 && Math.abs(dx) <= 3 && Math.abs(dy) <= 3) {
                // Both arrows are let go before firing, so the cursor stops over the target.
                horizontal = hold(horizontal, 0);
                vertical = hold(vertical, 0);
                Phone.press(Phone.FIRE);
                // press already stepped two frames, so no extra frame is stepped.
                continue;
            }
            horizontal = hold(horizontal, dx > 3 ? Phone.RIGHT : dx < -3 ? Phone.LEFT : 0);
            vertical = hold(vertical, dy > 3 ? Phone.DOWN : dy < -3 ? Phone.UP : 0);
            Phone.frames(1);
        }
        hold(horizontal, 0);
        hold(vertical, 0);
        assertEquals("result page", 5, GameCore.menuState);
        assertTrue(number(game, "hits") >= 10);
        // settleScore(4, true)
        assertEquals(expected, GameCore.getScore(4));
    }

    @Test
    public void turretAimedAtTheEnemiesSurvivesTheWave() throws Exception {
        final Object game = open(3);
        final int expected = settled(3);
        final int halfWidth = number(game, "halfSpriteWidth");
        final int halfHeight = number(game, "halfSpriteHeight");
        final int[] lastX = new int[3];
        final int[] lastY = new int[3];
        int held = 0;
        // 3000 frames leave room past the 2400 the wave lasts.
        for (int i = 0; i < 3000 && GameCore.menuState != 5; i++) {
            // The wave lasts 2400 frames. Aim where the lowest enemy will be when a bullet (12.6 px a
            // frame) reaches it; the turret fires by itself.
            final int[] x = (int[]) field(game, "enemyX");
            final int[] y = (int[]) field(game, "enemyY");
            final boolean[] alive = (boolean[]) field(game, "enemyAlive");
            int enemy = -1;
            for (int j = 0; j < 3; j++) {
                // Enemies still above y = -10 are skipped.
                if (alive[j] && y[j] > -10 && (enemy < 0 || y[j] > y[enemy])) {
                    enemy = j;
                }
            }
            int key = 0;
            if (enemy >= 0) {
                final int turretX = number(game, "turretX") + number(game, "turretWidth") / 2;
                final int turretY = number(game, "turretY");
                // A move of more than 10 px in one frame is not taken as motion, so no lead is
                // taken from it.
                final boolean tracked = Math.abs(x[enemy] - lastX[enemy]) <= 10 && Math.abs(y[enemy] - lastY[enemy]) <= 10;
                double aimX = x[enemy] + halfWidth;
                double aimY = y[enemy] + halfHeight;
                // Three passes refine the lead. Each one times the bullet to the aim point, then
                // moves the point by the enemy's per-frame motion over that time.
                for (int k = 0; tracked && k < 3; k++) {
                    final double frames = Math.hypot(aimX - turretX, aimY - turretY) / 12.6;
                    aimX = x[enemy] + halfWidth + (x[enemy] - lastX[enemy]) * frames;
                    aimY = y[enemy] + halfHeight + (y[enemy] - lastY[enemy]) * frames;
                }
                // Angle steps of 7.5 degrees, 36 straight up, fewer to the left.
                final long angle = Math.round(48 - Math.toDegrees(Math.atan2(turretY - aimY, aimX - turretX)) / 7.5);
                final int turret = number(game, "turretAngle");
                // Turns one step a frame until the step rounds to the wanted angle.
                key = angle < turret ? Phone.LEFT : angle > turret ? Phone.RIGHT : 0;
            }
            // Copied only after aiming, so lastX and lastY hold the previous frame.
            System.arraycopy(x, 0, lastX, 0, 3);
            System.arraycopy(y, 0, lastY, 0, 3);
            held = hold(held, key);
            Phone.frames(1);
        }
        hold(held, 0);
        assertEquals("result page", 5, GameCore.menuState);
        assertTrue(number(game, "health") > 0);
        // settleScore(3, true)
        assertEquals(expected, GameCore.getScore(3));
    }
}
