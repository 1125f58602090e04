package oracle.repos.services.diffmerge;

import java.sql.Connection;
import java.util.Date;
import java.util.Vector;

import oracle.repos.services.diffmerge.typeAdapters.CDeltaReg;

//Client Implementation for IDiffMergeClient
public class DiffmergeImplClient
    implements IDiffMergeClient
             , Runnable
{
    /**
     * ResetAll must run first so that handle 0 exists as the reserved empty slot.
     */
    public DiffmergeImplClient(final Connection conn) {
        ResetAll();
        m_connection = conn;
    }

    static final String strTextFile    = "Files";
    static final String strConfig      = "Configuration";
    //The registry types of the supported types, in the same order
    static final String[] rgstrRegistryTypes = { "SDD_FILES", "SDD_CONFIGURATIONS" };

    //IDiffMergeClient method
    public String[] GetSupportedTypes()
    {
    String[] rgstrTypes = new String[2];

          rgstrTypes[0] = strTextFile;
          rgstrTypes[1] = strConfig;

        return rgstrTypes;
    }

    boolean m_bInit = false;

    //-------------------------
    //Init the class
    void Init()
    {
      // Only runs once; it resets all tables, so calling it later would drop every live handle.
      if ( !m_bInit )
      {
        Connection conn = GetConnection();
        CloseConnection( conn);
        ResetAll();
        m_bInit = true;
      }
    }

    //IDiffMergeClient method
    public synchronized int GetMainTable(String  strType,
                            int[] idsID,
                            int[] idsVer) throws DiffMergeException {
        Init();
        // A supported type name stands for the registry type at the same place.
        final String[] rgstrTypes = GetSupportedTypes();
        for (int i = 0; i < rgstrTypes.length; i++)
            if (rgstrTypes[i].equalsIgnoreCase(strType))
                strType = rgstrRegistryTypes[i];
        m_dm = CDeltaReg.getRegistry().getManager(strType);
        // The versions form one group, whose handle is that of the first.
        int th = 0;
        try {
            for (int i = 0; i < idsID.length; i++) {
                final int h = RegisterTable((CDeltaList) m_dm.retrieveReposObject(
                        new Integer(idsID[i]), new Integer(idsVer[i]), null), th);
                if (th == 0)
                    th = h;
            }
        } catch (final Exception e) {
            throw new DiffMergeException(DiffMergeException.GENERAL_FAILURE, e.toString());
        }
        return th;
  }

    //IDiffMergeClient method
    public synchronized int ExtractTable(int thMainTable,
                            int nID,
                            int nVer,
                            int nBaseID,
                            int nBaseVer) throws DiffMergeException {
        if ( !IsValidHandle( thMainTable ) )
            throw new DiffMergeException(DiffMergeException.INVALID_HANDLE);
        final CDeltaList dl = FindTable( thMainTable, nID, nVer );
        final CDeltaList dlBase = FindTable( thMainTable, nBaseID, nBaseVer );
        if ( dl == null || dlBase == null )
            throw new DiffMergeException(DiffMergeException.BAD_PARAM);
        dlBase.makeBase(true);
        // The group's own manager compares it; m_dm is that of the group opened last.
        return RegisterTable((CDeltaList) dlBase.GetDeltaMgr().getDeltaInfo( dlBase, dl, true ), thMainTable);
    }

    //Locate the first table of an object version in a group, or null
    CDeltaList FindTable(final int hTable, final int nID, final int nVer)
    {
        for ( int hCur = GetRootHandle( hTable ); hCur != 0; hCur = GetAssociatedTable( hCur ) )
        {
            final CDeltaList dl = GetTable( hCur );
            if ( dl.getID() != null && dl.getVer() != null
                 && dl.getID().intValue() == nID && dl.getVer().intValue() == nVer )
                return dl;
        }
        return null;
    }

    //IDiffMergeClient method
    public synchronized int HasConflict(int th)
        throws DiffMergeException
    {
      //Check for a conflict first, because a handle may be
      //freed after some time of being idle
      if ( !IsValidHandle( th ) ) {
            throw new DiffMergeException(DiffMergeException.INVALID_HANDLE);
      }
      final CDeltaList dl = GetTable( th );
        if ( m_dm.IsConflict( dl ) ) {
            return 1;
        } else return 0;
    }

    //IDiffMergeClient method
      public synchronized int Merge(int th1, int th2) throws DiffMergeException {
      if ( !IsValidHandle( th1 ) || !IsValidHandle( th2 ) )
            throw new DiffMergeException(DiffMergeException.INVALID_HANDLE);
      final CDeltaList dl1 = GetTable( th1 );
      final CDeltaList dl2 = GetTable( th2 );

      // The merged list is registered next to th1, so freeing th1's group also frees the merge
      // result.
      final CDeltaList dlMerge = m_dm.Consolidate( dl1, dl2 );
            return RegisterTable(dlMerge, th1);
  }

    //IDiffMergeClient method
    public synchronized CDeltaRow[] HandleToTable(int th) throws DiffMergeException {

        if (!IsValidHandle(th)) {
            throw new DiffMergeException(DiffMergeException.INVALID_HANDLE);
        }

        final CDeltaList dl = GetTable( th );
        // The list is walked twice, once to size the array and once to fill it, so it must not
        // change in between.
        final int nSize = GetSize(dl);
        final CDeltaRow[] rgdr = new CDeltaRow[ nSize ];
      IListPos pos = dl.GetHead();
        int i = 0;
        while ( pos != null)
        {
          final CDeltaRow dr = CDeltaList.GetDeltaRow( pos );
          rgdr[i] = ClassToStruct( dr, th );
            pos = dl.Next( pos );
            i++;
        }
        return rgdr;
    }

    //IDiffMergeClient method
    public synchronized void UpdateTable(int th, CDeltaRow[] dt) throws DiffMergeException {
    //Write changes from DeltaTable to local
    if (!IsValidHandle(th)) {
            throw new DiffMergeException(DiffMergeException.INVALID_HANDLE);
        }
        final CDeltaList dlOld = GetTable( th );
        final CDeltaList dl = new CDeltaList( dlOld.GetDeltaMgr() );
        // Each incoming row is mapped back to the stored object in th's group; rows that are not
        // found are added as null nodes.
        for (int i=0; i < dt.length; i++ ) {
            final CDeltaRow dr = FindRow( dt[i], th );
            dl.Add( new CDeltaNode(dr) );
        }
        dl.SetTable( dlOld.GetTable() );
        dl.SetID   ( dlOld.getID() );
        dl.SetVer  ( dlOld.getVer() );
        // The handle is checked again before the store, since the timed cleanup can free it during
        // the loop.
        if ( th > 0 ) {
            if (!IsValidHandle( th )) {
                        throw new DiffMergeException(DiffMergeException.INVALID_HANDLE);
                }
            m_tableDeltas.setElementAt( dl, th );
        }
    }

    //IDiffMergeClient method
    public synchronized void FreeResources(int hMainTable) throws DiffMergeException {
        if (!IsValidHandle(hMainTable))
            {
            throw new DiffMergeException(DiffMergeException.INVALID_HANDLE);
        }
        FreeAssociatedTables( hMainTable );
    }

    //-------------------------

    //Returns the row unchanged
    CDeltaRow ClassToStruct(final CDeltaRow drSrc, final int hAssociatedTable) {
            return drSrc;
    }

    //Returns the connection passed to the constructor
    Connection GetConnection()
    {
        return m_connection;
    }

    void CloseConnection(final Connection conn) {
        try {
            if (conn != null)
                conn.commit();
        } catch (final Exception e) {
            System.out.println(e);
        }
    }

    //-------------------------------------------------------------------------
    // common routines that might be of use to other client implementations
    //-------------------------------------------------------------------------


    //Reset all class-related data
    void ResetAll()
    {
        m_tableDeltas.removeAllElements();
        m_tableAssoc.removeAllElements();
        m_tableBackAssoc.removeAllElements();
        m_tableTimestamp.removeAllElements();
        // Both counters start at 0, the null slot, so every real handle is 1 or higher.
        m_iLastTableHandle =
        m_iHighestTableHandle =
            AddHandle(null); //makes 0 empty handle
    }


    //-------------------------
    //Table to Handle
    int RegisterTable(final CDeltaList dl, final int hAssociatedTable )
    {
        int iTable;

        // Free slots are reused only once REUSE_TRESHOLD (5120) handles exist; below that the
        // vectors just grow.
        if ( m_nFreeTableCnt > 0 && m_iHighestTableHandle >= REUSE_TRESHOLD )
            iTable = ReallocateHandle();
        else
            iTable = AddHandle( dl );

        // A negative result means the scan found no free slot, so a new one is appended instead.
        if ( iTable < 0 )
            iTable = AddHandle( dl );
        else
            m_tableDeltas.setElementAt( dl, iTable );

        // The timestamp is set after association so the new entry counts as recently used for its
        // whole group.
        AssociateTable( iTable, hAssociatedTable );

        SetTimeStamp( iTable );

        ActivateGarbageCollector();

        return iTable;
    }

    //Adds a handle, associated with the specified table
    protected final int AddHandle( final CDeltaList dl ) {
        // All four vectors are appended together so that one index addresses the same handle in
        // each.
        m_tableDeltas.addElement( dl );
        m_tableAssoc.addElement( new Integer(0) );
        m_tableBackAssoc.addElement( new Integer(0) );
        m_tableTimestamp.addElement( new Long(0) );
        final int i = m_tableDeltas.size() - 1;
        m_iHighestTableHandle = i;
        m_iLastTableHandle = i;
        return i;
    }

    //Recalculate a recycled handle number
    final int ReallocateHandle()
    {
        //Handle 0 is reserved, scan up to HighestTableHandle
        int iCur = m_iLastTableHandle;

        do
        {
            if ( iCur > m_iHighestTableHandle )
    {
                if ( m_iLastTableHandle > 1 ) {
              m_iLastTableHandle = 1;
                    return ReallocateHandle();
        }
        else {
                    //none
                    return -1;
          }
    }
        }
        while ( null != m_tableDeltas.elementAt( iCur++ ) );
        // The post-increment in the loop condition moves one past the match, so this steps back to
        // it.
        iCur--;

        m_nFreeTableCnt--;
        m_iLastTableHandle = iCur;

        return iCur;
    }

    //Free a specific table handle
    void FreeAssociatedTables(int hTable) {
        int iCur = GetRootHandle( hTable ),
            iNext;
        iNext = iCur;
        while ( iCur != 0 )
        {
            iNext = GetAssociatedTable( iCur );
            m_tableDeltas.setElementAt( null, iCur );
            m_tableAssoc.setElementAt( new Integer(0), iCur );
            m_tableBackAssoc.setElementAt( new Integer(0), iCur );
            m_tableTimestamp.setElementAt( new Long(EXPIRED), iCur );
            m_nFreeTableCnt++;
            iCur = iNext;
        }
    }

    //Associate a table handle with an other table
    //Can be used to create pseudo-forests of table/handle trees
    void AssociateTable(int hTable, int hAssociatedWith)
    {
        int iSlot = hAssociatedWith;
        int iRootSlot = hAssociatedWith != 0 ? GetRootHandle( hAssociatedWith )
                                             : hTable,
                iAssoc = 0;

        iSlot = iRootSlot;

        //Walk to leaf
        while ( (iAssoc = GetAssociatedTable( iSlot )) != 0 )
            iSlot = iAssoc;

        // A table that is its own leaf stores 0, so chain walks stop there instead of looping
        // forever.
        m_tableAssoc.setElementAt ( new Integer((hTable != iSlot) ? hTable : 0)
                                  , iSlot
                                  );
        m_tableBackAssoc.setElementAt( new Integer(iRootSlot), hTable );
    }

    int GetRootHandle( int hTable ) {
        return ( ( Integer) m_tableBackAssoc.elementAt( hTable ) ).intValue();
    }

    int GetAssociatedTable(int hTable) {
        return ( ( Integer) m_tableAssoc.elementAt( hTable ) ).intValue();
    }

    //Locate a row in associated tables and return it or null, if not found
    CDeltaRow FindRow(final CDeltaRow dr, final int hTable)
    {
        // The search covers the whole group starting from its root, so a row from any linked table
        // is found.
        for ( int hCur = GetRootHandle( hTable ); hCur != 0; hCur = GetAssociatedTable( hCur ) )
        {
          final CDeltaList dl = GetTable( hCur );
          for ( IListPos pos = dl.GetHead(); pos != null; pos = dl.Next( pos ) )
          {
            final CDeltaRow dro = CDeltaList.GetDeltaRow( pos );
                // A row only matches when all eight ID, version and contents fields are equal.
                if (  dro.nID == dr.nID
              && dro.nVer == dr.nVer
              && dro.nBaseID == dr.nBaseID
              && dro.nBaseVer == dr.nBaseVer
              && dro.nContentsID == dr.nContentsID
              && dro.nContentsVer == dr.nContentsVer
              && dro.nContentsNdx == dr.nContentsNdx
              && dro.nContentsSize == dr.nContentsSize
              )
                    return dro;
          }
        }
        return null;
    }

    //Set timestamp to record last access time. If any single table
    //associated with that table was accessed recently, the whole group is kept
    void SetTimeStamp(int hTable)
    {
      final Date dateNow = new Date();
        m_tableTimestamp.setElementAt( new Long(dateNow.getTime()), hTable );
    }

    //Remove expired tables
    synchronized void FreeExpiredTables(final int iFrom, final int iThrough, final long lCutOffTime) {
        // The iCur >= iFrom test also stops the loop if iCur overflows.
        for (int iCur = iFrom; iCur >= iFrom && iCur <= iThrough; iCur++)
            if (TablesExpired(iCur, lCutOffTime))
                FreeAssociatedTables(iCur);
    }

    //Check if all associated tables were last accessed before the cut-off time
    //Note that this function depends on the timestamp working correctly.
    boolean TablesExpired( final int hTable, final long lCutOffTime)
    {
      //Check if already deleted
        if ((Long) m_tableTimestamp.elementAt( hTable ) == EXPIRED) {
            return true;
        }

    Date dateNow = new Date();

        // A group expires only when every member's last access is before the cutoff.
        for ( int iCur = GetRootHandle( hTable )
            ; iCur != 0
            ; iCur = GetAssociatedTable( iCur )
          )
        {
            if ((Long) m_tableTimestamp.elementAt( iCur ) >= lCutOffTime) {
                return false;
            }
        }
        return true;
        }

    //-------------------------
    //Handle to table

    //Retrieve a table by handle
    CDeltaList GetTable(final int nHandle) {
      // Reading a table refreshes its access time, which keeps its group from being collected.
      SetTimeStamp( nHandle );
        return (CDeltaList)m_tableDeltas.elementAt( nHandle );
    }

    //Called to verify if handle is valid
    boolean IsValidHandle(final int nHandle)
    {
        // Handle 0 is the reserved empty slot and is never valid; freed slots hold null.
        return    nHandle > 0
              &&  nHandle <= m_iHighestTableHandle
              &&  null != m_tableDeltas.elementAt( nHandle );
    }

    //Returns the number of elements
      int GetSize(CDeltaList dl) {
        int nCnt = 0;
      IListPos pos = dl.GetHead();
        while ( pos != null)
        {
            nCnt++;
            pos = dl.Next( pos );
        }
        return nCnt;
    }

    //Returns the highest handle
    int GetHighestHandle() {
        return m_iHighestTableHandle;
    }

    //-------------------------------------------------------------------------
    // background cleanup of expired handles
    //-------------------------------------------------------------------------

    protected void finalize()
    {
      if ( m_threadWasteManagement != null )
      {
        // Thread.stop is deprecated in the platform.
        m_threadWasteManagement.stop();
        m_threadWasteManagement = null;
      }
    }

    /**
     * Starts at most one cleanup thread; it is started lazily on the first RegisterTable.
     */
    void ActivateGarbageCollector()
    {
      if ( null == m_threadWasteManagement )
      {
        m_threadWasteManagement = new Thread( this );
        m_threadWasteManagement.start();
      }
    }

    public void run() {
        try {
            final Thread threadUs = m_threadWasteManagement;
            // The first sweep only happens after a full GC_FREQUENCY interval (6 minutes).
            Thread.sleep(GC_FREQUENCY, 0);

            // Sweeps continue while there are at least 5120 handles and fewer than half are free.
            // For example, with 6000 handles the loop keeps running while fewer than 3000 are
            // free.
            while (   m_iHighestTableHandle >= REUSE_TRESHOLD
                  &&  m_nFreeTableCnt < (m_iHighestTableHandle / 2)
                  &&  null != m_threadWasteManagement
              ) {
              final Date dateNow = new Date();
                // The cutoff is now minus 6 minutes; groups untouched since then are freed.
                FreeExpiredTables( 1
                                 , m_iHighestTableHandle
                                 , dateNow.getTime()
                                     - HANDLE_VALIDITYTIME
                                 );

                Thread.sleep(GC_FREQUENCY, 0);
            }
            // The field is cleared first: stopping the current thread throws at once.
            m_threadWasteManagement = null;
            threadUs.stop();

        } catch (final Exception e) {
            System.out.println( e );
        }
    }

    //-------------------------
    //Member variables

    //Detail Merge Manager
    IDeltaMgr m_dm = null;

    //The Vector holding the Delta row tables
    Vector m_tableDeltas = new Vector();
    //The refs, associated with each table
    Vector m_tableAssoc = new Vector();
    /**
     * Holds each handle's root handle, indexed by handle.
     */
    Vector m_tableBackAssoc = new Vector();
    //Timestamps for each table, for weak GC purpose
    Vector m_tableTimestamp = new Vector();

    //The highest handle; meaning the highest index value
    //derived from that vector
    int m_iHighestTableHandle = 0;
    //The handle last added or reallocated
    int m_iLastTableHandle = 0;

    /**
     * Number of freed slots that ReallocateHandle can hand out again.
     */
    int m_nFreeTableCnt = 0;
    //Number of handles needed to start OverWriteing tables…
    static final int REUSE_TRESHOLD = 5*1024;
    //Timespan between GarbageCollector searches
    static final long GC_FREQUENCY = 1000 * 60 * 6; //6min
    //Timespan a handle is considered "valid"
    static final long HANDLE_VALIDITYTIME = 1000 * 60 * 6; //6min
    //Invalid TimeStamp
    static final long EXPIRED = -1;

    //Thread handle for GarbageCollector Thread
    volatile Thread m_threadWasteManagement = null;

    Connection m_connection;
}
