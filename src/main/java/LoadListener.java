/*
 * Startup screen that runs a phase machine, driven by handleScroll and mirrored by paint. It first
 * asks whether to enable sound, then loads resources one step per tick. Next it plays the logo,
 * swerve and scene animations from M3G worlds, then starts a LoaderThread. When onLoaded reports
 * completion, it waits one tick, calls notifyLoaded once and hands control back through
 * GameCanvas. Phase, step and elapsedMillis are the shared state, and each animation resets
 * elapsedMillis when it starts, so its time limit counts from that point.
 */
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.World;

public final class LoadListener extends World3DScreen {

    private String skipLabel = TextUtil.capitalize(Localizer.lookup("SKSkip"));
    private String yesLabel = TextUtil.capitalize(Localizer.lookup("SKYes"));
    private String noLabel = TextUtil.capitalize(Localizer.lookup("SKNo"));
    private String soundLabel = Localizer.lookup("SoundEnable");
    private ScubaSolitaire game;
    private static final Font labelFont;
    private int phase;
    private World logoWorld;
    private World swerveWorld;
    private World sceneWorld;
    private int phaseStart;
    public LoaderThread loader;
    boolean loaderStarted;
    boolean loadDone;
    private Group sceneGroup;
    private Image logoImage;
    private int logoX;
    private int logoY;
    private int step;
    boolean firstLogoFrame;
    boolean firstSwerveFrame;
    boolean firstSceneFrame;
    public int viewX;
    public int viewY;
    public int viewWidth;
    public int viewHeight;
    private boolean firstPaint;
    private int dotCount;
    private final String loadingText;

    public LoadListener(int order, ScubaSolitaire game) {
        super(order);
        phase = -1;
        loader = null;
        loaderStarted = false;
        loadDone = false;
        step = 0;
        firstLogoFrame = true;
        firstSwerveFrame = true;
        firstSceneFrame = true;
        viewX = 0;
        viewY = 0;
        viewWidth = 176;
        viewHeight = 208;
        firstPaint = true;
        dotCount = 0;
        loadingText = Localizer.lookup("MLoading");
        this.game = game;
        loadBackground();
        loadLogo();
    }

    /**
     * Called once per tick in phase -2. Step 1 preloads images, 2 and 3 load the two intro worlds,
     * 4 and 5 both load the scene world, 6 does nothing, and 7 records the start time and enters
     * phase 0. Only phase -2 calls this method, so later steps never run.
     */
    private void advanceStep() {
        switch (step) {
        case 0:
        default:
            break;

        case 2:
            swerveWorld = (World) ResourceCache.load("swerve.m3g", true);
            break;

        case 3:
            logoWorld = (World) ResourceCache.load("rtzlogo.m3g", true);
            break;

        case 4:
        case 5:
            loadSceneWorld();
            break;

        case 1:
            game.preloadImages();
            break;

        case 7:
            phaseStart = elapsedMillis;
            phase = 0;
            break;
        }
        step++;
    }

    private void loadBackground() {
        Solitaire.background = (Image) ResourceCache.get("bg.png");
        Solitaire.backgroundWidth = Solitaire.background.getWidth();
        Solitaire.backgroundHeight = Solitaire.background.getHeight();
        Solitaire.scrollAccum = 0;
        Solitaire.scrollX = 0;
        Solitaire.visibleWidth = 176;
    }

    private void loadSceneWorld() {
        sceneWorld = (World) ResourceCache.get("world.m3g");
        // Clearing the background image and disabling colour clear lets the M3G scene render over
        // the 2D background that paint draws first in phase 3.
        Background background = sceneWorld.getBackground();
        background.setImage(null);
        background.setColorClearEnable(false);
        // The camera and the animated group are looked up by their M3G user IDs.
        Camera camera = (Camera) sceneWorld.find(501699172);
        sceneWorld.setActiveCamera(camera);
        sceneGroup = (Group) sceneWorld.find(314533246);
    }

    private void loadLogo() {
        logoImage = (Image) ResourceCache.get("logo.png");
        int i = logoImage.getWidth();
        int j = logoImage.getHeight();
        logoX = 7;
        logoY = 9;
    }

    /**
     * Returns the logo world, which is null until step 3 has run.
     */
    protected final World createWorld()
            throws IOException {
        return logoWorld;
    }

    public final int handleScroll(int elapsed) {
        super.handleScroll(elapsed);
        int nextDelay = 80;
        switch (phase) {
        case -2:
            advanceStep();
            break;

        // The left soft key or fire enables sound, and the right soft key declines; any of the
        // three leaves the prompt.
        case -1:
            GameMIDlet.soundEnabled = current.leftSoftPressed
                    || current.firePressed;
            if (GameMIDlet.soundEnabled || current.rightSoftPressed) {
                phase = -2;
            }
            break;

        case 0:
            // Keeps a black screen until elapsedMillis passes phaseStart by 1500, then restarts
            // the clock for the logo.
            if (elapsedMillis > phaseStart + 1500) {
                elapsedMillis = 0;
                phase = 1;
            }
            break;

        case 1:
            nextDelay = animateLogo();
            // The 3000 limit counts from the logo's first frame, because animateLogo resets
            // elapsedMillis there.
            if (elapsedMillis > 3000) {
                phase = 2;
            }
            break;

        case 2:
            nextDelay = animateSwerve();
            if (elapsedMillis > 3000) {
                phase = 3;
            }
            break;

        case 3:
            Solitaire.scrollBy(elapsed);
            nextDelay = animateScene();
            // The scene ends at 16666, or earlier on fire or the left soft key.
            if (elapsedMillis > 16666 || current.firePressed
                    || current.leftSoftPressed) {
                nextDelay = 0;
                phase = 4;
            }
            break;

        case 4:
            // Starts the loader only once and drops the logo and swerve worlds. The phase stays 4
            // until onLoaded adds 2.
            if (!loaderStarted && loader == null) {
                swerveWorld = null;
                logoWorld = null;
                loader = new LoaderThread(game, this);
                loaderStarted = true;
            }
            nextDelay = 1000;
            break;

        case 5:
            phase++;
            nextDelay = 1000;
            break;

        case 6:
            // Waits until the clock that onLoaded reset has advanced, then notifies.
            if (elapsedMillis > 0) {
                phase++;
                notifyLoaded();
            }
            break;
        }
        return nextDelay;
    }

    /**
     * On its first call each animate method swaps the rendered world, drops the previous world and
     * restarts the clock; later calls only animate.
     */
    protected final int animateLogo() {
        if (firstLogoFrame) {
            world = null;
            world = logoWorld;
            GameCanvas.startIntro();
            elapsedMillis = 0;
            firstLogoFrame = false;
        }
        return world.animate(elapsedMillis);
    }

    protected final int animateSwerve() {
        if (firstSwerveFrame) {
            logoWorld = null;
            world = null;
            world = swerveWorld;
            elapsedMillis = 0;
            firstSwerveFrame = false;
        }
        return world.animate(elapsedMillis);
    }

    /**
     * Animates only sceneGroup, not the whole scene world.
     */
    protected final int animateScene() {
        if (firstSceneFrame) {
            swerveWorld = null;
            world = null;
            world = sceneWorld;
            elapsedMillis = 0;
            firstSceneFrame = false;
        }
        return sceneGroup.animate(elapsedMillis);
    }

    public final synchronized void paint(Graphics graphics) {
        switch (phase) {
        // The sound prompt centres its message (anchor 17, HCENTER and TOP) and puts the labels in
        // the bottom-left (36) and bottom-right (40) corners.
        case -1:
            graphics.setColor(0);
            graphics.fillRect(0, 0, 176, 208);
            graphics.setFont(labelFont);
            graphics.setColor(0xd0fc01);
            graphics.drawString(soundLabel, 88, 104, 17);
            graphics.drawString(yesLabel, 7, 208, 36);
            graphics.drawString(noLabel, 169, 208, 40);
            break;

        case 0:
            graphics.setColor(0);
            graphics.fillRect(0, 0, 176, 208);
            break;

        // Phase 3 falls through: the 2D background is drawn, then the world over it. The skip hint
        // appears from the second phase-3 paint onward.
        case 3:
            Solitaire.drawBackground(graphics, true);

        case 1:
        case 2:
            drawWorld(graphics);
            if (phase == 3) {
                if (!firstPaint) {
                    graphics.setFont(labelFont);
                    graphics.setColor(0xd0fc01);
                    graphics.drawString(skipLabel, 7, 208, 36);
                }
                firstPaint = false;
            }
            break;

        // Every other phase, including -2 and 4 to 7, shows the loading text. Only -2 uses a black
        // backdrop instead of the background and logo.
        default:
            drawLoading(graphics, phase != -2);
            break;
        }
    }

    private void drawWorld(Graphics graphics) {
        // releaseTarget runs in finally, so a failed render does not leave the Graphics bound to
        // the renderer.
        renderer.bindTarget(graphics);
        renderer.setViewport(viewX, viewY, viewWidth, viewHeight);
        try {
            renderer.render(world);
        } finally {
            renderer.releaseTarget();
        }
    }

    private void drawLoading(Graphics graphics, boolean flag) {
        if (flag) {
            Solitaire.drawBackground(graphics, true);
            if (logoImage != null) {
                graphics.drawImage(logoImage, logoX, logoY, 20);
            }
        } else {
            graphics.setColor(0);
            graphics.fillRect(0, 0, 176, 208);
        }
        graphics.setFont(labelFont);
        graphics.setColor(0xd0fc01);
        if (loadingText != null) {
            // Each paint cycles the dot count through 1, 2, 3, 0, so the text grows and then
            // resets.
            dotCount = (dotCount + 1) % 4;
            String s = "";
            for (int i = 0; i < dotCount; i++) {
                s = (new StringBuffer()).append(s).append(".").toString();
            }

            graphics.drawString(
                    (new StringBuffer()).append(loadingText).append(s)
                            .toString(), 10, 192, 36);
        }
    }

    protected final void notifyLoaded() {
        // loadDone makes the hand-off and the board clearing happen at most once.
        if (!loadDone) {
            loadDone = true;
            GameCanvas.screenFinished(this);
            Actions.clearBoard();
        }
    }

    /**
     * Detaches sceneGroup from the scene world before dropping the world, then lets the superclass
     * finish.
     */
    public final void update() {
        game = null;
        sceneWorld.removeChild(sceneGroup);
        sceneWorld = null;
        super.update();
    }

    /**
     * Resets the clock and adds 2 to phase, so a screen waiting in phase 4 moves to 6.
     */
    public final void onLoaded() {
        loader = null;
        game.addLayers();
        elapsedMillis = 0;
        phase += 2;
    }

    static {
        // Face 0, style 1 and size 0 are MIDP's system face, bold style and medium size.
        labelFont = Font.getFont(0, 1, 0);
    }
}
