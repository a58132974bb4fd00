/*
 * Holds four foundation piles, one per suit, each filled upward from rank 0 to rank 12. Cards are
 * ints 0 to 51, with suit card / 13 and rank card % 13, so card 27 is suit 2, rank 1. addCard and
 * pileFor check the same placement rule, isAutoMovable compares a rank with the opposite-colour
 * piles, and drawing goes through the host screen.
 */
import javax.microedition.lcdui.Graphics;

final class Foundations {

    private SolitaireScreen host;
    public int piles[][];
    public int counts[];

    public Foundations(SolitaireScreen solitaireScreen) {
        host = solitaireScreen;
        initPiles();
    }

    public final void release() {
        host = null;
        piles = null;
        counts = null;
    }

    private void initPiles() {
        piles = new int[4][13];
        counts = new int[4];
        reset();
    }

    public final void reset() {
        int counts[] = this.counts;
        for (int i = 4; --i >= 0;) {
            int pile[] = piles[i];
            for (int j = 13; --j >= 0;) {
                pile[j] = -1;
            }

            counts[i] = 0;
        }

    }

    /**
     * Returns the card on success, -3 if it is out of range, -1 if its pile is full and -4 if it
     * is not the next rank. An empty pile expects s * 13, the rank-0 card of that suit.
     */
    public final int addCard(int card) {
        if (card < 0 || card >= 52) {
            return -3;
        }
        int s = suitOf(card);
        int[] pile = piles[s];
        int depth;
        if ((depth = counts[s]) == 13) {
            return -1;
        }
        if (card != (depth > 0 ? pile[depth - 1] : (-1 + s * 13)) + 1) {
            return -4;
        }
        pile[depth++] = card;
        counts[s] = depth;
        return card;
    }

    /**
     * Suits 1 and 3 count as red, 0 and 2 as black. A card qualifies when its rank is below the
     * smallest opposite-colour pile count plus 2. For example, a red rank-2 card with black piles
     * of 1 and 3 cards gives 2 < 3, true, while a rank-3 card does not qualify.
     */
    public final boolean isAutoMovable(int card) {
        int currentDepth = 0;
        int r = rankOf(card);
        boolean oppositeColor = isRedSuit(card);
        int lowestDepth = 99;
        int c = 4;
        while (--c >= 0) {
            if (oppositeColor ? (c == 1 || c == 3) : (c == 0 || c == 2)) {
                continue;
            }
            currentDepth = counts[c];
            if (currentDepth < lowestDepth) {
                lowestDepth = currentDepth;
            }
        }
        if (lowestDepth == 99) {
            return false;
        }
        if (r < lowestDepth + 2) {
            return true;
        }
        return false;
    }

    /**
     * Gives the suit index when the card fits its pile and -5 otherwise, including when the pile
     * is full.
     */
    public final int pileFor(int card) {
        if (card < 0 || card >= 52) {
            return -3;
        }
        int s = suitOf(card);
        int rank = rankOf(card);
        int[] pile = piles[s];
        int topIndex;
        if ((topIndex = counts[s]) == 0) {
            if (rank == 0) {
                return s;
            }
            return -5;
        }
        int topRank;
        if ((topRank = rankOf(pile[topIndex - 1])) == rank - 1) {
            return s;
        }
        return -5;
    }

    private boolean isRedSuit(int card) {
        int i;
        if ((i = suitOf(card)) == 0 || i == 2) {
            return false;
        }
        return true;
    }

    private int suitOf(int card) {
        return card / 13;
    }

    private int rankOf(int card) {
        return card % 13;
    }

    public final boolean isComplete() {
        if (counts[0] == 13 && counts[1] == 13 && counts[2] == 13 && counts[3] == 13) {
            return true;
        }
        return false;
    }

    public final void draw(Graphics graphics) {
        for (int i = 4; --i >= 0;) {
            drawPile(graphics, i);
        }

    }

    public final void drawPile(Graphics graphics, int p) {
        if (p < 0 || p >= 4) {
            return;
        }
        int topIndex = 0;
        int[] foundation = piles[p];
        int cardTop = counts[p];
        // Piles sit 17 pixels apart starting at x 79, so pile 3 is drawn at x 130. An empty pile
        // passes -8 to drawCard.
        int cardStep = 17;
        int pileX = 79 + p * cardStep;
        int pileY = 2;
        int topCard = -8;
        if (cardTop > 0) {
            topCard = foundation[cardTop - 1];
        }
        host.drawCard(graphics, pileX, pileY, topCard, true, false, false);
    }
}
