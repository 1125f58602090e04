/*
 * Draws and manages a merge header row: a conflict marker, a title, and up to three check boxes,
 * one per named block, with their checked state kept as bits in one mask. The constructor
 * registers the item as mouse listener on the tree, so hover and clicks are matched against
 * hotspot rectangles that paint rebuilds on every draw. Hit tests therefore always use the layout
 * of the last paint. A click toggles one block's bit, and setSelected then fires an ItemEvent to
 * every child added through addBlockItem, lays the tree out again and moves editing to the next
 * visible row. How many bits are set decides whether the header shows as undecided, resolved or in
 * conflict.
 */
package oracle.repos.tools.version.diffmerge.uiComponents;

import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.ItemSelectable;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import oracle.repos.services.diffmerge.CDeltaRow;
import oracle.repos.tools.cws.log.CWLog;
import oracle.repos.tools.version.diffmerge.uiComponents.hTree.HTree;
import oracle.repos.tools.version.diffmerge.uiComponents.hTree.HTreeItem;

/**
 * Implements ItemSelectable so child items can subscribe through addItemListener;
 * getSelectedObjects returns null rather than a list of selections.
 */
public class CRHMergeTreeItem extends CRHTreeItem
    implements ItemSelectable
{

    public CRHMergeTreeItem(String strTitle, Image img, CRHTree tree, CMergeView mv)
    {
        super(strLABEL, img);
        // -1 is the no-highlight value that hitTest, unHighlight and paint test for.
        m_iHighlighted = -1;
        // An empty mask makes isConflictBlock true and isResolved false until a block is chosen.
        m_nSelected = 0;
        m_itemListener = null;
        m_itemNextVisible = null;
        m_itemEnd = null;
        m_strMerge = "Select";
        m_strConflict = "Select";
        m_strEmpty = "null";
        m_rgnItemCnt = new int[MAX_ITEMS];
        m_rgnItemDiff = new byte[MAX_ITEMS];
        m_rgstrBlock = new String[MAX_ITEMS];
        m_bConflict = false;
        m_bDirty = false;
        m_bCombinable = true;
        m_bBlockSelected = false;
        m_strLabel = "";
        m_view = null;
        initVars();
        // slots 0..2 are the block check boxes, 3..5 come from drawMergeBlock
        m_rgHotspots = new Rectangle[6];
        // Sets PSEUDOITEM on top of the flags the superclass already set, leaving those flags
        // intact.
        SetStatusFlags(GetStatusFlags() | PSEUDOITEM);
        for(int i = 0; i < m_rgnItemDiff.length; i++)
            m_rgnItemDiff[i] = 0;

        // With a null tree the item gets no mouse events and changes only through direct calls
        // such as mouseClicked(Point).
        if(tree != null)
        {
            tree.addMouseListener(this);
            tree.addMouseMotionListener(this);
        }
        m_view = mv;
    }

    private void initVars()
    {
    }

    public void mouseEntered(MouseEvent e)
    {
        hitTest(e.getPoint());
    }

    /**
     * Converts the tree point into item coordinates and takes the first hotspot containing it. A
     * point outside every hotspot, or no tree at all, clears any highlight.
     */
    private void hitTest(Point pt)
    {
        CRHTree tree = getRTree();
        if(null != tree)
        {
            pt = tree.treeToItem(pt);
            if(m_rgHotspots != null)
            {
                for(int i = 0; i < m_rgHotspots.length; i++)
                    if(m_rgHotspots[i] != null && m_rgHotspots[i].contains(pt))
                    {
                        if(m_iHighlighted != i)
                        {
                            int iOld = m_iHighlighted;
                            // The index is updated before repainting, so paint frames the new
                            // hotspot while the old rectangle is repainted without its frame.
                            m_iHighlighted = i;
                            if(iOld >= 0)
                                repaint(m_rgHotspots[iOld], 2);
                            repaint(m_rgHotspots[i], 2);
                        }
                        return;
                    }

            }
        }
        if(m_iHighlighted >= 0)
            unHighlight();
    }

    /**
     * Does nothing when nothing is highlighted; the index is reset before the repaint so paint no
     * longer draws the frame there.
     */
    public void unHighlight()
    {
        if(m_iHighlighted >= 0)
        {
            int iOld = m_iHighlighted;
            m_iHighlighted = -1;
            repaint(m_rgHotspots[iOld], 2);
        }
    }

    public void mouseMoved(MouseEvent e)
    {
        hitTest(e.getPoint());
    }

    public void mouseExited(MouseEvent e)
    {
        unHighlight();
    }

    /**
     * iBlock must be 0..2, since it indexes the three-slot count array. A child whose delta row
     * has MUTEX makes the whole header non-combinable; later children can set it back, so the
     * last one added decides.
     */
    public void addBlockItem(int iBlock, CRHTreeItem item)
    {
        m_nItemCnt++;
        m_rgnItemCnt[iBlock]++;
        addItemListener(item);
        // Adding a child clears the dirty flag, so paint again shows the conflict arrows while no
        // block is checked.
        m_bDirty = false;
        item.addStatusFlags(CAN_TOGGLE);
        CDeltaRow dr = item.getDeltaRow();
        if(dr != null)
            setCombinable((dr.dwFlags & CDeltaRow.MUTEX) == 0L);
    }

    public int getItemCnt()
    {
        return m_nItemCnt;
    }

    /**
     * The total count always drops, but the block count and the listener are removed only when the
     * child reports a block index of 0 or more.
     */
    public void removeBlockItem(CRHTreeItem item)
    {
        m_nItemCnt--;
        if(item.getMergeBlock() >= 0)
        {
            m_rgnItemCnt[item.getMergeBlock()]--;
            removeItemListener(item);
        }
    }

    /**
     * Any delta character other than '=' marks the block as changed; a later '=' does not clear
     * the mark.
     */
    public void setBlockIntent(int iBlock, char cDelta)
    {
        if(cDelta != '=')
            m_rgnItemDiff[iBlock] = 1;
    }

    /**
     * Repaints only on a real change, and also repaints the end item set by setEndItem so both
     * rows show the new state.
     */
    public void setSelectedBlock(boolean bSelected)
    {
        if(bSelected != m_bBlockSelected)
        {
            m_bBlockSelected = bSelected;
            repaint();
            if(m_itemEnd != null)
                m_itemEnd.repaint();
        }
    }

    public boolean isBlockSelected()
    {
        return m_bBlockSelected;
    }

    public void addItemListener(ItemListener l)
    {
        // AWTEventMulticaster.add returns l alone while no listener is registered, so the field
        // stays null until the first add.
        m_itemListener = AWTEventMulticaster.add(m_itemListener, l);
    }

    public Object[] getSelectedObjects()
    {
        return null;
    }

    public void removeItemListener(ItemListener l)
    {
        // Removing the last listener leaves null, which makes notifyAllItems fire nothing.
        m_itemListener = AWTEventMulticaster.remove(m_itemListener, l);
    }

    public void setBlockColor(int iBlock, Color color)
    {
    }

    /**
     * Block indexes are shifted up by one for the view: block 0 asks for view color 1, and the 3
     * that drawBlock passes for a defaulted header becomes color 4. Without a view every block is
     * yellow.
     */
    public Color getBlockColor(int iBlock)
    {
        if(m_view != null)
            if(iBlock < 0)
                // -1 selects the color for a block without intent
                return m_view.getBlockFGColor(-1);
            else
                return m_view.getBlockFGColor(iBlock + 1);
        else
            return Color.yellow;
    }

    public boolean isSelected(int iItem)
    {
        // Tests bit iItem; mask 5 (binary 101) means blocks 0 and 2 are checked.
        return (m_nSelected & (1 << iItem)) != 0;
    }

    public void setEmptyString(String str)
    {
        m_strEmpty = str;
    }

    public String getEmptyString()
    {
        return m_strEmpty;
    }

    public void setMergeString(String str)
    {
        m_strMerge = str;
    }

    public void setConflictString(String str)
    {
        m_strConflict = str;
    }

    public String getConflictString()
    {
        return m_strConflict;
    }

    public String getMergeString()
    {
        return m_strMerge;
    }

    /**
     * A block is empty when it has no name or no child lines; paint then adds the empty indicator
     * to its box label.
     */
    public boolean isBlockEmpty(int iBlock)
    {
        return null == m_rgstrBlock[iBlock] || 0 == m_rgnItemCnt[iBlock];
    }

    /**
     * Rebuilds the label from scratch each call: the strLABEL prefix, then strLABEL plus each
     * non-null name in slot order, so setting the same slot twice adds no extra text.
     */
    public void setBlockName(int iItem, String strName)
    {
        m_rgstrBlock[iItem] = strName;
        m_strLabel = strLABEL;
        for(int i = 0; i < m_rgstrBlock.length; i++)
            if(m_rgstrBlock[i] != null)
                m_strLabel = m_strLabel + strLABEL + m_rgstrBlock[i];

        if(CWLog.TRACE_LEVEL_5)
            CWLog.trace(5, CRHMergeTreeItem.class, "strLabel= " + m_strLabel);
    }

    public String getBlockName(int iItem)
    {
        // A negative index reads slot 0.
        return m_rgstrBlock[iItem >= 0 ? iItem : 0];
    }

    /**
     * Matches on x only: the probe point takes each hotspot's own y. bInside and bOutside choose
     * whether hotspots within this item's bounds, outside them, or both may match. i % 3 maps
     * slots 3..5 back to blocks 0..2, so slot 4 returns block 1. Returns -1 when no hotspot covers
     * x.
     */
    public int getBlock(int x, boolean bInside, boolean bOutside)
    {
        Point pt = new Point(x, 0);
        Rectangle rcBounds = getBounds();
        for(int i = 0; i < m_rgHotspots.length; i++)
            if(m_rgHotspots[i] != null)
            {
                pt.y = m_rgHotspots[i].y;
                if(m_rgHotspots[i].contains(pt))
                {
                    boolean bContained = rcBounds.contains(pt);
                    if(bInside && bContained || bOutside && !bContained)
                        return i % 3;
                }
            }

        return -1;
    }

    public synchronized void setSelected(int iItem, boolean bSelected)
    {
        if(bSelected)
        {
            // A non-combinable header allows one choice: with mask 1, selecting block 2 gives 4,
            // not 5. Deselecting clears only its own bit.
            if(!isCombinable())
                m_nSelected = 0;
            m_nSelected |= 1 << iItem;
        } else
        {
            m_nSelected &= ~(1 << iItem);
        }
        // Recorded before listeners run, so getInsertionPoint reports the row that followed the
        // header before the children changed.
        m_itemNextVisible = (CRHTreeItem)getNextVisible();
        getRTree().commitEditing();
        notifyAllItems(bSelected);
        // The next row is looked up again after notification; an end-of-merge row is replaced by
        // the header it links back to, and nothing is edited when that link is null.
        CRHTreeItem item = (CRHTreeItem)getNextVisible();
        if(item != null)
        {
            if(item instanceof CRHEndMergeTreeItem)
                item = ((CRHEndMergeTreeItem)item).m_itemBeginMerge;
            if(item != null)
                getRTree().editItem(item);
        }
    }

    /**
     * The collapse and expand of this item after firing forces the tree to lay out again any
     * children the listeners changed.
     */
    protected void notifyAllItems(boolean bSelected)
    {
        if(m_itemListener != null)
        {
            if(CWLog.TRACE_LEVEL_5)
                CWLog.trace(5, CRHMergeTreeItem.class, "### about to fire itemStateChanged (really)");
            m_itemListener.itemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, this, bSelected ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
            super.setExpanded(!isExpanded(), true, false);
            super.setExpanded(true, true, false);
        }
    }

    public boolean isDirty()
    {
        return m_bDirty;
    }

    public boolean isCombinable()
    {
        return m_bCombinable;
    }

    public void setCombinable(boolean bCombinable)
    {
        m_bCombinable = bCombinable;
    }

    public void setDirty(boolean bDirty)
    {
        m_bDirty = bDirty;
    }

    /**
     * Takes a point already in hotspot coordinates, with no conversion as in hitTest. The first
     * matching hotspot toggles block i % 3, so the check box and its drawMergeBlock slot toggle
     * the same block. Setting the dirty flag first stops the conflict arrows from being drawn
     * afterwards.
     */
    public void mouseClicked(Point ptMouse)
    {
        if(!isVisible())
            return;
        Rectangle rc = getBounds();
        boolean bInside = rc.contains(ptMouse);
        if(CWLog.TRACE_LEVEL_5)
            CWLog.trace(5, CRHMergeTreeItem.class, "### mouseClicked " + bInside + rc + " " + isVisible());
        if(m_rgHotspots != null)
        {
            for(int i = 0; i < m_rgHotspots.length; i++)
                if(m_rgHotspots[i] != null && m_rgHotspots[i].contains(ptMouse))
                {
                    setDirty(true);
                    setSelected(i % 3, !isSelected(i % 3));
                    repaint();
                    return;
                }

        }
    }

    public void paint(Graphics g)
    {
        if(!isVisible())
            return;
        // The highlight frame uses the hotspots from the previous paint, because clearHotspots
        // runs just after it.
        if(m_iHighlighted >= 0)
        {
            Color colorOld = g.getColor();
            g.setColor(Color.lightGray);
            Rectangle rcHighlight = m_rgHotspots[m_iHighlighted];
            g.drawRect(rcHighlight.x - 1, rcHighlight.y - 1, rcHighlight.width + 2, rcHighlight.height + 2);
            g.setColor(colorOld);
        }
        clearHotspots();
        // Arrows show only while no block is checked and there has been no click since the last
        // addBlockItem.
        boolean bConflict = isConflictBlock() && !isDirty();
        Rectangle rgrc[] = drawMergeBlock(g, this);
        for(int i = 3; rgrc.length <= 3 && i < m_rgHotspots.length; i++)
            m_rgHotspots[i] = rgrc[i - 3];

        Rectangle rc = getBounds();
        Color colorOld = g.getColor();
        // Insets the bounds: a 100x20 item at 0,0 becomes 2,2 with size 96x16.
        rc.grow(-1, -1);
        rc.x++;
        rc.y++;
        rc.width -= 2;
        rc.height -= 2;
        g.setColor(Color.lightGray);
        // The arrow area is twice the row height wide; with height 16 it runs from x 2 to 34, with
        // a head every 4 pixels, each 16 long and of size 8.
        int x = rc.x + 2 * rc.height;
        g.setColor(getBlockColor(-1));
        int yMid = rc.y + rc.height / 2;
        int nSize = rc.height / 2;
        for(int xx = rc.x; bConflict && xx < x; xx += 4)
            CArrowBox.drawArrowHead(g, nSize, xx, yMid, xx + rc.height, yMid);

        // The title starts one more row height plus 4 pixels further on, at 54 in the example, and
        // the width loses what was used.
        x += rc.height;
        x += 4;
        rc.width -= x - rc.x;
        rc.x = x;
        // The value drawString returns moves x to where the check boxes begin.
        x += drawString(g, rc, (bConflict ? getConflictString() : getMergeString()) + " : ", false);
        x += 2;
        for(int i = 1; i <= 3; i++)
        {
            int iIndex = i - 1;
            if(m_rgstrBlock[i - 1] != null)
            {
                // Each named block's hotspot starts 5 pixels past x and is one row high; after
                // drawing, its width reaches the end of the label that drawBox returns, so clicks
                // on the text also toggle. Unnamed blocks get no hotspot.
                m_rgHotspots[iIndex] = new Rectangle(x + 5, rc.y, rc.height, rc.height);
                x = drawBox(g, x + 5, rc.y, rc.height, m_rgstrBlock[iIndex] + ' ' + getEmptyIndicator(isBlockEmpty(iIndex)), isSelected(iIndex), iIndex);
                m_rgHotspots[iIndex].width = x - m_rgHotspots[iIndex].x;
            } else
            {
                m_rgHotspots[i - 1] = null;
            }
        }

        x += 2;
        rc.width -= x - rc.x;
        rc.x = x;
        paintLines(g, m_cChar, (CRHTree)getTree(), false);
        // Gets the full bounds and bBegin true, so the top edge of the block frame is drawn on
        // this row.
        drawBlock(g, getBounds(), true, false);
        g.setColor(colorOld);
    }

    int getBlockX()
    {
        return 1;
    }

    void drawBlock(Graphics g, Rectangle rc, boolean bBegin, boolean bEnd)
    {
        HTree tree = getTree();
        Rectangle rcThis = tree != null ? tree.getBounds() : getBounds();
        if(tree != null)
        {
            rcThis.width -= tree.getCanvasOrigin().x;
            rcThis.width -= 4;
        }
        Color colorOld = g.getColor();
        int x = getBlockX();
        int y1 = !bEnd ? rc.y : rc.y + 4;
        int y2 = !bEnd ? (rc.y + rc.height) - 1 : rc.y;
        if(m_bDefaulted)
            g.setColor(getBlockColor(3));
        else
            g.setColor(getBlockColor(-1));
        if(bBegin || bEnd)
            g.drawLine(x, y1, x + rcThis.width, y1);
        if(isBlockSelected())
        {
            if(bEnd)
                g.drawLine(x, y1 - 2, x + rcThis.width, y1 - 2);
            else
            if(bBegin)
                g.drawLine(x, y1 + 2, x + rcThis.width, y1 + 2);
        }
        g.drawLine(x, y1, x, y2);
        if(isBlockSelected())
            g.drawLine(x + 2, y1, x + 2, y2);
        x += rcThis.width;
        g.drawLine(x, y1, x, y2);
        if(isBlockSelected())
            g.drawLine(x - 2, y1, x - 2, y2);
        g.setColor(colorOld);
    }

    /**
     * Wraps the lower-cased empty string in parentheses, so "Empty" gives "(empty)"; non-empty
     * blocks get no suffix.
     */
    private String getEmptyIndicator(boolean bEmpty)
    {
        if(bEmpty)
            return '(' + getEmptyString().toLowerCase() + ')';
        else
            return "";
    }

    void clearHotspots()
    {
        for(int i = 0; i < m_rgHotspots.length; i++)
            m_rgHotspots[i] = null;

    }

    /**
     * Returns the x just past the label. With nHeight 16 the box is 12 wide at x+2, and the label
     * starts at x+16 and is the text width plus 4 wide. If drawing throws, the exception is only
     * traced and the starting x comes back.
     */
    int drawBox(Graphics g, int x, int y, int nHeight, String strLabel, boolean bChecked, int iIndex)
    {
        Color colorOld = g.getColor();
        try
        {
            int nMargin = 2;
            int nWidth = g.getFontMetrics().stringWidth(strLabel);
            int nBoxWidth = nHeight - nMargin * 2;
            Rectangle rc = new Rectangle(x + nMargin, y + nMargin, nBoxWidth, nBoxWidth);
            g.setColor(Color.darkGray);
            g.drawRect(rc.x - 1, rc.y - 1, (rc.width + 1) + 1, (rc.height + 1) + 1);
            g.setColor(Color.lightGray);
            g.fillRect(rc.x, rc.y, rc.width, rc.height);
            // Checked boxes get the sunken bevel and unchecked boxes the raised one.
            drawBox(g, rc, bChecked);
            if(bChecked)
            {
                g.setColor(Color.black);
                g.drawLine(rc.x, rc.y, (rc.x + rc.width) - 1, (rc.y + rc.height) - 1);
                g.drawLine((rc.x + rc.width) - 1, rc.y, rc.x, (rc.y + rc.height) - 1);
            }
            rc.x += rc.width + nMargin;
            rc.width = nWidth + nMargin * 2;
            rc.height = nHeight;
            g.setColor(getBlockColor(iIndex));
            drawString(g, rc, strLabel, false);
            x = rc.x + rc.width;
        }
        catch(Exception e)
        {
            if(CWLog.TRACE_LEVEL_5)
                CWLog.trace(5, CRHMergeTreeItem.class, e.getMessage());
        }
        g.setColor(colorOld);
        return x;
    }

    /**
     * True puts dark on the top and left edges and white on the bottom and right, which looks
     * pressed in; false swaps them.
     */
    void drawBox(Graphics g, Rectangle rc, boolean bEmbossed)
    {
        g.setColor(bEmbossed ? Color.darkGray : Color.white);
        g.drawLine(rc.x, rc.y, rc.x + rc.width, rc.y);
        g.drawLine(rc.x, rc.y, rc.x, rc.y + rc.height);
        g.setColor(bEmbossed ? Color.white : Color.darkGray);
        g.drawLine(rc.x, rc.y + rc.height, rc.x + rc.width, rc.y + rc.height);
        g.drawLine(rc.x + rc.width, rc.y, rc.x + rc.width, rc.y + rc.height);
    }

    public void setConflictFlag(boolean bConflict)
    {
        m_bConflict = bConflict;
    }

    public void setDefaulted(boolean pDefaulted)
    {
        m_bDefaulted = pDefaulted;
    }

    public boolean getDefaulted()
    {
        return m_bDefaulted;
    }

    /**
     * All three scans count the same mask bits: more than one means hasConflict, none means
     * isConflictBlock, any means isResolved; mask 3 is both in conflict and resolved.
     */
    public boolean hasConflict()
    {
        int nCnt = 0;
        for(int i = 0; i < MAX_ITEMS; i++)
            if(isSelected(i))
                nCnt++;

        return nCnt > 1;
    }

    public boolean isConflictBlock()
    {
        int nCnt = 0;
        for(int i = 0; i < MAX_ITEMS; i++)
            if(isSelected(i))
                nCnt++;

        return nCnt == 0;
    }

    public boolean isResolved()
    {
        int nCnt = 0;
        for(int i = 0; i < MAX_ITEMS; i++)
            if(isSelected(i))
                nCnt++;

        return nCnt != 0;
    }

    /**
     * Walks the following rows until the end item or the first row that belongs to another header.
     */
    public void reorderItems()
    {
        for(CRHTreeItem item = (CRHTreeItem)getNext(); item != null && item.getMergeItem() == this && item != m_itemEnd;)
        {
            reorderItem(item);
            item = (CRHTreeItem)item.getNext();
        }

    }

    /**
     * Removing and adding again moves the item, then each item the tree enumerates for it, to the
     * end of the multicaster chain, so listeners fire in walk order.
     */
    private void reorderItem(CRHTreeItem item)
    {
        removeItemListener(item);
        addItemListener(item);
        for(Enumeration e = getTree().getEnumeration(item); e.hasMoreElements();)
        {
            item = (CRHTreeItem)e.nextElement();
            removeItemListener(item);
            addItemListener(item);
        }

    }

    /**
     * The row recorded by the last setSelected, or null before any selection change.
     */
    public HTreeItem getInsertionPoint()
    {
        return m_itemNextVisible;
    }

    void setEndItem(CRHTreeItem item)
    {
        m_itemEnd = item;
    }

    /**
     * Child count of block i as kept by addBlockItem and removeBlockItem.
     */
    public int getNumOfLinesInItem(int i)
    {
        return m_rgnItemCnt[i];
    }

    public String getItemName(int i)
    {
        return m_rgstrBlock[i];
    }

    /**
     * Sizes the per-block arrays and bounds the selection scans, so blocks are 0..2.
     */
    public static final int MAX_ITEMS = 3;
    static final String strLABEL = "MMMMMMMMMMM";
    private int m_iHighlighted;
    /**
     * Bit i set means block i is checked.
     */
    private int m_nSelected;
    private ItemListener m_itemListener;
    private CRHTreeItem m_itemNextVisible;
    private CRHTreeItem m_itemEnd;
    private String m_strMerge;
    private String m_strConflict;
    private String m_strEmpty;
    private int m_rgnItemCnt[];
    private byte m_rgnItemDiff[];
    private String m_rgstrBlock[];
    private boolean m_bConflict;
    private boolean m_bDirty;
    private boolean m_bCombinable;
    private boolean m_bBlockSelected;
    private String m_strLabel;
    protected CMergeView m_view;
    private int m_nItemCnt;
    private boolean m_bDefaulted;
}
