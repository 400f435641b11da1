/*
 * Plays the game at (33, 165) through and back to the hub. Firing there again at once gives state
 * 23 instead, which the left soft key leaves. After a further 1,296,000 ms (21.6 minutes), the
 * same place opens GameScreen2 again.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletRunner.class)
public class RefuseTest {
    @Test
    public void aNeedJustTendedIsRefusedUntilItGrows() throws Exception {
        Phone.toFirstRoom(0);
        Phone.walkTo(33, 165);
        Phone.press(Phone.FIRE);
        assertTrue(GameCore.currentScreen instanceof GameScreen2);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.press(Phone.SOFT_LEFT);
        assertEquals(GameScreen5.getInstance(), GameCore.currentScreen);

        Phone.press(Phone.FIRE);
        assertEquals(23, Phone.state());
        Phone.press(Phone.SOFT_LEFT);
        assertEquals(10, Phone.state());

        GameClock.currentTime += 1296000L;
        // The frame lets the game see the time that has passed before FIRE is pressed.
        Phone.frames(1);
        Phone.press(Phone.FIRE);
        assertTrue(GameCore.currentScreen instanceof GameScreen2);
    }
}
