import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The pause screen, shown when the game comes back from a pause. Any key ends it and resumes the
 * paused sprites.
 */
public final class InfoScreen extends Component {

    private ScubaSolitaire game;

    private String title = Localizer.lookup("MPaused");

    private String hint = Localizer.lookup("MPressKey");

    public InfoScreen(int order, ScubaSolitaire game) {
        super(order);
        this.game = game;
    }

    public final int handleScroll(int elapsed) {
        super.handleScroll(elapsed);
        if (current.anyKeyPressed) {
            game.hideGame();
            visible = interactive = false;
            current.reset();
        }
        return Integer.MAX_VALUE;
    }

    public final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, 176, 208);
        g.setFont(Font.getFont(0, 1, 0));
        g.setColor(0xd0fc01);
        g.drawString(title, 88, 80, Graphics.TOP | Graphics.HCENTER);
        g.drawString(hint, 88, 110, Graphics.TOP | Graphics.HCENTER);
    }
}
