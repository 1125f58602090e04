// Stand-in for the UI toolkit's image helpers: loads images from class-relative resources.
package oracle.bali.ewt.graphics;

import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;

public final class ImageUtils {
    private ImageUtils() {
    }

    /** The fully loaded image of the resource name beside the class c, or null if there is none. */
    public static Image getImageResource(Class c, String name) {
        URL url = c.getResource(name);
        return url == null ? null : new ImageIcon(url).getImage();
    }

    /** Waits until the image is completely loaded. */
    public static void loadImage(Image image) {
        new ImageIcon(image);
    }
}
