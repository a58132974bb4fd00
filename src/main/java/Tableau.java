import javax.microedition.lcdui.Graphics;

/**
 * The seven columns of the tableau.
 * Face-up cards in a column are stacked in descending rank with alternating colors,
 * and only a king may be put onto an empty column.
 * Cards can also be moved from a column onto the foundations.
 */

final class Tableau {

	/**
	 * Cards are numbered 0..51: suit = card / 13 and rank = card % 13, rank 12 being the king.
	 */
	private StockPile deck;

	private Foundations rules;

	private CursorNavigator listener;

	// (stacks of) cards in the tableau
	public int[][] cards;

	// number of cards in each column
	public int[] counts;

	// true if card face up
	public boolean[][] faceUp;

	// indexes of the first and last face-up card
	public int[][] bounds;

	/**
	 * Number of cards moved by the last transfer; transfer sets it to 0 before checking, so a
	 * refused move leaves 0.
	 */
	public int moves = 0;

	public boolean hasSelection = false;
	public int hintCard = -1;
	public int selectedColumn = -1;

	public int hiddenColumn = -1; // column drawn with its face-up cards spread out
	// x/y-coord of the top card in each column
	public int[] lastX = new int[7];
	public int[] lastY = new int[7];

	private SolitaireScreen renderer;

	/**
	 * init() deals at once, so deck must be ready to deal when the tableau is built.
	 */
	public Tableau(SolitaireScreen renderer, StockPile deck, 
			Foundations foundation, CursorNavigator listener) {
		this.renderer = renderer;
		this.deck = deck;
		rules = foundation;
		this.listener = listener;
		init();
	}

	public final void release() {
		renderer = null;
		deck = null;
		rules = null;
		cards = null;
		faceUp = null;
		counts = null;
		bounds = null;
	}

	/**
	 * 20 slots per column: column 6 starts with 6 face-down cards, plus a full king-to-ace run of
	 * 13 is 19 cards, and one more slot holds the -1 that ends the scans in transfer and
	 * appendCards. Every slot above the top card must stay -1.
	 */
	private void init() {
		// create cards array as field
		this.cards = new int[7][20];
		this.faceUp = new boolean[7][20];
		// collect info about the columns
		this.counts = new int[7];
		this.bounds = new int[7][2];
		// initialize the game...
		reset();
	}

	public final void reset() {
		int[][] cards = this.cards;
		boolean[][] faceUp = this.faceUp;
		int[] amount = this.counts;
		int[][] bounds = this.bounds;
		StockPile deck = this.deck;

		// clear tableau cards
		int x = 7;
		// Deals from column 6 down to 0, each column x getting x + 1 cards: 28 cards in all, only
		// the last of each face up.
		while (--x >= 0) {
			int y = 20;
			while (--y >= 0)
				cards[x][y] = -1;

			y = 20;
			while (--y >= 0)
				faceUp[x][y] = false;

			amount[x] = 0;

			// deal x + 1 cards to column x
			for (int index = 0; index <= x; index++) {
				cards[x][index] = deck.dealNext();
				// set "top" card visible
				if (index == x) {
					faceUp[x][index] = true;
					bounds[x][0] = index;
					// A single face-up card has no separate last index.
					bounds[x][1] = -1;
				}
			}
			// set amount of card in stack to current number of column
			amount[x] = x + 1;
		}

		hiddenColumn = -1;
		clearSelection();
	}

	// Returns the index of the first face-up card in the column col.
	public final int getStart(int col) {
		return bounds[col][0];
	}

	// Returns the index of the last face-up card in the column col or -1 if there is at most one.
	public final int getEnd(int col) {
		return bounds[col][1];
	}

	// Returns the index of the top card in column col or -1 if column is empty.
	public final int getTopIndex(int col) {
		// Also -1 for a non-empty column with no face-up card, as updateBounds then sets both
		// bounds to -1.
		int[] b = bounds[col];
		int top = b[1];
		if (top < 0)
			top = b[0];
		return top >= 0 ? top : -1;
	}

	// Returns the value of the top card in column col or -1 (empty column).
	public final int getTopValue(int col) {
		int[] b = bounds[col];
		int top = b[1];
		if (top < 0)
			top = b[0];
		return top >= 0 ? cards[col][top] : -1;
	}

	// Returns the number of face-up cards in column col or -1 (empty column).
	public final int getRunLength(int col) {
		// return -1 if empty column
		if (isEmpty(col))
			return -1;
		// get number of cards in run
		int top = getEnd(col);
		if (top == -1)
			return 1;
		int highest = getStart(col);
		return top - highest + 1;
	}

	// Returns true if top card in column col is face up.
	public final boolean isTopFaceUp(int col) {
		int top = counts[col] - 1;
		return top >= 0 ? faceUp[col][top] : false;
	}

	// Returns true if column col is empty.
	public final boolean isEmpty(int col) {
		return counts[col] == 0;
	}


	// Reveals the top card in column col if not already visible.
	public final boolean revealTop(int col) {
		// if top card is face down reveal to player (user)
		boolean[] fu = faceUp[col];
		int[] bounds = this.bounds[col];
		// Returns true only when a card is actually turned; the turned card becomes the first
		// face-up card.
		int top = counts[col];
		if (--top < 0)
			return false;

		if (!fu[top]) {
			bounds[0] = top;
			fu[top] = true;
			return true;
		}

		return false;
	}

	// Moves the top card from column col to the matching foundation.
	public final int moveToFoundation(int col) {
		return transfer(col, -1);
	}

	// Moves the top run from column col to column target.
	public final int moveRunTo(int col, int target) {
		return transfer(col, target);
	}

	/**
	 * Moves to foundation when idx is -1. Returns the last card moved, or -1 (no face-up card, or
	 * target top face down), -2 (non-king onto an empty column), -3 (no card of the run fits), -4
	 * (foundation refuses).
	 */
	private int transfer(int col, int idx) {
		// reference arrays
		int[] colCards = cards[col];
		boolean[] colUp = faceUp[col];
		int[] bounds = this.bounds[col];
		// get size of stack of cards (row)
		int size = counts[col];
		// are we moving to foundation?
		boolean toFoundation = idx == -1;
		// reset moves on each change to desk
		moves = 0;

		// get first and last face-up card of stack
		boolean highIsVisible = false;
		int top = -1;
		int highest = 0;
		int last = 0;

		// if there is a last face-up card get its value
		highest = bounds[1];
		highIsVisible = highest >= 0;
		if (highIsVisible) {
			top = colCards[highest];
		}

		// get first face-up card
		highest = bounds[0];
		if (highest < 0)
			return -1;

		int highestValue = colCards[highest];

		// abort if move card to foundation but insufficient
		if (toFoundation) {
			// the top card is the last face-up card if there is one
			if (highIsVisible)
				highestValue = top;

			// A negative result means the foundation refused; the column is left untouched.
			if (rules.addCard(highestValue) < 0)
				return -4;

			// move to foundation...
			size--;
			// Only the single top card goes to a foundation; size now indexes it, and its slot is
			// reset to -1 to keep the end marker.
			moves++;
			counts[col] = size;
			colCards[size] = -1;
			colUp[size] = false;

			updateBounds(col);
			return highestValue;
		}

		int[] tCards = cards[idx];
		boolean[] tVisible = faceUp[idx];

		// a non-empty target needs a face-up top card, an empty one takes only a king
		boolean targetEmpty = false;
		int tsize = counts[idx];
		int tmax = -1;
		// A face-down top card can take nothing, so the move is refused before any scan.
		if ((targetEmpty = tsize == 0) == false) {
			tmax = tsize - 1;
			if (!tVisible[tmax])
				return -1;
		}
		// target empty, check rank of first face-up card if king
		else if (rankOf(colCards[highest]) != 12)
			return -2;

		// get the top card of the target or -1 if column is empty
		int wouldCard = -1;
		if (targetEmpty == false)
			wouldCard = tCards[tmax];

		// find first card that fits onto the target
		boolean fits = false;
		int cutIndex = highest;
		int card;

		// go through all cards in stack of cards
		if (targetEmpty == false) {
			// Scans up from the first face-up card for the first card that stacks on the target's
			// top; cutIndex ends one past it. Example: face-up cards at 3..5, card 4 fits, so
			// cutIndex is 5 and the copy starts at 4.
			while ((card = colCards[cutIndex++]) >= 0) {
				fits = canStack(card, wouldCard);
				if (fits)
					break;

				if (cutIndex >= size)
					break;
			}
		}
		else { // target empty
			fits = true;
			// Makes cutIndex - 1 equal to highest, so the whole face-up run starts with the king.
			cutIndex++;
		}

		// move top run
		if (fits) {
			int j = 0;
			last = -1;
			// Copies up to the -1 end marker, i.e. the fitting card and everything above it, in
			// order.
			for (j = cutIndex - 1; (card = colCards[j]) >= 0; j++) {
				// if fits move card
				last = card;
				tCards[tsize++] = last;
				tVisible[tsize - 1] = true;
				colCards[j] = -1;
				colUp[j] = false;
				size--;
				moves++;
			}
		}
		else { // top run doesn't fit
			return -3;
		}

		// the top run is now moved, update the source
		counts[col] = size;
		updateBounds(col);
		// update target as well
		counts[idx] = tsize;
		updateBounds(idx);

		// The last card moved is now the top card of the target.
		return last;
	}

	// Discards the top card from column col.
	public final int discardTop(int col) {
		int[] colCards = this.cards[col];
		boolean[] colUp = faceUp[col];
		int size = counts[col];

		// -1 also when no card is face up, so a face-down top card is never discarded.
		int max = getTopValue(col);
		if (max < 0)
			return -1;

		// discard top card
		colCards[--size] = -1;
		colUp[size] = false;
		counts[col] = size;

		updateBounds(col);
		return max;
	}

	// Appends the cards given as cards[] to the stack col.
	public final int appendCards(int col, int[] newCards) {
		// newCards must end with a negative entry; the copy loop stops only there. Returns -1 when
		// a non-empty column shows no face-up card, -2 when the first new card does not fit, else
		// the last card appended.
		int[] colCards = this.cards[col];
		boolean[] colUp = faceUp[col];
		int[] bounds = this.bounds[col];
		int size = counts[col];
		boolean targetEmpty = size == 0 ? true : false;
		int idx = 0;
		// collect vars for top visible card
		int top = -1;

		// take the last face-up card, else the first one
		if (targetEmpty == false)
			if ((idx = bounds[1]) < 0)
				if ((idx = bounds[0]) < 0)
					return -1;

		// For an empty column idx is 0 and this reads the -1 slot; max is then not used.
		int max = colCards[idx];

		// is top-most card matching rank+color
		if (targetEmpty == false) {
			if (canStack(newCards[0], max) == false)
				return -2;
		}
		else // an empty column takes only a king
		if (rankOf(newCards[0]) != 12)
			return -2;

		// collect last card in stack
		int lastCard = -1;
		int card;
		// Appended cards are always face up.
		for (idx = 0; (card = newCards[idx]) >= 0; idx++) {
			lastCard = card;
			colCards[size++] = card;
			colUp[size - 1] = true;
		}
		// remember size to iteration
		counts[col] = size;
		updateBounds(col);
		return lastCard;
	}
	

	/**
	 * Finds the first column the given card can be put on.
	 * @return the column, -1 if there is none or -5 for an invalid card
	 */
	public final int findTarget(int card) {
		// Only 0..51 are card numbers.
		if (card < 0 || card >= 52)
			return -5;

		int[][] c = this.cards;
		boolean[][] visible = faceUp;
		int i = 0;
		do {
			boolean targetEmpty = false;
			int size = counts[i];
			// an empty column takes only a king
			if ((targetEmpty = size == 0) == true) {
				int potent = card;
				if (rankOf(potent) == 12)
					return i;
			}
			else {
				int from = --size;
				int top0 = c[i][from];
				boolean topFaceUp = visible[i][from];
				// continue in this do-while jumps to the ++i < 7 test, so the column is skipped.
				if (!topFaceUp)
					continue;
				
				if (canStack(card, top0))
					// deliver target...
					return i;
			}
		}
		while (++i < 7);
		return -1;
	}

	// Finds a column the face-up cards of column col can be moved to and remembers the hint.
	public final int findHint(int col) {
		// On success stores the index of the first card to move in hintCard and col in
		// selectedColumn, and returns the target column; on -1 both are left as they were.
		if (isEmpty(col))
			return -1;

		int result = 0;
		int[][] c = this.cards;
		int[][] b = this.bounds;
		int[] counts = this.counts;
		int[] colCards = c[col];
		int[] colBounds = b[col];
		int colAmount = counts[col];
		// get the first face-up card
		int from = colBounds[0];
		// A king as the first face-up card first looks for an empty column; only if none exists
		// does it fall through to the stacking search.
		int top = colCards[from];
		// if that card is a king then find first free column
		boolean fitsKing = false;
		if ((fitsKing = rankOf(top) == 12) == true) {
			// find next open column
			for (int v = 0; v < 7; v++) {
				if (isEmpty(v)) {
					hintCard = from;
					selectedColumn = col;
					return v;
				}
			}
		}

		// look if possible to attach a card to the top card of an other column
		int card;
		// Tries each face-up card from the lowest up, and for each one every column from 0 to 6;
		// the first fit wins.
		while ((card = colCards[from++]) >= 0) {
			int j;
			for (j = 0; j < 7; j++) {
				if (isEmpty(j))
					continue;// skip..
				
				int max = getTopIndex(j);
				if (max < 0)
					continue;

				if (canStack(card, c[j][max])) {
					result = j;
					hintCard = from - 1;// index of the first card to move
					selectedColumn = col;
					return result;
				}
			}

			// stop after the last card of the column
			if (from >= colAmount)
				break;
		}

		return -1;
	}

	/**
	 * Finds a column whose top card can be moved onto a foundation.
	 * @return the column or -1 if there is none.
	 */
	public final int findFoundationMove() {
		// Scans from column 6 down, so the highest column with a playable card wins.
		int col = 7;
		Foundations f = rules;

		int i;
		while (--col >= 0) {
			// get the columns top card
			int max = getTopValue(col);
			if (max < 0)
				continue;// column is empty

			// check if the card can go onto a foundation
			if (f.isAutoMovable(max)) {
				// The card counts only if isAutoMovable is true and pileFor returns a pile index of 0
				// or more.
				i = f.pileFor(max);
				if (i >= 0) {
					return col;
				}
			}
		}

		// not found
		return -1;
	}

	/**
	 * Rebuilds both bounds from the face-up flags. Example: face up at 3, 4, 5 gives {3, 5}; only
	 * 3 gives {3, -1}; none gives {-1, -1}.
	 */
	private void updateBounds(int idx) {
		boolean[] colVisible = faceUp[idx];
		int[] bounds = this.bounds[idx];
		int top = counts[idx];
		int min = 0;
		bounds[0] = bounds[1] = -1;
		// the first face-up card goes to bounds[0], any later one to bounds[1]
		while (min < top) {
			if (colVisible[min]) {
				if (bounds[0] < 0) {
					bounds[0] = min;
				}
				else {
					bounds[1] = min;
				}
			}

			min++;
		}
	}


	/**
	 * Returns true if card2 is one rank higher than card1 and has a different color.
	 */
	public final boolean canStack(int card1, int card2) {
		// check same color
		if (isRedSuit(card1) == isRedSuit(card2))
			return false; // same color

		// card2 must be exactly one rank higher
		int potent = rankOf(card1);
		int other = rankOf(card2);
		
		// Example: card1 = 4 (rank 4, suit 0), card2 = 18 (rank 5, suit 1) stack; rank 5 on rank 4
		// does not.
		if (other - potent != 1)
			return false;

		// value matches
		return true;
	}

	/**
	 * Returns true if specified card has a red color.
	 *
	 * @param   card A card identifier.
	 * @return  true if card has red color.
	 */
	private boolean isRedSuit(int card) {
		int val = suitOf(card);
		// Suits 0 and 2 are black, 1 and 3 red.
		if (val == 0 || val == 2)
			return false; // its black
		
		// the others it's red...
		return true;
	}

	/**
	 * Returns the suit for the given card.
	 *
	 * @param   card A card identifier.
	 * @return  The suit the card belongs to.
	 */
	private int suitOf(int card) {
		int i = card;
		// Example: card 25 gives suit 1 and rank 12.
		return i / 13;
	}

	/**
	 * Returns the rank for the given card.
	 *
	 * @param   card A card identifier.
	 * @return  The rank of card.
	 */
	private int rankOf(int card) {
		int i = card;
		return i % 13;
	}

	// -----------------------------------------------------------------------
	// manage selection...
	// -----------------------------------------------------------------------

	public final void select(int index) {
		// A negative index keeps the previous column but still marks a selection.
		if (index >= 0) {
			hintCard = -1;
			selectedColumn = index;
		}
		hasSelection = true;
	}

	public final void clearSelection() {
		selectedColumn = -1;
		hintCard = -1;
		hasSelection = false;
	}

	public final void clearHidden() {
		hiddenColumn = -1;
	}

	// -----------------------------------------------------------------------
	// Rendering
	// -----------------------------------------------------------------------

	// Draws all columns of the tableau.
	public final void drawAll(Graphics g) {
		int col = 7;
		// paint each column
		while (--col >= 0)
			drawColumn(g, col);
	}

	// Draws all columns of the tableau except the column col.
	public final void drawExcept(Graphics g, int col) {

		int i = 7;
		while (--i >= 0) {
			if (i == col)
				continue;
			drawColumn(g, i);
		}
	}

	// Draws the column col of the tableau.
	public final synchronized void drawColumn(Graphics g, int col) {
		int cc = col;
		// reference local (get card values)
		int[] colCards = cards[cc];
		boolean[] colUp = faceUp[cc];
		int size = counts[cc];
		SolitaireScreen s = this.renderer;
		boolean enlarge = hasSelection && selectedColumn == col ? true : false;
		int push = hintCard;
		boolean paint = hiddenColumn != col;

		// 99 is past any card index (at most 19), so no card counts as the hint card.
		if (push < 0)
			push = 99;
		int index;
		int card;
		// One column every 17 px from x = 28; column 6 is at x = 130.
		int x = 28 + col * 17;
		// index of the current card among the face-up cards, -1 before the first one
		int faceUpIndex = -1;
		// y-coord of the last drawn card
		int bottom = 33;

		int y = 33;
		boolean isFirst = false;
		boolean isLast = false;
		boolean show = false;

		// Normal drawing: face-down cards step 2 px, the first face-up card is followed by an 11
		// px gap, later face-up cards step 2 px. The spread form steps 7 px after the first
		// face-up card.
		if (paint)
			for (index = 0; index < size; index++) {
				card = colCards[index];
				isLast = index == size - 1; // last card is the top card
				boolean up = colUp[index];
				// bottom ends as the y of the top card and is reported through setSlotY as an
				// offset from row y = 33; an empty column reports 0.
				bottom = y;
				isFirst = false;
				show = true;
				if (up) {
					isFirst = ++faceUpIndex == 0;
					if (isFirst || isLast) {
						// In the selected column the top card and the hint card are drawn hidden.
						show = !enlarge || !isLast && index != push;
					}
					else if (enlarge && index >= push) {
						// covered card of the selected run
						card = -7;
					}
					else {
						// covered face-up card
						card = -3;
					}
				}
				else {
					// back of top card or covered face-down card
					card = isLast ? -1 : -2;
				}

				s.drawCard(g, x, y, card, show, false, false);

				// lastX and lastY are only updated by the normal drawing, not the spread form.
				if (isLast) {
					lastX[col] = x;
					lastY[col] = y;
				}

				// next y-coord
				y = faceUpIndex != 0 ? 2 + y : 11 + y;
			}
		else
			for (index = 0; index < size; index++) {
				card = colCards[index];
				isLast = index == size - 1;
				boolean up = colUp[index];
				bottom = y;
				if (up) {
					faceUpIndex++;
				}
				else if (isLast) {
					card = -1; // backside
				}
				else {
					card = -2; // covered face-down card
				}

				s.drawCard(g, x, y, card, true, false, !isLast);

				y = faceUpIndex >= 0 ? 7 + y : 2 + y;

			}
		
		// report the offset of the top card from the first row
		listener.setSlotY(col, bottom - 33);
	}

}
