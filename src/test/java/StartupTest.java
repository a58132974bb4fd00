import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Issue 2: the MIDlet starts through its own start code and reaches the main menu. */
public class StartupTest {

    @Test
    public void soundQuestionThenIntroReachesMainMenu() throws Exception {
        ScubaSolitaire game = Emulator.toMainMenu(1);
        // Yes to the sound question turns the stored sound setting 0 (on), the volume 100.
        assertTrue(GameMIDlet.soundEnabled);
        assertEquals(100, Solitaire.getVolume());
        assertEquals("1.0.0", GameMIDlet.version);
        // Strings come from en.lng: the device locale has no bundle, so the language or the default
        // bundle is read.
        assertEquals("Play", ((TextItem) game.boardCanvas.menu.getItem(1)).text);
        assertEquals("Select", game.boardCanvas.getStatusLabel(-1).text);
        // The loader screen has left the sprite list, the layers are in it.
        assertTrue(game.gameState != null && game.helpScreen != null && game.menuScreen == null);
    }
}
