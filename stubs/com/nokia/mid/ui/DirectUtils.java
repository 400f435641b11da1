/*
 * Stand-in for the Nokia UI API's DirectUtils, which no package registry serves: only the member that
 * AnimatedSprite calls. It hands out a DirectGraphics that draws on the given MIDP Graphics.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class DirectUtils {

    private DirectUtils() {
    }

    public static DirectGraphics getDirectGraphics(final Graphics graphics) {
        return new DirectGraphics() {
            public void drawImage(final Image image, final int x, final int y, final int anchor, final int manipulation) {
                graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform(manipulation), x, y, anchor);
            }
        };
    }

    // The manipulation flips the image (0x2000 horizontally, 0x4000 vertically), then turns it
    // counter-clockwise by 90, 180 or 270 degrees; MIDP mirrors horizontally, then turns clockwise.
    static int transform(final int manipulation) {
        final boolean flipX = (manipulation & DirectGraphics.FLIP_HORIZONTAL) != 0;
        final boolean flipY = (manipulation & DirectGraphics.FLIP_VERTICAL) != 0;
        int clockwise = (360 - (manipulation & 0x1FF) % 360) % 360;
        if (flipY) {
            clockwise = (clockwise + 180) % 360;
        }
        final boolean mirror = flipX != flipY;
        switch (clockwise) {
            case 90:
                return mirror ? Sprite.TRANS_MIRROR_ROT90 : Sprite.TRANS_ROT90;
            case 180:
                return mirror ? Sprite.TRANS_MIRROR_ROT180 : Sprite.TRANS_ROT180;
            case 270:
                return mirror ? Sprite.TRANS_MIRROR_ROT270 : Sprite.TRANS_ROT270;
            default:
                return mirror ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE;
        }
    }
}
