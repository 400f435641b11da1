package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Slips of issue 6, mended in the game, each seen in play. */
@RunWith(MidletRunner.class)
public class SlipsTest {
    // GameCore's page colour (clearScreen, the help boxes) and its list colour (drawMenuList).
    static final int PAGE = 14609337;
    static final int LIST = 11846031;
    // paintGrid's grey field of GameScreen.
    static final int FIELD = 0x808080;

    /**
     * Reads one screen pixel. The mask drops the alpha byte so the result compares with the 24-bit
     * colours above.
     */
    static int pixel(final int x, final int y) {
        final int[] rgb = new int[1];
        Phone.SCREEN.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    @Test
    public void crowdGameShowsItsHelpBoxOverTheFieldAndItsPauseListWhenPaused() throws Exception {
        MiniGamesTest.toHelpBox(7);
        // The help box (drawHelpList) stands over the field, which shows above it.
        assertEquals(FIELD, pixel(1, 1));
        // Lower down is the help box itself, in the page colour.
        assertEquals(PAGE, pixel(1, 90));
        Phone.press(Phone.FIRE);
        assertEquals("play", 2, GameCore.menuState);
        Phone.frames(10);
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals("paused", 3, GameCore.menuState);
        // The pause page (drawInstructionScreen) covers the screen: page colour, then its list.
        assertEquals(PAGE, pixel(1, 1));
        assertEquals(LIST, pixel(1, 110));
    }

    @Test
    public void hazardAndDripKeepLooping() throws Exception {
        final GameScreen3 game = (GameScreen3) MiniGamesTest.open(6);
        // Placed every frame (setPosition), they must keep the loop bit their sequences were set with.
        Phone.frames(200);
        // After 200 frames, a sequence that had lost its loop bit would have ended and hidden its
        // sprite.
        assertEquals("play", 2, GameCore.menuState);
        assertTrue("the hazard is shown", game.bigFireSprite.visible);
        assertTrue("the drip is shown", game.dripSprite.visible);
    }

    @Test
    public void shotsSpawnedIntoOneBusySlotStayOnTheCircleOfAngles() throws Exception {
        final GameCore game = MiniGamesTest.open(3);
        // Every shot slot busy: explode spawns again and again into the same one, here from the fastest turn.
        ((int[]) MiniGamesTest.field(game, "enemySpeed"))[0] = 18;
        // spawnShot is private, so it is reached by reflection.
        final java.lang.reflect.Method spawnShot = ShooterScreen.class.getDeclaredMethod("spawnShot", int.class, int.class);
        spawnShot.setAccessible(true);
        for (int spawn = 0; spawn < 12; spawn++) {
            // The first arguments run 0 to 9, then 0 twice more.
            spawnShot.invoke(game, spawn < 10 ? spawn : 0, 0);
        }
        Phone.frames(1);
        // After one frame of movement the shot's angle must still be below 48.
        assertTrue(((int[]) MiniGamesTest.field(game, "shotAngle"))[0] < 48);
    }
}
