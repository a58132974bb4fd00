import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The menu engine. It builds the Menu of each screen from the widgets, runs the keys of the shared
 * key tracker on it, and hands screen changes and item events to the CommandHandler. Type 0 runs
 * the menus over the board background, type 1 the layer opened during play.
 */
public class Game extends Component {

    /** Targets that are not screens: a new game on the board, and back to the game in play. */
    static final int NEW_GAME = 16, RESUME = 18;

    /** Soft-key entry that chooses the focused item, like fire. */
    static final int SELECT = -1;

    private static CommandHandler handler;

    /** The game whose keys are being run. */
    private static Game active;

    public Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

    /** Colour of the text; the focused item is white. */
    public int activeIndex = 0xd0fc01;

    public int screenId;

    public int stateIndex;

    /** Set after every paint of the board menus. */
    public boolean dirty;

    public Menu menu;

    private int type;

    private StatusLabel leftKey, rightKey;

    /** Screen asked for by setPanel, shown at the next update; -1 when none. */
    private volatile int pending = -1;

    public Game(int order, int type, int screen) {
        super(order);
        this.type = type;
        screenId = screen;
        leftKey = new StatusLabel(this, 4, 208, null, Graphics.BOTTOM | Graphics.LEFT);
        rightKey = new StatusLabel(this, 172, 208, null, Graphics.BOTTOM | Graphics.RIGHT);
    }

    public static final void initialize(CommandHandler commands) {
        handler = commands;
    }

    public static final Game getGame() {
        return active;
    }

    /**
     * -1 gives the left soft-key label, -2 the right one.
     */
    public final StatusLabel getStatusLabel(int which) {
        return which == -1 ? leftKey : rightKey;
    }

    /**
     * Shows the screen at once, resolved like a menu's target; for calls from the game loop.
     */
    public void advance(int screen) {
        show(handler.handleCode(type, screen));
    }

    /**
     * Shows the screen at the next update; safe from any thread.
     */
    public final void setPanel(int screen) {
        pending = screen;
        if (midlet != null) {
            midlet.wakeThread();
        }
    }

    /**
     * Called by the widgets when they are chosen. From the menu, code is its focused item; from a
     * soft-key label, code is the label's entry.
     */
    public final boolean handleDone(int screen, int menuId, int code, int index, BaseWidget widget) {
        if (widget == null) {
            if (code >= 0) {
                choose((Step) menu.getItem(code));
            }
        } else if (code == SELECT) {
            menu.isDone();
        } else {
            go(code);
        }
        return true;
    }

    /**
     * Called by the items when they are chosen: hands the item's key code to the CommandHandler.
     */
    public final boolean addSoftkey(int screen, int menuId, int keyCode, int index, BaseWidget widget) {
        return handler.handleEvent(type, screen, keyCode, index, widget);
    }

    /**
     * Every item reports its event; an item of kind 1 then leads to its screen.
     */
    private void choose(Step step) {
        step.isDone();
        if (step.getKind() == 1) {
            go(step.getValue());
        }
    }

    private void go(int code) {
        int target = handler.handleAction(type, screenId, code, menu);
        target = handler.handleCode(type, target);
        if (target == Integer.MIN_VALUE) {
            return;
        }
        // Play on the main menu: handleCode has sent it to the stored game's main menu if a game
        // is stored, otherwise it starts a new one.
        if (type == 0 && screenId == 0 && target == 0) {
            target = NEW_GAME;
        }
        show(target);
    }

    private void show(int screen) {
        if (menu != null) {
            handler.handleUpdate(type, screenId, menu);
            // Screen 1 of the in-game layer is the help scene that key 5 showed.
            if (type == 1 && screenId == 1) {
                Actions.hideHelp();
            }
        }
        if (screen == NEW_GAME) {
            Actions.resetBoardView();
            return;
        }
        if (screen == RESUME) {
            Actions.game.hideBoardLayers();
            Actions.prepareBoard();
            return;
        }
        if (menu != null) {
            menu.dispose();
        }
        int from = screenId;
        screenId = stateIndex = screen;
        leftKey.setText(null);
        rightKey.setText(null);
        Menu m = new Menu(this, screen);
        m.highlightColor = 0xffffff;
        menu = m;
        if (type == 1) {
            buildLayer(m, screen);
        } else {
            build(m, screen, from);
        }
        m.setFocus(0);
        dirty = true;
        handler.handleScreen(type, screen, m);
    }

    private void softKey(StatusLabel label, String key, int entry) {
        label.setText(TextUtil.capitalize(Localizer.lookup(key)));
        label.setEntry(entry);
    }

    private TextLabel label(Menu m, int y, String key) {
        TextLabel label = new TextLabel(-1, m, 88, y, key == null ? "" : Localizer.lookup(key),
                Graphics.TOP | Graphics.HCENTER);
        m.addItem(label);
        return label;
    }

    /**
     * An item that leads to the target screen, or with a target of -2 only reports its key code.
     */
    private void item(Menu m, int y, String key, int keyCode, int target) {
        TextItem item = new TextItem(keyCode, m, 88, y, Localizer.lookup(key),
                Graphics.TOP | Graphics.HCENTER);
        item.mode = target;
        m.addItem(item);
    }

    private ImageView image(Menu m, int y) {
        ImageView view = new ImageView(-1, m, 88, y, (Image) ResourceCache.load(
                SolitaireScreen.cardImageNames[0], true), Graphics.TOP | Graphics.HCENTER);
        m.addItem(view);
        return view;
    }

    /**
     * The in-game layer: screen 0 is its menu, screen 1 the help scene with its title.
     */
    private void buildLayer(Menu m, int screen) {
        if (screen == 1) {
            label(m, 12, "M164");
            softKey(rightKey, "SKBack", 0);
            return;
        }
        label(m, 34, "M160");
        item(m, 60, "M161", 0, RESUME);
        item(m, 80, "M162", 1, -2);
        item(m, 100, "M163", 2, -2);
        item(m, 120, "M164", 5, 1);
        softKey(leftKey, "SKSelect", SELECT);
        softKey(rightKey, "SKBack", RESUME);
    }

    /**
     * The screens of the board menus, entered from screen from. The item indexes are the ones
     * CommandHandler and Actions use.
     */
    private void build(Menu m, int screen, int from) {
        int row = font.getHeight() + 4;
        switch (screen) {
            case 0:
            case 1:
                // Screen 1 is the main menu while a game is stored: continue it or deal a new one.
                // Key 0 on screen 1 continues the game (CommandHandler), so the shared items report 1.
                label(m, 12, "M00");
                int top = 50;
                if (screen == 1) {
                    item(m, top, "M11", 0, -2);
                    item(m, top += row, "M12", 1, NEW_GAME);
                } else {
                    item(m, top, "M01", 0, 0);
                }
                item(m, top + row, "M02", 1, 11);
                item(m, top + 2 * row, "M03", 1, 10);
                item(m, top + 3 * row, "M04", 1, 2);
                item(m, top + 4 * row, "M05", 1, 6);
                item(m, top + 5 * row, "M06", 1, 7);
                softKey(leftKey, "SKSelect", SELECT);
                return;
            case 2:
                label(m, 12, "M20");
                for (int i = 0; i < 4; i++) {
                    m.addItem(new TextLabel(-1, m, 6, 50 + i * row, Localizer.lookup("M2" + (i + 1)),
                            Graphics.TOP | Graphics.LEFT));
                }
                for (int i = 0; i < 4; i++) {
                    m.addItem(new FrameAnimation(0, m, 170, 50 + i * row, "M2" + (i + 5),
                            Graphics.TOP | Graphics.RIGHT));
                }
                softKey(leftKey, "SKSelect", SELECT);
                softKey(rightKey, "SKBack", 0);
                return;
            case 6:
                label(m, 12, "M60");
                int lines = 140 / font.getHeight();
                m.addItem(new ScrollText(-1, m, 8, 36, Localizer.lookup("M61"),
                        Graphics.TOP | Graphics.LEFT, 160, lines, lines * font.getHeight()));
                softKey(rightKey, "SKBack", 0);
                return;
            case 8:
            case 17:
                label(m, 12, "M80");
                m.addItem(new NameEntryScreen(0, m, 0, 80, Graphics.TOP | Graphics.HCENTER, 4, 7,
                        88, 36, 88, 56));
                softKey(leftKey, "SKOk", screen == 8 ? 12 : 14);
                if (screen == 8) {
                    softKey(rightKey, "SKBack", 0);
                }
                return;
            case 9:
                label(m, 12, null);
                boolean secondary = Solitaire.drawThreeTable;
                for (int i = 0, y = 36; i < 10; i++) {
                    int score = Solitaire.getSlotThird(i, secondary);
                    if (score >= 0) {
                        m.addItem(new TextLabel(-1, m, 88, y, (i + 1) + ". "
                                + Solitaire.getSlotName(i, secondary) + "  " + score,
                                Graphics.TOP | Graphics.HCENTER));
                        y += font.getHeight();
                    }
                }
                softKey(leftKey, "SKUpload", 12);
                softKey(rightKey, "SKBack", 0);
                return;
            case 10:
                label(m, 12, "M100");
                item(m, 70, "M101", 1, 9);
                item(m, 70 + row, "M102", 2, 9);
                softKey(leftKey, "SKSelect", SELECT);
                softKey(rightKey, "SKBack", 0);
                return;
            case 11:
                label(m, 20, null);
                image(m, 70).visible = false;
                label(m, 150, null).visible = false;
                m.addItem(new FlipCard(3, m, 88, 100, 70));
                softKey(rightKey, "SKBack", 0);
                return;
            case 12:
                label(m, 60, "M120");
                label(m, 90, "M121");
                label(m, 110, null);
                leftKey.setEntry(0);
                softKey(rightKey, "SKBack", 0);
                return;
            case 13:
                label(m, 40, "M130");
                label(m, 70, null);
                label(m, 100, "M132");
                label(m, 120, "M133");
                softKey(leftKey, "SKOk", 0);
                return;
            case 14:
                label(m, 20, null);
                image(m, 50);
                label(m, 150, "M142");
                softKey(leftKey, "SKOk", 0);
                // A round named on screen 17 is recorded already: its upload asks no name again.
                softKey(rightKey, "SKUpload", from == 17 ? 12 : 8);
                return;
            case 15:
                label(m, 80, "M150");
                softKey(leftKey, "SKOk", 9);
                return;
        }
    }

    /**
     * Shows a screen asked for by setPanel, runs the keys on the menu and steps it.
     */
    public int handleScroll(int delta) {
        super.handleScroll(delta);
        int screen = pending;
        if (screen >= 0) {
            pending = -1;
            show(screen);
        }
        Menu m = menu;
        if (m == null) {
            return Integer.MAX_VALUE;
        }
        active = this;
        KeyStateTracker keys = current;
        if (keys.leftSoftPressed || keys.rightSoftPressed) {
            StatusLabel label = keys.leftSoftPressed ? leftKey : rightKey;
            if (label.text != null) {
                label.isDone();
            }
        } else if (keys.firePressed) {
            m.isDone();
        } else {
            BaseWidget focused = m.getItem(m.focusIndex < 0 ? m.getItemCount() : m.focusIndex);
            Navigable target = null;
            if (focused instanceof Navigable) {
                target = (Navigable) focused;
            } else if (focused == null) {
                for (int i = 0; i < m.getItemCount() && target == null; i++) {
                    if (m.getItem(i) instanceof Navigable) {
                        target = (Navigable) m.getItem(i);
                    }
                }
            }
            if (keys.upPressed) {
                if (target != null) {
                    target.moveUp();
                } else {
                    m.focusPrevious();
                }
            } else if (keys.downPressed) {
                if (target != null) {
                    target.moveDown();
                } else {
                    m.focusNext();
                }
            } else if (target != null && keys.leftPressed) {
                target.moveLeft();
            } else if (target != null && keys.rightPressed) {
                target.moveRight();
            }
        }
        return menu == null ? Integer.MAX_VALUE : menu.measureMin(delta, keys);
    }

    public void paint(Graphics g) {
        if (type == 1 && screenId == 0) {
            g.setColor(0);
            g.fillRect(14, 26, 148, 120);
        }
        if (menu != null) {
            menu.paint(g);
        }
        if (leftKey.text != null) {
            leftKey.paint(g);
        }
        if (rightKey.text != null) {
            rightKey.paint(g);
        }
    }
}
