/*
 * Shows one side of a diff/merge as a tree of CRHTreeItem rows on top of HTree, with item colours
 * taken from an IColorCoder reading each item's status flags. A single JTextField is placed over
 * the item being edited. Clicks, key presses and the editor's key events all go through editItem
 * and commitEditing, which share m_itemEdited and m_editor; any pending edit is committed before
 * the editor moves or the view scrolls. SetBase pairs this tree's items with a base tree through
 * their delta rows, then flags every base item SLAVE. After that, setLastPaintedItem copies expand
 * state across to the base tree. Navigation helpers walk items in display order to scroll by line
 * or page and to find changed or matching rows.
 */
package oracle.repos.tools.version.diffmerge.uiComponents;

import java.awt.Color;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.swing.JComponent;
import javax.swing.JTextField;

import oracle.repos.services.diffmerge.CDeltaList;
import oracle.repos.services.diffmerge.CDeltaRow;
import oracle.repos.services.diffmerge.CTextDeltaRow;
import oracle.repos.tools.cws.international.CWSwingResourcePicker;
import oracle.repos.tools.cws.log.CWLog;
import oracle.repos.tools.version.diffmerge.uiComponents.hTree.HTree;
import oracle.repos.tools.version.diffmerge.uiComponents.hTree.HTreeItem;

/**
 * Tree component of the merge view; it knows about the merges and displays them with colors.
 */
public class CRHTree extends HTree implements Accessible, KeyListener {
    /**
     * Set on the first editItem call, so the editor is added as a child and gets this tree as its
     * key listener only once.
     */
    private boolean editorAdded = false;
    /**
     * Colours for indexes 0 to 2, filled in by the constructor and handed out by getItemColors.
     */
    Color m_rgItemColors[] = new Color[3];
    /**
     * Only stored and returned here, through setDeltaList and getDeltaList.
     */
    CDeltaList m_deltaList;
    /**
     * Maps status flags to foreground and background colours. When it is null, every colour getter
     * returns null. commitEditing also casts it to CMergeView, so it must be one whenever edited
     * text changes.
     */
    IColorCoder m_colorHandler;
    /**
     * Set by SetBase to the base tree. While it is non-null, setLastPaintedItem copies each
     * painted item's expand state to that item's base item.
     */
    CRHTree m_syncTree;
    /**
     * Last painted item; showNextLine and showNextPage start their walk from it.
     */
    protected CRHTreeItem m_itemPainted;

    /**
     * Listeners registered through the overridden addKeyListener, each mapped to itself, so adding
     * the same listener twice keeps one entry. Hashtable enumeration order is not the order they
     * were added.
     */
    Hashtable m_keyListeners = new Hashtable();
    /**
     * Created by the first setStatusIcon call; until then getStatusIcon returns null for every
     * index.
     */
    private Hashtable m_hashtableIcons;
    private boolean m_bMouseEnabled = true;
    private CRHTreeItem m_itemLastFound;
    /**
     * One text field reused for every edited item; editItem moves it over the item and replaces
     * its text and accessible name.
     */
    private JTextField m_editor;
    /**
     * Set only by setMultiEditable. It gates click-to-edit, caret display and the arrow-key
     * handling in keyPressed.
     */
    private boolean m_bEditable;
    /**
     * Set by editItem; while it is true, the next editItem call commits the previous item first.
     */
    protected boolean m_bEditing;
    /**
     * Item whose text the editor holds; commitEditing writes the editor text back to it.
     */
    protected CRHTreeItem m_itemEdited;
    /**
     * processMouseEvent handles an event only while this is null, and clears it after each handled
     * event.
     */
    protected MouseEvent m_mouseCurEvt;
    
    /**
     * When false, makeVisible marks an item visible but does not call the superclass scroll.
     */
    private boolean m_bScrollOnExpand = true;
    /**
     * Created by the first getResourceString call.
     */
    private CWSwingResourcePicker m_resourcePicker;
    
    public CRHTree() {
            // Three pale tints. Each has one channel at 255 and the other two at 112.
            m_rgItemColors[0] = new Color(255,112,112);
            m_rgItemColors[1] = new Color(112,255,112);
            m_rgItemColors[2] = new Color(112,112,255);
    }
    
    /**
     * Created by the first getAccessibleContext call and reused after that.
     */
    private AccessibleContext accessibleContext;
    
    /**
     * Accessibility view of the tree, named and described from resource strings. Its only child is
     * the line editor, so assistive tools reach the text field and the per-item name that editItem
     * sets on it.
     */
    private class AccessibleCRHTree extends JComponent.AccessibleJComponent {

        private final CRHTree owner;

        public AccessibleCRHTree(CRHTree owner) {
            this.owner = owner;
            this.setAccessibleName(owner.getResourceString("ADA.mergeDocName"));
            this.setAccessibleDescription(owner
                    .getResourceString("ADA.mergeDocDesc"));

        }

        /**
         * Returns the editor whatever the index. It is null until createEditor has run.
         */
        public Accessible getAccessibleChild(int i) {
            return m_editor;
        }

        public int getAccessibleChildrenCount() {
            return 1;
        }

    }

    /**
     * The 3-column width is only a preferred size; editItem sets the real bounds each time. The
     * name and description set here hold until the first editItem call replaces the name.
     */
    protected void createEditor() {

        m_editor = new JTextField(3);
        m_editor.getAccessibleContext().setAccessibleName(
                getResourceString("ADA.lineEditorName"));
        m_editor.getAccessibleContext().setAccessibleDescription(
                getResourceString("ADA.lineEditorDesc"));
    }

    public void addNotify() {
        super.addNotify();
        // The editor is made when the tree joins a component hierarchy, but only if editing is
        // already on and no editor exists yet.
        if ((null == m_editor) && isEditable())
            createEditor();
        if (CWLog.TRACE_LEVEL_4)
            CWLog.trace(4, CRHTree.class,
                    "addNotify " + this);
    }

    /**
     * Overload chosen when the item's static type is HTreeItem. It only traces and adds nothing;
     * only the CRHTreeItem overload forwards to HTree.
     */
    public void addItem(CRHTreeItem itemRoot, HTreeItem item) {
        if (CWLog.TRACE_LEVEL_4)
            CWLog.trace(4, CRHTree.class,
                    "###CRHTree::addItem should be handled with correct item type ");
    }
    
    public Image getStatusIcon(int iIcon) {
        if (CWLog.TRACE_LEVEL_4)
            CWLog.trace(4, CRHTree.class,
                    "getting tree icon " + iIcon);
        if (m_hashtableIcons != null) {
            // Keys are boxed ints, so any Integer of equal value finds the image. An index never
            // registered gives null.
            Image img = (Image) m_hashtableIcons.get(new Integer(iIcon));
            if (CWLog.TRACE_LEVEL_4)
                CWLog.trace(4, CRHTree.class,
                        "getting tree icon " + img);
            return img;
        }
        return null;
    }


    public void setStatusIcon(int iIcon, Image icon) {
		if (null == m_hashtableIcons) m_hashtableIcons = new Hashtable();
        if (CWLog.TRACE_LEVEL_4)
            CWLog.trace(4, CRHTree.class,
                    "setting tree icon " + iIcon + " to " + icon);
		// A second call with the same index replaces the earlier image.
		m_hashtableIcons.put(new Integer(iIcon),icon);
	}

    public void addItem(CRHTreeItem itemRoot, CRHTreeItem item) {
        if (CWLog.TRACE_LEVEL_4)
            CWLog.trace(4, CRHTree.class,
                    "CRHTree::addItem - " + item.getLabel());
        super.addItem(itemRoot,item);
    }
        
    /**
     * The item's own visible flag is set even when scrolling is off. Exceptions from either step
     * are only traced.
     */
    public void makeVisible(HTreeItem item) {
        try {
            if (item instanceof CRHTreeItem) {
                ((CRHTreeItem) item).setVisible(true);
            }
            if (m_bScrollOnExpand) {
                super.makeVisible(item);
            }
        } catch (Exception e) {
            if (CWLog.TRACE_LEVEL_4)
                CWLog.trace(4, CRHTree.class,
                        "###CRHTree::makeVisible " + e);
        }
    }

    /**
     * Scrolls so that a run of nCnt items starting at item is on screen. It walks up to nCnt-1
     * items forward in display order, makes the item reached visible, then makes item visible. For
     * example, with nCnt 3, item A, collapsed sibling B and then C, the walk reaches C; C is shown
     * first and then A.
     */
    public void makeVisible(HTreeItem item, int nCnt) {
        // The pending edit is written back and the editor hidden before the view moves.
        commitEditing();
        HTreeItem itemCur = item;

        for (int i = 1; i < nCnt && itemCur != null; i++) {
            HTreeItem tempItemCur=null;
            // The walk enters children only of expanded items. Otherwise it takes the next
            // sibling, or the next sibling of the nearest ancestor that has one.
            if (itemCur.isExpanded()) {
                tempItemCur = itemCur.getFirstChild();
            } else {
                tempItemCur = itemCur.getNext();
                if (tempItemCur == null) {
                    HTreeItem parent = itemCur.getParent();
                    while (parent != null) {
                        tempItemCur = parent.getNext();
                        if (tempItemCur == null) {
                            parent = parent.getParent();
                            if (parent == null) {
                                makeVisible(itemCur);
                                tempItemCur = null;
                            }
                        } else {
                            parent = null;
                        }
                    }
                }
            }
            itemCur = tempItemCur;
        }
        if (itemCur != null)
            makeVisible(itemCur);
        makeVisible(item);
    }

    /**
     * returns if its children are editable
     */
    public boolean isEditable() {
        return m_bEditable;
    }
    
    /**
     * Tries to make the tree items editable
     */
    public void setMultiEditable(boolean bEditable) {
        m_bEditable = bEditable;
        // The editor is created whatever the flag, so editItem can still run on a non-editable
        // tree; it then shows the field read-only.
        if (null == m_editor) {
            createEditor();
        }
    }
    
    /**
     * Always fails. It prints a stack trace, sets the superclass flag to false and throws
     * IllegalArgumentException, so editability has to go through setMultiEditable.
     */
    public void setEditable(boolean bEditable) {
        Throwable thr = new Throwable();
        thr.printStackTrace();
        super.setEditable(false);
        if (CWLog.TRACE_LEVEL_4)
            CWLog.trace(4, CRHTree.class,
                    "THIS METHOD SHOULD NEVER BE CALLED");
        throw new IllegalArgumentException();
                
    }

    public Point treeToItem(Point pt) {
        return treeToItem(pt.x, pt.y);
    }

    public Point treeToItem(int x, int y) {
        // Maps component coordinates to canvas coordinates through HTree, which takes the current
        // scroll into account.
        return convertOuterToCanvas(x, y);
    }
    
    /**
     * This is where merging happens..
     */
    void mouseClicked(MouseEvent ev) {
        Point pt2 = null;

        // getItemAtY works in canvas coordinates, so the press position is converted first.
        pt2 = convertOuterToCanvas(ev.getX(), ev.getY());

        // Every item in this tree is assumed to be a CRHTreeItem.
        CRHTreeItem item = (CRHTreeItem) getItemAtY(pt2.y);
        if (item != null) {
            deselectAll();
            if (CWLog.TRACE_LEVEL_4)
                CWLog.trace(4, CRHTree.class,
                        "item clicked " + item.getLabel());
                // The scroll flag is saved before the item handles the click and restored at 243.
                // Any change the item's click handling makes to it lasts only during the click.
                boolean bScroll = m_bScrollOnExpand;
                item.mouseClicked(pt2);      
                // The editor opens only if the tree, the item itself and the item's visible flag
                // all allow it.
                if (m_bEditable && item.isEditable() && item.isVisible()) {
                    if (CWLog.TRACE_LEVEL_4)
                        CWLog.trace(4,
                                CRHTree.class,
                                "item clicked to edit "
                                + item.getLabel());
                    editItem(item);
            }
            setScrollOnExpand(bScroll);
        }
    }

    public void editItem(CRHTreeItem item) {

        // With no editor created yet, for example before setMultiEditable or addNotify, there is
        // nothing to place.
        if (null == m_editor)
            return;
        // A non-editable tree still positions and focuses the field, read-only, so it can carry
        // the accessible description of the current item.
        if (m_bEditable == false)
            m_editor.setEditable(false);
        // A previous edit is written back before the field is reused.
        if (m_bEditing)
            commitEditing();
        m_bEditing = true;
        if (CWLog.TRACE_LEVEL_4)
            CWLog.trace(4, CRHTree.class,
                    "item being edited " + item.getLabel());
        Rectangle rcThis = getBounds();
        Rectangle rc = item.getBounds();
        // Clamping keeps the field inside the tree. The width reaches the tree's right edge minus
        // 6 pixels; for example, a tree 400 wide and item x 20 give a width of 374.
        if (rc.x < 0)
            rc.x = 0;
        rc.width = rcThis.width - (rc.x + 6);
        m_editor.setVisible(false);
        if (!editorAdded) {
            add(m_editor);
            m_editor.addKeyListener(this);
            editorAdded = true;
        }

        // Merge-begin items get a spoken summary made from resource strings. Indexes 0, 1 and 2
        // are base, target and source. If none is selected, the item is a conflict block.
        // Otherwise each block is named with its state, and a selected block with zero lines adds
        // an empty note.
        if (item instanceof CRHMergeTreeItem) {
            // Text to inform the user of the item being edited
            CRHMergeTreeItem mergeItem = (CRHMergeTreeItem) item;
            String str;
            if (!mergeItem.isSelected(0) && !mergeItem.isSelected(1)
                    && !mergeItem.isSelected(2))
                str = getResourceString("ADA.begConflictBlock");
            else {
                str = getResourceString("ADA.begMergeBlock");
                if (mergeItem.isSelected(0)) {
                    // Base
                    str = str + getResourceString("ADA.base") + " ";
                    // Name of base
                    str = str + mergeItem.getBlockName(0) + " ";
                    // state of base
                    str = str + getResourceString("ADA.selected") + " ";
                    if (mergeItem.getNumOfLinesInItem(0) == 0) {
                        str = str + getResourceString("ADA.base") + " ";
                        str = str + getResourceString("ADA.empty") + " ";
                    }
                } else {
                    // An unselected base is mentioned only when it has a block name, while target
                    // and source are always mentioned.
                    if (mergeItem.getBlockName(0) != null) {
                        // Base
                        str = str + getResourceString("ADA.base") + " ";
                        // Name of base
                        str = str + mergeItem.getBlockName(0) + " ";
                        str = str + getResourceString("ADA.unselected")
                                + " ";
                    }
                }
                if (mergeItem.isSelected(1)) {
                    str = str + getResourceString("ADA.target") + " ";
                    str = str + mergeItem.getBlockName(1) + " ";
                    str = str + getResourceString("ADA.selected") + " ";
                    if (mergeItem.getNumOfLinesInItem(1) == 0) {
                        str = str + getResourceString("ADA.target") + " ";
                        str = str + getResourceString("ADA.empty") + " ";
                    }
                } else {
                    str = str + getResourceString("ADA.target") + " ";
                    str = str + mergeItem.getBlockName(1) + " ";
                    str = str + getResourceString("ADA.unselected") + " ";

                }
                if (mergeItem.isSelected(2)) {
                    str = str + getResourceString("ADA.source") + " ";
                    str = str + mergeItem.getBlockName(2) + " ";
                    str = str + getResourceString("ADA.selected") + " ";
                    if (mergeItem.getNumOfLinesInItem(2) == 0) {
                        str = str + getResourceString("ADA.source") + " ";
                        str = str + getResourceString("ADA.empty") + " ";
                    }
                } else {
                    str = str + getResourceString("ADA.source") + " ";
                    str = str + mergeItem.getBlockName(2) + " ";
                    str = str + getResourceString("ADA.unselected") + " ";
                }
            }
            m_editor.getAccessibleContext().setAccessibleName(str);

            // Merge markers have no editable text; the field gets a single space.
            m_editor.setText(" ");
        } else if (item instanceof CRHEndMergeTreeItem) {
            CRHEndMergeTreeItem mergeEndItem = (CRHEndMergeTreeItem) item;
            // The end marker reads the selections of its begin item, so both markers of a block
            // report conflict or merge alike.
            if (!mergeEndItem.m_itemBeginMerge.isSelected(0)
                    && !mergeEndItem.m_itemBeginMerge.isSelected(1)
                    && !mergeEndItem.m_itemBeginMerge.isSelected(2))
                m_editor.getAccessibleContext().setAccessibleName(
                        getResourceString("ADA.endConflictBlock"));
            else
                m_editor.getAccessibleContext().setAccessibleName(
                        getResourceString("ADA.endMergeBlock"));
            m_editor.setText(" ");
        } else {
            // For an ordinary line, the description is the delta row's type with underscores
            // turned into spaces, or a generic line word when the type is null or empty. A block
            // word is added only for m_iMergeBlock 0, 1 or 2.
            String str = "";
            // Text to inform the user of the item being edited
            if (item.getDeltaRow().strType == null
                    || item.getDeltaRow().strType.equals(""))
                str = str + getResourceString("ADA.line") + " ";
            else
                str = str + item.getDeltaRow().strType.replace('_', ' ')
                        + " ";
            if (item.m_iMergeBlock == 0)
                str = str + getResourceString("ADA.in") + " "
                        + getResourceString("ADA.base");
            else if (item.m_iMergeBlock == 1)
                str = str + getResourceString("ADA.in") + " "
                        + getResourceString("ADA.target");
            else if (item.m_iMergeBlock == 2)
                str = str + getResourceString("ADA.in") + " "
                        + getResourceString("ADA.source");
            m_editor.getAccessibleContext().setAccessibleName(str);

            m_editor.setText(item.getLabel());
        }
        m_editor.setBounds(rc);
        // The caret starts at the beginning of the text, which the Backspace join in keyPressed
        // relies on at position 0.
        m_editor.setCaretPosition(0);
        if (m_bEditable) {
            m_editor.getCaret().setVisible(true);
            m_editor.getCaret().setSelectionVisible(true);
        }
        // For merge markers the field stays hidden but still takes focus at 375, so key handling
        // and its accessible name still apply.
        if (!(item instanceof CRHMergeTreeItem)
                && !(item instanceof CRHEndMergeTreeItem)) {
            m_editor.setVisible(true);
        }
        m_editor.requestFocus();
        // Set last, after the commit at 253 has used the previous item.
        m_itemEdited = item;
    }

    public void cancelEditing() {
        if (m_editor != null) {
            // Hides the field and shrinks it to an empty rectangle. m_itemEdited and the edited
            // text are left as they are.
            Rectangle rc = new Rectangle(0, 0, 0, 0);
            m_editor.setVisible(false);
            m_editor.setBounds(rc);
        }
    }

    public void commitEditing() {
        // Nothing happens until some item has been edited.
        if (m_itemEdited != null) {
            // textChanged is sent only when the text differs, but the label is overwritten either
            // way. For a text delta row, the row's contents are updated too.
            if (!m_itemEdited.getLabel().equals(m_editor.getText())) {
				((CMergeView)m_colorHandler).textChanged();
			}
                m_itemEdited.setLabel(m_editor.getText());
                CDeltaRow dr = m_itemEdited.getDeltaRow();
                if (dr instanceof CTextDeltaRow) {
                    ((CTextDeltaRow) dr).setContents(m_editor.getText());
                }
                // m_itemEdited is not cleared, so a later commit writes the editor's current text
                // to the same item again.
                cancelEditing();
            }
    }
    
    /**
     * user decides to break the currently edited line
     */
    protected void breakEditedLine() {
    	if (CWLog.TRACE_LEVEL_4)
            CWLog.trace(4, CRHTree.class,
                    "breaking edited line");
        // Only an editable item is split. When no item is being edited, only the editor text is
        // cut.
        if (m_itemEdited != null && !m_itemEdited.isEditable())
            return;
            
        try {
            // Splits the editor text at the caret. For example, "abcdef" with the caret at 2
            // leaves "ab" in the field and gives "cdef" to a clone of the edited item.
            int iIndex = m_editor.getCaretPosition();
            String str = m_editor.getText();
            String strLeft = (iIndex >= 0) ? str.substring(0,iIndex) : "";
            String strRight = str.substring(iIndex);
            if (CWLog.TRACE_LEVEL_4)
                CWLog.trace(4, CRHTree.class,
                        "left= " + strLeft);
            if (CWLog.TRACE_LEVEL_4)
                CWLog.trace(4, CRHTree.class,
                        "right= " + strRight);
            m_editor.setText(strLeft);
            if (m_itemEdited != null) {
                CRHTreeItem itemNew = (CRHTreeItem) m_itemEdited.clone();
                m_itemEdited.setLabel(strLeft);
                itemNew.setLabel(strRight);
                // push it as the next row
                editItem(itemNew);
        }
        }
            catch (Exception e) {}
    }

    public void processMouseEvent(MouseEvent evt) {
        // With the mouse disabled, events are dropped before the superclass sees them.
        if (m_bMouseEnabled && (m_mouseCurEvt == null)) {
            super.processMouseEvent(evt);
            // A press the superclass has not consumed starts mouseClicked, so editing begins on
            // press rather than on click.
            if (!evt.isConsumed()) {
                switch (evt.getID())
                {
                    case MouseEvent.MOUSE_PRESSED:
                        mouseClicked(evt);
                        break;
                }
            }
            m_mouseCurEvt = null;
        }
    }

    public void enableMouse(boolean bEnable) {
        m_bMouseEnabled = bEnable;
    }

    public void processKeyEvent(KeyEvent ke) {
        super.processKeyEvent(ke);
        // Listeners added through the overridden addKeyListener live only in m_keyListeners, so
        // they are reached from this loop after the superclass handling, sorted by event id.
        Enumeration set = m_keyListeners.elements();
        KeyListener l;
        
        while (set.hasMoreElements()) {
            l = (KeyListener) set.nextElement();
            switch (ke.getID()) {
            case KeyEvent.KEY_PRESSED:
                l.keyPressed(ke);
                break;
            case KeyEvent.KEY_RELEASED:
                l.keyReleased(ke);
                break;
            case KeyEvent.KEY_TYPED:
                l.keyTyped(ke);
                break;
            }
        }
    }
    
    /**
     * Keyed by the listener itself, so duplicates collapse to one entry.
     */
    public synchronized void addKeyListener(KeyListener l) {
        m_keyListeners.put(l,l);
    };

    public synchronized void removeKeyListener(KeyListener l) {
        // Removing a listener that was never added does nothing.
        if (m_keyListeners.containsKey(l))
            m_keyListeners.remove(l);
    };

            
    public int getMaxItemsOnScreen(HTreeItem item) {
        if (item == null) {
            return 0;
        }
        int nItemHeight = item.getSize().height;
        // A zero-height item would cause a division by zero, so it yields 0 instead.
        if (0 == nItemHeight) return 0;
        // Integer division; for example, an inner height of 300 and items 16 high give 18 items.
        return getInnerSize().height / nItemHeight;
    };

    public int getMaxItemsOnScreen(HTreeItem item, CBorderPanel panel) {
        if (item == null) {
            return 0;
        }
        int nItemHeight = item.getSize().height;
        if (0 == nItemHeight) return 0;
        // Same count as above, measured against the given panel's height instead of this tree's
        // inner size.
        return panel.getSize().height / nItemHeight;
    };
           
    public void setColorCoder(IColorCoder colorHandler) {
        m_colorHandler = colorHandler;
    }

    public CDeltaList getDeltaList() {
        return m_deltaList;
    }

    
    public void setDeltaList(CDeltaList dl) {
        m_deltaList = dl;
    }

    // marks (or unmarks) the item, its siblings and all their descendants as slaves
    private void setSlave(CRHTreeItem item, boolean bSlave) {
        while (item != null) {
            if (bSlave) {
                CRHTreeItem item1 = item;
                item.addStatusFlags(CRHTreeItem.SLAVE);
            }
            else {
                CRHTreeItem item1 = item;
                item.removeStatusFlags(CRHTreeItem.SLAVE);
            }
            CRHTreeItem itemChild = (CRHTreeItem) item.getFirstChild();
            if (itemChild != null) {
                // Recurses once per child list, so the call depth follows the tree depth.
                setSlave(itemChild,bSlave);
            }
            item = (CRHTreeItem) item.getNext();
        }
    }

    public void removeNonDiff() {
        // Starts the pruning walk at the first root item and its siblings.
        CRHTreeItem item = (CRHTreeItem) getFirstRootChild();
        removeNonDiff(item);
    }

    /**
     * removes the items in this tree for the view that do not carry a diff.
     */
    private void removeNonDiff(CRHTreeItem item) {
        while (item != null) {
            HTreeItem itemToRemove = null;
            if (!carriesADifference(item)) {
             	if (CWLog.TRACE_LEVEL_4)
                    CWLog.trace(4, CRHTree.class,
                            "about to remove" + item.getLabel());
                // An item without a difference is removed along with its whole subtree; its
                // children are not visited.
                itemToRemove = item;
            }
            else {
                CRHTreeItem itemChild = (CRHTreeItem) item.getFirstChild();
                if (itemChild != null) {
                    removeNonDiff(itemChild);
                }
            }
            // The next sibling is read before the removal, so the walk can go on past the removed
            // item.
            item = (CRHTreeItem) item.getNext();
            if (itemToRemove != null) {
                removeItem(itemToRemove);
            }
        }
    }

    /**
     * returns if a difference exists in this node or one of its children.
     */
    private boolean carriesADifference(CRHTreeItem item) {
    	if (CWLog.TRACE_LEVEL_4)
            CWLog.trace(4, CRHTree.class,
                    "carries a diff : " + item.getLabel());
        // The COLORCODE bits mark a difference, but BASE (0x10000) on its own does not
        // count. For example, flags 0x30000 give 0x20000 and the item carries a difference, while
        // flags 0x10000 give 0 and the walk moves on to the children.
        if ( (item.GetStatusFlags() & ~IColorCoder.BASE & IColorCoder.COLORCODE) != 0) {
            if (CWLog.TRACE_LEVEL_4)
                CWLog.trace(4, CRHTree.class,
                        "found a diff in" + item.getLabel());
            return true;
        }
        // When the item's own flags show no difference, its descendants are searched depth first,
        // stopping at the first one that has one.
        CRHTreeItem itemChild = (CRHTreeItem)item.getFirstChild();
        boolean bDifferenceFound = false;

        while( (itemChild != null) && !bDifferenceFound ) {
            bDifferenceFound = carriesADifference(itemChild);
            if (bDifferenceFound) {
				if (CWLog.TRACE_LEVEL_4) CWLog.trace(4,CRHTree.class,"found a diff in"+itemChild.getLabel());
			}
            itemChild = (CRHTreeItem) itemChild.getNext();
        }

        return bDifferenceFound;
    }

    public void SetBase(CRHTree treeBase) {
    	if (CWLog.TRACE_LEVEL_4) CWLog.trace(4,CRHTree.class,"SetBase called");
        // Colouring is on by default.
        SetBase(treeBase,true);
    }
    /**
     * Matches up the nodes of this view to treeBase, starting with the
     * first and last root items
     */
    public void SetBase(CRHTree treeBase, boolean bColor)
    {
        // Stored first, so later setLastPaintedItem calls mirror expand state to the base tree.
        m_syncTree = treeBase;
        CRHTreeItem itemThis = (CRHTreeItem) getFirstRootChild();
        CRHTreeItem itemBase = (CRHTreeItem) treeBase.getFirstRootChild();

        CRHTreeItem itemLastThis = (CRHTreeItem) getLastRootItem();
        CRHTreeItem itemLastBase = (CRHTreeItem) treeBase.getLastRootItem();
        // The first and last root items are paired directly before the general matching, so both
        // trees need at least one root item.
        itemThis.SetBaseItem(itemBase,bColor, false);
        itemLastThis.SetBaseItem(itemLastBase,bColor, false);
        AttachItems(itemThis, itemBase,bColor,false);
        // The base tree's items are all flagged SLAVE once matching is done.
        treeBase.setSlave(itemBase, true);
    }

    /**
     * Pairs each item in a sibling list with a base item. In normal mode the base list is hashed
     * by delta row. In branch mode (isBranch true) every item is attached to itemBase itself,
     * which happens when the base side has no children at that level.
     */
    private void AttachItems(CRHTreeItem itemThis, CRHTreeItem itemBase, boolean bColor, boolean isBranch) {
        // create a hash table on the base
        Hashtable htBase = null;
		if (!isBranch)
		{
            htBase = new Hashtable();
            CRHTreeItem item = itemBase;
            while (item != null) {
                CDeltaRow dr = item.getDeltaRow();
                // Items without a delta row share the key "", so only the last of them stays in
                // the table.
                Object obKey = (dr != null) ? dr : (Object)"";
                htBase.put(obKey, item);
                item = (CRHTreeItem) item.getNext();
            }
        }
        CRHTreeItem matchingItem = null;
        boolean isParentNode = false;
        while (itemThis != null) {
            if (!isBranch) {
                CDeltaRow dr = itemThis.getDeltaRow();
				Object obKey = dr;
                // A row linked to a base row looks up that base row, unless it is an addition
                // ('+'), which looks up its own row. A row with no row or no base link uses "".
                if (dr != null && dr.drBase != null) {
                    if (dr.cDelta != '+') {
                        // look for the base delta row not for this one
                        obKey = dr.drBase;
                    }
                } else {
                	obKey = "";
                }
                matchingItem = (CRHTreeItem) htBase.get(obKey);
                if (matchingItem != null) {
                    // A matched base item leaves the table, so the direct lookup pairs each base
                    // item at most once per level.
                    htBase.remove(obKey);
                }
				// if that does not work look up to siblings
				CRHTreeItem itemCur = itemThis;
				// Falls back to the base item of the nearest earlier sibling that already has one;
				// this fallback can reuse a base item.
				while ((matchingItem == null) &&
					((itemCur = (CRHTreeItem)itemCur.getPrevious())!=null) &&
					(matchingItem = itemCur.getBaseItem())==null);
				itemCur = itemThis;
				// isParentNode is true only when neither the direct lookup nor the sibling
				// fallback found anything, so only a parent fallback, or no match, counts as a
				// parent match.
				isParentNode = (matchingItem == null);
				//if that still does not work look up to parents
				while ((matchingItem== null) &&
					((itemCur = (CRHTreeItem)itemCur.getParent())!=null) &&
					(matchingItem = itemCur.getBaseItem())==null);
			} else {
				// In branch mode every item in this list is attached as a child of the parent's
				// base item.
				isParentNode = true;
				matchingItem = itemBase;
			}
			
            if (matchingItem != null) {
                // SetBaseItem returns the base item to use from here on, and that item's children
                // drive the next level.
                matchingItem = itemThis.SetBaseItem(matchingItem,bColor, isParentNode);

                CRHTreeItem itemChildThis = (CRHTreeItem) itemThis.getFirstChild();
                CRHTreeItem itemChildBase = (CRHTreeItem) matchingItem.getFirstChild();
                if (itemChildThis != null)
                {
					// If the base item has children, they are matched normally; otherwise this
					// level's children attach to the base item itself in branch mode.
					if(itemChildBase != null) 
						AttachItems(itemChildThis, itemChildBase, bColor, false);
					else
						AttachItems(itemChildThis , matchingItem, bColor, true);
				}
            }
            itemThis = (CRHTreeItem) itemThis.getNext();
        }
        if (htBase != null) htBase.clear();
    }

    /**
     * Compares delta rows by identity and returns the first item in HTree enumeration order; null
     * if none.
     */
    public CRHTreeItem findItem(CDeltaRow dr) {
        Enumeration set = getEnumeration(null);
        CRHTreeItem item;
        while (set.hasMoreElements()) {
            item = (CRHTreeItem) set.nextElement();
            if (item.getDeltaRow() == dr)
                return item;
        }
        return null;
        
    }

    public Rectangle getBounds(HTreeItem item) {
        Rectangle rc = item.getBounds();
        // Negative origin parts are made positive before adding. For example, an origin of (0,-40)
        // moves an item at y 100 to y 140.
        Point ptOrigin = getCanvasOrigin();
        if (ptOrigin.x < 0)
            ptOrigin.x *= -1;
        if (ptOrigin.y < 0)
            ptOrigin.y *= -1;
            
        rc.x += ptOrigin.x;
        rc.y += ptOrigin.y;
        return rc;
    }

    public boolean IsVisible(HTreeItem item) {
        // The visible rectangle is the inner size shifted by the absolute origin. For example, an
        // inner height of 300 and origin y -120 cover y 120 to 420, so an item at y 200 is inside.
        Rectangle rc = new Rectangle(getInnerSize());

        Point ptOrigin = getCanvasOrigin();
        if (ptOrigin.x < 0)
            ptOrigin.x *= -1;
        if (ptOrigin.y < 0)
            ptOrigin.y *= -1;
            
        rc.x += ptOrigin.x;
        rc.y += ptOrigin.y;
        Point ptItem = item.getLocation();

        // An item counts as visible only if its location falls inside the part of the canvas on
        // screen and the item itself is flagged visible.
        if (rc.contains(ptItem) && item.isVisible())
            return true;
        return false;
    }

    public void setLastPaintedItem(CRHTreeItem item) {
        m_itemPainted = item;
        // Only a synced tree mirrors expansion. An item without a base item, or any exception
        // here, leaves the base tree unchanged.
        if ((m_syncTree != null) && item != null) {
            try {
                CRHTreeItem itemBase = item.getBaseItem();
                if (itemBase != null)
                    itemBase.setExpanded(item.isExpanded());
            }
            catch(Exception e) { };
            
        }
    }

    /**
     * returns the edited item or null
     */
    public CRHTreeItem getEditedItem() {
        return m_itemEdited;
    }
    
    /**
     * returns the last painted item (for the purpose of scrolling)
     */
    public CRHTreeItem getLastPaintedItem() {
        return m_itemPainted;
    }

    /**
     * finds an item with label equal to strLabel or sub-string strLabel, no regexp here..
     * if there are multiple to be found, then you can program the search by using getEnumeration
     */
    public CRHTreeItem find(String strLabel, CRHTreeItem itemFrom) {
        // The search starts after itemFrom, so itemFrom itself is never returned; a null itemFrom
        // searches from the start. Matching is case-insensitive substring, so "Foo" matches the
        // label "xfoo".
        boolean bItemFromFound = ((itemFrom != null)? false : true);
        Enumeration set = getEnumeration(null);
        CRHTreeItem item;
        while (set.hasMoreElements()) {
            item = (CRHTreeItem) set.nextElement();
            if (bItemFromFound) {
                String strItemLabel = item.getLabel();
                if (strLabel == strItemLabel) {
                    return item;
                }
                else if (strItemLabel.toLowerCase().indexOf(strLabel.toLowerCase()) >= 0) {
                    return item;
                }
            }
            else if (item == itemFrom)
                bItemFromFound = true;
        }
        return null;
    }

    /**
     * returns the previous item, visible or not: the last descendant of the previous sibling,
     * the previous sibling, or the parent if there is no previous sibling
     */
    CRHTreeItem getPrevious(CRHTreeItem  item, boolean bVisibleOnly) {
        // A visible-only search, or a null item, goes to HTree.getPreviousVisibleItem.
        if (bVisibleOnly || (null == item) ) {
            return (CRHTreeItem) getPreviousVisibleItem(item);
        } 

        HTreeItem prev = item.getPrevious();
        if (null == prev) {
            prev = item.getParent();
        }
        else if (prev.hasChildren()) {
            // For example, if the previous sibling P has a last child C whose last child is D, the
            // result is D.
            HTreeItem last = prev.getLastChild();
            if (last != null) {
                while (last.hasChildren()) {
                    last = last.getLastChild();
                }
            }
            if (last != null) {
                prev = last;
            }
        }
        return (CRHTreeItem) prev;
    }

    /**
     * finds an item that was changed
     */
    public CRHTreeItem FindModified(CRHTreeItem itemFrom, boolean bSkipBlock)
    {
    	if (CWLog.TRACE_LEVEL_4)
            CWLog.trace(4, CRHTree.class,
                    "###CRHTree::FindModified accessed " + itemFrom);
        // Walks every item in enumeration order. cDelta holds the code of the last row seen and
        // starts at ' ', so the first delta row seen is never returned. With itemFrom set, rows
        // before it are skipped and itemFrom only marks the start. With bSkipBlock, rows with the
        // same code as the row before are skipped. For example, rows '-', '-', '=', '+' from the
        // first '-' return the '+' row; without bSkipBlock they return the second '-'.
        Enumeration set = getEnumeration(null);
        CRHTreeItem item;
        char cDelta = ' ';
        boolean bFirstEncountered = false;
        CDeltaRow dr;
        while (set.hasMoreElements()) {
            item = (CRHTreeItem) set.nextElement();
            if (CWLog.TRACE_LEVEL_4)
                CWLog.trace(4, CRHTree.class,
                        "###CRHTree::FindModified " + item.getLabel());
            dr = item.getDeltaRow();
            if (dr != null) {
                if (CWLog.TRACE_LEVEL_4)
                    CWLog.trace(4, CRHTree.class,
                            "###CRHTree::FindModified dr=" + dr);
                if ((null == itemFrom) || bFirstEncountered || item == itemFrom) {
                    if (!bFirstEncountered && (null != itemFrom))
                        bFirstEncountered = true;
                    else if ((bSkipBlock && (null != itemFrom) && (dr.cDelta == cDelta)) || (cDelta == ' ')) {
                        if (CWLog.TRACE_LEVEL_4)
                            CWLog.trace(4, CRHTree.class,
                                    "###CRHTree::FindModified skipping BLOCK" + dr);
                    }
                    else if (dr.cDelta != '=') {
                        if (CWLog.TRACE_LEVEL_4)
                            CWLog.trace(4, CRHTree.class,
                                    "###CRHTree::FindModified returning " + dr);

                        // modified anyone ..?
                        return item;
                    }
                }
                cDelta = dr.cDelta;
            }
            else {
                // An itemFrom without a delta row still marks where the search begins.
                if (item == itemFrom) bFirstEncountered = true;
            }
        }
        return null;
    }

    /**
     * the GUI input, hitting up or down arrow key 
     */
    public void showNextLine(boolean bNext) {
        // Commits first, then scrolls to the nearest item beyond the last painted one that is not
        // yet on screen.
        commitEditing();
        HTreeItem item = (bNext ? findNextInvisible(m_itemPainted) : findPrevInvisible(m_itemPainted));
        if (item != null)
            makeVisible(item);
    }

    /**
     * GUI input, hitting page up or page down keys 
     */
    
    public void showNextPage(boolean bNext) {
        commitEditing();
        HTreeItem item = m_itemPainted;
        try {
			// Takes up to one screenful minus one step; for example, 18 items per screen means 17
			// steps, each scrolling one further hidden item into view. Exceptions end the paging
			// quietly.
			int nCnt = getMaxItemsOnScreen(item);
        	for (int i = 1; i < nCnt && item!=null; i++) {
				item = (bNext ? findNextInvisible(item) : findPrevInvisible(item));
				if (item != null) makeVisible(item);
			}
        }
            
        catch (Exception e) { };
    }

    
    /**
     * finds the next item from a particular item that is not visible yet
     */
    public HTreeItem findNextInvisible(HTreeItem itemFrom) {
        HTreeItem itemCur = itemFrom;
        do {
            HTreeItem itemOld = itemCur;
            // Children are entered whatever the expand state, and the walk returns the first item
            // IsVisible rejects, or null at the end; itemFrom must be non-null.
            HTreeItem itemChild= itemCur.getFirstChild();
            if (itemChild != null) {
                itemCur = itemChild;
            }
            else itemCur = itemCur.getNext();
            // At the end of a sibling list the walk moves on to the next sibling of the nearest
            // ancestor that has one. Items still on screen are passed over.
            while (null == itemCur && itemOld.getParent() != null) {
                itemOld = itemOld.getParent();
                itemCur = itemOld.getNext();
            }
        } while (itemCur != null && IsVisible(itemCur));
        return itemCur;
    }

    /**
     * finds previous item from a particular item that is not visible yet
     */
    public HTreeItem findPrevInvisible(HTreeItem itemFrom) {
        HTreeItem itemCur = itemFrom;
        do {
            HTreeItem itemOld = itemCur;
            itemCur = itemCur.getPrevious();
            // At the start of a sibling list the walk moves to the parent. An earlier sibling with
            // children gives way to its last leaf.
            if (null == itemCur) {
                itemCur = itemOld.getParent();
            }
            else if (itemCur.getFirstChild() != null) {
                // The previous sibling's subtree is entered through getLastLeaf, so the walk lands
                // on its last leaf in display order.
                itemCur = getLastLeaf(itemCur.getFirstChild());
            }
        } while (itemCur != null && IsVisible(itemCur));
        return itemCur;
    }
    
        
   /**
     * returns the last leaf in the tree
     */
    HTreeItem getLastLeaf(HTreeItem item) {
        // Moves to the last sibling of item, then recurses into that sibling's first child. The
        // result is the deepest last item under the list; item must be non-null.
        while (item != null && item.getNext() != null)
            item = item.getNext();
        HTreeItem itemChild = item.getFirstChild();
        if (itemChild != null)
            item = getLastLeaf(itemChild);
        return item;
    }
    
    /**
     * returns the next visible item in the tree, entering expanded nodes
     */
    CRHTreeItem getNextNavigatableItem(CRHTreeItem currentItem) {
        // Items whose visible flag is off are passed over. Children are entered only when
        // expanded, and null is returned after the last item.
        if ( null == currentItem) return currentItem;
        do {
            CRHTreeItem oldItem = currentItem;
            // go to the first child if this node is expanded
            CRHTreeItem childItem = (CRHTreeItem) currentItem.getFirstChild();
            if (currentItem.isExpanded() && (childItem != null)) {
                currentItem = childItem;
            }
            else {
                currentItem = (CRHTreeItem) currentItem.getNext();
            }
            // walk up the ancestors until one has a next sibling
            if (null == currentItem) {
                // Climbs until an ancestor has a next sibling, or until the top level is reached
                // with none.
                do {
                    currentItem = (CRHTreeItem) oldItem.getParent();
                    oldItem = currentItem;
                    if (currentItem != null) {
                        currentItem = (CRHTreeItem) currentItem.getNext();
                    }
                } while ((null == currentItem) && (oldItem.getParent()!=null));
            }
        } while((currentItem != null) && !currentItem.isVisible());
        return currentItem;
    }

    /**
     * returns the previous visible item in the tree, entering expanded nodes
     */
    CRHTreeItem getPreviousNavigatableItem(CRHTreeItem currentItem) {

        if ( null == currentItem) return currentItem;
        do {
            CRHTreeItem oldItem = currentItem;
            currentItem = (CRHTreeItem) currentItem.getPrevious();
            if (currentItem != null) {
                // An expanded previous sibling is entered down through each expanded last child,
                // so the result is the row shown just above.
                if (currentItem.getChildCount() != 0 && currentItem.isExpanded()) {
                    // descend to the last child of each expanded node
                    do {
                        currentItem = (CRHTreeItem) currentItem.getLastChild();
                    } while (currentItem.getChildCount() > 0 && currentItem.isExpanded());
                }
            }
            if (null == currentItem) {
                currentItem = (CRHTreeItem) (oldItem).getParent();
                // If we are at the node the user object whom has not delta row ..
                if ((currentItem!=null) && (currentItem.getDeltaRow() == null)) {
                    currentItem = null;
                }
            }
        } while((currentItem != null) && !currentItem.isVisible());
        return currentItem;
    }

    public void keyPressed(KeyEvent ke) {
        if (ke.getSource() == m_editor) {
            switch(ke.getKeyCode()) {
                // editing the start of a line
                case KeyEvent.VK_BACK_SPACE: {
                    int nPos = m_editor.getCaretPosition();
                    String str = m_editor.getText();
                    // At the start of a line, the line joins the nearest previous editable
                    // sibling. For example, with "abc" before "def", the field shows "abcdef" with
                    // the caret at 3, and the "def" item is removed.
                    if (nPos==0 && m_itemEdited != null) {
                        // take from here and append to previous item if it is also
                        // editable
                        CRHTreeItem itemPrev =
                            (CRHTreeItem)m_itemEdited.getPrevious();
                        while ((itemPrev != null) && !itemPrev.isEditable()){
                            itemPrev = (CRHTreeItem)itemPrev.getPrevious();
                        }
                        if (itemPrev != null) {
                            if (itemPrev.isEditable()) {
                                HTreeItem item = m_itemEdited;
                                ke.consume();
                                // The current item is committed before the previous one is loaded,
                                // so its text is saved before it is removed.
                                commitEditing();
                                editItem(itemPrev);
                                // now change the text
                                String strPrev = m_editor.getText();
                                m_editor.setText( strPrev + str);
                                m_editor.setCaretPosition(strPrev.length());
                                removeItem(item);
                            }
                        }
                    }
                    break;    
                }
                case KeyEvent.VK_DELETE: {
                    
                    int nPos = m_editor.getCaretPosition();
                    String str = m_editor.getText();
                    // At the end of a line, the next editable sibling's label is appended and that
                    // item removed; the caret stays at the join point.
                    if (nPos==str.length() && m_itemEdited != null) {
                        CRHTreeItem itemNext =
                            (CRHTreeItem)m_itemEdited.getNext();
                        while ((itemNext != null) && !itemNext.isEditable()) {
                            itemNext = (CRHTreeItem)itemNext.getNext();
                        }
                        if (itemNext != null)
                        {
                            if (itemNext.isEditable())
                            {
                                ke.consume();
                                // now change the text
                                m_editor.setText( str + itemNext.getLabel());
                                m_editor.setCaretPosition(nPos);
                                removeItem(itemNext);
                            }
                        }
                    }
                    break;
                }
                case KeyEvent.VK_ENTER: {
                    breakEditedLine();
                    break;
                }
                case KeyEvent.VK_UP: {
                    if (m_itemEdited != null) {
                        // Moves the edit to the previous visible row, scrolls it into view and
                        // updates the selection through HTree.
                        CRHTreeItem itemPrev =
                            getPreviousNavigatableItem(m_itemEdited);
                        if (itemPrev != null) {
                            ke.consume();
                                commitEditing();
                                editItem(itemPrev);
                                makeVisible(itemPrev);
                                _updateSelection(itemPrev,ke);
                        }
                    }
                    break;
                }
                case KeyEvent.VK_DOWN: {
                    if (m_itemEdited != null) {
                        CRHTreeItem itemNext =
                            getNextNavigatableItem(m_itemEdited);
                        if (itemNext != null) {
                            ke.consume();
                            commitEditing();
                            editItem(itemNext);
                            makeVisible(itemNext);
                            _updateSelection(itemNext,ke);
                        }
                    }
                    break;
                }
                case KeyEvent.VK_RIGHT: {
                    // In read-only mode, Right and Left go to this tree's component key handling,
                    // and the read-only field does not move its caret.
                    if (!m_bEditable) {
                        processComponentKeyEvent(ke);
                        ke.consume();
                    }
                    break;
                }
                case KeyEvent.VK_LEFT: {
                    if (!m_bEditable) {
                        processComponentKeyEvent(ke);
                        ke.consume();
                    }
                    break;
                }
            }
            return;
        }
        // Keys on the tree itself only scroll; they do not start or move an edit. Home only
        // traces.
        switch(ke.getKeyCode()) {
            case KeyEvent.VK_PAGE_UP: {
                if (CWLog.TRACE_LEVEL_4)
                    CWLog.trace(4, CRHTree.class,
                            "###CRHTree:: VK_PAGE_UP " + ke);
                showNextPage(false);
                break;
            }
            case KeyEvent.VK_PAGE_DOWN: {
                if (CWLog.TRACE_LEVEL_4)
                    CWLog.trace(4, CRHTree.class,
                            "###CRHTree:: VK_PAGE_DOWN " + ke);
                showNextPage(true);
                break;
            }
            case KeyEvent.VK_UP: {
                if (CWLog.TRACE_LEVEL_4)
                    CWLog.trace(4, CRHTree.class,
                            "###CRHTree:: VK_UP " + ke);
                showNextLine(false);
                break;
            }
            case KeyEvent.VK_DOWN: {
                
                if (CWLog.TRACE_LEVEL_4)
                    CWLog.trace(4, CRHTree.class,
                            "###CRHTree:: VK_DOWN " + ke);
                showNextLine(true);
                break;
            }
            case KeyEvent.VK_HOME: {
                if (CWLog.TRACE_LEVEL_4)
                    CWLog.trace(4, CRHTree.class,
                            "###CRHTree:: VK_HOME " + ke);
                break;
            }
        }
    }

    public CRHTreeItem getRoot() {
        // _root is HTree's top holder, and its first child is the first real item.
        return (CRHTreeItem) _root.getFirstChild();
    }

    public void keyReleased(KeyEvent ke) {
        if (CWLog.TRACE_LEVEL_4)
            CWLog.trace(4, CRHTree.class,
                    "###CRHTree:: key released " + ke);
    }
    
    /**
     * does nothing
     */
    public void keyTyped(KeyEvent ke) {
    }

    public Color GetFgColor (CRHTreeItem item)
    {
        // Colours come from the item's status flags; null without a color coder.
        if ( m_colorHandler != null )
            return m_colorHandler.getFGColor(item.GetStatusFlags());
        else
            return null;
    }
    
    public Color GetBgColor (CRHTreeItem item)
    {
        if ( m_colorHandler != null )
            return m_colorHandler.getBGColor(item.GetStatusFlags());
        else
            return null;
    }
    /**
     * Same lookups as above, taking raw flags instead of an item.
     */
    public Color getFgColor(int dwFlags) {
        if (m_colorHandler != null)
            return m_colorHandler.getFGColor(dwFlags);
        else
            return null;
    }
    
    public Color getBgColor(int dwFlags) {
        if ( m_colorHandler != null )
            return m_colorHandler.getBGColor(dwFlags);
        else
            return null;
    }

    public void setScrollOnExpand(boolean bScroll) {
        m_bScrollOnExpand = bScroll;
    }
    
    boolean isScrollOnExpand() {
        return m_bScrollOnExpand;
    }

    Color [] getItemColors() {
        // Returns the array itself, so changes made by the caller change the tree's colours.
        return m_rgItemColors;
    }

    private String getResourceString(String resourceIdentifier) {
        if (m_resourcePicker == null) {
            // One picker per tree, created on first use and shared by every later lookup.
            m_resourcePicker = new CWSwingResourcePicker(
                "oracle.repos.tools.version.diffmerge.uiComponents.merge",
                "MessageResource");
        }
        return m_resourcePicker.getString(resourceIdentifier);
    }

    public AccessibleContext getAccessibleContext() {
        if (accessibleContext == null) {
            accessibleContext = new AccessibleCRHTree(this);
        }
        return accessibleContext;
    }
}
