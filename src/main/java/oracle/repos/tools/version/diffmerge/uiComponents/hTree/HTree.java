/*
 * Displays a scrollable tree of HTreeItem rows, lays them out, paints their buttons and connector
 * lines, and turns mouse and key input into focus, selection, expansion and in-place editing.
 * Items hang under a root item that is never laid out itself. layoutCanvas walks the displayed
 * rows in order, places each by depth and records it in an HTreeIndex, so y positions map back to
 * rows for painting and hit tests. Selection lives in an HTreeSelectionManager, while focus, the
 * shift-selection anchor and the item being edited are tracked here. Items report changes back
 * through the package-level _item* methods, and the tree forwards HTreeEvents to four optional
 * listener lists, where SELECTION_CHANGING can veto.
 */
package oracle.repos.tools.version.diffmerge.uiComponents.hTree;

import java.awt.AWTEvent;
import java.awt.Adjustable;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.UIDefaults;
import javax.swing.event.EventListenerList;
import javax.swing.plaf.ComponentUI;

import oracle.bali.ewt.LookAndFeel;
import oracle.bali.ewt.graphics.ImageUtils;
import oracle.bali.ewt.scrolling.ScrollableComponent;
import oracle.bali.share.sort.Comparator;

/**
 * Scroll values count columns horizontally and rows vertically; the get*Maximum and offset methods
 * below convert between those units and canvas pixels.
 */
public class HTree extends ScrollableComponent {
    // hTree line style constants
    public static final int SHOW_LINES = 1;
    /**
     * SHOW_LINES and SHOW_ROOTLINES are bit flags that can be ORed together; SHOW_ROOTLINES
     * governs items whose getParent() is null, SHOW_LINES all other items.
     */
    public static final int SHOW_ROOTLINES = 2;

    // hTree button style constants
    public static final int SHOW_BUTTONS = 1;
    /**
     * Bit flags as for lines: SHOW_ROOTBUTTONS applies to items whose getParent() is null,
     * SHOW_BUTTONS to all others.
     */
    public static final int SHOW_ROOTBUTTONS = 2;

    /**
     * Holds the top-level items as its children; layout and painting start at its first child,
     * never at the root item itself.
     */
    protected HTreeItem _root;
    /**
     * Items attached anywhere in the tree; addItem adds a whole subtree's size, and removeItem
     * subtracts one per removed item.
     */
    private int _count;
    private int _indentwidth;
    /**
     * Average row height from the last layoutCanvas, 0 when there are no rows; it is the vertical
     * scroll unit.
     */
    private int _rowheight;
    /**
     * Horizontal scroll unit: fifteen widths of 'M' in the current font, or 0 without a font.
     */
    private int _colwidth;
    /**
     * Number of rows placed by the last layoutCanvas.
     */
    private int _nvisible;
    private int _linestyle;
    private int _buttonstyle;
    private boolean _multiselect;
    private boolean _editable;
    /**
     * Set by setFont and removeNotify so the next layoutCanvas makes every item drop its cached
     * measurements.
     */
    private boolean _remeasure;

    private HTreeItem _focused;
    /**
     * Fixed end of a shift-click or shift-key range; it moves to each item selected without shift.
     */
    private HTreeItem _anchor;
    /**
     * Item whose editor component is on screen, set by _itemEdit and cleared by
     * _itemEditCompleted.
     */
    private HTreeItem _edititem;

    /**
     * Maps canvas y positions to rows; rebuilt on every layoutCanvas.
     */
    private HTreeIndex _index;
    private HTreeSelectionManager _selmgr;

    /**
     * Null means not yet built or dropped by _invalidateUI; the getters then build the image from
     * the UI defaults.
     */
    private Image _expandedImage;
    private Image _collapsedImage;

    private EventListenerList _activatelm;
    private EventListenerList _editlm;
    private EventListenerList _expandlm;
    private EventListenerList _selectlm;

    public static final String EXPAND_IMAGE = "Tree.expandedIcon";
    public static final String COLLAPSE_IMAGE = "Tree.collapsedIcon";

    private int _nositems;
    private int _noslevels;

    /**
     * Set once an image is given through a setter, so a UI change no longer replaces it with the
     * look-and-feel icon.
     */
    private boolean _isExpandedImageSet;
    private boolean _isCollapsedImageSet;

    private Adjustable _hAdjustable;
    private Adjustable _vAdjustable;

    public static final Object BACKGROUND_PAINTER =
            new String("BackgroundPainter");

    private static final int _DEFAULT_INDENTWIDTH = 18;
    private static final int _DEFAULT_ITEMS_ON_SCREEN = 20;
    private static final int _DEFAULT_LEVELS_ON_SCREEN = 5;

    /**
     * Enabling these event masks makes the process*Event overrides below receive focus, mouse and
     * key events even when no listener is registered.
     */
    public HTree() {
        _root = new HTreeRootItem(this);
        _index = new HTreeIndex(this);
        _selmgr = new HTreeSelectionManager(this);
        _indentwidth = _DEFAULT_INDENTWIDTH;
        _nositems = _DEFAULT_ITEMS_ON_SCREEN;
        _noslevels = _DEFAULT_LEVELS_ON_SCREEN;
        enableEvents(AWTEvent.FOCUS_EVENT_MASK |
                AWTEvent.MOUSE_EVENT_MASK |
                AWTEvent.KEY_EVENT_MASK);
    }

    public final void addActivateListener(HTreeActivateListener listener) {
        // Each list is created on first add, so the process*Event methods treat a null list as
        // having no listeners.
        if (_activatelm == null) {
            _activatelm = new EventListenerList();
        }
        // Later removes and dispatches compare against the same Class key by reference.
        _activatelm.add(HTreeActivateListener.class, listener);
    }

    public final void addEditListener(HTreeEditListener listener) {
        if (_editlm == null) {
            _editlm = new EventListenerList();
        }
        _editlm.add(HTreeEditListener.class, listener);
    }

    public final void addExpansionListener(HTreeExpansionListener listener) {
        if (_expandlm == null) {
            _expandlm = new EventListenerList();
        }
        _expandlm.add(HTreeExpansionListener.class, listener);
    }

    public final void addSelectionListener(HTreeSelectionListener listener) {
        if (_selectlm == null) {
            _selectlm = new EventListenerList();
        }
        _selectlm.add(HTreeSelectionListener.class, listener);
    }

    public final void addItem(HTreeItem parent, HTreeItem item) {
        // Passes a null beforeItem, so the parent argument is used as given.
        addItem(parent, item, (HTreeItem) null);
    }

    /**
     * Finds the first child that item sorts before or equal to and inserts there, so an equal item
     * goes in front of existing equals. The children must already be in comparator order for the
     * result to stay sorted. Example: children B and D and new item C: compare(C,B) > 0 and
     * compare(C,D) <= 0, so C goes before D.
     */
    public final void addItem(HTreeItem parent, HTreeItem item,
                              Comparator comparator) {
        if (parent == null) {
            parent = _root;
        }
        HTreeItem beforeItem = parent.getFirstChild();
        while (beforeItem != null) {
            if (comparator.compare(item, beforeItem) <= 0) {
                break;
            }
            beforeItem = beforeItem.getNext();
        }
        // beforeItem is null here when item sorts after every child.
        addItem(parent, item, beforeItem);
    }

    /**
     * A non-null beforeItem decides the parent, overriding the parent argument; a null parent
     * means the top level. Throws IllegalArgumentException when the parent belongs to another tree
     * or item is already attached to a tree.
     */
    public void addItem(HTreeItem parent, HTreeItem item,
                        HTreeItem beforeItem) throws IllegalArgumentException {
        if (beforeItem != null) {
            parent = beforeItem.getParent();
        }
        if (parent == null) {
            parent = _root;
        }
        if (parent.getTree() != this || item.getTree() != null) {
            throw new IllegalArgumentException();
        }
        parent._insertChild(this, beforeItem, item);
        // The whole subtree being attached is counted, not just item.
        _count = _count + _getItemCount(item);
        item.addNotify();
        // A visible item changes the layout. A hidden one matters only when it is its parent's
        // first child, so the parent's button area is repainted.
        if (item.isVisible()) {
            invalidateCanvas();
            invalidate();
        } else if (parent.getChildCount() == 1) {
            _updateButton(parent);
        }
    }

    public final void cancelEdit() {
        HTreeItem item = getEditItem();
        if (item != null) {
            item.cancelEdit();
        }
    }

    /**
     * Mouse presses call this before moving focus, so an open editor's value is kept rather than
     * dropped.
     */
    public final void commitEdit() {
        HTreeItem item = getEditItem();
        if (item != null) {
            item.commitEdit();
        }
    }

    public final void deselectAll() {
        // Clears through setSelectedItems without notification, so no SELECTION_CHANGING veto or
        // SELECTION_CHANGED event is raised here.
        setSelectedItems(null, 0, false);
    }

    /**
     * Runs listeners synchronously through processEvent and processEventImpl; item may be null for
     * tree-wide events.
     */
    public void dispatchEvent(HTreeItem item, int evtid) {
        processEvent(new HTreeEvent(this, evtid, item));
    }

    /**
     * Returns true when a listener cancelled the event; callers treat that as a veto and leave
     * their state untouched.
     */
    public boolean dispatchValidateEvent(HTreeItem item, int eventid) {
        HTreeValidateEvent evt = new HTreeValidateEvent(this, eventid, item);
        processEvent(evt);
        return evt.isCancelled();
    }

    /**
     * Built lazily from the UI defaults unless an image was set explicitly.
     */
    public Image getCollapsedImage() {
        if (_collapsedImage == null) {
            _collapsedImage = _getUIImage(COLLAPSE_IMAGE);
        }
        return _collapsedImage;
    }

    public Enumeration getEnumeration(HTreeItem root) {
        return new HTreeEnumeration(this, root);
    }

    public HTreeItem getFirstVisibleItem() {
        return _root.getFirstChild();
    }

    public Image getExpandedImage() {
        if (_expandedImage == null) {
            _expandedImage = _getUIImage(EXPAND_IMAGE);
        }
        return _expandedImage;
    }

    public HTreeItem getLastVisibleItem() {
        return _getLastVisibleItem(_root);
    }

    /**
     * Steps in display order: into the first child of an expanded item, else to the next sibling,
     * else to the next sibling of the nearest ancestor that has one. A null item starts from the
     * root item. Returns null after the last row.
     */
    public HTreeItem getNextVisibleItem(HTreeItem item) {
        if (item == null) {
            item = _root;
        }
        if (item.isExpanded() && item.hasChildren()) {
            return item.getFirstChild();
        }
        if (item.getNext() != null) {
            return item.getNext();
        }
        // Climbs until some ancestor has a following sibling; at the top getParent() is null and
        // the loop ends.
        for (HTreeItem parent = item.getParent(); parent != null; parent =
                parent.getParent()) {
            if (parent.getNext() != null) {
                return parent.getNext();
            }
        }
        return null;
    }

    /**
     * Reverse of getNextVisibleItem: the previous sibling's deepest last visible descendant when
     * that sibling is expanded, else the previous sibling, else the parent. A null item yields the
     * last displayed row.
     */
    public HTreeItem getPreviousVisibleItem(HTreeItem item) {
        HTreeItem prev = null;
        if (item == null) {
            prev = getLastVisibleItem();
        } else {
            prev = item.getPrevious();
            if (prev == null) {
                prev = item.getParent();
            } else if (prev.hasChildren() && prev.isExpanded()) {
                prev = _getLastVisibleItem(prev);
            }
        }
        return prev;
    }

    public int getButtonStyle() {
        return _buttonstyle;
    }

    public HTreeItem getEditItem() {
        return _edititem;
    }

    public int getIndentWidth() {
        return _indentwidth;
    }

    /**
     * Finds the row by y through the index, then rejects points outside the item's own horizontal
     * extent.
     */
    public final HTreeItem getItemAt(int x, int y) {
        HTreeItem item = getItemAtY(y);

        if ((item != null) && (!item.contains(x, y))) {
            item = null;
        }
        return item;
    }

    public HTreeItem getItemAtY(int y) {
        return _index.locateItemY(y);
    }

    public int getItemCount() {
        return _count;
    }

    public int getLineStyle() {
        return _linestyle;
    }

    public int getPreferredLevelsOnScreen() {
        return _noslevels;
    }

    public int getPreferredItemsOnScreen() {
        return _nositems;
    }

    public HTreeItem[] getRootChildren() {
        return _root.getChildren();
    }

    public HTreeItem getFirstRootChild() {
        return _root.getFirstChild();
    }

    public HTreeItem getLastRootItem() {
        return _root.getLastChild();
    }

    public int getSelectedItemCount() {
        return _selmgr.countItems();
    }

    public HTreeItem[] getSelectedItems() {
        return _selmgr.getItems();
    }

    public int getVisibleItemCount() {
        // validate() runs first so the count matches the current layout rather than a stale one.
        validate();
        return _nvisible;
    }

    public boolean isEditable() {
        return _editable;
    }

    public boolean isMultipleMode() {
        return _multiselect;
    }

    /**
     * Expands every collapsed ancestor, lays out, then scrolls vertically just enough to show the
     * item. Example: inner height 200, canvas origin y -50, item at y 300 with height 20: its
     * inner y is 250, past the bottom, so the origin becomes 200 - 320 = -120 and the item sits at
     * 180 to 200.
     */
    public void makeVisible(HTreeItem item) {
        if (!item.isVisible()) {
            HTreeItem parent = item.getParent();
            for (; parent != null; parent = parent.getParent()) {
                if (!parent.isExpanded()) {
                    parent.setExpanded(true);
                }
            }
        }
        // Layout must be current before reading the item's location, because expanding ancestors
        // moved rows.
        validate();

        Point canvasorg = getCanvasOrigin();
        Rectangle innerrect = getInnerBounds();
        Point itempos = item.getLocation();
        Point innerpos = new Point(itempos);
        innerpos.translate(canvasorg.x, canvasorg.y);
        Dimension itemsize = item.getSize();

        int newcanvasy = canvasorg.y;

        // Above the view the item's top is aligned with the view top; below it, its bottom with
        // the view bottom; otherwise the scroll position is left alone.
        if (innerpos.y < 0) {
            newcanvasy = -itempos.y;
        } else if (innerpos.y + itemsize.height > innerrect.height) {
            newcanvasy = innerrect.height - (itempos.y + itemsize.height);
        }
        if (canvasorg.y != newcanvasy) {
            setCanvasOrigin(canvasorg.x, newcanvasy);
        }
    }

    protected void setUI(ComponentUI newUI) {
        // After a look-and-feel change, default button images and colors are refreshed.
        super.setUI(newUI);
        _invalidateUI();
    }

    protected void processActivateEvent(HTreeEvent evt) {
        if (_activatelm == null) {
            return;
        }

        // Only ITEM_ACTIVATE is delivered; any other id routed here reaches no listener.
        if (evt.getID() == HTreeEvent.ITEM_ACTIVATE) {
            Object[] listeners = _activatelm.getListenerList();
            // EventListenerList stores class and listener pairs, so stepping back by two from the
            // end reads each pair and notifies the most recently added listener first.
            for (int i = listeners.length - 2; i >= 0; i -= 2) {
                if (listeners[i] == HTreeActivateListener.class) {
                    ((HTreeActivateListener) listeners[i + 1]).hTreeItemActivate(evt);
                }
            }
        }
    }

    protected void processEditEvent(HTreeEvent evt) {
        if (_editlm == null) {
            return;
        }

        int evtid = evt.getID();
        Object[] listeners = _editlm.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == HTreeEditListener.class) {
                HTreeEditListener listener =
                        (HTreeEditListener) listeners[i + 1];

                switch (evtid) {
                    case HTreeEvent.ITEM_EDITING:
                        listener.hTreeItemEditing(evt);
                        break;

                    case HTreeEvent.ITEM_EDITED:
                        listener.hTreeItemEdited(evt);
                        break;

                    case HTreeEvent.ITEM_EDIT_CANCELLED:
                        listener.hTreeItemEditCancelled(evt);
                }
            }
        }
    }

    protected void processExpansionEvent(HTreeEvent evt) {
        if (_expandlm == null) {
            return;
        }

        int evtid = evt.getID();
        Object[] listeners = _expandlm.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == HTreeExpansionListener.class) {
                HTreeExpansionListener listener =
                        (HTreeExpansionListener) listeners[i + 1];
                switch (evtid) {
                    case HTreeEvent.ITEM_EXPANDING:
                        listener.hTreeItemExpanding(evt);
                        break;

                    case HTreeEvent.ITEM_COLLAPSING:
                        listener.hTreeItemCollapsing(evt);
                        break;

                    case HTreeEvent.ITEM_EXPANDED:
                        listener.hTreeItemExpanded(evt);
                        break;

                    case HTreeEvent.ITEM_COLLAPSED:
                        listener.hTreeItemCollapsed(evt);
                        break;
                }
            }
        }
    }

    protected void processSelectionEvent(HTreeEvent evt) {
        if (_selectlm == null) {
            return;
        }

        int evtid = evt.getID();
        Object[] listeners = _selectlm.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == HTreeSelectionListener.class) {
                HTreeSelectionListener listener =
                        (HTreeSelectionListener) listeners[i + 1];
                switch (evtid) {
                    case HTreeEvent.SELECTION_CHANGED:
                        listener.hTreeSelectionChanged(evt);
                        break;

                    case HTreeEvent.SELECTION_CHANGING:
                        listener.hTreeSelectionChanging(evt);
                }
            }
        }
    }

    public void removeActivateListener(HTreeActivateListener listener) {
        _activatelm.remove(HTreeActivateListener.class, listener);
    }

    public void removeEditListener(HTreeEditListener listener) {
        _editlm.remove(HTreeEditListener.class, listener);
    }

    public void removeExpansionListener(HTreeExpansionListener listener) {
        _expandlm.remove(HTreeExpansionListener.class, listener);
    }

    public void removeSelectionListener(HTreeSelectionListener listener) {
        _selectlm.remove(HTreeSelectionListener.class, listener);
    }

    /**
     * Removes the subtree bottom-up: each child is removed recursively first, rereading the first
     * child each pass because removal unlinks it. Each call subtracts one from _count, so the
     * whole subtree is subtracted. Throws IllegalArgumentException when item belongs to another
     * tree or to none.
     */
    public void removeItem(HTreeItem item) throws IllegalArgumentException {
        if (item.getTree() != this) {
            throw new IllegalArgumentException();
        }
        HTreeItem child = item.getFirstChild();
        while (child != null) {
            removeItem(child);
            child = item.getFirstChild();
        }

        // Captured before the item is detached, so the relayout decision reflects where the item
        // was shown.
        boolean isvisible = item.isVisible();
        HTreeItem parent = item.getParent();

        if (parent == null) {
            parent = _root;
        }
        // The anchor and the focus are cleared so a later shift-selection or key cannot start
        // from a detached item.
        item.removeNotify();
        if (_anchor == item) {
            _anchor = null;
        }
        if (_focused == item) {
            _focused = null;
        }
        parent._deleteChild(item);
        _count -= 1;
        if (isvisible) {
            invalidateCanvas();
            invalidate();
        }
    }

    /**
     * Moves an item with its subtree under newParent or in front of beforeItem, whose parent then
     * wins; null means the top level. _count is unchanged because the item stays in the tree.
     * Throws IllegalArgumentException when item is detached or newParent lies in a different tree.
     */
    public void reparentItem(HTreeItem item, HTreeItem newParent,
                             HTreeItem beforeItem)
            throws IllegalArgumentException {

        HTreeItem parent = item.getParent();
        if (parent == null) {
            parent = _root;
        }
        if (beforeItem != null) {
            newParent = beforeItem.getParent();
        }
        if (newParent == null) {
            newParent = _root;
        }
        if (item.getTree() == null || item.getTree() != newParent.getTree()) {
            throw new IllegalArgumentException();
        }
        parent._deleteChild(item);
        newParent._insertChild(this, beforeItem, item);
        // Row order changed, and range selection works in row order, so the selection manager is
        // invalidated along with the layout.
        _selmgr.invalidate();
        invalidateCanvas();
        invalidate();
    }

    public void setButtonStyle(int buttonStyle) {
        // Only the two flag bits are kept, so 7 becomes 3, both flags; an unchanged value skips
        // the repaint.
        int newButtonStyle = buttonStyle & 0x3;
        if (newButtonStyle != _buttonstyle) {
            _buttonstyle = newButtonStyle;
            invalidateCanvas();
        }
    }

    /**
     * A non-null image is passed to ImageUtils.loadImage before it is stored. Null clears it, so
     * getCollapsedImage rebuilds the UI default on its next call while the set flag stays true.
     */
    public void setCollapsedImage(Image collapsedImage) {
        if (collapsedImage != null) {
            ImageUtils.loadImage(collapsedImage);
        }
        _isCollapsedImageSet = true;
        _collapsedImage = collapsedImage;
    }

    public void setEditable(boolean editable) {
        _editable = editable;
    }

    public void setExpandedImage(Image expandedImage) {
        if (expandedImage != null) {
            ImageUtils.loadImage(expandedImage);
        }
        _isExpandedImageSet = true;
        _expandedImage = expandedImage;
    }

    /**
     * The indent drives every row's x position, so a change forces relayout.
     */
    public void setIndentWidth(int indentWidth) {
        if (indentWidth != _indentwidth) {
            _indentwidth = indentWidth;
            invalidateCanvas();
        }
    }

    public void setLineStyle(int lineStyle) {
        int newLineStyle = lineStyle & 0x3;
        if (newLineStyle != _linestyle) {
            _linestyle = newLineStyle;
            invalidateCanvas();
        }
    }

    public void setMultipleMode(boolean allowMultipleSelections) {
        _multiselect = allowMultipleSelections;
    }

    public void setPreferredLevelsOnScreen(int levelsOnScreen) {
        // Affects only getPreferredScrollableViewportSize, so invalidate() asks the container to
        // lay out again.
        if (levelsOnScreen != _noslevels) {
            _noslevels = levelsOnScreen;
            invalidate();
        }
    }

    public void setPreferredItemsOnScreen(int itemsOnScreen) {
        if (itemsOnScreen != _nositems) {
            _nositems = itemsOnScreen;
            invalidate();
        }
    }

    /**
     * The items array is read only for its first count entries. When notify is true, a vetoed
     * SELECTION_CHANGING event leaves the selection untouched. If the old focus is not among the new
     * items, focus moves to items[0], or to null when count is 0. The anchor is handled the same
     * way when it ends up unselected.
     */
    public void setSelectedItems(HTreeItem[] items, int count, boolean notify) {
        if (notify && dispatchValidateEvent(null, HTreeEvent.SELECTION_CHANGING)) {
            return;
        }
        HTreeItem oldFocused = _focused;
        if (oldFocused != null) {
            int i = 0;

            // Scans only the first count entries; i reaching count means the old focus is not
            // among them.
            while ((i < count) && (items[i] != oldFocused)) {
                i++;
            }
            if (i == count) {
                if (count == 0) {
                    _focused = null;
                } else {
                    _focused = items[0];
                }
            }
        }
        _selmgr.setItems(items, count);
        // _selmgr now holds the new set, so isSelected reports the new state.
        if ((_anchor != null) && (!_anchor.isSelected())) {
            if (count == 0) {
                _anchor = null;
            } else {
                _anchor = items[0];
            }
        }
        if (notify) {
            dispatchEvent(null, HTreeEvent.SELECTION_CHANGED);
        }
    }

    /**
     * Reorders parent's children; the repaint and selection reset are needed only when those
     * children are on screen.
     */
    public void sortItem(HTreeItem parent, Comparator comparator) {
        if (parent == null) {
            parent = _root;
        }
        parent._sort(comparator);
        if ((parent.isVisible()) && (parent.isExpanded())) {
            invalidateCanvas();
            _selmgr.invalidate();
        }
    }

    /**
     * Both axes scroll; the H and V value methods below define the units.
     */
    public final boolean isHScrollable() {
        return true;
    }

    public final boolean isVScrollable() {
        return true;
    }

    public void addNotify() {
        // Column width depends on font metrics, so it is recomputed once the component is
        // attached.
        super.addNotify();
        _initColumnWidth();
    }

    /**
     * One indent wide and one row high, using the row height from the last layout, which is 0
     * before any layout.
     */
    public Dimension getMinimumSize() {
        return convertInnerToOuterSize(getIndentWidth(), _rowheight);
    }

    /**
     * Width fits the preferred number of indent levels plus one scroll column, height the
     * preferred number of rows. Example: indent 18, 5 levels, column 120, row height 17 and 20
     * rows give 210 by 340 inner pixels before the border is added.
     */
    public Dimension getPreferredScrollableViewportSize() {
        _invalidateTreeLayout();

        int prefwidth =
                getIndentWidth() * getPreferredLevelsOnScreen() + _colwidth;
        int prefheight = _rowheight * getPreferredItemsOnScreen();
        return convertInnerToOuterSize(prefwidth, prefheight);
    }

    public boolean isFocusTraversable() {
        return true;
    }

    /**
     * Routes HTreeEvents by id to the matching listener list, then always passes the event on to
     * the superclass.
     */
    protected void processEventImpl(AWTEvent evt) {
        if (evt instanceof HTreeEvent) {
            switch (evt.getID()) {
                case HTreeEvent.ITEM_EXPANDING:
                case HTreeEvent.ITEM_EXPANDED:
                case HTreeEvent.ITEM_COLLAPSING:
                case HTreeEvent.ITEM_COLLAPSED:
                    processExpansionEvent((HTreeEvent) evt);
                    break;

                case HTreeEvent.ITEM_ACTIVATE:
                    processActivateEvent((HTreeEvent) evt);
                    break;

                case HTreeEvent.SELECTION_CHANGING:
                case HTreeEvent.SELECTION_CHANGED:
                    processSelectionEvent((HTreeEvent) evt);
                    break;

                case HTreeEvent.ITEM_EDITING:
                case HTreeEvent.ITEM_EDITED:
                case HTreeEvent.ITEM_EDIT_CANCELLED:
                    processEditEvent((HTreeEvent) evt);
            }
        }
        super.processEventImpl(evt);
    }

    protected void processComponentKeyEvent(KeyEvent evt) {
        super.processComponentKeyEvent(evt);
        if (evt.isConsumed()) {
            return;
        }

        // The focused item gets the key first and can consume it. Tree
        // navigation is skipped while an edit is in progress.
        if (evt.getID() == KeyEvent.KEY_PRESSED) {
            // Expansion is captured before the item handles the key, so Left and Right act on the
            // state the key found.
            boolean wasexpanded = false;
            if (_focused != null) {
                wasexpanded = _focused.isExpanded();
                if (_focused.keyPressed(evt)) {
                    return;
                }
            }

            if (getEditItem() == null) {
                _handleKeyboardAction(_focused, evt, wasexpanded);
            }
        }
    }

    /**
     * A press commits any open edit and takes focus. The item under the point handles the press
     * first. Otherwise a primary-button press in the indent column just left of an item with a
     * button toggles its expansion, and any other primary press changes selection.
     */
    protected void processMouseEvent(MouseEvent evt) {
        super.processMouseEvent(evt);
        if (evt.isConsumed()) {
            return;
        }

        if (evt.getID() == MouseEvent.MOUSE_PRESSED) {
            commitEdit();
            requestFocus();
            // Hit tests use canvas coordinates, which include the scroll offset.
            Point canvascoords = convertOuterToCanvas(evt.getX(), evt.getY());
            HTreeItem item = getItemAtY(canvascoords.y);
            if ((item != null) && (item.contains(canvascoords)) &&
                    (item.mousePressed(evt, canvascoords.x, canvascoords.y))) {
                return;
            }

            if ((evt.getModifiers() & MouseEvent.BUTTON1_MASK) != 0) {
                if ((item != null) && (_hasButton(item))) {
                    int indentwd = getIndentWidth();
                    Point itempos = item.getLocation();
                    // The button column spans itempos.x - indent up to but not including
                    // itempos.x. Example: indent 18 and item x 54 accept x from 36 to 53.
                    if ((canvascoords.x < itempos.x) && (canvascoords.x
                            >= itempos.x - indentwd)) {
                        if (item.isExpanded()) {
                            item.setExpanded(false, true, true);
                        } else {
                            item.setExpanded(true, true, true);
                        }
                        evt.consume();
                    }
                }
                if (!evt.isConsumed()) {
                    _handleMouseAction(evt, item);
                }
            }
        }
    }

    /**
     * The focused row's look depends on hasFocus (see isItemFocused), so it is repainted on focus
     * gain and loss.
     */
    protected void processFocusEvent(FocusEvent e) {
        super.processFocusEvent(e);
        if (_focused != null) {
            _updateItem(_focused);
        }
    }

    public void removeNotify() {
        // Marks items for remeasuring on the next layoutCanvas after the component is attached
        // again.
        _remeasure = true;
        super.removeNotify();
    }

    public void setFont(Font font) {
        // Compared by reference; any new Font object triggers remeasuring and a new column width.
        if (font != getFont()) {
            super.setFont(font);
            _remeasure = true;
            _initColumnWidth();
        }
    }

    /**
     * Deselects first so the selection manager holds no removed items, removes each top-level
     * subtree, then lets the container drop its child components, such as an open editor.
     */
    public void removeAll() {
        deselectAll();
        HTreeItem[] rootchildren = getRootChildren();
        for (int i = 0; i < rootchildren.length; i++) {
            removeItem(rootchildren[i]);
        }
        super.removeAll();
    }

    /**
     * The argument is ignored: child components such as the editor are placed by setBounds in
     * _itemEdit, which needs a null layout.
     */
    public synchronized void setLayout(LayoutManager mgr) {
        super.setLayout(null);
    }

    /**
     * Number of columns across the canvas, rounded up. Example: canvas width 250 and column 100
     * give 2 with remainder 50, so 3. It is 0 when no rows are laid out or the column width is 0,
     * which also keeps the division from running.
     */
    protected int getHMaximum() {
        Dimension canvassize = getCanvasSize();
        int colwidth = _getPinnedColWidth();
        int hmax;
        if ((_nvisible == 0) || (colwidth == 0)) {
            hmax = 0;
        } else {
            hmax = canvassize.width / colwidth;
            if (canvassize.width % colwidth != 0) {
                hmax++;
            }
        }
        return hmax;
    }

    /**
     * Pixel offset for a column value, clamped so the view never scrolls past the canvas's right
     * edge, and negated because the canvas origin moves left. Example: value 3, column 100, canvas
     * 250, inner width 120: 300 is clamped to 130 and -130 is returned.
     */
    protected int getHOffsetOfValue(int value) {
        int colwidth = _getPinnedColWidth();

        int hOffset = value * colwidth;

        int maxX = getCanvasSize().width - getInnerSize().width;
        if (hOffset > maxX) {
            hOffset = maxX;
        }
        return -hOffset;
    }

    /**
     * Inverse of getHOffsetOfValue, rounding a partial column up. Example: x -130 with column 100
     * gives 1 with remainder 30, so 2.
     */
    protected int getHValueOfOffset(int x) {
        int colwidth = _getPinnedColWidth();
        int value = 0;
        if (colwidth != 0) {
            value = (-x) / colwidth;
            if ((-x) % colwidth != 0) {
                value++;
            }
        }
        return value;
    }

    /**
     * Rows across the canvas height in average-row units, rounded up, and 0 with no rows. Example:
     * height 52 and row 17 give 3 with remainder 1, so 4.
     */
    protected int getVMaximum() {
        Dimension canvassize = getCanvasSize();
        int vmax;
        if ((_nvisible == 0) || (_rowheight == 0)) {
            vmax = 0;
        } else {
            vmax = canvassize.height / _rowheight;
            if (canvassize.height % _rowheight != 0) {
                vmax++;
            }
        }
        return vmax;
    }

    /**
     * Same clamping as the horizontal case, using the average row height.
     */
    protected int getVOffsetOfValue(int value) {
        int vOffset = value * _rowheight;
        int maxY = getCanvasSize().height - getInnerSize().height;
        if (vOffset > maxY) {
            vOffset = maxY;
        }
        return -vOffset;
    }

    /**
     * Rounds a partial row up, like getHValueOfOffset.
     */
    protected int getVValueOfOffset(int y) {
        int value = 0;
        if (_rowheight != 0) {
            value = (-y) / _rowheight;
            if ((-y) % _rowheight != 0) {
                value++;
            }
        }
        return value;
    }

    /**
     * Places every displayed row from top to bottom: x is depth times indent, plus one indent when
     * root buttons need room, and y accumulates item heights. Example: depth 2, indent 18, root
     * buttons on gives x = 54. The average height becomes the row unit, so heights 16, 16 and 20
     * give 52 / 3 = 17. The width is the widest row end plus one.
     */
    protected Dimension layoutCanvas() {
        if (_remeasure) {
            _invalidateAll();
            _remeasure = false;
        }
        int x = 0;
        int y = 0;
        int rootindent = _showRootButtons() ? _indentwidth : 0;

        // The index is rebuilt from scratch because rows are re-added below in display order.
        _index.reset();

        int viscount = 0;
        HTreeItem item = getFirstVisibleItem();
        int maxwidth = 0;
        while (item != null) {
            x = item.getDepth() * _indentwidth + rootindent;
            item.setLocation(x, y);
            Dimension size = item.getSize();
            y += size.height;
            if (maxwidth < x + size.width) {
                maxwidth = x + size.width;
            }
            _index.addItem(item);
            item = getNextVisibleItem(item);
            viscount++;
        }
        _nvisible = viscount;
        _rowheight = viscount == 0 ? 0 : y / viscount;
        return new Dimension(maxwidth + 1, y);
    }

    /**
     * Paints only rows overlapping the clip: it starts at the row under the clip top and stops at
     * the first row starting below the clip bottom.
     */
    protected void paintCanvasInterior(Graphics g) {
        Rectangle drawRect = g.getClipBounds();
        HTreeItem item = getItemAtY(drawRect.y);
        if (item != null) {
            // Ancestors above the clip still own connector lines running through it, so their
            // lines are redrawn first.
            _repairLines(g, item);
        }
        while (item != null) {
            Rectangle itemrect = item.getBounds();
            if (itemrect.y > drawRect.y + drawRect.height) {
                break;
            }
            if (itemrect.y + itemrect.height > drawRect.y) {
                item.paint(g);
                _paintLines(g, item);
                _paintButton(g, item, false);
            }
            item = getNextVisibleItem(item);
        }
    }

    /**
     * A null item counts as focused; otherwise the item must be the focused one and the tree must
     * hold keyboard focus.
     */
    protected boolean isItemFocused(HTreeItem item) {
        if (item == null) {
            return true;
        }
        return ((hasFocus()) && (item == _focused));
    }

    /**
     * Called when an item's expansion changes; after an expand the tree scrolls to show as much of
     * the new children as fits.
     */
    void _itemExpansionChanged(HTreeItem item, boolean expanded,
                               boolean syncupdate) {
        _handleExpandCollapse(item, syncupdate);
        if (expanded) {
            invalidate();
            _makeChildrenVisible(item);
        }
    }

    /**
     * Keeps the selection manager in step with an item's selected flag and repaints the row when
     * it is shown.
     */
    void _itemSelectionChanged(HTreeItem item, boolean selected) {
        if (selected) {
            _selmgr.addItem(item);
        } else {
            _selmgr.removeItem(item);
        }
        if (item.isVisible()) {
            _updateItem(item);
        }
    }

    void _itemRepaint(HTreeItem item, int x, int y, int width, int height) {
        repaintInterior(x, y, width, height);
    }

    /**
     * A height change shifts later rows, so the whole canvas is laid out again. A width-only
     * change widens the canvas if needed and repaints the row at the larger of the old and new
     * widths, so stale pixels of a shrinking item are cleared.
     */
    void _itemSizeChanged(HTreeItem item, int oldwidth, int oldheight,
                          int newwidth, int newheight) {
        if (!item.isVisible()) {
            return;
        }
        if (oldheight != newheight) {
            invalidateCanvas();
        } else if (oldwidth != newwidth) {
            Dimension canvassize = getCanvasSize();
            if (newwidth > canvassize.width) {
                canvassize.width = newwidth;
                setCanvasSize(canvassize.width, canvassize.height);
            }
            Point itempos = item.getLocation();
            repaintInterior(itempos.x, itempos.y,
                    oldwidth > newwidth ? oldwidth : newwidth, newheight);
        }
    }

    /**
     * Only one editor is shown at a time, so any other edit is cancelled first. The editor goes at
     * the item's edit bounds in component coordinates, at least as large as those bounds, clipped
     * at the right edge and centred vertically when taller. Example: bounds height 16 and editor
     * preferred height 22 move it up (22 - 16) / 2 = 3 pixels.
     */
    void _itemEdit(HTreeItem item, Component editor) {
        HTreeItem olditem = getEditItem();
        if (olditem != null) {
            olditem.cancelEdit();
        }
        makeVisible(item);
        validate();
        Rectangle bounds = item.getEditBounds();
        Dimension size = getSize();
        Point itempos = item.getLocation();
        Point innerpos = getCanvasOrigin();

        innerpos.translate(itempos.x, itempos.y);
        // Added hidden and shown only after its bounds are set, so it never appears at a wrong
        // spot.
        editor.setVisible(false);
        add(editor);

        Point editpos = new Point(innerpos.x + bounds.x, innerpos.y + bounds.y);
        Dimension editsize = editor.getPreferredSize();

        editsize.width = bounds.width > editsize.width ? bounds.width : editsize.width;
        editsize.height = bounds.height > editsize.height ?
                bounds.height : editsize.height;
        if (editpos.x + editsize.width >= size.width) {
            editsize.width = size.width - editpos.x;
        }
        if (editsize.height > bounds.height) {
            editpos.y -= (editsize.height - bounds.height) / 2;
        }
        editor.setBounds(editpos.x, editpos.y, editsize.width, editsize.height);

        editor.setVisible(true);
        _edititem = item;
    }

    /**
     * Undoes _itemEdit: hides and removes the editor and clears the edit item.
     */
    void _itemEditCompleted(HTreeItem item, Component editor) {
        editor.setVisible(false);
        remove(editor);
        _edititem = null;
    }

    /**
     * Drops images not set explicitly so the getters rebuild them from the new UI defaults, then
     * resets the fill and takes the text color from the defaults.
     */
    private void _invalidateUI() {
        if (!_isExpandedImageSet) {
            _expandedImage = null;
        }
        if (!_isCollapsedImageSet) {
            _collapsedImage = null;
        }
        UIDefaults defaults = getUIDefaults();

        setFill(null);
        setForeground(defaults.getColor(LookAndFeel.TEXT_TEXT));
    }

    /**
     * The button image for a key of the UI defaults, which holds an Icon: the icon painted into an
     * image of its size.
     */
    private Image _getUIImage(String key) {
        // The icon is painted into an ARGB image of its own size, so its transparent areas stay
        // transparent when drawn as a button.
        Icon icon = getUIDefaults().getIcon(key);
        Image image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(),
                BufferedImage.TYPE_INT_ARGB);
        Graphics g = image.getGraphics();
        icon.paintIcon(this, g, 0, 0);
        g.dispose();
        return image;
    }

    /**
     * Scroll column width, capped at the component's width so one step never exceeds it. Example:
     * width 80 and column 120 give 80.
     */
    private int _getPinnedColWidth() {
        int width = getSize().width;
        if (width > _colwidth) {
            width = _colwidth;
        }

        return width;
    }

    /**
     * Orders the two ends by y so the selection manager gets the upper row first, whichever way
     * the range was dragged or keyed; sync flushes pending drawing.
     */
    private void _extendSelection(HTreeItem anchor, HTreeItem item) {
        HTreeItem topitem;
        HTreeItem bottomitem;

        if (anchor.getLocation().y < item.getLocation().y) {
            topitem = anchor;
            bottomitem = item;
        } else {
            topitem = item;
            bottomitem = anchor;
        }
        _selmgr.setRange(topitem, bottomitem);
        getToolkit().sync();
    }

    /**
     * Starts at 1 for item itself and adds getChildCount() of each item the enumeration yields
     * from item; a childless item counts as 1 without enumerating.
     */
    private int _getItemCount(HTreeItem item) {
        int count = 1;
        if (item.getChildCount() > 0) {
            for (Enumeration items = getEnumeration(item);
                 items.hasMoreElements(); count += item.getChildCount()) {
                item = (HTreeItem) items.nextElement();
            }
            return count;
        }
        return count;
    }

    /**
     * Descends through last children while they are expanded and have children; returns null, not
     * item, when item is collapsed or childless.
     */
    private HTreeItem _getLastVisibleItem(HTreeItem item) {
        HTreeItem last = null;
        if (item.isExpanded()) {
            last = item.getLastChild();
        }
        if (last != null) {
            while ((last.hasChildren()) && (last.isExpanded())) {
                last = last.getLastChild();
            }
        }
        return last;
    }

    /**
     * Next row after item's whole displayed subtree; for an expanded item, the row after its
     * deepest last visible descendant.
     */
    private HTreeItem _getNextNonChildItem(HTreeItem item) {
        HTreeItem nextitem;
        if ((item.isExpanded()) && (item.hasChildren())) {
            nextitem = _getLastVisibleItem(item);
            nextitem = getNextVisibleItem(nextitem);
        } else {
            nextitem = getNextVisibleItem(item);
        }
        return nextitem;
    }

    /**
     * Whole rows that fit the inner height; 0 before any layout.
     */
    private int _getRowsPerPage() {
        if (_rowheight == 0) {
            return 0;
        }
        return getInnerSize().height / _rowheight;
    }

    /**
     * Hidden items have no rows to update; for shown ones, the descendants' visibility is updated
     * and the canvas laid out again.
     */
    private void _handleExpandCollapse(HTreeItem item, boolean syncupdate) {
        if (!item.isVisible()) {
            return;
        }
        _updateChildrenVisibility(item);
        invalidateCanvas();
    }

    /**
     * Maps navigation keys to a new focus row; other keys leave newfocus null and do nothing. A
     * move changes selection as a click would, with the key's shift and control state, then
     * scrolls the row into view.
     */
    private void _handleKeyboardAction(HTreeItem item, KeyEvent evt,
                                       boolean expanded) {
        HTreeItem newfocus = null;

        switch (evt.getKeyCode()) {
            case KeyEvent.VK_UP:
                newfocus = getPreviousVisibleItem(item);
                break;

            case KeyEvent.VK_DOWN:
                newfocus = getNextVisibleItem(item);
                break;

            case KeyEvent.VK_LEFT:
                newfocus = _handleLeft(item, expanded);
                break;

            case KeyEvent.VK_RIGHT:
                newfocus = _handleRight(item, expanded);
                break;

            case KeyEvent.VK_HOME:
                newfocus = getFirstVisibleItem();
                break;

            case KeyEvent.VK_END:
                newfocus = getLastVisibleItem();
                break;

            case KeyEvent.VK_PAGE_UP:
                newfocus = _handlePageUp(item);
                break;

            case KeyEvent.VK_PAGE_DOWN:
                newfocus = _handlePageDown(item);
        }
        if (newfocus != null) {
            if (newfocus != item) {
                _updateSelection(newfocus, evt);
            }
            makeVisible(newfocus);
        }
    }

    /**
     * Left on a collapsed or leaf item goes to the parent, which is null at the top level; on an
     * item expanded before the key, no move happens here.
     */
    private HTreeItem _handleLeft(HTreeItem item, boolean expanded) {
        if ((item == null) || ((item.isExpandable()) && (expanded))) {
            return null;
        }
        return item.getParent();
    }

    private void _handleMouseAction(MouseEvent evt, HTreeItem item) {
        if (item != null) {
            Point canvaspos = convertOuterToCanvas(evt.getX(), evt.getY());
            if (!item.contains(canvaspos)) {
                item = null;
            }
        }
        _updateSelection(item, evt);
        if (item != null) {
            makeVisible(item);
        }
    }

    /**
     * Moves one page less one row, so the old row stays on screen. Example: inner height 200 and
     * row 20 give 10 rows, so 9 steps. Running past the end, or a null start, lands on the last
     * row.
     */
    private HTreeItem _handlePageDown(HTreeItem item) {
        HTreeItem newfocus = item;
        int numrows = _getRowsPerPage() - 1;

        while ((numrows > 0) && (newfocus != null)) {
            newfocus = getNextVisibleItem(newfocus);
            numrows--;
        }
        if (newfocus == null) {
            newfocus = getLastVisibleItem();
        }
        return newfocus;
    }

    /**
     * Mirror of _handlePageDown; running off the top, or a null start, lands on the first row.
     */
    private HTreeItem _handlePageUp(HTreeItem item) {
        HTreeItem newfocus = item;
        int numrows = _getRowsPerPage() - 1;

        while ((numrows > 0) && (newfocus != null)) {
            newfocus = getPreviousVisibleItem(newfocus);
            numrows--;
        }
        if (newfocus == null) {
            newfocus = getFirstVisibleItem();
        }
        return newfocus;
    }

    /**
     * Right enters the first child only of an expandable item that was already expanded before the
     * key.
     */
    private HTreeItem _handleRight(HTreeItem item, boolean expanded) {
        if ((item == null) || (!item.isExpandable())) {
            return null;
        }
        if (expanded) {
            return item.getFirstChild();
        }
        return null;
    }

    /**
     * A button needs an expandable item and the style flag that applies to its level.
     */
    private boolean _hasButton(HTreeItem item) {
        if (!item.isExpandable()) {
            return false;
        }
        return item.getParent() == null ? _showRootButtons() : _showButtons();
    }

    private boolean _hasLines(HTreeItem item) {
        return item.getParent() == null ? _showRootLines() : _showLines();
    }

    /**
     * Column width is 15 times the width of 'M', so an 8-pixel M gives 120. No font leaves 0,
     * which gives a horizontal maximum of 0.
     */
    private void _initColumnWidth() {
        FontMetrics fm;
        Font font = getFont();
        if ((font != null) && ((fm = getFontMetrics(font)) != null)) {
            _colwidth = fm.charWidth('M') * 15;
        } else {
            _colwidth = 0;
        }
    }

    /**
     * Tells every item, shown or not, to drop cached measurements.
     */
    private void _invalidateAll() {
        Enumeration enumeration = getEnumeration(null);
        while (enumeration.hasMoreElements()) {
            HTreeItem item = (HTreeItem) enumeration.nextElement();
            item._invalidate();
        }
    }

    private void _invalidateTreeLayout() {
        invalidateCanvas();
    }

    /**
     * True when any part of the canvas rectangle falls within the inner bounds after conversion to
     * outer coordinates.
     */
    private boolean _isVisible(int x, int y, int width, int height) {
        Point outerpos = convertCanvasToOuter(x, y);
        Rectangle visrect =
                new Rectangle(outerpos.x, outerpos.y, width, height);
        Rectangle innerrect = getInnerBounds();

        visrect = visrect.intersection(innerrect);

        return !visrect.isEmpty();
    }

    /**
     * Scrolls so the deepest last visible descendant of item is shown, but never so far that
     * item's own top leaves the view. With no children shown it simply shows item.
     */
    private void _makeChildrenVisible(HTreeItem item) {
        HTreeItem last = _getLastVisibleItem(item);
        if (last == null) {
            makeVisible(item);

            return;
        }
        validate();

        Point canvasorg = getCanvasOrigin();
        int newcanvasy = canvasorg.y;
        Rectangle innerrect = getInnerBounds();
        Dimension lastsize = last.getSize();
        Point itempos = item.getLocation();
        Point lastpos = last.getLocation();
        Point innerpos = new Point(lastpos);

        innerpos.translate(canvasorg.x, canvasorg.y);
        if (innerpos.y < 0) {
            newcanvasy = -lastpos.y;
        } else if (innerpos.y + lastsize.height > innerrect.height) {
            newcanvasy = innerrect.height - (lastpos.y + lastsize.height);
        }
        // The top check runs last, so if showing the last child pushed item above the view, item's
        // top is aligned instead.
        if (itempos.y < -newcanvasy) {
            newcanvasy = -itempos.y;
        }
        if (newcanvasy != canvasorg.y) {
            setCanvasOrigin(canvasorg.x, newcanvasy);
        }
    }

    /**
     * Draws the expanded or collapsed image centred in the indent column left of the item.
     * Example: indent 18 and a 9-wide image give x = itempos.x - 18 + 5. With clearBackground the
     * column is filled with the background and the lines are redrawn first.
     */
    private void _paintButton(Graphics g, HTreeItem item,
                              boolean clearBackground) {
        if (!_hasButton(item)) {
            return;
        }
        Image buttonimg = item.isExpanded() ? getExpandedImage() : getCollapsedImage();
        int buttonwidth = buttonimg.getWidth(this);
        int buttonheight = buttonimg.getHeight(this);
        Point itempos = item.getLocation();
        Dimension itemsize = item.getSize();

        int indentwidth = getIndentWidth();
        int x = itempos.x - indentwidth + (indentwidth - buttonwidth + 1) / 2;
        int y = itempos.y + (itemsize.height - buttonheight) / 2;

        if (clearBackground) {
            Color color = g.getColor();
            g.setColor(getBackground());
            g.fillRect(itempos.x - indentwidth, itempos.y, indentwidth,
                    itemsize.height);
            g.setColor(color);
            _paintLines(g, item);
        }
        g.drawImage(buttonimg, x, y, this);
    }

    /**
     * Draws connectors in the indent column: a horizontal stub from beside the button to the item,
     * a vertical line from below the button down to the next sibling, and one from the item's top
     * down to the button. Example: indent 18 and button 9 start the stub at itempos.x - 4 and run
     * the verticals at itempos.x - 9. The first top-level item gets no upward line.
     */
    private void _paintLines(Graphics g, HTreeItem item) {
        boolean isroot = item.getParent() == null;
        // Top-level items, whose getParent() is null, get lines only when root buttons also leave
        // room for them.
        if ((!_hasLines(item)) || ((isroot) && (!_showRootButtons()))) {
            return;
        }
        Dimension itemsize = item.getSize();
        Point itempos = item.getLocation();
        int indentwd = getIndentWidth();
        int buttonwd = 0;
        int buttonht = 0;
        boolean hasbutton = _hasButton(item);
        if (hasbutton) {
            Image buttonimg =
                    item.isExpanded() ? getExpandedImage() : getCollapsedImage();
            buttonwd = buttonimg.getWidth(this);
            buttonht = buttonimg.getHeight(this);
        }
        int x1 = itempos.x - (indentwd - buttonwd - 1) / 2;
        int x2 = itempos.x;
        int y1 = itempos.y + itemsize.height / 2;

        g.drawLine(x1, y1, x2, y1);

        HTreeItem nextItem = item.getNext();
        x1 = itempos.x - (indentwd + 1) / 2;
        if (nextItem != null) {
            y1 = y1 + buttonht / 2;
            int y2 = nextItem.getLocation().y;

            g.drawLine(x1, y1, x1, y2);
        }
        if ((isroot) && (item.getPrevious() == null)) {
            return;
        }
        y1 = itempos.y + (itemsize.height - buttonht) / 2;
        int y2 = itempos.y;
        g.drawLine(x1, y1, x1, y2);
    }

    /**
     * Draws each ancestor's lines, whose vertical segments reach down past their own rows.
     */
    private void _repairLines(Graphics g, HTreeItem item) {
        HTreeItem parent = item.getParent();
        for (; parent != null; parent = parent.getParent()) {
            _paintLines(g, parent);
        }
    }

    private boolean _showRootButtons() {
        int buttonstyle = getButtonStyle();
        return (buttonstyle & SHOW_ROOTBUTTONS) != 0;
    }

    private boolean _showButtons() {
        int buttonstyle = getButtonStyle();
        return (buttonstyle & SHOW_BUTTONS) != 0;
    }

    private boolean _showRootLines() {
        int linestyle = getLineStyle();
        return (linestyle & SHOW_ROOTLINES) != 0;
    }

    private boolean _showLines() {
        int linestyle = getLineStyle();
        return (linestyle & SHOW_LINES) != 0;
    }

    /**
     * Immediately repaints the indent column left of the item, where its button is drawn.
     */
    private void _updateButton(HTreeItem item) {
        if (!_hasButton(item)) {
            return;
        }
        Point itempos = item.getLocation();
        Dimension itemsize = item.getSize();
        int indentwidth = getIndentWidth();
        paintImmediateInterior(itempos.x - indentwidth, itempos.y, indentwidth,
                itemsize.height);
    }

    /**
     * Notifies each displayed descendant, from the first child through the deepest last visible
     * one, that it is now shown if parent is expanded and hidden otherwise. The walk stops at that
     * last row so it never leaves parent's subtree.
     */
    private void _updateChildrenVisibility(HTreeItem parent) {
        boolean childrenVisible = parent.isExpanded();

        HTreeItem child = parent.getFirstChild();
        HTreeItem last = parent.getLastChild();
        if (last == null) {
            return;
        }

        while ((last.hasChildren()) && (last.isExpanded())) {
            last = last.getLastChild();
        }
        while (child != null) {
            child.visibilityChangedNotify(childrenVisible);
            if (child == last) {
                break;
            }
            child = getNextVisibleItem(child);
        }
    }

    /**
     * Immediately repaints the item's selected area, whose bounds are relative to the item and are
     * shifted to canvas coordinates.
     */
    private void _updateItem(HTreeItem item) {
        if ((item == null) || (!item.isVisible())) {
            return;
        }
        Rectangle bounds = item.getSelectedBounds();
        Point itempos = item.getLocation();

        paintImmediateInterior(bounds.x + itempos.x, bounds.y + itempos.y,
                bounds.width, bounds.height);
    }

    /**
     * Applies a click or key move to item. In single mode a null item is ignored and an already
     * selected item only takes the focus. Otherwise a vetoed SELECTION_CHANGING stops everything;
     * shift extends from the anchor or the first top-level item, control toggles item, and a plain
     * action selects only item. Shift and control are read only in multiple mode.
     */
    protected void _updateSelection(HTreeItem item, InputEvent evt) {
        if (!isMultipleMode()) {
            if (item == null) {
                return;
            }
            if (item.isSelected()) {
                if (_focused != item) {
                    _focused = item;
                    _updateItem(item);
                }
                return;
            }
        }

        if (dispatchValidateEvent(item, HTreeEvent.SELECTION_CHANGING)) {
            return;
        }
        boolean shiftDown = false;
        boolean controlDown = false;
        if (isMultipleMode()) {
            shiftDown = evt.isShiftDown();
            controlDown = evt.isControlDown();
        }
        // Repaints are held until the whole change is done, and finally releases them even if a
        // listener throws.
        freezeRepaints();
        try {
            HTreeItem oldFocused = _focused;

            boolean wasSelected = (oldFocused != null) && (oldFocused.isSelected());
            _focused = item;
            if (item == null) {
                deselectAll();
            } else if (shiftDown) {
                HTreeItem anchor = _anchor;
                if (anchor == null) {
                    anchor = getFirstRootChild();
                }
                _extendSelection(anchor, item);
            } else if (controlDown) {
                if (item.isSelected()) {
                    item.setSelected(false);
                } else {
                    item.setSelected(true);
                }
            } else {
                deselectAll();
                _focused = item;
                item.setSelected(true);
            }
            // Shift leaves the anchor fixed so successive shift moves stretch from the same end.
            if ((item != null) && (!shiftDown)) {
                _anchor = item;
            }
            dispatchEvent(item, HTreeEvent.SELECTION_CHANGED);

            // The old focus row is repainted here only when its selected state did not change, so
            // its focus look is dropped.
            if ((oldFocused != null) && (wasSelected == oldFocused.isSelected())) {
                if (oldFocused.isVisible()) {
                    oldFocused.getSelectedBounds();
                    _updateItem(oldFocused);
                }
            }
        } finally {
            unfreezeRepaints();
        }
    }
} // HTree
