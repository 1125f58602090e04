package oracle.repos.services.diffmerge;

public class CGenList {

/**********************************************************************
 * Add a new node to the end of the current list or to an empty list.
**********************************************************************/
    public void Add(IListPos newNode_) {
        CGenListNode newNode = (CGenListNode)newNode_;
        // Check if the list is empty
        if (null == m_head) {
            // Assign the head and tail pointers to the node
            m_tail = newNode;
            m_head = m_tail;
        } else {
            // Make the new node point to the last node (as prev)
            newNode.prev = m_tail;
            // Make the last node point to the new node (as next)
            m_tail.next = newNode;
            // Make the new node the tail
            m_tail = newNode;
        }
        m_nSize++;
    }

/*******************************************************************
 * Remove the node 'pos', whose predecessor is 'posPrev'.
*******************************************************************/
    public void Remove(IListPos pos_,
                       IListPos posPrev_) {
        CGenListNode pos     = (CGenListNode)pos_;
        CGenListNode posPrev = (CGenListNode)posPrev_;
        // First, set the next pointer of 'posPrev' to the next pointer
        // of 'pos'
        if (posPrev != null) {
            // Set the next pointer of 'posPrev' to the next pointer of 'pos'
            posPrev.next = pos.next;
            // If 'pos' was the tail, 'posPrev' becomes the tail
            if (pos == m_tail) {
                m_tail = posPrev;
            }
        } else {
            // Set the head pointer to the next pointer of pos
            m_head = pos.next;
            // Make sure that the previous pointer of the head is null
            if (m_head != null) m_head.prev = null;
            // If 'pos' was the tail, set the tail equal to the head
            if (pos == m_tail) {
                m_tail = m_head;
            }
        }

        // Next, set the previous pointer of pos->next to posPrev
        if ((posPrev != null) && (posPrev.next != null)) {
            // Repairs the back link of the node that followed pos.
            posPrev.next.prev = posPrev;
        }
        --m_nSize;
    }

/*******************************************************************
 * Remove 'pos_' using its own previous node as the predecessor
*******************************************************************/
    public void Remove(IListPos pos_) {
        // Relies on pos.prev being current; it is null for the head.
        CGenListNode pos = (CGenListNode)pos_;
        Remove(pos, pos.prev);
    }

    // Insert the new node 'node' after the node specified by 'posAfter'
    public void Insert(IListPos posAfter_,
                       CGenListNode node) {
        CGenListNode posAfter = (CGenListNode)posAfter_;
        // first add the node on in the new node's prev pointer
        node.prev = posAfter;
        // a null 'posAfter' means we're adding to the head
        if (null == posAfter) {
            // save the old head
            CGenListNode nodeTemp = m_head;
            // set the new head
            m_head = node;
            // An empty list makes the node both head and tail.
            if (null == nodeTemp) {
                // if the list is empty then set the tail to be the head
                m_tail = m_head;
            } else {
                // set old head to be next of the new head
                m_head.next = nodeTemp;
            }
        } else {
            // save the next pointer in posAfter
            CGenListNode nodeTemp = posAfter.next;
            // set new node to be next of posAfter
            posAfter.next = node;
            // set the next of the new node to be the old next of
            // posAfter
            node.next = nodeTemp;
            // inserting after the tail makes the new node the tail
            if (posAfter == m_tail) {
                m_tail = node;
            }
        }
        // if we're not at the end of the list,
        // set the new node next node's previous
        if (node.next != null) {
            // Keeps prev links consistent, which is what Remove(pos) depends on.
            node.next.prev = node;
        }
        
        ++m_nSize;
    }

    // return back the head of the list
    public IListPos GetHead() {
        return m_head;
    }

    // return back the tail of the list
    public IListPos GetTail() {
        return m_tail;
    }

    // return back 'node' node's next pointer
    public IListPos Next(IListPos posCur_) {
        CGenListNode posCur = (CGenListNode)posCur_;
        return posCur.next;
    }

    // return back 'node' node's previous pointer
    public IListPos Prev(IListPos posCur_) {
        CGenListNode posCur = (CGenListNode)posCur_;
        return posCur.prev;
    }

    public int getElementCnt() {
        return m_nSize;
    }

    CGenListNode  m_head = null;
    CGenListNode  m_tail = null;
    
    private     int      m_nSize = 0;
}
