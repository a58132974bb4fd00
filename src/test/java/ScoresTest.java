import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Issues 6, 12 and 17: a qualifying score is named and kept in the table once; the level screens. */
public class ScoresTest {

    @Test
    public void namedScoreEntersTableAndLevelsBrowse() throws Exception {
        ScubaSolitaire game = Emulator.toMainMenu(1);
        Game menus = game.boardCanvas;
        ScoreTracker score = game.gameState.scoreTracker;
        // A table of 50, 30, 20: a new 30 ranks above the old one, a 0 never qualifies.
        int[][] table = Solitaire.primarySlots;
        for (int row = 0; row < 10; row++) {
            table[row][2] = row < 3 ? new int[] {50, 30, 20}[row] : Integer.MIN_VALUE;
            Solitaire.primaryNames[row] = "OLD";
        }
        score.lastScore = 0;
        assertFalse(Actions.qualifies(score, false, true));
        score.lastScore = 30;
        assertTrue(Actions.qualifies(score, false, true));

        // A finished round left to name entry: the typed name is recorded with the score.
        game.gameState.inProgress = false;
        Actions.leaveBoard(true);
        Emulator.waitFor("name entry", () -> menus.screenId == 17 && menus.visible);
        NameEntryScreen entry = (NameEntryScreen) menus.menu.getItem(1);
        assertEquals("AAA", entry.getName());
        Emulator.press(Emulator.fire());
        // The letters run left to right: right goes from A to B.
        Emulator.press(Emulator.key(Canvas.RIGHT));
        Emulator.press(Emulator.fire());
        assertEquals("AB", entry.getName());
        Emulator.press(-6);
        Emulator.waitFor("level screen", () -> menus.screenId == 14);
        assertEquals("Next level at 50 points", ((TextLabel) menus.menu.getItem(2)).text);
        assertEquals(30, table[1][2]);
        assertEquals("AB", Solitaire.primaryNames[1]);
        assertEquals(30, table[2][2]);
        assertEquals("OLD", Solitaire.primaryNames[2]);
        // Stored in record 14.
        table[1][2] = 0;
        Solitaire.loadSlots();
        assertEquals(30, table[1][2]);
        assertEquals("AB", Solitaire.getInitials());

        // Named and recorded already, the round's upload asks no name again (no score server on
        // port 1), and the table keeps one row of it.
        Emulator.press(-7);
        Emulator.waitFor("submitting", () -> menus.screenId == 12);
        Emulator.waitFor("the error", () -> menus.getStatusLabel(-1).text != null);
        Emulator.press(-6);
        Emulator.waitFor("main menu", () -> menus.screenId == 0);
        Emulator.press(Emulator.key(Canvas.DOWN), 2);
        Emulator.press(Emulator.fire());
        Emulator.press(Emulator.fire());
        Emulator.waitFor("high scores", () -> menus.screenId == 9);
        assertEquals("High scores: draw one", ((TextLabel) menus.menu.getItem(0)).text);
        assertEquals("2. AB  30", ((TextLabel) menus.menu.getItem(2)).text);
        assertEquals("3. OLD  30", ((TextLabel) menus.menu.getItem(3)).text);
        Emulator.press(-7);
        Emulator.waitFor("main menu", () -> menus.screenId == 0);

        // Levels: right steps the card; the left arrow shows once past the first, the right one
        // hides at the last.
        Emulator.press(Emulator.key(Canvas.DOWN));
        Emulator.press(Emulator.fire());
        Emulator.waitFor("levels", () -> menus.screenId == 11 && game.helpScreen.visible);
        FlipCard arrows = (FlipCard) menus.menu.getItem(3);
        assertFalse(arrows.getSprite(true).visible);
        Emulator.press(Emulator.key(Canvas.RIGHT));
        assertEquals(1, Solitaire.shownLevel);
        assertTrue(arrows.getSprite(true).visible);
        assertEquals("Reach 50 points", ((TextLabel) menus.menu.getItem(2)).text);
        Emulator.press(Emulator.key(Canvas.RIGHT), 6);
        assertEquals(6, Solitaire.shownLevel);
        assertFalse(arrows.getSprite(false).visible);
        Emulator.press(Emulator.key(Canvas.LEFT));
        assertEquals(5, Solitaire.shownLevel);
        Emulator.press(-7);
        Emulator.waitFor("main menu", () -> menus.screenId == 0 && !game.helpScreen.visible);
    }
}
