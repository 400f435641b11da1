/*
 * Swaps a recording Screen into the canvas to see what GameClock passes on. Each key code must
 * arrive as one bit, once down and once up. Each pointer press must arrive as a unit step pointing
 * away from the screen's centre. Each test puts the game's own screen back in finally, so later
 * tests in the same MIDlet find it there.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;
import org.junit.runner.RunWith;

// What GameClock hands the screen for each key code the phone sends and for pointer presses.
@RunWith(MidletRunner.class)
public class KeyMapTest {
    /**
     * Static, so the frame loop is taken over only on the first install in this class.
     */
    private static boolean started;
    private final List<String> got = new ArrayList<String>();

    private Screen install() throws Exception {
        if (!started) {
            Phone.takeOver();
            started = true;
        }
        // The game's screen is returned so the caller can put it back.
        final Screen old = Phone.canvas().screen;
        Phone.canvas().screen = new Screen() {
            public void onNavigate(final int x, final int y) {
                got.add(x + "," + y);
            }

            public void onKey(final int key, final boolean down) {
                got.add(key + (down ? " down" : " up"));
            }

            public int getDelay(final int delay) {
                return delay;
            }

            public boolean paint(final Graphics g) {
                return true;
            }

            public void destroy() {
            }
        };
        return old;
    }

    @Test
    public void keysReachTheScreenAsBits() throws Exception {
        // code sent, bit the screen gets: digits 16 << n ('5' is not fire), *, #, soft keys, then the
        // arrows and fire as game actions; keys with no meaning send nothing.
        final int[][] keys = {{'0', 16}, {'2', 64}, {'5', 512}, {'9', 8192}, {'*', 16384}, {'#', 32768},
            {-6, 2097152}, {-7, 4194304}, {Phone.UP, 64}, {Phone.DOWN, 4096}, {Phone.LEFT, 256},
            {Phone.RIGHT, 1024}, {Phone.FIRE, 65536}, {-8, 0}, {'a', 0}};
        final Screen old = install();
        try {
            for (int i = 0; i < keys.length; i++) {
                got.clear();
                Phone.canvas().keyPressed(keys[i][0]);
                Phone.canvas().keyReleased(keys[i][0]);
                // The expected text is "[bit down, bit up]", and a zero bit means nothing reaches
                // the screen, so the text is "[]". Several bits are shared: '2' gives 64 = 16 <<
                // 2, the same bit as UP, and FIRE gives 65536 = 16 << 12 rather than the bit of
                // '5'.
                final String bit = keys[i][1] + "";
                assertEquals("key " + keys[i][0], keys[i][1] == 0 ? "[]" : "[" + bit + " down, " + bit + " up]",
                        got.toString());
            }
        } finally {
            Phone.canvas().screen = old;
        }
    }

    @Test
    public void pointerPressesNavigateFromTheCentre() throws Exception {
        final Screen old = install();
        try {
            final int w = Phone.canvas().getWidth(), h = Phone.canvas().getHeight();
            // The axis with the larger offset from the centre wins. For example, (w − 1, h/2 + 20)
            // is far right and only 20 below the centre, so it gives (1, 0).
            Phone.canvas().pointerPressed(w - 1, h / 2 + 20);
            Phone.canvas().pointerPressed(0, h / 2 - 20);
            Phone.canvas().pointerPressed(w / 2 - 20, h - 1);
            Phone.canvas().pointerPressed(w / 2 + 20, 0);
            // Equal offsets of 30 on both axes give (0, 1), so the vertical axis wins ties.
            Phone.canvas().pointerPressed(w / 2 + 30, h / 2 + 30);
            // A release sends (0, 0) wherever it happens.
            Phone.canvas().pointerReleased(w - 1, 0);
            assertEquals("[1,0, -1,0, 0,1, 0,-1, 0,1, 0,0]", got.toString());
        } finally {
            Phone.canvas().screen = old;
        }
    }
}
