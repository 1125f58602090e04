package oracle.repos.services.diffmerge.typeAdapters;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;

import oracle.repos.services.connection.NlsUtil;
import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.services.diffmerge.CBlock;
import oracle.repos.services.diffmerge.CDeltaList;
import oracle.repos.services.diffmerge.CDeltaRow;
import oracle.repos.services.diffmerge.CDeltaTableInputStream;
import oracle.repos.services.diffmerge.CGenDeltaMgr;
import oracle.repos.services.diffmerge.CTextDeltaRow;
import oracle.repos.services.diffmerge.IBasicObject;
import oracle.repos.services.diffmerge.IDeltaMgr;
import oracle.repos.services.diffmerge.IDeltaTable;
import oracle.repos.services.diffmerge.IListPos;
import oracle.repos.services.diffmerge.IRegistry;
import oracle.repos.tools.cws.alert.CWAlertData;
import oracle.repos.tools.cws.alert.CWException;
import oracle.repos.tools.cws.log.CWLog;
import oracle.repos.tools.version.diffmerge.ProgressDialog;

/**
 * File delta manager: delegates to the delta manager registered for the
 * file, or compares the files line by line itself.
 */
public class CFileDeltaMgr extends CGenDeltaMgr implements IDeltaMgr
{
    // static member data
    public static final String SYS_LINEBREAK_KEY = "line.separator";
    public static final String LINEBREAK_PC = "\r\n";
    public static final String LINEBREAK_UNIX = "\n";

    //
    // Prepared SQL statement for retrieving the Registry description.
    //
    private static final String s_sqlSELECT_REGISTRY =
             "SELECT reg.description"
           + " FROM i$sdd_file_registry reg, i$sdd_object_versions ver"
           +  " WHERE reg.rule = 'DIFF_MANAGER'"
               + " AND ver.name LIKE reg.pattern"
               + " AND ver.ivid =?";

    private static final boolean BENCHMARKING = false;

    // Single bit masks, most significant bit first.
    public static final int[] rgLBit = {128, 64, 32, 16, 8, 4, 2, 1};
    // Mask for a value modulo 8.
    public static final int _mod8 = 7;
    // Shift for dividing a value by 8.
    public static final int _div8 = 3;

    /**
     * Retrieves blobs from database
     * @param nID - ID of database object corresponding to this delta table
     * @param nVer - Version
     * @param pd - for reporting progress
     * @return delta list
     * @exception Exception in case of any error
     */
    public IDeltaTable retrieveReposObject(Number nID, Number nVer, ProgressDialog pd) throws Exception
    {
        // The delegate is reset first, so one found for an earlier object is not reused when the
        // lookup finds no registry entry.
        m_dmDelegate = null;
        m_dmDelegate = getDelegateDeltaManager(nID, nVer);
        if (m_dmDelegate == null) {
            // With no connection or no registry entry, plain text comparison is used.
            m_dmDelegate = new CTextDeltaMgr();
        }
        return m_dmDelegate.retrieveReposObject(nID, nVer, pd);
    }

    /**
     * Retrieves blobs from database
     * @param moduleID - ID of database object for which delta is to be computed
     * @param moduleVersion - Version
     * @param reposPath
     * @param scopeType TBS
     * @param scopeID TBS identifier of workspace or branch, or project
     * @param pd - for reporting progress
     * @return delta list
     * @exception Exception in case of any error
     */
    public IDeltaTable retrieveReposObject(Number moduleID, Number moduleVersion, String reposPath, int scopeType, Number scopeID, ProgressDialog pd)
           throws Exception
    {
        // As in the three-argument form, no delegate from an earlier object is reused, and an
        // object without a registry entry (or without a connection) is compared as plain text.
        m_dmDelegate = null;
        try {
            m_dmDelegate = getDelegateDeltaManager(moduleID, moduleVersion);
        }
        catch (Exception e) {
            if (pd != null) {
                pd.setVisible(false);
            }
            throw e;
        }
        catch (Throwable err) {
            if (pd != null) {
                pd.setVisible(false);
            }
            CWLog.trace(1, this, err.getMessage());
            CWAlertData alertData = new CWAlertData();
            alertData.setUtilityCode("CDR");
            String[] cause_params = {err.getMessage(), err.getLocalizedMessage()};
            alertData.setCauseParams(cause_params);
            alertData.setKey("3111");
            throw new CWException(alertData);
        }
        if (m_dmDelegate == null)
            return retrieveReposObject(moduleID, moduleVersion, pd);
        return m_dmDelegate.retrieveReposObject(moduleID, moduleVersion, reposPath, scopeType, scopeID, pd);
    }

    /**
     * Set up a delta manager for the current vid.
     * @param nID - file contents Id
     * @param nVer - versioned id of the object.
     * @return the delegate; null if there is no connection, unchanged if no
     * entry is available in the registry.
     * @exception Exception in case of error
     */
    private IDeltaMgr getDelegateDeltaManager(Number nID, Number nVer)
    throws Exception
    {
        PreparedStatement stmt = null;

        try
        {
            // Get the database connection.
            RepositoryConnection conn = CDeltaReg.getRepositoryConnection();
            if (conn == null) {
                return null;
            }

            stmt = conn.getConnection().prepareStatement(s_sqlSELECT_REGISTRY);

            // Set the params.
            stmt.setBigDecimal(1, new BigDecimal(nVer.toString()));
            // Execute query and get result.
            ResultSet rset = stmt.executeQuery();
            // Only the first matching registry row is used; the description must name a class with
            // a public no-argument constructor that implements IDeltaMgr.
            if (rset.next())
            {
                Class cl = Class.forName(NlsUtil.getString(rset, 1));
                m_dmDelegate = (IDeltaMgr) cl.newInstance();
            }
            rset.close();
        }
        catch (Exception e)
        {
            throw e;
        }
        finally
        {
            if (stmt!=null)
                stmt.close();
        }

        // With no registry row, whatever delegate was already set is returned unchanged.
        return m_dmDelegate;
    }



    /**
    * Retrieves file from local system
    * @param strFileName - name of file
    * @return delta list
    * @exception Exception in case of any error
    */
    public IDeltaTable retrieveOSObject(String strFileName)
    throws Exception
    {
        CDeltaList dl       = new CDeltaList(this);
        int        nMaxLineLength = 256;

   
        dl.setName(strFileName);
        dl.setID(new Integer(1));
        dl.setVer(new Integer(1));

        int iOrd = 0;

        //create a stream of the entire file
        FileInputStream fis = new FileInputStream(strFileName);

        //check that the entire file is valid text
        boolean bValidText;
        // The whole file is checked as text before any line is read, and the stream is closed even
        // if the check throws.
        try
        {
            bValidText = CDeltaTableInputStream.isValidText(fis,
                            CDeltaTableInputStream.ILLEGAL_TEXT_CHARS,
                            nMaxLineLength);
        }
        finally
        {
            fis.close();
        }
        if(!bValidText)
        {
            throw new IOException(strFileName + " : " + "invalid format." );
        }

        FileReader fr = null;
        try
        {
            // Create text file stream
            fr = new FileReader(strFileName);
            readLines(this, fr, dl);
              
        }
        catch(Exception e)
        {
            if (Dbg.TRACE_LEVEL_4) {
                Dbg.trace(e);
            }
            throw e;
        }
        finally
        {
            if (fr != null) {
                fr.close();
            }
        }
        return dl;
    }

    /**
    * Always returns true: every file is treated as text in file and
    * console mode.
    * @param nID - file contents Id
    * @param nVer - versioned id of the object
    */
	public boolean isTextFile(Number nID, Number nVer)
	{
		return true;
	}

    /**
    * Get Delta of two delta tables. Guaranteed that obBase and obContributor
    * both belong to same type
    * @param obBase - Base delta table
    * @param obContributor - Contributor delta table
    * @param bCloneResult - true if the returned result should be new object
    * @return delta list
    */
    public IDeltaTable getDeltaInfo(IBasicObject obBase, IBasicObject obContributor, boolean bCloneResult)
    {
        // Forward to the delegate DeltaManager if one was found.
        if (m_dmDelegate != null) {
            // Once a registry delegate is set it handles the comparison; otherwise the line
            // comparison here is used.
            return m_dmDelegate.getDeltaInfo(obBase, obContributor, bCloneResult);

        }
        try {
            return getFileDeltaInfo(obBase, obContributor, bCloneResult);
        }
        catch(Exception e) {
            // Failures are printed and reported as a null result rather than thrown.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Does nothing.
     * @param obModified - Modified object.
     * @param obOriginal - Original object.
     */
    public void save(IBasicObject obModified, IBasicObject obOriginal)
    throws Exception
    {
    }

    /**
     * Save the DeltaList table to disk and register as a new blob in the Repository.
     * @param ob - IBasicObject to save and register.
     * @param nID - id with which to save the resulting info
     * @param nVer - version of resulting info
     *
     * @exception Exception
     */
    public void saveAs(IBasicObject ob, Number nID, Number nVer)
    throws Exception
    {
        // This needs a delegate from an earlier retrieve call; without one it throws a
        // NullPointerException.
        m_dmDelegate.saveAs(ob, nID, nVer);
    }


    //--------------------------------------------------------------------------
    //
    // Internal functions
    //
    //--------------------------------------------------------------------------

    /**
    * Not implemented; always returns null.
    * @param strType - type of items to extract
    * @param nBaseID - Base Id of dl in which difference is to be looked for
    * @param nCont1ID - contributions of first branch
    * @param nCont2ID - contributions of second branch
    * @return null
    */
    public CDeltaList GetDeltas(  String strType
                                , Number nBaseID
                                , Number nBaseVer
                                , Number nCont1ID
                                , Number nCont1Ver
                                , Number nCont2ID
                                , Number nCont2Ver
                               )
    {
        return null;
    }

    /**
     * Not implemented; always returns null.
     * @param dl - DeltaList to extract from
     * @param nID - contributor id
     * @param nVer - contributor version
     * @param nBaseID - base id
     * @param nBaseVer - base version
     * @param bCloneResult - true if return newly created object
     * @return null
     */
    public CDeltaList Extract(CDeltaList dl, Number nID, Number nVer, Number nBaseID, Number nBaseVer, boolean bCloneResult)
    {
        return null;
    }

    /**
     * Not implemented; always returns null.
     * @param dlBase - base delta list
     * @param dlCont - contributor delta list
     * @param bCloneResult - true if the returned result should be new object
     * @return null
     */
    public CDeltaList GetDelta(CDeltaList dlBase, CDeltaList dlCont, boolean bCloneResult)
    {
        return null;
    }

    /**
     * Does nothing.
     * @param dlResult - merged delta list.
     * @param dlOriginal - original delta list
     *
     */
    public void Save( CDeltaList dlResult, CDeltaList dlOriginal )
    {
    }

    /**
     *  computes and returns the delta list, containing all diff info, using the
     * Delta Table Reader interface,  - Easily extendible to any delta type.
     *
     * @param obBase - Base object
     * @param obContributor - contribution object
     * @param bCloneResult - not used
     */
    public IDeltaTable getFileDeltaInfo(IBasicObject obBase, IBasicObject obContributor, boolean bCloneResult)
    {
        IDeltaTable    dtBase = obBase.getDeltaTable();
        IDeltaTable    dtCont = obContributor.getDeltaTable();
        int[]         rgnBlocks = matchBlocks(dtBase, dtCont); // Map base rows to contributor rows
        CDeltaList     dlNew;

        dlNew = new CDeltaList(this);

        //set id and ver to contributor's.
        dlNew.SetID(dtCont.getID());
        dlNew.SetVer(dtCont.getVer());
        // set type, name same as contributor for ease
        dlNew.setType(dtCont.getType());
        dlNew.setName(dtCont.getName());
        dlNew.setUnicode(((CDeltaList)dtCont).getUnicode());

        // match blocks in both lists and generate diff info.
        matchAndCompareEx(dlNew,dtBase,dtCont,rgnBlocks) ;

        return dlNew;
    }

    /**
     * Matches blocks of identical rows between the base and the
     * contributor.
     *
     * @return an array contaning iOrd values for matches in base to iOrd in
     * contributor.
     *
     */
    protected int[] matchBlocks(IDeltaTable dtBase, IDeltaTable dtCont)
    {
        int[]      rgnBase,rgnCont,rgnRes;
        Date       dt;

        dt = new Date();

        // Rows are compared by contents instance id, so two lines are equal exactly when their ids
        // are equal.
        rgnBase = getPattern((CDeltaList)dtBase);
        rgnCont = getPattern((CDeltaList)dtCont);
        rgnRes = new int[rgnBase.length];

        //
        // Debug only: keep flattened copies of both lists
        //
        if (Dbg.TRACE_LEVEL_4) {
            m_rgdr1 = flatten((CDeltaList)dtBase);
            m_rgdr2 = flatten((CDeltaList)dtCont);
        }

        // With an empty side, no matches can exist; the result then holds zeros rather than -1, as
        // the fill below is skipped.
        if ( rgnBase.length <= 0 || rgnCont.length <= 0 )
            return rgnRes;

        // Fill all array members with -1
        for (int i = 0; i < rgnRes.length; i++)
            rgnRes[i] = -1;

        matchTwoListsEx( rgnBase,
                         rgnCont,
                         0,
                         0,
                         rgnBase.length-1,
                         rgnCont.length-1,
                         new CBlock[rgnBase.length],
                         rgnRes,
                         true
                       );

        return rgnRes;
    }

    /**
     * Native counterpart of matchTwoListsEx.
     */
    public native boolean matchTwoListsNat( int[]  rgnContents1,
                                      int[]  rgnContents2,
                                      int    iOrdHead1,
                                      int    iOrdHead2,
                                      int    iOrdTail1,
                                      int    iOrdTail2,
                                      int[]  rgnRes
                                    );

    /**
     * Recursively maps the largest matching block of the given ranges and
     * then the ranges before and after it, storing the contributor iOrd for
     * each matched base iOrd in rgnRes.
     * Returns false if one of the ranges is empty.
     */
    protected static boolean matchTwoListsEx( int[]  rgnContents1,
                                          int[]  rgnContents2,
                                          int    iOrdHead1,
                                          int    iOrdHead2,
                                          int    iOrdTail1,
                                          int    iOrdTail2,
                                          CBlock[]  rgBlocks,
                                          int[]  rgnRes,
                                          boolean bFirstPass
                                        )
    {

        int    nCnt  = 0 ;
        int    nListSize = 0 ;
        CBlock block = null;

        // An empty range on either side ends the recursion; rows left here keep the -1 set by
        // matchBlocks and count as removed.
        if ( iOrdHead1 > iOrdTail1 || iOrdHead2 > iOrdTail2 )
            return false;

        nListSize = 1 + iOrdTail1 - iOrdHead1;
        if ( nListSize < 1 )
            return true;

        block   = findLargestBlockEx( rgnContents1,
                                      rgnContents2,
                                      iOrdHead1,
                                      iOrdHead2,
                                      iOrdTail1,
                                      iOrdTail2,
                                      rgBlocks,
                                      bFirstPass
                                    );

        if (block!=null)
            nCnt = block.nSize;
        if (nCnt > 0)
        {
            // This part marks the matched groups of lines in the base, with their
            // matching groups of lines in the contributor, thus creating the map
            // for further differentiation of lines in the file
            int i = 0, j = block.blockBuddy.iOrdBegin, iOrd = block.iOrdBegin;
            while (i < nCnt)
            {
                // rgnRes maps each base ordinal to the contributor ordinal on the same diagonal. A
                // block of 3 at base 5 and contributor 8 gives rgnRes[5..7] = 8, 9, 10.
                rgnRes[iOrd] = j;
                i++;
                j++;
                iOrd++;
            }

            if( nCnt>0 )
            {
                // The part before the block is matched only when the block does not start at the
                // range head; the part after is always tried and returns at once when empty.
                if ( block.iOrdBegin > iOrdHead1 )
                {
                    matchTwoListsEx( rgnContents1,
                                     rgnContents2,
                                     iOrdHead1,
                                     iOrdHead2,
                                     block.iOrdBegin - 1,
                                     block.blockBuddy.iOrdBegin - 1,
                                     rgBlocks,
                                     rgnRes,
                                     false
                                   );
                }

                matchTwoListsEx( rgnContents1,
                                 rgnContents2,
                                 block.iOrdEnd + 1,
                                 block.blockBuddy.iOrdEnd + 1,
                                 iOrdTail1,
                                 iOrdTail2,
                                 rgBlocks,
                                 rgnRes,
                                 false
                               );

                return true;
            }
            return true;
        }
        return true;
    }

    /**
     * Finds the largest block of equal contents within the given ranges of
     * both lists. Blocks found are cached in rgBlocks by their base iOrd.
     * Returns null if no block was found or a range is invalid.
     */
    protected static CBlock findLargestBlockEx( int[] rgnContents1,
                                            int[] rgnContents2,
                                            int   iOrdHead1,
                                            int   iOrdHead2,
                                            int   iOrdTail1,
                                            int   iOrdTail2,
                                            CBlock[] rgBlocks,
                                            boolean bFirstPass
                                          )
    {
        if( iOrdHead1 < 0 || iOrdHead2 < 0 )
            return null;

        int    nSize = 1 + ( iOrdTail1 - iOrdHead1 );
        int    nSize2 = 1 + ( iOrdTail2 - iOrdHead2 );
        if ( nSize < 1 || nSize2 < 1 )
            return null;

        int nHalfSize = nSize/2;  // Maximum size search helper
        int nMaxCnt = 0;
        CBlock    blockLargest  = null ;
        int iFirstOrd = iOrdHead1;
        boolean bProceed1 = true;

        for ( int i1 = iOrdHead1 ; i1 <= iOrdTail1 && bProceed1 ; i1++ )
        {
            int iOrd1 = i1;
            CBlock block  = null;

            // A block cached from an earlier pass is reused only if both its halves still lie
            // inside the current ranges; otherwise it could map rows outside the region being
            // split.
            if ( rgBlocks[iOrd1] != null &&
                rgBlocks[iOrd1].iOrdBegin >= iOrdHead1 &&
                rgBlocks[iOrd1].iOrdEnd <= iOrdTail1 &&
                rgBlocks[iOrd1].blockBuddy.iOrdBegin >= iOrdHead2 &&
                rgBlocks[iOrd1].blockBuddy.iOrdEnd <= iOrdTail2)
            {
                // Reuse the block found earlier and skip over it
                block = rgBlocks[iOrd1];
                // Jumping to the block's end skips rows already covered; the loop's increment then
                // moves past it.
                i1 = rgBlocks[iOrd1].iOrdEnd;
                if ( block.nSize > nMaxCnt )
                {
                    nMaxCnt = block.nSize ;
                    blockLargest = block;
                }
            }
            else if ( bFirstPass || rgBlocks[iOrd1] != null )
            {
                // Scan the contributor for a group of lines matching the
                // base lines starting at i1
                int i2Prev = -1;
                boolean bProceed2 = true;
                for ( int i2 = iOrdHead2 ; i2 <= iOrdTail2 && bProceed2 ;  i2++)
                {
                    int nCnt = 0 ;
                    // Check whether the current scoped lines are equal
                    if ( rgnContents1[i1] == rgnContents2[i2]  )
                    {
                        // Found the first line of the block
                        int iOrdMatchHead = i1;
                        int iCur2 = i2;
                        int iOld1 = i1;
                        int iOld2 = i2;
                        // Count the number of lines that form the block
                        for ( int iCur1 = i1;
                             iCur1 <= iOrdTail1 &&
                             iCur2 <= iOrdTail2 &&
                             rgnContents1[iCur1] == rgnContents2[iCur2];
                             iCur1++, iCur2++ )
                        {
                            iOld1 = iCur1;
                            iOld2 = iCur2;
                            nCnt++;
                        }

                        // Generate a Composite structure
                        block = new CBlock();
                        CBlock block2 = new CBlock();
                        block.blockBuddy = block2;
                        block.nSize = nCnt;
                        block.iOrdBegin   = i1;
                        block2.iOrdBegin  = i2;
                        block.iOrdEnd     = iOld1;
                        block2.iOrdEnd    = iOld2;


                        // Quit the scan - we found matching blocks
                        bProceed2 = false;

                        // Only a strictly longer run replaces the current best, so with equal
                        // sizes the earliest block in the base wins.
                        if ( nCnt > nMaxCnt )
                        {
                            nMaxCnt = nCnt ;
                            blockLargest = block;
                            // This causes a jump over this already "matched"
                            // block
                            i1 = block.iOrdEnd;
                            i2 = block2.iOrdEnd;
                        }
                        else if ( nCnt > 0 )
                        {
                            // This causes a jump over this already "matched"
                            // block
                            i1 = iOld1;
                            i2 = iOld2;
                        }
                    }
                    i2Prev = i2;
                }
            }

            // The cache slot is overwritten even with null, so a row with no match in this range
            // is not rescanned on later passes.
            rgBlocks[iOrd1] = block;
            // Outside the first pass the scan stops once a block covers more than half of the base
            // range, since no later block in the range can be longer. For a range of 10 rows, a
            // block of 6 ends it.
            if ( nMaxCnt > nHalfSize && !bFirstPass )
            {
                bProceed1 = false;
            }

        }
            // Get the largest block

        return blockLargest ;
    }

    /**
     * Flatten the current state of the list into an array.
     */
    private CDeltaRow flatten(CDeltaList dlMain)[] {
        CDeltaRow []   rgdl = new CDeltaRow[dlMain.getElementCnt()];
        IListPos   pos   = dlMain.getFirstRow();

        for (int i = 0, nCnt = rgdl.length ; i < nCnt ; i++)
        {
            rgdl[i] = dlMain.getDeltaRow(pos);
            pos = dlMain.nextRow(pos);
        }
        return rgdl;
    }

    /**
     * Fills rgnRes with pattern of contents instance id.
     * This function used for calculating diff of Delta table with another.
     *
     * @param dl - delta list (base or contributor)
     */
    protected int[] getPattern(CDeltaList dl)
    {
        int[]         rgnRes = new int[dl.getElementCnt()];
        IListPos      pos = dl.getFirstRow();
        CDeltaRow  dr;

        int i = 0;
        // The array is sized from the element count, so the list must hold exactly that many rows.
        while (pos != null)
        {
            dr = dl.getDeltaRow(pos);
            rgnRes[i++] = dr.getContentsInstanceId();
            pos = dl.nextRow(pos);
        }

        return rgnRes;
    }

    /**
     *
     * This function iterates through the contributor line by line
     * and compares them with the results of the initially created
     * mapping. If there is a match, they add a match token.
     *
     */
    protected IDeltaTable matchAndCompareEx(CDeltaList    dlNew,
                                          IDeltaTable  dtBase,
                                          IDeltaTable  dtCont,
                                          int[]  rgnBlocks
                                         )
    {
        IListPos    posBase, posCont;
        int         iOrd, nCnt, iOrdBase, i;
        CDeltaRow   drBase,drCont,drBaseSaved=null,drNew;

        posBase = dtBase.getFirstRow();
        posCont = dtCont.getFirstRow();
        iOrd        = 0;
        iOrdBase = 0;
        drBaseSaved=null;

        nCnt = rgnBlocks.length;
        drBase  = dtBase.getDeltaRow(posBase);
        drCont  = dtCont.getDeltaRow(posCont);
        
        for (i = 0; i < nCnt; i++)
        {
            // A base row whose mapped ordinal is below the current contributor row, including -1
            // for unmatched rows, is output as removed. The row is cloned, so the base table
            // itself is not changed.
            if ( null == drCont || rgnBlocks[i] < drCont.iOrd )
            {
                drBase = dtBase.getDeltaRow(posBase);
                // base line doesn't map to anything in contributor

                // "Add-1"
                // use drNew to set data so dr in dlNew uses the new data.
                drNew=(CDeltaRow)drBase.clone();
                drNew.cDelta        = '-';
                drNew.iBaseOrd        = drBase.iOrd;
                drNew.drBase    = drBase;
                if (Dbg.TRACE_LEVEL_4) {
                    Dbg.trace("Add-1 (" + drNew.cDelta + ") " + drNew);
                }
                dlNew.Add(drNew);

                posBase=dtBase.nextRow(posBase);
                continue;
            }


                // resync
            if ( drCont != null &&
                rgnBlocks[i] > drCont.iOrd )
            {

                    // Lines are not resynced -> advance the new contributor and
                    // check for advancement of the corresponding base line
                while (drCont != null && rgnBlocks[i] > drCont.iOrd)
                {
                    // contributor line doesn't map to anything in base.

                    // Add the new contribution delta row
                    // use drNew to set data
                    drNew=drCont;

                    drNew.cDelta = '+';

                    // For an added row the base ordinal holds the distance from the mapped
                    // contributor ordinal rather than a base ordinal; base row 4 mapped to
                    // contributor 7 gives 4-7 = -3.
                    drNew.iBaseOrd = drBase.iOrd - rgnBlocks[i];

                    drNew.drBase    = drBase;

                    if (Dbg.TRACE_LEVEL_4) {
                        Dbg.trace("// (" + drNew.cDelta + ") " + drNew);
                    }
                    dlNew.Add(drNew);

                    // Advance the contributor and check whether we have
                    // resynced

                    posCont=dtCont.nextRow(posCont);

                    drCont=dtCont.getDeltaRow(posCont);
                }
            }


            // A matched pair advances both lists; the contributor row is reused as the output row
            // and points at its base row.
            if (drCont != null && rgnBlocks[i] == drCont.iOrd)
            {
                // matched: write it under dlNew and increment base so drCont.iOrd
                // can catch up
                drBase  = dtBase.getDeltaRow(posBase);

                // "Add-3"
                // use drNew to set data so dr in dlNew uses the new data.
                drNew=drCont;
                drNew.cDelta        = '=';
                drNew.iBaseOrd        = drBase.iOrd;
                drNew.drBase    = drBase;
                if (Dbg.TRACE_LEVEL_4) {
                    Dbg.trace("Add-3 (" + drNew.cDelta + ") " + drNew);
                }
                dlNew.Add(drNew);

                posBase=dtBase.nextRow(posBase);
                posCont=dtCont.nextRow(posCont);

                drCont=dtCont.getDeltaRow(posCont);
                continue;
            }


        }

        // Flush the remaining contributions as added lines

        while (posCont != null)
        {
            // use drNew to set data
            drNew=drCont;
            drNew.cDelta        = '+';
            drNew.iBaseOrd        = drBase != null ? drBase.iOrd : -1;
            drNew.drBase    = drBase;
            if (Dbg.TRACE_LEVEL_4) {
                Dbg.trace("Add-4 (" + drNew.cDelta + ") " + drNew);
            }
            dlNew.Add(drNew);

            posCont=dtCont.nextRow(posCont);

            drCont=dtCont.getDeltaRow(posCont);
        }

        return dlNew;
    }

    /**
     * Save contents in buffer as a line.
     * @param dl Delta List to which line is to be added
     * @param dr should be supplied as a non-NULL, newly formed
     *    object - will be filled with appropriate return values in
     *     other fields like NID, iOrd, nVer etc.
     * @param iOrd ordinal of the line
     * @param rgch Character array containing the line
     * @param iOffset of the particular line within rgch
     * @param nCnt number of characters in the line
     * @param nEolCnt number of end-of-line characters in the line
     */
    protected static void addLine(   CDeltaList dl
                             , CTextDeltaRow dr
                             , int       iOrd
                             , char []      rgch
                             , int       iOffset
                             , int       nCnt
                             , int       nEolCnt)
    {
        // Empty lines are never stored, so the caller's ordinal counter still advances for them
        // but no row carries that ordinal.
        if (nCnt < 1) {
            return;
        }

        // The end-of-line characters are cut off the line below.
        if (nEolCnt > nCnt) {
            nEolCnt = nCnt;
        }

        if (Dbg.TRACE_LEVEL_4) {
            Dbg.trace("addLine: iOrd=" + iOrd + " iOffset=" + iOffset + " nCnt=" + nCnt
             + " nEolCnt=" + nEolCnt);
        }

        Number nID  = dl.getID();
        Number nVer = dl.getVer();

        // Set the contents.
        String strLine = new String(rgch, iOffset, nCnt-nEolCnt);
        
        if (Dbg.TRACE_LEVEL_4) {
            Dbg.trace("addLine: iOrd=" + iOrd + " iOffset=" + iOffset + " nCnt=" + nCnt + strLine);
        }
        dr.setContents(strLine);
        dr.nID       = nID;
        dr.nVer      = nVer;
        dr.iOrd      = iOrd;
        // The contents index equals the ordinal, so each row's contents index matches its position
        // in the file.
        dr.nContentsNdx  = dr.iOrd;

        // Add to the first table (delta table).
        dl.Add(dr);
    }

    /**
    * Reads the lines from fr and adds them to dl.
    * @param mgr delta manager of the new rows
    * @param fr Reader from which lines are read
    * @param dl Delta List to which lines are to be added
    */
    protected static void readLines(IDeltaMgr mgr, Reader fr, CDeltaList dl)
    throws Exception
    {
        int iOrd = 0;
        Number nID = dl.getID();
        Number nVer = dl.getVer();

        ReadLineBuffer rbl =  new ReadLineBuffer();
        int nChar = -1;

        do
        {
            nChar = fr.read();

            if (nChar >= 0)
            {
                // A line ends at LF, and the LF is kept in the buffer so addLine can strip it
                // using the end-of-line count; for "ab\r\n" the buffer holds four chars, two of
                // them end-of-line, so the stored line is "ab".
                if (nChar == 0xa) // LF
                {
                    rbl.addChar(nChar);
                    addLine(dl, new CTextDeltaRow(mgr), iOrd++, rbl.getBuffer(), 0, rbl.getSize(), rbl.getEolCnt());
                    rbl.reset();
                }
                else
                {
                    // A pending end-of-line count here means the previous line ended with a lone
                    // CR; an LF is appended so that line is flushed before this character starts a
                    // new one. For "a\rb" this stores "a" as line 0 and starts line 1 with "b".
                    if (rbl.getEolCnt() > 0)
                    {
                        rbl.addChar(0xa); // LF

                        addLine(dl, new CTextDeltaRow(mgr), iOrd++, rbl.getBuffer(), 0, rbl.getSize(), rbl.getEolCnt());
                        rbl.reset();
                    }
                    rbl.addChar(nChar);
                }
            }
            else
            {
                // At end of input a last line without a line break is still stored; an empty
                // buffer adds nothing, so an empty file yields no rows.
                if(rbl.getSize() > 0)
                {
                    addLine(dl, new CTextDeltaRow(mgr), iOrd++, rbl.getBuffer(), 0, rbl.getSize(), rbl.getEolCnt());
                }
            }
        }
        while (nChar >= 0);
    }
    /**
    * Write lines to text file (fw) from contents of delta table (dl)
    * with the line break of the current system.
    * @param fw Writer to which lines are to be written
    * @param dl DeltaList whose lines are to be written out
    * @exception would blowup for IO error
    */
    protected static void writeLines(Writer fw, IDeltaTable dl )
    throws Exception
    {
        writeLines(fw, dl, null);
    }

    /**
    * Write lines to text file (fw) from contents of delta table (dl)
    * with line breaks for particular os.
    * @param fw Writer to which lines are to be written
    * @param dl DeltaList whose lines are to be written out
    * @param lineBreak for particular os, 
    * you can pass a "LINEBREAK_PC" for PC, or "LINEBREAK_UNIX" for .... "\n"
    * if lineBreak is null, extract line breaks from current system 
    */    
    protected static void writeLines(Writer fw, IDeltaTable dl, String lineBreak)
    	throws Exception
    {
        InputStream is = new CDeltaTableInputStream(dl);
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
       
       	String strLine = null;
        if (lineBreak == null) {
        	// With no line.separator property set, CR LF is used.
        	lineBreak = System.getProperties().getProperty(SYS_LINEBREAK_KEY, LINEBREAK_PC);
        }
        while ((strLine = reader.readLine()) != null) {
        	fw.write(strLine);
        	fw.write(lineBreak);
        }
    }

    public IRegistry getRegistry()
    {
        // Like saveAs, this needs a delegate to have been set.
        return m_dmDelegate.getRegistry();
    }


    private IDeltaMgr        m_dmDelegate   = null;

    // Flattened contibution tables during last calculation
    private CDeltaRow []     m_rgdr1        = null;     // Base
    private CDeltaRow []     m_rgdr2        = null;     // Contributor
}
