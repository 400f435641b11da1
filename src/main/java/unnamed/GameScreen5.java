/*
 * Drives a MIDP game through a single integer state machine: screenState picks both the handler
 * onKey forwards to and the branch paint draws each frame, and setScreen records the state being
 * left in stateStack so handlers can return to it. Startup runs from state 1 through the language
 * list (22) and loading (2 to 5) into a first walkable room (10). That room links to a second room
 * (20) and to menu, list, records, pause, confirmation and death pages. In the rooms, held
 * directions move a sprite against wall outlines, and place flags found while drawing decide what
 * the next confirm key does.
 */
package unnamed;

import fensaro.SaveKenny;

import javax.microedition.lcdui.Graphics;

public final class GameScreen5 extends GameCore {
    /**
     * Single shared instance, created by the first getInstance call; the private constructor
     * leaves that method as the only way in.
     */
    private static GameScreen5 instance = null;
    /**
     * Set in loading state 5 when sound is on. On its first frame, state 10 starts the theme while
     * GameCore.running holds, then clears this flag so the theme starts only once.
     */
    private boolean soundPending = false;
    /**
     * Auto-repeat direction for lists: -1 or 1 from a pressed key, and 0 after any key release in
     * onKey. Paint states 13, 15/17 and 22 step by it whenever moveTimer has passed, and a step of
     * 0 leaves the index where it is.
     */
    private int moveDirection = 0;
    /**
     * Time, on the GameClock.currentTime scale, of the next auto-repeat step. A key press sets it
     * three moveDelay periods ahead (450 with the default 150), and each repeat step then moves it
     * one moveDelay on. Holding a key therefore waits once and then repeats faster.
     */
    private long moveTimer = 0L;
    /**
     * Window size stored by handleListKeys, so the repeat scrolling in paint uses the same lower
     * bound as the key handler; it stays 0 until a list key has been handled once.
     */
    private int visibleRows = 0;
    /**
     * Value paint returns each frame; every path that calls notifyDestroyed sets it false.
     */
    public boolean running = true;
    /**
     * Held horizontal direction (-1, 0 or +1) kept by onKey; scrollY below is the vertical one,
     * and moveCharacter and the sprite bob read both every frame.
     */
    private int scrollX;
    private int scrollY;
    /**
     * Current state number. onKey, resetMenuButtons and paint each switch on it, and a state with
     * no case in one of those switches ignores that kind of event.
     */
    private int screenState;
    /**
     * Saved return states, 20 deep. setScreen writes the state being left into
     * stateStack[stackTop]. A caller that wants to come back later increments stackTop first so it
     * gets a fresh slot. Returning is setScreen(stateStack[stackTop]) followed by a decrement,
     * which works because the argument is read before setScreen overwrites that slot.
     */
    private int[] stateStack;
    /**
     * Index of the slot setScreen writes to next; resetGame sets it back to 0.
     */
    private int stackTop;
    /**
     * Slot number (0 to 7) whose GameCore.changeScreen call returned false. drawNotNowPage draws
     * the first room behind the message for values below 3 and the second room otherwise, matching
     * the slots each room's handler asks for.
     */
    private int selectedSlot;
    /**
     * Either 0 or 1; drawSplash uses it both as the image index and to pick the layout. It is 0
     * while state 3 shows and 1 from state 4 on.
     */
    private int menuMode;
    /**
     * Wrapped text groups built by wrapText in loadTexts; each page reads only group [0], whose
     * entries are packed string offsets passed to Render.drawPackedString.
     */
    private int[][] longestLifeLines;
    private int[][] thisLifeLines;
    private int[][] notNowLines;
    private int[][] captionLines;
    /**
     * Four option labels, one fewer than slotSource; selectSoundRow fills them so entry 0 follows
     * the current sound setting, and drawHintBox shows entry 0 at the first room's 0x2000 place.
     */
    private int[] slotIds;
    private int[] slotSource;
    private int[][] newGameLines;
    /**
     * One wrapped line list per scrolling page, chosen by shownList: 0 for the help page, 1 when
     * the first room's 0x100 place opens the tips page.
     */
    private int[][] scrollRows;
    /**
     * Hint labels indexed by the n that drawHintBox picks: 0 to 2, 8, 9, 11 and 12 in the first
     * room, and 3 to 7, 13 and 14 in the second.
     */
    private int[] sideIcons;
    /**
     * Fixed lines printed at the top of the death page, before the lines for the cause.
     */
    private int[][] deathLines;
    /**
     * 0 shows the first three needs and 1 the other five; left and right both toggle it.
     */
    private int needsPage;
    /**
     * Index of the first list row shown; the scroll code keeps it between 0 and the last offset
     * that still fills visibleRows rows.
     */
    private int scrollOffset;
    private int shownList;
    private int selectedOption;
    /**
     * Deadline checked by isTimerReady: setTimer moves it ahead, and resetTimer makes it ready at
     * once.
     */
    private long timerDeadline;
    /**
     * Progress bar bounds. progressMax is the summed slot count. progressValue grows by one on
     * every loading frame that is not yet done. progressStart is the value when state 4 began, so
     * the bar counts only frames since then.
     */
    private int progressMax;
    private int progressValue;
    private int progressStart;
    /**
     * Sprite frame and direction of the last move: 0 for +x, 1 for -x, 2 for -y, 3 for +y, as set
     * by moveCharacter; setCollisionBoxes picks its probe shape from it.
     */
    private int facing;
    private AnimatedSprite playerSprite;
    /**
     * Player top-left corner in screen pixels.
     */
    private int[] position;
    /**
     * Per-axis remainder, in thousandths, carried from the last move so that short frames still
     * add up to whole pixels.
     */
    private int[] subPosition;
    /**
     * Position before the last applied move. stepBack restores it when a wall is hit, and
     * setCollisionBoxes uses it as one end of each probe segment.
     */
    private int[] lastPosition;
    /**
     * Three probe segments of four ints each, rebuilt by setCollisionBoxes on every move: two
     * sweeps along the leading edge and one joining their new ends.
     */
    private int[][] hitBoxes;
    /**
     * Flags from the last place test. They are written while a room is drawn and read later by the
     * confirm-key handlers, drawHintBox and checkTransitions. Each bit tested, from 0x100 up to
     * 0x40000, stands for one place in the room.
     */
    private int collisionMask;
    /**
     * Reused two-int point that holds the sprite centre for Render.computeSideFlags.
     */
    private int[] probe;
    /**
     * Alternating directions and the frame count for the one-pixel bob in drawPlayerSprite.
     */
    private boolean bobUp;
    private boolean bobLeft;
    private int bobCounter;
    /**
     * Latches that stop a room-change place from firing again on every frame. Each is set when its
     * place fires and cleared by checkTransitions once the player has moved far enough away.
     */
    private boolean introDone;
    private boolean exitDone;
    /**
     * Room outlines built by the initCollisionBoxes methods. boxesA is the first room (rows 0 to
     * 13 walls, 14 to 23 places) and boxesB the second (rows 0 to 4 walls, 5 to 12 places).
     */
    private int[][] boxesA;
    private int[][] boxesB;
    /**
     * State of the key sequence in handleFirstRoomKeys. cheatActive is toggled by key 16384,
     * cheatMask gathers bits as keys arrive, and cheatStep picks the bit the next counted key 32
     * adds. cheatStep is not cleared along with cheatMask, so it carries over between sequences.
     */
    private boolean cheatActive;
    private int cheatMask;
    private int cheatStep;
    /**
     * Reference size, 176 by 189, that the collision layouts take percentages of; drawLabel also
     * uses baseHeight as its lower edge.
     */
    private int baseWidth;
    private int baseHeight;
    /**
     * Repeat interval for held list keys; the first repeat waits three times this long.
     */
    private long moveDelay;
    /**
     * Count of time grants made by checkCheatCode's 8199 case; GameCore.pausedTime is set to this
     * count times 2419200000, and resetGame sets the count back to 0.
     */
    private static long bonusCycles;
    
    /**
     * Every field is set before init runs, because init calls setScreen, which already writes into
     * stateStack. That first setScreen stores state 0 in stateStack[0] and selects state 1, so the
     * first paint runs renderer setup.
     */
    private GameScreen5() {
        this.menuMode = 0;
        this.longestLifeLines = null;
        this.thisLifeLines = null;
        this.notNowLines = null;
        this.captionLines = null;
        this.slotIds = null;
        this.slotSource = null;
        this.newGameLines = null;
        this.scrollRows = (int[][])null;
        this.sideIcons = null;
        this.deathLines = null;
        this.needsPage = 0;
        this.scrollOffset = 0;
        this.shownList = 0;
        this.selectedOption = 0;
        this.timerDeadline = 0L;
        this.progressMax = 0;
        this.progressValue = 0;
        this.progressStart = 0;
        this.facing = 0;
        this.playerSprite = null;
        this.position = new int[2];
        this.subPosition = new int[2];
        this.lastPosition = new int[2];
        this.hitBoxes = new int[3][4];
        this.collisionMask = 0;
        this.probe = new int[2];
        this.bobUp = false;
        this.bobLeft = false;
        this.bobCounter = 0;
        this.introDone = false;
        this.exitDone = false;
        this.boxesA = new int[24][];
        this.boxesB = new int[13][];
        this.cheatActive = false;
        this.cheatMask = 0;
        this.cheatStep = 0;
        this.baseWidth = 176;
        this.baseHeight = 189;
        this.moveDelay = 150L;
        this.stateStack = new int[20];
        this.stackTop = 0;
        System.gc();
        this.init();
    }
    
    /**
     * Creates the screen on the first call; later calls return the same object with all its state.
     */
    public static final GameScreen5 getInstance() {
        if (GameScreen5.instance == null) {
            GameScreen5.instance = new GameScreen5();
        }
        return GameScreen5.instance;
    }
    
    /**
     * Sounds are loaded before the first frame; state 5 and the sound toggle only reload and then
     * play or stop GameCore.themeSound.
     */
    private void init() {
        this.initSound();
        this.setScreen(1);
    }
    
    private void initSound() {
        GameCore.loadSounds(8);
    }
    
    /**
     * Called with true, it stops the theme and drops any held direction. Unless the screen is
     * already a pause or exit page (24, 9, 8, 14), it then pushes the current state and picks a
     * pause page: 9 from the language list, 8 from states up to 7, 24 from anything else. Called
     * with false, it pops the saved state. Example: in room 10 with stackTop 0, true stores 10 in
     * stateStack[1] and shows 24; false restores 10 and stackTop 0.
     */
    @Override
    public final void onFocusChanged(final boolean gained) {
        if (gained) {
            GameCore.stopSound(GameCore.themeSound);
            this.scrollX = 0;
            this.scrollY = 0;
            if (this.screenState == 24 || this.screenState == 9 || this.screenState == 8 || this.screenState == 14) {
                return;
            }
            // The push writes to the stack directly instead of going through setScreen, so the
            // false branch below can undo it with one read and one decrement.
            this.stateStack[++this.stackTop] = this.screenState;
            if (this.screenState == 22) {
                this.screenState = 9;
            }
            else if (this.screenState <= 7) {
                this.screenState = 8;
            }
            else {
                this.screenState = 24;
            }
        }
        else {
            this.screenState = this.stateStack[this.stackTop];
            --this.stackTop;
        }
    }
    
    @Override
    public final void openScreen(final int screen) {
    }
    
    /**
     * Turns a direction pair into the key codes onKey reads for right, left, down and up. The pair
     * (0, 0) becomes a release of code -1, which clears both axes.
     */
    @Override
    public final void onNavigate(final int dx, final int dy) {
        if (dx == 1 && dy == 0) {
            this.onKey(1024, true);
        }
        else if (dx == -1 && dy == 0) {
            this.onKey(256, true);
        }
        else if (dx == 0 && dy == 1) {
            this.onKey(4096, true);
        }
        else if (dx == 0 && dy == -1) {
            this.onKey(64, true);
        }
        else if (dx == 0 && dy == 0) {
            this.onKey(-1, false);
        }
    }
    
    /**
     * Updates the held directions first, then forwards the same event to the handler for the
     * current state, so handlers already see the new scrollX and scrollY.
     */
    @Override
    public final void onKey(final int keyCode, final boolean pressed) {
        if (pressed) {
            switch (keyCode) {
                case 64: {
                    this.scrollY = -1;
                    break;
                }
                case 4096: {
                    this.scrollY = 1;
                    break;
                }
                case 1024: {
                    this.scrollX = 1;
                    break;
                }
                case 256: {
                    this.scrollX = -1;
                    break;
                }
            }
        }
        else {
            // A release clears an axis only when it matches the direction held on that axis, so
            // releasing left while right is held keeps moving right; code -1 clears both axes.
            if (keyCode == -1 || (keyCode == 64 && this.scrollY == -1) || (keyCode == 4096 && this.scrollY == 1)) {
                this.scrollY = 0;
            }
            if (keyCode == -1 || (keyCode == 256 && this.scrollX == -1) || (keyCode == 1024 && this.scrollX == 1)) {
                this.scrollX = 0;
            }
            // Any release, whatever the key, stops list auto-repeat.
            this.moveDirection = 0;
        }
        switch (this.screenState) {
            case 8:
            case 9: {
                this.handleEarlyPauseKeys(keyCode, pressed);
                break;
            }
            case 10: {
                this.handleFirstRoomKeys(keyCode, pressed);
                break;
            }
            case 11: {
                this.handleNeedsKeys(keyCode, pressed);
                break;
            }
            case 12: {
                this.handleNewGameKeys(keyCode, pressed);
                break;
            }
            case 14: {
                this.handleExitKeys(keyCode, pressed);
                break;
            }
            case 15:
            case 17: {
                this.handleListKeys(keyCode, pressed, 10);
                break;
            }
            case 18: {
                this.handleRecordsKeys(keyCode, pressed);
                break;
            }
            case 20: {
                this.handleSecondRoomKeys(keyCode, pressed);
                break;
            }
            case 21: {
                this.handleDeathKeys(keyCode, pressed);
                break;
            }
            case 22: {
                this.handleLanguageKeys(keyCode, pressed);
                break;
            }
            case 23: {
                this.handleNotNowKeys(keyCode, pressed);
                break;
            }
            case 24: {
                this.handlePauseKeys(keyCode, pressed);
                break;
            }
        }
    }
    
    /**
     * Picks the soft-key label pair for the current state; paint calls it every frame before
     * drawing, so the labels follow state changes at once. States 8 and 9 leave the previous pair
     * in place, and a state without its own case gets 99 for both.
     */
    @Override
    public final void resetMenuButtons() {
        switch (this.screenState) {
            case 8:
            case 9: {
                break;
            }
            case 10:
            case 20: {
                this.setSoftKeys(0, 10);
                break;
            }
            case 11: {
                this.setSoftKeys(5, 11);
                break;
            }
            case 12:
            case 14: {
                this.setSoftKeys(6, 7);
                break;
            }
            case 13: {
                this.setSoftKeys(0, 5);
                break;
            }
            case 15:
            case 17:
            case 18: {
                this.setSoftKeys(99, 5);
                break;
            }
            case 21: {
                this.setSoftKeys(16, 99);
                break;
            }
            case 22: {
                this.setSoftKeys(99, 99);
                break;
            }
            case 23: {
                this.setSoftKeys(8, 99);
                break;
            }
            case 24: {
                this.setSoftKeys(14, 11);
                break;
            }
            default: {
                this.setSoftKeys(99, 99);
                break;
            }
        }
    }
    
    /**
     * Pause page 24. Key 4194304 pushes and opens the exit confirmation, whose cancel key comes
     * back here. Key 2097152 pops back to the state saved when the pause began, then calls
     * pauseTimer.
     */
    private void handlePauseKeys(final int key, final boolean pressed) {
        if (pressed) {
            switch (key) {
                case 4194304: {
                    ++this.stackTop;
                    this.setScreen(14);
                    break;
                }
                case 2097152: {
                    this.onFocusChanged(false);
                    this.pauseTimer();
                    break;
                }
            }
        }
    }
    
    /**
     * The three confirm codes load the chosen language's data and start loading in state 2. Up or
     * down moves one entry at once and arms auto-repeat, which paint carries out. Key 4194304 ends
     * the MIDlet from this first menu.
     */
    private void handleLanguageKeys(final int key, final boolean pressed) {
        if (pressed) {
            switch (key) {
                case 512:
                case 65536:
                case 2097152: {
                    this.loadLanguage();
                    this.setScreen(2);
                    break;
                }
                case 4096: {
                    this.moveDirection = 1;
                    this.moveTimer = 0L;
                    this.moveTimer = GameClock.currentTime + this.moveDelay * 3L;
                    GameCore.language = this.clampIndex(GameCore.languageNames, GameCore.language, this.moveDirection, true);
                    break;
                }
                case 64: {
                    this.moveDirection = -1;
                    this.moveTimer = 0L;
                    this.moveTimer = GameClock.currentTime + this.moveDelay * 3L;
                    GameCore.language = this.clampIndex(GameCore.languageNames, GameCore.language, this.moveDirection, true);
                    break;
                }
                case 4194304: {
                    Render.getMidlet().notifyDestroyed();
                    SaveKenny.canvas.screen = null;
                    this.running = false;
                    System.gc();
                    break;
                }
            }
        }
    }
    
    /**
     * Moves index by step within items. With wrap, stepping past either end jumps to the other:
     * length 5, index 4, step 1 gives 0, and index 0, step -1 gives 4. Without wrap, the result is
     * held at 0 or length - 1. A step of 0 returns an in-range index unchanged, which is what
     * paint's repeat calls pass once keys are released.
     */
    public final int clampIndex(final int[] items, final int index, final int step, final boolean wrap) {
        int next = index + step;
        if (wrap) {
            if (next < 0) {
                next = items.length - 1;
            }
            else if (next >= items.length) {
                next = 0;
            }
        }
        else if (next <= 0) {
            next = 0;
        }
        else if (next >= items.length) {
            next = items.length - 1;
        }
        return next;
    }
    
    /**
     * The rooms open this page with a plain setScreen, so confirming returns to the room stored at
     * the top without popping.
     */
    private void handleNotNowKeys(final int key, final boolean pressed) {
        if (pressed && key == 2097152) {
            this.setScreen(this.stateStack[this.stackTop]);
        }
    }
    
    /**
     * Confirming on the death page starts a new life through resetGame.
     */
    private void handleDeathKeys(final int key, final boolean pressed) {
        if (pressed) {
            switch (key) {
                case 2097152: {
                    this.resetGame();
                    break;
                }
            }
        }
    }
    
    /**
     * Records were opened with a push, so leaving restores the saved state and pops.
     */
    private void handleRecordsKeys(final int key, final boolean pressed) {
        if (pressed) {
            switch (key) {
                case 4194304: {
                    this.setScreen(this.stateStack[this.stackTop]);
                    --this.stackTop;
                    break;
                }
            }
        }
    }
    
    /**
     * Keeps scrollOffset in range. Up stops at 0, and down advances only while offset + 1 < rows -
     * (visibleRows - 1). With 25 rows and 10 visible, that is offset + 1 < 16, so the largest
     * offset is 15, showing rows 15 to 24. A press steps once and arms the repeat in paint.
     */
    private void handleListKeys(final int key, final boolean pressed, final int visibleRows) {
        this.visibleRows = visibleRows;
        if (pressed) {
            switch (key) {
                case 64: {
                    int offset = this.scrollOffset;
                    if (--offset <= 0) {
                        this.scrollOffset = 0;
                    }
                    else {
                        --this.scrollOffset;
                    }
                    this.moveDirection = -1;
                    this.moveTimer = GameClock.currentTime + this.moveDelay * 3L;
                    break;
                }
                case 4096: {
                    int offset = this.scrollOffset;
                    if (++offset < this.scrollRows[this.shownList].length - (visibleRows - 1)) {
                        ++this.scrollOffset;
                    }
                    this.moveDirection = 1;
                    this.moveTimer = GameClock.currentTime + this.moveDelay * 3L;
                    break;
                }
                case 4194304: {
                    // Resetting shownList means a list later opened without choosing rows shows
                    // the help rows.
                    if (this.shownList != 0) {
                        this.shownList = 0;
                    }
                    this.setScreen(this.stateStack[this.stackTop]);
                    --this.stackTop;
                    break;
                }
            }
        }
    }
    
    /**
     * Exit confirmation. Cancel returns to the saved state, popping only while stackTop is above
     * 0, since checkTransitions opens this page without a push. Confirm writes every save group,
     * but only while GameCore.running holds, and then ends the MIDlet.
     */
    private void handleExitKeys(final int key, final boolean pressed) {
        if (pressed) {
            switch (key) {
                case 4194304: {
                    this.setScreen(this.stateStack[this.stackTop]);
                    if (this.stackTop > 0) {
                        --this.stackTop;
                        break;
                    }
                    break;
                }
                case 2097152: {
                    if (GameCore.running) {
                        GameCore.saveFlags();
                        GameCore.saveScores();
                        GameCore.saveSession();
                        GameCore.saveLanguage();
                        GameCore.savePageTimes();
                        GameCore.savePageUnlocks();
                        GameCore.saveLastTick();
                    }
                    Render.getMidlet().notifyDestroyed();
                    SaveKenny.canvas.screen = null;
                    this.running = false;
                    GameCore.stopSound(GameCore.themeSound);
                    System.gc();
                    break;
                }
            }
        }
    }
    
    /**
     * New-game confirmation. Confirm measures the life so far into GameCore.recordBuffer, copies
     * it into GameCore.currentRecord, then calls resetGame, which in turn calls
     * GameCore.updateBestRecords.
     */
    private void handleNewGameKeys(final int key, final boolean pressed) {
        if (pressed) {
            switch (key) {
                case 4194304: {
                    this.setScreen(this.stateStack[this.stackTop]);
                    --this.stackTop;
                    break;
                }
                case 2097152: {
                    this.measureThisLife();
                    for (int i = 0; i < GameCore.currentRecord.length; ++i) {
                        GameCore.currentRecord[i] = (int)GameCore.recordBuffer[i];
                    }
                    this.resetGame();
                    break;
                }
            }
        }
    }
    
    /**
     * Needs page. Keys 4194304 and 16384 push and open the exit or new-game page. Key 2097152
     * returns to the stored room without popping, since the rooms open this page with a plain
     * setScreen. Left and right flip between the two pages.
     */
    private void handleNeedsKeys(final int key, final boolean pressed) {
        if (pressed) {
            switch (key) {
                case 4194304: {
                    ++this.stackTop;
                    this.setScreen(14);
                    break;
                }
                case 16384: {
                    ++this.stackTop;
                    this.setScreen(12);
                    break;
                }
                case 2097152: {
                    this.setScreen(this.stateStack[this.stackTop]);
                    break;
                }
                case 1024:
                case 256: {
                    this.needsPage = ((this.needsPage == 0) ? 1 : 0);
                    break;
                }
            }
        }
    }
    
    /**
     * Second room. The confirm codes act on the flags found when the room was last drawn. Bits
     * 0x100 to 0x1000 ask GameCore.changeScreen for slots 3 to 7 and show page 23 when it returns
     * false. 0x2000 returns to the first room at 90% and 37% of the screen, and 0x8000 opens the
     * exit confirmation. The tests are separate ifs, so every set bit is acted on.
     */
    private void handleSecondRoomKeys(final int keyCode, final boolean pressed) {
        if (pressed) {
            switch (keyCode) {
                case 512:
                case 65536:
                case 2097152: {
                    if ((this.collisionMask & 0x100) != 0x0 && !GameCore.changeScreen(3)) {
                        this.setScreen(23);
                        this.selectedSlot = 3;
                    }
                    if ((this.collisionMask & 0x200) != 0x0 && !GameCore.changeScreen(4)) {
                        this.setScreen(23);
                        this.selectedSlot = 4;
                    }
                    if ((this.collisionMask & 0x400) != 0x0 && !GameCore.changeScreen(5)) {
                        this.setScreen(23);
                        this.selectedSlot = 5;
                    }
                    if ((this.collisionMask & 0x800) != 0x0 && !GameCore.changeScreen(6)) {
                        this.setScreen(23);
                        this.selectedSlot = 6;
                    }
                    if ((this.collisionMask & 0x1000) != 0x0 && !GameCore.changeScreen(7)) {
                        this.setScreen(23);
                        this.selectedSlot = 7;
                    }
                    if ((this.collisionMask & 0x2000) != 0x0) {
                        this.setScreen(10);
                        // Current and previous positions are both set, so a stepBack in the new
                        // room cannot jump back to coordinates from the old one.
                        this.lastPosition[0] = this.position[0] = 90 * GameCore.screenWidth / 100;
                        this.lastPosition[1] = this.position[1] = 37 * GameCore.screenHeight / 100;
                    }
                    if ((this.collisionMask & 0x8000) != 0x0) {
                        this.setScreen(14);
                        break;
                    }
                    break;
                }
                case 4194304: {
                    this.setScreen(11);
                    break;
                }
            }
        }
    }
    
    /**
     * First room. Besides menu keys, key 16384 toggles a sequence mode, and switching it off runs
     * checkCheatCode on the gathered cheatMask. While it is on, key 16 sets bit 1 and then bit 2,
     * key 2048 sets bit 4 once the mask is 3, and with the mask at exactly 7 key 32 adds the bit
     * cheatStep picks or key 8192 adds 8192. Example: 16384, 16, 16, 2048, 32, 16384 with
     * cheatStep 0 gives 23 and sets score 0 to 100.
     */
    private void handleFirstRoomKeys(final int keyCode, final boolean pressed) {
        if (pressed) {
            switch (keyCode) {
                case 16: {
                    if (this.cheatActive) {
                        if ((this.cheatMask & 0x1) == 0x0) {
                            this.cheatMask |= 0x1;
                        }
                        else if ((this.cheatMask & 0x1) == 0x1 && (this.cheatMask & 0x2) == 0x0) {
                            this.cheatMask |= 0x2;
                        }
                    }
                    break;
                }
                case 32: {
                    // Only one key 32 counts per sequence, because after it the mask is no longer
                    // 7. cheatStep advances each time, so later full sequences add the next bit:
                    // 16, 32, 64 and on up to 4096 on the ninth, then back to 16.
                    if (this.cheatActive && this.cheatMask == 7) {
                        switch (this.cheatStep) {
                            case 0: {
                                this.cheatMask |= 16;
                                ++this.cheatStep;
                                break;
                            }
                            case 1: {
                                this.cheatMask |= 32;
                                ++this.cheatStep;
                                break;
                            }
                            case 2: {
                                this.cheatMask |= 64;
                                ++this.cheatStep;
                                break;
                            }
                            case 3: {
                                this.cheatMask |= 128;
                                ++this.cheatStep;
                                break;
                            }
                            case 4: {
                                this.cheatMask |= 256;
                                ++this.cheatStep;
                                break;
                            }
                            case 5: {
                                this.cheatMask |= 512;
                                ++this.cheatStep;
                                break;
                            }
                            case 6: {
                                this.cheatMask |= 1024;
                                ++this.cheatStep;
                                break;
                            }
                            case 7: {
                                this.cheatMask |= 2048;
                                ++this.cheatStep;
                                break;
                            }
                            case 8: {
                                this.cheatMask |= 4096;
                                this.cheatStep = 0;
                                break;
                            }
                        }
                        break;
                    }
                    break;
                }
                case 128: {
                    if (this.cheatActive && this.cheatMask == 7) {
                        break;
                    }
                    break;
                }
                case 2048: {
                    if (this.cheatActive && this.cheatMask == 3) {
                        this.cheatMask |= 4;
                        break;
                    }
                    break;
                }
                case 8192: {
                    if (this.cheatActive && this.cheatMask == 7) {
                        this.cheatMask |= 8192;
                        break;
                    }
                    break;
                }
                case 16384: {
                    if (!this.cheatActive) {
                        this.cheatActive = true;
                        break;
                    }
                    this.cheatActive = false;
                    this.checkCheatCode();
                    break;
                }
                // Saves the tick and scores before leaving the room for the needs page.
                case 4194304: {
                    GameCore.saveLastTick();
                    GameCore.saveScores();
                    this.setScreen(11);
                    break;
                }
                case 512:
                case 65536:
                case 2097152: {
                    // Each place bit is checked on its own. 0x100 opens the tips list (shownList
                    // 1) from its top with a push. 0x200, 0x400 and 0x800 ask
                    // GameCore.changeScreen for slots 0 to 2.
                    if ((this.collisionMask & 0x100) != 0x0) {
                        this.shownList = 1;
                        this.scrollOffset = 0;
                        ++this.stackTop;
                        this.setScreen(17);
                    }
                    if ((this.collisionMask & 0x200) != 0x0 && !GameCore.changeScreen(0)) {
                        this.setScreen(23);
                        this.selectedSlot = 0;
                    }
                    if ((this.collisionMask & 0x400) != 0x0 && !GameCore.changeScreen(1)) {
                        this.setScreen(23);
                        this.selectedSlot = 1;
                    }
                    if ((this.collisionMask & 0x800) != 0x0 && !GameCore.changeScreen(2)) {
                        this.setScreen(23);
                        this.selectedSlot = 2;
                    }
                    // Sound toggle: the flag flips, the option labels are rebuilt so entry 0 shows
                    // the new setting, the flag is saved, and the theme is reloaded and played or
                    // stopped to match.
                    if ((this.collisionMask & 0x2000) != 0x0) {
                        GameCore.soundOn = !GameCore.soundOn;
                        this.selectSoundRow();
                        GameCore.saveFlags();
                        if (GameCore.soundOn) {
                            GameCore.loadSounds(8);
                            GameCore.playSound(GameCore.themeSound);
                        }
                        else {
                            GameCore.stopSound(GameCore.themeSound);
                        }
                    }
                    // 0x4000 pushes and opens records, 0x10000 pushes and opens the help list at
                    // its first row, and 0x20000 enters the second room at 51% by 70% of the
                    // screen.
                    if ((this.collisionMask & 0x4000) != 0x0) {
                        ++this.stackTop;
                        this.setScreen(18);
                    }
                    if ((this.collisionMask & 0x10000) != 0x0) {
                        ++this.stackTop;
                        this.scrollOffset = 0;
                        this.setScreen(15);
                    }
                    if ((this.collisionMask & 0x20000) != 0x0) {
                        this.setScreen(20);
                        this.lastPosition[0] = this.position[0] = 51 * GameCore.screenWidth / 100;
                        this.lastPosition[1] = this.position[1] = 70 * GameCore.screenHeight / 100;
                    }
                    // Every confirm press, on a place or not, saves the tick and scores.
                    GameCore.saveLastTick();
                    GameCore.saveScores();
                    break;
                }
            }
        }
    }
    
    /**
     * Pause pages 8 and 9. Key 2097152 resumes the paused state through onFocusChanged(false); key
     * 4194304 ends the MIDlet.
     */
    private void handleEarlyPauseKeys(final int key, final boolean pressed) {
        if (pressed) {
            switch (key) {
                case 2097152: {
                    this.onFocusChanged(false);
                    this.pauseTimer();
                    break;
                }
                case 4194304: {
                    Render.getMidlet().notifyDestroyed();
                    SaveKenny.canvas.screen = null;
                    this.running = false;
                    System.gc();
                    break;
                }
            }
        }
    }
    
    private void stepBack() {
        this.position[0] = this.lastPosition[0];
        this.position[1] = this.lastPosition[1];
    }
    
    private void rememberPosition() {
        this.lastPosition[0] = this.position[0];
        this.lastPosition[1] = this.position[1];
    }
    
    /**
     * Moves along at most one axis per frame, testing down, up, left, right in that order, so
     * vertical motion wins when both axes are held. The step is direction * (frameDelta * 30 +
     * remainder) / 1000, and the new remainder is the same sum modulo 1000. frameDelta 40 with
     * remainder 0 gives 1200 / 1000 = 1 and leaves 200; the next such frame gives 1400 / 1000 = 1
     * and leaves 400. Negative steps get the same size, because Java integer division truncates
     * toward zero.
     */
    private void moveCharacter() {
        int n = 0;
        if (this.scrollY == 1) {
            n = this.scrollY * (GameClock.frameDelta * 30 + this.subPosition[1]) / 1000;
            this.facing = 3;
            // A downward move is applied only while the sprite's bottom edge stays above the
            // height of image 2. When it is not, position and remainder are left as they were, but
            // the wall probe below still runs.
            if (this.position[1] + this.playerSprite.height + this.scrollY * (GameClock.frameDelta * 30 + this.subPosition[1]) / 1000 < Render.getImage(2).getHeight()) {
                this.rememberPosition();
                this.position[1] += n;
                this.subPosition[1] = (GameClock.frameDelta * 30 + this.subPosition[1]) % 1000;
            }
            // The probe runs from lastPosition to the drawn sprite position plus the step and is
            // tested against the walls of the room that screenState names; a hit puts position
            // back to lastPosition.
            this.setCollisionBoxes(0, n, this.facing);
            if (this.screenState == 10) {
                if (this.hitsFirstRoomWall()) {
                    this.stepBack();
                }
            }
            else if (this.hitsSecondRoomWall()) {
                this.stepBack();
            }
        }
        else if (this.scrollY == -1) {
            n = this.scrollY * (GameClock.frameDelta * 30 + this.subPosition[1]) / 1000;
            this.facing = 2;
            // An upward move needs the new y to stay above 0; the horizontal branches likewise
            // keep x above 0 and the right edge inside screenWidth.
            if (this.position[1] + n > 0) {
                this.rememberPosition();
                this.position[1] += n;
                this.subPosition[1] = (GameClock.frameDelta * 30 + this.subPosition[1]) % 1000;
            }
            this.setCollisionBoxes(0, n, this.facing);
            if (this.screenState == 10) {
                if (this.hitsFirstRoomWall()) {
                    this.stepBack();
                }
            }
            else if (this.hitsSecondRoomWall()) {
                this.stepBack();
            }
        }
        else if (this.scrollX == -1) {
            n = this.scrollX * (GameClock.frameDelta * 30 + this.subPosition[0]) / 1000;
            this.facing = 1;
            if (this.position[0] + n > 0) {
                this.rememberPosition();
                this.position[0] += n;
                this.subPosition[0] = (GameClock.frameDelta * 30 + this.subPosition[0]) % 1000;
            }
            this.setCollisionBoxes(n, 0, this.facing);
            if (this.screenState == 10) {
                if (this.hitsFirstRoomWall()) {
                    this.stepBack();
                }
            }
            else if (this.hitsSecondRoomWall()) {
                this.stepBack();
            }
        }
        else if (this.scrollX == 1) {
            n = this.scrollX * (GameClock.frameDelta * 30 + this.subPosition[0]) / 1000;
            this.facing = 0;
            if (this.position[0] + this.playerSprite.width + n < GameCore.screenWidth) {
                this.rememberPosition();
                this.position[0] += n;
                this.subPosition[0] = (GameClock.frameDelta * 30 + this.subPosition[0]) % 1000;
            }
            this.setCollisionBoxes(n, 0, this.facing);
            if (this.screenState == 10) {
                if (this.hitsFirstRoomWall()) {
                    this.stepBack();
                }
            }
            else if (this.hitsSecondRoomWall()) {
                this.stepBack();
            }
        }
    }
    
    /**
     * Runs one frame: it clears the screen, refreshes soft-key labels, then does the current
     * state's work, which may change the state for the next frame. Soft keys are drawn only for
     * states 10 and above. The return value is running, false once the MIDlet has been told to
     * end.
     */
    public final boolean paint(final Graphics graphics) {
        this.clearScreen(graphics);
        this.resetMenuButtons();
        switch (this.screenState) {
            // State 1 sets up the renderer and fonts, reads the language names (table entry 27)
            // and the loading texts, then switches to the language list without drawing anything
            // more this frame.
            case 1: {
                this.clearScreen(graphics);
                Render.init();
                Render.releaseSlot(68, 0);
                Render.releaseSlot(68, 9);
                this.defineFonts();
                GameCore.languageNames = this.readIntArray(GameCore.languageNames, 27);
                GameCore.loadingTexts = this.wrapText(this.readIntArray(new int[5], 20));
                this.setScreen(22);
                break;
            }
            // State 2 repeats every frame until slots 0 and 9 report loaded. Its progress total is
            // the slot count of the four groups that states 3 to 5 then wait for.
            case 2: {
                this.clearScreen(graphics);
                Render.releaseSlot(68, 12);
                Render.releaseSlot(68, 36);
                this.progressMax = Render.countSlots(68, 12);
                this.progressMax += Render.countSlots(68, 36);
                this.progressMax += Render.countSlots(68, 66);
                this.progressMax += Render.countSlots(68, 86);
                Render.selectFont(0);
                int n = GameCore.centerY;
                this.drawBands(graphics, 10, 7);
                for (int i = 0; i < GameCore.loadingTexts[GameCore.language].length; ++i) {
                    Render.drawPackedString(graphics, GameCore.loadingTexts[GameCore.language][i], GameCore.centerX - Render.packedStringWidth(GameCore.loadingTexts[GameCore.language][i]) / 2, n, 0);
                    n += GameCore.lineHeight + 5;
                }
                // Once loaded, it reads soft-key images and opens and loads saves. A session clock
                // is set up only if none was stored. Texts, the player and both collision layouts
                // are built here, after loading, because the layouts read the heights of room
                // images 2 and 4.
                if (Render.tryLoadSlot(68, 0) && Render.tryLoadSlot(68, 9)) {
                    boolean b = true;
                    GameCore.softKeyImages = this.readIntArray(GameCore.softKeyImages, 110);
                    this.startGameData();
                    GameCore.checkAllComplete();
                    GameCore.saveLanguage();
                    if (GameCore.getSessionStart() == 0L) {
                        GameCore.resetTimers();
                        GameCore.saveSession();
                    }
                    // Scores are initialised only when no slot has any score yet
                    for (int j = 0; j < 8; ++j) {
                        if (b && GameCore.getScore(j) != 0) {
                            b = false;
                        }
                    }
                    if (b) {
                        GameCore.initScores();
                        GameCore.saveScores();
                    }
                    this.loadTexts();
                    this.createPlayer();
                    this.initCollisionBoxesA();
                    this.initCollisionBoxesB();
                    this.menuMode = 0;
                    this.setTimer(3000);
                    this.setScreen(3);
                    break;
                }
                break;
            }
            // States 3 to 5 show the splash, and each needs both its slot group loaded and the
            // timer passed. Every frame that fails adds one to progressValue, which is what the
            // bar counts.
            case 3: {
                this.clearScreen(graphics);
                this.drawSplash(graphics);
                if (Render.tryLoadSlot(68, 12) && this.isTimerReady()) {
                    this.menuMode = 1;
                    this.setTimer(3000);
                    this.setScreen(4);
                    // Recording the value on entry to state 4 makes the bar start empty there.
                    this.progressStart = this.progressValue;
                    break;
                }
                ++this.progressValue;
                break;
            }
            case 4: {
                this.drawSplash(graphics);
                this.drawProgressBar(graphics);
                if (Render.tryLoadSlot(68, 36) && this.isTimerReady()) {
                    this.menuMode = 1;
                    // resetTimer makes isTimerReady true at once, so in state 5 only the two slot
                    // loads decide when play starts.
                    this.resetTimer();
                    this.setScreen(5);
                    break;
                }
                ++this.progressValue;
                break;
            }
            case 5: {
                graphics.setColor(16777215);
                graphics.drawString(new StringBuffer().append(Integer.toString(this.progressValue)).append(", ").append(Integer.toString(this.progressStart)).toString(), 0, 0, 0);
                this.drawSplash(graphics);
                this.drawProgressBar(graphics);
                // When the last groups are in, the renderer switches mode, GameCore.panelBottom is
                // taken from image 2, sound is reloaded and flagged to start in the room, and the
                // first room begins.
                if (Render.tryLoadSlot(68, 66) && Render.tryLoadSlot(68, 86) && this.isTimerReady()) {
                    this.menuMode = 1;
                    Render.setMode(1);
                    GameCore.panelBottom = Render.getImage(2).getHeight();
                    if (GameCore.soundOn) {
                        GameCore.loadSounds(8);
                        this.soundPending = true;
                    }
                    this.setScreen(10);
                    break;
                }
                ++this.progressValue;
                break;
            }
            // Pause pages. Page 9 prints texts whose offsets add GameCore.language to a base, page
            // 8 uses fixed offsets with the same two-font layout, and page 24 shows only the
            // centred line.
            case 8:
            case 9:
            case 24: {
                this.drawBands(graphics, 10, 7);
                if (this.screenState == 9) {
                    Render.selectFont(1);
                    final int packedOffset = Render.readPackedOffset(GameCore.textSet, 10 + GameCore.language);
                    Render.drawPackedString(graphics, packedOffset, GameCore.centerX - Render.packedStringWidth(packedOffset) / 2, GameCore.centerY, 0);
                    final int y = GameCore.screenHeight - (GameCore.lineHeight + GameCore.lineHeight / 2);
                    final int rightX = GameCore.screenWidth - Render.packedStringWidth(Render.readPackedOffset(GameCore.textSet, 5 + GameCore.language));
                    // Shadow pass, then the text itself
                    Render.selectFont(2);
                    Render.drawPackedString(graphics, Render.readPackedOffset(GameCore.textSet, 15 + GameCore.language), 3, y + 1, 0);
                    Render.drawPackedString(graphics, Render.readPackedOffset(GameCore.textSet, 5 + GameCore.language), rightX + 1, y + 1, 0);
                    Render.selectFont(1);
                    Render.drawPackedString(graphics, Render.readPackedOffset(GameCore.textSet, 15 + GameCore.language), 2, y, 0);
                    Render.drawPackedString(graphics, Render.readPackedOffset(GameCore.textSet, 5 + GameCore.language), rightX, y, 0);
                    break;
                }
                if (this.screenState == 8) {
                    Render.selectFont(1);
                    final int packedOffset2 = Render.readPackedOffset(GameCore.textSet, 13);
                    Render.drawPackedString(graphics, packedOffset2, GameCore.centerX - Render.packedStringWidth(packedOffset2) / 2, GameCore.centerY, 0);
                    final int y = GameCore.screenHeight - (GameCore.lineHeight + GameCore.lineHeight / 2);
                    final int rightX = GameCore.screenWidth - Render.packedStringWidth(Render.readPackedOffset(GameCore.textSet, 122));
                    Render.selectFont(2);
                    Render.drawPackedString(graphics, Render.readPackedOffset(GameCore.textSet, 125), 3, y + 1, 0);
                    Render.drawPackedString(graphics, Render.readPackedOffset(GameCore.textSet, 122), rightX + 1, y + 1, 0);
                    Render.selectFont(1);
                    Render.drawPackedString(graphics, Render.readPackedOffset(GameCore.textSet, 125), 2, y, 0);
                    Render.drawPackedString(graphics, Render.readPackedOffset(GameCore.textSet, 122), rightX, y, 0);
                    break;
                }
                final int packedOffset3 = Render.readPackedOffset(GameCore.textSet, 13);
                Render.drawPackedString(graphics, packedOffset3, GameCore.centerX - Render.packedStringWidth(packedOffset3) / 2, GameCore.centerY, 0);
                break;
            }
            // In room 1 the order matters. stopRunning may end the life first, checkTransitions
            // reads the flags from the previous frame's drawing, moveCharacter moves, and drawing
            // then computes fresh flags for the next key press.
            case 10: {
                this.stopRunning();
                if (this.soundPending && GameCore.running) {
                    GameCore.playSound(GameCore.themeSound);
                    this.soundPending = false;
                }
                this.checkTransitions();
                this.moveCharacter();
                this.drawFirstRoom(graphics);
                break;
            }
            case 11: {
                this.stopRunning();
                this.drawNeedsPage(graphics);
                break;
            }
            case 12: {
                this.drawNewGamePage(graphics);
                break;
            }
            // Options list: steps the selection by moveDirection once per moveDelay, wrapping at
            // either end.
            case 13: {
                if (this.moveTimer <= GameClock.currentTime) {
                    this.selectedOption = this.clampIndex(this.slotIds, this.selectedOption, this.moveDirection, true);
                    this.moveTimer = GameClock.currentTime + this.moveDelay;
                }
                this.stopRunning();
                this.clearScreen(graphics);
                this.drawOptionsPage(graphics, 12, this.selectedOption, this.slotIds, 5);
                break;
            }
            case 14: {
                this.drawTitleMenu(graphics, true);
                break;
            }
            // List pages repeat the same bounded scroll as handleListKeys once per moveDelay while
            // a direction is held, using the visibleRows saved there.
            case 15:
            case 17: {
                this.stopRunning();
                if (this.moveTimer <= GameClock.currentTime) {
                    if (this.moveDirection == -1) {
                        int offset = this.scrollOffset;
                        if (--offset <= 0) {
                            this.scrollOffset = 0;
                        }
                        else {
                            --this.scrollOffset;
                        }
                    }
                    else if (this.moveDirection == 1) {
                        int offset = this.scrollOffset;
                        if (++offset < this.scrollRows[this.shownList].length - (this.visibleRows - 1)) {
                            ++this.scrollOffset;
                        }
                    }
                    this.moveTimer = GameClock.currentTime + this.moveDelay;
                }
                if (this.screenState == 15) {
                    this.drawHelpList(graphics);
                    break;
                }
                this.drawTipsList(graphics);
                break;
            }
            case 18: {
                this.stopRunning();
                this.drawRecords(graphics);
                break;
            }
            case 20: {
                this.stopRunning();
                this.checkTransitions();
                this.moveCharacter();
                this.drawSecondRoom(graphics);
                break;
            }
            // The death page saves session, tick, scores and page times on every frame it is
            // shown, then draws the lines for cause GameCore.nextPageIndex.
            case 21: {
                this.stopRunning();
                GameCore.saveSession();
                GameCore.saveLastTick();
                GameCore.saveScores();
                GameCore.savePageTimes();
                this.drawDeathPage(graphics, GameCore.nextPageIndex);
                break;
            }
            // Language list: repeats the held step once per moveDelay, wrapping around.
            case 22: {
                if (this.moveTimer <= GameClock.currentTime) {
                    GameCore.language = this.clampIndex(GameCore.languageNames, GameCore.language, this.moveDirection, true);
                    this.moveTimer = GameClock.currentTime + this.moveDelay;
                }
                this.clearScreen(graphics);
                this.drawLanguageList(graphics);
                break;
            }
            case 23: {
                this.stopRunning();
                this.drawNotNowPage(graphics);
                break;
            }
            // Other states above 9 without a branch of their own only run the life check.
            default: {
                if (this.screenState > 9) {
                    this.stopRunning();
                    break;
                }
                break;
            }
        }
        if (this.screenState >= 10) {
            this.drawSoftKeys(graphics);
        }
        return this.running;
    }
    
    /**
     * Switches rooms when the player stands on a place, with a latch that ignores the place until
     * the player moves away. In room 1, flag 0x20000 enters room 2 and sets introDone; the latch
     * clears once x drops below boxesA[23][2] - 25 = 83 * 189 / 100 - 25 = 156 - 25 = 131. In room
     * 2, flag 0x8000 opens the exit page and sets exitDone; it clears once y exceeds boxesB[12][3]
     * + 10 = 16 * 176 / 100 + 10 = 38.
     */
    public final void checkTransitions() {
        switch (this.screenState) {
            case 10: {
                if (!this.introDone) {
                    if ((this.collisionMask & 0x20000) != 0x0) {
                        this.setScreen(20);
                        this.lastPosition[0] = this.position[0] = 51 * GameCore.screenWidth / 100;
                        this.lastPosition[1] = this.position[1] = 70 * GameCore.screenHeight / 100;
                        this.introDone = true;
                        GameCore.saveLastTick();
                        GameCore.saveScores();
                        return;
                    }
                    break;
                }
                if (this.position[0] < this.boxesA[23][2] - 25) {
                    this.introDone = false;
                    GameCore.saveLastTick();
                    GameCore.saveScores();
                }
                break;
            }
            case 20: {
                if (!this.exitDone) {
                    if ((this.collisionMask & 0x8000) != 0x0) {
                        this.setScreen(14);
                        this.exitDone = true;
                        return;
                    }
                    break;
                }
                if (this.position[1] > this.boxesB[12][3] + 10) {
                    this.exitDone = false;
                    return;
                }
                break;
            }
        }
    }
    
    /**
     * Checks whether the life has run out. While GameCore.running holds, a false return from
     * accumulateElapsed switches to the death page, stops the theme and clears running. Once
     * running is false, every call sends the screen to the death page, so each gameplay state that
     * calls this leads there.
     */
    public final void stopRunning() {
        if (GameCore.running) {
            if (!GameCore.accumulateElapsed()) {
                this.setScreen(21);
                GameCore.stopSound(GameCore.themeSound);
                GameCore.running = false;
            }
        }
        else {
            this.setScreen(21);
        }
    }
    
    /**
     * Records the state being left at the current stack top without moving stackTop; callers push
     * or pop around the call.
     */
    private void setScreen(final int state) {
        this.stateStack[this.stackTop] = this.screenState;
        this.screenState = state;
    }
    
    /**
     * menuMode 0 draws image 0 a third of the way down, with caption lines centred in the space
     * below it. menuMode 1 centres image 1 and puts text 25 at the bottom right. Both modes fill
     * the whole screen with colour 16777215 first.
     */
    private void drawSplash(final Graphics graphics) {
        int n = 0;
        int n2 = 0;
        int n3 = 0;
        Render.selectFont(0);
        switch (this.menuMode) {
            case 0: {
                Render.setFontColor(0);
                n = 16777215;
                n2 = GameCore.centerX - Render.getImage(0).getWidth() / 2;
                n3 = GameCore.screenHeight / 3 - Render.getImage(0).getHeight() / 2;
                break;
            }
            case 1: {
                Render.setFontColor(16777215);
                n = 16777215;
                n2 = GameCore.centerX - Render.getImage(1).getWidth() / 2;
                n3 = GameCore.centerY - Render.getImage(1).getHeight() / 2;
                break;
            }
        }
        graphics.setColor(n);
        graphics.fillRect(0, 0, GameCore.screenWidth, GameCore.screenHeight);
        graphics.drawImage(Render.getImage(this.menuMode), n2, n3, 0);
        if (this.menuMode == 0) {
            // Centres the caption block in the gap below the image: gap top, plus half the gap,
            // minus half the block. With lineHeight 8 each line takes 13, so two lines start 13
            // above the gap's middle.
            int n6 = n3 + Render.getImage(0).getHeight() + (GameCore.screenHeight - n3 - Render.getImage(0).getHeight()) / 2 - this.captionLines[0].length * (GameCore.lineHeight + 5) / 2;
            for (int i = 0; i < this.captionLines[0].length; ++i) {
                final int n7 = GameCore.centerX - Render.packedStringWidth(this.captionLines[0][i]) / 2;
                Render.drawPackedString(graphics, this.captionLines[0][i], n7, n6, 0);
                n6 += GameCore.lineHeight + 5;
            }
        }
        if (this.menuMode == 1) {
            final int packedOffset = Render.readPackedOffset(GameCore.textSet, 25);
            Render.selectFont(0);
            Render.drawPackedString(graphics, packedOffset, GameCore.screenWidth - Render.packedStringWidth(packedOffset), GameCore.screenHeight - (GameCore.lineHeight + 6), 0);
        }
    }
    
    /**
     * Fills a fixed 141-pixel trough with up to twenty cells of 7 pixels. Cells shown = (value -
     * start) * 20 / (max - start), capped at 20, so 10 frames into a 40-frame span gives 5 cells.
     */
    public final void drawProgressBar(final Graphics graphics) {
        int filled = (this.progressValue - this.progressStart) * 20 / (this.progressMax - this.progressStart);
        graphics.setColor(5577472);
        graphics.fillRect(14, 175, 145, 17);
        graphics.setColor(0);
        graphics.fillRect(16, 177, 141, 13);
        graphics.setColor(16753152);
        if (filled > 20) {
            filled = 20;
        }
        for (int i = 0; i < filled; ++i) {
            graphics.fillRect(16 + (i * 7 + 1), 178, 6, 11);
        }
    }
    
    /**
     * Chooses which label to show from the flag bits, with the first match winning, and whether it
     * prefers to sit above the player. Room 1's 0x2000 place uses slotIds[0], the sound label from
     * selectSoundRow; every other place uses sideIcons. With no matching bit, no label is drawn.
     */
    private void drawHintBox(final Graphics graphics) {
        boolean above = true;
        int n = 0;
        int[] array = null;
        if (this.screenState == 10) {
            if ((this.collisionMask & 0x100) != 0x0) {
                above = false;
                n = 8;
                array = this.sideIcons;
            }
            else if ((this.collisionMask & 0x200) != 0x0) {
                above = true;
                n = 0;
                array = this.sideIcons;
            }
            else if ((this.collisionMask & 0x400) != 0x0) {
                above = true;
                n = 1;
                array = this.sideIcons;
            }
            else if ((this.collisionMask & 0x800) != 0x0) {
                above = true;
                n = 2;
                array = this.sideIcons;
            }
            else if ((this.collisionMask & 0x2000) != 0x0) {
                above = false;
                n = 0;
                array = this.slotIds;
            }
            else if ((this.collisionMask & 0x4000) != 0x0) {
                above = true;
                n = 9;
                array = this.sideIcons;
            }
            else if ((this.collisionMask & 0x10000) != 0x0) {
                above = false;
                n = 11;
                array = this.sideIcons;
            }
            else if ((this.collisionMask & 0x40000) != 0x0) {
                above = false;
                n = 12;
                array = this.sideIcons;
            }
        }
        else if (this.screenState == 20) {
            if ((this.collisionMask & 0x100) != 0x0) {
                above = false;
                n = 3;
                array = this.sideIcons;
            }
            else if ((this.collisionMask & 0x200) != 0x0) {
                above = true;
                n = 4;
                array = this.sideIcons;
            }
            else if ((this.collisionMask & 0x400) != 0x0) {
                above = false;
                n = 5;
                array = this.sideIcons;
            }
            else if ((this.collisionMask & 0x800) != 0x0) {
                above = true;
                n = 6;
                array = this.sideIcons;
            }
            else if ((this.collisionMask & 0x1000) != 0x0) {
                above = false;
                n = 7;
                array = this.sideIcons;
            }
            else if ((this.collisionMask & 0x2000) != 0x0) {
                above = true;
                n = 13;
                array = this.sideIcons;
            }
            else if ((this.collisionMask & 0x8000) != 0x0) {
                above = false;
                n = 14;
                array = this.sideIcons;
            }
        }
        if (array != null) {
            // The label is anchored at the sprite's horizontal centre, half a sprite height above
            // its top, with a gap of two sprite heights when it goes below.
            this.drawLabel(graphics, above, this.position[0] + this.playerSprite.width / 2, this.position[1] - this.playerSprite.height / 2, this.playerSprite.height * 2, 2, array, n, true);
        }
    }
    
    /**
     * A sprite with no held direction draws at its position. While moving, the one-pixel shift is
     * across the direction of travel and switches side each time, so horizontal moves bob up and
     * down and vertical moves bob side to side.
     */
    private void drawPlayerSprite(final Graphics graphics) {
        if (this.scrollX == 0 && this.scrollY == 0) {
            this.playerSprite.setPosition(this.position[0], this.position[1]);
        }
        else {
            // Every fifth frame while moving, shift the sprite by one pixel to make it bob
            ++this.bobCounter;
            if (this.bobCounter >= 5) {
                if (this.scrollX != 0) {
                    if (this.bobUp) {
                        this.playerSprite.setPosition(this.position[0], this.position[1] - 1);
                        this.bobUp = false;
                    }
                    else {
                        this.playerSprite.setPosition(this.position[0], this.position[1] + 1);
                        this.bobUp = true;
                    }
                }
                else if (this.bobLeft) {
                    this.playerSprite.setPosition(this.position[0] - 1, this.position[1]);
                    this.bobLeft = false;
                }
                else {
                    this.playerSprite.setPosition(this.position[0] + 1, this.position[1]);
                    this.bobLeft = true;
                }
                this.bobCounter = 0;
            }
            else {
                this.playerSprite.setPosition(this.position[0], this.position[1]);
            }
        }
        // The frame index is facing, so sprite frames 0 to 3 must follow the same +x, -x, -y, +y
        // order.
        this.playerSprite.frameIndex = this.facing;
        this.playerSprite.paint(graphics);
    }
    
    /**
     * The place is found after the sprite is drawn, so the flags and the label both use the spot
     * where the sprite was just painted; image 6 is drawn only while sound is on.
     */
    private void drawFirstRoom(final Graphics graphics) {
        Render.selectFont(0);
        this.clearScreen(graphics);
        graphics.drawImage(Render.getImage(2), 0, 0, 0);
        this.drawPlayerSprite(graphics);
        this.findFirstRoomPlace();
        if (GameCore.soundOn) {
            graphics.drawImage(Render.getImage(6), 30, 120, 0);
        }
        this.drawHintBox(graphics);
    }
    
    private void drawSecondRoom(final Graphics graphics) {
        this.clearScreen(graphics);
        graphics.drawImage(Render.getImage(4), 0, 0, 0);
        this.drawPlayerSprite(graphics);
        this.findSecondRoomPlace();
        this.drawHintBox(graphics);
    }
    
    /**
     * Shows at most six rows and places the first one so the shown block sits around the computed
     * middle; drawScrollList draws the highlight for the selected row.
     */
    private void drawOptionsPage(final Graphics graphics, final int title, final int selected, final int[] rows, final int spacing) {
        int shown = 6;
        Render.selectFont(0);
        if (rows.length < 6) {
            shown = rows.length;
        }
        this.drawPromptScreen(graphics, title, 15, 7);
        this.drawScrollList(graphics, rows, 0, GameCore.centerX + GameCore.listMargin - (GameCore.lineHeight + spacing) * shown / 2 - GameCore.lineHeight / 2, selected, spacing);
    }
    
    /**
     * b asks for above, n and n2 give the anchor, n3 the gap used below it, n4 the padding,
     * array[n5] the text, and b2 a black border. The box is text width plus padding wide and
     * lineHeight + 8 tall, kept 2 pixels inside the side edges. Above, its top is n2 - height;
     * below, it is n2 + n3. With lineHeight 8, anchor 50 and gap 30, that is 34 above or 80 below.
     */
    public final void drawLabel(final Graphics graphics, final boolean b, final int n, final int n2, final int n3, final int n4, final int[] array, final int n5, final boolean b2) {
        Render.selectFont(0);
        final int n6 = Render.packedStringWidth(array[n5]) + n4;
        final int n7 = GameCore.lineHeight + 8;
        final int n9 = n2 - n7;
        int n8 = n9;
        int n10 = n - n6 / 2;
        if (n10 - 2 < 0) {
            n10 = 2;
        }
        else if (n10 + n6 + 2 > GameCore.screenWidth) {
            n10 = GameCore.screenWidth - n6 - 4;
        }
        // Below the anchor when not asked for above or when there is no room above
        if (!b || n8 - n7 < 0) {
            n8 = n8 + n3 + n7;
        }
        // If a label placed below would reach past baseHeight, it returns above, even when that
        // crosses the top.
        if (n8 + n7 > this.baseHeight) {
            n8 = n9;
        }
        if (b2) {
            graphics.setColor(0);
            graphics.fillRect(n10 - 2, n8 - 2, n6 + 4, n7 + 4);
        }
        graphics.setColor(14609337);
        graphics.fillRect(n10, n8, n6, n7);
        // Centres the text in the box: with lineHeight 8 the box is 16 tall, so the text starts 4
        // below the box top.
        final int n13 = n8 + n7 / 2 - GameCore.lineHeight / 2;
        Render.drawPackedString(graphics, array[n5], n10 + n4, n13, 0);
    }
    
    /**
     * Sizes the box to the widest line plus n and spaces lines lineHeight + n apart. With b2 set,
     * the given x and y are replaced so the block sits centred on screen, and b adds a black
     * border 2 pixels wider.
     */
    private void drawMenuBlock(final Graphics graphics, int x, int y, final int n, final int[][] array, final int n2, final boolean b, final boolean b2) {
        Render.selectFont(0);
        int packedStringWidth = Render.packedStringWidth(array[n2][0]);
        for (int i = 1; i < array[n2].length; ++i) {
            if (packedStringWidth < Render.packedStringWidth(array[n2][i])) {
                packedStringWidth = Render.packedStringWidth(array[n2][i]);
            }
        }
        final int n3 = packedStringWidth + n;
        final int n4 = GameCore.lineHeight + n;
        final int n5 = array[n2].length * n4;
        if (b2) {
            x = GameCore.centerX - n3 / 2;
            y = GameCore.centerY - n5 / 2;
        }
        if (b) {
            graphics.setColor(0);
            graphics.fillRect(x - 2 - n, y - 2 - n, n3 + 4 + n * 2, n5 + 4 + n * 2);
        }
        graphics.setColor(14609337);
        graphics.fillRect(x - n, y - n, n3 + n * 2, n5 + n * 2);
        for (int j = 0; j < array[n2].length; ++j) {
            Render.drawPackedString(graphics, array[n2][j], x + n3 / 2 - Render.packedStringWidth(array[n2][j]) / 2, y, 0);
            y += n4;
        }
    }
    
    /**
     * The first line goes lineHeight + 4 above the screen centre, and every later line at the
     * centre itself.
     */
    private void drawNewGamePage(final Graphics graphics) {
        this.drawPromptScreen(graphics, -1, 15, 7);
        int y = GameCore.centerY - GameCore.lineHeight - 4;
        for (int i = 0; i < this.newGameLines[0].length; ++i) {
            final int x = GameCore.centerX - Render.packedStringWidth(this.newGameLines[0][i]) / 2;
            Render.drawPackedString(graphics, this.newGameLines[0][i], x, y, 0);
            y = GameCore.centerY;
        }
    }
    
    /**
     * Row spacing is (height - 2 * top) / 8, with top at 10% of the screen: at 200 pixels tall,
     * top is 20 and spacing 20. Backgrounds, names, frames, bars and the title are drawn in that
     * order, so each layer paints over the one before.
     */
    private void drawNeedsPage(final Graphics graphics) {
        final int x = 7 * GameCore.screenWidth / 100;
        final int y = 10 * GameCore.screenHeight / 100;
        int title;
        int[] needs;
        this.clearScreen(graphics);
        if (this.needsPage == 0) {
            title = 10;
            needs = GameCore.firstNeedNames;
        }
        else {
            title = 11;
            needs = GameCore.otherNeedNames;
        }
        this.drawRows(graphics);
        this.drawScrollList(graphics, needs, x, y, -1, (GameCore.screenHeight - y * 2) / 8);
        this.drawBarFrames(graphics, x, y);
        this.drawNeedBars(graphics, x, y);
        this.drawTitle(graphics, Render.readPackedOffset(GameCore.textSet, title), true);
    }
    
    /**
     * Shades every other row: three bands starting 2 pixels above the list top, each one row step
     * plus lineHeight tall.
     */
    private void drawRows(final Graphics graphics) {
        final int top = 10 * GameCore.screenHeight / 100 - 2;
        int y = top;
        final int rowHeight = (GameCore.screenHeight - top * 2) / 8 + GameCore.lineHeight;
        graphics.setColor(11846031);
        for (int i = 0; i < 3; ++i) {
            graphics.fillRect(0, y, GameCore.screenWidth, rowHeight);
            y += rowHeight * 2;
        }
    }
    
    /**
     * Frames three or five bars, matching the score ranges in drawNeedBars, each 80% of the screen
     * wide, then prints text 16 under the last frame.
     */
    private void drawBarFrames(final Graphics graphics, final int x, final int y) {
        final int boxHeight = GameCore.lineHeight;
        int count;
        if (this.needsPage == 0) {
            count = 3;
        }
        else {
            count = 5;
        }
        int boxY = y + (GameCore.lineHeight + 4);
        for (int i = 0; i < count; ++i) {
            graphics.setColor(5577472);
            graphics.fillRect(x - 1, boxY, 80 * GameCore.screenWidth / 100 + 1, boxHeight + 2);
            graphics.setColor(0);
            graphics.fillRect(x, boxY + 1, 80 * GameCore.screenWidth / 100 - 1, boxHeight);
            boxY += (GameCore.screenHeight - y * 2) / 8 + GameCore.lineHeight;
        }
        Render.drawPackedString(graphics, Render.readPackedOffset(GameCore.textSet, 16), x, boxY - GameCore.lineHeight, 0);
    }
    
    /**
     * Page 0 shows scores 0 to 2 and page 1 scores 3 to 7. A score out of 100 fills that share of
     * the 80% width: on a 176-pixel screen the full bar is 140, so a score of 50 fills 70. Bars
     * start one pixel below their frames, on the black inner fill.
     */
    private void drawNeedBars(final Graphics graphics, final int x, final int y) {
        final int barHeight = GameCore.lineHeight;
        int first;
        int last;
        if (this.needsPage == 0) {
            first = 0;
            last = 3;
        }
        else {
            first = 3;
            last = 8;
        }
        int barY = y + (GameCore.lineHeight + 5);
        for (int j = first; j < last; ++j) {
            final int score = GameCore.getScore(j);
            graphics.setColor(this.colorForScore(score));
            graphics.fillRect(x, barY, score * (80 * GameCore.screenWidth / 100) / 100, barHeight);
            barY += (GameCore.screenHeight - y * 2) / 8 + GameCore.lineHeight;
        }
    }
    
    /**
     * Help and tips differ only in title text, 5 here and 7 below; the rows come from
     * scrollRows[shownList] at the saved scrollOffset.
     */
    private void drawHelpList(final Graphics graphics) {
        this.drawTitleScreen(graphics, 5);
        final int height = GameCore.screenHeight - 2 * GameCore.listMargin;
        this.drawMenuList(graphics, GameCore.listMargin, height, 0, 2, 5, 10, this.scrollRows, this.shownList, this.scrollOffset, 3, false);
    }
    
    private void drawTipsList(final Graphics graphics) {
        this.drawTitleScreen(graphics, 7);
        final int height = GameCore.screenHeight - 2 * GameCore.listMargin;
        this.drawMenuList(graphics, GameCore.listMargin, height, 0, 2, 5, 10, this.scrollRows, this.shownList, this.scrollOffset, 3, false);
    }
    
    private void drawTitleScreen(final Graphics graphics, final int title) {
        graphics.setColor(14609337);
        graphics.fillRect(0, 0, GameCore.screenWidth, GameCore.screenHeight);
        this.drawTitle(graphics, Render.readPackedOffset(GameCore.textSet, title), false);
    }
    
    /**
     * Fills recordBuffer with the life length: current time plus pausedTime, minus the stored
     * session start. A clock earlier than the start, or a span of 35 whole days or more, gives a
     * length of 0 instead.
     */
    private void measureThisLife() {
        final long sessionStart = GameCore.getSessionStart();
        long now = GameClock.currentTime + GameCore.pausedTime;
        final long days = (now - GameCore.getSessionStart()) / 1000L / 60L / 60L / 24L;
        if (now < sessionStart || days >= 35L) {
            now = sessionStart;
        }
        GameCore.splitDuration(GameCore.recordBuffer, now - sessionStart);
    }
    
    /**
     * Calls measureThisLife on every frame, so the current figure keeps counting. The best-record
     * block is drawn only when entry 2 or 3 of bestRecord is not -1, and it pushes the current
     * block below it; otherwise the current block is centred alone.
     */
    private void drawRecords(final Graphics graphics) {
        final int n2 = GameCore.lineHeight + 4;
        int n3 = GameCore.centerY - (this.thisLifeLines[0].length + 1) * n2 / 2;
        this.measureThisLife();
        this.drawPromptScreen(graphics, 8, 10, 7);
        Render.selectFont(0);
        if (GameCore.bestRecord[3] != -1 || GameCore.bestRecord[2] != -1) {
            int n4 = GameCore.centerY - (this.thisLifeLines[0].length + this.longestLifeLines[0].length + 3) * n2 / 2;
            final byte[] best = this.formatDuration(GameCore.bestRecord);
            for (int i = 0; i < this.longestLifeLines[0].length; ++i) {
                Render.drawPackedString(graphics, this.longestLifeLines[0][i], GameCore.centerX - Render.packedStringWidth(this.longestLifeLines[0][i]) / 2, n4, 0);
                n4 += n2;
            }
            Render.drawString(graphics, best, 0, GameCore.centerX - Render.stringWidth(best, 0) / 2, n4, 0);
            n3 = n4 + n2 * 2;
        }
        for (int j = 0; j < this.thisLifeLines[0].length; ++j) {
            Render.drawPackedString(graphics, this.thisLifeLines[0][j], GameCore.centerX - Render.packedStringWidth(this.thisLifeLines[0][j]) / 2, n3, 0);
            n3 += n2;
        }
        // recordBuffer holds longs, so it is copied into a four-int array before formatDuration
        // formats it.
        final int[] array = new int[4];
        for (int k = 0; k < GameCore.recordBuffer.length; ++k) {
            array[k] = (int)GameCore.recordBuffer[k];
        }
        final byte[] current = this.formatDuration(array);
        Render.drawString(graphics, current, 0, GameCore.centerX - Render.stringWidth(current, 0) / 2, n3, 0);
    }
    
    /**
     * Draws a six-row window; n is the selected index (-1 for none) and n2 the extra spacing per
     * row. Once n passes 5, the window starts at n - 5, so selecting 8 shows rows 3 to 8. An x of
     * -99 means centred. Highlight bands are drawn in a first pass and text in a second, so text
     * sits on top.
     */
    private void drawScrollList(final Graphics graphics, final int[] array, int x, final int y, final int n, final int n2) {
        int n3 = 0;
        Render.selectFont(0);
        // At most six rows are shown; scroll so the selected row stays visible
        if (n > 5) {
            n3 = n - 6 + 1;
        }
        int length = 6 + n3;
        if (array.length < length) {
            length = array.length;
        }
        int y2 = y;
        for (int i = n3; i < length; ++i) {
            final int width = GameCore.screenWidth;
            if (x == -99) {
                x = GameCore.centerX - width / 2;
            }
            if (n == i) {
                graphics.setColor(16121055);
                graphics.fillRect(0, y2 - n2 / 2, width, GameCore.lineHeight + n2);
                graphics.setColor(2698273);
                graphics.drawLine(0, y2 - n2 / 2, width, y2 - n2 / 2);
                graphics.drawLine(0, y2 - n2 / 2 + GameCore.lineHeight + n2, width, y2 - n2 / 2 + GameCore.lineHeight + n2);
            }
            y2 += GameCore.lineHeight + n2;
        }
        int y3 = y;
        for (int j = n3; j < length; ++j) {
            Render.drawPackedString(graphics, array[j], x, y3, 0);
            y3 += GameCore.lineHeight + n2;
        }
    }
    
    /**
     * Three background bands split at 8% and 66% of the height. The fixed lines, then the cause's
     * lines after a quarter-step gap, run down from 11% at two lineHeights each; image 7 goes at
     * 60% and the life length from currentRecord at 87%.
     */
    private void drawDeathPage(final Graphics graphics, final int cause) {
        int y = 11 * GameCore.screenHeight / 100;
        Render.selectFont(5);
        graphics.setColor(43, 37, 39);
        graphics.fillRect(0, 0, GameCore.screenWidth, 8 * GameCore.screenHeight / 100);
        graphics.setColor(79, 68, 72);
        graphics.fillRect(0, 8 * GameCore.screenHeight / 100, GameCore.screenWidth, 66 * GameCore.screenHeight / 100);
        graphics.setColor(163, 112, 65);
        graphics.fillRect(0, 66 * GameCore.screenHeight / 100, GameCore.screenWidth, GameCore.screenHeight);
        final int step = GameCore.lineHeight * 2;
        for (int i = 0; i < this.deathLines.length; ++i) {
            for (int k = 0; k < this.deathLines[i].length; ++k) {
                Render.drawPackedString(graphics, this.deathLines[i][k], GameCore.centerX - Render.packedStringWidth(this.deathLines[i][k]) / 2, y, 0);
                y += step;
            }
        }
        int y2 = y + step / 4;
        for (int l = 0; l < GameCore.deathCauseTexts[cause].length; ++l) {
            Render.drawPackedString(graphics, GameCore.deathCauseTexts[cause][l], GameCore.centerX - Render.packedStringWidth(GameCore.deathCauseTexts[cause][l]) / 2, y2, 0);
            y2 += step;
        }
        graphics.drawImage(Render.getImage(7), GameCore.centerX - Render.getImage(7).getWidth() / 2, 60 * GameCore.screenHeight / 100, 0);
        final int y3 = 87 * GameCore.screenHeight / 100;
        final byte[] splitDurationInt = this.formatDuration(GameCore.currentRecord);
        Render.drawString(graphics, splitDurationInt, 0, GameCore.centerX - Render.stringWidth(splitDurationInt, 0) / 2, y3, 0);
    }
    
    /**
     * The room of the refused place is drawn underneath, with the message block centred on top.
     */
    private void drawNotNowPage(final Graphics graphics) {
        Render.selectFont(4);
        if (this.selectedSlot < 3) {
            this.drawFirstRoom(graphics);
        }
        else {
            this.drawSecondRoom(graphics);
        }
        this.drawMenuBlock(graphics, 0, 0, 2, this.notNowLines, 0, true, true);
    }
    
    /**
     * Lists languages starting at 15% of the width, centred vertically by entry count, with the
     * current language highlighted. The two key hints at the bottom use text offsets that shift
     * with the language.
     */
    private void drawLanguageList(final Graphics graphics) {
        this.drawBands(graphics, 15, 7);
        final int x = 15 * GameCore.screenWidth / 100;
        final int y = GameCore.centerY - GameCore.languageNames.length * (GameCore.lineHeight + 5) / 2;
        this.drawScrollList(graphics, GameCore.languageNames, x, y, GameCore.language, 8);
        Render.selectFont(1);
        final int keysY = GameCore.screenHeight - (GameCore.lineHeight + GameCore.lineHeight / 2);
        Render.selectFont(2);
        Render.drawPackedString(graphics, Render.readPackedOffset(GameCore.textSet, 0 + GameCore.language), 3, keysY + 1, 0);
        final int rightX = GameCore.screenWidth - Render.packedStringWidth(Render.readPackedOffset(GameCore.textSet, 5 + GameCore.language));
        Render.drawPackedString(graphics, Render.readPackedOffset(GameCore.textSet, 5 + GameCore.language), rightX - 1, keysY + 1, 0);
    }
    
    /**
     * Starts a new life. Best records are updated, then scores and timers are reset, everything is
     * saved, and room 1 opens with the stack emptied, pausedTime and bonusCycles cleared and the
     * player centred.
     */
    private void resetGame() {
        GameCore.running = true;
        GameCore.updateBestRecords(false);
        GameCore.initScores();
        GameCore.saveScores();
        GameCore.resetPageTimes();
        GameCore.resetTimes();
        GameCore.resetTimers();
        GameCore.saveSession();
        GameCore.savePageTimes();
        GameCore.savePageUnlocks();
        GameCore.saveLastTick();
        this.setScreen(10);
        this.stackTop = 0;
        GameCore.pausedTime = 0L;
        GameScreen5.bonusCycles = 0L;
        this.centerPlayer();
    }
    
    /**
     * A move is blocked when any of the three probe segments, tested against any of the 14 wall
     * rows, returns edge flags that include bit 0x10.
     */
    private boolean hitsFirstRoomWall() {
        for (int i = 0; i < this.hitBoxes.length; ++i) {
            for (int j = 0; j < 14; ++j) {
                if ((Render.computeEdgeFlags(this.hitBoxes[i], this.boxesA[j]) & 0x10) != 0x0) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Same test against the second room's five wall rows.
     */
    private boolean hitsSecondRoomWall() {
        for (int i = 0; i < this.hitBoxes.length; ++i) {
            for (int j = 0; j < 5; ++j) {
                if ((Render.computeEdgeFlags(this.hitBoxes[i], this.boxesB[j]) & 0x10) != 0x0) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Tests the sprite centre against place rows 14 to 23 and stops at the first result holding a
     * place bit, leaving that result in collisionMask. With no match, collisionMask keeps the last
     * row's result. The return value reports whether a match was found.
     */
    private boolean findFirstRoomPlace() {
        for (int i = 14; i < this.boxesA.length; ++i) {
            this.collisionMask = -99;
            this.probe[0] = this.playerSprite.getCenterX();
            this.probe[1] = this.playerSprite.getCenterY();
            this.collisionMask = Render.computeSideFlags(this.probe, this.boxesA[i]);
            if ((this.collisionMask & 0x100) != 0x0 || (this.collisionMask & 0x200) != 0x0 || (this.collisionMask & 0x400) != 0x0 || (this.collisionMask & 0x800) != 0x0 || (this.collisionMask & 0x1000) != 0x0 || (this.collisionMask & 0x2000) != 0x0 || (this.collisionMask & 0x4000) != 0x0 || (this.collisionMask & 0x10000) != 0x0 || (this.collisionMask & 0x20000) != 0x0 || (this.collisionMask & 0x40000) != 0x0) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Same search over the second room's place rows 5 to 12, with that room's set of bits.
     */
    private boolean findSecondRoomPlace() {
        for (int i = 5; i < this.boxesB.length; ++i) {
            this.collisionMask = -99;
            this.probe[0] = this.playerSprite.getCenterX();
            this.probe[1] = this.playerSprite.getCenterY();
            this.collisionMask = Render.computeSideFlags(this.probe, this.boxesB[i]);
            if ((this.collisionMask & 0x100) != 0x0 || (this.collisionMask & 0x200) != 0x0 || (this.collisionMask & 0x400) != 0x0 || (this.collisionMask & 0x800) != 0x0 || (this.collisionMask & 0x1000) != 0x0 || (this.collisionMask & 0x2000) != 0x0 || (this.collisionMask & 0x4000) != 0x0 || (this.collisionMask & 0x8000) != 0x0) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * n and n2 are the step on each axis and n3 is the facing. Segment 0 runs from the moved
     * drawn-sprite corner on one side of the leading edge, 2 pixels in, back to the same corner at
     * lastPosition. Segment 1 does the same on the other side, and segment 2 joins the two moved
     * ends. Facing 0 probes the right edge, 1 the left, 2 the top, 3 the bottom.
     */
    private void setCollisionBoxes(final int n, final int n2, final int n3) {
        switch (n3) {
            case 0: {
                this.hitBoxes[0][2] = this.lastPosition[0] + this.playerSprite.width;
                this.hitBoxes[0][3] = this.lastPosition[1] + 2;
                this.hitBoxes[0][0] = this.playerSprite.x + this.playerSprite.width + n;
                this.hitBoxes[0][1] = this.playerSprite.y + 2;
                this.hitBoxes[1][2] = this.lastPosition[0] + this.playerSprite.width;
                this.hitBoxes[1][3] = this.lastPosition[1] + this.playerSprite.height - 2;
                this.hitBoxes[1][0] = this.playerSprite.x + this.playerSprite.width + n;
                this.hitBoxes[1][1] = this.playerSprite.y + this.playerSprite.height - 2;
                this.hitBoxes[2][0] = this.hitBoxes[0][0];
                this.hitBoxes[2][1] = this.hitBoxes[0][1];
                this.hitBoxes[2][2] = this.hitBoxes[1][0];
                this.hitBoxes[2][3] = this.hitBoxes[1][1];
                break;
            }
            case 1: {
                this.hitBoxes[0][2] = this.lastPosition[0];
                this.hitBoxes[0][3] = this.lastPosition[1] + 2;
                this.hitBoxes[0][0] = this.playerSprite.x + n;
                this.hitBoxes[0][1] = this.playerSprite.y + 2;
                this.hitBoxes[1][2] = this.lastPosition[0];
                this.hitBoxes[1][3] = this.lastPosition[1] + this.playerSprite.height - 2;
                this.hitBoxes[1][0] = this.playerSprite.x + n;
                this.hitBoxes[1][1] = this.playerSprite.y + this.playerSprite.height - 2;
                this.hitBoxes[2][0] = this.hitBoxes[0][0];
                this.hitBoxes[2][1] = this.hitBoxes[0][1];
                this.hitBoxes[2][2] = this.hitBoxes[1][0];
                this.hitBoxes[2][3] = this.hitBoxes[1][1];
                break;
            }
            case 2: {
                this.hitBoxes[0][2] = this.lastPosition[0] + 2;
                this.hitBoxes[0][3] = this.lastPosition[1];
                this.hitBoxes[0][0] = this.playerSprite.x + 2;
                this.hitBoxes[0][1] = this.playerSprite.y + n2;
                this.hitBoxes[1][2] = this.lastPosition[0] + this.playerSprite.width - 2;
                this.hitBoxes[1][3] = this.lastPosition[1];
                this.hitBoxes[1][0] = this.playerSprite.x + this.playerSprite.width - 2;
                this.hitBoxes[1][1] = this.playerSprite.y + n2;
                this.hitBoxes[2][0] = this.hitBoxes[0][0];
                this.hitBoxes[2][1] = this.hitBoxes[0][1];
                this.hitBoxes[2][2] = this.hitBoxes[1][0];
                this.hitBoxes[2][3] = this.hitBoxes[1][1];
                break;
            }
            case 3: {
                this.hitBoxes[0][2] = this.lastPosition[0] + 2;
                this.hitBoxes[0][3] = this.lastPosition[1] + this.playerSprite.height;
                this.hitBoxes[0][0] = this.playerSprite.x + 2;
                this.hitBoxes[0][1] = this.playerSprite.y + this.playerSprite.height + n2;
                this.hitBoxes[1][2] = this.lastPosition[0] + this.playerSprite.width - 2;
                this.hitBoxes[1][3] = this.lastPosition[1] + this.playerSprite.height;
                this.hitBoxes[1][0] = this.playerSprite.x + this.playerSprite.width - 2;
                this.hitBoxes[1][1] = this.playerSprite.y + this.playerSprite.height + n2;
                this.hitBoxes[2][0] = this.hitBoxes[0][0];
                this.hitBoxes[2][1] = this.hitBoxes[0][1];
                this.hitBoxes[2][2] = this.hitBoxes[1][0];
                this.hitBoxes[2][3] = this.hitBoxes[1][1];
                break;
            }
        }
    }
    
    /**
     * Acts only when bits 1, 2 and 4 are all set; otherwise the mask is kept as it is. It then
     * matches the whole mask. 23, 39, 71, 263, 519, 1031, 2055 and 4103 set scores 0 to 7 to 100,
     * and 8199 raises pausedTime. 135, from the 128 step, and any other value only clear the mask.
     * stopRunning then runs the life check.
     */
    private void checkCheatCode() {
        if ((this.cheatMask & 0x1) != 0x0 && (this.cheatMask & 0x2) != 0x0 && (this.cheatMask & 0x4) != 0x0) {
            switch (this.cheatMask) {
                case 23: {
                    this.cheatMask = 0;
                    GameCore.setScore(0, 100);
                    break;
                }
                case 39: {
                    this.cheatMask = 0;
                    GameCore.setScore(1, 100);
                    break;
                }
                case 71: {
                    this.cheatMask = 0;
                    GameCore.setScore(2, 100);
                    break;
                }
                case 263: {
                    this.cheatMask = 0;
                    GameCore.setScore(3, 100);
                    break;
                }
                case 519: {
                    this.cheatMask = 0;
                    GameCore.setScore(4, 100);
                    break;
                }
                case 1031: {
                    this.cheatMask = 0;
                    GameCore.setScore(5, 100);
                    break;
                }
                case 2055: {
                    this.cheatMask = 0;
                    GameCore.setScore(6, 100);
                    break;
                }
                case 4103: {
                    this.cheatMask = 0;
                    GameCore.setScore(7, 100);
                    break;
                }
                case 8199: {
                    this.cheatMask = 0;
                    // bonusCycles is incremented before use, so the first grant sets pausedTime to
                    // 2419200000 and the second to 4838400000; the old value is replaced, not
                    // added to.
                    GameCore.pausedTime = 2419200000L * (++GameScreen5.bonusCycles);
                    break;
                }
                default: {
                    this.cheatMask = 0;
                    break;
                }
            }
            this.stopRunning();
        }
    }
    
    /**
     * The save store is opened before everything stored is loaded into GameCore.
     */
    private void startGameData() {
        GameCore.openSaveStore(true);
        GameCore.loadAllSaves();
    }
    
    /**
     * Registers six font slots, 0 to 5. Line metrics are fixed rather than measured: lineHeight is
     * 8 and listMargin 16, and every layout offset in this screen is built from them.
     */
    private void defineFonts() {
        Render.defineFont(64, 0, 8, 0, 0);
        Render.defineFont(64, 1, 8, 770, 1);
        Render.defineFont(64, 1, 8, 5399344, 2);
        Render.defineFont(64, 0, 8, 5399344, 3);
        Render.defineFont(64, 1, 8, 16777215, 4);
        Render.defineFont(64, 1, 0, 16777215, 5);
        GameCore.lineHeight = 8;
        Render.selectFont(0);
        GameCore.listMargin = GameCore.lineHeight + 8;
    }
    
    /**
     * Loads every language text from table entries given by number. slotIds is allocated before
     * selectSoundRow fills it. The font is switched to 1 and then to 5 partway through, so the
     * groups after each switch are wrapped while that font is selected.
     */
    private void loadTexts() {
        this.slotSource = this.readIntArray(this.slotSource, 54);
        this.slotIds = new int[this.slotSource.length - 1];
        this.selectSoundRow();
        this.sideIcons = this.readIntArray(this.slotSource, 37);
        GameCore.firstNeedNames = this.readIntArray(GameCore.firstNeedNames, 73);
        GameCore.otherNeedNames = this.readIntArray(GameCore.otherNeedNames, 78);
        GameCore.deathCauseIds = this.readIntArray(GameCore.deathCauseIds, 85);
        GameCore.cellOffsets = this.readIntArray(GameCore.cellOffsets, 96);
        GameCore.menuTexts = this.wrapText(GameCore.cellOffsets);
        GameCore.howtoIds = this.readIntArray(GameCore.howtoIds, 143);
        GameCore.instructionTexts = this.wrapText(GameCore.howtoIds);
        GameCore.tempIds[0] = Render.readPackedOffset(GameCore.textSet, 24);
        final int[] array2;
        (array2 = new int[1])[0] = Render.readPackedOffset(GameCore.textSet, 2);
        this.captionLines = this.wrapText(array2);
        this.scrollRows = this.wrapText(this.readIntArray(new int[3], 129));
        GameCore.menuItems = this.wrapText(this.readIntArray(new int[9], 133));
        Render.selectFont(1);
        final int[] array4;
        (array4 = new int[1])[0] = Render.readPackedOffset(GameCore.textSet, 24);
        this.notNowLines = this.wrapText(array4);
        final int[] array5;
        (array5 = new int[1])[0] = Render.readPackedOffset(GameCore.textSet, 15);
        this.newGameLines = this.wrapText(array5);
        final int[] array6;
        (array6 = new int[1])[0] = Render.readPackedOffset(GameCore.textSet, 19);
        this.longestLifeLines = this.wrapText(array6);
        final int[] array7;
        (array7 = new int[1])[0] = Render.readPackedOffset(GameCore.textSet, 18);
        this.thisLifeLines = this.wrapText(array7);
        Render.selectFont(5);
        GameCore.deathCauseTexts = this.wrapText(GameCore.deathCauseIds);
        final int[] array8;
        (array8 = new int[3])[0] = Render.readPackedOffset(GameCore.textSet, 21);
        array8[1] = Render.readPackedOffset(GameCore.textSet, 22);
        array8[2] = Render.readPackedOffset(GameCore.textSet, 23);
        this.deathLines = this.wrapText(array8);
    }
    
    /**
     * Reads a counted list from the text table: entry holds the count and the entries after it the
     * values. Entry 27 with a count of 5 reads entries 28 to 32 into a new five-int array.
     */
    public final int[] readIntArray(final int[] unused, final int entry) {
        final int count = Render.countSlots(GameCore.textSet, entry);
        final int[] items = new int[count];
        for (int i = 0; i < count; ++i) {
            items[i] = Render.readPackedOffset(GameCore.textSet, entry + 1 + i);
        }
        return items;
    }
    
    /**
     * Loads the data chunk for the chosen language index and sets the text set and
     * GameCore.resultDigitOffset for it; an index outside 0 to 4 loads nothing and uses text set
     * 0.
     */
    private void loadLanguage() {
        switch (GameCore.language) {
            case 0: {
                Render.loadChunk(1, "/data_en.bin");
                GameCore.textSet = 65536;
                GameCore.resultDigitOffset = 6;
                break;
            }
            case 1: {
                Render.loadChunk(1, "/data_fr.bin");
                GameCore.textSet = 65536;
                GameCore.resultDigitOffset = 15;
                break;
            }
            case 2: {
                Render.loadChunk(1, "/data_it.bin");
                GameCore.textSet = 65536;
                GameCore.resultDigitOffset = 10;
                break;
            }
            case 3: {
                Render.loadChunk(1, "/data_gr.bin");
                GameCore.textSet = 65536;
                GameCore.resultDigitOffset = 5;
                break;
            }
            case 4: {
                Render.loadChunk(1, "/data_sp.bin");
                GameCore.textSet = 65536;
                GameCore.resultDigitOffset = 5;
                break;
            }
            default: {
                GameCore.textSet = 0;
                GameCore.resultDigitOffset = 5;
                break;
            }
        }
    }
    
    /**
     * Entry 0 takes slotSource[0] while sound is on and slotSource[1] while it is off; entries 1
     * to 3 take slotSource[2] to [4] in both cases, so slotSource needs at least five entries.
     */
    private void selectSoundRow() {
        if (GameCore.soundOn) {
            this.slotIds[0] = this.slotSource[0];
            this.slotIds[1] = this.slotSource[2];
            this.slotIds[2] = this.slotSource[3];
            this.slotIds[3] = this.slotSource[4];
        }
        else {
            this.slotIds[0] = this.slotSource[1];
            this.slotIds[1] = this.slotSource[2];
            this.slotIds[2] = this.slotSource[3];
            this.slotIds[3] = this.slotSource[4];
        }
    }
    
    /**
     * The player sprite starts centred, visible and facing 0; GameCore.arrowSprite is created
     * hidden, showing frame 1.
     */
    private void createPlayer() {
        this.playerSprite = new AnimatedSprite(3);
        this.centerPlayer();
        this.playerSprite.setPosition(this.position[0], this.position[1]);
        this.playerSprite.frameIndex = this.facing;
        ((Sprite)this.playerSprite).visible = true;
        GameCore.arrowSprite = new AnimatedSprite(5);
        GameCore.arrowSprite.frameIndex = 1;
        ((Sprite)GameCore.arrowSprite).visible = false;
    }
    
    /**
     * Places the sprite horizontally centred and two sprite heights above the screen centre, and
     * copies that into lastPosition so an early stepBack leaves it there.
     */
    private void centerPlayer() {
        this.position[0] = GameCore.centerX - this.playerSprite.width / 2;
        this.position[1] = GameCore.centerY - 2 * this.playerSprite.height;
        this.lastPosition[0] = this.position[0];
        this.lastPosition[1] = this.position[1];
    }
    
    /**
     * Builds the first room's 24 rows from percentages of baseWidth and baseHeight, image 2's
     * height and screenWidth. Each row is runs of six ints: two endpoints, then two flag values,
     * and a run normally starts where the one before ended. Rows are built in index order because
     * many copy entries of earlier rows. Example: row 0's first run joins (0, 59) to (52, 59),
     * from 34 * 176 / 100 = 59 and 28 * 189 / 100 = 52.
     */
    private void initCollisionBoxesA() {
        this.boxesA[0] = new int[18];
        this.boxesA[0][0] = 0;
        this.boxesA[0][1] = 34 * this.baseWidth / 100;
        this.boxesA[0][2] = 28 * this.baseHeight / 100;
        this.boxesA[0][3] = this.boxesA[0][1];
        this.boxesA[0][4] = 32;
        this.boxesA[0][5] = 2;
        this.boxesA[0][6] = this.boxesA[0][2];
        this.boxesA[0][7] = this.boxesA[0][1];
        this.boxesA[0][8] = this.boxesA[0][2];
        this.boxesA[0][9] = 36 * this.baseWidth / 100;
        this.boxesA[0][10] = 32;
        this.boxesA[0][11] = 2;
        this.boxesA[0][12] = this.boxesA[0][8];
        this.boxesA[0][13] = this.boxesA[0][9];
        this.boxesA[0][14] = 0;
        this.boxesA[0][15] = this.boxesA[0][9];
        this.boxesA[0][16] = 16;
        this.boxesA[0][17] = 2;
        this.boxesA[1] = new int[18];
        this.boxesA[1][0] = 0;
        this.boxesA[1][1] = 60 * this.baseWidth / 100;
        this.boxesA[1][2] = 22 * this.baseHeight / 100;
        this.boxesA[1][3] = this.boxesA[1][1];
        this.boxesA[1][4] = 32;
        this.boxesA[1][5] = 2;
        this.boxesA[1][6] = this.boxesA[1][2];
        this.boxesA[1][7] = this.boxesA[1][3];
        this.boxesA[1][8] = this.boxesA[1][6] - 10;
        this.boxesA[1][9] = 73 * this.baseWidth / 100;
        this.boxesA[1][10] = 32;
        this.boxesA[1][11] = 2;
        this.boxesA[1][12] = this.boxesA[1][8];
        this.boxesA[1][13] = this.boxesA[1][9];
        this.boxesA[1][14] = 0;
        this.boxesA[1][15] = this.boxesA[1][9];
        this.boxesA[1][16] = 16;
        this.boxesA[1][17] = 2;
        this.boxesA[2] = new int[24];
        this.boxesA[2][0] = 0;
        this.boxesA[2][1] = this.boxesA[0][9];
        this.boxesA[2][2] = this.boxesA[2][0];
        this.boxesA[2][3] = 44 * this.baseWidth / 100;
        this.boxesA[2][4] = 2;
        this.boxesA[2][5] = 32;
        this.boxesA[2][6] = this.boxesA[2][2];
        this.boxesA[2][7] = this.boxesA[2][3];
        this.boxesA[2][8] = 22 * this.baseHeight / 100;
        this.boxesA[2][9] = this.boxesA[2][7];
        this.boxesA[2][10] = 2;
        this.boxesA[2][11] = 32;
        this.boxesA[2][12] = this.boxesA[2][8];
        this.boxesA[2][13] = this.boxesA[2][9];
        this.boxesA[2][14] = this.boxesA[2][12];
        this.boxesA[2][15] = this.boxesA[2][1];
        this.boxesA[2][16] = 2;
        this.boxesA[2][17] = 32;
        this.boxesA[2][18] = this.boxesA[2][14];
        this.boxesA[2][19] = this.boxesA[2][15];
        this.boxesA[2][20] = this.boxesA[2][0];
        this.boxesA[2][21] = this.boxesA[2][1];
        this.boxesA[2][22] = 2;
        this.boxesA[2][23] = 16;
        this.boxesA[3] = new int[18];
        this.boxesA[3][0] = GameCore.screenWidth;
        this.boxesA[3][1] = this.boxesA[0][1];
        this.boxesA[3][2] = 42 * this.baseHeight / 100;
        this.boxesA[3][3] = this.boxesA[0][1];
        this.boxesA[3][4] = 2;
        this.boxesA[3][5] = 32;
        this.boxesA[3][6] = this.boxesA[3][2];
        this.boxesA[3][7] = this.boxesA[3][3];
        this.boxesA[3][8] = this.boxesA[3][2];
        this.boxesA[3][9] = this.boxesA[0][9];
        this.boxesA[3][10] = 2;
        this.boxesA[3][11] = 32;
        this.boxesA[3][12] = this.boxesA[3][2];
        this.boxesA[3][13] = this.boxesA[0][9];
        this.boxesA[3][14] = GameCore.screenWidth;
        this.boxesA[3][15] = this.boxesA[3][13];
        this.boxesA[3][16] = 2;
        this.boxesA[3][17] = 16;
        this.boxesA[4] = new int[18];
        this.boxesA[4][0] = 35 * this.baseHeight / 100;
        this.boxesA[4][1] = Render.getImage(2).getHeight();
        this.boxesA[4][2] = this.boxesA[4][0];
        this.boxesA[4][3] = this.boxesA[1][1];
        this.boxesA[4][4] = 32;
        this.boxesA[4][5] = 2;
        this.boxesA[4][6] = this.boxesA[4][2];
        this.boxesA[4][7] = this.boxesA[4][3];
        this.boxesA[4][8] = 50 * this.baseHeight / 100;
        this.boxesA[4][9] = this.boxesA[4][7];
        this.boxesA[4][10] = 32;
        this.boxesA[4][11] = 2;
        this.boxesA[4][12] = this.boxesA[4][8];
        this.boxesA[4][13] = this.boxesA[4][9];
        this.boxesA[4][14] = this.boxesA[4][12];
        this.boxesA[4][15] = Render.getImage(2).getHeight();
        this.boxesA[4][16] = 16;
        this.boxesA[4][17] = 2;
        this.boxesA[5] = new int[24];
        this.boxesA[5][0] = this.boxesA[4][8];
        this.boxesA[5][1] = this.boxesA[4][9];
        this.boxesA[5][2] = 53 * this.baseHeight / 100;
        this.boxesA[5][3] = this.boxesA[5][1];
        this.boxesA[5][4] = 32;
        this.boxesA[5][5] = 2;
        this.boxesA[5][6] = this.boxesA[5][2];
        this.boxesA[5][7] = this.boxesA[5][3];
        this.boxesA[5][8] = this.boxesA[5][6];
        this.boxesA[5][9] = 62 * this.baseWidth / 100;
        this.boxesA[5][10] = 32;
        this.boxesA[5][11] = 2;
        this.boxesA[5][12] = this.boxesA[5][8];
        this.boxesA[5][13] = this.boxesA[5][9];
        this.boxesA[5][14] = this.boxesA[5][0];
        this.boxesA[5][15] = this.boxesA[5][13];
        this.boxesA[5][16] = 32;
        this.boxesA[5][17] = 2;
        this.boxesA[5][18] = this.boxesA[5][14];
        this.boxesA[5][19] = this.boxesA[5][15];
        this.boxesA[5][20] = this.boxesA[5][0];
        this.boxesA[5][21] = this.boxesA[5][1];
        this.boxesA[5][22] = 16;
        this.boxesA[5][23] = 2;
        this.boxesA[6] = new int[18];
        this.boxesA[6][0] = GameCore.screenWidth;
        this.boxesA[6][1] = this.boxesA[5][1];
        this.boxesA[6][2] = 67 * this.baseHeight / 100;
        this.boxesA[6][3] = this.boxesA[6][1];
        this.boxesA[6][4] = 2;
        this.boxesA[6][5] = 32;
        this.boxesA[6][6] = this.boxesA[6][2];
        this.boxesA[6][7] = this.boxesA[6][3];
        this.boxesA[6][8] = this.boxesA[6][6];
        this.boxesA[6][9] = this.boxesA[5][9];
        this.boxesA[6][10] = 2;
        this.boxesA[6][11] = 32;
        this.boxesA[6][12] = this.boxesA[6][8];
        this.boxesA[6][13] = this.boxesA[6][9];
        this.boxesA[6][14] = GameCore.screenWidth;
        this.boxesA[6][15] = this.boxesA[6][9];
        this.boxesA[6][16] = 2;
        this.boxesA[6][17] = 16;
        this.boxesA[7] = new int[18];
        this.boxesA[7][0] = 0;
        this.boxesA[7][1] = this.boxesA[2][3];
        this.boxesA[7][2] = 14 * this.baseHeight / 100;
        this.boxesA[7][3] = this.boxesA[7][1];
        this.boxesA[7][4] = 32;
        this.boxesA[7][5] = 2;
        this.boxesA[7][6] = this.boxesA[7][2];
        this.boxesA[7][7] = this.boxesA[7][3];
        this.boxesA[7][8] = this.boxesA[7][6];
        this.boxesA[7][9] = this.boxesA[1][1];
        this.boxesA[7][10] = 32;
        this.boxesA[7][11] = 2;
        this.boxesA[7][12] = this.boxesA[7][8];
        this.boxesA[7][13] = this.boxesA[7][9];
        this.boxesA[7][14] = this.boxesA[7][0];
        this.boxesA[7][15] = this.boxesA[7][13];
        this.boxesA[7][16] = 16;
        this.boxesA[7][17] = 2;
        this.boxesA[8] = new int[18];
        this.boxesA[8][0] = 0;
        this.boxesA[8][1] = 0;
        this.boxesA[8][2] = 0;
        this.boxesA[8][3] = 0;
        this.boxesA[8][4] = 32;
        this.boxesA[8][5] = 2;
        this.boxesA[8][6] = 0;
        this.boxesA[8][7] = 0;
        this.boxesA[8][8] = 0;
        this.boxesA[8][9] = 0;
        this.boxesA[8][10] = 32;
        this.boxesA[8][11] = 2;
        this.boxesA[8][12] = 0;
        this.boxesA[8][13] = 0;
        this.boxesA[8][14] = 0;
        this.boxesA[8][15] = 0;
        this.boxesA[8][16] = 16;
        this.boxesA[8][17] = 2;
        this.boxesA[9] = new int[18];
        this.boxesA[9][0] = 20 * this.baseHeight / 100;
        this.boxesA[9][1] = 0;
        this.boxesA[9][2] = this.boxesA[9][0];
        this.boxesA[9][3] = 16 * this.baseWidth / 100;
        this.boxesA[9][4] = 2;
        this.boxesA[9][5] = 32;
        this.boxesA[9][6] = this.boxesA[9][2];
        this.boxesA[9][7] = this.boxesA[9][3];
        this.boxesA[9][8] = 38 * this.baseHeight / 100;
        this.boxesA[9][9] = this.boxesA[9][7];
        this.boxesA[9][10] = 2;
        this.boxesA[9][11] = 32;
        this.boxesA[9][12] = this.boxesA[9][8];
        this.boxesA[9][13] = this.boxesA[9][9];
        this.boxesA[9][14] = this.boxesA[9][12];
        this.boxesA[9][15] = this.boxesA[9][1];
        this.boxesA[9][16] = 2;
        this.boxesA[9][17] = 16;
        this.boxesA[10] = new int[18];
        this.boxesA[10][0] = GameCore.screenWidth;
        this.boxesA[10][1] = 0;
        this.boxesA[10][2] = 51 * this.baseHeight / 100;
        this.boxesA[10][3] = this.boxesA[10][1];
        this.boxesA[10][4] = 2;
        this.boxesA[10][5] = 32;
        this.boxesA[10][6] = this.boxesA[10][2];
        this.boxesA[10][7] = this.boxesA[10][3];
        this.boxesA[10][8] = this.boxesA[10][6];
        this.boxesA[10][9] = this.boxesA[0][9];
        this.boxesA[10][10] = 2;
        this.boxesA[10][11] = 32;
        this.boxesA[10][12] = this.boxesA[10][8];
        this.boxesA[10][13] = this.boxesA[10][9];
        this.boxesA[10][14] = GameCore.screenWidth;
        this.boxesA[10][15] = this.boxesA[10][13];
        this.boxesA[10][16] = 2;
        this.boxesA[10][17] = 16;
        this.boxesA[11] = new int[18];
        this.boxesA[11][0] = GameCore.screenWidth;
        this.boxesA[11][1] = 62 * this.baseWidth / 100;
        this.boxesA[11][2] = 75 * this.baseHeight / 100;
        this.boxesA[11][3] = this.boxesA[11][1];
        this.boxesA[11][4] = 2;
        this.boxesA[11][5] = 32;
        this.boxesA[11][6] = this.boxesA[11][2];
        this.boxesA[11][7] = this.boxesA[11][3];
        this.boxesA[11][8] = this.boxesA[11][6];
        this.boxesA[11][9] = this.boxesA[4][1];
        this.boxesA[11][10] = 2;
        this.boxesA[11][11] = 32;
        this.boxesA[11][12] = this.boxesA[11][8];
        this.boxesA[11][13] = this.boxesA[11][9];
        this.boxesA[11][14] = GameCore.screenWidth;
        this.boxesA[11][15] = this.boxesA[11][13];
        this.boxesA[11][16] = 2;
        this.boxesA[11][17] = 16;
        this.boxesA[12] = new int[18];
        this.boxesA[12][0] = this.boxesA[4][8];
        this.boxesA[12][1] = this.boxesA[4][1];
        this.boxesA[12][2] = this.boxesA[12][0];
        this.boxesA[12][3] = 91 * this.baseWidth / 100;
        this.boxesA[12][4] = 32;
        this.boxesA[12][5] = 2;
        this.boxesA[12][6] = this.boxesA[12][2];
        this.boxesA[12][7] = this.boxesA[12][3];
        this.boxesA[12][8] = this.boxesA[11][2];
        this.boxesA[12][9] = this.boxesA[12][7];
        this.boxesA[12][10] = 32;
        this.boxesA[12][11] = 2;
        this.boxesA[12][12] = this.boxesA[12][8];
        this.boxesA[12][13] = this.boxesA[12][9];
        this.boxesA[12][14] = this.boxesA[12][12];
        this.boxesA[12][15] = this.boxesA[12][1];
        this.boxesA[12][16] = 16;
        this.boxesA[12][17] = 2;
        this.boxesA[13] = new int[18];
        this.boxesA[13][0] = 0;
        this.boxesA[13][1] = this.boxesA[4][1];
        this.boxesA[13][2] = this.boxesA[13][0];
        this.boxesA[13][3] = 87 * this.baseWidth / 100;
        this.boxesA[13][4] = 32;
        this.boxesA[13][5] = 2;
        this.boxesA[13][6] = this.boxesA[13][2];
        this.boxesA[13][7] = this.boxesA[13][3];
        this.boxesA[13][8] = this.boxesA[4][0];
        this.boxesA[13][9] = this.boxesA[13][7];
        this.boxesA[13][10] = 32;
        this.boxesA[13][11] = 2;
        this.boxesA[13][12] = this.boxesA[13][8];
        this.boxesA[13][13] = this.boxesA[13][9];
        this.boxesA[13][14] = this.boxesA[13][12];
        this.boxesA[13][15] = this.boxesA[13][1];
        this.boxesA[13][16] = 16;
        this.boxesA[13][17] = 2;
        // Rows 14 to 23 are the places. The flag each carries (256 here, then 512, 1024, 2048,
        // 4096, 8192, 16384, 262144, 65536 and 131072) is one of the bits findFirstRoomPlace looks
        // for in the result.
        this.boxesA[14] = new int[18];
        this.boxesA[14][0] = GameCore.screenWidth;
        this.boxesA[14][1] = 0;
        this.boxesA[14][2] = 41 * this.baseHeight / 100;
        this.boxesA[14][3] = this.boxesA[14][1];
        this.boxesA[14][4] = 2;
        this.boxesA[14][5] = 32;
        this.boxesA[14][6] = this.boxesA[14][2];
        this.boxesA[14][7] = this.boxesA[14][3];
        this.boxesA[14][8] = this.boxesA[14][6];
        this.boxesA[14][9] = this.boxesA[3][1];
        this.boxesA[14][10] = 2;
        this.boxesA[14][11] = 32;
        this.boxesA[14][12] = this.boxesA[14][8];
        this.boxesA[14][13] = this.boxesA[14][9];
        this.boxesA[14][14] = GameCore.screenWidth;
        this.boxesA[14][15] = this.boxesA[14][13];
        this.boxesA[14][16] = 2;
        this.boxesA[14][17] = 256;
        this.boxesA[15] = new int[18];
        this.boxesA[15][0] = 0;
        this.boxesA[15][1] = this.boxesA[4][1];
        this.boxesA[15][2] = this.boxesA[15][0];
        this.boxesA[15][3] = 80 * this.baseWidth / 100;
        this.boxesA[15][4] = 32;
        this.boxesA[15][5] = 2;
        this.boxesA[15][6] = this.boxesA[15][2];
        this.boxesA[15][7] = this.boxesA[15][3];
        this.boxesA[15][8] = this.boxesA[4][0];
        this.boxesA[15][9] = this.boxesA[15][7];
        this.boxesA[15][10] = 32;
        this.boxesA[15][11] = 2;
        this.boxesA[15][12] = this.boxesA[15][8];
        this.boxesA[15][13] = this.boxesA[15][9];
        this.boxesA[15][14] = this.boxesA[15][12];
        this.boxesA[15][15] = this.boxesA[15][1];
        this.boxesA[15][16] = 512;
        this.boxesA[15][17] = 2;
        this.boxesA[16] = new int[18];
        this.boxesA[16][0] = 47 * this.baseHeight / 100;
        this.boxesA[16][1] = this.boxesA[4][1];
        this.boxesA[16][2] = this.boxesA[16][0];
        this.boxesA[16][3] = 84 * this.baseWidth / 100;
        this.boxesA[16][4] = 32;
        this.boxesA[16][5] = 2;
        this.boxesA[16][6] = this.boxesA[16][2];
        this.boxesA[16][7] = this.boxesA[16][3];
        this.boxesA[16][8] = 75 * this.baseHeight / 100;
        this.boxesA[16][9] = this.boxesA[16][7];
        this.boxesA[16][10] = 32;
        this.boxesA[16][11] = 2;
        this.boxesA[16][12] = this.boxesA[16][8];
        this.boxesA[16][13] = this.boxesA[16][9];
        this.boxesA[16][14] = this.boxesA[16][12];
        this.boxesA[16][15] = this.boxesA[16][1];
        this.boxesA[16][16] = 1024;
        this.boxesA[16][17] = 2;
        this.boxesA[17] = new int[18];
        this.boxesA[17][0] = GameCore.screenWidth;
        this.boxesA[17][1] = 83 * this.baseWidth / 100;
        this.boxesA[17][2] = 65 * this.baseHeight / 100;
        this.boxesA[17][3] = this.boxesA[17][1];
        this.boxesA[17][4] = 32;
        this.boxesA[17][5] = 2;
        this.boxesA[17][6] = this.boxesA[17][2];
        this.boxesA[17][7] = this.boxesA[17][3];
        this.boxesA[17][8] = this.boxesA[17][6];
        this.boxesA[17][9] = this.boxesA[5][9];
        this.boxesA[17][10] = 32;
        this.boxesA[17][11] = 2;
        this.boxesA[17][12] = this.boxesA[17][8];
        this.boxesA[17][13] = this.boxesA[17][9];
        this.boxesA[17][14] = this.boxesA[17][0];
        this.boxesA[17][15] = this.boxesA[17][13];
        this.boxesA[17][16] = 2048;
        this.boxesA[17][17] = 2;
        this.boxesA[18] = new int[18];
        this.boxesA[18][0] = 0;
        this.boxesA[18][1] = this.boxesA[1][1];
        this.boxesA[18][2] = this.boxesA[2][8];
        this.boxesA[18][3] = this.boxesA[18][1];
        this.boxesA[18][4] = 2;
        this.boxesA[18][5] = 32;
        this.boxesA[18][6] = this.boxesA[18][2];
        this.boxesA[18][7] = this.boxesA[18][3];
        this.boxesA[18][8] = this.boxesA[18][6];
        this.boxesA[18][9] = this.boxesA[0][9];
        this.boxesA[18][10] = 2;
        this.boxesA[18][11] = 32;
        this.boxesA[18][12] = this.boxesA[18][8];
        this.boxesA[18][13] = this.boxesA[18][9];
        this.boxesA[18][14] = this.boxesA[18][0];
        this.boxesA[18][15] = this.boxesA[18][13];
        this.boxesA[18][16] = 2;
        this.boxesA[18][17] = 4096;
        this.boxesA[19] = new int[18];
        this.boxesA[19][0] = 0;
        this.boxesA[19][1] = 79 * this.baseWidth / 100;
        this.boxesA[19][2] = this.boxesA[2][8] + 8;
        this.boxesA[19][3] = this.boxesA[19][1];
        this.boxesA[19][4] = 2;
        this.boxesA[19][5] = 32;
        this.boxesA[19][6] = this.boxesA[19][2];
        this.boxesA[19][7] = this.boxesA[19][3];
        this.boxesA[19][8] = this.boxesA[19][6];
        this.boxesA[19][9] = this.boxesA[1][9] - 15;
        this.boxesA[19][10] = 2;
        this.boxesA[19][11] = 32;
        this.boxesA[19][12] = this.boxesA[19][8];
        this.boxesA[19][13] = this.boxesA[19][9];
        this.boxesA[19][14] = this.boxesA[19][0];
        this.boxesA[19][15] = this.boxesA[19][13];
        this.boxesA[19][16] = 2;
        this.boxesA[19][17] = 8192;
        this.boxesA[20] = new int[24];
        this.boxesA[20][0] = 10 * this.baseHeight / 100;
        this.boxesA[20][1] = this.boxesA[0][1];
        this.boxesA[20][2] = 25 * this.baseHeight / 100;
        this.boxesA[20][3] = this.boxesA[20][1];
        this.boxesA[20][4] = 2;
        this.boxesA[20][5] = 32;
        this.boxesA[20][6] = this.boxesA[20][2];
        this.boxesA[20][7] = this.boxesA[20][3];
        this.boxesA[20][8] = this.boxesA[20][6];
        this.boxesA[20][9] = 23 * this.baseWidth / 100;
        this.boxesA[20][10] = 2;
        this.boxesA[20][11] = 32;
        this.boxesA[20][12] = this.boxesA[20][8];
        this.boxesA[20][13] = this.boxesA[20][9];
        this.boxesA[20][14] = this.boxesA[20][0];
        this.boxesA[20][15] = this.boxesA[20][13];
        this.boxesA[20][16] = 2;
        this.boxesA[20][17] = 32;
        this.boxesA[20][18] = this.boxesA[20][14];
        this.boxesA[20][19] = this.boxesA[20][15];
        this.boxesA[20][20] = this.boxesA[20][14];
        this.boxesA[20][21] = this.boxesA[20][1];
        this.boxesA[20][22] = 2;
        this.boxesA[20][23] = 16384;
        this.boxesA[21] = new int[24];
        this.boxesA[21][0] = 83 * this.baseHeight / 100;
        this.boxesA[21][1] = this.boxesA[3][13];
        this.boxesA[21][2] = 83 * this.baseHeight / 100 - 50;
        this.boxesA[21][3] = this.boxesA[21][1];
        this.boxesA[21][4] = 2;
        this.boxesA[21][5] = 32;
        this.boxesA[21][6] = this.boxesA[21][2];
        this.boxesA[21][7] = this.boxesA[21][3];
        this.boxesA[21][8] = this.boxesA[21][6];
        this.boxesA[21][9] = this.boxesA[6][1];
        this.boxesA[21][10] = 2;
        this.boxesA[21][11] = 32;
        this.boxesA[21][12] = this.boxesA[21][8];
        this.boxesA[21][13] = this.boxesA[21][9];
        this.boxesA[21][14] = this.boxesA[21][0];
        this.boxesA[21][15] = this.boxesA[21][13];
        this.boxesA[21][16] = 2;
        this.boxesA[21][17] = 32;
        this.boxesA[21][12] = this.boxesA[21][14];
        this.boxesA[21][13] = this.boxesA[21][15];
        this.boxesA[21][14] = this.boxesA[21][0];
        this.boxesA[21][15] = this.boxesA[21][1];
        this.boxesA[21][16] = 2;
        this.boxesA[21][17] = 262144;
        this.boxesA[22] = new int[18];
        this.boxesA[22][0] = 20 * this.baseHeight / 100;
        this.boxesA[22][1] = 0;
        this.boxesA[22][2] = this.boxesA[22][0];
        this.boxesA[22][3] = 25 * this.baseWidth / 100;
        this.boxesA[22][4] = 2;
        this.boxesA[22][5] = 32;
        this.boxesA[22][6] = this.boxesA[22][2];
        this.boxesA[22][7] = this.boxesA[22][3];
        this.boxesA[22][8] = 38 * this.baseHeight / 100;
        this.boxesA[22][9] = this.boxesA[22][7];
        this.boxesA[22][10] = 2;
        this.boxesA[22][11] = 32;
        this.boxesA[22][12] = this.boxesA[22][8];
        this.boxesA[22][13] = this.boxesA[22][9];
        this.boxesA[22][14] = this.boxesA[22][12];
        this.boxesA[22][15] = this.boxesA[22][1];
        this.boxesA[22][16] = 2;
        this.boxesA[22][17] = 65536;
        this.boxesA[23] = new int[18];
        this.boxesA[23][0] = GameCore.screenWidth;
        this.boxesA[23][1] = this.boxesA[3][13];
        this.boxesA[23][2] = 83 * this.baseHeight / 100;
        this.boxesA[23][3] = this.boxesA[23][1];
        this.boxesA[23][4] = 2;
        this.boxesA[23][5] = 32;
        this.boxesA[23][6] = this.boxesA[23][2];
        this.boxesA[23][7] = this.boxesA[23][3];
        this.boxesA[23][8] = this.boxesA[23][6];
        this.boxesA[23][9] = this.boxesA[6][1];
        this.boxesA[23][10] = 2;
        this.boxesA[23][11] = 32;
        this.boxesA[23][12] = this.boxesA[23][8];
        this.boxesA[23][13] = this.boxesA[23][9];
        this.boxesA[23][14] = this.boxesA[23][0];
        this.boxesA[23][15] = this.boxesA[23][13];
        this.boxesA[23][16] = 2;
        this.boxesA[23][17] = 131072;
        // Row 21 in its final form copies boxesA[23][2], so it is built only after row 23.
        this.boxesA[21] = new int[24];
        this.boxesA[21][0] = this.boxesA[23][2];
        this.boxesA[21][1] = this.boxesA[3][13];
        this.boxesA[21][2] = 83 * this.baseHeight / 100 - 25;
        this.boxesA[21][3] = this.boxesA[21][1];
        this.boxesA[21][4] = 2;
        this.boxesA[21][5] = 32;
        this.boxesA[21][6] = this.boxesA[21][2];
        this.boxesA[21][7] = this.boxesA[21][3];
        this.boxesA[21][8] = this.boxesA[21][6];
        this.boxesA[21][9] = this.boxesA[6][1];
        this.boxesA[21][10] = 2;
        this.boxesA[21][11] = 32;
        this.boxesA[21][12] = this.boxesA[21][8];
        this.boxesA[21][13] = this.boxesA[21][9];
        this.boxesA[21][14] = this.boxesA[21][0];
        this.boxesA[21][15] = this.boxesA[21][13];
        this.boxesA[21][16] = 2;
        this.boxesA[21][17] = 32;
        this.boxesA[21][18] = this.boxesA[21][14];
        this.boxesA[21][19] = this.boxesA[21][15];
        this.boxesA[21][20] = this.boxesA[21][0];
        this.boxesA[21][21] = this.boxesA[21][1];
        this.boxesA[21][22] = 2;
        this.boxesA[21][23] = 262144;
    }
    
    /**
     * Builds the second room's 13 rows the same way. Rows 0 to 4 are walls and rows 5 to 12 places
     * whose flags (512, 4096, 8192, 2048, 1024, 256, 16384, 32768) are bits findSecondRoomPlace
     * looks for. Rows 0 and 5 hold two runs, the rest three, and row 0 ends at image 4's height.
     */
    private void initCollisionBoxesB() {
        this.boxesB[0] = new int[12];
        this.boxesB[0][0] = 0;
        this.boxesB[0][1] = 82 * this.baseWidth / 100;
        this.boxesB[0][2] = 45 * this.baseHeight / 100;
        this.boxesB[0][3] = this.boxesB[0][1];
        this.boxesB[0][4] = 32;
        this.boxesB[0][5] = 2;
        this.boxesB[0][6] = this.boxesB[0][2];
        this.boxesB[0][7] = this.boxesB[0][3];
        this.boxesB[0][8] = this.boxesB[0][6];
        this.boxesB[0][9] = Render.getImage(4).getHeight();
        this.boxesB[0][10] = 16;
        this.boxesB[0][11] = 2;
        this.boxesB[1] = new int[18];
        this.boxesB[1][0] = 0;
        this.boxesB[1][1] = 67 * this.baseWidth / 100;
        this.boxesB[1][2] = 21 * this.baseHeight / 100;
        this.boxesB[1][3] = this.boxesB[1][1];
        this.boxesB[1][4] = 2;
        this.boxesB[1][5] = 32;
        this.boxesB[1][6] = this.boxesB[1][2];
        this.boxesB[1][7] = this.boxesB[1][3];
        this.boxesB[1][8] = this.boxesB[1][6];
        this.boxesB[1][9] = 0;
        this.boxesB[1][10] = 2;
        this.boxesB[1][11] = 32;
        this.boxesB[1][12] = this.boxesB[1][8];
        this.boxesB[1][13] = this.boxesB[1][9];
        this.boxesB[1][14] = 0;
        this.boxesB[1][15] = this.boxesB[1][13];
        this.boxesB[1][16] = 2;
        this.boxesB[1][17] = 16;
        this.boxesB[2] = new int[18];
        this.boxesB[2][0] = 34 * this.baseHeight / 100;
        this.boxesB[2][1] = 0;
        this.boxesB[2][2] = this.boxesB[2][0];
        this.boxesB[2][3] = 24 * this.baseWidth / 100;
        this.boxesB[2][4] = 2;
        this.boxesB[2][5] = 32;
        this.boxesB[2][6] = this.boxesB[2][2];
        this.boxesB[2][7] = this.boxesB[2][3];
        this.boxesB[2][8] = GameCore.screenWidth;
        this.boxesB[2][9] = this.boxesB[2][7];
        this.boxesB[2][10] = 2;
        this.boxesB[2][11] = 32;
        this.boxesB[2][12] = this.boxesB[2][8];
        this.boxesB[2][13] = this.boxesB[2][9];
        this.boxesB[2][14] = GameCore.screenWidth;
        this.boxesB[2][15] = 0;
        this.boxesB[2][16] = 2;
        this.boxesB[2][17] = 16;
        this.boxesB[3] = new int[18];
        this.boxesB[3][0] = 60 * this.baseHeight / 100;
        this.boxesB[3][1] = this.boxesB[0][9];
        this.boxesB[3][2] = this.boxesB[3][0];
        this.boxesB[3][3] = 67 * this.baseWidth / 100;
        this.boxesB[3][4] = 32;
        this.boxesB[3][5] = 2;
        this.boxesB[3][6] = this.boxesB[3][2];
        this.boxesB[3][7] = this.boxesB[3][3];
        this.boxesB[3][8] = GameCore.screenWidth;
        this.boxesB[3][9] = this.boxesB[3][7];
        this.boxesB[3][10] = 32;
        this.boxesB[3][11] = 2;
        this.boxesB[3][12] = this.boxesB[3][8];
        this.boxesB[3][13] = this.boxesB[3][9];
        this.boxesB[3][14] = this.boxesB[3][12];
        this.boxesB[3][15] = this.boxesB[3][1];
        this.boxesB[3][16] = 16;
        this.boxesB[3][17] = 2;
        this.boxesB[4] = new int[18];
        this.boxesB[4][0] = GameCore.screenWidth;
        this.boxesB[4][1] = this.boxesB[3][3];
        this.boxesB[4][2] = 34 * this.baseHeight / 100;
        this.boxesB[4][3] = this.boxesB[4][1];
        this.boxesB[4][4] = 32;
        this.boxesB[4][5] = 2;
        this.boxesB[4][6] = this.boxesB[4][2];
        this.boxesB[4][7] = this.boxesB[4][3];
        this.boxesB[4][8] = this.boxesB[4][6];
        this.boxesB[4][9] = 38 * this.baseWidth / 100;
        this.boxesB[4][10] = 32;
        this.boxesB[4][11] = 2;
        this.boxesB[4][12] = this.boxesB[4][8];
        this.boxesB[4][13] = this.boxesB[4][9];
        this.boxesB[4][14] = GameCore.screenWidth;
        this.boxesB[4][15] = this.boxesB[4][13];
        this.boxesB[4][16] = 16;
        this.boxesB[4][17] = 2;
        this.boxesB[5] = new int[12];
        this.boxesB[5][0] = 51 * this.baseHeight / 100;
        this.boxesB[5][1] = this.boxesB[0][9];
        this.boxesB[5][2] = this.boxesB[5][0];
        this.boxesB[5][3] = 93 * this.baseWidth / 100;
        this.boxesB[5][4] = 32;
        this.boxesB[5][5] = 2;
        this.boxesB[5][6] = this.boxesB[5][2];
        this.boxesB[5][7] = this.boxesB[5][3];
        this.boxesB[5][8] = this.boxesB[3][0];
        this.boxesB[5][9] = this.boxesB[5][7];
        this.boxesB[5][10] = 512;
        this.boxesB[5][11] = 2;
        this.boxesB[6] = new int[18];
        this.boxesB[6][0] = this.boxesB[3][0];
        this.boxesB[6][1] = 79 * this.baseWidth / 100;
        this.boxesB[6][2] = 51 * this.baseHeight / 100;
        this.boxesB[6][3] = this.boxesB[6][1];
        this.boxesB[6][4] = 32;
        this.boxesB[6][5] = 2;
        this.boxesB[6][6] = this.boxesB[6][2];
        this.boxesB[6][7] = this.boxesB[6][3];
        this.boxesB[6][8] = this.boxesB[6][6];
        this.boxesB[6][9] = this.boxesB[4][1];
        this.boxesB[6][10] = 32;
        this.boxesB[6][11] = 2;
        this.boxesB[6][12] = this.boxesB[6][8];
        this.boxesB[6][13] = this.boxesB[6][9];
        this.boxesB[6][14] = this.boxesB[6][0];
        this.boxesB[6][15] = this.boxesB[6][13];
        this.boxesB[6][16] = 4096;
        this.boxesB[6][17] = 2;
        this.boxesB[7] = new int[18];
        this.boxesB[7][0] = this.boxesB[0][2];
        this.boxesB[7][1] = 92 * this.baseWidth / 100;
        this.boxesB[7][2] = 58 * this.baseHeight / 100;
        this.boxesB[7][3] = this.boxesB[7][1];
        this.boxesB[7][4] = 2;
        this.boxesB[7][5] = 32;
        this.boxesB[7][6] = this.boxesB[7][2];
        this.boxesB[7][7] = this.boxesB[7][3];
        this.boxesB[7][8] = this.boxesB[7][6];
        this.boxesB[7][9] = 81 * this.baseWidth / 100;
        this.boxesB[7][10] = 2;
        this.boxesB[7][11] = 32;
        this.boxesB[7][12] = this.boxesB[7][8];
        this.boxesB[7][13] = this.boxesB[7][9];
        this.boxesB[7][14] = this.boxesB[7][0];
        this.boxesB[7][15] = this.boxesB[7][13];
        this.boxesB[7][16] = 2;
        this.boxesB[7][17] = 8192;
        this.boxesB[8] = new int[18];
        this.boxesB[8][0] = 0;
        this.boxesB[8][1] = this.boxesB[0][1];
        this.boxesB[8][2] = this.boxesB[1][2];
        this.boxesB[8][3] = this.boxesB[8][1];
        this.boxesB[8][4] = 2;
        this.boxesB[8][5] = 32;
        this.boxesB[8][6] = this.boxesB[8][2];
        this.boxesB[8][7] = this.boxesB[8][3];
        this.boxesB[8][8] = this.boxesB[8][6];
        this.boxesB[8][9] = this.boxesB[1][1];
        this.boxesB[8][10] = 2;
        this.boxesB[8][11] = 32;
        this.boxesB[8][12] = this.boxesB[8][8];
        this.boxesB[8][13] = this.boxesB[8][9];
        this.boxesB[8][14] = this.boxesB[8][0];
        this.boxesB[8][15] = this.boxesB[8][13];
        this.boxesB[8][16] = 2;
        this.boxesB[8][17] = 2048;
        this.boxesB[9] = new int[18];
        this.boxesB[9][0] = this.boxesB[1][2];
        this.boxesB[9][1] = this.boxesB[4][9];
        this.boxesB[9][2] = this.boxesB[4][2];
        this.boxesB[9][3] = this.boxesB[9][1];
        this.boxesB[9][4] = 2;
        this.boxesB[9][5] = 32;
        this.boxesB[9][6] = this.boxesB[9][2];
        this.boxesB[9][7] = this.boxesB[9][3];
        this.boxesB[9][8] = this.boxesB[9][6];
        this.boxesB[9][9] = this.boxesB[2][3];
        this.boxesB[9][10] = 2;
        this.boxesB[9][11] = 32;
        this.boxesB[9][12] = this.boxesB[9][8];
        this.boxesB[9][13] = this.boxesB[9][9];
        this.boxesB[9][14] = this.boxesB[9][0];
        this.boxesB[9][15] = this.boxesB[9][13];
        this.boxesB[9][16] = 2;
        this.boxesB[9][17] = 1024;
        this.boxesB[10] = new int[18];
        this.boxesB[10][0] = GameCore.screenWidth;
        this.boxesB[10][1] = this.boxesB[4][9];
        this.boxesB[10][2] = 74 * this.baseHeight / 100;
        this.boxesB[10][3] = this.boxesB[10][1];
        this.boxesB[10][4] = 32;
        this.boxesB[10][5] = 2;
        this.boxesB[10][6] = this.boxesB[10][2];
        this.boxesB[10][7] = this.boxesB[10][3];
        this.boxesB[10][8] = this.boxesB[10][6];
        this.boxesB[10][9] = this.boxesB[2][3];
        this.boxesB[10][10] = 32;
        this.boxesB[10][11] = 2;
        this.boxesB[10][12] = this.boxesB[10][8];
        this.boxesB[10][13] = this.boxesB[10][9];
        this.boxesB[10][14] = this.boxesB[10][0];
        this.boxesB[10][15] = this.boxesB[10][13];
        this.boxesB[10][16] = 256;
        this.boxesB[10][17] = 2;
        this.boxesB[11] = new int[18];
        this.boxesB[11][0] = 47 * this.baseHeight / 100;
        this.boxesB[11][1] = this.boxesB[2][3];
        this.boxesB[11][2] = this.boxesB[11][0];
        this.boxesB[11][3] = this.boxesB[4][9];
        this.boxesB[11][4] = 2;
        this.boxesB[11][5] = 32;
        this.boxesB[11][6] = this.boxesB[11][2];
        this.boxesB[11][7] = this.boxesB[11][3];
        this.boxesB[11][8] = 64 * this.baseHeight / 100;
        this.boxesB[11][9] = this.boxesB[11][7];
        this.boxesB[11][10] = 2;
        this.boxesB[11][11] = 32;
        this.boxesB[11][12] = this.boxesB[11][8];
        this.boxesB[11][13] = this.boxesB[11][9];
        this.boxesB[11][14] = this.boxesB[11][12];
        this.boxesB[11][15] = this.boxesB[11][1];
        this.boxesB[11][16] = 2;
        this.boxesB[11][17] = 16384;
        this.boxesB[12] = new int[18];
        this.boxesB[12][0] = this.boxesB[1][2];
        this.boxesB[12][1] = 0;
        this.boxesB[12][2] = this.boxesB[12][0];
        this.boxesB[12][3] = 16 * this.baseWidth / 100;
        this.boxesB[12][4] = 2;
        this.boxesB[12][5] = 32;
        this.boxesB[12][6] = this.boxesB[12][2];
        this.boxesB[12][7] = this.boxesB[12][3];
        this.boxesB[12][8] = this.boxesB[2][0];
        this.boxesB[12][9] = this.boxesB[12][7];
        this.boxesB[12][10] = 2;
        this.boxesB[12][11] = 32;
        this.boxesB[12][12] = this.boxesB[12][8];
        this.boxesB[12][13] = this.boxesB[12][9];
        this.boxesB[12][14] = this.boxesB[12][12];
        this.boxesB[12][15] = this.boxesB[12][1];
        this.boxesB[12][16] = 2;
        this.boxesB[12][17] = 32768;
    }
    
    /**
     * Deadline set ms ahead of the current GameClock time; the splash states use 3000.
     */
    private void setTimer(final int ms) {
        this.timerDeadline = GameClock.currentTime + ms;
    }
    
    /**
     * Makes the timer ready on the next check.
     */
    private void resetTimer() {
        this.timerDeadline = GameClock.currentTime;
    }
    
    /**
     * True once the current time has reached the deadline, including the exact moment it is
     * reached.
     */
    private boolean isTimerReady() {
        if (this.timerDeadline <= GameClock.currentTime) {
            return true;
        }
        return false;
    }
    
    static {
        GameScreen5.bonusCycles = 0L;
    }
}
