package unnamed;

import javax.microedition.lcdui.Graphics;

public interface Screen {

	public abstract void onNavigate(int i, int j);

	public abstract void onKey(int i, boolean flag);

	public abstract int getDelay(int i);

	public abstract boolean paint(Graphics g);

	public void destroy();

}
