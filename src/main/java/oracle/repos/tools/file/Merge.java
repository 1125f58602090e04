/*
 * Runs a command-line merge of two text or Oracle Forms files against an optional common ancestor.
 * main turns the flags into constructor arguments; the constructor settles the mode and calls
 * doMerge. doMerge loads the files through the delta manager chosen for the first file, diffs both
 * against the base, then either saves a conflict-free consolidation and exits or opens a
 * MergeWindow. The m_isForms flag set in doMerge decides which delta-manager type every later load
 * and save casts to, so saveResult depends on doMerge having run first. Most failures print usage
 * and end the process with exit status 1.
 */
package oracle.repos.tools.file;

import java.awt.FileDialog;
import java.io.FileNotFoundException;

import javax.swing.JFrame;

import oracle.repos.services.diffmerge.CDeltaList;
import oracle.repos.services.diffmerge.IDeltaMgr;
import oracle.repos.services.diffmerge.IDeltaTable;
import oracle.repos.services.diffmerge.typeAdapters.CDevModuleDeltaMgr;
import oracle.repos.services.diffmerge.typeAdapters.COSTextFileDeltaMgr;
import oracle.repos.tools.cws.ui.CWDialog;
import oracle.repos.tools.cws.version.CWJarVersion;
import oracle.repos.tools.cws.version.CWJarVersionInfo;
import oracle.repos.tools.version.diffmerge.uiComponents.merge.MergeWindow;

public class Merge
{

    /**
     * Created on first use by getFrame and reused after that, so the subclass dialog and the merge
     * view share one window.
     */
    private MergeWindow             m_frame = null;
    /**
     * Set by main only after the constructor returns, which never happens on the paths that end in
     * System.exit.
     */
    private boolean                m_bInvokedStandalone = false;
    /**
     * Chosen in the constructor from the first file's name; its concrete type must match
     * m_isForms, because the load and save calls cast to either CDevModuleDeltaMgr or
     * COSTextFileDeltaMgr.
     */
    private IDeltaMgr               m_deltaManager;         
    private FormsFileHelper         m_formsHelper;

    private String                  m_strFile1 = null;
    private String                  m_strFile2 = null;
    private String                  m_strFileBase = null;
    private String                  m_strFileTarget = null;
    /**
     * Forms subclass paths for the first, second and ancestor files; getSubclassInfo may replace
     * all three with the values typed into its dialog.
     */
    private String                  m_strFile1Path = null;
    private String                  m_strFile2Path = null;
    private String                  m_strBasePath = null;

    /**
     * Read only by selectSaveFile, which starts the file dialog in this directory when it is
     * non-null; nothing in this class assigns it.
     */
    private String                  m_strCurDir = null;
   
    /**
     * Prompt mode, which skips the automatic merge and always shows the merge window; the
     * constructor forces it on when no ancestor is given outside batch mode.
     */
    private boolean                 m_manual = false;
    private boolean                 m_batch = false;

    /**
     * Set at the start of doMerge and read again by saveResult to pick the cast for saving.
     */
    private boolean                 m_isForms = false; 


    public Merge (  String strFile1, 
                    String strFile2, 
                    String strFileBase, 
                    String strFileTarget,
                    String strFile1Path,
                    String strFile2Path,
                    String strBasePath,
                    boolean manual,
                    boolean batch )
    {
        // Used only for the printed mode summary; the actual decisions read m_manual and m_batch.
        boolean auto = true;

        m_manual = manual;
        m_batch = batch;
        m_strFile1 = strFile1;
        m_strFile2 = strFile2;
        m_strFileBase = strFileBase;
        m_strFileTarget = strFileTarget;
        m_strFile1Path = strFile1Path;
        m_strFile2Path = strFile2Path;
        m_strBasePath = strBasePath;

        m_formsHelper = new FormsFileHelper();

        if ( m_strFile1 != null )
        {
            // Get the delta manager matching the file type
            m_deltaManager = m_formsHelper.getDeltaManager( m_strFile1 );

            // Without an ancestor no automatic merge is possible, so prompt mode is forced unless
            // in batch mode. For example, "a.txt b.txt" with no -c ends with m_manual true, auto
            // false, and the merge window shown.
            if ( ( null == m_strFileBase ) && !m_batch )
            {
                m_manual = true;
            }

            if ( m_manual || m_batch )
            {
                auto = false;
            }

            System.out.println( "file 1 " + m_strFile1 );
            System.out.println( "file 2 " + m_strFile2 );
            System.out.println( "common ancestor " + m_strFileBase );
            System.out.println( "result file " + m_strFileTarget );
            System.out.println( "automatic mode? " + auto );
            System.out.println( "prompt mode? " + m_manual );
            System.out.println( "batch mode? " + m_batch );

            if ( ( m_strFileBase == null ) && ( !m_batch && !m_manual ) )
            {
                System.out.println( "No ancestor specified - switching to prompt mode" );
            }
            System.out.println( "" );

            // doMerge ends the process itself on success or a handled failure; any other exception
            // that escapes it lands here and exits with status 1.
            try
            {
                doMerge();
            }

            catch( Exception e )
            {
                System.out.println( "Could not merge "+e);	
                e.printStackTrace();
                System.out.println( "Exiting "); 
                printUsage();
                System.exit(1);
            }
        }
        else
        {
            // A null first file skips the merge entirely and only prints usage.
            printUsage();
        }
    }



    /**
     * Saves a delta table that has already been resolved. When no -r target was given, it first
     * asks for a location; it returns false if that dialog is cancelled or if saving throws.
     */
    public boolean saveResult( IDeltaTable dlRes ) 
    {

        if( m_strFileTarget == null )
        {
            selectSaveFile( getFrame() );
        }

        if ( (m_strFileTarget != null) )
        {
            try
            {
                // Relies on doMerge having set m_isForms to match the delta manager's real type.
                if ( m_isForms )
                {
                    ((CDevModuleDeltaMgr)m_deltaManager).saveFile( dlRes, m_strFileTarget );
                }
                else
                {
                    ((COSTextFileDeltaMgr)m_deltaManager).saveFile( dlRes, m_strFileTarget );
                }

                System.out.println( "Merge result successfully saved into " + m_strFileTarget );
                return true;
            }

            catch ( Exception e )
            {
                System.out.println( "ERROR: " + e );
                printUsage();
                return false;
            }
        }
        else
        {
            return false;
        }

    }

    /**
     * Loads the first file, the second file and the ancestor as delta tables, diffs the two files
     * against the ancestor, and acts according to the mode. In automatic or batch mode a
     * conflict-free result is saved and the process exits. Conflicts exit in batch mode and open
     * the merge window otherwise. Prompt mode goes straight to the window.
     */
    private void doMerge() throws Exception { 

        IDeltaTable dl1 = null;
        IDeltaTable dl2 = null;
        IDeltaTable dlBase = null;

        m_isForms = m_formsHelper.isForms( m_strFile1 );

        if ( m_isForms )
        {
            // Batch mode never shows the subclass-path dialog, so Forms files load with whatever
            // paths came from the flags, which may be null.
            if ( !m_batch )
            {
                getSubclassInfo( getFrame() );
            }

            try
            {
                // A missing file gets its own message. Any other load error is reported as a
                // subclass dependency failure. Both end the process.
                dl1 = ((CDevModuleDeltaMgr)m_deltaManager).getFile( m_strFile1, m_strFile1Path );
            }
            catch ( FileNotFoundException e ) 
            {
                System.out.println( "" );
                System.out.println( "File " + m_strFile1 + " could not be found.");
                System.out.println( "Check spelling is correct and that the file ");
                System.out.println( "exists in the given directory" );
                System.out.println( "" );
                System.exit(1);
            }
            catch( Exception e )
            {
                printFormsUsage( m_strFile1 );
                printUsage();
                System.exit(1);
            }

            try
            {
                dl2 = ((CDevModuleDeltaMgr)m_deltaManager).getFile( m_strFile2, m_strFile2Path );
            }
            catch ( FileNotFoundException e ) 
            {
                System.out.println( "" );
                System.out.println( "File " + m_strFile2 + " could not be found.");
                System.out.println( "Check spelling is correct and that the file ");
                System.out.println( "exists in the given directory" );
                System.out.println( "" );
                System.exit(1);
            }
            catch( Exception e )
            {
                printFormsUsage( m_strFile2 );
                printUsage();
                System.exit(1);
            }

            if ( m_strFileBase != null )
            {
                try
                {
                    dlBase = ((CDevModuleDeltaMgr)m_deltaManager).getFile( m_strFileBase, m_strBasePath );
                }
                catch ( FileNotFoundException e ) 
                {
                    System.out.println( "" );
                    System.out.println( "File " + m_strFileBase + " could not be found.");
                    System.out.println( "Check spelling is correct and that the file ");
                    System.out.println( "exists in the given directory" );
                    System.out.println( "" );
                    System.exit(1);
                }
                catch( Exception e )
                {
                    printFormsUsage( m_strFileBase );
                    printUsage();
                    System.exit(1);
                }
            }
            else
            {
                // With no ancestor, the first file serves as its own base, so the first file is
                // diffed against itself.
                dlBase = dl1;
            }
        }
        else
        {
            // Each text file is loaded under ID 1 with its own version number: 1 for the first
            // file, 2 for the second and 3 for the ancestor.
            Integer nID = new Integer( 1 );
            Integer nVer1 = new Integer( 1 );
            Integer nVer2 = new Integer( 2 );
            Integer nVer3 = new Integer( 3 );

            dl1 = ((COSTextFileDeltaMgr)m_deltaManager).getFile( m_strFile1, nID, nVer1 );
            dl2 = ((COSTextFileDeltaMgr)m_deltaManager).getFile( m_strFile2, nID, nVer2 );

            if ( m_strFileBase != null )
            {
                dlBase = ((COSTextFileDeltaMgr)m_deltaManager).getFile( m_strFileBase, nID, nVer3 );
            }
            else
            {
                dlBase = dl1;
            }
        }

        // Mark the base delta-list and delta both files against it.
        dlBase.makeBase( true );

        // The results replace dl1 and dl2; from here on those hold the deltas against the base
        // that consolidate and the merge window use.
        dl1 = m_deltaManager.getDeltaInfo( dlBase, dl1, false );
        dl2 = m_deltaManager.getDeltaInfo( dlBase, dl2, false );

        if( !m_manual )
        {  

            IDeltaTable dtResult = m_deltaManager.consolidate( dl1, dl2 );
            if ( !dtResult.hasConflict() )
            {
                if ( !m_batch )
                {
                    // In an interactive run with no -r, an empty JFrame is shown so the save
                    // dialog has a parent window.
                    if ( m_strFileTarget == null )
                    {
                        // the UI has to be brought up so that a save 
                        // location can be specified
                        JFrame f = new JFrame();
                        f.show();

                        selectSaveFile( f );
                    }

                }

                if ( (m_strFileTarget != null) )
                {
                    if ( m_isForms )
                    {
                        ((CDevModuleDeltaMgr)m_deltaManager).saveFile( dtResult, 
                                                                       m_strFileTarget );
                    }
                    else
                    {
                        ((COSTextFileDeltaMgr)m_deltaManager).saveFile( dtResult, 
                                                                       m_strFileTarget );
                    }

                    System.out.println( "Merge result successfully saved into " + m_strFileTarget );

                    // A successful save ends the process here, so the constructor does not return
                    // in this case.
                    System.exit(0);
                }
                else
                {
                    // Reached when the save dialog is cancelled, or in batch mode without -r.
                    System.out.println( "Result file must be specified as a parameter");
                    printUsage();
                    System.exit( 1 );
                }
            }
            else
            {
                if ( m_batch )
                {
                    System.out.println( "** Merge operation contains one or more conflicts. Manual resolution required.");
                    System.exit(1);
                }
                else
                {
                    // The casts require the delta manager to have returned CDeltaList instances
                    // from getDeltaInfo.
                    getFrame().showMerge( (CDeltaList)dl1, (CDeltaList)dl2, m_strFileBase );
                }
            }
        }
        else
        {
            if ( !m_batch )
            {
                getFrame().showMerge( (CDeltaList)dl1, (CDeltaList)dl2, m_strFileBase );
            }
        }
    }



    /**
     * Creates the MergeWindow lazily on the first call and hands it this Merge instance.
     */
    private MergeWindow getFrame() 
    {
        if ( m_frame == null )
        {
            m_frame = new MergeWindow( true, this );
        }

        return m_frame;
    }


    /**
     * Shows the subclass-path dialog only when at least one of the three paths is missing. The
     * dialog's fields start with the paths already supplied.
     */
    private void getSubclassInfo( JFrame frame )
    {
        if (  ( m_strFile1Path == null ) ||
              ( m_strFile2Path == null ) ||
              ( m_strBasePath == null )
            )
        {
            SAFormsSubclassDialog fInfoDlg = new SAFormsSubclassDialog(frame, 
                m_strFile1, m_strFile1Path, m_strFile2, m_strFile2Path, 
                m_strFileBase, m_strBasePath, true);
            int retVal = fInfoDlg.runDialog();

            // Any result other than OK, such as Cancel, ends the process.
            if ( retVal != CWDialog.OK )
            {
                // Cancelling the dialog ends the process with status 1 before any file is loaded.
                System.exit(1);
            }
            else
            {
                // All three paths are overwritten, including ones given on the command line. A
                // field left blank comes back as an empty string rather than null.
                m_strFile1Path = fInfoDlg.getPath1();
                m_strFile2Path = fInfoDlg.getPath2();
                m_strBasePath = fInfoDlg.getPathBase();
            }
        }
    }

    /**
     * Reads two plain file names and optional flags, then builds a Merge, which does all the work.
     * With fewer than two arguments it only prints usage.
     */
    public static void main( String[] args )  
    {
        String strFile1 = null;
        String strFile2 = null;
        String strFileB = null;
        String strFileT = null;
        String strFile1Path = null;
        String strFile2Path = null;
        String strBasePath = null;
        boolean manual = false;
        boolean batch = false;

		Merge.printCopyrightNotice();

        if ( args.length >= 2 )
        {
            for ( int i=0;i<args.length;i++ )
            {    

                // An argument counts as a flag only when it starts with '-' and has at least a
                // second character; a lone "-" is taken as a file name.
                if( (args[i].length( ) >1)&&(args[i].charAt( 0 )=='-') )
                {
                    char cFlag=args[i].charAt(1);

                    switch( cFlag )
                    {
                        // -a changes nothing, because automatic mode is what remains when neither
                        // -p nor -b is given.
                        case 'a':;
                        case 'A':;
                        {
                             // do nothing, no need to set
                        } break;

                        case 'c':;
                        case 'C':;
                        {
                            // The ancestor name follows the flag directly, so "-cbase.txt" yields
                            // "base.txt".
                            strFileB = args[i].substring(2);

                        } break;

                        case 'P':; 
                        case 'p':;
                        {
                            manual = true;
                        }
                        break;

                        case 'b':;
                        case 'B':;
                        {
                            batch = true;
                        }
                        break;

                        case 'f':;
                        case 'F':;
                        {
                            // The character at index 3 selects which path is set, and index 2 is
                            // not checked. For example, "-fp1/lib" gives '1' and the path "/lib".
                            char cFile = args[i].charAt( 3 );

                            switch ( cFile )
                            {
                                case '1':;

                                    strFile1Path = args[i].substring(4);

                                    break;

                                case '2':;

                                    strFile2Path = args[i].substring(4);

                                    break;

                                case 'c':;
                                case 'C':;

                                    strBasePath = args[i].substring(4);

                                    // Any other selector character is ignored.
                                    break;
                            }

                        } break;

                        // Only lowercase -r is matched; "-R" falls through the switch and is
                        // ignored.
                        case 'r':;
                        {
                            strFileT = args[i].substring(2);

                        } break;
                    }
                }
                else
                {
                    // The first plain argument becomes file 1, and each later one overwrites file
                    // 2. For example, "a b c" merges a with c.
                    if ( strFile1 == null )
                    {
                        strFile1 = args[i];
                    }
                    else
                    {
                        strFile2 = args[i];
                    }
                }
            }

            if ( ( null == strFile1 ) || ( null == strFile2 ) )
            {
                printUsage();
                System.exit( 1 );
            }

            // Batch overrides prompt, so "-p -b" runs in batch mode.
            if ( batch )
            {
                manual = false;
            }

            Merge merge = new Merge( strFile1, strFile2, strFileB, strFileT, strFile1Path, strFile2Path, strBasePath, manual, batch );
            merge.m_bInvokedStandalone = true; 
        }
        else
        {
            printUsage();
        }
    }


    /**
     * Shows a modal save dialog and stores the chosen full path in m_strFileTarget. On cancel it
     * returns false and leaves the target null, which callers treat as having no result file.
     */
    public boolean selectSaveFile( JFrame p_frame )
    {
        System.getProperties().getProperty( "file.separator", "\\");

        FileDialog fd1 = new FileDialog( p_frame, "Select File To Save "+
            "Result To", FileDialog.SAVE );

        if( m_strCurDir != null )
        {
            fd1.setDirectory( m_strCurDir );
        }

        fd1.show();

        m_strFileTarget = fd1.getFile();

        if( null == m_strFileTarget )
        {
            return false;
        }

        // getFile returns only the bare name, so the chosen directory is prefixed to form the full
        // path.
        m_strFileTarget = fd1.getDirectory() + m_strFileTarget;

        return true;
    }

        

    /**
     * Prints the tool banner. The version line is left empty when the jar's version information
     * cannot be read.
     */
    public static void printCopyrightNotice() 
    {
		CWJarVersionInfo info = CWJarVersion.GetJarVersion( Merge.class );
		String version = "";
		if ( info == null )
			version = "";
		else
			version = info.getJarVersion();
        
        System.out.println( "Merge - a command line utility to merge text and Oracle Forms files" );
        System.out.println( "Copyright (c) 2000 Example Corp." );
        System.out.println( "Version: "+version );
        System.out.println( "" );
    }



    /**
     * Printed when loading a Forms file fails for any reason other than the file being missing.
     */
    public static void printFormsUsage( String file )
    {
        System.out.println( "" );
        System.out.print( "Failed to load subclass dependencies for: ");
        System.out.println( file );
        System.out.println( "If any Forms object subclasses from a library" );
        System.out.println( "then make sure that the path for the library is" );
        System.out.println( "provided as described in the usage notes" );

        System.out.println( "" );
    }

 
    /**
     * Prints flag syntax and mode rules. Flag values are written directly after the flag with no
     * space, as main expects.
     */
    public static void printUsage()
    {
        System.out.println("usage: oracle.repos.tools.file.Merge <filename1> <filename2> [flags]");
        System.out.println("      -c<filename>   : common ancestor version ");
        System.out.println("      -r<filename>   : result file ");
        System.out.println("      -fp1<path>     : optional path for Forms subclassing");
        System.out.println("      -fp2<path>     : optional path for Forms subclassing");
        System.out.println("      -fpc<path>     : optional path for Forms subclassing");
        System.out.println("      -a             : automatic mode. This is the default.");
        System.out.println("      -p             : prompt (manual) mode");
        System.out.println("      -b             : batch mode");
        System.out.println("");
        System.out.println("The common ancestor file is that file which is the ancestor");
        System.out.println("common to the two files to be merged in a version tree. If");
        System.out.println("the common ancestor is not provided then the merge tool will");
        System.out.println("be unable to carry out an automatic merge and will switch");
        System.out.println("to manual mode.");
        System.out.println("");
        System.out.println("When you are comparing or merging Oracle Forms objects");
        System.out.println("which have subclassed objects you must provide the path");
        System.out.println("for those subclassed objects. If an Oracle Forms object");
        System.out.println("does not subclass then the Path for that object may be");
        System.out.println("left blank.");
        System.out.println("");
        System.out.println("Automatic Mode. Default.");
        System.out.println("If no conflicts are detected the merge result will be saved");
        System.out.println("into the file specified (-r).");
        System.out.println("If a conflict is detected then the merge UI will be");
        System.out.println("displayed to allow the user to resolve any conflict points");
        System.out.println("");
        System.out.println("Prompt (Manual) mode: No automatic merge will be attempted");
        System.out.println("and the UI will always be displayed");
        System.out.println("");
        System.out.println("Batch mode: Automatic merge will be attempted.");
        System.out.println("If no conflicts are detected the merge result will be saved");
        System.out.println("into the file specified (-r).");
        System.out.println("If -r is not specified in Batch mode then the operation"); 
        System.out.println("will terminate with a non zero exit status.");
        System.out.println("If a conflict is detected no UI will be shown and the tool");
        System.out.println("will exit with a non zero exit status.");
        System.out.println("");
    }
}
