/*
 * Stand-in for the JSR 184 (M3G) API, which no package registry serves. It holds only the
 * members the game calls; objects keep their user IDs, tree, transforms and animation timing,
 * and nothing is drawn.
 */
package javax.microedition.m3g;

import java.util.Vector;

public class AnimationTrack extends Object3D {
    private final KeyframeSequence sequence;
    private AnimationController controller;

    public AnimationTrack(KeyframeSequence sequence, int property) {
        this.sequence = sequence;
    }

    public KeyframeSequence getKeyframeSequence() {
        return sequence;
    }

    public void setController(AnimationController controller) {
        this.controller = controller;
    }

    public AnimationController getController() {
        return controller;
    }

    Vector references() {
        Vector refs = super.references();
        refs.addElement(sequence);
        if (controller != null) {
            refs.addElement(controller);
        }
        return refs;
    }

    /** Time until the sequence reaches its start or its end, Integer.MAX_VALUE once it is over. */
    int validity(int worldTime) {
        if (controller == null) {
            return Integer.MAX_VALUE;
        }
        int time = (int) controller.getPosition(worldTime);
        if (time < 0) {
            return -time;
        }
        return time < sequence.getDuration() ? sequence.getDuration() - time : Integer.MAX_VALUE;
    }
}
