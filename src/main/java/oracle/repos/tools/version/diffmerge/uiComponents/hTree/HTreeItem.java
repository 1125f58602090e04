package oracle.repos.tools.version.diffmerge.uiComponents.hTree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.ImageObserver;

import javax.swing.UIDefaults;

import oracle.bali.ewt.LookAndFeel;
import oracle.bali.ewt.graphics.GraphicUtils;
import oracle.bali.share.sort.Comparator;
import oracle.bali.share.sort.Sort;

/**
 * An HTreeItem represents the properties (including hierarchical position)
 * for a single itme displayed in a horizontal tree.  An HTreeItem object is
 * displayed on an HTree object.
 *
 * @see HTree
 */
public class HTreeItem
         implements ImageObserver, Cloneable
{
    /**
     * Constructs a tree item.
     * @param label  The item's text label.
     * @param icon   The item's icon.
     */
    public HTreeItem(String label, Image icon)
    {
        _label = label;
        _icon = icon;
        _valid = false;
    }

    /**
     * Activates (double-clicks) the tree item.
     */
    public void activate()
    {
        HTree tree = getTree();
        // The activation event is sent without a validate step, so listeners
        // cannot veto it. getTree() can return null here for an item that is not in a tree.
        tree.dispatchEvent(this, HTreeEvent.ITEM_ACTIVATE);
    }

    /**
     * Called when this tree item has been added to a tree. Override this
     * method to do initialization that depends on being inside a tree.
     */
    public void addNotify()
    {
    }

    /**
     * Aborts active editing of the tree item's label. The changes are
     * canceled and the label reverts to its original value.
     */
    public void cancelEdit()
    {
        HTree tree = getTree();

        if ((tree != null) && _editing())
        {
            // The edit marker is cleared before the tree is told, so code run from those callbacks
            // sees the item as no longer editing and does not cancel it a second time.
            _edititem = null;
            tree._itemEditCompleted(this, getEditor());
            tree.dispatchEvent(this, HTreeEvent.ITEM_EDIT_CANCELLED);
        }
    }

    /**
     * Accepts any active editing of the item's label.  The changes are
     * committed and the item's label is updated to reflect the new value.
     */
    public void commitEdit()
    {
        HTree tree = getTree();

        if ((tree != null) && _editing())
        {
            Component editor = getEditor();
            // The label is read back while _edititem still points here. setLabel runs remeasure
            // and repaint before the tree takes the editor down.
            retrieveEditData(editor);
            _edititem = null;
            tree._itemEditCompleted(this, editor);
            tree.dispatchEvent(this, HTreeEvent.ITEM_EDITED);
        }
    }

    /**
     * Returns true if the tree item contains the point. This method
     * takes into account only the location of the item itself. For
     * example, if the item wraps a single png, and the position
     * is within the png's bounds, but the pixel at the position
     * is transparent, the method returns true.
     *
     * @param x   The x coord.
     * @param y   The y coord.
     */
    public boolean contains(int x, int y)
    {
        return (x >= _x) && (x < _x + _width) &&
               (y >= _y) && (y < _y + _height);
    }

    /**
     * Returns true if the tree item contains the point. This
     * method takes into account only the location of the item
     * itself. For example, if the item wraps a single png,
     * and the position is within the png's bounds, but the pixel
     * at the position is transparent, the method returns true.
     *
     * @param pos  The point.
     */
    public final boolean contains(Point pos)
    {
        return contains(pos.x, pos.y);
    }

    /**
     * Begins editing the tree item, if the tree is editable. Editing
     * entails replacing the currently displayed tree item with an arbitrary
     * editor, which can be simple or complex (e.g., a spreadsheet). After
     * the user finishes editing, the tree must restore the editor to its
     * original state. The actual display text will change if the user
     * commits the edit.
     */
    public void edit()
    {
        HTree tree = getTree();

        // The validate event returns true when a listener cancels, so editing goes ahead only if
        // nobody vetoes ITEM_EDITING.
        if (tree.isEditable() &&
            !tree.dispatchValidateEvent(this, HTreeEvent.ITEM_EDITING))
        {
            // There is one shared editor and one shared edit marker across all items, so an edit
            // already running on another item must be cancelled before the editor is reused.
            if (_edititem != null)
                _edititem.cancelEdit();

            Component editor = getEditor();
            initEditor(editor);
            _edititem = this;
            tree._itemEdit(this, editor);
        }
    }

    /**
     * Returns the tree item's current bounds.
     */
    public Rectangle getBounds()
    {
        return new Rectangle(_x, _y, _width, _height);
    }

    /**
     * Returns the number of children of this item.
     */
    public int getChildCount()
    {
        return _nchildren;
    }

    /**
     * Returns the children of this node. The result is a newly-
     * allocated copy of the children array, in sibling order.
     *
     * @returns An array of child items.
     */
    public synchronized HTreeItem[] getChildren()
    {
        // The array size comes from _nchildren, so that count must match the length of the sibling
        // chain or this loop overruns the array.
        int count = getChildCount();
        HTreeItem[] children = new HTreeItem[count];

        count = 0;
        HTreeItem child = getFirstChild();

        while (child != null)
        {
            children[count] = child;
            child = child.getNext();
            count++;
        }

        return children;
    }

    /**
     * Returns the depth of this item in the tree. The root node
     * is at depth 0.
     */
    public int getDepth()
    {
        int depth = 0;
        HTreeItem parent = getParent();

        while (parent != null)
        {
            depth++;
            parent = parent.getParent();
        }

        return depth;
    }

    /**
     * Returns the bounds where the item will be edited. The bounds
     * are in the item's coordinate space, so that (0,0) corresponds
     * to the top left corner of the item.
     */
    public Rectangle getEditBounds()
    {
        int x      = 0;
        int y      = 0;
        int width  = _width;
        int height = _height;

        if (_icon != null)
        {
            // The edit area starts to the right of the icon. For example, a 16-pixel icon on an
            // item 80 wide gives the rectangle (16, 0, 64, height).
            x += _icon.getWidth(this);
            width -= x;
        }

        return new Rectangle(x, y, width, height);
    }

    /**
     * Returns the tree item's location.
     */
    public Point getLocation()
    {
        return new Point(_x, _y);
    }

    /**
     * Returns the bounds the item uses when drawing it in the selected
     * state.  The bounds are in the item's coordinate space, so
     * that (0,0) corresponds to the top left corner of the item.
     */
    public Rectangle getSelectedBounds()
    {
        return getEditBounds();
    }

    /**
     * Returns this item's first child, or null if the item has no children.
     */
    public HTreeItem getFirstChild()
    {
        return _firstChild;
    }

    /**
     * Returns the item's icon.
     */
    public Image getIcon()
    {
        return _icon;
    }

    /**
     * Returns the item's label.
     */
    public String getLabel()
    {
        return _label;
    }

    /**
     * Returns this item's last child, or null if the item has no children.
     */
    public final HTreeItem getLastChild()
    {
        return _lastChild;
    }

    /**
     * Returns the item following this one.
     */
    public final HTreeItem getNext()
    {
        return _next;
    }

    /**
     * Returns this item's parent, or null if it has none.
     */
    final public HTreeItem getParent()
    {
        return _parent;
    }

    /**
     * Returns the item preceding this one.
     */
    public final HTreeItem getPrevious()
    {
        return _previous;
    }

    /**
     * Returns the tree item's size.
     */
    public Dimension getSize()
    {
        // A stale size is measured again on demand. For an item that is not visible, remeasure
        // only marks it invalid, so the old _width and _height are returned.
        if (!_isValid())
            remeasure();

        return new Dimension(_width, _height);
    }

    /**
     * Returns this item's tree.
     */
    final public HTree getTree()
    {
        // The tree is found by walking up the parents and then cached. _deleteChild and clone
        // clear the cache so it is worked out again after the item moves.
        if (_tree != null)
            return _tree;

        if (_parent != null)
            _tree = _parent.getTree();

        return _tree;
    }

    /**
     * Returns true if the item has children.
     *
     * @return  True if the item has children.
     */
    public boolean hasChildren()
    {
        return (getChildCount() > 0);
    }

    /**
     * Returns true if the item can be expanded or
     * collapsed in the tree.
     */
    public boolean isExpandable()
    {
        return hasChildren();
    }

    /**
     * Returns true if the item is expanded.
     */
    public boolean isExpanded()
    {
        return _expanded;
    }

    /**
     * Returns true if the item is selected.
     */
    public boolean isSelected()
    {
        return _selected;
    }

    /**
     * Returns true if the item's parents and ancestors are displayed.
     */
    public boolean isVisible()
    {
        HTreeItem parent = getParent();

        while (parent != null)
        {
            if (!parent.isExpanded())
                return false;

            parent = parent.getParent();
        }

        return true;
    }

    /**
     * Handles a key event. By default, if the item is editing, the method
     * cancels the edit if the user presses the escape key.
     *
     * @param evt  The key event.
     * @return  True if the method handled the key press.
     */
    public boolean keyPressed(KeyEvent evt)
    {
        boolean used = false;

        switch (evt.getKeyCode())
        {
        case KeyEvent.VK_ESCAPE:
            if (_editing())
            {
                cancelEdit();
                used = true;
            }
            break;

        case KeyEvent.VK_RIGHT:
            if (isExpandable() && !isExpanded())
            {
                setExpanded(true, true, true);
                used = true;
            }
            break;

        case KeyEvent.VK_LEFT:
            if (isExpandable() && isExpanded())
            {
                setExpanded(false, true, true);
                used = true;
            }
            break;
        }

        return used;
    }

    /**
     * Handles a mouse event.  If the event is a single click on a selected
     * item, the event enters edit mode for the item. A double click
     * activates and expands or collapses the item.
     *
     * @param evt  The mouse event.
     * @param x    The x coordinate in the tree's canvas, as the tree passes it.
     * @param y    The y coordinate in the tree's canvas, as the tree passes it.
     * @return  True if the method consumed the event.
     */
    public boolean mousePressed(MouseEvent evt, int x, int y)
    {
        // Only the primary button is handled. Other buttons report the event as unused so the tree
        // can deal with them.
        if ((evt.getModifiers() & InputEvent.BUTTON1_MASK) == 0)
            return false;

        boolean used = false;
        int clickcnt = evt.getClickCount();

        if (clickcnt == 1)
        {
            if (isSelected() && _editTest(x, y))
            {
                edit();
                used = true;
            }
        }
        else if ((clickcnt % 2) == 0)
        {
            activate();
            used = true;

            if (isExpandable())
            {
                if (isExpanded())
                    setExpanded(false, true, true);
                else
                    setExpanded(true, true, true);
            }
        }

        return used;
    }

    /**
     * Called when an item needs to paint.
     *
     * @param g The graphics context.
     */
    public void paint(Graphics g)
    {
        HTree tree = getTree();

        // If there's no tree, just do a quick return.
        if (tree == null)
            return;

        FontMetrics fm = g.getFontMetrics(g.getFont());
        Image icon     = getIcon();
        String label   = getLabel();
        // The label box has _LABEL_MARGIN on every side. With a font height of 15 and a margin of
        // 2, the box is 19 high.
        int textHeight = fm.getHeight() + 2*_LABEL_MARGIN;
        int iconHeight = 0;
        int iconWidth  = 0;

        int x = _x;
        int y = _y;

        // Paint the icon first, if there's one.
        if (icon != null)
        {
            iconHeight = icon.getHeight(this);
            iconWidth  = icon.getWidth(this);

            // The shorter of the icon and the label box is centred vertically against the taller
            // one. With an icon 16 high and a box 19 high, the icon moves down by 1.
            if (iconHeight < textHeight)
                y += (textHeight - iconHeight) / 2;

            g.drawImage(icon, x, y, this);
        }

        x += iconWidth;
        y = _y;

        if (iconHeight > textHeight)
            y += (iconHeight - textHeight) / 2;

        if (label != null)
        {
            UIDefaults defaults = tree.getUIDefaults();
            Color oldColor      = g.getColor();
            boolean isSelected  = isSelected();
            int labelWidth   =
                   fm.stringWidth(label) + 2*_LABEL_MARGIN;

            // If the item is selected, fill the label background
            // with the highlight color.
            if (isSelected)
            {
                g.setColor(defaults.getColor(LookAndFeel.TEXT_HIGHLIGHT));
                g.fillRect(x, y, labelWidth, textHeight);
            }

            // If the item has focus, draw a border around the label.
            if (tree.isItemFocused(this))
            {
                if (isSelected)
                    g.setColor(defaults.getColor(LookAndFeel.SELECTED_FOCUS));
                else
                    g.setColor(defaults.getColor(LookAndFeel.TEXT_TEXT));

                // The border is drawn with size minus 1 so it stays inside the area filled above.
                GraphicUtils.drawRect(g, x, y, labelWidth-1, textHeight-1, 0);
            }

            if (isSelected)
                g.setColor(defaults.getColor(LookAndFeel.TEXT_HIGHLIGHT_TEXT));
            else
                g.setColor(oldColor);

            g.drawString(label, x+_LABEL_MARGIN, y+fm.getAscent()+
                         fm.getLeading()+_LABEL_MARGIN);

            // Restore the old color setting.
            g.setColor(oldColor);
        }
    }

    /**
     * Called when an item has been removed from a tree. Override this to
     * do cleanup.
     */
    public void removeNotify()
    {
        if (isSelected())
            setSelected(false, false);
    }

    /**
     * Expands or collapses the item, depending on the value of argument.
     * When calling this method as the result of a user action, call
     * setExpanded(isExpanded, true, true).
     *
     * @param isExpanded  True expands the item, false collapses it.
     */
    public final void setExpanded(boolean isExpanded)
    {
        setExpanded(isExpanded, false, false);
    }

    /**
     * Expands or collapses the item, depending on the value of argument.
     * When calling this method as the result of a user action, call
     * setExpanded(isExpanded, true, true).
     *
     * @param isExpanded  True expands the item, false collapses it.
     * @param notify      True generates a notification, false doesn't.
     * @param syncupdate  Passed on to the tree when it updates for the change.
     */
    public void setExpanded(boolean isExpanded, boolean notify,
                            boolean syncupdate)
    {
        // A call that asks for the state the item already has does nothing and fires no events.
        if (isExpanded == isExpanded())
            return;

        int preEvtId;
        int postEvtId;

        if (isExpanded)
        {
            preEvtId  = HTreeEvent.ITEM_EXPANDING;
            postEvtId = HTreeEvent.ITEM_EXPANDED;
        }
        else
        {
            preEvtId  = HTreeEvent.ITEM_COLLAPSING;
            postEvtId = HTreeEvent.ITEM_COLLAPSED;
        }

        HTree tree = getTree();

        // An item outside any tree just records the state. With no tree there is nothing to notify
        // or lay out.
        if (tree == null)
        {
            _expanded = isExpanded;
        }
        else
        {
            // With notify false the veto step is skipped completely. The state changes quietly,
            // and only the tree's layout update runs.
            if (!notify ||
                !tree.dispatchValidateEvent(this, preEvtId))
            {
                _expanded = isExpanded;
                tree._itemExpansionChanged(this, isExpanded, syncupdate);

                if (notify)
                    tree.dispatchEvent(this, postEvtId);
            }
        }
    }

    /**
     * Sets the item's icon.
     * @param icon The icon to be set.
     */
    public void setIcon(Image icon)
    {
        _icon = icon;

        // remeasure returns true only when the size changed, and the tree is told about that.
        // Otherwise only the icon area is repainted.
        if (!remeasure())
            repaintIcon();
    }

    /**
     * Sets the item's label.
     * @param label The label to be set.
     */
    public void setLabel(String label)
    {
        _label = label;

        if (!remeasure())
            repaint();
    }

    /**
     * Sets the tree item's location. This method does not repaint.
     * @param x The x location to change.
     * @param y The y location to change.
     */
    public void setLocation(int x, int y)
    {
        _x = x;
        _y = y;
    }

    /**
     * Sets the item's selected or unselected state.
     * When calling this method as the result of an action,
     * call setSelected(isSelected, true).
     *
     * @param isSelected  True sets the item to the selected state.
     */
    public final void setSelected(boolean isSelected)
    {
        setSelected(isSelected, false);
    }

    /**
     * Sets the item's selected or unselected state.
     *
     * @param isSelected  True sets the item to the selected state.
     * @param notify        True generates a notification.
     */
    public void setSelected(boolean isSelected, boolean notify)
    {
        HTree tree = getTree();

        // Unlike expansion, selection cannot change while the item has no tree. The call is simply
        // ignored.
        if ((isSelected != isSelected()) && (tree != null))
        {
            if (!notify ||
                !tree.dispatchValidateEvent(this, HTreeEvent.SELECTION_CHANGING))
            {
                _selected = isSelected;
                tree._itemSelectionChanged(this, isSelected);

                if (notify)
                    tree.dispatchEvent(this, HTreeEvent.SELECTION_CHANGED);
            }
        }
    }

    /**
     * Notifies the item of its visibility.  Override to perform actions
     * based on visibility.  It's important to call super.visibiltyChanged(),
     * because the superclass performs actions based on visibility.
     *
     * @param isVisible  True if the item is becoming visible.
     */
    public void visibilityChangedNotify(boolean isVisible)
    {
        if (!isVisible && isSelected())
            setSelected(false, false);
    }

    /**
     * Observes image updates, and updates the tree item when the image changes.
     *
     * @return  True if further updates of the image are wanted.
     */
    public boolean imageUpdate(Image img, int flags, int x, int y, int w, int h)
    {
        if (((flags & ImageObserver.WIDTH) != 0) ||
            ((flags & ImageObserver.HEIGHT) != 0))
        {
            remeasure();
        }

        if (((flags & ImageObserver.FRAMEBITS) != 0) ||
            ((flags & ImageObserver.ALLBITS) != 0))
        {
            repaint();
        }

        // The image keeps being watched until it is fully loaded or its loading is aborted.
        return (flags & (ImageObserver.ALLBITS | ImageObserver.ABORT)) == 0;
    }

    /**
     * Clones a tree item.
     */
    public Object clone()
    {
        try
        {
            // super.clone copies the fields shallowly. Every link below is then reset so the copy
            // shares no nodes with the source.
            HTreeItem newitem = (HTreeItem) super.clone();

            // The tree, parent, and siblings are not cloned.
            newitem._setTree(null);
            newitem._setParent(null);
            newitem._valid    = false;
            newitem._next     = null;
            newitem._previous = null;
            newitem._selected = false;

            // Clone the children.
            if (_nchildren > 0)
            {
                HTreeItem[] newchildren = new HTreeItem[_nchildren];
                HTreeItem child         = _firstChild;

                // Children are cloned recursively, so cloning a node copies its whole subtree. The
                // next loop then links the copied siblings in order.
                for (int i = 0; i < _nchildren; i++)
                {
                    newchildren[i] = (HTreeItem) child.clone();
                    child = child.getNext();
                }

                for (int i = 0; i < _nchildren; i++)
                {
                    child = newchildren[i];
                    child._setParent(newitem);

                    if (i > 0)
                        child._previous = newchildren[i-1];

                    if (i < _nchildren - 1)
                        child._next = newchildren[i+1];
                }

                newitem._firstChild = newchildren[0];
                newitem._lastChild  = newchildren[_nchildren - 1];
            }

            return newitem;
        }
        catch (CloneNotSupportedException e)
        {
            throw new InternalError();
        }
    }

    /**
     * Returns the item's preferred size.
     *
     * @return The preferred size, or null if it cannot be measured.
     */
    protected Dimension getPreferredSize()
    {
        HTree tree = getTree();

        if (tree == null)
            return null;

        int iconWidth  = 0;
        int iconHeight = 0;

        if (_icon == null)
        {
            iconWidth  = 0;
            iconHeight = 0;
        }
        else
        {
            iconWidth  = _icon.getWidth(this);
            iconHeight = _icon.getHeight(this);
        }

        Font font     = tree.getFont();
        FontMetrics fm = null;

        if ((font != null) && ((fm = tree.getFontMetrics(font)) != null))
        {
            // fm.stringWidth gets _label directly, so the label is expected to be non-null
            // whenever the item is in a tree.
            int textWidth  = fm.stringWidth(_label) + 2 * _LABEL_MARGIN;
            int textHeight = fm.getHeight() + 2 * _LABEL_MARGIN;
            int width      = iconWidth + textWidth;
            int height     = (textHeight > iconHeight) ? textHeight : iconHeight;

            return new Dimension(width, height);
        }
        else
        {
            return null;
        }
    }

    /**
     * Returns an editor for editing the item.  A subclass that needs to
     * provide a different editor can override this, and
     * initEditor(), and retrieveEditData().
     *
     * @return The editor.
     *
     * @see initEditor
     * @see retrieveEditData
     */
    protected Component getEditor()
    {
        if (_editor == null)
            _editor = new TextField();

        return _editor;
    }

    /**
     * Called to initialize the editor. This method may be overridden to
     * initialize whatever complex tree editor is being used.
     *
     * @param editor  The editor returned from getEditor.
     */
    protected void initEditor(Component editor)
    {
        TextField teditor = (TextField) editor;
        teditor.setText(getLabel());
        teditor.selectAll();
    }

    /**
     * Called when the item must be validated. remeasure() calculates the
     * item's size. If the item is not visible, it is only marked invalid.
     *
     * @return True if the item has changed size.
     */
    protected boolean remeasure()
    {
        // Items inside a collapsed ancestor are only marked invalid. getSize measures them later,
        // when it is needed.
        if (!isVisible())
        {
            _invalidate();
            return false;
        }

        // This method must be synchronized so that only one thread at a time
        // can change the item.
        synchronized(this)
        {
            Dimension newsize = getPreferredSize();

            if (newsize != null)
                return _resize(newsize.width, newsize.height);
            else
                return false;
        }
    }

    /**
     * Repaints the tree item within its current bounds.
     */
    protected void repaint()
    {
        // The coordinates are relative to the item; the other repaint method adds _x and _y before
        // the tree repaints.
        repaint(0, 0, _width, _height);
    }

    /**
     * Repaints the tree item within bounds defined by the arguments.
     * @param x The x location to change.
     * @param y The y location to change.
     * @param width The width to change.
     * @param height The height to change.
     */
    protected void repaint(int x, int y, int width, int height)
    {
        HTree tree = getTree();

        if ((tree != null) && isVisible())
            tree._itemRepaint(this, _x + x, _y + y, width, height);
    }

    /**
     * Repaints the tree item's icon.
     */
    protected void repaintIcon()
    {
        if (_icon == null)
            repaint();
        else
            repaint(0, 0, _icon.getWidth(this), _height);
    }

    /**
     * Implement this method whenever a different editor component is
     * used.
     *
     * @param editor The editor returned by getEditor.
     */
    protected void retrieveEditData(Component editor)
    {
        setLabel(((TextField) editor).getText());
    }

    /**
     * Sorts an array of children. The default implementation uses
     * a quick sort algorithm.
     *
     * @param children An array of child items.
     * @param count    The number of items to sort.
     * @param comparator  Compares two items, returning
     *                    values greater than, less than, or equal to 0.
     */
    protected void sortChildren(HTreeItem[] children, int count,
                                Comparator comparator)
    {
        Sort.qSort(children, count, comparator);
    }

    /**
     * A null beforeme appends the item at the end. Otherwise iitem is linked in just before
     * beforeme, which must already be a child of this item.
     */
    synchronized void _insertChild(HTree tree, HTreeItem beforeme, HTreeItem iitem)
    {
        HTreeItem firstChild = getFirstChild();
        HTreeItem lastChild  = getLastChild();
        HTreeItem next       = null;
        HTreeItem prev       = null;

        if (firstChild == null)
        {
            _firstChild   = iitem;
            _lastChild    = iitem;
        }
        else if (beforeme != null)
        {
            if (firstChild == beforeme)
            {
               _firstChild = iitem;
                prev      = null;
            }
            else
            {
                prev        = beforeme.getPrevious();
                prev._next   = iitem;
            }

            next         = beforeme;
            next._previous = iitem;
        }
        else
        {
            prev          = lastChild;
            prev._next     = iitem;
            _lastChild     = iitem;
        }

        iitem._next     = next;
        iitem._previous = prev;
        iitem._setParent(this);
        iitem._setTree(tree);

        _nchildren++;
        // The new child starts invalid, so its first measurement sets its size without sending a
        // size-change notice to the tree.
        iitem._invalidate();
    }

    final void _invalidate()
    {
        _valid = false;
    }

    final synchronized void _deleteChild(HTreeItem iitem)
    {
        HTreeItem next = iitem.getNext();
        HTreeItem prev = iitem.getPrevious();

        // The head and tail pointers are fixed before the neighbours are linked together, so
        // removing the only child leaves both set to null.
        if (getFirstChild() == iitem)
           _firstChild = next;

        if (getLastChild() == iitem)
           _lastChild = prev;

        if (prev != null)
            prev._next = next;

        if (next != null)
            next._previous = prev;

        _nchildren--;
        iitem._next     = null;
        iitem._previous = null;
        iitem._tree     = null;
        iitem._parent   = null;
        iitem._invalidate();
    }

    /**
     * Sorts an item's children. This involves copying the children
     * to a temp array, sorting the array, and then restuffing the
     * children into the tree item.
     *
     * @param comparator  The comparator for sorting children.
     */
    final void _sort(Comparator comparator)
    {
        int count = getChildCount();

        if (count == 0)
            return;

        HTreeItem[] children = getChildren();

        sortChildren(children, count, comparator);

        // After sorting, the head and tail come from the sorted array. The padded copy below lets
        // the loop set every link without special cases for the ends.
        _firstChild = children[0];
        _lastChild  = children[count - 1];

        // Copy the sorted children into an array with an empty (null)
        // slot at each end, so the first and last child link to null.
        int tmpcount = count + 2;
        HTreeItem[] tmpchildren = new HTreeItem[tmpcount];
        System.arraycopy(children, 0, tmpchildren, 1, count);
        tmpchildren[tmpcount - 1] = null;
        tmpchildren[0] = null;

        // Now set up next and previous pointers.
        for (int i = 1, tmpcount2 = tmpcount - 1; i < tmpcount2; i++)
        {
            tmpchildren[i]._next     = tmpchildren[i + 1];
            tmpchildren[i]._previous = tmpchildren[i - 1];
        }
    }

    final void _setParent(HTreeItem parent)
    {
        _parent = parent;
    }

    final void _setTree(HTree tree)
    {
        _tree = tree;
    }

    /**
     * Determines if this item is currently being edited.
     */
    private boolean _editing()
    {
        return (_edititem == this);
    }

    /**
     * Tests if an x,y location is within the item's edit area.
     *
     * @param x   The x location of the point.
     * @param y   The y location of the point.
     * @return  True if the mouse is within the item's edit bounds.
     */
    private boolean _editTest(int x, int y)
    {
        HTree tree = getTree();

        if (tree.isEditable())
        {
            Rectangle bounds = getEditBounds();
            bounds.x += _x;
            bounds.y += _y;

            if ((x >= bounds.x) &&
                (x <  bounds.x + bounds.width) &&
                (y >= bounds.y) &&
                (y <  bounds.y + bounds.height))
                return true;

            else
                return false;
        }
        else
        {
            return false;
        }
    }

    /**
     * Returns true if the item is valid.
     *
     * @return  True if the item is valid.
     */
    private boolean _isValid()
    {
        return _valid;
    }

    /**
     * Resizes the item and marks it valid.
     *
     * @param newwidth  The new width.
     * @param newheight The new height.
     * @return  True if the item's size has changed.
     */
    private boolean _resize(int newwidth, int newheight)
    {
        boolean sizechanged = false;
        int oldwidth        = _width;
        int oldheight       = _height;

        _width  = newwidth;
        _height = newheight;

        if ((oldwidth != newwidth) || (oldheight != newheight))
        {
            sizechanged = true;

            // The tree hears about size changes only when the item was already valid, which means
            // it had been measured and laid out before.
            if (_isValid())
            {
                HTree tree = getTree();
                tree._itemSizeChanged(this, oldwidth, oldheight,
                                      newwidth, newheight);
            }
        }

        _valid = true;
        return sizechanged;
    }

    /**
     * These statics are shared by every item in every tree, so only one label edit can be running
     * at a time in the whole process.
     */
    private static TextField _editor = null;
    private static HTreeItem _edititem = null;
    private static int _LABEL_MARGIN = 2;

    private String _label;
    private Image _icon;
    private boolean _expanded;
    private boolean _selected;
    private boolean _valid;

    private HTree _tree;
    private HTreeItem _parent;
    private HTreeItem _next;
    private HTreeItem _previous;
    private HTreeItem _firstChild;
    private HTreeItem _lastChild;
    private int _nchildren;

    private int _x;
    private int _y;
    private int _width;
    private int _height;
}
