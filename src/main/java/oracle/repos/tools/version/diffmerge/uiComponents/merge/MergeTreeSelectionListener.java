package oracle.repos.tools.version.diffmerge.uiComponents.merge;

import oracle.repos.tools.version.diffmerge.uiComponents.CRHEndMergeTreeItem;
import oracle.repos.tools.version.diffmerge.uiComponents.CRHMergeTreeItem;
import oracle.repos.tools.version.diffmerge.uiComponents.CRHTreeItem;
import oracle.repos.tools.version.diffmerge.uiComponents.hTree.HTreeEvent;
import oracle.repos.tools.version.diffmerge.uiComponents.hTree.HTreeSelectionListener;

/**
 * Mirrors the merge-tree selection onto the merge controls; the controller handles the enabled
 * state and checkmarks, while this class keeps the current item.
 */
public class MergeTreeSelectionListener implements HTreeSelectionListener
{
    private MergeWindow.MergeController m_controller=null;
    /**
     * Null until the first selection arrives; every method checks for null before using it.
     */
    private CRHTreeItem m_currentItem=null;

    public MergeTreeSelectionListener(MergeWindow.MergeController controller)
    {
        m_controller=controller;
    }

    public CRHTreeItem getCurrentSelection()
    {
        return m_currentItem;
    }

    /**
     * Only swaps the stored item; no block flag is cleared or set and the controller is not told.
     */
    public void setCurrentSelection(CRHTreeItem selection)
    {
        m_currentItem=selection;
    }

    public void hTreeSelectionChanging(HTreeEvent e)
    {
    }

    // merge control indices: 0 = base, 1 = target, 2 = source
    public void selectTarget(boolean enable)
    {
        updateMergeControl(1, enable);
    }

    public void selectSource(boolean enable)
    {
        updateMergeControl(2, enable);
    }

    public void selectBase(boolean enable)
    {
        updateMergeControl(0, enable);
    }

    /**
     * Index follows the order 0 base, 1 target, 2 source. With no current item this does nothing.
     */
    public void updateMergeControl(int index, boolean enable)
    {
        // update the status of the selected merge control
        if(m_currentItem!=null)
        {
            // An attached merge item takes precedence over the item itself, so a row inside a
            // block updates the block's begin item.
            if(m_currentItem.getMergeItem()!=null)
            {
                CRHMergeTreeItem mergeItem=(CRHMergeTreeItem) m_currentItem.getMergeItem();
                mergeItem.setSelected(index, enable);
            }
            else if(m_currentItem instanceof CRHMergeTreeItem)
            {
                ((CRHMergeTreeItem) m_currentItem).setSelected(index, enable);
            }
        }
    }

    /**
     * Order matters: the old item's block flag is cleared before m_currentItem is replaced,
     * because afterwards the old item can no longer be reached.
     */
    public void updateMergeMenu(CRHTreeItem selectedItem)
    {
        // the selection is changing - clear the block flag of the previous
        // selection
        if(m_currentItem!=null)
        {
            // This mirrors updateMergeControl in reverse: here the item's own type is checked
            // before its merge item.
            if(m_currentItem instanceof CRHMergeTreeItem)
            {
                CRHMergeTreeItem oldMergeItem=(CRHMergeTreeItem) m_currentItem;
                oldMergeItem.setSelectedBlock(false);
            }
            else if(m_currentItem.getMergeItem()!=null)
            {
                CRHMergeTreeItem oldMergeItem=(CRHMergeTreeItem) m_currentItem.getMergeItem();
                oldMergeItem.setSelectedBlock(false);
            }
        }

        // Stored before the branches below, so a later selectTarget, selectSource or selectBase
        // acts on this item.
        m_currentItem=selectedItem;

        // check if the selected item is a hTree merge item
        if(selectedItem instanceof CRHMergeTreeItem)
        {
            CRHMergeTreeItem mergeTreeItem=(CRHMergeTreeItem) selectedItem;

            // enable the merge items and update their selection state
            m_controller.setEnableMergeItems(true);
            // Argument order is base, target, source, matching indices 0, 1 and 2.
            m_controller.selectMergeItems(mergeTreeItem.isSelected(0),
                                          mergeTreeItem.isSelected(1),
                                          mergeTreeItem.isSelected(2));

            // set the block flag to true
            mergeTreeItem.setSelectedBlock(true);
        }
        else if(selectedItem instanceof CRHEndMergeTreeItem)
        {
            // An end marker updates the state of its begin item, so both ends of a block show the
            // same checkmarks.
            CRHMergeTreeItem mergeTreeItem=((CRHEndMergeTreeItem) selectedItem).m_itemBeginMerge;

            // enable the merge items and update their selection state
            m_controller.setEnableMergeItems(true);
            m_controller.selectMergeItems(mergeTreeItem.isSelected(0),
                                          mergeTreeItem.isSelected(1),
                                          mergeTreeItem.isSelected(2));

            // set the block flag to true
            mergeTreeItem.setSelectedBlock(true);
        }
        else if(!(selectedItem instanceof CRHEndMergeTreeItem))
        {
            // the selected item is not a hTree merge item, check whether there is a merge
            // item for the selected item
            if(selectedItem.getMergeItem()==null)
            {
                // disable the merge items and set the status to false
                m_controller.selectMergeItems(false, false, false);
                m_controller.setEnableMergeItems(false);
            }
            else
            {
                // enable the merge items and update their selection state
                m_controller.setEnableMergeItems(true);
                CRHMergeTreeItem mergeTreeItem=(CRHMergeTreeItem) selectedItem.getMergeItem();
                m_controller.selectMergeItems(mergeTreeItem.isSelected(0),
                                              mergeTreeItem.isSelected(1),
                                              mergeTreeItem.isSelected(2));

                // set the block flag to true
                mergeTreeItem.setSelectedBlock(true);
            }
        }
    }

    public void hTreeSelectionChanged(HTreeEvent e)
    {
        // Events with no item are ignored, leaving the previous selection and its block flag
        // unchanged.
        if(e.getItem()!=null)
            updateMergeMenu((CRHTreeItem) e.getItem());
    }
}
