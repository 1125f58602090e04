// Stand-in for the UI toolkit's multi-line label: shows text over several lines, wrapped by an optional WordWrapper.
package oracle.bali.ewt.text;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Arrays;
import java.util.List;

import oracle.bali.ewt.scrolling.ScrollableComponent;

public class MultiLineLabel extends ScrollableComponent {
    /** Wrapping width used before the label has been given a width. */
    private static final int DEFAULT_WIDTH = 300;

    private String _text = "";
    private int _alignment;
    private WordWrapper _wrapper;

    public void setText(String text) {
        _text = text == null ? "" : text;
        revalidate();
        repaint();
    }

    /** 0 left, 1 centre, 2 right, as the AWT Label constants. */
    public void setAlignment(int alignment) {
        _alignment = alignment;
        repaint();
    }

    /** The wrapper that breaks long lines; null breaks only at newlines. */
    public void setTextWrapper(WordWrapper wrapper) {
        _wrapper = wrapper;
        revalidate();
        repaint();
    }

    private List<String> lines(FontMetrics fm, int width) {
        return _wrapper == null ? Arrays.asList(_text.split("\n", -1)) : _wrapper.wrap(_text, fm, width);
    }

    public Dimension getPreferredSize() {
        if (isPreferredSizeSet() || getFont() == null) {
            return super.getPreferredSize();
        }
        FontMetrics fm = getFontMetrics(getFont());
        int width = getWidth() > 0 ? getInnerSize().width : DEFAULT_WIDTH;
        List<String> lines = lines(fm, width);
        int widest = _wrapper != null ? width : 0;
        for (String line : lines) {
            widest = Math.max(widest, fm.stringWidth(line));
        }
        return convertInnerToOuterSize(widest, lines.size() * fm.getHeight());
    }

    /** A new width may need another number of lines, so the layout is redone. */
    public void setBounds(int x, int y, int width, int height) {
        boolean rewrap = _wrapper != null && width != getWidth();
        super.setBounds(x, y, width, height);
        if (rewrap) {
            revalidate();
        }
    }

    protected void paintCanvasInterior(Graphics g) {
        FontMetrics fm = g.getFontMetrics();
        int width = getInnerSize().width;
        int y = fm.getAscent();
        for (String line : lines(fm, width)) {
            g.drawString(line, (width - fm.stringWidth(line)) * _alignment / 2, y);
            y += fm.getHeight();
        }
    }
}
