/*
 * Runs a timed catching mini-game: the player slides a base and arm sideways to catch stones that
 * grow at the top, fall, and otherwise shatter on the floor, while drops rise as decoration. The
 * menuState value selects the mode, and both onKey and paint branch on it: 2 is play, 3
 * instructions, 4 help, 5 result, 6 status intro and 7 title menu. In play, paint decrements the
 * timers each frame and runs one logic step every 40 ms of elapsed time: timer check, player move,
 * stone and drop update, then spawning. Catches raise power, and the round ends in state 5 when
 * power reaches 100, or when time is up and no stone slot is still busy.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen4 extends GameCore {
	public Image fence = Render.getImage(46);
	/**
	 * Set in the constructor so the fence image's bottom edge sits at centerY.
	 */
	public int fenceY;
	public final static int cellWidth = screenWidth / 10;
	public final static int cellHeight = screenHeight / 10;
	public AnimatedSprite base, arm, dropSprite;
	public AnimatedSprite stoneSprites[] = new AnimatedSprite[3];
	public AnimatedSprite smallStone;
	/**
	 * Drop ring buffer of {x, y, frame}; a frame of -1 marks a free slot.
	 */
	public int splashes[][] = new int[40][3];
	/**
	 * Ring cursor into splashes; it wraps to 0 after the last slot.
	 */
	public int idx = 0;
	/**
	 * Catch score from 0 to 100, clamped wherever it is raised or read for the end of the round.
	 */
	public int power = 0;
	/**
	 * Pixels moved in the current step: dropY scaled by the step's real elapsed time over 40 ms.
	 */
	public int moveStep;
	public int dir = 0;
	public final static int leftLimit = centerX / 2;
	public final static int rightLimit = screenWidth;
	/**
	 * Accumulated milliseconds toward the next spawn; starting at -5000 delays the first stone by
	 * about five seconds.
	 */
	public int spawnTime = -5000;
	public int stepTimer = 40;
	/**
	 * Stone slots of {x, y, size, state}; state -1 is free, 0 growing, 1 falling, 2 shattering.
	 */
	public int stones[][] = new int[10][4];
	public final static byte stoneFrames[] = {
		5, 1, 3
	};
	/**
	 * Round length in milliseconds, reduced by each frame's delta during play.
	 */
	public int time = 25000;
	public final static int dropY = screenHeight / 50, floorY = cellHeight * 8;
	/**
	 * Size at which a growing stone starts to fall, always 50 to 99, re-rolled after each throw.
	 */
	public int nextThrow = Math.abs(Render.random.nextInt() % 50) + 50;
	public int meterPadding;
	public Image meter;
	/**
	 * Size of the best recent catch, drained by 2 * moveStep each step; while it is between 0 and
	 * 100, a shattering stone is drawn over the arm.
	 */
	public int benefit = 0;
	public boolean timeUp = false;

	/* Обработка выбора пункта меню */
	public final void openScreen(int item) {
		// Item 0 from the status intro (state 6) opens help and unlocks page 1; from anywhere else
		// it resumes by popping the screen stack.
		if (item == 0) {
			if (menuState == 6) {
				menuState = 4;
				pageUnlocked[1] = true;
				return;
			}
			onFocusChanged(false);
			return;
		}
		if (item == 1) {
			menuState = 7;
			return;
		}
		if (item == 2) {
			menuState = 3;
		}
	}

	/* Объект конструктора */
	public GameScreen4() {
		fenceY = centerY - fence.getHeight();
		meter = Render.getImage(44);
		meterPadding = meter.getWidth() / 8 + 1;
		// Bottom of the screen stack is play (2), so a pop at depth 0 resumes the game.
		screenVisits[0] = 2;
		pendingScreen = 0;
		menuState = 6;
		initSprites();
		loadSounds(1);
	}

	/* Инициализация спрайтов */
	public final void initSprites() {
		base = new AnimatedSprite(42);
		arm = new AnimatedSprite(43);
		stoneSprites[0] = new AnimatedSprite(49);
		stoneSprites[1] = new AnimatedSprite(48);
		smallStone = new AnimatedSprite(45);
		stoneSprites[2] = new AnimatedSprite(47);
		dropSprite = new AnimatedSprite(31);
		// Every drop and stone slot starts free (-1).
		for (int i = 0; i < splashes.length; i++) splashes[i][2] = -1;
		base.setPosition(centerX, cellHeight * 7);
		arm.setPosition(centerX + base.width * 6 / 20, base.y + base.height * 3 / 4);
		arm.frameIndex = 0;
		for (int i = 0; i < stones.length; i++) stones[i][3] = -1;
	}

	/* Инициация событий связанных с курсором */
	public final void onNavigate(int x, int y) {
		if ((x == 1) && (y == 0)) {
			onKey(1024, true); // вправо
		} else if ((x == -1) && (y == 0)) {
			onKey(256, true); // влево
		} else if ((x == 0) && (y == 1)) {
			onKey(4096, true);
		} else if ((x == 0) && (y == -1)) {
			onKey(64, true);
		} else if ((x == 0) && (y == 0)) {
			// A zero vector is sent as a release with key -1, which clears dir during play.
			onKey(-1, false);
		}
	}

	/* Инициация события нажатия на клавиши */
	public final void onKey(int keyCode, boolean canvasKey) {
		switch (menuState) {
			case 2:
				if (canvasKey == true) {
					// This key pauses play by pushing the current state and opening instructions.
					if (keyCode == 4194304) onFocusChanged(true);
					if (keyCode == 256) {
						dir = -1;
						return;
					} else if (keyCode == 1024) {
						dir = 1;
						return;
					}
				} else {
					// A release stops movement only on key -1 or the key for the current
					// direction, so letting go of the other arrow keeps the player moving.
					if (((keyCode == -1) || (dir == 1) && (keyCode == 1024) || ((dir == -1) && (keyCode == 256)))) {
						dir = 0;
						return;
					}
				}
				break;
			case 3:
				handleKeyPress(keyCode, canvasKey, 8, 1);
				break;
			case 4:
				handleBack(keyCode, canvasKey);
				break;
			case 5:
				handleRestart(keyCode, canvasKey);
				break;
			case 6:
				handleKeyRelease(keyCode, canvasKey, 8, 1);
				break;
			case 7:
				handleSoftKey(keyCode, canvasKey);
				break;
		}
	}

	/* Отрисовка кадра */
	public final boolean paint(Graphics g) {
		switch (menuState) {
			case 2:
				time -= GameClock.frameDelta;
				stepTimer -= GameClock.frameDelta;
				if (stepTimer <= 0) {
					// Example: with dropY 6 and a 60 ms frame, stepTimer is -20, so moveStep = 6 *
					// 60 / 40 = 9.
					moveStep = dropY * (-stepTimer + 40) / 40;
					checkTimeUp();
					movingPlayer();
					moveStones();
					// After time runs out no new stones or drops appear, but existing stones keep
					// moving until the slots empty.
					if (timeUp == false) stonesSpawn();
					stepTimer = 40;
				}
				paintField(g);
				paintStones(g);
				paintFloor(g);
				break;
			case 3:
				drawInstructionScreen(g, 1);
				break;
			case 4:
				paintField(g);
				paintFloor(g);
				drawHelpList(g, 1);
				break;
			case 5:
				paintField(g);
				paintStones(g);
				paintFloor(g);
				int img = 0;
				// Result screen variant depends on power: a partial score shows the number, 0 and
				// 100 each get their own screen.
				if ((this.power < 100)&&(this.power > 0)) {
					drawSubmenu(g, 1, 3, this.power, resultDigitOffset, -1, -1);
				} else if (this.power == 0) {
					drawSubmenu(g, 1, 6, -1, -1, -1, -1);
				} else if (this.power == 100) drawSubmenu(g, 1, 0, -1, -1, -1, -1);
				break;
			case 6:
				if (!pageUnlocked[1]) {
					drawStatusScreen(g, 1);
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

	/* Правило движения игрока */
	public final void movingPlayer() {
		int speed = 0;
		// A move that would cross a limit is skipped entirely rather than clamped, so the base can
		// stop short of the edge by up to moveStep.
		if ((dir == 1) && (base.x + base.width + moveStep <= rightLimit)) {
			speed += moveStep;
		} else if ((dir == -1) && (base.x - moveStep >= leftLimit)) {
			speed -= moveStep;
		}
		// Base and arm shift by the same amount to stay attached.
		base.setPosition(base.x + speed, base.y);
		arm.setPosition(arm.x + speed, arm.y);
	}

	/* Правило для перемещенения камней */
	public final void moveStones() {
		boolean free = true;
		for (int j = 0; j < stones.length; j++) {
			switch (stones[j][3]) {
				case 0:
					stones[j][2] = stones[j][2] + moveStep;
					if (stones[j][2] >= nextThrow) {
						stones[j][3] = 1;
						// Shifts x by the difference in center offsets between the growing and
						// falling sprites, so the stone keeps its horizontal center when the
						// sprite changes.
						stones[j][0] = stones[j][0] + stoneSprites[0].getCenterX() - stoneSprites[0].x - (stoneSprites[1].getCenterX() - stoneSprites[1].x);
						nextThrow = Math.abs(Render.random.nextInt() % 50) + 50;
					}
					break;
				case 1:
					checkStoneHit(j);
					// Falling speed scales with size: a size 80 stone moves 1.6 * moveStep per
					// step.
					stones[j][1] = stones[j][1] + moveStep * stones[j][2] / 50;
					break;
				case 2:
					// A shattering stone shrinks twice as fast as moveStep and frees its slot at
					// size 0 or below.
					stones[j][2] = stones[j][2] - 2 * moveStep;
					if (stones[j][2] <= 0) {
						stones[j][0] = 0;
						stones[j][1] = 0;
						stones[j][2] = 0;
						stones[j][3] = -1;
					}
					break;
			}
			if (stones[j][3] != -1) free = false;
		}
		benefit -= 2 * moveStep;
		// Time is up and no slot is busy, so the round is scored and the result screen opens.
		if ((free == true) && (timeUp == true)) {
			if (power > 100) power = 100;
			applyPenalty(1, this.power);
			markHintTime();
			menuState = 5;
		}
		for (int i = 0; i < splashes.length; i++) {
			if (splashes[i][2] != -1) {
				splashes[i][1] = splashes[i][1] - moveStep;
				if (splashes[i][1] < -dropSprite.height) splashes[i][2] = -1;
				if (Render.random.nextInt() % 2 == 0) splashes[i][0] = splashes[i][0] + moveStep / 2;
				// Frame grows with height climbed; with centerY 160 and drop height 20, y 160
				// gives frame 0 and y -20 gives 180 * 4 / 180 = 4, which frees the slot.
				splashes[i][2] = (centerY - splashes[i][1]) * 4 / (centerY + dropSprite.height);
				if (splashes[i][2] < 0) splashes[i][2] = 0;
				if (splashes[i][2] >= 4) splashes[i][2] = -1;
			}
		}
	}

	/* Спавн камней */
	public final void stonesSpawn() {
		// Spawn gaps are multiples of 40 ms from 0 to 1960.
		int newStoneTimer = Math.abs(Render.random.nextInt() % 50) * 40;
		// Adds the real elapsed time of this step, 40 - stepTimer.
		spawnTime += -stepTimer + 40;
		while (spawnTime >= newStoneTimer) {
			// This idx is local to the loop; the splash code below uses the field.
			int idx = -1;
			for (int i = 0; i < stones.length; i++) {
				// Takes the highest-indexed free slot; if none is free, the spawn time is still
				// consumed.
				if (stones[i][3] == -1) idx = i;
			}
			if (idx != -1) {
				stones[idx][0] = Math.abs(Render.random.nextInt()) % centerX + centerX * 3 / 4;
				stones[idx][1] = 0;
				stones[idx][2] = 0;
				stones[idx][3] = 0;
			}
			spawnTime -= newStoneTimer;
			newStoneTimer = Math.abs(Render.random.nextInt() % 50) * 40;
		}
		if (timeUp == false) {
			// One drop per 40 ms elapsed, so a long frame emits several drops.
			long count = -stepTimer / 40 + 1;
			for (int i = 0; i < count; i++) {
				if (splashes[idx][2] == -1) {
					splashes[idx][0] = -dropSprite.width / 2;
					splashes[idx][1] = centerY;
					splashes[idx][2] = 0;
				}
				idx++;
				if (idx > splashes.length - 1) idx = 0;
			}
		}
	}

	/* Поле */
	public final void paintField(Graphics graphics) {
		graphics.setColor(59, 64, 68);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		graphics.setColor(145, 157, 119);
		graphics.fillRect(0, 0, screenWidth, cellHeight * 8);
		graphics.setColor(220, 229, 221);
		graphics.fillRect(0, centerY, cellWidth, cellHeight * 4);
		// Window geometry is all derived from screenWidth, including the vertical position and
		// height.
		int x = 50 * screenWidth / 100;
		int y = 20 * screenWidth / 100;
		int width = 25 * screenWidth / 100;
		int height = 30 * screenWidth / 100;
		int stroke = 2 * screenWidth / 100;
		graphics.setColor(217, 244, 253);
		graphics.fillRect(x, y, width, height);
		graphics.setColor(57, 65, 66);
		graphics.fillRect(x, y, stroke, height);
		graphics.fillRect(x + width - stroke, y, stroke, height);
		graphics.fillRect(x + width / 2 - stroke / 2, y, stroke, height);
		graphics.fillRect(x, y, width, stroke);
		graphics.fillRect(x, y + height - stroke, width, stroke);
		graphics.fillRect(x, y + height / 2 - stroke / 2, width, stroke);
		base.paint(graphics);
		arm.paint(graphics);
		if ((benefit > 0) && (benefit < 100)) {
			stoneSprites[2].setPosition(arm.getCenterX() - stoneSprites[2].width / 2, arm.y - stoneSprites[2].height);
			stoneSprites[2].frameIndex = (100 - benefit) * stoneFrames[2] / 100;
			stoneSprites[2].paint(graphics);
		}
		if (power > 100) power = 100;
		// Fill height in pixels inside the meter's padding; example: meter 100 high, padding 5,
		// power 40 gives 90 * 40 / 100 = 36, drawn upward from the bottom.
		int fillMeter = (meter.getHeight() - meterPadding * 2) * power / 100;
		graphics.drawImage(meter, 2, floorY, 0);
		graphics.setColor(172, 229, 255);
		graphics.fillRoundRect(2 + meterPadding, floorY + meter.getHeight() - meterPadding - fillMeter, meter.getWidth() - meterPadding * 2, fillMeter, 6, 6);
		int tempTime = time / 1000;
		if (tempTime < 0) tempTime = 0;
		// Help mode (state 4) hides the seconds counter.
		if (menuState != 4) {
			graphics.setColor(0, 0, 0);
			graphics.fillRoundRect(2, floorY - graphics.getFont().getHeight() * 150 / 100, meter.getWidth(), graphics.getFont().getHeight(), 10, 10);
			graphics.setColor(255, 255, 255);
			graphics.drawString(Integer.toString(tempTime), 2 + meter.getWidth() / 2 - graphics.getFont().stringWidth(Integer.toString(tempTime)) / 2, floorY - graphics.getFont().getHeight() * 150 / 100 + 2, 0);
		}
	}

	/* Отрисовка камней */
	public final void paintStones(Graphics graphics) {
		graphics.setColor(100, 100, 255);
		for (int i = 0; i < stones.length; i++) {
			switch (stones[i][3]) {
				case 0:
					if (stones[i][2] > 100) stones[i][2] = 100;
					stoneSprites[0].frameIndex = stones[i][2] * stoneFrames[0] / 100;
					stoneSprites[0].setPosition(stones[i][0], stones[i][1]);
					stoneSprites[0].paint(graphics);
					break;
				case 1:
					if (stones[i][2] > 75) {
						stoneSprites[1].frameIndex = 0;
						stoneSprites[1].setPosition(stones[i][0], stones[i][1]);
						stoneSprites[1].paint(graphics);
					} else {
						smallStone.frameIndex = 0;
						smallStone.setPosition(stones[i][0], stones[i][1]);
						smallStone.paint(graphics);
					}
					break;
				case 2:
					if (stones[i][2] > 100) stones[i][2] = 100;
					// The modulo keeps the frame index within 0 to 2 when size is 0.
					stoneSprites[2].frameIndex = (100 - stones[i][2]) * stoneFrames[2] / 100 % 3;
					stoneSprites[2].setPosition(stones[i][0], stones[i][1]);
					stoneSprites[2].paint(graphics);
					break;
			}
		}
		// Drops are clipped to the upper half, then the clip is restored to the full screen.
		Render.clipToScreen(graphics, 0, 0, screenWidth, centerY);
		for (int i = 0; i < splashes.length; i++) {
			if (splashes[i][2] != -1) {
				dropSprite.setPosition(splashes[i][0], splashes[i][1]);
				dropSprite.frameIndex = splashes[i][2];
				dropSprite.paint(graphics);
			}
		}
		Render.clipToScreen(graphics, 0, 0, screenWidth, screenHeight);
	}

	/* Отрисовка решетки */
	public final void paintFloor(Graphics graphics) {
		graphics.drawImage(fence, 0, fenceY, 0);
	}

	/* Проверка таймера */
	public final void checkTimeUp() {
		if (time <= 0) timeUp = true;
	}

	/* Проверка столкновения */
	public final void checkStoneHit(int idx) {
		if (stones[idx][3] == 1) {
			Sprite img;
			if (stones[idx][2] > 75) {
				img = stoneSprites[1];
			} else {
				img = smallStone;
			}
			// A stone counts from two thirds of its height down to its bottom plus the next step's
			// fall, so a fast stone cannot skip past the arm between steps.
			int top = stones[idx][1] + img.height * 2 / 3;
			int down = stones[idx][1] + img.height + moveStep * stones[idx][2] / 50;
			// Needs the arm's top within that span and either the stone's left or its right edge
			// inside the arm's width.
			if ((top <= arm.y) && (down >= arm.y)
					&& (((stones[idx][0] >= arm.x) && (stones[idx][0] <= (arm.x + arm.width))) || ((stones[idx][0] + img.width >= arm.x) && (stones[idx][0] + img.width <= (arm.x + arm.width))))) {
				// Example: size 80 adds 80 * 4 / 100 = 3 power.
				power += stones[idx][2] * 4 / 100;
				if (benefit < stones[idx][2]) {
					benefit = stones[idx][2];
				}
				stones[idx][3] = -1;
			} else if ((down >= base.y + base.height)) {
				stones[idx][3] = 2;
				stones[idx][0] = stones[idx][0] + img.width / 2 - stoneSprites[2].width / 2;
				stones[idx][1] = stones[idx][1] + img.height - stoneSprites[2].height;
			}
		}
		if (power > 100) power = 100;
		// Reaching full power ends the round at once, without waiting for the timer.
		if (power == 100) {
			applyPenalty(1, this.power);
			markHintTime();
			menuState = 5;
		}
	}

	/* Переход на другую страницу */
	public final void onFocusChanged(boolean nextState) {
		if (nextState == true) {
			// Pushes the current state and opens instructions, but not when already in
			// instructions or the title menu; dir is cleared so no movement persists after
			// resuming.
			if ((menuState != 3) && (menuState != 7)) {
				dir = 0;
				pendingScreen++;
				screenVisits[pendingScreen] = menuState;
				menuState = 3;
				if (menuState == 3 == true) clearPressed();
			}
		} else {
			menuState = screenVisits[pendingScreen];
			pendingScreen--;
			// Restarts the step countdown so the first step after resuming is measured from a
			// fresh 40 ms.
			stepTimer = 40;
			if (menuState == 2 == true) setPressed();
		}
	}
}
