/*
 * Drives the game loop on the display thread. run sleeps until the screen's frame delay has passed
 * since the last frame, records frameDelta and currentTime, requests a repaint and queues itself
 * again with callSerially, so frames repeat while running and not paused. paint hands the Graphics
 * to the screen and ends the loop once the screen returns false. Hiding and showing the canvas
 * pause and resume it; resuming resets frameStart so paused time is not counted, and restarts the
 * callSerially chain. Keys become bit values through keyBit, and pointer presses become
 * directions.
 */
package unnamed;

import fensaro.SaveKenny;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * The game canvas: runs one frame each time the display calls it serially and hands keys and
 * pointer presses to the current screen.
 */
public final class GameClock extends Canvas implements Runnable {
    // Milliseconds of one frame; GameScreen drains energy by frameDelta / 40.
    private static final int PERIOD = 50;
    // The longest step one frame may take, so that a stall does not make the game jump.
    private static final int MAX_FRAME = 200;

    // The wall clock, read once a frame.
    public static long currentTime = System.currentTimeMillis();
    // Milliseconds since the previous frame, time spent paused left out.
    public static int frameDelta;

    /**
     * While null, run stops the chain, paint draws nothing and input is dropped.
     */
    public Screen screen;
    private boolean paused;
    /**
     * Only ever set false in this class, after which run returns without rescheduling.
     */
    private boolean running = true;
    private long frameStart = System.currentTimeMillis();

    public GameClock() {
        this.setFullScreenMode(true);
    }

    public static int screenWidth() {
        return SaveKenny.canvas.getWidth();
    }

    public static int screenHeight() {
        return SaveKenny.canvas.getHeight();
    }

    public void run() {
        // Returning without callSerially ends the chain; only setPaused(false) starts it again.
        if (this.paused || !this.running || this.screen == null) {
            return;
        }
        // Measured from frameStart, so work done during the frame counts: with a delay of 50 and
        // 20 ms already spent, it sleeps 30.
        final long wait = this.frameStart + this.screen.getDelay(PERIOD) - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException ex) {
            }
        }
        final long now = System.currentTimeMillis();
        // A 1-second stall yields 200, not 1000.
        frameDelta = (int) Math.min(now - this.frameStart, MAX_FRAME);
        currentTime = now;
        this.frameStart = now;
        Render.refreshScreenSize();
        this.repaint();
        // Queued behind the pending repaint, so one run happens per drawn frame.
        Display.getDisplay(Render.getMidlet()).callSerially(this);
    }

    protected void paint(final Graphics g) {
        if (this.screen != null && !this.paused && !this.screen.paint(g)) {
            this.running = false;
        }
        SoundManager.stopIfExpired();
    }

    public void setPaused(final boolean paused, final boolean notifyScreen) {
        // Repeated calls are ignored, so a second showNotify can't start a second callSerially
        // chain.
        if (paused == this.paused) {
            return;
        }
        this.paused = paused;
        if (paused) {
            if (notifyScreen && this.screen != null) {
                this.screen.destroy();
            }
        } else {
            // Skipping the paused span keeps frameDelta from jumping on resume.
            this.frameStart = System.currentTimeMillis();
            Display.getDisplay(Render.getMidlet()).callSerially(this);
        }
    }

    protected void hideNotify() {
        this.setPaused(true, true);
    }

    protected void showNotify() {
        this.setPaused(false, true);
    }

    protected void keyPressed(final int keyCode) {
        this.key(keyCode, true);
    }

    protected void keyReleased(final int keyCode) {
        this.key(keyCode, false);
    }

    private void key(final int keyCode, final boolean down) {
        final int bit = this.keyBit(keyCode);
        // Codes keyBit maps to 0 never reach the screen.
        if (bit != 0 && this.screen != null) {
            this.screen.onKey(bit, down);
        }
    }

    // The bit the screens test: digit n is 16 << n, so 2, 4, 6, 8 and 5 double as the directions and fire.
    int keyBit(final int keyCode) {
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
            return 16 << (keyCode - KEY_NUM0);
        }
        switch (keyCode) {
            case KEY_STAR:
                return 16384;
            case KEY_POUND:
                return 32768;
            // These raw codes are checked before getGameAction, so they never fall through to the
            // game-action mapping.
            case -6:
                return 2097152;
            case -7:
                return 4194304;
            default:
                break;
        }
        // Codes not matched above go through the device's game actions; an unmatched action gives
        // 0 and is dropped.
        switch (this.getGameAction(keyCode)) {
            case UP:
                return 64;
            case DOWN:
                return 4096;
            case LEFT:
                return 256;
            case RIGHT:
                return 1024;
            case FIRE:
                return 65536;
            default:
                return 0;
        }
    }

    protected void pointerPressed(final int x, final int y) {
        // The tap is taken relative to the canvas centre. The horizontal axis wins only when |dx|
        // > |dy|; ties go vertical, so a tap exactly at the centre counts as up.
        final int dx = x - this.getWidth() / 2;
        final int dy = y - this.getHeight() / 2;
        if (this.screen != null) {
            if (Math.abs(dx) > Math.abs(dy)) {
                this.screen.onNavigate(dx > 0 ? 1 : -1, 0);
            } else {
                this.screen.onNavigate(0, dy > 0 ? 1 : -1);
            }
        }
    }

    protected void pointerReleased(final int x, final int y) {
        if (this.screen != null) {
            // Every release sends (0,0), which Cursor treats as releasing both axes.
            this.screen.onNavigate(0, 0);
        }
    }
}
