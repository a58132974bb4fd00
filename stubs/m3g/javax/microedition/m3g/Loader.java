/*
 * Stand-in for the JSR 184 (M3G) API, which no package registry serves. It holds only the
 * members the game calls; objects keep their user IDs, tree, transforms and animation timing,
 * and nothing is drawn.
 */
package javax.microedition.m3g;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Reads the placeholder .m3g resources of this project: text, one object a line,
 * "kind userID parentID [duration]", parent 0 for a root object. Kinds: World, Group, Node,
 * Camera, Sprite3D, Image2D, Background, and Track (an animation controller of the given user ID
 * with its track and keyframe sequence of the given duration, added to the parent).
 */
public class Loader {
    public static Object3D[] load(String name) throws IOException {
        InputStream in = Loader.class.getResourceAsStream(name);
        if (in == null) {
            throw new IOException("no resource " + name);
        }
        StringBuffer text = new StringBuffer();
        for (int c; (c = in.read()) != -1;) {
            text.append((char) c);
        }
        in.close();
        Hashtable byId = new Hashtable();
        Vector roots = new Vector();
        String[] lines = text.toString().split("\n");
        for (int i = 0; i < lines.length; i++) {
            String[] f = lines[i].trim().split("\\s+");
            if (f.length < 3 || f[0].startsWith("#")) {
                continue;
            }
            Object3D parent = (Object3D) byId.get(Integer.valueOf(f[2]));
            Object3D object = create(f, parent);
            object.setUserID(Integer.parseInt(f[1]));
            byId.put(Integer.valueOf(f[1]), object);
            if (parent == null) {
                roots.addElement(object);
            }
        }
        Object3D[] result = new Object3D[roots.size()];
        roots.copyInto(result);
        return result;
    }

    private static Object3D create(String[] f, Object3D parent) throws IOException {
        String kind = f[0];
        if (kind.equals("Track")) {
            KeyframeSequence sequence = new KeyframeSequence(2, 3, 176);
            sequence.setDuration(Integer.parseInt(f[3]));
            AnimationTrack track = new AnimationTrack(sequence, 275);
            AnimationController controller = new AnimationController();
            track.setController(controller);
            parent.addAnimationTrack(track);
            return controller;
        }
        if (kind.equals("Image2D")) {
            Image2D image = new Image2D(Image2D.RGBA, 1, 1);
            ((Sprite3D) parent).setImage(image);
            return image;
        }
        if (kind.equals("Background")) {
            Background background = new Background();
            ((World) parent).setBackground(background);
            return background;
        }
        Node node;
        if (kind.equals("World")) {
            node = new World();
        } else if (kind.equals("Camera")) {
            node = new Camera();
        } else if (kind.equals("Sprite3D")) {
            node = new Sprite3D(true, null);
        } else if (kind.equals("Group") || kind.equals("Node")) {
            node = new Group();
        } else {
            throw new IOException("unknown kind " + kind);
        }
        if (parent != null) {
            ((Group) parent).addChild(node);
        }
        return node;
    }
}
