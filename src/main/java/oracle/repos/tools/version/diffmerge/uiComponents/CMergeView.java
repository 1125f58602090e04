/*
 * Shows a three-way merge of two versions against their common ancestor as a single tree, and
 * builds the merged result from what the user keeps. The registry-based merge methods pick a delta
 * manager for the object type, load the versions, compute each version's deltas against the base
 * and pass the two delta lists to the list-based merge. That method first pairs equivalent element
 * and config rows, then walks both lists in base-ordinal order. Matching rows become plain items
 * and differing rows go into merge blocks. The open block is held in m_itemMerge:
 * populateBlockSingle opens it on demand, and closeMergeBlock either ends it with an end marker or
 * drops it when it is empty. Every population step shares that field and runs inside the
 * synchronized merge. Each block is also recorded in m_itemMergeList for conflictsResolved, and
 * getResult walks the visible, toggled-on items to build a new delta list.
 */
package oracle.repos.tools.version.diffmerge.uiComponents;

import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.ItemSelectable;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import oracle.bali.ewt.graphics.ImageUtils;
import oracle.repos.services.diffmerge.CDeltaList;
import oracle.repos.services.diffmerge.CDeltaRow;
import oracle.repos.services.diffmerge.IDeltaMgr;
import oracle.repos.services.diffmerge.IDeltaRowSorter;
import oracle.repos.services.diffmerge.IDeltaTable;
import oracle.repos.services.diffmerge.IListPos;
import oracle.repos.services.diffmerge.IRegistry;
import oracle.repos.services.diffmerge.ISchemaTables;
import oracle.repos.services.diffmerge.ReposObjectName;
import oracle.repos.services.diffmerge.typeAdapters.CConfigDeltaRow;
import oracle.repos.services.diffmerge.typeAdapters.CElementDeltaRow;
import oracle.repos.services.diffmerge.typeAdapters.CPropDeltaRow;
import oracle.repos.tools.cws.log.CWLog;
import oracle.repos.tools.version.diffmerge.ProgressDialog;
import oracle.repos.tools.version.diffmerge.uiComponents.hTree.HTreeEvent;
import oracle.repos.tools.version.diffmerge.uiComponents.hTree.HTreeItem;
import oracle.repos.tools.version.diffmerge.uiComponents.hTree.HTreeSelectionListener;
import oracle.repos.tools.version.diffmerge.uiComponents.merge.MergeWindow;

/**
 * The view is the tree's color coder. It registers as item listener on every merge block it
 * creates, so block events reach outside listeners. It is also the item-selectable source that
 * those listeners register with through addItemListener.
 */
public class
CMergeView
extends CBorderPanel
implements IColorCoder, IDeltaRowSorter, ItemListener, ItemSelectable, Runnable
{

//fields

    boolean SHOWLINES = false;
    
    final static int BUTTONSTYLE = 2;

    public final int MERGE_BLOCK = -1;

    /**
     * Filled by addToMergeItemList each time a block is opened, in creation order, and emptied by
     * resetItemMergeList at the start of every merge; conflictsResolved reads it.
     */
    private Vector m_itemMergeList = new Vector();	// list of all merge items

    /**
     * Null means no block is open, so the next differing row opens a new one; every population
     * path checks this field before attaching rows to a block.
     */
    private CRHMergeTreeItem m_itemMerge = null;	// the current merge block being generated
        									// has to be per merge, not for the merge view

    int m_nMergeBlockLevel = 0;

    /**
     * Null when built with the default constructor, which is why textChanged and both navigation
     * methods check it before touching the window.
     */
    private MergeWindow	m_mergeWindow;

    /**
     * The one tree shown in the scroll pane; merge empties and refills it, and getResult reads the
     * user's choices back from it.
     */
    protected CRHTree
    m_treeBase = new CRHTree();

    /**
     * Holds the first version's delta list from the last merge and supplies the delta manager and
     * ID for the result, so getResult and saveResults need a merge to have run first.
     */
    protected CDeltaList
    m_baseMergeList = null;

    protected JScrollPane
    m_scrollPane = null;

    /**
     * Copied into each merge block when the block is created, so changing it later does not affect
     * blocks that already exist.
     */
    private boolean m_combinable = true;

    Color
    m_colorArrBG = Color.white;

    Color
    m_colorArrFG = Color.blue;

    Color
    m_colorBorder = Color.lightGray;

    /**
     * The block last selected by showNextDiff; while it is non-null, the next search starts from
     * the currently edited item instead of the top of the tree.
     */
    CRHMergeTreeItem m_itemNextBlock = null;
    
    /**
     * The conflict-navigation counterpart of m_itemNextBlock, used the same way by
     * showNextConflict; merge resets both to null.
     */
    CRHMergeTreeItem m_itemNextConfBlock = null;

    /**
     * Slot 0 holds the common ancestor's name, slot 1 the first version's and slot 2 the second's;
     * setupMergeBlock copies all three into each new block.
     */
    String[] m_rgstrBlockName = new String[MAX_VERSIONS];

    /**
     * Five block colors set in the constructor; slot 0 also colors changed rows in getFGColor and
     * stands in for any negative block index.
     */
    Color[]
    m_rgcolorBlock	= new Color[5];

    /**
     * Three slots: the common ancestor plus the two versions being merged, matching the block
     * indexes 0, 1 and 2 used during population.
     */
    public static final int MAX_VERSIONS = 3;

    /**
     * An AWTEventMulticaster chain of outside listeners, null while none is registered;
     * itemStateChanged forwards block events through it.
     */
    private ItemListener m_itemListener		= null;

    /**
     * A vertical label that addComponents places to the right of the scroll pane, with only a
     * small share of extra width.
     */
    private CVertDiffLabel m_ruler	= new CVertDiffLabel(1, this);

    /**
     * The loop in run continues while this is non-null, and run's finally block sets it to null.
     */
    private Thread m_threadRuler = null;

    /**
     * Sleep time in milliseconds before run calls setupDiffRulerThreaded.
     */
    private int RULER_UPDATE_DELAY = 1000;

//constructor(s)

    public 
    CMergeView()
    {
        // Defaults to an editable tree with no owning window, so window callbacks are skipped.
        this(true, null);
    }

    public
    CMergeView(boolean editable, MergeWindow mw)
    {
    
        // Passes a null color to the border panel; paint fills the background itself.
        super((Color) null);

        // Slot 0 is the color that getFGColor gives to deleted, added and updated rows, so
        // changing it recolors every changed row.
        m_rgcolorBlock[0]	= new Color (255,112,0);
        m_rgcolorBlock[1]	= Color.blue;
        m_rgcolorBlock[2]	= Color.red;
        m_rgcolorBlock[3]	= new Color(0, 112, 0);
        m_rgcolorBlock[4]	= Color.gray;

        // Must run before any merge, because merge resets the scroll bars of the scroll pane that
        // is created here.
        addComponents();

        // The editable flag goes straight to the tree; the view keeps no copy of its own.
        m_treeBase.setMultiEditable(editable);
        
        m_mergeWindow = mw;
    }
    

//public

    //IColorCoder
    //@overrides
    public void 
    setFGColor(int dwFlags, Color color)
    {
    
    }

    //IColorCoder
    //@overrides
    public void 
    setBGColor(int dwFlags, Color c)
    {
    
    }

    //IColorCoder
    //@overrides
    public Color
    getFGColor(int dwFlags)
    {
    
        // rows with this flag are shown in light gray
        if ((dwFlags & LIGHT_SHADE) != 0)
        {
        
            // The light-shade flag is checked first, so a changed row that also carries
            // LIGHT_SHADE is shown light gray rather than in the block color.
            return Color.lightGray;
        }
        else
        {
        
            // check for a text color
            int dwColorCode = dwFlags & COLORCODE;

            // get the appropriate color
            switch (dwColorCode)
            {

                // Only the COLORCODE bits are compared. For example, flags carrying ADDED plus
                // unrelated bits still match this case and return block color 0, which is the
                // orange set in the constructor unless setBlockFGColor(0, …) has replaced it.
                case (DELETED):
                case (ADDED):
                case (UPDATED):
                    return(m_rgcolorBlock[0]);
                default:
                    break;
            }
        
            // Rows with no color code or an unrecognized one fall through to black.
            return Color.black;
        }
    }

    //IColorCoder
    //@overrides
    public Color
    getBGColor(int dwFlags)
    {
    
        // The flags are ignored; every row gets a white background.
        return Color.white;
    }


    //IColorCoder
    //@overrides
    public void
    setBlockFGColor(int iBlock, Color color)
    {

        // A negative index such as MERGE_BLOCK (-1) is mapped to slot 0; indexes from 5 upward are
        // outside the five-entry array and throw.
        if (iBlock >= 0)
        {

            m_rgcolorBlock[iBlock] = color;
        }
        else
        {

            m_rgcolorBlock[0] = color;
        }
    }

    //IColorCoder
    //@overrides
    public Color
    getBlockFGColor(int iBlock)
    {

        // Uses the same index mapping as setBlockFGColor, so getBlockFGColor(-1) returns the color
        // set by setBlockFGColor(-1, …).
        if (iBlock >= 0)
        {

            return m_rgcolorBlock[iBlock];
        }
        else
        {

            return m_rgcolorBlock[0];
        }

    }

    /**
     * Callers get the live tree, not a copy, so changes they make show in the view and in the next
     * getResult.
     */
    public CRHTree
    getMergeTree()
    {
    
        return m_treeBase;
    }

    /**
     * Builds a new list each time it is called; it depends on m_baseMergeList, so merge must have
     * run first.
     */
    public CDeltaList
    getResult()
    {
        // the block currently being edited has to be committed before the result is built
        m_treeBase.commitEditing();
        
        // The walk reads each item's toggle state, so any pending edit has to be committed first,
        // as done above.
        return constructResultObject(m_treeBase);
    }

    /**
     * Synchronized because population shares m_itemMerge and the block list. The steps run in a
     * fixed order: reset the block state, store the names, clear the tree, pair equivalent rows,
     * then populate. findEquivalentRows changes both input lists: rows added on both sides become
     * '=', and rows deleted on both sides are removed, so callers must not expect the lists
     * unchanged.
     */
    public synchronized void 
    merge(CDeltaList dlVer1, CDeltaList dlVer2, String strCommonAncestorName, boolean p_combinable, ProgressDialog pd) throws Exception
    {
    
        if (CWLog.TRACE_LEVEL_4)
        {

            CWLog.trace(4, CMergeView.class, "merge() accessed, using two delta lists");
        }

        // Set before population because every block created afterwards copies this flag.
        setContributorsCombinable(p_combinable);

        // Drops any block left open by an earlier run, so the first differing row of this merge
        // opens a fresh one.
        m_itemMerge = null;

        resetItemMergeList();

        m_baseMergeList = dlVer1;

        // The names are stored before population because setupMergeBlock copies them into each
        // block as it is created.
        setNameBlock(0, strCommonAncestorName);
        setNameBlock(1, dlVer1.getName());
        setNameBlock(2, dlVer2.getName());

        // The tree is cleared before population, so each merge shows only its own rows.
        m_treeBase.removeAll();

        // Must run before population: population compares the iBaseOrd values and delta codes that
        // this call writes.
        findEquivalentRows(dlVer1, dlVer2);
    
        // Keeps the tree hidden while thousands of items may be added, so it is shown once, fully
        // built.
        m_treeBase.setVisible(false);

        // The null parent makes the population create the root item; -1 is not passed here,
        // because the six-argument overload supplies it.
        populateTree(m_treeBase, null, dlVer1, dlVer2, 0, pd);

        m_treeBase.setVisible(true);

        // Scrolls back to the top-left, since a previous merge may have left the pane scrolled.
        m_scrollPane.getHorizontalScrollBar().setValue(0);
        m_scrollPane.getVerticalScrollBar().setValue(0);

        // Navigation restarts from the top of the new tree instead of from a block of the old one.
        m_itemNextBlock = null;
        m_itemNextConfBlock = null;
    }

    public final boolean
    showNextDiffBlock(boolean bNext)
    {
    
        return showNextDiff(bNext);
    }

    public final boolean
    showNextConflictBlock(boolean bNext)
    {
    
        return showNextConflict(bNext);
    }

    /**
     * iBlock must be 0, 1 or 2 (ancestor, first version, second version); any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    void
    setNameBlock(int iBlock, String strName)
    {
    
        m_rgstrBlockName[iBlock] = strName;
    }

    String
    getNameBlock(int iBlock)
    {
    
        return m_rgstrBlockName[iBlock];
    }
//other

    /** Quick check of the contents ids.
    returns true when both rows have the same contents id.
    */
    boolean  
    differentContentsNdx(CDeltaRow dr1, CDeltaRow dr2)
    {
        // no previous items, don't assume difference
        if (dr1 == null || dr2 == null)
        {
        
            return false;
        }

        if (dr1.nContentsID == null  ||  dr2.nContentsID == null) //don't assume different if we can't determine contents-identity.
        {
        
            return false;
        }

        // True only when both IDs are known and equal; populateTree2 treats that true result as
        // one reason to add a row as a plain item rather than a block.
        return dr1.nContentsID.equals(dr2.nContentsID);
    }

    /**
     * The type of the first row of dl1 chooses the algorithm for the whole list. -1 tells the
     * called method it is not inside a block, so differing rows open merge blocks instead of being
     * placed in a fixed slot.
     */
    private synchronized void
    populateTree(CRHTree tree, CRHTreeItem itemParent, CDeltaList dl1, CDeltaList dl2, int nLevel, ProgressDialog pd)
    {
    
        // element and config rows are merged structurally, everything else line by line

        if (dl1.getDeltaRow(dl1.getFirstRow())instanceof CElementDeltaRow   ||  
            dl1.getDeltaRow(dl1.getFirstRow())instanceof CConfigDeltaRow)
        {
        
            // Element and config rows are paired structurally; populateTreeStructured also handles
            // additions made on both sides.
            populateTreeStructured(tree, itemParent, dl1, dl2, nLevel, -1, pd);
        }
        else
        {
        
            // Any other row type is compared line by line, including runs of changes that share a
            // delta code.
            populateTree2(tree, itemParent, dl1, dl2, nLevel, -1, pd);
        }

    }

    private void
    populateTree(CRHTree tree, CRHTreeItem itemParent, 
                 CDeltaList dl1, CDeltaList dl2,
                 int nLevel, int iBlock, ProgressDialog pd)
    {
        if (CWLog.TRACE_LEVEL_4)
        {

            CWLog.trace(4, CMergeView.class, "populateTree " + nLevel + " iBlock= " + iBlock);
        }
        IListPos
        pos1 = null;
        CRHTreeItem 
        item = null,
        itemRoot = null;

        // make sure we have an item to attach our tree to
        // should only be null initially
        if (null == itemParent)
        {
            if (CWLog.TRACE_LEVEL_4)
            {

                CWLog.trace(4, CMergeView.class, "adding ROOT");
            }

            Image 
            icon = ImageUtils.getImageResource(getClass(), "merge.gif");

            itemParent = new CRHTreeItem("", icon);

            tree.addItem(null, itemParent);
            itemParent.setExpanded(true);

            if (CWLog.TRACE_LEVEL_4)
            {

                CWLog.trace(4, CMergeView.class, "adding ROOT OK");
            }

            itemRoot = itemParent;
        }
        else
        {
            if (CWLog.TRACE_LEVEL_4)
            {

                CWLog.trace(4, CMergeView.class, "populateTree: itemParent= " + itemParent.getDeltaRow());
            }
        }

        // walk lists
        pos1 = dl1.getFirstRow();
        char cDelta = '=';
        
        

        // loop thru delta list
        while (pos1 != null)
        {
          
            // get current delta row
            CDeltaRow dr1 = dl1.getDeltaRow(pos1);

            // if block not open from previous row, check for possible diff
            // block
            if (m_itemMerge != null || '=' == dr1.cDelta)
            {

                closeMergeBlock(tree, true, nLevel);
            }

            // add item to tree
            item = new CRHTreeItem(dr1.toString(), dr1.getIcon(), dr1);
        
            // check how to add item
            switch (dr1.cDelta)
            {

                case '~':
                case '+':
                case '-':
                addDiffItem(nLevel, tree, itemParent, item, pd);

                
                break;

                case '=':
                closeMergeBlock(tree, true, nLevel);
                addNormalItem(nLevel, 0, dr1, tree, itemParent, item, pd);
                
                break;

                default:

                break;
            }

            // advance to next position
            pos1 = dl1.nextRow(pos1);
        }

        closeMergeBlock(tree, true, nLevel);

        // expand to root, if we can
        if (itemRoot != null)
        {

            tree.makeVisible(itemRoot);
        }  
    }//end method populateTree

    private void
    addNormalItem(int nLevel, int iBlock, CDeltaRow dr, CRHTree tree, CRHTreeItem itemParent, CRHTreeItem item, ProgressDialog pd)
    {
    
        // add item
        tree.addItem(itemParent, item);

        // populate members list
        if (dr != null && dr.dlMembers != null && dr.dlMembers.getElementCnt() != 0)
        {

            populateTree(tree, item, dr.dlMembers, null, nLevel + 1, iBlock, pd);
        }
    }

    private void
    addDiffItem(int nLevel, CRHTree tree, CRHTreeItem itemParent, CRHTreeItem item, ProgressDialog pd)
    {
        CRHTreeItem 
        itemBase = null;
        
        CDeltaRow 
        dr = item.getDeltaRow();

        if (dr != null)
        {

            CDeltaRow drBase = dr.drBase;

            if (drBase != null)
            {

                itemBase = new CRHTreeItem(drBase.toString(), dr.getIcon(), drBase);
            }
        }

        if (null == m_itemMerge)
        {

            m_itemMerge	= new CRHMergeTreeItem("", (Image) null, tree, this);
            addToMergeItemList(m_itemMerge);
            m_itemMerge.setCombinable(m_combinable);
            
            m_nMergeBlockLevel = nLevel;

            setupMergeBlock();

            m_itemMerge.addItemListener(this);
            tree.addItem(itemParent, m_itemMerge);
        }

        // a row that is not deleted is added itself, a deleted row is
        // represented by its base row
        if (dr.cDelta != '-')
        {

            addNormalItem(nLevel, 1, dr, tree, itemParent, item, pd);
            item.setMergeControlItem(m_itemMerge, 1);

        }
        else if (itemBase != null && dr.cDelta != '+')
        {

            addNormalItem(nLevel, 2, dr.drBase, tree, itemParent, itemBase, pd);
            itemBase.setMergeControlItem(m_itemMerge, 2);
        }
    }

    private void
    addToMergeItemList(CRHMergeTreeItem p_itemMerge)
    {
    
        m_itemMergeList.addElement(p_itemMerge);
    }

    private void
    resetItemMergeList()
    {
    
        m_itemMergeList.removeAllElements();
    }

    /**
     * Returns false at the first block that reports unresolved. With no blocks at all, for example
     * when both versions match the ancestor, it returns true.
     */
    public boolean
    conflictsResolved()
    {

        CRHMergeTreeItem mtiItem = null;
        
        // The list is read by index, so blocks appear in the order they were created.
        for (int j = 0; j < m_itemMergeList.size(); j++)
        {
            if (m_itemMergeList.elementAt(j) != null)
            {
                mtiItem = (CRHMergeTreeItem) m_itemMergeList.elementAt(j);
                //if the conflict isn't resolved, then stop the merge.
                if (false == mtiItem.isResolved()) { return false; }
            }
        }

        // Reached only when every non-null entry reported resolved.
        return true;
    }

    /**
     * Works in two passes. The first pass looks up each element or config row of dl1 in dl2 and
     * writes the 0-based position of the match into iBaseOrd on both rows. Matching additions
     * become unchanged, and matching deletions are removed from both lists. The second pass walks
     * the lists side by side in ordinal order and repeats the work on the member lists of paired
     * rows.
     */
    private void
    findEquivalentRows(CDeltaList dl1, CDeltaList dl2)
    {
        IListPos 
        pos1 = null,
        pos2 = null;
        int ord = 0;
        // With a null dl1 the loop does not run. The null branch of the update expression exists
        // for the head-removal case explained inside the loop.
        for (pos1 = dl1 != null ? dl1.GetHead(): null;  pos1 != null;  pos1 = pos1 != null ? dl1.nextRow(pos1) : dl1.GetHead())
        {
            CDeltaRow dr1 = dl1.getDeltaRow(pos1);

            if (dr1 instanceof CElementDeltaRow || dr1 instanceof CConfigDeltaRow)
            {
                // ord counts dl2 positions from 0 and becomes the shared ordinal. For example, if
                // dl1's row A equals the third row of dl2, both rows get iBaseOrd 2.
                for (pos2 = dl2 != null ? dl2.GetHead(): null, ord = 0; pos2 != null; pos2 = dl2.nextRow(pos2), ord++)
                {
                    CDeltaRow dr2 = dl2.getDeltaRow(pos2);

                    // Equality here is whatever CDeltaRow.equals defines; it is not the
                    // equals(dr1, dr2) sorter method of this class.
                    if (dr1.equals(dr2))
                    {
                        IListPos
                        pos;
                        
                        // The ordinal is written even when the delta codes differ. In that case
                        // the inner search continues, so a later equal row in dl2 overwrites it.
                        dr1.iBaseOrd = dr2.iBaseOrd = ord;
                        if (dr1.cDelta == dr2.cDelta)
                        {
                            if (dr1.cDelta == '+')
                            {
                                // An identical addition on both sides is treated as unchanged, so
                                // it shows as a plain item instead of a conflict.
                                dr1.cDelta = dr2.cDelta = '=';
                            }
                            else if (dr1.cDelta == '-')
                            {
                                // The previous row is taken before the removal because pos1 is no
                                // longer valid once its row is gone from the list.
                                pos = dl1.Prev(pos1);
                                dl1.remove(pos1);
                                dl2.remove(pos2);
                                // The loop goes on from the previous row, whose nextRow is the row
                                // after the one removed; at the head of the list there is no
                                // previous row, so pos1 is null and the loop header goes on from
                                // the new head, the row after the one removed.
                                pos1 = pos;
                            }
                            
                            // The search stops only when the delta codes agree; otherwise it
                            // continues through the rest of dl2.
                            break;
                        }
                    }
                }
            }
        }

        // Advances whichever side has the smaller ordinal, like a sorted merge. Rows are paired
        // only when their ordinals are equal, and only paired rows have their members compared.
        for (pos1 = dl1 != null ? dl1.GetHead(): null, pos2 = dl2!= null ? dl2.GetHead(): null; pos1 != null && pos2 != null; ) 
        {
            CDeltaRow dr1 = dl1.getDeltaRow(pos1);
            CDeltaRow dr2 = dl2.getDeltaRow(pos2);

            if (dr1.iBaseOrd == dr2.iBaseOrd)
            {
                if (dr1.dlMembers != null && dr2.dlMembers != null)
                {
                    // Recursion covers nested members, so each member list gets the same pairing
                    // as the top-level lists.
                    findEquivalentRows(dr1.dlMembers, dr2.dlMembers);
                }
          
                pos1 = dl1.nextRow(pos1);
                pos2 = dl2.nextRow(pos2);
            } 
            else if (dr1.iBaseOrd < dr2.iBaseOrd )
            {
                pos1 = dl1.nextRow(pos1);
            }
            else
            {
                pos2 = dl2.nextRow(pos2);
            }
        }  
    }

    /**
     * Compares the two lists line by line. Rows with the same base ordinal are paired. Each
     * one-sided row goes into a block slot for its side: 1 for dl1, 2 for dl2. When iBlock is 0 or
     * more, the whole call is inside a block slot, and paired rows are added as plain items that
     * attach to the open block.
     */
    private void
    populateTree2(CRHTree tree, CRHTreeItem itemParent, 
                  CDeltaList dl1, CDeltaList dl2,
                  int nLevel, int iBlock, ProgressDialog pd)
    {
        // The reduced list returned by removeUpdateDeletionRows replaces the parameter, so the
        // rest of the method walks that list, not the original.
        if (dl1  !=  null  &&  dl1.getFirstRow() != null)
            dl1 = (CDeltaList) dl1.removeUpdateDeletionRows();
        
        if (dl2 != null  &&  dl2.getFirstRow() != null)
            dl2 = (CDeltaList) dl2.removeUpdateDeletionRows();

        IListPos 
        pos1 = null,
        pos2 = null;
        CRHTreeItem 
        item = null,
        item1 = null,
        item2 = null;

        CDeltaRow 
        dr1Old = null,
        dr2Old = null;

        // Records whether the most recent paired row was added as a plain item. The leftover loops
        // only default new blocks when it is true.
        boolean blockclosed = false;		// for pop 3's.

        // The level goes up before any closeMergeBlock call, so a block opened by a caller at a
        // shallower level stays open while its children are added.
        nLevel ++;

        if (CWLog.TRACE_LEVEL_4)
        {

            CWLog.trace(4, CMergeView.class, "populateTree " + nLevel + " iBlock= " + iBlock);
        }

        // make sure we have an item to attach our tree to
        // should only be null initially
        if (null == itemParent)
        {
            if (CWLog.TRACE_LEVEL_4)
            {

                CWLog.trace(4, CMergeView.class, "adding ROOT");
            }

            Image 
            icon = ImageUtils.getImageResource(getClass(), "merge.gif");

            // The root is made only on the top-level call. It has no delta row, and
            // constructResultObject starts from it.
            itemParent = new CRHTreeItem("", icon);
        
            // merge makes the tree visible again after population ends.
            tree.setVisible(false);
            tree.addItem(null, itemParent);
            itemParent.setExpanded(true);

            if (CWLog.TRACE_LEVEL_4)
            {

                CWLog.trace(4, CMergeView.class, "adding ROOT OK");
            }
        }

        // A null list gives a null position, which skips the paired loop and leaves only the other
        // list's leftovers.
        pos1 = dl1 != null ? dl1.GetHead() : null;

        pos2 = dl2 != null ?  dl2.GetHead() : null;

        // loop thru delta list
        while (pos1 != null && pos2 != null)
        {
            // get current delta row
            CDeltaRow 
            dr1 = dl1.getDeltaRow(pos1),
            dr2 = dl2.getDeltaRow(pos2);

            if (CWLog.TRACE_LEVEL_4)
            {

                CWLog.trace(4, CMergeView.class, "checking items " + dr1 + " " + dr2);
            }

            if (CWLog.TRACE_LEVEL_4)
            {

                CWLog.trace(4, CMergeView.class, 
                "checking items " + dr1.iBaseOrd  + ":" + dr1.cDelta + " __ " + dr2.iBaseOrd  + ":" + dr2.cDelta);
            }
                
            // The rows are paired. They are added as one plain item if both are unchanged, or if
            // they compare equal and neither is deleted or updated, or if the call is inside a
            // block, or if either row shares its contents ID with the previous row on its side and
            // is not an update. Example: two '+' rows that compare equal become one plain item,
            // while '~' against '=' becomes a block.
            if (dr1.iBaseOrd == dr2.iBaseOrd)
            {
                // 1st and 2nd row are pointing to an equal object

                // test delta type
                if ('=' == dr1.cDelta &&
                    '=' == dr2.cDelta 		|| 
                    dr1.compareTo(dr2) == 0 &&
                    dr1.cDelta != '-' &&
                    dr2.cDelta != '-' &&
                    dr1.cDelta != '~' &&
                    dr2.cDelta != '~' 		||
                    iBlock >= 0  							||
                    differentContentsNdx(dr1, dr1Old) && 
                    dr1.cDelta != '~'     	||
                    differentContentsNdx(dr2, dr2Old) && 
                    dr2.cDelta != '~')
                {
                    // A plain row ends any block at this level, so a block only covers consecutive
                    // differing rows.
                    closeMergeBlock(tree, true, nLevel);

                    blockclosed = true;		// for populates

                    // add item to tree
                    if (CWLog.TRACE_LEVEL_4)
                    {

                        CWLog.trace(4, CMergeView.class, "1" + "adding item (=) " + dr1);
                    }

                    // Only dr1 is added; the paired dr2 is taken to be the same object, and its
                    // members are compared in the recursive call below.
                    item = addItemToTree(tree, dl1, pos1, dr1, itemParent, nLevel, iBlock);

                    // populate members
                    if (dr1.dlMembers != null  &&  dr1.cDelta != '-')
                    {
                        if (CWLog.TRACE_LEVEL_4)
                        {

                            CWLog.trace(4, CMergeView.class, "populating branch of " + dr1);
                        }

                        // The recursion gets the same iBlock, so inside a block the children keep
                        // their parent's slot.
                        populateTree2(tree, 
                        item, 
                        dr1.dlMembers, 
                        dr2 != null ? dr2.dlMembers: null, 
                        nLevel,
                        iBlock, pd);
                        
                        
                    }
                }
                else
                {
                    // A change of delta code on either side ends the current block. For example,
                    // three '~' rows followed by two '+' rows on side 1 give two blocks, not one.
                    if (dr1Old != null  &&  dr1.cDelta != dr1Old.cDelta	||
                        dr2Old != null  &&  dr2.cDelta != dr2Old.cDelta)
                    {
                        closeMergeBlock(tree, true, nLevel);
                    }

                    // Slot 0 gets the base row when either side updated or deleted it; for other
                    // cases the lookup returns null and nothing is added.
                    populateBlockSingle(tree, itemParent, nLevel, 0, dl1, getBaseForDeletionOrUpdate(dr1, dr2), pd);

                    // populate blocks
                    item1 = populateBlockSingle(tree, itemParent, nLevel, 1, dl1, dr1, pos1, pd);

                    // A deleted dr2 adds no item but records its deletion in the block through
                    // setBlockIntent, so the block still knows what side 2 chose.
                    item2 = populateBlockSingle(tree, itemParent, nLevel, 2, dl2, dr2, pos2, pd);

                    blockclosed = false;

                    // Passing both rows lets defaultDifferenceBlock preselect a side from the pair
                    // of delta codes.
                    defaultDifferenceBlock(dr1, dr2, false, false);

                }

                // move both iterators ahead
                pos1 = dl1.Next(pos1);
                
                // Both positions move on only when the rows were paired; the unequal branches
                // below move one side at a time.
                pos2 = dl2.Next(pos2);

                // save for next iteration
                dr1Old = dr1;
                dr2Old = dr2;
                        
            }
            else if (dr1.iBaseOrd < dr2.iBaseOrd) 
            {
                // add item to tree
                // populate blocks
                boolean mergeBlockOpened = false;
                // Checked before populateBlockSingle, which may open a block. Only a block opened
                // by this row is defaulted to side 1; an already open block keeps its earlier
                // default.
                if (m_itemMerge != null)
                {
                    mergeBlockOpened  = true;
                }

                if (CWLog.TRACE_LEVEL_4)
                {

                    CWLog.trace(4, CMergeView.class, "adding item 0 (=) base");
                }

                // Only a deletion yields a base row here. An updated dr1 adds no slot-0 item in
                // this branch, unlike the paired branch.
                populateBlockSingle(tree, itemParent, nLevel, 0, dl1, getBaseForDeletion(dr1, dr2), pd);

                if (CWLog.TRACE_LEVEL_4)
                {

                    CWLog.trace(4, CMergeView.class, "adding item 1 (=) " + dr1);
                }

                // The row lies only in list 1 at this ordinal, so it goes into slot 1; list 2
                // waits until ordinals meet again.
                item = populateBlockSingle(tree, itemParent, nLevel, 1, dl1, dr1, pos1, pd);
                if (!mergeBlockOpened)
                {
                    defaultDifferenceBlock(null, null, true, false);
                }
                
                // we cannot move iterator of list2...
                // at this point it is not equal to a row in the list1
                // so.. we just need to advance iterator of List1 and
                // see what happens...

                pos1 = dl1.Next(pos1);

                // save for next iteration
                dr1Old = dr1;
            }
            else
            {
                // add item to tree
                // populate blocks
                boolean mergeBlockOpened = false;
                if (m_itemMerge != null)
                {
                    mergeBlockOpened  = true;
                }


                if (CWLog.TRACE_LEVEL_4)
                {

                    CWLog.trace(4, CMergeView.class, "adding item base (=) ");
                }

                populateBlockSingle(tree, itemParent, nLevel, 0, dl1, getBaseForDeletion(dr1, dr2), pd);

                if (CWLog.TRACE_LEVEL_4)
                {

                    CWLog.trace(4, CMergeView.class, "adding item 2 (=) " + dr2);
                }

                item = populateBlockSingle(tree, itemParent, nLevel, 2, dl2, dr2, pos2, pd);
                if (!mergeBlockOpened)
                {
                    defaultDifferenceBlock(null, null, false, true);
                }
                
                // we cannot move iterator of list1...
                // at this point it is not equal to a row in the list2
                // so.. we just need to advance iterator of List2 and
                // see what happens...

                pos2 = dl2.Next(pos2);

                // save for next iteration
                dr2Old = dr2;
            }
        }//end while          

        // add leftovers
        while (pos1 != null && pos2 == null)
        {
            // Outside a block, the remaining rows of list 1 go to slot 1; inside one, they keep
            // the caller's slot. Example: iBlock -1 resolves to 1, and iBlock 2 stays 2.
            int iResolvedBlock = 0;

            // if not in a block, assume current
            if (iBlock < 0)
            {

                iResolvedBlock = 1;
            }
            else
            {

                iResolvedBlock = iBlock;
            }

            // add item to tree
            CDeltaRow
            dr1 = dl1.getDeltaRow(pos1);

            item = populateBlockSingle(tree, itemParent, nLevel, iResolvedBlock, dl1, dr1, pos1, pd);
            // The block is only defaulted to side 1 when the last paired row was plain. If no pair
            // was seen at all, blockclosed is still false and no default is set.
            if (blockclosed)
            {
                defaultDifferenceBlock(null, null, true, false);	
            }

            pos1 = dl1.Next(pos1);
        }

        // add leftovers
        while (pos1 == null && pos2 != null)
        {
            if (CWLog.TRACE_LEVEL_4)
            {

                CWLog.trace(4, CMergeView.class, "leftovers pos2? ");
            }

            // Same mapping for list 2: -1 becomes slot 2; a non-negative iBlock is kept.
            int iResolvedBlock = iBlock < 0 ? 2: iBlock;

            // add item to tree
            CDeltaRow
            dr2 = dl2.getDeltaRow(pos2);

            // In a recursive call with dl2 null, every member row arrives here and attaches to the
            // block the caller opened.
            item = populateBlockSingle(tree, itemParent, nLevel, iResolvedBlock, dl2, dr2, pos2, pd);
            if (blockclosed)
            {
                defaultDifferenceBlock(null, null, false, true);
            }

            pos2 = dl2.Next(pos2);
        }

        // make sure merge block is closed
        closeMergeBlock(tree, true, nLevel);

        // Called at the end of each population level.
        setupDiffRuler();

    }// end method populateTree2(CRHTree tree, CRHTreeItem itemParent, CDeltaList dl1, CDeltaList dl2, int nLevel, int iBlock, ProgressDialog pd)

    /**
     * Structural counterpart of populateTree2 for element and config rows. Additions on both sides
     * are handled separately, and each one-sided row closes any open block before adding, so it
     * gets a block of its own. Changes of delta code do not end blocks here.
     */
    private void
    populateTreeStructured(CRHTree tree, CRHTreeItem itemParent, 
                           CDeltaList dl1, CDeltaList dl2,
                           int nLevel, int iBlock, ProgressDialog pd)
    {

        IListPos 
        pos1 = null,
        pos2 = null;
        CRHTreeItem 
        item = null,
        item1 = null,
        item2 = null;
        CDeltaRow 
        dr1Old = null,
        dr2Old = null;
        boolean blockclosed = false;		// for pop 3's.

        // As in populateTree2, the level goes up first, so a block the caller opened survives
        // closeMergeBlock calls made for the children.
        nLevel ++;

        // The reduced lists returned by removeUpdateDeletionRows replace the parameters, as in
        // populateTree2.
        if (dl1  !=  null  &&  dl1.getFirstRow() != null)
            dl1 = (CDeltaList) dl1.removeUpdateDeletionRows();
        
        if (dl2 != null  &&  dl2.getFirstRow() != null)
            dl2 = (CDeltaList) dl2.removeUpdateDeletionRows();
        
        if (Dbg.TRACE_LEVEL_4)
        {
            Dbg.trace("populateTree " + nLevel + " iBlock= " + iBlock);
        }

        if (null == itemParent)
        {

            if (Dbg.TRACE_LEVEL_4)
            { 
                Dbg.trace("adding ROOT");
            }

            Image 
            icon = ImageUtils.getImageResource(getClass(), "merge.gif");

            itemParent = new CRHTreeItem("", icon);

            tree.addItem(null, itemParent);
            itemParent.setExpanded(true);

            if (Dbg.TRACE_LEVEL_4)
            {
                Dbg.trace("adding ROOT OK");
            }

        }

        // A null list means its side has no rows, and everything goes to the leftover loops.
        pos1 = dl1 != null ? dl1.GetHead() : null;
        pos2 = dl2 != null ? dl2.GetHead() : null;

        while (pos1 != null && pos2 != null)
        {
            CDeltaRow 
            dr1 = dl1.getDeltaRow(pos1),
            dr2 = dl2.getDeltaRow(pos2);
            
            // Ordinals written by findEquivalentRows pair the rows; equal ordinals mean both sides
            // refer to the same base object.
            if (dr1.iBaseOrd == dr2.iBaseOrd)
            {
                if (Dbg.TRACE_LEVEL_4)
                {
                    Dbg.trace("both rows have the same base ordinal");
                }
                    
                // 1st and 2nd row are pointing to an equal object

                boolean
                bothAdditions = (dr1.cDelta == '+') & (dr2.cDelta == '+');
            
                // For two additions, dr1 always gets a new block defaulted to side 1.
                // getBaseForDeletionOrUpdate returns null for '+' rows, so no slot-0 item is
                // added.
                if (bothAdditions)
                {
                    if (Dbg.TRACE_LEVEL_4)
                    {
                        Dbg.trace("2 additions");
                    }
                        
                    boolean 
                    different = true;

                    // Closes any earlier block so this addition's block starts clean.
                    closeMergeBlock(tree, true, nLevel);

                    // populate blocks
                    populateBlockSingle(tree, itemParent, nLevel, 0, dl1, getBaseForDeletionOrUpdate(dr1, dr2), pd);
                    populateBlockSingle(tree, itemParent, nLevel, 1, dl1, dr1, pos1, pd);
                    defaultDifferenceBlock(null,  null, true, false);

                    // When the additions differ, the first block is closed and dr2 opens its own
                    // block, defaulted to side 2. When they compare equal, dr2 joins the same
                    // block in slot 2, and the block ends up defaulted to side 2.
                    if (dr1.compareTo(dr2) != 0)
                    {
                        if (Dbg.TRACE_LEVEL_4)
                        {
                            Dbg.trace("+'s not equal, closing block");
                        }

                        closeMergeBlock(tree, true, nLevel);
                    
                        different = true;
                    }
                    // populate blocks
                    populateBlockSingle(tree, itemParent, nLevel, 0, dl1, getBaseForDeletionOrUpdate(dr1, dr2), pd);
                    populateBlockSingle(tree, itemParent, nLevel, 2, dl2, dr2, pos2, pd);
                
                    // different is true on every path, so the block holding dr2 is always
                    // defaulted to side 2.
                    if (different)
                    {
                        defaultDifferenceBlock(null, null, false, true);	
                    }
                }
                else // can be (=, deletion, modified)
                {
                    // Unchanged on both sides, or inside a caller's block slot: add one plain item
                    // from dr1.
                    if ('=' == dr1.cDelta &&
                        '=' == dr2.cDelta || iBlock >= 0)
                    {
                        if (Dbg.TRACE_LEVEL_4)
                        {
                            Dbg.trace("close block + normal addition");
                        }

                        // A plain row ends any open block at this level before it is added.
                        closeMergeBlock(tree, true, nLevel);

                        blockclosed = true;
                    
                        // As in populateTree2, only dr1 is added; dr2's members are still passed
                        // to the recursion below.
                        item = addItemToTree(tree, dl1, pos1, dr1, itemParent, nLevel, iBlock);
                    
                        // populate members
                        if (dr1.dlMembers != null && dr1.cDelta != '-')
                        {
                            if (Dbg.TRACE_LEVEL_4)	
                            {
                                Dbg.trace("do dlMembers");
                            }
                            
                            // multi-line text properties are merged line by line,
                            // everything else structurally
                            if (dr1 instanceof CPropDeltaRow)
                            {
                                // The property owner decides: multi-line text is compared line by
                                // line through populateTree2; other properties stay structural.
                                if (((CPropDeltaRow)dr1).getPropertyOwner().isMultiLineText())
                                {
                                    populateTree2(tree, item, dr1.dlMembers, dr2 != null ? dr2.dlMembers : null, nLevel, iBlock, pd);
                                }
                                else
                                {
                                    // Same iBlock, so inside a block the children keep the slot of
                                    // their parent.
                                    populateTreeStructured(tree, 
                                                           item, 
                                                           dr1.dlMembers, 
                                                           dr2 != null ? dr2.dlMembers: null, 
                                                           nLevel,
                                                           iBlock, pd);
                                }
                            }
                            else
                            {
                                populateTreeStructured(tree, 
                                                       item, 
                                                       dr1.dlMembers, 
                                                       dr2 != null ? dr2.dlMembers: null, 
                                                       nLevel,
                                                       iBlock, pd);
                            }   
                        }
                    }
                    else
                    {
                        if (Dbg.TRACE_LEVEL_4)
                        {
                            Dbg.trace("default difference, close and add difference block");
                        }

                        // Each paired difference closes the previous block and gets a block of its
                        // own, even when consecutive rows share a delta code.
                        closeMergeBlock(tree, true, nLevel);

                        // Slot 0 holds the base row of whichever side updated or deleted the row,
                        // with dr1 checked first.
                        populateBlockSingle(tree, itemParent, nLevel, 0, dl1, getBaseForDeletionOrUpdate(dr1, dr2), pd);
                        populateBlockSingle(tree, itemParent, nLevel, 1, dl1, dr1, pos1, pd);
                        populateBlockSingle(tree, itemParent, nLevel, 2, dl2, dr2, pos2, pd);
                        // Both rows are passed, so defaultDifferenceBlock can preselect a side
                        // from their delta codes.
                        defaultDifferenceBlock(dr1, dr2, false, false);
                    }
                }

                // Both positions move on together only for a paired row.
                pos2 = dl2.Next(pos2);
                pos1 = dl1.Next(pos1);
            }
            else if (dr1.iBaseOrd < dr2.iBaseOrd)
            {
                if (Dbg.TRACE_LEVEL_4)
                {
                    Dbg.trace("out of sync - adding one");
                }

                // Each out-of-sync row closes any open block, so every one-sided row becomes its
                // own block.
                closeMergeBlock(tree, true, nLevel);

				populateBlockSingle(tree, itemParent, nLevel, 0, dl1, getBaseForDeletionOrUpdate(dr1, dr2), pd);
					
                // The row exists only in list 1 at this ordinal, so it goes into slot 1.
                item = populateBlockSingle(tree, itemParent, nLevel, 1, dl1, dr1, pos1, pd);
                // A block opened for a list-1-only row is preselected to side 1.
                defaultDifferenceBlock(null, null, true, false);

                pos1 = dl1.Next(pos1);
            }
            else
            {
                if (Dbg.TRACE_LEVEL_4)
                {
                    Dbg.trace("out of sync - adding two");
                }

                // Same handling as the list-1 case, using slot 2 and dr2.
                closeMergeBlock(tree, true, nLevel);
					populateBlockSingle(tree, itemParent, nLevel, 0, dl1, getBaseForDeletionOrUpdate(dr1, dr2), pd);
                item = populateBlockSingle(tree, itemParent, nLevel, 2, dl2, dr2, pos2, pd);
                // A block opened for a list-2-only row is preselected to side 2.
                defaultDifferenceBlock(null, null, false, true);

        
                pos2 = dl2.Next(pos2);
            }

            dr1Old = dr1;
            dr2Old = dr2;
        }

        // Rows left in list 1 after list 2 runs out. Each one closes any open block first, so each
        // leftover gets its own block.
        while (pos1 != null && pos2 == null)
        {
            if (Dbg.TRACE_LEVEL_4)
            {
               	Dbg.trace("left-overs - adding one");
            }

            // Slot 1 outside a block; inside a block, the caller's slot.
            int iResolvedBlock = iBlock < 0 ? 1: iBlock;

            CDeltaRow 

            dr1 = dl1.getDeltaRow(pos1);

            // At a deeper level this close leaves the caller's block open, so leftovers of a
            // recursive call with a null dl2 attach to it.
            closeMergeBlock(tree, true, nLevel);

            item = populateBlockSingle(tree, itemParent, nLevel, iResolvedBlock, dl1, dr1, pos1, pd);
            if (blockclosed)
            {
                defaultDifferenceBlock(null, null, true, false);
            }
                    
            pos1 = dl1.Next(pos1);
        }

        // Leftovers of list 2 are handled the same way, with slot 2 as the default.
        while (pos1 == null && pos2 != null)
        {
            if (Dbg.TRACE_LEVEL_4)
            {
                Dbg.trace("left-overs - adding one");
            }

           	// -1 becomes slot 2; a non-negative iBlock is kept.
           	int iResolvedBlock = iBlock < 0 ? 2: iBlock;

           	CDeltaRow
           	dr2 = dl2.getDeltaRow(pos2);

            closeMergeBlock(tree, true, nLevel);

            item = populateBlockSingle(tree, itemParent, nLevel, iResolvedBlock, dl2, dr2, pos2, pd);
           	if (blockclosed)
           	{
           	    defaultDifferenceBlock(null, null, false, true);
           	}
           	pos2 = dl2.Next(pos2);
        }

        // Closes the last block opened at this level; a block the caller opened at a shallower
        // level is left open.
        closeMergeBlock(tree, true, nLevel);

        // Called at the end of each level, as in populateTree2.
        setupDiffRuler();
    }// end method populateTreeStructured(CRHTree tree, CRHTreeItem itemParent, CDeltaList dl1, CDeltaList dl2, int nLevel, int iBlock, ProgressDialog pd) {

    /**Sets the default selection of the current merge block.
    */
    private void 
    defaultDifferenceBlock(CDeltaRow dr1, CDeltaRow dr2, boolean p_default1, boolean p_default2)
    {
        // The two flags come first, and p_default1 is checked before p_default2. If neither is set
        // and no block is open, nothing changes.
        if (p_default1)
        {
            if (m_itemMerge != null)
            {
                m_itemMerge.setDefaulted(true);
                m_itemMerge.setSelected(1, true);
            }
        }
        else if (p_default2)
        {
            if (m_itemMerge != null)
            {
                m_itemMerge.setDefaulted(true);
                m_itemMerge.setSelected(2, true);
            }
        }
        else if (m_itemMerge != null)
        {
            // All three slots are cleared first, so only the rule chosen below selects one. In
            // this branch both rows must be non-null, because the helpers read their delta codes.
            m_itemMerge.setDefaulted(false);
            m_itemMerge.setSelected(0, false);
            m_itemMerge.setSelected(1, false);
            m_itemMerge.setSelected(2, false);

            // Changed on side 1 and untouched on side 2 (or untouched on both) keeps side 1.
            // Example: dr1 '~' with dr2 '=' selects slot 1.
            if (identical(dr1) && identical(dr2) ||
                contributing(dr1) && identical(dr2))
            {
                m_itemMerge.setDefaulted(true);
                m_itemMerge.setSelected(1, true);
            }
            else if (identical(dr1) && contributing(dr2))
            {
                m_itemMerge.setDefaulted(true);
                m_itemMerge.setSelected(2, true);
            }
            else if (identical(dr1) && deleted(dr2))
            {
                // Side 2 deleted a row that side 1 left untouched, so the deletion is preselected.
                // Example: dr1 '=' with dr2 '-' selects slot 2.
                m_itemMerge.setDefaulted(true);
                m_itemMerge.setSelected(2, true);
            }
            else if (identical(dr2) && deleted(dr1))
            {
                // The mirror case: dr1 '-' with dr2 '=' selects slot 1.
                m_itemMerge.setDefaulted(true);
                m_itemMerge.setSelected(1, true);
            }
            else if (contributing(dr1) && contributing(dr2)  &&
                    CompareContents(dr1, dr2) == 0)
            {
                // both contribute the same contents, nothing to change
            }
            else if (dr1.nContentsID == dr2.nContentsID  &&
                   (contributing(dr1) && contributing(dr2) ||
                    contributing(dr1) && deleted(dr2) ||
                    deleted(dr1) && contributing(dr2)))
            {
                // In every case that matches none of the rules above, the block stays undefaulted
                // with no slot selected.
                m_itemMerge.setDefaulted(false);
            }
        }
    }

    /**
     * Side 1 takes precedence. Example: dr1 '-' with a base row returns dr1's base even if dr2 is
     * also a deletion. Null when neither row is a deletion with a base.
     */
    CDeltaRow
    getBaseForDeletion(CDeltaRow dr1, CDeltaRow dr2)
    {
        // special case - delete
        if (dr1 != null && '-' == dr1.cDelta && dr1.drBase != null )
        {
            return dr1.drBase;
        }
        else if (dr2 != null && '-' == dr2.cDelta && dr2.drBase != null )
        {
            return dr2.drBase;
        }
        else
        {
            return null;
        }
    }

    /**
     * Like getBaseForDeletion, but updates ('~') count too; side 1 is checked first.
     */
    CDeltaRow
    getBaseForDeletionOrUpdate(CDeltaRow dr1, CDeltaRow dr2)
    {
    // special case - delete or update
    
        if (dr1 != null && ('~' == dr1.cDelta || '-' == dr1.cDelta)
        && dr1.drBase != null)
        {
            return dr1.drBase;
        }
        else if (dr2 != null && ('~' == dr2.cDelta || '-' == dr2.cDelta) 
        && dr2.drBase != null)
        {
            return dr2.drBase;
        }
        else
        {
            return null;
        }
    }


    /**
     * Used when no list position is at hand; it passes a null position.
     */
    CRHTreeItem
    populateBlockSingle(CRHTree tree, CRHTreeItem itemParent, int nLevel, int iBlock, CDeltaList dl, CDeltaRow dr, ProgressDialog pd)
    {
        // addItemToTree does not read the position, so the null has no effect on the item that is
        // added.
        return populateBlockSingle(tree, itemParent, nLevel, iBlock, dl, dr, null, pd);
    }

    /**
     * Adds one row to the block slot iBlock and opens a block first if none is open. Null input
     * and deleted rows add no item and return null. Members of an added row are populated with the
     * same slot, so the children belong to that side of the block.
     */
    private CRHTreeItem
    populateBlockSingle(CRHTree tree, CRHTreeItem itemParent,
                        int nLevel, int iBlock, CDeltaList dl,
                        CDeltaRow dr,
                        IListPos pos,
                        ProgressDialog pd)
    {
        if (CWLog.TRACE_LEVEL_4)
        {

            CWLog.trace(4, CMergeView.class, "populate block single delta=" + dr);
        }
        // A null row is how callers pass "no base row" for slot 0.
        if (dr == null)
        {

            return null;
        }

        // A deletion adds no item and opens no block; it only records the intent in a block that
        // is already open.
        if ('-' == dr.cDelta)
        {
            // special case - delete
            if (m_itemMerge != null)
            {
                m_itemMerge.setBlockIntent(iBlock, dr.cDelta);
            }
            
            // Returning before the block check means a deletion never opens a block by itself.
            return null;
        }

        if (CWLog.TRACE_LEVEL_4)
        {

            CWLog.trace(4, CMergeView.class, "item-delta=" + dr.cDelta);
        }

        CRHTreeItem 
        item = null;

        // start merge block, if we need be
        if (null == m_itemMerge)
        {

            // The block item has no delta row of its own; its slots are filled through
            // setMergeControlItem on the row items.
            m_itemMerge = new CRHMergeTreeItem("", (Image) null, tree, this);
            
            addToMergeItemList(m_itemMerge);
            
            // The current combinable setting is fixed into the block when it is created.
            m_itemMerge.setCombinable(m_combinable);

            if (pd != null)
            {   

                // The progress dialog advances once per new block, labeled with the row that
                // opened it.
                pd.step(4, dr.toString());
            }

            // Records the level at which the block was opened. closeMergeBlock only ends it from
            // this level or a shallower one. Example: a block opened at level 2 survives
            // closeMergeBlock(…, 3) from a child call, because 3 <= 2 is false, and closes when
            // the level-2 loop calls it.
            m_nMergeBlockLevel = nLevel;

            // The names must be stored before this, since merge sets them before populating.
            setupMergeBlock();

            // The view hears every change of block selection and passes it to its own listeners.
            m_itemMerge.addItemListener(this);

            if (CWLog.TRACE_LEVEL_4)
            {

                CWLog.trace(4, CMergeView.class, "adding a merge block item. parent= " + itemParent);
            }

            // The block is added under the same parent as its rows, just before its first row.
            tree.addItem(itemParent, m_itemMerge);

            if (CWLog.TRACE_LEVEL_4)
            {

                CWLog.trace(4, CMergeView.class, "adding a merge block OK ");
            }

        }

        // create item
        if (CWLog.TRACE_LEVEL_4)
        {

            CWLog.trace(4, CMergeView.class, "adding an item to a tree. parent= " + itemParent.getDeltaRow());
        }

        // addItemToTree links the item to the block just opened, at slot iBlock.
        item = addItemToTree(tree, dl, pos, dr, itemParent, nLevel, iBlock);

        if (CWLog.TRACE_LEVEL_4)
        {

            CWLog.trace(4, CMergeView.class, "added an item to tree " + item);
        }

        // Deletions have already returned above; an empty member list is skipped, so leaf rows
        // cause no recursion.
        if (dr != null && dr.dlMembers != null && dr.dlMembers.getElementCnt() != 0 && (dr.cDelta != '-'))
        {
            if (CWLog.TRACE_LEVEL_4)
            {

                CWLog.trace(4, CMergeView.class, "populating branch (in block) of " + dr);
            }
            
            // element and config rows are merged structurally
            if (dr instanceof CElementDeltaRow || dr instanceof CConfigDeltaRow) 
            {
              // The recursion passes no second list, so every member lands in the leftover loop
              // and takes this slot.
              populateTreeStructured(tree, item, dr.dlMembers, null, nLevel, iBlock, pd);
            }
            else
            {
              // Other row types recurse line by line, with the same slot.
              populateTree2(tree, item, dr.dlMembers, null, nLevel, iBlock, pd);
            }
        }

        // Callers only read this for logging and navigation; block membership is already set.
        return item;
    }

    /**
     * Nothing happens when no block is open.
     */
    void setupMergeBlock()
    {
    
        if (m_itemMerge != null)
        {

            // Copies all three names (ancestor, version 1, version 2) so each block can label its
            // slots.
            for (int i = 0; i < MAX_VERSIONS; i++)
            {

                m_itemMerge.setBlockName(i, m_rgstrBlockName[i]);
            }
        }
    }

    // add item to the tree under itemParent
    CRHTreeItem 
    addItemToTree(CRHTree tree, CDeltaList dl, IListPos pos, CDeltaRow dr,
                  CRHTreeItem itemParent,
                  int nLevel, int iIndex)
    {
    
        // Adds a tree item for dr under itemParent and links it to the open block at slot iIndex,
        // if a block is open.
        CRHTreeItem 
        item = null;

        // Null input adds nothing; callers pass null for an absent base row.
        if (null == dr)
        {

            return null;
        }

        // a parent is required
        if (null == itemParent)
        {
            if (CWLog.TRACE_LEVEL_4)
            {

                CWLog.trace(4, CMergeView.class, "addItemToTree: null parent not allowed");
            }

            // Without a parent the row is dropped and null is returned; the population code always
            // creates the root first, so this only matters for other callers.
            return null;
        }
        else
        {
            if (CWLog.TRACE_LEVEL_4)
            {

                CWLog.trace(4, CMergeView.class, "addItemToTree: itemParent= " + itemParent.getDeltaRow());
            }
        }

        // Deleted rows get no item and null is returned; populateBlockSingle records them through
        // setBlockIntent instead.
        if (dr.cDelta != '-')	// create item
        {

            if (CWLog.TRACE_LEVEL_4)
            {

                CWLog.trace(4, CMergeView.class, "addItemToTree: about to create an item " + dr.toString());
            }

            // The item keeps the delta row, which constructResultObject later reads back.
            item = new CRHTreeItem(dr.toString(), dr.getIcon(), dr);

            if (CWLog.TRACE_LEVEL_4)
            {

                CWLog.trace(4, CMergeView.class, "addItemToTree: about to add an item " + item);
            }

            // The item is added to the tree before it is linked to a block.
            tree.addItem(itemParent, item);

            if (CWLog.TRACE_LEVEL_4)
            {

                CWLog.trace(4, CMergeView.class, "addItemToTree: added an item OK");
            }

            if (m_itemMerge != null)
            {

                if (CWLog.TRACE_LEVEL_4)
                {

                    CWLog.trace(4, CMergeView.class, "addItemToTree: set block " + item.getDeltaRow() + "  " + iIndex);
                }

                // iIndex is the slot (0 ancestor, 1 or 2 version). With no open block the item
                // stays a plain row.
                item.setMergeControlItem(m_itemMerge, iIndex);

                if (dr.cDelta != '=')
                {
                }
            }
        }

        if (CWLog.TRACE_LEVEL_4)
        {

            CWLog.trace(4, CMergeView.class, "addItemToTree: returning " + item);
        }

        return item;
    }

    /**
     * Ends the open block if the level check allows: an empty block is taken out of the tree,
     * while a block with items gets an end marker. Passing bCheckLevel false ends the block at any
     * level. Every call here passes true with the caller's current level.
     */
    void 
    closeMergeBlock(CRHTree tree, boolean bCheckLevel, int nLevel)
    {

        if (m_itemMerge != null)
        {

            // getItemCnt of 0 means no slot item was linked, for example when the block only
            // recorded a deletion intent.
            if (m_itemMerge.getItemCnt() == 0 &&
                (!bCheckLevel || nLevel <= m_nMergeBlockLevel))
            {
        
            //Remove a merge block w/ no items in it from the tree.
                tree.removeItem(m_itemMerge);
                // Clearing the field lets the next differing row open a new block.
                m_itemMerge = null;
            }
            else if (bCheckLevel && nLevel <= m_nMergeBlockLevel ||
                     !bCheckLevel)
            {

                // The end marker refers to its block and is added under the block's parent, after
                // the rows already added there.
                CRHEndMergeTreeItem itemEnd = new CRHEndMergeTreeItem("", (Image) null, m_itemMerge);
                // The marker is added to the block's parent, not to the parent passed to
                // population, so they match even if the caller's parent differs.
                tree.addItem(m_itemMerge.getParent(), itemEnd);
                
                HTreeItem
                itemParent = itemEnd;
                // Every ancestor of the marker is expanded, so a closed block is never hidden
                // inside a collapsed branch.
                while ((itemParent = itemParent.getParent()) != null)
                {

                    itemParent.setExpanded(true);
                }

                m_itemMerge	= null;
            }
        }
    }

    /**
     * Loads both versions and their ancestor through the registry, then runs the list merge.
     * Order: find the object type from the base ID, choose the manager, clear the name cache,
     * retrieve version 1, version 2 and the base, mark the base, then compute each version's
     * deltas against it. Returns the ancestor name that was used.
     */
    public String
    merge(IRegistry reg, Number lBaseID, Number lBaseVer, 
        Number lVer1ID, Number lVer1Ver, Number lVer2ID,
        Number lVer2Ver, String strCommonAncestorName, 
        ProgressDialog pd)
        throws Exception
    {
        if (CWLog.TRACE_LEVEL_4)
        {

            CWLog.trace(4, CMergeView.class, "merge() accessed, using id's ");
        }

        if (CWLog.TRACE_LEVEL_4)
        {

            CWLog.trace(4, CMergeView.class, "merge() lBaseID= " + lBaseID);
        }

        if (CWLog.TRACE_LEVEL_4)
        {

            CWLog.trace(4, CMergeView.class, "merge() lBaseVer= " + lBaseVer);
        }

        if (CWLog.TRACE_LEVEL_4)
        {

            CWLog.trace(4, CMergeView.class, "merge() lVer1ID= " + lVer1ID);
        }

        if (CWLog.TRACE_LEVEL_4)
        {

            CWLog.trace(4, CMergeView.class, "merge() lVer1Ver= " + lVer1Ver);
        }

        if (CWLog.TRACE_LEVEL_4)
        {

            CWLog.trace(4, CMergeView.class, "merge() lVer2ID= " + lVer2ID);
        }

        if (CWLog.TRACE_LEVEL_4)
        {

            CWLog.trace(4, CMergeView.class, "merge() lVer2Ver= " + lVer2Ver);
        }

        try
        {
            
            IDeltaTable
            tableVer1,
            tableVer2,
            tableBase;

            // The schema tables give the object type of the base, which decides the delta manager.
            ISchemaTables
            metaData = reg.getTables();

            // select meta data for this type
            String
            strType = metaData.GetObjectType(lBaseID, lBaseVer);

            if (CWLog.TRACE_LEVEL_4)
            {

                CWLog.trace(4, CMergeView.class, "### " + strType);
            }

            // select delta manager for this type
            IDeltaMgr
            dm = reg.getManager(strType);
            // A null type key picks the registry's default manager when none is registered for
            // this type.
            if (null == dm)
            {

                // The default manager is fetched with a null key and is used from here on.
                dm = reg.getManager(null);
            }

            if (CWLog.TRACE_LEVEL_4)
            {

                CWLog.trace(4, CMergeView.class, "### manager selection done" + dm);
            }

            // remove cached object names
            ReposObjectName.clearNameCache();

            // retrieve version 1
            tableVer1 = dm.retrieveReposObject(lVer1ID, lVer1Ver, pd);

            // retrieve version 2
            tableVer2 = dm.retrieveReposObject(lVer2ID, lVer2Ver, pd);

            // retrieve base version
            tableBase = dm.retrieveReposObject(lVer2ID, lBaseVer, pd);

            // turn it into a base version
            tableBase.makeBase(true);

            // now, run deltas... if they need to be generated...
            // re-assign to self, it might be a new list
            tableVer1 = dm.getDeltaInfo(tableBase, tableVer1, false);
            
            // re-assign to self, it might be a new list
            tableVer2 = dm.getDeltaInfo(tableBase, tableVer2, false);
            
            // When the caller passes no ancestor name, the base list's own name is used and
            // returned, so the caller can show it.
            if (strCommonAncestorName == null)
            {
                // The cast relies on the manager returning CDeltaList instances.
                strCommonAncestorName = ((CDeltaList)tableBase).getName();
            }

            // pass delta list
            merge((CDeltaList)tableVer1, (CDeltaList)tableVer2, strCommonAncestorName, dm.combinable(), pd);

        }
        catch (Exception e)
        {

            // The exception is rethrown unchanged; the catch adds no handling.
            throw e;
        }
        
        return strCommonAncestorName;
        
    }

    private void
    output(IDeltaTable tableVer1)
    {
        IListPos
        pos;

        pos = tableVer1.getFirstRow();
        CDeltaRow
        dr;
        dr = tableVer1.getDeltaRow(pos);
        System.out.println("main " + dr.cDelta);

        for (; pos != null; pos = tableVer1.nextRow(pos))
        {
            CDeltaList
            dl = dr.dlMembers;
            if (dl != null)
            {
                System.out.println("members");
                for (IListPos pos2 = dl.getFirstRow(); pos2 != null; pos2 = dl.nextRow(pos2))
                {
                    CDeltaRow
                    dr2 = dl.getDeltaRow(pos2);

                    System.out.println(dr2.cDelta);
                    System.out.println("contents");
                    if (dr2.obContents != null)
                    {
                        System.out.println(dr2.obContents.toString());
                    }
                    else
                    {
                        System.out.println("my null");
                    }

                System.out.println("base contents");
                if (dr2.drBase != null)
                    System.out.println(dr2.drBase.obContents.toString());
                else
                    System.out.println("my null");

                }
            }
        }
    }
    
//  IRegistry.merge - scopes
    public String
    merge(IRegistry reg, Number lBaseID, Number lBaseVer, Number lBaseScope, int nBaseScopeType, String strBaseScopePath, 
            Number lVer1ID,  Number lVer1Ver, Number lVer1Scope, int nVer1ScopeType, String strVer1ScopePath, 
            Number lVer2ID, Number lVer2Ver, Number lVer2Scope, int nVer2ScopeType, String strVer2ScopePath, 
            String strCommonAncestorName)
        throws Exception
    {
    
        // Follows the same steps as the unscoped merge, but retrieves each version by scope path,
        // scope type and scope ID, and passes no progress dialog to retrieval or population.
        try
        {

            IDeltaTable
            tableVer1,
            tableVer2,
            tableBase;

            ISchemaTables
            metaData = reg.getTables();

            // select meta data for this type
            String
            strType = metaData.GetObjectType(lBaseID, lBaseVer);

            // select delta manager for this type
            IDeltaMgr
            dm = reg.getManager(strType);
            // Same fallback to the default manager as in the unscoped merge.
            if (null == dm)
            {

                dm = reg.getManager(null);
            }
            
            if (CWLog.TRACE_LEVEL_4)
            {
                CWLog.trace(4, CMergeView.class, "### manager selection done" + dm);
            }

            // remove cached object names
            ReposObjectName.clearNameCache();

            // retrieve version 1
            tableVer1 = dm.retrieveReposObject(lVer1ID, lVer1Ver, strVer1ScopePath, nVer1ScopeType, lVer1Scope, null);

            // retrieve version 2
            tableVer2 = dm.retrieveReposObject(lVer2ID, lVer2Ver, strVer2ScopePath, nVer2ScopeType, lVer2Scope, null);

            // retrieve base version
            tableBase = dm.retrieveReposObject(lVer2ID, lBaseVer, strBaseScopePath, nBaseScopeType, lBaseScope, null);

            // turn it into a base version
            tableBase.makeBase(true);

            // now, run deltas... if they need to be generated...
            // re-assign to self, it might be a new list
            tableVer1 = dm.getDeltaInfo(tableBase, tableVer1, false);
                      
            // re-assign to self, it might be a new list
            tableVer2 = dm.getDeltaInfo(tableBase, tableVer2, false);
                
            // Defaults the ancestor name from the base list, as the unscoped merge does.
            if ( strCommonAncestorName == null )
            {
                strCommonAncestorName = ((CDeltaList)tableBase).getName();
            }

            // pass delta list
            merge((CDeltaList)tableVer1, (CDeltaList)tableVer2, strCommonAncestorName, dm.combinable(), null);    
                
        }
        catch (Exception e)
        {

            throw e;
        }
            
        return strCommonAncestorName;  
    }

    /**
     * Differs from merge in three ways: the base is loaded from lBaseID first and marked as base
     * before the versions are retrieved, the deltas are computed with true as the third argument,
     * and a null ancestor name is passed through without a default.
     */
    public void
    merge3(IRegistry reg, Number lBaseID, Number lBaseVer, 
        Number lVer1ID, Number lVer1Ver, Number lVer2ID,
        Number lVer2Ver, String strCommonAncestorName, 
        ProgressDialog pd)
        throws Exception
    {
        if (CWLog.TRACE_LEVEL_4)
        {

            CWLog.trace(4, CMergeView.class, "merge() accessed, using id's ");
        }

        if (CWLog.TRACE_LEVEL_4)
        {

            CWLog.trace(4, CMergeView.class, "merge() lBaseID= " + lBaseID);
        }

        if (CWLog.TRACE_LEVEL_4)
        {

            CWLog.trace(4, CMergeView.class, "merge() lBaseVer= " + lBaseVer);
        }

        if (CWLog.TRACE_LEVEL_4)
        {

            CWLog.trace(4, CMergeView.class, "merge() lVer1ID= " + lVer1ID);
        }

        if (CWLog.TRACE_LEVEL_4)
        {

            CWLog.trace(4, CMergeView.class, "merge() lVer1Ver= " + lVer1Ver);
        }

        if (CWLog.TRACE_LEVEL_4)
        {

            CWLog.trace(4, CMergeView.class, "merge() lVer2ID= " + lVer2ID);
        }

        if (CWLog.TRACE_LEVEL_4)
        {

            CWLog.trace(4, CMergeView.class, "merge() lVer2Ver= " + lVer2Ver);
        }

        // Nothing is caught here beyond rethrowing; failures reach the caller unchanged.
        try
        {
            IDeltaTable
            tableVer1,
            tableVer2,
            tableBase;
            // The type lookup and manager choice match merge.
            ISchemaTables
            metaData = reg.getTables();

            // select meta data for this type
            String
            strType = metaData.GetObjectType(lBaseID, lBaseVer);

            if (CWLog.TRACE_LEVEL_4)
            {

                CWLog.trace(4, CMergeView.class, "### " + strType);
            }

            // select delta manager for this type
            IDeltaMgr
            dm = reg.getManager(strType);
            if (null == dm)
            {

                dm = reg.getManager(null);
            }

            if (CWLog.TRACE_LEVEL_4)
            {

                CWLog.trace(4, CMergeView.class, "### manager selection done" + dm);
            }

            // remove cached object names
            ReposObjectName.clearNameCache();

            // retrieve base version
            tableBase = dm.retrieveReposObject(lBaseID, lBaseVer, pd);
            // turn it into a base version
            tableBase.makeBase(true);
            // retrieve version 1
            tableVer1 = dm.retrieveReposObject(lVer1ID, lVer1Ver, pd);

            // retrieve version 2
            tableVer2 = dm.retrieveReposObject(lVer2ID, lVer2Ver, pd);

            // now, run deltas... if they need to be generated...
            // re-assign to self, it might be a new list
            tableVer1 = dm.getDeltaInfo(tableBase, tableVer1, true);
            // re-assign to self, it might be a new list
            tableVer2 = dm.getDeltaInfo(tableBase, tableVer2, true);
            // pass delta list
            merge((CDeltaList)tableVer1, (CDeltaList)tableVer2, strCommonAncestorName, dm.combinable(), pd);
        }
        catch (Exception e)
        {

            // Rethrown unchanged to the caller.
            throw e;
        }
    }

    /**
     * Commits the current edit, builds the result and saves it under the given ID and version. The
     * manager comes from the first version's list, so a merge must have run first.
     */
    public void
    saveResults(Number nID, Number nVer)
        throws Exception
    {
        try
        {
            // getResult commits the edit in progress before reading the tree.
            IDeltaTable
            tblRes = getResult();

            // write new object
            IDeltaMgr
            dm = m_baseMergeList.getDeltaManager();

            // The manager that produced the first version's list writes the new object.
            dm.saveAs(tblRes, nID, nVer);
        }
        catch (Exception e)
        {

            if (CWLog.TRACE_LEVEL_4)
            {

                CWLog.trace(4, CMergeView.class, "an exception occured in CMrgeView::save() " + e);
            }

            // Logs at trace level 4, then rethrows the same exception.
            throw e;
        }
    }

// IDeltaRowSorter methods

    public int
    hashCode(CDeltaRow dr)
    {
        // Delegates to the row's own hashCode; it is part of the IDeltaRowSorter contract.
        return	dr.hashCode();
    }

    public boolean
    equals(CDeltaRow dr1, CDeltaRow dr2)
    {
        // Rows count as equal for the sorter when their instance counts match. Example: two
        // different rows that each report 3 instances are equal here.
        return dr1.getInstanceCnt() == dr2.getInstanceCnt();
    }

//  ItemListener implementation

    public void
    itemStateChanged(ItemEvent e)
    {
    
        // throw it up the chain
        if (m_itemListener != null)
        {

            // Every block registers the view, so block selection events arrive here and go to the
            // registered listeners unchanged.
            m_itemListener.itemStateChanged(e);
        }
    }

    /**
     * Marks the owning window as unsaved; with no window nothing happens.
     */
    public void 
    textChanged()
    {
        if (m_mergeWindow!=null)
        {
            // The window's flag is written directly.
            m_mergeWindow.m_saved = false;
        }
    }

    public void
    addItemListener(ItemListener l)
    {

        // AWTEventMulticaster returns l itself when the chain is empty, and otherwise a
        // multicaster that calls both.
        m_itemListener = AWTEventMulticaster.add(m_itemListener, l);
    }

    public void
    addSelectionListener(HTreeSelectionListener l)
    {
    
        // Tree selection listeners go straight to the tree; the view does not relay them.
        m_treeBase.addSelectionListener(l);
    }
    
    public Object[]
    getSelectedObjects()
    {
    
        //Not implemented
        return null;
    }
    
    public void
    removeItemListener(ItemListener l)
    {

        // Removing the last listener leaves the chain null, which itemStateChanged checks.
        m_itemListener = AWTEventMulticaster.remove(m_itemListener, l);
    }
    
    public void
    removeSelectionListener(HTreeSelectionListener l)
    {
    
        m_treeBase.removeSelectionListener(l);
    }

//NON ITEM RELATED TREE SELECTION

    public void
    addNotify()
    {
        super.addNotify();
   }

    public void
    update(Graphics g)
    {
    
        super.update(g);
    }

    /**
     * Fills the whole panel light gray before the children paint, so areas the children do not
     * cover show gray.
     */
    public void
    paint(Graphics g)
    {

        // get my rect
        Rectangle
        rc = this.getBounds();

        // fill the background
        g.setColor(Color.lightGray);
        // The bounds width and height are used from the origin, because the Graphics is already in
        // the panel's coordinates.
        g.fillRect(0, 0, rc.width, rc.height);

        // paint the rest
        super.paint(g);
    }

//Rulers

    public void
    hTreeItemCollapsed(HTreeEvent evt)
    {
        if (CWLog.TRACE_LEVEL_4)
        {
            CWLog.trace(4, CMergeView.class, "item Collapsed " + evt);
        }
        
        setupDiffRuler();
    }
    
    public void
    hTreeItemCollapsing(HTreeEvent evt)
    {
        if (CWLog.TRACE_LEVEL_4)
        {
            CWLog.trace(4, CMergeView.class, "item Collapsing " + evt);
        }
    }
    
    public void
    hTreeItemExpanded(HTreeEvent evt)
    {
        if (CWLog.TRACE_LEVEL_4)
        {
            CWLog.trace(4, CMergeView.class, "item expanded " + evt);
        }
    
        setupDiffRuler();
    }
    
    public void
    hTreeItemExpanding(HTreeEvent evt)
    {
        if (CWLog.TRACE_LEVEL_4)
        {
            CWLog.trace(4, CMergeView.class, "itemexpanding " + evt);
        }
    }

    protected synchronized void
    setupDiffRuler()
    {
    }

//Runnables, etc
    
    /** Run method required of the Runnable interface,
    used for updating the diff ruler.
    */
    
    public void 
    run()
    {
        // only run if our thread is running
        if (CWLog.TRACE_LEVEL_4)
        {
            // Runs on the ruler thread; the loop below checks m_threadRuler before each pass.
            CWLog.trace(4, CMergeView.class, "run accessed " + m_threadRuler);
        }
        
        // The body ends with return and the finally block clears m_threadRuler, so each start of
        // the thread does at most one sleep and one ruler update.
        while (m_threadRuler != null)
        {
            try
            {
                if (CWLog.TRACE_LEVEL_4)
                {
                    CWLog.trace(4, CMergeView.class, "run before sleeping ");
                }

                // sleep is static on Thread, so it pauses the thread running this method for
                // RULER_UPDATE_DELAY milliseconds.
                m_threadRuler.sleep(RULER_UPDATE_DELAY);
                
                if (CWLog.TRACE_LEVEL_4)
                { 
                    CWLog.trace(4, CMergeView.class, "run after sleeping ");
                }

                // execute setup
                setupDiffRulerThreaded();
                
                if (CWLog.TRACE_LEVEL_4)
                { 
                    CWLog.trace(4, CMergeView.class, "run after executing ");
                }
            } 
            catch (InterruptedException e)
            {
                // An interrupt is only logged at trace level 2; the finally block and return still
                // end the run.
                if (CWLog.TRACE_LEVEL_2)
                {
                    CWLog.trace(2, CMergeView.class, "could not sleep " + m_threadRuler + " " + e);
                }
            } 
            catch (RuntimeException e) 
            {
                throw e;
            } 
            finally
            {
                
                // Runs on every exit path, including a rethrown RuntimeException, so the field is
                // null after run returns.
                m_threadRuler = null;
            }

            return;
        }
    }// end method

    private synchronized void setupDiffRulerThreaded(){}

    /**
     * Wires the tree to the view as color coder, wraps it in a scroll pane with a vertical bar
     * that is always shown, and lays the pane and the ruler side by side in a GridBagLayout.
     */
    void
    addComponents()
    {
        // getFGColor and getBGColor of this view decide the colors of tree rows.
        m_treeBase.setColorCoder(this);

        // The vertical bar is always present, so the width does not jump when the tree grows past
        // the visible height.
        m_scrollPane = new JScrollPane(m_treeBase,
        ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        m_scrollPane.setBackground(Color.white);
        m_treeBase.setBackground(Color.white);

        //setup constraints
        GridBagLayout 		
        gridBag = new GridBagLayout();
        
        setLayout(gridBag);
            
        GridBagConstraints 
        c = new GridBagConstraints();
        
        Component
        ctl = null;
        
        // Both cells fill their space and share the full height through weighty 1.0.
        c.fill		= GridBagConstraints.BOTH;
        c.anchor	= GridBagConstraints.CENTER;
        c.insets	= new Insets(0, 0, 0, 0);
        c.weighty	= 1.0;
        c.gridheight = 1;
        // Extra width is shared by weight. With 0.5 for the pane and 0.01 for the ruler, the pane
        // gets about 98% of it (0.5 / 0.51) and the ruler about 2%.
        c.weightx	= 0.5;
        
        ctl = m_scrollPane;
        gridBag.setConstraints(ctl, c);
        ctl.setVisible(true);
        add(ctl);

        c.fill		= GridBagConstraints.BOTH;
        c.anchor	= GridBagConstraints.EAST;
        c.insets	= new Insets(0, 0, 0, 0);
        c.weighty	= 1.0;
        c.gridheight = 1;
        // REMAINDER ends the row at the ruler, so the ruler sits to the right of the pane.
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx	= 0.01;

        
        // The ruler was built with this view as its source in the field initializer.
        ctl = m_ruler;
        ctl.setVisible(true);
        gridBag.setConstraints(ctl, c);
        add(ctl);
    }
    
    
    
    /**
     * Applies the constraints before adding the component, so the layout picks them up when it
     * lays out the panel.
     */
    void
    addControl(GridBagLayout g, Component c,
                GridBagConstraints constraints)
    {
        g.setConstraints(c, constraints);
        add(c);
    }

//Merge Result

    CDeltaList
    constructResultObject(CRHTree tree)
    {
        if (CWLog.TRACE_LEVEL_4)
        {
            CWLog.trace(4, CMergeView.class, "constructResultObject");
        }

        // The result uses the first version's delta manager and ID, so a merge has to have run
        // before this is called.
        CDeltaList
        dlMergeResult = new CDeltaList(m_baseMergeList.GetDeltaMgr());
                
        dlMergeResult.SetID(m_baseMergeList.getID());
                
        // The first root child is the root item created by population; the walk starts there.
        HTreeItem
        itemRoot = tree.getFirstRootChild();
        // The recursive overload appends the chosen rows to dlMergeResult in tree order.
        constructResultObject(tree, dlMergeResult, itemRoot);
        
        if (CWLog.TRACE_LEVEL_4)
        {
            CWLog.trace(4, CMergeView.class, "constructResultObject - done");
        }

        // A fresh list is returned on each call.
        return dlMergeResult;
    }

    /**
     * Appends to list the rows of visible, toggled-on items from itemRoot onward, and rebuilds the
     * member list of each row whose item has visible children.
     */
    void
    constructResultObject(CRHTree tree, CDeltaList list, HTreeItem itemRoot)
    {
        if (CWLog.TRACE_LEVEL_4)
        {
            CWLog.trace(4, CMergeView.class, "constructResultObject (recurse)" + " ");
        }

        // An item of another class adds nothing itself, and the walk goes on with its first child.
        if (!(itemRoot instanceof CRHTreeItem))
        {
            // root is not a CRHTreeItem, continue with its first child
            constructResultObject(tree, list, itemRoot.getFirstChild());
        
            return;
        }

        // Moves through the tree with getNextVisible, so rows under collapsed branches are only
        // reached through the child recursion below.
        for (CRHTreeItem item = (CRHTreeItem)itemRoot; item != null; item = (CRHTreeItem)item.getNextVisible())
        {
            CDeltaRow dr = item.getDeltaRow();

            if (CWLog.TRACE_LEVEL_4)
            {
                CWLog.trace(4, CMergeView.class, "checking delta row " + dr);
            }

            // Only rows the user left toggled on, on items that are visible, enter the result.
            if (dr != null && item.isVisible() && item.isToggledOn())
            {
                if (CWLog.TRACE_LEVEL_4)
                {
                	CWLog.trace(4, CMergeView.class, "adding dr to list " + dr);
                }

                list.Add(dr);
            }

            // Children are only walked when the first child is visible.
            HTreeItem itemChild = item.getFirstChild();
            if (itemChild != null && itemChild.isVisible())
            {
                if (CWLog.TRACE_LEVEL_4)
                {

                    CWLog.trace(4, CMergeView.class, "branching... ");
                }

                CDeltaList
                dlBranch = list;
                // An item with no delta row, such as a merge block, passes its children into the
                // same list, so rows chosen inside a block become siblings in the result.
                if (dr != null)
                {
                    // The row object itself is changed in place: its old members are dropped and
                    // replaced by a new list filled from the tree.
                    dr.dlMembers = null;

                    // createMemberList supplies the empty member list that dlMembers then points
                    // to.
                    dr.createMemberList();

                    dlBranch = dr.dlMembers;
                }

                // The recursion fills either the row's new member list or, for a row-less item,
                // the current list.
                constructResultObject(tree, dlBranch, itemChild);
            }
        }
    }

    int
    fillList(CRHTree list, CRHTreeItem itemRoot, CDeltaList dl1, CDeltaList dl2, int nLevel)
    {
        
        list.removeAll();
        list.setDeltaList(dl1);

        IListPos 
        pos1 = dl1.GetHead(),
        pos2 = dl2.GetHead(),
        posBeginBlock = null;

        CDeltaRow 
        dr1 = null,
        dr2 = null;

        CRHMergeTreeItem 
        itemMerge = null;

        while (pos2 != null)
        {
            dr1 = dl1.getDeltaRow(pos1);
            dr2 = dl2.getDeltaRow(pos2);
            if (getBaseOrd(dr1) < getBaseOrd(dr2))
            {
        
            }
            else if (getBaseOrd(dr1) > getBaseOrd(dr2))
            {
            
            }
        }
    
        return 0;
    }

    int
    getBaseOrd(CDeltaRow dr)
    {

        // Rows with a base ID are placed by their base ordinal; rows without one use their own
        // ordinal.
        if (dr.nBaseID != null)
        {

            return dr.iBaseOrd;
        }
        else
        {

            return dr.iOrd;
        }
    }

/*
*  returns the base ordinal of the last non-identical row from pos on
*/
    int
    getLastOrd(CDeltaList dl, IListPos pos)
    {

        if (CWLog.TRACE_LEVEL_4)
        {

            CWLog.trace(4, CMergeView.class, 
            "### getLastOrd accessed " + dl.getDeltaRow(pos).iBaseOrd);
        }

        int iOrd = -1;

        CDeltaRow dr;

        for (; pos != null; pos = dl.Next(pos))
        {
            dr = dl.getDeltaRow(pos);

            if (dr.cDelta == '=')
            {
                if (CWLog.TRACE_LEVEL_4)
                {

                    CWLog.trace(4, CMergeView.class, "### getLastOrd returned due to = " + iOrd + " ");
                }

                return iOrd;
            }

            iOrd = dr.iBaseOrd;
        }

        if (CWLog.TRACE_LEVEL_4)
        {

            CWLog.trace(4, CMergeView.class, "### getLastOrd returned " + iOrd);
        }

        return iOrd;
    }

/**
* Returns the next merge block after itemFrom, or the first one if itemFrom is null.
* When bConflict is set only conflict blocks are considered.
*/

    private CRHMergeTreeItem
    findNextMergeBlock(HTreeItem itemFrom, boolean bConflict)
    {
    
        // Walks every tree item in enumeration order. Items are skipped until itemFrom is passed,
        // and then the first merge block is returned (or the first conflict block when bConflict
        // is set). A null itemFrom starts from the top. If itemFrom is never found, the result is
        // null.
        boolean
        bItemFromFound = false;
        
        // With no starting item, the first block in the tree matches.
        if (itemFrom == null)
        {
            // select the first merge block
            bItemFromFound = true;
        }

        // The enumeration covers all items, whether expanded or not, and each element is cast to
        // CRHTreeItem.
        Enumeration 
        set = m_treeBase.getEnumeration(null);

        // otherwise, select the next block
        while (set.hasMoreElements())
        {
            CRHTreeItem
            item = (CRHTreeItem)set.nextElement();
            
            // Only items after itemFrom are candidates; itemFrom itself is never returned.
            if (bItemFromFound)
            {
                if (item instanceof CRHMergeTreeItem)
                {
                    // In conflict mode, non-conflict blocks are passed over and the search goes
                    // on.
                    if (bConflict)
                    {
                        CRHMergeTreeItem
                        mti = (CRHMergeTreeItem)item;
                    
                        if (mti.isConflictBlock())
                        {
                            return mti;
                        }
                    } 
                    else
                    {
                        return (CRHMergeTreeItem)item;
                    }
                }
            }
            else if (item == itemFrom)
            {
                // the next merge item is what we want
                bItemFromFound = true;
            }
        }
    
        // Null when no suitable block follows itemFrom.
        return null;
    }

    /**
     * Steps backward from itemFrom with getPrevious and returns the first merge block it meets, or
     * the first conflict block when bConflict is set. Null when the start of the tree is reached
     * without one.
     */
    private CRHMergeTreeItem
    findPreviousMergeBlock(CRHTreeItem itemFrom, boolean bConflict)
    {
    
        boolean
        bItemFromFound = false;
        
        if (itemFrom == null)
        {
            bItemFromFound = true;
        }
        
        // Ends when getPrevious returns null; each step starts from the item just examined.
        while (true)
        {
            // The true argument is passed on every step; the method's own meaning of it is not
            // shown here.
            CRHTreeItem
            item = m_treeBase.getPrevious(itemFrom, true);
            if (item != null)
            {
                if (item instanceof CRHMergeTreeItem)
                {
                    if (!bConflict)
                    {
                        return (CRHMergeTreeItem)item;
                    }
                    else
                    {
                        CRHMergeTreeItem
                        mti = (CRHMergeTreeItem)item;
                    
                        if (mti.isConflictBlock())
                        {
                            return mti;
                        }
                    }
                }
            } 
            else
            {
                break;
            }
            
            // The next step continues from this item, so the search moves up one item at a time.
            itemFrom = item;
        }
    
        // Reached only after getPrevious returned null.
        return null;
    }

    /**
     * Moves the selection to the next or previous merge block and puts that block into edit mode.
     * Returns true when a block was found. Otherwise it jumps to the last visible item (going
     * forward) or to the first child of the first visible item (going back) and returns false.
     */
    public boolean
    showNextDiff(boolean bNext)
    {
    
        boolean 
        fRc	= false;
        
        // get currently selected item
        CRHTreeItem
        item = null;
        
        // The edited item is only used as the starting point once a block has been chosen by this
        // method; before that, the search starts from the top.
        if (m_itemNextBlock != null)
        {
            item = m_treeBase.getEditedItem();
        }

        // The edit in progress is committed before the selection moves, so the edit is not lost.
        m_treeBase.commitEditing();

        // unset current item
        if (m_itemNextBlock != null)
        {

            // The old block's highlight is cleared before a new one is searched for.
            m_itemNextBlock.setSelectedBlock(false);
        }

        if (CWLog.TRACE_LEVEL_4)
        {

            CWLog.trace(4, CMergeView.class,
            "### showNextDiff next=" + bNext + " " +
                (
                (m_itemNextBlock != null) ?
                (
                    m_itemNextBlock.getLabel()
                ) 
                :
                (
                    "" + m_itemNextBlock
                )
                )
            );
        }
        
        // which selection do we want?
        if (bNext)
        {
                
            // search for first next item
            m_itemNextBlock = findNextMergeBlock(item, false);
            // The block found becomes both the highlighted block and the item put into edit mode.
            if (m_itemNextBlock != null)
            {
                m_itemNextBlock.setSelectedBlock(true);
                fRc = true;

                item = m_itemNextBlock;
            } 
            else
            {
                // select last visible item
                item = (CRHTreeItem)m_treeBase.getLastVisibleItem();
            }
        }
        else
        {
                
            // search for previous item
            m_itemNextBlock = findPreviousMergeBlock(item, false);
            if (m_itemNextBlock != null)
            {
                m_itemNextBlock.setSelectedBlock(true);
                fRc = true;

                item = m_itemNextBlock;
            } 
            else
            {
                // Going back past the first block lands on the first child of the first visible
                // item, normally the first row under the root.
                item = (CRHTreeItem)m_treeBase.getFirstVisibleItem();
                
                // return first child
                item = (CRHTreeItem)item.getFirstChild();
            }
        }

        // Centres the item: if 30 items fit on screen, the offset is 15.
        m_treeBase.makeVisible(item, m_treeBase.getMaxItemsOnScreen(item) / 2);

        // put us into edit mode
        m_treeBase.editItem(item);
        // The window refreshes its merge menu for the new edited item; without a window this step
        // is skipped.
        if (m_mergeWindow != null)
        {
            m_mergeWindow.updateMergeMenu(item);
        }
        // False tells the caller no further block exists in that direction.
        return fRc;
    }

    /**
     * Works like showNextDiff, but only conflict blocks count, and the block found is put into
     * edit mode without being highlighted with setSelectedBlock.
     */
    public boolean
    showNextConflict(boolean bNext)
    {

        boolean 
        fRc	= false;

        // get currently selected item
        CRHTreeItem
        item = null;
        
        // As in showNextDiff, the edited item is the starting point only after an earlier conflict
        // was found by this method.
        if (m_itemNextConfBlock != null)
        {
            item = m_treeBase.getEditedItem();
        }

        m_treeBase.commitEditing();
        if (CWLog.TRACE_LEVEL_4)
        {

            CWLog.trace(4, CMergeView.class,
            "### showNextConflict next=" + bNext + " " +
                (
                (m_itemNextConfBlock != null) ?
                (
                    m_itemNextConfBlock.getLabel()
                )
                :
                (
                    "" + m_itemNextConfBlock
                )
                )
            );
        }

        // unset current item
        if (m_itemNextConfBlock != null)
        {

            // Clears the highlight on the previous conflict block; this method never sets one
            // itself.
            m_itemNextConfBlock.setSelectedBlock(false);
        }
        
        // which selection do we want?
        if (bNext)
        {

            // search for first next item
            m_itemNextConfBlock = findNextMergeBlock(item, true);
            // The block found becomes the edited item.
            if (m_itemNextConfBlock != null)
            {
                fRc = true;
                item = m_itemNextConfBlock;
            } 
            else
            {
                // select last visible item
                item = (CRHTreeItem)m_treeBase.getLastVisibleItem();
            }
        }
        else
        {
                
            // search for previous item
            m_itemNextConfBlock = findPreviousMergeBlock(item, true);
            // Going back uses findPreviousMergeBlock with the same conflict filter.
            if (m_itemNextConfBlock != null)
            {
                fRc = true;
                item = m_itemNextConfBlock;
            } 
            else
            {
                // With no earlier conflict, the first child of the first visible item becomes the
                // edited item.
                item = (CRHTreeItem)m_treeBase.getFirstVisibleItem();
                // return first child
                item = (CRHTreeItem)item.getFirstChild();
            }
        }

        // Centred the same way as in showNextDiff.
        m_treeBase.makeVisible(item, m_treeBase.getMaxItemsOnScreen(item) / 2);
        
        // put us into edit mode
        m_treeBase.editItem(item);
        if (m_mergeWindow != null)
        {
            m_mergeWindow.updateMergeMenu(item);
        }
        
        return fRc;
    }

    /**
     * Returns the flag that new blocks copy when they are created.
     */
    public boolean
    contributorsCombinable()
    {
    
        return m_combinable;
    }
    
    /**
     * merge overwrites this with the delta manager's setting, so a value set before merge does not
     * last.
     */
    public void
    setContributorsCombinable(boolean bCombinable)
    {
    
        m_combinable = bCombinable;
    }

    private boolean
    identical(CDeltaRow dr)
    {
    
        // '=' marks a row unchanged from the base.
        return '=' == dr.cDelta;
    }
    
    private boolean
    contributing(CDeltaRow dr)
    {
        // Additions ('+') and updates ('~') both count as contributing content.
        return '+' == dr.cDelta || '~' == dr.cDelta;
    }
    
    private boolean
    deleted(CDeltaRow dr)
    {
     
        // '-' marks a deletion; such rows get no tree item and only set a block intent.
        return '-' == dr.cDelta;
    }

    /**
     * True at the first row whose delta code is not '='; false for an empty list or for one with
     * only unchanged rows.
     */
    protected boolean
    IsModified(CDeltaList dl)
    {
        for (IListPos pos = dl.GetHead(); pos != null; pos = dl.Next(pos))
        {
            CDeltaRow
            dr = dl.getDeltaRow(pos);
            
            // Stops at the first changed row, so at most one row past the unchanged prefix is
            // read.
            if (dr.cDelta != '=')
            {

                return true;
            }
        }
        
        // Reached only when every row is '='.
        return false;
    }

    /**
     * Reduces the rows' matches test to 0 for a match and 1 otherwise.
     */
    protected int
    CompareContents(CDeltaRow row1,
    CDeltaRow row2)
    {
        // Never negative, so the result only supports equality checks, as in
        // defaultDifferenceBlock, and not ordering.
        return row1.matches(row2) == true ? 0 : 1;
    }
}
