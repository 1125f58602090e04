package oracle.repos.tools.version.diffmerge.uiComponents.hTree;

import java.util.EventListener;

/**
 * Listener that is notified whenever a specific event gets dispatched on an
 * item in an hierarchy tree, indicating that the item is expanding or
 * collapsing.
 * <p>
 */
public interface HTreeExpansionListener
  extends EventListener
{
  /**
   * Indicates that a parent item in the tree node is about to be expanded. Throwing
   * an exception from the handler vetoes the child item's expansion.
   *
   * @param event the {@link HTreeEvent HTreeEvent} instance describing the item
   *  that is changing.
   */
  public void hTreeItemExpanding(HTreeEvent event);

  /**
   * Indicates that a parent item in the tree node has been expanded. Duh.
   *
   * @param event the {@link HTreeEvent HTreeEvent} instance describing the item
   *  that has been changed.
   */
  public void hTreeItemExpanded(HTreeEvent event);

  /**
   * Indicates that a parent item in the tree node is about to be collapsed. Throwing
   * an exception from the handler vetoes the child item's collapsing.
   *
   * @param event the {@link HTreeEvent HTreeEvent} instance describing the item
   *  that is changing.
   */
  public void hTreeItemCollapsing(HTreeEvent event);

  /**
   * Indicates that a parent item in the tree node has been collapsed. Duh.
   *
   * @param event the {@link HTreeEvent HTreeEvent} instance describing the item
   *  that has been changed.
   */
  public void hTreeItemCollapsed(HTreeEvent event);
}
