/*
 * Stand-in for the JSR 184 (M3G) API, which no package registry serves. It holds only the
 * members the game calls; objects keep their user IDs, tree, transforms and animation timing,
 * and nothing is drawn.
 */
package javax.microedition.m3g;

public class Image2D extends Object3D {
    public static final int RGBA = 100;

    public Image2D(int format, int width, int height) {
    }
}
