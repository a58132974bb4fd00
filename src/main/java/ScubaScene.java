/*
 * Drives a 3D scene loaded from world.m3g. In it, cards rise into view and leave again, keyframed
 * column nodes play, glow sprites flash on key presses and a row of stack nodes appears on
 * restart. The constructor allocates every array, then loadWorld fills them; initCards ends with
 * applyLevel, so the columns must already be set up by then. Each tick, handleScroll moves the
 * cards, animates the nodes at the shared scrollTotal clock and returns the smallest time until
 * the next update, or 80. applyLevel maps a score onto a row of levelSequences, and that row
 * chooses which cards and columns should be showing.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.AnimationController;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.Sprite3D;
import javax.microedition.m3g.World;

public final class ScubaScene extends World3DScreen
{
    /**
     * Backdrop image from bg.png; loadBackground copies its width and height into Solitaire's
     * static fields.
     */
    private Image background;

    public ScubaSolitaire game;
    /**
     * Selects the handleScroll path. 0 and 1 run cards, columns and foundations, 2 animates the
     * stack and starts the final music, and any other value only returns the default of 80.
     */
    public int state;

    /**
     * Group whose first child becomes the active camera in loadWorld and newGame; the y value of
     * its translation is also the tableTop that card drop distances are measured to.
     */
    private Node cameraRig;
    /**
     * Group whose first child is made the active camera by restart.
     */
    private Node altCameraRig;

    /**
     * True for each card listed in the current applyLevel row; once this is cleared, moveCards
     * sends a resting card on upward and out.
     */
    private boolean[] cardRevealed;
    private Node[] cardNodes;
    /**
     * Translation of each card, read in resetCard before the card is pushed down; placeCard puts
     * the card back at this point minus its drop distance.
     */
    private float[][] cardHomePositions;
    /**
     * Distance a hidden card sits below home, which is also how far it rises to get there.
     */
    private float[] cardDropDistances;
    /**
     * Distance a card has risen since it was last reset or placed; phase 1 ends when this reaches
     * one drop distance and phase 3 when it reaches two.
     */
    private float[] cardTravel;
    /**
     * Card motion phase: 0 hidden below home, 1 rising, 2 resting at home, 3 rising past home
     * after its reveal is withdrawn, 4 finished, which placeCard turns back into 0.
     */
    private int[] cardPhase;

    /**
     * Column state: 0 idle and hidden, 1 scheduled but hidden, 2 rendered and playing. The paths
     * here only move a column into state 2 when no other column is in it.
     */
    private int[] columnState;
    /**
     * Whether the current level wants the column. Active columns replay after a random gap, while
     * inactive ones finish their current play and go idle. applyLevel never clears column 1's
     * flag; only resetColumn does, so column 1 plays once per start.
     */
    private boolean[] columnActive;
    private Node[] columnNodes;
    private AnimationController[] columnControllers;
    private float[] columnBasePos;
    /**
     * Duration of the keyframe sequence on the column's first animation track, used as the length
     * of one play.
     */
    private int[] columnLengths;
    /**
     * Together with columnEndTime, the clock window in which minColumnTime animates a column;
     * startColumn, randomizeColumn and the resync in minColumnTime always set both together.
     */
    private int[] columnStartTime;
    private int[] columnEndTime;

    private boolean[] foundationActive;
    private Node[] foundationNodes;
    private AnimationController[] foundationControllers;
    private float[] foundationBasePos;
    /**
     * Keyframe duration of the first track on each sprite's parent; startFoundation adds it to
     * scrollTotal to get the glow's end time.
     */
    private int[] foundationDurations;
    private int[] foundationEndTimes;
    /**
     * Two images taken from the file's sprites 1 and 0, which onKey picks between by index.
     */
    private Image2D[] glowImages;
    private Sprite3D[] foundationSprites;
    private Image2D[] foundationImages;

    /**
     * Sixteen bounds forming fifteen half-open score ranges. Row l of levelSequences applies when
     * thresholds[l] <= score < thresholds[l + 1], so a score of 60 falls in row 2 (50 to 74).
     */
    private static final int[] scoreThresholds = new int[]{
        Integer.MIN_VALUE,
        10,
        50,
        75,
        100,
        150,
        200,
        250,
        300,
        350,
        400,
        450,
        500,
        550,
        600,
        Integer.MAX_VALUE
    };

    // Entries below 100 are card indices, 100 and above are column indices offset by 100; -1 ends a row.
    private final int[][] levelSequences = new int[][]{
        {1, 100, -1},
        {5, 1, 100, -1},
        {7, 5, 100, -1},
        {7, 5, 2, 103, -1},
        {7, 6, 103, 0, -1},
        {100, 6, 103, 0, 104, -1},
        {6, 8, 104, 3, -1},
        {6, 9, 12, -1},
        {12, -1},
        {8, 9, 12, -1},
        {8, 9, 10, -1},
        {5, 8, 10, -1},
        {5, 6, 8, 10, -1},
        {5, 6, 8, 9, 10, -1},
        {11, -1}
    };

    /**
     * Nodes looked up through stackNodeIds; they stay hidden until restart shows the first
     * visibleCount of them.
     */
    private Node[] stackNodes;
    private float[][] stackHomePositions;
    /**
     * Controller found under stack node 0; restart rewinds it to position 0 at the current clock.
     */
    private AnimationController scrollController;

    /**
     * Clock value at restart; state 2 waits until 2000 has passed since this value before going
     * idle.
     */
    private int startTime;
    private Random random;

    /**
     * Scratch array shared by two readers: initCards reads the camera rig translation into it, and
     * updateCamera reads the projection parameters into it.
     */
    private float[] cameraProjection;
    /**
     * y value of the camera rig translation, the level every card's drop distance is measured to.
     */
    private float tableTop;

    /**
     * Last handleScroll argument; minColumnTime uses it as the tolerance for starting or resyncing
     * a waiting column.
     */
    int frameDelta;
    /**
     * Cleared on every handleScroll call and set again in state 2 once 2000 has passed since
     * restart.
     */
    public boolean idle;

    /**
     * Number of leading stack nodes that are shown and animated; restart sets it to the best level
     * plus one.
     */
    private int visibleCount;
    /**
     * Lets state 2 play the final music only once; newGame, restart and resetAll arm it again.
     */
    boolean soundPending;
    /**
     * Rectangle passed to the renderer in paint; its width divided by its height is the aspect
     * ratio used in updateCamera.
     */
    private int viewportX;
    private int viewportY;
    private int viewportWidth;
    private int viewportHeight;
    /**
     * When true, updateCamera uses the narrower of its two fields of view.
     */
    private boolean wideView;

    /**
     * User IDs passed to World.find in initStack, one per stack node in index order.
     */
    private static final int[] stackNodeIds;

    static
    {
        stackNodeIds = new int[]{
        748382917,
        605338506,
        885318105,
        982185944,
        371535479,
        651515078,
        142247147
        };
    }

    /**
     * The arrays must exist before loadWorld runs, since its init methods write into them and
     * initCards calls applyLevel, which touches the card and column arrays.
     */
    public ScubaScene(int order, ScubaSolitaire game)
    {
        super(order);
        state = 0;
        random = new Random();
        cameraProjection = new float[4];
        tableTop = 0.0F;
        frameDelta = 0;
        idle = false;
        visibleCount = 1;
        soundPending = true;
        viewportX = 0;
        viewportY = 0;
        // Default viewport, kept until newGame calls setViewport.
        viewportWidth = 176;
        viewportHeight = 208;
        wideView = true;
        cardRevealed = new boolean[13];
        cardNodes = new Node[13];
        cardHomePositions = new float[13][4];
        cardDropDistances = new float[13];
        cardTravel = new float[13];
        cardPhase = new int[13];

        columnState = new int[5];
        columnActive = new boolean[5];
        columnNodes = new Node[5];
        columnControllers = new AnimationController[5];
        columnBasePos = new float[5];
        columnLengths = new int[5];
        columnStartTime = new int[5];
        columnEndTime = new int[5];
        foundationActive = new boolean[3];
        foundationNodes = new Node[3];
        foundationControllers = new AnimationController[3];
        foundationBasePos = new float[3];
        foundationDurations = new int[3];
        foundationEndTimes = new int[3];
        glowImages = new Image2D[2];
        foundationSprites = new Sprite3D[3];
        foundationImages = new Image2D[3];
        stackNodes = new Node[7];
        stackHomePositions = new float[7][4];
        this.game = game;

        loadBackground();
        loadWorld();
    }

    private void loadBackground()
    {
        background = (Image)ResourceCache.get("bg.png");

        Solitaire.backgroundWidth = background.getWidth();
        Solitaire.backgroundHeight = background.getHeight();
    }

    private void loadWorld()
    {
        World world;
        world = (World)ResourceCache.get("world.m3g");
        this.world = world;

        Background background;
        background = world.getBackground();

        // Removing the file's background image and turning off color clearing makes rendering draw
        // over what paint has already put on screen instead of wiping it.
        background.setImage(null);

        background.setColorClearEnable(false);
        // Both rigs are looked up before initCards runs, because initCards reads cameraRig's
        // translation.
        cameraRig = (Node)world.find(99118003);
        altCameraRig = (Node)world.find(691505385);
        world.setActiveCamera((Camera)((Group)cameraRig).getChild(0));

        // Columns are set up before cards because initCards ends with applyLevel, which may call
        // startColumn on their controllers.
        initColumns(world);
        initCards(world);
        initFoundations(world);
        initStack(world);
    }

    /**
     * Returns the world that loadWorld already set instead of building a new one.
     */
    protected final World createWorld()
    {
        return world;
    }

    private void initStack(World world)
    {
        Node[] stackNodes = this.stackNodes;
        float[][] stackHomePositions = this.stackHomePositions;
        // Counts i from 6 down to 0, hiding each node and saving its home translation.
        int i = 7;
        do
        {
            if(--i < 0)
                break;
            Node stackNode = (Node)world.find(stackNodeIds[i]);
            stackNodes[i] = stackNode;
            stackNode.getTranslation(stackHomePositions[i]);
            stackNode.setRenderingEnable(false);
        } while(true);

        // Looks under stackNodes[0], so it has to come after the loop has filled that slot.
        scrollController = (AnimationController)stackNodes[0].find(539914352);
        idle = false;
    }

    public final void hideStack()
    {
        Node stackNode;
        Node stackNodes[] = this.stackNodes;
        int i = 7;
        do
        {
            if(--i < 0)
                break;
            stackNode = stackNodes[i];
            stackNode.setRenderingEnable(false);
        } while(true);
    }

    /**
     * Switches to the alternate camera and rewinds the stack animation, so the 2000 wait in state
     * 2 counts from here; it does not change state itself.
     */
    public final void restart()
    {
        world.setActiveCamera((Camera)((Group)altCameraRig).getChild(0));
        // Shows the best level plus one stack nodes. For example, a best level of 2 renders nodes
        // 0 to 2.
        int i = visibleCount = Solitaire.getBestLevel() + 1;
        Node stackNode;
        Node stackNodes[] = this.stackNodes;
        // With a best level of 6 or more, all seven nodes show, because the loop stops at index 6.
        for(int j = 0; j < 7; j++)
        {
            stackNode = stackNodes[j];
            if(j < i)
                stackNode.setRenderingEnable(true);
            else
                stackNode.setRenderingEnable(false);
        }

        scrollController.setPosition(0.0F, scrollTotal);
        startTime = scrollTotal;
        idle = false;
        soundPending = true;
    }

    private void initPanel(World world)
    {
        game.helpScreen.disableCards(world);
    }

    private void initCards(World world)
    {
        Node cardNodes[] = this.cardNodes;
        // The y value of the camera rig translation becomes tableTop, which resetCard needs, so
        // this read comes before the reset loop.
        cameraRig.getTranslation(cameraProjection);
        tableTop = cameraProjection[1];
        cardNodes[0] = (Node)world.find(553394752);
        cardNodes[1] = (Node)world.find(306655351);
        cardNodes[2] = (Node)world.find(59915950);
        cardNodes[3] = (Node)world.find(886918373);
        cardNodes[4] = (Node)world.find(640178972);
        cardNodes[5] = (Node)world.find(393439571);
        cardNodes[6] = (Node)world.find(146700170);
        cardNodes[7] = (Node)world.find(100039231);
        cardNodes[8] = (Node)world.find(346778632);
        cardNodes[9] = (Node)world.find(593518033);
        cardNodes[10] = (Node)world.find(557778285);
        cardNodes[11] = (Node)world.find(804517686);
        cardNodes[12] = (Node)world.find(1051257087);
        int i = 13;
        do
        {
            if(--i < 0)
                break;
            resetCard(i);
        } while(true);
        // Below every threshold, so row 0 applies: card 1 is shown and column 0 is started.
        applyLevel(Integer.MIN_VALUE);
    }

    private void initColumns(World world)
    {
        Node node = columnNodes[0] = (Node)world.find(588083404);
        Node node1 = columnNodes[1] = (Node)world.find(286911593);
        Node node2 = columnNodes[2] = (Node)world.find(985577058);
        Node node3 = columnNodes[3] = (Node)world.find(963159763);
        Node node4 = columnNodes[4] = (Node)world.find(309328888);
        int i;

        columnControllers[0] = (AnimationController)node.find(469353539);
        columnControllers[1] = (AnimationController)node1.find(716092940);
        columnControllers[2] = (AnimationController)node2.find(962832341);
        columnControllers[3] = (AnimationController)node3.find(937911906);
        columnControllers[4] = (AnimationController)node4.find(691172505);
        i = 5;
        do
        {
            if(--i < 0)
                break;
            columnBasePos[i] = columnControllers[i].getPosition(0);
            // The play length of a column is the duration of its first animation track's keyframe
            // sequence.
            columnLengths[i] = columnNodes[i].getAnimationTrack(0).getKeyframeSequence().getDuration();
        } while(true);
        i = 5;
        do
        {
            if(--i < 0)
                break;
            resetColumn(i);
        } while(true);
    }

    /**
     * Sends every column back to idle and hidden; column 1 also loses its active flag, while the
     * others keep theirs.
     */
    public final void hideColumns()
    {
        int i = 5;
        do
        {
            if(--i < 0)
                break;
            resetColumn(i);
        } while(true);
    }

    private void resetColumn(int i)
    {
        columnState[i] = 0;
        // Only column 1's active flag is cleared here; for the other columns, applyLevel owns that
        // flag.
        if(i == 1)
            columnActive[i] = false;
        columnNodes[i].setRenderingEnable(false);
    }

    /**
     * Rewinds the controller so the clip's time 0 lines up with the current clock, and records a
     * play window one clip length long. With wait set, the column stays hidden in state 1 until
     * minColumnTime finds no other column showing.
     */
    private void startColumn(int i, boolean wait)
    {
        AnimationController controller = columnControllers[i];
        columnStartTime[i] = scrollTotal;
        columnEndTime[i] = scrollTotal + columnLengths[i];
        controller.setPosition(0.0F, scrollTotal);
        columnState[i] = wait ? 1 : 2;
        if(i == 1)
            columnActive[1] = true;
        if(!wait)
            columnNodes[i].setRenderingEnable(true);
    }

    /**
     * Schedules the next play of a finished looping column after a random delay below 30000, but
     * never less than twice the clip length. With a length of 1500, a draw of 1000 gives 3000 and
     * a draw of 20000 gives 20000.
     */
    private void randomizeColumn(int i)
    {
        AnimationController controller;
        controller = columnControllers[i];
        int j = columnLengths[i];
        int k;
        if((k = random.nextInt(30000)) < (j << 1))
            k = j << 1;
        int l = scrollTotal + k;
        columnStartTime[i] = l;
        columnEndTime[i] = l + j;
        controller.setPosition(0.0F, l);
    }

    private void initFoundations(World world)
    {
        Node node = foundationNodes[0] = (Node)world.find(728198805);
        Node node1 = foundationNodes[1] = (Node)world.find(935140540);
        Node node2 = foundationNodes[2] = (Node)world.find(1005401373);
        int i;

        foundationControllers[0] = (AnimationController)node.find(900581976);
        foundationControllers[1] = (AnimationController)node1.find(653842575);
        foundationControllers[2] = (AnimationController)node2.find(407103174);

        i = 3;
        do
        {
            if(--i < 0)
                break;
            foundationBasePos[i] = foundationControllers[i].getPosition(0);
            float position = 0.0F;
        } while(true);

        foundationSprites[0] = (Sprite3D)node.find(576895676);
        foundationSprites[1] = (Sprite3D)node1.find(149963935);
        foundationSprites[2] = (Sprite3D)node2.find(432919552);

        i = 3;
        do
        {
            if(--i < 0)
                break;
            Sprite3D sprite = foundationSprites[i];
            Node parent = sprite.getParent();
            // How long a glow runs comes from the first track of the sprite's parent node.
            foundationDurations[i] = parent.getAnimationTrack(0).getKeyframeSequence().getDuration();
            int frame = 0;
            foundationImages[i] = sprite.getImage();
        } while(true);
        // Key index 0 uses sprite 1's original image and index 1 uses sprite 0's; every sprite
        // starts out with index 1's image.
        glowImages[0] = foundationSprites[1].getImage();
        glowImages[1] = foundationSprites[0].getImage();
        Image2D image = glowImages[1];
        i = 3;
        do
        {
            if(--i < 0)
                break;
            foundationSprites[i].setImage(image);
        } while(true);
        i = 3;
        do
        {
            if(--i < 0)
                break;
            resetFoundation(i);
        } while(true);
    }

    private void resetFoundation(int i)
    {
        Node node = foundationNodes[i];
        foundationActive[i] = false;
        node.setRenderingEnable(false);
    }

    /**
     * Plays foundation i with glow image j starting from the current clock. The controller is
     * rewound to 0 at now and the node is animated once right away, so it is posed before the next
     * handleScroll. The end time is one keyframe duration later.
     */
    private void startFoundation(int i, int j)
    {
        Node node = foundationNodes[i];
        AnimationController controller = foundationControllers[i];
        float position = 0.0F;
        node.align(null);
        foundationSprites[i].setImage(glowImages[j]);
        controller.setPosition(0.0F, scrollTotal);
        node.animate(scrollTotal);
        foundationActive[i] = true;
        node.setRenderingEnable(true);
        foundationEndTimes[i] = scrollTotal + foundationDurations[i];
    }

    /**
     * Puts the scene back in state 0 on the main camera, with a 176 by 100 viewport starting at y
     * 108. setViewport must come before updateCamera, which reads the new size for the aspect
     * ratio (1.76 here).
     */
    public final void newGame()
    {
        initPanel(world);
        state = 0;
        world.setActiveCamera((Camera)((Group)cameraRig).getChild(0));
        setViewport(0, 108, 176, 100, true);
        updateCamera();
        soundPending = true;
    }

    /**
     * Hides the stack and returns every card, column and foundation to its hidden start. Cards go
     * through placeCard, so their stored home positions are kept.
     */
    public final void resetAll()
    {
        hideStack();
        int i = 13;
        do
        {
            if(--i < 0)
                break;
            placeCard(i);
        } while(true);
        int j = 5;
        do
        {
            if(--j < 0)
                break;
            resetColumn(j);
        } while(true);
        int k = 3;
        do
        {
            if(--k < 0)
                break;
            resetFoundation(k);
        } while(true);
        soundPending = true;
    }

    /**
     * Saves the current translation as home and then moves the card down by its drop distance.
     * Because it reads the live translation, it runs only from initCards, before any card has
     * moved.
     */
    private void resetCard(int i)
    {
        Node node = cardNodes[i];
        float[] home = cardHomePositions[i];
        node.setRenderingEnable(false);
        node.getTranslation(home);
        float f = home[1];
        float f1 = tableTop;
        // For example, a home y of 2 and a tableTop of 10 give 10 - 2 + 6 = 14.
        cardDropDistances[i] = f1 - f + 6F;
        node.translate(0.0F, -cardDropDistances[i], 0.0F);
        cardTravel[i] = 0.0F;
        cardRevealed[i] = false;
        cardPhase[i] = 0;
    }

    /**
     * Starts the rise only for a card that is not already rendered, so a card that is still
     * visible keeps its phase.
     */
    private void showCard(int i)
    {
        Node node = cardNodes[i];
        if(!node.isRenderingEnabled())
        {
            cardPhase[i] = 1;
            node.setRenderingEnable(true);
        }
    }

    /**
     * Returns a card to its hidden start (home minus the drop distance in y) without re-reading
     * home, so it works on a card that has moved.
     */
    private void placeCard(int i)
    {
        Node node = cardNodes[i];
        float[] home = cardHomePositions[i];
        node.setRenderingEnable(false);
        node.setTranslation(home[0], home[1] - cardDropDistances[i], home[2]);
        cardTravel[i] = 0.0F;
        cardRevealed[i] = false;
        cardPhase[i] = 0;
    }

    /**
     * Advances the scene by i and returns the smallest animate validity among the nodes it
     * touched. A result of 0, or Integer.MAX_VALUE (what the minimum stays at when nothing
     * animated), is replaced by 80.
     */
    public final int handleScroll(int i)
    {
        super.handleScroll(i);
        frameDelta = i;
        // Scales i by 1/1000; moveCards turns this into a fraction of each card's drop distance.
        float f = i * 0.001F;
        int j = Integer.MAX_VALUE;
        idle = false;
        Solitaire.scrollBy(i);
        switch(state)
        {
        case 0:
        case 1:
        {
            moveCards(f);
            int k = minCardTime();
            int l = minColumnTime();
            int j1 = minFoundationTime();
            // Picks the smallest of the card, column and foundation times.
            if(k <= l)
                j = k <= j1 ? k : j1;
            else
                j = l <= j1 ? l : j1;
            break;
        }

        case 2:
            // startTime is set by restart, so the idle flag and the music wait until 2000 has
            // passed since then.
            if(scrollTotal - startTime >= 2000)
            {
                idle = true;
                if(soundPending)
                {
                    if(Audio.isEnabled())
                        game.scoreFinalMusic.play();
                    soundPending = false;
                }
            }
            j = minStackTime();
            break;

        default:
            break;
        }
        if(j == 0 || j == Integer.MAX_VALUE)
            j = 80;
        return j;
    }

    /**
     * Animates only the first visibleCount stack nodes and returns their smallest validity.
     */
    private int minStackTime()
    {
        int i = Integer.MAX_VALUE;
        Node node;
        Node stackNodes[] = this.stackNodes;
        int j = visibleCount;
        int k = scrollTotal;
        for(int l = 0; l < j; l++)
        {
            node = stackNodes[l];
            int animate;
            if((animate = node.animate(k)) < i)
                i = animate;
        }

        return i;
    }

    /**
     * Only cards outside phase 0 are animated; hidden cards are skipped.
     */
    private int minCardTime()
    {
        int i = Integer.MAX_VALUE;
        Node cardNodes[] = this.cardNodes;
        int cardPhase[] = this.cardPhase;
        int j = scrollTotal;
        int k = 13;
        do
        {
            if(--k < 0)
                break;
            if(cardPhase[k] != 0)
            {
                Node node = cardNodes[k];
                int animate;
                if((animate = node.animate(j)) < i)
                    i = animate;
            }
        } while(true);
        return i;
    }

    /**
     * Updates each column's state, animates those inside their play window and returns the
     * smallest validity. Active columns that finish loop through randomizeColumn, except column 1,
     * which goes idle. Inactive columns finish their current play, and an inactive waiting column
     * is dropped at once.
     */
    private int minColumnTime()
    {
        int i = Integer.MAX_VALUE;
        Node columnNodes[] = this.columnNodes;
        AnimationController columnControllers[] = this.columnControllers;
        boolean columnActive[] = this.columnActive;
        int columnState[] = this.columnState;
        int columnLengths[] = this.columnLengths;
        int columnStartTime[] = this.columnStartTime;
        int columnEndTime[] = this.columnEndTime;
        int j = scrollTotal;
        int k = 5;
        do
        {
            if(--k < 0)
                break;
            boolean active = columnActive[k];
            int l = columnState[k];
            boolean animating = false;
            if(active)
            {
                switch(l)
                {
                case 1:
                {
                    // Waiting column: start it once no other column is showing, resync its clock when due
                    boolean resync = false;
                    // The column is due once the clock has passed its start by at least one frame.
                    // If another column is showing, the resync below moves the start to now, so it
                    // checks again one frame later.
                    if(j >= columnStartTime[k] + frameDelta)
                    {
                        boolean free = true;
                        int i1 = 5;
                        do
                        {
                            if(--i1 < 0)
                                break;
                            if(columnState[i1] == 2)
                            {
                                free = false;
                                break;
                            }
                        } while(true);
                        if(free)
                        {
                            columnState[k] = 2;
                            columnNodes[k].setRenderingEnable(true);
                            animating = true;
                        }
                        resync = true;
                    } else
                    if(columnStartTime[k] - j <= frameDelta)
                        resync = true;
                    // A start due within the next frame is also pulled to now, so the clip begins
                    // at its time 0 on the clock it is animated at.
                    if(resync)
                    {
                        columnControllers[k].setPosition(0.0F, j);
                        columnStartTime[k] = j;
                        columnEndTime[k] = j + columnLengths[k];
                    }
                    break;
                }

                case 2:
                    animating = true;
                    break;

                default:
                    break;
                }
            } else
            if(l != 0)
            {
                switch(l)
                {
                case 1:
                    resetColumn(k);
                    break;

                case 2:
                    animating = true;
                    break;

                default:
                    break;
                }
            }
            if(animating)
            {
                // The play window is inclusive at both ends; only a play that has ended changes
                // state below.
                boolean started = j >= columnStartTime[k];
                boolean running = j <= columnEndTime[k];
                if(started && running)
                {
                    Node node = columnNodes[k];
                    int animate;
                    if((animate = node.animate(j)) < i)
                        i = animate;
                    continue;
                }
                if(!running)
                {
                    // An active column other than column 1 is hidden and rescheduled in state 1;
                    // column 1 and inactive columns go idle.
                    if(active)
                    {
                        if(k == 1)
                        {
                            resetColumn(k);
                            continue;
                        }
                        columnState[k] = 1;
                        columnNodes[k].setRenderingEnable(false);
                        randomizeColumn(k);
                        continue;
                    }
                    resetColumn(k);
                }
            }
        } while(true);
        return i;
    }

    /**
     * Animates each active foundation until its end time, turns it off once the clock reaches that
     * time, and returns the smallest validity.
     */
    private int minFoundationTime()
    {
        int i = Integer.MAX_VALUE;
        Node foundationNodes[] = this.foundationNodes;
        boolean foundationActive[] = this.foundationActive;
        int foundationEndTimes[] = this.foundationEndTimes;
        boolean active = false;
        int j = scrollTotal;
        int k = 3;
        do
        {
            if(--k < 0)
                break;
            active = foundationActive[k];
            if(active)
            {
                if(j < foundationEndTimes[k])
                {
                    Node node = foundationNodes[k];
                    int animate;
                    if((animate = node.animate(j)) < i)
                        i = animate;
                } else
                if(active)
                    resetFoundation(k);
            }
        } while(true);
        return i;
    }

    /**
     * Clears every card's reveal flag and the active flag of every column except column 1, then
     * finds the score's row and reveals or starts what it lists. A score of 60 gives row 2, {7, 5,
     * 100}: cards 7 and 5 are revealed and column 0 starts. Integer.MAX_VALUE matches no row, so
     * only the clearing takes effect.
     */
    public final void applyLevel(int i)
    {
        int thresholds[] = scoreThresholds;
        int sequences[][] = levelSequences;
        boolean cardRevealed[] = this.cardRevealed;
        int cardPhase[] = this.cardPhase;
        boolean columnActive[] = this.columnActive;
        int columnState[] = this.columnState;
        int l = 13;
        do
        {
            if(--l < 0)
                break;
            cardRevealed[l] = false;
        } while(true);
        l = 5;
        do
        {
            if(--l < 0)
                break;
            if(l != 1)
                columnActive[l] = false;
        } while(true);
        // Scans rows 14 down to 0; the ranges do not overlap, so at most one row matches.
        for(l = 15; --l >= 0;)
            if(i >= thresholds[l] && i < thresholds[l + 1])
            {
                int sequence[] = sequences[l];
                int step = 0;
                do
                {
                    int entry;
                    if((entry = sequence[step++]) < 0)
                        break;
                    if(entry < 100)
                    {
                        // A repeated card in the row is skipped. Only a card in phase 0 starts
                        // rising; a card that is still moving keeps its motion.
                        if(!cardRevealed[entry])
                        {
                            cardRevealed[entry] = true;
                            if(cardPhase[entry] == 0)
                                showCard(entry);
                        }
                        continue;
                    }
                    int column = entry - 100;
                    // A column that is already waiting or showing is passed over before its active
                    // flag is set, so, apart from column 1, it keeps the flag cleared above.
                    if(columnState[column] != 0)
                        continue;
                    columnActive[column] = true;
                    boolean wait = false;
                    // The column waits if any other column is showing.
                    for(int other = 5; --other >= 0;)
                    {
                        if(other == column || columnState[other] != 2)
                            continue;
                        wait = true;
                        break;
                    }

                    startColumn(column, wait);
                } while(true);
                return;
            }

    }

    /**
     * Negative codes are ignored. Code 5 starts a glow with image 0 and code 10 one with image 1,
     * each on the first free foundation; any other code does nothing.
     */
    public final void onKey(int i)
    {
        if(i < 0)
            return;
        switch(i)
        {
        case 5:
            startFirstFreeFoundation(0);
            return;

        case 10:
            startFirstFreeFoundation(1);
            break;

        default:
            break;
        }
    }

    /**
     * Uses the lowest-numbered idle foundation; with all three busy, the key has no effect.
     */
    private void startFirstFreeFoundation(int i)
    {
        boolean foundationActive[] = this.foundationActive;
        for(int j = 0; j < 3; j++)
            if(!foundationActive[j])
            {
                startFoundation(j, i);
                return;
            }

    }

    /**
     * Starts column 1 if it is idle, waiting if another column is showing. The scan runs from
     * column 4 down and stops at the first showing column, so column 1's own state is only checked
     * when columns 2 to 4 are not showing.
     */
    public final void refreshColumnOne()
    {
        int columnState[] = this.columnState;
        boolean wait = false;
        int i = 5;
        do
        {
            if(--i < 0)
                break;
            int j = columnState[i];
            if(i == 1)
            {
                if(j != 0)
                    return;
                continue;
            }
            if(j == 2)
            {
                wait = true;
                break;
            }
        } while(true);
        startColumn(1, wait);
    }

    /**
     * Moves each card in phase 1 or 3 up by a tenth of its drop distance times time, so at time
     * 0.08 (i = 80) a card with a drop of 14 rises 0.112 per tick. Phase 1 ends at one drop
     * distance and phase 3 at two; a resting card that is no longer revealed is switched to phase
     * 3 here.
     */
    private void moveCards(float time)
    {
        Node cardNodes[] = this.cardNodes;
        boolean cardRevealed[] = this.cardRevealed;
        int cardPhase[] = this.cardPhase;
        float cardTravel[] = this.cardTravel;
        float cardDropDistances[] = this.cardDropDistances;
        int i = 13;
        do
        {
            if(--i < 0)
                break;
            boolean moving = false;
            int phase = cardPhase[i];
            if(cardRevealed[i])
                switch(phase)
                {
                default:
                    break;

                case 3:
                    moving = true;
                    break;

                case 4:
                    placeCard(i);
                    break;

                case 1:
                    moving = true;
                    break;
                }
            else
                switch(phase)
                {
                default:
                    break;

                case 2:
                    // The local phase is still 2, so the card's actual movement starts on the next
                    // call.
                    cardPhase[i] = 3;
                    moving = true;
                    break;

                case 3:
                    moving = true;
                    break;

                case 4:
                    placeCard(i);
                    break;

                case 1:
                    moving = true;
                    break;
                }
            if(!moving)
                continue;
            boolean underway = false;
            switch(phase)
            {
            case 1:
                underway = cardDropDistances[i] - cardTravel[i] > 0.0F;
                break;

            case 3:
                underway = 2.0F * cardDropDistances[i] - cardTravel[i] > 0.0F;
                break;

            default:
                break;
            }
            if(underway)
            {
                float step = cardDropDistances[i] * time * 0.1F;
                cardTravel[i] += step;
                cardNodes[i].translate(0.0F, step, 0.0F);
                continue;
            }
            switch(phase)
            {
            case 1:
                cardPhase[i] = 2;
                break;

            case 3:
                cardPhase[i] = 4;
                break;

            default:
                break;
            }
        } while(true);
    }

    /**
     * Only stores the values; updateCamera must be called afterwards for the aspect ratio to
     * change.
     */
    public final void setViewport(int x, int y, int width, int height, boolean wide)
    {
        viewportX = x;
        viewportY = y;
        viewportWidth = width;
        viewportHeight = height;
        wideView = wide;
    }

    /**
     * Keeps the near and far planes from the camera's current projection and replaces the field of
     * view and aspect ratio; for a perspective camera, getProjection writes fovy, aspect, near and
     * far into the array in that order.
     */
    public final void updateCamera()
    {
        float projection[] = cameraProjection;
        Camera camera = world.getActiveCamera();
        camera.getProjection(projection);
        float fieldOfView = wideView ? 31.339762F : 63.091892F;
        float near = projection[2];
        float far = projection[3];
        camera.setPerspective(fieldOfView, (float)viewportWidth / viewportHeight, near, far);
    }

    public final void paint(Graphics g)
    {
        // Draws the 2D backdrop first, with the top flag true when the game state is not drawReady
        // or is in phase 4; the world is then rendered over it in the stored viewport.
        boolean top = !game.gameState.drawReady || game.gameState.phase == 4;
        Solitaire.drawBackground(g, top);
        renderer.bindTarget(g);
        renderer.setViewport(viewportX, viewportY, viewportWidth, viewportHeight);
        try
        {
            renderer.render(world);
        }
        finally
        {
            renderer.releaseTarget();
        }
    }

    public final void update()
    {
        super.update();
    }

    /**
     * After zeroing, the start and end times stored earlier by startColumn, startFoundation and
     * restart are compared against the new clock value.
     */
    public final void resetTimer()
    {
        scrollTotal = 0;
    }
}
