// Stand-in for the UI toolkit's scrolling base class: a component whose content (the canvas) scrolls in a JViewport, or by its own origin outside one.
package oracle.bali.ewt.scrolling;

import java.awt.AWTEvent;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

/**
 * Coordinates: outer = the component's own; inner = the visible part inside the insets; canvas =
 * the whole content. inner = canvas + canvas origin, the origin being 0 or negative when scrolled.
 * Inside a JViewport the component is as large as its canvas and the viewport scrolls it, so the
 * canvas origin is the negated view position.
 */
public class ScrollableComponent extends JComponent implements Scrollable {
    private final Point _origin = new Point();
    private Dimension _canvas = new Dimension();
    private boolean _dirty = true;
    private Paint _fill;
    private int _frozen;
    private Rectangle _frozenArea;

    public ScrollableComponent() {
        setOpaque(true);
    }

    private JViewport viewport() {
        Container parent = getParent();
        return parent instanceof JViewport ? (JViewport) parent : null;
    }

    private void layoutIfDirty() {
        if (_dirty) {
            _dirty = false;
            Dimension size = layoutCanvas();
            if (!size.equals(_canvas)) {
                _canvas = new Dimension(size);
                if (viewport() != null) {
                    revalidate();
                }
            }
        }
    }

    /** Lays the canvas out and returns its size; called whenever the canvas has been invalidated. */
    protected Dimension layoutCanvas() {
        return getInnerSize();
    }

    /** Paints the canvas; g is in canvas coordinates and clipped to the part to paint. */
    protected void paintCanvasInterior(Graphics g) {
    }

    /** Handles every event processEvent receives; AWT events go on to the component's handlers. */
    protected void processEventImpl(AWTEvent evt) {
        super.processEvent(evt);
    }

    protected void processEvent(AWTEvent evt) {
        processEventImpl(evt);
    }

    /** Marks the canvas layout as stale; it is redone before the next paint or size query. */
    public void invalidateCanvas() {
        _dirty = true;
        repaint();
    }

    public void validate() {
        layoutIfDirty();
        super.validate();
    }

    public Dimension getCanvasSize() {
        layoutIfDirty();
        return new Dimension(_canvas);
    }

    public void setCanvasSize(int width, int height) {
        _canvas = new Dimension(width, height);
        revalidate();
        repaint();
    }

    public Rectangle getCanvasBounds() {
        return new Rectangle(getCanvasOrigin(), getCanvasSize());
    }

    public Point getCanvasOrigin() {
        JViewport vp = viewport();
        if (vp == null) {
            return new Point(_origin);
        }
        Point pos = vp.getViewPosition();
        return new Point(-pos.x, -pos.y);
    }

    /** Scrolls so that canvas point (-x, -y) is at the top left of the visible part. */
    public void setCanvasOrigin(int x, int y) {
        Dimension canvas = getCanvasSize();
        Dimension inner = getInnerSize();
        x = Math.max(Math.min(0, inner.width - canvas.width), Math.min(0, x));
        y = Math.max(Math.min(0, inner.height - canvas.height), Math.min(0, y));
        JViewport vp = viewport();
        if (vp == null) {
            _origin.setLocation(x, y);
            repaint();
            return;
        }
        Dimension pref = getPreferredSize();
        if (pref.width > getWidth() || pref.height > getHeight()) {
            vp.setViewSize(new Dimension(Math.max(pref.width, getWidth()), Math.max(pref.height, getHeight())));
        }
        vp.setViewPosition(new Point(-x, -y));
    }

    /** The visible part inside the insets, in outer coordinates. */
    public Rectangle getInnerBounds() {
        JViewport vp = viewport();
        Rectangle r = vp == null ? new Rectangle(getSize()) : new Rectangle(vp.getViewPosition(), vp.getExtentSize());
        Insets in = getInsets();
        return new Rectangle(r.x + in.left, r.y + in.top,
                Math.max(0, r.width - in.left - in.right), Math.max(0, r.height - in.top - in.bottom));
    }

    public Dimension getInnerSize() {
        return getInnerBounds().getSize();
    }

    public Point convertOuterToCanvas(int x, int y) {
        Insets in = getInsets();
        return new Point(x - in.left - _origin.x, y - in.top - _origin.y);
    }

    public Point convertCanvasToOuter(int x, int y) {
        Insets in = getInsets();
        return new Point(x + in.left + _origin.x, y + in.top + _origin.y);
    }

    public Dimension convertInnerToOuterSize(int width, int height) {
        Insets in = getInsets();
        return new Dimension(width + in.left + in.right, height + in.top + in.bottom);
    }

    /** Repaints a canvas rectangle later. */
    public void repaintInterior(int x, int y, int width, int height) {
        Point p = convertCanvasToOuter(x, y);
        if (!collectFrozen(p, width, height)) {
            repaint(p.x, p.y, width, height);
        }
    }

    /** Repaints a canvas rectangle now. */
    public void paintImmediateInterior(int x, int y, int width, int height) {
        Point p = convertCanvasToOuter(x, y);
        if (!collectFrozen(p, width, height)) {
            paintImmediately(p.x, p.y, width, height);
        }
    }

    private boolean collectFrozen(Point p, int width, int height) {
        if (_frozen == 0) {
            return false;
        }
        Rectangle r = new Rectangle(p.x, p.y, width, height);
        _frozenArea = _frozenArea == null ? r : _frozenArea.union(r);
        return true;
    }

    /** Holds repaints back until the matching unfreezeRepaints; calls nest. */
    public void freezeRepaints() {
        _frozen++;
    }

    public void unfreezeRepaints() {
        if (--_frozen == 0 && _frozenArea != null) {
            repaint(_frozenArea);
            _frozenArea = null;
        }
    }

    public boolean isHScrollable() {
        return false;
    }

    public boolean isVScrollable() {
        return false;
    }

    /** Colours of the current look and feel, under the keys of oracle.bali.ewt.LookAndFeel. */
    public UIDefaults getUIDefaults() {
        return UIManager.getDefaults();
    }

    /** Paint for the background; null paints it in the background colour. */
    public void setFill(Paint fill) {
        _fill = fill;
        repaint();
    }

    public Dimension getPreferredSize() {
        if (isPreferredSizeSet()) {
            return super.getPreferredSize();
        }
        layoutIfDirty();
        return convertInnerToOuterSize(_canvas.width, _canvas.height);
    }

    protected void paintComponent(Graphics g) {
        layoutIfDirty();
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setPaint(_fill != null ? _fill : getBackground());
            g2.fillRect(0, 0, getWidth(), getHeight());
            g2.setColor(getForeground());
            Rectangle inner = getInnerBounds();
            g2.clipRect(inner.x, inner.y, inner.width, inner.height);
            Point origin = convertCanvasToOuter(0, 0);
            g2.translate(origin.x, origin.y);
            paintCanvasInterior(g2);
        } finally {
            g2.dispose();
        }
    }

    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    public int getScrollableUnitIncrement(Rectangle visible, int orientation, int direction) {
        Font font = getFont();
        return font == null ? 16 : getFontMetrics(font).getHeight();
    }

    public int getScrollableBlockIncrement(Rectangle visible, int orientation, int direction) {
        return orientation == SwingConstants.VERTICAL ? visible.height : visible.width;
    }

    public boolean getScrollableTracksViewportWidth() {
        return !isHScrollable() || getParent().getWidth() > getPreferredSize().width;
    }

    public boolean getScrollableTracksViewportHeight() {
        return !isVScrollable() || getParent().getHeight() > getPreferredSize().height;
    }
}
