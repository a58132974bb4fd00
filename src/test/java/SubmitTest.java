/*
 * Drives score submission from the main menu against a local ScoreServer and checks the rank and
 * score labels, then the error shown once the server has stopped and the empty draw-three table.
 * The helpers read the static menus, so it must be set before either runs.
 */
import static org.junit.Assert.assertEquals;

import java.net.ServerSocket;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Issues 8 and 12: scores go to the score server and its rank is shown; errors and an empty table. */
public class SubmitTest {

    private static Game menus;

    /**
     * Two downs and fire open the score tables, tableItemDowns picks the table (0 draw one, 1 draw
     * three), and the left soft key submits; expectedScreen is 13 for a rank, 12 for an error and
     * 15 for an empty table.
     */
    private static void submitFromTable(int tableItemDowns, int expectedScreen) throws Exception {
        Emulator.press(Emulator.key(Canvas.DOWN), 2);
        Emulator.press(Emulator.fire());
        Emulator.press(Emulator.key(Canvas.DOWN), tableItemDowns);
        Emulator.press(Emulator.fire());
        Emulator.waitFor("high scores", () -> menus.screenId == 9);
        Emulator.press(-6);
        Emulator.waitFor("screen " + expectedScreen, () -> menus.screenId == expectedScreen);
    }

    private static String label(int item) {
        return ((TextLabel) menus.menu.getItem(item)).text;
    }

    @Test
    public void ranksFromServerErrorAndEmptyTable() throws Exception {
        int port;
        // Port 0 makes the system pick a free port. The socket is closed so that ScoreServer can
        // bind that same port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        ScoreServer server = new ScoreServer(port);
        ScubaSolitaire game = Emulator.toMainMenu(port);
        menus = game.boardCanvas;
        int[] best = Solitaire.primarySlots[0];
        best[0] = 10;
        best[2] = 300;
        submitFromTable(0, 13);
        assertEquals("Rank: 1", label(2));
        assertEquals("Score: 300", label(3));
        Emulator.press(-6);
        Emulator.waitFor("main menu", () -> menus.screenId == 0);
        // The server still holds the 300, so a 100 ranks second.
        best[2] = 100;
        submitFromTable(0, 13);
        assertEquals("Rank: 2", label(2));
        assertEquals("P1", Solitaire.getSavedGameId());
        Emulator.press(-6);
        Emulator.waitFor("main menu", () -> menus.screenId == 0);

        // A finished round that does not enter the table: the level screen's upload asks the
        // name, submits the round's score and adds no row.
        ScoreTracker round = game.gameState.scoreTracker;
        // A lastScore of 0 never qualifies for the table, so only gameScore, 40, is sent.
        round.lastScore = 0;
        round.gameScore = 40;
        Solitaire.gameStatus = 1;
        Actions.leaveBoardToMenu(true);
        Emulator.waitFor("level screen", () -> menus.screenId == 14);
        Emulator.press(-7);
        Emulator.waitFor("name entry", () -> menus.screenId == 8);
        Emulator.press(-6);
        Emulator.waitFor("screen 13", () -> menus.screenId == 13);
        assertEquals("Rank: 3", label(2));
        assertEquals("Score: 40", label(3));
        // Row 1 is still unset, so the round added no row.
        assertEquals(Integer.MIN_VALUE, Solitaire.primarySlots[1][2]);
        Emulator.press(-6);
        Emulator.waitFor("main menu", () -> menus.screenId == 0);

        // With the server stopped, submission lands on the error screen 12.
        server.stop();
        submitFromTable(0, 12);
        Emulator.waitFor("the error", () -> "Could not reach the score server".equals(label(1)));
        Emulator.press(-6);
        Emulator.waitFor("main menu", () -> menus.screenId == 0);

        // The draw-three table is empty: nothing to submit.
        submitFromTable(1, 15);
    }
}
