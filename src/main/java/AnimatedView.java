/*
 * Image view that shows one frame of a strip, stepping the frame with wrap-around and moving the
 * drawn region along either axis.
 */
import javax.microedition.lcdui.Image;

public final class AnimatedView extends ImageView implements Navigable {

    private int frame;
    private int frameCount;

    public AnimatedView(int id, Menu menu, int x, int y, Image image, int alignBits) {
        super(id, menu, x, y, image, alignBits);
        frame = 0;
    }

    public final void setRegion(int i, int j, int k, int l) {
        super.setRegion(i, j, k, l);
        // The frame count comes from the whole image width divided by the region width; a 64-pixel
        // image with 16-pixel regions gives 4 frames.
        frameCount = image.getWidth() / k;
    }

    public final void setFrame(int i, boolean flag) {
        frame = i;
        if (flag) {
            regionY = frame * regionH;
        } else {
            regionX = frame * regionW;
        }
    }

    /**
     * moveDown and moveLeft advance the frame and wrap from the last frame to 0. moveUp and
     * moveRight step back and wrap from 0 to frameCount - 1.
     */
    public final void moveDown() {
        if (++frame >= frameCount) {
            frame = 0;
        }
        setFrame(frame, true);
    }

    public final void moveUp() {
        if (--frame < 0) {
            frame = frameCount - 1;
        }
        setFrame(frame, true);
    }

    public final void moveLeft() {
        if (++frame >= frameCount) {
            frame = 0;
        }
        setFrame(frame, false);
    }

    public final void moveRight() {
        if (--frame < 0) {
            frame = frameCount - 1;
        }
        setFrame(frame, false);
    }
}
