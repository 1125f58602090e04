package oracle.repos.tools.version.diffmerge.uiComponents.hTree;

import java.util.EventListener;

/**
 * Listener that is notified whenever a {@link HTreeItem HTreeItem} is edited.
 * <p>
 * An item is edited when the item is selected and then the mouse is clicked again
 * on the item. It can also occur when the F2 key is pressed when an item is selected.
 * <p>
 */
public interface HTreeEditListener
  extends EventListener
{
  /**
   * Occurs when an item in the tree is about to be edited.
   *
   * @param event the {@link HTreeEvent HTreeEvent} instance describing the item
   *  being edited.
   */
  public void hTreeItemEditing(HTreeEvent event);

  /**
   * Indicates that an item in the tree has been edited, and the change should be
   * committed.
   *
   * @param event the {@link HTreeEvent HTreeEvent} instance describing the item
   *  that has been changed.
   */
  public void hTreeItemEdited(HTreeEvent event);

  /**
   * Indicates that an item in the tree has been edited, but the change should be
   * disregarded.
   *
   * @param event the {@link HTreeEvent HTreeEvent} instance describing the item
   *  whose editing was cancelled.
   */
  public void hTreeItemEditCancelled(HTreeEvent event);
}
