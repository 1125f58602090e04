/*
 * List node that holds exactly one CDeltaRow; setData throws ClassCastException for any other
 * type.
 */
package oracle.repos.services.diffmerge;

class CDeltaNode extends CGenListNode


{

    CDeltaNode(CDeltaRow ob)
    {
        m_data = ob;
    }
    public void setData(Object ob)
    {
        m_data = (CDeltaRow)ob;
    }
    public Object getData()
    {
        return m_data;
    }
    public CDeltaRow m_data;
}
