/*
 * Runs one timed minigame screen in which a figure walks around a 3x3 grid of holes, fills a
 * bucket at the tap area and throws water to clear fires from fifteen slots and one growing big
 * fire. GameCore.menuState selects what paint, drawScreen and onKey do: state 2 is live play, 10
 * the end sequence, 5 the result submenu, and 3, 4, 6 and 7 the instruction, help, status and
 * title screens. Each play frame advances timers by GameClock.frameDelta, lets updateMotion run
 * checkCollisions to turn the figure's position into movement limits and water targets, draws, and
 * then applies any pending hit. Limits, targets, selectedCell and pickedCell share -999 as their
 * "none" value. Play ends when the big fire has burned 44000 ms or total play time reaches 200000
 * ms.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GameScreen3 extends GameCore {

	/**
	 * Handles a choice from the surrounding menu. Option 0 leaves the status screen (state 6) for
	 * help (state 4) and marks page 6 unlocked, or otherwise resumes whatever state
	 * onFocusChanged(true) pushed. Option 1 opens the title menu (7) and option 2 the instruction
	 * screen (3). Any other value leaves the state unchanged.
	 */
	public final void openScreen(int option) {
		if (option == 0) {
			if (GameCore.menuState == 6) {
				GameCore.menuState = 4;
				GameCore.pageUnlocked[6] = true;
			} else {
				onFocusChanged(false);
			}

		} else if (option == 1) {
			GameCore.menuState = 7;
		} else if (option == 2) {
			GameCore.menuState = 3;
		}

	}

	/**
	 * Seeds the pause stack: screenVisits[0] = 2 with pendingScreen 0 means a resume that pops the
	 * bottom entry returns to live play. The screen starts on the status screen (state 6).
	 * initSprites must run before any paint, since every draw reads the sprites and sizes it sets.
	 */
	public GameScreen3() {
		GameCore.screenVisits[0] = 2;
		GameCore.pendingScreen = 0;
		GameCore.menuState = 6;
		GameScreen3.this.initSprites();
		GameCore.loadSounds(6);
	}

	private void initSprites() {
		// Seeding from pageElapsed[6] makes the cell picks and fire spawns, which all draw from
		// Render.random, repeat for the same seed value.
		Render.random.setSeed(GameCore.pageElapsed[6]);
		this.bigFireSprite = new AnimatedSprite(26);
		this.wallFireSprite = new AnimatedSprite(27);
		this.holeFireSprite = new AnimatedSprite(28);
		this.burntSprite = new AnimatedSprite(29);
		this.bodySprite = new AnimatedSprite(32);
		this.headSprite = new AnimatedSprite(33);
		this.armsSprite = new AnimatedSprite(34);
		this.tapSprite = new AnimatedSprite(25);
		this.dripSprite = new AnimatedSprite(30);
		this.waterSprite = new AnimatedSprite(31);
		this.holeSprite = new AnimatedSprite(24);
		this.bucketSprite = new AnimatedSprite(43);
		this.holeMarkerSprite = new AnimatedSprite(35);
		this.wallMarkerSprite = new AnimatedSprite(36);
		// Sizes are cached from the sprites because layoutBoard, called below, and every draw and
		// collision test read these fields rather than the sprites.
		this.holeHeight = this.holeSprite.height;
		this.holeWidth = this.holeSprite.width;
		this.halfHoleHeight = this.holeHeight / 2;
		this.halfHoleWidth = this.holeWidth / 2;
		this.cellClearHeight = this.bigFireSprite.height;
		this.cellClearWidth = this.bigFireSprite.width;
		this.tapHeight = this.tapSprite.height;
		this.tapWidth = this.tapSprite.width;
		this.bucketWidth = this.bucketSprite.width;
		this.bucketHeight = this.bucketSprite.height;
		this.headWidth = this.headSprite.width;
		// boardHeight is the whole figure, head plus body; collision probes and the bottom
		// screen-edge limit use it as the figure's height.
		this.boardHeight = this.bodySprite.height + this.headSprite.height;
		this.bodyHeight = this.bodySprite.height;
		this.headHeight = this.headSprite.height;
		this.wallClearHeight = this.wallFireSprite.height;
		this.wallClearWidth = this.wallFireSprite.width;
		this.blockHeight = this.holeFireSprite.height;
		this.blockWidth = this.holeFireSprite.width;
		// Layout reads the cached sizes above, so it has to stay after them.
		this.layoutBoard();
		this.setupAnimations();
	}

	private void layoutBoard() {
		// Three columns are placed two hole widths apart, so the span from the first hole's left
		// edge to the last hole's right edge is five hole widths, centred on screen. Example:
		// screenWidth 176 and holeWidth 20 give boardLeft 38 and columns at 38, 78 and 118, ending
		// at 138.
		this.boardLeft = (GameCore.screenWidth - this.holeWidth * 5) / 2;
		this.columnX[0] = this.boardLeft;
		this.columnX[1] = this.columnX[0] + 2 * this.holeWidth;
		this.columnX[2] = this.columnX[1] + 2 * this.holeWidth;
		// Rows start at the fixed y 74 and are three hole heights apart; nothing in the layout
		// depends on screenHeight.
		this.rowY[0] = 74;
		this.rowY[1] = this.rowY[0] + 3 * this.holeHeight;
		this.rowY[2] = this.rowY[1] + 3 * this.holeHeight;
		// Hole slots 0..8 sit on top of their hole: each block is centred on the hole's x centre
		// and its bottom rests on the row's top edge.
		this.clearSlotX[0] = this.columnX[0] + this.halfHoleWidth - this.blockWidth / 2;
		this.clearSlotX[1] = this.columnX[1] + this.halfHoleWidth - this.blockWidth / 2;
		this.clearSlotX[2] = this.columnX[2] + this.halfHoleWidth - this.blockWidth / 2;
		// Only two wall x positions exist, the right edges of columns 0 and 1, i.e. the gaps
		// between the three columns; cellX picks between them with (slot - 9) % 2.
		this.clearSlotEdgeX[0] = this.columnX[0] + this.holeWidth;
		this.clearSlotEdgeX[1] = this.columnX[1] + this.holeWidth;
		this.clearSlotY[0] = this.rowY[0] - this.blockHeight;
		this.clearSlotY[1] = this.rowY[1] - this.blockHeight;
		this.clearSlotY[2] = this.rowY[2] - this.blockHeight;
		// A wall slot's top is placed so its bottom lands at the middle of the row's holes;
		// canMoveTo and drawScreen compare the figure's feet against these y values.
		this.slotEdgeY[0] = this.rowY[0] + this.halfHoleHeight - this.wallClearHeight;
		this.slotEdgeY[1] = this.rowY[1] + this.halfHoleHeight - this.wallClearHeight;
		this.slotEdgeY[2] = this.rowY[2] + this.halfHoleHeight - this.wallClearHeight;
		// The figure starts at the horizontal screen centre on the top edge. boardPos is the
		// head's top-left, and body, arms and bucket sit at fixed offsets from it that match the
		// down-facing pose 0 offsets in drawMovers.
		this.boardPos[0] = GameCore.centerX;
		this.boardPos[1] = 0;
		this.bodySprite.frameIndex = 0;
		this.bodySprite.setPosition(this.boardPos[0] + 4, this.boardPos[1] + 19);
		this.armsSprite.frameIndex = 0;
		this.armsSprite.setPosition(this.boardPos[0] + 1, this.boardPos[1] + 21);
		this.headSprite.frameIndex = 0;
		this.headSprite.setPosition(this.boardPos[0], this.boardPos[1]);
		this.bucketSprite.setPosition(this.armsSprite.x + 2, this.armsSprite.y + 0);
	}

	/**
	 * Assigns the looping sequences for the fires, drip and idle water. The water sprite gets
	 * ANIMATION_TABLE with second argument 2 here; throwWater switches it to 1 and paint switches
	 * it back to 2 when a throw finishes, so all three places must change together. The drip
	 * shares the wall fire's table.
	 */
	private void setupAnimations() {
		int[] i4_1 = { 100, 0, 300, 1, 300, 0, 500, 1, 600, 0, 700, 1, 900, 0, 1000, 1, 1200, 0, 1300, 1 };
		int[] i4_2 = { 100, 0, 200, 1, 300, 0, 500, 1, 700, 0, 900, 1, 1000, 0, 1200, 1 };
		int[] i4_3 = { 100, 0, 300, 1, 500, 0, 600, 1, 700, 0, 900, 1, 1100, 0, 1200, 1, 1300, 0, 1500, 1 };
		this.wallFireSprite.setSequence(i4_1, 2);
		this.holeFireSprite.setSequence(i4_3, 2);
		this.bigFireSprite.setSequence(i4_2, 2);
		this.dripSprite.setSequence(i4_1, 2);
		this.waterSprite.setSequence(GameScreen3.ANIMATION_TABLE, 2);
		this.wallFireSprite.visible = true;
		this.holeFireSprite.visible = true;
		this.bigFireSprite.visible = true;
		this.dripSprite.visible = true;
		this.waterSprite.visible = true;
	}

	/**
	 * Paints the static room as horizontal bands from top to bottom; later fills cover earlier
	 * ones, so the order of the fillRect calls decides what stays visible. It then draws the tap
	 * and drip in the top-left corner, the nine holes, and one marker for each of the fifteen
	 * slots.
	 */
	private void drawBackground(Graphics graphics) {
		graphics.setColor(128, 128, 128);
		graphics.fillRect(0, 0, GameCore.screenWidth, 30);
		graphics.setColor(102, 102, 102);
		// Four slanted lines across the top band, one per quarter of the screen width, each
		// leaning 10 px to the right as it rises.
		for (int i4 = 0; i4 < 4; i4++) {
			graphics.drawLine(i4 * GameCore.screenWidth / 4, 30, i4 * GameCore.screenWidth / 4 + 10, 0);
		}
		graphics.setColor(102, 102, 102);
		graphics.fillRect(0, 30, GameCore.screenWidth, 34);
		graphics.setColor(51, 51, 51);
		graphics.fillRect(0, 34, GameCore.screenWidth, GameCore.screenHeight - 14);
		graphics.setColor(102, 102, 102);
		graphics.fillRect(0, GameCore.screenHeight - 14, GameCore.screenWidth, GameCore.screenHeight - 10);
		graphics.setColor(128, 128, 128);
		graphics.fillRect(0, GameCore.screenHeight - 10, GameCore.screenWidth, GameCore.screenHeight);
		graphics.setColor(102, 102, 102);
		for (int i4 = 0; i4 < 4; i4++) {
			graphics.drawLine(i4 * GameCore.screenWidth / 4, GameCore.screenHeight, i4 * GameCore.screenWidth / 4 + 3, GameCore.screenHeight - 10);
		}

		// checkCollisions reads tapSprite.x and y when it builds the tap's hit shape, so that
		// shape follows wherever this line last placed the tap.
		this.tapSprite.setPosition(2, 30 - (this.tapHeight + 2));
		this.tapSprite.paint(graphics);
		drawDrip(graphics);
		for (int i4 = 0; i4 < 3; i4++) {
			for (int i5 = 0; i5 < 3; i5++) {
				this.holeSprite.setPosition(this.columnX[i5], this.rowY[i4]);
				this.holeSprite.paint(graphics);
			}
		}
		// Slots 0..8 get a hole marker shifted right by half a block width; slots 9..14 get a wall
		// marker lowered by half a wall-fire height.
		for (int i4 = 0; i4 < 15; i4++) {
			if (i4 < 9) {
				this.holeMarkerSprite.setPosition(this.cellX(i4) + this.blockWidth / 2, this.cellY(i4));
				this.holeMarkerSprite.paint(graphics);
			} else {
				this.wallMarkerSprite.setPosition(this.cellX(i4), this.cellY(i4) + this.wallClearHeight / 2);
				this.wallMarkerSprite.paint(graphics);
			}
		}
	}

	/**
	 * Draws the round timer near the top-right corner. The swept angle grows with totalTime: i4 is
	 * totalTime * 360 / 200000 (100000 ms gives 180), and the fill starts at 90 degrees and runs
	 * counter-clockwise by i4 degrees. It is skipped while i4 is 5 or less.
	 */
	private void drawDial(Graphics graphics) {
		int i4 = 360 - (int) ((200000L - this.totalTime) * 360L / 200000L);
		// The hand ends at (sineScaled(i4 + 180, 10), -sineScaled(i4 + 90, 10)) from the centre:
		// at i4 = 0 this is (0, -10), straight up, and at i4 = 90 it is (-10, 0), pointing left,
		// so the hand turns the same way as the arc.
		int i5 = sineScaled(i4 + 180, 10);
		int i6 = 0 - sineScaled(i4 + 90, 10);
		graphics.setColor(16512);
		graphics.fillArc(this.dialCenterX - 13, this.dialCenterY - 13, 26, 26, 0, 360);
		graphics.setColor(16777215);
		graphics.fillArc(this.dialCenterX - 10, this.dialCenterY - 10, 20, 20, 0, 360);
		graphics.setColor(9554175);
		if (i4 > 5) {
			graphics.fillArc(this.dialCenterX - 10, this.dialCenterY - 10, 20, 20, 90, i4);
		}

		graphics.setColor(0);
		graphics.drawLine(this.dialCenterX, this.dialCenterY, this.dialCenterX + i5, this.dialCenterY + i6);
	}

	/**
	 * The drip sits just right of the tap at the same height, placed from the cached tapWidth and
	 * tapHeight.
	 */
	private void drawDrip(Graphics graphics) {
		this.dripSprite.setPosition(2 + this.tapWidth, 30 - (this.tapHeight + 2));
		this.dripSprite.paint(graphics);
	}

	/**
	 * Chooses the big-fire cell only when none is active. nextInt() % 9 lies in -8..8, so Math.abs
	 * maps it to a valid cell 0..8; for example 3 and -3 both give cell 3.
	 */
	private void pickCell() {
		if (this.selectedCell == -999) {
			this.selectedCell = Math.abs(Render.random.nextInt() % 9);
		}
	}

	/**
	 * Draws the big fire above cell (column cell % 3, row cell / 3). For the first 11000 ms of its
	 * life it rises out of the hole by cellClearHeight / 17 pixels per whole 550 ms step, with the
	 * division done first: a height of 34 gives 2 px per step, so 20 px after 5500 ms. The clip
	 * limits it to a band ending 10 px below the row top, hiding the part still inside the hole.
	 */
	private void drawCell(Graphics graphics, int cell) {
		if (this.elapsedMs <= 11000) {
			int[] i5 = new int[4];
			// The clip is saved into a fresh array and restored after painting, so later draws in
			// the frame are not clipped.
			Render.saveClip(graphics, i5);
			Render.clipToScreen(graphics, this.columnX[cell % 3] + (this.halfHoleWidth - this.cellClearWidth / 2), this.rowY[cell / 3] + 10 - this.cellClearHeight, this.cellClearWidth, this.cellClearHeight);
			this.bigFireSprite.setPosition(this.columnX[cell % 3] + (this.halfHoleWidth - this.cellClearWidth / 2), this.rowY[cell / 3] + this.halfHoleHeight + 10 - this.cellClearHeight / 17 * (this.elapsedMs / 550));
			this.bigFireSprite.paint(graphics);
			Render.restoreClip(graphics, i5);
		} else {
			this.bigFireSprite.setPosition(this.columnX[cell % 3] + (this.halfHoleWidth - this.cellClearWidth / 2), this.rowY[cell / 3] + this.halfHoleHeight + 10 - this.cellClearHeight);
			this.bigFireSprite.paint(graphics);
		}
	}

	/**
	 * Draws the big fire over all nine cells; only the end screens call this.
	 */
	private void drawCells(Graphics graphics) {
		for (int i4 = 0; i4 < 9; i4++) {
			drawCell(graphics, i4);
		}

	}

	/**
	 * Raises the burnt sprite at the screen centre over the 2000 ms after elapsedMs reaches 44000,
	 * the point where play ends on the big fire. The lift is cellClearHeight * (elapsedMs - 44000)
	 * / 2000, so at 45000 it is half the height. After 46000 it stays fully raised and is drawn
	 * without a clip.
	 */
	private void drawBurnt(Graphics graphics) {
		if (this.elapsedMs <= 46000) {
			int[] i4 = new int[4];
			Render.saveClip(graphics, i4);
			Render.clipToScreen(graphics, GameCore.centerX, GameCore.centerY + 10 - this.cellClearHeight, this.holeWidth, this.cellClearHeight);
			this.burntSprite.setPosition(GameCore.centerX, GameCore.centerY + this.halfHoleHeight - this.cellClearHeight * (this.elapsedMs - 44000) / 2000);
			this.burntSprite.paint(graphics);
			Render.restoreClip(graphics, i4);
		} else {
			this.burntSprite.setPosition(GameCore.centerX, GameCore.centerY + this.halfHoleHeight - this.cellClearHeight);
			this.burntSprite.paint(graphics);
		}
	}

	/**
	 * Chooses the figure's pose and positions from the movement direction and the bucket fill,
	 * then paints it. Poses match throwWater: 0 faces down, 1 up, 2 right, 3 left. When no branch
	 * matches, for example standing still facing down, the sprites keep the frames and positions
	 * from the previous call.
	 */
	private void drawMovers(Graphics graphics) {
		int i4 = 0;
		// The bucket frame comes from pendingFrame, which throwWater sets to the throw direction
		// and paint resets to 0 when the throw ends.
		this.bucketSprite.frameIndex = this.pendingFrame;
		// Head bob: while moving, every other call lifts the head by 1 px (i4 = -1) and clears
		// toggle; the next call sets toggle again and leaves i4 at 0.
		if (this.toggle && (this.moveX != 0 || this.moveY != 0)) {
			i4 = -1;
			this.toggle = false;
		} else {
			this.toggle = true;
		}

		// Pose 3 is used when moving left, when standing still already facing left with no fill
		// running, and during a fill if already facing left; the other branches all need fillTimer
		// <= 0, so a fill freezes any other pose as it was.
		if (this.moveX == -1 || this.fillTimer <= 0 && this.bodySprite.frameIndex == 3 && this.moveX == 0 && this.moveY == 0 || this.fillTimer > 0 && this.bodySprite.frameIndex == 3) {
			this.bodySprite.frameIndex = 3;
			this.bodySprite.setPosition(this.boardPos[0] + 6, this.boardPos[1] + 19);
			this.armsSprite.frameIndex = 3;
			this.headSprite.frameIndex = 3;
			// While the bucket is filling, the arms and head take the filling positions instead of
			// the walking ones.
			if (this.fillTimer > 0) {
				this.armsSprite.setPosition(this.boardPos[0] - 3, this.boardPos[1] + 24);
				this.headSprite.setPosition(this.boardPos[0] - 1, this.boardPos[1] + 1);
			} else {
				this.armsSprite.setPosition(this.boardPos[0] + 1, this.boardPos[1] + 20);
				this.headSprite.setPosition(this.boardPos[0] + 1, this.boardPos[1] + i4);
			}

			this.bucketSprite.setPosition(this.armsSprite.x + 2, this.armsSprite.y + 0);
			// With a full bucket and no fill running, the water inside the bucket is shown: the
			// current clip is saved and bubbleClip holds the rectangle the water is drawn through
			// in the paint step below.
			if (this.bucketFull && this.fillTimer <= 0) {
				Render.saveClip(graphics, this.savedClip);
				this.bubbleClip[0] = this.armsSprite.x + 2;
				this.bubbleClip[1] = this.armsSprite.y + 0 - 10;
				this.bubbleClip[2] = this.bucketWidth / 2;
				this.bubbleClip[3] = this.bucketHeight;
				this.waterSprite.setPosition(this.armsSprite.x + 2 - 5, this.armsSprite.y + 0 - 8);
			}
		} else if (this.moveX == 1 && this.fillTimer <= 0) {
			this.bodySprite.frameIndex = 2;
			this.bodySprite.setPosition(this.boardPos[0] + 2, this.boardPos[1] + 19);
			this.armsSprite.frameIndex = 2;
			this.headSprite.frameIndex = 2;
			if (this.fillTimer > 0) {
				this.armsSprite.setPosition(this.boardPos[0], this.boardPos[1] + 23);
				this.headSprite.setPosition(this.boardPos[0] + 1, this.boardPos[1] + 1);
			} else {
				this.armsSprite.setPosition(this.boardPos[0], this.boardPos[1] + 20);
				this.headSprite.setPosition(this.boardPos[0] + 1, this.boardPos[1] + i4);
			}

			this.bucketSprite.setPosition(this.armsSprite.x + 10, this.armsSprite.y + 0);
			if (this.bucketFull && this.fillTimer <= 0) {
				Render.saveClip(graphics, this.savedClip);
				this.bubbleClip[0] = this.armsSprite.x + 10 + this.bucketWidth / 2;
				this.bubbleClip[1] = this.armsSprite.y + 0 - 10;
				this.bubbleClip[2] = this.bucketWidth / 2;
				this.bubbleClip[3] = this.bucketHeight;
				this.waterSprite.setPosition(this.armsSprite.x + 10 + 5, this.armsSprite.y + 0 - 8);
			}
		} else if (this.moveY == -1 && this.fillTimer <= 0) {
			this.bodySprite.frameIndex = 1;
			this.bodySprite.setPosition(this.boardPos[0] + 4, this.boardPos[1] + 19);
			this.armsSprite.frameIndex = 1;
			this.armsSprite.setPosition(this.boardPos[0] + 1, this.boardPos[1] + 21);
			this.headSprite.frameIndex = 1;
			this.headSprite.setPosition(this.boardPos[0], this.boardPos[1] + i4);
		} else if (this.moveY == 1 && this.fillTimer <= 0) {
			this.bodySprite.frameIndex = 0;
			this.bodySprite.setPosition(this.boardPos[0] + 4, this.boardPos[1] + 19);
			this.armsSprite.frameIndex = 0;
			this.armsSprite.setPosition(this.boardPos[0] + 1, this.boardPos[1] + 21);
			this.headSprite.frameIndex = 0;
			this.headSprite.setPosition(this.boardPos[0], this.boardPos[1] + i4);
			this.bucketSprite.setPosition(this.armsSprite.x + 2, this.armsSprite.y + 0);
			if (this.bucketFull && this.fillTimer <= 0) {
				Render.saveClip(graphics, this.savedClip);
				this.bubbleClip[0] = this.armsSprite.x + 2;
				this.bubbleClip[1] = this.armsSprite.y + 0 - 5;
				this.bubbleClip[2] = this.bucketWidth;
				this.bubbleClip[3] = this.bucketHeight;
				this.waterSprite.setPosition(this.armsSprite.x + 2, this.armsSprite.y + 0 - 3);
			}
		}

		// Pose 1 faces away, so no bucket or water is painted. Other poses paint the water through
		// bubbleClip, restore savedClip, then paint the bucket and finally the arms so they
		// overlap it.
		if (this.bodySprite.frameIndex == 1) {
			this.headSprite.paint(graphics);
			this.bodySprite.paint(graphics);
			this.armsSprite.paint(graphics);
		} else {
			this.headSprite.paint(graphics);
			this.bodySprite.paint(graphics);
			if (this.bucketFull && this.fillTimer <= 0) {
				Render.restoreClip(graphics, this.bubbleClip);
				this.waterSprite.paint(graphics);
				Render.restoreClip(graphics, this.savedClip);
			}

			this.bucketSprite.paint(graphics);
			this.armsSprite.paint(graphics);
		}

	}

	/**
	 * Reflects angle about axis and turns it half a turn: the result is 2 * axis + 180 - angle,
	 * brought into 0..360. Example: wrapAngle(120, 0) is 60 and wrapAngle(200, 0) is -20 + 360 =
	 * 340. Values above 360 are reduced with %, while exactly 360 is returned as is.
	 */
	public final int wrapAngle(int angle, int axis) {
		int i6 = axis + 180 + (axis - angle);
		while (i6 < 0) {
			i6 += 360;
		}

		if (i6 > 360) {
			i6 %= 360;
		}

		return i6;
	}

	/**
	 * Folds angle into 0..90 plus a sign, then returns sign * scale * SINE_TABLE[angle / 3] /
	 * 10000, truncated toward zero. Angles up to 90 are used directly; one wrapAngle about 0
	 * brings 91..180 back into range, and larger angles take the negative sign with one or two
	 * further reflections.
	 */
	private int sineScaled(int angle, int scale) {
		int i7 = 1;
		while (angle < 0) {
			angle += 360;
		}

		int i6;
		// Worked examples with scale 10: 120 reflects to 60 and gives 10 * 8660 / 10000 = 8; 200
		// reflects to 340, then about 90 to 20, giving -10 * 3090 / 10000 = -3; 300 goes to 240,
		// 120 and 60 and gives -8.
		if ((i6 = angle % 360) > 90 && (i6 = wrapAngle(i6, 0)) > 90) {
			i7 = -1;
			if ((i6 = wrapAngle(i6, 90)) > 90) {
				i6 = wrapAngle(i6, 0);
			}
		}

		// The table has 31 entries, so i6 must be 0..90 here; i6 / 3 drops the remainder, so 89
		// reads the same entry as 87.
		return i7 * scale * GameScreen3.SINE_TABLE[i6 / 3] / 10000;
	}

	/**
	 * Starts a throw only when the bucket is full: plays the water sound, restarts the water as a
	 * one-shot sequence, fixes the direction in playerFrame for moveWater, and sets inTurn so
	 * onKey refuses another throw. If checkCollisions recorded a target in the facing direction,
	 * aimAtTarget makes it pickedCell for paint to resolve. The bucket is emptied whenever the
	 * block runs.
	 */
	private void throwWater() {
		int i4 = 0;
		int i5 = 0;
		if (this.bucketFull) {
			GameCore.playSound(GameCore.waterSound);
			this.waterSprite.visible = true;
			this.waterSprite.setSequence(GameScreen3.ANIMATION_TABLE, 1);
			this.waterSprite.resetSequence();
			this.playerFrame = this.bodySprite.frameIndex;
			this.inTurn = true;
			// Each pose starts the water at the figure's front: two thirds down the figure facing
			// down, above the head facing up, at the head's right edge facing right, and one
			// bucket width left of the figure facing left.
			switch (this.playerFrame) {
			case 0:
				this.pendingFrame = 1;
				if (this.targetDown != -999) {
					aimAtTarget(0);
				}
				i4 = this.boardPos[0];
				i5 = this.boardPos[1] + 2 * (this.boardHeight / 3);
				break;
			case 1:
				if (this.targetUp != -999) {
					aimAtTarget(1);
				}
				i4 = this.boardPos[0];
				i5 = this.boardPos[1] - this.waterSprite.height;
				break;
			case 2:
				this.pendingFrame = 2;
				if (this.targetRight != -999) {
					aimAtTarget(2);
				}
				i4 = this.boardPos[0] + this.headWidth;
				i5 = this.boardPos[1] + this.boardHeight / 2;
				break;
			case 3:
				this.pendingFrame = 3;
				if (this.targetLeft != -999) {
					aimAtTarget(3);
				}
				i4 = this.boardPos[0] - this.bucketWidth;
				i5 = this.boardPos[1] + this.boardHeight / 2;
				break;
			default:
				break;
			}
			this.waterSprite.setPosition(i4, i5);
			this.bucketFull = false;
		}
	}

	/**
	 * Records the target in the given direction (0 down, 1 up, 2 right, 3 left) as pickedCell and
	 * clears that direction's movement limit, since the target is about to be removed. Targets
	 * 0..8 name a big-fire cell and 9..23 a slot plus 9; for example 20 is slot 11, placed with
	 * cellX(11) and cellY(11). pickDirection makes paint's clearTarget drop this target at the end
	 * of the frame.
	 */
	private void aimAtTarget(int direction) {
		switch (direction) {
		case 0:
			this.pickedCell = this.targetDown;
			if (this.targetDown >= 9) {
				// The water is moved to the midpoint between its start at the figure and the
				// target's position.
				this.waterSprite.setPosition((this.boardPos[0] + this.cellX(this.targetDown - 9)) / 2, (this.boardPos[1] + 2 * this.boardHeight / 3 + this.cellY(this.targetDown - 9)) / 2);
			} else {
				this.waterSprite.setPosition((this.boardPos[0] + this.columnX[this.targetDown % 3]) / 2, (this.boardPos[1] + 2 * this.boardHeight / 3 + this.rowY[this.targetDown / 3]) / 2);
			}

			this.pickDirection = 0;
			clearLimit(0);
			break;
		case 1:
			this.pickedCell = this.targetUp;
			this.pickDirection = 1;
			clearLimit(1);
			break;
		case 2:
			this.pickedCell = this.targetRight;
			if (this.targetRight >= 9) {
				this.waterSprite.setPosition((this.boardPos[0] + this.headWidth + this.cellX(this.targetRight - 9)) / 2, (this.boardPos[1] + this.boardHeight / 2 + this.cellY(this.targetRight - 9)) / 2);
			} else {
				this.waterSprite.setPosition((this.boardPos[0] + this.headWidth + this.columnX[this.targetRight % 3]) / 2, (this.boardPos[1] + this.boardHeight / 2 + this.rowY[this.targetRight / 3]) / 2);
			}

			this.pickDirection = 2;
			clearLimit(2);
			break;
		case 3:
			this.pickedCell = this.targetLeft;
			if (this.targetLeft >= 9) {
				this.waterSprite.setPosition((this.boardPos[0] - this.bucketWidth + this.cellX(this.targetLeft - 9)) / 2, (this.boardPos[1] + this.boardHeight / 2 + this.cellY(this.targetLeft - 9)) / 2);
			} else {
				this.waterSprite.setPosition((this.boardPos[0] - this.bucketWidth + this.columnX[this.targetLeft % 3]) / 2, (this.boardPos[1] + this.boardHeight / 2 + this.rowY[this.targetLeft / 3]) / 2);
			}

			this.pickDirection = 3;
			clearLimit(3);
		}

	}

	/**
	 * Clearing selectedCell lets paint count randomTimer down again until pickCell chooses a new
	 * cell; resetting elapsedMs restarts the 44000 ms limit for the next big fire.
	 */
	private void putOutBigFire() {
		this.selectedCell = -999;
		this.elapsedMs = 0;
	}

	/**
	 * pendingRedraw makes the next updateMotion clear all four limits after its collision pass, so
	 * a limit set by the removed fire stops blocking the figure; checkCollisions rebuilds the
	 * remaining ones on the following frame.
	 */
	private void releaseSlot(int slot) {
		this.pendingRedraw = true;
		this.slotFilled[slot] = false;
		--this.blockCount;
	}

	/**
	 * Moves the figure at 60 px per second. checkCollisions runs first so the limits reflect this
	 * frame, and a direction moves only while its limit is -999. The carry in boardPosRemainder
	 * keeps fractional pixels: with 33 ms frames, 1980 / 1000 moves 1 px and keeps 980, and the
	 * next frame's 2960 moves 2 px and keeps 960.
	 */
	private void updateMotion() {
		int i4 = GameClock.frameDelta;
		checkCollisions(i4);
		// No movement during a throw; during a fill the water is hidden and the figure stays where
		// it is.
		if (!this.inTurn) {
			if (this.skipMove || this.fillTimer > 0) {
				this.skipMove = false;
				this.waterSprite.visible = false;
			} else if (this.moveX != 0) {
				if (this.moveX > 0) {
					if (this.rightLimit == -999) {
						this.boardPos[0] += this.moveX * (i4 * 60 + this.boardPosRemainder[0]) / 1000;
						this.boardPosRemainder[0] = (i4 * 60 + this.boardPosRemainder[0]) % 1000;
						// A move clears the limits of the opposite and both side directions, and
						// pickDirection names the opposite direction so paint drops the target
						// behind the figure.
						this.pickDirection = 3;
						clearLimit(3);
						clearLimit(1);
						clearLimit(0);
						if (this.bucketFull) {
							this.waterSprite.visible = true;
						}
					}
				} else if (this.leftLimit == -999) {
					this.boardPos[0] += this.moveX * (i4 * 60 + this.boardPosRemainder[0]) / 1000;
					this.boardPosRemainder[0] = (i4 * 60 + this.boardPosRemainder[0]) % 1000;
					this.pickDirection = 2;
					clearLimit(2);
					clearLimit(1);
					clearLimit(0);
					if (this.bucketFull) {
						this.waterSprite.visible = true;
					}
				}
			} else if (this.moveY != 0) {
				if (this.moveY > 0) {
					if (this.bottomLimit == -999) {
						this.boardPos[1] += this.moveY * (i4 * 60 + this.boardPosRemainder[1]) / 1000;
						this.boardPosRemainder[1] = (i4 * 60 + this.boardPosRemainder[1]) % 1000;
						this.pickDirection = 1;
						clearLimit(1);
						clearLimit(2);
						clearLimit(3);
						if (this.bucketFull) {
							this.waterSprite.visible = true;
						}
					}
				} else if (this.topLimit == -999) {
					this.boardPos[1] += this.moveY * (i4 * 60 + this.boardPosRemainder[1]) / 1000;
					this.boardPosRemainder[1] = (i4 * 60 + this.boardPosRemainder[1]) % 1000;
					this.pickDirection = 0;
					clearLimit(0);
					clearLimit(3);
					clearLimit(2);
					if (this.bucketFull) {
						this.waterSprite.visible = true;
					}
				}
			} else {
				this.waterSprite.visible = false;
			}
		}

		if (this.pendingRedraw) {
			clearLimit(0);
			clearLimit(1);
			clearLimit(3);
			clearLimit(2);
			this.pendingRedraw = false;
		}

		// Screen edges act as limits: the limit is set to a coordinate, which like any value other
		// than -999 blocks further movement that way until a move in any other direction, or a
		// pendingRedraw, clears it.
		if (this.boardPos[0] + this.headWidth + 2 >= GameCore.screenWidth) {
			this.rightLimit = this.boardPos[0] + this.headWidth + 2;
		}

		if (this.boardPos[0] <= 0) {
			this.leftLimit = this.boardPos[0];
		}

		if (this.boardPos[1] <= 0) {
			this.topLimit = this.boardPos[1];
		}

		if (this.boardPos[1] + this.boardHeight >= GameCore.screenHeight) {
			this.bottomLimit = this.boardPos[1] + this.boardHeight;
		}

	}

	/**
	 * Reports whether the figure is in a region of the board, judged by its x span and its feet
	 * (boardPos[1] + bodyHeight). Zones 0..3 are the gaps between neighbouring columns and rows: 0
	 * and 2 lie between columns 0 and 1, 1 and 3 between columns 1 and 2, 0 and 1 between rows 0
	 * and 1, 2 and 3 between rows 1 and 2. Zones 4..6 only need the feet at or below the wall
	 * slots of row 0, 1 or 2; other numbers return true.
	 */
	private boolean canMoveTo(int zone) {
		switch (zone) {
		case 0:
			if (this.boardPos[0] + this.headWidth <= this.columnX[1] && this.boardPos[0] >= this.clearSlotEdgeX[0] && this.boardPos[1] + this.bodyHeight <= this.rowY[1] && this.boardPos[1] + this.bodyHeight >= this.slotEdgeY[0]) {
				return true;
			}

			return false;
		case 1:
			if (this.boardPos[0] + this.headWidth <= this.columnX[2] && this.boardPos[0] >= this.clearSlotEdgeX[1] && this.boardPos[1] + this.bodyHeight <= this.rowY[1] && this.boardPos[1] + this.bodyHeight >= this.slotEdgeY[0]) {
				return true;
			}

			return false;
		case 2:
			if (this.boardPos[0] + this.headWidth <= this.columnX[1] && this.boardPos[0] >= this.clearSlotEdgeX[0] && this.boardPos[1] + this.bodyHeight <= this.rowY[2] && this.boardPos[1] + this.bodyHeight >= this.slotEdgeY[1]) {
				return true;
			}

			return false;
		case 3:
			if (this.boardPos[0] + this.headWidth <= this.columnX[2] && this.boardPos[0] >= this.clearSlotEdgeX[1] && this.boardPos[1] + this.bodyHeight <= this.rowY[2] && this.boardPos[1] + this.bodyHeight >= this.slotEdgeY[1]) {
				return true;
			}

			return false;
		case 4:
			if (this.boardPos[1] + this.bodyHeight >= this.slotEdgeY[0]) {
				return true;
			}

			return false;
		case 5:
			if (this.boardPos[1] + this.bodyHeight >= this.slotEdgeY[1]) {
				return true;
			}

			return false;
		case 6:
			if (this.boardPos[1] + this.bodyHeight >= this.slotEdgeY[2]) {
				return true;
			}

			return false;
		default:
			return true;
		}
	}

	/**
	 * True when either the figure's left edge or its right edge (boardPos[0] + headWidth) lies
	 * strictly between one wall-fire width left and two widths right of the slot's x, and the feet
	 * lie strictly between one block height above and two below the slot's y. spawnFires places no
	 * fire on a slot while this holds.
	 */
	private boolean isKennyAtSlot(int slot) {
		if (this.boardPos[0] > this.cellX(slot) - this.wallClearWidth && this.boardPos[0] < this.cellX(slot) + 2 * this.wallClearWidth && this.boardPos[1] + this.bodyHeight > this.cellY(slot) - this.blockHeight && this.boardPos[1] + this.bodyHeight < this.cellY(slot) + 2 * this.blockHeight || this.boardPos[0] + this.headWidth > this.cellX(slot) - this.wallClearWidth && this.boardPos[0] + this.headWidth < this.cellX(slot) + 2 * this.wallClearWidth && this.boardPos[1] + this.bodyHeight > this.cellY(slot) - this.blockHeight && this.boardPos[1] + this.bodyHeight < this.cellY(slot) + 2 * this.blockHeight) {
			return true;
		}

		return false;
	}

	/**
	 * Runs every 3000 ms of play and, while fewer than 15 slots are filled, gives each empty slot
	 * one roll: Math.abs(nextInt() % 25) lies in 0..24 and only 0 fills it. Slots 0..3, 5, 6 and 8
	 * fill on any winning roll; slots 4, 7 and 9..14 are skipped when a listed set of
	 * already-filled slots holds and canMoveTo finds the figure in the matching zone. Slots are
	 * visited in order, so one filled earlier in the same pass counts for later checks.
	 */
	private void spawnFires(Graphics graphics) {
		if (this.blockCount < 15) {
			for (int i4 = 0; i4 < 15; i4++) {
				int i5;
				if ((i5 = Math.abs(Render.random.nextInt() % 25)) == 0 && !this.slotFilled[i4] && !isKennyAtSlot(i4)) {
					// Slot 4 is the centre hole and 7 the bottom-middle hole; 9, 11 and 13 are the
					// wall slots between columns 0 and 1 in rows 0, 1 and 2, and 10, 12 and 14
					// those between columns 1 and 2.
					switch (i4) {
					case 4:
						if ((this.slotFilled[10] && this.slotFilled[12] && canMoveTo(1) || this.slotFilled[9] && this.slotFilled[11] && canMoveTo(0) || this.slotFilled[9] && this.slotFilled[12] && canMoveTo(4) || this.slotFilled[10] && this.slotFilled[11] && canMoveTo(4) || this.slotFilled[7] && this.slotFilled[9] && this.slotFilled[14] && canMoveTo(4) || this.slotFilled[10] && this.slotFilled[7] && this.slotFilled[13] && canMoveTo(4) || this.slotFilled[9] && this.slotFilled[7] && this.slotFilled[13] && canMoveTo(4) || this.slotFilled[10] && this.slotFilled[7] && this.slotFilled[14] && canMoveTo(4))) {
							break;
						}

						this.slotFilled[i4] = true;
						++this.blockCount;
						break;
					case 7:
						if ((this.slotFilled[4] && this.slotFilled[9] && this.slotFilled[14] && canMoveTo(4) || this.slotFilled[4] && this.slotFilled[10] && this.slotFilled[13] && canMoveTo(4) || this.slotFilled[4] && this.slotFilled[10] && this.slotFilled[14] && canMoveTo(4) || this.slotFilled[4] && this.slotFilled[9] && this.slotFilled[13] && canMoveTo(4) || this.slotFilled[11] && this.slotFilled[14] && canMoveTo(5) || this.slotFilled[12] && this.slotFilled[13] && canMoveTo(5) || this.slotFilled[11] && this.slotFilled[13] && canMoveTo(2) || this.slotFilled[12] && this.slotFilled[14] && canMoveTo(3))) {
							break;
						}

						this.slotFilled[i4] = true;
						++this.blockCount;
						break;
					case 9:
						if (this.slotFilled[4] && this.slotFilled[11] && canMoveTo(0) || this.slotFilled[10] && canMoveTo(4) || this.slotFilled[4] && this.slotFilled[12] && canMoveTo(4) || this.slotFilled[4] && this.slotFilled[7] && this.slotFilled[14] && canMoveTo(4) || this.slotFilled[4] && this.slotFilled[7] && this.slotFilled[13] && canMoveTo(4)) {
							break;
						}

						this.slotFilled[i4] = true;
						++this.blockCount;
						break;
					case 10:
						if (this.slotFilled[4] && this.slotFilled[12] && canMoveTo(1) || this.slotFilled[9] && canMoveTo(4) || this.slotFilled[4] && this.slotFilled[11] && canMoveTo(4) || this.slotFilled[4] && this.slotFilled[7] && this.slotFilled[13] && canMoveTo(4) || this.slotFilled[4] && this.slotFilled[7] && this.slotFilled[14] && canMoveTo(4)) {
							break;
						}

						this.slotFilled[i4] = true;
						++this.blockCount;
						break;
					case 11:
						if (this.slotFilled[4] && this.slotFilled[9] && canMoveTo(0) || this.slotFilled[7] && this.slotFilled[13] && canMoveTo(2) || this.slotFilled[12] && canMoveTo(5) || this.slotFilled[4] && this.slotFilled[10] && canMoveTo(4) || this.slotFilled[7] && this.slotFilled[14] && canMoveTo(5)) {
							break;
						}

						this.slotFilled[i4] = true;
						++this.blockCount;
						break;
					case 12:
						if (this.slotFilled[4] && this.slotFilled[10] && canMoveTo(1) || this.slotFilled[7] && this.slotFilled[14] && canMoveTo(3) || this.slotFilled[11] && canMoveTo(5) || this.slotFilled[4] && this.slotFilled[9] && canMoveTo(4) || this.slotFilled[7] && this.slotFilled[13] && canMoveTo(5)) {
							break;
						}

						this.slotFilled[i4] = true;
						++this.blockCount;
						break;
					case 13:
						if (this.slotFilled[11] && this.slotFilled[7] && canMoveTo(2) || this.slotFilled[14] && canMoveTo(6) || this.slotFilled[4] && this.slotFilled[7] && this.slotFilled[10] && canMoveTo(4) || this.slotFilled[4] && this.slotFilled[7] && this.slotFilled[9] && canMoveTo(4) || this.slotFilled[12] && this.slotFilled[7] && canMoveTo(5)) {
							break;
						}

						this.slotFilled[i4] = true;
						++this.blockCount;
						break;
					case 14:
						if (this.slotFilled[12] && this.slotFilled[7] && canMoveTo(3) || this.slotFilled[13] && canMoveTo(6) || this.slotFilled[4] && this.slotFilled[9] && this.slotFilled[7] && canMoveTo(4) || this.slotFilled[4] && this.slotFilled[10] && this.slotFilled[7] && canMoveTo(4) || this.slotFilled[11] && this.slotFilled[7] && canMoveTo(5)) {
							break;
						}

						this.slotFilled[i4] = true;
						++this.blockCount;
						break;
					default:
						this.slotFilled[i4] = true;
						++this.blockCount;
					}
				}
			}

		}
	}

	/**
	 * The thrown water is drawn only during a throw; between throws drawMovers draws the same
	 * sprite inside the bucket.
	 */
	private void drawOverlay(Graphics graphics) {
		if (this.waterSprite.visible && this.inTurn) {
			this.waterSprite.paint(graphics);
		}

	}

	/**
	 * Moves the thrown water 1 px per frame in the throw direction, so its speed follows the frame
	 * rate rather than frameDelta; an upward throw stays where throwWater put it.
	 */
	private void moveWater() {
		switch (this.playerFrame) {
		case 0:
			this.waterSprite.setPosition(this.waterSprite.x, this.waterSprite.y + 1);
			break;
		case 1:
			break;
		case 2:
			this.waterSprite.setPosition(this.waterSprite.x + 1, this.waterSprite.y);
			break;
		case 3:
			this.waterSprite.setPosition(this.waterSprite.x - 1, this.waterSprite.y);
		}

	}

	/**
	 * Maps a slot to a position: 0..8 are holes at column slot % 3 and row slot / 3, and 9..14 are
	 * wall slots alternating between the two column gaps. For example slot 12 uses
	 * clearSlotEdgeX[1] here and slotEdgeY[1] in cellY.
	 */
	private int cellX(int slot) {
		return slot < 9 ? this.clearSlotX[slot % 3] : this.clearSlotEdgeX[(slot - 9) % 2];
	}

	private int cellY(int slot) {
		return slot < 9 ? this.clearSlotY[slot / 3] : this.slotEdgeY[(slot - 9) / 2];
	}

	/**
	 * Empty slots draw nothing; filled ones draw the hole fire or wall fire at the position from
	 * cellX and cellY.
	 */
	private void drawSlot(Graphics graphics, int slot) {
		if (this.slotFilled[slot]) {
			if (slot < 9) {
				this.holeFireSprite.visible = true;
				this.holeFireSprite.setPosition(this.cellX(slot), this.cellY(slot));
				this.holeFireSprite.paint(graphics);
			} else {
				this.wallFireSprite.visible = true;
				this.wallFireSprite.setPosition(this.cellX(slot), this.cellY(slot));
				this.wallFireSprite.paint(graphics);
			}
		}

	}

	// Builds a probe line at the player's front edge and one moved ahead by this frame's step,
	// then tests both against the hit sprite, the board cells and the filled slots.
	private void checkCollisions(int delta) {
		// b4 is the probe direction with the pose codes: 3 left, 2 right, 1 up, and 0 for down and
		// also for standing still. i5 is this frame's step computed like updateMotion's, using the
		// carry in boardPosRemainder[0]; standing still it is 0, so both probes coincide.
		byte b4 = 0;
		int i5 = this.moveY * (delta * 60 + this.boardPosRemainder[0]) / 1000;
		if (this.moveX == -1) {
			b4 = 3;
			i5 = this.moveX * (delta * 60 + this.boardPosRemainder[0]) / 1000;
		} else if (this.moveX == 1) {
			b4 = 2;
			i5 = this.moveX * (delta * 60 + this.boardPosRemainder[0]) / 1000;
		} else if (this.moveY == -1) {
			b4 = 1;
			i5 = this.moveY * (delta * 60 + this.boardPosRemainder[0]) / 1000;
		}

		// Each probe is a segment x1, y1, x2, y2 across the figure's leading side: 8 px wide under
		// the feet facing down, at two thirds of the height facing up, and from 6 to 14 px above
		// the feet at the right or left edge. probeTo is that segment offset by the step, and one
		// end of probeFrom is then pulled part of the way toward it, by half the step or a quarter
		// facing up.
		switch (b4) {
		case 0:
			this.probeFrom[0] = this.boardPos[0] + this.headWidth / 2 - 4;
			this.probeFrom[1] = this.boardPos[1] + this.boardHeight;
			this.probeFrom[2] = this.boardPos[0] + this.headWidth / 2 + 4;
			this.probeFrom[3] = this.boardPos[1] + this.boardHeight;
			this.probeTo[0] = this.boardPos[0] + this.headWidth / 2 - 4;
			this.probeTo[1] = this.probeFrom[1] + i5;
			this.probeTo[2] = this.boardPos[0] + this.headWidth / 2 + 4;
			this.probeTo[3] = this.probeFrom[3] + i5;
			this.probeFrom[3] = this.probeFrom[3] + i5 / 2;
			break;
		case 1:
			this.probeFrom[0] = this.boardPos[0] + this.headWidth / 2 + 4;
			this.probeFrom[1] = this.boardPos[1] + 2 * this.boardHeight / 3;
			this.probeFrom[2] = this.boardPos[0] + this.headWidth / 2 - 4;
			this.probeFrom[3] = this.boardPos[1] + 2 * this.boardHeight / 3;
			this.probeTo[0] = this.boardPos[0] + this.headWidth / 2 + 4;
			this.probeTo[1] = this.probeFrom[1] - i5;
			this.probeTo[2] = this.boardPos[0] + this.headWidth / 2 - 4;
			this.probeTo[3] = this.probeFrom[3] - i5;
			this.probeFrom[3] = this.probeFrom[3] - i5 / 4;
			break;
		case 2:
			this.probeFrom[0] = this.boardPos[0] + this.headWidth - 2;
			this.probeFrom[1] = this.boardPos[1] + this.boardHeight - 6;
			this.probeFrom[2] = this.boardPos[0] + this.headWidth - 2;
			this.probeFrom[3] = this.boardPos[1] + this.boardHeight - 14;
			this.probeTo[0] = this.probeFrom[0] + i5;
			this.probeTo[1] = this.boardPos[1] + this.boardHeight - 6;
			this.probeTo[2] = this.probeFrom[2] + i5;
			this.probeTo[3] = this.boardPos[1] + this.boardHeight - 14;
			this.probeFrom[0] = this.probeFrom[0] + i5 / 2;
			break;
		case 3:
			this.probeFrom[0] = this.boardPos[0] + 2;
			this.probeFrom[1] = this.boardPos[1] + this.boardHeight - 14;
			this.probeFrom[2] = this.boardPos[0] + 2;
			this.probeFrom[3] = this.boardPos[1] + this.boardHeight - 6;
			this.probeTo[0] = this.probeFrom[0] - i5;
			this.probeTo[1] = this.boardPos[1] + this.boardHeight - 14;
			this.probeTo[2] = this.probeFrom[2] - i5;
			this.probeTo[3] = this.boardPos[1] + this.boardHeight - 6;
			this.probeFrom[0] = this.probeFrom[0] - i5 / 2;
		}

		int i8 = 0;
		int i9;
		int i10;
		int i11;
		// hitShape is filled with four 6-int records from pageData: the first four values are two
		// x, y pairs shifted by an origin, the last two are copied unchanged. The tap's shape
		// starts at 1513; the cell and slot shapes below come from the neighbouring 24-int blocks
		// at 1417, 1441, 1465 and 1489.
		for (i9 = 0; i9 < 4; i9++) {
			i10 = 1513 + i9 * 6;
			this.hitShape[i9 * 6 + 0] = GameCore.pageData[i10 + 0] + this.tapSprite.x;
			this.hitShape[i9 * 6 + 1] = GameCore.pageData[i10 + 1] + this.tapSprite.y;
			this.hitShape[i9 * 6 + 2] = GameCore.pageData[i10 + 2] + this.tapSprite.x;
			this.hitShape[i9 * 6 + 3] = GameCore.pageData[i10 + 3] + this.tapSprite.y;
			this.hitShape[i9 * 6 + 4] = GameCore.pageData[i10 + 4];
			this.hitShape[i9 * 6 + 5] = GameCore.pageData[i10 + 5];
		}

		int i12;
		// Bit 128 of computeEdgeFlags is the hit test used throughout. Touching the tap starts a
		// 2000 ms fill of an empty bucket and blocks moving further down, up or left; there is no
		// case for right.
		if (((i9 = Render.computeEdgeFlags(this.probeFrom, this.hitShape)) & 128) != 0) {
			if (!this.bucketFull) {
				this.fillTimer = 2000;
				this.bucketFull = true;
			}

			switch (b4) {
			case 0:
				this.bottomLimit = this.boardPos[1] + this.boardHeight;
				break;
			case 1:
				this.topLimit = this.boardPos[1];
				break;
			case 3:
				this.leftLimit = this.boardPos[0];
			}
		}

		// Tests the nine cells; only the cell holding the big fire (selectedCell) uses the shape
		// at 1441, the others the hole shape at 1417.
		for (i10 = 0; i10 < 3; i10++) {
			for (i12 = 0; i12 < 3; i12++) {
				i11 = (i10 * 3 + i12 == this.selectedCell) ? 1 : 0;
				int i13 = this.columnX[i12];
				int i14 = this.rowY[i10];
				for (int i15 = 0; i15 < 4; i15++) {
					if (i11 != 0) {
						i8 = i15 * 6 + 1441;
					} else {
						i8 = i15 * 6 + 1417;
					}

					this.hitShape[i15 * 6 + 0] = GameCore.pageData[i8 + 0] + i13;
					this.hitShape[i15 * 6 + 1] = GameCore.pageData[i8 + 1] + i14;
					this.hitShape[i15 * 6 + 2] = GameCore.pageData[i8 + 2] + i13;
					this.hitShape[i15 * 6 + 3] = GameCore.pageData[i8 + 3] + i14;
					this.hitShape[i15 * 6 + 4] = GameCore.pageData[i8 + 4];
					this.hitShape[i15 * 6 + 5] = GameCore.pageData[i8 + 5];
				}

				int i16 = Render.computeEdgeFlags(this.probeTo, this.hitShape);
				int i17 = Render.computeEdgeFlags(this.probeFrom, this.hitShape);
				// A hit by the look-ahead probe only records the big fire as this direction's
				// target; ordinary cells never become targets.
				if ((i16 & 128) != 0) {
					switch (b4) {
					case 0:
						if (i11 != 0) {
							this.targetDown = this.selectedCell;
						}
						break;
					case 1:
						if (i11 != 0) {
							this.targetUp = this.selectedCell;
						}
						break;
					case 2:
						if (i11 != 0) {
							this.targetRight = this.selectedCell;
						}
						break;
					case 3:
						if (i11 != 0) {
							this.targetLeft = this.selectedCell;
						}
					}
				}

				// A hit by the current probe also blocks the direction, storing the cell index
				// 0..8 as the limit; any value other than -999 stops updateMotion from moving that
				// way.
				if ((i17 & 128) != 0) {
					switch (b4) {
					case 0:
						this.bottomLimit = i10 * 3 + i12;
						if (i11 != 0) {
							this.targetDown = this.selectedCell;
						}
						break;
					case 1:
						this.topLimit = i10 * 3 + i12;
						if (i11 != 0) {
							this.targetUp = this.selectedCell;
						}
						break;
					case 2:
						this.rightLimit = i10 * 3 + i12;
						if (i11 != 0) {
							this.targetRight = this.selectedCell;
						}
						break;
					case 3:
						this.leftLimit = i10 * 3 + i12;
						if (i11 != 0) {
							this.targetLeft = this.selectedCell;
						}
					}
				}
			}
		}

		// Filled slots are tested last, so their targets and limits override what the cell pass
		// stored. Both are stored as slot + 9: slot 3 gives 12, which aimAtTarget and paint turn
		// back into slot 3.
		if (this.blockCount > 0) {
			for (i10 = 0; i10 < 15; i10++) {
				if (this.slotFilled[i10]) {
					i12 = GameScreen3.this.cellX(i10);
					i11 = GameScreen3.this.cellY(i10);
					for (int i13 = 0; i13 < 4; i13++) {
						if (i10 < 9) {
							i9 = i13 * 6 + 1465;
						} else {
							i9 = i13 * 6 + 1489;
						}

						this.hitShape[i13 * 6 + 0] = GameCore.pageData[i9 + 0] + i12;
						this.hitShape[i13 * 6 + 1] = GameCore.pageData[i9 + 1] + i11;
						this.hitShape[i13 * 6 + 2] = GameCore.pageData[i9 + 2] + i12;
						this.hitShape[i13 * 6 + 3] = GameCore.pageData[i9 + 3] + i11;
						this.hitShape[i13 * 6 + 4] = GameCore.pageData[i9 + 4];
						this.hitShape[i13 * 6 + 5] = GameCore.pageData[i9 + 5];
					}

					int i17 = Render.computeEdgeFlags(this.probeFrom, this.hitShape);
					int i18 = Render.computeEdgeFlags(this.probeTo, this.hitShape);
					if ((i18 & 128) != 0) {
						switch (b4) {
						case 0:
							this.targetDown = i10 + 9;
							break;
						case 1:
							this.targetUp = i10 + 9;
							break;
						case 2:
							this.targetRight = i10 + 9;
							break;
						case 3:
							this.targetLeft = i10 + 9;
						}
					}

					// A current-probe hit blocks and targets only some slots per direction: down
					// for hole slots 0..2 and every wall slot, up for wall slots only, right and
					// left for hole slots only.
					if ((i17 & 128) != 0) {
						switch (b4) {
						case 0:
							if (i10 >= 9 || i10 <= 2) {
								this.targetDown = i10 + 9;
								this.bottomLimit = i10 + 9;
							}
							break;
						case 1:
							if (i10 >= 9) {
								this.targetUp = i10 + 9;
								this.topLimit = i10 + 9;
							}
							break;
						case 2:
							if (i10 < 9) {
								this.targetRight = i10 + 9;
								this.rightLimit = i10 + 9;
							}
							break;
						case 3:
							if (i10 < 9) {
								this.targetLeft = i10 + 9;
								this.leftLimit = i10 + 9;
							}
						}
					}
				}
			}
		}

	}

	/**
	 * Pause (true) pushes the current state onto screenVisits at ++pendingScreen, stops movement
	 * and shows the instruction screen (state 3), unless the state is already 3 or 7. Resume
	 * (false) pops the saved state, and returning to play (2) or the end sequence (10) calls
	 * setPressed. Each false pops the entry a matching true pushed.
	 */
	public final void onFocusChanged(boolean paused) {
		if (paused) {
			if (GameCore.menuState != 3 && GameCore.menuState != 7) {
				this.moveX = 0;
				this.moveY = 0;
				GameCore.pendingScreen++;
				GameCore.screenVisits[GameCore.pendingScreen] = GameCore.menuState;
				GameCore.menuState = 3;
				if (GameCore.menuState == 3) {
					GameCore.clearPressed();
				}
			}
		} else {
			GameCore.menuState = GameCore.screenVisits[GameCore.pendingScreen];
			GameCore.pendingScreen--;
			if (GameCore.menuState == 2 || GameCore.menuState == 10)
				GameCore.setPressed();
		}
	}

	/**
	 * Per-frame driver: updates and draws according to menuState, then always resets the menu
	 * buttons and draws the soft keys, including on frames that break out of the switch early.
	 */
	public final boolean paint(Graphics graphics) {
		switch (GameCore.menuState) {
		case 2:
			// totalTime always advances in play; elapsedMs counts only while a big fire exists,
			// and randomTimer only while none does.
			this.totalTime += GameClock.frameDelta;
			this.spawnTimer -= GameClock.frameDelta;
			if (this.selectedCell == -999) {
				this.randomTimer -= GameClock.frameDelta;
			} else {
				this.elapsedMs += GameClock.frameDelta;
			}

			// The big fire reaching 44000 ms is checked first and starts the end sequence with
			// hasTimeLeft still true; otherwise 200000 ms of total time ends play with hasTimeLeft
			// false.
			if (this.elapsedMs >= 44000) {
				GameCore.menuState = 10;
				this.moveX = 0;
				this.moveY = 0;
				this.resumeTime = GameClock.currentTime + 500L;
			} else if (this.totalTime >= 200000L) {
				this.hasTimeLeft = false;
				GameCore.menuState = 10;
				this.moveX = 0;
				this.moveY = 0;
			} else {
				// A cell is picked once randomTimer has counted 100 ms with no big fire active;
				// the reset to 100 only matters after the next fire is put out.
				if (this.randomTimer <= 0) {
					pickCell();
					this.randomTimer = 100;
				}

				if (this.fillTimer > 0) {
					this.fillTimer -= GameClock.frameDelta;
				}

				// spawnTimer starts at 0, so fires are rolled on the first play frame and then
				// every 3000 ms.
				if (this.spawnTimer <= 0) {
					spawnFires(graphics);
					this.spawnTimer = 3000;
				}

				// Order matters: the water moves, updateMotion runs the collision pass and moves
				// the figure, sprites advance, and only then is the frame drawn and the throw
				// resolved.
				if (this.inTurn) {
					moveWater();
				}

				updateMotion();
				GameScreen3.this.advanceSprites();
				drawScreen(graphics);
				// When the one-shot throw animation finishes, the water returns to its looping
				// sequence, is hidden and the bucket frame resets. A pickedCell set by aimAtTarget
				// is normally applied by the else branch on the next frame, before the animation
				// finishes: values of 9 and above release slot pickedCell - 9, lower values put
				// out the big fire.
				if (this.waterSprite.isFinished() && this.inTurn) {
					this.waterSprite.setSequence(GameScreen3.ANIMATION_TABLE, 2);
					this.waterSprite.resetSequence();
					this.waterSprite.visible = false;
					this.inTurn = false;
					this.pendingFrame = 0;
					if (this.pickedCell != -999) {
						if (this.pickedCell >= 9) {
							releaseSlot(this.pickedCell - 9);
						} else {
							putOutBigFire();
						}

						this.pickedCell = -999;
					}
				} else if (this.pickedCell != -999) {
					if (this.pickedCell >= 9) {
						releaseSlot(this.pickedCell - 9);
					} else {
						putOutBigFire();
					}

					this.pickedCell = -999;
				}

				// Drops the target in the direction chosen by pickDirection, behind the figure or
				// the one just thrown at, so the next throw cannot reuse it.
				clearTarget(this.pickDirection);
			}
			break;
		case 3:
			drawScreen(graphics);
			break;
		case 4:
			drawScreen(graphics);
			break;
		// Result screen: elapsedMs keeps running, so drawBurnt and drawCell stay at their final
		// positions, and after a big-fire loss (restartSelection 6) fires keep spawning behind the
		// submenu.
		case 5:
			this.elapsedMs += GameClock.frameDelta;
			if (this.restartSelection == 6) {
				spawnFires(graphics);
			}

			GameScreen3.this.advanceSprites();
			drawScreen(graphics);
			break;
		// The status screen stays until pageUnlocked[6] is set, which openScreen(0) does.
		case 6:
			if (!GameCore.pageUnlocked[6]) {
				drawScreen(graphics);
			} else {
				openFirstScreen();
			}
			break;
		case 7:
			drawTitleMenu(graphics, false);
			break;
		case 10:
			// Big-fire loss: the end sequence runs 2500 ms past the 44000 ms mark, covering the
			// burnt sprite's 2000 ms rise plus 500 ms, then opens the result screen with
			// restartSelection 6 and settles the score with false. The break skips this frame's
			// drawing, but the soft keys are still drawn.
			if (this.hasTimeLeft) {
				this.elapsedMs += GameClock.frameDelta;
				if (this.elapsedMs >= 46500) {
					GameCore.menuState = 5;
					this.restartSelection = 6;
					GameCore.settleScore(6, false);
					GameCore.commitScore();
					GameCore.markHintTime();
					break;
				}
			} else if (this.resumeTime <= GameClock.currentTime) {
				boolean bl = false;
				int i4 = 0;
				while (i4 < 15) {
					if (this.slotFilled[i4]) {
						this.slotFilled[i4] = false;
						bl = true;
						i4 = 15;
					}
					i4++;
				}

				if (!bl) {
					GameCore.menuState = 5;
					this.restartSelection = 0;
					GameCore.settleScore(6, true);
					GameCore.markHintTime();
				} else {
					this.resumeTime = GameClock.currentTime + 500L;
				}
			}

			// All water is hidden for the whole end sequence, so advanceSprites skips the water
			// sprite.
			this.waterSprite.visible = false;
			GameScreen3.this.advanceSprites();
			drawScreen(graphics);
		}

		resetMenuButtons();
		drawSoftKeys(graphics);
		return true;
	}

	/**
	 * Resets one direction's water target to -999, using the same direction codes as clearLimit.
	 */
	private void clearTarget(int direction) {
		switch (direction) {
		case 0:
			this.targetDown = -999;
			break;
		case 1:
			this.targetUp = -999;
			break;
		case 2:
			this.targetRight = -999;
			break;
		case 3:
			this.targetLeft = -999;
		}

	}

	/**
	 * Resets one direction's movement limit to -999 so updateMotion may move that way: 0 bottom, 1
	 * top, 2 right, 3 left.
	 */
	private void clearLimit(int direction) {
		switch (direction) {
		case 0:
			this.bottomLimit = -999;
			break;
		case 1:
			this.topLimit = -999;
			break;
		case 2:
			this.rightLimit = -999;
			break;
		case 3:
			this.leftLimit = -999;
		}

	}

	/**
	 * The water only advances while visible, so a finished one-shot throw stays finished until
	 * paint resets its sequence.
	 */
	private void advanceSprites() {
		this.wallFireSprite.advance(GameClock.frameDelta);
		this.holeFireSprite.advance(GameClock.frameDelta);
		this.bigFireSprite.advance(GameClock.frameDelta);
		this.dripSprite.advance(GameClock.frameDelta);
		if (this.waterSprite.visible) {
			this.waterSprite.advance(GameClock.frameDelta);
		}

	}

	/**
	 * Draws the figure and the big fire in depth order: if the bottom of the figure's head is at
	 * or below the big fire's row top, the fire is drawn first so the figure overlaps it;
	 * otherwise the figure is drawn first.
	 */
	private void drawKennyAndBigFire(Graphics graphics) {
		if (this.selectedCell != -999) {
			if (this.boardPos[1] + this.headHeight >= this.rowY[this.selectedCell / 3]) {
				drawCell(graphics, this.selectedCell);
				drawMovers(graphics);
			} else {
				drawMovers(graphics);
				drawCell(graphics, this.selectedCell);
			}
		} else {
			drawMovers(graphics);
		}

	}

	/**
	 * Draws the frame for the current state. Play (2) layers back to front: background, hole
	 * fires, the wall-slot rows interleaved with the figure by depth, then the thrown water and
	 * the dial.
	 */
	private void drawScreen(Graphics graphics) {
		boolean bl;
		switch (GameCore.menuState) {
		case 2:
			bl = false;
			drawBackground(graphics);
			for (int i4 = 0; i4 < 9; i4++) {
				drawSlot(graphics, i4);
			}

			// The loop inserts the figure exactly once: each wall row whose slot top is above the
			// figure's feet is drawn before it, the first row at or below the feet triggers the
			// figure, and if no row does, iteration i4 = 3 draws it. Example: feet between the row
			// 0 and row 1 slot tops give row 0, the figure, then rows 1 and 2.
			for (int i4 = 0; bl == false || i4 < 3; i4++) {
				if (i4 > 2) {
					this.drawKennyAndBigFire(graphics);
					bl = true;
				} else {
					if (this.boardPos[1] + this.bodyHeight > this.slotEdgeY[i4]) {
						GameScreen3.this.drawSlot(graphics, i4 * 2 + 9);
						GameScreen3.this.drawSlot(graphics, i4 * 2 + 1 + 9);
					} else {
						if (bl == false) {
							this.drawKennyAndBigFire(graphics);
							bl = true;
						}

						GameScreen3.this.drawSlot(graphics, i4 * 2 + 9);
						GameScreen3.this.drawSlot(graphics, i4 * 2 + 1 + 9);
					}
				}
			}

			drawOverlay(graphics);
			drawDial(graphics);
			break;
		case 3:
			drawInstructionScreen(graphics, 6);
			break;
		case 4:
			drawBackground(graphics);
			drawHelpList(graphics, 6);
			break;
		case 5:
			drawBackground(graphics);
			// After a big-fire loss the result screen shows the burned board behind the submenu:
			// filled slots, the selected cell, every cell's fire and the burnt sprite.
			if (this.restartSelection == 6) {
				if (this.blockCount > 0) {
					for (int i4 = 0; i4 < 15; i4++) {
						drawSlot(graphics, i4);
					}
				}

				if (this.selectedCell != -999) {
					if (this.boardPos[1] >= this.rowY[this.selectedCell / 3]) {
						drawCell(graphics, this.selectedCell);
						drawMovers(graphics);
					} else {
						drawCell(graphics, this.selectedCell);
					}
				} else {
					drawMovers(graphics);
				}

				drawCells(graphics);
				drawBurnt(graphics);
			} else {
				drawMovers(graphics);
			}

			drawSubmenu(graphics, 6, this.restartSelection, -1, -1, -1, -1);
			break;
		case 6:
			drawStatusScreen(graphics, 6);
			break;
		case 10:
			drawBackground(graphics);
			if (this.blockCount > 0) {
				for (int i4 = 0; i4 < 15; i4++) {
					drawSlot(graphics, i4);
				}
			}

			if (this.hasTimeLeft) {
				if (this.selectedCell != -999) {
					if (this.boardPos[1] >= this.rowY[this.selectedCell / 3]) {
						drawCell(graphics, this.selectedCell);
						drawMovers(graphics);
					} else {
						drawCell(graphics, this.selectedCell);
					}
				} else {
					drawMovers(graphics);
				}

				drawCells(graphics);
				drawBurnt(graphics);
			} else {
				drawMovers(graphics);
			}
		}

	}

	/**
	 * In play, a press of 4194304 pauses, 512 or 65536 throws, and 64, 4096, 256 and 1024 set
	 * moveY -1, moveY 1, moveX -1 and moveX 1. A direction press replaces both axes, so the figure
	 * moves along one axis at a time, and it is ignored while a throw animation is still running.
	 */
	public final void onKey(int key, boolean pressed) {
		switch (GameCore.menuState) {
		case 2:
			if (pressed) {
				if (key != 4194304) {
					if (key == 512 || key == 65536) {
						if (this.bucketFull && !this.inTurn) {
							throwWater();
						}
						break;
					}

					if ((key == 64 || key == 256 || key == 1024 || key == 4096) && (this.waterSprite.isFinished() && this.inTurn || !this.inTurn)) {
						byte b4 = 0;
						int i5 = 0;
						switch (key) {
						case 64:
							i5 = -1;
							break;
						case 256:
							b4 = -1;
							break;
						case 1024:
							b4 = 1;
							break;
						case 4096:
							i5 = 1;
						}

						this.moveX = b4;
						this.moveY = i5;
					}
				} else {
					onFocusChanged(true);
				}
			} else {
				// A release clears an axis only when the released key is the one driving it; key
				// -1, sent by onNavigate for (0, 0), clears both.
				if (key == -1 || key == 256 && this.moveX == -1 || key == 1024 && this.moveX == 1) {
					this.moveX = 0;
				}

				if (key == -1 || key == 64 && this.moveY == -1 || key == 4096 && this.moveY == 1) {
					this.moveY = 0;
				}
			}
			break;
		case 3:
			handleKeyPress(key, pressed, 8, 6);
			break;
		case 4:
			handleBack(key, pressed);
			break;
		case 5:
			handleRestart(key, pressed);
			break;
		case 6:
			handleKeyRelease(key, pressed, 8, 6);
			break;
		case 7:
			handleSoftKey(key, pressed);
			break;
		// In the end sequence only the pause key is honoured, and movement is forced to zero on
		// every key event.
		case 10:
			if (pressed) {
				if (key == 4194304) {
					onFocusChanged(true);
				}
			}
			this.moveX = 0;
			this.moveY = 0;
		}

	}

	/**
	 * Turns a one-step direction into the matching key press; (0, 0) becomes a release of key -1,
	 * stopping all movement, and diagonal or larger steps are ignored.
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

	/**
	 * Shared by the water's loop (second setSequence argument 2) and its one-shot throw (argument
	 * 1).
	 */
	public static final int[] ANIMATION_TABLE = { 100, 0, 200, 1, 300, 2, 400, 3, 500, 0, 600, 1, 700, 2, 800, 3 };
	/**
	 * 31 entries for indices 0..30; sineScaled reads entry angle / 3 and divides the product by
	 * 10000.
	 */
	public static final int[] SINE_TABLE = { 0, 523, 1045, 1564, 2079, 2588, 3090, 3584, 4067, 4540, 5000, 5446, 5878, 6293, 6691, 7071, 7431, 7771, 8090, 8387, 8660, 8910, 9135, 9336, 9511, 9659, 9781, 9877, 9945, 9986, 10000 };
	public AnimatedSprite bigFireSprite = null;
	public AnimatedSprite burntSprite = null;
	public AnimatedSprite holeFireSprite = null;
	public AnimatedSprite wallFireSprite = null;
	public AnimatedSprite bodySprite = null;
	public AnimatedSprite armsSprite = null;
	public AnimatedSprite headSprite = null;
	public AnimatedSprite tapSprite = null;
	public AnimatedSprite dripSprite = null;
	public AnimatedSprite waterSprite = null;
	public AnimatedSprite holeSprite = null;
	public AnimatedSprite bucketSprite = null;
	public AnimatedSprite holeMarkerSprite = null;
	public AnimatedSprite wallMarkerSprite = null;
	/**
	 * Dial centre, both derived from screenWidth: 90 % across and 8 % of the width down, so width
	 * 176 gives 158 and 14.
	 */
	public final int dialCenterX = 90 * GameCore.screenWidth / 100;
	public final int dialCenterY = 8 * GameCore.screenWidth / 100;
	private long resumeTime = 0L;
	/**
	 * Milliseconds since the current big fire appeared; after play ends it keeps counting to time
	 * the end sequence, drawBurnt and drawCell.
	 */
	private int elapsedMs = 0;
	private int spawnTimer = 0;
	private int randomTimer = 100;
	/**
	 * Milliseconds left in the current bucket fill; while positive the figure does not move.
	 */
	private int fillTimer = 0;
	/**
	 * Milliseconds of play; it drives the dial, and reaching 200000 ends play.
	 */
	private long totalTime = 0L;
	/**
	 * Current direction, each -1, 0 or 1, with at most one non-zero as onKey sets them.
	 */
	private int moveX;
	private int moveY;
	private int[] columnX = new int[3];
	private int[] rowY = new int[3];
	private int holeHeight = 0;
	private int holeWidth = 0;
	private int halfHoleHeight = 0;
	private int halfHoleWidth = 0;
	private int boardLeft = 0;
	private int tapHeight = 0;
	private int tapWidth = 0;
	private int cellClearHeight = 0;
	private int cellClearWidth = 0;
	private int wallClearHeight = 0;
	private int wallClearWidth = 0;
	private int blockHeight = 0;
	private int blockWidth = 0;
	/**
	 * Big-fire cell 0..8, or -999 when none is active.
	 */
	private int selectedCell = -999;
	private int[] clearSlotX = new int[3];
	private int[] clearSlotY = new int[3];
	private int[] clearSlotEdgeX = new int[2];
	private int[] slotEdgeY = new int[3];
	/**
	 * Fire flags for the 15 slots: 0..8 holes, 9..14 wall slots.
	 */
	private boolean[] slotFilled = new boolean[15];
	/**
	 * Raised by spawnFires and lowered by releaseSlot; spawning stops at 15.
	 */
	private int blockCount = 0;
	private boolean pendingRedraw = false;
	/**
	 * Figure origin, the head's top-left, as x then y in screen pixels.
	 */
	private int[] boardPos = new int[2];
	/**
	 * Per-axis carry of sub-pixel movement in thousandths of a pixel, 0..999.
	 */
	private int[] boardPosRemainder = new int[2];
	private boolean skipMove = false;
	private boolean toggle = false;
	private int[] savedClip = new int[4];
	private int[] bubbleClip = new int[4];
	/**
	 * Pose at the last throw; moveWater moves the water by it.
	 */
	private int playerFrame = 0;
	private int boardHeight = 0;
	private int bodyHeight = 0;
	private int headHeight = 0;
	private int headWidth = 0;
	private int bucketHeight = 0;
	private int bucketWidth = 0;
	private int pendingFrame = 0;
	private boolean bucketFull = false;
	/**
	 * True from a throw until paint sees the water animation finish; blocks movement and further
	 * throws.
	 */
	private boolean inTurn = false;
	/**
	 * Movement limits per direction: -999 means free, and any other value, a coordinate or a cell
	 * or slot code, blocks that way.
	 */
	private int leftLimit = -999;
	private int rightLimit = -999;
	private int topLimit = -999;
	private int bottomLimit = -999;
	/**
	 * Water targets per direction: -999 none, 0..8 the big-fire cell, 9..23 a slot plus 9.
	 */
	private int targetDown = -999;
	private int targetLeft = -999;
	private int targetRight = -999;
	private int targetUp = -999;
	/**
	 * Probe segments as x1, y1, x2, y2: the leading edge now and after this frame's step.
	 */
	private int[] probeFrom = new int[4];
	private int[] probeTo = new int[4];
	/**
	 * Four 6-int records copied from pageData and shifted into place for one computeEdgeFlags
	 * call.
	 */
	private int[] hitShape = new int[24];
	/**
	 * Direction code (0 down, 1 up, 2 right, 3 left) whose target paint clears each frame.
	 */
	private int pickDirection = -999;
	/**
	 * Target hit by the last throw, resolved and reset to -999 by paint.
	 */
	private int pickedCell = -999;
	/**
	 * Passed to drawSubmenu: 6 after a big-fire loss, 0 after time ran out.
	 */
	private int restartSelection = 0;
	/**
	 * Cleared when total play time runs out; selects which end sequence state 10 plays.
	 */
	private boolean hasTimeLeft = true;
}
