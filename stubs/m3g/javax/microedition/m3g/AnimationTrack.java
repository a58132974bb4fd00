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

    Vector references() {
        Vector refs = super.references();
        refs.addElement(sequence);
        if (controller != null) {
            refs.addElement(controller);
        }
        return refs;
    }

    /** Time until the looping sequence next reaches its start or its end. */
    int validity(int worldTime) {
        int duration = sequence.getDuration();
        if (controller == null || duration <= 0) {
            return Integer.MAX_VALUE;
        }
        int time = (int) controller.getPosition(worldTime);
        return time < 0 ? -time : duration - time % duration;
    }
}
