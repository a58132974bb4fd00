import javax.microedition.lcdui.Image;

/**
 * Static helpers that act on the single game, board and scene set through the setters. Each method
 * assumes those are already set.
 */
public final class Actions {

    protected static ScubaSolitaire game;
    protected static SolitaireScreen board;
    protected static ScubaScene scene;
    private static int firstSlot;
    private static int secondSlot;
    private static int thirdSlot;
    private static int fourthSlot;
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
     * When flag is false, state is saved only if gameState.needsSave is set.
     */
    public static final void finishBoard(boolean flag) {
        ScubaSolitaire game = Actions.game;
        if (!flag && game.gameState.needsSave) {
            game.saveState();
        }
        game.hideScoreLayer();
        game.hideBoard();
        game.clearBoardView();
    }

    public static final void leaveBoard(boolean flag) {
        ScubaSolitaire game = Actions.game;
        if (!flag && game.gameState.needsSave) {
            game.saveState();
        }
        game.hideScoreLayer();
        game.hideBoard();
        game.showBoardAt(17);
    }

    public static final boolean leaveBoardToMenu(boolean flag) {
        ScubaSolitaire game = Actions.game;
        if (!flag && game.gameState.needsSave) {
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

    public static final void setBoard(SolitaireScreen screensolitaire) {
        board = screensolitaire;
    }

    public static final void setScene(ScubaScene scubascene) {
        scene = scubascene;
    }

    public static final void setDrawThree(boolean flag) {
        SolitaireScreen board = Actions.board;
        board.drawThree = flag;
        board.waste.drawThree = flag;
        board.hint.setDrawThree(flag);
    }

    public static final void setAutoPlay(boolean flag) {
        board.autoPlay = flag;
    }

    public static final void setCursorJumps(boolean flag) {
        board.cursorJumps = flag;
    }

    public static final void resetBoardState() {
        SolitaireScreen board = Actions.board;
        board.waste.setReplay(false);
        board.resetGame();
    }

    public static final void beginHint() {
        board.phase = 3;
        scene.state = 1;
    }

    /**
     * flag selects the stored last* values over the live tracker values for both the status text
     * and the save path.
     */
    public static final void finishRound(boolean flag) {
        ScubaSolitaire game = Actions.game;
        if (flag) {
            Solitaire.gameStatus = 1;
            game.endSave();
        } else {
            game.saveState();
            game.hideScoreLayer();
            game.showBoard();
            Solitaire.gameStatus = 2;
        }
        board.selectLatch = false;
        board.phase = 4;
        ScoreTracker scorehint = board.hint;
        int j = flag ? scorehint.lastPosition : scorehint.position;
        int k = flag ? scorehint.lastDistance : scorehint.distance;
        int l = flag ? scorehint.lastScore : scorehint.getPosition();
        board.setStatusText(j, k, l, flag);
        scene.restart();
        scene.setViewport(0, 0, 176, 208, false);
        scene.updateCamera();
        scene.state = 2;
    }

    public static final boolean checkScore() {
        ScoreTracker scorehint = board.hint;
        boolean flag = board.drawThree;
        boolean flag1 = qualifies(scorehint, flag, true);
        if (flag1) {
            recordScore(scorehint, flag, true);
        }
        return flag1;
    }

    public static final void recordCurrentScore() {
        SolitaireScreen board = Actions.board;
        recordScore(board.hint, board.drawThree, !board.inProgress);
    }

    /**
     * The flag chooses the secondary table. A score of 0 or less never qualifies. Otherwise the
     * score qualifies if it is at least any of the 10 stored scores, or if it reaches a row whose
     * score is negative, meaning an empty row.
     */
    public static final boolean qualifies(ScoreTracker scorehint,
            boolean flag, boolean flag1) {
        int ai[][] = flag ? Solitaire.secondarySlots
                : Solitaire.primarySlots;
        int i = flag1 ? scorehint.lastScore : scorehint.getPosition();
        if (i <= 0) {
            return false;
        }
        boolean flag2 = false;
        for (int j = 0; j < 10; j++) {
            int k = ai[j][thirdSlotIndex];
            if (i >= k || k < 0) {
                flag2 = true;
                break;
            }
        }

        return flag2;
    }

    /**
     * Inserts into the first row whose stored score is at or below the new one. Ties rank above
     * older entries. Every later row shifts down one, and row 9 drops off. Example: stored scores
     * 50, 30, 20 and a new score of 30 give 50, 30 (new), 30, 20. This method does not itself
     * reject scores of 0 or less.
     */
    public static final boolean recordScore(ScoreTracker scorehint,
            boolean flag, boolean flag1) {
        int ai[][] = flag ? Solitaire.secondarySlots
                : Solitaire.primarySlots;
        String s[] = flag ? Solitaire.secondaryNames : Solitaire.primaryNames;
        int i = flag1 ? scorehint.lastPosition : scorehint.position;
        int j = flag1 ? scorehint.lastDistance : scorehint.distance;
        int k = flag1 ? scorehint.lastScore : scorehint.getPosition();
        int l = flag1 ? scorehint.lastBonus : scorehint.lastTime;
        String s1 = Solitaire.getInitials();
        boolean flag2 = false;
        int i1 = -1;
        int j1 = -1;
        int k1 = -1;
        int l1 = -1;
        String s2 = "AAA";
        for (int i2 = 0; i2 < 10; i2++) {
            int ai1[] = ai[i2];
            int j2 = ai1[firstSlot];
            int k2 = ai1[secondSlot];
            int l2 = ai1[thirdSlot];
            int i3 = ai1[fourthSlot];
            String s3 = s[i2];
            // l1, k1, j1 and i1 hold the previous row's original values. Each later row is
            // overwritten with its predecessor's values.
            if (flag2) {
                ai1[firstSlot] = l1;
                ai1[secondSlot] = k1;
                ai1[thirdSlot] = j1;
                ai1[fourthSlot] = i1;
                s[i2] = s2;
            } else if (k >= l2) {
                ai1[firstSlot] = i;
                ai1[secondSlot] = j;
                ai1[thirdSlot] = k;
                ai1[fourthSlot] = l;
                s[i2] = s1;
                flag2 = true;
            }
            l1 = j2;
            k1 = k2;
            j1 = l2;
            i1 = i3;
            s2 = s3;
        }

        if (flag2) {
            Solitaire.saveSlots(flag);
        }
        return flag2;
    }

    /**
     * Types 1 and 2 submit the same values. Any other type returns false without creating a
     * submitter.
     */
    public static final boolean startSubmit(int type) {
        ScoreTracker hint = board.hint;
        String s = Solitaire.getBestInitials();
        int score;
        int time;
        boolean isWaste;
        switch (type) {
            case 0:
                isWaste = Solitaire.drawThreeTable;
                score = Solitaire.getSlotThird(0, isWaste);
                time = Solitaire.getSlotFourth(0, isWaste);
                break;
            case 1:
                score = hint.getPosition();
                time = hint.lastTime;
                isWaste = Solitaire.roundDrawThree;
                break;
            case 2:
                score = hint.getPosition();
                time = hint.lastTime;
                isWaste = Solitaire.roundDrawThree;
                break;
            default:
                return false;
        }
        Solitaire.setDragSource(score);
        String s1 = Solitaire.getSavedGameId();
        // setDragSource receives the raw score. Only the submitted score is raised to at least 1.
        if (score <= 0) {
            score = 1;
        }
        game.loaderThread = new ScoreSubmitter(s, s1, score, time, isWaste);
        Solitaire.gameStatus = 0;
        return true;
    }

    public static final void cancelSubmit() {
        ScoreSubmitter scoresubmitter;
        if ((scoresubmitter = game.loaderThread) != null) {
            game.loaderThread.cancel();
        }
    }

    /**
     * Menu items 0 and 2 are hidden, item 1 shows the error in red, and the right button label
     * becomes OK.
     */
    public static final void showSubmitError() {
        Menu menusystem = game.boardCanvas.menu;
        TextLabel clabel = (TextLabel) menusystem.getItem(0);
        TextLabel clabel1 = (TextLabel) menusystem.getItem(1);
        TextLabel clabel2 = (TextLabel) menusystem.getItem(2);
        clabel1.setText(Localizer.lookup("UError"));
        clabel1.setColorIndex(0xff0000);
        clabel.visible = false;
        clabel2.visible = false;
        menusystem.game.getStatusLabel(-1).setText(Localizer.lookup("SKOk"));
    }

    public static final void closeSubmitForm() {
        game.boardCanvas.setPanel(13);
    }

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

    public static final void updateLevelCard(boolean flag) {
        Menu menusystem = game.boardCanvas.menu;
        if (flag) {
            showHelpLayer();
        } else {
            hideHelpLayer();
        }
        int i = Solitaire.getBestScore();
        int j = Solitaire.gameMode;
        ImageView imageview = (ImageView) menusystem.getItem(1);
        TextLabel clabel = (TextLabel) menusystem.getItem(2);
        // A card image and its step value are shown only when gameMode is above the best score.
        // Otherwise item 0 shows the text looked up under "F" plus the mode.
        boolean flag1 = j > i;
        imageview.visible = flag1;
        clabel.visible = flag1;
        String s;
        if (flag1) {
            imageview.setImage((Image) ResourceCache.load(
                    SolitaireScreen.cardImageNames[j - 1], true));
            s = Localizer.lookup(
                    "FUnknown");
            clabel.setText(Localizer
                    .lookup(
                            "M111"));
            clabel.replacePlaceholder(Integer.toString(getScoreStep(j)));
        } else {
            s = Localizer.lookup(
                    (new StringBuffer()).append("F").append(j).toString());
        }
        TextLabel clabel1 = (TextLabel) menusystem.getItem(0);
        clabel1.setText(s);
        FlipCard cmenuitem = (FlipCard) menusystem.getItem(3);
        TextItem clabelmenuitem = (TextItem) cmenuitem
                .getSprite(true);
        // The two sprites are enabled while gameMode is above 0 and below 6, which keeps
        // navigation within 0 to 6.
        clabelmenuitem.visible = j > 0;
        clabelmenuitem = (TextItem) cmenuitem
                .getSprite(false);
        clabelmenuitem.visible = j < 6;
    }

    public static final void updateMusic(boolean flag) {
        if (flag) {
            if (game != null && Audio.isEnabled() && game.menuMusic != null) {
                // A loop count of -1 plays the track indefinitely. Play starts only when the
                // volume is not zero.
                game.menuMusic.play(-1);
            }
        } else {
            Audio.stop();
        }
    }
}
