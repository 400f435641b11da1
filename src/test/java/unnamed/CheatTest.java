/*
 * Types two cheat codes on the hub and checks their effects: the first sets need 0 to 100 and
 * brings up state 21, and the second, typed after the left soft key returns to state 10, moves
 * pausedTime to 28 days.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletRunner.class)
public class CheatTest {
    private static void type(final String keys) {
        for (int i = 0; i < keys.length(); i++) {
            // Phone.press steps a frame after the key goes down and another after it comes up, so
            // each character lands on its own frames.
            Phone.press(keys.charAt(i));
        }
    }

    @Test
    public void cheatsFillANeedOrMoveTheClock() throws Exception {
        Phone.toFirstRoom(0);
        type("*0071*");
        assertEquals(100, GameCore.getScore(0));
        assertEquals(21, Phone.state());
        assertEquals(0, GameCore.nextPageIndex);

        Phone.press(Phone.SOFT_LEFT);
        assertEquals(10, Phone.state());
        type("*0079*");
        // 28 × 24 × 3,600,000 ms is 2,419,200,000 ms, which is 28 days.
        assertEquals(28L * 24 * 3600000, GameCore.pausedTime);
        assertEquals(21, Phone.state());
    }
}
