/*
 * Stand-in for the JSR 184 (M3G) API, which no package registry serves. It holds only the
 * members the game calls; objects keep their user IDs, tree, transforms and animation timing,
 * and nothing is drawn.
 */
package javax.microedition.m3g;

public class Background extends Object3D {
    private Image2D image;
    private boolean colorClear = true;

    public void setImage(Image2D image) {
        this.image = image;
    }

    public void setColorClearEnable(boolean enable) {
        colorClear = enable;
    }
}
