import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Display;

/**
 *	Controls the parts of the Scuba Solitaire game: the menu, the
 *	board, the help screen and the score layer.
 */ 

public class ScubaSolitaire
        extends GameMIDlet {
    
    protected ScubaScene scene;
    protected SolitaireScreen gameState;
    protected LoadListener menuScreen;
    protected DropAnimationScene helpScreen;
    protected BoardLayer boardCanvas;
    protected BackdropScreen boardLayer;
    private Game scoreLayer;
    
    public ScoreSubmitter submitter = null;
    public static boolean boardReady = false;

    // Music played by the game.

    Audio menuMusic, shuffleMusic, scoreFinalMusic, scoreMusic;

    Timer musicTimer = null;

    // Shown when the game resumes from a pause.

    InfoScreen pauseScreen = null;

    /**
     *  Loads the strings, installs the key input handler and creates the
     *  menu.
     */
    protected final void initSprites() {
        super.initSprites();
        // Component.current must stay a KeyInputScreen, because showBoard, hideBoard and enableBoard
        // cast it.
        Localizer.loadStrings("/", "en", this);
        Component.setCurrent(new KeyInputScreen());
        createMenu();
    }

    /**
     * Creates the load listener component.
     */
    private void createMenu() {
        menuScreen = new LoadListener(10, this);
        addSprite(menuScreen);
    }

    /**
     *  Loads the card images into the resource cache.
     */
    public final void preloadImages() {
        // Asks for a collection before the card images are loaded.
        System.gc();

        ResourceCache.get("cardblank.png");
        ResourceCache.get("cardecell.png");

        ResourceCache.get("stripbnum.png");
        ResourceCache.get("striprnum.png");
        ResourceCache.get("stripsuite.png");

        ResourceCache.get("cardrear.png");

        ResourceCache.get("cardhid.png");

        ResourceCache.get("cardtrapd.png");
        ResourceCache.get("cardsel.png");
        ResourceCache.get("cardselhid.png");
    }

    /**
     *  Creates the two main layers of the board, hides them and registers
     *  them with the actions.
     */
    public final void initLayers() {
        scene = new ScubaScene(1, this);

        gameState = new SolitaireScreen(2, this, scene);

        // The layers start hidden; this also resets the key handler.
        hideBoard();
        Actions.setBoard(gameState);
        Actions.setScene(scene);

        Solitaire.getBestLevel();
    }

    /**
     *  Shows the board layers, starts a new game and enables key repeat.
     */
    public final void showBoard() {
        SolitaireScreen layer = gameState;
        ScubaScene board = scene;

        layer.layoutDirty =
        layer.boardDirty =
        layer.firstFrame = layer.interactive = layer.visible = true;

        board.scrollEnabled = board.interactive = board.visible = true;

        layer.scrollEnabled = false;

        // The board is reset and a new game dealt; startNewBoard sets the same flags without this.
        board.resetTimer();
        board.newGame();
        board.hideColumns();
        layer.lastSlot = 0;

        ((KeyInputScreen)Component.current).keyRepeatEnabled = true;
        // The menu music stays off here; showBoardLayer and the music timer switch it on.
        Actions.updateMusic(false);
    }

    /**
     *  Hides the board layers, disables key repeat and resets the current
     *  key input handler.
     */
    public final void hideBoard() {
        SolitaireScreen layer = gameState;
        ScubaScene board = scene;

        layer.scrollEnabled = layer.interactive = layer.visible = false;

        board.scrollEnabled = board.interactive = board.visible = false;

        ((KeyInputScreen)Component.current).keyRepeatEnabled = false;
        Component.current.reset();
    }

    /**
     *  Shows the board layers again without starting a new game.
     */
    public final void enableBoard() {
        SolitaireScreen layer = gameState;

        layer.scrollEnabled = false;
        layer.layoutDirty =
        layer.interactive = layer.visible = true;

        scene.interactive = scene.visible = scene.scrollEnabled = true;

        ((KeyInputScreen)Component.current).keyRepeatEnabled = false;
        Component.current.reset();
    }

    /**
     *  Shows the board layers, resets the move count and enables key
     *  repeat, without dealing a new game.
     */
    public final void startNewBoard() {
        SolitaireScreen layer = gameState;
        ScubaScene board = scene;

        layer.layoutDirty =
        layer.boardDirty =
        layer.firstFrame = layer.interactive = layer.visible = true;

        board.scrollEnabled = board.interactive = board.visible = true;

        layer.lastSlot = 0;

        ((KeyInputScreen)Component.current).keyRepeatEnabled = true;
        Actions.updateMusic(false);
    }

    /**
     *  Drops the menu and shows the board layers at offset zero.
     */
    public final void clearBoardView() {
        menuScreen = null;
        showBoardAt(0);
    }
    
    /**
     *  Drops the menu and shows the board layers at the given offset.
     */
    public final void showBoardAt(int offset) {
        menuScreen = null;
        showBoardLayer(offset);
    }

    /**
     *  Resets the current key input handler and shows the score layer.
     */
    public final void restartGame() {
        Component.getCurrent().reset();
        showScoreLayer();
    }

    /**
     *  Recreates the saved settings, sets up the sound and creates the
     *  board and score layers, which start hidden.
     */
    public final void loadGameData() {
        // Read before createInstance and written back afterwards so the scroll values survive
        // re-creation.
        int scrollX = Solitaire.scrollX;
        int scrollAccum = Solitaire.scrollAccum;

        Solitaire.createInstance();
        Solitaire.setScroll(scrollX, scrollAccum);

        Actions.setGame(this);

        Game.initialize(new CommandHandler());

        initSound();

        // Must exist before BoardLayer, which takes it.
        boardLayer = new BackdropScreen(3, false);

        try {
            // On IOException boardCanvas keeps its earlier value.
            boardCanvas = new BoardLayer(5, this, boardLayer, 0, 0);
        }
        catch (IOException e) {
        }

        // Created once and reused on later calls.
        if (scoreLayer == null) {
            scoreLayer = new Game(6, 1, 0);
        }

        hideBoardLayers(); // Not in a playable state just yet.
    }

    /**
     * Restores a stored game through saveGame.
     */
    public final void saveGameIfReady() {
        saveGame();
    }

    /**
     * Reaches Solitaire.loadSlots through stopSound.
     */
    public final void stopAll() {
        stopSound();
    }

    /**
     *  Shows the board layers, advanced to the given offset.
     */
    public final void showBoardLayer(int offset) {
        BackdropScreen layer = boardLayer;
        BoardLayer canvas = boardCanvas;

        canvas.advance(offset);
        canvas.scrollEnabled = layer.scrollEnabled = true;
        canvas.interactive = layer.interactive = true;
        canvas.visible = layer.visible = true;
        layer.loadBackground();

        canvas.resetScore();
        Actions.updateMusic(true);
    }

    public final void hideBoardLayers() {
        BackdropScreen layer = boardLayer;
        BoardLayer canvas = boardCanvas;

        canvas.scrollEnabled = layer.scrollEnabled = false;
        canvas.interactive = layer.interactive = false;
        canvas.visible = layer.visible = false;
        hideScoreLayer();
        Actions.updateMusic(false);
    }

    public final void showScoreLayer() {
        scoreLayer.advance(0);
        scoreLayer.scrollEnabled = scoreLayer.interactive = scoreLayer.visible = true;
    }

    public final void hideScoreLayer() {
        scoreLayer.scrollEnabled = scoreLayer.interactive = scoreLayer.visible = false;
    }

    /**
     *  Stores the current settings and game state.
     */
    public final void saveState() {
        SolitaireScreen layer = gameState;

        // Marks a stored game; saveGame restores only while this is set, and endSave clears it.
        Solitaire.setConfirmExit(true);
        Solitaire.savedDrawThree = layer.drawThree;
        Solitaire.savedAutoPlay = layer.autoPlay;
        Solitaire.savedCursorJumps = layer.cursorJumps;
        Solitaire.saveState(layer.waste, layer.foundations, layer.tableau, layer.stock, layer.scoreTracker, layer);
    }

    public final void endSave() {
        Solitaire.setConfirmExit(false);
    }

    /**
     *  Restores the stored game state into the game screen if there is
     *  one.
     */
    public final void saveGame() {
        SolitaireScreen layer = gameState;

        if (Solitaire.isConfirmExit()) {
            Solitaire.loadState(layer.waste, layer.foundations, layer.tableau, layer.stock, layer.scoreTracker, layer);
        }
    }

    public final void stopSound() {
        Solitaire.loadSlots();
    }

    /**
     *  Creates the help screen and hides it.
     */
    public final void createHelpScreen() {
        helpScreen = new DropAnimationScene(4, this, gameState);
        // Leaves the help screen hidden and the background shown.
        showHelpScreen();
    }

    /**
     *  Shows the background layer and hides the help screen.
     */
    public final void showHelpScreen() {
        BackdropScreen surf = boardLayer;
        DropAnimationScene help = helpScreen;

        surf.scrollEnabled = surf.interactive = surf.visible = true;

        boardReady = true;

        help.scrollEnabled = help.interactive = help.visible = false;
    }

    /**
     *  Hides the background layer and shows the help screen from its
     *  start.
     */
    public final void hideHelpScreen() {
        BackdropScreen surf = boardLayer;
        DropAnimationScene help = helpScreen;

        surf.scrollEnabled = surf.interactive = surf.visible = false;

        help.scrollEnabled = help.interactive = true;
        help.visible = true;

        boardReady = true;

        help.resetAnimation();
        help.reset();
    }

    /**
     *  Loads the game data and creates all layers.
     */
    protected final void startUp() {
        // createHelpScreen needs boardLayer from loadGameData and gameState from initLayers, so it
        // must come after both.
        loadGameData();
        initLayers();
        createHelpScreen();
        saveGameIfReady();
        stopAll();
    }
    
    /**
     * Adds all the layers to the game.
     */
    public final void addLayers() {
        // Only queued; they join the list sorted on the next update, so this order matters only
        // among equal order values.
        addSprite(scene);
        addSprite(gameState);
        addSprite(boardLayer);
        addSprite(boardCanvas);
        addSprite(scoreLayer);
        addSprite(helpScreen);
    }
        
    /**
     *  Sets the sound setting, initializes the audio and loads the music.
     */
    private void initSound() {
        int soundSetting = Solitaire.getSoundSetting();

        // Yes to the sound question turns a setting of 1 (off) into 0 (on) and keeps other values;
        // no forces it to 1.
        Solitaire.setSoundSetting(soundSetting = (soundEnabled ? ((soundSetting == 1) ? 0 : soundSetting) : 1));
        
        Audio.init(Display.getDisplay(this), Solitaire.getVolume());

        // All four start null, so a failing load leaves the later fields null.
        scoreMusic = scoreFinalMusic = shuffleMusic = menuMusic = null;
        menuMusic = (Audio) ResourceCache.get("menu_v01.mid");
        scoreMusic = (Audio) ResourceCache.get("score_v07.mid");
        shuffleMusic = (Audio) ResourceCache.get("shuffle_v02.mid");
        scoreFinalMusic = (Audio) ResourceCache.get("score_final_v01.mid");
    }

    /**
     *  Pauses the game, cancels the music timer and stops the music.
     */
    protected final synchronized void pauseGame() {
        // The base class pauses sprites and the clock, sets the state and stops all audio before
        // the timer is cancelled.
        super.pauseGame();
        if (musicTimer != null) {
            musicTimer.cancel();
            musicTimer = null;
        }

        // Music fields are only touched once loadGameData has built the board.
        if (boardCanvas != null) {
            if (null != menuMusic) {
                menuMusic.stop();
            }

            if (null != shuffleMusic) {
                shuffleMusic.stop();
            }

            if (null != scoreFinalMusic) {
                scoreFinalMusic.stop();
            }

            if (null != scoreMusic) {
                scoreMusic.stop();
            }
        }
    }

    /**
     *  When resuming from a pause, shows the pause screen, creating it on
     *  first use.
     * 
     *  @see GameMIDlet#resumeGame()
     */
    protected final synchronized void resumeGame() {
        // Checked before super.resumeGame, which changes the state to running.
        if (state == STATE_PAUSED) {
            if (pauseScreen == null) {
                pauseScreen = new InfoScreen(10, this);
                // Queued; it enters the sprite list on the next update.
                addSprite(pauseScreen);
            }

            pauseScreen.resume();

            pauseScreen.visible = true;
            ((InfoScreen) pauseScreen).interactive = true;
        }

        super.resumeGame();
    }

    /**
     *  Resumes the sprites and toggles a timer that restarts the menu music
     *  after two seconds while audio is playing.
     */
    protected final void hideGame() {
        super.hideGame();

        // Each call toggles: the first schedules the timer, a second one while it is pending
        // cancels it.
        if ((boardCanvas != null) && Audio.isPlaying() && (boardCanvas.visible)) {
            if (musicTimer == null) {
                final Timer timer = musicTimer = new Timer();

                timer.schedule(new TimerTask() {
                    public final void run() {
                        // Its one task has run, so the timer's thread can end.
                        timer.cancel();
                        musicTimer = null;

                        // Checked again, since audio or visibility may have changed during the two
                        // seconds.
                        if (Audio.isPlaying() && boardCanvas.visible) {
                            Actions.updateMusic(true);
                        }
                    }
                }, 2000);
            }
            else {
                musicTimer.cancel();
                musicTimer = null;
            }
        }

        markFrameTime();

        // Limit the frame delta after a long interruption.

        if (frameDelta > 100) {
            frameDelta = 100;
        }
    }
}
