/*
 * Draws a narrow vertical strip that summarises a list of items. Each item has a flag, and each
 * flagged item is painted as a coloured band at a height proportional to its index, using a colour
 * from an IColorCoder. Callers size the strip through the constructor or reset, mark items with
 * setValue, set margins that line it up with the neighbouring view, and attach a
 * ScrollableComponent with setScrollable. A click between the margins is turned into a
 * proportional position, and the attached component's canvas origin is moved there. Paint also
 * draws grey border lines and tick marks over the bands.
 */
package oracle.repos.tools.version.diffmerge.uiComponents;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import oracle.bali.ewt.scrolling.ScrollableComponent;
import oracle.bali.ewt.text.MultiLineLabel;
import oracle.repos.tools.cws.log.CWLog;

public class CVertDiffLabel extends MultiLineLabel
{
    /**
     * Fixed width in pixels reported by all three size methods, while the reported height follows
     * the current bounds.
     */
    static final int                    WIDTH = 7;

    private IColorCoder                 m_colorCoder = null;
    /**
     * Holds one entry per item: zero means the item is not painted, and any other value holds the
     * colour bits later passed to getFGColor.
     */
    private int[]                       m_rgdwFlags = null;

    private int                         m_nItemHeight = 0;
    private int[]                       m_rgY = null;

    /**
     * These pixels at the top and bottom are left out of the item area both when painting and when
     * mapping a click to a scroll position.
     */
    private int                         m_nMarginTop = 0;
    private int                         m_nMarginBottom = 0;

    private ScrollableComponent         m_scrollable = null;

    //--------------------------------------------------
    // ctor CVertDiffLabel
    //--------------------------------------------------
    public CVertDiffLabel(int nSize, IColorCoder colorCoder)
    {
        // A size below one falls back to the screen height in pixels, and both arrays then get
        // nSize + 1 entries.
        if (nSize < 1)
            nSize = Toolkit.getDefaultToolkit().getScreenSize().height;

        m_rgdwFlags = new int[nSize + 1];
        m_rgY = new int[m_rgdwFlags.length];

        m_colorCoder = colorCoder;
        addMouseListener(new VertLabelMouseListener());
    }


    public void addNotify()
    {
        if (CWLog.TRACE_LEVEL_5)
        {
            Rectangle rc = getBounds();
            CWLog.trace(5, CVertDiffLabel.class,
                "ruler addNotify accessed " + rc);
        }

        super.addNotify();
    }


    //--------------------------------------------------
    // reset
    //--------------------------------------------------
    public void reset(int nSize)
    {
        // The array is reused only when its length already equals nSize, with every flag cleared.
        // Otherwise a new zeroed array of exactly nSize entries is created, which changes
        // getItemCnt and so the band height used by paint.
        int  nCnt = m_rgdwFlags.length;

        if  (nCnt == nSize)
        {
            for (int i = 0; i < nCnt; i++)
            {
                m_rgdwFlags[i] = 0;
            }
        }
        else {
            m_rgdwFlags = new int[nSize];
        }
    }


    //--------------------------------------------------------
    // setValue      0 item is same (don't paint)
    //               block item is different
    //--------------------------------------------------------
    public void setValue(int iItem, int value)
    {
        // Only the COLORCODE bits are kept, so type bits such as LABEL_FG are dropped. A result of
        // zero leaves the entry untouched, so a flag can only be cleared through reset, and an
        // out-of-range iItem throws ArrayIndexOutOfBoundsException.
        value &= IColorCoder.COLORCODE;
        if (value != 0)
           m_rgdwFlags[iItem] = value;
    }

    public void setTopMargin(int nMargin)
    {
        m_nMarginTop = nMargin;
    }

    public void setBottomMargin(int nMargin)
    {
        m_nMarginBottom = nMargin;
    }


    //--------------------------------------------------
    // set to the canvas associated with this thing
    //--------------------------------------------------
    public void setScrollable(ScrollableComponent scrollable)
    {
        m_scrollable = scrollable;
    }

    public int getItemCnt()
    {
        return m_rgdwFlags.length;
    }

    public Dimension getMinimumSize()
    {
        return new Dimension(WIDTH, 0);
    }

    public Dimension getMaximumSize()
    {
        return new Dimension(WIDTH, getBounds().height*2);
    }

    public Dimension getPreferredSize()
    {
        return new Dimension(WIDTH, getBounds().height);
    }

    public void update(Graphics g)
    {
        if (CWLog.TRACE_LEVEL_5)
        {
            CWLog.trace(5, CVertDiffLabel.class,
                "ruler update accessed ");
        }

        Rectangle rc = getBounds();
        Color c = g.getColor();
        g.setColor(Color.green);
        g.fillRect(rc.x, rc.y, rc.width, rc.height);
        g.setColor(c);
    }

    public void doMouseEvent(MouseEvent e)
    {
        if (CWLog.TRACE_LEVEL_5)
        {
            CWLog.trace(5, CVertDiffLabel.class,
                "mouse process = " + e);
        }

        // The method acts only on completed clicks, and only when an attached scrollable can
        // scroll vertically; any other event is just traced.
        if (e.getID() == MouseEvent.MOUSE_CLICKED &&
            m_scrollable != null &&
            m_scrollable.isVScrollable())
        {
            Point pt2 = convertOuterToCanvas(e.getX(), e.getY());
            int y = pt2.y;

            Rectangle rc = getBounds();
            Rectangle rcScroll = m_scrollable.getBounds();
            Rectangle rcCanvas = m_scrollable.getCanvasBounds();
            int nCanvasOrigin = m_scrollable.getCanvasOrigin().y;

            // Clicks in the top or bottom margin are ignored. With a strip 220 pixels high and 10
            // pixel margins, y must lie in 10..210, and y = 70 becomes 60 with a proportion of
            // 60/200 = 0.3.
            if ( y >= m_nMarginTop && y <= rc.height - m_nMarginBottom)
            {
                if (CWLog.TRACE_LEVEL_4)
                {
                    CWLog.trace(4, CVertDiffLabel.class,
                        "nCanvasOrigin= " + nCanvasOrigin);
                }

                if (CWLog.TRACE_LEVEL_4)
                {
                    CWLog.trace(4, CVertDiffLabel.class,
                                "rc= " + rcScroll);
                }

                //  deal with top margin
                y -= m_nMarginTop;
                rc.height -= m_nMarginTop + m_nMarginBottom;
                double dPropPos = (double)y/(double)rc.height;

                if (CWLog.TRACE_LEVEL_4)
                {
                    CWLog.trace(4, CVertDiffLabel.class,
                                "y= " + y + " dPropPos= " + dPropPos);
                }

                // scroll only when the target is not already at the top
                int nPos = (int)(rcCanvas.height*dPropPos);
                // With a 1000 pixel canvas and 0.3, nPos is 300; the origin is moved to -300
                // unless it is there already, so the view scrolls up or down to the clicked part.
                if (nPos + nCanvasOrigin != 0)
                {
                    m_scrollable.setCanvasOrigin(m_scrollable.getCanvasOrigin().x, 0 - nPos);
                }

                if (CWLog.TRACE_LEVEL_4)
                {
                    CWLog.trace(4, CVertDiffLabel.class,
                                "scrollable= " + m_scrollable);
                }
            }
            else {  // click not on canvas
                if (CWLog.TRACE_LEVEL_4)
                {
                    CWLog.trace(4, CVertDiffLabel.class,
                           "NO CAN DO. y not within margins " + y);
                }
            }
        }
    } // doMouseEvent


    public void paint(Graphics g)
    {
        Rectangle rc = getBounds();
        // Bounds are in parent coordinates, so x and y are zeroed to paint in this component's own
        // space.
        rc.y = rc.x = 0;

        if (CWLog.TRACE_LEVEL_5)
        {
            CWLog.trace(5, CVertDiffLabel.class,
                "ruler paint accessed " + rc + " clip= " + g.getClip());
        }

        Color c = g.getColor();
        g.setColor(Color.white);
        g.fillRect(rc.x, rc.y, rc.width, rc.height);
        g.setColor(c);

        rc.height -= m_nMarginTop + m_nMarginBottom;
        rc.y += m_nMarginTop;

        int nCnt = m_rgdwFlags.length;
        // Each item gets an equal, possibly fractional slice of the area between the margins. With
        // 200 pixels and 100 items each slice is 2.0, so with a top margin of 10 item 5 starts at
        // y = 20. Keeping dy as a double stops rounding errors from adding up down the strip.
        double dHeight = (double)rc.height/(double)nCnt;
        double dy = rc.y;
        // Bands are at least one pixel high, so with 400 items in 200 pixels every 0.5 pixel slice
        // still shows, and neighbouring bands overlap.
        rc.height = Math.max((int)dHeight, 1);
        for (int i = 0; i < nCnt; i++)
        {
            if (m_rgdwFlags[i] != 0)
            {
                rc.y = (int)dy;
                Color c1 = g.getColor();
                if (CWLog.TRACE_LEVEL_5)
                   CWLog.trace(5, CVertDiffLabel.class,
                      "ruler paint " + rc + " " + c1);
                // Once any flag is set, m_colorCoder must be non-null, because it supplies every
                // band colour.
                g.setColor(m_colorCoder.getFGColor(m_rgdwFlags[i]));
                g.fillRect(rc.x, rc.y, rc.width, rc.height);
                g.setColor(c1);
            }

            dy += dHeight;
        }

        // ruler bar
        rc = getBounds();
        rc.y = rc.x = 0;

        Color c1 = g.getColor();
        g.setColor(Color.lightGray);

        int nWidth = 2;

        // draw the border lines and tick marks
        int nGaps = 16;
        // Ticks come every 16 pixels and stop short of the last 16. For a 100 pixel strip they
        // fall at 16, 32, 48, 64 and 80, each one a short line reaching 2 pixels in from the right
        // border.
        int yMax = rc.height - nGaps;
        int yMin = 0;
        int xMax = rc.width-1;
        int xRight = xMax - nWidth;

        // Border lines run the full height at the left and right edges.
        g.drawLine(0, yMin, 0, rc.height);
        g.drawLine(xMax, yMin, xMax, rc.height);
        for (int i = yMin+nGaps; i < yMax; i += nGaps)
        {
            g.drawLine(xMax, i, xRight, i);
        }

        g.setColor(c1);
    } // paint

    //--------------------------------------------------
    // inner class VertLabelMouseListener
    //--------------------------------------------------
    class VertLabelMouseListener implements MouseListener
    {
        /**
         * Only clicks are forwarded, and the other listener callbacks do nothing.
         */
        public void mouseClicked(MouseEvent e) {doMouseEvent(e);}
        public void mousePressed(MouseEvent e) {}
        public void mouseReleased(MouseEvent e) {}
        public void mouseEntered(MouseEvent e) {}
        public void mouseExited(MouseEvent e) {}
    }

} // CVertDiffLabel
