/*
 * Contract for a game screen: direction and key input, a frame-delay hook, painting and teardown.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface Screen {

	public abstract void onNavigate(int dx, int dy);

	public abstract void onKey(int key, boolean pressed);

	public abstract int getDelay(int delay);

	public abstract boolean paint(Graphics g);

	public void destroy();

}
