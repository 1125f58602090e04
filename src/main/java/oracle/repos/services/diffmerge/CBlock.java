/*
 * Mutable, public-field record of a block: its size, its begin and end ordinals (both -1 to
 * start), list positions at each end, and a buddy block that belongs to another list.
 */
package oracle.repos.services.diffmerge;

public class CBlock
{
// CBlock properties
    public int nSize = 0;
    public int iOrdBegin = -1;
    public int iOrdEnd   = -1;
    public IListPos posBegin = null;
    public IListPos posEnd   = null;
    public CBlock blockBuddy = null;  //used in other list
    /**
     * The identity hash at the end tells apart instances whose fields print the same.
     */
    public String toString()
    {
        if (null == this)
            return ""+null;
        else
            return "CBlock "+
                   "iOrdBegin="+iOrdBegin+
                   " iOrdEnd="+iOrdEnd+
                   " posBegin="+posBegin+ 
                   " posEnd="+  posEnd+ 
                   " blockBuddy="+blockBuddy+"@"+System.identityHashCode(this);
    }
}
