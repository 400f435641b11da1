/*
 * Holds the shared state and helpers behind every game screen. Static fields keep per-page scores,
 * timers, saved data and UI text, and instance methods draw the common layouts (title, banded
 * backgrounds, scrolling lists, score bars, result and help boxes, soft keys) and route keys. Time
 * drives scores: accumulateElapsed adds the time since lastTick, minus pause time in pendingTime,
 * to each page's elapsed counter and turns whole thresholds into points. checkAllComplete then
 * reports a page at 100 or more and writes a days/hours/minutes/seconds record, after which
 * callers clear running. changeScreen swaps between page screens 0 to 7 and the single screen 8
 * instance. Every save and load method uses recordStore directly, so openSaveStore must have
 * opened it first.
 */
package unnamed;

import fensaro.SaveKenny;

import javax.microedition.lcdui.Graphics;

/**
 * Subclasses supply paint, onKey, onNavigate, openScreen and onFocusChanged; the four instance
 * fields only serve list auto-scrolling, and everything else is shared static state or helpers the
 * subclasses call.
 */
public abstract class GameCore implements Screen {

    /**
     * Switches the active screen and returns whether the switch happened. currentScreen is cleared
     * and a collection requested before the new screen is built, which drops this reference to the
     * outgoing screen first.
     */
    public static final boolean changeScreen(final int screen) {
        boolean changed = true;
        GameCore.currentScreen = null;
        System.gc();
        // An unlocked page is refused unless its current score is at least one above its committed
        // score: current 40 against committed 40 gives 0 < 1 and refuses, while 41 against 40
        // allows it. Screen 8 is never refused here.
        if (screen != 8 && GameCore.pageUnlocked[screen] && GameCore.pageScores[0][screen] - GameCore.pageScores[1][screen] < 1) {
            changed = false;
        }
        if (changed) {
            // Screens 0 to 7 stop the theme sound and clear sfxPlayed so drawSubmenu plays its
            // score sound again on the new screen; screen 8 reuses the instance from getInstance
            // and leaves the theme sound alone.
            switch (screen) {
                case 0:
                    stopSound(GameCore.themeSound);
                    sfxPlayed = false;
                    GameCore.currentScreen = new GameScreen2();
                    break;
                case 1: {
                    stopSound(GameCore.themeSound);
                    sfxPlayed = false;
                    GameCore.currentScreen = new GameScreen4();
                    break;
                }
                case 2: {
                    stopSound(GameCore.themeSound);
                    sfxPlayed = false;
                    GameCore.currentScreen = new PlayScreen();
                    break;
                }
                case 3: {
                    stopSound(GameCore.themeSound);
                    sfxPlayed = false;
                    GameCore.currentScreen = new ShooterScreen();
                    break;
                }
                case 4: {
                    stopSound(GameCore.themeSound);
                    sfxPlayed = false;
                    GameCore.currentScreen = new Cursor();
                    break;
                }
                case 5: {
                    stopSound(GameCore.themeSound);
                    sfxPlayed = false;
                    GameCore.currentScreen = new MazeGame();
                    break;
                }
                case 6: {
                    stopSound(GameCore.themeSound);
                    sfxPlayed = false;
                    GameCore.currentScreen = new GameScreen3();
                    break;
                }
                case 7: {
                    stopSound(GameCore.themeSound);
                    sfxPlayed = false;
                    GameCore.currentScreen = new GameScreen();
                    break;
                }
                case 8: {
                    GameCore.currentScreen = GameScreen5.getInstance();
                    break;
                }
                default: {
                    changed = false;
                    break;
                }
            }
        }
        // Falls back to the screen 8 instance whenever no new screen was built, including after a
        // refused switch or an unknown id.
        if (GameCore.currentScreen == null) {
            GameCore.currentScreen = GameScreen5.getInstance();
        }
        // Only an accepted switch records the id, which commitScore and drawPageSelect read, and
        // hands the screen to the canvas; a refused switch leaves both unchanged.
        if (changed) {
            GameCore.screenId = screen;
            SaveKenny.canvas.screen = GameCore.currentScreen;
        }
        return changed;
    }

    /**
     * Starts timing afresh: sessionStart and lastTick both take the current clock and the pause
     * offset is cleared, so the next accumulateElapsed measures from now.
     */
    public static final void resetTimers() {
        GameCore.sessionStart = GameClock.currentTime;
        GameCore.lastTick = GameClock.currentTime;
        GameCore.pausedTime = 0L;
    }

    /**
     * Sets up a new game: pages 0 to 2 start at 0, pages 3 to 7 get distinct random values from 0
     * to 24, row 1 mirrors row 0 so no page has uncommitted gain, and every page starts locked.
     */
    public static final void initScores() {
        for (int i = 0; i < 3; ++i) {
            GameCore.pageScores[0][i] = 0;
            GameCore.pageScores[1][i] = 0;
            GameCore.pageUnlocked[i] = false;
        }
        for (int page = 3; page < 8; ++page) {
            int found = 0;
            int score = 0;
            // Redraws until the value differs from every page already filled by this loop, from 3
            // up to page - 1; five pages need five distinct values out of 25, so repeats are rare.
            while (found == 0) {
                score = Math.abs(Render.random.nextInt()) % 25;
                found = 1;
                for (int k = 3; k < page; ++k) {
                    if (score == GameCore.pageScores[0][k]) {
                        found = 0;
                    }
                }
            }
            GameCore.pageScores[0][page] = score;
            GameCore.pageScores[1][page] = GameCore.pageScores[0][page];
            GameCore.pageUnlocked[page] = false;
        }
    }

    /**
     * Cuts the page's current score by percent with integer truncation and commits the result;
     * e.g. score 57 with percent 20 loses 20 * 57 / 100 = 11 and becomes 46. accumulateElapsed
     * runs after the commit, so any points it adds stay uncommitted, and saveScores writes both
     * rows last.
     */
    public static final void applyPenalty(final int page, final int percent) {
        GameCore.pageScores[0][page] -= percent * GameCore.pageScores[0][page] / 100;
        GameCore.pageScores[1][page] = GameCore.pageScores[0][page];
        // running is forced on so accumulateElapsed does its work even after the run stopped; it
        // is cleared again when any page is at 100 or more.
        GameCore.running = true;
        if (!accumulateElapsed()) {
            GameCore.running = false;
        }
        saveScores();
    }

    /**
     * Folds in elapsed time and, only when no page has reached 100, commits the current score of
     * the page named by screenId, so screenId must hold a page index when this runs.
     */
    public static final void commitScore() {
        if (accumulateElapsed()) {
            GameCore.pageScores[1][GameCore.screenId] = GameCore.pageScores[0][GameCore.screenId];
        }
    }

    /**
     * With settle true, keeps only part of the page's uncommitted gain: the gain shrinks by (100 -
     * maxScore) percent, where maxScore is the highest current score among pages 0 to 3 and never
     * below 0. E.g. current 60, committed 50, maxScore 30: 10 * 70 / 100 = 7 is removed, leaving
     * 53, which is committed and saved.
     */
    public static final void settleScore(final int page, final boolean settle) {
        if (settle) {
            int maxScore = 0;
            // Keeping the larger of each pair i and i + 1 for i from 0 to 2 covers pages 0, 1, 2
            // and 3.
            for (int i = 0; i < 3; ++i) {
                if (GameCore.pageScores[0][i] > GameCore.pageScores[0][i + 1]) {
                    maxScore = Math.max(maxScore, GameCore.pageScores[0][i]);
                }
                else {
                    maxScore = Math.max(maxScore, GameCore.pageScores[0][i + 1]);
                }
            }
            GameCore.pageScores[0][page] -= (GameCore.pageScores[0][page] - GameCore.pageScores[1][page]) * (100 - maxScore) / 100;
            GameCore.pageScores[1][page] = GameCore.pageScores[0][page];
            GameCore.running = true;
            if (!accumulateElapsed()) {
                GameCore.running = false;
            }
            saveScores();
        }
    }

    /**
     * No cap is applied; reaching 100 is only detected by checkAllComplete.
     */
    public static final void addScore(final int page, final int amount) {
        GameCore.pageScores[0][page] += amount;
    }

    /**
     * Returns true while every page score is below 100. When some page is at 100 or more it
     * instead writes the smallest computed time into currentRecord as days, hours, minutes and
     * seconds and sets nextPageIndex to the page that gave it.
     */
    public static final boolean checkAllComplete() {
        boolean complete = true;
        long time = GameClock.currentTime + GameCore.pausedTime;
        final long[] parts = new long[4];
        // compensate for the clock having been set back
        if (GameCore.sessionStart > time) {
            // Both branches shift sessionStart and lastTick back by the same 2 * (lastTick -
            // time), so lastTick ends as far before now as it had been after it. E.g. lastTick
            // 1000, time 900, sessionStart 500 gives 300 and 800; sessionStart 1100, lastTick
            // 1200, time 900 gives 500 and 600.
            GameCore.sessionStart = time - (GameCore.lastTick - GameCore.sessionStart + (GameCore.lastTick - time));
            GameCore.lastTick = time - (GameCore.lastTick - time);
        }
        else if (GameCore.lastTick > time) {
            GameCore.sessionStart -= 2L * (GameCore.lastTick - time);
            GameCore.lastTick = time - (GameCore.lastTick - time);
        }
        // Caps the candidate at 35 days after sessionStart; 3024000000 is 35 * 24 * 60 * 60 *
        // 1000, the same 35-day limit splitDuration accepts.
        if ((time - GameCore.sessionStart) / 1000L / 60L / 60L / 24L >= 35L) {
            time = GameCore.sessionStart + 3024000000L;
        }
        // For each page at 100 or more, pageTime takes the current time and subtracts
        // sessionStart, the page's leftover elapsed time and one threshold per point above 100;
        // e.g. score 102 on page 1 subtracts 2 * 432000. The smallest value found replaces time,
        // with its page index.
        for (int i = 0; i < GameCore.pageScores[0].length; ++i) {
            if (GameCore.pageScores[0][i] >= 100) {
                complete = false;
                final long pageTime;
                if ((pageTime = GameClock.currentTime + GameCore.pausedTime - (GameCore.pageScores[0][i] - 100) * GameCore.pageThresholds[i] - getSessionStart() - GameCore.pageElapsed[i]) < time) {
                    time = pageTime;
                    GameCore.nextPageIndex = i;
                }
            }
        }
        if (!complete) {
            // Negative results become 0 so every record part is zero instead of negative.
            if (time < 0L) {
                time = 0L;
            }
            // parts is new and zeroed, so a time of 35 days or more, which splitDuration skips,
            // records all zeros.
            splitDuration(parts, time);
            for (int j = 0; j < parts.length; ++j) {
                GameCore.currentRecord[j] = (int)parts[j];
            }
        }
        return complete;
    }

    /**
     * Returns false when not running or when checkAllComplete finds a page at 100 or more. The
     * time since lastTick, less pendingTime gathered by pauseTimer, is added to every page
     * counter; each whole threshold becomes one point and the remainder is kept. E.g. page 1 with
     * threshold 432000 reaching 900000 gains 2 points and keeps 36000.
     */
    public static final boolean accumulateElapsed() {
        boolean result;
        if (result = GameCore.running) {
            for (int i = 0; i < GameCore.pageElapsed.length; ++i) {
                // Every page gets the same time delta; only the thresholds differ, so pages gain
                // points at different rates.
                GameCore.pageElapsed[i] += GameClock.currentTime + GameCore.pausedTime - GameCore.lastTick - GameCore.pendingTime;
                if (GameCore.pageElapsed[i] >= GameCore.pageThresholds[i]) {
                    addScore(i, (int)(GameCore.pageElapsed[i] / GameCore.pageThresholds[i]));
                    GameCore.pageElapsed[i] %= GameCore.pageThresholds[i];
                }
            }
            // pendingTime must reach sessionStart before it is zeroed, and sessionStart must be
            // updated before checkAllComplete reads it, so these three steps keep this order.
            addPendingTime();
            GameCore.pendingTime = 0L;
            result = checkAllComplete();
            // lastTick moves to now only after the check, so checkAllComplete still compares
            // against the previous tick when correcting a clock set back.
            GameCore.lastTick = GameClock.currentTime + GameCore.pausedTime;
        }
        return result;
    }

    /**
     * Folds in elapsed time once more and stops the run if any page has reached 100; does nothing
     * when already stopped.
     */
    public void stopRunning() {
        if (GameCore.running) {
            if(!accumulateElapsed()){
                GameCore.running = false;
            }

        }
    }

    public static final int getScore(final int page) {
        return GameCore.pageScores[0][page];
    }

    public static final long getSessionStart() {
        return GameCore.sessionStart;
    }

    /**
     * Moves the session start forward by the collected pause time so pauses do not count toward
     * the session length.
     */
    public static final void addPendingTime() {
        GameCore.sessionStart += GameCore.pendingTime;
    }

    /**
     * drawSubmenu and handleRestart wait 1000 after this mark before showing the footer and
     * accepting a restart.
     */
    public static final void markHintTime() {
        GameCore.hintTime = GameClock.currentTime;
    }

    /**
     * pressed chooses the font used for both soft key labels in drawSoftKeys.
     */
    public static final void clearPressed() {
        GameCore.pressed = 0;
    }

    public static final void setPressed() {
        GameCore.pressed = 1;
    }

    public static final void setScore(final int page, final int score) {
        GameCore.pageScores[0][page] = score;
    }

    /**
     * Copies length bytes and always writes a terminating 0 right after them, so target needs
     * length + 1 bytes from targetOffset. Returns the number copied, 0 when length is 0 or
     * negative.
     */
    public static final int copyBytes(final byte[] source, final int offset, final int length, final byte[] target, final int targetOffset) {
        int copied = 0;
        int i = 0;
        while (i < length) {
            target[targetOffset + i] = source[offset + i];
            ++copied;
            ++i;
        }
        target[targetOffset + i] = 0;
        return copied;
    }

    /**
     * Appends the zero-terminated string at source[offset] to the zero-terminated string in
     * target; e.g. target holding "5d " receives the new text from index 3, followed by a new
     * terminator.
     */
    public static final int appendString(final byte[] source, final int offset, final byte[] target) {
        int i = 0;
        int end = 0;
        // end stops on the index of target's first 0, which is 0 for an empty target.
        while (i < target.length && target[i] != 0) {
            end = i + 1;
            ++i;
        }
        return copyBytes(source, offset, Render.stringLength(source, offset), target, end);
    }

    /**
     * Opens the save store, deleting one whose version record is not 14; with create true a
     * missing or deleted store is rebuilt by writing the current static values. Returns whether a
     * store is open afterwards.
     */
    public static final boolean openSaveStore(final boolean create) {
        if (GameCore.recordStore == null) {
            GameCore.recordStore = RecordStoreWrapper.open("SKenny", false);
            // A store that did not open is dropped, so the create branch below can try again.
            if (!GameCore.recordStore.isOpen()) {
                GameCore.recordStore = null;
            }else if (readVersion() != 14) {
              if (GameCore.recordStore.isOpen()) {
                  GameCore.recordStore.close();
               }
               RecordStoreWrapper.delete("SKenny");
               GameCore.recordStore = null;
            }
        }
        if (GameCore.recordStore == null && create) {
            // Record ids used by the save methods: 0 sound flag, 1 current scores, 2 committed
            // scores, 3 session start, 4 best record, 5 language, 6 page elapsed times, 7 page
            // unlocks, 8 last tick, 9 version. Each id from 0 to 9 goes through appendIfLast with
            // 0 before any write.
            GameCore.recordStore = RecordStoreWrapper.open("SKenny", true);
            GameCore.recordStore.appendIfLast(0, 0);
            GameCore.recordStore.appendIfLast(1, 0);
            GameCore.recordStore.appendIfLast(2, 0);
            GameCore.recordStore.appendIfLast(3, 0);
            GameCore.recordStore.appendIfLast(4, 0);
            GameCore.recordStore.appendIfLast(5, 0);
            GameCore.recordStore.appendIfLast(6, 0);
            GameCore.recordStore.appendIfLast(7, 0);
            GameCore.recordStore.appendIfLast(8, 0);
            GameCore.recordStore.appendIfLast(9, 0);
            saveFlags();
            saveScores();
            saveSession();
            // With reset true this fills the best record with -1 instead of saving currentRecord.
            updateBestRecords(true);
            saveLanguage();
            savePageTimes();
            savePageUnlocks();
            saveLastTick();
            saveVersion();
        }
        return GameCore.recordStore != null;
    }

    /**
     * Like every save and load method below, this uses recordStore directly and needs
     * openSaveStore to have returned true.
     */
    public static final void saveFlags() {
        GameCore.recordStore.writeBoolean(0, GameCore.soundOn);
    }

    public static final boolean readFlag() {
        return GameCore.recordStore.readBoolean(0);
    }

    /**
     * Row 0 goes to record 1 and row 1 to record 2; loadScores reads them back with the same
     * split.
     */
    public static final void saveScores() {
        GameCore.recordStore.writeInts(1, GameCore.pageScores[0], GameCore.pageScores[0].length);
        GameCore.recordStore.writeInts(2, GameCore.pageScores[1], GameCore.pageScores[1].length);
    }

    public static final void loadScores() {
        GameCore.recordStore.readInts(1, GameCore.pageScores[0]);
        GameCore.recordStore.readInts(2, GameCore.pageScores[1]);
    }

    public static final void saveSession() {
        GameCore.recordStore.writeLong(3, GameCore.sessionStart);
    }

    public static final void savePageTimes() {
        GameCore.recordStore.writeLongs(6, GameCore.pageElapsed, GameCore.pageElapsed.length);
    }

    public static final void savePageUnlocks() {
        GameCore.recordStore.writeBooleans(7, GameCore.pageUnlocked, GameCore.pageUnlocked.length);
    }

    public static final void saveLastTick() {
        GameCore.recordStore.writeLong(8, GameCore.lastTick);
    }

    public static final void saveVersion() {
        // openSaveStore deletes any store holding a different value in record 9, so the two values
        // must match.
        GameCore.recordStore.writeInt(9, 14);
    }

    public static final int readVersion() {
        return GameCore.recordStore.readInt(9);
    }

    /**
     * Clears every page's elapsed counter, losing partial progress toward the next point.
     */
    public static final void resetPageTimes() {
        for (int i = 0; i < GameCore.pageElapsed.length; ++i) {
            GameCore.pageElapsed[i] = 0L;
        }
    }

    /**
     * Drops pause time not yet folded in and forgets an open pause.
     */
    public static final void resetTimes() {
        GameCore.pendingTime = 0L;
        GameCore.pauseStart = 0L;
    }

    public static final void loadSession() {
        GameCore.sessionStart = GameCore.recordStore.readLong(3);
    }

    public static final void loadPageTimes() {
        GameCore.recordStore.readLongs(6, GameCore.pageElapsed);
    }

    public static final void loadPageUnlocks() {
        GameCore.recordStore.readBooleans(7, GameCore.pageUnlocked);
    }

    public static final void loadLastTick() {
        GameCore.lastTick = GameCore.recordStore.readLong(8);
    }

    public static final void saveLanguage() {
        GameCore.recordStore.writeInt(5, GameCore.language);
    }

    public static final void loadSavedLanguage() {
        GameCore.language = GameCore.recordStore.readInt(5);
    }

    public static final void loadBestRecords() {
        GameCore.recordStore.readInts(4, GameCore.bestRecord);
    }

    /**
     * Reads every saved record except the version, which openSaveStore has already checked.
     */
    public static final void loadAllSaves() {
        GameCore.soundOn = readFlag();
        loadScores();
        loadSession();
        loadBestRecords();
        loadSavedLanguage();
        loadPageTimes();
        loadPageUnlocks();
        loadLastTick();
    }

    /**
     * With reset true, fills the best record with -1 and saves it. Otherwise compares best and
     * current by days, hours, minutes and seconds in that order and keeps the larger, copying
     * current over best when equal; e.g. best {1,2,0,0} against current {1,1,59,59} keeps best.
     * Record 4 is rewritten either way.
     */
    public static final void updateBestRecords(final boolean reset) {
        if (reset) {
            for (int i = 0; i < GameCore.bestRecord.length; ++i) {
                GameCore.bestRecord[i] = -1;
            }
            GameCore.recordStore.writeInts(4, GameCore.bestRecord, GameCore.bestRecord.length);
            return;
        }
        int keepBest = 0;
        if (GameCore.bestRecord[0] > GameCore.currentRecord[0]) {
            keepBest = 1;
        }
        else if (GameCore.bestRecord[0] == GameCore.currentRecord[0]) {
            if (GameCore.bestRecord[1] > GameCore.currentRecord[1]) {
                keepBest = 1;
            }
            else if (GameCore.bestRecord[1] == GameCore.currentRecord[1]) {
                if (GameCore.bestRecord[2] > GameCore.currentRecord[2]) {
                    keepBest = 1;
                }
                else if (GameCore.bestRecord[2] == GameCore.currentRecord[2] && GameCore.bestRecord[3] > GameCore.currentRecord[3]) {
                    keepBest = 1;
                }
            }
        }
        if (keepBest != 0) {
            GameCore.recordStore.writeInts(4, GameCore.bestRecord, GameCore.bestRecord.length);
            return;
        }
        // recordBuffer has length 4, like both record arrays, so all four parts are copied.
        for (int j = 0; j < GameCore.recordBuffer.length; ++j) {
            GameCore.bestRecord[j] = GameCore.currentRecord[j];
        }
        GameCore.recordStore.writeInts(4, GameCore.bestRecord, GameCore.bestRecord.length);
    }

    // Builds a "Nd Nh Nm Ns" text from days, hours, minutes and seconds.
    public final byte[] formatDuration(final int[] parts) {
        // Days below 35 keep each part to two digits, so the longest text, "34d 23h 59m 59s",
        // takes 15 bytes plus the terminator. Each part buffer holds two digits, the unit letter,
        // a space and a 0.
        final byte[] text = new byte[16];
        final byte[] days = new byte[5];
        final byte[] hours = new byte[5];
        final byte[] minutes = new byte[5];
        final byte[] seconds = new byte[5];
        // writeDecimal's returned length is where the unit letter goes, followed by the space and
        // the terminator that appendString relies on.
        final int daysLength = Render.writeDecimal(parts[0], days, 0);
        days[daysLength] = 100;
        days[daysLength + 1] = 32;
        days[daysLength + 2] = 0;
        final int hoursLength = Render.writeDecimal(parts[1], hours, 0);
        hours[hoursLength] = 104;
        hours[hoursLength + 1] = 32;
        hours[hoursLength + 2] = 0;
        final int minutesLength = Render.writeDecimal(parts[2], minutes, 0);
        minutes[minutesLength] = 109;
        minutes[minutesLength + 1] = 32;
        minutes[minutesLength + 2] = 0;
        final int secondsLength = Render.writeDecimal(parts[3], seconds, 0);
        seconds[secondsLength] = 115;
        // Seconds take no trailing space, so the text ends on its unit letter.
        seconds[secondsLength + 1] = 0;
        appendString(days, 0, text);
        appendString(hours, 0, text);
        appendString(minutes, 0, text);
        appendString(seconds, 0, text);
        return text;
    }

    /**
     * Same scheme with only the minutes and seconds parts; days and hours are ignored even when
     * nonzero.
     */
    public final byte[] formatMinutesSeconds(final int[] parts) {
        final byte[] text = new byte[15];
        final byte[] minutes = new byte[5];
        final byte[] seconds = new byte[5];
        final int minutesLength = Render.writeDecimal(parts[2], minutes, 0);
        minutes[minutesLength] = 109;
        minutes[minutesLength + 1] = 32;
        minutes[minutesLength + 2] = 0;
        final int secondsLength = Render.writeDecimal(parts[3], seconds, 0);
        seconds[secondsLength] = 115;
        seconds[secondsLength + 1] = 0;
        appendString(minutes, 0, text);
        appendString(seconds, 0, text);
        return text;
    }

    /**
     * Splits a millisecond count into days, hours, minutes and seconds, each taken from the total
     * minus the larger parts; e.g. 90061000 gives 1, 1, 1, 1. Durations of 35 days or more leave
     * parts untouched.
     */
    public static final void splitDuration(final long[] parts, final long millis) {
        if (millis / 1000L / 60L / 60L / 24L < 35L) {
            parts[0] = millis / 1000L / 60L / 60L / 24L;
            parts[1] = (millis / 1000L / 60L - parts[0] * 24L * 60L) / 60L;
            parts[2] = (millis / 1000L - parts[0] * 24L * 60L * 60L - parts[1] * 60L * 60L) / 60L;
            parts[3] = (millis - parts[0] * 24L * 60L * 60L * 1000L - parts[1] * 60L * 60L * 1000L - parts[2] * 60L * 1000L) / 1000L;
        }
    }

    /**
     * Int form of splitDuration. An int holds at most about 24.8 days of milliseconds, so the
     * 35-day check always passes, and 24 * 24 * 60 * 60 * 1000 still fits in an int.
     */
    public static final void splitDurationInt(final int[] parts, final int millis) {
        if (millis / 1000 / 60 / 60 / 24 < 35L) {
            parts[0] = millis / 1000 / 60 / 60 / 24;
            parts[1] = (millis / 1000 / 60 - parts[0] * 24 * 60) / 60;
            parts[2] = (millis / 1000 - parts[0] * 24 * 60 * 60 - parts[1] * 60 * 60) / 60;
            parts[3] = (millis - parts[0] * 24 * 60 * 60 * 1000 - parts[1] * 60 * 60 * 1000 - parts[2] * 60 * 1000) / 1000;
        }
    }

    /**
     * Plays only while soundOn is set; stopSound below has no such check.
     */
    public static final void playSound(final int sound) {
        if (GameCore.soundOn) {
            SoundManager.enable();
            SoundManager.play(sound, 0);
        }
    }

    public static final void stopSound(final int sound) {
        SoundManager.stop(sound);
    }

    /**
     * Frees every loaded sound, then loads the set for the given screen. themeSound goes to -1 and
     * only names a sound after screen 8 registers it. Screens 0 to 7 with their own effect
     * allocate three slots and the others two, the extra two being the score sounds added after
     * the switch; screen 8 allocates one slot for the theme and skips them.
     */
    public static final void loadSounds(final int screen) {
        SoundManager.disposeAll();
        GameCore.themeSound = -1;
        switch (screen) {
            case 0:
                SoundManager.allocate(3);
                GameCore.collisionSound = SoundManager.register("/Collision2", 0, 1, 1500, true);
                break;
            case 1: {
                SoundManager.allocate(2);
                break;
            }
            case 2: {
                SoundManager.allocate(2);
                break;
            }
            case 3: {
                SoundManager.allocate(3);
                GameCore.explosionSound = SoundManager.register("/Explosion", 0, 1, 1500, true);
                break;
            }
            case 4: {
                SoundManager.allocate(3);
                GameCore.collisionSound = SoundManager.register("/Collision2", 0, 1, 1500, true);
                break;
            }
            case 5: {
                SoundManager.allocate(2);
                break;
            }
            case 6: {
                SoundManager.allocate(3);
                GameCore.waterSound = SoundManager.register("/Water", 0, 1, 1500, true);
                break;
            }
            case 7: {
                SoundManager.allocate(2);
                break;
            }
            case 8: {
                SoundManager.allocate(1);
                GameCore.themeSound = SoundManager.register("/Theme", 0, 1, 14000, true);
                break;
            }
            case 9: {
                SoundManager.allocate(1);
                GameCore.playerScoreSound = SoundManager.register("/PongPlayerScores", 0, 1, 1500, true);
                break;
            }
            case 10: {
                SoundManager.allocate(1);
                GameCore.cpuScoreSound = SoundManager.register("/PongCpuScores", 0, 1, 1500, true);
                break;
            }
            default:
                break;
        }
        // drawSubmenu plays these score sounds, so they are loaded for every screen except 8.
        if (screen != 8) {
            GameCore.playerScoreSound = SoundManager.register("/PongPlayerScores", 0, 1, 1500, true);
            GameCore.cpuScoreSound = SoundManager.register("/PongCpuScores", 0, 1, 1500, true);
        }
    }

    public abstract boolean paint(final Graphics graphics);

    public abstract void onKey(final int key, final boolean down);

    public abstract void onNavigate(final int x, final int y);

    /**
     * -1 while the up key is held, 1 for down, 0 after release; drawPageSelect repeats the scroll
     * in this direction.
     */
    private int scrollDirection;
    /**
     * The key handlers copy in visibleRowCount and selectedMenu so drawPageSelect can apply the
     * same scroll limit during auto-repeat.
     */
    private int visibleRowCount;
    private int selectedMenu;
    /**
     * Clock value at which the next auto-repeat step may happen.
     */
    private long nextScrollTime;
    public static RecordStoreWrapper recordStore;
    /**
     * Per-page time not yet turned into points, left below the page's threshold by
     * accumulateElapsed.
     */
    public static long[] pageElapsed;
    public static long[] pageIntervals;
    public static long timeUnit;
    /**
     * Time per score point for each page.
     */
    public static long[] pageThresholds;
    /**
     * Pause time gathered by pauseTimer, subtracted from the next accumulateElapsed delta and then
     * added to sessionStart.
     */
    public static long pendingTime;
    /**
     * Clock value set by destroy, 0 when no pause is open.
     */
    public static long pauseStart;
    /**
     * Time of the last accumulateElapsed, including pausedTime; each delta is measured from it.
     */
    public static long lastTick;
    /**
     * Page that set the time in the last checkAllComplete that found one, -1 until then.
     */
    public static int nextPageIndex;
    /**
     * While false, accumulateElapsed adds nothing and returns false.
     */
    public static boolean running;
    public static int resultDigitOffset;
    public static int lineHeight;
    public static boolean soundOn;
    public static int screenWidth;
    public static int screenHeight;
    public static int centerX;
    public static int centerY;
    /**
     * Chunk 0 loaded from /data.bin by the constructor.
     */
    public static byte[] pageData;
    public static GameCore currentScreen;
    public static int screenId;
    public static int menuState;
    public static int[] screenVisits;
    public static int pendingScreen;
    /**
     * Row 0 holds each page's current score and row 1 the score last committed; changeScreen and
     * settleScore work on the gap between them.
     */
    private static int[][] pageScores;
    public static boolean[] pageUnlocked;
    /**
     * Moved forward by pauses and back by clock corrections; checkAllComplete measures elapsed
     * days from it.
     */
    private static long sessionStart;
    /**
     * Offset added to GameClock.currentTime in the timing methods; resetTimers clears it.
     */
    public static long pausedTime;
    private static long hintTime;
    public static int language;
    /**
     * Only its length is used here, as the copy count in updateBestRecords.
     */
    public static long[] recordBuffer;
    /**
     * Days, hours, minutes and seconds; -1 in every slot marks no best record yet.
     */
    public static int[] bestRecord;
    public static int[] currentRecord;
    /**
     * Index into softKeyImages; 99 hides that side's label.
     */
    public static int leftMenuItem;
    public static int rightMenuItem;
    public static int panelBottom;
    public static int[] softKeyImages;
    /**
     * 1 draws both soft key labels in font 4, 0 in font 1.
     */
    private static int pressed;
    public static int[][] menuItems;
    public static int[] firstNeedNames;
    public static int[] otherNeedNames;
    public static int[] deathCauseIds;
    public static int[][] deathCauseTexts;
    public static int[] languageNames;
    public static int[][] loadingTexts;
    public static int[] cellOffsets;
    public static int[][] menuTexts;
    public static int[] howtoIds;
    public static int[][] instructionTexts;
    public static int[][] titleTexts;
    public static int[] tempIds;
    public static int textSet;
    public static int listMargin;
    /**
     * First visible row of the page list, shared by all screens.
     */
    private static int scrollOffset;
    private static boolean needsReset;
    public static AnimatedSprite arrowSprite;
    /**
     * Keeps drawSubmenu's score sound to one play per result; cleared when changeScreen opens
     * screens 0 to 7.
     */
    private static boolean sfxPlayed;
    public static int waterSound;
    public static int collisionSound;
    public static int playerScoreSound;
    public static int cpuScoreSound;
    public static int explosionSound;
    public static int themeSound;

    /**
     * Loads chunk 0 only if absent, so later instances reuse it; caches the screen size and
     * centre, and reseeds the shared random generator from the clock.
     */
    public GameCore() {
        Render.initResources(1);
        if (!Render.hasChunk(0)) {
            Render.loadChunk(0, "/data.bin");
        }
        GameCore.pageData = Render.getChunk(0);
        GameCore.screenWidth = GameClock.screenWidth();
        GameCore.screenHeight = GameClock.screenHeight();
        GameCore.centerX = GameCore.screenWidth / 2;
        GameCore.centerY = GameCore.screenHeight / 2;
        Render.random.setSeed(GameClock.currentTime);
    }

    /**
     * Selects font 1, then wraps text 14 of the current text set into titleTexts.
     */
    public final void loadTitleText() {
        Render.selectFont(1);
        final int[] offsets = new int[1];
        offsets[0] = Render.readPackedOffset(textSet, 14);
        titleTexts = this.wrapText(offsets);
    }

    // Breaks each text into lines that fit the screen width; returns the line start offsets per text.
    public final int[][] wrapText(final int[] offsets) {
        // Lines are made by editing the text in place: a chosen break space becomes 0 and so does
        // every newline, so each returned offset starts a zero-terminated line and the text stays
        // changed. A line may be at most screenWidth - 4 wide, and at most 150 line starts fit per
        // text.
        final int[][] lines = new int[offsets.length][];

        for (int i = 0; i < offsets.length; ++i) {
            final int[] starts = new int[150];
            int count = 0;
            int lineStart = offsets[i];
            int lastSpace = 0;
            int spaceSeen = 0;
            int offset = 0;
            int done = 0;
            while (done == 0) {
                // At the terminator the rest of the line is measured as a whole; if it is too wide
                // and a space was seen on it, it breaks once at the last fitting space before the
                // final line is recorded.
                if (Render.readByte(lineStart + offset) == 0) {
                    done = 1;
                    if (screenWidth - 4 - Render.packedStringWidth(lineStart) < 0 && spaceSeen == 1) {
                        final int breakAt = lastSpace;
                        Render.writeByte(lastSpace, (byte)0);
                        starts[count] = lineStart;
                        ++count;
                        lineStart = breakAt + 1;
                        offset = 0;
                    }
                    starts[count] = lineStart;
                    ++count;
                    final int[] line = new int[count];
                    for (int j = 0; j < count; ++j) {
                        line[j] = starts[j];
                    }
                    lines[i] = line;
                    count = 0;
                }
                // Each space is tried as a break: it briefly becomes 0 so packedStringWidth
                // measures the line up to it. If the line fits, the space is restored and
                // remembered; if not, the line breaks at the previous fitting space. E.g. in "one
                // two three four" with "one two three" too wide, the break falls after "two" and
                // the next line starts at "three".
                if (Render.readByte(lineStart + offset) == 32) {
                    final int position = lineStart + offset;
                    Render.writeByte(position, (byte)0);
                    if (screenWidth - 4 - Render.packedStringWidth(lineStart) >= 0) {
                        Render.writeByte(position, (byte)32);
                        lastSpace = position;
                        spaceSeen = 1;
                    }
                    else if (lastSpace != 0) {
                        Render.writeByte(position, (byte)32);
                        final int breakAt = lastSpace;
                        Render.writeByte(lastSpace, (byte)0);
                        starts[count] = lineStart;
                        ++count;
                        lineStart = breakAt + 1;
                        offset = 0;
                    }
                }
                // A newline ends the line; if the text before it is too wide, it first breaks at
                // the last fitting space. spaceSeen is cleared, so the terminator check needs a
                // new space on the next line before it will break.
                if (Render.readByte(lineStart + offset) == 10) {
                    final int position = lineStart + offset;
                    Render.writeByte(position, (byte)0);
                    if (screenWidth - 4 - Render.packedStringWidth(lineStart) < 0 && lastSpace != 0 && spaceSeen == 1) {
                        Render.writeByte(lastSpace, (byte)0);
                        starts[count] = lineStart;
                        ++count;
                        lineStart = lastSpace + 1;
                    }
                    starts[count] = lineStart;
                    ++count;
                    lineStart = position + 1;
                    offset = 0;
                    lastSpace = position;
                    spaceSeen = 0;
                }
                ++offset;
            }
        }
        return lines;
    }

    /**
     * Picks the two soft key labels from menuState; 99 leaves a side empty, and states not listed
     * show none.
     */
    public void resetMenuButtons() {
        switch (GameCore.menuState) {
            case 2:
            case 8:
            case 9:
            case 10:
                this.setSoftKeys(99, 12);
                break;
            case 3:
                this.setSoftKeys(14, 5);
                break;
            case 4:
                this.setSoftKeys(99, 99);
                break;
            case 6:
                this.setSoftKeys(13, 5);
                break;
            case 7:
                this.setSoftKeys(6, 7);
                break;
            default:
                this.setSoftKeys(99, 99);
                break;
        }
    }

    public abstract void openScreen(final int screen);

    public final void openFirstScreen() {
        this.openScreen(0);
    }

    /**
     * Returns its argument unchanged.
     */
    public final int getDelay(final int delay) {
        return delay;
    }

    /**
     * After clearing the pressed look, calls onFocusChanged(true) on the current screen and opens
     * a pause at the current clock, which pauseTimer later turns into pendingTime.
     */
    public final void destroy() {
        if (GameCore.currentScreen != null) {
            clearPressed();
            GameCore.currentScreen.onFocusChanged(true);
        }
        GameCore.pauseStart = GameClock.currentTime;
    }

    public abstract void onFocusChanged(final boolean focused);

    /**
     * Fills a band of the given height at y and draws up to maxRows entries of lists[list] from
     * firstRow, centred vertically, plus optional scroll arrows: arrows 1 allows only up, 2 only
     * down, 3 both, 0 none. firstRow plus the rows drawn must stay within the list.
     */
    public final void drawMenuList(final Graphics graphics, final int y, final int height, final int font, final int x, final int spacing, final int maxRows, final int[][] lists, final int list, final int firstRow, final int arrows, final boolean border, final boolean arrowsAbove) {
        int arrowY = y;
        Render.selectFont(font);
        graphics.setColor(11846031);
        graphics.fillRect(0, y, screenWidth, height);
        if (border) {
            graphics.setColor(128, 128, 128);
            graphics.drawLine(0, y, screenWidth, y);
            graphics.drawLine(0, y + height, screenWidth, y + height);
        }
        final int middle = y + height / 2;
        int rowHeight = 0;
        // Only font 0 has a row height here; with any other font rowHeight stays 0 and rowY never
        // advances.
        switch (font) {
            case 0:
               rowHeight = lineHeight;
               break;
            default:
               break;
        }
        final int rows = (maxRows > lists[list].length) ? lists[list].length : maxRows;
        // Rows are centred on the band middle: e.g. middle 100 with four rows of lineHeight 12 and
        // spacing 5 starts at 100 - 4 * 17 / 2 = 66.
        int rowY = middle - rows * (rowHeight + spacing) / 2;
        for (int row = 0; row < rows; ++row) {
            Render.drawPackedString(graphics, lists[list][firstRow + row], x, rowY, 0);
            switch (font) {
                case 0:
                    rowY += lineHeight + spacing;
                    break;
                default:
                    break;
            }
        }
        // arrowsAbove lifts both arrows by the sprite height plus spacing, putting the up arrow
        // above the band.
        if (arrowsAbove) {
            arrowY = arrowY - arrowSprite.height - spacing;
        }
        if (arrows != 0) {
            // The up arrow, frame 2, shows only when rows are hidden above; the down arrow, frame
            // 3, only while firstRow is below length - maxRows, meaning rows remain below.
            if (firstRow > 0 && (arrows == 3 || arrows == 1)) {
                arrowSprite.setPosition(centerX - arrowSprite.width / 2, arrowY);
                arrowSprite.frameIndex = 2;
                ((AnimatedSprite) arrowSprite).visible = true;
                arrowSprite.paint(graphics);
            }
            if (firstRow < lists[list].length - maxRows && (arrows == 3 || arrows == 2)) {
                arrowSprite.setPosition(centerX - arrowSprite.width / 2, arrowY + height - arrowSprite.height);
                arrowSprite.frameIndex = 3;
                ((AnimatedSprite) arrowSprite).visible = true;
                arrowSprite.paint(graphics);
            }
        }
    }

    /**
     * Same as the full form, with the arrows kept inside the band.
     */
    public final void drawMenuList(final Graphics graphics, final int y, final int height, final int font, final int x, final int spacing, final int maxRows, final int[][] lists, final int list, final int firstRow, final int arrows, final boolean border) {
        this.drawMenuList(graphics, y, height, font, x, spacing, maxRows, lists, list, firstRow, arrows, border, false);
    }

    /**
     * Centres text at 2% of the screen height in font 1; with arrows, sprite frames 0 and 1 sit 4
     * pixels left and right of it.
     */
    public final void drawTitle(final Graphics graphics, final int text, final boolean arrows) {
        Render.selectFont(1);
        final int halfWidth = Render.packedStringWidth(text) / 2;
        final int y = 2 * screenHeight / 100;
        final int x = GameCore.centerX - halfWidth;
        Render.drawPackedString(graphics, text, x, y, 0);
        if (arrows) {
            arrowSprite.setPosition(x - arrowSprite.width - 4, y);
            arrowSprite.frameIndex = 0;
            ((AnimatedSprite) arrowSprite).visible = true;
            arrowSprite.paint(graphics);
            // halfWidth * 2 stands for the text width and is one pixel short for odd widths
            // because of the earlier halving.
            arrowSprite.setPosition(x + halfWidth * 2 + 4, y);
            arrowSprite.frameIndex = 1;
            arrowSprite.paint(graphics);
        }
    }

    /**
     * Uses the background colour that the result and help boxes also use for their inner panels.
     */
    public final void clearScreen(final Graphics graphics) {
        graphics.setColor(14609337);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
    }

    /**
     * Each label is drawn twice: a font 2 copy one pixel down and right, then the face in font 1,
     * or in font 4 while pressed is set. The row sits one and a half line heights above the bottom
     * edge.
     */
    public final void drawSoftKeys(final Graphics graphics) {
        Render.selectFont(1);
        final int y = screenHeight - (lineHeight + lineHeight / 2);
        if (GameCore.leftMenuItem != 99) {
            Render.selectFont(2);
            Render.drawPackedString(graphics, GameCore.softKeyImages[GameCore.leftMenuItem], 3, y + 1, 0);
            if (GameCore.pressed == 0) {
                Render.selectFont(1);
            }
            else {
                Render.selectFont(4);
            }
            Render.drawPackedString(graphics, GameCore.softKeyImages[GameCore.leftMenuItem], 2, y, 0);
        }
        if (GameCore.rightMenuItem != 99) {
            // The right label is right-aligned with a 2-pixel margin.
            int x = screenWidth - Render.packedStringWidth(GameCore.softKeyImages[GameCore.rightMenuItem]) - 2;
            final int right = x + Render.packedStringWidth(GameCore.softKeyImages[GameCore.rightMenuItem]);
            if (right > screenWidth) {
                x -= right - screenWidth;
            }
            Render.selectFont(2);
            Render.drawPackedString(graphics, GameCore.softKeyImages[GameCore.rightMenuItem], x + 1, y + 1, 0);
            if (GameCore.pressed == 0) {
                Render.selectFont(1);
            }
            else {
                Render.selectFont(4);
            }
            Render.drawPackedString(graphics, GameCore.softKeyImages[GameCore.rightMenuItem], x, y, 0);
        }
    }

    /**
     * Page view titled with text 5; drawInstructionScreen below differs only in using text 13.
     */
    public final void drawStatusScreen(final Graphics graphics, final int page) {
        this.drawPageSelect(graphics, page);
        this.drawTitle(graphics, Render.readPackedOffset(GameCore.textSet, 5), false);
    }

    public final void drawInstructionScreen(final Graphics graphics, final int page) {
        this.drawPageSelect(graphics, page);
        this.drawTitle(graphics, Render.readPackedOffset(GameCore.textSet, 13), false);
    }

    /**
     * Draws the page view: need name, score bar and scrolling item list. It also performs the
     * auto-repeat scrolling started by the key handlers, one row per step while scrollDirection is
     * nonzero.
     */
    private void drawPageSelect(final Graphics graphics, final int page) {
        // A reset requested by a key handler moves the list back to the top, but stays pending
        // while screen 8 is current.
        if (GameCore.screenId != 8 && GameCore.needsReset) {
            GameCore.scrollOffset = 0;
            GameCore.needsReset = false;
        }
        // Steps come 150 apart, and the key handlers first set nextScrollTime 450 ahead, so a held
        // key waits 450 and then repeats every 150.
        if (this.nextScrollTime <= GameClock.currentTime) {
            if (this.scrollDirection == -1) {
                int offset = GameCore.scrollOffset;
                if (--offset > 0) {
                    --GameCore.scrollOffset;
                }
                else {
                    GameCore.scrollOffset = 0;
                }
            }
            else if (this.scrollDirection == 1) {
                final int offset = GameCore.scrollOffset + 1;
                // Scrolling down stops once scrollOffset reaches length - visibleRowCount; e.g. 10
                // items with 8 visible allow offsets 0 to 2.
                if (offset < GameCore.menuItems[this.selectedMenu].length - (this.visibleRowCount - 1)) {
                    ++GameCore.scrollOffset;
                }
            }
            this.nextScrollTime = GameClock.currentTime + 150L;
        }
        // Layout in screen percentages: need name at 11% height, bar at 17%, list from 25% down to
        // panelBottom; the bar spans 80% of the width starting at 7%.
        final int iconY = 11 * screenHeight / 100;
        final int barX = 7 * screenWidth / 100;
        final int listY = 25 * screenHeight / 100;
        final int height = GameCore.panelBottom - listY;
        this.clearScreen(graphics);
        this.drawMenuList(graphics, listY, height, 0, 2, 5, 8, menuItems, page, GameCore.scrollOffset, 3, true);
        int icon = 0;
        // Pages 0 to 2 take names from firstNeedNames, pages 3 and up from otherNeedNames starting
        // at its index 0.
        if (page < 3) {
            icon = firstNeedNames[page];
        }
        else {
            icon = otherNeedNames[page - 3];
        }
        Render.drawPackedString(graphics, icon, centerX - Render.packedStringWidth(icon) / 2, iconY, 0);
        final int barY = 17 * screenHeight / 100;
        final int barHeight = GameCore.lineHeight;
        graphics.setColor(5577472);
        graphics.fillRect(barX - 1, barY, 80 * screenWidth / 100 + 1, barHeight + 2);
        graphics.setColor(0);
        graphics.fillRect(barX, barY + 1, 80 * screenWidth / 100, barHeight);
        // The coloured fill is score percent of the bar: width 240 gives a 192-pixel bar, and
        // score 50 fills 96 of it.
        graphics.setColor(this.colorForScore(getScore(page)));
        final int barWidth = 80 * screenWidth / 100;
        graphics.fillRect(barX, barY + 1, getScore(page) * barWidth / 100, barHeight);
    }

    /**
     * Shows a result box. Values are first written into the chosen text's digit cells; 1000 after
     * hintTime the footer, text 11, appears and a score sound plays once.
     */
    public final void drawSubmenu(final Graphics graphics, int index, int winner, final int leftValue, final int leftOffset, final int rightValue, final int rightOffset) {
        // Indexes from 3 share texts 9 and 10, with any nonzero winner mapped to 1; smaller
        // indexes use index + winner directly.
        final int sharedLayout = (index >= 3) ? 1 : 0;
        if (sharedLayout != 0) {
            index = 9;
            if (winner != 0) {
                winner = 1;
            }
        }
        // -1 leaves that value's cell untouched. A one-digit left value is right-aligned with a
        // leading space and a one-digit right value left-aligned with a trailing space: 7 becomes
        // " 7" on the left and "7 " on the right, while 12 stays "12".
        if (leftValue != -1) {
            final byte[] digits = new byte[4];
            Render.writeDecimal(leftValue, digits, 0);
            // digits starts zeroed, so a 0 in slot 1 means writeDecimal produced a single digit.
            if (digits[1] == 0) {
                Render.writeByte(cellOffsets[index + winner] + leftOffset, (byte) 32);
                Render.writeByte(cellOffsets[index + winner] + leftOffset + 1, digits[0]);
            } else {
                Render.writeByte(cellOffsets[index + winner] + leftOffset, digits[0]);
                Render.writeByte(cellOffsets[index + winner] + leftOffset + 1, digits[1]);
            }
            // A third digit, for values from 100, goes to the fixed position 8 of the cell,
            // whichever side it came from.
            if (digits[2] != 0) {
                Render.writeByte(cellOffsets[index + winner] + 8, digits[2]);
            }
        }
        if (rightValue != -1) {
            final byte[] digits = new byte[4];
            Render.writeDecimal(rightValue, digits, 0);
            if (digits[1] == 0) {
                Render.writeByte(cellOffsets[index + winner] + rightOffset, digits[0]);
                Render.writeByte(cellOffsets[index + winner] + rightOffset + 1, (byte) 32);
            } else {
                Render.writeByte(cellOffsets[index + winner] + rightOffset, digits[0]);
                Render.writeByte(cellOffsets[index + winner] + rightOffset + 1, digits[1]);
            }
            if (digits[2] != 0) {
                Render.writeByte(cellOffsets[index + winner] + 8, digits[2]);
            }
        }
        final int boxWidth = screenWidth - 8;
        final int rowHeight = lineHeight + 4;
        // The box is centred with room for the message, the footer and a two-row gap, so it stays
        // put when the footer appears later.
        int y = centerY - (menuTexts[index + winner].length + menuTexts[11].length + 2) * rowHeight / 2;
        graphics.setColor(0);
        // A black rectangle 4 pixels larger on each side frames the inner panel.
        graphics.fillRect(-4, y - 8, boxWidth + 16, rowHeight * menuTexts[index + winner].length + 16);
        graphics.setColor(14609337);
        graphics.fillRect(0, y - 4, boxWidth + 8, rowHeight * menuTexts[index + winner].length + 8);
        Render.selectFont(3);
        for (int i = 0; i < menuTexts[index + winner].length; ++i) {
            Render.drawPackedString(graphics, menuTexts[index + winner][i], centerX - Render.packedStringWidth(menuTexts[index + winner][i]) / 2, y, 0);
            y += rowHeight;
        }
        if (GameClock.currentTime >= GameCore.hintTime + 1000L) {
            // sfxPlayed limits the sound to one play until changeScreen clears it; winner 0 plays
            // the player score sound, any other value the CPU one.
            if (!GameCore.sfxPlayed) {
                GameCore.sfxPlayed = true;
                if (winner == 0) {
                    playSound(playerScoreSound);
                } else {
                    playSound(cpuScoreSound);
                }
            }
            int footerY = y + rowHeight * 2;
            graphics.setColor(0);
            graphics.fillRect(-4, footerY - 8, boxWidth + 16, rowHeight * menuTexts[11].length + 16);
            graphics.setColor(14609337);
            graphics.fillRect(0, footerY - 4, boxWidth + 8, rowHeight * menuTexts[11].length + 8);
            Render.selectFont(3);
            for (int i = 0; i < menuTexts[11].length; ++i) {
                Render.drawPackedString(graphics, menuTexts[11][i], centerX - Render.packedStringWidth(menuTexts[11][i]) / 2, footerY, 0);
                footerY += rowHeight;
            }
        }
    }

    /**
     * Same box layout as drawSubmenu with instructionTexts[page] above and instructionTexts[8] as
     * footer, both drawn at once with no delay or sound.
     */
    public final void drawHelpList(final Graphics graphics, final int page) {
        final int boxWidth = screenWidth - 8;
        final int rowHeight = lineHeight + 4;
        int y = screenHeight / 2 - (instructionTexts[page].length + instructionTexts[8].length + 2) * rowHeight / 2;
        graphics.setColor(0);
        graphics.fillRect(-4, y - 8, boxWidth + 16, rowHeight * instructionTexts[page].length + 16);
        graphics.setColor(14609337);
        graphics.fillRect(0, y - 4, boxWidth + 8, rowHeight * instructionTexts[page].length + 8);
        Render.selectFont(3);
        for (int i = 0; i < instructionTexts[page].length; ++i) {
            Render.drawPackedString(graphics, instructionTexts[page][i], centerX - Render.packedStringWidth(instructionTexts[page][i]) / 2, y, 0);
            y += rowHeight;
        }
        int footerY = y + rowHeight * 2;
        graphics.setColor(0);
        graphics.fillRect(-4, footerY - 8, boxWidth + 16, rowHeight * instructionTexts[8].length + 16);
        graphics.setColor(14609337);
        graphics.fillRect(0, footerY - 4, boxWidth + 8, rowHeight * instructionTexts[8].length + 8);
        Render.selectFont(3);
        for (int i = 0; i < instructionTexts[8].length; ++i) {
            Render.drawPackedString(graphics, instructionTexts[8][i], centerX - Render.packedStringWidth(instructionTexts[8][i]) / 2, footerY, 0);
            footerY += rowHeight;
        }
    }

    /**
     * A title of -1 skips the title; topBand and bottomBand are percentages passed to drawBands.
     */
    public final void drawPromptScreen(final Graphics graphics, final int title, final int topBand, final int bottomBand) {
        Render.selectFont(0);
        this.drawBands(graphics, topBand, bottomBand);
        if (title != -1) {
            this.drawTitle(graphics, Render.readPackedOffset(GameCore.textSet, title), false);
        }
    }

    // Draws three shrinking bands from the top and three from the bottom, sizes in percent of the height.
    public final void drawBands(final Graphics graphics, final int topBand, final int bottomBand) {
        // Each later band starts a quarter of the previous size below it and is a third as tall,
        // with integer division. E.g. topBand 15 gives bands at 0-15%, 18-23% and 24-25%;
        // bottomBand 7 gives 93-100%, 90-92% and a zero-height third.
        graphics.setColor(14609337);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.setColor(11846031);
        int top = 0;
        int size = topBand;
        for (int j = 0; j < 3; ++j) {
            graphics.fillRect(0, top * screenHeight / 100, screenWidth, size * screenHeight / 100);
            top = top + size + size / 4;
            size /= 3;
        }
        int bottom = 100;
        int bottomSize = bottomBand;
        for (int k = 0; k < 3; ++k) {
            graphics.fillRect(0, bottom * screenHeight / 100 - bottomSize * screenHeight / 100, screenWidth, bottomSize * screenHeight / 100);
            bottom = bottom - bottomSize - bottomSize / 4;
            bottomSize /= 3;
        }
    }

    /**
     * Loads the title text on first use, then draws the prompt screen titled with text 4 when
     * alternate is set, else text 3.
     */
    public final void drawTitleMenu(final Graphics graphics, final boolean alternate) {
        if (GameCore.titleTexts == null) {
            this.loadTitleText();
        }
        Render.selectFont(0);
        if (alternate) {
            this.drawPromptScreen(graphics, 4, 15, 7);
        }
        else {
            this.drawPromptScreen(graphics, 3, 15, 7);
        }
        // The first line goes just above centre and every later one at centerY, so a third line
        // would draw over the second.
        int y = centerY - lineHeight - 4;
        for (int i = 0; i < GameCore.titleTexts[0].length; ++i) {
            final int x = centerX - Render.packedStringWidth(GameCore.titleTexts[0][i]) / 2;
            Render.drawPackedString(graphics, GameCore.titleTexts[0][i], x, y, 0);
            y = centerY;
        }
    }

    /**
     * Five 20-point bands: 0-19, 20-39, 40-59, 60-79 and 80-100 inclusive; anything outside 0 to
     * 100 keeps the default colour.
     */
    public final int colorForScore(final int score) {
        int color = 16712182;
        if (score >= 0 && score < 20) {
            color = 11403008;
        }
        else if (score >= 20 && score < 40) {
            color = 11468544;
        }
        else if (score >= 40 && score < 60) {
            color = 16580352;
        }
        else if (score >= 60 && score < 80) {
            color = 16740864;
        }
        else if (score >= 80 && score <= 100) {
            color = 14811136;
        }
        return color;
    }

    /**
     * On key down, 64 and 4096 scroll one row at once and arm auto-repeat in drawPageSelect, while
     * 2097152 and 4194304 settle the pause into pendingTime and leave the view, asking for a
     * scroll reset. Any key up stops the auto-repeat.
     */
    public final void handleKeyPress(final int key, final boolean down, final int visibleRowCount, final int selectedMenu) {
        this.visibleRowCount = visibleRowCount;
        this.selectedMenu = selectedMenu;
        if (down) {
            switch (key) {
                case 64: {
                    int offset = GameCore.scrollOffset;
                    // Up never goes below 0: from 1 or 0 the offset becomes 0.
                    if (--offset > 0) {
                        --GameCore.scrollOffset;
                    }
                    else {
                        GameCore.scrollOffset = 0;
                    }
                    this.scrollDirection = -1;
                    this.nextScrollTime = GameClock.currentTime + 450L;
                    break;
                }
                case 4096: {
                    final int offset = GameCore.scrollOffset + 1;
                    if (offset < GameCore.menuItems[selectedMenu].length - (visibleRowCount - 1)) {
                        ++GameCore.scrollOffset;
                    }
                    this.scrollDirection = 1;
                    this.nextScrollTime = GameClock.currentTime + 450L;
                    break;
                }
                case 2097152: {
                    // pauseTimer runs before stopRunning so the pause is subtracted in the
                    // accumulateElapsed that stopRunning triggers.
                    pauseTimer();
                    this.stopRunning();
                    this.openFirstScreen();
                    GameCore.needsReset = true;
                    break;
                }
                case 4194304: {
                    pauseTimer();
                    // This exit leaves running and the elapsed counters unchanged.
                    this.openScreen(1);
                    GameCore.needsReset = true;
                    break;
                }
                default:
                    break;
            }
        }
        else {
            this.scrollDirection = 0;
        }
    }

    /**
     * Same scrolling as handleKeyPress, but 512, 65536 and 2097152 all return to the first screen
     * and 4194304 switches to screen 8. Neither exit calls pauseTimer, so an open pause stays in
     * pauseStart.
     */
    public final void handleKeyRelease(final int key, final boolean down, final int visibleRowCount, final int selectedMenu) {
        this.visibleRowCount = visibleRowCount;
        this.selectedMenu = selectedMenu;
        if (down) {
            switch (key) {
                case 64: {
                    int offset = GameCore.scrollOffset;
                    if (--offset > 0) {
                        --GameCore.scrollOffset;
                    }
                    else {
                        GameCore.scrollOffset = 0;
                    }
                    this.scrollDirection = -1;
                    this.nextScrollTime = GameClock.currentTime + 450L;
                    break;
                }
                case 512:
                case 65536:
                case 2097152: {
                    this.stopRunning();
                    this.openFirstScreen();
                    GameCore.needsReset = true;
                    break;
                }
                case 4096: {
                    final int offset = GameCore.scrollOffset + 1;
                    if (offset < GameCore.menuItems[selectedMenu].length - (visibleRowCount - 1)) {
                        ++GameCore.scrollOffset;
                    }
                    this.scrollDirection = 1;
                    this.nextScrollTime = GameClock.currentTime + 450L;
                    break;
                }
                case 4194304: {
                    this.stopRunning();
                    changeScreen(8);
                    GameCore.needsReset = true;
                    break;
                }
                default:
                    break;
            }
        }
        else {
            this.scrollDirection = 0;
        }
    }

    /**
     * 2097152 folds in time, commits and saves the current page's score, then switches to screen
     * 8; 4194304 opens screen 2 without touching time.
     */
    public final void handleSoftKey(final int key, final boolean down) {
        if (down) {
            switch (key) {
                case 2097152: {
                    this.stopRunning();
                    commitScore();
                    clearPressed();
                    // lastTick and both score rows are written right after the commit so the
                    // stored values match the committed state.
                    saveLastTick();
                    saveScores();
                    changeScreen(8);
                    return;
                }
                case 4194304: {
                    this.openScreen(2);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Closes an open pause: its length, now + pausedTime - pauseStart, joins pendingTime; e.g.
     * pauseStart 10000 and now 13000 add 3000. With no open pause nothing changes.
     */
    public final void pauseTimer() {
        if (GameCore.pauseStart != 0L) {
            GameCore.pendingTime += GameClock.currentTime + GameCore.pausedTime - GameCore.pauseStart;
            GameCore.pauseStart = 0L;
        }
    }

    /**
     * Accepts a restart only 1000 after markHintTime, when drawSubmenu also shows its footer, then
     * folds in time, saves and switches to screen 8.
     */
    public final void handleRestart(final int key, final boolean down) {
        if (down && GameClock.currentTime >= GameCore.hintTime + 1000L) {
            this.stopRunning();
            saveLastTick();
            saveScores();
            clearPressed();
            changeScreen(8);
        }
    }

    /**
     * On key down folds in time and returns to the first screen; the key value is ignored.
     */
    public final void handleBack(final int key, final boolean down) {
        if (down) {
            this.stopRunning();
            this.openFirstScreen();
        }
    }

    public final void setSoftKeys(final int leftMenuItem, final int rightMenuItem) {
        GameCore.leftMenuItem = leftMenuItem;
        GameCore.rightMenuItem = rightMenuItem;
    }

    static {
        // Start-up state: running is on, screenId is 8, no soft keys are shown, and needsReset is
        // set so the first page view starts at the top.
        GameCore.recordStore = null;
        GameCore.pageElapsed = new long[8];
        GameCore.pageIntervals = new long[] { 1296000L, 432000L, 648000L, 1728000L, 1296000L, 1512000L, 1404000L, 1620000L };
        GameCore.timeUnit = 1L;
        // Thresholds are the intervals divided by timeUnit; with timeUnit 1 they are equal, e.g.
        // page 1 needs 432000 per point.
        GameCore.pageThresholds = new long[] { GameCore.pageIntervals[0] / GameCore.timeUnit, GameCore.pageIntervals[1] / GameCore.timeUnit, GameCore.pageIntervals[2] / GameCore.timeUnit, GameCore.pageIntervals[3] / GameCore.timeUnit, GameCore.pageIntervals[4] / GameCore.timeUnit, GameCore.pageIntervals[5] / GameCore.timeUnit, GameCore.pageIntervals[6] / GameCore.timeUnit, GameCore.pageIntervals[7] / GameCore.timeUnit };
        GameCore.pendingTime = 0L;
        GameCore.pauseStart = 0L;
        GameCore.lastTick = 0L;
        GameCore.nextPageIndex = -1;
        GameCore.running = true;
        GameCore.resultDigitOffset = 0;
        GameCore.lineHeight = 0;
        GameCore.soundOn = false;
        GameCore.screenWidth = 0;
        GameCore.screenHeight = 0;
        GameCore.centerX = 0;
        GameCore.centerY = 0;
        GameCore.currentScreen = null;
        GameCore.screenId = 8;
        GameCore.menuState = 1;
        GameCore.screenVisits = new int[8];
        GameCore.pendingScreen = 0;
        // Two rows of eight: current and committed score per page.
        GameCore.pageScores = new int[2][8];
        GameCore.pageUnlocked = new boolean[8];
        GameCore.sessionStart = 0L;
        GameCore.pausedTime = 0L;
        GameCore.hintTime = 0L;
        GameCore.language = 0;
        GameCore.recordBuffer = new long[4];
        GameCore.bestRecord = new int[4];
        GameCore.currentRecord = new int[4];
        GameCore.leftMenuItem = 99;
        GameCore.rightMenuItem = 99;
        GameCore.panelBottom = 0;
        GameCore.softKeyImages = null;
        GameCore.pressed = 0;
        GameCore.menuItems = (int[][]) null;
        GameCore.firstNeedNames = null;
        GameCore.otherNeedNames = null;
        GameCore.deathCauseIds = null;
        GameCore.deathCauseTexts = null;
        GameCore.languageNames = null;
        GameCore.loadingTexts = null;
        GameCore.cellOffsets = null;
        GameCore.menuTexts = (int[][]) null;
        GameCore.howtoIds = null;
        GameCore.instructionTexts = (int[][]) null;
        GameCore.titleTexts = (int[][]) null;
        GameCore.tempIds = new int[1];
        GameCore.textSet = 0;
        GameCore.listMargin = 0;
        GameCore.scrollOffset = 0;
        GameCore.needsReset = true;
        GameCore.arrowSprite = null;
        GameCore.sfxPlayed = false;
        GameCore.themeSound = -1;
    }
}
