/*
 * Runs a maze chase level. generateMaze carves corridors for 30 cells into a tile grid, puts one
 * ghost in each cell and places a goal tile away from the player start. paint then drives every
 * frame through a switch on menuState. In play (state 2), one frame runs moveCamera, movePlayer,
 * updateGhosts, checkCollisions and drawWorld in that order, and all of them share the player
 * position xx/yy, the camera offset, the maze flags and the ghosts table. onKey and onNavigate set
 * the held direction and retarget the camera, and onFocusChanged keeps a stack of states in
 * screenVisits. Pushing into the goal ends play through settleScore(5, true), while touching a
 * ghost drains lives and shows a splash (state 10) for two seconds before state 5.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * World positions are in pixels and tiles are tileSize pixels on both axes. Every timed quantity
 * is scaled by GameClock.frameDelta in milliseconds, and the part below one pixel is kept as a
 * remainder in thousandths.
 */
public final class MazeGame extends GameCore {

    /**
     * Taken from the width of image 37 in loadSprites. It converts between pixel positions and
     * maze indices, so it must be set before generateMaze or any movement runs.
     */
    private int tileSize;

    // One row per ghost:
    // [0] turning preference (0 or 1)
    // [1] direction: 16 up, 32 right, 64 down, 128 left, 0 before the first move
    // [2..3] x, y
    // [4] hop height
    // [5] remainder of the last move
    // [6..9] cell bounds (left, right, top, bottom)
    // [10] speed
    // [11] state: 0 wandering, 1 alerted, 2 chasing
    // [12] timer of the current state
    // [15..16] x, y before the last move
    private int[][] ghosts;
    private int[][] maze; // tile flags, indexed [column][row]
    /**
     * Order in which drawGhosts paints the 30 ghost indices plus the goal entry (-1). updateGhosts
     * re-sorts it every frame by the sprite's foot y.
     */
    private int[] drawPriorities;

    // Player coords and movement
    private int xx, yy;
    private int paddX, paddY; // save fraction remainder for more accurate arithmetic
    /**
     * Direction currently held, each -1, 0 or 1. A press in onKey sets one axis and zeroes the
     * other, so at most one is nonzero.
     */
    private int keyX, keyY;
    /**
     * Last direction pressed, starting as down (0,1). Unlike keyX/keyY it is never cleared on
     * release, so the camera keeps looking ahead after the player stops.
     */
    private int lastKeyX = 0, lastKeyY = 1;

    /**
     * Pixel centre of the goal tile, chosen in generateMaze.
     */
    private int goalX, goalY;
    private int hideoutX, hideoutY;
    /**
     * Starts at 100 and falls by 30 per second of ghost contact; livesFrac holds the thousandths
     * carried between frames.
     */
    private int lives;
    private int livesFrac;
    /**
     * Passed to drawSubmenu in state 5. It is set to 0 when the goal is reached and to 6 on a
     * ghost hit.
     */
    private int idleCountdown = 100;

    // Camera offset, eased towards a point ahead of the player
    private int camTargetX, camTargetY;
    /**
     * Camera speeds in pixels per second, each with a remainder in thousandths so that slow speeds
     * still add up over several frames.
     */
    private int camSpeedX, camSpeedXr, camSpeedY, camSpeedYr;
    /**
     * Camera offset from the player in pixels, with per-thousand remainders. It is added to xx/yy
     * wherever world positions are turned into screen positions.
     */
    private int camX, camXr, camY, camYr;
    /**
     * Half the Manhattan distance from the offset to the target, taken when the target was set.
     * moveCamera switches from accelerating to braking against it.
     */
    private int camDist;

    // Sprites
    private AnimatedSprite tileSprite;          // Maze tiles
    private AnimatedSprite pacmanSprite;        // Player character
    private AnimatedSprite ghostSprite;         // Enemies
    private AnimatedSprite ghostStatusSprite;   // Marker over alerted and chasing ghosts
    private AnimatedSprite goalSprite;          // Goal
    private AnimatedSprite splashSprite;        // Hit splash effect

    public MazeGame() {

        // Initialize state
        screenVisits[0] = 2;
        pendingScreen = 0;
        menuState = 6;

        initGame();
        loadSounds(5);
    }

    /**
     * Command 0 leaves state 6 for state 4 and unlocks page 5 there; anywhere else it pops the
     * state stack. Command 1 selects state 7 and command 2 selects state 3, and any other value is
     * ignored.
     */
    public final void openScreen(int command) {
        if (command == 0) {
            if (menuState == 6) {
                menuState = 4;
                pageUnlocked[5] = true;
                return;
            }
            onFocusChanged(false);
            return;
        }
        if (command == 1) {
            menuState = 7;
            return;
        }
        if (command == 2) {
            menuState = 3;
        }
    }

    /**
     * loadSprites must run first because tileSize comes from an image width. xx/yy must be set
     * before generateMaze, because the goal placement there rejects spots near the player.
     */
    private void initGame() {
        loadSprites();
        // Centre of column 2, row 5: the middle of the top-left cell's left edge. The corner loops
        // f7c 2 and 3 in generateMaze always start a corridor at that point, so the player spawns
        // on floor.
        xx = 2 * tileSize + tileSize / 2;
        yy = 5 * tileSize + tileSize / 2;
        generateMaze();

        pacmanSprite.frameIndex = 0; // facing down

        lives = 100;
        // lastKeyY starts at 1, so this aims the camera 30 px below the player from rest.
        resetCameraVelocity();
        updateCameraTarget();
    }

    private void loadSprites() {
        Image mazeImage = Render.getImage(37);
        tileSprite = new AnimatedSprite(37);    // maze tiles
        pacmanSprite = new AnimatedSprite(38);  // player
        ghostSprite = new AnimatedSprite(39);   // enemies
        goalSprite = new AnimatedSprite(41);    // goal
        splashSprite = new AnimatedSprite(22);  // hit splash
        ghostStatusSprite = new AnimatedSprite(40); // marker over alerted ghosts
        // Image 37 carries the same id as tileSprite, so one tile is as wide as that image.
        tileSize = mazeImage.getWidth();
    }

    /* Builds the maze from 5 x 6 cells of four L-shaped corridors each,
     * places one ghost per cell and opens the goal tile.
     */
    private void generateMaze() {
        // 41 columns by 35 rows. Cells cover columns 2..38 and rows 2..32, and the outer columns
        // stay 0.
        maze = new int[41][35];
        // Slots 13 and 14 of each ghost row are not listed in the field comment.
        ghosts = new int[5 * 6][17];
        drawPriorities = new int[5 * 6 + 1];
        drawPriorities[30] = -1; // -1 == goal in priority array, ghosts' indices go up to 30

        boolean redo;
        // keep the goal away from the player
        do {
            // When even, the goal sits at column 6k+5, row 6j+2 (k and j in 0..5), the middle of a
            // horizontal cell edge. Otherwise it sits at column 6k+2 (k in 0..6), row 6j+5 (j in
            // 0..4), the middle of a vertical cell edge. Both are points where L-shaped corridors
            // end.
            if (Render.random.nextInt() % 2 == 0) {
                goalX = (Math.abs(Render.random.nextInt() % 6) * 6) * tileSize + tileSize * 11 / 2;
                goalY = (Math.abs(Render.random.nextInt() % 6) * 6) * tileSize + tileSize * 5 / 2;
            } else {
                goalX = (Math.abs(Render.random.nextInt() % 7) * 6) * tileSize +  tileSize * 5 / 2;
                goalY = (Math.abs(Render.random.nextInt() % 5) * 6) * tileSize + tileSize * 11 / 2;
            }
            redo = false;
            // A spot is rejected only if it lies within 13 tiles on both axes. With the player at
            // column 2.5, row 5.5, a goal at column 5.5, row 2.5 is redrawn, but one at column
            // 23.5 is kept because it is 21 tiles away horizontally.
            if (Math.abs(xx - goalX) <= 13 * tileSize && Math.abs(yy - goalY) <= 13 * tileSize)
                redo = true;
        } while (redo);

        // Generate
        int IAmABoolFfs;
        int cellSize = 6;
        int f7c;         // index
        int x, y;
        int ghostX, ghostY;
        int randoDir, randoXr, randoYr;
        for (int xIndex = 0; xIndex < 5; xIndex++) {
            for (int yIndex = 0; yIndex < 6; yIndex++) {
                IAmABoolFfs = 0;
                // Note the swap: yIndex picks the column band and xIndex picks the row band. Each
                // cell spans tiles x..x+6 by y..y+6, and neighbouring cells share the edge tiles.
                x = cellSize * yIndex + 2;
                y = cellSize * xIndex + 2;

                // (x+3, y) is the middle of the cell's top edge, where the corridors of f7c 0 and
                // 2 both end, so the ghost always starts on floor.
                ghostX = (x + 3) * tileSize + tileSize / 2;
                ghostY = (y + 0) * tileSize + tileSize / 2;

                // Marks a ghost that would start on the goal tile. It is pushed one tile along the
                // corridor built for f7c 0: right if that corridor ends along row y, down if it
                // ends along column x+3.
                if (Math.abs(ghostX - goalX) < tileSize && Math.abs(ghostY - goalY) < tileSize) {
                    IAmABoolFfs = 1;
                } else if (Math.abs(ghostX - hideoutX) < tileSize && Math.abs(ghostY - hideoutY) < tileSize)
                    IAmABoolFfs = 1;

                // Bit 2 of f7c gives randoXr and bit 1 gives randoYr, so the four passes cover the
                // four quarters of the cell.
                for (f7c = 0; f7c < 4; f7c++) {
                    randoXr = (f7c & 2) == 0 ? -1 : 1;
                    randoYr = (f7c & 1) == 0 ? -1 : 1;

                    // The start column is the left edge x when heading right and the right edge
                    // x+6 when heading left. The horizontal leg therefore always ends at the
                    // middle column x+3.
                    randoDir = randoXr > 0 ? x : x + cellSize;

                    // Each pass links the middle of a vertical edge (randoDir, y+3) with the
                    // middle of a horizontal edge (x+3, y+3+3*randoYr). This branch goes along the
                    // cell edge through the corner; the other goes through the cell centre. For
                    // f7c = 0 this is (x+6, y+3) up to (x+6, y), then left to (x+3, y).
                    if (Render.random.nextInt() > 0) {
                        if (f7c == 0 && IAmABoolFfs != 0)
                            ghostX += tileSize;

                        // Bit 8 marks floor. 16, 32, 64 and 128 are the up, right, down and left
                        // exits, matching the ghost directions. The end tiles open only towards
                        // the run, and the bend tile opens both ways. OR keeps exits that other
                        // passes or cells have already set.
                        maze[randoDir][y + 3] |= 8 | (randoYr > 0 ? 64 : 16);
                        maze[randoDir][y + 3 + randoYr] |= 64 | 16 | 8;
                        maze[randoDir][y + 3 + 2 * randoYr] |= 64 | 16 | 8;
                        maze[randoDir][y + 3 + 3 * randoYr] |= 8 | (randoYr < 0 ? 64 : 16) | (randoXr < 0 ? 128 : 32);

                        maze[randoDir + randoXr][y + 3 + 3 * randoYr] |= 8 | 32 | 128;
                        maze[randoDir + 2 * randoXr][y + 3 + 3 * randoYr] |= 8 | 32 | 128;
                        maze[randoDir + 3 * randoXr][y + 3 + 3 * randoYr] |= 8 | (randoXr > 0 ? 128 : 32);
                    } else {
                        if (f7c == 0 && IAmABoolFfs != 0)
                            ghostY += tileSize;

                        // Through the centre: along row y+3 to column x+3, then vertically to the
                        // top or bottom edge. For f7c = 0 the end is (x+3, y).
                        maze[randoDir][y + 3] |= 8 | (randoXr < 0 ? 128 : 32);
                        maze[randoDir + randoXr][y + 3] |= 32 | 128 | 8;
                        maze[randoDir + 2 * randoXr][y + 3] |= 32 | 128 | 8;
                        maze[randoDir + 3 * randoXr][y + 3] |= 8 | (randoYr > 0 ? 64 : 16) | (randoXr > 0 ? 128 : 32);

                        maze[randoDir + 3 * randoXr][y + 3 + randoYr] |= 8 | 16 | 64;
                        maze[randoDir + 3 * randoXr][y + 3 + 2 * randoYr] |= 8 | 16 | 64;
                        maze[randoDir + 3 * randoXr][y + 3 + 3 * randoYr] |= 8 | (randoYr < 0 ? 64 : 16);
                    }
                }
                // Ghost index is rowBand * 6 + columnBand, covering 0..29 without gaps.
                ghosts[xIndex * cellSize + yIndex][2] = ghostX;
                ghosts[xIndex * cellSize + yIndex][3] = ghostY;
                ghosts[xIndex * cellSize + yIndex][4] = 0; // hop height

                ghosts[xIndex * cellSize + yIndex][0] = Math.abs(Render.random.nextInt() % 2);
                ghosts[xIndex * cellSize + yIndex][1] = 0;
                ghosts[xIndex * cellSize + yIndex][5] = 0;
                // Tile bounds used by updateGhosts: a ghost may stand on a boundary tile but never
                // take an exit leading past it, which keeps it inside its cell.
                ghosts[xIndex * cellSize + yIndex][6] = cellSize * yIndex + 2;
                ghosts[xIndex * cellSize + yIndex][7] = cellSize * yIndex + 2 + cellSize;
                ghosts[xIndex * cellSize + yIndex][8] = cellSize * xIndex + 2;
                ghosts[xIndex * cellSize + yIndex][9] = cellSize * xIndex + 2 + cellSize;
                // Math.abs of a remainder mod 10 lies in 0..9, so wandering speed is 5..14 pixels
                // per second.
                ghosts[xIndex * cellSize + yIndex][10] = 14 - Math.abs(Render.random.nextInt() % 10); // speed

                ghosts[xIndex * cellSize + yIndex][11] = 0;
                ghosts[xIndex * cellSize + yIndex][12] = 0;

                drawPriorities[xIndex * cellSize + yIndex] = xIndex * cellSize + yIndex;
            }
        }
        // Tile indices of the goal. goalX/goalY are tile centres, so the division lands exactly on
        // the goal's tile.
        x = goalX / tileSize;
        y = goalY / tileSize;

        // Teleport goal
        maze[x][y - 1] &= ~64;
        maze[x + 1][y] &= ~128;
        maze[x][y + 1] &= ~16;
        maze[x - 1][y] &= ~32;
        maze[x][y] |= 0x100;

        int wall;
        int i;
        // Above each corridor tile: 3, then 1, then 0 up to the next corridor tile
        for (x = 40; x >= 0; x--) {
            for (y = 34; y >= 0; y--) {
                if ((maze[x][y] & 8) != 0) {
                    wall = y;
                    y--;
                    while (y >= 0) {
                        if ((maze[x][y] & 8) != 0) {
                            y++;
                            break;
                        }
                        if (y == wall - 1)
                            maze[x][y] = 3;
                        else if (y == wall - 2)
                            maze[x][y] = 1;
                        else
                            maze[x][y] = 0;
                        y--;
                    }
                }
            }
        }
        // A tile equal to 3 always has floor directly below it, which here gains low bit 1. A
        // floor tile with no floor to its left or upper left gains bit 2. drawMaze shows these low
        // bits as frames 6 to 8. The bounds 33..1 and 40..1 keep y+1, x-1 and y-1 inside the
        // array.
        for (y = 33; y >= 1; y--) {
            for (x = 40; x >= 1; x--) {
                if (maze[x][y] == 3) {
                    if ((maze[x][y + 1] & 8) != 0)
                        maze[x][y + 1] |= 9;
                }
                if ((maze[x][y] & 8) != 0 && (maze[x - 1][y] & 8) == 0 && (maze[x - 1][y - 1] & 8) == 0)
                    maze[x][y] |= 2 | 8;
            }
        }
        // Vary runs of tile 3 with tiles 2, 4 and 5
        i = 0;
        // i counts consecutive 3s in scan order, right to left. Because the right neighbour was
        // already visited, a 3 with a 3 to its right may become the pair 4,5 (about 1 in 5 once
        // three 3s have been seen in a row) or else a 2 (about 1 in 5). A tile already changed is
        // no longer 3 and cannot be paired again.
        for (y = 34; y >= 0; y--) {
            for (x = 40; x >= 0; x--) {
                IAmABoolFfs = 0;
                if (maze[x][y] == 3) {
                    i++;
                    if (i >= 3 && Render.random.nextInt() % 5 == 0 && maze[x + 1][y] == 3) {
                        maze[x][y] = 4;
                        maze[x + 1][y] = 5;
                        IAmABoolFfs = 1;
                    }
                    if (IAmABoolFfs == 0 && Render.random.nextInt() % 5 == 0 && maze[x + 1][y] == 3)
                        maze[x][y] = 2;
                } else
                    i = 0;
            }
        }
        // The two outermost columns on each side end as 0, drawn as wall frame 0.
        for (y = 34; y >= 0; y--) {
            maze[0][y] = 0;
            maze[1][y] = 0;
            maze[40][y] = 0;
            maze[39][y] = 0;
        }
    }

    public final void onNavigate(int dx, int dy) {
        // Translate touch/nav events into key presses (1024 right, 256 left, 4096 down, 64 up)
        if (dx == 1 && dy == 0) {
            onKey(1024, true);
        } else if (dx == -1 && dy == 0) {
            onKey(256, true);
        } else if (dx == 0 && dy == 1) {
            onKey(4096, true);
        } else if (dx == 0 && dy == -1) {
            onKey(64, true);
        } else if (dx == 0 && dy == 0) {
            // A (0,0) navigation is sent as key -1, which the release path in onKey treats as
            // releasing every direction.
            onKey(-1, false);
        }
    }

    /**
     * Outside state 2 the key is passed to shared handlers with fixed arguments, or, in state 10,
     * key 4194304 pushes state 3.
     */
    public final void onKey(int key, boolean pressed) {
        switch (menuState) {
            case 2:
                if (pressed) {
                    if (key == 4194304) {
                        clearPressed();
                        onFocusChanged(true);
                        return;
                    }
                    if (key == 64) {
                        keyX = 0;
                        keyY = -1;
                        // Only a repeat of the same direction keeps the camera speed. Any change,
                        // such as right after up or down after up, differs from the last key on
                        // some axis and clears the velocity before retargeting.
                        if (keyY != lastKeyY)
                            resetCameraVelocity();
                        lastKeyY = keyY;
                        lastKeyX = keyX;
                        updateCameraTarget();
                        return;
                    } else if (key == 4096) {
                        keyX = 0;
                        keyY = 1;
                        if (keyY != lastKeyY)
                            resetCameraVelocity();
                        lastKeyY = keyY;
                        lastKeyX = keyX;
                        updateCameraTarget();
                        return;
                    } else if (key == 256) {
                        keyX = -1;
                        keyY = 0;
                        if (keyX != lastKeyX)
                            resetCameraVelocity();
                        lastKeyX = keyX;
                        lastKeyY = keyY;
                        updateCameraTarget();
                        return;
                    } else if (key == 1024) {
                        keyX = 1;
                        keyY = 0;
                        if (keyX != lastKeyX)
                            resetCameraVelocity();
                        lastKeyX = keyX;
                        lastKeyY = keyY;
                        updateCameraTarget();
                        return;

                    }
                    break;
                }
                // A release clears an axis only when the released key is the one still held on it,
                // so letting go of an older key does not cancel a newer direction. Key -1 clears
                // both axes.
                if (key == -1 || key == 256 && keyX == -1 || key == 1024 && keyX == 1) {
                    keyX = 0;
                }
                // Reaching keyY = 0 needs key -1 or the release of the vertical key currently
                // held; other releases leave it.
                if (key != -1 && (key != 64 || keyY != -1) && (key != 4096 || keyY != 1))
                    break;
                keyY = 0;
                return;
            case 3:
                handleKeyPress(key, pressed, 8, 5);
                return;
            case 4:
                handleBack(key, pressed);
                break;
            case 5:
                handleRestart(key, pressed);
                return;
            case 6:
                handleKeyRelease(key, pressed, 8, 5);
                return;
            case 7:
                handleSoftKey(key, pressed);
                return;
            case 10:
                if (pressed && key == 4194304) {
                    clearPressed();
                    onFocusChanged(true);
                    return;
                }
                break;

        }
    }

    /**
     * screenVisits works as a stack indexed by pendingScreen. true pushes the current state and
     * enters state 3, and false pops the top state back into menuState.
     */
    public final void onFocusChanged(boolean boo) {
        // true: save the current state and switch to screen 3; false: return to the saved state
        if (boo) {
            // Not pushing while already in state 3 or 7 keeps repeated calls from stacking the
            // same overlay. Clearing keyX/keyY stops the player so they do not walk on after
            // resuming.
            if (menuState != 3 && menuState != 7) {
                keyX = 0;
                keyY = 0;
                pendingScreen++;
                screenVisits[pendingScreen] = menuState;
                menuState = 3;
            }
        } else {
            menuState = screenVisits[pendingScreen];
            pendingScreen--;
            // Resuming play or the splash calls setPressed().
            if (menuState == 2 || menuState == 10) {
                setPressed();
            }
        }
    }

    /**
     * Milliseconds spent in state 10, added up from frameDelta.
     */
    private int animTimer = 0;
    public final boolean paint(Graphics g) {
        switch (menuState) {
            case 2:
                // Order matters: updateGhosts saves each ghost's previous position and re-sorts
                // drawPriorities. checkCollisions then relies on those saved positions to undo
                // ghost overlaps, and drawWorld draws in the new order.
                moveCamera();
                movePlayer();
                updateGhosts();
                checkCollisions();
                drawWorld(g);
                break;
            case 3:
                drawInstructionScreen(g, 5);
                break;
            case 4:
                // World stays frozen under the overlay
                drawWorld(g);
                drawHelpList(g, 5);
                break;
            case 5:
                drawWorld(g);
                drawSubmenu(g, 5, idleCountdown, -1, -1, -1, -1);
                break;
            case 6:
                if (pageUnlocked[5])
                    openFirstScreen();
                else
                    drawStatusScreen(g, 5);
                break;
            case 7:
                drawTitleMenu(g, false);
                break;
            case 10:
                // Ghost hit the player: show the splash for two seconds
                animTimer += GameClock.frameDelta;
                // After 2000 ms in total, commitScore and markHintTime run and the game moves to
                // state 5, where the frozen world is drawn under the submenu.
                if (animTimer >= 2000) {
                    commitScore();
                    markHintTime();
                    menuState = 5;
                }
                drawWorld(g);
                drawSplash(g);
                break;
        }
        resetMenuButtons();
        drawSoftKeys(g);
        return true;
    }

    private void drawWorld(Graphics g) {
        drawMaze(g);
        drawGhosts(g);
    }

    // Aims the camera 30 px ahead in the last direction pressed
    private void updateCameraTarget() {
        // Each branch puts the target 30 px along the held axis and 0 on the other, then records
        // half the remaining Manhattan distance. Example: from offset (0,0) pressing right sets
        // target (30,0) and camDist 15, so moveCamera brakes once 5 px or less remain.
        if (lastKeyX == 0 && lastKeyY == -1) {
            camTargetY = -30;
            camSpeedY = 0;
            camTargetX = 0;
            if (camX < 0)
                camSpeedX = 0;
            else
                camSpeedX = 0;

            camDist = (Math.abs(camX - camTargetX) + Math.abs(camY - camTargetY)) / 2;
        } else if (lastKeyX == 0 && lastKeyY == 1) {
            camTargetY = 30;
            camSpeedY = 0;
            camTargetX = 0;
            if (camX < 0)
                camSpeedX = 0;
            else
                camSpeedX = 0;
            camDist = (Math.abs(camX - camTargetX) + Math.abs(camY - camTargetY)) / 2;
        } else if (lastKeyX == -1 && lastKeyY == 0) {
            camTargetX = -30;
            camSpeedX = 0;
            camTargetY = 0;
            if (camY < 0)
                camSpeedY = 0;
            else
                camSpeedY = 0;
            camDist = (Math.abs(camX - camTargetX) + Math.abs(camY - camTargetY)) / 2;
        } else if (lastKeyX == 1 && lastKeyY == 0) {
            camTargetX = 30;
            camSpeedX = 0;
            camTargetY = 0;
            if (camY < 0)
                camSpeedY = 0;
            else
                camSpeedY = 0;
            camDist = (Math.abs(camX - camTargetX) + Math.abs(camY - camTargetY)) / 2;
        }
    }

    private void moveCamera() {
        // Keep raw positions so we can detect zero crossing
        int prevCamX = camX;
        int prevCamY = camY;
        int _delta = GameClock.frameDelta;
        int dx = camTargetX - camX;
        int dy = camTargetY - camY;
        // Forcing dx to at least 1 keeps dist at or above 1, so the divisions below never divide
        // by zero, even when the camera sits on its target.
        if (dx == 0)
            dx = 1;
        int dist = Math.abs(dx) + Math.abs(dy);
        // Drop the speed on an axis when moving away from the target along it
        if (camTargetY == 0 && lastKeyX * dx <= 0) {
            camSpeedX = camSpeedXr = camXr = 0;
        }
        if (camTargetX == 0 && lastKeyY * dy <= 0) {
            camSpeedY = camSpeedYr = camYr = 0;
        }
        // Accelerate on the first half of the way, brake on the second
        int _absCamDist = dist + 10 > camDist ? 1 : -1;
        // Acceleration of 40 px/s² points along (dx, dy) scaled by the Manhattan distance. For
        // target (30,0) from (0,0), dist is 30 and accelX is 40, with the sign flipped once
        // braking starts.
        int accelX = _absCamDist * 40 * dx / dist;
        int accelY = _absCamDist * 40 * dy / dist;
        // Fixed-point step: with accelX 40 and a 50 ms frame, speed gains 2000/1000 = 2 px/s.
        // Position then gains 2*50/1000 = 0 px, leaving 100 in camXr for the next frame.
        camSpeedX += (accelX * _delta + camSpeedXr) / 1000;
        camSpeedXr = (accelX * _delta + camSpeedXr) % 1000;
        camSpeedY += (accelY * _delta + camSpeedYr) / 1000;
        camSpeedYr = (accelY * _delta + camSpeedYr) % 1000;
        camX += (camSpeedX * _delta + camXr) / 1000;
        camXr = (camSpeedX * _delta + camXr) % 1000;
        camY += (camSpeedY * _delta + camYr) / 1000;
        camYr = (camSpeedY * _delta + camYr) % 1000;
        // Clamp when the coordinate crosses or reaches zero
        if (camTargetX == 0 && prevCamX * camX <= 0) {
            camSpeedX = camSpeedXr = camXr = 0;
            camX = 0;
        }
        if (camTargetY == 0 && prevCamY * camY <= 0) {
            camSpeedY = camSpeedYr = camYr = 0;
            camY = 0;
        }
    }
    private void resetCameraVelocity() {
        // Offsets are kept, so the camera restarts from rest where it stands.
        camSpeedX = camSpeedXr = camXr = camSpeedY = camSpeedYr = camYr = 0;
    }
    private void movePlayer() {
        int _delta = GameClock.frameDelta;
        // The tile is taken before moving, so exits and snap lines refer to the tile the player
        // occupied at the start of the frame.
        int mx = xx / tileSize;
        int my = yy / tileSize;
        int gotem = 0;
        if (keyX != 0 || keyY != 0) {
            // 40 px per second in fixed point: with a 40 ms frame, 1600/1000 moves 1 px and leaves
            // 600 for the next frame.
            xx += keyX * (_delta * 40 + paddX) / 1000;
            yy += keyY * (_delta * 40 + paddY) / 1000;
            paddX = (_delta * 40 + paddX) % 1000;
            paddY = (_delta * 40 + paddY) % 1000;
            // player reaches past the edges of the current tile
            int left = mx * tileSize > xx - 13 ? 1 : 0;
            int right = (mx + 1) * tileSize < xx + 13 ? 1 : 0;
            int top = my * tileSize > yy - 6 ? 1 : 0;
            int bottom = (my + 1) * tileSize < yy + 6 ? 1 : 0;
            // exits of the current tile
            int openLeft = (maze[mx][my] & 128) == 128 ? 1 : 0;
            int openRight = (maze[mx][my] & 32) == 32 ? 1 : 0;
            int openUp = (maze[mx][my] & 16) == 16 ? 1 : 0;
            int openDown = (maze[mx][my] & 64) == 64 ? 1 : 0;

            // collision - top
            if (top != 0 && ((left != 0 || right != 0) && (keyX != 0 && (openLeft != 0 || openRight != 0) || keyY != 0 && openUp == 0)
                    || left == 0 && right == 0 && openUp == 0)) {
                // The check looks at the neighbour in the blocked direction. Since the goal's
                // neighbours lost their exits towards it, any move into the goal ends here with
                // the flag found.
                if ((maze[mx][my - 1] & 256) == 256)
                    gotem = 1;
                // Puts the box edge exactly on the tile edge: yy - 6 equals my * tileSize.
                yy = my * tileSize + 6;
            } // bottom
            else if (bottom != 0 && ((left != 0 || right != 0) && (keyX != 0 && (openLeft != 0 || openRight != 0) || keyY != 0 && openDown == 0)
                    || left == 0 && right == 0 && openDown == 0)) {
                if ((maze[mx][my + 1] & 256) == 256)
                    gotem = 1;
                yy = (my + 1) * tileSize - 6;
            } // left
            else if (left != 0 && ((top != 0 || bottom != 0) && (keyY != 0 && (openUp != 0 || openDown != 0) || keyX != 0 && openLeft == 0)
                    || top == 0 && bottom == 0 && openLeft == 0)) {
                if ((maze[mx - 1][my] & 256) == 256)
                    gotem = 1;
                xx = mx * tileSize + 13;
            } // right
            else if (right != 0 && ((top != 0 || bottom != 0) && (keyY != 0 && (openUp != 0 || openDown != 0) || keyX != 0 && openRight == 0)
                    || top == 0 && bottom == 0 && openRight == 0)) {
                if ((maze[mx + 1][my] & 256) == 256)
                    gotem = 1;
                xx = (mx + 1) * tileSize - 13;
            }
        }
        // Reaching the goal switches straight to state 5 with settleScore(5, true), skipping the
        // splash used for ghost hits.
        if (gotem != 0) {
            menuState = 5; // submenu
            idleCountdown = 0;
            settleScore(5, true);
            markHintTime();
        }
    }

    // Moves the ghosts, then sorts them together with the goal by depth
    private void updateGhosts() {
        int _delta = GameClock.frameDelta;
        // Becomes true once any ghost handled so far in this loop (higher index first) is chasing,
        // and stays true for the rest of the loop.
        boolean sick = false;
        int juki;
        for (int sway = 29; sway >= 0; sway--) {
            // Pre-move position, restored by checkCollisions when two ghosts bump into each other.
            ghosts[sway][15] = ghosts[sway][2];
            ghosts[sway][16] = ghosts[sway][3];
            int sVal = 2;
            int dDiff = -1;
            // coordinate to move along: x for left/right, y for up/down
            if ((ghosts[sway][1] & (32 | 128)) != 0)
                sVal = 2;
            else
                sVal = 3;
            // right and down increase the coordinate
            if ((ghosts[sway][1] & (64 | 32)) != 0)
                dDiff = 1;
            else
                dDiff = -1;

            // Alerted: hop in place, then start chasing
            if (ghosts[sway][11] == 1) {
                ghosts[sway][12] -= _delta;

                // juki is the elapsed time since the alert. The hop height is a 4 px parabola over
                // 400 ms: 0 at 0 ms, 4 at 200 ms, 0 again at 400 ms. juki is then zeroed so an
                // alerted ghost does not move.
                juki = 1000 - ghosts[sway][12];
                if (juki < 400)
                    ghosts[sway][4] = -(juki - 200) * (juki - 200) / 10000 + 4;
                else 
                    ghosts[sway][4] = 0;
                if (ghosts[sway][12] < 0) {
                    ghosts[sway][4] = 0;
                    ghosts[sway][11] = 2;
                    // After 1000 ms of alert the ghost chases for 10000 ms, then returns to
                    // wandering.
                    ghosts[sway][12] = 10000;
                }
                juki = 0;
            } else if (ghosts[sway][11] == 2) {
                sick = true;
                ghosts[sway][12] -= _delta; 
                if (ghosts[sway][12] < 0) {
                    ghosts[sway][11] = 0;
                    ghosts[sway][12] = 0;
                }
                // Chasing uses a fixed 34 px per second against 5..14 when wandering, with the
                // same remainder slot [5].
                juki = dDiff * ((_delta * 34 + ghosts[sway][5]) / 1000);
                ghosts[sway][5] = (_delta * 34 + ghosts[sway][5]) % 1000;
            } else {
                juki = dDiff * ((_delta * ghosts[sway][10] + ghosts[sway][5]) / 1000);
                ghosts[sway][5] = (_delta * ghosts[sway][10] + ghosts[sway][5]) % 1000;
            }
            // Shifting by half a tile makes these indices change exactly when the coordinate
            // passes a tile centre. A mismatch means this step would cross a centre, where a turn
            // may happen.
            int _x1 = (ghosts[sway][sVal] - tileSize / 2) / tileSize;
            int _x2 = (ghosts[sway][sVal] + juki - tileSize / 2) / tileSize;
            int PIE = 0;

            if (_x1 == _x2 && ghosts[sway][1] != 0) {
                ghosts[sway][sVal] += juki;
            } else {
                // A ghost that has not moved yet picks one of 16, 32, 64 or 128 at random and
                // leaves PIE at 0.
                if (ghosts[sway][1] == 0)
                    ghosts[sway][1] = 16 << Math.abs(Render.random.nextInt() % 4);
                else if (juki > 0) {
                    // Lands on the crossed centre and keeps the overshoot plus one in PIE. With
                    // tileSize 20, 25 moving +8: target 33, _x2 = 1, PIE = 4, coordinate set to
                    // 30.
                    PIE = ghosts[sway][sVal] + juki - tileSize / 2 - _x2 * tileSize + 1;
                    ghosts[sway][sVal] += juki - PIE + 1;
                } else {
                    // Mirror case: with tileSize 20, 35 moving -8: _x2 = 0, PIE = 4, coordinate
                    // set to 30, the centre of tile 1.
                    PIE = (_x2 + 1) * tileSize - (ghosts[sway][sVal] + juki - tileSize / 2) + 1;
                    ghosts[sway][sVal] += juki + PIE - 1;
                }

                int ghoostie = 1;
                int canGoDiagonally = 0;
                // Tile whose centre the ghost now stands on, used to read its exits.
                int mx = ghosts[sway][2] / tileSize;
                int my = ghosts[sway][3] / tileSize;

                // Chasing: head towards the player if the tile allows it
                if (ghosts[sway][11] == 2) {
                    int absDY, absDX, direction;
                    // Picks the axis with the larger gap to the player, with ties going
                    // horizontal. The choice is kept only if the tile has that exit and it does
                    // not lead out of the ghost's cell.
                    if (Math.abs(absDY = yy - ghosts[sway][3]) > Math.abs(absDX = xx - ghosts[sway][2])) {
                        if (absDY < 0)
                            direction = 16;
                        else
                            direction = 64;
                    } else {
                        if (absDX < 0)
                            direction = 128;
                        else
                            direction = 32;
                    }
                    if ((maze[mx][my] & direction) == direction && (direction == 128 && mx != ghosts[sway][6] || direction == 32 && mx != ghosts[sway][7] || direction == 16 && my != ghosts[sway][8] || direction == 64 && my != ghosts[sway][9])) {
                        ghosts[sway][1] = direction;
                        ghoostie = 0;
                    }
                    // Setting this skips the pre-rotation below, so if the chase direction is
                    // blocked the search starts with the current heading.
                    canGoDiagonally = 1;
                }

                if (ghoostie != 0) {
                    // With [0] == 0 the heading first turns one step clockwise (16→32→64→128→16)
                    // and the search then goes counter-clockwise. Heading up, this tries right,
                    // up, left, down in that order. With [0] == 1 it tries left, up, right, down.
                    // If all four are blocked the heading stays as it was.
                    int randomBoolFfs = ghosts[sway][0] == 0 ? 1 : 0;
                    int randomNib = ghosts[sway][1];

                    if (canGoDiagonally == 0) {
                        if (randomBoolFfs != 0) {
                            randomNib <<= 1;
                            if (randomNib > 128)
                                randomNib = 16;
                        } else {
                            randomNib >>= 1;
                            if (randomNib < 16)
                                randomNib = 128;
                        }
                    }

                    // Try the directions in turn until one is open inside the cell
                    for (juki = 4; juki > 0; juki--) {
                        if (((maze[mx][my] & randomNib) == randomNib) && (randomNib == 128 && mx != ghosts[sway][6] || randomNib == 32 && mx != ghosts[sway][7] || randomNib == 16 && my != ghosts[sway][8] || randomNib == 64 && my != ghosts[sway][9])) {
                            ghosts[sway][1] = randomNib;
                            break;
                        }
                        if (randomBoolFfs != 0) {
                            randomNib >>= 1;
                            if (randomNib < 16)
                                randomNib = 128;
                        } else {
                            randomNib <<= 1;
                            if (randomNib > 128)
                                randomNib = 16;
                        }
                    }
                }
            }

            // Move on by the rest of the step and check whether the player is in sight
            boolean castTimerVRRROOOOM = false;
            // Sight range of two tiles.
            int v_delT = tileSize * 20 / 10;

            // The rest of the step, PIE, is applied in the new heading. Only a wandering ghost can
            // spot the player, and only in the same tile row or column, ahead and closer than two
            // tiles.
            if (ghosts[sway][1] == 128) {
                ghosts[sway][2] -= PIE;
                if (ghosts[sway][11] == 0 && ghosts[sway][3] / tileSize == yy / tileSize)
                    if (ghosts[sway][2] > xx && ghosts[sway][2] - v_delT < xx)
                        castTimerVRRROOOOM = true;
            } else if (ghosts[sway][1] == 32) {
                ghosts[sway][2] += PIE;
                if (ghosts[sway][11] == 0 && ghosts[sway][3] / tileSize == yy / tileSize)
                    if (ghosts[sway][2] < xx && ghosts[sway][2] + v_delT > xx)
                        castTimerVRRROOOOM = true;
            } else if (ghosts[sway][1] == 16) {
                ghosts[sway][3] -= PIE;
                if (ghosts[sway][11] == 0 && ghosts[sway][2] / tileSize == xx / tileSize)
                    if (ghosts[sway][3] > yy && ghosts[sway][3] - v_delT < yy)
                        castTimerVRRROOOOM = true;
            } else if (ghosts[sway][1] == 64) {
                ghosts[sway][3] += PIE;
                if (ghosts[sway][11] == 0 && ghosts[sway][2] / tileSize == xx / tileSize)
                    if (ghosts[sway][3] < yy && ghosts[sway][3] + v_delT > yy)
                        castTimerVRRROOOOM = true;
            }
            // If some ghost is already chasing, the one that spotted the player joins the chase at
            // once. Otherwise every ghost, including any chasing ones, becomes alerted for 1000
            // ms.
            if (castTimerVRRROOOOM)
                if (sick) {
                    ghosts[sway][11] = 2;
                    ghosts[sway][12] = 10000;
                } else {
                    for (int i = 29; i >= 0; i--) {
                        ghosts[i][11] = 1;
                        ghosts[i][12] = 1000;
                    }
                }
        }
        // Exchange sort of all 31 entries by foot y, smallest first, so sprites standing lower on
        // screen are drawn later and overlap those above. The goal's foot is taken 30 px above
        // goalY plus its sprite height, matching drawGoal.
        for (int i = 0; i < 30; i++) {
            for (int j = i + 1; j < 31; j++) {
                int pr1 = drawPriorities[i];
                int pr2 = drawPriorities[j];
                int depth1 = -1;
                int depth2 = -1;
                if (pr1 == -1) {
                    depth1 = goalY - 30 + goalSprite.height;
                    depth2 = ghosts[pr2][3] - 19 + ghostSprite.height;
                } else if (pr2 == -1) {
                    depth1 = ghosts[pr1][3] - 19 + ghostSprite.height;
                    depth2 = goalY - 30 + goalSprite.height;
                } else {
                    depth1 = ghosts[pr1][3] - 19 + ghostSprite.height;
                    depth2 = ghosts[pr2][3] - 19 + ghostSprite.height;
                }
                if (depth1 > depth2) {
                    drawPriorities[i] = pr2;
                    drawPriorities[j] = pr1;
                }
            }
        }
    }

    private void drawSplash(Graphics g) {
        splashSprite.paint(g);
    }
    private void checkCollisions() {
        System.currentTimeMillis();

        // Contact uses a box of 26 by 21 px around the player. The loop does not stop at the first
        // hit, so each touching ghost drains lives again in the same frame.
        for (int i = 0; i < 30; i++) {
            if (Math.abs(xx - ghosts[i][2]) < 26 && Math.abs(yy - ghosts[i][3]) < 21) {
                lives -= (GameClock.frameDelta * 30 + livesFrac) / 1000;
                livesFrac = (GameClock.frameDelta * 30 + livesFrac) % 1000;
                idleCountdown = 6;

                // A wandering ghost that is touched is alerted as though it had seen the player.
                if (ghosts[i][11] == 0) {
                    ghosts[i][11] = 1;
                    ghosts[i][12] = 1000;
                }
                settleScore(5, false);
                menuState = 10;
                int splashFrame = Math.abs(Render.random.nextInt() % 2);
                splashSprite.frameIndex = splashFrame;
                // The splash sits halfway between the player sprite's corner (centerX - camX - 12)
                // and the ghost's screen position from toScreenCoord.
                splashSprite.setPosition((centerX - camX - 12 + toScreenCoord(true, 2, ghosts[i][2])) / 2, (centerY - camY - 26 + toScreenCoord(true, 3, ghosts[i][3])) / 2);
            }
            // Ghosts running into each other turn around and step back
            for (int j = i + 1; j < 30; j++) {
                if (!(i == j || !(ghosts[j][1] == 32 && Math.abs(ghosts[j][3] - ghosts[i][3]) < 30 && Math.abs(ghosts[j][2] + 13 - ghosts[i][2]) < 26 || ghosts[j][1] == 128 && Math.abs(ghosts[j][3] - ghosts[i][3]) < 30 && Math.abs(ghosts[j][2] - 13 - ghosts[i][2]) < 26 || ghosts[j][1] == 16 && Math.abs(ghosts[j][2] - ghosts[i][2]) < 26 && Math.abs(ghosts[j][3] - 15 - ghosts[i][3]) < 30 || ghosts[j][1] == 64 && Math.abs(ghosts[j][2] - ghosts[i][2]) < 26 && Math.abs(ghosts[j][3] + 15 - ghosts[i][3]) < 30))) {
                    // Shifting by two bits reverses the heading: 64↔16 and 128↔32. Restoring the
                    // position saved in updateGhosts undoes this frame's step.
                    if (ghosts[j][1] >= 64)
                        ghosts[j][1] >>= 2;
                    else
                        ghosts[j][1] <<= 2;
                    ghosts[j][2] = ghosts[j][15];
                    ghosts[j][3] = ghosts[j][16];
                }
                if (!(i == j || !(ghosts[i][1] == 32 && Math.abs(ghosts[i][3] - ghosts[j][3]) < 30 && Math.abs(ghosts[i][2] + 13 - ghosts[j][2]) < 26 || ghosts[i][1] == 128 && Math.abs(ghosts[i][3] - ghosts[j][3]) < 30 && Math.abs(ghosts[i][2] - 13 - ghosts[j][2]) < 26 || ghosts[i][1] == 16 && Math.abs(ghosts[i][2] - ghosts[j][2]) < 26 && Math.abs(ghosts[i][3] - 15 - ghosts[j][3]) < 30 || ghosts[i][1] == 64 && Math.abs(ghosts[i][2] - ghosts[j][2]) < 26 && Math.abs(ghosts[i][3] + 15 - ghosts[j][3]) < 30))) {
                    if (ghosts[i][1] >= 64)
                        ghosts[i][1] >>= 2;
                    else
                        ghosts[i][1] <<= 2;
                    ghosts[i][2] = ghosts[i][15];
                    ghosts[i][3] = ghosts[i][16];
                }
            }
        }
    }

    // Draws the visible part of the maze
    private void drawMaze(Graphics g) {
        // Bg
        g.setColor(53, 0, 8);
        g.fillRect(0, 0, screenWidth, screenHeight);

        int offsetXinitial;
        int offsetYinitial;
        int tileOfsetX;
        int tileOfsetY;
        int startX, startY;
        int x, y;
        // World pixel shown at the screen's left edge. When negative the map starts right of the
        // screen edge at -offset; otherwise drawing starts at the first visible tile, shifted left
        // by the part of it that has scrolled off.
        if (((offsetXinitial = xx + camX - centerX) >= 0)) {
            tileOfsetX = offsetXinitial / tileSize;
            startX = -(offsetXinitial % tileSize);
        } else {
            tileOfsetX = 0;
            startX = -offsetXinitial;
        }
        if (((offsetYinitial = yy + camY - centerY) >= 0)) {
            tileOfsetY = offsetYinitial / tileSize;
            startY = -(offsetYinitial % tileSize);
        } else {
            tileOfsetY = 0;
            startY = -offsetYinitial;
        }

        g.setColor(0x2c2d30);
        // Fills the map's area in the floor colour, so floor tiles without a low-bit frame need no
        // sprite.
        g.fillRect(startX, startY, tileSize * 41 - offsetXinitial, tileSize * 35 - offsetYinitial);

        // x and _x are screen positions while y and _y are column and row indices. Drawing stops
        // at the screen edge or the end of the map.
        for (x = startX, y = tileOfsetX; x < screenWidth && y < 41; x += tileSize, y++) {
            for (int _x = startY, _y = tileOfsetY; _x < screenHeight && _y < 35; _x += tileSize, _y++) {
                int tileIndex;
                tileIndex = maze[y][_y];
                // Only the low four bits pick the frame. Walls use frames 0 to 5 as set in
                // generateMaze, and floor with low bits 1 to 3 uses frames 6 to 8.
                tileIndex &= 15;
                if ((tileIndex & 8) != 0) {
                    if ((tileIndex & 3) != 0) {
                        tileIndex = 5 + (tileIndex & 3);
                        tileSprite.frameIndex = tileIndex;
                        tileSprite.setPosition(x, _x);
                        tileSprite.paint(g);
                    }
                } else {
                    tileSprite.frameIndex = tileIndex;
                    tileSprite.setPosition(x, _x);
                    tileSprite.paint(g);
                }
            }
        }
    }

    private void drawGoal(Graphics g) {
        // Centred horizontally on goalX, top 30 px above goalY. The same 30 px is used by the
        // depth sort.
        int go_x = goalX - (xx + camX - centerX) - goalSprite.width / 2;
        int go_y = goalY - (yy + camY - centerY) - 30;

        goalSprite.setPosition(go_x, go_y);
        goalSprite.paint(g);
    }

    private void drawGhosts(Graphics g) {
        // Stays true until the player has been drawn; the fallback after the loop covers a player
        // lower than every ghost and the goal.
        boolean isPlayerPainted = true;
        for (int i = 0; i < 31; i++) {
            int idx = drawPriorities[i];
            if (idx != -1) {
                int ghostX = ghosts[idx][2];
                int ghostY = ghosts[idx][3];
                // Flips as the ghost moves, every 2 px along one axis, for a one-pixel bob.
                int flipj = (ghostX / 2 + ghostY / 2) & 1; // bob by one pixel while moving
                int screenX = ghostX - ((xx + camX) - centerX);
                int screenY = ghostY - ((yy + camY) - centerY);

                screenY -= ghosts[idx][4];

                // Draw the player before the first sprite that stands lower
                if (isPlayerPainted && ghostY - 19 + ghostSprite.height > yy - 26 + pacmanSprite.height) {
                    drawPlayer(g);
                    isPlayerPainted = false;
                }
                if (ghosts[idx][1] == 128)
                    ghostSprite.frameIndex = 0;
                else if (ghosts[idx][1] == 32)
                    ghostSprite.frameIndex = 1;
                else if (ghosts[idx][1] == 16)
                    ghostSprite.frameIndex = 2;
                else if (ghosts[idx][1] == 64)
                    ghostSprite.frameIndex = 3;
                ghostSprite.setPosition(screenX - 13, screenY - 19 + flipj);
                ghostSprite.paint(g);

                // The status marker sits centred just above the sprite and follows the hop height.
                if (ghosts[idx][11] == 1 || ghosts[idx][11] == 2) {
                    ghostStatusSprite.setPosition(screenX - ghostStatusSprite.width / 2, screenY - 19 - ghostStatusSprite.height);
                    ghostStatusSprite.paint(g);
                }
            } else {
                if (isPlayerPainted && goalY - 30 + goalSprite.height > yy - 26 + pacmanSprite.height) {
                    drawPlayer(g);
                    isPlayerPainted = false;
                }
                drawGoal(g);
            }
        }
        if (isPlayerPainted)
            drawPlayer(g);
    }
    private void drawPlayer(Graphics g) {
        // + binds tighter than &, so this is (xx/3 + yy/3) & 1 and flips about every 3 px of
        // travel.
        int flip = xx / 3 + yy / 3 & 1; // bob by one pixel while moving
        
        // Frames 3, 2, 1 and 0 are left, right, up and down. With no key held the last frame
        // stays.
        if (keyX == -1) pacmanSprite.frameIndex = 3;
        else if (keyX == 1) pacmanSprite.frameIndex = 2;
        else if (keyY == -1) pacmanSprite.frameIndex = 1;
        else if (keyY == 1) pacmanSprite.frameIndex = 0;

        // The player is always drawn at the screen centre shifted by the camera offset, since the
        // world scrolls under it.
        pacmanSprite.setPosition(centerX - camX - 12, centerY - camY - 26 + flip);
        pacmanSprite.paint(g);
    }

    /**
     * inOut true turns a world coordinate into a screen coordinate and false goes back. x_y 2
     * selects the x axis, matching the ghosts' x slot, and any other value selects y.
     */
    private int toScreenCoord(boolean inOut, int x_y, int val) {
        if (inOut) {
            if (x_y == 2) {
                return val + (centerX - (xx + camX));
            } else {
                return val + (centerY - (yy + camY));
            }
        } else {
            if (x_y == 2) {
                return val + (xx + camX - centerX);
            } else {
                return val + (yy + camY - centerY);
            }
        }
    }
}
