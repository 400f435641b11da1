package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Cursor extends GameCore {
    public void openScreen(int screen) {}
    public void onFocusChanged(boolean focused) {}
    public boolean paint(Graphics g) { return true; }
    public void onKey(int key, boolean down) {}
    public void onNavigate(int x, int y) {}
}
