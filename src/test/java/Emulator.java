import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/**
 * Test helper: starts ScubaSolitaire in MicroEmulator's headless runner, in this JVM, and drives
 * it with key events through the emulator's display.
 */
final class Emulator {

    static ScubaSolitaire game;

    /** Starts the MIDlet with the built JAD, whose score server address is pointed at the port. */
    static ScubaSolitaire start(int scorePort) throws Exception {
        File jad = File.createTempFile("ScubaSolitaire", ".jad");
        String text = new String(Files.readAllBytes(new File("target/ScubaSolitaire.jad").toPath()), "UTF-8");
        Files.write(jad.toPath(), text.replaceAll("localhost:\\d+", "localhost:" + scorePort).getBytes("UTF-8"));
        org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "ScubaSolitaire",
                "--propertiesjad", jad.getPath()});
        waitFor("the MIDlet", () -> MIDletBridge.getCurrentMIDlet() instanceof ScubaSolitaire);
        game = (ScubaSolitaire) MIDletBridge.getCurrentMIDlet();
        return game;
    }

    /** Starts the MIDlet, answers yes to the sound question and skips the intro to the main menu. */
    static ScubaSolitaire toMainMenu(int scorePort) throws Exception {
        return toMainMenu(scorePort, -6);
    }

    /** The same, answering the sound question with the given soft key. */
    static ScubaSolitaire toMainMenu(int scorePort, int soundKey) throws Exception {
        start(scorePort);
        waitFor("the sound question", () -> game.menuScreen != null);
        Thread.sleep(300);
        press(soundKey);
        waitFor("the intro scene", () -> phase(game.menuScreen) == 3);
        press(fire());
        waitFor("the main menu", () -> game.boardCanvas != null && game.boardCanvas.visible
                && game.boardCanvas.screenId == 0 && game.boardCanvas.menu != null);
        return game;
    }

    static int phase(LoadListener screen) {
        try {
            Field f = LoadListener.class.getDeclaredField("phase");
            f.setAccessible(true);
            return screen == null ? Integer.MIN_VALUE : f.getInt(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(game).getDisplayAccess();
    }

    static int key(int gameAction) {
        return ((Canvas) display().getCurrent()).getKeyCode(gameAction);
    }

    static int fire() {
        return key(Canvas.FIRE);
    }

    /** Presses and releases a key, then gives the game loop time to run a cycle on it. */
    static void press(int keyCode) throws InterruptedException {
        DisplayAccess display = display();
        display.keyPressed(keyCode);
        Thread.sleep(60);
        display.keyReleased(keyCode);
        Thread.sleep(250);
    }

    static void press(int keyCode, int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            press(keyCode);
        }
    }

    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 40000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }

    /** Sets a private static field, e.g. to drop a cached record value so it is read again. */
    static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** The focused item of the menu of a menu engine. */
    static BaseWidget focused(Game menus) {
        return menus.menu.getItem(menus.menu.focusIndex);
    }
}
