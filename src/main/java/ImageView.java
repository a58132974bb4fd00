/*
 * Widget that draws an image at its position with a given anchor: the whole image, or only the
 * stored sub-rectangle once setRegion has been called.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageView extends BaseWidget {

    protected Image image;
    private int anchor;
    private boolean regionSet;
    protected int regionX;
    protected int regionY;
    protected int regionW;
    protected int regionH;

    public ImageView(int id, Menu menu, int x, int y, Image image, int alignBits) {
        super(id, menu, x, y);
        anchor = alignBits;
        setImage(image);
        regionSet = false;
    }

    public void setRegion(int i, int j, int k, int l) {
        regionSet = true;
        regionX = i;
        regionY = j;
        regionW = k;
        regionH = l;
    }

    public final void setImage(Image image2) {
        image = image2;
        // Width and height always come from the whole image, even when only a region is drawn.
        width = image.getWidth();
        height = image.getHeight();
    }

    public void paint(Graphics graphics) {
        if (!visible) {
            return;
        }
        if (regionSet) {
            // Transform 0 draws the region unrotated and unmirrored.
            graphics.drawRegion(image, regionX, regionY, regionW, regionH, 0, posX, posY, anchor);
            return;
        } else {
            graphics.drawImage(image, posX, posY, anchor);
            return;
        }
    }

    public final void release() {
        image = null;
        super.release();
    }
}
