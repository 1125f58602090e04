/*
 * Reads a workarea from the repository for diff/merge: it fetches the workarea's name and the
 * localized name of the WORKAREA element type, then turns each object version linked to the
 * workarea into a row of a delta list. retrieveReposObject runs the details query, fills the list
 * header and steps the progress dialog. It then calls getWorkareaContents, which clears the
 * connection's active workarea while loadMembers runs the member query and restores it afterwards.
 * Each member row holds the workarea irid as its ID and version, and the member's irid and ivid as
 * its contents. saveAs does nothing.
 */
package oracle.repos.services.diffmerge.typeAdapters;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.repos.services.connection.NlsUtil;
import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.services.diffmerge.CDeltaList;
import oracle.repos.services.diffmerge.CGenDeltaMgr;
import oracle.repos.services.diffmerge.IBasicObject;
import oracle.repos.services.diffmerge.IDeltaTable;
import oracle.repos.services.diffmerge.IRegistry;
import oracle.repos.services.diffmerge.ReposObjectName;
import oracle.repos.services.workarea.IdentifiedItem;
import oracle.repos.tools.cws.log.CWLog;
import oracle.repos.tools.version.diffmerge.ProgressDialog;

/**
 * Used to read the content of a workarea from the repository.
 *
 * This class retrieves the name and type of a Workarea along with the
 * objects that are part of the Workarea.
 */
public class DiffMerge_SDD_WORKAREA_CONTENT
         extends CGenDeltaMgr

{

    /**
     * Joins each workarea member to its element type and orders by type name, then object name, so
     * members of one type sit together in the list.
     */
    private static final String s_sqlSELECT_MEMBERS =
             "select x.irid, x.ivid, x.name, et.icon " +
             " from i$sdd_wa_context w " +
             " ,i$sdd_object_versions x" +
             " ,i$RM_ELEMENT_TYPES et " +
             "where w.workarea_irid=? " +
             " and w.object_ivid = x.ivid " +
             " and et.id = x.logical_type_id " +
             "order by et.NAME, x.NAME";

    /**
     * Same as the plain member query, plus a fifth column with each member's path from
     * jr_name.get_Path using 'VLABEL'.
     */
    private static final String s_sqlSELECT_MEMBERS_PATH =
             "select x.irid, x.ivid, x.name, et.icon, " +
             " jr_name.get_Path(x.ivid, 'VLABEL' ) " +
             " from i$sdd_wa_context w " +
             " ,i$sdd_object_versions x" +
             " ,i$RM_ELEMENT_TYPES et " +
             "where w.workarea_irid=? " +
             " and w.object_ivid = x.ivid " +
             " and et.id = x.logical_type_id " +
             "order by et.NAME, x.NAME";

    /**
     * Column positions are 1-based and shared by both member queries; position 5 exists only in
     * the query that includes the path.
     */
    private static final int s_sqlSELECT_MEMBERS_irid = 1;
    private static final int s_sqlSELECT_MEMBERS_ivid = 2;
    private static final int s_sqlSELECT_MEMBERS_name = 3;
    private static final int s_sqlSELECT_MEMBERS_icon = 4;
    private static final int s_sqlSELECT_MEMBERS_path = 5;

    /**
     * Binds the workarea irid and returns the workarea name together with the NLS name of the
     * WORKAREA element type.
     */
    private static final String s_sqlWA_DETAILS =
        "select " +
        "\tw.name " +
        ",x.nls_name " +
        "from " +
        "\tsdd_workareas w" +
        "  , rm_element_types e " +
        "\t, rm_element_type_extensions x " +
        " where " +
        "\tw.irid = ? " +
        "and\te.name = 'WORKAREA' " +
        " and\te.irid = x.for_type";

    private static final int s_sqlWA_DETAILS_name = 1;
    private static final int s_sqlWA_DETAILS_nls_type = 2;

    /**
     * Taken at construction so the constructor can set the connection's mode; retrieveReposObject
     * fetches it again on each call.
     */
    private RepositoryConnection m_connection =
        CDeltaReg.getRepositoryConnection();

    public
    DiffMerge_SDD_WORKAREA_CONTENT()
    {
        m_connection.setMode( 1 );
    }

    public IDeltaTable
    retrieveReposObject(Number nID, Number nVer, ProgressDialog pd)
                throws Exception
    {
        if (CWLog.TRACE_LEVEL_4)
            CWLog.trace(4,
                this, "retrieveReposObject  accessed ");

        // Refreshed on each call, and loadMembers and getWorkareaContents use this field, so they
        // work on the connection current at retrieval time.
        m_connection = CDeltaReg.getRepositoryConnection();
        PreparedStatement stmt = null;
        CDeltaList dlNew = new CDeltaList(this);
        try {
            stmt = m_connection.getConnection().
                        prepareStatement(s_sqlWA_DETAILS);
            // Goes through the string form so any Number subclass becomes an exact BigDecimal,
            // e.g. a Long 42 binds as 42.
            stmt.setBigDecimal(1, new BigDecimal(nID.toString()));
            ResultSet rset = stmt.executeQuery();
            // With several matching rows, later rows overwrite the header and step the dialog
            // again; with none, the header keeps its defaults and members are still loaded.
            while (rset.next()) {
                    dlNew.setName(
                            NlsUtil.getString(rset, s_sqlWA_DETAILS_name));
                    if(pd != null){
                        pd.reset();
                        pd.step(0,dlNew.getName());
                    }
                    dlNew.setType(
                            NlsUtil.getString(rset, s_sqlWA_DETAILS_nls_type));
                    dlNew.setID(nID);
                    // The version is set to nID as well; nVer plays no part in this adapter.
                    dlNew.setVer(nID);
            }
            // Runs inside the try, so the details statement is closed only after the member load
            // has finished or failed.
            return this.getWorkareaContents(nID, dlNew, pd);
        } finally {
            if(stmt != null) stmt.close();
        }
    }

    private IDeltaTable
    getWorkareaContents(Number nID, CDeltaList dList, ProgressDialog pd)
                throws Exception
    {
        RepositoryConnection rc = m_connection;
        IdentifiedItem contextWA = null;
        try {
            contextWA = rc.getActiveWorkArea();
            // The active workarea stays cleared only while members load; the finally block
            // restores the saved value even when loadMembers throws.
            rc.setActiveWorkArea((IdentifiedItem) null);
            this.loadMembers(dList, nID, pd);
        } finally {
            rc.setActiveWorkArea(contextWA);
        }
        return dList;
    }

    public void
    saveAs( IBasicObject ob, Number nID, Number nVer ) throws Exception
    {
        // saving workarea contents is not supported here
    }

    /**
     * get the base registry
     */
    public IRegistry
    getRegistry()
    {
        return CDeltaReg.getRegistry();
    }


    private void
    loadMembers(CDeltaList dl, Number nID, ProgressDialog pd)
                throws Exception
    {

        PreparedStatement stmt = null;
        try {
            // get the workarea members, with their paths unless population is delayed
            boolean bShowPath = !ReposObjectName.isDelayedPopulation();
            String sql = bShowPath
                                    ? s_sqlSELECT_MEMBERS_PATH : s_sqlSELECT_MEMBERS;
            stmt = m_connection.getConnection().prepareStatement(sql);

            if (CWLog.TRACE_LEVEL_4)
                CWLog.trace(4,
                    this, "SQL Statement = " + sql);

            stmt.setBigDecimal(1, new BigDecimal(nID.toString()));
            ResultSet rset = stmt.executeQuery();

            // for each member we fill in its ID, version, name and icon
            while (rset.next()) {

                CConfigDeltaRow dr = new CConfigDeltaRow();

                // A row's own ID and version are both the workarea irid; the member's identity is
                // kept in nContentsID and nContentsVer.
                dr.nID = nID;
                dr.nVer = nID;

                dr.nContentsID =
                                rset.getBigDecimal(s_sqlSELECT_MEMBERS_irid, 0);
                        dr.nContentsVer =
                                rset.getBigDecimal(s_sqlSELECT_MEMBERS_ivid, 0);

                        if (bShowPath)
                               dr.setLabel(NlsUtil.getString(rset, s_sqlSELECT_MEMBERS_path));

                                dr.setName(NlsUtil.getString(rset, s_sqlSELECT_MEMBERS_name));
                                // Unlike the name and label, the icon is read as a raw string
                                // rather than through NlsUtil.
                                dr.setIcon(rset.getString(s_sqlSELECT_MEMBERS_icon));

                            dl.Add(dr);
            }

        } catch (SQLException ex) {
            if (CWLog.TRACE_LEVEL_1)
                CWLog.trace(1, this,
                    "Failed to execute SQL Statement = " + ex);
            // The exception is rethrown after tracing, so callers still see the failure, and the
            // finally block still closes the statement.
            throw ex;

        } finally {
            if (stmt != null) stmt.close();
        }
    }



}
