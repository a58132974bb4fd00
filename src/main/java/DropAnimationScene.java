/*
 * Slides a 3D camera group down or up to the card node of the level being shown. Loading takes a
 * background image and the world from ResourceCache, records the rest Y of each of the seven card
 * nodes, and keeps card 0's translation as the camera start. stepForward and stepBack change
 * Solitaire.shownLevel and set the moving, atRest, justStarted and reversePending flags.
 * handleScroll then passes elapsed time to animateDrop, which moves the group toward the shown
 * card's Y. paint draws the 2D background and renders the world over it.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.World;

public final class DropAnimationScene extends World3DScreen {
	private SolitaireScreen controller;
	private ScubaScene game;
	private Image background;
	private Node[] cardNodes;
	/**
	 * Rest Y of each card node, read at load time; animateDrop uses cardYs[shownLevel] as the
	 * target for currentY.
	 */
	private float[] cardYs;
	private float[] startTranslation;
	private float currentY;
	private int stepCount;
	private Node cameraGroup;
	/**
	 * Shared buffer for getTranslation and getProjection, so these calls allocate no array.
	 */
	private float[] scratch;
	public static boolean needsRedraw;
	boolean moving;
	boolean movingDown;
	/**
	 * Set when a step arrives during a move, so the next animateDrop step first snaps to the
	 * previous target.
	 */
	private boolean justStarted;
	/**
	 * Set when stepping forward from a locked level interrupts a move; it lets animateDrop take
	 * one step although atRest is false, then clears itself.
	 */
	private boolean reversePending;
	boolean atRest;
	private int viewportX;
	private int viewportY;
	private int viewportWidth;
	private int viewportHeight;
	// User ids of the card nodes in world.m3g
	public static final int[] cardNodeIds;

	public DropAnimationScene(final int order, final ScubaSolitaire solitaire, final SolitaireScreen controller) {
		super(order);
		this.cardNodes = new Node[7];
		this.cardYs = new float[7];
		this.startTranslation = new float[4];
		this.scratch = new float[4];
		this.moving = false;
		this.movingDown = true;
		this.reversePending = false;
		this.atRest = true;
		this.viewportX = 0;
		this.viewportY = 0;
		this.viewportWidth = 176;
		this.viewportHeight = 208;
		this.controller = controller;
		this.game = solitaire.scene;
		this.loadBackground();
		this.loadWorld();
	}

	private void loadBackground() {
		this.background = (Image) ResourceCache.get("bg.png");
		Solitaire.backgroundWidth = this.background.getWidth();
		Solitaire.backgroundHeight = this.background.getHeight();
	}

	private void loadWorld() {
		final World world2d;
		final World world = world2d = (World)(this.world = (World) ResourceCache.get("world.m3g"));
		final Background worldBackground;
		(worldBackground = world.getBackground()).setImage(null);
		worldBackground.setColorClearEnable(false);
		this.cameraGroup = (Node) world2d.find(678430130);
		this.collectCards(world2d);
		this.refresh();
	}

	@Override
	protected final World createWorld() {
		return this.world;
	}

	public final void reset() {
		this.game.resetAll();
		this.refresh();
		// The first child of the group found in loadWorld becomes the active camera, and the group
		// returns to card 0's translation so that currentY matches the camera again.
		this.world.setActiveCamera((Camera) ((Group) this.cameraGroup).getChild(0));
		this.setupCamera();
		this.cameraGroup.setTranslation(this.startTranslation[0], this.startTranslation[1], this.startTranslation[2]);
		this.currentY = this.startTranslation[1];
		Solitaire.shownLevel = 0;
		this.moving = false;
		this.movingDown = true;
		this.atRest = true;
		final Node[] cardNodes = this.cardNodes;
		// Hides every card, then shows only card 0, which matches shownLevel 0.
		for (int i = 0; i < 7; ++i) {
			cardNodes[i].setRenderingEnable(false);
			if (i == 0) {
				cardNodes[i].setRenderingEnable(true);
			}
		}
	}

	private void collectCards(final World world) {
		final float[] scratch = this.scratch;
		final Node[] cardNodes = this.cardNodes;
		final float[] cardYs = this.cardYs;
		for (int i = 0; i < 7; ++i) {
			final Node node;
			cardNodes[i] = node = (Node) world.find(DropAnimationScene.cardNodeIds[i]);
			node.setRenderingEnable(false);
			node.getTranslation(scratch);
			cardYs[i] = scratch[1];
			if (i == 0) {
				final float[] startTranslation = this.startTranslation;
				startTranslation[0] = scratch[0];
				startTranslation[1] = scratch[1];
				startTranslation[2] = scratch[2];
				startTranslation[3] = scratch[3];
				node.setRenderingEnable(true);
			}
		}
	}

	public final void disableCards(final World world) {
		final Node[] cardNodes = this.cardNodes;
		int i = 7;
		while (--i >= 0) {
			cardNodes[i].setRenderingEnable(false);
		}
	}

	public final void refresh() {
		needsRedraw = true;
		this.stepCount = Solitaire.getBestLevel();
	}

	public final int handleScroll(final int elapsed) {
		super.handleScroll(elapsed);
		final float seconds = elapsed * 0.001f;
		Solitaire.scrollBy(elapsed);
		int delay;
		// world.animate returns a validity in milliseconds; 0 or Integer.MAX_VALUE is replaced by
		// a fixed 80 ms delay.
		if ((delay = this.animateDrop(seconds)) == 0 || delay == Integer.MAX_VALUE) {
			delay = 80;
		}
		return delay;
	}

	public final void stepBack() {
		final int bestLevel = Solitaire.getBestLevel();
		Solitaire.previousLevel = Solitaire.shownLevel;
		// justStarted records whether a move was cut off; that move stops so that this step can
		// redirect it.
		if (this.justStarted = this.moving) {
			this.moving = false;
		}
		if (!this.moving) {
			this.movingDown = false;
			if (Solitaire.previousLevel > 0) {
				--Solitaire.shownLevel;
				this.updateCardVisibility();
			}
			needsRedraw = true;
			// Above the best level atRest becomes false, and animateDrop then leaves the camera
			// where it is.
			if (Solitaire.shownLevel > bestLevel) {
				this.atRest = false;
				return;
			}
			this.atRest = true;
		}
	}

	public final void stepForward() {
		final int bestLevel = Solitaire.getBestLevel();
		Solitaire.previousLevel = Solitaire.shownLevel;
		// A level above the best level reached is locked; stepping from it sets atRest false,
		// which holds the camera still.
		final boolean locked = Solitaire.previousLevel > bestLevel;
		if (this.justStarted = this.moving) {
			if (locked && this.moving) {
				this.reversePending = true;
			}
			this.moving = false;
		}
		if (!this.moving) {
			this.movingDown = true;
			// shownLevel indexes the seven card nodes, so it is capped at 6.
			if (Solitaire.previousLevel < 6) {
				++Solitaire.shownLevel;
				this.updateCardVisibility();
			}
			needsRedraw = (Solitaire.shownLevel < 6);
			if (!locked) {
				this.atRest = true;
				return;
			}
			this.atRest = false;
		}
	}

	private void updateCardVisibility() {
		final int bestLevel = Solitaire.getBestLevel();
		final int shownLevel = Solitaire.shownLevel;
		final Node[] cardNodes = this.cardNodes;
		// A card is shown only once shownLevel is within the best level.
		cardNodes[shownLevel].setRenderingEnable(shownLevel <= bestLevel);
	}

	private int animateDrop(final float seconds) {
		final int shownLevel = Solitaire.shownLevel;
		final float targetY = this.cardYs[shownLevel];
		// For example, going down with currentY 0 and target -3 gives -3 - 0 < 0, so the group
		// moves; it keeps moving on each call until currentY reaches or passes the target.
		if (this.atRest || this.reversePending) {
			if (this.movingDown) {
				this.moving = (targetY - this.currentY < 0.0f || this.reversePending);
			} else {
				this.moving = (targetY - this.currentY > 0.0f);
			}
			if (this.moving) {
				float speed;
				if (this.movingDown) {
					speed = -10.0f;
				} else {
					speed = 10.0f;
				}
				float snap;
				if (this.justStarted) {
					snap = this.cardYs[Solitaire.previousLevel] - this.currentY;
				} else {
					snap = 0.0f;
				}
				// The step scales with elapsed time: 50 ms gives seconds = 0.05, so a downward
				// step is -10 × 0.333 × 0.05 ≈ -0.167. When a move was interrupted, snap
				// first moves currentY to the card at Solitaire.previousLevel, the previous target.
				final float step = speed * 0.33333334f * seconds + snap;
				this.justStarted = false;
				this.currentY += step;
				this.cameraGroup.translate(0.0f, step, 0.0f);
			}
			if (this.reversePending) {
				this.reversePending = false;
				this.moving = false;
			}
		}
		// Runs the world's animations at time scrollTotal; the result becomes the delay that
		// handleScroll returns.
		return this.world.animate(this.scrollTotal);
	}

	public final void setupCamera() {
		final float[] scratch = this.scratch;
		final Camera activeCamera;
		(activeCamera = this.world.getActiveCamera()).getProjection(scratch);
		// 0.84615386 is 176 / 208, the viewport aspect; near and far are kept from the current
		// projection in scratch[2] and scratch[3].
		activeCamera.setPerspective(63.091892f, 0.84615386f, scratch[2], scratch[3]);
	}

	@Override
	public final void paint(final Graphics graphics) {
		Solitaire.drawBackground(graphics, true);
		this.renderer.bindTarget(graphics);
		this.renderer.setViewport(this.viewportX, this.viewportY, this.viewportWidth, this.viewportHeight);
		try {
			this.renderer.render(this.world);
		} finally {
			// Releasing in finally frees the Graphics target even when render throws.
			this.renderer.releaseTarget();
		}
	}

	public final void update() {
		super.update();
	}

	public final void resetAnimation() {
		// Restarts at zero the time passed to world.animate.
		this.scrollTotal = 0;
	}

	static {
		DropAnimationScene.needsRedraw = true;
		cardNodeIds = new int[] { 480617001, 120496714, 834118251, 473997964, 113877677, 246242610, 606362897 };
	}
}
