/*
 * Holds one data object plus the next and prev links that CGenList maintains; the node itself
 * serves as the IListPos handed out during traversal.
 */
package oracle.repos.services.diffmerge;

public class CGenListNode implements IListPos
{
    //////////////////////////// init methods ///////////////////////
    public CGenListNode(Object data) { obData = data; }
    public CGenListNode() { }

    protected CGenListNode next = null;
    protected CGenListNode prev = null;
    private Object         obData = null;

    public void setData(Object ob)    { obData = ob;}
    public Object getData()           { return obData; }
}
