package fensaro;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameClock;
import unnamed.GameCore;
import unnamed.Render;

/**
 * SaveKenny MIDlet entry.
 * Creates GameClock and starts it on the first start.
 * Later starts (after a pause) resume the existing GameClock.
 */
public final class SaveKenny extends MIDlet {
    /**
     * Null until the first startApp; later starts and pauseApp reuse this instance.
     */
    public static GameClock canvas;
    
    public final void destroyApp(boolean unconditional) {
    }

    public final void pauseApp() {
        // notify engine we're pausing
        canvas.setPaused(true, true);
    }

    public SaveKenny() {
        Render.setMidlet(this);
    }

    public final void startApp() {
        if (canvas == null) {
            canvas = new GameClock();
            GameCore.changeScreen(8);
            Display.getDisplay(this).setCurrent(canvas);
            // callSerially needs a Runnable and runs it once after pending repaints, with the
            // canvas already current.
            Display.getDisplay(this).callSerially(canvas);
        } else {
	        // If returning from pause, just allow engine to continue where it left
	        canvas.setPaused(false, true);
	    }
    }
}
