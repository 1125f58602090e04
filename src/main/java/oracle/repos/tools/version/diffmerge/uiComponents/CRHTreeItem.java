/*
 * Represents one row of a diff or merge tree: an HTreeItem holding a delta row, a one-character
 * delta kind and a bit set of status flags, which paints itself with tree lines, an expand button,
 * hatching and coloured merge-block marks. SetBaseItem pairs an item with its counterpart in the
 * other tree, and AddFiller inserts empty filler rows so that one-to-many matches line up. An item
 * can also belong to a block of a CRHMergeTreeItem. Block selection events reach itemStateChanged,
 * which shows or hides the item and moves it in the tree, while setVisible refuses to show an item
 * whose block is deselected. Labels are tab-expanded by expandTabs, which shares one static
 * buffer.
 */
package oracle.repos.tools.version.diffmerge.uiComponents;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import oracle.repos.services.diffmerge.CDeltaList;
import oracle.repos.services.diffmerge.CDeltaRow;
import oracle.repos.services.diffmerge.IListPos;
import oracle.repos.tools.cws.log.CWLog;
import oracle.repos.tools.version.diffmerge.uiComponents.hTree.HTree;
import oracle.repos.tools.version.diffmerge.uiComponents.hTree.HTreeItem;

/**
 * the base item for an CRHTree
 */
public class CRHTreeItem
    extends HTreeItem
    implements ItemListener,
               MouseListener, MouseMotionListener
{
    /**
     * Number of spaces each tab becomes in expandTabs; a tab is replaced by this many spaces, not
     * padded to a tab stop.
     */
    private static final int TABS = 4;
    /**
     * Single-bit status flags combined in m_dwFlags; paint(Graphics, char) also uses DOUBLELINES
     * as the upper bound on hatch lines.
     */
    public static final int VISIBLE = 0x01;
    public static final int EXCESS = 0x04;
    public static final int DOUBLELINES = 0x08;
    public static final int PSEUDOITEM = 0x10;
    public static final int CAN_TOGGLE = 0x20;
    public static final int CHILD = 0x40;
    public static final int SLAVE = 0x80;

    /**
     * Row of the delta list behind this item; null for fillers and for items built without a list,
     * which disables editing and the one-to-many filler logic in SetBaseItem.
     */
    CDeltaRow   m_deltaRow = null;
    /**
     * Counterpart in the other tree, set by SetBaseItem; it may be a filler rather than the item
     * passed in.
     */
    CRHTreeItem m_itemBase = null;
    /**
     * Visible sibling that followed this item at its last paint, recorded by recordOrder.
     */
    HTreeItem   m_itemInsertBefore = null;
    /**
     * Merge control item and block index this item belongs to; -1 means no block, which also stops
     * isDependentChild from treating children of this item as dependent.
     */
    CRHMergeTreeItem m_itemMerge = null;
    int         m_iMergeBlock = -1;
    /**
     * Delta kind character: '-', '<', '>' and '|' make paint hatch the indent area and paintLines
     * skip the horizontal branch line. '[' only skips the branch line.
     */
    char   m_cChar = ' ';

    /**
     * Starts with only VISIBLE set; setVisible, colorChildren and SetBaseItem add or clear bits
     * here.
     */
    private int     m_dwFlags = VISIBLE;
    private boolean m_bSelected = false;
    /**
     * When false, drawString paints the label in the tree's LIGHT_SHADE colour instead of the
     * block colour.
     */
    private boolean m_bToggledOn = true; //used by tree control for feedback
    /**
     * Expand-button rectangles; paintLines creates and repositions element 0 on each paint of a
     * parent item, and mouseClicked tests clicks against them.
     */
    protected Rectangle[] m_rgHotspots = null;

    static final int GAP = 2;
    static final int MARGIN = 2;

    /**
     * Output buffer shared by every expandTabs call; it only grows, and expandTabs is synchronized
     * so that calls don't interleave in it.
     */
    static char[] s_rgcLabel = null;
    private Image m_imgIcon = null;

    public CRHTreeItem ( String strTitle, Image img )
    {
        super( expandTabs( strTitle, TABS ), img );
    }

    /**
     * The delta row is looked up from pos only when a list is given, and the delta character comes
     * from that row. AddFiller passes nulls here, so fillers keep m_deltaRow null and the
     * character ' ' until set.
     */
    public CRHTreeItem ( String strTitle, Image img, CDeltaList dl, IListPos pos )
    {
        super( expandTabs( strTitle, TABS ), img );
        if ( dl != null )
        {
            m_deltaRow = CDeltaList.GetDeltaRow(pos);
            if ( m_deltaRow != null )
                m_cChar = m_deltaRow.cDelta;
        }
    }

    /**
     * dr must not be null. Tabs are expanded only when the row carries MULTILINE.
     */
    public CRHTreeItem ( String strTitle, Image img, CDeltaRow dr )
    {
        // MULTILINE rows keep their tabs expanded; other rows keep the title exactly as given.
        super( (dr.dwFlags & CDeltaRow.MULTILINE)!=0?expandTabs(strTitle, TABS):strTitle, img );
        m_deltaRow = dr;
    }

    public CDeltaRow getDeltaRow() { return m_deltaRow; }

    public void mouseClicked(MouseEvent e)
    {
    }
    public void mouseEntered(MouseEvent e) {}

    private void hitTest(Point pt)
    {
    }
    public void mouseDragged(MouseEvent e) {}
    public void mouseMoved(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {}
    public void mousePressed(MouseEvent e) {}
    public void mouseReleased(MouseEvent e) {}
    public boolean mousePressed( MouseEvent evt, int x, int y )
    {
        return super.mousePressed( evt, x, y );
    }

    /**
     * Unregisters from the merge item before leaving the tree, so the merge block no longer lists
     * this item.
     */
    public void removeNotify()
    {
        if ( m_itemMerge != null )
            m_itemMerge.removeBlockItem( this );
        super.removeNotify();
    }

    /**
     * A merge item answers for itself, other items for their merge item. Over a selected block the
     * block name is returned. Off any block, an item with its own block returns that block's name
     * if the point lies in its bounds. Otherwise null, meaning no tooltip.
     */
    public Object getTooltipContents(Point pt)
    {
        CRHMergeTreeItem itemMerge = m_itemMerge;
        if ( this instanceof CRHMergeTreeItem )
        {
            if ( CWLog.TRACE_LEVEL_5 )
                CWLog.trace( 5, CRHTreeItem.class, "is instanceof CRHMergeTreeItem" );
            itemMerge = (CRHMergeTreeItem)this;
        }
        if ( itemMerge != null )
        {
            int iBlock = itemMerge.getBlock(pt.x, false, true);
            if (iBlock >= 0)
            {
                if (itemMerge.isSelected(iBlock))
                    return itemMerge.getBlockName(iBlock);
            }
            else
            if (m_iMergeBlock >= 0)
            {
                if (getBounds().contains(pt.x, pt.y))
                    return itemMerge.getBlockName(m_iMergeBlock);
            }
        }
        return null;
    }

    public CRHTreeItem getBaseItem() { return m_itemBase; }
    /**
     * Marks every descendant, depth first, as SLAVE and CHILD, which setExpanded treats as
     * unexpandable. Since & binds tighter than |, each child receives SLAVE, CHILD and its direct
     * parent's flags masked by 0xf0004. Cast failures arise if a child is not a CRHTreeItem.
     */
    public void colorChildren()
    {
        CRHTreeItem itemParent = this;
        for ( CRHTreeItem item = (CRHTreeItem)itemParent.getFirstChild() ;
            item != null ;
            item = (CRHTreeItem)item.getNext() )
        {
            item.addStatusFlags( SLAVE | CHILD | itemParent.GetStatusFlags() & 0xf0004 );
            item.colorChildren();
        }
    }
    public void SetSpecialChar( char cChar )
    {
        m_cChar = cChar;
    }
    public char GetSpecialChar()
    {
        return m_cChar;
    }
    /**
     * Flags are only ORed in here; removeStatusFlags clears, and SetStatusFlags replaces the whole
     * set, including VISIBLE.
     */
    public void addStatusFlags( int dwStatusFlags )
    {
        m_dwFlags |= dwStatusFlags;
    }
    public void removeStatusFlags( int dwStatusFlags )
    {
        m_dwFlags &= ~dwStatusFlags;
    }
    public void SetStatusFlags( int dwStatusFlags )
    {
        m_dwFlags = dwStatusFlags;
    }
    public int GetStatusFlags()
    {
        return m_dwFlags;
    }
    /**
     * Links this item to its counterpart in the other tree and returns the base item actually
     * used. That is a newly added filler when this item carries EXCESS. With bColor, this item's
     * COLORCODE bits are copied onto the base together with BASE, and the block icon is copied
     * too.
     */
    public CRHTreeItem SetBaseItem( CRHTreeItem itemBase, boolean bColor, boolean isParentNode )
    {
        if ( CWLog.TRACE_LEVEL_5 )
            CWLog.trace( 5, CRHTreeItem.class, "£££ SetBaseItem " + this );
        if ( CWLog.TRACE_LEVEL_5 )
            CWLog.trace( 5, CRHTreeItem.class, "SetBaseItem " + getLabel() + " <> " + (itemBase != null ? itemBase.getLabel() : null) );
        if ( this == itemBase && CWLog.TRACE_LEVEL_2 )
            CWLog.trace( 52, CRHTreeItem.class, "*** CANNOT BE SELF'S BASE " + getLabel() );
        // A null base leaves m_itemBase unchanged and returns null.
        if (itemBase != null)
        {
            // For an EXCESS item the counterpart is a new filler placed next to the given base, so
            // this item pairs with an empty row.
            if ( (GetStatusFlags() & EXCESS) != 0 )
                itemBase = itemBase.AddFiller(isParentNode);
            int dwBaseFlags = itemBase.GetStatusFlags();
            if ( bColor )
            {
                int dwColorCode = GetStatusFlags() & IColorCoder.COLORCODE;
                itemBase.SetStatusFlags( dwBaseFlags | IColorCoder.BASE | dwColorCode );
                if ( null != m_imgIcon )
                    itemBase.setBlockIcon( m_imgIcon );
                if ( dwColorCode != 0 )
                    itemBase.colorChildren();
            }
            m_itemBase = itemBase;
            // The base side follows this item's expansion state so that both trees show the same
            // rows.
            itemBase.setExpanded( isExpanded() );
            CDeltaRow dr = getDeltaRow();
            // One-to-many case: this row matches a run of base rows from drBase to drBaseN. For
            // each further base sibling, a filler is added directly after this item, given this
            // item's flags and paired with that sibling. The loop stops once a sibling's row
            // matches drBaseN or the siblings run out. For example, if drBase is followed by two
            // base rows, the second matching drBaseN, two fillers are added. Fillers have no delta
            // row, so the recursive SetBaseItem calls do not enter this branch.
            if ( ! isParentNode && dr != null && dr.drBaseN != null )
            {
                CDeltaRow drBase = itemBase.getDeltaRow();
                if (drBase == dr.drBase)
                {
                    CRHTreeItem itemThis = this, itemNext = itemBase;
                    do
                    {
                        itemNext = (CRHTreeItem)itemNext.getNext();
                        if ( itemNext == null )
                            break;
                        itemThis = AddFiller(false);
                        itemThis.removeStatusFlags( EXCESS );
                        itemThis.addStatusFlags( GetStatusFlags() );
                        itemThis.SetBaseItem( itemNext, bColor, false);
                    }
                    while ( ! itemNext.getDeltaRow().matches( dr.drBaseN ) );
                }
            }
        }
        return itemBase;
    }
    /**
     * Creates an empty EXCESS item. With a tree it is marked '|' and inserted after this item, or
     * as the first child when isParentNode is set. The item is appended under this item when it
     * has no children yet. Without a tree the filler is returned unattached.
     */
    CRHTreeItem AddFiller( boolean isParentNode )
    {
        if ( CWLog.TRACE_LEVEL_5 )
            CWLog.trace( 5, CRHTreeItem.class, "AddFiller() for " + getLabel() );
        CRHTreeItem item = new CRHTreeItem( "", null, (CDeltaList)null, (IListPos)null );
        if ( item != null )
        {
            item.addStatusFlags( EXCESS );
            HTree tree = getTree();
            if ( tree != null )
            {
                item.SetSpecialChar( '|' );
                HTreeItem beforeItem = null;
                if (isParentNode)
                    beforeItem = (CRHTreeItem)this.getFirstChild();
                else
                    beforeItem = (CRHTreeItem)getNext();
                HTreeItem parent = getParent();
                if ((beforeItem == null) && isParentNode)
                    parent  = this;

                tree.addItem( parent, item, beforeItem );
            }
            else if ( CWLog.TRACE_LEVEL_5 )
                CWLog.trace( 5, CRHTreeItem.class, "### item with no tree " + m_deltaRow );
        }
        else if ( CWLog.TRACE_LEVEL_5 )
            CWLog.trace( 5, CRHTreeItem.class, "### initialization failed " );
        return item;
    }
    /**
     * Linear scan of the following siblings only; children and parents are not visited.
     */
    public HTreeItem getNextVisible()
    {
        for ( HTreeItem item = getNext() ;
            item != null ;
            item = item.getNext() )
        {
            if ( item.isVisible() )
                return item;
        }
        return null;
    }
    /**
     * Draws the light grey connector lines to the left of the item's bounds, one vertical segment
     * per depth level, moving outward while walking up the parent chain. For a parent that isn't
     * SLAVE, it also draws the plus/minus button and stores its rectangle in m_rgHotspots[0]. The
     * colour in effect on entry is restored at the end.
     */
    protected void paintLines(Graphics g, char cDelta, CRHTree tree, boolean bRealItem)
    {
        Color colorOld = g.getColor();
        g.setColor(java.awt.Color.lightGray);
        boolean bEnd = getNextVisible()==null,
            bParent = getFirstChild() != null;
        CRHTreeItem itemNext = (CRHTreeItem)getNextVisible(),
            itemParent = this, itemParentNext;
        Rectangle rc = getBounds();
        int  nIndentWidth = tree.getIndentWidth();
        int  nHalfIndentWidth = nIndentWidth/2;
        int nDepth = getDepth(),
            nMidY = rc.y + rc.height / 2,
            nMinX = rc.x - (nDepth * nIndentWidth),
            nButtonSize;

        // Multi-line text rows get no horizontal branch line.
        boolean bText = false;
        if ( m_deltaRow != null && (m_deltaRow.dwFlags & CDeltaRow.MULTILINE) != 0 )
            bText = true;

        // Paint the horizontal branch line for real, non-text items that are no filler or markup
        if ( bRealItem && ! bText )
            switch ( cDelta )
            {
            case '<':
            case '>':
            case '-':
            case '|':   // item is excess filler for a one-to-many relationship
            case '[':
                break;
            default:
                g.drawLine(rc.x - 1, nMidY,
                    rc.x - nHalfIndentWidth, nMidY );
                break;
            }
        // Draw the indention lines
        for (int i = 0, x = rc.x - (nIndentWidth / 2); i < nDepth;
            i++, x -= nIndentWidth)
        {
            if ( CWLog.TRACE_LEVEL_5 )
                CWLog.trace( 5, CRHTreeItem.class,
                    "1parent next for " + (itemParent!=null?itemParent.getDeltaRow():null) );
            itemParentNext = itemParent != null ? (CRHTreeItem)itemParent.getNextVisible() : null;
            if ( CWLog.TRACE_LEVEL_5 )
                CWLog.trace( 5, CRHTreeItem.class,
                    "parent next for " + itemParentNext );
            if ( i < 1 || itemParentNext != null )
            g.drawLine(x, rc.y, x, bEnd && i<1 ? nMidY : rc.y + rc.height);
            // Button size is half the row height, centred on the level-0 line: for height 16 and
            // line x 40 the hotspot is 8 by 8 at x 36. After the two shrinks the minus runs from
            // x+2 to x+width-3, and the vertical stroke that makes a plus is drawn only when the
            // item is collapsed.
            if ( i < 1 && bParent && 0 == (m_dwFlags & SLAVE) )
            {
                if ( null == m_rgHotspots ) m_rgHotspots = new Rectangle[1];
                if ( null == m_rgHotspots[ 0 ] ) m_rgHotspots[ 0 ] = new Rectangle();
                nButtonSize = rc.height / 2;
                m_rgHotspots[ 0 ].x = x - nButtonSize / 2;
                m_rgHotspots[ 0 ].width = nButtonSize;
                m_rgHotspots[ 0 ].y = nMidY - nButtonSize / 2;
                m_rgHotspots[ 0 ].height = nButtonSize;
                int nShrink = 0, nEShrink = 1;
                Color colorButtonOld = g.getColor();
                g.setColor(java.awt.Color.white);
                g.fillRect(m_rgHotspots[ 0 ].x, m_rgHotspots[ 0 ].y, m_rgHotspots[ 0 ].width, m_rgHotspots[ 0 ].height );
                g.setColor(java.awt.Color.lightGray);
                g.drawRect(m_rgHotspots[ 0 ].x + nShrink, m_rgHotspots[ 0 ].y + nShrink,
                    m_rgHotspots[ 0 ].width - nEShrink, m_rgHotspots[ 0 ].height - nEShrink);
                nShrink++;nEShrink++;
                nShrink++;nEShrink++;
                g.setColor(java.awt.Color.black);
                g.drawLine(m_rgHotspots[ 0 ].x + nShrink, nMidY, 
                    m_rgHotspots[ 0 ].x + m_rgHotspots[ 0 ].width - nEShrink, nMidY);
                if ( ! isExpanded() )
                    g.drawLine(x, m_rgHotspots[ 0 ].y + nShrink,
                        x, m_rgHotspots[ 0 ].y + m_rgHotspots[ 0 ].height - nEShrink);
                g.setColor(colorButtonOld);
            }
            // The walk stops at null, so extra depth levels beyond the parent chain still draw
            // only level-0-style lines.
            if ( itemParent != null)
                itemParent = (CRHTreeItem)itemParent.getParent();
        }
        g.setColor(colorOld);
    }

    /**
     * Draws a 10-pixel arrow at the far left of the row, vertically centred, when the item is
     * selected. The cached m_bSelected is refreshed here from isSelected.
     */
    public void paintSelectedIndicator(Graphics g, Rectangle rc)
    {
        int nSize = 10;             // arrow size
        m_bSelected = isSelected();
        if ( m_bSelected )
            CArrowBox.drawFatArrowHead(g, 
                new Point(0, rc.y + rc.height/2), new Point(nSize, rc.y + rc.height/2));
    }
    /**
     * Repaints only when the cached state changes, but the merge item is told on every call.
     */
    public void setSelected( boolean bSelected, boolean bNotify )
    {
        if ( bSelected != m_bSelected )
        {
            m_bSelected = bSelected;
            repaint();
        }
        if ( m_itemMerge != null )
            m_itemMerge.setSelectedBlock( bSelected );
    }
    /**
     * Either of the two lowest button-style bits reserves two indent widths; otherwise the margin
     * is 0. getTree() must be non-null here.
     */
    public int getLeftMargin()
    {
        int nMargin = 0;
        int nStyle = getTree().getButtonStyle();
        if ( (nStyle & 3) != 0 )
            nMargin = getTree().getIndentWidth() * 2;
        return nMargin;
    }
    /**
     * True only when the parent is a CRHTreeItem bound to a merge block; a parent of another class
     * fails the cast and yields false.
     */
    private boolean isDependentChild()
    {
        try
        {
            CRHTreeItem itemParent = (CRHTreeItem)getParent();
            if ( itemParent == null || itemParent.getMergeBlock() < 0 )
                return false;
        }
        catch( Exception e )
        {
            return false;
        }
        return true;
    }
    /**
     * Reacts only to events from this item's own merge item. The item becomes visible exactly when
     * its block is selected. A dependent child only changes visibility and stays under its parent.
     * Other items are moved: when deselected, they go to the end of the first root child. When
     * selected, they are placed at the merge item's insertion point if it is combinable. They are
     * placed before their old next sibling if they already sit under the merge item's parent, and
     * otherwise before the merge item's next visible sibling.
     */
    public void itemStateChanged(ItemEvent e)
    {
        if ( CWLog.TRACE_LEVEL_5 )
            CWLog.trace( 5, CRHTreeItem.class, "### itemStateChanged " + e );
        boolean bDependent = isDependentChild();
        CRHTree tree = (CRHTree)getTree();
        if ( e.getSource() == m_itemMerge && m_itemMerge != null && tree != null )
        {
            boolean bSelected = m_itemMerge.isSelected( m_iMergeBlock );
            if ( bSelected != isVisible() )
            {
                if ( CWLog.TRACE_LEVEL_5 )
                    CWLog.trace( 5, CRHTreeItem.class, "<changing selection> " + bSelected );
                setVisible( bSelected );
                if ( CWLog.TRACE_LEVEL_5 )
                    CWLog.trace( 5, CRHTreeItem.class, "### setVisible " + bSelected + " " + getDeltaRow() );
                // Parent and next sibling are captured before setVisible and reparenting change
                // the tree position.
                HTreeItem itemParent = getParent();
                HTreeItem itemNext = getNext();
                if ( ! bDependent )
                {
                    if ( ! bSelected )
                    {
                        if ( CWLog.TRACE_LEVEL_5 )
                            CWLog.trace( 5, CRHTreeItem.class, "### about to deselect" );
                        tree.reparentItem( this, tree.getFirstRootChild(), (HTreeItem)null );
                        if ( CWLog.TRACE_LEVEL_5 )
                            CWLog.trace( 5, CRHTreeItem.class, "### deselect OK" );
                    }
                    else
                    {
                        if ( CWLog.TRACE_LEVEL_5 )
                            CWLog.trace( 5, CRHTreeItem.class, "### about to select" );
                        if ( m_itemMerge.isCombinable() )
                            tree.reparentItem( this, m_itemMerge.getParent(), m_itemMerge.getInsertionPoint() );
                        else
                        if ( itemParent == m_itemMerge.getParent() )
                            tree.reparentItem( this, m_itemMerge.getParent(), itemNext );
                        else
                            tree.reparentItem( this, m_itemMerge.getParent(), m_itemMerge.getNextVisible() );
                        if ( CWLog.TRACE_LEVEL_5 )
                            CWLog.trace( 5, CRHTreeItem.class, "### select OK" );
                    }
                }
            }
            else
                repaint();
        }
    }

    /**
     * itemMerge must not be null, since it is dereferenced at once. Registering before setVisible
     * lets the visibility check see this block's selection state.
     */
    public void setMergeControlItem( CRHMergeTreeItem itemMerge, int iBlock )
    {
        m_itemMerge = itemMerge;
        m_iMergeBlock = iBlock;
        m_itemMerge.addBlockItem( iBlock, this );
        setVisible( itemMerge.isSelected( iBlock ) );
    }
    public int getMergeBlock()
    {
        return m_iMergeBlock;
    }
    public CRHTreeItem getMergeItem()
    {
        return m_itemMerge;
    }
    public CRHTree getRTree()
    {
        return (CRHTree)getTree();
    }

    /**
     * Editable only when the delta row carries EDITABLE. Then setLabel also writes the
     * expanded text back to the row.
     */
    public boolean isEditable()
    {
        if ( null != m_deltaRow )
            if ( (m_deltaRow.dwFlags & CDeltaRow.EDITABLE) != 0 )
                return true;
        return false;
    }

    /**
     * Widens the dirty area to the tree's full width so that lines, arrows and block marks left of
     * the item are redrawn too.
     */
    public void repaint()
    {
        if ( CWLog.TRACE_LEVEL_5 )
            CWLog.trace( 5, CRHTreeItem.class, "### repaint() ");
        Rectangle rc = getBounds();
        HTree tree = getTree();
        if ( tree != null )
        {
            Rectangle rcTree = tree.getBounds();
            rc.x = rcTree.x;
            rc.width = rcTree.width;
        }
        repaint( rc );
    }
    public void repaint( Rectangle rc )
    {
        if ( CWLog.TRACE_LEVEL_5 )
            CWLog.trace( 5, CRHTreeItem.class, "### repaint( Rectangle ) ");
        repaint( rc.x, rc.y, rc.width, rc.height );
    }
    /**
     * Grows the rectangle by nMargin on every side: for (10,10,20,20) with margin 2 it repaints
     * (8,8,24,24).
     */
    public void repaint( Rectangle rc, int nMargin )
    {
        repaint( rc.x - nMargin, rc.y - nMargin, rc.width + 2*nMargin, rc.height + 2*nMargin );
    }
    /**
     * Canvas coordinates are converted to the tree's own before the tree is asked to repaint.
     * Nothing is done while the item is outside a tree.
     */
    public void repaint( int x, int y, int width, int height )
    {
        // The same rectangle goes to the tree offset by the canvas origin, and to the superclass
        // in canvas coordinates.
        if ( getTree() == null )
            return;
        if ( CWLog.TRACE_LEVEL_5 )
            CWLog.trace( 5, CRHTreeItem.class, "### repaint( " + x + ',' + y + ',' + width + ',' + height + ") ");
        Rectangle rc = new Rectangle( x, y, width, height);
        Point ptOrigin = getTree().convertCanvasToOuter( 0, 0 );
        rc.x += ptOrigin.x;
        rc.y += ptOrigin.y;
        getTree().repaint( rc.x, rc.y, rc.width, rc.height );
        super.repaint( x, y, width, height );
    }

    /**
     * Keeps the previous value when the next sibling is missing or hidden, so m_itemInsertBefore
     * names the last visible follower seen.
     */
    protected void recordOrder()
    {
        HTreeItem itemNext = getNext();
        if ( itemNext != null && itemNext.isVisible() )
            m_itemInsertBefore = itemNext;
    }
    protected void paint(Graphics g, char cDelta)
    {
        // getBounds is called twice so that rc can have x reset to 0 while rcText keeps the item's
        // own position for the label.
        CRHTree tree = (CRHTree)getTree();
        Rectangle rc = getBounds(), rcText = getBounds();
        g.getFontMetrics();
        if ( tree == null )
            return;
        tree.setLastPaintedItem( this );
        recordOrder();
        tree.GetBgColor( this );
        Color colorFg = tree.GetFgColor( this );
        int nIndent = getDepth() * tree.getIndentWidth();
        // Hatching spans half an indent starting at the left end of the indent area. With an
        // indent width of 16, lines at xMinus, +2, +4 and +6 give four lines; the DOUBLELINES
        // bound of 8 only applies for indents above 16.
        int xMinus = rc.x - nIndent,
            xOld = xMinus,
            xMax = xOld + tree.getIndentWidth()/2;
        rc.x = 0;
        switch ( cDelta )
        {
        case '-':
        case '<':
        case '>':
        // Filler and change markers get the hatch in the foreground colour (or the current one),
        // then the label is drawn below.
        case '|':   // item is excess filler for a one-to-many relationship
        {
            xOld = xMinus;
            Color colorOld = g.getColor();
            g.setColor( colorFg != null ? colorFg : colorOld );
                for ( int i = 0; i < DOUBLELINES && xMinus < xMax; i++, xMinus += 2  )
                    g.drawLine(xMinus, rc.y, xMinus, rc.y + rc.height);
            g.setColor( colorOld );
            break;
        }
        case '[':
        default:
            // Other rows are hatched only when they carry colour bits other than BASE.
            if ( ( m_dwFlags & IColorCoder.COLORCODE & ~IColorCoder.BASE ) != 0 )
            {
                xOld = xMinus;
                for ( int i = 0; i < DOUBLELINES && xMinus < xMax; i++, xMinus += 2  )
                    g.drawLine(xMinus, rc.y, xMinus, rc.y + rc.height);
                drawString( g, rcText, getLabel(), true );
            }
            break;
        }
        // Block marks are drawn before the label so the text stays on top.
        if ( m_itemMerge != null )
            drawMergeBlock( g, m_itemMerge );
        drawString( g, rcText, getLabel(), true);
    }
    /**
     * Draws the merge item's block strip, then one column per block for up to three blocks, nGap =
     * indent/3 apart, starting nGap right of getBlockX(); for indent 12 the columns sit at
     * blockX+4, +8 and +12. Empty blocks draw nothing. On the merge item's own row, a selected
     * block gets a triangle and an unselected one an oval, and their rectangles are returned.
     * Other rows get a thick bar for their own block and a thin line for other selected blocks,
     * and return an array of nulls.
     */
    Rectangle[] drawMergeBlock(Graphics g, CRHMergeTreeItem itemMerge)
    {
        itemMerge.drawBlock(g, getBounds(), this == itemMerge, false);
        Color colorOld = g.getColor();
        Rectangle rc = getBounds();
        Rectangle[] rgrc = new Rectangle[3];
        int nGap = getTree().getIndentWidth()/3;
        int x = itemMerge.getBlockX();
        itemMerge.getBounds();
        x += nGap;
        for (int i = 0; i < 3; i++)
        {
             if ( ! itemMerge.isBlockEmpty( i ) )
             {
                g.setColor(itemMerge.getBlockColor(i));
                if (itemMerge.isSelected(i))
                {
                    if ( this == itemMerge )
                    {
                        Polygon triangle = new Polygon();
                        triangle.addPoint(x - nGap/2, rc.y + rc.height/2);
                        triangle.addPoint(x + nGap/2, rc.y + rc.height/2);
                        triangle.addPoint(x, rc.y + rc.height);
                        g.drawPolygon(triangle);
                        rgrc[i] = new Rectangle(x - nGap/2, rc.y + rc.height/2,
                            nGap, rc.height/2);
                    }
                    else
                    if (m_iMergeBlock == i)
                    {
                        for (int j = x - nGap/2; j <= x + nGap/2; j++)
                            g.drawLine(j, rc.y, j, rc.y + rc.height);
                    }
                    else
                        g.drawLine(x, rc.y, x, rc.y + rc.height);
                }
                else
                if (this == itemMerge)
                {
                    rgrc[i] = new Rectangle(x - nGap/2, rc.y + rc.height/3,
                        nGap, rc.height/2);
                    g.drawOval(rgrc[i].x, rgrc[i].y, rgrc[i].width, rgrc[i].height);
                }
            }
            x += nGap;
        }
        g.setColor(colorOld);
        return rgrc;
    }

    /**
     * Returns the width used from rc.x. The icon width is counted only when drawImage reports the
     * image complete, and then MARGIN plus the label width are added. The baseline sits maxDescent
     * + GAP above the bottom: for height 16 and descent 4 it is at y+10. A toggled-off item's
     * shade overrides the block colour. An empty label defers to the superclass paint instead.
     */
    protected int drawString( Graphics g, Rectangle rc, String strLabel, boolean bDrawIcon )
    {
        int nBottomMargin, nUpperMargin;
        Color colorOld = g.getColor();
        Image img = null;
        int x = rc.x;
        int y = rc.y;
        if ( bDrawIcon )
        {
            img = getIcon();
            if ( img != null )          // draw the icon
                if ( g.drawImage( img, rc.x, rc.y, Color.white, this) )
                    x += img.getWidth( this );
        }
        nBottomMargin = g.getFontMetrics().getMaxDescent() + GAP;
        if ( m_itemMerge != null )
            g.setColor( m_itemMerge.getBlockColor( m_iMergeBlock ) );
        if ( !isToggledOn() )
            g.setColor( getRTree().getFgColor( IColorCoder.LIGHT_SHADE ) );
        if ( strLabel.length() > 0 )
        {
            x += MARGIN;
            g.drawString( strLabel, x, y + ( rc.height - nBottomMargin ) );
            x += g.getFontMetrics().stringWidth( strLabel );
        }
        else
            super.paint( g );
        g.setColor( colorOld );
        return x - rc.x;
    }

    /**
     * Draws only the icon, 4 pixels below the row top at x 0.
     */
    public void paint4(Graphics g)
    {
        Rectangle rc = getBounds();
        Image img = getIcon();
        if ( img != null )
        {
            if ( CWLog.TRACE_LEVEL_5 )
                CWLog.trace( 5, CRHTreeItem.class, "3drawing icon " + img );
            if ( g.drawImage( img, 0, rc.y + 4, Color.white, this) )
            {
            }
        }
    }
    /**
     * Paint order: selection arrow, connector lines, background fill, item content, then block
     * icon. The background fill covers only the item's bounds, so the lines drawn to its left
     * survive it.
     */
    public void paint(Graphics g)
    {
        if (! isVisible())
            return;
        CRHTree tree = (CRHTree)getTree();
        Rectangle rc = getBounds();
        if ( tree == null )
            return;
        paintSelectedIndicator(g, rc);
        paintLines(g, m_cChar, tree, true);
        Color colorBg = tree.GetBgColor( this );
        Color colorFg = tree.GetFgColor( this );
        if (colorBg != null) 
        {
            Color colorOld = g.getColor();
            g.setColor(colorBg);
            g.fillRect(rc.x, rc.y, rc.width, rc.height);
            g.setColor(colorOld);
        }
        if (colorFg != null) 
        {
            Color colorOld = g.getColor();
            g.setColor(colorFg);
            paint(g, m_cChar);
            g.setColor(colorOld);
        }
        else
            paint(g, m_cChar);
        paintBlockIcon(g, rc);
    }
    private void paintBlockIcon(Graphics g, Rectangle rc)
    {
        Image img = getBlockIcon();
        if ( img != null )
        {
            if ( CWLog.TRACE_LEVEL_5 )
                CWLog.trace( 5, CRHTreeItem.class, "4drawing icon " + img );
            if ( g.drawImage( img, 0, rc.y, Color.white, this) )
            {
            }
        }
    }
    /**
     * Showing a merge-bound item only succeeds while its block is selected; otherwise the request
     * is dropped and the current flag is left unchanged. Hiding always clears VISIBLE.
     */
    public void setVisible( boolean bVisible )
    {
        if ( bVisible && m_itemMerge != null )
        {
            if ( m_itemMerge.isSelected( m_iMergeBlock ) )
                m_dwFlags |= VISIBLE;
            // else ignore visibility request - item is selected out
            return;
        }
        if ( bVisible )
            m_dwFlags |= VISIBLE;
        else
            m_dwFlags &= ~VISIBLE;
    }
    /**
     * Visibility here is this class's flag, which may differ from the superclass notion;
     * isCollapsed uses the superclass value instead.
     */
    public boolean isVisible()
    {
        return ( m_dwFlags & VISIBLE ) != 0;
    }
    public boolean isCollapsed()
    {
        return !super.isVisible();
    }
    /**
     * Hidden items ignore clicks. Expansion is flipped, then flipped back and the method returns
     * when a hotspot exists that doesn't contain the click. So expansion changes net only for
     * clicks inside the button or when no button has been painted yet. CAN_TOGGLE items also
     * toggle first.
     */
    public void mouseClicked (Point ptMouse)
    {
        if ( ! isVisible() )
            return;
        Rectangle r = getBounds();
        if ( (m_dwFlags & CAN_TOGGLE) != 0 )
            toggleItem();
        setExpanded( ! isExpanded(), true, false );
        if ( null != m_rgHotspots )
            for ( int i = 0; i < m_rgHotspots.length; i++ )
                if ( null != m_rgHotspots[ i ] && !m_rgHotspots[ i ].contains(ptMouse) )
                {
                    setExpanded( ! isExpanded(), true, false );
                    return;
                }
    }
    /**
     * Items carrying both SLAVE and CHILD, as set by colorChildren, ignore every expand or
     * collapse request.
     */
    public void setExpanded( boolean isExpanded, boolean notify, boolean syncupdate )
    {
        // items flagged both as slave and child can't be expanded

        if ((m_dwFlags & SLAVE) != 0) 
        {
            if ((m_dwFlags & CHILD) != 0) 
            {
                if ( CWLog.TRACE_LEVEL_5 )
                    CWLog.trace( 5, CRHTreeItem.class, "cannot expand " + getLabel() );
                return;
            }
        }
        super.setExpanded( isExpanded, notify, syncupdate );
    }
    public void toggleItem()
    {
    }
    public boolean isToggledOn()
    {
        return m_bToggledOn;
    }

    public void edit()
    {
    }

    //overrides HTreeItem
    public void setLabel( String strLabel )
    {
        super.setLabel( expandTabs( strLabel, TABS ) );
        if ( isEditable() && null != m_deltaRow )
            m_deltaRow.setContents( getLabel() );
    }
    public void setBlockIcon(Image icon)
    {
        m_imgIcon = icon;
    }
    public Image getBlockIcon()
    {
        return m_imgIcon;
    }
                                        // clone helper
    protected Object safeClone( CDeltaRow ob )
    {
        if ( null != ob )
            return ob.clone();
        return null;
    }

    /**
     * clone this treeitem
     */
    public Object clone()
    {
        CRHTreeItem item = (CRHTreeItem)super.clone();
        if ( null == item )
            return null;
        item.m_deltaRow = (CDeltaRow)safeClone( m_deltaRow );
        item.m_itemBase = m_itemBase;
        item.m_itemMerge = m_itemMerge;
        item.m_iMergeBlock = m_iMergeBlock;
        item.m_cChar = m_cChar;
        item.m_dwFlags = m_dwFlags;
        item.m_bSelected = m_bSelected;
        item.m_bToggledOn = m_bToggledOn;
        // The clone gets its own hotspot rectangles, as painting either item moves them.
        item.m_rgHotspots = null == m_rgHotspots ? null : (Rectangle[])m_rgHotspots.clone();
        // Each non-null hotspot is replaced by a fresh copy, since the array clone alone would
        // still share the Rectangle objects.
        for ( int i = 0; null != m_rgHotspots && i < m_rgHotspots.length; i++ )
            if ( null != m_rgHotspots[ i ] )
                item.m_rgHotspots[ i ] = new Rectangle( m_rgHotspots[ i ] );
        item.m_imgIcon = m_imgIcon;
        HTree tree = getTree();
        if ( tree != null )
            tree.addItem(getParent(), item, getNext());
        if ( m_itemMerge != null )
        {
            m_itemMerge.addBlockItem( m_iMergeBlock, item );
            m_itemMerge.reorderItems();
        }
        return item;
    }
    /**
     * A null label yields an empty string, and a label without tabs is returned as is. Otherwise
     * each tab becomes nSpaces spaces in the shared buffer, sized for the worst case of every
     * character being a tab. For example, "a\tb" with 4 spaces needs a 12-character buffer and
     * yields "a    b", 6 characters long.
     */
    public static synchronized String expandTabs( String strLabel, int nSpaces )
    {
        if ( null == strLabel )
        {
            if ( CWLog.TRACE_LEVEL_5 )
                CWLog.trace( 5, CRHTreeItem.class, "### attempted to set a null label" );
            return "";
        }
        int nStrLength = strLabel.length();
        boolean hasTabs = false;
        for (int i = 0; i < nStrLength; i++) {
            if (strLabel.charAt(i) == '\t') {
                hasTabs = true;
                break;
            }
        }
        if (!hasTabs) // return early - no tabs found...
            return strLabel;
        char[] rgcDest, rgcSrc = new char[ nStrLength ];
        int nDestSize = nStrLength * nSpaces;
                                        // pre-allocate for max size
        if ( null == s_rgcLabel || s_rgcLabel.length < nDestSize )
        {
            if ( CWLog.TRACE_LEVEL_5 )
                CWLog.trace( 5, CRHTreeItem.class, "### reallocating buffer with " + nDestSize );
            s_rgcLabel = new char[ nDestSize ];
        }
        rgcDest = s_rgcLabel;

        strLabel.getChars( 0, strLabel.length(), rgcSrc, 0 );

        int i, j, jj;
        for ( i = 0, j = 0; i < nStrLength; i++ )
            if ( '\t' == rgcSrc[ i ] )
                for ( jj = 0; jj < nSpaces; jj++ )
                    rgcDest[ j++ ] = ' ';
            else
                rgcDest[ j++ ] = rgcSrc[ i ];
        nStrLength = j; // reset expanded size
        // A new String copies the filled part of the buffer, so later calls reusing s_rgcLabel
        // don't alter labels already returned.
        strLabel = new String( rgcDest, 0, nStrLength );
        return strLabel;
    }
}
