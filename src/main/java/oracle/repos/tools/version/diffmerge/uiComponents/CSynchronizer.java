/*
 * Keeps a slave tree's scroll origin and a base item's expansion in step with a master, and drains
 * a ring of up to 200 items through showItem. Any object can take a lock; synchronize runs when
 * the last lock is released, unless the releasing owner is this instance or is not the lone
 * master. The default constructor also builds one alternate instance, which builds no further one.
 */
package oracle.repos.tools.version.diffmerge.uiComponents;

import java.awt.Point;
import java.util.Hashtable;
import java.util.Stack;

class CSynchronizer implements ISynchronizer
{

    public CSynchronizer()
    {
        this(false);
    }

    public CSynchronizer(boolean bAlternate)
    {
        m_synchAlt = null;
        m_rgtreeitem = new CRHTreeItem[MAX_ITEMS];
        m_iCurrentItem = 0;
        m_hashtableLockers = new Hashtable();
        m_nLockCnt = 0;
        m_obMaster = null;
        m_treeMaster = null;
        m_treeSlave = null;
        if(!bAlternate)
            m_synchAlt = new CSynchronizer(true);
    }

    public void setTrees(CRHTree treeMaster, CRHTree treeSlave)
    {
        m_treeMaster = treeMaster;
        m_treeSlave = treeSlave;
    }

    /**
     * Copies expansion to the base item and the master origin to the slave; any exception is
     * swallowed.
     */
    public synchronized void setLastItem(CRHTreeItem item)
    {
        if(null==item)
        {
            return;
        }
        try
        {
            CRHTreeItem itemBase = item.getBaseItem();
            if(itemBase!=null)
            {
                itemBase.setExpanded(item.isExpanded());
            }
            if(m_treeMaster!=null && m_treeSlave!=null)
            {
                Point ptOrigin = m_treeMaster.getCanvasOrigin();
                m_treeSlave.setCanvasOrigin(ptOrigin.x, ptOrigin.y);
            }
        }
        catch(Exception e)  {}
    }

    protected void showItem(Stack stackItems, CRHTreeItem item)
    {
    }

    /**
     * Starting at m_iCurrentItem, skips empty slots, wrapping at 200 and stopping after a full
     * circle, then takes and clears items until the next empty slot; with items in 198, 199 and 0
     * and current 198, all three are shown in that order.
     */
    public synchronized void synchronize()
    {
        if(isLocked())
        {
            return;
        }
        // Locking with this instance keeps the unlock below from calling synchronize again.
        lock(this);
        int iCur = m_iCurrentItem;
        for(; null == m_rgtreeitem[iCur]; )
        {
            if(++iCur >= MAX_ITEMS)
                iCur = 0;
            if(iCur==m_iCurrentItem)
            {
                break;
            }
        }

        for(; m_rgtreeitem[iCur] != null; )
        {
            CRHTreeItem item = m_rgtreeitem[iCur];
            m_rgtreeitem[iCur] = null;
            Stack stackItems = new Stack();
            stackItems.push(item);
            showItem(stackItems, item);
            if(++iCur >= MAX_ITEMS)
                iCur = 0;
        }

        unlock(this);
    }

    public final synchronized void lock(Object obLockOwner)
    {
        // Each owner counts once, so locking twice with one object needs one unlock.
        if(!m_hashtableLockers.containsKey(obLockOwner))
        {
            m_hashtableLockers.put(obLockOwner, obLockOwner);
            m_nLockCnt++;
        }
    }

    public synchronized void setLoneMaster(Object obMaster)
    {
        m_obMaster = obMaster;
    }

    public final synchronized void unlock(Object obLockOwner)
    {
        if(m_hashtableLockers.containsKey(obLockOwner))
        {
            m_hashtableLockers.remove(obLockOwner);
            m_nLockCnt--;
            if(0==m_nLockCnt && obLockOwner!=this && (m_obMaster==null || obLockOwner==m_obMaster))
            {
                synchronize();
            }
        }
    }

    boolean isLocked(Object obLockOwner)
    {
        if(m_hashtableLockers.containsKey(obLockOwner))
            return true;
        else
            return false;
    }

    boolean isLocked()
    {
        return m_nLockCnt > 0;
    }

    static final int MAX_ITEMS = 200;
    protected CSynchronizer m_synchAlt;
    protected CRHTreeItem m_rgtreeitem[];
    protected int m_iCurrentItem;
    protected Hashtable m_hashtableLockers;
    private int m_nLockCnt;
    Object m_obMaster;
    CRHTree m_treeMaster;
    CRHTree m_treeSlave;
}
