/*
 * Static hub that the screens call to drive the solitaire board. setGame, setBoard and setScene
 * store the game, the board screen and the scene, and most other methods dereference them, so
 * these setters must run first. Methods that leave the board save only while a round is unfinished
 * and needsSave is set. Board setup copies the draw-three, auto-play and cursor-jump options into
 * the board. Round end builds the status text, and qualifies and recordScore update the ten-row
 * score tables held in Solitaire. The rest build score submissions and update the help screen, the
 * level card and the music.
 */
import javax.microedition.lcdui.Image;

public final class Actions {

    protected static ScubaSolitaire game;
    protected static SolitaireScreen board;
    protected static ScubaScene scene;
    /**
     * Column indices into each score-table row, copied once from Solitaire so that recordScore
     * reads and writes the same four columns.
     */
    private static int firstSlot;
    private static int secondSlot;
    private static int thirdSlot;
    private static int fourthSlot;
    /**
     * Same column as thirdSlot; qualifies compares scores against it.
     */
    static final int thirdSlotIndex;

    static {
        firstSlot = Solitaire.cardSlotFirst;
        secondSlot = Solitaire.cardSlotSecond;
        thirdSlot = Solitaire.cardSlotThird;
        fourthSlot = Solitaire.cardSlotFourth;
        thirdSlotIndex = Solitaire.cardSlotThird;
    }

    public static final void setGame(ScubaSolitaire game) {
        Actions.game = game;
    }

    public static final void clearBoard() {
        ScubaSolitaire game = Actions.game;
        game.hideBoard();
        game.clearBoardView();
    }

    /**
     * While the round is not over, state is saved only if gameState.needsSave is set.
     */
    public static final void finishBoard(boolean roundOver) {
        ScubaSolitaire game = Actions.game;
        if (!roundOver && game.gameState.needsSave) {
            game.saveState();
        }
        game.hideScoreLayer();
        game.hideBoard();
        game.clearBoardView();
    }

    /**
     * Does the same save and hide steps as finishBoard, but ends by calling showBoardAt(17)
     * instead of clearing the view; leaveBoardToMenu uses 14 and always returns true.
     */
    public static final void leaveBoard(boolean roundOver) {
        ScubaSolitaire game = Actions.game;
        if (!roundOver && game.gameState.needsSave) {
            game.saveState();
        }
        game.hideScoreLayer();
        game.hideBoard();
        game.showBoardAt(17);
    }

    public static final boolean leaveBoardToMenu(boolean roundOver) {
        ScubaSolitaire game = Actions.game;
        if (!roundOver && game.gameState.needsSave) {
            game.saveState();
        }
        game.hideScoreLayer();
        game.hideBoard();
        game.showBoardAt(14);
        return true;
    }

    public static final void restartBoard() {
        ScubaSolitaire game = Actions.game;
        game.enableBoard();
        game.restartGame();
    }

    /**
     * The order matters: endSave runs before the layers are hidden, and the board state is reset
     * before board.restart. The three options are applied last, from Solitaire's current settings,
     * so they overwrite whatever the reset or restart left in those fields.
     */
    public static final void resetBoardView() {
        ScubaSolitaire game = Actions.game;
        SolitaireScreen board = Actions.board;
        game.endSave();
        game.hideBoardLayers();
        resetBoardState();
        game.showBoard();
        board.restart();
        setDrawThree(Solitaire.isDrawThree());
        setAutoPlay(Solitaire.isAutoPlay());
        setCursorJumps(Solitaire.isCursorJumps());
    }

    /**
     * Unlike resetBoardView, this neither resets nor restarts the board. It takes the options from
     * Solitaire's saved* values rather than the current settings.
     */
    public static final void restoreBoard() {
        ScubaSolitaire game = Actions.game;
        game.hideBoardLayers();
        game.showBoard();
        setDrawThree(Solitaire.savedDrawThree);
        setAutoPlay(Solitaire.savedAutoPlay);
        setCursorJumps(Solitaire.savedCursorJumps);
        Actions.scene.handleScroll(0);
        board.boardDirty = true;
    }

    public static final void prepareBoard() {
        ScubaSolitaire game = Actions.game;
        game.hideScoreLayer();
        game.startNewBoard();
        board.boardDirty = true;
    }

    public static final void setBoard(SolitaireScreen board) {
        Actions.board = board;
    }

    public static final void setScene(ScubaScene scene) {
        Actions.scene = scene;
    }

    /**
     * The flag is written to the board, its waste pile and the score tracker together, so all
     * three agree on the draw mode.
     */
    public static final void setDrawThree(boolean drawThree) {
        SolitaireScreen board = Actions.board;
        board.drawThree = drawThree;
        board.waste.drawThree = drawThree;
        board.scoreTracker.setDrawThree(drawThree);
    }

    public static final void setAutoPlay(boolean autoPlay) {
        board.autoPlay = autoPlay;
    }

    public static final void setCursorJumps(boolean cursorJumps) {
        board.cursorJumps = cursorJumps;
    }

    public static final void resetBoardState() {
        SolitaireScreen board = Actions.board;
        board.waste.setReplay(false);
        board.resetGame();
    }

    /**
     * Sets board phase 3 and scene state 1; finishRound later moves them to 4 and 2.
     */
    public static final void beginHint() {
        board.phase = 3;
        scene.state = 1;
    }

    /**
     * roundOver selects the stored last* values over the live tracker values for both the status
     * text and the save path.
     */
    public static final void finishRound(boolean roundOver) {
        ScubaSolitaire game = Actions.game;
        // A finished round ends the save with gameStatus 1. An unfinished one is saved and the
        // board shown again, with gameStatus 2.
        if (roundOver) {
            Solitaire.gameStatus = 1;
            game.endSave();
        } else {
            game.saveState();
            game.hideScoreLayer();
            game.showBoard();
            Solitaire.gameStatus = 2;
        }
        // Clears selectLatch and sets phase 4 before the status text is built from the same
        // tracker fields that recordScore uses.
        board.selectLatch = false;
        board.phase = 4;
        ScoreTracker tracker = board.scoreTracker;
        int gameScore = roundOver ? tracker.lastGameScore : tracker.gameScore;
        int timeBonus = roundOver ? tracker.lastTimeBonus : tracker.timeBonus;
        int score = roundOver ? tracker.lastScore : tracker.getGameScore();
        board.setStatusText(gameScore, timeBonus, score, roundOver);
        // The scene restarts with a viewport covering the full 176 by 208 screen, then its camera
        // is updated and its state set to 2.
        scene.restart();
        scene.setViewport(0, 0, 176, 208, false);
        scene.updateCamera();
        scene.state = 2;
    }

    /**
     * Judges and records the tracker's last* values, as for a finished round, and returns whether
     * the score qualified.
     */
    public static final boolean checkScore() {
        ScoreTracker tracker = board.scoreTracker;
        boolean drawThree = board.drawThree;
        boolean qualified = qualifies(tracker, drawThree, true);
        if (qualified) {
            recordScore(tracker, drawThree, true);
        }
        return qualified;
    }

    /**
     * roundOver is the inverse of board.inProgress, so a game still in progress records the live
     * tracker values.
     */
    public static final void recordCurrentScore() {
        SolitaireScreen board = Actions.board;
        recordScore(board.scoreTracker, board.drawThree, !board.inProgress);
    }

    /**
     * drawThree chooses the secondary table. A score of 0 or less never qualifies. Otherwise the
     * score qualifies if it is at least any of the 10 stored scores, or if it reaches a row whose
     * score is negative, meaning an empty row.
     */
    public static final boolean qualifies(ScoreTracker tracker,
            boolean drawThree, boolean roundOver) {
        int slots[][] = drawThree ? Solitaire.secondarySlots
                : Solitaire.primarySlots;
        int score = roundOver ? tracker.lastScore : tracker.getGameScore();
        if (score <= 0) {
            return false;
        }
        boolean qualified = false;
        // Example: with stored scores 900, 400, -1, a score of 250 fails rows 0 and 1 and
        // qualifies at row 2, while a score of 900 qualifies at row 0.
        for (int row = 0; row < 10; row++) {
            int rowScore = slots[row][thirdSlotIndex];
            if (score >= rowScore || rowScore < 0) {
                qualified = true;
                break;
            }
        }

        return qualified;
    }

    /**
     * Inserts the score at the first of the 10 rows whose stored score it equals or beats, and
     * shifts every later row down one, so the old row 9 is lost. Ties go above existing equal
     * scores. Rows and names are changed in place in Solitaire's shared arrays, and saveSlots
     * persists the table only after an insertion. Example: with stored scores 900, 700, 500, a new
     * 700 lands in row 1, the old 700 moves to row 2 and 500 to row 3.
     */
    public static final boolean recordScore(ScoreTracker tracker,
            boolean drawThree, boolean roundOver) {
        int slots[][] = drawThree ? Solitaire.secondarySlots
                : Solitaire.primarySlots;
        String names[] = drawThree ? Solitaire.secondaryNames : Solitaire.primaryNames;
        int gameScore = roundOver ? tracker.lastGameScore : tracker.gameScore;
        int timeBonus = roundOver ? tracker.lastTimeBonus : tracker.timeBonus;
        int score = roundOver ? tracker.lastScore : tracker.getGameScore();
        int time = roundOver ? tracker.lastBonus : tracker.lastTime;
        String initials = Solitaire.getInitials();
        boolean inserted = false;
        // These starting values are never written into the table: inserted first becomes true
        // inside a row's iteration, and the end of that same iteration replaces them with that
        // row's values.
        int previousFourth = -1;
        int previousThird = -1;
        int previousSecond = -1;
        int previousFirst = -1;
        String previousName = "AAA";
        for (int row = 0; row < 10; row++) {
            int rowSlots[] = slots[row];
            int first = rowSlots[firstSlot];
            int second = rowSlots[secondSlot];
            int third = rowSlots[thirdSlot];
            int fourth = rowSlots[fourthSlot];
            String name = names[row];
            // The previous* values hold the previous row's original values. Each later row is
            // overwritten with its predecessor's values.
            if (inserted) {
                rowSlots[firstSlot] = previousFirst;
                rowSlots[secondSlot] = previousSecond;
                rowSlots[thirdSlot] = previousThird;
                rowSlots[fourthSlot] = previousFourth;
                names[row] = previousName;
            } else if (score >= third) {
                rowSlots[firstSlot] = gameScore;
                rowSlots[secondSlot] = timeBonus;
                rowSlots[thirdSlot] = score;
                rowSlots[fourthSlot] = time;
                names[row] = initials;
                inserted = true;
            }
            previousFirst = first;
            previousSecond = second;
            previousThird = third;
            previousFourth = fourth;
            previousName = name;
        }

        if (inserted) {
            Solitaire.saveSlots(drawThree);
        }
        return inserted;
    }

    /**
     * type 0 submits row 0 of the table chosen by drawThreeTable. Types 1 and 2 both submit the
     * tracker's live score and lastTime with roundDrawThree. Any other type returns false and
     * changes nothing. On success the new ScoreSubmitter replaces game.submitter and gameStatus
     * becomes 0.
     */
    public static final boolean startSubmit(int type) {
        ScoreTracker tracker = board.scoreTracker;
        String initials = Solitaire.getBestInitials();
        int score;
        int time;
        boolean drawThree;
        switch (type) {
            case 0:
                drawThree = Solitaire.drawThreeTable;
                score = Solitaire.getSlotThird(0, drawThree);
                time = Solitaire.getSlotFourth(0, drawThree);
                break;
            case 1:
                score = tracker.getGameScore();
                time = tracker.lastTime;
                drawThree = Solitaire.roundDrawThree;
                break;
            case 2:
                score = tracker.getGameScore();
                time = tracker.lastTime;
                drawThree = Solitaire.roundDrawThree;
                break;
            default:
                return false;
        }
        Solitaire.setSubmittedScore(score);
        String gameId = Solitaire.getSavedGameId();
        // setSubmittedScore receives the raw score. Only the submitted score is raised to at least
        // 1.
        if (score <= 0) {
            score = 1;
        }
        game.submitter = new ScoreSubmitter(initials, gameId, score, time, drawThree);
        Solitaire.gameStatus = 0;
        return true;
    }

    public static final void cancelSubmit() {
        if (game.submitter != null) {
            game.submitter.cancel();
        }
    }

    /**
     * Expects items 0 to 2 of the board canvas menu to be TextLabels, or the casts fail. The
     * middle label gets the "UError" text in colour 0xff0000, the other two labels are hidden, and
     * the status label fetched with -1 gets the "SKOk" text.
     */
    public static final void showSubmitError() {
        Menu menu = game.boardCanvas.menu;
        TextLabel topLabel = (TextLabel) menu.getItem(0);
        TextLabel errorLabel = (TextLabel) menu.getItem(1);
        TextLabel bottomLabel = (TextLabel) menu.getItem(2);
        errorLabel.setText(Localizer.lookup("UError"));
        errorLabel.setColorIndex(0xff0000);
        topLabel.visible = false;
        bottomLabel.visible = false;
        menu.game.getStatusLabel(-1).setText(Localizer.lookup("SKOk"));
    }

    public static final void closeSubmitForm() {
        game.boardCanvas.setPanel(13);
    }

    /**
     * level indexes scoreSteps directly; a level outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int getScoreStep(int level) {
        return game.gameState.scoreSteps[level];
    }

    public static final void showHelp() {
        game.hideHelpScreen();
    }

    /** The tutorial is the help scene, shown for either hand. */
    public static final void showLeftTutorial() {
        showHelp();
    }

    public static final void showRightTutorial() {
        showHelp();
    }

    public static final void hideHelp() {
        game.showHelpScreen();
    }

    public static final void showHelpLayer() {
        game.helpScreen.stepForward();
    }

    public static final void hideHelpLayer() {
        game.helpScreen.stepBack();
    }

    /**
     * The help screen is stepped forward or back before shownLevel is read. All menu items are
     * fetched by fixed positions 0 to 3.
     */
    public static final void updateLevelCard(boolean forward) {
        Menu menu = game.boardCanvas.menu;
        if (forward) {
            showHelpLayer();
        } else {
            hideHelpLayer();
        }
        int bestLevel = Solitaire.getBestLevel();
        int level = Solitaire.shownLevel;
        ImageView imageview = (ImageView) menu.getItem(1);
        TextLabel stepLabel = (TextLabel) menu.getItem(2);
        // A card image and its step value are shown only when shownLevel is above the best level.
        // Otherwise item 0 shows the text looked up under "F" plus the mode.
        boolean locked = level > bestLevel;
        imageview.visible = locked;
        stepLabel.visible = locked;
        String title;
        if (locked) {
            // Card image names are indexed from level 1, so shownLevel 3 loads entry 2. The step
            // label takes the "M111" text, with its placeholder replaced by that level's score
            // step.
            imageview.setImage((Image) ResourceCache.load(
                    SolitaireScreen.cardImageNames[level - 1], true));
            title = Localizer.lookup("FUnknown");
            stepLabel.setText(Localizer.lookup("M111"));
            stepLabel.replacePlaceholder(Integer.toString(getScoreStep(level)));
        } else {
            // For example, shownLevel 2 looks up the key "F2".
            title = Localizer.lookup(
                    (new StringBuffer()).append("F").append(level).toString());
        }
        TextLabel titleLabel = (TextLabel) menu.getItem(0);
        titleLabel.setText(title);
        FlipCard arrows = (FlipCard) menu.getItem(3);
        TextItem arrow = (TextItem) arrows
                .getSprite(true);
        // The two sprites are enabled while shownLevel is above 0 and below 6, which keeps
        // navigation within 0 to 6.
        arrow.visible = level > 0;
        arrow = (TextItem) arrows
                .getSprite(false);
        arrow.visible = level < 6;
    }

    /**
     * Turning music on plays the menu track with loop count -1, which MMAPI treats as looping
     * indefinitely. It plays only when the game exists, the volume is nonzero and the track is
     * loaded. Turning it off stops the single shared player, whatever track it holds.
     */
    public static final void updateMusic(boolean on) {
        if (on) {
            if (game != null && Audio.isEnabled() && game.menuMusic != null) {
                game.menuMusic.play(-1);
            }
        } else {
            Audio.stop();
        }
    }
}
