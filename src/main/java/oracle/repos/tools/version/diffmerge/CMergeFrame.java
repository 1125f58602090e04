/*
 * Shows a three-way merge in a window with a toolbar for stepping through difference and conflict
 * blocks, three colour pickers for ancestor, target and contributor blocks, and close and save
 * buttons. The caller builds the frame and then either calls one of the merge overloads, which
 * each create a fresh CMergeView, load it and call init() to place and show it, or hands an
 * existing view to init(view, ...). In the standalone flow, alert first records the target object,
 * the contributor version and the connection, finds the target's checked-out version and asks the
 * user how to merge. save then writes the view's result into that checked-out version inside one
 * repository activity. Listeners registered with addMergeActionListener are told when the merge
 * completes or is cancelled.
 */
package oracle.repos.tools.version.diffmerge;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.sql.CallableStatement;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import oracle.repos.rs.rsj.CRSjInProcDispatch;
import oracle.repos.services.GID;
import oracle.repos.services.RID;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.services.connection.RepositoryCursor;
import oracle.repos.services.diffmerge.CBinaryMerge;
import oracle.repos.services.diffmerge.CDeltaList;
import oracle.repos.services.diffmerge.DiffMergeException;
import oracle.repos.services.diffmerge.IDeltaMgr;
import oracle.repos.services.diffmerge.IDeltaTable;
import oracle.repos.services.diffmerge.IRegistry;
import oracle.repos.services.diffmerge.typeAdapters.CDeltaReg;
import oracle.repos.services.file.FileService;
import oracle.repos.services.file.FileServiceException;
import oracle.repos.services.file.FileServiceNfo;
import oracle.repos.services.file.ReposFolderMapping;
import oracle.repos.services.naming.NamingService;
import oracle.repos.services.version.VersionService;
import oracle.repos.tools.cwe.bcast.bcclient.CWBroadcastSvc;
import oracle.repos.tools.cws.alert.CWAlert;
import oracle.repos.tools.cws.alert.CWException;
import oracle.repos.tools.cws.bcast.bcclient.CWBroadcastLog;
import oracle.repos.tools.cws.bcast.bcclient.CWBroadcastLogItem;
import oracle.repos.tools.cws.bcast.bcclient.CWIBroadcastSvcUser;
import oracle.repos.tools.cws.help.CWIHelpBroker;
import oracle.repos.tools.cws.helpers.CWPlatform;
import oracle.repos.tools.cws.icon.CWIcon;
import oracle.repos.tools.cws.international.CWResourcePicker;
import oracle.repos.tools.cws.log.CWLog;
import oracle.repos.tools.cws.persist.CWILeaf;
import oracle.repos.tools.cws.persist.settings.CWSettings;
import oracle.repos.tools.cws.ui.CWColourChoice;
import oracle.repos.tools.cws.ui.CWDialog;
import oracle.repos.tools.cws.ui.CWUi;
import oracle.repos.tools.version.diffmerge.uiComponents.CMergeView;
import oracle.repos.tools.version.history.ContextDialog;
import oracle.repos.tools.version.history.VHistoryView;

// --------------------------------------------------------------
// class for diff/merge graphics component
public class CMergeFrame extends JFrame implements CWIBroadcastSvcUser {

	/**
	 * The merge view that displays the versions and holds the merged result. Each merge overload
	 * replaces it, and the save button sets it to null, after which the colour property listeners
	 * do nothing.
	 */
	private   CMergeView  m_component;
	private   Exception   m_readDataException;

	//******************************************************************************
	//
	// Typically private data members
	//
	//******************************************************************************
	private static CWResourcePicker m_rp;
	/**
	 * Checked-out version of the target, set by alert or by either public init; save writes the
	 * result into it and broadcasts it.
	 */
	GID                 m_ividCO;
	/**
	 * Object being merged into, set by alert or init; it is also used to look up the object name
	 * for folder synchronisation.
	 */
	GID                 m_iridTarget;
	/**
	 * Contributing version; save records the merge association from it and mergeBinaryFiles merges
	 * from it.
	 */
	GID                 m_ividContrib;
	/**
	 * Set by alert or init(view, ...); when it is still null, save falls back to the connection
	 * from CDeltaReg.
	 */
	RepositoryConnection m_reposConnection;
	JPanel              m_buttonPanel;
	JButton             m_nextButton;
	JButton             m_previousButton;
	JButton             m_nextConfButton;
	JButton             m_previousConfButton;
	CWColourChoice      m_targetColourButton;
	CWColourChoice      m_contribColourButton;
	CWColourChoice      m_ancestorColourButton;
	JButton             m_closeButton;
	JButton             m_saveButton;
	JButton             m_helpButton;
	JLabel              m_barLabel;
	JToolBar            m_toolbar;
	Color               m_setcol;
	private Vector      m_listener;
	/**
	 * True only after init(view, ...); the save and close buttons then also dispatch
	 * CKN_MERGE_SAVED or CKN_MERGE_CANCELLED.
	 */
	boolean             m_embeddedMerge;
	/**
	 * Manual-merge choice from the confirm dialog, read through getMergeMode; it starts true and
	 * is set false when the dialog is cancelled.
	 */
	boolean             m_manual=true;
	/**
	 * save broadcasts only while this is non-null; when the window closes, WL shuts the service
	 * down and clears it.
	 */
	private CWBroadcastSvc m_svc    = null;
	private static final String BROADCAST_NAME  = "MERGE";

	public final int COSTATE_CO      = 1;
	public final int COSTATE_UNKNOWN = 2;

    // Identifier for toolbar buttons
    public final int TOOLBAR_PREVIOUS        = 1;
    public final int TOOLBAR_NEXT            = 2;
    public final int TOOLBAR_PREVIOUSCONF    = 6;
    public final int TOOLBAR_NEXTCONF        = 7;
    public final int TOOLBAR_HELP            = 8;
    public final int TOOLBAR_TARGET_COLOUR   = 3;
    public final int TOOLBAR_CONTRIB_COLOUR  = 4;

    /**
     * Loaded for each instance; toolButton builds a button without an icon when an image comes
     * back null.
     */
    private final Image TOOLBAR_PREVIOUS_IMAGE     = CWIcon.gimmage("PrevMerge");
    private final Image TOOLBAR_NEXT_IMAGE         = CWIcon.gimmage("NextMerge");
    private final Image TOOLBAR_PREVIOUSCONF_IMAGE = CWIcon.gimmage("PrevConflict");
    private final Image TOOLBAR_NEXTCONF_IMAGE     = CWIcon.gimmage("NextConflict");
    /**
     * Block kinds passed to setBlockFGColor; init() and the colour listeners use the same three
     * values, so each picker drives exactly one kind of block.
     */
    private final int   COLOR_ANCESTOR             = 1;
    private final int   COLOR_TARGET               = 2;
    private final int   COLOR_CONTRIB              = 3;

	// Statements, queries, etc.
	private static final String sCRNNAMEBRANCH  =
		"begin ? := jr_name.get_CRN(?,'BRANCH'); end;";
	private static final String sCRNNAMELABEL   =
		"begin ? := jr_name.get_CRN(?,'VLABEL'); end;";
	private static final String sPRESENT_WORKAREA =
		"begin ? := jr_context.workarea(); end;";

	// static setting ------------------------------------------------
	public static final void setAPIMode(RepositoryConnection conn, 
			boolean preCommit) {
		// Runs an anonymous PL/SQL block that sets cdapi.load_mode for the session: true for
		// preCommit, false otherwise. save turns it on before writing the result and off again in
		// its finally block. Any failure is only traced at level 1 and never reaches the caller.
		String query = null;
		if (preCommit) {
			query = "begin cdapi.load_mode:=true; end; ";
		} 
		else {
			query = "begin cdapi.load_mode:=false; end; ";
		}
		try {
			CallableStatement stmt = 
				conn.getConnection().prepareCall(query);
			stmt.execute();
			stmt.close();
		}
		catch (Exception e) {
			CWLog.trace(1, CMergeFrame.class, 
					"Could not set API load mode   "+e);
		}
	}

    // --------------------------------------------------------------
    /**
     * Constructs a new instance of this class and returns a reference
     * to the new instance.
     *
     * @param title
     * @param pd
    */ 
	public CMergeFrame(String title, ProgressDialog pd) {
		// Builds only the toolbar and the bottom button panel. The merge view is added later by
		// init(), so the frame stays hidden until a merge overload or init(view, ...) runs; any
		// navigation or colour action before that has no view to work on.
		super(title);
		// The caller's progress dialog shows that the merge window is being set up.
		if (pd != null)
			pd.step(ProgressDialog.INIT_PREFIX, null);
		//set look and feel
		CWUi.setReposLookAndFeel();
		// content pane
		getContentPane().setLayout(new BorderLayout());
        // WL disposes the frame when a close is requested and shuts down the broadcast service
        // once the window has closed.
        addWindowListener(new WL(this));

        // Define tool bar at top of the window
        m_previousButton = toolButton("Previous", TOOLBAR_PREVIOUS_IMAGE);
        m_previousButton.addActionListener(new PreviousActionListener());
        m_previousButton.setToolTipText(getString("MergeFrame.PreviousDiff.helpText"));

        m_nextButton     = toolButton("Next", TOOLBAR_NEXT_IMAGE);
        m_nextButton.addActionListener(new NextActionListener());
        m_nextButton.setToolTipText(getString("MergeFrame.NextDiff.helpText"));

        m_previousConfButton 	= toolButton("PreviousConf", TOOLBAR_PREVIOUSCONF_IMAGE);
        m_previousConfButton.addActionListener(new PreviousConfActionListener());
        m_previousConfButton.setToolTipText(getString("MergeFrame.PreviousConflict.helpText"));

        m_nextConfButton = toolButton("NextConf", TOOLBAR_NEXTCONF_IMAGE);
        m_nextConfButton.addActionListener(new NextConfActionListener());
        m_nextConfButton.setToolTipText(getString("MergeFrame.NextConflict.helpText"));

        // Defines a label "Colours" followed by a button for each color.
        // Changing a color means changing the color of its related button.
        m_barLabel = new JLabel(getString("MergeFrame.ColourBarLabel") + ":", SwingConstants.LEFT);

        // Each colour picker gets two listeners: the item listener applies the selected colour to
        // its blocks, and the property listener reacts to "selectedColor" by also painting the
        // button's background.
        m_ancestorColourButton = new CWColourChoice(getString("MergeFrame.ColourBaseButton"));
        m_ancestorColourButton.addItemListener(new AncestorColourItemListener());
        m_ancestorColourButton.addPropertyChangeListener(new AncestorPropertyChangeListener());
        m_ancestorColourButton.setToolTipText(getString("MergeFrame.BaseColour.helpText"));

        m_targetColourButton = new CWColourChoice(getString("MergeFrame.ColourTargetButton"));
        m_targetColourButton.addItemListener(new TargetColourItemListener());
        m_targetColourButton.addPropertyChangeListener(new TargetPropertyChangeListener());
        m_targetColourButton.setToolTipText(getString("MergeFrame.TargetColour.helpText"));

        m_contribColourButton = new CWColourChoice(getString("MergeFrame.ColourContributorButton"));
        m_contribColourButton.addItemListener(new ContribColourItemListener());
        m_contribColourButton.addPropertyChangeListener(new ContribPropertyChangeListener());
        m_contribColourButton.setToolTipText(getString("MergeFrame.SourceColour.helpText"));

        // Add the buttons to the tool bar
        m_toolbar = new JToolBar();
        m_toolbar.setFloatable(false);
		m_toolbar.add(m_previousButton);
		m_toolbar.add(m_nextButton);
		m_toolbar.add(m_previousConfButton);
		m_toolbar.add(m_nextConfButton);
		m_toolbar.addSeparator();
		m_toolbar.add(m_barLabel);
		m_toolbar.add(m_ancestorColourButton);
		m_toolbar.add(m_targetColourButton);
		m_toolbar.add(m_contribColourButton);
		getContentPane().add(m_toolbar, BorderLayout.NORTH);

		// button panel
		m_buttonPanel = new JPanel();
		m_buttonPanel.setLayout( new FlowLayout());

		// buttons
		m_buttonPanel.setBackground(Color.lightGray);
		// The close button is labelled from the "MergeFrame.Cancel" key; its listener treats the
		// close as a cancellation.
		m_closeButton = new JButton(getString("MergeFrame.Cancel"));
		m_closeButton.addActionListener(new CloseActionListener());
		m_saveButton  = new JButton(getString("MergeFrame.Save"));
		m_saveButton.addActionListener(new SaveActionListener());
		// Provide for the Help button used in application
		m_helpButton = new JButton(getString("MergeFrame.Help"));
		m_helpButton.addActionListener(new HelpActionListener());

		m_buttonPanel.add(m_closeButton );
		m_buttonPanel.add(m_saveButton  );
		getContentPane().add(m_buttonPanel, BorderLayout.SOUTH );
	}	// end CMergeFrame()-----------------------------------------


    /**
     * Builds an icon button when an image is given, otherwise a plain button. The name is set so
     * the button can be identified, and rollover is enabled.
     */
    public JButton toolButton (String name, Image image)
    {
        JButton button;
        if (image != null ) {
            button = new JButton(new ImageIcon(image));
        }
        else {
            button = new JButton();
        }
        button.setRolloverEnabled(true);
        button.setName(name);
        return button;
    }
	/**
	 * Creates the resource picker on the first call and shares it across all frames through the
	 * static field. Any Throwable from the lookup yields an empty string, so a missing key leaves
	 * a blank label instead of failing construction.
	 */
	private static final String getString(String s) {
		String msg = null;

		if (m_rp == null) {
			m_rp = new CWResourcePicker(CMergeFrame.class);
		}

		try {
			msg = m_rp.getString(s);
		}
		catch (Throwable t) {
			msg = "";
		}

		return msg;
	}

	// diff file in terms of IRID/IVID--------------------------------
	public void merge(IRegistry reg,
			Number lBaseID,
			Number lBaseVer,
			Number lVer1ID,
			Number lVer1Ver,
			Number lVer2ID,
			Number lVer2Ver,
			String strCommonAncestorName) throws Exception, Error {

		// An exception or error from loading or from init() is held until the progress dialog has
		// been hidden and disposed and the garbage collector has been requested. It is then
		// rethrown, with an Error taking precedence. init() runs only after a successful load, so
		// a failed merge never shows the view.
		Exception ex = null;
		Error     er = null;
		m_component = new CMergeView();
		// This method owns the progress dialog: it passes the dialog to the view for progress
		// steps and disposes it in finally.
		ProgressDialog pd = new ProgressDialog(false);  
		try {
			m_component.merge(reg, lBaseID, lBaseVer,
					lVer1ID,  lVer1Ver,
					lVer2ID,  lVer2Ver,
					strCommonAncestorName, pd);
			init();
		}
		catch (Exception cex) {
			ex = cex;
		}
		catch (Error cer) {
			er = cer;
		}
		finally {
			if (pd != null) {
				pd.setVisible( false );
				pd.dispose();  
			}
			// finally, call the garbage collector
			System.gc();
		}

		if (er != null) {
			throw er;
		}

		if (ex != null) {
			throw ex;
		}
	}

	// merge two delta lists------------------------------------------
	public void merge(CDeltaList dlVer1, CDeltaList dlVer2, 
			String strCommonAncestorName, boolean p_combinable, ProgressDialog pd) 
	throws Exception, Error {

		// The caller supplies the progress dialog, but this method hides and disposes it in
		// finally, so the caller must not reuse it afterwards. p_combinable is passed unchanged to
		// the view.
		Exception ex = null;
		Error     er = null;
		m_component = new CMergeView();
		try {
			m_component.merge(dlVer1, dlVer2, strCommonAncestorName, p_combinable,pd);
			init();
		}
		catch (Exception cex) {
			ex = cex;
		}
		catch (Error cer) {
			er = cer;
		}
		finally {
			if (pd != null) {
				pd.setVisible( false );
				pd.dispose();  
			}
			// finally, call the garbage collector
			System.gc();
		}

		if (er != null) {
			throw er;
		}

		if (ex != null) {
			throw ex;
		}
	}

	// diff file in terms of IRID/IVID--------------------------------

	public void merge(IRegistry reg,	
			Number lBaseID,
			Number lBaseVer,
			Number lBaseScope,
			int    nBaseScopeType,
			String strBaseScopePath,          
			Number lVer1ID,
			Number lVer1Ver,
			Number lVer1Scope,
			int    nVer1ScopeType,
			String strVer1ScopePath, 
			Number lVer2ID,
			Number lVer2Ver,
			Number lVer2Scope,
			int    nVer2ScopeType,
			String strVer2ScopePath,   
			String strCommonAncestorName) 
	throws Exception, Error {

		Exception ex = null;
		Error     er = null;
		// This variant uses no progress dialog. A scope id, scope type and scope path are passed
		// for each of the base, first and second versions, in that order, and failures are
		// rethrown the same way as in the other overloads.
		m_component = new CMergeView();
		try {
			m_component.merge(reg, 
					lBaseID, 
					lBaseVer,
					lBaseScope,
					nBaseScopeType,
					strBaseScopePath,          
					lVer1ID,
					lVer1Ver,
					lVer1Scope,
					nVer1ScopeType,
					strVer1ScopePath,
					lVer2ID,
					lVer2Ver,
					lVer2Scope,
					nVer2ScopeType,
					strVer2ScopePath,   
					strCommonAncestorName);
			init();
		}
		catch (Exception cex) {
			ex = cex;
		}
		catch (Error cer) {
			er = cer;
		}
		finally {
			// finally, call the garbage collector
			System.gc();
		}

		if (er != null) {
			throw er;
		}

		if (ex != null) {
			throw ex;
		}
	}
	// broadcast messages are not handled
	public void handleBroadcastMsg(Object msg) {
	}




    // handle conflicts ---------------------------------------------  
	public boolean alert(RepositoryConnection reposCon, GID irid, GID ividTarget, GID ividCon) {
		// Treats the object as a non-binary file.
		return alert(reposCon, irid, ividTarget, ividCon, false);
	}
	public boolean alert(RepositoryConnection reposCon, GID irid, GID ividTarget, GID ividCon, boolean binaryFile) {
		// Returns true only when the user confirms the dialog. It returns false when the checkout
		// lookup throws, when the target has no checkout (an alert is shown in both cases) or when
		// the dialog is cancelled. The stored ids and connection are what save and
		// mergeBinaryFiles later use, so this call must come first in the standalone flow.
		boolean ret = true;
		String  bname=null;
		String targetVersion = null;
		String contribVersion = null;
		// Store this information
		m_iridTarget      = irid;
		m_ividContrib     = ividCon;
		m_reposConnection = reposCon;
		// Set the workarea
		setWorkarea(irid);
		//find out if the target is checked out if not then alert
		m_ividCO = null;
		VersionService vs = m_reposConnection.getVersionService();
		try {
			// A null result means the target version is not checked out, and the merge is refused.
			m_ividCO = vs.findCheckout(irid, ividTarget);
		} catch (Exception ex) {
			handleCWException(DiffMergeException.FRAME_VS_FIND_CO);
			return false;
		}
		if ( m_ividCO == null ){
			handleCWAlert("FRAME_CO_ALERT");
			return false;
		}
		try {
			// With the "BRANCHSEQ" version format, both versions are shown by branch name,
			// otherwise by version label. If a name lookup fails, an alert is shown but the dialog
			// still opens with whatever names were resolved, possibly null.
			if ("BRANCHSEQ".equals(vs.getVersionFormat())) {
				targetVersion   = getCRN(m_ividCO,true);
				contribVersion  = getCRN(m_ividContrib,true);
			} else {
				targetVersion   = getCRN(m_ividCO,false);
				contribVersion  = getCRN(m_ividContrib,false);
			}
			bname = vs.getBranchName(vs.getCurrentBranch(irid, m_ividCO));
		}
		catch (Exception e){
			handleCWException(DiffMergeException.FRAME_VS_CRN);
		}
		MergeConfirmDialog mcd = new MergeConfirmDialog(this, contribVersion, targetVersion, binaryFile);
		int retVal = mcd.runDialog();
		// the user cancelled the dialog
		if (retVal == CWDialog.CANCEL) {
			// Cancelling disposes this frame and clears the manual flag, so the caller must not
			// continue with the merge.
			m_manual = false;
			ret = false;
			this.dispose();     
		}
		else {
			m_manual = mcd.isManualMerge();
		}
		return ret;
	}	//end alert()--------------------------------------------------

	public void mergeBinaryFiles(){
		// Uses the target, checkout and contributor ids stored by alert, with the broadcast
		// service that may be null. Listeners are told the merge completed; save is not involved.
		CBinaryMerge bm = new CBinaryMerge(m_reposConnection);
		bm.mergeBinaryFiles(m_iridTarget, m_ividCO, m_ividContrib,m_svc);
		// notify listeners
		fireMergeComplete();	
	}

	public GID getCOIvidTarget(){
		return m_ividCO;
	}

	// save ----------------------------------------------------------
	public boolean save(boolean doMerge) {
		// Writes the view's result within one repository activity. The steps are: turn API load
		// mode on, saveAs into m_ividCO, synchronise the folder when a mapping exists, record the
		// merge association when doMerge is set, broadcast, clean up the delta manager and close
		// the activity. A folder or broadcast failure is ignored, while a failed merge association
		// is raised and undoes the save. Any other throwable aborts the open activities and shows
		// an alert. Cursor and load mode are always restored, and the return value tells whether
		// every step completed.
		boolean saved = false;

		// The wait cursor is placed on the view's root window and reset in finally.
		wait_cursor();
		// retrieve the delta table
		IDeltaTable dlResult = m_component.getResult();
		// retrieve the Delta Manager
		IDeltaMgr   iMgr     = dlResult.getDeltaManager();

		try {
			try {
				// Covers frames whose connection was never set by alert or init.
				if (m_reposConnection == null) {
					m_reposConnection = CDeltaReg.getRepositoryConnection();
				}
				m_reposConnection.openActivity();
				setAPIMode(m_reposConnection, true);

				// The result is stored first; the folder synchronisation, merge association and
				// broadcast that follow all refer to m_ividCO once it holds the merged content.
				iMgr.saveAs(dlResult, m_iridTarget, m_ividCO);

				// check if folder mapping exists. If yes, then invoke
				// folder synch before going further. If Folder Mapping is
				// not found then ignore it but trap any errors.
				try {
					GID ivid = new GID(m_ividCO);
					if (hasFolderMapping(ivid, m_reposConnection.getWorkareaService().getContextWorkarea())) {
						synch(ivid);
					}
				}
				catch (Exception e) {
				}

				try {
					if (doMerge) {
						VersionService vs = m_reposConnection.getVersionService();
						// Records that the contributor version was merged into the checked-out
						// target, with the comment "merge result".
						vs.merge(m_iridTarget, m_ividContrib, m_ividCO, "merge result", "", false);
					}
				}
				catch (ReposServiceException e) {
					DiffMergeException.raise(e,this,
							DiffMergeException.MERGE_ASSOCIATION,
							null,null,null);
				}

				// At this point it has been done. Broadcast if we are
				// connected to an in-proc session
				try {
					if (m_svc != null) {

						// We only attempt to broadcast when an in-process session
						m_svc.setConnection(m_reposConnection);
						// The log entry carries the target object together with its checked-out
						// version; broadcastLog is called with true.
						CWBroadcastLogItem item = new CWBroadcastLogItem(12);
						item.setObjectId(new RID(m_iridTarget,m_ividCO));
						CWBroadcastLog log = m_svc.getBroadcastLog();
						log.addEntry(item);
						m_svc.broadcastLog(log,true);
					}
				}
				catch (Exception e) {
					// Do not raise errors, just continue
				}

				// Cleanup and closing the activity happen only when every earlier step succeeded;
				// on failure the catch below aborts the activities instead.
				iMgr.cleanup();
				m_reposConnection.closeActivity();
				saved = true;
			}
			catch (Throwable e) {
				// Clean up any activities if required
				int openActivities = m_reposConnection.getTransactionService().getNumberOfOpenActivities();

				// Aborts once for each activity reported open, ignoring every individual failure
				// so that later aborts are still attempted. The original throwable is then
				// rethrown to the outer handler, which shows it.
				for (int i = 0; i < openActivities; i++) {
					try {
						m_reposConnection.abortActivity();
					}
					catch (Throwable t) {
					}
				}
				throw e;
			}
		}
		catch (Throwable e) {
			e.printStackTrace();

			// CWExceptions show their own alert; anything else becomes the generic MERGE_SAVE
			// alert.
			if (e instanceof CWException) {
				((CWException)e).showAlert(this, "");
			} else {
				handleCWException(DiffMergeException.MERGE_SAVE);
			}
		}
		finally {
			norm_cursor();
			setAPIMode(m_reposConnection, false);
			return saved;
		}
	}



	private Vector synch(GID ivid) throws Exception {
		// Finds the checked-out version's path by name and cuts it at the last separator to get
		// its parent folder: with '/' as separator, "proj/src/A.java" gives "proj/src", and a path
		// with no separator after its first character gives "". That folder is then synchronised
		// for the target object's name in the context workarea. All failures are swallowed and
		// give null, and the file service is closed in every case.
		Vector vec = null;
		FileService fs = null;
		try {
			String pathstr = null;

			NamingService nm = new NamingService(m_reposConnection);
			String fullpathstr = nm.getPath(ivid, "NAME", File.separatorChar);
			int lastsep = fullpathstr.lastIndexOf(File.separatorChar);
			if (lastsep > 0) {
				pathstr = fullpathstr.substring(0, lastsep);
			}
			else {
				pathstr = "";
			}

			fs = new FileService(m_reposConnection);

			vec = fs.synchronize(m_reposConnection.getUID(),
					m_reposConnection.getWorkareaService().getContextWorkarea(),
					pathstr,
					getObjectName(m_iridTarget),
					false,
					false,
					false);
		}
		catch (FileServiceException fsx) {
		}
		catch (Exception e) {
			if (CWLog.TRACE_LEVEL_5) {
			}
		}
		finally {
			try {
				if (fs != null) {
					fs.close();
				}
			}
			catch (FileServiceException fsx) {
			}
		}
		return vec;
	}

	public String getObjectName(GID irid) {
		// Returns the name of the first row for this object id, or null when there is no row or
		// the query fails.
		String strName = null;
		try {
			RepositoryCursor cur = new RepositoryCursor(m_reposConnection);
			cur.addBind(irid);
			cur.doQuery("select distinct name from i$sdd_object_versions where irid = ?");
			if (cur.fetch()) {
				strName = cur.getQueryString(1);
			}
			cur.close();
		}
		catch (Exception e) {
			if (CWLog.TRACE_LEVEL_5) {
			}
		}
		return strName;
	}


	/**
	 * hasFolderMapping
	 * 
	 * Checks whether a folder mapping exists for the root folder of the
	 * given version in the given workarea.
	 */
	boolean hasFolderMapping(GID ivid, GID workareaIrid) throws Exception {
		// Cuts the version's name path at the first separator to get the root folder, so
		// "proj/src/A.java" gives "proj"; a path with no separator after its first character is
		// used whole. The root folder id comes from getSyncDetails, and any failure there or in
		// getMapping counts as no mapping. File service errors from creating or closing the
		// service are rethrown as CWExceptions.
		GID             rootFolderIrid = null;
		NamingService   nm             = null;
		FileServiceNfo  mappingNfo     = null;
		FileService     fs             = null;

		try {
			String pathstr    = null;
			String folderpath = null;
			String rootpath   = null;

			// get the file service object
			fs = new FileService(m_reposConnection);
			nm = new NamingService(m_reposConnection);

			// Derive the folder path
			String fullpathstr = nm.getPath(ivid, "NAME", File.separatorChar);
			int firstsep       = fullpathstr.indexOf(File.separatorChar);
			if (firstsep > 0) {
				rootpath   = fullpathstr.substring(0, firstsep);
				folderpath = fullpathstr.substring(firstsep+1);
			}
			else {
				rootpath   = fullpathstr;
				folderpath = fullpathstr;
			}

			// Get details of root folder with location = dir path
			try {
				// Derive the root folder IRID
				rootFolderIrid = fs.getSyncDetails(fullpathstr, rootpath, null);
				// Get the mapping for this IRID
				mappingNfo = ReposFolderMapping.getMapping(rootFolderIrid, m_reposConnection.getUID(), workareaIrid);
			}
			catch (Exception ex) {
				// Folder mapping not found.
				mappingNfo = null;
			}
		}
		catch (FileServiceException fsx) {
			throw fsx.getCWException();
		}
		finally {
			try {
				if (fs != null) {
					fs.close();
				}
			}
			catch (FileServiceException fsx2) {
				throw fsx2.getCWException();
			}
		}

		if (mappingNfo == null) {
			return false;
		}
		else {
			return true;
		}
	}

	boolean isConfiguration(GID irid) {
		// True when i$sdd_configurations has a row for the object; an SQLException yields false.
		// The statement and result set are closed in finally whether or not the query succeeds.
		boolean ret = false;
		java.sql.Statement stmt = null;
		java.sql.ResultSet rs = null;
		try {
			java.lang.Runtime.getRuntime().gc();
			stmt = m_reposConnection.getConnection().createStatement();

			stmt.execute("Select name from i$sdd_configurations where irid = " + irid);
			rs = stmt.getResultSet();
			if ( rs.next() ) {
				ret = true;
			}
			else {
				ret = false;
			}
		} catch (SQLException e) {
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (stmt != null) {
					stmt.close();
				}
			} catch (SQLException e) {
			}
		}
		return ret;
	}



	public void setWorkarea(GID irid) {
		// Asks the user to choose a workarea only when the context lookup yields null or the GID
		// built from 0, and the object is not a configuration. If the lookup throws, an alert is
		// shown and the method goes on as if no workarea were set.
		GID gidWorkareaIrid = null;
		try {
			gidWorkareaIrid = m_reposConnection.getWorkareaService().getContextWorkarea();
		}
		catch (CWException ex) {
			ex.showAlert(this,getString("MergeFrame.GetWorkareafailure"));
		}
		if (( gidWorkareaIrid == null || 
				gidWorkareaIrid.equals(GID.valueOf(0L))) && 
				(!isConfiguration(irid))) {
			try {
				// The dialog runs inside its own activity; on a CWException it is aborted.
				m_reposConnection.openActivity();
				ContextDialog cd = new ContextDialog(m_reposConnection, this,
						getString("MergeFrame.ContextDialogTitle"));
				cd.init();
				VHistoryView.positionDialog(this, cd, 250, 300);
				cd.show();
				cd.dispose();

				m_reposConnection.closeActivity();
			}
			catch (CWException ex) {
				try {
					// A failed abort is ignored so the user still sees the set-workarea alert.
					m_reposConnection.abortActivity();
				}
				catch (ReposServiceException e) {
				}
				ex.showAlert(this, getString("MergeFrame.SetWorkareafailure"));
			}
		}
	} //end  setWorkarea()------------------------------------------



	/**
	 * True means the user chose a manual merge in the confirm dialog; it is false after a
	 * cancelled dialog.
	 */
	public boolean getMergeMode() {
		return m_manual;
	}

	public String getCRN(GID ivid, boolean branchName) throws CWException {
		// Resolves the version's name either as a branch name or as a version label; NamingService
		// failures propagate to the caller.
		String crn=null;
		NamingService ns = new NamingService(m_reposConnection);

		if (branchName) {
			crn = ns.getCRNFromIVID(ivid, "BRANCH");
		} else {
			crn = ns.getCRNFromIVID(ivid, "VLABEL");
		}
		return crn;
	}


	// add graphics component
	public void init(CMergeView view,
			RepositoryConnection p_connection,
			GID    targetIrid,
			GID    targetIvid,
			GID    contrIvid) {
		// Embedded path: the ids and connection are taken directly instead of through alert, the
		// frame is marked embedded so the buttons dispatch events, and the given view is added and
		// shown.
		m_reposConnection  = p_connection;
		m_ividCO     = targetIvid;
		m_iridTarget = targetIrid;
		m_ividContrib= contrIvid;
		m_embeddedMerge = true;
		m_component = view;
		init();
	}

	public void init(GID    targetIrid,
			GID    targetIvid,
			GID    contrIvid) {
		// Only stores the three ids; it neither shows the frame nor sets the connection, so a
		// later save falls back to the CDeltaReg connection.
		m_iridTarget = targetIrid;
		m_ividCO     = targetIvid;
		m_ividContrib= contrIvid;

	}

	private void init() {
		// Places the view in the centre and sets blue, red and teal for ancestor, target and
		// contributor on both the view and the picker buttons, so the pickers start matching the
		// blocks. The frame is then made visible.
		getContentPane().add(m_component, BorderLayout.CENTER);
		m_component.setBackground(Color.white);
		// colour
		Color c = CWColourChoice.BLUE;
		m_component.setBlockFGColor(COLOR_ANCESTOR, c);
		m_ancestorColourButton.setSelectedColor(c);
		m_ancestorColourButton.setBackground(c);
		c = CWColourChoice.RED;
		m_component.setBlockFGColor(COLOR_TARGET, c);
		m_targetColourButton.setSelectedColor(c);
		m_targetColourButton.setBackground(c);
		c = CWColourChoice.TEAL;
		m_component.setBlockFGColor(COLOR_CONTRIB, c);
		m_contribColourButton.setSelectedColor(c);
		m_contribColourButton.setBackground(c);
		setVisible(true);
	}

	public void addMergeActionListener(MergeActionListener listener) {
		// The list is created lazily under the frame's lock and rechecked inside it, so only one
		// list is ever created. Listeners are called in the order they were added.
		if (m_listener == null) {
			synchronized(this) {
				if (m_listener == null) {
					m_listener = new Vector();
				}
			}
		}
		m_listener.add( listener );
	}

	public void removeMergeActionListener(MergeActionListener listener) {
		// Does nothing when no listener was ever added.
		if (m_listener != null) {
			m_listener.remove( listener );
		}
	}

	private void fireMergeComplete() {
		int ix;
		if (m_listener != null) {
			// Calls mergeCompleted on every registered listener in registration order; the save
			// button and mergeBinaryFiles trigger it.
			for (ix=0; ix<m_listener.size(); ix++) {
				((MergeActionListener) m_listener.elementAt(ix)).mergeCompleted();
			}
		}
	}

	private void fireMergeCancelled() {
		int ix;
		if (m_listener != null) {
			for (ix=0; ix<m_listener.size(); ix++) {
				((MergeActionListener) m_listener.elementAt(ix)).mergeCancelled();
			}
		}
	}

	public synchronized void wait_cursor() {
		Component root;
		// Sets the cursor on the window that holds the view; nothing happens when there is no view
		// or it is not yet in a window.
		if ( m_component != null ) {
			root = SwingUtilities.getRoot(m_component);
			if (root != null) {
				root.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			}
		}
	}

	public void norm_cursor() {
		Component root;
		if ( m_component != null ) {
			root = SwingUtilities.getRoot(m_component);
			if (root != null) {
				root.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		}
	}

	// error --------------------------------------------------------
	private void handleCWException(String id){
		// raise builds the exception for the given id and throws it, and it is shown here straight
		// away. The cursor is reset because this runs on error paths that may follow wait_cursor.
		try {
			DiffMergeException.raise(this,id);
		}
		catch (CWException e) {
			e.showAlert(this);
		}
		norm_cursor();

	}

	// error --------------------------------------------------------

	private void handleCWAlert(String id){
		// The alert text is looked up by id against this frame's class.
		CWAlert alert = new CWAlert(this.getClass(),id,null);
		alert.showAlert(this);
	}


    // colour changed -------------------------------------------------
    class AncestorColourItemListener implements ItemListener {
        public void itemStateChanged(ItemEvent e) {
            // Reads the picker's current colour and repaints so the ancestor blocks change at
            // once.
            Color c = m_ancestorColourButton.getSelectedColor();
            // apply the colour to the ancestor blocks
            m_component.setBlockFGColor(COLOR_ANCESTOR, c);
            m_component.repaint();
        }
    }	    

    class TargetColourItemListener implements ItemListener {
        public void itemStateChanged(ItemEvent e) {
            Color c = m_targetColourButton.getSelectedColor();
            // apply the colour to the target blocks
            m_component.setBlockFGColor(COLOR_TARGET, c);
            m_component.repaint();
        }
    }	    

    class ContribColourItemListener implements ItemListener {
        public void itemStateChanged(ItemEvent e) {
            Color c = m_contribColourButton.getSelectedColor();
            // apply the colour to the contributor blocks
            m_component.setBlockFGColor(COLOR_CONTRIB, c);
            m_component.repaint();
        }
    }	    

    // colour changed -------------------------------------------------
    class AncestorPropertyChangeListener
    implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent evt) {

            // Only "selectedColor" changes are handled. The null check matters because the save
            // button clears the view before the frame is disposed.
            if (evt.getPropertyName().equals ("selectedColor")) {
                // if no diff frame is currently open do nothing
                if (m_component == null) return;
                Color c = m_ancestorColourButton.getSelectedColor();
                m_ancestorColourButton.setBackground(c);

                // apply the colour to the ancestor blocks
                m_component.setBlockFGColor(COLOR_ANCESTOR, c);
                m_component.repaint();
            }
        }
    }


    // colour changed -------------------------------------------------
    class TargetPropertyChangeListener
    implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent evt) {

            if (evt.getPropertyName().equals ("selectedColor")) {
                // if no diff frame is currently open do nothing
                if (m_component == null) return;
                Color c = m_targetColourButton.getSelectedColor();
                m_targetColourButton.setBackground(c);

                // apply the colour to the target blocks
                m_component.setBlockFGColor(COLOR_TARGET, c);
                m_component.repaint();
            }
        }
    }

    // colour changed -------------------------------------------------
    class ContribPropertyChangeListener
    implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent evt) {

            if (evt.getPropertyName().equals ("selectedColor")) {
                // if no diff frame is currently open do nothing
                if (m_component == null) return;
                Color c = m_contribColourButton.getSelectedColor();
                // apply the colour to the contributor blocks
                m_component.setBlockFGColor(COLOR_CONTRIB, c);
                m_contribColourButton.setBackground(c);
                m_component.repaint();
            }
        }
    }

    //
    // action listeners ----------------------------------------------------
    //

    //.  save
    class SaveActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // when merging files make sure all conflicts have been resolved
            if ( m_component != null && m_component.conflictsResolved()) {
                // save, merge, close and dispose window
                if ( save(true) ) {
                    if ( m_embeddedMerge ) {
                        new CRSjInProcDispatch();
                        Vector errStack = new Vector();
                        CRSjInProcDispatch.dispatch("CKN_MERGE_SAVED",
                                null, null, errStack, null);
                    }
                    // The view reference is dropped and the frame disposed before listeners hear
                    // mergeCompleted.
                    setVisible(false);
                    m_component = null;
                    dispose();
                    fireMergeComplete();
                    System.gc();
                }
            }
            else {
                // Alert unresolved conflicts
                handleCWAlert("unresolved_conflicts");
            }

        }
    }

    //
    //. close WL ----------------------------------------------------------
    //
    static class WL extends WindowAdapter {
        /**
         * Static so the adapter reaches the frame only through this reference.
         */
        private final CMergeFrame frame;

        WL(CMergeFrame frame) {
            this.frame = frame;
        }

        /**
         * Runs after dispose; the field is cleared so the service is shut down only once.
         */
        public void	windowClosed(WindowEvent e) {
            if ( null != frame.m_svc ) {
                frame.m_svc.closeDown();
                frame.m_svc = null;
            }
        }

        /**
         * Hides and disposes the frame without notifying merge listeners, unlike the close button,
         * which also fires mergeCancelled.
         */
        public void	windowClosing(WindowEvent e) {
            frame.setVisible(false);
            frame.dispose();
        }
    }

    //.  close -----------------------------------------------------------------
    class CloseActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // Embedded merges report the cancellation through dispatch before the frame is hidden,
            // disposed and the listeners are told.
            if ( m_embeddedMerge ) {
                new CRSjInProcDispatch();
                Vector errStack = new Vector();
                CRSjInProcDispatch.dispatch("CKN_MERGE_CANCELLED",
                        null, null, errStack, null);
            }
            setVisible(false);

            dispose();
            fireMergeCancelled();
        }
    }

    //.  help -----------------------------------------------------------------
    class HelpActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            CWSettings     reg;
            CWILeaf        leaf;

            // Reads the help file name from stored settings and returns quietly when it is missing
            // or no help broker can be created for this frame.
            reg = new CWSettings();
            reg.makeContext("chelp72");
            leaf = (CWILeaf)reg.readObjectFromContainer("HELP72_RON");
            String hlpFile = (String) leaf.getValue();
            if ( hlpFile == null ) return;

            // create a help broker
            CWIHelpBroker hlp = CWPlatform.getHelpBroker(CMergeFrame.this,
                    hlpFile);
            if (hlp == null ) return;

            // show a help page
            hlp.getHelpDriver().helpButton(CMergeFrame.this,
            "131214");
        }
    }
    //.  next conflict ------------------------------------------------------
    class NextConfActionListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            // True moves forward to the next conflict block; the previous-conflict listener passes
            // false.
            m_component.showNextConflictBlock(true);
        }
    }

    //.  previous conflict --------------------------------------------------
    class PreviousConfActionListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            m_component.showNextConflictBlock(false);
        }

    }

    class NextActionListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            m_component.showNextDiffBlock(true);
        }

    }

    class PreviousActionListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            m_component.showNextDiffBlock(false);
        }

    }

}  // end merge frame
