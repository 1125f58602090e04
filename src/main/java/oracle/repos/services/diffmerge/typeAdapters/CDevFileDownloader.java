/*
 * Downloads versioned repository files, each named by an irid/ivid pair, into one local directory
 * together with every file they depend on through Forms subclassing. The public
 * getFileFromWorkarea and getFileFromConfiguration overloads find a file name when none is given,
 * then hand off to getFileFromRepos. That method downloads the file, asks Jdapi for its dependency
 * names, resolves each name to an irid/ivid with getFileRidVid, and recurses. getFileRidVid runs
 * one of two PL/SQL blocks that walk a semicolon-separated folder search path, scoped to either a
 * workarea or a configuration. All calls share the connection, the normalized search path and the
 * target directory; a file already present in that directory is never downloaded again.
 */
package oracle.repos.services.diffmerge.typeAdapters;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import oracle.forms.jdapi.Jdapi;
import oracle.repos.services.GID;
import oracle.repos.services.RID;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.services.connection.RepositoryCursor;
import oracle.repos.services.file.FileService;
import oracle.repos.services.file.FileServiceException;
import oracle.repos.tools.cws.alert.CWAlertData;
import oracle.repos.tools.cws.alert.CWException;

public class CDevFileDownloader
{
  /**
   * The search path is normalized once here, so every dependency lookup uses the same form; the
   * directory is checked or created at once, so construction fails with IOException rather than at
   * the first download.
   */
  public CDevFileDownloader(RepositoryConnection connection,
                            String path,
                            File dir)
    throws IOException
  {
    m_connection      = connection;
    m_path            = fixupPath( path );

    setDirectory( dir );
  }

  public File getDirectory()
  {
    return m_dir;
  }

  /**
   * A null directory raises IllegalArgumentException; an existing non-directory raises
   * IOException; a missing directory is created with any missing parents, and IOException is
   * raised if that fails.
   */
  public void setDirectory(File dir)
    throws IOException
  {
    if (dir == null)
    {
      throw new IllegalArgumentException("Must not pass in 'null' directory");
    }

    m_dir = dir;

    if (m_dir.exists())
    {
      if (m_dir.isDirectory() == false)
      {
        throw new IOException("'dir' is not a directory");
      }
    }
    else if (m_dir.mkdirs() == false)
    {
      throw new IOException("Failed to create directory " + m_dir.getAbsolutePath());
    }
  }

  /**
   * The local file name is read from the repository first; an unknown irid/ivid raises
   * FileNotFoundException straight to the caller, whereas a missing dependency is reported later
   * as a CWException.
   */
  public File getFileFromWorkarea(Number irid,
                                  Number ivid,
                                  GID workareaIRID)
    throws FileServiceException, FileNotFoundException, ReposServiceException, CWException
  {
      String name = getFilename(irid, ivid);

      return getFileFromWorkarea( irid, ivid, name, workareaIRID );
  }

  /**
   * fileName is used only as the local file name in the target directory, so a caller can store
   * the top-level file under any name; dependencies are always stored under their own names.
   */
  public File getFileFromWorkarea(Number irid,
                                  Number ivid,
                                  String fileName,
                                  GID workareaIRID)
    throws  FileServiceException, FileNotFoundException, ReposServiceException, CWException
  {
      return getFileFromRepos( irid, ivid, fileName, workareaIRID, CDevFileDownloader.WORKAREA_RIDVID_SQL );
  }

  /**
   * Same as the workarea form, but the scope is a configuration IVID and lookups go through
   * CONFIGURATION_RIDVID_SQL.
   */
  public File getFileFromConfiguration(Number irid,
                                       Number ivid,
                                       GID configIVID)
    throws FileServiceException, FileNotFoundException, ReposServiceException, CWException
  {
      String name = getFilename(irid, ivid);

      return getFileFromConfiguration( irid, ivid, name, configIVID );
  }

  public File getFileFromConfiguration(Number irid,
                                       Number ivid,
                                       String fileName,
                                       GID configIVID)
    throws  FileServiceException, FileNotFoundException, ReposServiceException, CWException
  {
      return getFileFromRepos( irid, ivid, fileName, configIVID, CDevFileDownloader.CONFIGURATION_RIDVID_SQL );
  }

  /**
   * Recursive worker: scopeID and SQL are passed unchanged to every level, so dependencies always
   * resolve in the same workarea or configuration as the file that needs them.
   */
  private File getFileFromRepos( Number irid,
                                 Number ivid,
                                 String fileName,
                                 GID scopeID,
                                 String SQL)
    throws FileServiceException, ReposServiceException, FileNotFoundException, CWException
  {
      File          retval = new File(m_dir, fileName);
      FileService  fs     = null;

      // A file already in the directory ends the call at once, before any download or dependency
      // scan; this also stops the recursion when two files share a dependency.
      if (retval.exists())
      {
        return retval;
      }

      try
      {
        fs = new FileService(m_connection);

        fs.downloadFromRID(retval.getAbsolutePath(),
                           new RID(irid, ivid),
                           264);

        // Dependencies are read from the local copy just written, so this step needs the download
        // above to have finished.
        String[]     deps     = Jdapi.getSubclassingDependencies(retval.getAbsolutePath());
        int          depCount = deps.length;

        for (int i=0; i < depCount; i++)
        {
          RID    depRID  = null;
          String depFile = deps[i];

          // Each dependency is looked up by bare name against the whole normalized search path
          // held in m_path, not against the parent file's own folder.
          depRID = getFileRidVid( SQL, m_path, depFile, scopeID );

          if (depRID == null)
          {
            // The dependency name becomes the exception message, which the catch below turns into
            // the alert parameter.
            throw new FileNotFoundException( depFile );
          }

          // The dependency name doubles as its local file name; a failure deep in the recursion
          // surfaces as a CWException, which this level's catch does not intercept.
          getFileFromRepos( depRID.getIRID(), depRID.getIVID(), depFile, scopeID, SQL );
        }
      }
      catch (FileNotFoundException e)
      {
          // Any FileNotFoundException raised inside the try, from the download or an unresolved
          // dependency, is rethrown as a CWException built from the alert data set below.
          CWAlertData data = new CWAlertData();

          data.setUtilityCode( "CDR" );
          data.setKey( "3109" );
          data.setMsgParams(new String[]{ e.getMessage() });
          throw new CWException(data);
      }
      finally
      {
        // Each recursion level opens its own FileService, and this finally closes it even when a
        // dependency fails.
        if (fs != null)
          fs.close();
      }

      return retval;
  }

  /**
   * Runs one of the PL/SQL blocks below with the file name, the path and the scope as inputs, and
   * returns the found file's irid/ivid, or null when the block reports nothing.
   */
  private RID getFileRidVid(String SQL,
                            String  path,
                            String  name,
                            GID     scope)
    throws ReposServiceException
  {
    RID      retval = null;
    // The output binds are seeded with zero GIDs; a pair that is still zero after the block runs
    // means no match.
    GID      fileIRID = GID.referenceGIDZero();
    GID      fileIVID = GID.referenceGIDZero();
    RepositoryCursor cur = new RepositoryCursor( m_connection );

    try
    {
      // The bind order must follow the placeholders in the PL/SQL: name, path and scope feed the
      // three DECLARE initializers, and the two trailing assignments fill positions four and five.
      cur.addInputBind( CDevFileDownloader.ONE, name );
      cur.addInputBind( CDevFileDownloader.TWO, path );
      cur.addInputBind( CDevFileDownloader.THREE, scope );
      cur.addOutputBind( CDevFileDownloader.FOUR, fileIRID );
      cur.addOutputBind( CDevFileDownloader.FIVE, fileIVID );
      cur.doDispatch( SQL );

      fileIRID = (GID) cur.getOutputBind( CDevFileDownloader.FOUR );
      fileIVID = (GID) cur.getOutputBind( CDevFileDownloader.FIVE );
    }
    finally
    {
      cur.close();
    }

    // Only the case where both ids equal zero counts as not found; any other pair becomes a RID.
    GID zero = new GID(0);
    if (fileIRID.equals(zero) && fileIVID.equals(zero))
    {
        retval = null;
    }
    else
    {
        retval = new RID( fileIRID, fileIVID );
    }

    return retval;
  }

  /**
   * Fetches the stored name of the file with this irid and ivid, with the two values bound in that
   * order to FILE_NAME_SQL.
   */
  private String getFilename(Number irid,
                             Number ivid)
    throws ReposServiceException, FileNotFoundException
  {
      String              name = null;
      RepositoryCursor    cur  = null;

      try
      {
        cur = new RepositoryCursor( m_connection );
        cur.addBind( new GID( irid ) );
        cur.addBind( new GID( ivid ) );
        cur.doQuery( CDevFileDownloader.FILE_NAME_SQL );
        // No matching row raises a FileNotFoundException without a message.
        if (cur.fetch() == false)
        {
            throw new FileNotFoundException();
        }

        name = cur.getQueryString(1);
      }
      finally
      {
        if (cur != null)
          cur.close();
      }

      return name;
  }

  /**
   * Normalizes a search path: ':' becomes ';' and '\' becomes '/', empty elements are dropped, and
   * so are a '/' that starts an element or ends the string or an element. For example "//a\b:;c/"
   * becomes "a/b;c": both leading slashes are skipped, the backslash becomes '/', the ':' becomes
   * ';', the following ';' opens an empty element and is dropped, and the trailing '/' is removed.
   * The path must not be null, because its length is read first.
   */
  private String fixupPath(String path)
  {
    StringBuffer buf     = new StringBuffer( );
    int          len     = path.length( );

    for (int i=0, elemLen=0; i < len; i++)
    {
      char ch = path.charAt( i );

      // ':' is treated as an element separator, the same as ';'.
      if (ch == ':')
      {
          ch = ';';  // replace ':' hopefully is really ';'
      }
      else if (ch == '\\')
      {
          ch = '/';  // replace '\'
      }

      if (ch == ';')
      {
        // elemLen of zero means the current element has no characters yet, so a second separator
        // in a row adds nothing.
        if (elemLen == 0 )
          continue;  // skipping empty path element

        elemLen = 0;
      }
      else if (ch == '/')
      {
        // The look-ahead reads the raw input, so it sees a ';' typed as ';' but not a ':' that
        // will only become ';' on a later pass.
        if ((elemLen == 0) ||  // skipping leading separator
            (i + 1 >= len) || (path.charAt(i + 1) == ';'))
        {
          continue;
        }
      }

      // elemLen counts only characters appended to the current element; separators reset it to
      // zero above.
      if (ch != ';')
        elemLen++;

      buf.append( ch );
    }

    return buf.toString( );
  }

  /**
   * Command-line exercise of the class: it resolves one file in a workarea and downloads it with
   * its dependencies into a fixed directory. A single argument replaces the default file name.
   */
  public static void main(String[] args)
  {
    RepositoryConnection con   = null;
    long                 start = System.currentTimeMillis( );

    try
    {
      try
      {
        con = new RepositoryConnection("repos7", "<password>", "dbhost.example");
        con.setActiveWorkArea("apps");

        // This path mixes ';', ':', '\' and stray slashes on purpose; fixupPath reduces it to five
        // ';'-separated elements, which the dependency lookups later search.
        String  reposPath = "//appsR11i/ar/115/forms/US;" +
                            "appsR11i/fnd/11.5.27/forms/US;" +
                            ":appsR11i/fnd/11.5.27/resource/US;" +
                            "appsR11i/fnd/11.5.27/resource/stub:" +
                            "\\appsR11i\\fnd\\11.5.27\\resource/";
        String  path       = "appsR11i/ar/115/forms/US";
        String  name       = "ARXAPPRU.fmb";
        GID     scopeID    = new GID( "417076252995818291263019834489810683" );
        File    dir        = new File("d:\\temp\\subtest");

        if (args.length == 1)
        {
          name = args[0];
        }

        CDevFileDownloader downloader = new CDevFileDownloader(con, reposPath, dir);

        // The top-level lookup uses the single folder in path, not the normalized search path;
        // only the dependencies resolve through reposPath.
        RID file = downloader.getFileRidVid( CDevFileDownloader.WORKAREA_RIDVID_SQL, path, name, scopeID );

        System.out.println(path + "/" + name + " :");

        if (file == null)
        {
          System.out.println("does not exist");
        }
        else
        {
          System.out.println("downloading...");
          // The name found above is passed again, so the file is stored under the name used in the
          // lookup.
          downloader.getFileFromWorkarea( file.getIRID(), file.getIVID(), name, scopeID );

          System.out.println("Total time taken: " +
                             (System.currentTimeMillis( ) - start) + "ms");
        }
      }
      finally
      {
        // The downloader never closes the connection it was given, so the caller closes it here.
        if (con != null)
          con.close();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Shared by every cursor and FileService this class opens; its owner is responsible for closing
   * it.
   */
  final RepositoryConnection             m_connection;
  /**
   * The normalized ';'-separated folder search path, set once by the constructor.
   */
  String                                 m_path = null;
  /**
   * The download target, set only through setDirectory, which guarantees it exists and is a
   * directory.
   */
  File                                   m_dir = null;

  /**
   * Bind positions used by getFileRidVid: one to three are inputs and four and five are outputs.
   */
  static final Integer ONE   = new Integer(1);
  static final Integer TWO   = new Integer(2);
  static final Integer THREE = new Integer(3);
  static final Integer FOUR  = new Integer(4);
  static final Integer FIVE  = new Integer(5);

  /**
   * Maps an irid/ivid pair to the file's stored name; the two placeholders take the irid, then the
   * ivid.
   */
  static final String FILE_NAME_SQL =
    "SELECT fi.name " +
    "FROM i$sdd_files fi " +
    "WHERE fi.irid = ? " +
      "AND fi.ivid = ?";

  /**
   * Tries each ';'-separated path element in turn. It appends '/' and the file name, resolves
   * every segment before the last '/' as a folder (the first must be a root folder, each later one
   * a child of the folder before it), then looks up the file in the last folder found. Only object
   * versions that are not in the wastebasket and that are in the workarea given by scope_id match.
   * With path "a/b;c" and file "x.fmb" it tries a, then b, then x.fmb, and on failure tries c,
   * then x.fmb. The first hit ends the search; if none hits, both outputs stay NULL.
   */
  static final String WORKAREA_RIDVID_SQL =
    "DECLARE" +
    "  file_name VARCHAR2(256) := ?;" +
    "  path VARCHAR2(2000) := ?;" +
    "  scope_id NUMBER := ?;" +
    "  process_path BOOLEAN := true;" +
    "  path_pos NUMBER := 0;" +
    "  path_last_pos NUMBER := 1;" +
    "  folder VARCHAR2(2000);" +
    "  pos NUMBER := 0;" +
    "  last_pos NUMBER := 1;" +
    "  elem_name VARCHAR2(256);" +
    "  parent_irid NUMBER := NULL;" +
    "  parent_ivid NUMBER := NULL;" +
    "  file_irid NUMBER := NULL;" +
    "  file_ivid NUMBER := NULL;" +
    "  CURSOR root_folder_ridvid (elem_name VARCHAR2" +
    "                             , scope_id NUMBER)" +
    "  IS" +
    "    SELECT fo.irid" +
    "           , fo.ivid" +
    "    FROM i$sdd_folders fo" +
    "         , i$sdd_object_versions ov" +
    "         , i$sdd_wa_context wa" +
    "    WHERE fo.name = elem_name" +
    "    AND fo.root_flag = 'Y'" +
    "    AND ov.ivid = fo.ivid" +
    "    AND ov.wastebasket = 'N'" +
    "    AND wa.object_ivid = fo.ivid" +
    "    AND wa.workarea_irid = scope_id;" +
    "  CURSOR child_folder_ridvid (elem_name VARCHAR2" +
    "                              , parent_irid NUMBER" +
    "                              , parent_ivid NUMBER" +
    "                              , scope_id NUMBER)" +
    "  IS" +
    "    SELECT fo.irid" +
    "           , fo.ivid" +
    "    FROM i$sdd_folders fo" +
    "         , i$sdd_object_versions ov" +
    "         , i$sdd_folder_members fm" +
    "         , i$sdd_folders par" +
    "         , i$sdd_wa_context wa" +
    "    WHERE fo.name = elem_name" +
    "    AND ov.ivid = fo.ivid" +
    "    AND ov.wastebasket = 'N'" +
    "    AND par.irid = parent_irid" +
    "    AND par.ivid = parent_ivid" +
    "    AND par.irid = fm.folder_reference" +
    "    AND fm.member_object = fo.irid" +
    "    AND wa.object_ivid = fo.ivid" +
    "    AND wa.workarea_irid = scope_id;" +
    "  CURSOR file_ridvid (elem_name VARCHAR2" +
    "                      , parent_irid NUMBER" +
    "                      , parent_ivid NUMBER" +
    "                      , scope_id NUMBER)" +
    "  IS" +
    "    SELECT fi.irid" +
    "           , fi.ivid" +
    "    FROM i$sdd_files fi" +
    "         , i$sdd_folder_members fm" +
    "         , i$sdd_folders fo" +
    "         , i$sdd_object_versions ov" +
    "         , i$sdd_wa_context wa" +
    "    WHERE fi.name = elem_name" +
    "    AND fo.irid = parent_irid" +
    "    AND fo.ivid = parent_ivid" +
    "    AND fm.folder_reference = fo.irid" +
    "    AND fm.member_object = fi.irid" +
    "    AND ov.ivid = fi.ivid" +
    "    AND ov.wastebasket = 'N'" +
    "    AND wa.object_ivid = fi.ivid" +
    "    AND wa.workarea_irid = scope_id; " +
    "BEGIN" +
    "  path_pos := INSTR(path, ';');" +
    "  <<path_element_loop>>" +
    "  WHILE process_path" +
    "  LOOP" +
    "    parent_irid := NULL;" +
    "    parent_ivid := NULL;" +
    "    pos := 0;" +
    "    last_pos := 1;" +
    "    IF path_pos > 0" +
    "    THEN" +
    "      folder := SUBSTR(path, path_last_pos, (path_pos - path_last_pos));" +
    "      path_last_pos := path_pos + 1;" +
    "      path_pos := INSTR(path, ';', path_last_pos);" +
    "    ELSE" +
    "      folder := SUBSTR(path, path_last_pos, (LENGTH(path) + 1 - path_last_pos));" +
    "      process_path := false;" +
    "    END IF;" +
    "    folder := folder || '/' || file_name;" +
    "    pos := INSTR(folder, '/');" +
    "    <<folder_element_loop>>" +
    "    WHILE pos > 0" +
    "    LOOP" +
    "      elem_name := SUBSTR(folder, last_pos, (pos - last_pos));" +
    "          last_pos := pos + 1;" +
    "      pos := INSTR(folder, '/', last_pos);" +
    "          IF parent_irid IS NULL " +
    "      THEN" +
    "        OPEN root_folder_ridvid(elem_name, scope_id);" +
    "        FETCH root_folder_ridvid INTO parent_irid, parent_ivid;" +
    "        CLOSE root_folder_ridvid;" +
    "      ELSE" +
    "        OPEN child_folder_ridvid(elem_name, parent_irid, parent_ivid, scope_id);" +
    "        FETCH child_folder_ridvid INTO parent_irid, parent_ivid;" +
    "        CLOSE child_folder_ridvid;" +
    "      END IF;" +
    "      EXIT folder_element_loop WHEN parent_irid IS NULL;" +
    "    END LOOP folder_element_loop;" +
    "    IF parent_irid IS NOT NULL" +
    "    THEN" +
    "      OPEN file_ridvid(file_name, parent_irid, parent_ivid, scope_id);" +
    "      FETCH file_ridvid INTO file_irid, file_ivid;" +
    "      CLOSE file_ridvid;" +
    "      EXIT path_element_loop WHEN file_irid IS NOT NULL;" +
    "    END IF;" +
    "  END LOOP path_element_loop;" +
    "  ? := file_irid;" +
    "  ? := file_ivid;" +
    "END;";

  /**
   * Same search as WORKAREA_RIDVID_SQL, except that membership is checked against the
   * configuration whose IVID is scope_id, and each step writes a found/not found trace line
   * through dbms_output.
   */
  static final String CONFIGURATION_RIDVID_SQL =
    "DECLARE" +
    "  file_name VARCHAR2(256) := ?;" +
    "  path VARCHAR2(2000) := ?;" +
    "  scope_id NUMBER := ?;" +
    "  process_path BOOLEAN := true;" +
    "  path_pos NUMBER := 0;" +
    "  path_last_pos NUMBER := 1;" +
    "  folder VARCHAR2(2000);" +
    "  pos NUMBER := 0;" +
    "  last_pos NUMBER := 1;" +
    "  elem_name VARCHAR2(256);" +
    "  parent_irid NUMBER := NULL;" +
    "  parent_ivid NUMBER := NULL;" +
    "  file_irid NUMBER := NULL;" +
    "  file_ivid NUMBER := NULL;" +
    "  ext VARCHAR2(256);" +
    "  base_name VARCHAR2(256);" +
    "  CURSOR root_folder_ridvid (elem_name VARCHAR2" +
    "                             , scope_id NUMBER)" +
    "  IS" +
    "    SELECT fo.irid" +
    "           , fo.ivid" +
    "    FROM i$sdd_folders fo" +
    "         , i$sdd_object_versions ov" +
    "         , i$sdd_configuration_members cm" +
    "    WHERE fo.name = elem_name" +
    "    AND fo.root_flag = 'Y'" +
    "    AND ov.ivid = fo.ivid" +
    "    AND ov.wastebasket = 'N'" +
    "    AND cm.config_ivid = scope_id" +
    "    AND cm.object_ivid = fo.ivid;" +
    "  CURSOR child_folder_ridvid (elem_name VARCHAR2" +
    "                              , parent_irid NUMBER" +
    "                              , parent_ivid NUMBER" +
    "                              , scope_id NUMBER)" +
    "  IS" +
    "    SELECT fo.irid" +
    "           , fo.ivid" +
    "    FROM i$sdd_folders fo" +
    "         , i$sdd_object_versions ov" +
    "         , i$sdd_folder_members fm" +
    "         , i$sdd_folders par" +
    "         , i$sdd_configuration_members cm" +
    "    WHERE fo.name = elem_name" +
    "    AND ov.ivid = fo.ivid" +
    "    AND ov.wastebasket = 'N'" +
    "    AND par.irid = parent_irid" +
    "    AND par.ivid = parent_ivid" +
    "    AND par.irid = fm.folder_reference" +
    "    AND fm.member_object = fo.irid" +
    "    AND cm.config_ivid = scope_id" +
    "    AND cm.object_ivid = fo.ivid;" +
    "  CURSOR file_ridvid (elem_name VARCHAR2" +
    "                      , parent_irid NUMBER" +
    "                      , parent_ivid NUMBER" +
    "                      , scope_id NUMBER)" +
    "  IS" +
    "    SELECT fi.irid" +
    "           , fi.ivid" +
    "    FROM i$sdd_files fi" +
    "         , i$sdd_folder_members fm" +
    "         , i$sdd_folders fo" +
    "         , i$sdd_object_versions ov" +
    "         , i$sdd_configuration_members cm" +
    "    WHERE fi.name = elem_name" +
    "    AND fo.irid = parent_irid" +
    "    AND fo.ivid = parent_ivid" +
    "    AND fm.folder_reference = fo.irid" +
    "    AND fm.member_object = fi.irid" +
    "    AND ov.ivid = fi.ivid" +
    "    AND ov.wastebasket = 'N'" +
    "    AND cm.config_ivid = scope_id" +
    "    AND cm.object_ivid = fi.ivid;" +
    "BEGIN" +
    "  path_pos := INSTR(path, ';');" +
    "  <<path_element_loop>>" +
    "  WHILE process_path" +
    "  LOOP" +
    "    parent_irid := NULL;" +
    "    parent_ivid := NULL;" +
    "    pos := 0;" +
    "    last_pos := 1;" +
    "    IF path_pos > 0" +
    "    THEN" +
    "      folder := SUBSTR(path, path_last_pos, (path_pos - path_last_pos));" +
    "      path_last_pos := path_pos + 1;" +
    "      path_pos := INSTR(path, ';', path_last_pos);" +
    "    ELSE" +
    "      folder := SUBSTR(path, path_last_pos, (LENGTH(path) + 1 - path_last_pos));" +
    "      process_path := false;" +
    "    END IF;" +
    "    folder := folder || '/' || file_name;" +
    "    dbms_output.put_line('Looking for ' || folder);" +
    "    pos := INSTR(folder, '/');" +
    "    <<folder_element_loop>>" +
    "    WHILE pos > 0" +
    "    LOOP" +
    "      elem_name := SUBSTR(folder, last_pos, (pos - last_pos));" +
    "      last_pos := pos + 1;" +
    "      pos := INSTR(folder, '/', last_pos);" +
    "      dbms_output.put('  element ' || elem_name);" +
    "      IF parent_irid IS NULL " +
    "      THEN" +
    "        OPEN root_folder_ridvid(elem_name, scope_id);" +
    "        FETCH root_folder_ridvid INTO parent_irid, parent_ivid;" +
    "        CLOSE root_folder_ridvid;" +
    "      ELSE" +
    "        OPEN child_folder_ridvid(elem_name, parent_irid, parent_ivid, scope_id);" +
    "        FETCH child_folder_ridvid INTO parent_irid, parent_ivid;" +
    "        CLOSE child_folder_ridvid;" +
    "      END IF;" +
    "      IF parent_irid IS NULL" +
    "      THEN" +
    "        dbms_output.put_line(' not found');" +
    "      ELSE" +
    "        dbms_output.put_line(' found');" +
    "      END IF;" +
    "      EXIT folder_element_loop WHEN parent_irid IS NULL;" +
    "    END LOOP folder_element_loop;" +
    "    IF parent_irid IS NOT NULL" +
    "    THEN" +
    "      dbms_output.put('  element ' || file_name);" +
    "      OPEN file_ridvid(file_name, parent_irid, parent_ivid, scope_id);" +
    "      FETCH file_ridvid INTO file_irid, file_ivid;" +
    "      CLOSE file_ridvid;" +
    "      IF file_irid IS NULL" +
    "      THEN" +
    "        dbms_output.put_line(' not found');" +
    "      ELSE" +
    "        dbms_output.put_line(' found');" +
    "      END IF;" +
    "      EXIT path_element_loop WHEN file_irid IS NOT NULL;" +
    "    END IF;" +
    "  END LOOP path_element_loop;" +
    "\t? := file_irid;" +
    "\t? := file_ivid;" +
    "END;";
}
