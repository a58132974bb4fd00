import java.io.IOException;

import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.World;

/**
 * A component that renders an M3G world. elapsedMillis is its clock, advanced by the frame time.
 */
public abstract class World3DScreen extends Component {

    protected World world;

    protected Graphics3D renderer;

    public World3DScreen(int order) {
        super(order);
        renderer = Graphics3D.getInstance();
    }

    /**
     * Gives the world shown when the screen starts.
     */
    protected abstract World createWorld() throws IOException;

    public void start(GameMIDlet midlet) {
        super.start(midlet);
        elapsedMillis = 0;
        try {
            world = createWorld();
        } catch (IOException e) {
            throw new DataException();
        }
    }

    public int handleScroll(int elapsed) {
        int result = super.handleScroll(elapsed);
        elapsedMillis += elapsed;
        return result;
    }

    public void update() {
        world = null;
    }
}
