package unnamed;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import fensaro.SaveKenny;

/**
 * Drives the running game as the phone does: takes its frame loop over so that a test steps the
 * canvas's own frames on a clock of its own, and presses keys with the codes the phone sends.
 */
final class Phone {
    /**
     * Phone key codes: the game actions and the two soft keys as negative numbers.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    static final int FRAME = 50;
    /**
     * Every test frame is painted into this 176 × 220 image; widest reads back from it.
     */
    static final Image SCREEN = Image.createImage(176, 220);

    private Phone() {
    }

    static GameClock canvas() {
        return SaveKenny.canvas;
    }

    // The display's loop ends at its next frame when it finds no screen; then the test steps frames.
    static void takeOver() throws Exception {
        // The MIDlet is current before startApp has shown the canvas with its screen.
        for (int i = 0; i < 100 && (canvas() == null || canvas().screen == null); i++) {
            Thread.sleep(50);
        }
        final Screen screen = canvas().screen;
        // The screen is cleared on the display thread, so the loop sees null at its next frame and
        // ends.
        serially(new Runnable() {
            public void run() {
                canvas().screen = null;
            }
        });
        // 300 ms is six frames of 50 ms, time for the loop to see null. Only then is the screen
        // put back for the test's own frames.
        Thread.sleep(300);
        serially(new Runnable() {
            public void run() {
                canvas().screen = screen;
            }
        });
    }

    /**
     * Runs the task on the display's event thread and waits at most 5 s for it. The lock is held
     * before callSerially, so the notify cannot come before the wait.
     */
    private static void serially(final Runnable task) throws Exception {
        final Object done = new Object();
        synchronized (done) {
            Display.getDisplay(Render.getMidlet()).callSerially(new Runnable() {
                public void run() {
                    task.run();
                    synchronized (done) {
                        done.notify();
                    }
                }
            });
            done.wait(5000);
        }
    }

    static Graphics frames(final int count) {
        return frames(count, FRAME);
    }

    /**
     * Each frame moves the game clock by ms, sets frameDelta to match and paints at once on the
     * test's thread.
     */
    static Graphics frames(final int count, final int ms) {
        final Graphics g = SCREEN.getGraphics();
        for (int i = 0; i < count; i++) {
            GameClock.currentTime += ms;
            GameClock.frameDelta = ms;
            Render.refreshScreenSize();
            canvas().paint(g);
        }
        return g;
    }

    /**
     * Down, frame, up, frame: each press costs two frames, 100 ms of game clock.
     */
    static void press(final int keyCode) {
        canvas().keyPressed(keyCode);
        frames(1);
        canvas().keyReleased(keyCode);
        frames(1);
    }

    // A field of the hub, which keeps its state, Kenny's place and what he stands on to itself.
    static int[] hub(final String name) throws Exception {
        final Field field = GameScreen5.class.getDeclaredField(name);
        field.setAccessible(true);
        final Object value = field.get(GameScreen5.getInstance());
        // An int field comes back as a one-element array.
        return value instanceof int[] ? (int[]) value : new int[] {((Integer) value).intValue()};
    }

    static int state() throws Exception {
        return hub("screenState")[0];
    }

    // From the language list, the given language, through loading into the first room.
    static void toFirstRoom(final int language) throws Exception {
        takeOver();
        for (int i = 0; i < language; i++) {
            press(DOWN);
            // Ten frames after each DOWN before the next key.
            frames(10);
        }
        press(FIRE);
        // At most 400 frames, 20 s of game clock, for loading to reach state 10.
        for (int i = 0; i < 400 && state() != 10; i++) {
            frames(1);
        }
    }

    // Walks Kenny's centre to (x, y), an axis at a time, going round what stops him on one axis by the other.
    static void walkTo(final int x, final int y) throws Exception {
        int axis = 0;
        for (int i = 0; i < 2000; i++) {
            final int[] at = hub("position");
            // +8 and +12 take position, Kenny's top left, to his centre.
            final int dx = x - (at[0] + 8);
            final int dy = y - (at[1] + 12);
            if (Math.abs(dx) < 2 && Math.abs(dy) < 2) {
                break;
            }
            // Within 2 px on the current axis, switch to the other one.
            if (axis == 0 && Math.abs(dx) < 2 || axis == 1 && Math.abs(dy) < 2) {
                axis = 1 - axis;
            }
            final int key = axis == 0 ? (dx > 0 ? RIGHT : LEFT) : (dy > 0 ? DOWN : UP);
            canvas().keyPressed(key);
            frames(1);
            canvas().keyReleased(key);
            final int[] now = hub("position");
            // If a step left Kenny where he was, he is blocked on this axis and tries the other.
            if (now[0] == at[0] && now[1] == at[1]) {
                axis = 1 - axis;
            }
        }
        // One more frame, so the hub shows where he stopped.
        frames(1);
    }

    // The longest run of one colour in the top rows of the last frame: a box the game filled with it.
    static int widest(final int rgb, final int rows) {
        final int[] row = new int[SCREEN.getWidth()];
        int widest = 0;
        for (int y = 0; y < rows; y++) {
            SCREEN.getRGB(row, 0, row.length, 0, y, row.length, 1);
            int run = 0;
            for (int x = 0; x < row.length; x++) {
                // Alpha is masked off; a run breaks at any other colour.
                run = (row[x] & 0xFFFFFF) == rgb ? run + 1 : 0;
                widest = Math.max(widest, run);
            }
        }
        return widest;
    }
}
