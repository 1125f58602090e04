/*
 * Builds a side-by-side comparison viewer: a split pane holds the base tree on the left and the
 * compared tree on the right, and a narrow ruler beside them summarizes the change status of the
 * right tree. Each Compare variant or setViews fills both trees from delta lists, links the right
 * tree to the left one with SetBase, shows them and rebuilds the ruler. FillList walks delta rows,
 * groups consecutive changed rows into blocks and hands each block to MarkBlock, which sets status
 * flags, block icons and marker characters on the tree items. Vertical scrolling, keyboard input
 * and difference navigation are driven from the right tree, and the left tree follows it. Trees
 * must be filled before setupDiffRuler runs, because the ruler is sized from the right tree's
 * delta list.
 */
package oracle.repos.tools.version.diffmerge.uiComponents;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.Enumeration;

import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import oracle.bali.ewt.graphics.ImageUtils;
import oracle.repos.services.diffmerge.CDeltaList;
import oracle.repos.services.diffmerge.CDeltaRow;
import oracle.repos.services.diffmerge.CFIFO;
import oracle.repos.services.diffmerge.IDeltaMgr;
import oracle.repos.services.diffmerge.IDeltaTable;
import oracle.repos.services.diffmerge.IListPos;
import oracle.repos.services.diffmerge.IRegistry;
import oracle.repos.services.diffmerge.ISchemaTables;
import oracle.repos.services.diffmerge.ReposObjectName;
import oracle.repos.services.diffmerge.typeAdapters.CDeltaReg;
import oracle.repos.tools.cws.log.CWLog;
import oracle.repos.tools.version.EmbeddedDiff;
import oracle.repos.tools.version.diffmerge.ProgressDialog;
import oracle.repos.tools.version.diffmerge.uiComponents.hTree.HTree;
import oracle.repos.tools.version.diffmerge.uiComponents.hTree.HTreeEvent;
import oracle.repos.tools.version.diffmerge.uiComponents.hTree.HTreeExpansionListener;
import oracle.repos.tools.version.diffmerge.uiComponents.hTree.HTreeItem;

/**
 * The view is its own IColorCoder: addComponents registers it with both trees, so item colors come
 * from getFGColor and getBGColor. It also listens to right-tree expansion and to the right
 * vertical scroll bar to keep the ruler and the left tree in step.
 */
public class CDiffView extends CBorderPanel
        implements IColorCoder, HTreeExpansionListener,
                   AdjustmentListener {
    /**
     * The left tree holds the base table, and the right tree below holds the compared table, which
     * carries the status flags used by navigation and the ruler.
     */
    CRHTree                             m_treeBase      = new CRHTree();
    CRHTree                             m_treeCont      = new CRHTree();
    /**
     * Set only by the constructor and read once by addComponents to decide whether the right pane
     * gets a vertical scroll bar.
     */
    boolean                             m_bScrollable   = true;
    JSplitPane                          m_splitter      = new CMidSplitter(false);
    /**
     * Cursor for showNextDiff, kept between calls so repeated calls step from block to block; null
     * makes the next call start from the top visible row.
     */
    CRHTreeItem                         m_itemNextBlock = null;
    /**
     * When set, rebuilds in showDifferencesOnly and setViews strip unchanged rows from both trees;
     * the Compare methods do not read it.
     */
    boolean                             m_bShowDiffOnly = false;
    Color                               m_colorText     = Color.black;
    /**
     * The three status colors are returned by getFGColor and replaced one at a time by setFGColor.
     */
    Color                               m_colorAdded    =
        new Color(0x70, 0x70, 0xff);
    Color                               m_colorDeleted  =
        new Color(0xff, 0x70, 0x70);
    Color                               m_colorModified =
        new Color(0xff, 0x70, 0xff);

    /**
     * Filled by setupDiffRuler with one status value per slot, and attached to the right tree for
     * scrolling in firstPaint.
     */
    private CVertDiffLabel              m_ruler         =
        new CVertDiffLabel(1, this);
    /**
     * Both scroll panes are created in addComponents, which every constructor path reaches, so
     * they are non-null once construction ends.
     */
    private JScrollPane                 m_sbBase        = null;
    private JScrollPane                 m_sbCont        = null;
    /**
     * Makes firstPaint run only on the first paint call, after the component has been laid out.
     */
    private boolean                     m_bFirstPaint   = true;

    /**
     * Defaults to a right pane with a vertical scroll bar.
     */
    public CDiffView() {
        this(true);
    }

    /** Creates builds the viewer component
    * @param bScrollable - if set to false, the right delta comparison list
    *                      shows no vertical scrolling bar. The left list
    *                      never shows one and follows the scroll movements
    *                      of the right delta comparison list.
    */
    public CDiffView(boolean bScrollable) {
        // Must be assigned before addComponents, which reads it while building the scroll panes.
        m_bScrollable = bScrollable;
        addComponents();
    }

    /** accessor for the left delta tree
    * @return returns the left hand side delta tree
    */
    public CRHTree getLeftTree() {
        return m_treeBase;
    }

    /** accessor for the right delta tree
    * @return returns the right hand side delta tree
    */
    public CRHTree getRightTree() {
        return m_treeCont;
    }

    /**
     * Empties both trees, then rebuilds the ruler from whatever delta list the right tree still
     * reports; setupDiffRuler returns early when there is none.
     */
    public synchronized void reset() {
        if ((m_treeBase != null) && (m_treeCont != null)) {
            m_treeBase.removeAll();
            m_treeCont.removeAll();
        }

        setupDiffRuler();
    }

    /**
     * The first paint is the earliest point at which the scroll pane and tree have real bounds, so
     * the one-time setup is deferred to here.
     */
    public void paint(Graphics g) {
        if (m_bFirstPaint) {
            firstPaint();
        }

        super.paint(g);
    }

    /**
    * registers this view for expansion events of the right delta tree
    * once the component is made displayable.
    */
    public void addNotify() {
        super.addNotify();
        // Only the right tree is registered, so only its expand and collapse events rebuild the
        // ruler.
        m_treeCont.addExpansionListener(this);
    }

    /**
    *
    * @return   returns whether  the viewer is only showing different items
    *             (a filter flag is set).
    */
    public boolean isShowDifferenceOnly() {
        return m_bShowDiffOnly;
    }

    /**
    * rebuilds both delta trees, optionally hiding items that are not different.
      * @param bDiffOnly - whether the diff viewer should only show different items
    */
    public void showDifferencesOnly(boolean bDiffOnly) {
        // The flag is stored even when no lists are loaded; in that case nothing is rebuilt and
        // setViews applies the flag on its next call.
        m_bShowDiffOnly = bDiffOnly;

        CDeltaList dlLeft = m_treeBase.getDeltaList();
        CDeltaList dlRight = m_treeCont.getDeltaList();

        // A rebuild needs delta lists from an earlier setViews or Compare. createRoot is used
        // instead of initTree, so the status icons already set on the trees are kept.
        if ((dlLeft != null) && (dlRight != null)) {
            m_treeBase.removeAll();
            m_treeCont.removeAll();

            CRHTreeItem root = createRoot(m_treeBase, dlLeft);
            FillList(m_treeBase, root, dlLeft);

            root = createRoot(m_treeCont, dlRight);
            FillList(m_treeCont, root, dlRight);

            // Linking is done after both trees are filled and before removeNonDiff, so both sides
            // are pruned with the link in place.
            m_treeCont.SetBase(m_treeBase);

            if (m_bShowDiffOnly) {
                m_treeBase.removeNonDiff();
                m_treeCont.removeNonDiff();
            }

            // After the rebuild, both panes scroll back to the top-left corner so stale offsets do
            // not point past the shorter tree.
            m_sbBase.getHorizontalScrollBar().setValue(0);
            m_sbBase.getVerticalScrollBar().setValue(0);

            m_sbCont.getHorizontalScrollBar().setValue(0);
            m_sbCont.getVerticalScrollBar().setValue(0);

            m_treeBase.setVisible(true);
            m_treeCont.setVisible(true);

            setupDiffRuler();
        }
    }

    /**
    * Deterines a color to use. Usually, the color is determines by
    * delta item's flags.
    * @param dwFlags - the delta item flags
    * @return returns the foreground the default foreground color
    *          for the item provided
    */
    public Color getFGColor(int dwFlags) {
        // Checks UPDATED first, then DELETED, then ADDED, so flags holding UPDATED and ADDED give
        // the modified color. When none of the three bits is set, the result is null. The BASE bit
        // does not change the result.
        boolean bBase       = (dwFlags & BASE) != 0;
        Color   clrRetColor = null;

        if ((dwFlags & UPDATED) != 0)
            clrRetColor = m_colorModified;
        else
            if ((dwFlags & DELETED) != 0)
                clrRetColor = m_colorDeleted;
            else
                if ((dwFlags & ADDED) != 0)
                    clrRetColor = m_colorAdded;

        return clrRetColor;
    }

    /**
    * Deterines a color to use. Usually, the color is determines by
    * delta item's flags.
    * @param dwFlags - the delta item flags
    * @return returns the background color
    *          for the item provided
    */
    public Color getBGColor(int dwFlags) {
        // Returns null for every flag combination: base items leave here at once, and for other
        // items each branch assigns a color only when the base bit is set, or assigns null.
        boolean bBase       = (dwFlags & BASE) != 0;
        Color   clrRetColor = null;

        // not doing background colors
        if (bBase) {
            return null;
        }

        if ((dwFlags & UPDATED) != 0) {
            if (bBase)
                clrRetColor = m_colorModified;
        } else {
            if ((dwFlags & DELETED) != 0) {
                if (bBase)
                    clrRetColor = m_colorDeleted;
            } else {
                if ((dwFlags & ADDED) != 0) {
                    if (bBase)
                        clrRetColor = m_colorAdded;
                    else
                        clrRetColor = null;
                }
            }
        }

        return clrRetColor;
    }

    /**
    * sets a colour for the item provided
    * @param dwFlags - delta item flags indicating whether the item is left-hand or right-hand
    * @param c      - the color
    */
    public void setFGColor(int dwFlags, Color c) {
        // Uses the same priority as getFGColor, so one call replaces exactly one color; flags with
        // UPDATED and DELETED change only the modified color, and flags with none of the three
        // bits change nothing.
        boolean bBase = (dwFlags & BASE) != 0;

        if ((dwFlags & UPDATED) != 0)
            m_colorModified = c;
        else {
            if ((dwFlags & DELETED) != 0)
                m_colorDeleted = c;
            else {
                if ((dwFlags & ADDED) != 0)
                    m_colorAdded = c;
            }
        }
    }

    /**
    * sets a colour for the item provided
    * @param dwFlags - delta item flags indicating whether the item is left-hand or right-hand
    * @param c      - the color
    */
    public void setBGColor(int dwFlags, Color c) {
    }

    /** constructs the entire viewer
    * @param dlLeft - left hand side of the delta comparison list
    * @param dlRight - right hande side of the delta comparison list
    * @param bSynchronize - attenpts a synchronization of the two views
    */
    public void setViews(CDeltaList dlLeft, CDeltaList dlRight, boolean bSynchronize) {
        // Unlike showDifferencesOnly, this path goes through initTree, so the button style and the
        // three status icons are set before FillList lets MarkBlock read them.
        CRHTreeItem root = initTree(m_treeBase, dlLeft);
        FillList(m_treeBase, root, dlLeft);

        root = initTree(m_treeCont, dlRight);
        FillList(m_treeCont, root, dlRight);

        // Without synchronization the trees are filled and shown but not linked to each other.
        if (bSynchronize) {
            m_treeCont.SetBase(m_treeBase);
        }

        if (m_bShowDiffOnly) {
            m_treeBase.removeNonDiff();
            m_treeCont.removeNonDiff();
        }

        m_treeBase.setVisible(true);
        m_treeCont.setVisible(true);

        setupDiffRuler();
    }

    /**
     * The ruler counts only visible, expanded items, so any collapse or expansion changes its
     * contents and it is rebuilt.
     */
    public void hTreeItemCollapsed(HTreeEvent evt) {
        setupDiffRuler();
    }

    public void hTreeItemCollapsing(HTreeEvent evt) {
        ;
    }

    public void hTreeItemExpanded(HTreeEvent evt) {
        setupDiffRuler();
    }

    public void hTreeItemExpanding(HTreeEvent evt) {
        ;
    }

    /** scrolls to the next or the previous diff item
    * @param bNext - next if set to true, otherwise the previous
    * @return returns whether a diff item was found and shown
    */
    public boolean showNextDiff(boolean bNext) {
        // Forward search delegates to FindModified; backward search walks getPrevious itself and
        // lands on the first row of the previous changed block. A miss in either direction leaves
        // the cursor null, so the next call starts again from the top visible row.
        if (CWLog.TRACE_LEVEL_4)
            CWLog.trace(4,CDiffView.class, "### showNextDiff next=" + bNext + " " +
                        ((m_itemNextBlock != null) ? m_itemNextBlock.getLabel()
                         : ("" + m_itemNextBlock)));

        // The canvas origin turns the top of the viewport into a tree coordinate: an origin y of
        // -40 makes the lookup at y 41.
        Point       ptFirst = m_treeCont.getCanvasOrigin();
        HTreeItem   oldItem;

        if (null == m_itemNextBlock)
            m_itemNextBlock = (CRHTreeItem)m_treeCont.getItemAtY(1 - ptFirst.y);

        oldItem = m_itemNextBlock;

        if (bNext) {
            if (CWLog.TRACE_LEVEL_5)
                CWLog.trace(5,CDiffView.class, "m_itemNextBlock = " + m_itemNextBlock);

            if (null != m_itemNextBlock)
                if (CWLog.TRACE_LEVEL_5)
                    CWLog.trace(5,CDiffView.class, "m_itemNextBlock = " + m_itemNextBlock.getLabel());

            // The search starts from the cursor, and its result becomes the new cursor, so the
            // next forward call continues past this block.
            m_itemNextBlock =
                    m_treeCont.FindModified(m_itemNextBlock, true);

            if (null != m_itemNextBlock) {
                if (CWLog.TRACE_LEVEL_4)
                    CWLog.trace(4,CDiffView.class, "SND next making visible " +
                                m_itemNextBlock.getLabel());

                // Both trees are hidden while the right tree scrolls to the found item, using the
                // number of rows that fit on screen, and are shown again afterwards.
                m_treeBase.setVisible(false);
                m_treeCont.setVisible(false);
                m_treeCont.makeVisible(m_itemNextBlock,
                                       m_treeCont.getMaxItemsOnScreen(m_itemNextBlock,
                                                                      this));
                m_treeCont.setVisible(true);
                m_treeBase.setVisible(true);

                // Reached only when FindModified found an item, so this always returns true; a
                // null result falls through to the final return false.
                return m_itemNextBlock != null;
            }
        } else {
            // Going backwards, unchanged rows (no COLORCODE bits) are skipped first. The walk
            // then moves back while the status stays the same, so it stops on the first row of
            // that block.
            while (((m_itemNextBlock =
                     m_treeCont.getPrevious(m_itemNextBlock,
                                                         true)) !=
                    null) &&
                   ((m_itemNextBlock.GetStatusFlags() &
                     COLORCODE) == 0))
                ;

            // No changed row lies above the cursor, so the search fails and the cursor stays null.
            if (null == m_itemNextBlock)
                return false;

            // The color-code bits of the block's last row are what the next walk compares against.
            // A neighboring row with a different status counts as a different block.
            int tmpColorCode    = m_itemNextBlock.GetStatusFlags() &
                                  COLORCODE;
            CRHTreeItem tmpItem = m_itemNextBlock;

            // Each matching row replaces tmpItem, so when the walk stops tmpItem holds the block's
            // first row.
            while (((m_itemNextBlock =
                     m_treeCont.getPrevious(m_itemNextBlock,
                                                         true)) !=
                    null) &&
                   ((m_itemNextBlock.GetStatusFlags() &
                     COLORCODE) ==
                    tmpColorCode))
                tmpItem = m_itemNextBlock;

            // Scrolling happens only when a row before the block ended the walk. The cursor is
            // left on that row, so the next backward call starts just above the block.
            if (null != m_itemNextBlock) {
                m_treeCont.makeVisible(tmpItem);

                return true;
            }
        }

        return false;
    }

    /**
    * compares two repos objects by a revosose version stamps.
    * @param lBaseID     - identifier of the base delta object
    * @param lContID      - identifier of the compared delta object
    * @param pd     - progress dialog displayed during data retrieval
    */
    public void Compare(IRegistry reg, Number lBaseID, Number lContID, ProgressDialog pd)
            throws Exception {
        // The manager is chosen by the embedded-diff flag between two named managers, and the same
        // number is passed as both identifier and version to the retrievals below.
        IDeltaMgr dm = null;
        if (EmbeddedDiff.workareaSpecDiff){
            dm = reg.getManager("SDD_WORKAREA_SPEC");
        }
        else {
            dm = reg.getManager("SDD_WORKAREA_CONTENT");
        }

        if (CWLog.TRACE_LEVEL_5)
            CWLog.trace(5,CDiffView.class, "### manager selection done" + dm);

        // The name cache is cleared before both retrievals, so names resolved for an earlier
        // comparison are not reused.
        ReposObjectName.clearNameCache();

        IDeltaTable tableBase = dm.retrieveReposObject(lBaseID, lBaseID, pd);

        // The base table is marked before getDeltaInfo runs, and getDeltaInfo returns the table
        // that replaces tableCont and is shown on the right.
        tableBase.makeBase(true);

        IDeltaTable tableCont = dm.retrieveReposObject(lContID,  lContID,  pd);
        tableCont = dm.getDeltaInfo(tableBase, tableCont, false);

        // Both tables are cast to CDeltaList, so the manager must return CDeltaList instances or a
        // ClassCastException follows.
        CRHTreeItem root = initTree(m_treeBase, (CDeltaList)tableBase);
        FillList(m_treeBase, root, (CDeltaList)tableBase);

        root = initTree(m_treeCont, (CDeltaList)tableCont);
        FillList(m_treeCont, root, (CDeltaList)tableCont);
        m_treeCont.SetBase(m_treeBase);

        m_treeBase.setVisible(true);
        m_treeCont.setVisible(true);

        setupDiffRuler();
        // Cleanup runs only after both trees are filled and the ruler is built; an exception
        // earlier in this method skips it.
        dm.cleanup();
    }

    /**
    * compares two repos objects by a revosose version stamps.
    * @param lBaseID     - identifier of the base delta object
    * @param lBaseVer    -  version of the base delta object
    * @param lContID      - identifier of the compared delta object
    * @param lContVer    -  version of the compared delta object
    * @param pd     - progress dialog displayed during data retrieval
    */
    public void Compare(IRegistry reg, Number lBaseID, Number lBaseVer, Number lContID, Number lContVer, ProgressDialog pd)
            throws Exception {
        try {
            ISchemaTables metaData  = reg.getTables();
            // The object type of the base version selects the delta manager.
            String        strType   = metaData.GetObjectType(lBaseID,
                                                             lBaseVer);

            if (CWLog.TRACE_LEVEL_5)
                CWLog.trace(5,CDiffView.class, "### " + strType);

            IDeltaMgr dm = reg.getManager(strType);

            // When no manager is registered for that type, the registry's manager for a null type
            // is used instead.
            if (null == dm)
                dm = reg.getManager(null);

            if (CWLog.TRACE_LEVEL_5)
                CWLog.trace(5,CDiffView.class, "### manager selection done" + dm);

            ReposObjectName.clearNameCache();

            IDeltaTable tableBase = dm.retrieveReposObject(lBaseID,
                                                           lBaseVer, pd);

            tableBase.makeBase(true);

            // The progress dialog is reset between the two retrievals, so the second one starts
            // from an empty bar; a null dialog is skipped.
            if (pd != null) {
                pd.reset();
                pd.updateTitle(null);
            }

            IDeltaTable tableCont = dm.retrieveReposObject(lContID,
                                                           lContVer, pd);
            tableCont = dm.getDeltaInfo(tableBase, tableCont, false);

            CRHTreeItem root = initTree(m_treeBase, (CDeltaList)tableBase);
            FillList(m_treeBase, root, (CDeltaList)tableBase);

            root = initTree(m_treeCont, (CDeltaList)tableCont);
            FillList(m_treeCont, root, (CDeltaList)tableCont);
            m_treeCont.SetBase(m_treeBase);

            m_treeBase.setVisible(true);
            m_treeCont.setVisible(true);

            setupDiffRuler();
        } catch (Exception e) {
            throw e;
        }
    }

    /**
    * compares two repos objects by path.
      * @param lBaseID      - object identifier of the base item
      * @param lBaseVer     - version of the base item
      * @param lBaseScope   - base workspace identifier
      * @param nBaseScopeType - type of of the base object deterining if it is a
    *                          workspace (repos folder) or a workarea
      * @param strBasePath  - base object path within the given workspace or workarea
      * @param lContID      - identifier of the object which will be compared to the base object
      * @param lContVer     - object version
      * @param lContScope   - compared object workspace identifier
      * @param nContScopeType - type of the compared object deterining if it is a
    *                          workspace (repos folder) or a workarea
      * @param strContPath  - compared object within the given workspace or workarea.
    */
    public void Compare(IRegistry reg, Number lBaseID, Number lBaseVer, Number lBaseScope, int nBaseScopeType, String strBasePath, Number lContID, Number lContVer, Number lContScope, int nContScopeType, String strContPath)
    throws Exception {
        try {
            ISchemaTables metaData  = reg.getTables();
            // Both objects are handled by the manager for the base object's type.
            String        strType   = metaData.GetObjectType(lBaseID,
                                                             lBaseVer);

            if (CWLog.TRACE_LEVEL_5)
                CWLog.trace(5,CDiffView.class, "### " + strType);

            IDeltaMgr dm = reg.getManager(strType);

            // Without a manager for that type, the method returns quietly and leaves both trees as
            // they were.
            if (null == dm)
                return;

            ReposObjectName.clearNameCache();

            // The object is looked up by path inside a workspace or workarea scope, and no
            // progress dialog is passed.
            IDeltaTable tableBase = dm.retrieveReposObject(lBaseID,
                                                           lBaseVer,
                                                           strBasePath,
                                                           nBaseScopeType,
                                                           lBaseScope, null);

            tableBase.makeBase(true);

            IDeltaTable tableCont = dm.retrieveReposObject(lContID,
                                                           lContVer,
                                                           strContPath,
                                                           nContScopeType,
                                                           lContScope, null);
            tableCont = dm.getDeltaInfo(tableBase, tableCont, false);

            CRHTreeItem root = initTree(m_treeBase, (CDeltaList)tableBase);
            FillList(m_treeBase, root, (CDeltaList)tableBase);

            root = initTree(m_treeCont, (CDeltaList)tableCont);
            FillList(m_treeCont, root, (CDeltaList)tableCont);
            m_treeCont.SetBase(m_treeBase);

            m_treeBase.setVisible(true);
            m_treeCont.setVisible(true);
            setupDiffRuler();
        } catch (Exception e) {
            throw e;
        }
    }

    /**
    *
    * compares two delta tables
      * @param tableBase - base delta table
      * @param tableCont - compared delta table
    */
    public void Compare(IDeltaTable tableBase, IDeltaTable tableCont)
            throws Exception {
        // Takes two ready tables: nothing is retrieved and no delta information is computed here.
        // The base table is only marked and both trees are filled and linked.
        IRegistry reg = CDeltaReg.getRegistry();
        tableBase.makeBase(true);

        CRHTreeItem root = initTree(m_treeBase, (CDeltaList)tableBase);
        FillList(m_treeBase, root, (CDeltaList)tableBase);

        root = initTree(m_treeCont, (CDeltaList)tableCont);
        FillList(m_treeCont, root, (CDeltaList)tableCont);

        m_treeBase.setVisible(true);
        m_treeCont.setVisible(true);
        m_treeCont.SetBase(m_treeBase);
        setupDiffRuler();
    }

    public void expandDiffItems(CRHTree tree) {
    }

    /**
     * Adds one tree item per non-flattened row under itemRoot, recursing into member lists, and
     * returns the number of rows visited at every level. A null tree gives 0. cDelta holds the
     * previous non-flattened row's delta, and a block starts when the delta leaves '='. A block
     * ends when the delta changes, except that '-' followed by '~' stays one block; each ended
     * block is passed to MarkBlock. For example "= - - ~ ~ =" makes one block of the four changed
     * rows, marked when the final '=' arrives.
     */
    int FillList(CRHTree list, CRHTreeItem itemRoot, CDeltaList dl) {
        if (null == list)
            return 0;

        CFIFO    stackDeleted = new CFIFO();
        int      nCnt = 0;
        IListPos pos = dl.GetHead();
        boolean  bDeleted = false;
        boolean  bFirstDeleted = false;
        CDeltaRow dr;
        CDeltaRow drDeleted = null;
        int       wBlockFlags = 0;
        int       iOrd = 0;

        IListPos posBlockHead = null;
        IListPos posBlockTail = null;
        char     cDelta = '=';
        int      nAddedCnt = 0;
        int      nDeletedCnt = 0;
        String strIndent = "";

        // FLATTENED rows only get a "* " prefix here; they add no tree item and
        // leave the block state (cDelta, head, tail, counters) unchanged.
        for (; pos != null; pos = dl.Next(pos)) {
            nCnt++;
            dr = dl.getDeltaRow(pos);

            String strLine = dr.toString();

            if ((dr.dwFlags & CDeltaRow.FLATTENED) != 0)
                strLine = "* " + strLine;
            else {
                // Only the change from '=' to another delta opens a new block at this row.
                if (('=' == cDelta) &&
                    ('=' != dr.cDelta))
                    posBlockHead = pos;
                else {
                    if (('=' != cDelta) &&
                        (cDelta != dr.cDelta) &&
                        ((cDelta != '-') ||
                         (dr.cDelta != '~'))) {
                        // The finished block runs from posBlockHead to posBlockTail; the current
                        // row becomes the head of the next block, even when it is a '=' row that a
                        // later change replaces.
                        MarkBlock(list, dl, iOrd, wBlockFlags, nAddedCnt,
                                  nDeletedCnt, posBlockHead, posBlockTail,
                                  stackDeleted);
                        wBlockFlags    = 0;
                        nDeletedCnt = 0;
                        nAddedCnt   = 0;
                        posBlockHead =
                            pos;

                        // The deleted-item stack belongs to one block and is emptied before the
                        // next.
                        while (!stackDeleted.isEmpty())
                            stackDeleted.pop();
                    }
                }

                CRHTreeItem item = new CRHTreeItem(strLine, dr.getIcon(), dl, pos);
                list.addItem(itemRoot, item);
                // Every ancestor of a changed row is expanded so the row is visible without user
                // action.
                if (dr.cDelta != '=')
                {   HTreeItem itemParent = item;
                    while ((itemParent = itemParent.getParent()) != null)
                        itemParent.setExpanded(true);
                }

                // Each delta kind sets its block flag and counter. '?' counts as added but sets no
                // block flag, and '~' counts as added and marks the block as modified. For
                // example, "- - ~ ~ ~" gives nDeletedCnt 2, nAddedCnt 3 and flags DELETED|UPDATED.
                switch (dr.cDelta) {
                case '+': {
                    wBlockFlags  |= ADDED;
                    nAddedCnt++;

                    break;
                }

                case '?': {
                    nAddedCnt++;

                    break;
                }

                case '-': {
                    bDeleted       = true;
                    iOrd           = dr.iBaseOrd;
                    wBlockFlags |= DELETED;
                    nDeletedCnt++;
                    stackDeleted.push(item);

                    break;
                }

                case '~': {
                    wBlockFlags |= UPDATED;

                    if (CWLog.TRACE_LEVEL_5)
                        CWLog.trace(5,CDiffView.class, "an item without a base " +
                                    dr);

                    nAddedCnt++;

                    break;
                }

                default:
                    bDeleted = false;
                }

                // The tail moves only over non-flattened rows, so a block never ends on a
                // flattened row.
                posBlockTail = pos;
                cDelta         = dr.cDelta;

                // Member rows are added under this row's item with their own block state, and
                // their count is added to the total.
                if (dr.dlMembers == null)
                    continue;
                nCnt += FillList(list, item, dr.dlMembers);
            }
        }

        // A block still open when the list ends is marked here. A list of only '=' rows leaves
        // posBlockHead null, and MarkBlock then returns at once.
        MarkBlock(list, dl, iOrd, wBlockFlags, nAddedCnt, nDeletedCnt,
                  posBlockHead, posBlockTail, stackDeleted);

        return nCnt;
    }

    /**
     * Sets the label of the item and of every descendant to a single space, depth first, so
     * deleted rows keep their place in the tree but show no text. The next sibling is read before
     * recursing.
     */
    void blankDeletedItem(CRHTreeItem item) {
        item.setLabel(" ");

        CRHTree    tree = item.getRTree();
        CRHTreeItem  itemCur;
        CRHTreeItem itemChild =
            (CRHTreeItem)item.getFirstChild();

        while (itemChild != null) {
            itemCur     = itemChild;
            itemChild =
                (CRHTreeItem)itemChild.getNext();
            blankDeletedItem(itemCur);
        }
    }

    /**
     * Applies block status flags, block icons and markers to the rows from posHead to posTail of
     * one list. A block with the UPDATED flag is treated as modified even when it also holds '+'
     * or '-' rows.
     */
    void MarkBlock(CRHTree list, CDeltaList dl, int iBaseOrd,
                           int wBlockFlags, int nAddedCnt,
                           int nDeletedCnt, IListPos posHead,
                           IListPos posTail, CFIFO stackDeletedXX) {
        if (CWLog.TRACE_LEVEL_5)
            CWLog.trace(5,CDiffView.class, "### MarkingBlock for  " +
                        iBaseOrd);

        if (null == posHead)
            return;

        if (null == posTail)
            return;

        IListPos     pos   = posHead;
        CRHTreeItem item;

        int  i                  = 0;
        int  nCnt               = 0;
        int  nUpdatedCnt        = 0;
        int  nRemovedCnt        = 0;
        // nTotalCnt counts the block's rows that are neither '=' nor flattened; deleted rows in a
        // modified block spend it down, and in a deletion block it locates the last row.
        int  nTotalCnt          = nAddedCnt + nDeletedCnt;
        int  nBaseExcess        = 0;
        int  nThisExcess        = 0;
        boolean bProceed          = true;
        CFIFO stackDeleted = new CFIFO();
        int      nAddedCounter = 0;

        CDeltaRow dr;
        Image iconAdded =
            list.getStatusIcon(ADDED);
        Image     iconDeleted =
            list.getStatusIcon(DELETED);
        Image     iconUpdated =
            list.getStatusIcon(UPDATED);

        if (CWLog.TRACE_LEVEL_5)
            CWLog.trace(5,CDiffView.class, "getting status icon " + iconAdded);

        CRHTreeItem itemLast = null;

        do {
            // Reaching the tail stops the do-while after this row is still processed.
            if (pos == posTail) {
                if (CWLog.TRACE_LEVEL_5)
                    CWLog.trace(5,CDiffView.class, "### no proceed  " +
                                dl.getDeltaRow(pos));

                bProceed = false;
            } else {
                if (CWLog.TRACE_LEVEL_5)
                    CWLog.trace(5,CDiffView.class, "### proceed  " +
                                dl.getDeltaRow(pos));
            }

            i++;
            nCnt++;

            dr   = dl.getDeltaRow(pos);
            item = list.findItem(dr);

            int nColor = 0xC0000;

            if ((null != dr) && (null != item)) {
                if ((wBlockFlags & UPDATED) != 0) {
                    itemLast = item;

                    if (iconUpdated != null) {
                        if (CWLog.TRACE_LEVEL_5)
                            CWLog.trace(5,CDiffView.class, 
                                        "setting icon to item " +
                                        item.getDeltaRow());

                        // In a modified block the icon goes to the first row that has an item; a
                        // removed '-' row hands its icon back so the next row can take it.
                        item.setBlockIcon(iconUpdated);
                        iconUpdated = null;
                    }

                    item.addStatusFlags(UPDATED);

                    // Only '~' rows count toward nAddedCounter, which is compared with the number
                    // of deletions.
                    if ('~' ==
                        dr.cDelta)
                        nAddedCounter++;

                    if (CWLog.TRACE_LEVEL_4)
                        CWLog.trace(4,CDiffView.class, "nAddedCounter= " +
                                    nAddedCounter + " nDeletedCnt= " +
                                    nDeletedCnt + " " + dr);

                    // Replacement rows beyond the number of deletions are flagged as
                    // EXCESS. With 2 deleted and 3 '~' rows, the third '~' gets the flag.
                    if (nAddedCounter > nDeletedCnt) {
                        if (CWLog.TRACE_LEVEL_4)
                            CWLog.trace(4,CDiffView.class, "marking as excess " +
                                        dr);

                        item.addStatusFlags(CRHTreeItem.EXCESS);
                    }

                    // Deleted rows of a modified block are removed from the tree. With "- - ~ ~
                    // ~", nTotalCnt starts at 5 and drops to 4, then 3, so both deletions are
                    // removed without counting. With "- - ~", it drops 3 to 2, and the second '-'
                    // fails 2 > 2, so nRemovedCnt becomes 1.
                    if ('-' == dr.cDelta) {
                        if (CWLog.TRACE_LEVEL_4)
                            CWLog.trace(4,CDiffView.class, 
                                        "checking deleted " + dr);

                        if (CWLog.TRACE_LEVEL_4)
                            CWLog.trace(4,CDiffView.class, "nAddedCnt= " +
                                        nAddedCnt + " nDeletedCnt= " +
                                        nDeletedCnt);

                        {
                            iconUpdated = item.getBlockIcon();

                            if (nTotalCnt > nDeletedCnt) {
                                if (CWLog.TRACE_LEVEL_4)
                                    CWLog.trace(4,CDiffView.class, 
                                                "removing " + dr);

                                nTotalCnt--;
                            } else {
                                if (CWLog.TRACE_LEVEL_4)
                                    CWLog.trace(4,CDiffView.class, 
                                                "pushing deleted " +
                                                item.getLabel());

                                nRemovedCnt++;
                            }

                            if (CWLog.TRACE_LEVEL_4)
                                CWLog.trace(4,CDiffView.class, 
                                            "remove deleted " +
                                            item.getLabel());

                            list.removeItem(item);
                        }
                    }

                    item.colorChildren();
                    nBaseExcess = nAddedCnt;
                } else {
                    // A deletion block holds only '-' rows, because any other delta after '-'
                    // except '~' ends the block.
                    if (((wBlockFlags & DELETED) != 0) &&
                        (dr.cDelta == '-')) {
                        item.addStatusFlags(DELETED);
                        item.colorChildren();
                        blankDeletedItem(item);

                        if (iconDeleted != null) {
                            if (CWLog.TRACE_LEVEL_5)
                                CWLog.trace(5,CDiffView.class, 
                                            "setting icon to item " +
                                            item.getDeltaRow());

                            item.setBlockIcon(iconDeleted);
                            iconDeleted = null;
                        }

                        // Marker characters bracket the block: for three deleted rows nTotalCnt is
                        // 3, giving '<', '|' and '>'. A single deleted row gets only '<'.
                        if (i > 1)
                            item.SetSpecialChar((i == nTotalCnt) ? '>'
                                                     : '|');
                        else
                            item.SetSpecialChar('<');
                    } else {
                        // Added rows get the added status together with the EXCESS flag, because
                        // they have no matching row on the other side. A row that fits no block
                        // kind ends the walk early.
                        if ((wBlockFlags & ADDED) != 0) {
                            if (iconAdded != null) {
                                if (CWLog.TRACE_LEVEL_5)
                                    CWLog.trace(5,CDiffView.class, 
                                                "setting icon to item " +
                                                item.getDeltaRow());

                                item.setBlockIcon(iconAdded);
                                iconAdded = null;
                            }

                            item.addStatusFlags(ADDED |
                                                CRHTreeItem.EXCESS);
                            item.colorChildren();

                            // A block of '?' rows sets no block flag, so its first row lands in
                            // the else branch below and nothing in it is marked.
                            nBaseExcess = nAddedCnt;
                        } else
                            bProceed = false;
                    }
                }
            }

            pos = dl.Next(pos);
        } while (bProceed);

        if (CWLog.TRACE_LEVEL_4 && (itemLast != null))
            CWLog.trace(4,CDiffView.class, "about to loop " + nRemovedCnt +
                        "  itemLast= " + itemLast.getLabel());

        // Each item popped from stackDeleted is inserted after itemLast with no label and no icon,
        // and becomes the new itemLast so inserted items keep their order. Nothing is inserted
        // unless a modified block has set itemLast.
        for (int ii = 0; ii < nRemovedCnt; ii++) {
            if (CWLog.TRACE_LEVEL_4)
                CWLog.trace(4,CDiffView.class, 
                            "trying to re-instate deleted items");

            item = (CRHTreeItem)stackDeleted.pop();

            if ((item == null) || (itemLast == null))
                continue;

            if (CWLog.TRACE_LEVEL_4)
                CWLog.trace(4,CDiffView.class, "re-inserting " +
                            item.getLabel() + " before " +
                            itemLast.getNext());

            list.addItem(itemLast.getParent(), item,
                         itemLast.getNext());
            item.setBlockIcon(null);
            item.setLabel("");
            itemLast = item;
        }

        if (CWLog.TRACE_LEVEL_5)
            CWLog.trace(5,CDiffView.class, "markBlock leaving");
    }

    /**
     * The copy has the same label and icon, but no delta list or position.
     */
    CRHTreeItem clone(HTreeItem item) {
        return new CRHTreeItem(item.getLabel(), item.getIcon());
    }

    /**
     * Logs at trace level 4 before delegating to the superclass.
     */
    public void finalize() throws Throwable {
        if (CWLog.TRACE_LEVEL_4)
            CWLog.trace(4,CDiffView.class, "*^*^*^ finalize: " + this);

        super.finalize();
    }

    /**
     * Stores the delta list on the tree, adds an expanded root, and leaves the tree hidden;
     * callers must fill it and call setVisible(true). The title is the table name, or "type name"
     * when both type and name are non-null.
     */
    private final CRHTreeItem createRoot(CRHTree tree, CDeltaList dl) {
        tree.setDeltaList(dl);

        String strTitle = dl.GetTable();

        if (dl.getType() != null && dl.getName() != null)
            strTitle = dl.getType() + " " + dl.getName();

        CRHTreeItem itemRoot = new CRHTreeItem(strTitle, null, null, null);
        tree.setVisible(false);
        tree.addItem(null, itemRoot);
        itemRoot.setExpanded(true);

        return itemRoot;
    }

    /**
     * Loads the three status icons that MarkBlock later reads through getStatusIcon from resources
     * beside this class; a missing resource leaves that block kind without an icon.
     */
    private final CRHTreeItem initTree(CRHTree tree, CDeltaList dl) {
        tree.setButtonStyle(HTree.SHOW_ROOTBUTTONS);

        Image icon = ImageUtils.getImageResource(this.getClass(),"addition.gif");
        tree.setStatusIcon(ADDED, icon);
        icon = ImageUtils.getImageResource(this.getClass(),"deletion.gif");
        tree.setStatusIcon(DELETED, icon);
        icon = ImageUtils.getImageResource(this.getClass(),"update.gif");
        tree.setStatusIcon(UPDATED, icon);

        return createRoot(tree, dl);
    }

    /**
     * The ruler has half as many slots as the right delta list has elements, so 40 elements give
     * 20 slots. Only visible, expanded items are counted and spread evenly across those slots.
     */
    private void setupDiffRuler() {
        if (CWLog.TRACE_LEVEL_4)
            CWLog.trace(4,CDiffView.class, "setupDiffRuler accessed " +
                        m_treeCont);

        if ((m_treeCont == null) || (m_ruler == null) ||
            (m_treeCont.getDeltaList() == null)) {
            return;
        }

        if (CWLog.TRACE_LEVEL_4)
            CWLog.trace(5,CDiffView.class, "setupDiffRuler accessed");

        m_ruler.reset(m_treeCont.getDeltaList().getElementCnt() / 2);

        // A list of 0 or 1 elements gives no slots after the integer division, so nothing is
        // drawn.
        if (m_ruler.getItemCnt() < 1)
            return;

        Enumeration set = m_treeCont.getEnumeration(null);
        CFIFO stack = new CFIFO();
        int  nCnt = 0;

        while (set.hasMoreElements()) {
            CRHTreeItem item =
                (CRHTreeItem)set.nextElement();

            if (CWLog.TRACE_LEVEL_4)
                CWLog.trace(4,CDiffView.class, "setupDiffRuler accessed " +
                            item.isVisible() + " " + item.getLabel());

            if (item.isVisible() && !item.isCollapsed()) {
                nCnt++;
                stack.push(item);
            }
        }

        {
            // The step is (slots - 1) / count: 20 slots and 38 items give 0.5, so pairs of items
            // share a slot and the later write wins. The last index is (count - 1) * (slots - 1) /
            // count, which stays below slots - 1. With no items the loop body never runs.
            int    nRulerSize      = m_ruler.getItemCnt();
            double dStep              =
                (double)(nRulerSize - 1) / (double)nCnt;
            double dNdx               = 0.0;

            for (int i = 0; i < nCnt; i++) {
                CRHTreeItem item = (CRHTreeItem)stack.pop();

                m_ruler.setValue((int)dNdx, item.GetStatusFlags());
                dNdx += dStep;
            }
        }

        m_ruler.repaint(20L);
    }

    /**
     * The right pane's vertical bar drives the left pane, which has no vertical bar, so both sides
     * show the same offset.
     */
    public void adjustmentValueChanged(AdjustmentEvent e) {
        m_sbBase.getVerticalScrollBar().setValue(e.getValue());
    }

    /**
     * The splitter has weightx 0.5 and the ruler 0.01, so about 98 percent of any extra width goes
     * to the splitter. The ruler ends the row with REMAINDER.
     */
    private void addComponents() {
        m_treeBase.setColorCoder(this);
        m_treeCont.setColorCoder(this);

        m_treeBase.setBackground(Color.white);
        m_treeCont.setBackground(Color.white);

        GridBagLayout gridBag = new GridBagLayout();
        setLayout(gridBag);

        GridBagConstraints c = new GridBagConstraints();

        c.fill       = GridBagConstraints.BOTH;
        c.anchor     = GridBagConstraints.CENTER;
        c.insets     = new Insets(0, 0, 0, 0);
        c.weighty    = 1.0;
        c.gridheight = 1;
        c.weightx    = 0.5;
        gridBag.setConstraints(m_splitter, c);
        add(m_splitter);
        m_splitter.show();

        c            = new GridBagConstraints();
        c.fill     = GridBagConstraints.BOTH;
        c.anchor   = GridBagConstraints.EAST;
        c.insets   = new Insets(0, 0, 0, 0);
        c.weighty  = 1.0;
        c.gridheight = 1;
        c.gridwidth  = GridBagConstraints.REMAINDER;
        c.weightx    = 0.01;
        gridBag.setConstraints(m_ruler, c);
        add(m_ruler);
        m_ruler.show();

        // The left pane never shows a vertical bar; it moves only through adjustmentValueChanged.
        m_sbBase =
                new JScrollPane(m_treeBase, JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        m_sbCont = new JScrollPane(m_treeCont);

        if (!m_bScrollable)
            m_sbCont.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);

        m_sbCont.getVerticalScrollBar().addAdjustmentListener(this);

        m_sbBase.setBackground(Color.white);
        m_sbCont.setBackground(Color.white);

        m_splitter.add(m_sbBase);
        m_splitter.add(m_sbCont);

        // Key events from either tree go to the right tree, and the left tree ignores the mouse,
        // so navigation and selection always happen in the right tree.
        m_treeBase.addKeyListener(m_treeCont);
        m_treeCont.addKeyListener(m_treeCont);
        m_treeBase.enableMouse(false);

        setVisible(true);
    }

    /**
     * Attaching the ruler to the right tree is deferred to the first paint, when layout has given
     * the panes their sizes.
     */
    private final void firstPaint() {
        m_bFirstPaint = false;

        int nMargin = m_sbCont.getBounds().height -
                      m_treeCont.getBounds().height;

        m_ruler.setScrollable(m_treeCont);
    }

    private void output(IDeltaTable tableVer1) {
        IListPos   pos = tableVer1.getFirstRow();
        CDeltaRow dr = tableVer1.getDeltaRow(pos);

        System.out.println("main " + dr.cDelta);

        for (; pos != null; pos = tableVer1.nextRow(pos)) {
            CDeltaList dl = dr.dlMembers;

            if (dl == null)
                continue;

            System.out.println("members");

            for (IListPos pos2 = dl.getFirstRow(); pos2 != null;
                         pos2 = dl.nextRow(pos2)) {
                CDeltaRow dr2 = dl.getDeltaRow(pos2);
                System.out.println(dr2.cDelta);
                System.out.println("contents");

                if (dr2.obContents != null)
                    System.out.println(dr2.obContents.toString());
                else
                    System.out.println("my null");

                System.out.println("base contents");

                if (dr2.drBase != null)
                    System.out.println(dr2.drBase.obContents.toString());
                else
                    System.out.println("my null");
            }
        }
    }
}
