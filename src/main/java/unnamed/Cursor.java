/*
 * A timed target-shooting round: held direction keys steer a cursor, targets appear one at a time
 * in free slots and vanish after a while, and firing on an overlapping standing target counts a
 * hit. In state 2, paint drives each frame: it counts down the round time, moves the cursor, ages
 * and spawns targets, then draws. When time runs out, finishRound compares hits with the needed
 * count and switches to the result state. onKey and paint both branch on menuState, so what keys
 * do and what is drawn change together. onFocusChanged pushes the current state onto screenVisits
 * when pausing and pops it on resume.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Cursor extends GameCore {
    private static final int NEEDED_HITS = 10;
    /**
     * spawnTimer starts at this value, so the first play frame spawns a target at once.
     */
    private static final int SPAWN_EVERY = 1200;
    /**
     * Milliseconds a standing target stays before its slot is freed unhit; a hit target keeps its
     * slot for HIT_TIME instead.
     */
    private static final int SHOW_TIME = 1500;
    private static final int HIT_TIME = 300;

    private AnimatedSprite cursorSprite = new AnimatedSprite(61);
    private AnimatedSprite targetSprite = new AnimatedSprite(62);

    private int cursorX = centerX - cursorSprite.width / 2;
    private int cursorY = centerY - cursorSprite.height / 2;
    /**
     * Pixels per second, three quarters of the screen width: a 240-pixel-wide screen gives 180
     * px/s.
     */
    private int speed = screenWidth * 3 / 4;
    /**
     * Leftover thousandths of a pixel carried between frames, so slow frame rates do not lose
     * movement.
     */
    private int moveFrac;
    /**
     * Held direction per axis: -1, 0 or 1.
     */
    private int keyX, keyY;

    // One row per target: x, y, time left to show, state (-1 free, 0 standing, 1 hit)
    private int[][] targets = new int[3][4];
    private int spawnTimer = SPAWN_EVERY;
    private int hits = 0;
    /**
     * Round length in milliseconds (25 s).
     */
    private int time = 25000;
    /**
     * Passed to drawSubmenu: 0 after a win, 6 after a loss.
     */
    private int result = 0;

    public Cursor() {
        // Every slot starts free so updateTargets can fill it.
        for (int i = 0; i < targets.length; i++) targets[i][3] = -1;
        // Bottom stack entry is state 2, so resuming from the first pushed screen returns to play.
        screenVisits[0] = 2;
        pendingScreen = 0;
        menuState = 6;
        loadSounds(4);
    }

    public final void openScreen(int option) {
        // From state 6 the first option unlocks page 4, which stops state 6 from drawing the
        // status screen again; elsewhere it resumes the state saved by onFocusChanged.
        if (option == 0) {
            if (menuState == 6) {
                menuState = 4;
                pageUnlocked[4] = true;
                return;
            }
            onFocusChanged(false);
            return;
        }
        if (option == 1) {
            menuState = 7;
            return;
        }
        if (option == 2) {
            menuState = 3;
        }
    }

    /**
     * Pointer directions become the same key bits onKey tests: right 1024, left 256, down 4096, up
     * 64. (0,0) is a release sent as key -1, which clears both axes.
     */
    public final void onNavigate(int dx, int dy) {
        if (dx == 1 && dy == 0) {
            onKey(1024, true);
        } else if (dx == -1 && dy == 0) {
            onKey(256, true);
        } else if (dx == 0 && dy == 1) {
            onKey(4096, true);
        } else if (dx == 0 && dy == -1) {
            onKey(64, true);
        } else if (dx == 0 && dy == 0) {
            onKey(-1, false);
        }
    }

    public final void onKey(int key, boolean pressed) {
        switch (menuState) {
            case 2:
                if (pressed) {
                    // 4194304 is the bit keyBit gives key code -7 (pause). 512 and 65536 are digit
                    // 5 and the FIRE action.
                    if (key == 4194304) {
                        clearPressed();
                        onFocusChanged(true);
                    } else if (key == 512 || key == 65536) {
                        fire();
                    } else if (key == 256) {
                        keyX = -1;
                    } else if (key == 1024) {
                        keyX = 1;
                    } else if (key == 64) {
                        keyY = -1;
                    } else if (key == 4096) {
                        keyY = 1;
                    }
                } else {
                    // An axis clears only if the released key is its current direction: press
                    // left, press right, release left, and the cursor keeps going right.
                    if (key == -1 || key == 256 && keyX == -1 || key == 1024 && keyX == 1) keyX = 0;
                    if (key == -1 || key == 64 && keyY == -1 || key == 4096 && keyY == 1) keyY = 0;
                }
                break;
            case 3:
                handleKeyPress(key, pressed, 8, 4);
                break;
            case 4:
                handleBack(key, pressed);
                break;
            case 5:
                handleRestart(key, pressed);
                break;
            case 6:
                handleKeyRelease(key, pressed, 8, 4);
                break;
            case 7:
                handleSoftKey(key, pressed);
                break;
        }
    }

    public final boolean paint(Graphics g) {
        switch (menuState) {
            case 2:
                // time may go below zero; finishRound switches to state 5, but the rest of this
                // frame still runs.
                time -= GameClock.frameDelta;
                if (time <= 0) finishRound();
                moveCursor();
                updateTargets();
                drawField(g);
                break;
            case 3:
                drawInstructionScreen(g, 4);
                break;
            case 4:
                drawField(g);
                drawHelpList(g, 4);
                break;
            case 5:
                drawField(g);
                drawSubmenu(g, 4, result, -1, -1, -1, -1);
                break;
            case 6:
                if (!pageUnlocked[4]) {
                    drawStatusScreen(g, 4);
                } else {
                    openFirstScreen();
                }
                break;
            case 7:
                drawTitleMenu(g, false);
                break;
        }
        resetMenuButtons();
        drawSoftKeys(g);
        return true;
    }

    private void moveCursor() {
        // With frameDelta 50 and speed 170, 8500 gives a step of 8 and leaves 500; the next frame
        // adds it for 9000, a step of 9.
        int step = (GameClock.frameDelta * speed + moveFrac) / 1000;
        moveFrac = (GameClock.frameDelta * speed + moveFrac) % 1000;
        // Clamped so the whole cursor sprite stays on screen.
        cursorX = Math.max(0, Math.min(screenWidth - cursorSprite.width, cursorX + keyX * step));
        cursorY = Math.max(0, Math.min(screenHeight - cursorSprite.height, cursorY + keyY * step));
    }

    private void updateTargets() {
        for (int i = 0; i < targets.length; i++) {
            // Both standing and hit targets age, so a missed target simply disappears when its
            // time ends.
            if (targets[i][3] != -1) {
                targets[i][2] -= GameClock.frameDelta;
                if (targets[i][2] <= 0) targets[i][3] = -1;
            }
        }
        spawnTimer += GameClock.frameDelta;
        if (spawnTimer >= SPAWN_EVERY) {
            // Subtracting keeps the overshoot, so spawns stay about 1200 ms apart. If all three
            // slots are busy, this spawn is skipped.
            spawnTimer -= SPAWN_EVERY;
            for (int i = 0; i < targets.length; i++) {
                if (targets[i][3] == -1) {
                    // abs is needed because nextInt may be negative. x lies in [0, screenWidth -
                    // target width); y lies between two line heights from the top and two line
                    // heights plus the target height from the bottom.
                    targets[i][0] = Math.abs(Render.random.nextInt() % (screenWidth - targetSprite.width));
                    targets[i][1] = 2 * lineHeight + Math.abs(Render.random.nextInt() % (screenHeight - 4 * lineHeight - targetSprite.height));
                    targets[i][2] = SHOW_TIME;
                    targets[i][3] = 0;
                    break;
                }
            }
        }
    }

    private void fire() {
        for (int i = 0; i < targets.length; i++) {
            // Strict rectangle overlap, so touching edges do not count. Only standing targets
            // qualify, and the return stops one shot from hitting two targets.
            if (targets[i][3] == 0 && cursorX + cursorSprite.width > targets[i][0] && cursorX < targets[i][0] + targetSprite.width
                    && cursorY + cursorSprite.height > targets[i][1] && cursorY < targets[i][1] + targetSprite.height) {
                // The hit target stays for 300 ms drawn with frame 1.
                targets[i][2] = HIT_TIME;
                targets[i][3] = 1;
                hits++;
                playSound(collisionSound);
                return;
            }
        }
    }

    private void finishRound() {
        // A win needs NEEDED_HITS by the time the clock ends; a loss also calls commitScore.
        if (hits >= NEEDED_HITS) {
            result = 0;
            settleScore(4, true);
        } else {
            result = 6;
            settleScore(4, false);
            commitScore();
        }
        markHintTime();
        menuState = 5;
    }

    private void drawField(Graphics g) {
        g.setColor(40, 72, 56);
        g.fillRect(0, 0, screenWidth, screenHeight);
        for (int i = 0; i < targets.length; i++) {
            if (targets[i][3] != -1) {
                // The slot state doubles as the frame index: 0 standing, 1 hit.
                targetSprite.frameIndex = targets[i][3];
                targetSprite.setPosition(targets[i][0], targets[i][1]);
                targetSprite.paint(g);
            }
        }
        cursorSprite.setPosition(cursorX, cursorY);
        cursorSprite.paint(g);
        // HUD is hidden over the help list. Seconds round up: 1 to 1000 ms left shows 1, 1001
        // shows 2, giving for example "25  0/10".
        if (menuState != 4) {
            String hud = (time + 999) / 1000 + "  " + hits + "/" + NEEDED_HITS;
            g.setColor(0, 0, 0);
            g.fillRoundRect(2, 2, g.getFont().stringWidth(hud) + 8, g.getFont().getHeight(), 10, 10);
            g.setColor(255, 255, 255);
            g.drawString(hud, 6, 2, 0);
        }
    }

    public final void onFocusChanged(boolean paused) {
        if (paused) {
            // Nothing is pushed when already on screen 3 or 7, so repeated pauses don't grow the
            // stack. Held directions are cleared so the cursor doesn't drift after resume.
            if (menuState != 3 && menuState != 7) {
                keyX = 0;
                keyY = 0;
                pendingScreen++;
                screenVisits[pendingScreen] = menuState;
                menuState = 3;
            }
        } else {
            // Resume pops the saved state; setPressed runs only when returning to play.
            menuState = screenVisits[pendingScreen];
            pendingScreen--;
            if (menuState == 2) {
                setPressed();
            }
        }
    }
}
