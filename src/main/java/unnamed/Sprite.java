package unnamed;

/**
 * Base of AnimatedSprite: a place on the screen, the frame size of its image group and a visibility mark.
 */
public class Sprite {
    public int x;
    public int y;
    public int width;
    public int height;
    public boolean visible = true;

    public void setPosition(final int x, final int y) {
        this.x = x;
        this.y = y;
    }
}
