/*
 * Runs one timed mini-game. Each press of the single accepted key lifts a gauge by 3, while a beat
 * pulls it down, and the player tries to hold it in the 78..82 band. menuState drives everything:
 * paint advances timers and draws for the current state, onKey routes input by state, and
 * openScreen and onFocusChanged switch states, using GameCore.screenVisits as a stack of states to
 * return to. Play moves from intro state 9 (introTimer 10000, no scoring) to state 2 (timeLeft
 * 25000, one hit scored per beat) and ends in result state 5. There, accuracy picks a reward
 * frame.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class PlayScreen extends GameCore {
	// sine of 0..90 degrees in 3 degree steps, scaled by 10000
	public static final int[] sineTable = { 0, 523, 1045, 1564, 2079, 2588, 3090, 3584, 4067, 4540, 5000, 5446, 5878, 6293, 6691, 7071, 7431, 7771, 8090, 8387, 8660, 8910, 9135, 9336, 9511, 9659, 9781, 9877, 9945, 9986, 10000 };

	/**
	 * Field initializers run before this body and already read Render images for layout. Slot 0 of
	 * the return stack holds play state 2, the screen opens in state 6, and the random seed comes
	 * from GameCore.pageElapsed[2].
	 */
	public PlayScreen() {
		GameCore.screenVisits[ 0 ] = 2;
		GameCore.pendingScreen = 0;
		GameCore.menuState = 6;
		Render.random.setSeed( GameCore.pageElapsed[ 2 ] );
		initSprites();
		clearDrops();
		GameCore.loadSounds( 2 );
	}

	/**
	 * Action 0 on the first visit (state 6) moves to help state 4 and unlocks page 2; in any other
	 * state it pops back to the saved state. Action 1 goes to state 7, action 2 to state 3, and
	 * other values do nothing.
	 */
	public final void openScreen( int action ) {
		if( action == 0 ) {
			if( GameCore.menuState == 6 ) {
				GameCore.menuState = 4;
				GameCore.pageUnlocked[ 2 ] = true;
				return;
			}

			onFocusChanged( false );
			return;
		}
		if( action == 1 ) {
			GameCore.menuState = 7;
			return;
		}
		if( action == 2 ) {
			GameCore.menuState = 3;
			return;
		}
	}

	/**
	 * In states 2 and 9 releases are ignored; states without a case take no input.
	 */
	public final void onKey( int keyCode, boolean pressed ) {
		switch( GameCore.menuState ) {
		case 2:
		case 9:
			if( pressed ) {
				// This key code pushes the current state and opens state 3 instead of counting as
				// a press.
				if( keyCode == 4194304 ) {
					onFocusChanged( true );
					return;
				}
				// The first key pressed becomes the only one that pumps the gauge, so switching
				// keys does nothing; pressedKey goes back to -1 only when state 3 is pushed.
				if( pressedKey != -1 && pressedKey != keyCode ) {
					break;
				}
				pressedKey = keyCode;
				increaseGauge();
				raiseFigure();
				return;
			}
			break;

		case 3:
			handleKeyPress( keyCode, pressed, 8, 2 );
			return;

		case 6:
			handleKeyRelease( keyCode, pressed, 8, 2 );
			return;

		case 4:
			if( pressed ) {
				// Any key in help state 4 starts the intro with a fresh drop-move timer.
				spawnTimer = 200;
				GameCore.menuState = 9;
				GameCore.setPressed();
				return;
			}
			break;

		case 7:
			handleSoftKey( keyCode, pressed );
			break;

		case 5:
			handleRestart( keyCode, pressed );
			return;
		}
	}

	/**
	 * Each unit direction is replayed as a press of a fixed key code; diagonal or zero moves send
	 * nothing.
	 */
	public final void onNavigate( int x, int y ) {
		if( x == 1 && y == 0 ) {
			onKey( 1024, true );
		}
		if( x == -1 && y == 0 ) {
			onKey( 256, true );
		}
		if( x == 0 && y == 1 ) {
			onKey( 4096, true );
		}
		if( x == 0 && y == -1 ) {
			onKey( 64, true );
		}
	}

	/**
	 * Each call lowers the running timers by GameClock.frameDelta and draws the scene before beats
	 * and timeouts are handled, so a state change shows on the next frame. It always returns true,
	 * and soft keys are redrawn in every state.
	 */
	public final boolean paint( Graphics g ) {
		switch( GameCore.menuState ) {
		case 2:
			timeLeft -= GameClock.frameDelta;
			spawnTimer -= GameClock.frameDelta;
			beatTimer -= GameClock.frameDelta;
			scrollTimer -= GameClock.frameDelta;
			cueTimer -= GameClock.frameDelta;
			// After a press the figure stays raised while flashTimer is above zero, then drops
			// back on the first frame it has run out.
			if( flashTimer <= 0 ) {
				lowerFigure();
			} else {
				flashTimer -= GameClock.frameDelta;
			}
			drawScene( g );
			// The body runs at most once per frame and the timer is set to 350, not increased by
			// 350, so time overshot past zero is dropped rather than caught up.
			for( ; beatTimer <= 0; beatTimer = 350 ) {
				recordHit();
				decreaseGauge();
			}

			for( ; scrollTimer <= 0; scrollTimer = 250 ) {
				scrollSprites();
			}
			// Reward and penalty are fixed from the accuracy at this moment, before entering
			// result state 5.
			if( timeLeft <= 0 ) {
				GameCore.markHintTime();
				chooseReward();
				GameCore.applyPenalty( 2, accuracy );
				GameCore.menuState = 5;
			}
			if( spawnTimer <= 0 ) {
				moveDrops();
				spawnTimer = 200;
			}
			// cueTimer was just lowered, so a drop appears on the frame the cue expires and
			// updateCue then rearms it.
			if( cueTimer <= 0 ) {
				spawnDrop( dropType );
			}
			updateCue();
			break;

		case 9:
			introTimer -= GameClock.frameDelta;
			spawnTimer -= GameClock.frameDelta;
			beatTimer -= GameClock.frameDelta;
			scrollTimer -= GameClock.frameDelta;
			cueTimer -= GameClock.frameDelta;
			if( flashTimer <= 0 ) {
				lowerFigure();
			} else {
				flashTimer -= GameClock.frameDelta;
			}
			drawScene( g );
			// During the intro the gauge still decays but no hits are scored; the first hit is
			// recorded as play begins.
			for( ; beatTimer <= 0; beatTimer = 350 ) {
				decreaseGauge();
			}

			for( ; scrollTimer <= 0; scrollTimer = 250 ) {
				scrollSprites();
			}
			if( introTimer <= 0 ) {
				recordHit();
				GameCore.menuState = 2;
			}
			if( spawnTimer <= 0 ) {
				moveDrops();
				spawnTimer = 200;
			}
			if( cueTimer <= 0 ) {
				spawnDrop( dropType );
			}
			updateCue();
			break;

		case 4:
			drawBackground( g );
			drawLamps( g );
			drawDial( g );
			drawHelpList( g, 2 );
			break;

		case 5:
			drawScene( g );
			drawSubmenu( g, 2, rewardFrame, -1, -1, -1, -1 );
			break;

		case 6:
			// The status screen stays up until openScreen(0) sets pageUnlocked[2].
			if( !GameCore.pageUnlocked[ 2 ] ) {
				drawStatusScreen( g, 2 );
			} else {
				openFirstScreen();
			}
			break;

		case 3:
			drawInstructionScreen( g, 2 );
			break;

		case 7:
			drawTitleMenu( g, false );
			break;
		}
		resetMenuButtons();
		drawSoftKeys( g );
		return true;
	}

	/**
	 * true pushes the current state onto the screenVisits stack and opens state 3, unless it is
	 * already in 3 or 7; false pops the top state back. Example: pausing from play stores 2 at
	 * pendingScreen 1, and resuming reads it back and returns pendingScreen to 0. Only resuming
	 * into 2 or 9 calls setPressed.
	 */
	public final void onFocusChanged( boolean pushState ) {
		if( !pushState ) {
			GameCore.menuState = GameCore.screenVisits[ GameCore.pendingScreen ];
			GameCore.pendingScreen--;
			if( GameCore.menuState == 2 || GameCore.menuState == 9 ) {
				GameCore.setPressed();
				return;
			}
		} else if( GameCore.menuState != 3 && GameCore.menuState != 7 ) {
			GameCore.pendingScreen++;
			GameCore.screenVisits[ GameCore.pendingScreen ] = GameCore.menuState;
			GameCore.menuState = 3;
			// Clearing pressedKey lets any key pump the gauge after resuming.
			pressedKey = -1;
			GameCore.clearPressed();
			return;
		}
	}

	/**
	 * The three lamp sprites share one sequence and sit with their bottoms on groundY at nearly
	 * the same x, so drawLamps shows just one of them at a time.
	 */
	public final void initSprites() {
		int sequence[] = { 250, 0, 500, 1, 750, 2 };
		leftSprite = new AnimatedSprite( 55 );
		leftSprite.setSequence( sequence, 2 );
		leftSprite.visible = false;
		midSprite = new AnimatedSprite( 57 );
		midSprite.setSequence( sequence, 2 );
		midSprite.visible = false;
		rightSprite = new AnimatedSprite( 56 );
		rightSprite.setSequence( sequence, 2 );
		rightSprite.visible = true;
		tubeSprite = new AnimatedSprite( 54 );
		tubeSprite.visible = true;
		leftSprite.setPosition( leftMargin + 52, groundY - Render.getImage( 55 ).getHeight() );
		midSprite.setPosition( leftMargin + 49, groundY - Render.getImage( 57 ).getHeight() );
		rightSprite.setPosition( leftMargin + 43, groundY - Render.getImage( 56 ).getHeight() );
	}

	/**
	 * Runs once each time scrollTimer expires, yet each sprite advances by the last frame's delta,
	 * not by the 250 that elapsed.
	 */
	public final void scrollSprites() {
		leftSprite.advance( GameClock.frameDelta );
		midSprite.advance( GameClock.frameDelta );
		rightSprite.advance( GameClock.frameDelta );
	}

	/**
	 * Later calls paint over earlier ones, so drops lie on top of the lamps and dial.
	 */
	public final void drawScene( Graphics g ) {
		drawBackground( g );
		drawLamps( g );
		drawDial( g );
		drawDrops( g );
	}

	public final void drawBackground( Graphics g ) {
		g.setColor( 6723942 );
		g.fillRect( 0, 0, GameCore.screenWidth, topBandHeight );
		g.setColor( 3883076 );
		g.fillRect( 0, topBandHeight, GameCore.screenWidth, GameCore.screenHeight - topBandHeight );
		g.setColor( 6712651 );
		g.fillRect( 0, 0, leftMargin, GameCore.screenHeight );
		g.drawImage( Render.getImage( 59 ), titleX, titleY, 0 );
		g.drawImage( Render.getImage( 52 ), dialX, dialY, 0 );
		g.drawImage( Render.getImage( 60 ), figureX, figureY, 0 );
		g.drawImage( Render.getImage( 58 ), needleX, needleY, 0 );
	}

	/**
	 * Draws the tube top (frame 1) with eight body segments (frame 0) below it, the gauge bar
	 * rising from gaugeBottom, the band marks and the round timer.
	 */
	public final void drawDial( Graphics g ) {
		g.setColor( 16710632 );
		g.fillRect( leftMargin, groundY, bodyWidth, bodyHeight );
		g.drawImage( Render.getImage( 50 ), leftMargin, groundY - Render.getImage( 50 ).getHeight(), 0 );
		g.drawImage( Render.getImage( 51 ), leftMargin + bodyWidth, groundY, 0 );
		tubeSprite.frameIndex = 1;
		tubeSprite.setPosition( tubeX, tubeY );
		tubeSprite.paint( g );
		tubeSprite.frameIndex = 0;
		for( int i = 0; i < 8; i++ ) {
			tubeSprite.setPosition( tubeSprite.x, tubeY + Render.getImage( 54 ).getHeight() + i * Render.getImage( 54 ).getHeight() );
			tubeSprite.paint( g );
		}

		g.drawImage( Render.getImage( 53 ), plateX, plateY, 0 );
		g.setColor( 14090496 );
		// Bar height is gaugeValue percent of gaugeHeight, the eight-segment tube: with 10-pixel
		// segments and gauge 80 it is 80*80/100 = 64 pixels up from gaugeBottom.
		g.fillRect( gaugeX, gaugeBottom - gaugeValue * gaugeHeight / 100, 7, (gaugeValue * gaugeHeight) / 100 );
		g.setColor( 0, 0, 0 );
		// The two lines mark gauge levels 82 and 78, the edges of the perfect band.
		g.drawLine( tubeX, markLowY, tubeX + tubeInnerWidth, markLowY );
		g.drawLine( tubeX, markHighY, tubeX + tubeInnerWidth, markHighY );
		g.setColor( 14090496 );
		g.fillArc( dialCenterX - 15, dialCenterY - 15, 30, 30, 0, 360 );
		g.setColor( 16777215 );
		g.fillArc( dialCenterX - 12, dialCenterY - 12, 24, 24, 0, 360 );
		g.setColor( 16763080 );
		// The sweep is the elapsed share of the 25000 play time: with timeLeft 12500 it covers 180
		// degrees.
		g.fillArc( dialCenterX - 12, dialCenterY - 12, 24, 24, 0, ( 360 * ( 25000 - timeLeft ) ) / 25000 );
		g.setColor( 0xff0000 );
		g.fillArc( dialCenterX - 12, dialCenterY - 12, 24, 24, 0, -45 );
		g.setColor( 0 );
		// The hand points at the sweep's edge: sin(450 - a) gives cos a and sin(360 - a) gives
		// -sin a, negative because screen y grows downward. At a = 90, dx is 0 and dy is -12,
		// straight up.
		g.drawLine( dialCenterX, dialCenterY, dialCenterX + sineScaled( 450 - ( 360 * ( 25000 - timeLeft ) ) / 25000, 12 ), dialCenterY + sineScaled( 360 - ( 360 * ( 25000 - timeLeft ) ) / 25000, 12 ) );
	}

	/**
	 * Type 0 draws a white cross and type 1 a black one; -1 and any other value are skipped.
	 */
	public final void drawDrops( Graphics g ) {
		for( int i = 0; i < 100; i++ ) {
			if( drops[ i ][ 3 ] == 0 ) {
				g.setColor( 0xffffff );
				g.drawLine( drops[ i ][ 0 ], drops[ i ][ 1 ] - 1, drops[ i ][ 0 ], drops[ i ][ 1 ] + 1 );
				g.drawLine( drops[ i ][ 0 ] - 1, drops[ i ][ 1 ], drops[ i ][ 0 ] + 1, drops[ i ][ 1 ] );
				continue;
			}
			if( drops[ i ][ 3 ] == 1 ) {
				g.setColor( 0 );
				g.drawLine( drops[ i ][ 0 ], drops[ i ][ 1 ] - 1, drops[ i ][ 0 ], drops[ i ][ 1 ] + 1 );
				g.drawLine( drops[ i ][ 0 ] - 1, drops[ i ][ 1 ], drops[ i ][ 0 ] + 1, drops[ i ][ 1 ] );
			}
		}

	}

	public final void drawLamps( Graphics g ) {
		rightSprite.visible = false;
		midSprite.visible = false;
		leftSprite.visible = false;
		if( gaugeValue < 78 ) {
			leftSprite.visible = true;
		} else if( gaugeValue > 82 ) {
			rightSprite.visible = true;
		} else {
			midSprite.visible = true;
		}
		leftSprite.paint( g );
		midSprite.paint( g );
		rightSprite.paint( g );
	}

	/**
	 * Scores the gauge once per beat: 78..82 perfect, 76..84 near, otherwise a miss. A counter is
	 * raised before dividing, so the total is never zero. Near hits count half: 3 perfect and 1
	 * near give 300/4 + (100/4)/2 = 75 + 12 = 87.
	 */
	public final void recordHit() {
		if( gaugeValue >= 78 && gaugeValue <= 82 ) {
			perfectCount++;
		} else if( gaugeValue >= 76 && gaugeValue <= 84 ) {
			nearCount++;
		} else {
			missCount++;
		}
		accuracy = ( perfectCount * 100 ) / ( perfectCount + nearCount + missCount ) + ( ( nearCount * 100 ) / ( perfectCount + nearCount + missCount ) ) / 2;
	}

	/**
	 * Decay grows with the gauge: at 80 the step is 80*4/100+1 = 4, leaving 76, outside the band
	 * after one beat. At 0 the step of 1 would go negative, so the gauge stays at 0.
	 */
	public final void decreaseGauge() {
		int step = ( gaugeValue * 4 ) / 100 + 1;
		if( gaugeValue - step >= 0 ) {
			gaugeValue -= step;
		}
	}

	/**
	 * Type -1 marks a slot empty, so drawing and moving skip it.
	 */
	public final void clearDrops() {
		for( int i = 0; i < 100; i++ ) {
			drops[ i ][ 0 ] = 0;
			drops[ i ][ 1 ] = 0;
			drops[ i ][ 2 ] = 0;
			drops[ i ][ 3 ] = -1;
		}

	}

	/**
	 * Runs each time spawnTimer expires. Live drops shift sideways by nextInt() % 3, which is
	 * -2..2 since the remainder keeps the sign, and rise one pixel. Nothing here empties a slot.
	 */
	public final void moveDrops() {
		for( int i = 0; i < 100; i++ ) {
			if( drops[ i ][ 3 ] != -1 ) {
				drops[ i ][ 0 ] = drops[ i ][ 0 ] + Render.random.nextInt() % 3;
				drops[ i ][ 1 ] = drops[ i ][ 1 ] - 1;
			}
		}

	}

	/**
	 * Once all 100 slots are used the oldest is overwritten, and x spreads -10..10 around dropX.
	 * With type -1 the slot is written empty, so it is neither drawn nor moved.
	 */
	public final void spawnDrop( int type ) {
		if( dropIndex >= 100 ) {
			dropIndex = 0;
		}
		drops[ dropIndex ][ 0 ] = dropX + Render.random.nextInt() % 11;
		drops[ dropIndex ][ 1 ] = dropY;
		drops[ dropIndex ][ 2 ] = 0;
		drops[ dropIndex ][ 3 ] = type;
		dropIndex++;
	}

	/**
	 * Rearms the cue only once it has run out: in the band a type 0 drop every 350, above it a
	 * type 1 drop every 100, below it dropType -1, which spawns only empty slots, with cueTimer
	 * parked at -1.
	 */
	public final void updateCue() {
		if( gaugeValue >= 78 && gaugeValue <= 82 ) {
			if( cueTimer <= 0 || cueTimer == -1 ) {
				cueTimer = 350;
				dropType = 0;
			}
		} else if( gaugeValue > 82 ) {
			if( cueTimer <= 0 || cueTimer == -1 ) {
				cueTimer = 100;
				dropType = 1;
			}
		} else if( cueTimer <= 0 || cueTimer == -1 ) {
			dropType = -1;
			cueTimer = -1;
		}
	}

	public final void raiseFigure() {
		figureX = figureRaisedX;
		flashTimer = 100;
	}

	/**
	 * A press that would pass 100 is dropped whole, so 99 stays 99 rather than reaching 100.
	 */
	public final void increaseGauge() {
		if( gaugeValue + 3 <= 100 ) {
			gaugeValue += 3;
		}
	}

	/**
	 * The value is a frame passed to drawSubmenu: accuracy of 80 or more gives 0, 60..79 gives 3,
	 * and lower gives 6.
	 */
	public final void chooseReward() {
		if( accuracy >= 80 ) {
			rewardFrame = 0;
		} else if( accuracy >= 60 ) {
			rewardFrame = 3;
		} else {
			rewardFrame = 6;
		}
	}

	public final void lowerFigure() {
		figureX = figureRestX;
	}

	/**
	 * Mirrors angle about axis as 2*axis + 180 - angle. Negatives are raised by 360 and values
	 * above 360 reduced by remainder, and 360 itself is left as it is. Example: reflectAngle(270,
	 * 0) is -90, wrapped to 270.
	 */
	public final int reflectAngle( int angle, int axis ) {
		int result = axis + 180 + ( axis - angle );
		for( ; result < 0; result += 360 )
			;
		if( result > 360 ) {
			result %= 360;
		}
		return result;
	}

	// folds the angle into 0..90 degrees and looks it up in the sine table
	private int sineScaled( int degrees, int scale ) {
		int sign = 1;
		for( ; degrees < 0; degrees += 360 )
			;
		degrees %= 360;
		// Worked case: 200 reflects about 0 to 340, still above 90, so the sign flips and
		// reflecting about 90 gives 20. 20/3 picks the 18-degree entry, 3090, and scale 12 yields
		// -12*3090/10000 = -3.
		if( degrees > 90 ) {
			degrees = reflectAngle( degrees, 0 );
			if( degrees > 90 ) {
				sign = -1;
				degrees = reflectAngle( degrees, 90 );
				if( degrees > 90 ) {
					degrees = reflectAngle( degrees, 0 );
				}
			}
		}
		// Angles are truncated to 3-degree steps, and the integer division truncates toward zero.
		return sign * scale * sineTable[ degrees / 3 ] / 10000;
	}

	/**
	 * These fields initialize in declaration order before the constructor body, and later ones
	 * read earlier ones, so their order matters.
	 */
	public final int topBandHeight = 80 * GameCore.screenHeight / 100;
	public final int leftMargin = 10 * GameCore.screenWidth / 100;
	public final int groundY = 50 * GameCore.screenHeight / 100;
	public final int bodyWidth = Render.getImage( 50 ).getWidth();
	public final int bodyHeight = Render.getImage( 51 ).getHeight();
	public final int titleX = leftMargin + 46;
	public final int titleY = groundY - Render.getImage( 59 ).getHeight();
	public final int dialX = leftMargin + bodyWidth + 18;
	public final int dialY = groundY - ( Render.getImage( 52 ).getHeight() - bodyHeight ) - 7;
	public final int needleX = dialX - 12;
	public final int needleY = dialY + 12;
	public final int figureRestX = needleX + 5;
	public final int figureRaisedX = needleX + 2;
	public final int figureY = needleY + 27;
	public final int tubeX = leftMargin + 26;
	public final int tubeY = groundY - 81;
	public final int tubeInnerWidth = Render.getImage( 54 ).getWidth() - 1;
	public final int gaugeHeight = 8 * Render.getImage( 54 ).getHeight();
	public final int plateX = tubeX - 5;
	public final int plateY = tubeY + gaugeHeight + Render.getImage( 54 ).getHeight();
	public final int gaugeX = tubeX + 3;
	public final int gaugeBottom = plateY + 4;
	public final int markHighY = gaugeBottom - 78 * gaugeHeight / 100;
	public final int markLowY = gaugeBottom - 82 * gaugeHeight / 100;
	public final int dialCenterX = 90 * GameCore.screenWidth / 100;
	public final int dialCenterY = 10 * GameCore.screenWidth / 100;
	public final int dropX = titleX + 15;
	public final int dropY = titleY + 26 - 1;
	public AnimatedSprite tubeSprite;
	public AnimatedSprite rightSprite;
	public AnimatedSprite midSprite;
	public AnimatedSprite leftSprite;
	/**
	 * Relies on figureRestX being initialized above it.
	 */
	public int figureX = figureRestX;
	public int gaugeValue = 0;
	/**
	 * Each drop is {x, y, 0, type}; type -1 means empty.
	 */
	public int[][] drops = new int[ 100 ][ 4 ];
	public int perfectCount = 0;
	public int nearCount = 0;
	public int missCount = 0;
	public int accuracy = 0;
	public int rewardFrame = 0;
	public int dropIndex = 0;
	public int dropType = -1;
	/**
	 * -1 means no key is locked yet.
	 */
	public int pressedKey = -1;
	public int spawnTimer = 200;
	/**
	 * -1 means no cue is running.
	 */
	public int cueTimer = -1;
	public int beatTimer = 350;
	public int introTimer = 10000;
	public int timeLeft = 25000;
	public int scrollTimer = 250;
	public int flashTimer = 0;

}
