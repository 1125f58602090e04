package oracle.repos.tools.version.diffmerge.uiComponents.hTree;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Wrapper object that provides callers with an enumeration of the items in an
 * hTree from a given start point (or from the very top if no startpoint is
 * indicated). This class simply serves to hide all the interface methods that callers
 * should not be interested in. It is also used to store or extract local state that
 * might be needed because the caller does not directly control the enumeration but
 * controls it via <code>hasMoreElements()</code> and <code>nextElement()</code>.
 * <p>
 */
final class HTreeEnumeration
  implements Enumeration
{
  /* The hTree to which this Enumeration instance is strongly bound. */
  private HTree _tree;

  /* State variable for whether we're done. */
  private boolean _done;

  /*
   * Variables to hold the current and next items being iterated. The current item is
   * the item last returned by the iterator, the root item is the start point from the
   * caller or a null, indicating forward iteration from the topmost root item, and
   * the next item is figured out to satisfy upcoming hasMoreElements() or the
   * nextElement() queries from the caller.
   */
  private HTreeItem _current;
  /**
   * A null _root means the walk covers the whole forest from the first root child; a non-null
   * _root limits the walk to that item and its descendants.
   */
  private HTreeItem _root;
  private HTreeItem _next;

  /**
   * Class constructor to construct an enumerator with the given HTree that starts
   * from the given HTreeItem. If the item passed is a null, the first element
   * returned by the enumeration will be the first root item of the tree.
   *
   * @param tree The parent HTree if which this enumeration is an enumeration of its
   *  contents.
   * @param root An optional HTreeItem indicating the start item in the enumeration.
   *  If this item is a null, the tree root item is used as the basis for iteration.
   */
  HTreeEnumeration(HTree tree, HTreeItem root)
  {
    // The tree is only read when iteration starts with a null _root, so the tree may be null when
    // a start item is given.
    _tree = tree;
    _root = root;
  }

  /**
   * Tests if this enumeration contains more elements.
   *
   * @return  <code>true</code> if and only if this enumeration object contains at
   *  least one more element to provide;<br/>
   *  <code>false</code> otherwise.
   * @see Enumeration#hasMoreElements()
   */
  public final boolean hasMoreElements()
  {
    /*
     * If we cannot obtain a next item, then we're done iterating. We set this state
     * in advance so that removing the elements underneath us now doesn't evoke a
     * goodness knows what from the last returned item onwards, at some point in the
     * future. _getNext only caches the item it computes so that it can essentially
     * be called more than once without changing the iteration position.
     */
    HTreeItem nextitem = _getNext();
    // Setting _done here keeps a restarted walk from yielding the first root again after the last
    // item has been cleared and _current is still null.
    if (nextitem == null)
    {
      _done = true;

      return false;
    }

    return true;
  }

  /**
   * Returns the next element of this enumeration if this enumeration object has at
   * least one more element to provide.
   *
   * @return the next element of this enumeration.
   * @exception NoSuchElementException - If no more elements exist.
   * @see Enumeration#nextElement()
   */
  public final Object nextElement()
  {
    /*
     * Get the item that needs to be iterated next. If we couldn't get the same, raise
     * an exception to the caller as required by the Enumeration contract.
     */
    HTreeItem nextitem = _getNext();
    // A call after exhaustion throws every time, because _getNext returns null once nothing
    // follows the last item.
    if (nextitem == null)
    {
      _done = true;
      throw new NoSuchElementException();
    }

    /*
     * We use this opportunity to point the current item to the next item we returned,
     * and reset the next item to null. This can then be reinitialized to the node
     * after the current node in the tree by the _getNext() method.
     */
    _current = nextitem;
    // Clearing _next makes the following _getNext compute the successor of the item just returned
    // instead of handing back the same cached item.
    _next = null;

    return nextitem;
  }

  /*
   * Private helper function to determine and cache the item that follows the current
   * one, for use by the hasMoreElements() and nextElement() interface methods.
   */
  private final HTreeItem _getNext()
  {
    /*
     * If an item has already been scoped out for return, just return it. It will be
     * reset to null later when it is actually returned from nextElement(). And then,
     * subsequent queries to this method will automatically determine _next().
     *
     * This method always computes the node that follows the current node, but it does
     * it lazily and copes well with the case the hasMoreElements() and nextElement()
     * are called in a sandwich fashion back and forth during iteration, so that the
     * next node from the current node is determined only once.
     */
    if (_next != null)
      return _next;

    /*
     * If we couldn't get the next item for both possible states of the iterator
     * (start or middle) then nullify the next item so that we can return it to the
     * caller and be done.
     */
    HTreeItem nextitem = null;

    /*
     * If there is no 'current' item, then the user has started enumeration on this
     * tree iterator. We attempt to find the first root item of the tree. However, if
     * the tree iteration has nonetheless been wound down, we return a null.
     */
    if (_current == null)
    {
      /*
       * If we are not done holding state from a previous iteration, return the first
       * root item of the tree as the first entry in the iteration.
       */
      if (!_done)
      {
        // The local copy only saves a field read; nothing else depends on it.
        HTree tree = _tree; //we cache this guy anyway

        /*
         * If there was no start item indicated in the iterator, then the iteration
         * starts from the tree root.
         */
        if (_root != null)
          nextitem = _root;
        else
          nextitem = tree.getFirstRootChild();
      }
    }
    else
    {
      /*
       * If the current item has children, then iterate into the current item and
       * return the first item underneath it. The iteration is depth-first, and we
       * can only get to the children after returning the parent.
       */
      if (_current.hasChildren())
        nextitem = _current.getFirstChild();
      else
      {
        /*
         * If the current item does not have children, then maybe it has a sibling.
         * Note that the method never looks at or modifies the 'done' status as it is
         * a private method that helps in checking for the iteration to be over. And
         * the interface methods use the 'done' status to indicate a done status to
         * their respective caller.
         */
        if (_current.getNext() != null)
        {
          /*
           * If there is a root item indicated in this iterator, then we cannot iterate
           * 'below' the range scoped out by the caller and so any attempts to get the
           * next item at this level return a null. Otherwise we return the next item
           * to this item.
           */
          if (_current == _root)
            nextitem = null;
          else
            nextitem = _current.getNext();
        }
        else
        {
          /*
           * If the current item has neither children nor siblings, then the iterator
           * has to get the first 'parent' up the hierarchy that has a sibling. This
           * sibling is then the next item in the iterator.
           */
          if (_current != _root)
          {
            /*
             * Loop over successively older parents of the current item until the role
             * to be played by _root is served. Note that _root is either null or valid
             * and will eventually be serviced by this loop. If no proven parent is
             * found, then the loop winds down and we finally return a null indicating
             * we're finally done.
             */
            nextitem = null; //not that we need it
            // With a null _root the climb stops at a top-level item whose parent is null, so a
            // top-level item without siblings ends the walk.
            HTreeItem parent = _current.getParent();
            // The loop relies on _root being an ancestor of _current or null. If it is neither,
            // parent eventually becomes null and parent.getNext() throws.
            while (parent != _root)
            {
              // An ancestor without a following sibling is skipped. For example, after the last
              // leaf of A/B/C, the walk climbs to B and then to A looking for a next sibling.
              if (parent.getNext() == null)
                parent = parent.getParent();
              else
              {
                // The next sibling of the nearest ancestor is the next item in depth-first
                // pre-order.
                nextitem = parent.getNext();

                break;
              }
            }
          }
        }
      }
    }

    /*
     * With the method having finally determined the item for its caller, return the
     * item determined from the path taken above. The path basically does a
     * depth-first iteration of the tree.
     */
    _next = nextitem;

    // A null result is also cached, so repeated calls at the end keep reporting the end without
    // walking the tree again.
    return nextitem;
  }
}
