package oracle.repos.services.diffmerge;

import oracle.repos.tools.version.diffmerge.ProgressDialog;

/**
* An interface to retrieve and compare Objects (e.g. Folder).<br>
* @see IRegistry
*/
public interface IDeltaMgr {

    /**
     * View scopes used for nVerViewType.
     */
    static final int SCOPE_NONE = -1,
                     SCOPE_WORKAREA = 0,
                     SCOPE_CONFIGURATION = 1;
    /**Retrieves a DeltaTable from database
    * @param nObjectID the repository's object identifier (180 64 128 ...)
    * @param nObjectVer the repository's object version (1 2 3 ...)
    * @param progress a view to display retrieving progress, may be null
    * @throws Exception for any type of failure
    */
    public IDeltaTable retrieveReposObject(  Number nObjectID
                                           , Number nObjectVer
                                             , ProgressDialog progress) throws Exception;

    /**Retrieves a DeltaTable from database
    * @param nObjectID the repository's object identifier (180 64 128 ...)
    * @param nObjectVer the repository's object version (1 2 3 ...)
    * @param strParentObjectType repositories may have object hierarchy
    * @param nVerViewType <li>SCOPE_NONE=no view
    *                   <li>SCOPE_WORKAREA=view workarea
    *                   <li>SCOPE_CONFIGURATION=view configuration
    * @param nVerViewVer the version of the view
    * @param progress a view to display retrieving progress, may be null
    * @throws Exception for any type of failure
    */
    public IDeltaTable retrieveReposObject(  Number nObjectID
                                           , Number nObjectVer
                                           , String strParentObjectType
                                           , int    nVerViewType
                                           , Number nVerViewVer
                                           , ProgressDialog progress) throws Exception;

    /**
    * Compute delta info.<br>
    * You may choose whether the base will be computed too, or not
    * @see IBasicObject
    * @param oA is the first object
    * @param oB is the second object
    * @param fAppendBase set to true, if the base ancestor's table should be in the returned table
    */
    public IDeltaTable getDeltaInfo(IBasicObject oA, IBasicObject oB, boolean fAppendBase);

    /**
    * @param oObjectA first object
    * @param oObjectB second object
    */
    public IDeltaTable consolidate(IDeltaTable oObjectA, IDeltaTable oObjectB);

    /**
    * @param nObjectID the repository's object identifier (180 64 128 ...)
    * @param nObjectVer the repository's object version (1 2 3 ...)
    */
    public void saveAs(IBasicObject objectA, Number nObjectID, Number nObjectVer) throws Exception;

    //utility stuff
    /**
    * Checkfor conflict in dl
    */
    public boolean IsConflict        (   CDeltaList dl   );
    /**
    * Count conflict in dl
    */
    public int     countConflicts    (   CDeltaList dl   );
  
    /**
     * Returns the conflicts found in dl as a single string.
     */
    public String listConflicts(CDeltaList dl);
    /**
     * Combines two delta lists into one; used by the client's Merge.
     */
    public CDeltaList Consolidate    (   CDeltaList dl1,
                                        CDeltaList dl2  );
    /**
    * Compute delta info
    */
    public CDeltaList GetDeltas   (   final String strType,
                                      final Number nObjectA,
                                      final Number nObjectVerA,
                                      final Number nObjectB,
                                      final Number nObjectVerB,
                                      final Number nObjectBaseID,
                                      final Number nObjectBaseVer );

    /**
    * Retrieves a Registry, maybe null
    */
    public IRegistry getRegistry();
    /**
    * Retrieves a Filter, maybe null
    */
    public IFilter getFilter();
    /**
    * Releases resources
    */
    public void cleanup();
    /**
    * if return value is true, this implementation allows for combination of deltas.
    */
    public boolean combinable();


    // internal objects from OS
    public IDeltaTable retrieveOSObject( final String os_id ) throws Exception;
        // set a notifier
    public void setNotifier(INotifier notifier);
};
