/*
 * Assembles the version selection panel, with a NorthPanel built from strName on top, the
 * CenterPanel of scope panels in the middle, and an OK, Cancel and Help bar at the bottom. The
 * CenterPanel is built in the constructor, so a repository error there propagates as
 * ReposServiceException and no MainPanel is made. Help is disabled when CWPlatform gives no driver
 * for the help file or only the null-help CWHelpDriver. saveAllPaths and the getters pass straight
 * through to the CenterPanel, which holds the selections.
 */
package oracle.repos.tools.version.diffmerge;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import oracle.repos.services.GID;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.tools.cws.help.CWIHelpDriver;
import oracle.repos.tools.cws.help.nullHelp.CWHelpDriver;
import oracle.repos.tools.cws.helpers.CWPlatform;
import oracle.repos.tools.cws.ui.CWButtonBar;
import oracle.repos.tools.cws.ui.CWDialog;
import oracle.repos.tools.cws.ui.CWPanel;

class MainPanel extends CWPanel
{
    private static String   MAINPANEL       = "MainPanel";

    NorthPanel              m_nPanel;
    CenterPanel             m_cPanel;
    CWButtonBar             m_bb;
    JButton                 m_bOK;
    JButton                 m_bCancel;
    JButton                 m_bHelp;
    String                  m_strHelpFile;

MainPanel(RepositoryConnection reposConn, String strName, String strHelpFile,
                GID irid, GID ividSrc, GID ividTgt, GID ividCmn,boolean bDiff)
                  throws ReposServiceException
{
    super(MAINPANEL);
    m_strHelpFile = strHelpFile;

    m_nPanel = new NorthPanel(strName);
    // If the repository calls in CenterPanel fail, for example while finding a common ancestor,
    // this throws before any button is built.
    m_cPanel = new CenterPanel(reposConn, irid, ividSrc, ividTgt, ividCmn,bDiff);

    m_bOK = new JButton();
    m_bCancel = new JButton();
    m_bHelp = new JButton();
    m_bOK.setName("Ok");
    m_bCancel.setName("Cancel");
    m_bHelp.setName("Help");
    m_bHelp.addActionListener(new HelpActionListener());

    // Unlike MCDButtonPanel, the help file comes from the caller rather than from user settings.
    CWIHelpDriver helpDriver = CWPlatform.getHelpDriver(m_strHelpFile);
    if (helpDriver == null ||
        helpDriver instanceof CWHelpDriver) {
        m_bHelp.setEnabled(false);
    }

    m_bb = new CWButtonBar("ButtonBar");
    m_bb.setLayout(new FlowLayout(FlowLayout.CENTER));
    // 1024 is the standard widget code passed to CWButtonBar for Help.
    m_bb.addStandardWidget(m_bOK, CWDialog.OK);
    m_bb.addStandardWidget(m_bCancel, CWDialog.CANCEL);
    m_bb.addStandardWidget(m_bHelp, 1024);

    // The three parts are only added to the panel in initPanel.
    BorderLayout layout = new BorderLayout();
    setLayout(layout);
}

protected void initPanel()
{
    add(m_nPanel, BorderLayout.NORTH);
    add(m_cPanel, BorderLayout.CENTER);
    add(m_bb, BorderLayout.SOUTH);
}

/**
 * FormsInfoDialog calls this from saveAction before the base save.
 */
public void saveAllPaths()
{
    m_cPanel.saveAllPaths();
}

public GID getSourceIvid()
{
    return m_cPanel.getSourceIvid();
}

public GID getSourceScopeId()
{
    return m_cPanel.getSourceScopeId();
}

public int getSourceScope()
{
    return m_cPanel.getSourceScope();
}

public String getSourcePath()
{
    return m_cPanel.getSourcePath();
}

/**
 * Package-private; FormsInfoDialog puts these version strings in its subclass warning.
 */
String getSourceVersion()
{
    return m_cPanel.getSourceVersion();
}


public GID getTargetIvid()
{
    return m_cPanel.getTargetIvid();
}

public GID getTargetScopeId()
{
    return m_cPanel.getTargetScopeId();
}

public int getTargetScope()
{
    return m_cPanel.getTargetScope();
}

public String getTargetPath()
{
    return m_cPanel.getTargetPath();
}

String getTargetVersion()
{
    return m_cPanel.getTargetVersion();
}

public GID getCommonIvid()
{
    return m_cPanel.getCommonIvid();
}

public GID getCommonScopeId()
{
    return m_cPanel.getCommonScopeId();
}

public int getCommonScope()
{
    return m_cPanel.getCommonScope();
}

public String getCommonPath()
{
    return m_cPanel.getCommonPath();
}

class HelpActionListener implements ActionListener {
   public void actionPerformed(ActionEvent e) {
         CWPlatform.getHelpDriver(m_strHelpFile);
         System.err.println("[Help] code removed, need to be replaced with proper RP based code");
   }
}


}
