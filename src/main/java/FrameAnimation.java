import java.util.Vector;

/**
* Text item whose text steps through the strings found under
* keyBase0, keyBase1, ... each time it is advanced, wrapping
* back to the first after the last one.
*/
public final class FrameAnimation extends TextItem implements Step
{

    private Vector frames;

    public int index;

    /**
     * A text must exist under keyBase0, otherwise the first elementAt fails.
     */
    public FrameAnimation(int location, Menu parent, int x, int y, String keyBase, int locks)
    {
        super(location, parent, x, y, null, locks);
        frames = new Vector();
        loadFrames(keyBase);
        index = 0;
        setText((String)frames.elementAt(index));
    }

    /**
     * i must be between 0 and the frame count minus 1.
     */
    public final void setIndex(int i)
    {
        index = i;
        setText((String)frames.elementAt(index));
    }

    /**
     * Lookups stop at the first missing key, so a gap in the numbering ends the list.
     */
    private void loadFrames(String s)
    {
        int i = 0;
        do
        {
            String s1 = Localizer.lookup(s + i);
            if(s1 != null)
                frames.addElement(s1);
            i++;
            if(s1 == null)
                break;
        } while(true);
    }

    /**
     * Every call moves to the next frame, wrapping after the last one, before delegating.
     */
    public final boolean isDone()
    {
        index++;
        if(index >= frames.size())
            index = 0;
        setText((String)frames.elementAt(index));
        return super.isDone();
    }
}
