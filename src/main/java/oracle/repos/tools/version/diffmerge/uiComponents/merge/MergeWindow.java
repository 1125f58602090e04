/*
 * Shows a three-way merge of a target and a contributing version against a common ancestor in a
 * Swing frame, and routes menu, toolbar, focus and window-close events to an inner controller. A
 * merge is loaded through showMerge or one of the merge overloads. Each of these fills the
 * CMergeView, registers this frame as item listener and the controller as focus listener on the
 * merge tree, and most of them open a repository activity. Closing runs the controller's exit. It
 * asks about unresolved conflicts and unsaved work, then saves either through the file-system
 * Merge object or by writing the result delta table to the repository, and then records the
 * version merge. For repository use, alert runs first: it finds the checked-out target version,
 * stores the object and version ids, and asks the user to confirm and to choose manual or
 * automatic merging.
 */
package oracle.repos.tools.version.diffmerge.uiComponents.merge;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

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
import oracle.repos.tools.cwe.dialogs.CWAbout;
import oracle.repos.tools.cws.alert.CWAlert;
import oracle.repos.tools.cws.alert.CWException;
import oracle.repos.tools.cws.bcast.bcclient.CWBroadcastLog;
import oracle.repos.tools.cws.bcast.bcclient.CWBroadcastLogItem;
import oracle.repos.tools.cws.help.CWIHelpDriver;
import oracle.repos.tools.cws.helpers.CWPlatform;
import oracle.repos.tools.cws.icon.CWIcon;
import oracle.repos.tools.cws.icon.CWIconSpec;
import oracle.repos.tools.cws.international.CWResourcePicker;
import oracle.repos.tools.cws.log.CWLog;
import oracle.repos.tools.cws.persist.CWILeaf;
import oracle.repos.tools.cws.persist.settings.CWSettings;
import oracle.repos.tools.cws.ui.CWUi;
import oracle.repos.tools.file.Merge;
import oracle.repos.tools.version.diffmerge.CMergeFrame;
import oracle.repos.tools.version.diffmerge.MergeActionListener;
import oracle.repos.tools.version.diffmerge.MergeConfirmDialog;
import oracle.repos.tools.version.diffmerge.ProgressDialog;
import oracle.repos.tools.version.diffmerge.uiComponents.CMergeView;
import oracle.repos.tools.version.diffmerge.uiComponents.CRHTreeItem;
import oracle.repos.tools.version.history.ContextDialog;
import oracle.repos.tools.version.history.VHistoryView;

/**
 * Besides being the frame, this class listens to item events from the merge view, so any change to
 * a merged item clears m_saved and refreshes the merge menu.
 */
public class MergeWindow
   extends JFrame
   implements ItemListener
{
   static {
      //  Set Reposlookandfeel class as the current look & feel.
      CWUi.setReposLookAndFeel();
   }

   /**
    * Holds the tree of merged items and the result delta table. It is created once in init and
    * used by nearly every controller action.
    */
   private CMergeView m_component              = null;
   /**
    * True only for the file-system session built by the first constructor. It decides whether
    * cancelling aborts a repository activity and whether exit ends the process.
    */
   private boolean    m_standAloneInvocation   = false;
   private MergeMenuBar m_menuBar              = null;
   private MergeToolBar m_toolBar              = null;
   /**
    * Shared by the menu bar, toolbar, close hook, selection listener and merge tree focus events.
    * init creates it before any of them, because each takes it in its constructor.
    */
   MergeController m_mergeController           = null;
   /**
    * Built on the first call to about and reused afterwards.
    */
   private CWAbout    m_about = null;
   private CWIHelpDriver m_helpDriver          = null;
   private CWResourcePicker m_resourcePickler  = null;
   /**
    * Non-null only for file-system merges. save and exit test it to choose between a file-system
    * save and a repository save.
    */
   private Merge            m_fileSystemMerge  = null;


   /**
    * Set by the first showMerge, by alert, or on demand by saveReposFile. The three-argument
    * showMerge never sets it.
    */
   private RepositoryConnection m_reposConnection         = null;
   /**
    * Object irid, checked-out target ivid and contributing ivid. They are set by the first
    * showMerge or by alert, and are passed to saveAs, to the version merge and to the binary
    * merge.
    */
   private GID m_objectIRID                    = null;
   private GID m_targetIVID                    = null;
   private GID m_contribIVID                   = null;
   /**
    * When non-null, saveReposFile broadcasts a log item through it after a successful save, and
    * mergeBinaryFiles passes it on.
    */
   private CWBroadcastSvc m_svc                = null;
   /**
    * Cleared on every item change and set only by save. exit offers to save only while it is
    * false.
    */
   public boolean      m_saved                 = false;
   /**
    * A null value disables the base menu in initButtons. The registry-based merge overloads
    * replace it with the name the view returns.
    */
   private String      m_strCommonAncestorName = null;
   /**
    * Set only by the first constructor. It is hidden and disposed at the end of init and again in
    * the finally blocks of both showMerge methods.
    */
   private ProgressDialog pd = null;
   /**
    * Tracks the selected tree item and keeps the merge menu in step with it. The controller's
    * select methods also forward check states through it.
    */
   private MergeTreeSelectionListener m_mergeTreeSelectionListener = null;
   /**
    * Starts true. alert sets it false on cancel, and otherwise sets it from the confirm dialog's
    * choice.
    */
   private boolean   m_manual = true;
   /**
    * Created on the first addMergeActionListener. A null value means no listener has ever been
    * added.
    */
   private Vector<MergeActionListener> m_listener;

   /**
    *    Initialise the merge object for a standalone session.
    *    @param standAloneInvocation is this a standalone (file system)
    *                                       or repository merge.
    */
   public MergeWindow(boolean standAloneInvocation, Merge fileSystemMerge )
   {
      super(  );
      setTitle();
      // This constructor builds its own progress dialog and stores it in the field, so the
      // showMerge methods also hide and dispose it.
      pd = new ProgressDialog( false );
      init( standAloneInvocation, true, fileSystemMerge, pd );
   }

   /**
    *    Initialise the merge object for a non-standalone session.
    *    @param windowTitle the title to set on the window, if not
    *                              supplied the current resource value will be used.
    *    @param isManual     an boolean specifiying if the merge window is editable.
    */
   public MergeWindow( String windowTitle, boolean isManual, ProgressDialog pd )
   {
      super( );
      // A null title falls back to the "MergeWindow.Title" resource, with "Merge" as the English
      // default.
      if( windowTitle == null )
      {
         setTitle();
      }
      else
      {
         setTitle(windowTitle);
      }
      // The pd parameter shadows the field, so the field stays null. Only init sees this dialog,
      // and showMerge will not touch it.
      init( false, isManual, null, pd );
   }

   /**
    * The controller must exist before the view, menu bar, toolbar and selection listener, because
    * they take it or report to it. Help comes last. A non-null progress dialog is stepped at the
    * start and hidden and disposed at the end.
    */
   private void init( boolean standAloneInvocation, boolean isWindowEditable, Merge fileSystemMerge, ProgressDialog pd )
   {
      if ( pd != null ) pd.step( 6, null );
      // The frame is never closed automatically. windowClosing calls exit, which can leave the
      // frame open when the user answers No or closes a prompt.
      setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
      m_fileSystemMerge = fileSystemMerge;
      m_standAloneInvocation = standAloneInvocation;
      m_mergeController = new MergeController();

      m_component = new CMergeView( isWindowEditable, this );
      m_menuBar = new MergeMenuBar( m_mergeController, m_standAloneInvocation );
      setJMenuBar( m_menuBar );
      m_toolBar = new MergeToolBar( m_mergeController );
      getContentPane().setLayout( new BorderLayout() );
      getContentPane().add( m_toolBar, BorderLayout.NORTH );
      getContentPane().add( m_component, BorderLayout.CENTER );

      setSize( 800, 800 );
      setBackground( Color.white );
      // set the icon for the merge window
      CWIconSpec spec = null;
      spec = new CWIconSpec( "merge" );
      spec.setSize( 0 );
      Image icon = CWIcon.gimmage( spec );
      setIconImage( icon );

      addWindowListener( new WindowAdapter()
         {
            public void windowClosing( WindowEvent e )
            {
               m_mergeController.exit();
            }
         } );
      m_mergeTreeSelectionListener = new MergeTreeSelectionListener( m_mergeController );
      m_component.addSelectionListener( m_mergeTreeSelectionListener );
      // initHelp leaves m_helpDriver null when no help file is configured. getHelpDriver and
      // helpTopics then retry it.
      initHelp();
      if ( pd != null )
      {
         pd.setVisible( false );
         pd.dispose();
      }
   }

   /**
    * This is the repository entry point for precomputed delta lists. It stores the ids, takes the
    * connection from the delta registry and fills the view. It opens an activity that reposMerge
    * closes, or that exit aborts on cancel. Whether the merge succeeds or throws, the finally
    * block hides the progress dialog, and any exception still reaches the caller.
    */
   public void showMerge( GID objectIRID, GID targetIVID, GID contribIVID, CDeltaList dlVer1, CDeltaList dlVer2, String strCommonAncestorName, boolean p_combinable )
      throws Exception
   {
      m_objectIRID = objectIRID;
      m_targetIVID = targetIVID;
      m_contribIVID = contribIVID;
      m_strCommonAncestorName = strCommonAncestorName;
      // Replaces any connection stored by alert with the one registered with the delta adapters.
      m_reposConnection = CDeltaReg.getRepositoryConnection();

      try
      {
         m_component.merge( dlVer1, dlVer2, m_strCommonAncestorName, p_combinable, null );
         m_component.addItemListener( this );
         // initButtons must run after the view has loaded the lists, because it asks the view
         // whether all conflicts are already resolved.
         initButtons( m_strCommonAncestorName );
         m_component.getMergeTree().addFocusListener( m_mergeController );
         // Opened only after the view loaded without error. If the merge throws, no activity is
         // left open.
         m_reposConnection.openActivity();
         setVisible( true );
         toFront();
      }
      finally
      {
         if ( pd != null )
         {
            pd.setVisible( false );
            pd.dispose();
         }
      }
   }

   /**
    * This variant stores no ids, fetches no connection and opens no activity. The frame is hidden
    * while the view reloads and shown again afterwards. The lists are always treated as
    * combinable.
    */
   public void showMerge(CDeltaList dl1, CDeltaList dl2, String baseName)
      throws Exception
   {
      try
      {
         setVisible( false );
         m_component.merge( dl1, dl2, baseName, true, null );
         m_component.addItemListener( this );
         initButtons( baseName );
         m_component.getMergeTree().addFocusListener( m_mergeController );
         setVisible( true );
      }
      finally
      {
         if ( pd != null )
         {
            pd.setVisible( false );
            pd.dispose();
         }
      }
   }

   /**
    * This method only disables controls and never re-enables any. With no ancestor name, the base
    * menu is switched off. When the view reports no unresolved conflict, both conflict navigation
    * menu items and both toolbar buttons are switched off.
    */
   private void initButtons( String baseName )
   {
      if( baseName == null )
      {
         m_menuBar.setBaseMenuEnabled( false );
      }

      if( m_component.conflictsResolved() )
      {
         m_menuBar.setPreviousConflictMenuEnabled( false );
         m_menuBar.setNextConflictMenuEnabled    ( false );

         m_toolBar.setPreviousConflictButtonEnabled( false );
         m_toolBar.setNextConflictButtonEnabled    ( false );
      }
   }

   /**
    * Any item change invalidates an earlier save, so exit will ask again. A null item skips the
    * menu update but still clears m_saved.
    */
   public void itemStateChanged( ItemEvent e )
   {
      if ( e.getItem() != null )
      {
         // The cast assumes the view only reports CRHTreeItem instances as items.
         m_mergeTreeSelectionListener.updateMergeMenu( (CRHTreeItem) e.getItem() );
      }
      m_saved = false;
   }

   public void updateMergeMenu( CRHTreeItem item )
   {
      m_mergeTreeSelectionListener.updateMergeMenu( item );
   }

   public CWIHelpDriver getHelpDriver()
   {
      if( m_helpDriver == null )
      {
         initHelp();
      }
      return m_helpDriver;
   }

   /**
    *    Controller class for this window.
    */
   class MergeController implements FocusListener
   {
      /**
       *    Method invoked when the user clicks on the Close button at the
       *    top-right of the title bar.
       */
      void exit()
      {
         // Becomes true only when the user chooses to cancel over unresolved conflicts. That skips
         // both the save prompt and the repository merge below.
         boolean finished = false;
         String alternativeText;
         // A pending cell edit is committed first, so that the conflict check and any saved result
         // include it.
         if( m_component.getMergeTree().isEditable() )
         {
            m_component.getMergeTree().commitEditing();
         }
         // Path with unresolved conflicts: No or a closed dialog returns with the frame still
         // open. Yes aborts any repository activity, ignoring errors, and closes without saving.
         if( !m_component.conflictsResolved() )
         {
            alternativeText =
                  "Unresolved conflicts exist, do you wish to cancel the merge operation ?";
            // Load the reposlookandfeel.
            CWUi.setReposLookAndFeel();
            JOptionPane yesNoDialog =
                  new JOptionPane( alternativeText,
                     JOptionPane.PLAIN_MESSAGE,
                     JOptionPane.YES_NO_OPTION );
            // Add accessibility support for text to Speech tools.
            yesNoDialog.getAccessibleContext()
                  .setAccessibleName(
                     getResourceString( "MergeWindow.unresolvedConflictsDialog", alternativeText ) );
            yesNoDialog.getAccessibleContext()
                  .setAccessibleDescription(
                     getResourceString( "MergeWindow.unresolvedConflictsDialog", alternativeText ) );
   
            // Only platforms whose os.name contains "unix" get a dialog without a title. All
            // others use the resource string.
            String OSName = System.getProperty( "os.name" ).toLowerCase();
            // if we are on the unix platform then don't set the dialog title.
            String windowTitle;
            if( OSName.indexOf( "unix" ) > -1 )
            {
               windowTitle = "";
            }
            else
            {
               windowTitle =
                     getResourceString( "MergeWindow.unresolvedConflictsDialog", alternativeText );
            }
   
            // The dialog is modal, so show blocks until the user answers. getValue afterwards
            // holds the chosen option as an Integer, or null when the dialog was closed without a
            // button.
            JDialog yesNoDialogWrapper = yesNoDialog.createDialog( MergeWindow.this, windowTitle );
            yesNoDialogWrapper.show();
            yesNoDialogWrapper = null;
   
            Integer userChoice = (Integer) yesNoDialog.getValue();
            if( userChoice == null )
            {
               return;
            }
            if( userChoice.intValue() == JOptionPane.NO_OPTION )
            {
               return;
            }
            else if( !m_standAloneInvocation )
            {
               try
               {
                  m_reposConnection.abortActivity();
               }
               catch( ReposServiceException e )
               {
               }
            }
            finished = true;
         }
         // Unsaved path: Yes saves, No discards. For repository sessions, discarding aborts the
         // open activity so nothing is recorded.
         if( !m_saved && !finished )
         {
            alternativeText =
                  "The merge operation has not been saved. Do you wish to save the merge operation, before exiting ?";
            // Load the reposlookandfeel.
            CWUi.setReposLookAndFeel();
            JOptionPane yesNoDialog =
                  new JOptionPane( alternativeText,
                     JOptionPane.PLAIN_MESSAGE,
                     JOptionPane.YES_NO_OPTION );
            // Add accessibility support for text to Speech tools.
            yesNoDialog.getAccessibleContext()
                  .setAccessibleName(
                     getResourceString( "MergeWindow.unsavedMergeOperation", alternativeText ) );
            yesNoDialog.getAccessibleContext()
                  .setAccessibleDescription(
                     getResourceString( "MergeWindow.unsavedMergeOperation", alternativeText ) );
   
            String OSName = System.getProperty( "os.name" ).toLowerCase();
            // if we are on the unix platform then don't set the dialog title.
            String windowTitle;
            if( OSName.indexOf( "unix" ) > -1 )
            {
               windowTitle = "";
            }
            else
            {
               windowTitle =
                     getResourceString( "MergeWindow.unsavedMergeOperation", alternativeText );
            }
   
            JDialog yesNoDialogWrapper = yesNoDialog.createDialog( MergeWindow.this, windowTitle );
            yesNoDialogWrapper.show();
            yesNoDialogWrapper = null;
   
            Integer userChoice = (Integer) yesNoDialog.getValue();
            if( userChoice == null )
            {
               return;
            }
            // Only Yes remains once null and No are excluded, so this branch is the save branch.
            if( userChoice.intValue() != JOptionPane.NO_OPTION )
            {
               save();
               // A failed save keeps the window open, so the merge is not lost.
               if( !m_saved )
               {
                  return;
               }
            }
            else
            {
               if( !m_standAloneInvocation )
               {
                  try
                  {
                     m_reposConnection.abortActivity();
                  }
                  catch( ReposServiceException e )
                  {
                  }
               }
            }
         }
         // Reached after a save in this call or any earlier one. For repository sessions it
         // records the merge and closes the activity; file-system sessions have nothing more to
         // record.
         if( m_saved && !finished )
         {
            // If this is a file system merge, then, m_fileSystemMerge != null.
            if( m_fileSystemMerge == null )
            {
               // Repository merge: record the merge in the repository.
               reposMerge();
            }
         }
         // Hide the merge window, and close it.
         MergeWindow.this.setVisible( false );
         MergeWindow.this.dispose();
         // A standalone file-system session ends the process once the frame is disposed.
         if( m_standAloneInvocation )
         {
            System.exit( 0 );
         }
      }

      void reposMerge()
      {
         // Records in the version service that the contributing version was merged into the
         // target, then closes the activity opened when the merge was shown. On failure the
         // activity is aborted. If the abort also fails, its alert appears before the alert for
         // the original error.
         try
         {
            VersionService vs = m_reposConnection.getVersionService();
            vs.merge( m_objectIRID, m_contribIVID, m_targetIVID, "", "", false );
            m_reposConnection.closeActivity();
         }
         catch( ReposServiceException e )
         {
            try
            {
               m_reposConnection.abortActivity();
            }
            catch( ReposServiceException ex )
            {
               ex.showAlert( MergeWindow.this, getResourceString( "MergeWindow.ErrorDialogTitle", "Merge" ) );
            }
            e.showAlert( MergeWindow.this, getResourceString( "MergeWindow.ErrorDialogTitle", "Merge" ) );
         }
      }

      void find( String whatToFind) {
      }

      void enableFocusDependantMenus( boolean enable )
      {
         m_menuBar.enableFocusDependantMenus( true );
      }

      public void showOrHideToolbar( boolean show )
      {
         m_toolBar.setVisible( show );
      }

      void save()
      {
         // If this is a file system merge, then, m_fileSystemMerge != null.
         if( m_fileSystemMerge != null )
         {
            // Merge.saveResult decides the saved flag for file-system sessions.
            m_saved = m_fileSystemMerge.saveResult( m_component.getResult() );
         }
         else
         {
            // Repository merge: save the result to the repository.
            m_saved = saveReposFile( true );
         }
      }

      /**
        * Make a wait cursor.
        */
      public void wait_cursor(){
         // Sets the cursor on the top-level window holding the view. norm_cursor undoes it.
         if (m_component != null){
            Component root = SwingUtilities.getRoot(m_component);
            if (root != null)
            root.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
         }
      }

      /**
       * Writes the result delta table over the target version inside a new activity, with API load
       * mode switched on. It returns true only when saveAs, manager cleanup and closeActivity all
       * succeed. Folder synchronization and broadcasting are best effort. Any other failure aborts
       * every open activity and shows an alert. Because the finally block returns, no throwable
       * ever leaves this method.
       */
      public boolean saveReposFile(boolean doMerge)
      {
         boolean saved = false;
         wait_cursor();
         //  Get IDeltaTable
         IDeltaTable dlResult = m_component.getResult();

         //  Manager to save merge.
         IDeltaMgr iMgr = dlResult.getDeltaManager();

         try
         {
            try
            {
               // The three-argument showMerge path never sets a connection, so one is fetched from
               // the delta registry here.
               if( m_reposConnection == null )
               {
                  m_reposConnection = CDeltaReg.getRepositoryConnection();
               }
               // This opens an activity on top of any activity opened when the merge was shown.
               // That is why the failure path counts the open activities and aborts each one.
               m_reposConnection.openActivity();
               //
               // We want to call api code, so turn on the load mode flag
               //
               setAPIMode(m_reposConnection, true);

               iMgr.saveAs (dlResult, m_objectIRID, m_targetIVID);
               try
               {  //synchronize the mapped file system folder, if applicable
                  // Synchronizes only when the target's root folder is mapped for the current user
                  // and workarea. Any error from the check or the synchronization is ignored and
                  // does not fail the save.
                  if ( hasFolderMapping( m_targetIVID, m_reposConnection.getWorkareaService().getContextWorkarea() ) )
                  {
                     synch( m_targetIVID );
                  }
               }
               catch (Exception e){/*ignore*/}
               //  Broadcasting merge ...
               try
               {
                 if( m_svc != null )
                 {
                    //  Changing repository service connection ...
                    m_svc.setConnection( m_reposConnection );

                    //  Building a broadcast log item.
                    CWBroadcastLogItem item = new CWBroadcastLogItem( 12 );
                    item.setObjectId( new RID( m_objectIRID, m_targetIVID ) );

                    //  Get log
                    CWBroadcastLog log = m_svc.getBroadcastLog();

                    //  Add log item to log.
                    log.addEntry( item );

                    //  Broadcast log
                    m_svc.broadcastLog( log, true );
                 }
               }
               catch(Exception e){/*ignore*/}

               //  Clean up manager information ...
               iMgr.cleanup();
               m_reposConnection.closeActivity();
               saved = true;
            }
            catch( Throwable e )
            {
               // The count is read once before the loop. Each abort is tried separately, so one
               // failure does not stop the rest.
               int openActivities =
                      m_reposConnection.getTransactionService().getNumberOfOpenActivities();
               for( int i = 0; i < openActivities; i++ )
               {
                  try
                  {
                     m_reposConnection.abortActivity();
                  }
                  catch( Throwable t  )
                  {
                     // ignore any errors abbort the activity
                  }
               }
               // Rethrown so that the outer handler shows a single alert.
               throw e;
            }
         }
         catch( Throwable e )
         {
            // A CWException shows its own alert. Anything else becomes the MERGE_SAVE alert
            // through handleCWException, which also restores the cursor.
            if( e instanceof CWException ) {
               ((CWException)e).showAlert( MergeWindow.this, "" );
            } else {
              MergeWindow.this.handleCWException( DiffMergeException.MERGE_SAVE );
            }
         }
         finally
         {
           // restore normal cursor
           MergeWindow.this.norm_cursor();
           MergeWindow.setAPIMode( m_reposConnection, false );
           // Returning from finally discards any throwable still in flight, so callers only ever
           // see the boolean.
           return saved;
         }
      }

      /**
       * Finds the parent folder of ivid by taking its name path and cutting at the last separator,
       * then synchronizes the object's name within that folder of the context workarea. For
       * example, with '/' as separator, "root/sub/obj" gives "root/sub". A path with no separator,
       * or with its only separator at index 0, gives an empty folder path. All failures are
       * swallowed, and the result is then null.
       */
      private Vector synch( GID ivid ) throws Exception
      {
         Vector vec = null;
         FileService fs = null;
         try
         {
            String fullpathstr, pathstr=null;
            NamingService nm = new NamingService (m_reposConnection);
            fullpathstr = nm.getPath(ivid, "NAME", File.separatorChar );
            int lastsep = fullpathstr.lastIndexOf( File.separatorChar );
            if ( lastsep > 0 )
            {
               pathstr = fullpathstr.substring(0, lastsep);
            }
            else
            {
               pathstr = "";
            }
            fs = new FileService(m_reposConnection);
            vec = fs.synchronize( m_reposConnection.getUID(), m_reposConnection.getWorkareaService().getContextWorkarea(), pathstr, getObjectName(m_objectIRID), false, false, false);
         }
         catch( FileServiceException fsx )
         {
            // ignore failure
         }
         catch (Exception e)
         {
            if (CWLog.TRACE_LEVEL_5)
            {
            }
         }
        finally
         {
            // The FileService is closed on every path. Close errors are ignored.
            try
            {
               if( fs != null )
               {
                   fs.close();
               }
            }
            catch( FileServiceException fsx )
            {
               // ignore failure
            }
         }
         return vec;
      }

      /**
       * Looks up the object's name by its bound irid. It returns the first row's name, or null
       * when there is no row or any error occurs.
       */
      public String getObjectName(GID irid)
      {
         String strName = null;
         try
         {
            RepositoryCursor cur = new RepositoryCursor(m_reposConnection);
            cur.addBind(irid);
            cur.doQuery("select distinct name from i$sdd_object_versions where irid = ?");
            if ( cur.fetch() )
            {
               strName = cur.getQueryString(1);
            }
            cur.close();
         }
         catch (Exception e)
         {
            if (CWLog.TRACE_LEVEL_5)
            {
            }
         }
         return strName;
      }

      /**
       * Splits the name path of ivid at its first separator into a root name and a remainder. For
       * example, "root/sub/obj" gives root "root". A path without a separator, or starting with
       * one, uses the whole path as root. The root folder irid, the user and the workarea then
       * look up a folder mapping. Any failure in that lookup counts as no mapping. FileService
       * errors from construction or from the path lookup are rethrown as CWException.
       */
      boolean hasFolderMapping( GID ivid, GID workareaIrid ) throws Exception
      {
         GID rootFolderIrid = null;
         NamingService nm = null;
         FileServiceNfo mappingNfo = null;
         FileService fs = null;
         String rootpath = null;
         String folderpath = null;
         String pathstr = null;

         try
         {
            fs = new FileService(m_reposConnection);
            nm = new NamingService(m_reposConnection);
            String fullpathstr = nm.getPath(ivid, "NAME", File.separatorChar );
            int firstsep = fullpathstr.indexOf( File.separatorChar );
            if ( firstsep > 0 )
            {
               rootpath = fullpathstr.substring(0, firstsep);
               folderpath = fullpathstr.substring( firstsep + 1 );
            }
            else
            {
               rootpath = fullpathstr;
               folderpath = fullpathstr;
            }
            try
            {
               rootFolderIrid = fs.getSyncDetails( fullpathstr, rootpath, null);
               mappingNfo = ReposFolderMapping.getMapping(rootFolderIrid, m_reposConnection.getUID(), workareaIrid );
            }
            catch( Exception ex )
            {
               // Folder mapping not found.
               mappingNfo = null;
            }
          }
          catch( FileServiceException fsx )
          {
             // Converted so that callers only deal with CWException.
             throw fsx.getCWException();
          }
          finally
         {
            try
            {
               if( fs != null )
               {
                   fs.close();
               }
            }
            catch( FileServiceException fsx2 )
            {
               throw fsx2.getCWException();
            }
         }
         // True exactly when a mapping object was found.
         if( mappingNfo == null )
         {
            return false;
         }
         return true;
      }

      /**
       * When the merge tree gains focus, editing starts on the current selection. If nothing is
       * selected, it starts on the item after the first visible one. With fewer than two visible
       * items, nothing is edited. The merge menu is refreshed for whichever item is edited.
       */
      public void focusGained( FocusEvent e )
      {
         if( m_component == null )
            return;
         if( m_component.getMergeTree() == null )
            return;
         CRHTreeItem item = null;
         if( m_mergeTreeSelectionListener != null &&
             m_mergeTreeSelectionListener.getCurrentSelection() != null )
         {
            item = m_mergeTreeSelectionListener.getCurrentSelection();
         }
         else
         {
            CRHTreeItem root = (CRHTreeItem) m_component.getMergeTree().getFirstVisibleItem();
            if( root != null && m_component.getMergeTree().getNextVisibleItem( root ) != null )
            {
               item = (CRHTreeItem) m_component.getMergeTree().getNextVisibleItem( root );
            }
         }
         if( item != null )
         {
            m_component.getMergeTree().editItem( item );
            m_mergeTreeSelectionListener.updateMergeMenu( item );
         }
      }
      
      public void focusLost( FocusEvent e )
      {
      }

      void previousDifference()
      {
        // false steps backward and true steps forward. The conflict methods below use the same
        // convention.
        m_component.showNextDiff( false );
      }

      void nextDifference()
      {
        m_component.showNextDiff( true );
      }

      void previousConflictDifference()
      {
         m_component.showNextConflict( false );
      }

      void nextConflictDifference()
      {
         m_component.showNextConflict( true );
      }

      void selectTarget( boolean selected )
      {
         // Each select method passes a check state from the menus or toolbar to the selection
         // listener, then repaints the frame so that the changed choice is drawn.
         m_mergeTreeSelectionListener.selectTarget( selected );
         repaint();
      }

      void selectSource( boolean selected )
      {
         m_mergeTreeSelectionListener.selectSource( selected );
         repaint();
      }
      void selectBase( boolean selected )
      {
         m_mergeTreeSelectionListener.selectBase( selected );
         repaint();
      }
      void setEnableMergeItems( boolean enabled )
      {
         m_menuBar.setEnableMergeItems( enabled );
      }

      public void selectMergeItems( boolean baseSelected, boolean targetSelected, boolean sourceSelected )
      {
         // The reverse direction: mirrors an item's base, target and source choices into the menu
         // bar's check items.
         m_menuBar.selectMergeItems( baseSelected, targetSelected, sourceSelected );
         repaint();
      }

      void setSourceBlockColour( Color c )
      {
         // Block colours are keyed by the toolbar's colour constants for contributing, target and
         // ancestor text.
         m_component.setBlockFGColor( MergeToolBar.COLOR_CONTRIB, c );
         repaint();
      }

      void setTargetBlockColour( Color c )
      {
         m_component.setBlockFGColor( MergeToolBar.COLOR_TARGET, c );
         repaint();
      }

      void setBaseBlockColour( Color c )
      {
         m_component.setBlockFGColor( MergeToolBar.COLOR_ANCESTOR, c );
         repaint();
      }

      void about()
      {
         // The dialog is built once, on first use, and reused afterwards.
         if( m_about == null )
         {
            CWIconSpec spec = null;
            spec = new CWIconSpec( "merge" );
            spec.setSize( 1 );
            //  Construct the image icon ...
            Image icon = CWIcon.gimmage( spec );
            m_about = new CWAbout(    MergeWindow.this,
                          "Merge Utility",
                          null,   //  No splash screen.
                          MergeWindow.this.getClass(),
                          icon );
         }
         m_about.runDialog();

      }

      void helpTopics()
      {
         // Retries help setup if it failed earlier. If there is still no help driver, the request
         // is silently dropped.
         if( m_helpDriver == null )
         {
            initHelp();
         }
         if( m_helpDriver != null )
         {
            m_helpDriver.help( MergeWindow.this, "131214" );
         }
      }
   }

   /**
    * The Vector is created lazily under a lock on this frame, with a second null check inside, so
    * concurrent first calls end up sharing one Vector. Vector synchronizes add and remove itself.
    */
   public void addMergeActionListener(MergeActionListener m) {
     if (m_listener == null) {
       synchronized(this) {
         if (m_listener == null) {
           m_listener = new Vector<MergeActionListener>();
         }
       }
     }
     m_listener.add(m);
   }

   public void removeMergeActionListener(MergeActionListener m) {
     // Removing before any listener was added does nothing.
     if (m_listener == null) return;
     m_listener.remove(m);
   }

   private void fireMergeComplete() {
      if (m_listener != null) {
        // Notifies listeners in the order they were added. The loop reads the size again on each
        // pass.
        for (int ix = 0; ix < m_listener.size(); ix++) {
          m_listener.elementAt(ix).mergeCompleted();
        }
      } else return;
   }

   /**
    * Follows the same pattern as fireMergeComplete, but calls mergeCancelled.
    */
   private void fireMergeCancelled() {
     if (m_listener != null) {
       for (int ix = 0; ix < m_listener.size(); ix++) {
         m_listener.elementAt(ix).mergeCancelled();
       }
     } else return;
   }

   /**
    * Asks the naming service for the version's name in BRANCH form when branchName is true, and in
    * VLABEL form otherwise. alert picks the form from the repository's version format.
    */
   public String getCRN(GID ivid, boolean branchName) throws CWException
   {
	   NamingService ns = new NamingService(m_reposConnection);
     String crn = null;
     if (branchName) {
         crn = ns.getCRNFromIVID(ivid, "BRANCH");
     }
     else {
       crn = ns.getCRNFromIVID(ivid, "VLABEL");
     }
     return crn;
   }

  /**
   * DiffMergeException.raise throws a CWException built for the id. It is caught and shown on this
   * frame, and the cursor is then reset because callers may have set the wait cursor.
   */
  private void handleCWException(String id) {
    try {
      DiffMergeException.raise(this, id);
    }
    catch (CWException e) {
      e.showAlert(this);
    }
    norm_cursor(); // restore normal cursor
  }

  private void handleCWAlert(String id)
  {
    // The alert text is looked up relative to CMergeFrame, not this class.
    CWAlert alert = new CWAlert(CMergeFrame.class, id, null);
    alert.showAlert(this);
  }


  /**
   * Make a normal cursor.
   */
  public void norm_cursor(){
    if (m_component != null){
       Component root = SwingUtilities.getRoot(m_component);
       if (root != null)
       root.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
     }
  }


  public GID getCOIvidTarget()
  {
    return m_targetIVID;
  }

  /**
   * True when a row in i$sdd_configurations has this irid. The irid is concatenated into the SQL
   * through its string form. Any SQLException yields false.
   */
  boolean isConfiguration( GID irid )
   {
      boolean ret = false;
      Statement stmt = null;
      ResultSet rs = null;

      try {
		   Runtime.getRuntime().gc(); //Clear some space
         stmt = m_reposConnection.getConnection().createStatement();
         stmt.execute( "Select name from i$sdd_configurations where irid = " + irid );
         rs = stmt.getResultSet();

            if ( rs.next() )
               ret = true;
            else
               ret = false;
      }
      catch ( SQLException e ) {}
      finally {
         // rs, or both, stay null when createStatement or execute throws.
         try{ if ( rs != null ) rs.close(); if ( stmt != null ) stmt.close(); } catch ( SQLException e ){}
      }
      return ret;
   }

  /**
   * When the context workarea is null or equal to GID.valueOf(0L), and irid is not a
   * configuration, opens an activity and shows the modal ContextDialog so the user can pick a
   * context, then closes the activity. A failure to read the workarea shows an alert and continues
   * as if none were set.
   */
  public void setWorkarea(GID irid)
  {
     GID gidWorkareaIrid = null;
     try
     {
       gidWorkareaIrid = m_reposConnection.getWorkareaService().getContextWorkarea();
     }
     catch( CWException ex )
     {
       ex.showAlert( this, getString( "MergeFrame.GetWorkareafailure" ) );
     }
     if( ( gidWorkareaIrid == null ||
         gidWorkareaIrid.equals( GID.valueOf( 0L ) ) ) &&
         ( !isConfiguration( irid ) ) )
     {
       try
       {
         m_reposConnection.openActivity();
         ContextDialog cd = new ContextDialog( m_reposConnection, this, getString( "MergeFrame.ContextDialogTitle" ) );
         cd.init();
         VHistoryView.positionDialog( this, cd, 250, 300 );
         cd.show();
         cd.dispose();
         m_reposConnection.closeActivity();
       }
       catch( CWException ex )
       {
         // On failure, the activity opened above is aborted and its own errors are ignored before
         // the alert is shown.
         try
         {
           m_reposConnection.abortActivity();
         }
         catch( ReposServiceException e )
         {
         }
         ex.showAlert( this, getString( "MergeFrame.SetWorkareafailure" ) );
       }
     }

  }

   /**
    *    Get the resource string, returns an empty string if not found
    *    @param s        Resource Identifier
    */
   private static final String getString( String s )
   {
      // A static lookup in CMergeFrame's resources, using a picker shared by all windows. Unlike
      // getResourceString, a missing key yields an empty string rather than English text.
      String msg = null;

      if ( m_rp == null)
      {
         m_rp = new CWResourcePicker( CMergeFrame.class );
      }
      try
      {
         msg = m_rp.getString( s );
      }
      catch( Throwable t )
      {
         msg = "";
      }
      return msg;
   }


  private static CWResourcePicker m_rp;
  /**
   * Runs an anonymous PL/SQL block on the JDBC connection that sets cdapi.load_mode to true or
   * false. saveReposFile switches it on before saveAs and off in its finally block. Any failure is
   * only traced at level 1.
   */
  public static final void setAPIMode(RepositoryConnection conn, boolean preCommit)
  {
    String query = null;

    if (preCommit) {query = "begin cdapi.load_mode:=true; end; ";}
    else {query = "begin cdapi.load_mode:=false; end; ";}

    try
    {
      CallableStatement stmt = conn.getConnection().prepareCall(query);
      stmt.execute();
      stmt.close();
    }
    catch (Exception e)
    {
      CWLog.trace(1, CMergeFrame.class, "Could not set API load mode   " + e);
    }
  }

  /**
   * Loads the three versions by id from the registry, and the view returns the ancestor name to
   * use. This overload creates its own progress dialog. m_reposConnection must already be set, for
   * example by alert, before the activity is opened. Exceptions and errors are held until the
   * dialog is disposed and a garbage collection is requested, then rethrown.
   */
  public void merge(IRegistry reg,
                    Number lBaseID,
                    Number lBaseVer,

                    Number lVer1ID,
                    Number lVer1Ver,

                    Number lVer2ID,
                    Number lVer2Ver,
                    String strCommonAncestorName
                    )
               throws Exception, Error
   {
      // At most one of these is set, because the try block ends at the first throw.
      Exception ex = null;
      Error er = null;
      ProgressDialog pd = new ProgressDialog( false  );
      m_strCommonAncestorName = strCommonAncestorName;
      try
      {
         m_strCommonAncestorName = m_component.merge( reg, lBaseID, lBaseVer,
                                                      lVer1ID, lVer1Ver,
                                                      lVer2ID, lVer2Ver,
                                                      m_strCommonAncestorName, pd );
         m_component.addItemListener( this );
         initButtons( m_strCommonAncestorName );
         m_component.getMergeTree().addFocusListener( m_mergeController );
         m_reposConnection.openActivity();
         setVisible( true );
         toFront();
      }
      catch( Exception  cex )
      {
         ex = cex;
      }
      catch( Error cer )
      {
         er = cer;
      }
      finally
      {
         if ( pd != null )
         {
            pd.setVisible( false );
            pd.dispose();
         }
         System.gc();
      }
      if( er != null )
      {
         throw er;
      }
      if( ex != null )
      {
         throw ex;
      }
   }

   /**
    * The same flow for precomputed delta lists. Here the caller's progress dialog goes to the view
    * and is disposed afterwards. A connection must already be stored, since the activity is opened
    * on m_reposConnection.
    */
   public void merge(
                       CDeltaList dlVer1,
                       CDeltaList dlVer2,
                       String strCommonAncestorName,
                       boolean p_combinable,
                       ProgressDialog pd
   )
      throws Exception, Error
   {
      Exception ex = null;
      Error er = null;

      m_strCommonAncestorName = strCommonAncestorName;
      try
      {
         m_component.merge( dlVer1, dlVer2, m_strCommonAncestorName, p_combinable, pd );
         m_component.addItemListener( this );
         initButtons( m_strCommonAncestorName );
         m_component.getMergeTree().addFocusListener( m_mergeController );
         m_reposConnection.openActivity();
         setVisible( true );
         toFront();
      }
      catch( Exception  cex )
      {
         ex = cex;
      }
      catch( Error cer )
      {
         er = cer;
      }
      finally
      {
         if ( pd != null )
         {
            pd.setVisible( false );
            pd.dispose();
         }
         System.gc();
      }
      if( er != null )
      {
         throw er;
      }
      if( ex != null )
      {
         throw ex;
      }
   }

   /**
    * A scoped variant that passes a scope id, scope type and scope path for each of the three
    * versions. It shows no progress dialog, but it still opens an activity on the stored
    * connection and requests a garbage collection before rethrowing.
    */
   public void merge( IRegistry reg,
                      Number lBaseID,
                      Number lBaseVer,
                      Number lBaseScope,
                      int nBaseScopeType,
                      String strBaseScopePath,
                      Number lVer1ID,
                      Number lVer1Ver,
                      Number lVer1Scope,
                      int nVer1ScopeType,
                      String strVer1ScopePath,
                      Number lVer2ID,
                      Number lVer2Ver,
                      Number lVer2Scope,
                      int nVer2ScopeType,
                      String strVer2ScopePath,
                      String strCommonAncestorName )
               throws Exception, Error
   {
      Exception ex = null;
      Error er = null;
      m_strCommonAncestorName = strCommonAncestorName;
      try
      {
         m_strCommonAncestorName = m_component.merge(
                                                      reg,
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
                                                      m_strCommonAncestorName );
         m_component.addItemListener( this );
         initButtons( m_strCommonAncestorName );
         m_component.getMergeTree().addFocusListener( m_mergeController );
         m_reposConnection.openActivity();
         setVisible( true );
         toFront();
      }
      catch( Exception  cex )
      {
         ex = cex;
      }
      catch( Error cer )
      {
         er = cer;
      }
      finally
      {
         System.gc();
      }
      if( er != null )
      {
         throw er;
      }
      if( ex != null )
      {
         throw ex;
      }
   }

  private void setTitle()
  {
    String strMerge        = getResourceString( "MergeWindow.Title", "Merge" );
    setTitle( strMerge );
  }

   /**
    * Returns the English text passed in when the key cannot be read. At trace level 4 the miss is
    * also logged.
    */
   private String getResourceString( String resourceIdentifier, String englishString )
   {
      String msg = englishString;
      if( m_resourcePickler == null )
      {
         m_resourcePickler = new CWResourcePicker( MergeWindow.class );
      }

      try
      {
         msg = m_resourcePickler.getString( resourceIdentifier );
      }
      catch( Exception e )
      {
         if( CWLog.TRACE_LEVEL_4 )
         {
            CWLog.trace(4, this, "Cannot find " + resourceIdentifier + "in resource file, using english version" );
         }
      }
      return msg;
   }

   /**
    * Reads the help file location from the "chelp72" settings context. A null value leaves
    * m_helpDriver unchanged, so help stays unavailable until a later retry finds one.
    */
   private void initHelp()
   {
      CWSettings reg = new CWSettings();

      /**
       * Read the help file location from the settings.
       */
      reg.makeContext( "chelp72" );

      CWILeaf leaf = (CWILeaf) reg.readObjectFromContainer( "HELP72_RON" );

      String hlpFile = (String) leaf.getValue();

      if ( hlpFile == null)
         return;

      m_helpDriver = CWPlatform.getHelpDriver( hlpFile );
   }

   /**
    * Prompts users to confirm a merge operation.
    * @param reposCon The current repository connection.
    * @param irid  The irid of the object.
    * @param ividTarget The target ivid of the merge operation.
    * @param ividCon The contributing ivid of the merge operation.
    * @return true if the merge operation should be allowed to proceed,
    *         otherwise false.
    */
   public boolean alert( RepositoryConnection reposCon, GID irid,
                         GID ividTarget, GID ividCon )
   {
     // Treats the contributing file as non-binary.
     return alert(reposCon, irid, ividTarget, ividCon, false);
   }

   /**
    * Prompts users to confirm a merge operation.
    * @param reposCon The current repository connection.
    * @param irid  The irid of the object.
    * @param ividTarget The target ivid of the merge operation.
    * @param ividCon The contributing ivid of the merge operation.
    * @param binaryFile Indicates whether the actual file associated to the contributing ivid is a binary file.
    * @return true if the merge operation should be allowed to proceed,
    *         otherwise false.
    */
   public boolean alert( RepositoryConnection reposCon, GID irid,
                         GID ividTarget, GID ividCon, boolean binaryFile )
   {
      // Stores the connection and ids, makes sure a workarea is set, then finds the checked-out
      // target. It returns false with an alert when the lookup fails or finds no checkout. It
      // reads the version names and target branch, then runs the confirm dialog. On success,
      // m_targetIVID holds the checkout rather than the ividTarget passed in.
      boolean ret = true;
      String bname      = null;
      String targetVersion           = null;
      String contribVersion           = null;

      m_objectIRID = irid;
      m_contribIVID = ividCon;
      m_reposConnection = reposCon;

      // Runs before findCheckout, so the lookup sees any context the user picks in the dialog.
      this.setWorkarea(irid);

      m_targetIVID = null;
      VersionService vs = m_reposConnection.getVersionService();
      try
      {
         // m_targetIVID is the result of find checkout using ividTarget.
         m_targetIVID = vs.findCheckout( irid, ividTarget );
      }
      catch( Exception ex )
      {
         handleCWException(DiffMergeException.FRAME_VS_FIND_CO);
         return false;
      }
      // A null result means there is no checkout of the object to merge into.
      if( m_targetIVID == null )
      {
         handleCWAlert("FRAME_CO_ALERT");
         return false;
      }
      // Get the version names and the target branch name.
      try
      {
        // With the BRANCHSEQ version format both names are read in branch form; with any other
        // format they are read as version labels.
        if ("BRANCHSEQ".equals(vs.getVersionFormat())) {
          targetVersion = getCRN(m_targetIVID, true);
          contribVersion = getCRN(m_contribIVID, true);
        }
        else {
          targetVersion = getCRN(m_targetIVID, false);
          contribVersion = getCRN(m_contribIVID, false);
        }
        bname = vs.getBranchName( vs.getCurrentBranch(irid, m_targetIVID));
      }
      catch(Exception e)
      {
         // The confirm dialog is still shown after this alert, with any name that could not be
         // read left null.
         handleCWException(DiffMergeException.FRAME_VS_CRN);
      }

      MergeConfirmDialog mcd = new MergeConfirmDialog( this, contribVersion, targetVersion, binaryFile );
      int retVal = mcd.runDialog();
      // CANCEL from the confirm dialog means the user declined, so the window is
      // disposed and the caller gets false. Any other value keeps the window and reads the manual
      // or automatic choice from the dialog.
      if( retVal == MergeConfirmDialog.CANCEL )
      {
        m_manual = false;
        ret = false;
        dispose();
      }
      else
      {
        m_manual = mcd.isManualMerge();
      }
      return ret;
   }

   /**
    * @return true if merge mode is manual, false otherwise.
    */
   public boolean getMergeMode()
   {
     // Only meaningful after alert has run the confirm dialog. Before that it returns the initial
     // true.
     return m_manual;
   }

   /**
    * Merges the binary files of the target and contributing versions
    * and notifies the merge listeners.
    */
   public void mergeBinaryFiles()
   {
      // Uses the ids stored by alert and the broadcast service. Listeners are notified only after
      // mergeBinaryFiles returns, so if it throws they are never told.
      CBinaryMerge bm = new CBinaryMerge( m_reposConnection );
      bm.mergeBinaryFiles( m_objectIRID, m_targetIVID, m_contribIVID, m_svc );
      fireMergeComplete();
   }
}
