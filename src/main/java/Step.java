/**
 * A menu element that can be chosen: kind 1 leads to the screen given by getValue, kind 0 acts
 * through isDone.
 */
public interface Step {

    public int getKind();

    public int getValue();

    public boolean isDone();
}
