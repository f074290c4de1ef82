/*
 * Keeps three parallel vectors that map image keys to resource paths and loaded images. loadAll
 * only registers 35 keys and loads nothing. The caller must then call loadImage for each index
 * from 0 to size() - 1 in order, because each call appends to images, so the position in images
 * matches the position in keys.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class ImageLoader {
    private Vector keys = new Vector();
    private Vector paths = new Vector();
    private Vector images = new Vector();

    public final void loadAll() {
        for (int i = 0; i < 16; i++) {
            addEntry("e" + i, "e/" + i);
        }
        // Keys and paths differ only for the "e" and "b" groups, which are stored under
        // subfolders.
        for (int i = 0; i < 5; i++) {
            addEntry("b" + i, "b/" + i);
        }
        for (int i = 0; i < 6; i++) {
            addName("p" + i);
        }
        addName("t0");
        addName("t1");
        addName("t2");
        addName("bg");
        addName("arr");
        addName("r");
        addName("rk");
        addName("mn");
    }

    public final int size() {
        return keys.size();
    }

    private void addName(String name) {
        keys.addElement(name);
        paths.addElement(name);
    }

    private void addEntry(String key, String path) {
        keys.addElement(key);
        paths.addElement(path);
    }

    public final void loadImage(int index) {
        String path = (String) paths.elementAt(index);
        Image image = null;
        try {
            image = Image.createImage("/" + path + ".png");
        }
        catch (IOException ex) {}
        // A failed load still appends null, so the later entries stay aligned with their keys.
        images.addElement(image);
    }

    private static Image loadImageFile(String path) {
        Image image = null;
        try {
            image = Image.createImage("/" + path + ".png");
        }
        catch (IOException ex) {}
        return image;
    }

    /**
     * A registered key must already have its image loaded, or Vector.elementAt throws. An
     * unregistered key is read straight from "/" + key + ".png" on each call, is not cached, and
     * gives null if that read fails.
     */
    public final Image getImage(String key) {
        for (int i = 0; i < size(); i++) {
            if (key.equals(keys.elementAt(i))) {
                return (Image) images.elementAt(i);
            }
        }
        return loadImageFile(key);
    }
}
