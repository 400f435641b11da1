/*
 * Runs one mini-game on a map four tiles wide, with up to 20 targets that drift around a player
 * the view keeps at screen centre. In menu state 2, each paint call moves the targets, moves the
 * player, tests collisions, sorts the targets by y and draws the scene. Other states draw menus
 * through inherited helpers. Key input sets direction and dragging, which updateDrag reads.
 * Drawing rebuilds the player, torch and target outlines in world coordinates, and the next
 * frame's collision checks read them. Draining the special target's health wins the round; running
 * out of energy loses it, and both end in state 5.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GameScreen extends GameCore {

	/**
	 * Frames left to draw the spark over the player; set to 5 on body contact and counted down in
	 * paintPlayer.
	 */
	private int recoilTimer = 0;
	/**
	 * Counters whose parity picks the spark frame, one for the player and one for the targets.
	 */
	private int blinkPhaseA = 0;
	private int blinkPhaseB = 0;
	/**
	 * Passed to drawSubmenu in state 5; set to 0 on a win and 6 on a loss.
	 */
	private int stateTimer;
	/**
	 * Health of the target hit last, drawn by paintStatusBar.
	 */
	private int displayedEnergy;
	/**
	 * Player energy, kept in 0..100 and drawn as a bar of that many pixels.
	 */
	private int energy = 100;
	/**
	 * 0 moves down (+y), 1 up, 2 right (+x) and 4 left; the value 3 is only used as a sprite
	 * frame.
	 */
	private int direction;
	private boolean dragging;
	private long nextEventTime = -1;
	/**
	 * One row per target: [0],[1] world x and bottom y, [2],[3] movement remainders in
	 * thousandths, [4]-[6] head, helmet and bubble frames, [7] state (0 idle, 1 hit this frame, 2
	 * inactive), [8] health 0..100 and [9] the damage remainder.
	 */
	private int[][] targets;
	/**
	 * Target indices in ascending y order, rebuilt by sortTargets each frame.
	 */
	private int[] drawOrder;
	/**
	 * Index of the target given frame 4 for head, helmet and bubble; emptying its health wins.
	 */
	private int bottomIndex;
	private int playerX, playerY;
	/**
	 * Four edges of the player's box, each stored as x1,y1,x2,y2. They run between playerX ± half
	 * the sprite width and between playerY - height and playerY.
	 */
	private int[][] cannonOutline;
	private int leftBound, topBound, rightBound, bottomBound, frameTime;
	/**
	 * Each target outline holds four groups of six ints: x1,y1,x2,y2 plus two flag values that
	 * initLevel sets once. The projectile outline has the same four-edge layout as cannonOutline,
	 * built from the torch sprite.
	 */
	private int[][] targetOutlines, projectileOutline;
	/**
	 * Sub-unit remainders of the player's movement, in thousandths.
	 */
	private int carryX, carryY, animTick, wobbleTick;
	/**
	 * Row into dataTable for the player pose; it alternates 0/1 while the torch is hitting.
	 */
	private int frameIndex;
	private boolean hitThisFrame;
	private boolean isCritical;
	private int lastHitTime;
	private int lastFlipTime;
	/**
	 * Level bytes read at fixed offsets in paintPlayer.
	 */
	private byte[] dataTable;

	private AnimatedSprite viewportSprite;
	private AnimatedSprite shadowSprite;
	private AnimatedSprite bodySprite;
	private AnimatedSprite legSprite;
	private AnimatedSprite playerSprite;
	private AnimatedSprite torchSprite;
	private AnimatedSprite headSprite;
	private AnimatedSprite helmetSprite;
	private AnimatedSprite bubbleSprite;
	private AnimatedSprite sparkSprite;
	private AnimatedSprite tileSprite;
	private AnimatedSprite cloudSprite;
	/**
	 * Multiples of sprite image 32's height, used as band sizes in moveTargets; they are fixed
	 * when the class loads.
	 */
	private final static int playerHeight8 = ((Render.getImage(32))
			.getHeight() * 8);
	private final static int playerHeight7 = ((Render.getImage(32))
			.getHeight() * 7);
	private final static int playerHeight = ((Render.getImage(32))
			.getHeight());

	static {
		Render.getImage(32).getHeight();
	}

	/**
	 * Option 0 leaves state 6 for state 4 and unlocks page 7; from any other state it pops back to
	 * the saved state through onFocusChanged(false).
	 */
	@Override
	public final void openScreen(int option) {
		switch (option) {
		case 0:
			switch (GameCore.menuState) {
			case 6:
				GameCore.menuState = 4;
				GameCore.pageUnlocked[7] = true;
				GameCore.markHintTime();
				break;
			default:
				onFocusChanged(false);
				break;
			}
			break;
		case 1:
			GameCore.menuState = 7;
			break;
		case 2:
			GameCore.menuState = 3;
			break;
		}
	}

	/** Instantiates a new game screen. */
	public GameScreen() {
		// Slot 0 of the state stack holds 2, so the first pop out of a menu goes to gameplay. The
		// screen itself opens in state 6.
		GameCore.screenVisits[0] = 2;
		GameCore.pendingScreen = 0;
		GameCore.menuState = 6;
		initLevel();
		loadSounds(7);
	}//end GameScreen()

	/**
	 * Sets up the level.
	 **/
	public final void initLevel() {
		// Seeding from pageElapsed[7] makes the target layout repeat for the same value. The
		// player starts at the horizontal middle of the map, half a tile down.
		nextEventTime = GameClock.currentTime + 1500;
        //loading resources
        loadSprites();  
		//randomizing
		Render.random.setSeed(GameCore.pageElapsed[7]);
		dataTable = Render.getChunk(0);
		//setting up the player's initial position
		playerX = (4 * tileSprite.width) / 2;
		playerY = tileSprite.height / 2;
		targets = new int[20][12];
		drawOrder = new int[20];
		//assign initial draw order values for later sorting
		for (int idx = 0; idx < 20; idx++)
			drawOrder[idx] = idx;
		placeTargets();
		// The outlines are filled in by the first paintTargets call. Until then their coordinates
		// stay 0, which checkCollisions treats as "not ready".
		targetOutlines = new int[20][6 * 4];

		cannonOutline = new int[4][4];
		projectileOutline = new int[4][4];
		//edge flags of the four outline edges of each target
		for (int idx = 0; idx < 20; idx++) {
			// Flag pairs sit at offsets 4-5, 10-11, 16-17 and 22-23, after each edge's four
			// coordinates.
			targetOutlines[idx][4] = 0x40;
			targetOutlines[idx][4 + 1] = 0x20;

			targetOutlines[idx][4 + 5 + 1] = 0x40;
			targetOutlines[idx][4 + 5 + 1 + 1] = 0x20;

			targetOutlines[idx][16] = 0x40;
			targetOutlines[idx][17] = 0x20;

			targetOutlines[idx][22] = 0x40;
			targetOutlines[idx][23] = 0x80;
		}
	}

	/** Places the targets at their initial locations. */
	private final void placeTargets() {

		// Spreads the targets over a cols x rows grid covering three tiles of height, jittering
		// each target within its cell. The step in each axis must exceed the bubble size by at
		// least 2, or the modulus divisor below is 0.
		int sx = 4 * tileSprite.width - bubbleSprite.width;
		int sy = 3 * tileSprite.height - bubbleSprite.height;

		// With cols 4, rows is 5 and maxTar is 20, so no slot is left inactive.
		int cols = Render.intSqrt(20);
		int rows = 20 / cols;
		int stepX = sx / cols;
		int stepY = sy / rows;

		int startX = 0 + stepX / 2;
		int startY = 0 + stepY / 2;
		int endX = startX + stepX * cols;

		int haltAdding = 0;
		int fCX = startX;
		int fCY = startY;
		int maxTar = cols * rows;
		int oneMore = 0;

		for (int counter = 0; counter < maxTar; counter++) {
			// nextInt() % n can be negative, so the jitter ranges over ±(n-1) around the cell
			// centre.
			targets[counter][0] = fCX + 
			Render.random.nextInt() % ((stepX - bubbleSprite.width) / 2);

			targets[counter][1] = fCY
			+ Render.random.nextInt() % ((stepY - bubbleSprite.height) / 2)
			+ tileSprite.height;

			// The first target below sy, or the last target if none is, becomes the special one;
			// oneMore ensures only one does.
			if ( (oneMore == 0) && (targets[counter][1] > sy || counter == maxTar - 1)) {
				targets[counter][4] = 4;
				targets[counter][5] = 4;
				targets[counter][6] = 4;
				oneMore = 1;
				bottomIndex = counter;
			} else {
				// abs of % 4 keeps ordinary frames in 0..3, apart from frame 4, which only the
				// special target uses.
				targets[counter][4] =  Math.abs((Render.random.nextInt() % 4));
				targets[counter][5] =  Math.abs((Render.random.nextInt() % 4));
				targets[counter][6] =  Math.abs((Render.random.nextInt() % 4));
			}
			targets[counter][8] = 100;
			targets[counter][7] = 0;

			fCX += stepX;
			// Reaching endX wraps to the first column of the next row.
			if (fCX >= endX) {
				fCX = startX;
				fCY += stepY;
			}
		}
		// Slots the grid could not fill are marked inactive.
		for (int counter = maxTar; counter < 20; counter++) {
			//active flag is set to 2(inactive) 
			targets[counter][7] =  2;
		}
	}		

	/**
	 * Loads the sprites for this game
	 **/
	private final void loadSprites() {
		shadowSprite = new AnimatedSprite(33);
		bodySprite = new AnimatedSprite(73);
		legSprite = new AnimatedSprite(34);
		playerSprite = new AnimatedSprite(32);
		torchSprite = new AnimatedSprite(74);
		headSprite = new AnimatedSprite(75);
		helmetSprite = new AnimatedSprite(76);
		bubbleSprite = new AnimatedSprite(77);
		sparkSprite = new AnimatedSprite(78);
		tileSprite = new AnimatedSprite(80);
		cloudSprite = new AnimatedSprite(81);
		viewportSprite = new AnimatedSprite(5);
	}
	
	/** This function controls the character movement. */
	public final void onNavigate(final int dirX, final int dirY) {
		// Turns a direction pair into the key codes that onKey handles in state 2; (0,0) sends -1,
		// which ends dragging.
		if (dirX == 1 && dirY == 0) 
			onKey(1024, true);
		if (dirX == -1 && dirY == 0) 
			onKey(256, true);
		if (dirX == 0 && dirY == 1) 
			onKey(4096, true);
		if (dirX == 0 && dirY == -1) 
			onKey(64, true);
		if (dirX == 0 && dirY == 0) 
			onKey(-1, false);
	}

	/** This function specifies how the game controls work. */
	public final void onKey(final int keyCode, final boolean pressed) {

		// In state 2 a direction key starts dragging that way, and key 4194304 pauses. Other
		// states pass the key to inherited handlers.
		switch (GameCore.menuState) {
		case 2:
			if (pressed) {
				if (keyCode == 4194304) {
					GameCore.clearPressed(); onFocusChanged(true); return;
				} else if (keyCode == 64) {
					direction = 1; dragging = true; return;
				} else if (keyCode == 1024) {
					direction = 2; dragging = true; return;
				} else if (keyCode == 256) {
					direction = 4; dragging = true; return;
				} else if (keyCode == 4096) {
					direction = 0; dragging = true; return;
				}
				break;
			}
			// A release stops the drag only for -1 or for the key matching the current direction.
			// Letting go of an older key after switching direction therefore keeps the player
			// moving.
			if (keyCode == -1 || (direction == 2 && keyCode == 1024) 
					|| (direction == 4 && keyCode == 256) || (direction == 0 && keyCode == 4096) 
					|| (direction == 1 && keyCode == 64)) {
				dragging = false;
			}
			break;
		case 5:
			handleRestart(keyCode, pressed);
			break;
		case 6:
			handleKeyRelease(keyCode, pressed, 8, 7);
			break;
		case 3:
			handleKeyPress(keyCode, pressed, 8, 7);
			break;
		case 7:
			handleSoftKey(keyCode, pressed);
			break;
		case 4:
			handleBack(keyCode, pressed);
			break;
		}
	}

	/**
	 * Specifies the game's behavior when focus changes.
	 **/
	public final void onFocusChanged(final boolean hasFocus) {
		// pendingScreen is the top of a state stack held in screenVisits. True pushes the current
		// state and shows state 3 unless a menu state 3 or 7 is already up; false pops. Calls must
		// pair, or the index drifts.
		if (hasFocus) {
			if (GameCore.menuState == 3
					|| GameCore.menuState == 7)
				return;
			dragging = false;
			GameCore.pendingScreen++;
			GameCore.screenVisits[GameCore.pendingScreen] = GameCore.menuState;
			GameCore.menuState = 3;
		} else {

			GameCore.menuState = GameCore.screenVisits[GameCore.pendingScreen];
			GameCore.pendingScreen--;

			// Returning to gameplay re-arms the pressed-key state.
			if (GameCore.menuState == 2)
				GameCore.setPressed();
		}
	}

	/**
	 * Paints the screens
	 * 
	 * @return true
	 **/
	public final boolean paint(final Graphics g) {
		// The mask keeps the millisecond clock non-negative after the cast to int.
		frameTime = ((int) System.currentTimeMillis() & 0x7fffffff);

		switch (GameCore.menuState) {
		case 2:
			// Order matters here. The collision test reads outlines built by the previous frame's
			// painting, and updateDrag reads the previous frame's hit flag.
			moveTargets();
			updateDrag();
			checkCollisions();
			sortTargets();
			paintWorld(g);
			paintStatusBar(g);
			paintEnergyBar(g);
			break;
		case 3:
			drawInstructionScreen(g, 7);
			break;
		case 4:
			paintGrid(g);
			drawHelpList(g, 7);
			break;
		case 5:
			paintGrid(g);
			paintTargets(g);
			paintEnergyBar(g);
			paintViewport(g);
			drawSubmenu(g, 7, stateTimer, -1, -1, -1, -1);
			break;
		case 6:
			if (GameCore.pageUnlocked[7])
				openFirstScreen();
			else
				drawStatusScreen(g, 7);
			break;
		case 7:
			drawTitleMenu(g, false);
			break;
		}
		resetMenuButtons();
		drawSoftKeys(g);
		return true;
	}

	/** Paints the world */
	private final void paintWorld(final Graphics g) {
		paintGrid(g);
		paintTargets(g);
		paintEnergyBar(g);
		paintViewport(g);
	}

	/** Paints an edge marker pointing at the special target while it is off screen */
	private final void paintViewport(final Graphics g) {
		// Draws an arrow at the screen edge when the special target is off screen. If it is beyond
		// the sides, frame 1 (right) or 0 (left) is used with y clamped; if it is beyond the top
		// or bottom, frame 3 (below) or 2 (above) is used with x clamped.
		int sx = 0, sy = 0;
		int vpX = toScreenCoord(true, 0, targets[bottomIndex][0]);
		int vpY = toScreenCoord(true, 1, targets[bottomIndex][1]);

		if (vpY <= ((GameCore.screenHeight))
				&& vpY >= (0)) {
			if (vpX <= ((GameCore.screenWidth))
					&& vpX >= (0))
				return;

			// For a target to the left, sx stays 0, so the arrow sits at the left edge.
			if (vpX > ((GameCore.screenWidth))) {
				viewportSprite.frameIndex =  1;
				sx = (GameCore.screenWidth) - 
				viewportSprite.width;
			} else
				viewportSprite.frameIndex =  0;

			if (vpY < 0)
				sy = 0;
			else if (vpY > (GameCore.screenHeight)) 
				sy = (GameCore.screenHeight) - 
				viewportSprite.height;
			else
				sy = vpY;

			viewportSprite.setPosition( (sx), (sy));
			viewportSprite.paint(g);

		} else {
			if (vpY > (GameCore.screenHeight)) {
				viewportSprite.frameIndex =  3;
				sy = (GameCore.screenHeight) - viewportSprite.height;
			} else
				viewportSprite.frameIndex =  2;

			// Example: with screenWidth 176, arrow width 16 and vpX 200, sx becomes 160.
			if (vpX < 0)
				sx = 0;
			else if (vpX > (GameCore.screenWidth) - viewportSprite.width)
				sx = (GameCore.screenWidth) - viewportSprite.width;
			else
				sx = vpX;

			viewportSprite.setPosition( (sx), (sy));
			viewportSprite.paint(g);
		}
	}

	/** Paints the targets */
	private final void paintTargets(final Graphics g) {
		// Draws the targets in ascending y order so lower ones overlap higher ones. The player is
		// slotted in before the first target below it.
		int screenX, screenY, offHelmetY, offHeadX, offBody, offHelmetX, offHeadY;
		int healthRatio, hit, drawBubble = 1, uD = 0;

		for (int counter = 0; counter < 20; counter++) {
			int count = drawOrder[counter];
			screenX = toScreenCoord(true, 0, targets[count][0]);
			screenY = toScreenCoord(true, 1, targets[count][1]);

			// the player is drawn between the targets above and below it
			if (uD == 0 && targets[count][1] > playerY) {
				paintPlayer(g);
				uD = 1;
			}

			if (targets[count][7] != 2) {
				hit = targets[count][7] == 1 ? 1 : 0;
				offHelmetY = offHeadY = offHeadX = offHelmetX 
				= offBody = 0;
				drawBubble = 1;

				// health*3 < 100 means health 33 or less: the bubble is hidden and the head and
				// helmet drop by a helmet height. health*3/2 < 100 means 66 or less: the bubble is
				// hidden and only the helmet drops. For example, 50 gives 75 and falls in the
				// second case.
				healthRatio = ((targets[count][8]));
				if (((GameCore.menuState == 2 || 
						GameCore.menuState == 5)) 
						&& ((healthRatio * 3) < ( 100 ))) {
					drawBubble = 0;
					offHeadY = helmetSprite.height;
					offHelmetY = helmetSprite.height;
					if (hit != 0) {
						if (direction == 0
								|| ((direction == 4 || direction == 2) && 
										playerY < targets[count][1])) {
							// While a target is hit, animTick parity jitters one part by a pixel
							// to show shaking.
							offHelmetX = animTick++ % 2;
						} else {
							offHeadX = animTick++ % 2;
						}
					}
				} else if (((GameCore.menuState == 2 || 
						GameCore.menuState == 5))
						&& (((healthRatio * 3) / 2) < ( 100 )) ) {
					drawBubble = 0;
					offHelmetY = helmetSprite.height;
					if (hit != 0)
						offHelmetX = animTick++ % 2;
				} else if (((GameCore.menuState == 2 || 
						GameCore.menuState == 5)) && hit != 0)
					offBody = animTick++ % 2;

				// When facing down the spark is drawn before the bubble, so it sits behind the
				// target; in other directions it is drawn after the head.
				if (((GameCore.menuState == 2 || 
						GameCore.menuState == 5)) && 
						hit != 0 && direction == 0) {
					sparkSprite.frameIndex = blinkPhaseB++ % 2;
					sparkSprite.setPosition((screenX - sparkSprite.width / 2), (screenY - bubbleSprite.height));
					sparkSprite.paint(g);
				}

				bubbleSprite.setPosition( (screenX - bubbleSprite.width / 2 + offBody), 
						(screenY - bubbleSprite.height));

				if (drawBubble != 0) {
					bubbleSprite.frameIndex = targets[count][6];
					bubbleSprite.paint(g);
				}

				helmetSprite.setPosition( ((screenX) - helmetSprite.width / 2 + offHelmetX), 
						(bubbleSprite.y - helmetSprite.height * 3 / 4 + offHelmetY));
				helmetSprite.frameIndex = targets[count][5];
				helmetSprite.paint(g);

				headSprite.setPosition( (screenX - headSprite.width / 2 + offHeadX), 
						((helmetSprite.y - headSprite.height * 3 / 4) + offHeadY));
				headSprite.frameIndex = targets[count][4];
				headSprite.paint(g);

				if (hit != 0 && direction != 0 && (GameCore.menuState == 2)) {
					sparkSprite.frameIndex = blinkPhaseB++ % 2;
					sparkSprite.setPosition((screenX - sparkSprite.width / 2), (screenY - bubbleSprite.height));
					sparkSprite.paint(g);
				}

				// outline edges in world coordinates, used by the collision test
				targetOutlines[count][0] = targetOutlines[count][2] = targetOutlines[count][6] = targetOutlines[count][20] = 
					(targets[count][0] - bubbleSprite.width / 2);
				targetOutlines[count][3] = targetOutlines[count][7] = targetOutlines[count][9] = targetOutlines[count][13] = 
					(targets[count][1]);
				targetOutlines[count][8] = targetOutlines[count][12] = 
					targetOutlines[count][14] = targetOutlines[count][18] = 
						(targets[count][0] + bubbleSprite.width / 2);
				targetOutlines[count][1] = targetOutlines[count][15] = 
					targetOutlines[count][19] = targetOutlines[count][21] = 
						(targets[count][1] - bubbleSprite.height);
			}
		}
		// Draws the player last when no target lies below it.
		if (uD == 0)
			paintPlayer(g);
	}


	/** Paints the player */
	private final void paintPlayer(final Graphics g) {
		// Bobs the sprite by one pixel, following the parity of the position divided by 3.
		int offY = (playerX / 3 + playerY / 3) & 1;
		int frame = direction == 4 ? 3 :  direction;
		// offR comes from the table, by pose row and direction frame, and selects the body or leg
		// sprite and the offset rows used below.
		byte offR = dataTable[ (1593) + ( ( (frameIndex) * 4 + (frame) ) )];
		playerSprite.frameIndex =  frame;
		playerSprite.setPosition((GameCore.centerX - playerSprite.width / 2), ((GameCore.centerY - playerSprite.height + offY)));
		shadowSprite.frameIndex =  frame;
		shadowSprite.setPosition((GameCore.centerX - shadowSprite.width / 2), (playerSprite.y - shadowSprite.height * 4 / 5));

		// Offsets are the sprite size times a table ratio divided by 22 or 9, placed relative to
		// the centred player sprite.
		int offBodyX = 
			GameCore.centerX - bodySprite.width * dataTable[ (1577) + (( offR * 8 + (0) + (frame))) ] / 22;
		int offBodyY = 
			playerSprite.y + playerSprite.height * 7 / 24 - 
			bodySprite.height * dataTable[( 1577) + (( offR * 8 + (4 ) + (frame) )) ] / 9;

		if (offR == 0) {
			bodySprite.frameIndex = frame;
			bodySprite.setPosition(offBodyX, offBodyY);
		} else {
			legSprite.frameIndex =  frame;
			legSprite.setPosition(offBodyX, offBodyY);
		}

		// Player box in world coordinates, read by the collision and boundary checks and by
		// moveTargets.
		cannonOutline[3][2] = cannonOutline[0][0] = cannonOutline[0][2] = 
			cannonOutline[1][0] = leftBound = playerX - playerSprite.width / 2;
		cannonOutline[0][3] = cannonOutline[1][3] = cannonOutline[1][1] = 
			cannonOutline[2][1] = topBound = playerY;
		cannonOutline[1][2] = cannonOutline[2][0] = cannonOutline[2][2] = 
			cannonOutline[3][0] = rightBound = playerX + playerSprite.width / 2;
		cannonOutline[2][3] = cannonOutline[3][1] = bottomBound = cannonOutline[3][3] = 
			cannonOutline[0][1] = playerY - playerSprite.height;

		torchSprite.frameIndex = frame;
		torchSprite.setPosition( (offBodyX + 
				bodySprite.width * dataTable[ (1561)  + (( offR * 8 + (0) + (frame) )) ] / 22 - 
				torchSprite.width * dataTable[(1553) + (( 0 + (frame) )) ] / 27), 
				(offBodyY + 
						bodySprite.height * dataTable[ (1561)  + (( offR * 8 + (4 ) + (frame) )) ] / 9 - 
						torchSprite.height * dataTable[(1557) + (( 0 + (frame) )) ] / 22));

		// Every other call nudges the torch one pixel, across for frames 0-1 and down for frames
		// 2-3.
		if (wobbleTick++ % 2 == 0) {
			if (frame < 2)
				torchSprite.setPosition(torchSprite.x + 1, torchSprite.y);
			else
				torchSprite.setPosition(torchSprite.x , torchSprite.y + 1);
		}

		// Torch hit box, taken from table offsets in screen space and converted back to world
		// coordinates so it matches the target outlines.
		projectileOutline[3][2] = projectileOutline[0][0] = projectileOutline[0][2] = 
			projectileOutline[1][0] = 
				toScreenCoord(false, 0, torchSprite.x + 
						dataTable[(1537) + (( frame * 4 + (0)))] );

		projectileOutline[0][3] = projectileOutline[1][3] = projectileOutline[1][1] = 
			projectileOutline[2][1] = 
				toScreenCoord(false, 1, torchSprite.y + 
						dataTable[(1537) + (( frame * 4 + (1))) ]);

		projectileOutline[1][2] = projectileOutline[2][0] = projectileOutline[2][2] = 
			projectileOutline[3][0] = 
				toScreenCoord(false, 0, torchSprite.x + 
						dataTable[(1537) + (( frame * 4 + (2))) ]);

		projectileOutline[2][3] = projectileOutline[3][1] = projectileOutline[3][3] = 
			projectileOutline[0][1] = 
				toScreenCoord(false, 1, torchSprite.y + 
						dataTable[ (1537) + (( frame * 4 + (3))) ]);

		// Draw order depends on facing: the torch goes behind the player when facing up, over the
		// shadow when facing sideways and on top when facing down.
		if (direction == 1)
			torchSprite.paint(g);
		playerSprite.paint(g);
		shadowSprite.paint(g);
		if (direction == 4 || direction == 2)
			torchSprite.paint(g);
		if (offR == 0)
			bodySprite.paint(g);
		else
			legSprite.paint(g);
		if (direction == 0)
			torchSprite.paint(g);
		if (recoilTimer > 0) {
			recoilTimer--;
			sparkSprite.frameIndex = blinkPhaseA++ % 2;
			sparkSprite.setPosition((playerSprite.x + playerSprite.width / 2 - 
					sparkSprite.width / 2), (playerSprite.y + playerSprite.height / 2 - 
							sparkSprite.height / 2));
			sparkSprite.paint(g);
		}
	}

	/** Paints the grid */
	private final void paintGrid(final Graphics g) {
		// Fills the screen grey, draws a darker frame 5 px wider and 10 px taller than the map, a
		// cloud above the map when its top is visible, and then only the tiles that overlap the
		// screen.
		int i, j;
		int mapW = tileSprite.width;
		int mapH = tileSprite.height;
		int mapX = (4 * tileSprite.width);
		int mapY = (4 * tileSprite.height);

		int startX = toScreenCoord(false, 0, 0);
		int startY = toScreenCoord(false, 1, 0);
		// The first visible world coordinate is rounded down to a tile boundary. With playerX 100,
		// centerX 60 and tile width 32, startX is 40 and initX is 32.
		int initX = startX > 0 ? (startX / mapW) * mapW : 0;
		int initY = startY > 0 ? (startY / mapH) * mapH : 0;
		// The loop end is clamped to the four-tile map size.
		int endX = Math.min(toScreenCoord(false, 0, (GameCore.screenWidth) + mapW), mapX);
		int endY = Math.min(toScreenCoord(false, 1, (GameCore.screenHeight) + mapH), mapY);

		g.setColor(128, 128, 128);
		g.fillRect(0, 0, (GameCore.screenWidth), (GameCore.screenHeight));

		g.setColor(74, 74, 74);

		g.fillRect(toScreenCoord(true, 0, -5), toScreenCoord(true, 1, -10), 
				mapW * 4 + 10, mapH * 4 + 20);

		if (toScreenCoord(true, 1, 0) > 0) {
			int cx = ((4 * mapW - cloudSprite.width) / 2);
			int cy = -cloudSprite.height;
			cloudSprite.setPosition(toScreenCoord(true, 0, cx), toScreenCoord(true, 1, cy));
			cloudSprite.paint(g);
		}

		for (i = initX; i < endX; i += mapW)
			for (j = initY; j < endY; j += mapH) {
				tileSprite.setPosition( (toScreenCoord(true, 0, i)), 
						(toScreenCoord(true, 1, j)));
				tileSprite.paint(g);
			}
	}//end paint grid


	/** Paints energy bar */
	private final void paintEnergyBar(final Graphics g) {
		// Black frame 102 x 6 at the top right, with a red fill whose width equals energy, since
		// 100 * energy / 100 is energy.
		g.setColor(0);
		g.fillRect(
				((GameCore.screenWidth) - 100 - 3), 
				((1 )), (100 + 2), (4 + 1 + 1));

		g.setColor(255 << 16);
		g.fillRect(
				((GameCore.screenWidth) - 100  - 2), 
				((1 + 1)), (100 * energy / 100), (4));
	}

	/** Paints the health bar of the last hit target */
	private final void paintStatusBar(final Graphics g) {
		// Shown for 750 ms after the last hit, green for the special target and pale green
		// otherwise.
		if (lastHitTime + 750 > frameTime) {
			g.setColor(0);
			g.fillRect(
					((GameCore.screenWidth ) - 100 - 3), ((1 + 7)), (100 + 2), (4 + 1 + 1));

			if (isCritical)
				g.setColor((255 << 8));
			else
				g.setColor((170 << 16) | (255 << 8) | (170));
			g.fillRect(((GameCore.screenWidth) - 100 - 2), 
					((1  + 7 + 1)), (100 * displayedEnergy / 100), (4));

		}
	}


	/** Handles target movement behavior */
	private final void moveTargets() {
		// Each target picks a goal relative to the player's facing. Targets in the band ahead, up
		// to seven heights away and eight heights to one side, steer past the player. The others
		// head for the player's edge, and only idle targets (state 0) move.
		int dx, dy, intrxx, intrxy;
		int delta = GameClock.frameDelta;

		for (int idx = 0; idx < 20; idx++) {
			int targetX = playerX;
			int targetY = playerY;

			switch (direction) {
			case 0:
				if (targets[idx][1] >= playerY + playerHeight
						&& targets[idx][1] <= playerY + playerHeight7
						&& targets[idx][0] >= playerX - playerHeight8
						&& targets[idx][0] <= playerX) {
					targetX = playerX - playerHeight8 * 2;
					targetY = playerY - playerHeight7;
				} else if (targets[idx][1] >= playerY + playerHeight
						&& targets[idx][1] <= playerY + playerHeight7
						&& targets[idx][0] >= playerX
						&& targets[idx][0] <= playerX + playerHeight8) {
					targetX = playerX + playerHeight8 * 2;
					targetY = playerY - playerHeight7;
				} else
					targetY = bottomBound + 2;
				break;
			case 1:
				if (targets[idx][1] <= playerY - playerHeight
						&& targets[idx][1] >= playerY - playerHeight7
						&& targets[idx][0] >= playerX - playerHeight8
						&& targets[idx][0] <= playerX) {
					targetX = playerX - playerHeight8 * 2;
					targetY = playerY + playerHeight7;
				} else if (targets[idx][1] <= playerY - playerHeight
						&& targets[idx][1] >= playerY - playerHeight7
						&& targets[idx][0] >= playerX
						&& targets[idx][0] <= playerX + playerHeight8) {
					targetX = playerX + playerHeight8 * 2;
					targetY = playerY + playerHeight7;
				} else
					targetY = topBound + 1;
				break;
			case 2:
				if (targets[idx][0] >= playerX + playerHeight
						&& targets[idx][0] <= playerX + playerHeight7
						&& targets[idx][1] >= playerY - playerHeight8
						&& targets[idx][1] <= playerY) {
					targetY = playerY - playerHeight8 * 2;
					targetX = playerX - playerHeight7;
				} else if (targets[idx][0] >= playerX + playerHeight
						&& targets[idx][0] <= playerX + playerHeight7
						&& targets[idx][1] >= playerY
						&& targets[idx][1] <= playerY + playerHeight8) {
					targetY = playerY + playerHeight8 * 2;
					targetX = playerX - playerHeight7;
				} else {
					targetX = leftBound + 2;
				}
				break;
			case 4:
				if (targets[idx][0] <= playerX - playerHeight
						&& targets[idx][0] >= playerX - playerHeight7
						&& targets[idx][1] >= playerY - playerHeight8
						&& targets[idx][1] <= playerY) {
					targetY = playerY - playerHeight8 * 2;
					targetX = playerX + playerHeight7;
				} else if (targets[idx][0] <= playerX - playerHeight
						&& targets[idx][0] >= playerX - playerHeight7
						&& targets[idx][1] >= playerY
						&& targets[idx][1] <= playerY + playerHeight8) {
					targetY = playerY + playerHeight8 * 2;
					targetX = playerX + playerHeight7;
				} else {
					targetX = rightBound - 2;
				}
				break;
			}

			if (targets[idx][7] == 0) {
				intrxx = targets[idx][0];
				intrxy = targets[idx][1];
				// Speed scales with health: at 100 health, |deltaX| + |deltaY| is about 21 units
				// per second.
				int curHealth = 21 * (targets[idx][8]) / 100;

				dx = targetX - intrxx;
				dy = targetY - intrxy;
				// Forcing dx to 1 keeps denom from being 0 when the target is on its goal.
				dx = dx == 0 ?  1 : dx;
				int denom = Math.abs(dx) + Math.abs(dy);
				// Example: dx 30, dy -10 gives denom 40, deltaX 15 and deltaY -5. At delta 50 ms,
				// transX is (750 + remainder) / 1000, and the 750 is carried.
				int deltaX = curHealth * dx / denom;
				int deltaY = curHealth * dy / denom;
				int transX = (delta * deltaX + targets[idx][2]) / 1000;
				int transY = (delta * deltaY + targets[idx][3]) / 1000;

				int flag = 1;
				// The move is blocked if shifting another active target back by the step leaves it
				// within a bubble's size of this one.
				for (int counter = 0; counter < 20; counter++) {
					if (targets[counter][7] != 2 && counter != idx) {
						int curX = targets[counter][0] - transX;
						int curY = targets[counter][1] - transY;
						if (Math.abs(intrxx - curX) < bubbleSprite.width
								&& Math.abs(intrxy - curY) < bubbleSprite.height) {
							flag = 0;
							break;
						}
					}
				}
				// When nextInt() % 5 is 0, a blocked target jumps anyway. Each axis gets a sign of
				// ±1 and a factor of nextInt() % 10 + 1, which lies in -8..10.
				if (flag==0 && Render.random.nextInt()%5 == 0) {
					flag = 1;
					int sx = Render.random.nextInt() % 2;
					if (sx == 0)
						sx=1;
					transX = sx * transX * 
					(Render.random.nextInt() % 10 + 1);
					int sy = Render.random.nextInt() % 2;
					if (sy == 0)
						sy = 1;
					transY = sy * transY * 
					(Render.random.nextInt() % 10 + 1);
				}
				if (flag != 0) {
					// Both axes are limited to 4 tile heights. A remainder is kept only on an axis
					// that moved.
					if (targets[idx][0] + transX >= 0 
							&& targets[idx][0] + transX <= tileSprite.height * 4) {
						targets[idx][0] += transX;
						targets[idx][2] = (delta * deltaX + targets[idx][2]) % 1000;
					}
					if (targets[idx][1] + transY >= 0 
							&& targets[idx][1] + transY <= tileSprite.height * 4) {
						targets[idx][1] += transY;
						targets[idx][3] = (delta * deltaY + targets[idx][3]) % 1000;
					}
				}
			}
		}
	}//end moving targets

	/** Moves the player while a direction is held and animates the hit frame */
	private final void updateDrag() {
		// Moves 30 units per second along the facing. Case fall-through sets c = -1 for up and
		// left. For example, delta 40 with no carry gives 1200, so the player moves 1 unit and
		// carries 200.
		if (dragging) {
			int delta = GameClock.frameDelta;
			int dx = 0, dy = 0, c = 1, remx = 0, remy = 0;
			switch (direction) {
			case 1:  
				c = -1;
			case 0: 
				dy = (c * (delta * 0x1e + carryY) / 1000);
				remy = (delta * 0x1e + carryY) % 1000;
				break;
			case 4: 
				c = -1;
			case 2: 
				dx = (c * (delta * 0x1e + carryX) / 1000);
				remx = (delta * 0x1e + carryX) % 1000;
				break;

			}
			playerX += dx;
			playerY += dy;
			// The axis not moving this frame has its carry reset to 0.
			carryX = remx;
			carryY = remy;
		}
		// hitThisFrame here is the previous frame's result, since checkCollisions runs after this;
		// the pose flips at most every 200 ms.
		if (hitThisFrame) {
			if (lastFlipTime + 200 < frameTime) {
				lastFlipTime = frameTime;
				frameIndex = (frameIndex + 1) % 2;
			}
		} else
			frameIndex = 0;

	}

	/** Checks if there is a collision somewhere */
	private final void checkCollisions() {
		// Keeps the player and each target in bounds, then tests the torch against each active
		// target and, failing that, the player's box. The torch test needs flag bit 128 from two
		// consecutive edges. Only one target can take a hit per frame.
		int idx, counter;

		checkCollBoundaries();
		hitThisFrame = false;

		for (idx = 0; idx < 20; idx++) {
			if (targets[idx][7] != 2) {

				checkCollTGBoundaries(idx);

				for (counter = 0; counter < 4; counter++) {
					// Resetting to idle before the hit check means a target is in state 1 only on
					// a frame it is hit. Once another target has been hit, this one stays idle.
					targets[idx][7] = 0;
					if (hitThisFrame) {
						if (nextEventTime <= GameClock.currentTime)
							nextEventTime = GameClock.currentTime + 1500;
						break;
					}
					if ((projectileOutline[counter][0] != 0)
							&& (targetOutlines[idx][0] != 0)
							&& (( Render.computeEdgeFlags(projectileOutline[counter],
									targetOutlines[idx]) & 
									Render.computeEdgeFlags(projectileOutline[(counter + 1) % 4],
											targetOutlines[idx]) & (128)) != 0)) {

						boolean isCrux;
						isCrux = targets[idx][4] == 4;
						targets[idx][7] = 1;
						hitThisFrame = true;
						lastHitTime = frameTime;

						int range = 10;
						if (isCrux) {
							range = 70;
							isCritical = true;
						} else
							isCritical = false;

						// Damage is (frameDelta + remainder) / range. With range 10 and 50 ms,
						// that is 5 per frame. The special target uses 70: 50 ms deals 0 and
						// carries 50, then the next 50 ms deals 1 and carries 30.
						targets[idx][8] = 
							(targets[idx][8] - (GameClock.frameDelta + targets[idx][9]) / 
									range);

						targets[idx][9] = (GameClock.frameDelta + targets[idx][9]) % range;
						// A target is removed only once its health falls below 0.
						if (targets[idx][8] < 0) {
							targets[idx][8] = 0;
							targets[idx][7] = 2;
							if (isCrux) {
								stateTimer = 0;
								GameCore.menuState = 5;
								GameCore.settleScore(7, true);
								GameCore.markHintTime();
							} else if (energy > 100)
								energy = 100;
						}
						displayedEnergy = targets[idx][8];
						break;
					}
				}
				// A target hit by the torch this frame skips the body-contact test.
				if (targets[idx][7] == 1)
					continue;

				for (counter = 0; counter < 4; counter++) {
					if (cannonOutline[counter][0] != 0
							&& targetOutlines[idx][0] != 0) {
						int res1 = Render.computeEdgeFlags(cannonOutline[counter],
								targetOutlines[idx]);
						int res2 = Render.computeEdgeFlags(cannonOutline[(counter + 1) % 4],
								targetOutlines[idx]);
						if ((res1 & res2 & 128) != 0) {

							if (nextEventTime <= GameClock.currentTime) {
								nextEventTime = GameClock.currentTime + 1500;
							}
							recoilTimer = 5;
							// Body contact costs frameDelta / 40 energy with no remainder, so
							// frames shorter than 40 ms cost nothing and 50 ms costs 1.
							energy = energy - GameClock.frameDelta / 40;
							if (energy < 0) {
								energy = 0;
								stateTimer = 6;
								GameCore.menuState = 5;
								GameCore.settleScore(7, false);
								GameCore.commitScore();
								GameCore.markHintTime();
							}
							break;
						}
					}
				}
			}
		}
	}

	/** Keeps the player inside the map. */
	private final void checkCollBoundaries() {
		// Checks only the edge facing the direction of travel. If the player's box crosses 0, or 4
		// tile heights on either axis, it is pushed back by the overshoot.
		int sy = 0x10;
		switch (direction) {
		case 1: {
			if ((sy = 0 - cannonOutline[3][1]) > 0)
				playerY += sy;
			break;
		}
		case 0: {
			if ((sy = tileSprite.height * 4 - cannonOutline[1][1]) < 0)
				playerY += sy;
			break;
		}
		case 2: {
			if ((sy = tileSprite.height * 4 - cannonOutline[2][0]) < 0)
				playerX += sy;
			break;

		}
		case 4: {
			if ((sy = 0 - cannonOutline[0][0]) > 0)
				playerX += sy;
			break;

		}
		}
	}

	/** Keeps a target and its outline inside the map. */
	private final void checkCollTGBoundaries(final int idx) {
		// Clamps a target so its outline's top-left corner stays within 0..4 tile heights
		// vertically and 0..4 tile heights minus 17 horizontally. It shifts the target and every
		// matching outline coordinate by the same amount, so the outline stays aligned.
		int sx = 0x10, sy = 0x10;

		if ((sy = 0 - targetOutlines[idx][1]) > 0) {
			targets[idx][1] += sy;
			targetOutlines[idx][1] += sy;
			targetOutlines[idx][3] += sy;
			targetOutlines[idx][7] += sy;
			targetOutlines[idx][9] += sy;
			targetOutlines[idx][13] += sy;
			targetOutlines[idx][15] += sy;
			targetOutlines[idx][19] += sy;
			targetOutlines[idx][21] += sy;
		}
		if ((sy = tileSprite.height * 4 - targetOutlines[idx][1]) < 0) {
			targets[idx][1] += sy;
			targetOutlines[idx][1] += sy;
			targetOutlines[idx][3] += sy;
			targetOutlines[idx][7] += sy;
			targetOutlines[idx][9] += sy;
			targetOutlines[idx][13] += sy;
			targetOutlines[idx][15] += sy;
			targetOutlines[idx][19] += sy;
			targetOutlines[idx][21] += sy;

		}
		if ((sx = 0 - targetOutlines[idx][0]) > 0) {
			targets[idx][0] += sx;
			targetOutlines[idx][0] += sx;
			targetOutlines[idx][2] += sx;
			targetOutlines[idx][6] += sx;
			targetOutlines[idx][8] += sx;
			targetOutlines[idx][12] += sx;
			targetOutlines[idx][14] += sx;
			targetOutlines[idx][18] += sx;
			targetOutlines[idx][20] += sx;
		}
		if ((sx = tileSprite.height * 4 - targetOutlines[idx][0] 
		                                                     - 17) < 0) {
			targets[idx][0] += sx;
			targetOutlines[idx][0] += sx;
			targetOutlines[idx][2] += sx;
			targetOutlines[idx][6] += sx;
			targetOutlines[idx][8] += sx;
			targetOutlines[idx][12] += sx;
			targetOutlines[idx][14] += sx;
			targetOutlines[idx][18] += sx;
			targetOutlines[idx][20] += sx;
		}
	}

	/** Sorts the draw order of the targets by their y coordinate */
	private final void sortTargets() {
		// Exchange sort over all 20 slots, inactive ones included, leaving drawOrder in ascending
		// y after 190 comparisons.
		int tmp, idx, cshift, shifted;
		for (tmp = 0; tmp < 19; tmp++) {
			for (cshift = tmp + 1; cshift < 20; cshift++) {
				idx = drawOrder[tmp];
				shifted = drawOrder[cshift];
				if (targets[idx][1] > targets[shifted][1]) {
					drawOrder[tmp] = shifted;
					drawOrder[cshift] = idx;
				}
			}
		}
	}

	/** Converts a coordinate from world to screen (w2s) or from screen to world. */
	private final int toScreenCoord(final boolean w2s, final int axis, final int value) {
		// World-to-screen adds the screen centre and subtracts the player position; the other
		// direction undoes this. With playerX 100 and centerX 60, world x 120 maps to screen x 80.
		if (w2s)
			return axis == 0 ? value + GameCore.centerX - playerX : value
					+ GameCore.centerY - playerY;
		return axis == 0 ? value + playerX - GameCore.centerX : value + playerY
				- GameCore.centerY;
	}

}
