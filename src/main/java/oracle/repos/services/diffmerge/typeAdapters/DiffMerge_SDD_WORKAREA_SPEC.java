package oracle.repos.services.diffmerge.typeAdapters;

import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import oracle.repos.services.GID;
import oracle.repos.services.connection.NlsUtil;
import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.services.diffmerge.CDeltaList;
import oracle.repos.services.diffmerge.IBasicObject;
import oracle.repos.services.diffmerge.IDeltaTable;
import oracle.repos.services.diffmerge.IRegistry;
import oracle.repos.tools.version.diffmerge.ProgressDialog;

/**
 * Used to read the specification of a workarea from the repository.
 *
 * This class returns the description of a Workarea as given by the
 * workarea service.
 */
public class DiffMerge_SDD_WORKAREA_SPEC
        extends CFileDeltaMgr

{

    /**
     * Same query as the content adapter, matched column for column by the index constants below.
     */
    protected static final String s_sqlWA_DETAILS =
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

    protected static final int s_sqlWA_DETAILS_name = 1;
    protected static final int s_sqlWA_DETAILS_nls_type = 2;

    public IDeltaTable
    retrieveReposObject(Number nID, Number nVer, ProgressDialog pd)
                throws Exception
    {
        if (Dbg.TRACE_LEVEL_4)
            Dbg.trace("retrieveReposObject " + this + " accessed ");

        // Connection is fetched on each retrieval rather than at construction, so m_connection is
        // null until this runs.
        connect();

        PreparedStatement stmt = null;
        CDeltaList dlNew = new CDeltaList(this);
        try {
            stmt = m_connection.getConnection().
                        prepareStatement(s_sqlWA_DETAILS);
            stmt.setBigDecimal(1, new BigDecimal(nID.toString()));
            ResultSet rset = stmt.executeQuery();
            // Each matching row overwrites the header; with no rows the name stays unset and the
            // progress step gets that unset name.
            while (rset.next()) {
                    dlNew.setName(
                            NlsUtil.getString(rset, s_sqlWA_DETAILS_name));
                    dlNew.setType(
                            NlsUtil.getString(rset, s_sqlWA_DETAILS_nls_type));
                    dlNew.setID(nID);
                    // Version is set to the id, matching the content adapter.
                    dlNew.setVer(nID);
            }
             // Progress is reported once after all rows, unlike the content adapter which steps
             // per row.
             if(pd != null){
                pd.reset();
                pd.step(0,dlNew.getName());
            }
            return this.getWorkareaSpec(nID, dlNew);
        } finally {
            if(stmt != null) stmt.close();
        }
    }

    /**
     * read the workarea description, as given by the workarea service,
     * into the delta table
     */
    private IDeltaTable
    getWorkareaSpec(Number nID, CDeltaList dList)
                throws Exception
    {
        // The spec is whatever text the workarea service describes for this id; it is not read
        // from the details query.
        StringReader reader =
         new StringReader(this.m_connection.getWorkareaService().
                                        describe(new GID(nID)));

        // split the description into lines of the delta list
        CFileDeltaMgr.readLines(this, reader, dList);
        return dList;
    }

    public void
    saveAs( IBasicObject ob, Number nID, Number nVer ) throws Exception
    {
        // saving the workarea spec is not supported here
    }

    /**
     * this method initialises the connection to the DB
     */
    private void
    connect()
    {
        m_connection = CDeltaReg.getRepositoryConnection();
        // Same mode value the content adapter sets in its constructor.
        m_connection.setMode(
         1);
    }

    /**
     * get the base registry
     */
    public IRegistry
    getRegistry()
    {
            return CDeltaReg.getRegistry();
    }

    // the repository connection
    protected RepositoryConnection
                                    m_connection = null;

    private boolean m_bRecurse = false;

}
