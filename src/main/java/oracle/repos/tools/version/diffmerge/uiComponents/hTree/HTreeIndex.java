package oracle.repos.tools.version.diffmerge.uiComponents.hTree;

import java.awt.Dimension;
import java.awt.Point;

/**
 * Class that is used to build a Y-index into the items of a hierarchy tree. Only
 * every ITEM_INTERVAL-th item is recorded in the index. The index is initially
 * allocated to 1; being jotted with a null. As the number of indexed items grows,
 * the length of the index is doubled as needed.
 * <p>
 */
final class HTreeIndex
{
  /* Variable to point to the parent HTree to which this index is attached. */
  private HTree _htree;

  /* Variable used to hold the sampled HTreeItem's. The items are inserted there at a
   * fixed interval, while the index is being constructed. */
  private HTreeItem[] _items;

  /* Variable used to hold the number of items used in the array given above. */
  private int _nitems;

  /* Variable used to count all the items offered to the index. */
  private int _count;

  /* Variable that is used to determine the rate of sampling of items in the tree that
   * need to be added to the tree index. */
  private final static int ITEM_INTERVAL = 100;

  /**
   * Class constructor to create an index instance for the given hTree.
   *
   * @param htree The hierarchy tree instance for which this index will be used.
   */
  HTreeIndex(HTree htree)
  {
    /*
     * Set the instance variable to the value given by the caller and have a private
     * 1-element array. The actual indexing code will grow this array if required.
     * Also, we set the number of items in the table so as to denote that the table
     * in reality is empty.
     */
    _htree = htree;
    // The capacity starts at 1 rather than 0 because growth doubles the length. Doubling 0 would
    // leave the array empty and the next store would throw.
    _items = new HTreeItem[1];
    // An array slot is already null after allocation, so this assignment only makes the empty
    // state explicit.
    _items[0] = null;
    _nitems = 0;
    // _count counts every item offered, while _nitems counts only the items stored. For example,
    // 250 offered items store items 0, 100 and 200, so _nitems is 3.
    _count  = 0;
  }

  /**
   * Method that resets the state of the index to be empty again, releasing the
   * references to the items added to it.
   */
  public final void reset()
  {
    /* Release the indexed items. */
    for (int i = 0; i < _nitems; i++)
      _items[i] = null;

    /* Reset the number of indexed items and the sampling counter. */
    _nitems = 0;
    // Capacity is kept after reset; only the references are released.
    _count = 0;
  }

  /**
   * Method that is used to append an item into the index being constructed. This does
   * not in any way verify that the items are appended in their visual order.
   *
   * @param item The item to be added to the index being constructed.
   */
  public final void addItem(HTreeItem item)
  {
    /*
     * If we can accept this item into our index, then proceed to do that work now.
     * Otherwise, we just skip this guy.
     */
    if (_count%ITEM_INTERVAL == 0)
    {
      /*
       * If we've run out of index space, double the index to store the items we are
       * adding now.
       */
      if (_nitems >= _items.length)
      {
        // The capacity grows 1, 2, 4, 8 and so on, so the number of copies stays amortised linear.
        HTreeItem[] newitems = new HTreeItem[_nitems*2];
        // Only the first _nitems slots are copied; a reset leaves later slots already null.
        System.arraycopy(_items, 0, newitems, 0, _nitems);
        _items = newitems;
      }

      /*
       * Add the currently indicated item as the last value in the array, and push the
       * index value to reflect this change.
       */
      _items[_nitems] = item;
      // The sampled items must be added in increasing Y order for the binary search in locateItemY
      // to be correct. This method does not check that order.
      _nitems++;
    }
    // The counter advances for skipped items too, which keeps the sampling every 100 items.
    _count++;
  }

  /**
   * Method that retrieves the visible item in the tree at the indicated (x, y)
   * coordinate. This does not need to traverse the items in the tree but uses the Y
   * into an index array to spot the underlying item. The item is then asked if it
   * contains the point.
   *
   * @param x The x-coordinate of the point involved in the item search.
   * @param y The y-coordinate of the point involved in the item search.
   */
  public final HTreeItem locateItem(int x, int y)
  {
    /*
     * Ask the Y-item locator as to which to consider as the sane search item. This
     * item, if found, is then asked whether it contains the point.
     */
    HTreeItem item = locateItemY(y);
    // Only the Y index is used, so the X test is done separately by the item through contains.
    if (item == null)
      return null;
    else
    /* Return the located item (if any) depending on whether the item claims its
     * contents within the indicated point. */
      return item.contains(new Point(x, y)) ? item : null;
  }

  /**
   * Method that retrieves the visible item in the tree at the indicated y-coordinate.
   * This does not need to traverse the items in the tree but uses the Y into an index
   * array to spot the underlying item. The structure of the tree ensures that items
   * are ordered in the tree.
   *
   * @param y The y-coordinate of the point involved in the item search.
   */
  public final HTreeItem locateItemY(int y)
  {
    /*
     * If there is no item in the index, we can't say which item is at the
     * specified Y location.
     */
    if (_nitems <= 0)
      return null;

    /*
     * Locate an item in the tree that has a Y value of the indicated Y or at the top
     * of the indicated Y. The items in the index array are ordered and this allows us
     * to do a binary search into the items in the index.
     */
    HTreeItem item = null;
    // The search finds the last sampled item whose Y is at or above y, and the scan for the target
    // starts there.
    int first = 0;
    // Indices run from 0 to _nitems-1; slots beyond that are null and are never read.
    int last  = _nitems - 1;
    // The value of i is meaningful only inside the loop; it is set before each use.
    int i     = 0;
    while (true)
    {
      /*
       * While the indexes from where to pick the item keep pinching around the
       * indicated point, massage the indexes to find the index item either at the
       * indicated point, or at the top of the indicated point.
       */
      if (last < first)
        break;

      /*
       * If the middle entry starts below the indicated Y, continue on the lower half.
       */
      i = (first + last)/2;
      // For y above the first sample's Y, last falls below first and item stays null.
      if (y < _items[i].getLocation().y)
        last = i - 1;
      else
      {
        /*
         * If this is the last entry in the index, or the next entry already starts
         * below the indicated Y, then this entry is the one to start scanning from.
         * Otherwise we continue on the upper half.
         */
        if (i == last || y < _items[i+1].getLocation().y)
        {
          // This item's Y is at most y, and the next sample's Y, if any, is greater than y.
          item = _items[i];

          // The scan below takes at most about one interval of items, around 100, plus any extra
          // items the tree has since gained.
          break;
        }

        // Below y only if the mid sample is not the last and the next sample is also at or above
        // y.
        first = i + 1;
      }
    }

    /*
     * If we couldn't ascertain the item from the index array, send the null
     * reference to the caller. The index search didn't find an index item that
     * bracketed this given Y.
     */
    if (item == null)
      return null;

    /*
     * Loop over the visible items, starting from the item that is likely to satisfy
     * the indicated Y, and check each of them to see if one of the items actually
     * bracket the indicated Y.
     */
    for ( ; item != null; item = _htree.getNextVisibleItem(item))
    {
      /* Check to see if the indicated Y is within the bounds of the item. */
      Dimension size = item.getSize();
      // Getting the location and size of each step assumes the item positions are still current
      // for the visible layout.
      Point     pos  = item.getLocation();
      // The upper edge is inclusive and the lower edge exclusive, so a Y on the boundary between
      // two items belongs to the lower item.
      if (y >= pos.y && y < pos.y + size.height)
        return item;

      /*
       * When the items move past the indicated location, there is no item at it.
       */
      if (pos.y > y)
        return null;
    }

    /*
     * If we couldn't find an item that bracketed the indicated Y among the visible
     * items passed over by the iteration, then call it a day.
     */
    return null;
  }
}
