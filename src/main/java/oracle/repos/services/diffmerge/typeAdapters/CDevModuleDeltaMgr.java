package oracle.repos.services.diffmerge.typeAdapters;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.util.Date;

import oracle.forms.jdapi.AttachedLibrary;
import oracle.forms.jdapi.Blob;
import oracle.forms.jdapi.Block;
import oracle.forms.jdapi.Canvas;
import oracle.forms.jdapi.DataSourceArgument;
import oracle.forms.jdapi.DataSourceColumn;
import oracle.forms.jdapi.Editor;
import oracle.forms.jdapi.FormModule;
import oracle.forms.jdapi.Graphics;
import oracle.forms.jdapi.Item;
import oracle.forms.jdapi.Jdapi;
import oracle.forms.jdapi.JdapiException;
import oracle.forms.jdapi.JdapiIterator;
import oracle.forms.jdapi.JdapiMetaObject;
import oracle.forms.jdapi.JdapiMetadata;
import oracle.forms.jdapi.JdapiModule;
import oracle.forms.jdapi.JdapiObject;
import oracle.forms.jdapi.JdapiTypes;
import oracle.forms.jdapi.LOV;
import oracle.forms.jdapi.MenuItem;
import oracle.forms.jdapi.MenuModule;
import oracle.forms.jdapi.ObjectGroup;
import oracle.forms.jdapi.ObjectGroupChild;
import oracle.forms.jdapi.ObjectLibrary;
import oracle.forms.jdapi.ObjectLibraryTab;
import oracle.forms.jdapi.PropertyClass;
import oracle.forms.jdapi.RadioButton;
import oracle.forms.jdapi.RecordGroupColumn;
import oracle.forms.jdapi.TabPage;
import oracle.forms.jdapi.Window;
import oracle.repos.services.GID;
import oracle.repos.services.RID;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.services.connection.RepositoryCursor;
import oracle.repos.services.data.CSimpleReposObject;
import oracle.repos.services.diffmerge.CDeltaList;
import oracle.repos.services.diffmerge.CDeltaRow;
import oracle.repos.services.diffmerge.CGenDeltaMgr;
import oracle.repos.services.diffmerge.DiffMergeException;
import oracle.repos.services.diffmerge.IBasicObject;
import oracle.repos.services.diffmerge.IDeltaTable;
import oracle.repos.services.diffmerge.IListPos;
import oracle.repos.services.diffmerge.IRegistry;
import oracle.repos.services.file.FileService;
import oracle.repos.services.file.FileServiceException;
import oracle.repos.services.naming.NamingService;
import oracle.repos.services.version.VersionService;
import oracle.repos.tools.cws.alert.CWAlertData;
import oracle.repos.tools.cws.alert.CWException;
import oracle.repos.tools.version.diffmerge.ProgressDialog;

/**
 * Holds the module-independent retrieve, rebuild and upload logic; a concrete subclass supplies
 * only the three abstract hooks for loading, saving and labelling its module type.
 */
public abstract class CDevModuleDeltaMgr
        extends CGenDeltaMgr {

    /** The Repository Connection object */
    private final RepositoryConnection m_connection;

    /** The temporary directory */
    private File m_tempDir = null;
    /**
     * Static, so shared by all instances; getParentDevObject stores the first placeholder it
     * creates here, and nothing in this class sets it back to null.
     */
    private static JdapiObject s_developerModule = null;
    /**
     * Static root of the module being rebuilt, assigned by constructModule before any children are
     * built; buildChildDevObjects casts it to ObjectLibrary when it adds tab members, so it must
     * already hold the current module at that point.
     */
    private static JdapiObject s_newModuleObject = null;

    /**
     * findDevObject looks up a static method with this name on the Jdapi class, taking either
     * (String) or (parent runtime class, String).
     */
    private static final String JFAPI_FIND_METHOD_NAME = "find";
    private static final String TEMP_FILE_SUFFIX = ".tmp";
    /**
     * getTempDir appends the hash code of the current Date to this prefix to name the directory.
     */
    private static final String TEMP_DIR_PREFIX = "oracle-repos.";
    private static final int STREAM_BLOCK_SIZE = 1024;
    /**
     * Every placeholder made by getParentDevObject gets this name, and findDevObject searches for
     * the same name, so a placeholder already present under a parent is found again instead of
     * being recreated.
     */
    private static final String OBJ_NAME = "DUMMY";
    /**
     * Two bind positions, filled by getFileName in the order irid then ivid; the first selected
     * column is the file name.
     */
    static final String FILE_NAME_SQL =
            "SELECT fi.name FROM i$sdd_files fi WHERE fi.irid = ? AND fi.ivid = ?";
    /**
     * Passed by mainTest as the id and version of the delta list built from a local file, where no
     * repository ids exist.
     */
    static final Integer ONE = new Integer(1);
    static final Integer TWO = new Integer(2);


    /**
     * The connection comes from CDeltaReg at construction, so a manager created before CDeltaReg
     * has a connection keeps whatever value it returned then.
     */
    public CDevModuleDeltaMgr() {
        m_connection = CDeltaReg.getRepositoryConnection();
    }

    /**
     * Delegates to CDeltaReg; this class keeps no registry of its own.
     */
    public IRegistry getRegistry() {
        return CDeltaReg.getRegistry();
    }

    //-------------------------------------------------------------------------
    // Abstract methods
    //-------------------------------------------------------------------------

    /**
     * Reads a module file into a jFAPI Object.
     * 
     * @param p_dir The name of the input directory
     * @param p_filename The name of the input file to read
     * @return The jFAPI Object.
     * @exception FileNotFoundException
     */
    public abstract JdapiModule loadTypedModule(File p_dir, String p_filename)
            throws FileNotFoundException;

    /**
     * Save an module into a given file.
     * @param p_module The module object to save
     * @param p_filename The name of the file to save to.
     */
    public abstract void saveTypedModule(JdapiObject p_module,
                                         String p_filename);

    /**
     * Returns a descriptive label for the module type.
     * <p>
     * The label will appear in report messages
     * @return A label of the module type represented.
     */
    public abstract String getTypedModuleLabel();

    //-------------------------------------------------------------------------
    // End of abstract methods
    //-------------------------------------------------------------------------

    /**
     * Releases the jFAPI developer context, freeing up memory used by jFAPI.
     */
    public static void releaseDeveloperContext() {
        // cleanup makes the same call and also removes this instance's temporary directory.
        Jdapi.shutdown();
    }

    //-------------------------------------------------------------------------
    /* Implement the overriden methods from CGenDeltaMgr */
    //-------------------------------------------------------------------------

    /**
     * Retrieves the indicated module from the Repository, saves
     * it to a temporary file, opens the file, and creates an
     * internal Delta list for the module.
     * 
     * @param p_irid The object's identifier from the Repository
     * @param p_ivid The object's version identifier from the Repository
     * @param p_pd a Progress monitor indicator, if any
     * @return IDeltaTable The object's Delta Table
     * @exception IOException
     * @exception FileServiceException
     * @exception CWException
     */
    public IDeltaTable retrieveReposObject(Number p_irid,
                                           Number p_ivid,
                                           ProgressDialog p_pd)
            throws FileServiceException, IOException, CWException {

        // The result stays null only if an exception escapes, in which case the finally block
        // below has still run.
        IDeltaTable retval = null;
        File tempFile = null;

        try {
            // createTempFile, called inside, creates the temporary directory on first use, so the
            // removal in the finally block always has something to delete once this line has run.
            tempFile = getFileFromRepos(p_irid, p_ivid);
            retval = retrieveReposObject(p_irid, p_ivid, tempFile, p_pd);
        } finally {
            // Runs whether loading succeeded or failed, so the downloaded copy and its directory
            // do not outlive this call.
            removeTempDir();
        }

        return retval;
    }

    /**
     * Scoped variant: the version is fetched in the context of a workarea or configuration given
     * by p_other, and p_instance is handed to the downloader.
     */
    public IDeltaTable retrieveReposObject(Number p_irid,
                                           Number p_ivid,
                                           String p_instance,
                                           int p_type,
                                           Number p_other,
                                           ProgressDialog p_pd)
            throws FileServiceException, FileNotFoundException,
                   ReposServiceException, IOException, CWException {
        // SCOPE_NONE needs no scope context, so the plain version download is used; any other
        // scope goes through CDevFileDownloader.
        if (p_type == SCOPE_NONE) {
            return retrieveReposObject(p_irid, p_ivid, p_pd);
        }
        IDeltaTable retval = null;
        File tempFile = null;

        try {
            // Throws IllegalArgumentException for a scope type other than workarea or
            // configuration; the finally block below still removes the directory.
            tempFile =
                    getFileFromRepos(p_irid, p_ivid, p_instance, p_type, p_other);
            retval = retrieveReposObject(p_irid, p_ivid, tempFile, p_pd);
        } finally {
            removeTempDir();
        }

        return retval;
    }

    /**
     * Shared by both public retrieve methods: load the file, wrap the module in a delta list, then
     * name the list after the repository version.
     */
    private IDeltaTable retrieveReposObject(Number p_irid, Number p_ivid,
                                            File p_file, ProgressDialog p_pd) throws FileNotFoundException,
                                                                                     CWException {

        // Made absolute so getParent below is not null; for a bare relative name such as
        // "orders.fmb", new File("orders.fmb").getParent() returns null, while the absolute form
        // yields the current directory.
        File f = new File(p_file.getAbsolutePath());
        JdapiModule retrievedModule = null;
        CDeltaList moduleDeltaList = null;

        try {
            // The subclass loader takes the directory and the bare file name separately, hence the
            // split of the absolute path.
            retrievedModule = loadTypedModule(new File(f.getParent()), f.getName());
        } catch (JdapiException jfe) {
            // Any JdapiException during the load is reported as a CWException carrying this
            // utility code and key; the original exception is not attached to it.
            CWAlertData data = new CWAlertData();
            data.setUtilityCode("CDR");
            data.setKey("3110");
            throw new CWException(data);
        }
        // The resulting list has one root row holding the whole module; constructModule later
        // reads properties and children back from that row's members.
        moduleDeltaList =
                constructModuleDelta(retrievedModule, p_irid, p_ivid, getTypedModuleLabel());

        // Change the name to reflect the version label
        CSimpleReposObject ob = new CSimpleReposObject(m_connection, p_irid,
                                                       p_ivid);
        // The version format decides the label: "VLABEL" uses the object's own string form, any
        // other format uses name, a space and the BRANCH info.
        VersionService vs = m_connection.getVersionService();

        if (vs.getVersionFormat().equals("VLABEL")) {
            moduleDeltaList.setName(ob.toString());
        } else {
            // For an object named ORDERS on a branch reported as MAIN, the list would be named
            // "ORDERS MAIN"; if the branch lookup throws, the name falls back to ob.toString().
            try {
                StringBuffer buf = new StringBuffer();
                buf.append(ob.getName());
                buf.append(" ");
                buf.append(vs.getVersionInfo(new GID(p_ivid),
                                             "BRANCH"));
                moduleDeltaList.setName(buf.toString());
            } catch (ReposServiceException e) {
                moduleDeltaList.setName(ob.toString());
            }
        }

        // Return the new List
        return moduleDeltaList;
    }


    public void saveFile(IDeltaTable p_deltaList, String p_filename) throws FileNotFoundException,
                                                                            DiffMergeException {

        // The cast requires a CDeltaList; constructModule throws DiffMergeException code 2 for a
        // null or empty list or a root row that is not a CDevObjectDelta.
        JdapiObject newModule = constructModule((CDeltaList)p_deltaList);

        // Save the file to the local file system.
        saveTypedModule(newModule, p_filename);
    }


    /**
     * Rebuilds the module from compareObj and uploads it as the file content of version
     * p_irid/p_ivid; the temporary file is removed afterwards, but the temporary directory stays
     * until removeTempDir runs, for example via cleanup.
     */
    public void saveAs(IBasicObject compareObj,
                       Number p_irid, Number p_ivid) throws FileServiceException,
                                                            FileNotFoundException,
                                                            DiffMergeException,
                                                            ReposServiceException {

        FileService fileService = null;
        File tempFile = null;
        FileInputStream inStream = null;

        try {
            // Rebuilding happens before anything is written, so a DiffMergeException here leaves
            // no file behind and nothing uploaded.
            JdapiObject newModule = constructModule((CDeltaList)compareObj);

            NamingService ns = new NamingService(m_connection);
            // The local file takes the version's NAME as given by the naming service, so
            // saveTypedModule writes a file with the same name as the repository object.
            String filename = ns.getCRN(new GID(p_ivid), "NAME");

            // getTempDir creates the directory on first use; if that failed, the save below fails
            // instead.
            tempFile = new File(getTempDir(), filename);

            // The absolute path is passed because saveTypedModule only receives a file name
            // string.
            saveTypedModule(newModule, tempFile.getAbsolutePath());

            fileService = new FileService(m_connection);

            inStream =
                new FileInputStream(tempFile.getAbsolutePath());
            // The whole file is streamed into the repository object identified by irid and ivid.
            fileService.uploadToRID(inStream,
                                    new RID(p_irid, p_ivid), 0L);

        } finally {
            // The stream is closed before the delete below, since on some platforms a file that is
            // still open cannot be deleted.
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    /* the upload is over, so a failed close changes nothing */
                }
            }
            // The delete result is ignored; a leftover file is removed later with the directory in
            // deleteDir.
            if (tempFile != null) {
                if (tempFile.exists()) {
                    tempFile.delete();
                }
            }
            if (fileService != null) {
                fileService.close();
            }
        }
    }

    //-------------------------------------------------------------------------
    /* Define module specific implementations */
    //-------------------------------------------------------------------------

    protected CDeltaList constructModuleDelta(JdapiObject jFAPIModuleObject,
                                              Number p_id, Number p_ver, String moduleTypeLabel) {

        // The list belongs to this manager and holds exactly one row: the whole module as a
        // CDevObjectDelta, which is expected to carry the module's properties and children as its
        // members.
        CDeltaList moduleDeltaList = new CDeltaList(this);

        moduleDeltaList.setID(p_id);
        moduleDeltaList.setVer(p_ver);

        // moduleTypeLabel comes from getTypedModuleLabel, so report messages name the module type
        // of the concrete subclass.
        moduleDeltaList.Add(new CDevObjectDelta(this, p_id, p_ver,
                                                0, jFAPIModuleObject,
                                                moduleTypeLabel));
        return moduleDeltaList;
    }

    /**
     * Inverse of constructModuleDelta: rebuilds a Jdapi module from the first row of the list,
     * ignoring any further top-level rows.
     */
    protected JdapiObject constructModule(CDeltaList p_deltaList) throws DiffMergeException {

        // Test that the module Delta List is not empty
        if (p_deltaList == null) {
            throw new DiffMergeException(2, "Module Delta List is empty");
        }
        // A null list, an empty list and a null head row all produce the same code 2 error.
        IListPos rootPosition = p_deltaList.GetHead();

        if (rootPosition == null) {
            throw new DiffMergeException(2, "Module Delta List is empty");
        }
        CDeltaRow rootDeltaRow = p_deltaList.getDeltaRow(rootPosition);
        if (rootDeltaRow == null) {
            throw new DiffMergeException(2, "Module Delta List is empty");
        }

        // Order matters: the root is created first and stored in s_newModuleObject, then children
        // and properties are built, and only then do the end-of-construction workarounds run,
        // because those need objects created at any depth.
        CDevObjectDelta rootObject = null;
        try {
            // A root row of any other delta class is rejected, since only CDevObjectDelta rows
            // carry a Jdapi class to construct.
            rootObject = (CDevObjectDelta)rootDeltaRow;
        } catch (ClassCastException cce) {
            throw new DiffMergeException(2, "Delta list does not contain deltas for a developer module");
        }

        // Create module delta
        s_newModuleObject = createDevObject(null, rootObject);

        // If there are not members, then quit
        if (rootDeltaRow.dlMembers == null) {
            return s_newModuleObject;
        }
        // Else build the properties and children
        buildChildDevObjects(s_newModuleObject, rootDeltaRow);
        // Do the workarounds that cannot be done until this stage of the dialogue
        doEndOfConstructionWorkarounds(s_newModuleObject, rootObject);

        // The same object stays referenced by the static field after return, until the next
        // rebuild replaces it.
        return s_newModuleObject;
    }


    /**
     * Adds the child devObjects and the property fields to the devObject
     * based on the corresponding deltaRow
     *
     * @param parentDevObject
     * @param parentDeltaRow
     * @throws DiffMergeException (2) for unsupported delta object
     */
    private static void buildChildDevObjects(JdapiObject parentDevObject,
                                             CDeltaRow parentDeltaRow) throws DiffMergeException {

        // A null parent drops the whole subtree without an error; this happens, for example, when
        // getParentDevObject could not provide a holder.
        if (parentDevObject == null || parentDeltaRow.dlMembers == null) {
            return;
        }
        CDeltaRow deltaRow = null;

        try {
            // Rows are processed in list order, and each object's own properties and children are
            // finished before the next sibling row is reached.
            IListPos rowPosition = parentDeltaRow.dlMembers.GetHead();
            while (rowPosition != null) {
                deltaRow = parentDeltaRow.dlMembers.getDeltaRow(rowPosition);

                // set any property
                if (deltaRow instanceof CDevPropertyDelta) {
                    ((CDevPropertyDelta)deltaRow).setPropertyValue(parentDevObject);
                    // create any devObject
                } else if (deltaRow instanceof CDevObjectDelta) {
                    // Property rows are applied to the parent; object rows create a child and
                    // recurse into it; container rows only group rows and pass the same parent
                    // down.
                    JdapiObject newDevObject = null;

                    // The Jdapi class recorded in the row decides how and where the object is
                    // built.
                    Class type =
                        ((CDevObjectDelta)deltaRow).getDevObjectType();
                    // A tab is created under the library itself, and its member rows are processed
                    // with the tab as their parent, which sends them into the next branch.
                    if (type == ObjectLibraryTab.class) {
                        // add ObjectLibraryTab
                        newDevObject =
                                createDevObject(parentDevObject, (CDevObjectDelta)deltaRow);
                        // process children of ObjectLibraryTab
                        buildChildDevObjects(newDevObject, deltaRow);
                    } else if (parentDevObject instanceof ObjectLibraryTab) {
                        // get the parent type
                        Class[] parentTypes =
                        ((CDevObjectDelta)deltaRow).getDevObjectParentType();

                        // Members of a tab are not constructed under the tab; they are created
                        // under a placeholder of their own first declared parent type, then added
                        // to the tab through the library, which assumes the module being built is
                        // an ObjectLibrary.
                        JdapiObject parentObj = getParentDevObject(parentTypes[0]);
                        // The added member is then processed with itself as parent, so its
                        // properties and children are applied to the object created here.
                        newDevObject =
                                createDevObject(parentObj, (CDevObjectDelta)deltaRow);
                        ((ObjectLibrary)s_newModuleObject).addObject((ObjectLibraryTab)parentDevObject,
                                                                     newDevObject,
                                                                     false);
                        // process children
                        buildChildDevObjects(newDevObject, deltaRow);
                    } else {
                        // Ordinary case: the object is found or created under its real parent,
                        // then its own rows fill it in.
                        newDevObject =
                                createDevObject(parentDevObject, (CDevObjectDelta)deltaRow);
                        // process children
                        buildChildDevObjects(newDevObject, deltaRow);
                    }
                } else if (deltaRow instanceof CDevObjContainerDelta) {
                    // Container rows add no object, so their members land on the same parent as if
                    // they were direct rows.
                    buildChildDevObjects(parentDevObject, deltaRow);
                }
                // Next is read from the parent's member list, so rows added or removed during
                // recursion into children do not affect this walk.
                rowPosition = parentDeltaRow.dlMembers.Next(rowPosition);
            }
        } catch (ClassCastException e) {
            // Any ClassCastException in this subtree, including casts inside createDevObject
            // called from here, is reported as code 2.
            throw new DiffMergeException(2, "Delta list contains deltas which are not recognised as developer objects");
        }
    }

    /**
     * Finds or constructs one object for a delta row, applies per-type workarounds, links it to
     * any subclass parent and loads persistent client info; children and plain properties are left
     * to buildChildDevObjects.
     */
    private static JdapiObject createDevObject(JdapiObject parentDevObject,
                                               CDevObjectDelta objectDelta) throws DiffMergeException {

        // Most types are identified by their name property; AttachedLibrary uses its library
        // location and data source arguments and columns their own name properties, see
        // getNameIdentifierPropId.
        int identifierPropId =
            getNameIdentifierPropId(objectDelta.getDevObjectType());
        // Only text property rows among the row's direct members are searched; a missing row gives
        // null.
        String devObjName =
            getTextPropertyValue(objectDelta, identifierPropId);

        // Without an identifier the object can be neither looked up nor constructed, so the
        // rebuild stops with code 10.
        if (devObjName == null) {
            // problem finding object identifier
            throw new DiffMergeException(10, "Unable to recreate some of the form objects, from delta row descriptions");
        }

        // if the devObject already exists, then return it
        JdapiObject newDevObject =
            findDevObject(parentDevObject, objectDelta.getDevObjectType(),
                          devObjName);
        // An object found by name is returned as is, skipping the workarounds, subclass linking
        // and client info below; this happens, for example, with object groups created early under
        // a form module and reached again later.
        if (newDevObject != null) {
            return newDevObject;
        }

        // Any reflection failure only sets this flag; the cause is dropped and reported below as a
        // code 10 error.
        boolean failedToCreate = false;
        String nameToConstructWith = devObjName;

        try {
            // without a parent the object is a module, constructed from its
            // name alone; otherwise construct it with the parent and the name
            if (parentDevObject == null) {
                // A module type must have a public constructor taking just the name.
                Constructor objCon =
                    objectDelta.getDevObjectType().getConstructor(String.class);
                newDevObject = (JdapiObject)objCon.newInstance(nameToConstructWith);
            } else {
                // data source columns and arguments are constructed with the
                // property type id of their category
                Class devClass = parentDevObject.getClass();
                // For data source columns and arguments the constructor receives, instead of the
                // name, the decimal string of a property type id chosen by the row's category
                // label: "Query Column Object" gives QUERY_DATA_SOURCE_COLUMN_PTID as text; an
                // unmatched label keeps the identifier name.
                if (objectDelta.getDevObject() != null) {
                    if (objectDelta.getDevObject() instanceof DataSourceColumn) {
                        String cartegoryName = objectDelta.getCategoryLabel();
                        String propIdString = null;

                        if (cartegoryName.equals("Query Column Object")) {
                            nameToConstructWith =
                                    new Integer(JdapiTypes.QUERY_DATA_SOURCE_COLUMN_PTID).toString();
                        } else if (cartegoryName.equals("Update Column Object")) {
                            nameToConstructWith =
                                    new Integer(JdapiTypes.UPDATE_DATA_SOURCE_COLUMN_PTID).toString();
                        } else if (cartegoryName.equals("Insert Column Object")) {
                            nameToConstructWith =
                                    new Integer(JdapiTypes.INSERT_DATA_SOURCE_COLUMN_PTID).toString();
                        } else if (cartegoryName.equals("Lock Column Object")) {
                            nameToConstructWith =
                                    new Integer(JdapiTypes.LOCK_DATA_SOURCE_COLUMN_PTID).toString();
                        } else if (cartegoryName.equals("Delete Column Object")) {
                            nameToConstructWith =
                                    new Integer(JdapiTypes.DELETE_DATA_SOURCE_COLUMN_PTID).toString();
                        }
                    } else if (objectDelta.getDevObject() instanceof DataSourceArgument) {
                        // The same label lookup as for columns, using the argument property type
                        // ids.
                        String cartegoryName = objectDelta.getCategoryLabel();
                        String propIdString = null;

                        if (cartegoryName.equals("Query Argument Object")) {
                            nameToConstructWith =
                                    new Integer(JdapiTypes.QUERY_DATA_SOURCE_ARGUMENT_PTID).toString();
                        } else if (cartegoryName.equals("Update Argument Object")) {
                            nameToConstructWith =
                                    new Integer(JdapiTypes.UPDATE_DATA_SOURCE_ARGUMENT_PTID).toString();
                        } else if (cartegoryName.equals("Insert Argument Object")) {
                            nameToConstructWith =
                                    new Integer(JdapiTypes.INSERT_DATA_SOURCE_ARGUMENT_PTID).toString();
                        } else if (cartegoryName.equals("Lock Argument Object")) {
                            nameToConstructWith =
                                    new Integer(JdapiTypes.LOCK_DATA_SOURCE_ARGUMENT_PTID).toString();
                        } else if (cartegoryName.equals("Delete Argument Object")) {
                            nameToConstructWith =
                                    new Integer(JdapiTypes.DELETE_DATA_SOURCE_ARGUMENT_PTID).toString();
                        }
                    }
                }
                // getConstructor matches parameter types exactly, so the object's class must
                // declare a public constructor whose first parameter is precisely the parent's
                // runtime class, not a supertype of it.
                Constructor objCon =
                    objectDelta.getDevObjectType().getConstructor(devClass, String.class);
                newDevObject =
                        (JdapiObject)objCon.newInstance(parentDevObject, nameToConstructWith);
            }
        } catch (NoSuchMethodException r) {
            // The four reflection failures are handled the same way: the object counts as not
            // created.
            failedToCreate = true;
        } catch (InstantiationException e) {
            failedToCreate = true;
        } catch (IllegalAccessException e) {
            failedToCreate = true;
        } catch (InvocationTargetException e) {
            failedToCreate = true;
        }

        // Before the code 10 error the name, class and category label are printed to standard
        // output as a diagnostic.
        if (failedToCreate || newDevObject == null) {
            System.out.println("Name " + nameToConstructWith);
            System.out.println("Class " + objectDelta.getDevObjectType());
            String cartegoryName = objectDelta.getCategoryLabel();
            System.out.println("cartegoryName " + cartegoryName);
            throw new DiffMergeException(10, "Unable to recreate some of the form objects, from delta row descriptions");
        }

        // apply the feature workarounds for a new object
        doFormFeatureWorkarounds(parentDevObject, objectDelta, newDevObject);

        // complete construct form module objects
        if (objectDelta.getDevObjectType() == FormModule.class) {
            // add the object groups
            IListPos rowPosition =
                objectDelta.dlMembers.GetHead();
            // For a new form module, object groups are created right away, before
            // buildChildDevObjects walks the form's other rows; when the walk later reaches this
            // container, createDevObject runs again for these rows and first looks each one up by
            // name.
            while (rowPosition != null) {
                CDeltaRow deltaRow =
                    objectDelta.dlMembers.getDeltaRow(rowPosition);
                // if a container
                if (deltaRow instanceof CDevObjContainerDelta &&
                    deltaRow.dlMembers != null) {
                    CDevObjContainerDelta typeContainer =
                        (CDevObjContainerDelta)deltaRow;
                    // Only the first member container whose type is OBJECT_GROUP_PTID is used; the
                    // break ends the search once it is handled.
                    if (typeContainer.getContainerType() ==
                        JdapiTypes.OBJECT_GROUP_PTID) {
                        IListPos objPosition =
                            typeContainer.dlMembers.GetHead();
                        while (objPosition != null) {
                            // Every row in this container is cast to CDevObjectDelta; a row of
                            // another delta class raises ClassCastException.
                            CDevObjectDelta objectgroupDelta =
                                (CDevObjectDelta)typeContainer.dlMembers.getDeltaRow(objPosition);
                            // call recursively, in order
                            createDevObject(newDevObject,
                                            objectgroupDelta);
                            objPosition =
                                    typeContainer.dlMembers.Next(objPosition);
                        }
                        // Leaving after the first object group container means later containers of
                        // that type are not scanned here.
                        break;
                    }
                }
                rowPosition =
                        objectDelta.dlMembers.Next(rowPosition);
            }
        }

        // Becomes true only when the parent is linked by name, which triggers the block below that
        // writes the remaining parent details.
        boolean isSubClassed = false;
        // retrieve the original subclass
        String subClassStr = objectDelta.getSubClassObjectName();
        // A null or empty subclass name means the object was not subclassed, and all subclass
        // handling is skipped.
        if (subClassStr != null && subClassStr.length() > 0) {
            // if the object has the parent name attribute
            if (newDevObject.hasProperty(JdapiTypes.PARENT_NAME_PTID)) {
                // Objects without the parent-name property are left unlinked even when a subclass
                // name is present.
                JdapiObject parent = null;

                // test for a PropDef within this module
                if (newDevObject instanceof JdapiModule) {
                    // Only modules search for a property class with the subclass name inside
                    // themselves; other objects always fall through to linking by name.
                    Class subObjType = PropertyClass.class;
                    parent =
                            findDevObject(newDevObject, subObjType, subClassStr);
                }
                // A property class found in the module is linked directly with setSubclassParent,
                // and the file, module, type and source-level details below are not set.
                if (parent == null) {
                    // attempt to add the parent by name only
                    isSubClassed = true;
                    newDevObject.setStringProperty(JdapiTypes.PARENT_NAME_PTID,
                                                   subClassStr);
                } else {
                    // Direct linking needs none of the by-name details, so the flag stays false.
                    newDevObject.setSubclassParent(parent);
                    isSubClassed = false;
                }
            }
        }
        // Every detail below is written only if the object has the matching property and, for
        // integers, the stored value is zero or more, so absent values are stored as negative
        // numbers.
        if (isSubClassed) {
            boolean isSubClassedInternally = false;
            String tempStr = objectDelta.getSubClassFileName();
            // A null or empty subclass file name marks the parent as internal; then the parent
            // file name and parent module name are skipped, while path, source levels and types
            // are still written.
            if (tempStr == null || tempStr.length() == 0) {
                isSubClassedInternally = true;
            }

            // retrieve subclass file name
            if (!isSubClassedInternally) {
                // File name, if the object has the parent name attribute
                if (newDevObject.hasProperty(JdapiTypes.PARENT_FILENAME_PTID)) {
                    newDevObject.setStringProperty(JdapiTypes.PARENT_FILENAME_PTID,
                                                   tempStr);
                }
            }

            // retrieve subclass filepath
            tempStr = objectDelta.getSubClassFilePath();
            // An empty path is treated like a missing one and not written.
            if (tempStr != null) {
                if (tempStr.length() > 0 &&
                    newDevObject.hasProperty(JdapiTypes.PARENT_FILEPATH_PTID)) {
                    // if the object has the parent path attribute
                    newDevObject.setStringProperty(JdapiTypes.PARENT_FILEPATH_PTID,
                                                   tempStr);
                }
            }

            // retrieve subclass module name
            tempStr = objectDelta.getSubClassModuleName();
            // The module name is read in every case but written only for an external parent.
            if (!isSubClassedInternally) {
                // if we were not subclassed internally
                if (tempStr != null) {
                    if (tempStr.length() > 0 &&
                        newDevObject.hasProperty(JdapiTypes.PARENT_MODULE_PTID)) {
                        // if the object has the parent module attribute
                        newDevObject.setStringProperty(JdapiTypes.PARENT_MODULE_PTID,
                                                       tempStr);
                    }
                }
            }

            // set Source Level 1 Object Name
            boolean isPARENT_SOURCELEVEL1OBJECT_NAME_PTIDSet = false;
            // The flag records whether the level-1 source name was really written, because its
            // type below is written only together with it.
            tempStr = objectDelta.getSubClassSL1ObjName();
            if (tempStr != null) {
                if (tempStr.length() > 0) {
                    if (newDevObject.hasProperty(JdapiTypes.PARENT_SOURCELEVEL1OBJECT_NAME_PTID)) {
                        newDevObject.setStringProperty(JdapiTypes.PARENT_SOURCELEVEL1OBJECT_NAME_PTID,
                                                       tempStr);
                        isPARENT_SOURCELEVEL1OBJECT_NAME_PTIDSet = true;
                    }
                }
            }

            // set Source Level 2 Object Name
            boolean isPARENT_SOURCELEVEL2OBJECT_NAME_PTIDSet = false;
            tempStr = objectDelta.getSubClassSL2ObjName();
            if (tempStr != null) {
                if (tempStr.length() > 0) {
                    if (newDevObject.hasProperty(JdapiTypes.PARENT_SOURCELEVEL2OBJECT_NAME_PTID)) {
                        newDevObject.setStringProperty(JdapiTypes.PARENT_SOURCELEVEL2OBJECT_NAME_PTID,
                                                       tempStr);
                        isPARENT_SOURCELEVEL2OBJECT_NAME_PTIDSet = true;
                    }
                }
            }

            // set subclass module type
            int tempNum = objectDelta.getSubClassModuleType();
            // A value of -1 or any other negative number leaves the parent module type unset.
            if (tempNum >= 0) {
                if (newDevObject.hasProperty(JdapiTypes.PARENT_MODULETYPE_PTID)) {
                    // if the object has the parent module type attribute
                    newDevObject.setIntegerProperty(JdapiTypes.PARENT_MODULETYPE_PTID,
                                                    tempNum);
                }
            }

            // set subclass object type
            tempNum = objectDelta.getSubClassObjectType();
            if (tempNum >= 0) {
                if (newDevObject.hasProperty(JdapiTypes.PARENT_TYPE_PTID)) {
                    // if the object has the parent object type attribute
                    newDevObject.setIntegerProperty(JdapiTypes.PARENT_TYPE_PTID,
                                                    tempNum);
                }
            }

            // set Source Level 1 Object Type
            tempNum = objectDelta.getSubClassSL1ObjType();
            // For example, with an empty level-1 name and a level-1 type of 3, the type is not
            // written, since its name flag is still false.
            if (isPARENT_SOURCELEVEL1OBJECT_NAME_PTIDSet &&
                tempNum >= 0) {
                if (newDevObject.hasProperty(JdapiTypes.PARENT_SOURCELEVEL1OBJECT_TYPE_PTID)) {
                    newDevObject.setIntegerProperty(JdapiTypes.PARENT_SOURCELEVEL1OBJECT_TYPE_PTID,
                                                    tempNum);
                }
            }

            // set Source Level 2 Object Type
            tempNum = objectDelta.getSubClassSL2ObjType();
            if (isPARENT_SOURCELEVEL2OBJECT_NAME_PTIDSet &&
                tempNum >= 0) {
                if (newDevObject.hasProperty(JdapiTypes.PARENT_SOURCELEVEL2OBJECT_TYPE_PTID)) {
                    newDevObject.setIntegerProperty(JdapiTypes.PARENT_SOURCELEVEL2OBJECT_TYPE_PTID,
                                                    tempNum);
                }
            }

            // the devObject is a subclassed object
            newDevObject.reattach();
        }

        // load in any persitent client data
        if (newDevObject.hasProperty(JdapiTypes.PERSISTENT_CLIENT_INFO_LENGTH_PTID)) {
            // Persistent client info is copied only when the blob exists, the stored length is
            // positive and the blob actually contains bytes; the data and its length property are
            // then set together.
            Blob persistentClientInfo =
                objectDelta.getDevObjectPCI();
            int persistentClientInfoLength =
                objectDelta.getDevObjectPCILength();
            // set properties to Developer
            if (persistentClientInfo != null &&
                persistentClientInfoLength > 0) {
                // A blob that is present but empty leaves both the data and the length property
                // unchanged.
                if (persistentClientInfo.getBytes().length > 0) {
                    // set the fields only if we have data
                    newDevObject.setPersistentClientInfo(persistentClientInfo);
                    newDevObject.setIntegerProperty(JdapiTypes.PERSISTENT_CLIENT_INFO_LENGTH_PTID,
                                                    persistentClientInfoLength);
                }
            }
        }

        // This object is still without its plain property values, which buildChildDevObjects
        // applies right after this call returns.
        return newDevObject;
    }

    /**
     * Many non persistent properties of the object must be constructed.
     *
     * @param parDevObject
     * @param objectDelta
     * @param newDevObject
     */
    private static void doFormFeatureWorkarounds(JdapiObject parDevObject,
                                                 CDevObjectDelta objectDelta,
                                                 JdapiObject newDevObject) {

        // For a new form module, every window present straight after construction is removed, so
        // the form ends up holding only windows rebuilt from child rows; the coordinate system is
        // then set and the method returns.
        if (objectDelta.getDevObjectType() == FormModule.class) {
            JdapiIterator winIter =
                ((FormModule)newDevObject).getWindows();
            while (winIter.hasNext()) {
                winIter.remove();
            }
            // Set the coordinate system.
            CDevFormDeltaMgr.applyCoordinateSystem((FormModule)newDevObject);
            // return so we don't add another window
            return;
        }
        // Types are compared with ==, so only the exact Jdapi classes listed here are affected,
        // not their subclasses; inheritProperty runs before buildChildDevObjects applies the row's
        // stored properties, so a stored value still overrides the inherited one.
        if (objectDelta.getDevObjectType() == Block.class) {
            newDevObject.inheritProperty(JdapiTypes.SCROLLBAR_WIDTH_PTID);
            newDevObject.inheritProperty(JdapiTypes.SCROLLBAR_LENGTH_PTID);
        } else if (objectDelta.getDevObjectType() == Canvas.class) {
            newDevObject.inheritProperty(JdapiTypes.VIEWPORT_HEIGHT_PTID);
            newDevObject.inheritProperty(JdapiTypes.VIEWPORT_WIDTH_PTID);
            newDevObject.inheritProperty(JdapiTypes.HEIGHT_PTID);
            newDevObject.inheritProperty(JdapiTypes.WIDTH_PTID);
        } else if (objectDelta.getDevObjectType() == Editor.class) {
            newDevObject.inheritProperty(JdapiTypes.WIDTH_PTID);
            newDevObject.inheritProperty(JdapiTypes.HEIGHT_PTID);
        } else if (objectDelta.getDevObjectType() == Graphics.class) {
            newDevObject.inheritProperty(JdapiTypes.SCROLLBAR_WIDTH_PTID);
            newDevObject.inheritProperty(JdapiTypes.HORIZONTAL_MARGIN_PTID);
            newDevObject.inheritProperty(JdapiTypes.HORIZONTAL_OBJECT_OFFSET_PTID);
            newDevObject.inheritProperty(JdapiTypes.START_PROMPT_OFFSET_PTID);
            newDevObject.inheritProperty(JdapiTypes.VERTICAL_MARGIN_PTID);
        } else if (objectDelta.getDevObjectType() == LOV.class) {
            newDevObject.inheritProperty(JdapiTypes.WIDTH_PTID);
            newDevObject.inheritProperty(JdapiTypes.HEIGHT_PTID);
        } else if (objectDelta.getDevObjectType() == ObjectLibraryTab.class) {
            newDevObject.inheritProperty(JdapiTypes.LABEL_PTID);
        } else if (objectDelta.getDevObjectType() == RadioButton.class) {
            newDevObject.inheritProperty(JdapiTypes.WIDTH_PTID);
            newDevObject.inheritProperty(JdapiTypes.HEIGHT_PTID);
            newDevObject.inheritProperty(JdapiTypes.LABEL_PTID);
        } else if (objectDelta.getDevObjectType() == TabPage.class) {
            newDevObject.inheritProperty(JdapiTypes.LABEL_PTID);
        } else if (objectDelta.getDevObjectType() == Window.class) {
            newDevObject.inheritProperty(JdapiTypes.WIDTH_PTID);
            newDevObject.inheritProperty(JdapiTypes.HEIGHT_PTID);
        } else if (objectDelta.getDevObjectType() == Item.class) {
            // Besides the size and position properties, an item gets its list elements back: row 0
            // and row 1 of the array are passed as the two strings at each position.
            newDevObject.inheritProperty(JdapiTypes.WIDTH_PTID);
            newDevObject.inheritProperty(JdapiTypes.HEIGHT_PTID);
            newDevObject.inheritProperty(JdapiTypes.X_POSITION_PTID);
            newDevObject.inheritProperty(JdapiTypes.Y_POSITION_PTID);
            String[][] itemListElements =
                objectDelta.getItemListElements();
            if (itemListElements == null) {
                return;
            }
            // The count comes from row 0, and positions are 1-based; two stored elements go to
            // positions 1 and 2.
            int max = Array.getLength(itemListElements[0]);
            for (int i = 0; i < max; i++) {
                ((Item)newDevObject).insertElement(i + 1,
                                                   itemListElements[0][i],
                                                   itemListElements[1][i]);
            }
        } else if (objectDelta.getDevObjectType() == RecordGroupColumn.class) {
            // Record group column cells become rows 1 to n in their stored order.
            String[] recGroupColumnCells =
                objectDelta.getRecGroupColumnCells();
            if (recGroupColumnCells == null) {
                return;
            }
            int max = Array.getLength(recGroupColumnCells);
            for (int i = 0; i < max; i++) {
                ((RecordGroupColumn)newDevObject).insertRow(i + 1,
                                                            recGroupColumnCells[i]);
            }
        } else if (objectDelta.getDevObjectType() == ObjectGroupChild.class) {
            // The parent must be an ObjectGroup; the object that the child refers to is looked up
            // in the whole module by its class and name.
            JdapiObject parentModule =
                ((ObjectGroup)parDevObject).getModule();
            if (parentModule != null) {
                JdapiObject realObject =
                    findDevObject(parentModule,
                                  objectDelta.getObjGroupChildObjectClass(),
                                  objectDelta.getObjGroupChildObjectName());
                // The referenced object must already exist in the module when the child is
                // created; if findDevObject does not find it, the child stays without a real
                // object.
                if (realObject != null) {
                    ((ObjectGroupChild)newDevObject).setObjectGroupChildRealObject(realObject);
                }
                return;
            }
        } else if (objectDelta.getDevObjectType() == MenuModule.class) {
            // Roles are added at 1-based positions in their stored order; a null roles array
            // leaves the module with none.
            String[] roles = objectDelta.getMenuModuleRoles();
            if (roles == null) {
                return;
            }
            int max = Array.getLength(roles);
            for (int i = 0; i < max; i++) {
                ((MenuModule)newDevObject).addRole(i + 1, roles[i]);
            }
            return;
        } else if (objectDelta.getDevObjectType() == MenuItem.class) {
            // A menu item first inherits its label, then gets its roles at positions 1 to n.
            newDevObject.inheritProperty(JdapiTypes.LABEL_PTID);
            String[] roles = objectDelta.getMenuItemRoles();
            if (roles == null) {
                return;
            }
            int max = Array.getLength(roles);
            for (int i = 0; i < max; i++) {
                ((MenuItem)newDevObject).addRole(i + 1, roles[i]);
            }
            return;
        } else if (objectDelta.getDevObjectType().getName().equals("oracle.forms.jdapi.MenuParameter")) {
            // The menu parameter class is matched by name and called through reflection, so this
            // code needs no compile-time reference to that class.
            try {
                String[] menuNames =
                    objectDelta.getMenuParamAssocMenus();
                if (menuNames == null) {
                    return;
                }
                int max = Array.getLength(menuNames);
                // The method is looked up with parameters (long, String); Method.invoke unwraps
                // each Integer given below and widens it to long, so position 1 is passed as 1L.
                Method old6iMethod =
                    newDevObject.getClass().getMethod("addAssocMenu",
                                                      new Class[] { long.class, String.class });
                for (int i = 0; i < max; i++) {
                    // Positions run from 1, matching the role lists above.
                    Object[] methodParameters =
                    { new Integer(i + 1), menuNames[i] };
                    old6iMethod.invoke(newDevObject, methodParameters);
                }
            } catch (Exception e) {
            }

            // Any exception in this block, including a missing method, is ignored, and the
            // parameter simply keeps whatever associated menus it already had.
            return;
        }
    }


    /**
     * Do those workarounds that cannot be performed until all devObjects
     * and their respective properties have been set.
     *
     * @param devObject
     * @param objectDelta
     */
    private static void doEndOfConstructionWorkarounds(JdapiObject devObject,
                                                       CDevObjectDelta objectDelta) {
        // Unlike the other workarounds, this one checks the runtime class of the built object
        // rather than the type recorded in the delta.
        Class devClass = devObject.getClass();

        // The main menu is set only once every menu exists; a null name from the delta is passed
        // through to setMainMenu as it is.
        if (devClass == MenuModule.class) {
            String mainMenu = objectDelta.getMenuMainMenu();
            ((MenuModule)devObject).setMainMenu(mainMenu);
            return;
        }
    }

    /**
     * Calls the type's static find method through reflection, with a null receiver; the result is
     * null when the type is null, when no matching find exists, when the call throws, or when find
     * itself returns null.
     */
    private static JdapiObject findDevObject(JdapiObject parentDevObject,
                                             Class objectType,
                                             String objectName) {
        if (objectType == null) {
            // no object type to search for
            return null;
        }
        JdapiObject foundObject = null;
        try {
            Class[] mthdParamTypes = null;
            Object[] mthdParameters = null;
            Method objFindMethod = null;

            // With no parent, find(String) is used, which is the module-level lookup.
            if (parentDevObject == null) {
                //filename only
                objFindMethod =
                        objectType.getMethod(JFAPI_FIND_METHOD_NAME,
                                             new Class[] { String.class });
                foundObject =
                        (JdapiObject)objFindMethod.invoke(null, objectName);
            } else {
                // standard finds
                objFindMethod =
                        objectType.getMethod(JFAPI_FIND_METHOD_NAME,
                                             new Class[] { parentDevObject.getClass(), String.class });
                // getMethod matches exactly, so the find method must take the parent's precise
                // runtime class; a find declared for a supertype of it is not found and this
                // yields null.
                foundObject =
                        (JdapiObject)objFindMethod.invoke(null, parentDevObject,
                                                          objectName);
            }
        } catch (NoSuchMethodException g) {
            // we do not log an error here, as the call may fail normally
        } catch (IllegalAccessException g) {
        } catch (InvocationTargetException g) {
        }
        // Reflection failures are swallowed on purpose, because createDevObject treats a null
        // result as "create it".
        return foundObject;
    }

    /**
     * Returns a placeholder named OBJ_NAME of the given type, creating its own placeholder
     * ancestors on the way, to serve as the construction parent for object library tab members.
     */
    private static JdapiObject getParentDevObject(Class type) {
        JdapiObject parentObject = null;
        JdapiObject childObject = null;

        // Only the first parent class in the type's metadata is followed, both here and on each
        // level of recursion.
        JdapiMetaObject mo =
            JdapiMetadata.getJdapiMetaObject(type);
        Class[] parentClasses = mo.getParentClasses();
        Class parentType = null;

        // A type with no parent classes gets a null parentType. That is not the module class, so
        // it goes down the branch below, which then finds no holder for it.
        if (parentClasses.length == 0) {
            parentType = null;
        } else {
            parentType = parentClasses[0];
        }

        if (parentType != JdapiModule.class) {
            // Asks once for a holder of the parent type, recursing one level up the metadata chain
            // until a module-typed parent is reached, so the placeholder hierarchy is built from
            // the module downward. Without a holder (no parent class, or one that cannot be
            // constructed) there is nothing to create the placeholder under.
            parentObject = (parentType == null) ? null : getParentDevObject(parentType);
            if (parentObject == null) {
                return null;
            }
            // Reuses an existing placeholder of this type under the parent placeholder, if find
            // can locate one.
            childObject = findDevObject(parentObject, type, OBJ_NAME);
        } else {
            parentObject = null;
        }

        // A new placeholder is also made, even if one was found, while s_developerModule is still
        // null; this only happens before the first successful creation.
        if (childObject == null || s_developerModule == null) {
            boolean failedToCreate = false;
            try {
                Class[] conParamTypes = null;
                Object[] conParameters = null;
                Constructor objCon = null;

                // A type whose first parent class is JdapiModule is itself built as a top-level
                // object from its name alone.
                if (parentType == JdapiModule.class) {
                    objCon =
                            type.getConstructor(new Class[] { String.class });
                    childObject = (JdapiObject)objCon.newInstance(OBJ_NAME);
                } else {
                    // As in createDevObject, the constructor must take the parent placeholder's
                    // exact runtime class.
                    objCon =
                            type.getConstructor(new Class[] { parentObject.getClass(), String.class });
                    childObject =
                            (JdapiObject)objCon.newInstance(parentObject, OBJ_NAME);
                }
                // The first object created here is kept for later calls, and the check above
                // reads it. Once it is set, a placeholder found by name is reused instead of being
                // created again.
                if (s_developerModule == null) {
                    s_developerModule = childObject;
                }
            } catch (NoSuchMethodException r) {
                failedToCreate = true;
            } catch (InstantiationException e) {
                failedToCreate = true;
            } catch (IllegalAccessException e) {
                failedToCreate = true;
            } catch (InvocationTargetException e) {
                failedToCreate = true;
            }
        }
        // Null if construction failed; buildChildDevObjects then passes the null on to
        // createDevObject.
        return childObject;
    }

    /**
     * Scans the row's direct members in order and returns the real value of the first text
     * property row with the given id; other property kinds with the same id are skipped.
     */
    private static String getTextPropertyValue(CDevObjectDelta objectDelta,
                                               int textPropId) {
        // A row without members has no properties at all, so the caller receives null.
        if (objectDelta.dlMembers == null) {
            return null;
        }
        IListPos rowPosition = objectDelta.dlMembers.GetHead();
        CDeltaRow deltaRow = null;
        String textPropValue = null;
        while (rowPosition != null) {
            deltaRow = objectDelta.dlMembers.getDeltaRow(rowPosition);
            if (deltaRow instanceof CDevTextPropertyDelta) {
                CDevTextPropertyDelta propDelta =
                    (CDevTextPropertyDelta)deltaRow;
                if (propDelta.getPropertyId() == textPropId) {
                    textPropValue = propDelta.getRealPropertyValue();
                    break;
                }
            }
            rowPosition = objectDelta.dlMembers.Next(rowPosition);
        }
        return textPropValue;
    }

    /**
     * Returns the property id that identifies objects of the given exact class: AttachedLibrary
     * gives LIBRARY_LOCATION_PTID, the two data source classes their name ids, every other class
     * NAME_PTID.
     */
    public static int getNameIdentifierPropId(Class p_type) {
        if (p_type == AttachedLibrary.class) {
            return JdapiTypes.LIBRARY_LOCATION_PTID;
        }
        if (p_type == DataSourceArgument.class) {
            return JdapiTypes.DSA_NAME_PTID;
        } else if (p_type == DataSourceColumn.class) {
            return JdapiTypes.DSC_NAME_PTID;
        }
        return JdapiTypes.NAME_PTID;
    }

    //-------------------------------------------------------------------------
    /* Implement the private methods for file access */
    //-------------------------------------------------------------------------

    public void cleanup() {
        // The Jdapi shutdown comes before removing the directory; afterwards this instance's
        // temporary directory is gone and the next download creates a new one.
        Jdapi.shutdown();
        removeTempDir();
    }

    /**
     * Returning false tells the diff/merge framework not to combine module delta lists.
     */
    public boolean combinable() {
        // Modules are not combinable
        return false;
    }

    /**
     * Returns null for any arguments, so callers have to handle a null list.
     */
    public CDeltaList getFile(String p_filename, String p_path) throws FileNotFoundException,
                                                                       IOException {
        // Modules do not have file versions
        return null;
    }

    /**
     * Retrieves an object's file from the repository, placing it in the temporary directory.
     *
     * @param p_irid The object's identifier
     * @param p_ivid The object's version identifier
     * @return The file retrieved
     */
    private File getFileFromRepos(Number p_irid, Number p_ivid)
            throws FileServiceException, IOException, ReposServiceException {

        // The local name is built from the repository file name, and FileNotFoundException is
        // thrown if the file-name query returns no row.
        File retval = createTempFile(p_irid, p_ivid);

        // Retrieve the file
        FileService fs = null;
        try {
            fs = new FileService(m_connection);
            // The file service is closed in the finally block even when the download throws.
            fs.downloadFromRID(retval.getAbsolutePath(),
                               new RID(p_irid, p_ivid), 264);
        } finally {
            if (fs != null) {
                fs.close();
                fs = null;
            }
        }

        return retval;
    }


    /**
     * Lets CDevFileDownloader place the file in this instance's temporary directory and returns
     * the file it produced for the chosen scope.
     */
    private File getFileFromRepos(Number p_irid, Number p_ivid,
                                  String p_instance, int p_type,
                                  Number p_other) throws FileServiceException,
                                                         FileNotFoundException,
                                                         ReposServiceException,
                                                         CWException {

        File dir = getTempDir();
        // then download the file
        File retval = null;
        // p_other is converted to a GID before the scope is checked, so it is needed even for a
        // scope type that is then rejected.
        GID scopeGID = new GID(p_other);
        try {
            CDevFileDownloader downloader =
                new CDevFileDownloader(m_connection, p_instance, dir);
            // Workarea and configuration are the only scopes handled; any other type is rejected.
            if (p_type == SCOPE_WORKAREA) {
                // then it's a workarea
                retval =
                        downloader.getFileFromWorkarea(p_irid, p_ivid, scopeGID);
            } else if (p_type == SCOPE_CONFIGURATION) {
                // then it's a configuration
                retval =
                        downloader.getFileFromConfiguration(p_irid, p_ivid,
                                                            scopeGID);
            } else {
                // not supported
                throw new IllegalArgumentException("scopeType '" + p_type +
                                                   "' is not supported");
            }
        } catch (IOException ioe) {
            // An IOException from the downloader surfaces as an unchecked IllegalStateException
            // with no message.
            throw new IllegalStateException();
        }
        return retval;
    }

    /**
     * Returns (creating if necessary) the temporary directory to be used.
     * @return The temporary directory
     */
    private File getTempDir() {

        // The directory is created lazily and kept until removeTempDir clears the field.
        if (m_tempDir == null) {
            // If the file service reports no temporary directory, the user's home directory is
            // used instead.
            String sysTempDir = FileService.GetTempDir();

            if (sysTempDir == null) {
                sysTempDir = System.getProperty("user.home");
            }

            StringBuffer buf = new StringBuffer(TEMP_DIR_PREFIX);
            Date nowDate = new Date();
            // Date.hashCode folds the millisecond time into an int, which can be negative; a hash
            // of -1234 gives "oracle-repos.-1234".
            buf.append(nowDate.hashCode());
            m_tempDir = new File(sysTempDir, buf.toString());

            // A failed mkdirs is ignored, so problems surface later as failures to write files
            // into the directory.
            if (!m_tempDir.mkdirs()) {
                /* Errors here should not crash the app! */
            }
        }
        return m_tempDir;
    }

    /**
     * Removes a temporary directory
     */
    private void removeTempDir() {
        // Clearing the field afterwards makes the next getTempDir call create a fresh directory.
        if (m_tempDir != null) {
            deleteDir(m_tempDir);
            m_tempDir = null;
        }
    }

    /**
     * Deletes a temporary directory
     * 
     * @param dir The temporary directory
     */
    private void deleteDir(File dir) {
        // If the directory cannot be read, the list of
        // names returned is null, so check for null.
        String[] contents = dir.list();
        // A null listing counts as an empty directory, so only the final delete is attempted.
        int len = contents == null ? 0 : contents.length;
        for (int i = 0; i < len; i++) {
            String name = contents[i];
            if (!name.equals(".") && !name.equals("..")) {
                File f = new File(dir, name);
                // Plain files are deleted directly; anything else is treated as a directory and
                // emptied recursively.
                if (f.isFile()) {
                    if (!f.delete()) {
                        /* Errors here should not cause failures */
                    }
                } else {
                    // Not a file.  Assume it's a directory.
                    deleteDir(f);
                }
            }
        }
        // File.delete removes only an empty directory, so any entry that failed to delete keeps
        // the directory in place, and that is ignored.
        if (!dir.delete()) {
            /* Again - errors should not cause failures */
        }
    }

    /**
     * Looks up the repository file name of one object version; FileNotFoundException is thrown
     * when no row matches.
     */
    private String getFileName(Number p_irid, Number p_ivid) throws ReposServiceException,
                                                                    FileNotFoundException {

        String name = null;
        RepositoryCursor cur = null;
        try {
            cur = new RepositoryCursor(m_connection);
            cur.addBind(new GID(p_irid));
            cur.addBind(new GID(p_ivid));
            // The binds are added in the same order as the placeholders in FILE_NAME_SQL: irid,
            // then ivid.
            cur.doQuery(FILE_NAME_SQL);
            if (!cur.fetch()) {
                throw new FileNotFoundException();
            }
            // Only the first row is read, and column 1 is the file name.
            name = cur.getQueryString(1);
        } finally {
            // cur stays null when the cursor itself cannot be created.
            if (cur != null) {
                cur.close();
            }
        }

        return name;
    }

    /**
     * Creates a local temporary file, named after the repository
     * file of the given object.
     *
     * @param p_irid The object's identifier
     * @param p_ivid The object's version identifier
     * @return A local file
     * @exception FileNotFoundException
     * @exception ReposServiceException
     */
    private File createTempFile(Number p_irid, Number p_ivid) throws FileNotFoundException,
                                                                     ReposServiceException {

        // The file goes into this instance's temporary directory, which is created if needed.
        File dir = getTempDir();

        // Retrieve the file name that will be used in the temp file
        String name = getFileName(p_irid, p_ivid);

        // Create a new file in the local temporary directory
        Date nowDate = new Date();
        // The name is the current Date hash followed directly by the repository name with no
        // separator; a hash of 123 and "orders.fmb" give "123orders.fmb", which keeps the
        // extension at the end.
        StringBuffer buf =
            new StringBuffer(Integer.toString(nowDate.hashCode()));
        buf.append(name);

        return new File(dir, buf.toString());
    }


    /** This is just for testing */
    protected void mainTest(String[] args) {
        // Two arguments run a local file round trip, four run a repository round trip, and
        // anything else prints usage and exits with -1.
        try {

            // Array.getLength here gives the same count as args.length.
            if (Array.getLength(args) == 2) {
                // test the java delta builds from an input file and writes
                // to a seperate file
                File f1 = new File(args[0]);
                // The absolute form guarantees a non-null parent directory for loadTypedModule, as
                // in retrieveReposObject.
                File f2 = new File(f1.getAbsolutePath());

                System.err.println("Opening module from filesystem: " +
                                   args[0]);
                System.err.println(" -- " + new Date());
                JdapiModule inModule =
                    loadTypedModule(new File(f2.getParent()),
                                           f2.getName());
                System.err.println("Constructing delta list table for module");
                System.err.println(" -- " + new Date());
                // ONE and TWO serve as the id and version, since a module read from disk has none
                // of its own.
                CDeltaList modDelta =
                    constructModuleDelta(inModule, ONE, TWO,
                                         getTypedModuleLabel());
                System.err.println("Re-constructing new module from delta list");
                System.err.println(" -- " + new Date());
                JdapiObject outModule = constructModule(modDelta);
                System.err.println("Saving new module to filesystem: " +
                                   args[1]);
                System.err.println(" -- " + new Date());
                saveTypedModule(outModule, args[1]);
                System.err.println("End of filesystem test");
                System.err.println(" -- " + new Date());
                Jdapi.shutdown();
            } else if (Array.getLength(args) == 4) {
                // down load files and write to the repository
                try {
                    // All four arguments must parse as integers; the first pair identifies the
                    // source version and the second pair the target version.
                    BigInteger inModuleId = new BigInteger(args[0]);
                    BigInteger inVersion = new BigInteger(args[1]);
                    BigInteger outModuleId = new BigInteger(args[2]);
                    BigInteger outVersion = new BigInteger(args[3]);

                    System.err.println("Opening repository module and constructing a delta list table");
                    System.err.println(" -- " + new Date());
                    // A null progress dialog is passed, so no progress is reported.
                    IDeltaTable modDeltaTable =
                        retrieveReposObject(inModuleId, inVersion, null);
                    System.err.println("Re-constructing new respotiry module from delta list table");
                    System.err.println(" -- " + new Date());
                    // The list built from the first version is rebuilt and uploaded as the file of
                    // the second version.
                    saveAs(modDeltaTable, outModuleId, outVersion);
                    System.err.println("End of repository test");
                } catch (NumberFormatException e) {
                    System.err.println("\n\tFour seperate numbers must be specified");
                    System.err.println("\tfor the command line parameters.\n");
                    // A non-numeric argument ends the process before Jdapi.shutdown is reached.
                    System.exit(-1);
                }
                Jdapi.shutdown();
            } else {
                // The usage text describes both argument forms and suggests comparing dumps of the
                // input and output modules.
                System.err.println("\n\nUsage:\n");
                System.err.println("java " + this.getClass().getName() +
                                   " <in_module.xxb> <out_module.xxb>");
                System.err.println("  OR");
                System.err.println("java " + this.getClass().getName() +
                                   " <in_mod_repos_id> <in_mod_repos_version>" +
                                   " <out_mod_repos_id> <out_mod_repos_version>");
                System.err.println("\n\tUse to test that a delta list table can be");
                System.err.println("\tcorrectly constructed from a module, and then");
                System.err.println("\tthe delta list table can be used to re-");
                System.err.println("\tconstruct a new module.");
                System.err.println("\tTo validate the success of the test, use");
                System.err.println("\tformdump on both the input and output module");
                System.err.println("\tand [win]diff the two text versions.\n");
                System.exit(-1);
            }
        } catch (Exception e) {
            // Any other exception is printed with its stack trace, and in that case Jdapi.shutdown
            // is skipped.
            e.printStackTrace();
        }
    }
}
