import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Issue 5: the options cycle with fire, are stored, and are applied to sound and new games. */
public class OptionsTest {

    @Test
    public void optionsAreStoredAndApplied() throws Exception {
        ScubaSolitaire game = Emulator.toMainMenu(1);
        Game menus = game.boardCanvas;
        int down = Emulator.key(Canvas.DOWN);
        Emulator.press(down, 3);
        Emulator.press(Emulator.fire());
        Emulator.waitFor("options", () -> menus.screenId == 2);
        // The sound question was answered yes: sound on, draw one, auto play and cursor jumps on.
        FrameAnimation sound = (FrameAnimation) menus.menu.getItem(5);
        assertEquals("On", sound.text);
        assertEquals("One", ((FrameAnimation) menus.menu.getItem(6)).text);
        Emulator.press(Emulator.fire());
        assertEquals("Off", sound.text);
        Emulator.press(down);
        Emulator.press(Emulator.fire());
        Emulator.press(down);
        Emulator.press(Emulator.fire());
        Emulator.press(Emulator.fire());
        Emulator.press(Emulator.fire());
        assertEquals("Off", ((FrameAnimation) menus.menu.getItem(7)).text);
        Emulator.press(-7);
        Emulator.waitFor("main menu", () -> menus.screenId == 0);

        // Stored: read back from the record store once the cached values are dropped.
        Emulator.setStatic(Solitaire.class, "soundSetting", Integer.MIN_VALUE);
        Emulator.setStatic(Solitaire.class, "drawThree", Integer.MIN_VALUE);
        Emulator.setStatic(Solitaire.class, "autoPlay", Integer.MIN_VALUE);
        Emulator.setStatic(Solitaire.class, "cursorJumps", Integer.MIN_VALUE);
        assertEquals(1, Solitaire.getSoundSetting());
        assertTrue(Solitaire.isDrawThree());
        assertFalse(Solitaire.isAutoPlay());
        assertTrue(Solitaire.isCursorJumps());
        assertFalse(Audio.isEnabled());

        // Shown again, the screen reads the stored values.
        Emulator.press(down, 3);
        Emulator.press(Emulator.fire());
        Emulator.waitFor("options", () -> menus.screenId == 2);
        assertEquals("Off", ((FrameAnimation) menus.menu.getItem(5)).text);
        assertEquals("Three", ((FrameAnimation) menus.menu.getItem(6)).text);
        Emulator.press(-7);
        Emulator.waitFor("main menu", () -> menus.screenId == 0);

        // A new game takes the board options: draw three, no automatic moves.
        Emulator.press(Emulator.fire());
        Emulator.waitForBoard();
        assertTrue(game.gameState.drawThree);
        assertTrue(game.gameState.waste.drawThree);
        assertFalse(game.gameState.autoPlay);
        assertTrue(game.gameState.cursorJumps);
        Emulator.press(Emulator.fire());
        Emulator.waitFor("a deal of three", () -> game.gameState.waste.pileIndex == 21);
    }
}
