package oracle.repos.tools.version.diffmerge.uiComponents.hTree;

import java.awt.AWTEvent;

/**
 * Event class used to alert listeners about changes in the state of an HTreeItem.
 * <p>
 * For example, events are delivered when items are expanded, selected, edited, etc.
 * <p>
 */
public class HTreeEvent
  extends AWTEvent
{
  /* Variable to hold the base value of this event's ID. */
  private final static int _HTREE_BASE_EVENT = 2000;

  /** IDs for events expected to be received by the listeners on a tree.
   *  
   * Informs the listeners that an item needs to be expanded. Throwing an
   * exception from the dispatcher vetoes the event and the child is not
   * expanded. Duh. */
  public final static int ITEM_EXPANDING        = _HTREE_BASE_EVENT;

  /** Informs the listeners that an item has been expanded. Duh. */
  public final static int ITEM_EXPANDED         = _HTREE_BASE_EVENT + 1;

  /** Informs the listeners that an item needs to be collapsed. Throwing an
   *  exception from the dispatcher vetoes the event and the child is not
   *  collapsed. Duh. */
  public final static int ITEM_COLLAPSING       = _HTREE_BASE_EVENT + 2;

  /** Informs the listeners that an item has been collapsed. Duh. */
  public final static int ITEM_COLLAPSED        = _HTREE_BASE_EVENT + 3;

  /** Informs the listeners that an item has been activated (usually by
   *  double-clicking or pressing return. */
  public final static int ITEM_ACTIVATE         = _HTREE_BASE_EVENT + 4;

  /** Informs the listeners that an the user is attempting to change the
   *  selection. */
  public final static int SELECTION_CHANGING    = _HTREE_BASE_EVENT + 5;

  /** Informs the listeners that an the user is actually changing the current
   *  selection. */
  public final static int SELECTION_CHANGED     = _HTREE_BASE_EVENT + 6;

  /* IDs for the start, commit and cancellation of editing an item. */
  public final static int ITEM_EDITING          = _HTREE_BASE_EVENT + 7;
  /**
   * The IDs are consecutive from 2000 (2000 to 2009). Anything that dispatches on an ID must keep
   * these offsets unchanged.
   */
  public final static int ITEM_EDITED           = _HTREE_BASE_EVENT + 8;
  /**
   * A new ID should take offset 10 or more so that it does not clash with an existing value.
   */
  public final static int ITEM_EDIT_CANCELLED   = _HTREE_BASE_EVENT + 9;

  /* Variable to hold the item indicated by this event. */
  private HTreeItem _item;

  /**
   * Class constructor to create a specific kind of HTree event instance.
   *
   * @param id The ID of the event. See the static fields and constant declarations at
   *  the top of this class for the event IDs that can be used. 
   * @param item The {@linkplain HTreeItem item} that has undergone the change in
   *  state regarding which this event is being fired.
   */
  public HTreeEvent(Object source, int id, HTreeItem item)
  {
    // AWTEvent keeps the source and the ID. The ID should be one of the constants above, but
    // nothing here checks it.
    super(source, id);

    // The item may be null; getItem then returns null.
    _item = item;
  }

  /**
   * Retrieve the {@link HTreeItem item} to which this event object pertains and that
   * has undergone the change in state regarding which this event is being fired.
   * <p>
   * @return the envolved item.
   * @see   HTreeItem
   **/
  public HTreeItem getItem()
  {
    // The same item reference that was passed to the constructor is returned.
    return _item;
  }
}
