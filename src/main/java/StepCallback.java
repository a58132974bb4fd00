/**
 * Advanced with the menu that holds it; returns how long it may wait before the next step.
 */
public interface StepCallback {

    public int step(int delta);
}
