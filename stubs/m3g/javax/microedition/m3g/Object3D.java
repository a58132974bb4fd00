/*
 * Stand-in for the JSR 184 (M3G) API, which no package registry serves. It holds only the
 * members the game calls; objects keep their user IDs, tree, transforms and animation timing,
 * and nothing is drawn.
 */
package javax.microedition.m3g;

import java.util.Vector;

public abstract class Object3D {
    private int userID;
    private final Vector tracks = new Vector();

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public void addAnimationTrack(AnimationTrack track) {
        tracks.addElement(track);
    }

    public AnimationTrack getAnimationTrack(int index) {
        return (AnimationTrack) tracks.elementAt(index);
    }

    /** The objects this one refers to: its tracks, and what subclasses add. */
    Vector references() {
        return (Vector) tracks.clone();
    }

    public Object3D find(int userID) {
        if (this.userID == userID) {
            return this;
        }
        Vector refs = references();
        for (int i = 0; i < refs.size(); i++) {
            Object3D found = ((Object3D) refs.elementAt(i)).find(userID);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Animates this object and what it refers to; returns the time until the next keyframe that
     * changes anything: the end of a running sequence, Integer.MAX_VALUE when none runs.
     */
    public final int animate(int worldTime) {
        int validity = Integer.MAX_VALUE;
        Vector refs = references();
        for (int i = 0; i < refs.size(); i++) {
            Object3D ref = (Object3D) refs.elementAt(i);
            int v = ref instanceof AnimationTrack ? ((AnimationTrack) ref).validity(worldTime)
                    : ref.animate(worldTime);
            if (v < validity) {
                validity = v;
            }
        }
        return validity;
    }
}
