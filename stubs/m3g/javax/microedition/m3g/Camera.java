/*
 * Stand-in for the JSR 184 (M3G) API, which no package registry serves. It holds only the
 * members the game calls; objects keep their user IDs, tree, transforms and animation timing,
 * and nothing is drawn.
 */
package javax.microedition.m3g;

public class Camera extends Node {
    public static final int PERSPECTIVE = 49;
    private float fovy = 60, aspectRatio = 1, near = 1, far = 1000;

    public void setPerspective(float fovy, float aspectRatio, float near, float far) {
        this.fovy = fovy;
        this.aspectRatio = aspectRatio;
        this.near = near;
        this.far = far;
    }

    public int getProjection(float[] params) {
        params[0] = fovy;
        params[1] = aspectRatio;
        params[2] = near;
        params[3] = far;
        return PERSPECTIVE;
    }
}
