/*
 * Round-trips ints, longs, booleans and arrays of each through RecordStoreWrapper. It checks that
 * failed reads give zero or false and leave arrays untouched. It checks that a wrapper whose store
 * was closed beneath it drops its writes. It also checks that GameCore.openSaveStore replaces a
 * save whose version record is not 14.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.junit.runner.RunWith;

// RecordStoreWrapper on a real MIDP record store, and GameCore.openSaveStore's version check.
@RunWith(MidletRunner.class)
public class SaveStoreTest {
    /**
     * Static, so the frame loop is taken over once for all tests in this class.
     */
    private static boolean started;

    private static void start() throws Exception {
        if (!started) {
            Phone.takeOver();
            started = true;
        }
    }

    // A new store of the given name with `records` empty records (wrapper index i is record i + 1).
    private static RecordStoreWrapper fresh(final String name, final int records) throws Exception {
        start();
        // Deleting first keeps records left by an earlier run out of this one.
        RecordStoreWrapper.delete(name);
        final RecordStoreWrapper store = RecordStoreWrapper.open(name, true);
        for (int i = 0; i < records; i++) {
            store.appendIfLast(i, 0);
        }
        return store;
    }

    @Test
    public void valuesComeBackAsWritten() throws Exception {
        final RecordStoreWrapper out = fresh("RulesRT", 6);
        final int[] ints = {Integer.MIN_VALUE, -1, 0x7F80FF01};
        final long[] longs = {Long.MIN_VALUE + 0x80FF, 0x0180FF7F80C0E0F0L};
        final boolean[] flags = {true, false, true};
        out.writeInt(0, 0x80C0E0FF);
        out.writeLong(1, 0xFF80C0E0F0F8FCFEL);
        out.writeBoolean(2, true);
        out.writeInts(3, ints, 3);
        out.writeLongs(4, longs, 2);
        out.writeBooleans(5, flags, 3);
        // A second wrapper on the same store reads what the first wrote, and it sees the later
        // write by the first at once.
        final RecordStoreWrapper in = RecordStoreWrapper.open("RulesRT", false);
        assertEquals(0x80C0E0FF, in.readInt(0));
        assertEquals(0xFF80C0E0F0F8FCFEL, in.readLong(1));
        assertTrue(in.readBoolean(2));
        final int[] intsBack = new int[3];
        // readInts returns a byte count: 3 ints × 4 bytes = 12. In the same way, readLongs gives 2
        // × 8 = 16.
        assertEquals(12, in.readInts(3, intsBack));
        assertArrayEquals(ints, intsBack);
        final long[] longsBack = new long[2];
        assertEquals(16, in.readLongs(4, longsBack));
        assertArrayEquals(longs, longsBack);
        final boolean[] flagsBack = new boolean[3];
        in.readBooleans(5, flagsBack);
        assertTrue(Arrays.equals(flags, flagsBack));
        out.writeBoolean(2, false);
        assertFalse(in.readBoolean(2));
        assertTrue(in.close());
    }

    @Test
    public void failedReadsGiveNothing() throws Exception {
        final RecordStoreWrapper store = fresh("RulesFail", 2);
        store.writeBoolean(0, true);
        // writeBoolean stored a single byte, so readInt and readLong find too few bytes and give
        // 0.
        assertEquals("a one-byte record is no int", 0, store.readInt(0));
        assertEquals(0L, store.readLong(0));
        final int[] ints = {5};
        // Index 7 is record 8, which does not exist: the read gives 0 and ints[0] keeps its 5.
        assertEquals(0, store.readInts(7, ints));
        assertEquals(5, ints[0]);
        assertEquals("no record 9", 0, store.readInt(8));
        assertFalse(store.readBoolean(8));
        assertEquals(0L, store.readLong(8));
        // Earlier failed reads leave the wrapper usable.
        assertTrue("a read after failed ones", store.readBoolean(0));
        // Opening a missing store with create false gives a wrapper that reports not open.
        assertFalse(RecordStoreWrapper.open("RulesNone", false).isOpen());

        // The store closed under the wrapper: reads give nothing, writes are dropped, close says so.
        final RecordStoreWrapper other = fresh("RulesShut", 1);
        other.writeInt(0, 9);
        RecordStore.openRecordStore("RulesShut", false).closeRecordStore();
        // After the direct open and close, this write is dropped, so reopening the store still
        // reads 9.
        other.writeInt(0, 10);
        assertEquals(0, other.readInt(0));
        assertFalse(other.close());
        assertEquals(9, RecordStoreWrapper.open("RulesShut", false).readInt(0));
    }

    @Test
    public void aSaveOfAnotherVersionIsReplaced() throws Exception {
        start();
        final int[] best = GameCore.bestRecord.clone();
        try {
            // version of the save found, create, a save open after
            final int[][] cases = {{13, 0, 0}, {13, 1, 1}, {14, 1, 1}};
            for (int i = 0; i < cases.length; i++) {
                // The previous case's save is closed and cleared first, so fresh can delete the
                // store.
                if (GameCore.recordStore != null) {
                    GameCore.recordStore.close();
                    GameCore.recordStore = null;
                }
                final RecordStoreWrapper old = fresh("SKenny", 10);
                // Index 9 holds the version. The 77 at index 5 shows whether the old contents
                // survived.
                old.writeInt(9, cases[i][0]);
                old.writeInt(5, 77);
                old.close();
                assertEquals("case " + i, cases[i][2] == 1, GameCore.openSaveStore(cases[i][1] == 1));
                if (cases[i][2] == 0) {
                    assertNull(GameCore.recordStore);
                    assertFalse(Arrays.asList(RecordStore.listRecordStores()).contains("SKenny"));
                    continue;
                }
                assertNotNull(GameCore.recordStore);
                assertEquals(14, GameCore.readVersion());
                assertEquals("case " + i, cases[i][0] == 14 ? 77 : GameCore.language, GameCore.recordStore.readInt(5));
            }
        } finally {
            // Restores bestRecord and rewrites the language, so the save is back in shape for the
            // tests after this one.
            System.arraycopy(best, 0, GameCore.bestRecord, 0, best.length);
            GameCore.saveLanguage();
        }
    }
}
