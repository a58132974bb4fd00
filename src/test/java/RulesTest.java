import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Issue 4: the rules the moves rest on, on the board of the running game. */
public class RulesTest {

    @Test
    public void movesFollowTheRules() throws Exception {
        ScubaSolitaire game = Emulator.toMainMenu(1);
        Tableau tableau = game.gameState.tableau;
        Foundations foundations = game.gameState.foundations;
        // Alternate colours, one rank lower: the four of clubs (4) goes on the red five (18).
        assertTrue(tableau.canStack(4, 18));
        assertFalse(tableau.canStack(4, 30));
        assertFalse(tableau.canStack(18, 4));
        foundations.reset();
        assertEquals(-4, foundations.addCard(1));
        assertEquals(0, foundations.addCard(0));
        assertEquals(0, foundations.pileFor(1));
        assertEquals(-5, foundations.pileFor(2));
        // Only a king goes to an empty column.
        for (int column = 0; column < 7; column++) {
            tableau.counts[column] = 0;
            java.util.Arrays.fill(tableau.cards[column], -1);
            tableau.bounds[column][0] = tableau.bounds[column][1] = -1;
        }
        assertEquals(-2, tableau.appendCards(0, new int[] {11, -1}));
        assertEquals(12, tableau.appendCards(0, new int[] {12, -1}));
        assertEquals(24, tableau.appendCards(0, new int[] {24, -1}));
        assertEquals(1, tableau.findTarget(12 + 13));
        assertEquals(24, tableau.moveRunTo(0, 1));
        assertEquals(2, tableau.counts[1]);
        assertEquals(0, tableau.counts[0]);
    }
}
