/*
 * Checks sound in two ways. The first test uses the sound spot in the first room to switch sound
 * on and off, checking the flag, the stored boolean, the theme player's state and a pixel mark
 * each time. The second test fills a three-slot SoundManager and checks the slot each register
 * call hands back. It then restores the game's own sound table for the tests that follow.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.media.Player;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletRunner.class)
public class SoundTest {
    /**
     * Reads SoundManager's private static players array through reflection and returns the MIDP
     * Player state of the slot indexed by themeSound.
     */
    private static int theme() throws Exception {
        final Field players = SoundManager.class.getDeclaredField("players");
        players.setAccessible(true);
        return ((Player) ((Object[]) players.get(null))[GameCore.themeSound]).getState();
    }

    @Test
    public void theSoundPlaceSwitchesTheThemeAndTheSwitchIsKept() throws Exception {
        Phone.toFirstRoom(0);
        assertFalse(GameCore.soundOn);
        Phone.walkTo(25, 126);
        Phone.press(Phone.FIRE);
        assertTrue(GameCore.soundOn);
        assertTrue(GameCore.recordStore.readBoolean(0));
        assertEquals(Player.STARTED, theme());
        final int[] mark = new int[1];
        // After switching on, the test expects this one pixel at (31, 121) to be the green
        // 0x20A040.
        Phone.SCREEN.getRGB(mark, 0, 1, 31, 121, 1, 1);
        assertEquals(0x20A040, mark[0] & 0xFFFFFF);

        // A second press at the same spot switches back. The theme then only has to be out of
        // STARTED, whatever state it stops in.
        Phone.press(Phone.FIRE);
        assertFalse(GameCore.soundOn);
        assertFalse(GameCore.recordStore.readBoolean(0));
        assertTrue(theme() != Player.STARTED);
    }

    @Test
    public void soundsOfTheOtherTypesEachTakeASlotOfTheirOwn() throws Exception {
        Phone.takeOver();
        SoundManager.disposeAll();
        // Three slots, so registering hands out 0, 1 and 2 in turn. A fourth call gets -1 even
        // though "/Theme" is already registered: a repeated name takes no slot of its own.
        SoundManager.allocate(3);
        try {
            assertEquals(0, SoundManager.register("/Theme", 2, 1, 1500, true));
            assertEquals(1, SoundManager.register("/Water", 4, 1, 1500, true));
            assertEquals(2, SoundManager.register("/Explosion", 7, 1, 1500, true));
            assertEquals("all taken", -1, SoundManager.register("/Theme", 2, 1, 1500, true));
        } finally {
            // Runs even when an assert fails, so the next test finds the usual sounds loaded.
            GameCore.loadSounds(8);
        }
    }
}
