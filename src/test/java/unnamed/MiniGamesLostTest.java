package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The mini-games whose round a test loses: the result page shows, the need stays where it was and
 * is marked tended (settleScore(page, false), then commitScore(); or applyPenalty(page, 0)), so the
 * hub refuses the game.
 */
@RunWith(MidletRunner.class)
public class MiniGamesLostTest {
    // Steps frames until the round ends or the frames run out.
    static void playOut(final int frames) {
        // menuState 5 is the result page; the loop also stops once the frame budget is spent.
        for (int i = 0; i < frames && GameCore.menuState != 5; i++) {
            Phone.frames(1);
        }
    }

    // A lost round leaves the need as it was but marks it tended: back in the hub, the game is refused.
    static void assertLost(final int page) throws Exception {
        assertEquals("result page", 5, GameCore.menuState);
        // A lost round leaves the need at the 80 that toHelpBox set.
        assertEquals(MiniGamesTest.NEED, GameCore.getScore(page));
        Phone.frames(20);
        Phone.press(Phone.FIRE);
        assertSame(GameScreen5.getInstance(), Phone.canvas().screen);
        // changeScreen answering false is the hub refusing the game.
        assertFalse("the need is marked tended: the hub refuses the game", GameCore.changeScreen(page));
    }

    @Test
    public void bubblesJumpingTooSoonComeDownOnTheBasketAndLoseTheRound() throws Exception {
        final Object game = MiniGamesTest.open(0);
        // Keyed before the top of the hill, each jump comes down on the basket's drawn top.
        MiniGamesTest.jumpBubbles(game, 36, 41);
        assertLost(0);
    }

    @Test
    public void caughtByAGhostLosesTheMaze() throws Exception {
        MiniGamesTest.open(5);
        // No key is pressed at all, so the round ends only by losing.
        playOut(2000);
        assertLost(5);
    }

    @Test
    public void hazardLeftToGrowLosesTheRound() throws Exception {
        MiniGamesTest.open(6);
        playOut(1500);
        assertLost(6);
    }

    @Test
    public void standingStillTillTheEnergyIsGoneLosesTheRound() throws Exception {
        MiniGamesTest.open(7);
        playOut(1000);
        assertLost(7);
    }
}
