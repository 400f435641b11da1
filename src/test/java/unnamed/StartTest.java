/*
 * Starts the game from nothing, sees the first state and the five language names, then goes to the
 * first room with language 2. It checks that the first 308 bytes of text chunk 1 match the table
 * at the head of /data_it.bin, then that the soft-key items are set one frame later.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletRunner.class)
public class StartTest {
    @Test
    public void theChosenLanguageIsLoadedOnTheWayToTheFirstRoom() throws Exception {
        Phone.takeOver();
        Phone.frames(1);
        assertEquals(22, Phone.state());
        assertEquals(5, GameCore.languageNames.length);

        Phone.toFirstRoom(2);
        assertEquals(10, Phone.state());
        // 65536 is 1 << 16. A packed address keeps the chunk in its high 16 bits and the offset in
        // its low 16, so this is chunk 1, offset 0.
        assertEquals(65536, GameCore.textSet);
        // The resource opens with an int length, followed by that many bytes of text data.
        final DataInputStream italian = new DataInputStream("".getClass().getResourceAsStream("/data_it.bin"));
        final byte[] texts = new byte[italian.readInt()];
        italian.readFully(texts);
        // Its table of 154 text offsets (the texts themselves get rewrapped in place).
        final byte[] table = new byte[308];
        System.arraycopy(Render.getChunk(1), 0, table, 0, table.length);
        assertArrayEquals(java.util.Arrays.copyOf(texts, table.length), table);
        Phone.frames(1);
        assertEquals(0, GameCore.leftMenuItem);
        assertEquals(10, GameCore.rightMenuItem);
    }
}
