/*
 * Calls the MIDlet's pauseApp and startApp directly. On the hub this brings up state 24, which the
 * left soft key leaves. In the stone game it switches menuState from 2 to 3, and the game's time
 * stands still until the left soft key resumes play.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;

import fensaro.SaveKenny;

@RunWith(MidletRunner.class)
public class PauseTest {
    @Test
    public void pausingTheMidletPutsTheScreenOnItsPausePageAndResumeGoesOn() throws Exception {
        Phone.toFirstRoom(0);
        final SaveKenny midlet = (SaveKenny) Render.getMidlet();
        midlet.pauseApp();
        midlet.startApp();
        // takeOver is called again after each startApp, so that only the test steps frames from
        // here on.
        Phone.takeOver();
        assertEquals(24, Phone.state());
        Phone.press(Phone.SOFT_LEFT);
        assertEquals(10, Phone.state());

        GameCore.changeScreen(1);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        assertEquals(2, GameCore.menuState);
        Phone.frames(20);
        final GameScreen4 game = (GameScreen4) GameCore.currentScreen;
        final int left = game.time;
        midlet.pauseApp();
        assertEquals(3, GameCore.menuState);
        midlet.startApp();
        Phone.takeOver();
        Phone.frames(20);
        // The 20 frames after startApp leave time unchanged while paused.
        assertEquals(left, game.time);
        Phone.press(Phone.SOFT_LEFT);
        assertEquals(2, GameCore.menuState);
        // The resuming press steps two frames, each taking FRAME = 50 ms off, so time ends at left
        // − 100.
        assertEquals(left - 2 * Phone.FRAME, game.time);
    }
}
