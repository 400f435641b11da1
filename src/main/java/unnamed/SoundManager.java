/*
 * Keeps one static table of sound slots: each holds a Player, a reserved resource name or null,
 * plus name, type, loop count, duration and keep-alive flag. allocate must run first and works
 * only while capacity is -1; disposeAll resets it. register picks a loader by type, but only type
 * 0 creates a MIDI Player, while types 2, 4 and 7 just reserve a slot with a file name. play and
 * stop dispatch on type the same way, and only MIDI acts. One current slot is tracked so
 * stopIfExpired can cut it off after its duration.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class SoundManager {

	// HANDLING PLAYERS

	public static final void allocate( int capacity ) {
		// A second call is ignored, even with another capacity, until disposeAll resets the
		// sentinel.
		if( SoundManager.capacity == -1 ) {
			currentIndex = -1;
			SoundManager.capacity = capacity;
			players = new Object[ capacity ];
			names = new String[ capacity ];
			loopCounts = new int[ capacity ];
			types = new int[ capacity ];
			keepAlive = new boolean[ capacity ];
			durations = new int[ capacity ];
		}
	}

	/**
	 * Returns the slot index, or -1 when no slot is free or the type has no loader; then no
	 * metadata is written. A MIDI slot whose load failed still gets its metadata, so playMidi can
	 * retry by name.
	 */
	public static final int register( String name, int type, int loopCount, int duration, boolean keepAlive ) {
		int index = -1;
		if( type == 0 ) {
			index = loadMidi( name );
		} else if( type == 2 ) {
			index = reserveMmfSlot( name );
		} else if( type == 4 ) {
			index = reserveMidSlot( name );
		} else if( type == 7 ) {
			index = reserveWavSlot( name );
		}
		if( index != -1 ) {
			names[ index ] = name;
			types[ index ] = type;
			loopCounts[ index ] = loopCount;
			SoundManager.keepAlive[ index ] = keepAlive;
			durations[ index ] = duration;
		}
		return index;
	}

	public static final int loadMidi( String name ) {
		String resourcePath = name + ".mid";
		// Takes the lowest null slot. On an I/O or media error the slot stays null but its index
		// is still returned.
		int index = findFreeSlot();
		if( index == -1 ) {
			return index;
		}
		if( players[ index ] != null ) {
			return index;
		}
		try {
			InputStream is = resourcePath.getClass().getResourceAsStream( resourcePath );
			Player player = Manager.createPlayer( is, "audio/midi" );
			player.realize();
			player.prefetch();
			is.close();
			players[ index ] = player;
		} catch( IOException e ) {
		} catch( MediaException e ) {
		}
		return index;
	}

	public static final int reserveMmfSlot( String baseName ) {
		return reserveSlot( baseName + ".mmf" );
	}

	public static final int reserveMidSlot( String baseName ) {
		return reserveSlot( baseName + ".mid" );
	}

	public static final int reserveWavSlot( String baseName ) {
		return reserveSlot( baseName + ".wav" );
	}


	// A slot with no player is free, so a reserved slot holds its resource name.
	private static int reserveSlot( String resourcePath ) {
		int index = findFreeSlot();
		if( index != -1 ) {
			players[ index ] = resourcePath;
		}
		return index;
	}

	/**
	 * Closes each occupied slot, then drops the player array and capacity so a later allocate
	 * rebuilds every array.
	 */
	public static final void disposeAll() {
		for( int i = 0; i < capacity; i++ ) {
			if( players[ i ] != null ) {
				closeSlot( i );
			}
		}
		capacity = -1;
		players = null;
		System.gc();
	}
	
	private static void closeSlot( int index ) {
	    // Only MIDI slots hold a Player; other types hold a name string, which is simply dropped.
	    if ( types[ index ] == 0 ) {
	        Player p = ( Player ) players[ index ];
	        p.close();
	    }
	    players[ index ] = null;
	}

	private static int findFreeSlot() {
		for( int i = 0; i < capacity; i++ ) {
			if( players[ i ] == null ) {
				return i;
			}
		}
		return -1;
	}


	// PLAYING SOUNDS

	public static final boolean play( int slot, int requestedLoop ) {
		// Only type 0 can play; every other branch returns false, as does an unknown type.
		if( types[ slot ] == 0 ) {
			return playMidi( slot, requestedLoop );
		}
		if( types[ slot ] == 1 ) {
			return playType1( slot, requestedLoop );
		}
		if( types[ slot ] == 3 ) {
			return playType3( slot, requestedLoop );
		}
		if( types[ slot ] == 2 ) {
			return playType2( slot, requestedLoop );
		}
		if( types[ slot ] == 4 ) {
			return playType4( slot, requestedLoop );
		}
		if( types[ slot ] == 6 ) {
			return playType6( slot, requestedLoop );
		}
		if( types[ slot ] == 7 ) {
			return playType7( slot, requestedLoop );
		}
		return false;
	}

	private static boolean playMidi( int slot, int requestedLoop ) {
		Player player = null;
		// A failed or disposed player is reloaded by name. loadMidi fills the lowest free slot,
		// which may be another one, so the new player is moved here and that slot freed.
		if( players[ slot ] == null ) {
			int index = loadMidi( names[ slot ] );
			if( index != slot && index != -1 ) {
				players[ slot ] = players[ index ];
				players[ index ] = null;
			}
		}
		player = ( Player ) players[ slot ];
		// Nothing plays until enable() has been called.
		if( !enabled || player == null ) {
			return false;
		}
		// Asking again for the running slot with requestedLoop 1 leaves it playing instead of
		// restarting it.
		if( slot == currentIndex && requestedLoop == 1 && player.getState() == Player.STARTED ) {
			return false;
		}
		// One sound at a time: the current one is stopped before this one rewinds to 0 and starts.
		stop( currentIndex );
		try {
			player.realize();
			player.prefetch();
			player.setLoopCount( loopCounts[ slot ] );
			player.setMediaTime( 0L );
			player.start();
			currentIndex = slot;
			playStart = System.currentTimeMillis();
		} catch( MediaException e ) {
			// The broken player is closed and the slot emptied, so the next play reloads it.
			player.close();
			players[ slot ] = null;
			return false;
		}
		return true;
	}

	private static boolean playType1( int slot, int requestedLoop ) {
		return false;
	}

	private static boolean playType6( int slot, int requestedLoop ) {
		return false;
	}

	private static boolean playType3( int slot, int requestedLoop ) {
		return false;
	}

	public static final boolean playType2( int slot, int requestedLoop ) {
		return false;
	}

	public static final boolean playType4( int slot, int requestedLoop ) {
		return false;
	}

	public static final boolean playType7( int slot, int requestedLoop ) {
		return false;
	}

	// HANDLE AUTO STOP
	public static final void stopIfExpired() {
		// Each call stops the current sound once the wall clock passes playStart plus its
		// duration; a duration of 0 or less means it plays to the end.
		if( players == null || durations == null ) {
			return;
		}
		if( currentIndex == -1 || currentIndex >= durations.length || currentIndex < 0 ) {
			return;
		}
		if( durations[ currentIndex ] <= 0 ) {
			return;
		}
		Player player = ( Player ) players[ currentIndex ];
		// Any exception, such as from an emptied slot, is swallowed.
		try {
			if( player.getState() == Player.STARTED ) {
				long now = System.currentTimeMillis();
				if( now > playStart + durations[ currentIndex ] ) {
					player.stop();
				}
			}
		} catch( Exception e ) {
		}
	}


	// STOPPING SOUND

	public static final boolean stop( int slot ) {
		// -1 is the no-current-sound value, so stopping before anything has played does nothing.
		if( slot == -1 ) {
			return false;
		}
		if( types[ slot ] == 0 ) {
			return stopMidi( slot );
		}
		if( types[ slot ] == 1 ) {
			return stopType1( slot );
		}
		if( types[ slot ] == 3 ) {
			return stopType3( slot );
		}
		if( types[ slot ] == 2 ) {
			return stopType2( slot );
		}
		if( types[ slot ] == 4 ) {
			return stopType4( slot );
		}
		if( types[ slot ] == 6 ) {
			return stopType6( slot );
		}
		if( types[ slot ] == 7 ) {
			return stopType7( slot );
		}
		return false;
	}

	/**
	 * Returns true whenever a player exists and no error occurs, whether or not it was playing.
	 */
	private static boolean stopMidi( int slot ) {
		Player player = ( Player ) players[ slot ];
		if( player != null ) {
			try {
				if( player.getState() == Player.STARTED ) {
					player.stop();
				}
			} catch( MediaException e ) {
				return false;
			}
			return true;
		}
		return false;
	}

	private static boolean stopType1( int slot ) {
		return false;
	}

	private static boolean stopType6( int slot ) {
		return false;
	}

	private static boolean stopType3( int slot ) {
		return false;
	}

	private static boolean stopType2( int slot ) {
		return false;
	}

	private static boolean stopType4( int slot ) {
		return false;
	}

	private static boolean stopType7( int slot ) {
		return false;
	}


	// MIDI playback only starts once this flag has been set
	public static final void enable() {
		enabled = true;
	}

	public static boolean enabled = false;
	/**
	 * -1 until playMidi starts a slot; allocate sets it back to -1.
	 */
	private static int currentIndex = -1;
	/**
	 * -1 means not allocated.
	 */
	private static int capacity = -1;
	private static long playStart = 0L;
	/**
	 * Each entry is a Player for MIDI, a resource path for a reserved slot, or null when free.
	 */
	private static Object[] players = null;
	private static String[] names = null;
	private static int[] loopCounts = null;
	private static int[] types = null;
	private static boolean[] keepAlive = null;
	private static int[] durations = null;

}
