/*
 * Adapts repository configurations for diff and merge. A configuration version loads as a list
 * with one member row per object version it contains. Saving diffs the merged list against the
 * stored members and adds or removes members to match. Loading runs a SQL query on the
 * configuration's version ID and adds a path column unless object names use delayed population.
 * The connection comes from the registry at construction and again on each load or save, and the
 * active work area is cleared only during a load.
 */
package oracle.repos.services.diffmerge.typeAdapters;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.repos.services.GID;
import oracle.repos.services.RID;
import oracle.repos.services.configuration.ConfigurationService;
import oracle.repos.services.connection.NlsUtil;
import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.services.data.CSimpleReposObject;
import oracle.repos.services.diffmerge.CDeltaList;
import oracle.repos.services.diffmerge.CDeltaRow;
import oracle.repos.services.diffmerge.CGenDeltaMgr;
import oracle.repos.services.diffmerge.IBasicObject;
import oracle.repos.services.diffmerge.IDeltaTable;
import oracle.repos.services.diffmerge.IListPos;
import oracle.repos.services.diffmerge.IRegistry;
import oracle.repos.services.diffmerge.ReposObjectName;
import oracle.repos.services.workarea.IdentifiedItem;
import oracle.repos.tools.cws.log.CWLog;
import oracle.repos.tools.version.diffmerge.ProgressDialog;

public class DiffMerge_SDD_CONFIGURATIONS extends CGenDeltaMgr
{
   /**
    * Selects object irid, object ivid and element type icon, plus the object name with any
    * non-null version label appended in braces, e.g. EMP with label 3 gives EMP{3}. Rows are
    * ordered by element type name, then object name.
    */
   private final static String s_sqlSELECT_MEMBERS =
         "select m.object_irid, m.object_ivid, e.icon,"
         + "x.name || decode(x.vlabel,NULL,'','{'||x.vlabel||'}') "
         + "from sdd_configurations c "
         + ",i$sdd_configuration_members m " + ",i$sdd_object_versions x "
         + ",i$rm_element_types e "
         + "where c.ivid=? and m.config_ivid=c.ivid and x.ivid=m.object_ivid "
         + "and e.id = x.logical_type_id order by e.name, x.name";
 /**
  * Same query with a fifth column holding the member's path name, which loadMembers stores as the
  * row label.
  */
 private final static String s_sqlSELECT_MEMBERS_PATH =
         "select m.object_irid, m.object_ivid, e.icon,"
         + "x.name || decode(x.vlabel,NULL,'','{'||x.vlabel||'}') ,jr_name.get_Path_No_Context(m.object_ivid, 'MAIN', 'NAME') "
         + "from sdd_configurations c "
         + ",i$sdd_configuration_members m " + ",i$sdd_object_versions x "
         + ",i$rm_element_types e "
         + "where c.ivid=? and m.config_ivid=c.ivid and x.ivid=m.object_ivid "
         + "and e.id = x.logical_type_id order by e.name, x.name";

	/**
	 * These indexes must match the column order of the select lists above; index 5 exists only in
	 * the path query.
	 */
	private final static int s_sqlSELECT_MEMBERS_irid = 1;
	private final static int s_sqlSELECT_MEMBERS_ivid = 2;
	private final static int s_sqlSELECT_MEMBERS_icon = 3;
	private final static int s_sqlSELECT_MEMBERS_name = 4;
	private final static int s_sqlSELECT_MEMBERS_path = 5;

    private RepositoryConnection m_connection = CDeltaReg.getRepositoryConnection();

    public DiffMerge_SDD_CONFIGURATIONS()
    {
       m_connection.setMode(1);
   }

    /**
     * Returns an empty list, with no name or ID set, when the configuration object is not valid.
     */
    public IDeltaTable retrieveReposObject( Number nID, Number nVer, ProgressDialog pd ) throws Exception
   {
         if ( CWLog.TRACE_LEVEL_4 )
         {
            CWLog.trace( 4, this, "retrieveReposObject  accessed " );
         }

         m_connection = CDeltaReg.getRepositoryConnection();
         CDeltaList dlNew = new CDeltaList( this );
         IdentifiedItem contextWA = null;
         try
         {
            // The active work area is cleared while the configuration is read and restored in
            // finally, even if loading throws.
            contextWA = m_connection.getActiveWorkArea();
            m_connection.setActiveWorkArea((IdentifiedItem) null);
            CSimpleReposObject obConfig = new CSimpleReposObject(
                       m_connection, nID, nVer );

            if ( obConfig.isValid() )
            {
               dlNew.setName( obConfig.toString() );
               dlNew.setType( obConfig.getTypeNls() );
               dlNew.setID( nID );
               dlNew.setVer( nVer );
               if ( pd != null )
               {
                  pd.reset();
                  pd.step( 0, dlNew.getName() );
               }
               loadMembers( dlNew, nID, nVer );
            }
         } finally
         {
            m_connection.setActiveWorkArea(contextWA);
         }

         return dlNew;
   }

    /**
     * Applies the difference between the stored configuration and ob to the repository. The stored
     * members are the diff base and ob's table is the contributor. Each diff row's delta code then
     * picks the action.
     */
    public void saveAs( IBasicObject ob, Number nID,
         Number nVer) throws Exception
    {
         if ( Dbg.TRACE_LEVEL_4 )
         {
            Dbg.trace( "saveAS(): accessed " + nID + "@" + nVer );
         }
         m_connection = CDeltaReg.getRepositoryConnection();
         ConfigurationService cs = new ConfigurationService( m_connection);
         IDeltaTable dtOrig = retrieveReposObject( nID, nVer, null);
         IDeltaTable dtDiff = getDeltaInfo( dtOrig, ob.getDeltaTable(), false );
         IListPos pos = dtDiff.getFirstRow();
         RID ridConfig = new RID( nID, nVer);
         for ( ; pos != null; pos = dtDiff.nextRow( pos ) )
         {
            CDeltaRow dr = dtDiff.getDeltaRow( pos );
            switch ( dr.cDelta )
            {
            // Added or changed rows add that object version as a member, removed rows drop the
            // object by its irid whatever its version, and any other code such as '=' needs no
            // change.
            case '+':
            case '~':
               cs.addMember( ridConfig, new RID( dr.nContentsID,dr.nContentsVer), null, false);
               break;
            case '-':
                 cs.removeMemberObject(ridConfig, new GID(dr.nContentsID), false);
            break;
            default:
               break;
            }
         }
    }

    public IRegistry getRegistry()
    {
        return CDeltaReg.getRegistry();
    }

    private void loadMembers( CDeltaList dl, Number nID, Number nVer) throws Exception
   {
         // The path column is fetched only when names are not populated lazily; otherwise row
         // labels stay unset.
         boolean bShowPath = !ReposObjectName.isDelayedPopulation();
         String sql = bShowPath ? s_sqlSELECT_MEMBERS_PATH : s_sqlSELECT_MEMBERS;
         PreparedStatement stmt = null;
         try
         {
         stmt = m_connection.getConnection().prepareStatement( sql );
            if (CWLog.TRACE_LEVEL_4)
            {
               CWLog.trace( 4, this, "SQL Statement = " + sql );
            }
            // The only bind parameter is the configuration's version ID, matched against c.ivid;
            // nID plays no part in the query.
            stmt.setBigDecimal( 1, new BigDecimal( nVer.toString() )  );
         ResultSet rset = stmt.executeQuery();
         int iOrd = 0;
         while ( rset.next() )
         {
            CConfigDeltaRow dr = new CConfigDeltaRow();
            dr.nID = nID;
            dr.nVer = nVer;
                     // iOrd numbers the rows from 0 in query order.
                     dr.iOrd = iOrd++;
            dr.nContentsID = rset.getBigDecimal( s_sqlSELECT_MEMBERS_irid, 0 )  ;
            dr.nContentsVer = rset.getBigDecimal( s_sqlSELECT_MEMBERS_ivid, 0 );
            dr.setName( NlsUtil.getString(rset, s_sqlSELECT_MEMBERS_name ) );
            dr.setIcon( rset.getString( s_sqlSELECT_MEMBERS_icon ) );
            if ( bShowPath )
            {
               dr.setLabel( NlsUtil.getString(rset, s_sqlSELECT_MEMBERS_path));
            }
            dl.Add( dr );
         }
         } catch ( SQLException ex )
         {
            // SQL errors are traced at level 1 and rethrown; the finally closes the statement,
            // which under JDBC also closes its result set.
            if (CWLog.TRACE_LEVEL_1)
            {
               CWLog.trace(
                        1, this, "Failed to execute SQL Statement = " + ex );
            }
            throw ex;
         } finally
         {
            if ( stmt != null )
            {
               stmt.close();
            }
      }
    }
}
