/*
 * Stand-in for the JSR 184 (M3G) API, which no package registry serves. It holds only the
 * members the game calls; objects keep their user IDs, tree, transforms and animation timing,
 * and nothing is drawn.
 */
package javax.microedition.m3g;

/** Binds and releases its target like the real one; render draws nothing. */
public class Graphics3D {
    private static Graphics3D instance;
    private Object target;

    public static Graphics3D getInstance() {
        if (instance == null) {
            instance = new Graphics3D();
        }
        return instance;
    }

    public void bindTarget(Object target) {
        if (this.target != null) {
            throw new IllegalStateException("target already bound");
        }
        this.target = target;
    }

    public void releaseTarget() {
        target = null;
    }

    public void setViewport(int x, int y, int width, int height) {
    }

    public void render(World world) {
        if (target == null) {
            throw new IllegalStateException("no target bound");
        }
    }
}
