package oracle.repos.tools.version.diffmerge.uiComponents.hTree;

import java.util.EventListener;

/**
 * Listener that is notified whenever a tree item is activated when a specific event
 * gets dispatched on an item in a hierarchy tree.
 * <p>
 * Typically, this occurs when an HTreeItem gets double-clicked, or when the <code>
 * return</code> key gets pressed on an item that has the keyboard focus.
 * <p>
 */
public interface HTreeActivateListener
  extends EventListener
{
  /**
   * Indicates that an item in the tree is being activated.
   *
   * @param event the {@link HTreeEvent HTreeEvent} instance describing the activated
   *  item.
   */
  public void hTreeItemActivate(HTreeEvent event);
}
