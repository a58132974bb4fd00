/*
 * Models the stock and waste as one 24-slot array. Slots below pileIndex are still in the stock,
 * and slots from pileIndex to pileSize - 1 form the waste, with its top card at pileIndex; emptied
 * tail slots hold -1. dealNext picks a random remaining card from a 52-flag deck and records the
 * order, so setReplay(true) followed by reset() deals the same sequence again. advance turns one
 * or three cards, popCard removes the waste top, and shift tracks how much of a three-card turn
 * drawWaste still shows.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * Stock and waste pile: deals 24 cards from a shuffled deck and turns
 * one or three cards at a time onto the waste.
 **/
final class StockPile {

	private SolitaireScreen cardView;
	private CursorNavigator layout;
	private Random random = new Random();
	private boolean[] inDeck;
	public int[] pile;
	public int pileSize;
	public int pileIndex;
	public int lastIndex;
	public int recycles;
	private int[] dealtOrder;
	public boolean drawThree;
	public int shift = 0;
	private boolean replaying = false;
	private int replayIndex = 0;
	public boolean highlighted = false;
	public int lastCardX = 0;
	public int lastCardY = 0;
	/**
	 * Creates the pile and deals its cards.
	 */
	public StockPile(SolitaireScreen cardView, CursorNavigator layout, boolean drawThree) {
		this.cardView = cardView;
		this.layout = layout;
		this.drawThree = drawThree;
		setUp();
	}

	public final void release() {
		cardView = null;
		inDeck = null;
		pile = null;
	}

	public final int dealNext() {
		int count = 0;
		boolean[] available = inDeck;
		int i = 52;
		while (--i >= 0) {
			if (available[i]) {
				count++;
			}
		}
		if (count == 0) {
			return -1;
		}
		int result;
		if (replaying) {
			result = dealtOrder[replayIndex++];
		} else {
			// pick a random card among those still in the deck
			int random = (int) (this.random.nextFloat() * count);
			result = -1;
			for (i = 0; i < 52; i++) {
				if (available[i] && --random < 0) {
					available[i] = false;
					dealtOrder[replayIndex++] = i;
					result = i;
					break;
				}
			}
		}
		return result;
	}

	public final int advance() {

		shift = 0;

		if (pileSize == 0) {
			return -1;
		}
		// This holds on the first turn after the waste was returned to the stock, so recycles
		// counts passes through the deck.
		if (pileIndex > lastIndex) {
			recycles++;
		}

		lastIndex = pileIndex;

		if (pileIndex > 0) {
			if (drawThree) {
				pileIndex -= 3;
			} else {
				pileIndex--;
			}

			// A three-card turn with fewer than three cards left stops at 0 and keeps the
			// shortfall in shift. From index 2, -3 gives shift -1, so drawWaste shows two cards.
			if (pileIndex < 0) {
				shift = pileIndex;
				pileIndex = 0;
			}
		} else {
			pileIndex = pileSize;
		}

		return pileIndex;
	}

	public final int popCard() {
		int[] pile = this.pile;
		int fIndex = this.pileIndex;
		int card;
		int i;
		if (pileSize <= 0) {
			card = -1;
		} else if (fIndex == pileSize) {
			card = -2;
		} else {
			// Later cards slide down one slot, so pileIndex now points at the next waste card, and
			// shift drops by one so the fan shows one card fewer.
			card = pile[fIndex];
			pileSize--;
			i = fIndex;
			while (i < 24) {
				int i2 = i + 1;
				if (i2 < 24) {
					pile[i] = pile[i2];
				} else {
					pile[i] = -1;
				}
				i = i2;
			}
			shift -= 1;
		}
		return card;
	}

	public final boolean isPileEmpty() {
		boolean result;
		if (pileIndex == pileSize) {
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	public final boolean hasVisibleCard() {
		boolean result;
		if (pileIndex >= 24) {
			result = false;
		} else if (pile[pileIndex] >= 0) {
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	public final int peekCard() {
		int result;
		if (hasVisibleCard()) {
			result = pile[pileIndex];
		} else {
			result = -2;
		}
		return result;
	}

	private void setUp() {
		allocateDeck();
		allocateReplay();
		allocatePile();
	}

	private void allocateDeck() {
		inDeck = new boolean[52];
		fillDeck();
	}

	private void allocatePile() {
		this.pile = new int[24];
		pileSize = 0;
		dealPile();
	}

	public final void setReplay(boolean value) {
		replaying = value;
		replayIndex = 0;
	}

	private void allocateReplay() {
		dealtOrder = new int[52];
		replayIndex = 0;
	}

	public final void reset() {
		fillDeck();
		dealPile();
	}

	private void fillDeck() {
		boolean[] available = inDeck;
		int i = 52;
		while (--i >= 0) {
			available[i] = true;
		}
	}

	private void dealPile() {
		int[] pile = this.pile;
		pileSize = 0;
		int i = 24;
		while (--i >= 0) {
			pile[pileSize++] = dealNext();
		}
		pileIndex = pileSize;
		lastIndex = pileSize;
		recycles = 0;
		shift = 0;
	}

	public final void draw(Graphics g) {
		drawTopCard(g);
		drawWaste(g);
	}

	public final void drawTopCard(Graphics g) {
		if (pileIndex != 0) {
			this.cardView.drawCard(g, 28, 2, -1, true, false, false);
		}
	}

	public final void highlight() {
		highlighted = true;
	}

	public final void unhighlight() {
		highlighted = false;
	}

	public final void drawWaste(Graphics g) {
		int count;
		int cardX = 0;
		int cardY = 0;
		if (pileIndex != pileSize) {
			int[] pile = this.pile;
			int fIndex = pileIndex;
			SolitaireScreen fCardView = cardView;
			if (drawThree) {
				// shift 0 shows three cards, -1 two, and -2 or lower one.
				count = (shift < -2 ? -2 : shift) + 3;
			} else {
				count = 1;
			}
			boolean highlighted = this.highlighted;
			int cardId;
			int drawn = 0;
			int j = count;
			while (--j >= 0) {
				cardId = pile[fIndex + j];
				if (cardId < 0) {
					continue;
				}
				boolean isTop = j == 0;
				// Cards are drawn from the deepest to the top, so each overlaps the one before,
				// and skipped -1 slots leave no gap; in a full fan the top card sits one pixel
				// further left.
				cardX = 45 + drawn++ * 9;
				cardY = 2;
				if (count == 3 && isTop) {
					cardX--;
				}
				boolean faceUp = j > 0;
				if (isTop && highlighted) {
					fCardView.drawCard(g, cardX, 2, cardId, false, false, false);
				} else {
					fCardView.drawCard(g, cardX, 2, cardId, true, faceUp, false);
				}
			}
			lastCardX = cardX;
			lastCardY = cardY;
			if (cardX != 0) {
				// Passes the top card's offset from x 45, for example 17 for a full three-card
				// fan.
				layout.setSecondSlotX(cardX - 45);
			}
		}
	}
}
