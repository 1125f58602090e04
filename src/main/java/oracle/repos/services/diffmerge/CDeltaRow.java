/*
 * A row in a delta list: identity and version numbers, contents keys, current and base ordinals, a
 * one-character change marker, and an optional member list that nests rows into a tree. equals
 * compares the identity fields, matches and getMatchingKey choose a key by flags, and clone copies
 * fields but shares the member list and base row. Every constructed row gets the next value of a
 * static counter, and hashCode returns that value.
 */
package oracle.repos.services.diffmerge;

import java.awt.Image;

public class CDeltaRow implements Cloneable
{
    public final static int NULL_COMPARISON = 16776961;
    protected CDeltaRow()
    {
    }
    public CDeltaRow(IDeltaMgr dm)
    {
        this();
        m_mgr = dm;
    }
    public IDeltaMgr GetDeltaMgr()
    {
        return m_mgr;
    }
    public void setLabel(String s)
    {
        strLabel = s;
    }
    public String getLabel()
    {
        return strLabel;
    }
    /**
     * Counter value that this row took from s_lInstance when it was constructed, starting at 1.
     */
    public long getInstanceCnt()
    {
        return m_lInstance;
    }/** getContentsInstanceID can return 0 to indicate that there is no
     * data to compare.
    */
    public int getContentsInstanceId()
    {
        return 0;
    }
    public int hashCode()
    {
        return (int)getInstanceCnt();
    }
    public boolean isContentsNull()
    {
        return false;
    }
    public void setContents(Object obContents)
    {

    }
    public void setDeltaMgr(IDeltaMgr dm)
    {
        m_mgr = dm;
    }
    public boolean equals(Object ob)
    {
        if (Dbg.TRACE_LEVEL_4)
            Dbg.trace("*** equals accessed "+ob);
        if (this==ob)
            return true;
        try
        {
            // A non-CDeltaRow argument fails this cast and falls into the catch, which returns
            // false.
            CDeltaRow dr = (CDeltaRow) ob;
            boolean  bRes = true;
            // Each identity field is compared only when both sides are non-null. A null on either
            // side therefore does not count against equality.
            if (dr.nID != null && nID != null)
                bRes = bRes && dr.nID.equals(nID);
            if (dr.nVer != null  && nVer != null)
                bRes = bRes && dr.nVer.equals(nVer);
            if (dr.nContentsID != null  && nContentsID != null)
                bRes = bRes && dr.nContentsID.equals(nContentsID);
            if (dr.nContentsVer != null && nContentsVer != null)
                bRes = bRes && dr.nContentsVer.equals(nContentsVer);
            if (equals(dr.nID,nID) && equals(dr.nVer,nVer) &&
                    equals(dr.nContentsID,nContentsID ) && equals(dr.nContentsVer,nContentsVer)  &&
                    equals(dr.nContentsNdx,nContentsNdx ))
                bRes = true;
            if (Dbg.TRACE_LEVEL_4)
                Dbg.trace("*** equals "+ob+" "+this+" "+bRes);
            return bRes;
        }
        catch (Exception e)
        {
        }
        return false;
    }
    /**
     * Label matching takes priority over base-object matching. A base-object row matches any
     * non-null row, and otherwise the contents IDs are compared with null-aware equality. A null
     * argument never matches.
     */
    public boolean matches(CDeltaRow dr)
    {
        if (dr != null) {
        // Compare matching keys
            if ((dwFlags & LABEL_IDENTIFIED) != 0) {
                return equals(strLabel, dr.getLabel());
            }else if ((dwFlags & BASE_OBJECT_IDENTIFIED) != 0) {
                return true;
            }else {
                return equals(nContentsID,dr.nContentsID);
            }
        }
        return false;
    }
    /**
     * Uses the same flag priority as matches, so rows that match each other yield equal keys.
     * Every base-object row gets the same fixed string.
     */
    public Object getMatchingKey() {
    	if ((dwFlags & LABEL_IDENTIFIED) != 0) {
    		return strLabel;
    	}	else if ((dwFlags & BASE_OBJECT_IDENTIFIED) != 0)	{
    		return "\u00a3BASE\u00a3";
    	}else {
    		return nContentsID;
    	}
    }
    public byte[]     getContentsBytes()
    {
    	return null;
    }
    /**
     * Null-aware equality: two nulls are equal, and exactly one null is unequal.
     */
    protected boolean equals(Object ob1, Object ob2)
    {
        if (ob1 == ob2) return true;
        if (ob1 == null || ob2 == null) return false;
        return ob1.equals(ob2);
    }
    boolean equals(long ob1, long ob2)
    {
        return (ob1==ob2);
    }
    public Object clone()
    {
        try
        {
            // super.clone already copies every field, drBaseN and obContents included. The copy
            // shares dlMembers and drBase with the original rather than duplicating them.
            CDeltaRow newOb = (CDeltaRow) super.clone();
            newOb.iOrd =    iOrd;
            newOb.strType = strType;
            newOb.dwFlags = dwFlags;
            newOb.nID =    nID;
            newOb.nVer =    nVer;
            newOb.nBaseID = nBaseID;
            newOb.nBaseVer =nBaseVer;
            newOb.iBaseOrd= iBaseOrd;
            newOb.cDelta =  cDelta;
            newOb.nContentsID =   nContentsID;
            newOb.nContentsVer =   nContentsVer;
            newOb.nContentsNdx =   nContentsNdx;
            newOb.nContentsSize = nContentsSize;
            newOb.dlMembers = dlMembers;
            newOb.strTable =   strTable;
            newOb.m_mgr = m_mgr;
            newOb.drBase = drBase;
            newOb.setLabel(strLabel);
            return newOb;
        }
        catch (Exception e)
        {
            if (Dbg.TRACE_LEVEL_1)
                Dbg.trace(e);
        }
        return null;

    }
    public int compareTo(Object ob)
    {
        try
        {
            if (Dbg.TRACE_LEVEL_4)
                Dbg.trace("*** compareTo "+ob);
            // A cast failure returns -1. Otherwise the result is 0 when equals holds and 1 when it
            // does not, so it never orders rows.
            CDeltaRow dr1 = (CDeltaRow) ob;
            if (!equals(ob))
            {
                return 1;
            }
            return 0;
        }
        catch (Exception e)
        {
            return -1;
        }
    }
    /**
     * The new list uses this row's manager and takes its ID and version, replacing any existing
     * member list.
     */
    public void createMemberList()
    {
        dlMembers = new CDeltaList(GetDeltaMgr());
        dlMembers.SetID(nID);
        dlMembers.SetVer(nVer);
    }
    public java.awt.Image getIcon()
    {
        return null;
    }
    public String toString()
    {
        // The format is "type id:ver@contentsId:contentsVer". When a label is set it becomes
        // "label    [type …]".
        StringBuffer buf = new StringBuffer(strType);
        buf.append(" ");
        buf.append(nID);
        buf.append(":");
        buf.append(nVer);
        buf.append("@");
        buf.append(nContentsID);
        buf.append(":");
        buf.append(nContentsVer);
        if (strLabel != null) {
            buf.insert(0, "    [");
            buf.insert(0,strLabel);
            buf.append("]");
        }
        return buf.toString();
    }

    public int iOrd = 0;  //order in which the row should appear
    public String strType = "";
    public long dwFlags = 0;
    public Number nID;
    public Number nVer;
    public Number nBaseID;
    public Number nBaseVer;
    public int iBaseOrd; // order in which rows appear in the base
                         // used by merge and diff routines
    public char cDelta = '=';
    public Number  nContentsID;
    public Number  nContentsVer;
    public long nContentsNdx;
    public long nContentsSize;

    public Object obContents;
    public CDeltaRow drBase;
    public CDeltaRow drBaseN;
    public CDeltaList dlMembers;
    public String strTable = "";

    private IDeltaMgr m_mgr;


/// FLAGS
    public final static int ATOMIC = 1;
    public final static int EXPANDABLE = 2;
    public final static int COMPOUND = 4;
    public final static int EXPANDED = 8;
    public final static int FLATTENED = 16;
    public final static int EDITABLE = 256;
    public final static int MULTILINE = 512;
    public final static int MUTEX = 1024;
    public final static int MANDATORY = 2048;
    public final static int LABEL_IDENTIFIED = 4096;
    public final static int ID_IDENTIFIED = 8192;
    public final static int BASE_OBJECT_IDENTIFIED =  16384;
    public static final int USERDEFINED = 1048575;

    /**
     * Runs on each construction, so rows are numbered 1, 2, 3, … in creation order.
     */
    private long m_lInstance = ++s_lInstance;
    private static long s_lInstance = 0;
    protected String strLabel;
/**
* Field strLabel has 2 usages, one as the displayable string,
* and the other is as the matching key of an entry:
* when dwFlags has LABEL_IDENTIFIED, the strLabel holds the id of
* the field.
*/
}
