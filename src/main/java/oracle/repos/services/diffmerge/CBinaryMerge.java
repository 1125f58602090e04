/*
 * Copies the stored binary contents of a contributor file version into a checked-out target file
 * version, then finishes a merge around that copy. mergeBinaryFiles runs the steps in a fixed
 * order on one shared connection: a PL/SQL copy inside an activity, a version-service merge, a
 * synchronize into the context workarea through synch, and an optional broadcast. Only a failed
 * copy makes it return false. A failure in any later step is traced and skipped, and the remaining
 * steps still run.
 */
package oracle.repos.services.diffmerge;

import java.util.Hashtable;
import java.util.Vector;

import oracle.repos.services.GID;
import oracle.repos.services.RID;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.services.connection.RepositoryCursor;
import oracle.repos.services.file.FileService;
import oracle.repos.services.version.VersionService;
import oracle.repos.tools.cwe.bcast.bcclient.CWBroadcastSvc;
import oracle.repos.tools.cws.bcast.bcclient.CWBroadcastLog;
import oracle.repos.tools.cws.bcast.bcclient.CWBroadcastLogItem;
import oracle.repos.tools.cws.log.CWLog;

public class CBinaryMerge
{
/**
 * PL/SQL that copies the CRC, kind and contents blob of the contributor
 * file version into the checked-out target file version.
*/

    private static String m_strDeclare =
        "src_blob  blob; " +
        "src_crc   VARCHAR2(20); " +
        "src_kind  VARCHAR2(1); " +
        "tgt_blob  blob;";
    /**
     * The three placeholders are bound by position: the source ivid first, then the target ivid
     * twice. The target blob is reset to EMPTY_BLOB() and selected again so that dbms_lob.copy
     * writes into an initialized locator, copying exactly the source's full length.
     */
    private static String m_strSQL =
        "BEGIN " +
        "select CRC, KIND, CONTENTS_BLOB into src_crc, src_kind, src_blob from i$sdd_files where ivid = ?; " +
        "update i$sdd_files set kind = src_kind, crc = src_crc, contents_blob = EMPTY_BLOB() where ivid = ?; " +
        "SELECT contents_blob INTO tgt_blob FROM i$sdd_files where ivid = ?; " +
        "dbms_lob.copy(tgt_blob, src_blob, dbms_lob.getlength(src_blob)); " +
        "END;";
    /**
     * The one connection that is used for the activity, the cursor, the version and workarea
     * services, the file service and the broadcast.
     */
    private RepositoryConnection m_reposConnection;

    public CBinaryMerge(RepositoryConnection reposConnection)
    {
        m_reposConnection = reposConnection;
    }
    public boolean mergeBinaryFiles(GID iridTarget, GID ividCOTarget, GID ividContriutor)
    {
        // Same merge without broadcasting the result.
        return mergeBinaryFiles(iridTarget, ividCOTarget, ividContriutor, null);
    }
    public boolean mergeBinaryFiles(GID iridTarget, GID ividCOTarget, GID ividContriutor, CWBroadcastSvc srvBC)
    {
        RepositoryCursor rCurs = null;
        
/**
 * Open the cursor and execute the PLSQL
*/
        try
        {
            // closeActivity is reached only on success; when the copy fails, the activity opened
            // here is aborted below.
            m_reposConnection.openActivity();
            rCurs = new RepositoryCursor(m_reposConnection);
            // Keys are the 1-based placeholder positions in m_strSQL.
            Hashtable hashIn = new Hashtable(3);
            hashIn.put(new Integer(1), ividContriutor);
            hashIn.put(new Integer(2), ividCOTarget);
            hashIn.put(new Integer(3), ividCOTarget);
            rCurs.doDispatch(m_strDeclare, m_strSQL, hashIn, null, false);
            m_reposConnection.closeActivity();
        }
        catch (ReposServiceException e)
        {
            if (CWLog.TRACE_LEVEL_3)
                CWLog.trace(3, this, "Binary file merge - copy failed");
            // Errors from the abort are dropped so that the copy failure is reported only as a
            // false result.
            try {m_reposConnection.abortActivity();} catch(ReposServiceException e1){}
            return false;
        }
        finally
        {
            // The cursor is closed whether the copy succeeded or failed, and close errors are
            // ignored.
            if (null != rCurs)
            {
                try {rCurs.close();} catch(ReposServiceException ohForGawdsSake){}
            }
        }
/**
 * Now do the version service merge to reconnect the objects
*/
        try
        {
            VersionService verSvc = m_reposConnection.getVersionService();
            // Records the contributor as merged into the checked-out target version with the
            // comment "merge result". A failure here is only traced, and the synch and broadcast
            // steps still run.
            verSvc.merge(iridTarget, ividContriutor, ividCOTarget, "merge result", "", false);
        }
        catch (ReposServiceException e)
        {
            if (CWLog.TRACE_LEVEL_3)
                CWLog.trace(3, this, "Binary file merge - VersionService merge failed");
        }
/**
 * Now do the rest on the target - synch
*/
        try
        {
            //use the context work area as the synch target
            GID gidWorkareaIrid = m_reposConnection.getWorkareaService().getContextWorkarea();
            // With no context workarea, the synchronize step is skipped and the method continues.
            if (null != gidWorkareaIrid)
                synch(ividCOTarget, gidWorkareaIrid);
        }
        catch (Exception ex)
        {
            if (CWLog.TRACE_LEVEL_3)
                CWLog.trace(3, this, "Binary file merge - synch failed");
        }

/** Broadcast the merged target object
*/
        try
        {
            // Broadcasting happens only when a broadcast service is passed in; the three-argument
            // overload passes null.
            if (srvBC != null)
            {
                srvBC.setConnection(m_reposConnection);
                CWBroadcastLogItem bcItem = new CWBroadcastLogItem(
                   12);
                // The broadcast object is identified by the target irid paired with the
                // checked-out version.
                bcItem.setObjectId( new RID( iridTarget, ividCOTarget ) );
                CWBroadcastLog bcLog = srvBC.getBroadcastLog();
                bcLog.addEntry(bcItem);
                srvBC.broadcastLog(bcLog, true);
            }
        }
        catch (Exception e)
        {
            if (CWLog.TRACE_LEVEL_3)
                CWLog.trace(3, this, "Binary file merge - broadcast failed");
        }
        // Reached only after a successful copy, so true means the contents were copied even if the
        // merge, synch or broadcast failed.
        return true;
    }
    /**
     * The parameter order is version first, then workarea, which is the order mergeBinaryFiles
     * uses. It returns the vector from FileService.synchronize. The file service is closed even
     * when synchronize throws, and that exception reaches the caller.
     */
    Vector synch(GID ividParam, GID iridParam) throws Exception
    {
        Vector rgVector = null;
        FileService fileService = null;
        try {
            // synchronize mode flags
            int options = 3179520;
            //
            fileService = new FileService( m_reposConnection );
            //
            // Create or acquire the file into the iridParam workarea
            //
            rgVector = fileService.synchronize( m_reposConnection.getUID(), iridParam, ividParam, options);
        } finally {
            if( fileService != null )
                fileService.close();
        }
        return rgVector;
    }

}
