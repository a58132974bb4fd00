import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/** Issues 7 and 11: a game left to the menu is stored and continued; pause and resume. */
public class SaveTest {

    @Test
    public void leftGameContinuesAndPauseResumes() throws Exception {
        // No to the sound question: no music plays while the keys are sent.
        ScubaSolitaire game = Emulator.toMainMenu(1, -7);
        Game menus = game.boardCanvas;
        SolitaireScreen board = game.gameState;
        Emulator.press(Emulator.fire());
        Emulator.waitForBoard();
        Emulator.press(Emulator.fire());
        Emulator.waitForBoard();
        int[][] cards = new int[7][];
        for (int column = 0; column < 7; column++) {
            cards[column] = board.tableau.cards[column].clone();
        }
        int[] stock = board.waste.pile.clone();
        // A dealt card that goes on by itself leaves the stock one smaller.
        int stockSize = board.waste.pileSize;

        // Main menu from the in-game menu stores the game; the main menu is then screen 1.
        Emulator.press(-6);
        Emulator.press(Emulator.key(Canvas.DOWN), 2);
        Emulator.press(Emulator.fire());
        Emulator.waitFor("main menu of a stored game", () -> menus.visible && menus.screenId == 1);
        assertTrue(Solitaire.isConfirmExit());

        // What the next start does: the stored game is read into the board.
        Actions.resetBoardState();
        game.saveGame();
        for (int column = 0; column < 7; column++) {
            assertArrayEquals(cards[column], board.tableau.cards[column]);
        }
        assertArrayEquals(stock, board.waste.pile);
        assertEquals(23, board.waste.pileIndex);
        assertEquals(stockSize, board.waste.pileSize);

        // About and back lead to the same menu; its Continue shows the same board.
        Emulator.press(Emulator.key(Canvas.DOWN), 5);
        Emulator.press(Emulator.fire());
        Emulator.waitFor("about", () -> menus.screenId == 6);
        Emulator.press(-7);
        Emulator.waitFor("main menu of a stored game", () -> menus.screenId == 1);
        Emulator.press(Emulator.fire());
        Emulator.waitFor("the board", () -> board.visible && !menus.visible);
        assertArrayEquals(cards[6], board.tableau.cards[6]);

        // Pause: the sprites stop; back, the pause screen waits for a key.
        MIDletAccess access = MIDletBridge.getMIDletAccess(game);
        access.pauseApp();
        assertEquals(GameMIDlet.STATE_PAUSED, game.state);
        assertFalse(board.visible);
        access.startApp();
        Emulator.waitFor("pause screen", () -> game.pauseScreen != null && game.pauseScreen.visible
                && game.pauseScreen.scrollTotal > 0);
        assertFalse(board.visible);
        Emulator.press(Emulator.fire());
        Emulator.waitFor("the board back", () -> board.visible && !game.pauseScreen.visible);
        assertEquals(GameMIDlet.STATE_RUNNING, game.state);
        assertArrayEquals(cards[6], board.tableau.cards[6]);

        // Left again, the stored game's New game deals a new one and drops the stored game.
        Emulator.waitForBoard();
        Emulator.press(-6);
        Emulator.press(Emulator.key(Canvas.DOWN), 2);
        Emulator.press(Emulator.fire());
        Emulator.waitFor("main menu of a stored game", () -> menus.visible && menus.screenId == 1);
        Emulator.press(Emulator.key(Canvas.DOWN));
        Emulator.press(Emulator.fire());
        Emulator.waitFor("a new board", () -> board.visible && board.waste.pileIndex == 24);
        assertFalse(Solitaire.isConfirmExit());
    }
}
