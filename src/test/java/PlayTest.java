import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Issues 4 and 11: dealing and playing by keys, automatic moves and the end of a round. */
public class PlayTest {

    @Test
    public void newGameDealsMovesAndFinishesRound() throws Exception {
        ScubaSolitaire game = Emulator.toMainMenu(1);
        Emulator.press(Emulator.fire());
        SolitaireScreen board = game.gameState;
        Emulator.waitFor("the board", () -> board.visible);
        Tableau tableau = board.tableau;
        for (int column = 0; column < 7; column++) {
            assertEquals(column + 1, tableau.counts[column]);
            assertTrue(tableau.isTopFaceUp(column));
            assertEquals(column == 0, tableau.faceUp[column][0]);
        }
        // Fire on slot 0 and key 0 each turn one card of the stock onto the waste.
        StockPile stock = board.waste;
        assertEquals(24, stock.pileIndex);
        Emulator.waitForBoard();
        Emulator.press(Emulator.fire());
        // A card that goes to a foundation flies there first, and a key acts again only after a
        // frame without keys: the next key waits for both.
        Emulator.waitForBoard();
        Emulator.press('0');
        Emulator.waitForBoard();
        assertEquals(22, stock.pileIndex);
        assertTrue(ActionTimer.enabled);

        // Key 0 left the cursor on the waste. A column whose king is the last card missing: fire on
        // it, then on the foundations.
        Foundations foundations = board.foundations;
        for (int suit = 0; suit < 4; suit++) {
            for (int rank = 0; rank < 13; rank++) {
                foundations.piles[suit][rank] = suit * 13 + rank;
            }
            foundations.counts[suit] = 13;
        }
        foundations.piles[0][12] = -1;
        foundations.counts[0] = 12;
        for (int column = 0; column < 7; column++) {
            java.util.Arrays.fill(tableau.cards[column], -1);
            java.util.Arrays.fill(tableau.faceUp[column], false);
            tableau.counts[column] = 0;
            tableau.bounds[column][0] = tableau.bounds[column][1] = -1;
            // A face-down card keeps the column from taking the king.
            tableau.cards[column][0] = 14;
            tableau.counts[column] = 1;
        }
        tableau.cards[1][0] = 12;
        tableau.faceUp[1][0] = true;
        tableau.counts[1] = 1;
        tableau.bounds[1][0] = 0;
        stock.pileIndex = stock.pileSize;
        Emulator.press(Emulator.key(Canvas.DOWN));
        assertEquals(4, board.stock.selected);
        Emulator.waitForBoard();
        Emulator.press(Emulator.fire());
        assertEquals(2, board.stock.selected);
        Emulator.waitForBoard();
        Emulator.press(Emulator.fire());
        Emulator.waitFor("the card to land and the round to end", () -> board.phase == 3);
        assertTrue(foundations.isComplete());
        assertFalse(board.inProgress);

        // Fire shows the summary. At the last level, a score that does not enter the full table
        // leaves it for the main menu.
        Emulator.press(Emulator.fire());
        assertEquals(4, board.phase);
        assertTrue(board.scoreTracker.lastScore > 0);
        Solitaire.setBestLevel(6);
        for (int row = 0; row < 10; row++) {
            Solitaire.primarySlots[row][2] = board.scoreTracker.lastScore + 1;
        }
        Emulator.press(Emulator.fire());
        Emulator.waitFor("main menu", () -> game.boardCanvas.visible && game.boardCanvas.screenId == 0);
    }
}
