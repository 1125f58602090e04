/*
 * Doubly named accessors and IDeltaTable row methods over a generic list of CDeltaNode positions,
 * each of which holds one CDeltaRow. Rows can own member lists, so ordinal resets, base snapshots
 * and dumps can recurse down that tree. Conflict queries are passed to the attached delta manager,
 * and a list without a manager reports no conflicts.
 */
package oracle.repos.services.diffmerge;

public class CDeltaList extends CGenList implements IDeltaTable, IBasicObject
{
    public CDeltaList(IDeltaMgr dm)
    {
        m_mgr = dm;
    }

    public static CDeltaRow GetDeltaRow(IListPos p)
    {
        return _GetDeltaRow( p );
    }
    /**
     * Any non-null position is cast to CDeltaNode, so positions must come from lists built of
     * CDeltaNode. A null position gives null rather than an exception.
     */
    private static CDeltaRow _GetDeltaRow(IListPos p)
    {
        if( p == null ) return null;
        return ((CDeltaNode)p).m_data;
    }
    public void clearDeltas(boolean bRecurse)
    {
        clearDeltas(this,bRecurse);
    }
    /**
     * Renumbers rows 0, 1, 2, … in list order, with equal base ordinals, and marks them unchanged;
     * recursion into member lists only copies current ordinals into base ordinals there, it does
     * not renumber them.
     */
    private void clearDeltas(CDeltaList dl, boolean bRecurse)
    {
        IListPos p = dl.GetHead();
        int i=0;
        while(p != null)
        {
            CDeltaRow dr = GetDeltaRow(p);
            if (dr != null)
            {
                dr.iBaseOrd = i;
                dr.iOrd = i++;
                dr.cDelta = '=';
                if (bRecurse && dr.dlMembers != null)
                {
                    makeBase(dr.dlMembers,bRecurse);
                }
            }
            p = dl.Next(p);
        }
    }
    public void makeBase(boolean bRecurse)
    {
        makeBase(this,bRecurse);
    }
    /**
     * Stores each row's current ordinal as its base ordinal. Later edits to iOrd can then be
     * compared against this snapshot, and bRecurse carries the snapshot down into every member
     * list.
     */
    private void makeBase(CDeltaList dl, boolean bRecurse)
    {
        IListPos p = dl.GetHead();
        while(p != null)
        {
            CDeltaRow dr = GetDeltaRow(p);
            if (dr != null)
            {
                dr.iBaseOrd = dr.iOrd;
                if (bRecurse && dr.dlMembers != null)
                    makeBase(dr.dlMembers,bRecurse);
            }
            p = dl.Next(p);
        }
    }
    public void Add(CDeltaRow dr)
    {
        Add(new CDeltaNode(dr));
    }
    public IListPos CreateLonePos(CDeltaRow dr)
    {
        return new CDeltaNode(dr);
    }
    /**
     * Each getX/GetX and setX/SetX pair below reads or writes the same field, so both spellings
     * stay in step.
     */
    public IDeltaMgr GetDeltaMgr() { return m_mgr; }
    public IDeltaMgr getDeltaManager() { return m_mgr; }
    public String getTable() { return m_strTable; }
    public String GetTable() { return m_strTable; }
    public void   setTable(String v) { m_strTable = v; }
    public void   SetTable(String v) { m_strTable = v; }
    public Number getID() { return m_nID; }
    public Number GetID() { return m_nID; }
    public Number getVer() { return m_nVer; }
    public Number GetVer() { return m_nVer; }
    public void   setID(Number v) { m_nID = v; }
    public void   SetID(Number v) { m_nID = v; }
    public void   setVer(Number v) { m_nVer = v; }
    public void   SetVer(Number v) { m_nVer = v; }
    public IDeltaTable getDeltaTable() { return this; }
    
    /** IDeltaTable row access */
    public IListPos getFirstRow(){ return this.GetHead();}
    public IListPos getLastRow(){ return this.GetTail();}
    public IListPos nextRow(IListPos posCur){ return this.Next(posCur);}
    public CDeltaRow getDeltaRow(IListPos pos){ return _GetDeltaRow(pos);}
    public void append(CDeltaRow dr){ this.Add(dr);}
    /**
     * The new row goes directly after posAfter; the position handling itself belongs to
     * CGenList.Insert.
     */
    public void insert(CDeltaRow dr, IListPos posAfter){ this.Insert(posAfter, new CDeltaNode(dr));}
    public void remove(IListPos posAt){ this.Remove(posAt);}
    /** Removes each '-' row whose run of following '-' rows ends in a '~' row. */
    public IDeltaTable removeUpdateDeletionRows() {
    // For each '-' row, the rows after it are scanned. Further '-' rows are skipped, the scan
    // stops without removal at '=' or '+', and a '~' marks the row for removal. For example, "- -
    // ~" removes both '-' rows, "- - =" keeps both, and a '-' run that reaches the end of the list
    // is kept.
    IDeltaTable p_list  = this;
    IListPos pos        = p_list.getFirstRow();
    IListPos pos2       = null;
        while (pos != null) {
            boolean remove = false;
            CDeltaRow dr = p_list.getDeltaRow(pos);
            if (dr.cDelta == '-') {
            IListPos remainderPos = p_list.nextRow(pos);
                for (;remainderPos != null;) {
                CDeltaRow remainderDr = p_list.getDeltaRow(remainderPos);
                    if (remainderDr.cDelta == '-'){
                        remainderPos = p_list.nextRow(remainderPos);
                    }else if (   remainderDr.cDelta == '='
                              || remainderDr.cDelta == '+') {
                        remainderPos = null;
                    }else if (remainderDr.cDelta == '~') {
                        remove=true;
                        remainderPos = null;
                    }
                }
            }
            if (remove) {
            // The next position is taken before the current one is removed so that the walk can
            // continue past it.
            IListPos Oldpos = pos; pos = p_list.nextRow(pos);
                p_list.remove(Oldpos);
            }else {
                pos = p_list.nextRow(pos);
            }
        }//while
        return p_list; 
    }
    public boolean hasConflict()
    {
        // Without a manager, the list reports no conflict, a count of 0 and a null listing.
        if (m_mgr != null)
            return m_mgr.IsConflict(this);
        return false;
    }
    public int countConflicts()
    {
        if (m_mgr != null)
            return m_mgr.countConflicts(this);
        return 0;
    }
    public String listConflicts()
    {
        if (m_mgr != null)
            return  m_mgr.listConflicts(this);
        return null;
    }
    /**
     * Linear scan that compares row identity, not equals(). It returns null when the row is not in
     * this list.
     */
    public IListPos getPosition(CDeltaRow dr)
    {
        IListPos p = getFirstRow();
        while (p != null)
        {
            if (getDeltaRow(p) == dr)
                return p;
            p = nextRow(p);
        }
        return null;
    }
    public String getName() {  return m_strName;
    }
    public void setName(String val) {  m_strName = val;
    }
    public void setUnicode(boolean p_unicode) {
    m_unicode = p_unicode;
    }
    public boolean getUnicode() {
        return m_unicode;
    }
    public String getType() {
        return m_strType;
    }
    public void setType(String val) {
        m_strType = val;
    }
    /**
     * Writes each row to both the debug trace and standard output, and recurses into member lists.
     * Rows with a base also show the base's ordinal.
     */
    public void dump()
    {
        CDeltaList dl = this;
        Dbg.trace("*** dumping "+dl);
        System.out.println("Dumping..");
        IListPos p = dl.GetHead();
        while(p != null)
        {
            CDeltaRow dr = GetDeltaRow(p);
            if (dr != null)
            {
                String str = ""+dr.cDelta+" "+dr.toString();
                if (dr.drBase != null)
                    str += " drBase="+dr.drBase.iOrd+") "+dr.drBase;
                Dbg.trace(str);
                System.out.println(str);
                if(dr.dlMembers != null)
                    dr.dlMembers.dump();
            }
            p = dl.Next(p);
        }
        Dbg.trace("*** dumping OK ");
    }

    private IDeltaMgr m_mgr = null;
    private String m_strTable = "";
    private Number m_nID = null;
    private Number m_nVer = null;
    private String m_strName = "";
    private String m_strType = "";
    private boolean m_unicode  = false;
}
