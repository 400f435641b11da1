/*
 * Runs a game in which up to 30 numbered bubbles move left to right along stepped paths past the
 * rectangle of image 11, and the player presses the key mapped to a bubble's digit to send it on
 * an arc. GameCore.menuState chooses what paint draws and where onKey sends input, and pushMode
 * and onFocusChanged switch between the status, help, instruction, title, play and result modes.
 * In play mode paint lowers shotTimer by the frame delta. updateAndPaintBubbles then advances each
 * active bubble in 100-unit steps, tests two probe points against the rectangle's sides, and
 * counts hits and misses. The round ends once every bubble has left the screen or ten misses have
 * built up.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GameScreen2  extends GameCore{
	/**
	 * pushMode writes the mode it leaves into savedModes[stackTop].
	 */
	private int savedModes[] = new int[20];
	private int stackTop =0;

	private AnimatedSprite shooter = null;
	/**
	 * One sprite is shared by all bubbles: it is moved to each bubble's position and frame and
	 * painted in turn, and its size sets bubbleSpan and bubbleGridHeight.
	 */
	private AnimatedSprite nextBubble= null;

	private int bubbleX[] = new int[30];
	private int bubbleY[] = new int[30];
	private int bubbleFrame[] = new int[30];
	private int bubbleGridHeight = 0;
	private int bubbleSpan = 0;

	private int difficulty = 0;

	/**
	 * Bubble states: 0 follows stepTableA, 1 follows the stepTableB arc after a shot, 2 climbs by
	 * stepTableC, 3 and 4 drop straight down by stepTableD, and 5 is finished and skipped.
	 */
	private int bubbleState[] = new int[30];

	private boolean bubbleVisible[] = new boolean[30];

	/**
	 * Only bubbles in [firstActiveIndex, visibleCount) are stepped and drawn; the upper bound
	 * grows when a bubble reaches step 11 of stepTableA, and the lower bound grows when the
	 * leading bubble leaves the screen.
	 */
	private int visibleCount = 1;
	private int fireCount = 0;

	private int colorCount = 6;

	/**
	 * Index of the next bubble a key press may shoot; it also moves on when probe 1 of another
	 * bubble strikes.
	 */
	private int shotCount = 0;
	private int missCount = 0;
	private int firstActiveIndex = 0;
	private int hitCount = 0;
	/**
	 * Countdown lowered by the frame delta in play mode; once it is zero or below, bubbles take
	 * catch-up steps, and it is reset to 100 by the last active bubble.
	 */
	private int shotTimer = -1;

	/**
	 * A shot needs GameClock.currentTime to be at least 400 past this value.
	 */
	private long lastShotTime = 0L;
	private int hintMode = 0;

	private int stepIndexA[] = new int[30];
	private int stepIndexB[] = new int[30];
	private int stepIndexC[] = new int[30];
	private int stepIndexD[] = new int[30];
	/**
	 * Height the bubble's plain stepTableA path would have, advanced while it arcs so the arc can
	 * rejoin it.
	 */
	private int targetY[] = new int[30];

	/**
	 * Each entry is a vertical move in percent of screenHeight per step, subtracted from y, so
	 * positive values rise; the final 0 keeps the bubble level once its index stops at the last
	 * entry.
	 */
	private int stepTableA[] = {
		0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1,
		1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0,
		0, 0, 0, 0, 0, 0, 0, 0, 0, -1, -1, -1,
		-1, -1, -1, -1, -1, -1, -1, -1, -1,
		-1, -1, -1, -1, -1, -1, -1, -1, -1,
		-1, -1, -1, -1, 0
	};
	/**
	 * Arc for a shot bubble: it rises first, then falls by the mirrored values.
	 */
	private int stepTableB[] = {
		5, 3, 5, 3, 3, 2, 1, 1, 1, 1, 1, 0,
		-1, -1, -1, -1, -1, -2, -3, -3, -5, -3,
		-5
	};
	private int stepTableC[] = {
		3, 3, 3, 3, 3, 3, 3, 1, 1, 1, 1, 1 
	};
	/**
	 * Constant 2 percent drop per step for states 3 and 4.
	 */
	private int stepTableD[] = {
		-2, -2, -2, -2, -2, -2, -2, -2, -2, -2,
		-2, -2, -2, -2, -2, -2, -2, -2
	};


	/**
	 * Digit from 1 to colorCount painted on each bubble; targetColors holds the matching key code.
	 */
	private int colorIds[] = new int[30];

	private int targetColors[] = new int[30];
	/**
	 * For each bubble and probe p: {x, y, previous x, previous y}. Probe 0 is the bottom-left
	 * corner and probe 1 is the bottom edge at three quarters of the width.
	 */
	private int trajectories[][][] = new int[30][2][4];
	/**
	 * Four groups of six values. In each group the first four are the endpoints of one side of the
	 * image 11 rectangle (left, top, right, bottom side in turn), followed by the values set
	 * below. Render.computeEdgeFlags receives the whole array.
	 */
	private int layoutBounds[] = new int[24];
	private int edgeFlags[][] = new int[30][2];

	/**
	 * Set once a collision has been handled, so each bubble reacts to the rectangle only once.
	 */
	private boolean landed[] = new boolean[30];


	/**
	 * Starts in mode 6. screenVisits[0] = 2 with pendingScreen 0 makes the first
	 * onFocusChanged(false) restore play mode 2.
	 */
	public GameScreen2() {
        pushMode(6);
		//Initialize bubble game state
		screenVisits[0] = 2;
		pendingScreen = 0;

		initLevel();
		loadSounds(0);
		
	}
	private void initLevel() {
		 createBubbles();
		 // The seed comes from pageElapsed[0], so the digit sequence depends on it.
		 Render.random.setSeed(pageElapsed[0]);
//bubbles color
		for (int index = 0; index < 30; index++) {
			// Produces a digit from 1 to colorCount; for example, nextInt -13 gives 13 % 6 + 1 =
			// 2.
			colorIds[index] = Math.abs(Render.random.nextInt()) % colorCount + 1;
		}
		// mapColorIds rewrites its argument in place, so it gets a copy and colorIds keeps the
		// digits for painting.
		int colors[] = new int[30];
		for (int index = 0; index < 30; index++) {
			colors[index] = colorIds[index];
		}
		targetColors = mapColorIds(colors);
		fireCount = 1;
		for (int index = 0; index < 30; index++) {
			bubbleVisible[index] = true;
			edgeFlags[index][0] = 0;
			edgeFlags[index][1] = 0;
			landed[index] = false;
			bubbleState[index] = 0;
		}
		// The bounds are taken from image 11 centred on (centerX, centerY), the same place
		// paintBackground draws it.
		layoutBounds[0] = centerX - Render.getImage(11).getWidth() / 2;
		layoutBounds[1] = centerY - Render.getImage(11).getHeight() / 2;
		layoutBounds[2] = layoutBounds[0];
		layoutBounds[3] = centerY + Render.getImage(11).getHeight() / 2;
		layoutBounds[4] = 2;
		layoutBounds[5] = 32;
		layoutBounds[6] = layoutBounds[0] + Render.getImage(11).getWidth();
		layoutBounds[7] = layoutBounds[1];
		layoutBounds[8] = layoutBounds[0];
		layoutBounds[9] = layoutBounds[1];
		layoutBounds[10] = 4;
		layoutBounds[11] = 32;
		layoutBounds[12] = layoutBounds[6];
		layoutBounds[13] = layoutBounds[3];
		layoutBounds[14] = layoutBounds[6];
		layoutBounds[15] = layoutBounds[1];
		layoutBounds[16] = 8;
		layoutBounds[17] = 32;
		layoutBounds[18] = layoutBounds[2];
		layoutBounds[19] = layoutBounds[3];
		layoutBounds[20] = layoutBounds[6];
		layoutBounds[21] = layoutBounds[19];
		layoutBounds[22] = 64;
		layoutBounds[23] = 16;
		
	}
	private void createBubbles()
	{
		shooter = new AnimatedSprite(10); //bubble shooter
		// The shooter is centred horizontally and its top is aligned with the top of image 11.
		shooter.setPosition(centerX - Render.getImage(10).getWidth() / 2, centerY - Render.getImage(11).getHeight() / 2);
		shooter.frameIndex = difficulty;
		shooter.visible = true;
		nextBubble = new AnimatedSprite(12);
		nextBubble.visible = true;
		bubbleSpan = nextBubble.width;
		bubbleGridHeight = nextBubble.height;

		for (int index = 0; index < 30; index++) {
			// Every bubble starts one span left of the screen at 58 percent of the height; for
			// example, a height of 320 gives y 185.
			bubbleX[index] = 0 - bubbleSpan;
			bubbleY[index] = 58 * screenHeight / 100;
			bubbleFrame[index] = 0;
		}
	}
	private void pushMode(int newMode) {
		savedModes[stackTop] = GameCore.menuState;
		GameCore.menuState = newMode;
	}
	/**
	 * missCount 0 to 5 gives 0, 6 to 9 gives 1, and 10 or more gives 2; the result sets the
	 * shooter frame and hintMode.
	 */
	private void updateDifficulty() {
		if (missCount <= 5) {
			difficulty = 0;
			return;
		}
		if (missCount > 5 && missCount <= 9) {
			difficulty = 1;
			return;
		}
		if (missCount > 9) {
			difficulty = 2;
		}
	}
	
	private void recordTrajectory(int index){
		int height = bubbleGridHeight;
		int width = bubbleSpan;
		// The old probe point moves into the previous slots before the new one is stored, so each
		// probe describes the segment travelled in the last step.
		trajectories[index][0][2] = trajectories[index][0][0];
		trajectories[index][0][3] = trajectories[index][0][1];
		trajectories[index][0][0] = bubbleX[index];
		
		trajectories[index][0][1] = bubbleY[index] + height;
		trajectories[index][1][2] = trajectories[index][1][0];
		trajectories[index][1][3] = trajectories[index][1][1];
		// width - width/4 is three quarters of the width; for example, 20 gives 15.
		trajectories[index][1][0] = bubbleX[index] + ( width - (width/4));
		trajectories[index][1][1] = bubbleY[index] + height;
		
	}
	private void computeEdges(int index){
		// Edge tests are skipped while the bubble is still left of the screen.
		if (bubbleX[index] >= 0) {
			for (int i = 0; i < trajectories[index].length; i++) {
				edgeFlags[index][i] = Render.computeEdgeFlags(trajectories[index][i], layoutBounds);
			}
		}
	}
	/**
	 * Index 0 moves from mode 6 to help mode 4, or from mode 4 back to the mode saved for
	 * onFocusChanged with a fresh 100 timer; index 1 opens the title menu (7) and index 2 opens
	 * the instruction screen (3).
	 */
	public final void openScreen(int index) {
		switch(index){
			case 0:
				 if (GameCore.menuState == 6) {
			            pushMode(4);
			            GameCore.pageUnlocked[0] = true;
			            return;
			        }
			        if(GameCore.menuState == 4){
			        	onFocusChanged(false);
			        	shotTimer = 100;
			        	return;
			        }onFocusChanged(false);
			        return;
			case 1: 
				pushMode(7);
				return;
			case 2:
				pushMode(3);			
		}	
	}
	private void markFalling() {
		// Uses the same x window as handleShot, and sets targetY to the current height so the arc
		// starts on the path.
		if (bubbleX[shotCount] >= 0 && bubbleX[shotCount] <= centerX) {
			bubbleState[shotCount] = 1;
			targetY[shotCount] = bubbleY[shotCount];
		}
	}
	/**
	 * Digit n from 0 to 9 becomes 16 << n (for example, 3 gives 128), which are the key codes
	 * handleShot accepts. Other values are kept, and the array passed in is modified in place.
	 */
	private int[] mapColorIds(int ids[]) {
		for ( int index = 0; index < 30; index++) {
			switch (ids[index]) {
			case 0:
				ids[index] = 16;
			break;
			case 1:
				ids[index] = 32;
			break;
			case 2: 
				ids[index] =64;
			break;
			case 3:
				ids[index] = 128;
		break;
			case 4:
				ids[index] = 256;
		break;
			case 5:
				ids[index] = 512;
		break;
			case 6:
				ids[index] =1024;
		break;
			case 7:
				ids[index] = 2048;
		break;
			case 8:
				ids[index] = 4096;
			break;
			case 9:
				ids[index] = 8192;
			break;
			}
		}
		return ids;
	}

	private void decreaseMissCount() {
		// For example, 1 becomes -1 and is then clamped to 0.
		missCount -= 2;
		 if (missCount < 0) {
	            missCount = 0;
	        }
	}
	private boolean matches(int first, int second) {
		if (first == second) {
			return true;
		}
		return false;
	}
	private void paintFrame(Graphics graphics) {
		// paintShooter runs first so difficulty is current when updateAndPaintBubbles chooses
		// hintMode.
		paintBackground(graphics);
		paintShooter(graphics);
		updateAndPaintBubbles(graphics);
        
	}
	private void paintBackground(Graphics graphics) {
		//bg
		graphics.setColor(0x2c3c);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		graphics.drawImage(Render.getImage(9), 0, 0, 0);
		graphics.setColor(0x6061);
		int height = centerY + Render.getImage(8).getHeight();
		graphics.drawImage(Render.getImage(8), 0, centerY, 0);
		graphics.fillRect(0, height, screenWidth, screenHeight - (screenHeight - height));
		graphics.drawImage(Render.getImage(11), centerX - Render.getImage(11).getWidth() /2, centerY - Render.getImage(11).getHeight()/ 2, 0);
		
	}
	private void paintShooter(Graphics graphics) {
		//shooter frame follows the current difficulty
		updateDifficulty();
		shooter.frameIndex = difficulty;
		shooter.paint(graphics);
		
	}
	/**
	 * Draws "missCount/10", for example "7/10", centred just below image 9.
	 */
	private void paintScore(Graphics graphics) {
		Render.selectFont(4);
		byte score[] = new byte[15];
		byte num[] = new byte[5];
		int len = Render.writeDecimal(missCount, num, 0);
		num[len] = (byte) '/';
		num[len + 1] = 0;
		GameCore.appendString(num, 0, score);
		byte max_points[] = new byte[3];
		Render.writeDecimal(10, max_points, 0);
		GameCore.appendString(max_points, 0, score);
		
		Render.drawString(graphics, score, 0, (centerX - Render.stringWidth(score, 0) / 2), Render.getImage(9).getHeight(), 0);
		
	}
	private void paintBubbles(Graphics graphics) {
		// Draws each bubble's digit centred on it; a shot bubble is hidden by bubbleVisible.
		for (int index = firstActiveIndex; index < visibleCount; index++) {
			Render.selectFont(1);
			if (bubbleVisible[index]) {
				byte buffer[] = new byte[2];
				Render.writeDecimal(colorIds[index], buffer, 0);
            Render.drawString(graphics, buffer, 0, (bubbleX[index] + (bubbleSpan / 2 - Render.stringWidth(buffer, 0) / 2)) - 2, bubbleY[index] + (bubbleGridHeight / 2 - lineHeight / 2) - 1, 0);
			}
			
		}
		
		
	}
	private void updateAndPaintBubbles(Graphics graphics)
	{
		int edgeIndex = 0;
		int height = 0;
		int y = 0;
		
		if(firstActiveIndex == 30 || missCount >= 10){
			// For example, missCount 4 and hitCount 20 give 50 + 20 - 50 = 20; a negative result
			// is clamped to 0.
			int penalty = (50 + (missCount * 50 / 10) ) - (hitCount * 50 / 20);
			if(penalty < 0){
				penalty = 0;
			}
			applyPenalty(0, penalty);
			// Difficulty 0 gives hintMode 6, difficulty 2 gives 0, and any other gives 3;
			// drawSubmenu shows it in mode 5.
			switch(difficulty){
			case 0:
				hintMode = 6;
				break;
			case 2:
				hintMode = 0;
				break;
			default: hintMode = 3;
			}
			markHintTime();
			pushMode(5);
			
		}
		
		for (int index = firstActiveIndex; index < visibleCount; index++) {
		long time = shotTimer;
		// Time starts at shotTimer and gains 100 per step, so shotTimer -150 gives two steps (-150
		// and -50) this frame.
		while(time <= 0 && bubbleState[index] != 5){
			long diff = 100L;
			time += diff; 
			// Each step moves 2 percent of screenWidth plus span; for example, (240 + 20) * 2 /
			// 100 = 5 pixels.
			int x = bubbleX[index] + (screenWidth + bubbleSpan) * 2/ 100;
			switch(bubbleState[index]){
			case 0:
				y = bubbleY[index] - (stepTableA[stepIndexA[index]] * screenHeight / 100);
				break;
			case 1:
				y = bubbleY[index] - (stepTableB[stepIndexB[index]] * screenHeight / 100 );
				// The base path keeps advancing by stepTableA so the arc can rejoin it; a result
				// below it snaps back to state 0, and a miss counts if x is past the rectangle's
				// right side.
				height = targetY[index] - (stepTableA[stepIndexA[index]] * screenHeight / 100);
				targetY[index] = height;
				if(y > height){
					y = height;
					bubbleState[index] = 0;
					stepIndexB[index] = 0;
					if(x >= centerX + Render.getImage(11).getWidth() / 2){
						missCount++;
					}
					
				}
				break;
				
			case 2: 
				y = bubbleY[index] - (stepTableC[stepIndexC[index]] * screenHeight / 100);
				break;
			case 3:
			case 4:
				x = bubbleX[index];
				y = bubbleY[index] - (stepTableD[stepIndexD[index]] * screenHeight / 100);
				break;
				default:
			break;
		}

		// Off-screen bubbles are parked at the bottom-right corner. Only the leading one retires
		// to state 5, and later ones stay parked until they lead.
		if((bubbleState[index] != 5 && x >= screenWidth) || y >= screenHeight){
			bubbleX[index] = screenWidth;
			bubbleY[index] = screenHeight;
			if( firstActiveIndex == index){
				bubbleState[index] = 5;
				firstActiveIndex++;
			}
			
			continue;
		}
		bubbleX[index] = x;
		bubbleY[index] = y;
		if(bubbleState[index] != 5){
			recordTrajectory(index);
			if(!landed[index]){
				computeEdges(index);
			}if(((edgeFlags[index][edgeIndex] & 0x10) != 0 || (edgeFlags[index][1] & 0x10) != 0) && !landed[index]){
				if ((edgeFlags[index][edgeIndex] & 0x10
                ) != 0 && (edgeFlags[index][1] & 0x10) != 0){
					bubbleState[index] = 2;
					hitCount++;
					decreaseMissCount();
				}else if((edgeFlags[index][edgeIndex] & 0x10) != 0 && (edgeFlags[index][edgeIndex] & 4) != 0){
					playSound(collisionSound);
					hitCount++;
					bubbleState[index] = 4;
					stepIndexD[index] = 0;
					decreaseMissCount();
				}else if((edgeFlags[index][1] & 0x10) != 0 && (edgeFlags[index][1] & 4
                ) == 0 && (edgeFlags[index][1] & 2) != 0){
					playSound(collisionSound);
					hitCount++;
					decreaseMissCount();
					if(bubbleState[index] != 1){
						bubbleVisible[index] = false;
					}bubbleState[index] = 3;
					stepIndexD[index] = 0;
					if(index != shotCount - 1){
						lastShotTime = GameClock.currentTime;
						shotCount++;
					}
				}else{
					bubbleState[index] = 2;
					hitCount++;
					decreaseMissCount();
				}
				// Flags are cleared and landed is set, so later steps bypass computeEdges and this
				// block.
				landed[index] = true;
				edgeFlags[index][0] = 0;
				edgeFlags[index][1] = 0;
			}switch(bubbleState[index]){
			case 1:
				if(stepIndexB[index] <stepTableB.length - 1){
					stepIndexB[index]++;
					stepIndexA[index]++;
					bubbleFrame[index] = 0;
				}else{
					bubbleState[index] = 0;
					// XOR of a value with itself resets the index to 0.
					stepIndexB[index] ^= stepIndexB[index];
					if(x >= centerX + Render.getImage(11).getWidth() / 2){
						missCount++;
					}
				}
				break;
			case 2:
				if(stepIndexC[index] < stepTableC.length - 1){
					stepIndexC[index]++;
				}
				bubbleFrame[index] = 0;
				break;
			case 3:	
			case 4: 
				if(stepIndexD[index] < stepTableD.length - 1){
					stepIndexD[index]++;
				}
				// Dropping bubbles alternate frames 2 and 3, and path bubbles alternate frames 0
				// and 1.
				if(bubbleFrame[index] < 2){
					bubbleFrame[index] = 2;
					
				}else{
					bubbleFrame[index] = bubbleFrame[index] == 2 ? 3:2;
				}
				break;
				default:
				if(stepIndexA[index] < (stepTableA.length - 1)){
					stepIndexA[index]++;
				}	
				bubbleFrame[index] = bubbleFrame[index] == 0 ? 1: 0;
			break;
		}
			// Reaching step 11 releases the next bubble, up to 30.
			if(stepIndexA[index] == 11){
				if(visibleCount <30){
					visibleCount++;
				}if(fireCount < 30){
					fireCount++;
				}
			}
			if(index == visibleCount - 1){
				shotTimer = 100;
			}
			
			}		
		}nextBubble.setPosition(bubbleX[index], bubbleY[index]);
		nextBubble.frameIndex = bubbleFrame[index];
		nextBubble.paint(graphics);
	}
	// Digits and score are drawn after all sprites so they appear on top.
	paintBubbles(graphics);
	paintScore(graphics);

}
	private void handleShot(int keyCode, boolean pressed)
	  {
	    if (pressed) {
	      switch (keyCode)
	      {
	      default: 
	        return;
	      case 16: 
	      case 32: 
	      case 64: 
	      case 128: 
	      case 256: 
	      case 512: 
	      case 1024: 
	      case 2048: 
	      case 4096: 
	      case 8192: 
	        // shotCount is tested first, so the array reads never use index 30. A shot needs a
	        // matching key, the gap, a bubble on its path, and x within [0, centerX].
	        if ((this.shotCount >= 30) || (GameClock.currentTime < this.lastShotTime + 400L) || (!matches(keyCode, this.targetColors[this.shotCount])) || (this.bubbleState[this.shotCount] != 0) || (this.bubbleX[this.shotCount] < 0) || (this.bubbleX[this.shotCount] > centerX)) {
	          break;
	        }
	        this.bubbleVisible[this.shotCount] = false;
	        markFalling();
	        this.shotCount += 1;
	        return;
	      // This key pauses the game through onFocusChanged(true).
	      case 4194304:
	        onFocusChanged(true);
	        return;
	      }
	    }
	  }

	
/**
 * On losing focus, the current mode is pushed onto screenVisits and mode 3 is shown, unless the
 * mode is already 3 or 7. Otherwise the top saved mode is restored and popped, and setPressed runs
 * when that mode is play mode 2.
 */
public final void onFocusChanged(boolean hasFocus) {
	if(hasFocus){
		stopSound(collisionSound);
		if(GameCore.menuState != 3 && GameCore.menuState != 7){
			pendingScreen += 1;
			screenVisits[pendingScreen] = GameCore.menuState;
			pushMode(3);
			if (GameCore.menuState == 3){
				clearPressed();
				return;
			}

		}return;
		}else{
			stopSound(collisionSound);
			int mode = screenVisits[pendingScreen];
			pushMode(mode);
			pendingScreen -= 1;
			if(GameCore.menuState == 2){
				setPressed();
				
			}return;
		}
		
	}
public final void onNavigate(int dx, int dy) {
		 // Outside play mode, directions become key codes 1024 (right), 256 (left), 4096 (down)
		 // and 64 (up), and (0,0) sends a release of 0.
		 if (menuState != 2) {
			 if (dx == 1 && dy == 0) {
		            	onKey(1024, true);
		            }
		            if (dx == -1 && dy == 0) {
		            	onKey(256, true);
		            }
		            if (dx == 0 && dy == 1) {
		            	onKey(4096, true);
		            }
		            if (dx == 0 && dy == -1) {
		            	onKey(64, true);
		            }
		            if (dx == 0 && dy == 0) {
		            	onKey(0, false);
		            }
		 }
		
	}
public final void onKey(                             int keyCode, boolean pressed)
  {
    // Input goes to the handler for the current mode; unknown modes ignore it.
    switch (GameCore.menuState)
    {
	default: 
      break;
    case 7: 	
      handleSoftKey(keyCode, pressed);
      return;
    case 3: 
      handleKeyPress(keyCode, pressed, 8, 0);
      return;
    case 6: 
      handleKeyRelease(keyCode, pressed, 8, 0);
      return;
	case 5: 
      handleRestart(keyCode, pressed);
      return;
	case 2: 
      handleShot(keyCode, pressed);
      return;
	case 4: 
      handleBack(keyCode, pressed);
      return;
      
    }
  }

public final boolean paint(Graphics graphics){

			
			switch(GameCore.menuState){
			case 7: drawTitleMenu(graphics, false);
			break;
			case 6: 
				// Once pageUnlocked[0] is set by openScreen, mode 6 hands over to openFirstScreen.
				if(!pageUnlocked[0]){
				drawStatusScreen(graphics, 0);	
				}else {
					openFirstScreen();
				}
			break;
			case 4:paintBackground(graphics); paintShooter(graphics); drawHelpList(graphics, 0);		
			break;
			case 3: drawInstructionScreen(graphics, 0);	
				
			break;
			case 5: paintBackground(graphics); paintShooter(graphics); drawSubmenu(graphics, 0, hintMode, -1, -1, -1, -1);
				break;
			// Play mode is the only mode where shotTimer runs, so bubbles freeze in every other
			// mode.
			case 2: shotTimer -= GameClock.frameDelta; paintFrame(graphics);
			}
		
		// Soft keys are redrawn after every mode, and true is always returned.
		resetMenuButtons();
		drawSoftKeys(graphics);
		return true;
	}
  }
