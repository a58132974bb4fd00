/*
 * Routes menu events to game actions by event type and numeric screen id, reading and writing
 * Solitaire's static settings and calling Actions. handleEvent sends type 0 to handleCommand and
 * type 1 to handleKey. handleAction and handleCode may swap a navigation target or code for
 * another. handleScreen copies Solitaire state into a menu's items, and handleUpdate reads the
 * same items back into Solitaire. Both use the same item indexes and index encodings, so a change
 * to one must be made in the other.
 */
import javax.microedition.lcdui.Image;

public final class CommandHandler {
    /**
     * The widget is passed only to handleCommand; handleKey is static and ignores it. Any type
     * other than 0 or 1 returns false, so the event counts as unhandled.
     */
    public final boolean handleEvent(int type, int screen, int code, int index, BaseWidget widget) {
        switch (type) {
            case 0:
                return this.handleCommand(screen, code, index, widget);
            case 1:
                return handleKey(screen, code, index);
            default:
                return false;
        }
    }

    /**
     * Returns true only for screen 1 with code 0. Screens 10 and 11 change draw-three state but
     * still return false.
     */
    protected final boolean handleCommand(int screen, int code, int index, BaseWidget widget) {
        switch (screen) {
            case 1:
                switch (code) {
                    case 0:
                        Actions.restoreBoard();
                        return true;
                }
                break;
            case 10:
                // Only code 2 sets the table flag; any other code, such as 1, clears it.
                // handleAction and handleScreen read this flag for screen 9.
                Solitaire.drawThreeTable = code == 2;
                break;
            case 11:
                // && binds tighter, so this means code == -1, or code == 3 with index == 2.
                if (code == -1 || code == 3 && index == 2) {
                    Actions.setDrawThree(true);
                    break;
                }
                // Reached only when the first test failed, so code 3 with index 3 turns draw three
                // off, and every other code and index pair changes nothing.
                if (code == 3 && index == 3) {
                    Actions.setDrawThree(false);
                }
        }
        return false;
    }

    /**
     * Only the keys of screen 0 are acted on; returning true means the key was consumed.
     */
    protected static final boolean handleKey(int screen, int code, int index) {
        if (screen == 0) {
            switch (code) {
                case 1:
                    Actions.resetBoardView();
                    return true;
                case 2:
                    Actions.finishBoard(false);
                    return true;
                case 5:
                    Actions.showHelp();
                    return true;
            }
        }
        return false;
    }

    /**
     * Returns target unchanged except for screen 9 to 12 with no filled slots for the current
     * table, which returns 15 instead. The other branches run their side effect and still return
     * target.
     */
    public final int handleAction(int type, int screen, int target, Menu menu) {
        if (type == 0) {
            if (screen == 9 && target == 12) {
                if (Solitaire.countFilledSlots(Solitaire.drawThreeTable) == 0) {
                    return 15;
                }
            } else if (screen == 12 && target == 0) {
                Actions.cancelSubmit();
            } else if (screen == 17 && target == 14) {
                // Item 1 must be a NameEntryScreen or the cast throws. Storing the initials first
                // means recordCurrentScore, and checkScore below, see the entered name.
                Solitaire.setInitials(((NameEntryScreen) menu.getItem(1)).getName());
                Actions.recordCurrentScore();
            } else if (screen == 8 && target == 12) {
                Solitaire.setInitials(((NameEntryScreen) menu.getItem(1)).getName());
                Actions.checkScore();
            }
        }
        return target;
    }

    /**
     * Returns code unchanged unless one of the cases below matches. Code 7 quits the game and
     * returns Integer.MIN_VALUE instead of a code.
     */
    public final int handleCode(int type, int code) {
        if (type == 0) {
            if (code == 0 && Solitaire.isConfirmExit()) {
                return 1;
            }
            if (code == 7) {
                Actions.game.quit();
                return Integer.MIN_VALUE;
            }
            // With a best level of 6 or more, code 14 resolves to 1 or 0 depending on the exit
            // confirmation.
            if (code == 14 && Solitaire.getBestLevel() >= 6) {
                if (Solitaire.isConfirmExit()) {
                    return 1;
                }
                return 0;
            }
        }
        return code;
    }

    /**
     * Always returns false. The switch runs only for type 0, but screens 2 and 6 are filled for
     * every type.
     */
    public final boolean handleScreen(int type, int screen, Menu menu) {
        if (type == 0) {
            switch (screen) {
                case 8:
                case 17:
                    ((NameEntryScreen) menu.getItem(1)).appendText(Solitaire.getInitials());
                    break;
                case 9:
                    String key;
                    // The key depends on the table flag that handleCommand sets for screen 10.
                    if (Solitaire.drawThreeTable) {
                        key = "M90B";
                    } else {
                        key = "M90A";
                    }
                    ((TextLabel) menu.getItem(0)).setText(Localizer.lookup(key));
                    break;
                case 11:
                    ((TextLabel) menu.getItem(0)).setText(Localizer.lookup("F0"));
                    ((TextItem) ((FlipCard) menu.getItem(3)).getSprite(true)).visible = false;
                    Actions.showHelp();
                    break;
                case 12:
                    // handleUpdate later resets gameStatus to 0 for screen 9, and sets it to 2 for
                    // screen 0 with type 1.
                    Actions.startSubmit(Solitaire.gameStatus);
                    break;
                case 13:
                    ((TextLabel) menu.getItem(2)).replacePlaceholder(Integer.toString(Solitaire.getRank()));
                    ((TextLabel) menu.getItem(3)).replacePlaceholder(Integer.toString(Solitaire.getSubmittedScore()));
                    break;
                case 14:
                    // A best level of 2 gives key "F3" and image cardImageNames[2], so the level
                    // must stay within that array.
                    int index = Solitaire.getBestLevel() + 1;
                    ((TextLabel) menu.getItem(0)).setText(Localizer.lookup(new StringBuffer().append("F").append(index).toString()));
                    ((ImageView) menu.getItem(1)).setImage((Image) ResourceCache.load(SolitaireScreen.cardImageNames[index - 1], true));
                    ((TextLabel) menu.getItem(2)).replacePlaceholder(Integer.toString(Actions.getScoreStep(index)));
            }
        }
        // Runs for every type. The encodings differ: draw three is index 1, while auto play and
        // cursor jumps on are index 0; handleUpdate reads them back the same way.
        if (screen == 2) {
            ((FrameAnimation) menu.getItem(5)).setIndex(Solitaire.getSoundSetting());
            ((FrameAnimation) menu.getItem(6)).setIndex(Solitaire.isDrawThree() ? 1 : 0);
            ((FrameAnimation) menu.getItem(7)).setIndex(Solitaire.isAutoPlay() ? 0 : 1);
            ((FrameAnimation) menu.getItem(8)).setIndex(Solitaire.isCursorJumps() ? 0 : 1);
        } else if (screen == 6) {
            ScrollText scrollText;
            (scrollText = (ScrollText) menu.getItem(1)).replacePlaceholder(GameMIDlet.version);
            scrollText.wrapText();
        }
        return false;
    }

    /**
     * Always returns false. It mirrors handleScreen and writes menu item state back into
     * Solitaire.
     */
    public final boolean handleUpdate(int type, int screen, Menu menu) {
        if (type == 0) {
            switch (screen) {
                case 8:
                case 17:
                    Solitaire.setInitials(((NameEntryScreen) menu.getItem(1)).getName());
                    break;
                case 9:
                    Solitaire.gameStatus = 0;
                    break;
                case 11:
                    Actions.hideHelp();
            }
        } else if (type == 1) {
            switch (screen) {
                case 0:
                    Solitaire.gameStatus = 2;
            }
        }
        if (screen == 2) {
            // Item 5's frame index is stored as the sound setting directly, the same value
            // handleScreen put there.
            Solitaire.setSoundSetting(((FrameAnimation) menu.getItem(5)).index);
            // The volume follows the sound setting, so setSoundSetting must come first.
            Audio.setVolume(Solitaire.getVolume());
            if (type == 0) {
                // The menu music changes only for type 0.
                Actions.updateMusic(Solitaire.getVolume() != 0);
            }
            // Draw three is on only at index 1. Auto play and cursor jumps are on at any index
            // other than 1, so index 0 means on.
            boolean drawThree = ((FrameAnimation) menu.getItem(6)).index == 1;
            boolean autoPlay = ((FrameAnimation) menu.getItem(7)).index != 1;
            boolean cursorJumps = ((FrameAnimation) menu.getItem(8)).index != 1;
            Solitaire.setDrawThree(drawThree);
            Solitaire.setAutoPlay(autoPlay);
            Solitaire.setCursorJumps(cursorJumps);
            // Auto play and cursor jumps go to both Solitaire and Actions, so both keep the same
            // values.
            Actions.setAutoPlay(autoPlay);
            Actions.setCursorJumps(cursorJumps);
        }
        return false;
    }
}
