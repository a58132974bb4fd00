/**
 * Thread that starts up the game and then notifies a listener.
 */
public final class LoaderThread extends Thread
{

	/**
	 * Create the thread and start it.
	 */
	LoaderThread(ScubaSolitaire game, LoadListener ll)
	{
        this.game=game;
        this.listener=ll;
		// The fields are assigned before start(), so run() never sees them unset.
		start();
	}
	
	/**
	 * Start up the game, then notify the listener.
	 */
	public final void run() {
        game.startUp();
        // The listener is called on this loader thread, not on the thread that created it.
        listener.onLoaded();
	}


    private ScubaSolitaire game;
    private LoadListener listener;
	
}
