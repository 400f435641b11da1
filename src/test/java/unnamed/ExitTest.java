/*
 * Lets two hours pass, opening a page with the right soft key after each, and reaches state 14.
 * Confirming there with the left soft key ends the game. The canvas then has no screen, the hub
 * paints nothing, the save holds 16 at byte 7 of record 2, and the MIDlet is no longer current.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.microemu.MIDletBridge;

@RunWith(MidletRunner.class)
public class ExitTest {
    @Test
    public void theExitPageSavesAndEndsTheMidlet() throws Exception {
        Phone.toFirstRoom(0);
        // Phone.frames adds another 50 ms and paints once, so the game sees the hour go by before
        // the next key press.
        GameClock.currentTime += 3600000L;
        Phone.frames(1);
        Phone.press(Phone.SOFT_RIGHT);
        GameClock.currentTime += 3600000L;
        Phone.frames(1);
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(14, Phone.state());
        Phone.press(Phone.SOFT_LEFT);

        assertNull(Phone.canvas().screen);
        assertFalse(GameScreen5.getInstance().paint(Phone.SCREEN.getGraphics()));
        final RecordStore store = RecordStore.openRecordStore("SKenny", false);
        // Opening with create false only finds the store the game wrote and never makes a new one.
        assertEquals(16, store.getRecord(2)[7]);
        assertFalse(MIDletBridge.getCurrentMIDlet() == Render.getMidlet());
    }
}
