/*
 * Plays to the first room, lets an hour pass on the game clock and uses the spot at (25, 126),
 * which grows need 1 and switches sound on. It then checks that the need, the sound flag and the
 * last tick sit in the "SKenny" record store. It clears those values in memory and shows that
 * loadAllSaves brings each one back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletRunner.class)
public class SaveTest {
    @Test
    public void needsClockAndSoundAreSavedInSKennyAndReadBack() throws Exception {
        Phone.toFirstRoom(0);
        GameClock.currentTime += 3600000L;
        Phone.walkTo(25, 126);
        Phone.press(Phone.FIRE);
        final int need = GameCore.getScore(1);
        assertEquals(8, need);

        final RecordStore store = RecordStore.openRecordStore("SKenny", false);
        assertEquals(1, store.getRecord(1)[0]);
        assertEquals(need, store.getRecord(2)[7]);
        assertEquals(14, store.getRecord(10)[3]);
        // Record 9 holds the last tick as a big-endian long, read whole with DataInputStream.
        final long lastTick = new DataInputStream(new ByteArrayInputStream(store.getRecord(9))).readLong();
        assertTrue(lastTick > GameCore.getSessionStart() + 3600000L);

        // Zeroing the three values first means the asserts below can pass only if loadAllSaves
        // really reads them from the store.
        GameCore.setScore(1, 0);
        GameCore.soundOn = false;
        GameCore.lastTick = 0L;
        GameCore.loadAllSaves();
        assertEquals(need, GameCore.getScore(1));
        assertTrue(GameCore.soundOn);
        assertEquals(lastTick, GameCore.lastTick);
    }
}
