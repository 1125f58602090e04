package oracle.repos.services.diffmerge;

public class CFIFO 
{

    // Return the data from the top of the FIFO
    public Object pop() {
        Object ob;
        // Get the top node from the FIFO
        CGenListNode Node = (CGenListNode)m_list.GetHead();
        // If something there...
        if (null != Node) {
            // Store off the data object
            ob = Node.getData();
            // Remove the node from the list
            m_list.Remove(Node);
            // Return the data object
            return ob;
        }
        // Otherwise return null
        return null;
    }

    // Return true if the list is empty
    public boolean isEmpty() {
        return null == m_list.GetHead();
    }

    public void push(Object ob) {
        // Create a node
        CGenListNode node = new CGenListNode();
        // Store the data object in the node
        node.setData(ob);
        // Push the data onto the FIFO
        m_list.Add(node);
    }

    private CGenList m_list = new CGenList();
}
