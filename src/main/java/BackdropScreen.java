/*
 * Screen component that paints the shared scrolling background. It loads bg.png into Solitaire's
 * background fields and advances Solitaire's scroll on each timed call, returning a fixed 50.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BackdropScreen extends Component {

    private Image image;

    public BackdropScreen(int id, boolean flag) {
        super(id);
        loadBackground();
    }

    public final void start(GameMIDlet midlet) {
        super.start(midlet);
    }

    public final void loadBackground() {
        Solitaire.background = image = (Image) ResourceCache.get("bg.png");
        Solitaire.backgroundWidth = image.getWidth();
        Solitaire.backgroundHeight = image.getHeight();
    }

    public final int handleScroll(int elapsed) {
        super.handleScroll(elapsed);
        Solitaire.scrollBy(elapsed);
        return 50;
    }

    public final void paint(Graphics graphics) {
        Solitaire.drawBackground(graphics, true);
    }

    public final void update() {
        // Drops only this screen's reference; Solitaire.background still holds the image.
        image = null;
    }
}
