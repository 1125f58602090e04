package oracle.repos.tools.version.diffmerge.uiComponents.hTree;

import oracle.bali.share.sort.Comparator;
import oracle.bali.share.sort.Search;
import oracle.bali.share.sort.Sort;

/**
 * An HTreeSelectionManager manages the current selection of the rows of
 * an HTree.
 *
 * @short Manages selection in a tree
 */
final class HTreeSelectionManager
{
    /**
     * Constructs the selection manager.
     * @param tree The tree.
     */
    HTreeSelectionManager(HTree tree)
    {
        _tree     = tree;
        _selected = new HTreeItem[1];
        _selcount = 0;
        _isValid  = true;
    }

    /**
     * Adds an item to the selection.
     * @param item The item to be added.
     */
    final void addItem(HTreeItem item)
    {
        // validate runs first because the binary search and the insert below need the array sorted
        // by the current y positions.
        validate();

        if (getIndexOfItem(item) == -1)
        {
            if (_selected.length == _selcount)
            {
                // The capacity doubles when the array is full, starting at 1, so growth goes 1, 2,
                // 4, 8.
                HTreeItem[] items = new HTreeItem[_selcount * 2];
                System.arraycopy(_selected, 0, items, 0, _selcount);
                _selected = items;
            }

            Search.bSearchAndInsert(item, _selected, _selcount,
                                    _yComparator);
            _selcount++;
        }
    }

    /**
     * Returns the number of items selected.
     */
    final int countItems()
    {
        return _selcount;
    }

    /**
     * Searches selected items looking for one. The method returns
     * its index, or -1 when the item is not found.
     *
     * @param item    The item to look for.
     * @return int    The item's index.
     */
    final int getIndexOfItem(HTreeItem item)
    {
        return getIndexOfItem(item, _selected, _selcount);
    }

    /**
     * Searches a list of selected items looking for one. The method returns
     * its index, or -1 when the item is not found.
     *
     * @param item    The item to look for.
     * @param items   The list of selected items.
     * @param itemcnt The number of items in the list.
     * @return int    The item's index.
     */
    final int getIndexOfItem(HTreeItem item, HTreeItem[] items,
                             int itemcnt)
    {
        // The search is by y position, so the result is the index of any selected item on the same
        // row, not necessarily this exact item.
        return Search.bSearch(item, items, itemcnt, _yComparator);
    }

    /**
     * Returns a list of the selected items. The items in the list
     * are sorted by vertical position in the HTree.
     */
    final HTreeItem[] getItems()
    {
        validate();
        HTreeItem[] items = new HTreeItem[_selcount];
        System.arraycopy(_selected, 0, items, 0, _selcount);
        return items;
    }

    /**
     * Invalidates the list of selected items. This forces a sort of
     * the underlying list to occur.
     */
    final void invalidate()
    {
        _isValid = false;
    }

    /**
     * Removes an item from the selection.
     *
     * @param item The item to be removed.
     */
    final void removeItem(HTreeItem item)
    {
        validate();
        int index = getIndexOfItem(item);

        if (index != -1)
        {
            System.arraycopy(_selected, index + 1, _selected, index,
                             _selcount - index - 1);
            _selcount--;
        }
    }

    /**
     * Adds a group of items to the selection. Remove any selected items
     * not in the group.
     * @param items The list which will become the current selection.
     * @param count The number of items in the list.
     */
    final void setItems(HTreeItem[] items, int count)
    {
        int oldCount         = countItems();
        // The old selection is copied before any change is made, because the setSelected calls
        // below change the live array.
        HTreeItem[] oldItems = getItems();
        boolean[] stillSelected  = new boolean[oldCount];

        validate();

        // Add all the items passed in.  If the item is already selected,
        // set its selection flag in the map.
        for (int i = 0; i < count; i++)
            if (items[i].isSelected())
            {
                int index = getIndexOfItem(items[i], oldItems, oldCount);
                // This relies on the item being found in oldItems. Its index marks it as one to
                // keep in the second loop.
                stillSelected[index] = true;
            }
            else
            {
                items[i].setSelected(true);
            }

        // Unselect all items that were selected also.  The map keeps
        // track of which ones are still selected.
        for (int i = 0; i < oldCount; i++)
            if (!stillSelected[i])
                 oldItems[i].setSelected(false);
    }

    /**
     * Selects the range of items. Unselect any selected items not in
     * the range.
     *
     * @param top  The top item.
     * @param bottom The bottom item.
     */
    final void setRange(HTreeItem top, HTreeItem bottom)
    {
        int oldCount = countItems();
        HTreeItem[] oldItems = getItems();
        int topy = top.getLocation().y;
        int bottomy = bottom.getLocation().y;

        int canvasy = _tree.getCanvasOrigin().y;

        validate();

        // Loop through all of the old selection and unhighlight any
        // items that are not in the current range.
        for (int index = 0; index < oldCount; index++)
        {
            HTreeItem item = oldItems[index];
            int itemy = item.getLocation().y;

            // Items are kept or dropped by comparing y positions with those of top and bottom, so
            // top must sit at or above bottom.
            if ((itemy < topy) || (itemy > bottomy))
                item.setSelected(false);
        }

        _tree.getSize();

        // If the item is not selected, set it to selected.
        HTreeItem item = top;

        while (item != null)
        {
            if (!item.isSelected())
                item.setSelected(true);

            if (item == bottom)
                break;

            // The loop walks visible items from top to bottom. If bottom is never reached, it runs
            // until getNextVisibleItem returns null.
            item = _tree.getNextVisibleItem(item);
        }
    }

    /**
     * Sorts the selected items by location.
     */
    final void validate()
    {
        // The tree is validated first so that item locations are current before the sort by y.
        _tree.validate();

        if (!_isValid)
        {
            Sort.qSort(_selected, _selcount, _yComparator);
            _isValid = true;
        }
    }

    private static final Comparator _yComparator =
            new HTreeYPosComparator();

    private HTree _tree;
    private HTreeItem[] _selected;
    private int _selcount;
    private boolean _isValid;
}
