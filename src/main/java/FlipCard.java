import javax.microedition.lcdui.Graphics;

/**
 * The two arrows of the level browser. Left and right step the level card while the arrow on
 * that side is shown.
 */
public final class FlipCard extends BaseWidget implements Navigable {

    private TextItem left, right;

    public FlipCard(int keyCode, Menu theme, int x, int y, int spread) {
        super(keyCode, theme, x, y);
        left = new TextItem(-1, theme, x - spread, y, "<", Graphics.TOP | Graphics.HCENTER);
        right = new TextItem(-1, theme, x + spread, y, ">", Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * The left arrow when isLeft is set, else the right one.
     */
    public final TextItem getSprite(boolean isLeft) {
        return isLeft ? left : right;
    }

    public final void moveLeft() {
        if (left.visible) {
            Actions.updateLevelCard(false);
        }
    }

    public final void moveRight() {
        if (right.visible) {
            Actions.updateLevelCard(true);
        }
    }

    public final void moveUp() {
    }

    public final void moveDown() {
    }

    public final void paint(Graphics g) {
        if (visible) {
            left.paint(g);
            right.paint(g);
        }
    }
}
