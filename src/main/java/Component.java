import javax.microedition.lcdui.Graphics;

/**
 * Base class for components that can be paused, hidden
 * and scrolled, and that share one key state tracker.
 */
public class Component
{

	/**
	 * The midlet this component was started with.
	 */
	protected GameMIDlet midlet;

	/**
	 * Key state tracker shared by all components.
	 */
	protected static KeyStateTracker current;

	/**
	 * Number of pause() calls since the last resume().
	 */
	private int pauseDepth = 0;
	
	/**
	 * Set by the first pause().
	 */
	private boolean paused = false;
	
	
	/**
	 * If true, allow object to be rendered via
	 * the component's canvas.
	 */
	public boolean visible = true;
	
	/**
	 * Indicate whether the component can receive key
	 * and/or pointer events; default is true.
	 */
	public boolean interactive = true;

	/**
	 * Indicate whether the component will receive
	 * scroll events; default is true.
	 */
	public boolean scrollEnabled = true;


	/**
	 * Pending visibility change: 1 hides, 2 shows,
	 * 0 leaves it unchanged.
	 *
	 * @see #applyRequests
	 */
	public int visibleRequest;


	/**
	 * Pending interactivity change: 1 disables, 2 enables,
	 * 0 leaves it unchanged.
	 */
	public int interactiveRequest;


	/**
	 * Pending scroll change: 1 disables scrolling and stops
	 * the clock, 2 enables it and restarts the clock.
	 */
	public int scrollRequest;

	/**
	 * Paint order: the sprite list is kept sorted by it, and lower values are painted first.
	 */
	int order;

	boolean locked;

	/**
	 * Total of the scroll values received while
	 * scrolling was enabled.
	 */
	protected int scrollTotal;

	/**
	 * Start time in milliseconds, moved forward by the
	 * time during which scrolling was disabled.
	 */
	protected int elapsedMillis;

	/**
	 * Time at which scrolling was disabled, or 0.
	 */
	private int pauseStart;

	/**
	 * Set the shared key state tracker and reset it.
	 */
	protected static final void setCurrent(KeyStateTracker tracker) {
		// One tracker is shared by every component, and it is reset each time it is replaced.
		current = tracker;
		current.reset();
	}

	/**
	 * Get the shared key state tracker.
	 */
	public static final KeyStateTracker getCurrent() {
		return current;
	}

	public Component(int order) {
		this.order = order;
	}

	/**
	 * Attach the midlet and record the start time.
	 */
	public void start(GameMIDlet midlet) {
		this.midlet = midlet;

		// The cast keeps only the low 32 bits of the clock, so this value wraps.
		elapsedMillis = (int) System.currentTimeMillis();
	}

	/**
	 * Override to define simulation update.
	 */
	public void update() {}


	/**
	 * Increase the pause depth. The first pause saves
	 * visibility, interactivity and scrolling and
	 * turns them off.
	 */
	public final void pause() {

		// Pauses can nest, but a single resume() undoes all of them, because it sets the depth
		// back to zero.
		pauseDepth++;
	
		// Only record the first pause from a zero 
		if(pauseDepth == 1) {
			paused = true;
			// Only flags that were on are turned off, and only those are turned back on by
			// resume().
			savedVisible = visible;
				if(savedVisible) {
					visible = false;
				}
			savedInteractive =  interactive;
				if(savedInteractive) {
					interactive =  false;
				}
			savedScrollEnabled = scrollEnabled;
				if(savedScrollEnabled) {
					scrollEnabled = false;
				}
		}
	}

	/**
	 * State saved by the first pause().
	 */
	private boolean savedVisible,savedInteractive,savedScrollEnabled;

    /**
     * Restore the state saved by pause() and clear the pause depth.
     */
    public final  void resume() {
	if(paused) {
	    if(savedVisible) {
		visible=true;
	    }
	    if(savedInteractive) {
		interactive=true;
	    }
	    if(savedScrollEnabled) {
		scrollEnabled=true;
	    }
	}
	paused = false;
	pauseDepth = 0;
    }
	
    /**
     * Add scroll total to scroll value stored within component.
     */
    public int handleScroll(int scrollValue) {
        accumulateScroll(scrollValue);
        // Integer.MAX_VALUE is returned no matter what was accumulated.
        return Integer.MAX_VALUE;
	
    }
	
    private void accumulateScroll(int scrollValue) {
        // Scroll values arriving while scrolling is disabled are dropped.
        if(scrollEnabled) {
            scrollTotal += scrollValue;
        }
    }
	
    /**
     * Override to draw the component.
     */
    public void paint(Graphics g) {}

    /**
     * Apply pending visibility, interactivity and scroll
     * requests and clear them. Returns true if any request
     * was pending.
     */
    final boolean applyRequests(int msElapsed)
    {
        boolean dirty;
        // Only act if any request is pending
        if( (dirty=(0!=(visibleRequest+interactiveRequest+scrollRequest)))) {
            // Stop or restart the clock with scrolling
            if(1==scrollRequest && 0==pauseStart){
                pauseStart=msElapsed;
            }else if(2==scrollRequest && 0!=pauseStart){
                // Resume the scrollings
                elapsedMillis += msElapsed - pauseStart;
                pauseStart = 0;
            }
            visible=(1==visibleRequest?false:(2==visibleRequest?true:visible));
            interactive=(1==interactiveRequest?false:(2==interactiveRequest?true:interactive));
            scrollEnabled=(1==scrollRequest?false:(2==scrollRequest?true:scrollEnabled));
            visibleRequest=0;
            interactiveRequest=0;
            scrollRequest=0;
        }
        return dirty;
    }

}
