/*
 * Stand-in for the JSR 184 (M3G) API, which no package registry serves. It holds only the
 * members the game calls; objects keep their user IDs, tree, transforms and animation timing,
 * and nothing is drawn.
 */
package javax.microedition.m3g;

import java.util.Vector;

public class Sprite3D extends Node {
    private Image2D image;

    public Sprite3D(boolean scaled, Image2D image) {
        this.image = image;
    }

    public Image2D getImage() {
        return image;
    }

    public void setImage(Image2D image) {
        this.image = image;
    }

    Vector references() {
        Vector refs = super.references();
        if (image != null) {
            refs.addElement(image);
        }
        return refs;
    }
}
