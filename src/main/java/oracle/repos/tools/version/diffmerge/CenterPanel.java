/*
 * Builds and lays out three scope panels for one repository object. In merge mode they are source,
 * target and common ancestor; in diff mode they are base and contributor, plus a disabled empty
 * third panel. One VersionService is shared by the panels, and in merge mode it finds the common
 * ancestor when none is given. syncPathSettings copies a scope and path chosen in one panel into
 * the others, guarded against re-entry, and saveAllPaths stores each active panel's setting. The
 * getters read each panel's version, scope and path for the enclosing dialog.
 */
package oracle.repos.tools.version.diffmerge;

import oracle.bali.ewt.layout.EqualColumnLayout;
import oracle.repos.services.GID;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.services.version.VersionService;
import oracle.repos.tools.cws.ui.CWPanel;

class CenterPanel extends CWPanel
{
    private static String   CENTERPANEL     = "CenterPanel";

    /**
     * These panel names are also what syncPathSettings compares strFrom against to pick the panels
     * to update.
     */
    private static String   SOURCE          = "Source";
    private static String   TARGET          = "Target";
    private static String   COMMON          = "Common";
    private static String   CONTRIBUTOR     = "Contributor";
    private static String   BASE            = "Base";
    private static String   EMPTY           = "Empty";

    VersionService          m_vs;

    ScopePanel              m_spSource;
    ScopePanel              m_spTarget;
    ScopePanel              m_spCommon;
    /**
     * True in diff mode, where the common panel is an inert placeholder that is neither synced nor
     * saved.
     */
    boolean                 m_bDiff;
    // set while a path is passed on, so the panels being set don't pass it back
    private boolean         m_bSyncing;

CenterPanel(RepositoryConnection reposConn, GID irid, 
                GID ividSrc, GID ividTgt, GID ividCmn,boolean bDiff)
                  throws ReposServiceException
{
    super(CENTERPANEL);
    m_vs = new VersionService(reposConn);
    m_bDiff = bDiff;

    if(bDiff){
        m_spSource = new ScopePanel(this, BASE, 
                                    reposConn, irid, ividSrc, m_vs);
        m_spTarget = new ScopePanel(this, CONTRIBUTOR, 
                                    reposConn, irid, ividTgt, m_vs);
        // Placeholder built with no connection, scope, version or service.
        m_spCommon = new ScopePanel(this, EMPTY, null, null, null, null);
        m_spCommon.setEnabled(false);
    }else{
        m_spSource = new ScopePanel(this, SOURCE, 
                                    reposConn, irid, ividSrc, m_vs);
        m_spTarget = new ScopePanel(this, TARGET, 
                                    reposConn, irid, ividTgt, m_vs);
        if(ividCmn == null){
            // When no common version is passed, the repository is asked for the common ancestor of
            // the source and target versions of irid.
            ividCmn = m_vs.getCommonAncestor(irid, ividSrc, ividTgt);
        }
        m_spCommon = new  ScopePanel(this, COMMON, 
                                     reposConn, irid, ividCmn, m_vs);

        // when the common ancestor is the source or target version, the
        // common panel is disabled and kept in sync with that panel
        if(ividCmn.equals(ividSrc)){
            m_spCommon.setEnabled(false);
            m_spSource.setSyncPanel(m_spCommon);
        }else if (ividCmn.equals(ividTgt)){
            m_spCommon.setEnabled(false);
            m_spTarget.setSyncPanel(m_spCommon);
        }
    }

    EqualColumnLayout layout = new EqualColumnLayout(5, 1, 1);
    setLayout(layout);
}

protected void initPanel()
{
    // The add calls run target, then source, then common, and the layout places the panels in that
    // order.
    add(m_spTarget);
    add(m_spSource);
    add(m_spCommon);
}

/**
 * Syncs the path settings of the other panels with the panel named strFrom.
 */
public void syncPathSettings(String strFrom, GID gidScope, String strPath)
{
    // A nested call made while another panel is being updated returns here, so a change travels
    // only one hop.
    if(m_bSyncing)
        return;
    m_bSyncing = true;
    try{
        // For example, a path set in Source goes to Target and Common, while one set in Base goes
        // only to Contributor.
        if( strFrom.equals(SOURCE) || strFrom.equals(BASE) ){
            if(m_spTarget != null)
                m_spTarget.syncPathSetting(gidScope, strPath);
            if(!m_bDiff && m_spCommon != null)
                m_spCommon.syncPathSetting(gidScope, strPath);
        }else if ( strFrom.equals(TARGET) || strFrom.equals(CONTRIBUTOR) ){
            if(m_spSource != null)
                m_spSource.syncPathSetting(gidScope, strPath);
            if(!m_bDiff && m_spCommon != null)
                m_spCommon.syncPathSetting(gidScope, strPath);
        }else if ( strFrom.equals(COMMON) ){
            // A change from Common reaches both source and target; a name matching no branch
            // updates nothing.
            if(m_spSource != null)
                m_spSource.syncPathSetting(gidScope, strPath);
            if(m_spTarget != null)
                m_spTarget.syncPathSetting(gidScope, strPath);
        }
    }finally{
        // Reset in finally so a failing panel update cannot leave every later sync call returning
        // early.
        m_bSyncing = false;
    }
}

/**
 * Saves the path settings of all panels.
 */
public void saveAllPaths()
{
    m_spSource.setPathSetting();
    m_spTarget.setPathSetting();
    // The diff-mode placeholder has no connection, so its path is not saved.
    if(!m_bDiff)
        m_spCommon.setPathSetting();
}

public GID getSourceIvid()
{
    return m_spSource.getIvid();
}

public GID getSourceScopeId()
{
    return m_spSource.getScopeId();
}

public int getSourceScope()
{
    return m_spSource.getScopeType();
}

public String getSourcePath()
{
    return m_spSource.getScopePath();
}

/**
 * Package-private; FormsInfoDialog reads these version strings through MainPanel for its warning
 * text.
 */
String getSourceVersion()
{
    return m_spSource.getVersion();
}

public GID getTargetIvid()
{
    return m_spTarget.getIvid();
}

public GID getTargetScopeId()
{
    return m_spTarget.getScopeId();
}

public int getTargetScope()
{
    return m_spTarget.getScopeType();
}

public String getTargetPath()
{
    return m_spTarget.getScopePath();
}

String getTargetVersion()
{
    return m_spTarget.getVersion();
}

/**
 * In diff mode the common getters read the empty placeholder panel.
 */
public GID getCommonIvid()
{
    return m_spCommon.getIvid();
}

public GID getCommonScopeId()
{
    return m_spCommon.getScopeId();
}

public int getCommonScope()
{
    return m_spCommon.getScopeType();
}

public String getCommonPath()
{
    return m_spCommon.getScopePath();
}

}
