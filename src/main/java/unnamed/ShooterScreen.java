/*
 * Runs a turret minigame: a turret at the bottom of the screen fires bullets on a timer, enemies
 * cross the screen, destroyed enemies may release shots, and a starfield scrolls behind them.
 * paint is the per-frame driver and switches on GameCore.menuState. In the play states 2 and 10 it
 * advances timers, turns the turret, moves bullets, enemies, shots and stars, tests collisions,
 * fires, draws the scene and then resets the ship's placement. The other states draw menus. Every
 * kind of object lives in fixed-size parallel arrays with an active flag. Objects move in fixed
 * point, using the trigTable direction pairs, and carry remainders in thousandths. onKey and
 * onNavigate set turnDirection, and onFocusChanged pushes and pops menu states on
 * GameCore.screenVisits, with pendingScreen as the depth.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ShooterScreen extends GameCore {

    /**
     * Handles a menu choice. Option 0 in status state 6 moves to state 4 and sets pageUnlocked[3].
     * Option 0 in any other state pops the previous state through onFocusChanged(false). Option 1
     * goes to state 7 and option 2 to state 3; any other value changes nothing.
     */
    public final void openScreen(int option) {
        if(option == 0) {
            if(GameCore.menuState == 6) {
                GameCore.menuState = 4;
                GameCore.pageUnlocked[3] = true;
            } else {
                onFocusChanged(false);
            }
        } else if(option == 1) {
            GameCore.menuState = 7;
        } else {
            if(option == 2) {
                GameCore.menuState = 3;
            }

        }
    }
    /**
     * Selection that drawSubmenu receives in state 5; gameOver sets it to 0 when health remains
     * and to 6 when health ran out.
     */
    private int resultSelection;
    /**
     * Set by explode; drawScene calls drawEffects only while this is true, and drawEffects clears
     * it after one pass.
     */
    private boolean effectsVisible;
    /**
     * Set by explode when it spawns shots, and recomputed by updateShots; it gates both the
     * drawing of shots and the collision tests against them.
     */
    private boolean shotsVisible;
    /**
     * Sum of frameDelta in the play states; state 10 sets it back to 0 every frame.
     */
    private int elapsedTime;
    /**
     * -1, 0 or 1, set by onKey; rotateTurret steps turretAngle in this direction.
     */
    private int turnDirection;
    /**
     * Direction index into trigTable, kept in 27..45 by rotateTurret; shakeShip may set it to 30
     * or 42. The turret frame is turretAngle / 3 - 9, so 27 gives frame 0 and 45 gives frame 6.
     */
    private int turretAngle;
    private int shipWidth;
    private int shipHeight;
    private int shipX;
    private int shipY;
    private int turretX;
    private int turretY;
    private int turretWidth;
    /**
     * Ship frame: 0 at rest, set at random by shakeShip and put back to 0 by placeSprites every
     * frame.
     */
    private int shipMode;
    /**
     * Slot that fireBullet uses next. updateBullets sets it to the lowest inactive slot; when all
     * 15 slots are active it keeps its old value.
     */
    private int freeBulletIndex;
    /**
     * Turret angle captured when the bullet spawns. It serves as the trigTable direction and, as
     * value / 3 - 9, as the bullet frame.
     */
    private int[] bulletFrames;
    private int[] bulletX;
    private int[] bulletY;
    /**
     * Position before the last move. checkCollisions tests the segment from here to the current
     * position, so a bullet is tested along the whole path of one step.
     */
    private int[] bulletPrevX;
    private int[] bulletPrevY;
    /**
     * Sub-pixel remainders in thousandths, carried from frame to frame by updateBullets; the enemy
     * and shot arrays below work the same way.
     */
    private int[] bulletFracX;
    private int[] bulletFracY;
    private boolean[] bulletActive;
    private int halfSpriteWidth;
    private int halfSpriteHeight;
    private int spriteWidth;
    private int spriteHeight;
    /**
     * Used as a trigTable direction index in 6..18 set by initEnemy, not as a speed; enemyRate
     * holds the speed multiplier.
     */
    private int[] enemySpeed;
    /**
     * 0..5. It selects the sprite (A for 0..2, B for 3..5), the frame, the hitbox bytes and the
     * health cost when the enemy escapes past the bottom.
     */
    private int[] enemyType;
    private int[] enemyX;
    private int[] enemyY;
    private int[] enemyFracX;
    private int[] enemyFracY;
    private boolean[] enemyAlive;
    /**
     * Speed multiplier in 5..8 (roll % 4 + 5); spawnShot also adds it to each new shot's speed.
     */
    private int[] enemyRate;
    /**
     * Shot slot that spawnShot fills next; explode moves it to the lowest dead slot after each
     * spawn.
     */
    private int nextEnemyShotSlot;
    /**
     * Direction index 0..47 once the shot is spawned; before that it holds the random -1..1 offset
     * set by initShot.
     */
    private int[] shotAngle;
    private int[] shotType;
    private int[] shotX;
    private int[] shotY;
    private int[] shotFracX;
    private int[] shotFracY;
    private boolean[] shotAlive;
    /**
     * Speed multiplier; it holds a random -2..2 from initShot until spawnShot adds enemyRate.
     */
    private int[] shotSpeed;
    /**
     * Effect slot that addEffect writes next.
     */
    private int nextEffectSlot;
    private int[] effectX;
    private int[] effectY;
    private int[] effectFracX;
    private int[] effectFracY;
    /**
     * Effect frame, 0 or 1.
     */
    private int[] effectType;
    private boolean[] effectActive;
    /**
     * Starfield of 5 layers with 10 stars each. Higher layers fall faster, and layer 4 uses the
     * big sprite.
     */
    private int[][] targetX;
    private int[][] targetY;
    private boolean[][] targetVisible;
    /**
     * Counts down from 120000 by frameDelta in states 2, 5 and 10, and the HUD shows it as a time.
     * Reaching 9000 ends state 2; reaching 0 ends state 10.
     */
    private int score;
    /**
     * Remaining shake time after the ship is hit: 500 from an enemy, 231 from a shot. While it is
     * positive the ship shakes and firing is held back.
     */
    private int hitFlash;
    /**
     * Time since the last automatic shot; a bullet fires once it exceeds 500.
     */
    private int fireCooldown;
    /**
     * Time since an enemy last became alive; a dead enemy is activated only after this exceeds
     * 1400. Only state 2 advances it.
     */
    private int spawnTimer;
    /**
     * Starts at 40. The turret steps once each time this exceeds 40, so turning speed is limited
     * by frame time rather than by frame count.
     */
    private int tiltTimer;
    /**
     * Parts of score filled by GameCore.splitDurationInt; timeBytes holds the formatted text that
     * drawHud draws.
     */
    public int[] gameData;
    public byte[] timeBytes;
    /**
     * Starts at 100 and equals the width in pixels of the HUD bar fill.
     */
    private int health;
    /**
     * Bullet segment for the current collision pass: current x and y, then previous x and y.
     */
    public int[] bulletBox;
    /**
     * Horizontal segment across the top of the ship, 5 pixels wider on each side; shipBottomEdge
     * is the same segment at half the ship's height.
     */
    public int[] shipTopEdge;
    public int[] shipBottomEdge;
    /**
     * Hitbox of one enemy or shot: 4 parts of 6 values each. The first two pairs of each part are
     * shifted to the object's position; the last pair is copied as read.
     */
    public int[] collisionPoly;
    /** Direction vectors for 48 angles, stored as (dx, dy) pairs. */
    public static final byte[] trigTable = new byte[]{(byte)12, (byte)0, (byte)11, (byte)-1, (byte)10, (byte)-2, (byte)9, (byte)-3, (byte)8, (byte)-4, (byte)7, (byte)-5, (byte)6, (byte)-6, (byte)5, (byte)-7, (byte)4, (byte)-8, (byte)3, (byte)-9, (byte)2, (byte)-10, (byte)1, (byte)-11, (byte)0, (byte)-12, (byte)-1, (byte)-11, (byte)-2, (byte)-10, (byte)-3, (byte)-9, (byte)-4, (byte)-8, (byte)-5, (byte)-7, (byte)-6, (byte)-6, (byte)-7, (byte)-5, (byte)-8, (byte)-4, (byte)-9, (byte)-3, (byte)-10, (byte)-2, (byte)-11, (byte)-1, (byte)-12, (byte)0, (byte)-11, (byte)1, (byte)-10, (byte)2, (byte)-9, (byte)3, (byte)-8, (byte)4, (byte)-7, (byte)5, (byte)-6, (byte)6, (byte)-5, (byte)7, (byte)-4, (byte)8, (byte)-3, (byte)9, (byte)-2, (byte)10, (byte)-1, (byte)11, (byte)0, (byte)12, (byte)1, (byte)11, (byte)2, (byte)10, (byte)3, (byte)9, (byte)4, (byte)8, (byte)5, (byte)7, (byte)6, (byte)6, (byte)7, (byte)5, (byte)8, (byte)4, (byte)9, (byte)3, (byte)10, (byte)2, (byte)11, (byte)1};
    private AnimatedSprite shipSprite;
    private AnimatedSprite turretSprite;
    private AnimatedSprite bulletSprite;
    /**
     * enemySpriteA draws types 0..2 and enemySpriteB types 3..5, using frame type % 3.
     */
    private AnimatedSprite enemySpriteA;
    private AnimatedSprite enemySpriteB;
    /**
     * The three shot sprites match shotType 0, 1 and 2.
     */
    private AnimatedSprite shotSpriteA;
    private AnimatedSprite shotSpriteB;
    private AnimatedSprite shotSpriteC;
    private AnimatedSprite effectSprite;
    /**
     * targetSprite draws star layers 0..3 and targetSpriteBig draws layer 4.
     */
    private AnimatedSprite targetSprite;
    private AnimatedSprite targetSpriteBig;

    /**
     * Sets every counter to its start value and sizes the pools: 15 bullets, 3 enemies, 10 shots,
     * 15 effects and 5x10 stars. It then seeds the state stack, opens in status state 6, lays out
     * the level through loadSprites and loads sounds.
     */
    public ShooterScreen() {
        this.resultSelection = 0;
        this.effectsVisible = false;
        this.shotsVisible = false;
        this.elapsedTime = 0;
        // 36 is the middle of the 27..45 turret range, which is frame 3.
        this.turretAngle = 36;
        this.turnDirection = 0;
        this.shipWidth = 0;
        this.shipHeight = 0;
        this.shipX = 0;
        this.shipY = 0;
        this.turretX = 0;
        this.turretY = 0;
        this.turretWidth = 0;
        this.shipMode = 0;
        this.freeBulletIndex = 0;
        this.bulletFrames = new int[15];
        this.bulletX = new int[15];
        this.bulletY = new int[15];
        this.bulletPrevX = new int[15];
        this.bulletPrevY = new int[15];
        this.bulletFracX = new int[15];
        this.bulletFracY = new int[15];
        this.bulletActive = new boolean[15];
        this.halfSpriteWidth = 0;
        this.halfSpriteHeight = 0;
        this.spriteWidth = 0;
        this.spriteHeight = 0;
        this.enemySpeed = new int[3];
        this.enemyType = new int[3];
        this.enemyX = new int[3];
        this.enemyY = new int[3];
        this.enemyFracX = new int[3];
        this.enemyFracY = new int[3];
        this.enemyAlive = new boolean[3];
        this.enemyRate = new int[3];
        this.nextEnemyShotSlot = 0;
        this.shotAngle = new int[10];
        this.shotType = new int[10];
        this.shotX = new int[10];
        this.shotY = new int[10];
        this.shotFracX = new int[10];
        this.shotFracY = new int[10];
        this.shotAlive = new boolean[10];
        this.shotSpeed = new int[10];
        this.nextEffectSlot = 0;
        this.effectX = new int[15];
        this.effectY = new int[15];
        this.effectFracX = new int[15];
        this.effectFracY = new int[15];
        this.effectType = new int[15];
        this.effectActive = new boolean[15];
        this.targetX = new int[5][10];
        this.targetY = new int[5][10];
        this.targetVisible = new boolean[5][10];
        this.score = 120000;
        this.hitFlash = 0;
        this.fireCooldown = 0;
        this.spawnTimer = 0;
        this.tiltTimer = 40;
        this.gameData = new int[4];
        this.timeBytes = new byte[15];
        this.health = 100;
        this.bulletBox = new int[4];
        this.shipTopEdge = new int[4];
        this.shipBottomEdge = new int[4];
        this.collisionPoly = new int[24];
        this.shipSprite = null;
        this.turretSprite = null;
        this.bulletSprite = null;
        this.enemySpriteA = null;
        this.enemySpriteB = null;
        this.shotSpriteA = null;
        this.shotSpriteB = null;
        this.shotSpriteC = null;
        this.effectSprite = null;
        this.targetSprite = null;
        this.targetSpriteBig = null;
        // Depth 0 of the state stack holds play state 2, which onFocusChanged(false) restores when
        // popping from depth 0.
        GameCore.screenVisits[0] = 2;
        GameCore.pendingScreen = 0;
        GameCore.menuState = 6;
        this.loadSprites();
        GameCore.loadSounds(3);
    }

    /**
     * Image sizes must be read before initLevel runs, because the ship, bullet and enemy placement
     * all use them.
     */
    private void loadSprites() {
        // Every random draw that follows, including the layout built in initLevel, comes from this
        // seeded stream, so the same pageElapsed[3] value repeats the same layout.
        Render.random.setSeed(GameCore.pageElapsed[3]);
        Image shipImage = Render.getImage(18);
        Image turretImage = Render.getImage(19);
        Image enemyImage = Render.getImage(13);
        this.shipWidth = shipImage.getWidth();
        this.shipHeight = shipImage.getHeight();
        this.spriteWidth = enemyImage.getWidth();
        this.spriteHeight = enemyImage.getHeight();
        this.halfSpriteWidth = this.spriteWidth / 2;
        this.halfSpriteHeight = this.spriteHeight / 2;
        this.turretWidth = turretImage.getWidth();
        this.shipSprite = new AnimatedSprite(18);
        this.turretSprite = new AnimatedSprite(19);
        this.bulletSprite = new AnimatedSprite(23);
        this.enemySpriteA = new AnimatedSprite(13);
        this.shotSpriteA = new AnimatedSprite(15);
        this.enemySpriteB = new AnimatedSprite(14);
        this.shotSpriteB = new AnimatedSprite(16);
        this.shotSpriteC = new AnimatedSprite(17);
        this.effectSprite = new AnimatedSprite(22);
        this.targetSpriteBig = new AnimatedSprite(21);
        this.targetSprite = new AnimatedSprite(20);
        this.initLevel();
    }

    /**
     * placeSprites runs first because initBullet aims from turretX and turretY. After all bullets
     * are reset, fireBullet activates freeBulletIndex (0 at this point), so one bullet is in
     * flight from the start. The remaining loops run in a fixed order, which fixes how the seeded
     * random stream is used up.
     */
    private void initLevel() {
        this.placeSprites();

        int index;
        for(index = 0; index < 15; ++index) {
            this.initBullet(index);
        }

        this.fireBullet();

        for(index = 0; index < 3; ++index) {
            this.initEnemy(index);
        }

        for(index = 0; index < 10; ++index) {
            this.initShot(index);
        }

        for(index = 0; index < 15; ++index) {
            this.initEffect(index);
        }

        for(int layer = 0; layer < 5; ++layer) {
            for(int star = 0; star < 10; ++star) {
                this.initTarget(layer, star);
            }
        }

    }

    /**
     * Puts the ship at bottom centre, 2 pixels above the bottom edge, and the turret on top of it.
     * Because paint calls this after every drawn play frame, it undoes the shake offsets and the
     * ship frame set by shakeShip.
     */
    private void placeSprites() {
        this.shipMode = 0;
        this.shipX = GameCore.centerX - this.shipWidth / 2;
        this.shipY = GameCore.screenHeight - this.shipHeight - 2;
        this.shipSprite.setPosition(this.shipX, this.shipY);
        this.turretSprite.frameIndex = this.turretAngle / 3 - 9;
        this.turretX = GameCore.centerX - this.turretSprite.width / 2;
        this.turretY = GameCore.screenHeight - (this.shipSprite.height + this.turretSprite.height);
        this.turretSprite.setPosition(this.turretX, this.turretY);
    }

    /**
     * Math.abs of the remainder keeps the star in 0..width-1 and 0..height-1.
     */
    private void initTarget(int layer, int star) {
        this.targetX[layer][star] = Math.abs(Render.random.nextInt() % GameCore.screenWidth);
        this.targetY[layer][star] = Math.abs(Render.random.nextInt() % GameCore.screenHeight);
        this.targetVisible[layer][star] = true;
    }

    /**
     * Places an inactive bullet at the turret muzzle, with the current turret angle as its
     * direction. Angles other than 36 shift the start by a band offset. For example, angle 40
     * gives offset (3,3) and frame 40/3-9 = 4, while 27..29 gives (-7,5). A positive y offset
     * moves the start down the screen.
     */
    private void initBullet(int index) {
        int offsetX = 0;
        int offsetY = 0;
        if(this.turretAngle != 36) {
            switch(this.turretAngle) {
                case 27:
                case 28:
                case 29:
                    offsetX = -7;
                    offsetY = 5;
                    break;
                case 30:
                case 31:
                case 32:
                    offsetX = -3;
                    offsetY = 3;
                    break;
                case 33:
                case 34:
                case 35:
                    offsetX = -2;
                    break;
                default:
                    break;
                case 37:
                case 38:
                case 39:
                    offsetX = 2;
                    break;
                case 40:
                case 41:
                case 42:
                    offsetX = 3;
                    offsetY = 3;
                    break;
                case 43:
                case 44:
                case 45:
                case 46:
                case 47:
                    offsetX = 7;
                    offsetY = 5;
            }
        }

        // Centres the bullet on the turret width, puts its bottom at the turret top, then adds the
        // band offset.
        this.bulletX[index] = this.turretX + this.turretWidth / 2 - this.bulletSprite.width / 2 + offsetX;
        this.bulletY[index] = this.turretY - this.bulletSprite.height + offsetY;
        this.bulletPrevX[index] = this.bulletX[index];
        this.bulletPrevY[index] = this.bulletY[index];
        this.bulletFrames[index] = this.turretAngle;
        this.bulletFracX[index] = 0;
        this.bulletFracY[index] = 0;
        this.bulletActive[index] = false;
    }

    /**
     * Java % keeps the sign, so speed starts in -2..2 and the angle offset in -1..1 until
     * spawnShot combines them with the enemy's values; the type uses abs and falls in 0..2.
     */
    private void initShot(int index) {
        this.shotX[index] = 0;
        this.shotY[index] = 0;
        this.shotSpeed[index] = Render.random.nextInt() % 3;
        this.shotAngle[index] = Render.random.nextInt() % 2;
        this.shotAlive[index] = false;
        this.shotType[index] = Math.abs(Render.random.nextInt() % 3);
        this.shotFracX[index] = 0;
        this.shotFracY[index] = 0;
    }

    private void initEffect(int index) {
        this.effectX[index] = 0;
        this.effectY[index] = 0;
        this.effectActive[index] = false;
        this.effectType[index] = Math.abs(Render.random.nextInt() % 2);
        this.effectFracX[index] = 0;
        this.effectFracY[index] = 0;
    }

    private void spawnShot(int shot, int enemy) {
        // The shot starts at the enemy's centre.
        this.shotX[shot] = this.enemyX[enemy] + this.halfSpriteWidth;
        this.shotY[shot] = this.enemyY[enemy] + this.halfSpriteHeight;
        // Adds the enemy's direction to the random offset and wraps into 0..47; for example,
        // offset -1 with direction 6 gives 5.
        this.shotAngle[shot] = (this.shotAngle[shot] + this.enemySpeed[enemy]) % 48;
        if(this.shotAngle[shot] < 0) {
            this.shotAngle[shot] = 48 + this.shotAngle[shot];
        }

        this.shotAlive[shot] = true;
        // For example, a speed of -2 plus rate 5 gives 3, which is clamped to 2; a sum of 0 would
        // become 1.
        this.shotSpeed[shot] += this.enemyRate[enemy];
        if(this.shotSpeed[shot] == 0) {
            this.shotSpeed[shot] = 1;
        } else if(this.shotSpeed[shot] == 3) {
            this.shotSpeed[shot] = 2;
        }

    }

    /**
     * Writes into nextEffectSlot, then moves nextEffectSlot to the lowest inactive slot. When no
     * slot is free it stays on the slot just written, so the next effect overwrites that one.
     */
    private void addEffect(int index, boolean atEnemy) {
        if(atEnemy) {
            this.effectX[this.nextEffectSlot] = this.enemyX[index];
            this.effectY[this.nextEffectSlot] = this.enemyY[index];
        } else {
            this.effectX[this.nextEffectSlot] = this.shotX[index];
            this.effectY[this.nextEffectSlot] = this.shotY[index];
        }

        this.effectActive[this.nextEffectSlot] = true;
        boolean found = false;

        for(int slot = 0; slot < 15 && !found; ++slot) {
            if(!this.effectActive[slot]) {
                this.nextEffectSlot = slot;
                found = true;
            }
        }

    }

    /**
     * Reuses initBullet so the new bullet takes the current turret angle and muzzle position.
     */
    private void fireBullet() {
        this.initBullet(this.freeBulletIndex);
        this.bulletActive[this.freeBulletIndex] = true;
    }

    /**
     * Re-rolls a dead enemy's entry point, direction, type and rate; the enemy stays dead until
     * updateEnemies activates it. The roll is 0..9: 0 enters past the left edge and 1 at the right
     * edge, both in the top seventh of the screen, while 2..9 enter at a random x just above the
     * top. For example, roll 7 gives type 7 % 6 = 1 and rate 7 % 4 + 5 = 8.
     */
    private void initEnemy(int index) {
        this.enemyAlive[index] = false;
        int roll;
        if((roll = Math.abs(Render.random.nextInt() % 10)) <= 1) {
            if(roll == 0) {
                this.enemyX[index] = 0 - this.spriteWidth;
                this.enemyY[index] = Math.abs(Render.random.nextInt() % (GameCore.screenHeight / 7));
                this.enemySpeed[index] = Math.abs(Render.random.nextInt() % 4) + 6;
            } else {
                this.enemyX[index] = GameCore.screenWidth;
                this.enemyY[index] = Math.abs(Render.random.nextInt() % (GameCore.screenHeight / 7));
                this.enemySpeed[index] = Math.abs(Render.random.nextInt() % 4) + 15;
            }
        } else {
            this.enemyX[index] = Math.abs(Render.random.nextInt() % GameCore.screenWidth);
            this.enemyY[index] = 0 - this.spriteHeight;
            // An enemy whose whole sprite lies left of centre gets direction 9..12; any other gets
            // 12..15.
            if(this.enemyX[index] + this.spriteWidth < GameCore.centerX) {
                this.enemySpeed[index] = Math.abs(Render.random.nextInt() % 4) + 9;
            } else {
                this.enemySpeed[index] = Math.abs(Render.random.nextInt() % 4) + 12;
            }
        }

        this.enemyType[index] = roll % 6;
        this.enemyRate[index] = roll % 4 + 5;
        this.enemyFracX[index] = 0;
        this.enemyFracY[index] = 0;
    }

    /**
     * Clears the whole screen to black.
     */
    private void clearScreenBlack(Graphics graphics) {
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, GameCore.screenWidth, GameCore.screenHeight);
    }

    private void drawShip(Graphics graphics) {
        // shipMode selects the ship frame; the turret frame comes from its angle, 27..45 mapping
        // to 0..6.
        this.shipSprite.frameIndex = this.shipMode;
        this.shipSprite.setPosition(this.shipX, this.shipY);
        this.shipSprite.paint(graphics);
        this.turretSprite.setPosition(this.turretX, this.turretY);
        this.turretSprite.frameIndex = this.turretAngle / 3 - 9;
        this.turretSprite.paint(graphics);
    }

    /**
     * Draws the health bar at (10,10): a 104x9 frame, a 100x5 track and a fill of 100 * health /
     * 100 pixels, so health 37 gives 37. It then splits and formats score and draws it
     * right-aligned 2 pixels from the right edge in font 4, restoring the previous font
     * afterwards.
     */
    private void drawHud(Graphics graphics) {
        graphics.setColor(4808298);
        graphics.fillRect(10, 10, 104, 9);
        graphics.setColor(1516288);
        graphics.fillRect(12, 12, 100, 5);
        graphics.setColor(11534141);
        graphics.fillRect(12, 12, 100 * this.health / 100, 5);
        GameCore.splitDurationInt(this.gameData, this.score);
        this.timeBytes = this.formatMinutesSeconds(this.gameData);
        int previousFont = Render.getCurrentFont();
        Render.selectFont(4);
        Render.drawString(graphics, this.timeBytes, 0, GameCore.screenWidth - Render.stringWidth(this.timeBytes, 0) - 2, 9, 0);
        Render.selectFont(previousFont);
    }

    private void drawBullets(Graphics graphics) {
        for(int index = 0; index < 15; ++index) {
            if(this.bulletActive[index]) {
                this.bulletSprite.setPosition(this.bulletX[index], this.bulletY[index]);
                // Same angle-to-frame rule as the turret, using the angle saved at spawn.
                this.bulletSprite.frameIndex = this.bulletFrames[index] / 3 - 9;
                this.bulletSprite.paint(graphics);
            }
        }

    }

    /**
     * Each type chooses sprite A or B and frame type % 3.
     */
    private void drawEnemies(Graphics graphics) {
        for(int index = 0; index < 3; ++index) {
            if(this.enemyAlive[index]) {
                switch(this.enemyType[index]) {
                    case 0:
                        this.enemySpriteA.frameIndex = 0;
                        this.enemySpriteA.setPosition(this.enemyX[index], this.enemyY[index]);
                        this.enemySpriteA.paint(graphics);
                        break;
                    case 1:
                        this.enemySpriteA.frameIndex = 1;
                        this.enemySpriteA.setPosition(this.enemyX[index], this.enemyY[index]);
                        this.enemySpriteA.paint(graphics);
                        break;
                    case 2:
                        this.enemySpriteA.frameIndex = 2;
                        this.enemySpriteA.setPosition(this.enemyX[index], this.enemyY[index]);
                        this.enemySpriteA.paint(graphics);
                        break;
                    case 3:
                        this.enemySpriteB.frameIndex = 0;
                        this.enemySpriteB.setPosition(this.enemyX[index], this.enemyY[index]);
                        this.enemySpriteB.paint(graphics);
                        break;
                    case 4:
                        this.enemySpriteB.frameIndex = 1;
                        this.enemySpriteB.setPosition(this.enemyX[index], this.enemyY[index]);
                        this.enemySpriteB.paint(graphics);
                        break;
                    case 5:
                        this.enemySpriteB.frameIndex = 2;
                        this.enemySpriteB.setPosition(this.enemyX[index], this.enemyY[index]);
                        this.enemySpriteB.paint(graphics);
                }
            }
        }

    }

    /**
     * The sprite is picked by shotType; each shot sprite has a single look.
     */
    private void drawShots(Graphics graphics) {
        for(int index = 0; index < 10; ++index) {
            if(this.shotAlive[index]) {
                switch(this.shotType[index]) {
                    case 0:
                        this.shotSpriteA.setPosition(this.shotX[index], this.shotY[index]);
                        this.shotSpriteA.paint(graphics);
                        break;
                    case 1:
                        this.shotSpriteB.setPosition(this.shotX[index], this.shotY[index]);
                        this.shotSpriteB.paint(graphics);
                        break;
                    case 2:
                        this.shotSpriteC.setPosition(this.shotX[index], this.shotY[index]);
                        this.shotSpriteC.paint(graphics);
                }
            }
        }

    }

    /**
     * Each effect is painted once and then deactivated, so an explosion shows for one drawn frame.
     */
    private void drawEffects(Graphics graphics) {
        for(int index = 0; index < 15; ++index) {
            if(this.effectActive[index]) {
                this.effectSprite.setPosition(this.effectX[index], this.effectY[index]);
                this.effectSprite.frameIndex = this.effectType[index];
                this.effectSprite.paint(graphics);
                this.effectActive[index] = false;
            }
        }

        this.effectsVisible = false;
    }

    /**
     * Draws all 50 stars; each star is left out of a frame with a chance of about 1 in 60.
     */
    private void drawTargets(Graphics graphics) {
        for(int layer = 0; layer < 5; ++layer) {
            for(int star = 0; star < 10; ++star) {
                // Skipping a star now and then makes the field twinkle.
                if(Math.abs(Render.random.nextInt() % 60) != 0) {
                    if(layer != 4) {
                        this.targetSprite.setPosition(this.targetX[layer][star], this.targetY[layer][star]);
                        this.targetSprite.paint(graphics);
                    } else {
                        this.targetSpriteBig.setPosition(this.targetX[layer][star], this.targetY[layer][star]);
                        this.targetSpriteBig.paint(graphics);
                    }
                }
            }
        }

    }

    /**
     * Chooses what to draw from menuState. The play states 2 and 10 draw from back to front:
     * black, stars, ship, bullets, enemies, shots, effects, then the HUD. States 3, 6 and 7 hand
     * off to GameCore drawers, and states 4 and 5 draw a help list or the submenu over the
     * starfield.
     */
    private void drawScene(Graphics graphics) {
        switch(GameCore.menuState) {
            case 2:
            case 10:
                this.clearScreenBlack(graphics);
                this.drawTargets(graphics);
                this.drawShip(graphics);
                this.drawBullets(graphics);
                this.drawEnemies(graphics);
                if(this.shotsVisible) {
                    this.drawShots(graphics);
                }

                if(this.effectsVisible) {
                    this.drawEffects(graphics);
                }

                this.drawHud(graphics);
                break;
            case 3:
                this.drawInstructionScreen(graphics, 3);
                break;
            case 4:
                this.clearScreenBlack(graphics);
                this.drawTargets(graphics);
                this.drawHelpList(graphics, 3);
                break;
            case 5:
                this.clearScreenBlack(graphics);
                this.drawTargets(graphics);
                this.drawSubmenu(graphics, 3, this.resultSelection, -1, -1, -1, -1);
                break;
            case 6:
                this.drawStatusScreen(graphics, 3);
                break;
            case 7:
                this.drawTitleMenu(graphics, false);
        }

    }

    /**
     * Moves one step per call toward turnDirection and stops at 27 and 45.
     */
    private void rotateTurret() {
        if(this.turnDirection == -1 && this.turretAngle > 27) {
            --this.turretAngle;
            this.turnDirection = -1;
        } else if(this.turnDirection == 1 && this.turretAngle < 45) {
            ++this.turretAngle;
            this.turnDirection = 1;
        }

    }

    /**
     * Saves each previous position, removes bullets beyond the sides or the top, moves the rest,
     * and records the lowest inactive slot. The off-screen test runs before the move, so a bullet
     * that leaves the screen this frame stays active, and is still collision-tested, until the
     * next call.
     */
    private void updateBullets() {
        int frameTime = GameClock.frameDelta;
        boolean freeFound = false;

        for(int index = 0; index < 15; ++index) {
            this.bulletPrevX[index] = this.bulletX[index];
            this.bulletPrevY[index] = this.bulletY[index];
            if(this.bulletX[index] > GameCore.screenWidth || this.bulletX[index] < 0) {
                this.bulletActive[index] = false;
            }

            if(this.bulletY[index] < 0) {
                this.bulletActive[index] = false;
            }

            if(this.bulletActive[index]) {
                // Fixed-point step. For example, frameTime 50 with dx 5 and remainder 0 gives
                // 50*5*21 = 5250, so x moves 5 and 250 carries over. Y is subtracted, so a
                // positive dy moves up the screen.
                this.bulletX[index] += (frameTime * trigTable[this.bulletFrames[index] * 2] * 21 + this.bulletFracX[index]) / 1000;
                this.bulletFracX[index] = (frameTime * trigTable[this.bulletFrames[index] * 2] * 21 + this.bulletFracX[index]) % 1000;
                this.bulletY[index] -= (frameTime * trigTable[this.bulletFrames[index] * 2 + 1] * 21 + this.bulletFracY[index]) / 1000;
                this.bulletFracY[index] = (frameTime * trigTable[this.bulletFrames[index] * 2 + 1] * 21 + this.bulletFracY[index]) % 1000;
            } else if(!freeFound) {
                this.freeBulletIndex = index;
                freeFound = true;
            }
        }

    }

    /**
     * Moves live enemies with the same fixed-point rule, scaled by enemyRate. An enemy that leaves
     * by a side dies at no cost. One that passes the bottom dies and costs health by type: 11 for
     * types 0 and 3, 6 for 1 and 4, 4 for 2 and 5. Dead enemies are re-rolled on every call. Only
     * the first one reached after spawnTimer passes 1400 is activated, and that resets the timer,
     * so spawns are spaced apart.
     */
    private void updateEnemies() {
        int frameTime = GameClock.frameDelta;

        for(int index = 0; index < 3; ++index) {
            if(this.enemyAlive[index]) {
                this.enemyX[index] += (frameTime * trigTable[this.enemySpeed[index] * 2] * this.enemyRate[index] + this.enemyFracX[index]) / 1000;
                this.enemyFracX[index] = (frameTime * trigTable[this.enemySpeed[index] * 2] * this.enemyRate[index] + this.enemyFracX[index]) % 1000;
                this.enemyY[index] -= (frameTime * trigTable[this.enemySpeed[index] * 2 + 1] * this.enemyRate[index] + this.enemyFracY[index]) / 1000;
                this.enemyFracY[index] = (frameTime * trigTable[this.enemySpeed[index] * 2 + 1] * this.enemyRate[index] + this.enemyFracY[index]) % 1000;
                if(this.enemyX[index] > GameCore.screenWidth || this.enemyX[index] + this.spriteWidth < 0) {
                    this.enemyAlive[index] = false;
                } else if(this.enemyY[index] > GameCore.screenHeight) {
                    this.enemyAlive[index] = false;
                    switch(this.enemyType[index]) {
                        case 0:
                        case 3:
                            this.health -= 11;
                            break;
                        case 1:
                        case 4:
                            this.health -= 6;
                            break;
                        case 2:
                        case 5:
                            this.health -= 4;
                    }
                }
            } else {
                this.initEnemy(index);
                if(this.spawnTimer > 1400) {
                    this.enemyAlive[index] = true;
                    this.spawnTimer = 0;
                }
            }
        }

    }

    /**
     * Moves live shots. A shot that leaves by a side or the top is removed at no cost; one that
     * passes the bottom costs 1 health. shotsVisible ends true only if some shot is still alive
     * and within bounds.
     */
    private void updateShots() {
        int frameTime = GameClock.frameDelta;
        boolean anyVisible = false;

        for(int index = 0; index < 10; ++index) {
            if(this.shotAlive[index]) {
                this.shotX[index] += (frameTime * trigTable[this.shotAngle[index] * 2] * this.shotSpeed[index] + this.shotFracX[index]) / 1000;
                this.shotFracX[index] = (frameTime * trigTable[this.shotAngle[index] * 2] * this.shotSpeed[index] + this.shotFracX[index]) % 1000;
                this.shotY[index] -= (frameTime * trigTable[this.shotAngle[index] * 2 + 1] * this.shotSpeed[index] + this.shotFracY[index]) / 1000;
                this.shotFracY[index] = (frameTime * trigTable[this.shotAngle[index] * 2 + 1] * this.shotSpeed[index] + this.shotFracY[index]) % 1000;
                if(this.shotX[index] > GameCore.screenWidth || this.shotX[index] < 0) {
                    this.shotAlive[index] = false;
                } else if(this.shotY[index] < 0) {
                    this.shotAlive[index] = false;
                } else if(this.shotY[index] > GameCore.screenHeight) {
                    this.shotAlive[index] = false;
                    --this.health;
                } else if(!anyVisible) {
                    anyVisible = true;
                }
            }
        }

        this.shotsVisible = anyVisible;
    }

    /**
     * Stars fall 10 * (layer + 2) per 1000 of frameTime with no remainder carried; for example,
     * frameTime 50 on layer 2 gives 50*10*4/1000 = 2. A star below the bottom is placed again
     * anywhere on the screen.
     */
    private void updateTargets() {
        int frameTime = GameClock.frameDelta;

        for(int layer = 0; layer < 5; ++layer) {
            for(int star = 0; star < 10; ++star) {
                this.targetY[layer][star] += frameTime * 10 * (layer + 2) / 1000;
                if(this.targetY[layer][star] > GameCore.screenHeight) {
                    this.initTarget(layer, star);
                }
            }
        }

    }

    /**
     * Jitters ship and turret by -1..1 in x and y, since the sign of % follows nextInt, and picks
     * a random ship frame. Frames 1 and 2 force the turret angle to 30 or 42. placeSprites undoes
     * the position and frame after drawing, but the turret angle keeps the forced value.
     */
    private void shakeShip() {
        int shakeX = Render.random.nextInt() % 2;
        int shakeY = Render.random.nextInt() % 2;
        this.shipMode = Math.abs(Render.random.nextInt()) % 3;
        if(this.shipMode != 0) {
            if(this.shipMode == 1) {
                this.turretAngle = 30;
            } else {
                this.turretAngle = 42;
            }
        }

        this.shipX += shakeX;
        this.shipY += shakeY;
        this.turretX += shakeX;
        this.turretY += shakeY;
    }

    /**
     * Tests each active bullet's swept segment against the hitbox of every live enemy and shot.
     * During the first pass only, it also tests the ship's two edge segments against them. A
     * bullet stops at its first hit.
     */
    private void checkCollisions(Graphics graphics) {
        boolean shipTested = false;
        boolean shipTestedByShots = false;
        // Two horizontal test lines: one at the ship's top and one at half its height, each 5
        // pixels wider than the ship on both sides.
        this.shipTopEdge[0] = this.shipX - 5;
        this.shipTopEdge[1] = this.shipY;
        this.shipTopEdge[2] = this.shipX + this.shipWidth + 5;
        this.shipTopEdge[3] = this.shipY;
        this.shipBottomEdge[0] = this.shipX - 5;
        this.shipBottomEdge[1] = this.shipY + this.shipHeight / 2;
        this.shipBottomEdge[2] = this.shipX + this.shipWidth + 5;
        this.shipBottomEdge[3] = this.shipBottomEdge[1];
        // Chunk 0 holds the hitbox bytes. Each enemy type takes 24 bytes (4 parts of 6) starting
        // at 1201, and each shot type takes 24 bytes starting at 1345.
        byte[] hitboxes = Render.getChunk(0);

        for(int bullet = 0; bullet < 15; ++bullet) {
            // The first pass always runs so that the ship is tested once per frame.
            if(this.bulletActive[bullet] || !shipTested) {
                boolean bulletHit = false;
                this.bulletBox[0] = this.bulletX[bullet];
                this.bulletBox[1] = this.bulletY[bullet];
                this.bulletBox[2] = this.bulletPrevX[bullet];
                this.bulletBox[3] = this.bulletPrevY[bullet];

                // Ends early once this bullet has hit something and the ship has been tested.
                for(int enemy = 0; enemy < 3 && (!bulletHit || !shipTested); ++enemy) {
                    if(this.enemyAlive[enemy]) {
                        int originX = this.enemyX[enemy];
                        int originY = this.enemyY[enemy];

                        for(int part = 0; part < 4; ++part) {
                            int offset = 0;
                            switch(this.enemyType[enemy]) {
                                case 0:
                                    offset = 1201 + part * 6;
                                    break;
                                case 1:
                                    offset = 1225 + part * 6;
                                    break;
                                case 2:
                                    offset = 1249 + part * 6;
                                    break;
                                case 3:
                                    offset = 1273 + part * 6;
                                    break;
                                case 4:
                                    offset = 1297 + part * 6;
                                    break;
                                case 5:
                                    offset = 1321 + part * 6;
                                    break;
                                default:
                                    break;
                            }

                            // Only the first two pairs are moved to the object's position.
                            this.collisionPoly[part * 6 + 0] = hitboxes[offset + 0] + originX;
                            this.collisionPoly[part * 6 + 1] = hitboxes[offset + 1] + originY;
                            this.collisionPoly[part * 6 + 2] = hitboxes[offset + 2] + originX;
                            this.collisionPoly[part * 6 + 3] = hitboxes[offset + 3] + originY;
                            this.collisionPoly[part * 6 + 4] = hitboxes[offset + 4];
                            this.collisionPoly[part * 6 + 5] = hitboxes[offset + 5];
                        }

                        // Bit 0x80 of the test result marks an intersection.
                        int bulletResult = Render.computeEdgeFlags(this.bulletBox, this.collisionPoly);
                        if(!bulletHit && (bulletResult & 0x80) != 0) {
                            this.explode(enemy, true, true);
                            this.bulletActive[bullet] = false;
                            bulletHit = true;
                        }

                        // An enemy touching the ship costs 1 health, sets a 500 shake and is
                        // destroyed without releasing shots; each live enemy that touches counts
                        // separately.
                        if(!shipTested) {
                            int topResult = Render.computeEdgeFlags(this.shipTopEdge, this.collisionPoly);
                            int bottomResult = Render.computeEdgeFlags(this.shipBottomEdge, this.collisionPoly);
                            if((topResult & 0x80) != 0 || (bottomResult & 0x80) != 0) {
                                this.hitFlash = 500;
                                --this.health;
                                this.explode(enemy, false, true);
                            }
                        }
                    }
                }

                // Shots are tested only while shotsVisible is set.
                if(this.shotsVisible && (!bulletHit || !shipTestedByShots)) {
                    for(int shot = 0; shot < 10 && (!bulletHit || !shipTestedByShots); ++shot) {
                        if(this.shotAlive[shot]) {
                            int originX = this.shotX[shot];
                            int originY = this.shotY[shot];

                            for(int part = 0; part < 4; ++part) {
                                int offset = 0;
                                switch(this.shotType[shot]) {
                                    case 0:
                                        offset = 1345 + part * 6;
                                        break;
                                    case 1:
                                        offset = 1369 + part * 6;
                                        break;
                                    case 2:
                                        offset = 1393 + part * 6;
                                        break;
                                    default:
                                        break;
                                }

                                this.collisionPoly[part * 6 + 0] = hitboxes[offset + 0] + originX;
                                this.collisionPoly[part * 6 + 1] = hitboxes[offset + 1] + originY;
                                this.collisionPoly[part * 6 + 2] = hitboxes[offset + 2] + originX;
                                this.collisionPoly[part * 6 + 3] = hitboxes[offset + 3] + originY;
                                this.collisionPoly[part * 6 + 4] = hitboxes[offset + 4];
                                this.collisionPoly[part * 6 + 5] = hitboxes[offset + 5];
                            }

                            int bulletResult = Render.computeEdgeFlags(this.bulletBox, this.collisionPoly);
                            if(!bulletHit && (bulletResult & 0x80) != 0) {
                                this.explode(shot, false, false);
                                this.bulletActive[bullet] = false;
                                bulletHit = true;
                            }

                            // A shot touching the ship sets a 231 shake and is destroyed; health
                            // is not changed here.
                            if(!shipTestedByShots) {
                                int topResult = Render.computeEdgeFlags(this.shipTopEdge, this.collisionPoly);
                                int bottomResult = Render.computeEdgeFlags(this.shipBottomEdge, this.collisionPoly);
                                if((topResult & 0x80) != 0 || (bottomResult & 0x80) != 0) {
                                    this.hitFlash = 231;
                                    this.explode(shot, false, false);
                                }
                            }
                        }
                    }
                }

                // Draws the segment that was just tested.
                graphics.drawLine(this.bulletBox[0], this.bulletBox[1], this.bulletBox[2], this.bulletBox[3]);
                // After the first pass the ship is not tested again this frame.
                shipTestedByShots = true;
                shipTested = true;
            }
        }

    }

    /**
     * Plays the explosion sound and adds an effect at the object's position. When spawnShots is
     * set, it also spawns 0..3 shots from the enemy's centre. After each spawn it re-initialises
     * the lowest dead slot and makes it the next one. Finally it marks the source object dead.
     */
    private void explode(int index, boolean spawnShots, boolean isEnemy) {
        GameCore.playSound(GameCore.explosionSound);
        this.effectsVisible = true;
        this.addEffect(index, isEnemy);
        if(spawnShots) {
            this.shotsVisible = true;
            int shotCount = Math.abs(Render.random.nextInt()) % 4;

            for(int count = 0; count < shotCount; ++count) {
                this.spawnShot(this.nextEnemyShotSlot, index);
                boolean found = false;

                for(int slot = 0; slot < 10 && !found; ++slot) {
                    if(!this.shotAlive[slot]) {
                        this.nextEnemyShotSlot = slot;
                        this.initShot(slot);
                        found = true;
                    }
                }
            }
        }

        if(isEnemy) {
            this.enemyAlive[index] = false;
        } else {
            this.shotAlive[index] = false;
        }

    }

    /**
     * Per-frame entry point. State 2 advances every timer and ends the stage at score 9000
     * (finishLevel, which moves to state 10) or at health 0 (gameOver). It then turns the turret,
     * updates the movers, shakes the ship, tests collisions, fires, draws and resets the ship's
     * placement. State 10 does the same without spawnTimer and ends at score 0 or health 0. The
     * early returns skip the soft keys for that frame.
     */
    public final boolean paint(Graphics graphics) {
        switch(GameCore.menuState) {
            case 2:
                this.score -= GameClock.frameDelta;
                this.elapsedTime += GameClock.frameDelta;
                this.fireCooldown += GameClock.frameDelta;
                this.spawnTimer += GameClock.frameDelta;
                this.tiltTimer += GameClock.frameDelta;
                if(this.score <= 9000) {
                    this.finishLevel(graphics);
                    return true;
                }

                if(this.health <= 0) {
                    this.gameOver(graphics);
                    return true;
                }

                // At most one turret step per call, once tiltTimer exceeds 40.
                if(this.tiltTimer > 40) {
                    this.rotateTurret();
                    this.tiltTimer = 0;
                }

                this.updateBullets();
                this.updateEnemies();
                this.updateShots();
                this.updateTargets();
                // While the shake lasts fireCooldown is held at 0, so firing resumes 500 after
                // hitFlash runs out.
                if(this.hitFlash > 0) {
                    this.shakeShip();
                    this.hitFlash -= GameClock.frameDelta;
                    if(this.hitFlash < 0) {
                        this.hitFlash = 0;
                    } else {
                        this.fireCooldown = 0;
                    }
                }

                // Collisions run after movement, so they see this frame's positions and swept
                // segments.
                this.checkCollisions(graphics);
                if(this.fireCooldown > 500 && this.hitFlash <= 0) {
                    this.fireBullet();
                    this.fireCooldown = 0;
                }

                this.drawScene(graphics);
                // Resets the ship's position and frame after drawing, undoing this frame's shake.
                this.placeSprites();
                break;
            case 3:
                this.drawScene(graphics);
                break;
            case 4:
                this.drawScene(graphics);
                break;
            case 5:
                // The results state keeps counting score down.
                this.score -= GameClock.frameDelta;
                this.drawScene(graphics);
                break;
            case 6:
                // Once pageUnlocked[3] is set, the status state hands off to openFirstScreen
                // instead of drawing.
                if(!GameCore.pageUnlocked[3]) {
                    this.drawScene(graphics);
                } else {
                    this.openFirstScreen();
                }
                break;
            case 7:
                this.drawScene(graphics);
                break;
            case 10:
                this.score -= GameClock.frameDelta;
                this.elapsedTime += GameClock.frameDelta;
                this.fireCooldown += GameClock.frameDelta;
                this.tiltTimer += GameClock.frameDelta;
                if(this.score <= 0) {
                    this.gameOver(graphics);
                    return true;
                }

                if(this.health <= 0) {
                    this.gameOver(graphics);
                    return true;
                }

                if(this.tiltTimer > 40) {
                    this.rotateTurret();
                    this.tiltTimer = 0;
                }

                this.updateBullets();
                this.updateEnemies();
                this.updateShots();
                this.updateTargets();
                if(this.hitFlash > 0) {
                    this.shakeShip();
                    this.hitFlash -= GameClock.frameDelta;
                    if(this.hitFlash < 0) {
                        this.hitFlash = 0;
                    } else {
                        this.fireCooldown = 0;
                    }
                }

                this.checkCollisions(graphics);
                // In state 10 elapsedTime is zeroed every frame.
                this.elapsedTime = 0;
                // Unlike state 2 there is no hitFlash test here; the reset above still holds
                // firing while the shake lasts.
                if(this.fireCooldown > 500) {
                    this.fireBullet();
                    this.fireCooldown = 0;
                }

                this.drawScene(graphics);
                this.placeSprites();
        }

        // Reached by every state that did not return early, so the soft keys are drawn over that
        // frame.
        this.resetMenuButtons();
        this.drawSoftKeys(graphics);
        return true;
    }

    /**
     * In the play states, pressing 4194304 pauses through onFocusChanged(true), and 256 and 1024
     * start turning -1 and +1. A release stops only the turn that key started, so releasing one
     * key while the other turn is active keeps turning; the release code -1 stops any turn. Other
     * states pass keys on to GameCore handlers.
     */
    public final void onKey(int keyCode, boolean pressed) {
        switch(GameCore.menuState) {
            case 2:
            case 10:
                if(pressed) {
                    if(keyCode == 4194304) {
                        GameCore.clearPressed();
                        this.onFocusChanged(true);
                    } else if(keyCode == 256) {
                        this.turnDirection = -1;
                    } else if(keyCode == 1024) {
                        this.turnDirection = 1;
                    }
                } else if(keyCode != -1) {
                    if(keyCode == 256 && this.turnDirection == -1) {
                        this.turnDirection = 0;
                    }

                    if(keyCode == 1024 && this.turnDirection == 1) {
                        this.turnDirection = 0;
                    }
                } else {
                    this.turnDirection = 0;
                }
                break;
            case 3:
                this.handleKeyPress(keyCode, pressed, 8, 3);
                break;
            case 4:
                this.handleBack(keyCode, pressed);
                break;
            case 5:
                this.handleRestart(keyCode, pressed);
                break;
            case 6:
                this.handleKeyRelease(keyCode, pressed, 8, 3);
                break;
            case 7:
                this.handleSoftKey(keyCode, pressed);
                break;
            default:
                break;
        }
    }

    /**
     * Turns unit direction steps into key presses (right 1024, left 256, down 4096, up 64) and
     * (0,0) into a release with code -1; any other input is ignored. Up and down change nothing in
     * the play states.
     */
    public final void onNavigate(int dx, int dy) {
        if(dx == 1 && dy == 0) {
            this.onKey(1024, true);
        } else if(dx == -1 && dy == 0) {
            this.onKey(256, true);
        } else if(dx == 0 && dy == 1) {
            this.onKey(4096, true);
        } else if(dx == 0 && dy == -1) {
            this.onKey(64, true);
        } else if(dx == 0 && dy == 0) {
            this.onKey(-1, false);
        }

    }

    /**
     * When pausing, unless the state is already 3 or 7, it stops turning, pushes the current state
     * onto GameCore.screenVisits at depth pendingScreen and shows state 3. When resuming, it pops
     * the top state back and calls setPressed if that is a play state. Each pause needs one resume
     * for pendingScreen to return to its earlier depth.
     */
    public final void onFocusChanged(boolean paused) {
        if(paused) {
            if(GameCore.menuState != 3 && GameCore.menuState != 7) {
                this.turnDirection = 0;
                ++GameCore.pendingScreen;
                GameCore.screenVisits[GameCore.pendingScreen] = GameCore.menuState;
                GameCore.menuState = 3;
                if(GameCore.menuState == 3) {
                    GameCore.clearPressed();
                }
            }
        } else {
            GameCore.menuState = GameCore.screenVisits[GameCore.pendingScreen];
            --GameCore.pendingScreen;
            if(GameCore.menuState == 2 || GameCore.menuState == 10) {
                GameCore.setPressed();
            }
        }

    }

    /**
     * Ends a run: it resets score for the next run and moves to results state 5. With health left
     * it reports success with selection 0; otherwise it reports failure with selection 6 and calls
     * commitScore. State 2 calls this only when health runs out, while state 10 calls it when
     * either score or health runs out.
     */
    private void gameOver(Graphics graphics) {
        this.score = 120000;
        GameCore.markHintTime();
        GameCore.menuState = 5;
        if(this.health > 0) {
            this.resultSelection = 0;
            GameCore.settleScore(3, true);
        } else {
            this.resultSelection = 6;
            GameCore.settleScore(3, false);
            GameCore.commitScore();
        }
    }

    /**
     * Switches to state 10 and zeroes spawnTimer; since state 10 never advances spawnTimer, no
     * further enemies are activated there.
     */
    private void finishLevel(Graphics graphics) {
        GameCore.menuState = 10;
        this.spawnTimer = 0;
    }
}
