/*
 * Runs one solitaire board screen. It owns the navigator, waste, foundations, tableau and score
 * tracker, turns key presses into moves, and draws the board, cursor, a floating card and soft-key
 * labels. handleScroll is the per-frame entry: in phases 0 and 4 it sends each new key press
 * through processInput, in phase 1 it steps the timed automatic-move machine in handleDrag, and in
 * phase 3 it waits for a confirm key. Moves enter phase 1 with a subPhase and stamp pressTime, and
 * handleDrag advances once enough ticks pass. start must run before paint because it creates the
 * off-screen buffer and reads the font metrics.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SolitaireScreen extends Component {
  public static final String[] cardImageNames = {
    "a.png", "b.png", "c.png", "d.png", "e.png", "f.png"
  };

  public ScubaSolitaire game;

  private ScubaScene host;
  public StockPile waste;
  public Foundations foundations;
  public Tableau tableau;
  public CursorNavigator stock;
  public ScoreTracker scoreTracker;
  /**
   * Read by createPiles when the constructor builds the StockPile, so later changes reach that
   * pile only if it is rebuilt; processInput also passes it to Actions.qualifies.
   */
  public boolean drawThree = false;
  /**
   * When true, handleTap and tapCard move the navigator onto the suggested destination slot.
   */
  public boolean cursorJumps = true;
  /**
   * Enables chained automatic foundation moves in handleDrag, dealStock and tapCard, and the
   * floating card drawn by paint.
   */
  public boolean autoPlay = true;
  public int[] scoreSteps = {0, 50, 100, 200, 250, 400, 600};
  private Image buffer;
  private Graphics bufferGraphics;
  int originX = 0;
  /**
   * The 208-pixel-high screen is split into a 108-pixel board on top and a 100-pixel panel below,
   * which repaintHost hands to the scene.
   */
  int boardHeight = 108;
  int boardWidth = 176;
  int panelHeight = 208 - boardHeight;
  /**
   * Last frame delta; handleDrag adds it to every wait, so each wait lasts at least one more
   * frame.
   */
  int frameTime = 0;
  /**
   * Edge latch: cleared on the first frame of a key press and set again only when no key is down,
   * so a held key acts once.
   */
  boolean selectLatch = true;
  boolean drawReady = true;
  boolean layoutDirty = false;
  boolean boardDirty = false;
  /**
   * Stays true until the foundations are complete; gates timer scoring and the save in update.
   */
  boolean inProgress = true;
  boolean needsSave = false;
  /**
   * Starts 1020 ticks behind the timer, so the 1020-tick sound throttle in applyAction lets a
   * sound play once the timer has moved on by one tick.
   */
  int lastSoundTime = -1020;
  /**
   * Tick at which the waits in subPhases 1, 3 and 5 began.
   */
  int stateStart = 0;
  /**
   * Column drawn over the cursor while the right soft key is held; -1 when none.
   */
  private int liftedColumn;
  /**
   * 0 takes input, 1 runs handleDrag's timed steps, 3 waits for left soft or fire, 4 shows the
   * score lines and still reads keys; paintHud treats 2 like 0.
   */
  int phase = 0;
  int subPhase = 0;
  int pressTime = 0;
  /**
   * Navigator slot of the chosen source card: 1 is the waste, 3 and up are tableau columns (slot 3
   * + column); -1 means nothing is chosen.
   */
  public int selectedSource = -1;
  public int lastSlot = 0;
  /**
   * Scratch for a pending move: slots[0] holds a card or column, and slots[1] holds a column or
   * the empty-target marker 0; clearSlots resets them all to -1.
   */
  int[] slots = new int[13];
  private boolean showSelection = false;
  private boolean dragActive = false;
  private int dragStart = -1;
  private int dragCard = -1;
  private int dragColumn = 0;
  /**
   * Selects where paint reads the floating card's start: the waste's last card position, or the
   * tableau's last position for dragColumn.
   */
  private boolean dragFromStock = true;
  private int dragX = 0;
  private int dragY = 0;
  /**
   * Result of revealTop in checkDrag; in subPhase 2 it decides whether an empty-target move still
   * scores action 5.
   */
  boolean stillValid = false;
  /**
   * One-card array handed to tableau.appendCards; canDrop overwrites index 0 with the waste card
   * each time.
   */
  int[] moveBuffer = {0, -1};
  boolean firstFrame = true;
  public int textColor;
  private int textX;
  private int textAnchor;
  private int rightTextX;
  private int rightTextAnchor;
  private int textY;
  private String menuLabel;
  private String revealLabel;
  private String okLabel;
  private String uploadLabel;
  private String gameScoreLabel;
  private String timeBonusLabel;
  private String totalScoreLabel;
  private Font labelFont;
  private int rowHeight;
  private int firstRowY;
  private String scoreText;
  private String bonusText;
  private String totalText;
  private boolean showBonus;
  private Image blankCard;
  private Image emptyCell;
  private Image blackNumStrip;
  private Image redNumStrip;
  private Image suitStrip;
  private Image rearCard;
  private Image selectedCard;
  private Image hiddenCard;
  private Image selectedHiddenCard;
  private Image trappedCard;
  private Image revealBlack;
  private Image revealRed;
  private Image revealSuit;
  private Image cursorImage;
  private Image backgroundImage;
  private float offsetX;
  private float offsetY;
  /**
   * Cursor image hotspot; drawCursor draws the image 4 pixels up and left of cursorX, cursorY.
   */
  int hotX;
  int hotY;
  public int cursorX;
  public int cursorY;
  public int x;
  public int y;

  /**
   * Loads the labels and images and builds the piles; the buffer and font metrics are set up later
   * in start.
   */
  public SolitaireScreen(int id, ScubaSolitaire game, ScubaScene host) {
    super(id);
    menuLabel = TextUtil.capitalize(Localizer.lookup("SKMenu"));
    revealLabel = TextUtil.capitalize(Localizer.lookup("SKReveal"));
    okLabel = TextUtil.capitalize(Localizer.lookup("SKOk"));
    // looked up, but the result is not kept
    Localizer.lookup("SKUpload");
    uploadLabel = TextUtil.capitalize(Localizer.lookup("M6"));
    gameScoreLabel = Localizer.lookup("HGameScore");
    timeBonusLabel = Localizer.lookup("HTimeBonus");
    totalScoreLabel = Localizer.lookup("HTotalScore");
    offsetX = 0;
    offsetY = 0;
    hotX = 4;
    hotY = 4;
    cursorX = 0;
    cursorY = 0;
    x = 0;
    y = 0;
    this.game = game;
    this.host = host;
    loadImages();
    createPiles();
  }

  /**
   * Builds the 176x208 buffer and lays out the HUD. Because shift binds looser than minus,
   * firstRowY is (208 - 3 rows) >> 1, which centres three rows: a 15-pixel font gives rowHeight 16
   * and firstRowY (208 - 48) >> 1 = 80.
   */
  public final void start(GameMIDlet dlet) {
    super.start(dlet);
    repaintHost();
    buffer = Image.createImage(176, 208);
    bufferGraphics = buffer.getGraphics();
    clearSlots();
    drawReady = true;
    BoardLayer board = game.boardCanvas;
    labelFont = board.font;
    rowHeight = labelFont.getHeight() + 1;
    firstRowY = 208 - rowHeight * 3 >> 1;
    // Label -1 supplies the left label position, colour and shared baseline; label -2 supplies
    // only the right label position and anchor.
    StatusLabel status = board.getStatusLabel(-1);
    textAnchor = status.anchor;
    textColor = status.getColor();
    textX = status.posX;
    StatusLabel status1 = board.getStatusLabel(-2);
    rightTextX = status1.posX;
    rightTextAnchor = status1.anchor;
    textY = status.posY;
  }

  /**
   * The navigator is created first because the waste and tableau take it; the tableau needs the
   * waste and foundations; the navigator's cells link back to the tableau only after the tableau
   * exists.
   */
  private void createPiles() {
    stock = new CursorNavigator(this);
    waste = new StockPile(this, stock, drawThree);
    foundations = new Foundations(this);
    tableau = new Tableau(this, waste, foundations, stock);
    scoreTracker = new ScoreTracker(this);
    stock.cells = tableau;
  }

  /**
   * Gives the scene the panel area below the board: y 108, width 176, height 100.
   */
  private void repaintHost() {
    ScubaScene scene;
    if ((scene = host) != null) {
      scene.setViewport(originX, boardHeight, 176, panelHeight, true);
      scene.updateCamera();
    }
  }

  /**
   * Returns every pile and all move state to a fresh deal; needsSave is set so update will save
   * the new game, and lastSoundTime is put 1020 ticks behind the timer.
   */
  public final void resetGame() {
    waste.reset();
    foundations.reset();
    tableau.reset();
    stock.resetSelection();
    scoreTracker.reset();
    phase = 0;
    subPhase = 0;
    liftedColumn = -1;
    selectedSource = -1;
    lastSlot = 0;
    drawReady = true;
    inProgress = true;
    needsSave = true;
    lastSoundTime = ActionTimer.tickRef - 1020;
  }

  /**
   * Per-frame update; always returns 80. Once the timer runs, completing the foundations clears
   * inProgress and scores action 6 a single time, and each time tickTime reports true, action 4 is
   * scored.
   */
  public final int handleScroll(int frameDelta) {
    super.handleScroll(frameDelta);
    ActionTimer.advance(frameDelta);
    frameTime = frameDelta;
    if (ActionTimer.enabled && inProgress) {
      if (foundations.isComplete()) {
        inProgress = false;
        applyAction(6);
      }
      if (scoreTracker.tickTime(ActionTimer.tickRef)) {
        applyAction(4);
      }
    }
    switch (phase) {
      case 0:
      case 4:
        // Relies on current being a KeyInputScreen.
        if (((KeyInputScreen) current).anyKeyPressed) {
          if (selectLatch) {
            selectLatch = false;
            // A true result means the board is being left, so the screen is hidden and the timer
            // stopped, unless phase is 5.
            if (processInput() && phase != 5) {
              visible = false;
              ActionTimer.enabled = false;
              interactive = false;
            }
            layoutDirty = true;
          }
        } else {
          // Releasing all keys ends the right-soft peek: the tableau shows every column again and
          // both buffers are redrawn.
          if (liftedColumn >= 0) {
            tableau.clearHidden();
            liftedColumn = -1;
            layoutDirty = true;
            boardDirty = true;
          }
          selectLatch = true;
        }
        break;
      case 1:
        // The board changes every step while automatic moves run, so the whole buffer is redrawn
        // each frame.
        boardDirty = true;
        layoutDirty = true;
        interactive = true;
        handleDrag(ActionTimer.tickRef);
        break;
      case 3:
        if (((KeyInputScreen) current).leftSoftPressed || ((KeyInputScreen) current).firePressed) {
          Actions.finishRound(true);
        }
    }
    if (firstFrame) {
      layoutDirty = true;
      interactive = true;
    }
    return 80;
  }

  /**
   * Returns true only when a restart or a leave-board action runs. A right-soft peek that succeeds
   * returns at once; otherwise the soft and zero keys are tested first, and the arrows and fire
   * are tested on their own afterwards, so one frame can both deal and move the cursor.
   */
  private boolean processInput() {
      int unused = 0;
    KeyInputScreen keys = (KeyInputScreen)current;
    if (phase != 4) {
      if (keys.rightSoftPressed) {
        if (canTakeStock()) {
          boardDirty = true;
          return false;
        }
      } else if (keys.leftSoftPressed) {
        Actions.restartBoard();
        return true;
      } else if (keys.zeroKeyHeld) {
        if (!ActionTimer.enabled) {
          needsSave = true;
          ActionTimer.enabled = true;
        }
        dealStock();
        clearSelection();
        stock.setSelected(1);
      }
      // Direction codes for the navigator: 0 right, 1 left, 2 down, 3 up.
      if (keys.rightPressed) {
        stock.handleKey(0);
      } else if (keys.leftPressed) {
        stock.handleKey(1);
      } else if (keys.downPressed) {
        stock.handleKey(2);
      } else if (keys.upPressed) {
        stock.handleKey(3);
      } else if (keys.firePressed) {
        onPress();
      }
    } else if (keys.leftSoftPressed || keys.firePressed) {
      boolean moved;
      // The finished flag is passed as !inProgress; qualifies picks between leaveBoard and
      // leaveBoardToMenu.
      if (moved = Actions.qualifies(scoreTracker, drawThree, !inProgress)) {
        Actions.leaveBoard(!inProgress);
        return true;
      }
      return Actions.leaveBoardToMenu(!inProgress);
    }
    return false;
  }

  /**
   * Allowed only on tableau slots whose run holds at least 2 cards: slot 5 with a run of 3 hides
   * column 2 in the tableau and sets liftedColumn, so paint draws it over the cursor.
   */
  private boolean canTakeStock() {
    int selected;
    if ((selected = stock.selected) >= 3) {
      Tableau tableau = this.tableau;
      int i = selected - 3;
      int run;
      if ((run = tableau.getRunLength(i)) < 2) {
        return false;
      }
      tableau.hiddenColumn = i;
      liftedColumn = i;
      return true;
    }
    return false;
  }

  /**
   * Fire press. It starts the timer on the first press, then dispatches on the slot: 0 deals, 1
   * picks the waste, 2 (the foundation row) drops the chosen source, and 3 and up tap a column.
   */
  private void onPress() {
    CursorNavigator stock = this.stock;
    if (!ActionTimer.enabled) {
      needsSave = true;
      ActionTimer.enabled = true;
    }
    int selected = stock.selected;
    int unused = 0;
    if (lastSlot == selectedSource) {
      stock.resetThirdSlotX();
    }
    // Only removes the highlight; selectedSource is kept so releaseSelection or tapCard can still
    // finish the move.
    clearSelection();
    switch (selected) {
      case 0:
        dealStock();
        break;
      case 1:
        handleTap();
        break;
      case 2:
        releaseSelection(selected);
        break;
      default:
        tapCard(selected);
    }
    lastSlot = selected;
  }

  private void clearSelection() {
      if (selectedSource >= 0) {
        waste.unhighlight();
        tableau.clearSelection();
        boardDirty = true;
      }
  }

  /**
   * Waits 120 ticks, or 160 in subPhase 2, plus frameTime after pressTime: with pressTime 1000 and
   * frameTime 80, subPhase 0 acts at tick 1200. Each step then either chains to another step,
   * leaving resetPhase 0, or returns to phase 0.
   */
  private void handleDrag(int time) {
      int waitTime = 120;
      if (subPhase == 2) {
        waitTime = 160;
      }
      int frame;
      if (time < pressTime + waitTime + (frame = frameTime)) {
        if (autoPlay) {
          showSelection = dragActive;
          return;
        }
      } else {
      int resetPhase = 1;
        dragActive = false;
        dragStart = -1;
        switch (subPhase) {
          // The waste card has landed. If the next waste card can follow, the 80-tick subPhase 1
          // starts; otherwise a tableau-to-foundation move is tried. Action 0 is scored either
          // way.
          case 0:
            boolean wasteDrop;
            if (wasteDrop = checkWasteDrop()) {
              stateStart = ActionTimer.tickRef;
              subPhase = 1;
              resetPhase = 0;
            } else {
              int index;
              if (autoPlay && (index = tableau.findFoundationMove()) >= 0) {
                moveTableauCard(index, true);
                resetPhase = 0;
              }
            }
            applyAction(0);
            break;
          case 1:
            if (time >= stateStart + 80 + frame && autoPlay) {
              selectWaste(true);
              subPhase = 0;
            }
            resetPhase = 0;
            break;
          case 2:
            // Read before checkDrag clears the slots; a 0 here means the move that led here
            // targeted an empty column.
            int sourceEmpty = this.slots[1] == 0 ? 1 : 0;
            boolean canTake = checkDrag();
            if (autoPlay) {
              if (canTake) {
                stateStart = ActionTimer.tickRef;
                subPhase = 3;
                resetPhase = 0;
              } else {
                int index;
                if ((index = tableau.findFoundationMove()) >= 0) {
                  moveTableauCard(index, true);
                  resetPhase = 0;
                } else if (autoSelect()) {
                  resetPhase = 0;
                }
              }
            }
            // For an empty-target move, action 5 is scored only if revealTop reported a reveal.
            if (sourceEmpty != 0 && !stillValid) break;
            applyAction(5);
            stillValid = false;
            break;
          // After 160 ticks plus frame time, moves the column top to a foundation and scores it.
          // If that leaves another face-down top, scheduleReveal re-enters sub-phase 2.
          case 3:
          boolean hasCard = true;
          int proceed = 1;
          if (time >= stateStart + 160 + frame) {
              int src = this.slots[0];
              hasCard = hasFoundation(src);
              if (!scheduleReveal(src) && autoPlay) {
                int index;
                if ((index = tableau.findFoundationMove()) >= 0) {
                  moveTableauCard(index, true);
                } else {
                  proceed = 0;
                }
              }
              applyAction(0);
            }
            // Stays in phase 1 while waiting, or after a move that landed and then chained.
            if (hasCard && proceed != 0) resetPhase = 0;
            break;
          // A tableau card has landed. Revealing its source column takes priority; otherwise the
          // next column found by pickFromFoundation moves after subPhase 5, or else a waste card
          // is tried.
          case 4:
            int src = this.slots[1];
            boolean picked = pickFromFoundation(src);
            if (scheduleReveal(src)) {
              resetPhase = 0;
            } else if (picked) {
              stateStart = ActionTimer.tickRef;
              subPhase = 5;
              resetPhase = 0;
            } else if (autoPlay && autoSelect()) {
              resetPhase = 0;
            }
            applyAction(0);
            break;
          case 5:
            // Waits only one frame, then moves the column saved in slots[1] and returns to
            // subPhase 4.
            if (time >= stateStart + frame) {
              moveTableauCard(this.slots[1], true);
              subPhase = 4;
            }
            resetPhase = 0;
            break;
        }
        if (resetPhase != 0) phase = 0;
      }
  }

  /**
   * Any new best from updateBest scores action 3, which also plays the shuffle sound. With
   * autoPlay, a waste card is sent to a foundation first, and a tableau card only if none was.
   */
  private void dealStock() {
      waste.advance();
      if (scoreTracker.updateBest(waste.recycles)) {
        applyAction(3);
      }
      int index;
      if (autoPlay && !autoSelect() && (index = tableau.findFoundationMove()) >= 0) {
        moveTableauCard(index, true);
      }
      boardDirty = true;
  }

  /**
   * A tableau column is preferred; the foundations are checked only when no column takes the card.
   * With cursorJumps the cursor goes to slot 3 + column, or to slot 2 offset 17 pixels per pile
   * (pile 2 gives 34). Any possible move highlights the waste and chooses it as source.
   */
  private void handleTap() {
    if (waste.isPileEmpty()) return;
    int card;
    if ((card = waste.peekCard()) == -2) return;
    int unused = 0;
    int foundationIdx = -1;
    int toFoundation = 0;
    int col;
    int toTableau;
    if ((toTableau = (col = tableau.findTarget(card)) >= 0 ? 1 : 0) == 0) {
      toFoundation = (foundationIdx = foundations.pileFor(card)) >= 0 ? 1 : 0;
    }
    if (toTableau != 0 && cursorJumps) {
      stock.setSelected(3 + col);
    }
    if (toFoundation != 0 && cursorJumps) {
      int slotX = 0;
      switch (foundationIdx) {
        case 0:
          slotX = 0;
          break;
        case 1:
          slotX = 17;
          break;
        case 2:
          slotX = 34;
          break;
        case 3:
          slotX = 51;
          break;
      }
      stock.setThirdSlotX(slotX);
      stock.setSelected(2);
    }
    if (toFoundation != 0 || toTableau != 0) {
      confirmMove();
      selectedSource = 1;
      boardDirty = true;
    }
  }

  /**
   * Pressing the foundation row sends the chosen source there without animation or the
   * auto-movable check: a waste card through selectWaste, a column top through moveTableauCard.
   * Sources 0 and 2 do nothing, and the choice is always cleared.
   */
  private void releaseSelection(int slot) {
      if (selectedSource >= 0) {        
        switch (selectedSource) {
          case 0:
          case 2:
            break;
          default:
            if (selectedSource == 1) {
              selectWaste(false);
            } else {
              moveTableauCard(selectedSource - 3, false);
            }
            boardDirty = true;
        }
        selectedSource = -1;
      }
  }

  /**
   * With nothing chosen, a tap reveals a face-down top or chooses the column if it has a hint or
   * foundation move, preferring the hint. With a source chosen, the tap drops the waste card or
   * the chosen column's run onto the tapped column.
   */
  private void tapCard(int s) {
    Tableau tableau = this.tableau;
    CursorNavigator stock = this.stock;
    int column = s - 3;
    if (selectedSource < 0) {
      if (tableau.isEmpty(column)) return;
      if (!tableau.isTopFaceUp(column)) {
        tableau.revealTop(column);
        boardDirty = true;
        return;
      }
      int card = tableau.getTopValue(column);
      int hintCol;
      int hasHint = (hintCol = tableau.findHint(column)) >= 0 ? 1 : 0;
      int hasFoundationMove = 0;
      int unusedSlot = 0;
      int foundationIdx;
      if (hasHint == 0 && (hasFoundationMove = (foundationIdx = foundations.pileFor(card)) >= 0 ? 1 : 0) != 0 && cursorJumps) {
        int slotX = 0;
        switch (foundationIdx) {
          case 0:
            slotX = 0;
            break;
          case 1:
            slotX = 17;
            break;
          case 2:
            slotX = 34;
            break;
          case 3:
            slotX = 51;
            break;
        }
        stock.setThirdSlotX(slotX);
        stock.setSelected(2);
      }
      if (hasHint != 0 && cursorJumps) {
        stock.setSelected(3 + hintCol);
      }
      if (hasFoundationMove == 0 && hasHint == 0) {
        if (selectedSource >= 0) {
          selectedSource = -1;
          tableau.clearSelection();
          boardDirty = true;
        }
        return;
      }
      // The tableau marks the column only when a foundation move exists; otherwise it gets -1.
      setDragSource(hasFoundationMove != 0 ? column : -1);
      selectedSource = s;
      boardDirty = true;
    } else {
      switch (selectedSource) {
        case 0:
        case 2:
          break;
        default:
          if (selectedSource == 1) {
            if (canDrop(column)) {
              if (autoPlay) {
                selectWaste(true);
              }
              applyAction(1);
            }
          } else {
            int target = selectedSource - 3;
            boolean empty = tableau.isEmpty(column);
            // Records for subPhase 2 whether the tapped column was empty before the move.
            slots[1] = empty ? 0 : -1;
            tryMove(column, target);
            if (!empty) {
              applyAction(2);
            }
            int source;
            // The source column's face-down top is revealed first; only when there is none does
            // autoPlay look for a foundation move.
            if (!scheduleReveal(target) && autoPlay && (source = tableau.findFoundationMove()) >= 0) {
              moveTableauCard(source, true);
            }
          }
          boardDirty = true;
      }
      selectedSource = -1;
    }
  }

  /**
   * The column must be empty or show a face-up top. The waste card is removed only after
   * appendCards accepts it with a result of 0 or more.
   */
  private boolean canDrop(int column) {
    if (waste.isPileEmpty()) return false;
    if (tableau.isTopFaceUp(column) || tableau.isEmpty(column)) {
      int card;
      if ((card = waste.peekCard()) < 0) return false;
      int[] cards;
      (cards = moveBuffer)[0] = card;
      if (tableau.appendCards(column, cards) >= 0) {
        if (waste.popCard() >= 0) return true;
        return false;
      }
    }
    return false;
  }

  /**
   * Moves nothing when src has a face-down top; otherwise returns whether moveRunTo gave 0 or
   * more.
   */
  private boolean tryMove(int src, int dst) {
    boolean faceUp = tableau.isTopFaceUp(src);
    boolean empty = tableau.isEmpty(src);
    int flag;
    if ((flag = !faceUp && !empty ? 0 : 1) != 0) {
      if (tableau.moveRunTo(dst, src) >= 0) return true;
      return false;
    }
    return false;
  }

  /**
   * With animate, only auto-movable cards go. The card is popped now but reaches its foundation in
   * checkWasteDrop, after subPhase 0's wait; the floating card starts at the waste.
   */
  private boolean selectWaste(boolean animate) {
    boolean showDrag = animate;
    if (waste.isPileEmpty()) return false;
    int card;
    if ((card = waste.peekCard()) < 0) return false;
    if (animate && !foundations.isAutoMovable(card)) return false;
    int foundationIdx;
    if ((foundationIdx = foundations.pileFor(card)) >= 0) {
      int popped;
      int start = popped = waste.popCard();
      if (showDrag) {
        dragActive = true;
        dragStart = start;
        dragFromStock = true;
      }
      phase = 1;
      subPhase = 0;
      slots[0] = card;
      markTurn();
      return true;
    }
    return false;
  }

  /**
   * Commits the pending waste card to its foundation and clears the slots, then reports whether
   * the new waste top may follow automatically.
   */
  private boolean checkWasteDrop() {
      foundations.addCard(slots[0]);
      clearSlots();
      int card;
      if (autoPlay && (card = waste.peekCard()) >= 0) {
        if (!foundations.isAutoMovable(card)) {
          return false;
        }
        int foundationIdx;
        if ((foundationIdx = foundations.pileFor(card)) >= 0) {
          return true;
        }
      }
      return false;
  }

  private boolean hasFoundation(int column) {
    if (tableau.moveToFoundation(column) >= 0) return true;
    return false;
  }

  /**
   * Tableau counterpart of selectWaste: the top card leaves the column now, slots[0] keeps the
   * card and slots[1] the column, and subPhase 4 commits it later.
   */
  private boolean moveTableauCard(int column, boolean animate) {
    boolean showDrag = animate;
    int dragSource = column;
    Tableau tableau;
    if ((tableau = this.tableau).isEmpty(column) || !tableau.isTopFaceUp(column)) return false;
    int card;
    if ((card = tableau.getTopValue(column)) < 0) return false;
    Foundations foundations = this.foundations;
    if (animate && !foundations.isAutoMovable(card)) return false;
    int foundationIdx;
    if ((foundationIdx = foundations.pileFor(card)) >= 0) {
      int moved;
      int start = moved = tableau.discardTop(column);
      if (showDrag) {
        dragActive = true;
        dragStart = start;
        dragColumn = dragSource;
        dragFromStock = false;
      }
      phase = 1;
      subPhase = 4;
      slots[0] = moved;
      slots[1] = column;
      markTurn();
      return true;
    }
    return false;
  }

  /**
   * Commits the pending tableau card; with autoPlay it stores the next movable column in slots[1]
   * for subPhase 5.
   */
  private boolean pickFromFoundation(int source) {
      foundations.addCard(slots[0]);
      clearSlots();
      boolean found = false;
      Tableau tableau;
      int index;
      if (autoPlay && (index = (tableau = this.tableau).findFoundationMove()) >= 0) {
        slots[1] = index;
        found = true;
      }
      return found;
  }

  private boolean autoSelect() {
    return selectWaste(true);
  }

  /**
   * Counts down from 12 to 0, setting each of the 13 slots to -1.
   */
  private void clearSlots() {
      int[] slots = this.slots;
      int index = 13;
      while (--index >= 0) {
        slots[index] = -1;
      }
  }

  /**
   * Reveals the face-down top of the column in slots[0]; returns true, keeping the column in
   * slots[0] for subPhase 3, when the new top may go to a foundation automatically.
   */
  private boolean checkDrag() {
      int source = slots[0];
      clearSlots();
      stillValid = tableau.revealTop(source);
      int card;
      if (autoPlay && (card = tableau.getTopValue(source)) >= 0) {
        if (!foundations.isAutoMovable(card)) {
          return false;
        }
        int foundationIdx;
        if ((foundationIdx = foundations.pileFor(card)) >= 0) {
          slots[0] = source;
          return true;
        }
      }
      return false;
  }

  /**
   * Skips the highlight when peekCard reports -2.
   */
  private void confirmMove() {
    int card;
    if ((card = waste.peekCard()) == -2) return;
    waste.highlight();
  }

  private void setDragSource(int column) {
    tableau.select(column);
  }

  /**
   * handleDrag measures every first wait from this tick.
   */
  private void markTurn() {
    pressTime = ActionTimer.tickRef;
  }

  /**
   * Only columns 0 to 6 with a face-down top qualify. Returning false lets callers try other moves
   * instead.
   */
  private boolean scheduleReveal(int column) {
    if (column < 0 || column >= 7) return false;
    if (tableau.isTopFaceUp(column) || tableau.isEmpty(column)) return false;
    phase = 1;
    subPhase = 2;
    slots[0] = column;
    markTurn();
    return true;
  }

  /**
   * The board buffer is rebuilt only when a dirty flag is set and is copied each frame. Then the
   * lifted column or the cursor is drawn, with no cursor in phase 3. While dragStart is 0 or more,
   * the floating card's start is reread from its pile every frame.
   */
  public final void paint(Graphics graphics) {
    if (firstFrame) {
      boardDirty = true;
      layoutDirty = true;
      firstFrame = false;
    }
    if (drawReady) {
      if (layoutDirty || boardDirty) {
        drawBoard(bufferGraphics);
        boardDirty = false;
        layoutDirty = false;
      }
      graphics.drawRegion(buffer, 0, 0, boardWidth, boardHeight, 0, 0, 0, 20);
      if (liftedColumn >= 0) {
        tableau.drawColumn(graphics, liftedColumn);
      } else if (phase != 3) {
        drawCursor(graphics);
      }
      if (showSelection && autoPlay) {
        if (dragActive) {
          if (dragStart >= 0) {
            dragCard = dragStart;
            if (dragFromStock) {
              dragX = waste.lastCardX;
              dragY = waste.lastCardY;
            } else {
              dragX = tableau.lastX[dragColumn];
              dragY = tableau.lastY[dragColumn];
            }
          }
          if (dragCard >= 0) {
            drawCenteredCard(graphics, dragX, dragY, dragCard);
          }
        } else {
          offsetX = 0;
          offsetY = 0;
        }
      }
    }
    paintHud(graphics);
  }

  /**
   * Builds each line as label, space, number: a score of 250 gives gameScoreLabel followed by "
   * 250".
   */
  public final void setStatusText(int score, int bonus, int total, boolean showBonus) {
    scoreText = new StringBuffer().append(gameScoreLabel).append(" ").append(Integer.toString(score)).toString();
    bonusText = new StringBuffer().append(timeBonusLabel).append(" ").append(Integer.toString(bonus)).toString();
    totalText = new StringBuffer().append(totalScoreLabel).append(" ").append(Integer.toString(total)).toString();
    this.showBonus = showBonus;
  }

  /**
   * Anchor 17 is TOP|HCENTER, so the score lines are centred at x 88, half of 176. The bonus line
   * keeps the middle row and leaves it blank when showBonus is false.
   */
  public final void paintHud(Graphics graphics) {
    switch (phase) {
      case 0:
      case 1:
      case 2:
        graphics.setFont(labelFont);
        graphics.setColor(textColor);
        graphics.drawString(menuLabel, textX, textY, textAnchor);
        graphics.drawString(revealLabel, rightTextX, textY, rightTextAnchor);
        return;
      case 3:
        graphics.setFont(labelFont);
        graphics.setColor(textColor);
        graphics.drawString(uploadLabel, textX, textY, textAnchor);
        return;
      case 4:
        if (host.idle) {
          graphics.setFont(labelFont);
          graphics.setColor(textColor);
          int y0 = firstRowY;
          int rowStep;
          int y1 = (rowStep = rowHeight) + y0;
          int y2 = rowStep + y1;
          graphics.drawString(scoreText, 88, y0, 17);
          graphics.drawString(totalText, 88, y2, 17);
          if (showBonus) {
            graphics.drawString(bonusText, 88, y1, 17);
          }
        }
        graphics.setFont(labelFont);
        graphics.setColor(textColor);
        graphics.drawString(okLabel, textX, textY, textAnchor);
    }
  }

  private void loadImages() {
    blankCard = (Image) ResourceCache.get("cardblank.png");
    emptyCell = (Image) ResourceCache.get("cardecell.png");
    blackNumStrip = (Image) ResourceCache.get("stripbnum.png");
    redNumStrip = (Image) ResourceCache.get("striprnum.png");
    suitStrip = (Image) ResourceCache.get("stripsuite.png");
    rearCard = (Image) ResourceCache.get("cardrear.png");
    selectedCard = (Image) ResourceCache.get("cardsel.png");  
    hiddenCard = (Image) ResourceCache.get("cardhid.png");
    selectedHiddenCard = (Image) ResourceCache.get("cardselhid.png");
    trappedCard = (Image) ResourceCache.get("cardtrapd.png");
    revealBlack = (Image) ResourceCache.get("revblack.png");
    revealRed = (Image) ResourceCache.get("revred.png");
    revealSuit = (Image) ResourceCache.get("revsuite.png");
    cursorImage = (Image) ResourceCache.get("cursor.png");
    backgroundImage = (Image) ResourceCache.get("bg.png");
  }

  /**
   * Suits 0 and 2 are black and the others red; card 27 has suit 2, so it is black.
   */
  private boolean isRed(int card) {
    int suit;
    if ((suit = suitOf(card)) == 0 || suit == 2) return false;
    return true;
  }

  /**
   * Cards 0 to 51 hold suit as card / 13 and rank as card % 13: card 27 is suit 2, rank 1.
   */
  private int suitOf(int card) {
    return card / 13;
  }

  private int rankOf(int card) {
    return card % 13;
  }

  /**
   * Negative values are placeholders with kind = -card - 1: -1 back, -2 trapped, -3 hidden, -4
   * blank, -7 hidden selected, -8 empty cell; -5, -6 and any lower value draw nothing.
   */
  public final void drawCard(Graphics graphics, int left, int top, int card, boolean selected, boolean compact, boolean revealed) {
      if (card >= 0) {
        if (revealed) {
          drawRevCard(graphics, left, top, card, selected);
        } else {
          drawFaceCard(graphics, left, top, card, selected, compact);
        }
      } else {
      int kind;
        switch (kind = -card - 1) {
          case 0:
            drawRear(graphics, left, top);
            return;
          case 1:
            drawTrapped(graphics, left, top);
            return;
          case 2:
            drawHidden(graphics, left, top);
            return;
          case 3:
            drawBlank(graphics, left, top);
            return;
          case 6:
            drawHiddenSelected(graphics, left, top);
            return;
          case 7:
            drawEmptySlot(graphics, left, top);
            break;
        }
      }
  }

  private void drawBlank(Graphics graphics, int left, int top) {
    graphics.drawImage(blankCard, left, top, 20);
  }

  private void drawEmptySlot(Graphics graphics, int left, int top) {
    graphics.drawImage(emptyCell, left, top, 20);
  }

  private void drawRear(Graphics graphics, int left, int top) {
    graphics.drawImage(rearCard, left, top, 20);
  }

  private void drawHidden(Graphics graphics, int left, int top) {
    graphics.drawImage(hiddenCard, left, top, 20);
  }

  private void drawTrapped(Graphics graphics, int left, int top) {
    graphics.drawImage(trappedCard, left, top, 20);
  }

  private void drawHiddenSelected(Graphics graphics, int left, int top) {
    graphics.drawImage(selectedHiddenCard, left, top, 20);
  }

  /**
   * Anchor 20 is TOP|LEFT. Rank glyphs are 15 pixels apart, so rank 4 starts at x 60; compact
   * trims 3 pixels from the left, except for rank 9, giving x 63 and width 12, drawn one pixel to
   * the right.
   */
  private void drawFaceCard(Graphics graphics, int left, int top, int card, boolean selected, boolean compact) {
      graphics.drawImage(selected ? blankCard : selectedCard, left, top, 20);
      boolean red = isRed(card);
      int suit = suitOf(card);
      Image numbers = red ? redNumStrip : blackNumStrip;
      Image suits = suitStrip;
      int rank;
      int srcX = (rank = rankOf(card)) * 15;
      int srcW = 15;
      int dstX = left;
      if (compact && rank != 9) {
        srcX += 3;
        srcW -= 3;
        dstX++;
      }
      graphics.drawRegion(numbers, srcX, 0, srcW, 11, 0, dstX, top + 3, 20);
      graphics.drawRegion(suits, suit * 15, 0, 15, 13, 0, left, top + 13, 20);
  }

  /**
   * Puts the card halfway between its start and the point (94 + 2 * suit, 2). Start (40, 50) with
   * suit 1 gives offsetX (96 - 40) >> 1 = 28 and offsetY (2 - 50) >> 1 = -24, so the card is drawn
   * at (68, 26).
   */
  private void drawCenteredCard(Graphics graphics, int left, int top, int card) {
    int startX = left;
    int startY = top;
    int width = 94 + 2 * suitOf(card);
    int unused = 0;
    offsetX = width - startX >> 1;
    offsetY = 2 - startY >> 1;
    int x1 = startX + (int)offsetX;
    int y1 = startY + (int)offsetY;
    graphics.drawImage(blankCard, x1, y1, 20);
    graphics.drawRegion(isRed(card) ? redNumStrip : blackNumStrip, rankOf(card) * 15, 0, 15, 11, 0, x1, y1 + 3, 20);
    graphics.drawRegion(suitStrip, suitOf(card) * 15, 0, 15, 13, 0, x1, y1 + 13, 20);
  }

  /**
   * Small face: a 6x6 rank glyph at (+1, +1) and a 9x6 suit glyph at (+8, +1).
   */
  private void drawRevCard(Graphics graphics, int left, int top, int card, boolean selected) {
    graphics.drawImage(selected ? blankCard : selectedCard, left, top, 20);
    boolean red = isRed(card);
    int suit = suitOf(card);
    Image symbol = red ? revealRed : revealBlack;
    Image revealSuits = revealSuit;
    graphics.drawRegion(symbol, rankOf(card) * 6, 0, 6, 6, 0, left + 1, top + 1, 20);
    graphics.drawRegion(revealSuits, suit * 9, 0, 9, 6, 0, left + 8, top + 1, 20);
  }

  /**
   * Drawn in order background, waste, tableau, foundations, so later items cover earlier ones; the
   * lifted column is skipped here because paint draws it directly.
   */
  private void drawBoard(Graphics graphics) {
    graphics.drawRegion(backgroundImage, 0, 0, boardWidth, boardHeight, 0, 0, 0, 20);
      waste.draw(graphics);
      int lifted;
      if ((lifted = liftedColumn) < 0) {
        tableau.drawAll(graphics);
      } else {
        tableau.drawExcept(graphics, lifted);
      }
    foundations.draw(graphics);
  }

  public final void setCursor(int cursorX, int cursorY) {
    this.cursorX = cursorX;
    this.cursorY = cursorY;
  }

  /**
   * Keeps the last drawn cursor position in x and y.
   */
  private void drawCursor(Graphics graphics) {
    graphics.drawImage(cursorImage, cursorX - hotX, cursorY - hotY, 20);
    x = cursorX;
    y = cursorY;
  }

  /**
   * Maps screen actions to tracker codes: 0 to 0, 1 to 1, 3 to 4, 4 to 3, 5 to 2, 6 to 5; action 2
   * scores nothing. The level is applied for every action except 2, 4 and 6. Actions 0, 1 and 5
   * send key 10, 5 and 5 and play the score sound at most once per 1020 ticks. Always returns
   * true.
   */
  public final boolean applyAction(int action) {
    ScoreTracker scoreTracker = this.scoreTracker;
    int applyLevel = 1;
    int refreshColumn = 0;
    int scoreSound = 0;
    int playShuffle = 0;
    switch (action) {
      case 0:
        scoreTracker.onAction(0);
        scoreSound = 1;
        break;
      case 1:
        scoreTracker.onAction(1);
        scoreSound = 1;
        break;
      case 2:
        applyLevel = 0;
        break;
      case 3:
        scoreTracker.onAction(4);
        playShuffle = 1;
        break;
      case 4:
        scoreTracker.onAction(3);
        applyLevel = 0;
        break;
      case 5:
        scoreTracker.onAction(2);
        refreshColumn = 1;
        scoreSound = 1;
        break;
      case 6:
        scoreTracker.onAction(5);
        applyLevel = 0;
        break;
    }
    if (applyLevel != 0) {
      host.applyLevel(scoreTracker.gameScore);
    }
    if (scoreSound != 0) {
      int key = -1;
      switch (action) {
        case 0:
          key = 10;
          break;
        case 1:
          key = 5;
          break;
        case 5:
          key = 5;
          break;
      }
      host.onKey(key);
      if (Audio.isEnabled() && ActionTimer.tickRef - lastSoundTime > 1020) {
        lastSoundTime = ActionTimer.tickRef;
        game.scoreMusic.play();
      }
    }
    if (refreshColumn != 0) {
      host.refreshColumnOne();
    }
    if (playShuffle != 0 && Audio.isEnabled()) {
      game.shuffleMusic.play();
    }
    return true;
  }

  /**
   * Resets the shared timer, so the first score sound can play once a tick has passed.
   */
  public final void restart() {
    ActionTimer.tickRef = 0;
    lastSoundTime = -1020;
  }

  /**
   * Saves an unfinished game that has changed, then releases the piles and drops every image.
   * Nothing in this class reloads the images afterwards, because loadImages runs only from the
   * constructor.
   */
  public final void update() {
    if (inProgress && needsSave) {
      game.saveState();
    }
    waste.release();
    foundations.release();
    tableau.release();
    stock.dispose();
    backgroundImage = null;
    cursorImage = null;
    revealSuit = null;
    revealRed = null;
    revealBlack = null;
    selectedHiddenCard = null;
    selectedCard = null;
    trappedCard = null;
    hiddenCard = null;
    rearCard = null;
    suitStrip = null;
    redNumStrip = null;
    blackNumStrip = null;
    emptyCell = null;
    blankCard = null;
  }
}
