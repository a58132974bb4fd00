import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.World;

/**
 * Loads the resources of the jar by file name: a .png gives an Image, a .mid an Audio track and
 * a .m3g the World it holds.
 */
public final class ResourceCache {

    private static Hashtable cache = new Hashtable();

    /**
     * Loads the resource on first use; later calls give the same object.
     */
    public static final Object get(String name) {
        Object resource = cache.get(name);
        if (resource == null) {
            resource = load(name, true);
            cache.put(name, resource);
        }
        return resource;
    }

    /**
     * With fresh set, loads a new copy that is not kept; otherwise the same as get. A resource
     * that is missing or cannot be read throws DataException.
     */
    public static final Object load(String name, boolean fresh) {
        if (!fresh) {
            return get(name);
        }
        try {
            if (name.endsWith(".png")) {
                return Image.createImage("/" + name);
            }
            if (name.endsWith(".mid")) {
                return new Audio(name, 1);
            }
            Object3D[] objects = Loader.load("/" + name);
            for (int i = 0; i < objects.length; i++) {
                if (objects[i] instanceof World) {
                    return objects[i];
                }
            }
        } catch (IOException e) {
        }
        throw new DataException();
    }
}
