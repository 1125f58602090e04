/*
 * Delta row that also carries the tree item it was built for, returned by GetItem.
 */
package oracle.repos.tools.version.diffmerge.uiComponents;

import oracle.repos.services.diffmerge.CDeltaRow;
import oracle.repos.services.diffmerge.IDeltaMgr;

class CTreeDeltaRow extends CDeltaRow
{

    public CTreeDeltaRow(IDeltaMgr dm, CRHTreeItem item)
    {
        super(dm);
        m_item = null;
        m_item = item;
    }

    public CRHTreeItem GetItem()
    {
        return m_item;
    }

    CRHTreeItem m_item;
}
