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

    /** The lock the game's update cycle holds: its canvas, once shown. */
    private static Object cycleLock = Emulator.class;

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
        waitFor("the sound question", () -> display().getCurrent() != null && game.menuScreen != null
                && game.menuScreen.elapsedMillis > 0);
        cycleLock = display().getCurrent();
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

    /**
     * Presses a key as the display would, holds it until a cycle of the game has read it from the
     * key tracker, releases it and waits for a cycle without it.
     */
    static void press(int keyCode) throws InterruptedException {
        GameCanvas canvas = (GameCanvas) display().getCurrent();
        KeyStateTracker keys = Component.current;
        int bit;
        synchronized (canvas) {
            int before = keys.keyState;
            canvas.keyPressed(keyCode);
            bit = keys.keyState & ~before;
        }
        // Released in the same hold of the lock: a held right soft key is read again each cycle.
        waitFor("the game to read the key", () -> awake(() -> {
            boolean read = (keys.keyState & bit) == 0 || (keys.previousKeyState & bit) != 0;
            if (read) {
                canvas.keyReleased(keyCode);
            }
            return read;
        }));
        waitFor("a cycle without the key", () -> awake(() -> (keys.previousKeyState & bit) == 0));
    }

    /**
     * Tests the game's state; until it holds, the loop is woken: a key's wake call is lost when it
     * comes while the loop goes to sleep.
     */
    private static boolean awake(BooleanSupplier condition) {
        if (condition.getAsBoolean()) {
            return true;
        }
        game.wakeThread();
        return game.state == GameMIDlet.STATE_DESTROYED;
    }

    static void press(int keyCode, int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            press(keyCode);
        }
    }

    /** Waits until the board is shown and takes keys: in play, after a cycle without keys. */
    static void waitForBoard() throws InterruptedException {
        SolitaireScreen board = game.gameState;
        waitFor("the board to take keys", () -> board.visible && board.phase == 0 && board.selectLatch);
    }

    /**
     * Waits until the condition holds, tested under the lock the game's update cycle holds, so
     * that it sees whole cycles: a screen is built and filled in one.
     */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 40000;
        while (true) {
            synchronized (cycleLock) {
                if (condition.getAsBoolean()) {
                    return;
                }
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(1);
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
