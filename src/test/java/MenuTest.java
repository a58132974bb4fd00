import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Issue 3: the menu engine, its screens and soft keys, and the in-game menu. */
public class MenuTest {

    @Test
    public void menusNavigateOpenScreensAndExit() throws Exception {
        ScubaSolitaire game = Emulator.toMainMenu(1);
        Game menus = game.boardCanvas;
        int down = Emulator.key(Canvas.DOWN), up = Emulator.key(Canvas.UP);
        Emulator.press(down, 3);
        assertEquals("Options", ((TextItem) Emulator.focused(menus)).text);
        Emulator.press(Emulator.fire());
        Emulator.waitFor("options", () -> menus.screenId == 2);
        Emulator.press(-7);
        Emulator.waitFor("main menu", () -> menus.screenId == 0);

        // About: the text scrolls and holds the version.
        Emulator.press(down, 4);
        Emulator.press(Emulator.fire());
        Emulator.waitFor("about", () -> menus.screenId == 6);
        ScrollText about = (ScrollText) menus.menu.getItem(1);
        assertTrue(about.text.indexOf("Version 1.0.0") >= 0);
        int top = about.topLine;
        Emulator.waitFor("the text to scroll", () -> about.topLine > top);
        Emulator.press(-7);
        Emulator.waitFor("main menu", () -> menus.screenId == 0);

        // Play, then the left soft key opens the in-game menu over the board.
        Emulator.press(Emulator.fire());
        Emulator.waitFor("the board", () -> game.gameState.visible && !menus.visible);
        Emulator.waitForBoard();
        Emulator.press(-6);
        Field field = ScubaSolitaire.class.getDeclaredField("scoreLayer");
        field.setAccessible(true);
        Game layer = (Game) field.get(game);
        Emulator.waitFor("in-game menu", () -> layer.visible && !game.gameState.visible);
        Emulator.press(Emulator.fire());
        Emulator.waitFor("resumed board", () -> game.gameState.visible && !layer.visible);
        Emulator.waitForBoard();
        Emulator.press(-6);
        Emulator.waitFor("in-game menu", () -> layer.visible);
        // Help shows the help scene; back returns to the in-game menu.
        Emulator.press(down, 3);
        Emulator.press(Emulator.fire());
        Emulator.waitFor("help", () -> layer.screenId == 1 && game.helpScreen.visible);
        Emulator.press(-7);
        Emulator.waitFor("in-game menu", () -> layer.screenId == 0 && !game.helpScreen.visible);
        Emulator.press(down, 2);
        Emulator.press(Emulator.fire());
        // The game left is stored: the main menu is the one that can continue it.
        Emulator.waitFor("main menu", () -> menus.visible && menus.screenId == 1 && !layer.visible);
        assertFalse(game.gameState.visible);

        // Up from the first item wraps to Exit, which ends the MIDlet.
        Emulator.press(up);
        assertEquals("Exit", ((TextItem) Emulator.focused(menus)).text);
        Emulator.press(Emulator.fire());
        Emulator.waitFor("the MIDlet to end", () -> game.state == GameMIDlet.STATE_DESTROYED);
    }
}
