/*
 * Keeps the game's persistent data in one record store and mirrors most records in static caches:
 * option flags and names are read on first access and written through on every set. The
 * constructor checks the store's layout, and newGame rebuilds all 15 records with defaults if the
 * store is short or unmarked. saveState and loadState turn the stock, foundations, tableau,
 * cursor, score and screen objects into a flat int stream in record 8, and both sides must use the
 * same section order and loop direction. Two ten-row hi-score tables live in records 14 and 15. A
 * wrapping background image is scrolled by accumulated time and drawn either in full or as a
 * bottom strip.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStoreException;

/**
 * Persistent record store for settings, the saved game state and the
 * hi-score tables; also draws the scrolling background.
 */
public final class Solitaire extends RecordStoreWrapper {

	/**
	 * Every static accessor reaches the store through this reference, so no getter, setter or save
	 * call may run before createInstance or a successful openStore has set it.
	 */
	private static Solitaire instance;

	// --- Cached record values ---
	private static int soundSetting = Integer.MIN_VALUE;
	/**
	 * Integer.MIN_VALUE marks an int cache whose record has not been read yet; the matching getter
	 * loads the record on first use, and each setter overwrites the cache and the record together.
	 */
	private static int hintsEnabled = Integer.MIN_VALUE;
	private static int drawThree = Integer.MIN_VALUE;
	private static int autoPlay = Integer.MIN_VALUE;
	private static int cursorJumps = Integer.MIN_VALUE;
	private static int confirmExit = Integer.MIN_VALUE;
	private static String playerName = "";
	private static String lastPlayerName = "";
	/**
	 * The string caches use their defaults as the not-yet-read marker, so getBestInitials and
	 * getSavedGameId re-read their record on every call while the value still equals AAA or -1.
	 */
	private static String bestInitials = "AAA";
	private static String savedGameId = "-1";
	private static int bestLevel = Integer.MIN_VALUE;

	// --- Game state ---
	public static boolean drawThreeTable = false;
	public static int gameStatus = 0;
	public static int shownLevel = 0;

	public static int previousLevel = 0;

	/**
	 * Column indices into each five-int hi-score row; the reset, load and save methods all go
	 * through these, while countFilledSlots tests column 0 directly.
	 */
	public static int cardSlotFirst = 0;
	public static int cardSlotSecond = 1;
	public static int cardSlotThird = 2;
	public static int cardSlotFourth = 3;

	/**
	 * Ten rows per table, mirrored by record 14 for primary and 15 for secondary; only the four
	 * columns named by the cardSlot indices are stored, and Integer.MIN_VALUE marks an empty row.
	 */
	public static int[][] primarySlots = new int[10][5];
	public static int[][] secondarySlots = new int[10][5];

	public static String[] primaryNames = new String[10];
	public static String[] secondaryNames = new String[10];

	public static boolean roundDrawThree = false;
	public static int currentScore = 0;
	/**
	 * Rank and submitted score are kept only in memory and are never written to the store; -1 is
	 * the starting rank.
	 */
	private static int rank = -1;
	private static int submittedScore = 0;

	// --- Background ---
	public static Image background;
	public static int backgroundWidth;
	public static int backgroundHeight;
	/**
	 * scrollX is the image column shown at screen x 0, and visibleWidth is how many columns fit
	 * from there before the image ends; the rest of the 176-pixel row is filled from the image's
	 * left edge. scrollAccum holds elapsed time not yet turned into a one-pixel step.
	 */
	public static int scrollX;
	public static int visibleWidth;
	public static int scrollAccum;

	// --- Preferences ---
	public static boolean animationsEnabled = false;
	public static boolean tutorialSeen = false;
	public static boolean leftHanded = false;
	/**
	 * Filled only by readOptions from a saved game; nothing here copies them back onto the screen
	 * or into the option records.
	 */
	static boolean savedDrawThree = false;
	static boolean savedAutoPlay = false;
	static boolean savedCursorJumps = false;

	public final static void createInstance() {
		instance = new Solitaire();
	}

	public Solitaire() {
		super("solitaire", false, true);
		try {
			// Fewer than 15 records, or a marker other than 9 in record 1, means the store is not
			// in this layout, so every record is rebuilt with defaults. A store exception skips
			// the check, but the background still loads.
			if (store.getNumRecords() < 15) {
				newGame();
			} else if (readIntRecord(1) != 9) {
				newGame();
			}
		} catch (RecordStoreException ex) {}
		loadBackground();
	}

	@Override
	public final boolean openStore(String name, boolean canCreate) {
		boolean result = super.openStore(name, canCreate);
		// Static accessors use instance, so it is switched to this wrapper only when opening
		// succeeds; on failure the previous instance stays in use.
		if (result) {
			instance = this;
		}
		return result;
	}

	/**
	 * Record ids: 1 layout marker, 2 sound, 3 hints, 4 draw three, 5 auto play, 6 cursor jumps, 7
	 * exit confirmation, 8 saved game, 9 and 10 names, 11 initials, 12 saved game id, 13 best
	 * level, 14 and 15 hi-score slots.
	 */
	protected final void newGame() {
		reopenStore();
		// Adds fifteen records holding an int 0 each, so the id-based writes that follow have
		// records to replace.
		for (int i = 0; i < 15; i++) {
			addIntRecord(0);
		}
		// Once the marker is written, a later start that finds 9 here and at least 15 records
		// keeps the stored values instead of rebuilding them.
		writeIntRecord(1, 9);
		// Each setter updates its static cache as well as its record, so the caches hold the
		// defaults without a re-read.
		setSoundSetting(0);
		setHintsEnabled(true);
		setDrawThree(false);
		setAutoPlay(true);
		setCursorJumps(true);
		setConfirmExit(false);
		setPlayerName("");
		setLastPlayerName("");
		setBestInitials("AAA");
		setSavedGameId("-1");
		setBestLevel(0);
		Solitaire.resetPrimarySlots();
		Solitaire.resetSecondarySlots();
	}

	// --- Saved game state ---

	private static final void writeStock(StockPile pile) {
		int[] cards = pile.pile;
		try {
			DataOutputStream out = output;
			// Cards are written from index 23 down to 0, and readStock reads them in the same
			// descending order, so the two loops must change together.
			int i = 24;
			while (--i >= 0) { out.writeInt(cards[i]); }
			// Six counters follow the 24 cards, which makes 30 ints, or 120 bytes, for the stock
			// section.
			out.writeInt(pile.pileSize);
			out.writeInt(pile.pileIndex);
			out.writeInt(pile.lastIndex);
			out.writeInt(pile.recycles);
			out.writeInt(pile.shift);
			out.writeInt(pile.highlighted ? 1 : 0);
		} catch (Exception ex) {}
	}

	private static final void writeFoundations(Foundations fnd) {
		int[][] cards = fnd.piles;
		int[] counts = fnd.counts;
		try {
			DataOutputStream out = output;
			int i = 4;
			// Each pile, from 3 down to 0, writes its 13 card slots and then its count, 56 ints in
			// all.
			while (--i >= 0) {
				int j = 13;
				while (--j >= 0) { out.writeInt(cards[i][j]); }
				out.writeInt(counts[i]);
			}
		} catch (Exception ex) {}
	}

	private static final void writeTableau(Tableau tab) {
		int[][] cards = tab.cards;
		boolean[][] isFaceUp = tab.faceUp;
		int[] counts = tab.counts;
		int[][] bounds = tab.bounds;
		try {
			DataOutputStream out = output;
			int i = 7;
			// Each column, from 6 down to 0, writes 20 card slots, 20 face-up flags as 1 or 0, its
			// count and two bounds: 43 ints. Seven columns plus the four selection fields after
			// the loop make 305 ints.
			while (--i >= 0) {
				int j = 20;
				while (--j >= 0) { out.writeInt(cards[i][j]); }
				j = 20;
				while (--j >= 0) { out.writeInt(isFaceUp[i][j] ? 1 : 0); }
				out.writeInt(counts[i]);
				out.writeInt(bounds[i][0]);
				out.writeInt(bounds[i][1]);
			}
			out.writeInt(tab.hasSelection ? 1 : 0);
			out.writeInt(tab.hintCard);
			out.writeInt(tab.selectedColumn);
			out.writeInt(tab.hiddenColumn);
		} catch (Exception ex) {}
	}

	private static final void writeScores(CursorNavigator cursor) {
		int[] fCursor = cursor.xs;
		int[] fCursor2 = cursor.ys;
		try {
			DataOutputStream out = output;
			// Writes the selected and previous indices, then ten x/y pairs interleaved: 22 ints.
			out.writeInt(cursor.selected);
			out.writeInt(cursor.previous);
			int i = 10;
			while (--i >= 0) {
				out.writeInt(fCursor[i]);
				out.writeInt(fCursor2[i]);
			}
		} catch (Exception ex) {}
	}

	private static final void writeStats(ScoreTracker stats) {
		try {
			DataOutputStream out = output;
			out.writeInt(stats.gameScore);
			out.writeInt(stats.timeBonus);
			// This value is read back through setReportedScore, not assigned to a field.
			out.writeInt(stats.getGameScore());
			out.writeInt(stats.lastTime);
			out.writeInt(stats.lastSync);
			out.writeInt(stats.bestScore);
		} catch (Exception ex) {}
	}

	/**
	 * readOptions reads the last three of these ints into the static savedDrawThree, savedAutoPlay
	 * and savedCursorJumps flags.
	 */
	private static final void writeOptions(SolitaireScreen screen) {
		try {
			DataOutputStream out = output;
			// Ten ints: seven screen positions and times, then the three option flags.
			out.writeInt(screen.cursorX);
			out.writeInt(screen.cursorY);
			out.writeInt(screen.hotX);
			out.writeInt(screen.hotY);
			out.writeInt(screen.x);
			out.writeInt(screen.y);
			out.writeInt(screen.lastSoundTime);
			out.writeInt(screen.drawThree ? 1 : 0);
			out.writeInt(screen.autoPlay ? 1 : 0);
			out.writeInt(screen.cursorJumps ? 1 : 0);
		} catch (Exception ex) {}
	}

	public final static boolean saveState(StockPile stock, Foundations fnd,
	                                       Tableau tab, CursorNavigator cursor,
	                                       ScoreTracker stats, SolitaireScreen screen) {
		try {
			// All write helpers append to the shared buffer through output, so the buffer is
			// cleared first. The six sections are then written in the exact order loadState reads
			// them, 429 ints or 1716 bytes in all.
			buffer.reset();
			writeStock(stock);
			writeFoundations(fnd);
			writeTableau(tab);
			writeScores(cursor);
			writeStats(stats);
			writeOptions(screen);
			byte[] data = buffer.toByteArray();
			// The whole game replaces record 8. Exceptions are swallowed here and in each helper,
			// so the result is false whether or not the write succeeded.
			instance.store.setRecord(8, data, 0, data.length);
		} catch (Exception ex) {}
		return false;
	}

	private static final void readStock(DataInputStream in, StockPile pile) {
		int[] cards = pile.pile;
		try {
			int i = 24;
			while (--i >= 0) { cards[i] = in.readInt(); }
			pile.pileSize = in.readInt();
			pile.pileIndex = in.readInt();
			pile.lastIndex = in.readInt();
			pile.recycles = in.readInt();
			pile.shift = in.readInt();
			pile.highlighted = in.readInt() == 1;
		} catch (Exception ex) {}
	}

	private static final void readFoundations(DataInputStream in, Foundations fnd) {
		int[][] cards = fnd.piles;
		int[] counts = fnd.counts;
		try {
			int i = 4;
			while (--i >= 0) {
				int j = 13;
				while (--j >= 0) { cards[i][j] = in.readInt(); }
				counts[i] = in.readInt();
			}
		} catch (Exception ex) {}
	}

	private static final void readTableau(DataInputStream in, Tableau tab) {
		int[][] cards = tab.cards;
		boolean[][] isFaceUp = tab.faceUp;
		int[] counts = tab.counts;
		int[][] bounds = tab.bounds;
		try {
			int i = 7;
			while (--i >= 0) {
				for (int j = 20; --j >= 0;) { cards[i][j] = in.readInt(); }
				for (int j = 20; --j >= 0;) { isFaceUp[i][j] = in.readInt() == 1; }
				counts[i] = in.readInt();
				bounds[i][0] = in.readInt();
				bounds[i][1] = in.readInt();
			}
			tab.hasSelection = in.readInt() == 1;
			tab.hintCard = in.readInt();
			tab.selectedColumn = in.readInt();
			tab.hiddenColumn = in.readInt();
		} catch (Exception ex) {}
	}

	private static final void readScores(DataInputStream in, CursorNavigator cursor) {
		int[] fCursor = cursor.xs;
		int[] fCursor2 = cursor.ys;
		try {
			cursor.selected = in.readInt();
			cursor.previous = in.readInt();
			int i = 10;
			while (--i >= 0) {
				fCursor[i] = in.readInt();
				fCursor2[i] = in.readInt();
			}
		} catch (Exception ex) {}
	}

	private static final void readStats(DataInputStream in, ScoreTracker stats) {
		try {
			stats.gameScore = in.readInt();
			stats.timeBonus = in.readInt();
			stats.setReportedScore(in.readInt());
			stats.lastTime = in.readInt();
			stats.lastSync = in.readInt();
			stats.bestScore = in.readInt();
		} catch (Exception ex) {}
	}

	private static final void readOptions(DataInputStream in, SolitaireScreen screen) {
		try {
			screen.cursorX = in.readInt();
			screen.cursorY = in.readInt();
			screen.hotX = in.readInt();
			screen.hotY = in.readInt();
			screen.x = in.readInt();
			screen.y = in.readInt();
			screen.lastSoundTime = in.readInt();
			savedDrawThree = in.readInt() == 1;
			savedAutoPlay = in.readInt() == 1;
			savedCursorJumps = in.readInt() == 1;
		} catch (Exception ex) {}
	}

	public final static boolean loadState(StockPile stock, Foundations fnd,
	                                       Tableau tab, CursorNavigator cursor,
	                                       ScoreTracker stats, SolitaireScreen screen) {
		try {
			// Each read helper catches its own exceptions. A short or damaged record therefore
			// stops filling fields at the point of failure and leaves the remaining fields with
			// their current values, while later helpers find nothing left to read.
			byte[] data = instance.store.getRecord(8);
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream in;
			in = new DataInputStream(bais);
			Solitaire.readStock(in, stock);
			Solitaire.readFoundations(in, fnd);
			Solitaire.readTableau(in, tab);
			Solitaire.readScores(in, cursor);
			Solitaire.readStats(in, stats);
			Solitaire.readOptions(in, screen);
			in.close();
			bais.close();
		} catch (Exception ex) {}
		return false;
	}

	// --- Sound ---

	public final static int getSoundSetting() {
		// Reads record 2 once; the default 0 written by newGame counts as a real value, so it is
		// not re-read.
		if (soundSetting == Integer.MIN_VALUE) {
			soundSetting = instance.readIntRecord(2);
		}
		return soundSetting;
	}

	public final static void setSoundSetting(int setting) {
		soundSetting = setting;
		instance.writeIntRecord(2, setting);
	}

	public final static int getVolume() {
		// Only setting 1 (off) is silent; every other value, including the default 0 (on), plays at
		// 100.
		switch (Solitaire.getSoundSetting()) {
			case 1: return 0;
			default: return 100;
		}
	}

	// --- Hints ---

	public final static void setHintsEnabled(boolean value) {
		hintsEnabled = value ? 1 : 0;
		instance.writeIntRecord(3, hintsEnabled);
	}

	// --- Draw three ---

	public final static boolean isDrawThree() {
		if (drawThree == Integer.MIN_VALUE) {
			drawThree = instance.readIntRecord(4);
		}
		return drawThree == 1;
	}

	public final static void setDrawThree(boolean value) {
		drawThree = value ? 1 : 0;
		instance.writeIntRecord(4, drawThree);
	}

	// --- Auto play ---

	public final static boolean isAutoPlay() {
		if (autoPlay == Integer.MIN_VALUE) {
			autoPlay = instance.readIntRecord(5);
		}
		return autoPlay == 1;
	}

	public final static void setAutoPlay(boolean value) {
		autoPlay = value ? 1 : 0;
		instance.writeIntRecord(5, autoPlay);
	}

	// --- Cursor jumps ---

	public final static boolean isCursorJumps() {
		if (cursorJumps == Integer.MIN_VALUE) {
			cursorJumps = instance.readIntRecord(6);
		}
		return cursorJumps == 1;
	}

	public final static void setCursorJumps(boolean value) {
		cursorJumps = value ? 1 : 0;
		instance.writeIntRecord(6, cursorJumps);
	}

	// --- Exit confirmation ---

	public final static boolean isConfirmExit() {
		if (confirmExit == Integer.MIN_VALUE) {
			confirmExit = instance.readIntRecord(7);
		}
		return confirmExit == 1;
	}

	public final static void setConfirmExit(boolean value) {
		confirmExit = value ? 1 : 0;
		instance.writeIntRecord(7, confirmExit);
	}

	// --- Player names ---

	public final static void setPlayerName(String name) {
		playerName = name;
		instance.writeStringRecord(9, playerName);
	}

	public final static void setLastPlayerName(String name) {
		lastPlayerName = name;
		instance.writeStringRecord(10, lastPlayerName);
	}

	public final static void setBestInitials(String initials) {
		bestInitials = initials;
		instance.writeStringRecord(11, bestInitials);
	}

	public final static String getBestInitials() {
		if (bestInitials.compareTo("AAA") == 0) {
			bestInitials = instance.readStringRecord(11);
		}
		return bestInitials;
	}

	public final static void setSavedGameId(String id) {
		savedGameId = id;
		instance.writeStringRecord(12, savedGameId);
	}

	public final static String getSavedGameId() {
		if (savedGameId.compareTo("-1") == 0) {
			savedGameId = instance.readStringRecord(12);
		}
		return savedGameId;
	}

	public final static boolean hasNoSavedGame() {
		// An id of -1, the value newGame writes, means no saved game is recorded.
		return Solitaire.getSavedGameId().compareTo("-1") == 0;
	}

	public final static void setBestLevel(int level) {
		bestLevel = level;
		instance.writeIntRecord(13, bestLevel);
	}

	public final static void updateBestLevel(int level) {
		// Loads the cached best first. Without this, an unread MIN_VALUE cache would let any level
		// win and overwrite the stored best.
		Solitaire.getBestLevel();
		// Only a strictly higher level is stored; an equal level leaves record 13 untouched.
		if (level > bestLevel) {
			bestLevel = level;
			instance.writeIntRecord(13, bestLevel);
		}
	}

	public final static int getBestLevel() {
		if (bestLevel == Integer.MIN_VALUE) {
			bestLevel = instance.readIntRecord(13);
		}
		return bestLevel;
	}

	// --- Hi-score slots ---

	private static final void resetPrimarySlots() {
		int[][] slots = primarySlots;
		String[] names = primaryNames;
		int i = 10;
		while (--i >= 0) {
			// The in-memory table is cleared first, then the same empty rows are written to record
			// 14, so memory and store agree.
			slots[i][cardSlotFirst] = Integer.MIN_VALUE;
			slots[i][cardSlotSecond] = Integer.MIN_VALUE;
			slots[i][cardSlotThird] = Integer.MIN_VALUE;
			slots[i][cardSlotFourth] = Integer.MIN_VALUE;
			names[i] = "AAA";
		}
		try {
			DataOutputStream out = output;
			buffer.reset();
			// Each of the ten rows is four MIN_VALUE ints plus AAA as UTF (a 2-byte length and 3
			// bytes), 21 bytes per row, giving a 210-byte record.
			int i2 = 10;
			while (--i2 >= 0) {
				out.writeInt(Integer.MIN_VALUE);
				out.writeInt(Integer.MIN_VALUE);
				out.writeInt(Integer.MIN_VALUE);
				out.writeInt(Integer.MIN_VALUE);
				out.writeUTF("AAA");
			}
			byte[] data = buffer.toByteArray();
			instance.store.setRecord(14, data, 0, data.length);
		} catch (Exception ex) {}
	}

	private static final void resetSecondarySlots() {
		int[][] slots = secondarySlots;
		String[] names = secondaryNames;
		int i = 10;
		while (--i >= 0) {
			// Same layout as resetPrimarySlots, stored in record 15.
			slots[i][cardSlotFirst] = Integer.MIN_VALUE;
			slots[i][cardSlotSecond] = Integer.MIN_VALUE;
			slots[i][cardSlotThird] = Integer.MIN_VALUE;
			slots[i][cardSlotFourth] = Integer.MIN_VALUE;
			names[i] = "AAA";
		}
		try {
			DataOutputStream out = output;
			buffer.reset();
			int i2 = 10;
			while (--i2 >= 0) {
				out.writeInt(Integer.MIN_VALUE);
				out.writeInt(Integer.MIN_VALUE);
				out.writeInt(Integer.MIN_VALUE);
				out.writeInt(Integer.MIN_VALUE);
				out.writeUTF("AAA");
			}
			byte[] data = buffer.toByteArray();
			instance.store.setRecord(15, data, 0, data.length);
		} catch (Exception ex) {}
	}

	public final static void loadSlots() {
		// Each table is read in its own try block, so a failure on record 14 still lets record 15
		// load. Rows are read from 9 down to 0, the order in which saveSlots and the reset methods
		// write them.
		try {
			byte[] data = instance.store.getRecord(14);
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream in;
			in = new DataInputStream(bais);
			int[][] slots = primarySlots;
			String[] names = primaryNames;
			int i = 10;
			while (--i >= 0) {
				slots[i][cardSlotFirst] = in.readInt();
				slots[i][cardSlotSecond] = in.readInt();
				slots[i][cardSlotThird] = in.readInt();
				slots[i][cardSlotFourth] = in.readInt();
				names[i] = in.readUTF();
			}
			in.close();
			bais.close();
		} catch (Exception ex) {}
		try {
			byte[] data = instance.store.getRecord(15);
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream in;
			in = new DataInputStream(bais);
			int[][] slots = secondarySlots;
			String[] names = secondaryNames;
			int i = 10;
			while (--i >= 0) {
				slots[i][cardSlotFirst] = in.readInt();
				slots[i][cardSlotSecond] = in.readInt();
				slots[i][cardSlotThird] = in.readInt();
				slots[i][cardSlotFourth] = in.readInt();
				names[i] = in.readUTF();
			}
			in.close();
			bais.close();
		} catch (Exception ex) {}
	}

	public final static void saveSlots(boolean secondary) {
		try {
			int[][] slots = secondary ? secondarySlots : primarySlots;
			String[] names = secondary ? secondaryNames : primaryNames;
			DataOutputStream out = output;
			// The shared buffer is cleared because saveState and the reset methods also write
			// through it.
			buffer.reset();
			int i = 10;
			while (--i >= 0) {
				int[] fSlot = slots[i];
				out.writeInt(fSlot[cardSlotFirst]);
				out.writeInt(fSlot[cardSlotSecond]);
				out.writeInt(fSlot[cardSlotThird]);
				out.writeInt(fSlot[cardSlotFourth]);
				out.writeUTF(names[i]);
			}
			byte[] data = buffer.toByteArray();
			// The flag picks both the table and its record: 15 for secondary, 14 for primary.
			int idx = secondary ? 15 : 14;
			instance.store.setRecord(idx, data, 0, data.length);
		} catch (Exception ex) {}
	}

	public final static void setInitials(String s) {
		Solitaire.setBestInitials(s);
	}

	public final static String getInitials() {
		return Solitaire.getBestInitials();
	}

	public final static String getSlotName(int idx, boolean secondary) {
		String[] names;
		names = secondary ? secondaryNames : primaryNames;
		return names[idx];
	}

	public final static int getSlotThird(int idx, boolean secondary) {
		int[][] slots;
		slots = secondary ? secondarySlots : primarySlots;
		return slots[idx][cardSlotThird];
	}

	public final static int getSlotFourth(int idx, boolean secondary) {
		int[][] slots;
		slots = secondary ? secondarySlots : primarySlots;
		return slots[idx][cardSlotFourth];
	}

	public final static int countFilledSlots(boolean secondary) {
		int count = 0;
		int[][] slots = secondary ? secondarySlots : primarySlots;
		int i = 0;
		while (i < 10) {
			// A row counts as filled once column 0 is above Integer.MIN_VALUE. All ten rows are
			// scanned, so filled rows need not be contiguous, and right after a reset the count is
			// 0.
			if (slots[i++][0] > Integer.MIN_VALUE) {
				count++;
			}
		}
		return count;
	}

	public final static void setRank(int rank) {
		Solitaire.rank = rank;
	}

	public final static int getRank() {
		return rank;
	}

	public final static void setSubmittedScore(int score) {
		submittedScore = score;
	}

	public final static int getSubmittedScore() {
		return submittedScore;
	}

	// --- Background rendering ---

	private static void loadBackground() {
		// Width and height are cached because scrollBy and drawBackground use them on every call.
		// visibleWidth starts at 176, the width drawBackground fills.
		background = (Image) ResourceCache.get("bg.png");
		backgroundWidth = background.getWidth();
		backgroundHeight = background.getHeight();
		scrollX = 0;
		scrollAccum = 0;
		visibleWidth = 176;
	}

	public final static void setScroll(int x, int accum) {
		scrollX = x;
		scrollAccum = accum;
	}

	public final static void scrollBy(int dt) {
		// Time accumulates until it passes 50; then the view moves one pixel and 50 is removed. At
		// most one pixel moves per call and any excess carries over: an accumulator of 40 plus dt
		// 30 gives 70, leaving 20 and adding 1 to scrollX.
		scrollAccum += dt;
		if (scrollAccum > 50) {
			scrollAccum -= 50;
			scrollX++;
			// Past the image's right edge the view wraps to column 0. Otherwise visibleWidth
			// shrinks once fewer than 176 columns remain: width 300 and scrollX 130 give 170
			// columns, and drawBackground fills the last 6 from the image's left edge.
			if (scrollX > backgroundWidth) {
				scrollX = 0;
				visibleWidth = Math.min(176, backgroundWidth);
			} else if (backgroundWidth - scrollX < 176) {
				visibleWidth = backgroundWidth - scrollX;
			}
		}
	}

	public final static void drawBackground(Graphics g, boolean top) {
		// Nothing is drawn until loadBackground has set the image.
		if (background != null) {
			int fX;
			// The top variant draws the full image height at the screen top. The other variant
			// draws only the image's bottom 100 rows at y 108, so the strip ends at y 208.
			if (top) {
				g.drawRegion(background, scrollX, 0, visibleWidth, backgroundHeight,
				             Sprite.TRANS_NONE, 0, 0, Graphics.TOP|Graphics.LEFT);
				fX = 0;
				// When the image runs out before x 176, its first 176 - visibleWidth columns are
				// drawn right after, so the row stays 176 pixels wide.
				if (visibleWidth < 176) {
					g.drawRegion(background, fX, 0, 176 - visibleWidth, backgroundHeight,
					             Sprite.TRANS_NONE, 0 + visibleWidth, 0, Graphics.TOP|Graphics.LEFT);
				}
			} else {
				g.drawRegion(background, scrollX, backgroundHeight - 100, visibleWidth, 100,
				             Sprite.TRANS_NONE, 0, 208 - 100, Graphics.TOP|Graphics.LEFT);
				fX = 0;
				if (visibleWidth < 176) {
					g.drawRegion(background, fX, backgroundHeight - 100, 176 - visibleWidth, 100,
					             Sprite.TRANS_NONE, 0 + visibleWidth, 208 - 100, Graphics.TOP|Graphics.LEFT);
				}
			}
		}
	}
}
