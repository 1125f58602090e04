// Stand-in for the UI toolkit's drawing helpers.
package oracle.bali.ewt.graphics;

import java.awt.Graphics;

public final class GraphicUtils {
    private GraphicUtils() {
    }

    /** Draws the outline of a rectangle; style 0, the only one used, is a plain line. */
    public static void drawRect(Graphics g, int x, int y, int width, int height, int style) {
        g.drawRect(x, y, width, height);
    }
}
