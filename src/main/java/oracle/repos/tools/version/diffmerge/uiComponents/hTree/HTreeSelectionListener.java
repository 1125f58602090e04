package oracle.repos.tools.version.diffmerge.uiComponents.hTree;

import java.util.EventListener;

/**
 * HTreeSelectionListener is the interface that must be implemented by
 * an object that responds to global tree selection change events.  To
 * monitor the selection changes in an HTree instance, register your
 * class that implements this interface, using the
 * HTree.addHTreeSelectionListener() method.
 *
 */
public interface HTreeSelectionListener extends EventListener
{
  /**
   * Invoked when one or more tree items are about to change their selected
   * state.  It is legal to call the setSelected() method in the 
   * implementation of this method.<p>
   *
   * @param selectionEvent The global selection changing event to 
   *                       respond to.
   */
  public void hTreeSelectionChanging(HTreeEvent selectionEvent); 
  
  /**
   * Invoked when one or more tree items have changed their selected
   * state.  It is legal to call the setSelected() method in the 
   * implementation of this method.<p>
   *
   * @param selectionEvent The global selection changed event to 
   *                       respond to.
   */
  public void hTreeSelectionChanged(HTreeEvent selectionEvent); 
}
