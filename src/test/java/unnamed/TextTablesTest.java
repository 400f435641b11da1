/*
 * Tests Render's resource handling on the real game data: stepping through slot lists, packed
 * offsets, fonts, wrapping text into lines and writing result digits into texts. The hub helper
 * reaches the first room once per class and returns the hub screen. The text helper turns a packed
 * address into a string. Tests that change chunk bytes or swap in a scratch chunk at index 2 put
 * the old data back in finally.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

// Render's tables and lists on the real data, its font slots, texts wrapped into lines, and the result texts' digits.
@RunWith(MidletRunner.class)
public class TextTablesTest {
    /**
     * Static, so the trip to the first room runs once for the whole class, whatever order the
     * tests run in.
     */
    private static boolean started;

    private static GameCore hub() throws Exception {
        if (!started) {
            Phone.toFirstRoom(0);
            started = true;
        }
        return GameScreen5.getInstance();
    }

    /**
     * For example, 0x20004 reads from chunk 2 at offset 4, up to the length stringLength finds
     * there.
     */
    private static String text(final int address) {
        final byte[] chunk = Render.resourceChunks[address >> 16];
        return new String(chunk, address & 0xFFFF, Render.stringLength(chunk, address & 0xFFFF));
    }

    @Test
    public void loadListsStepThroughTheirGroupsToTheEnd() throws Exception {
        hub();
        final byte[] chunk = Render.resourceChunks[0];
        final byte[] saved = chunk.clone();
        final int[] lists = {0, 9, 12, 36, 66, 86};
        final boolean[] listed = new boolean[82];
        try {
            for (int l = 0; l < lists.length; l++) {
                final int list = lists[l];
                // Releasing first resets the list, so counting starts from its full length.
                Render.releaseSlot(68, list);
                final int count = Render.countSlots(68, list);
                // The first acquire returns 0. Each later one returns a positive offset into chunk
                // 0 whose byte is an image group, and the count drops by one each time (3, 2, 1,
                // then 0 after the last).
                assertEquals("starts", 0, Render.acquireSlot(68, list));
                for (int k = count; k > 0; k--) {
                    assertEquals("left in " + list, k, Render.countSlots(68, list));
                    final int at = Render.acquireSlot(68, list);
                    assertTrue(at > 0);
                    listed[chunk[at]] = true;
                    assertNotNull("group " + chunk[at] + " loaded", Render.getImageGroup(chunk[at]));
                }
                assertEquals(0, Render.countSlots(68, list));
                assertEquals(-1, Render.acquireSlot(68, list));
                // After a release, tryLoadSlot returns false count + 1 times, then true, and stays
                // true.
                Render.releaseSlot(68, list);
                assertFalse(Render.tryLoadSlot(68, list));
                for (int k = 0; k < count; k++) {
                    assertFalse(Render.tryLoadSlot(68, list));
                }
                assertTrue(Render.tryLoadSlot(68, list));
                assertTrue(Render.tryLoadSlot(68, list));
                // Lists 0 and 9, loaded first, hold what the title and the hub need before the rest.
                final int[] early = {0, 1, 3, 4, 5};
                // Only checked when l is 1, that is, once lists 0 and 9 have both run.
                for (int i = 0; l == 1 && i < early.length; i++) {
                    assertTrue("group " + early[i] + " early", listed[early[i]]);
                }
            }
        } finally {
            System.arraycopy(saved, 0, chunk, 0, saved.length);
        }
        // The language chunk's text lists: header entry, item count (through the chunk bits of textSet).
        final int[][] texts = {{37, 15}, {54, 5}, {73, 3}, {78, 5}, {85, 8}, {96, 12}, {110, 17}, {129, 2},
            {133, 8}, {143, 9}};
        // The same counting, with textSet in place of 68: each pair is a list entry and its
        // expected item count.
        for (int i = 0; i < texts.length; i++) {
            assertEquals("list " + texts[i][0], texts[i][1], Render.countSlots(GameCore.textSet, texts[i][0]));
        }
    }

    @Test
    public void packedOffsetsKeepTheChunkAndReadUnsigned() throws Exception {
        hub();
        final byte[][] chunks = Render.resourceChunks;
        final byte[] mine = new byte[0x9010];
        // The bytes 0x90 0x05 at offsets 2 and 3 form entry 1 of two-byte entries. 0x9005 is
        // 36869, so adding 0x20000 gives 0x29005: chunk 2 is kept and the high bit is read
        // unsigned, not as a negative.
        mine[2] = (byte) 0x90;
        mine[3] = 0x05;
        System.arraycopy("far\0".getBytes(), 0, mine, 0x9005, 4);
        Render.resourceChunks = new byte[][] {chunks[0], chunks[1], mine};
        try {
            assertEquals(0x29005, Render.readPackedOffset(0x20000, 1));
            assertEquals("far", text(Render.readPackedOffset(0x20000, 1)));
        } finally {
            Render.resourceChunks = chunks;
        }
    }

    // The lines wrapText makes of s, with the screen's width and font 0.
    private static String[] wrap(final String s) throws Exception {
        // The text is copied to offset 4 of a zero-filled array eight bytes longer, so a zero byte
        // ends it and its address is 0x20004.
        final byte[][] chunks = Render.resourceChunks;
        final byte[] mine = new byte[s.length() + 8];
        System.arraycopy(s.getBytes(), 0, mine, 4, s.length());
        Render.resourceChunks = new byte[][] {chunks[0], chunks[1], mine};
        try {
            Render.selectFont(0);
            // wrapText returns, for each packed address given, an array of line addresses. Each
            // line must fit screenWidth - 4 in font 0.
            final int[] lines = hub().wrapText(new int[] {0x20004})[0];
            final String[] out = new String[lines.length];
            for (int i = 0; i < lines.length; i++) {
                out[i] = text(lines[i]);
                assertTrue(out[i], Render.packedStringWidth(lines[i]) <= GameCore.screenWidth - 4);
            }
            return out;
        } finally {
            Render.resourceChunks = chunks;
        }
    }

    @Test
    public void wrapTextBreaksAtTheLastSpaceThatFitsAndAtNewlines() throws Exception {
        hub();
        assertEquals("[Kenny is hungry.]", java.util.Arrays.asList(wrap("Kenny is hungry.")).toString());
        final String words = "Kenny has eight needs. They grow all the time, even while the phone is off. If one"
            + " of them fills up, Kenny dies.";
        // Each break is tested: adding the next line's first word to the line before must overflow
        // the width. Rejoining with single spaces must give the input back, so each break removes
        // exactly one space.
        final String[] lines = wrap(words);
        assertTrue(lines.length > 2);
        final StringBuffer joined = new StringBuffer(lines[0]);
        for (int i = 1; i < lines.length; i++) {
            final String first = lines[i].split(" ")[0];
            Render.selectFont(0);
            // The trailing zero ends the string for stringWidth.
            final byte[] longer = (lines[i - 1] + " " + first + "\0").getBytes();
            assertTrue("'" + first + "' fits after '" + lines[i - 1] + "'",
                    Render.stringWidth(longer, 0) > GameCore.screenWidth - 4);
            joined.append(' ').append(lines[i]);
        }
        assertEquals(words, joined.toString());
        // Each newline forces a break and does not appear in the lines.
        assertEquals("[Room 1:, Bed: Sleep, Tap: Thirst]",
                java.util.Arrays.asList(wrap("Room 1:\nBed: Sleep\nTap: Thirst")).toString());
    }

    @Test
    public void noFontSelectedLeavesTheTextFontAsItWas() throws Exception {
        hub();
        final byte[] text = "Kenny\0".getBytes();
        Render.selectFont(1);
        final int width = Render.stringWidth(text, 0);
        // With -1 selected, measuring still uses font 1, so the width stays the same.
        Render.selectFont(-1);
        assertEquals(-1, Render.getCurrentFont());
        assertEquals(width, Render.stringWidth(text, 0));
        // Puts font 0 back for the later tests.
        Render.selectFont(0);
    }

    @Test
    public void resultTextsCarryTheirDigits() throws Exception {
        final GameCore hub = hub();
        final byte[] chunk = Render.resourceChunks[1];
        // drawSubmenu writes digits into the texts of chunk 1, which is why the copy is taken
        // here.
        final byte[] saved = chunk.clone();
        final int[] result = GameCore.cellOffsets;
        GameCore.markHintTime();
        try {
            // Thirst's middle result (page 1, result 3 = item 4): two places at resultDigitOffset, a third at 8.
            final String[] shown = {"Drank  7% of a glass.", "Drank 42% of a glass.", "Drank 123 of a glass."};
            final int[] values = {7, 42, 123};
            for (int i = 0; i < values.length; i++) {
                hub.drawSubmenu(Phone.SCREEN.getGraphics(), 1, 3, values[i], GameCore.resultDigitOffset, -1, -1);
                // A one-digit value is padded with a space, "  7". 123 spills a third digit over
                // the '%' at position 8.
                assertEquals(shown[i], text(result[4]));
            }
            // Pages 3-7 share item 9 (won) and 10 (any other result).
            final String won = text(result[9]), lost = text(result[10]), seven = text(result[7]);
            // Page 5 with result 2 writes " 7" over the first two characters of item 10. Page 3
            // with result 0 writes "42" over item 9. Item 7 stays unchanged.
            hub.drawSubmenu(Phone.SCREEN.getGraphics(), 5, 2, 7, 0, -1, -1);
            assertEquals(" 7" + lost.substring(2), text(result[10]));
            hub.drawSubmenu(Phone.SCREEN.getGraphics(), 3, 0, 42, 0, -1, -1);
            assertEquals("42" + won.substring(2), text(result[9]));
            assertEquals(seven, text(result[7]));
        } finally {
            System.arraycopy(saved, 0, chunk, 0, saved.length);
        }
    }
}
