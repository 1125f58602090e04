/*
 * Turns one version of a repository object into a tree of delta rows, and writes an edited tree
 * back. retrieveReposObject loads the object with the context workarea cleared. populatePACObject,
 * populateChildren and addProperties then build an OBJECT row that holds CHILD_ELEMENT and
 * PROPERTY rows, with multi-line text split into line rows. saveAs reloads the original, derives
 * deltas and runs updateByList three times; updateByList dispatches each row to updateByRow to
 * lock, to apply property edits and deletions, and to add child elements inside a cache activity.
 * References collected on the way are resolved by resolveReferences, which may add referenced
 * versions to the current workarea through addToWorkarea. All steps share the m_connection field,
 * which connect() refreshes.
 */
package oracle.repos.services.diffmerge.typeAdapters;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Vector;

import oracle.repos.services.GID;
import oracle.repos.services.IReposException;
import oracle.repos.services.RID;
import oracle.repos.services.ReposServiceException;
import oracle.repos.services.connection.DataElementConsolidateException;
import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.services.connection.RepositoryCursor;
import oracle.repos.services.data.CReposElement;
import oracle.repos.services.data.CSimpleReposObject;
import oracle.repos.services.data.DataElement;
import oracle.repos.services.data.IReposElement;
import oracle.repos.services.data.IReposProp;
import oracle.repos.services.data.MetaDataElement;
import oracle.repos.services.diffmerge.CDeltaList;
import oracle.repos.services.diffmerge.CDeltaRow;
import oracle.repos.services.diffmerge.CGenDeltaMgr;
import oracle.repos.services.diffmerge.IBasicObject;
import oracle.repos.services.diffmerge.IDeltaTable;
import oracle.repos.services.diffmerge.IListPos;
import oracle.repos.services.diffmerge.IRegistry;
import oracle.repos.services.file.FileServiceException;
import oracle.repos.services.jol.RepositoryCacheUser;
import oracle.repos.services.version.VersionService;
import oracle.repos.tools.cws.alert.CWAlertData;
import oracle.repos.tools.cws.alert.CWException;
import oracle.repos.tools.cws.alert.CWExceptionData;
import oracle.repos.tools.cws.log.CWLog;
import oracle.repos.tools.version.diffmerge.ProgressDialog;

public class CD2KDeltaMgr extends CGenDeltaMgr
{   
    /**
     * Package-private constructor that only traces; the connection is taken later by connect().
     */
    CD2KDeltaMgr()
    {
        if (Dbg.TRACE_LEVEL_4)
            Dbg.trace("constructor of " + this + " accessed ");
    }
    

    /**
     * Returns the registry held by CDeltaReg, not one kept per instance.
     */
    public IRegistry getRegistry()
    {
        return CDeltaReg.getRegistry();
    }   // getRegistry()




    /**
     * Builds the delta list for object nID at version nVer; pd may be null, and then no progress
     * title is shown. The context workarea is saved, cleared while populatePACObject loads, and
     * restored in the finally block even when loading fails. The list's ID and version are set to
     * the arguments before it is returned.
     */
    public IDeltaTable retrieveReposObject(Number nID, Number nVer, ProgressDialog pd) throws Exception
    {
        if (Dbg.TRACE_LEVEL_4)
            Dbg.trace("retrieveReposObject " + this + " accessed ");
        
        CDeltaList dlNew = null;
                                                    
            connect();
            dlNew = new CDeltaList(this);
            // Declared before the try so the finally block can see it; it stays null if reading
            // the context workarea fails, and then nothing is restored.
            GID workAreaSaved = null;
            try
            {
                workAreaSaved = m_connection.getWorkareaService().getContextWorkarea(); 
                if (Dbg.TRACE_LEVEL_4)
                    Dbg.trace("about to set workarea to null " + workAreaSaved);
                m_connection.setActiveWorkArea(null,null);
            
                m_connection.setMode(1);
                populatePACObject(dlNew, nID, nVer, pd);
                dlNew.setID(nID);
                dlNew.setVer(nVer);

                if (Dbg.TRACE_LEVEL_4)
                    Dbg.trace("retrieveReposObject about to return: ");
                if (Dbg.TRACE_LEVEL_2)
                    dlNew.dump();
            }
            catch (Exception e) 
            {
                    throw e;
            }
            finally
            {
                try
                {
                   // Restores only a saved workarea that is non-null and differs from GID(0);
                   // otherwise the connection keeps the workarea cleared above.
                   if ((workAreaSaved != null) && (!workAreaSaved.equals(new GID(0))))
                   {
                    m_connection.getWorkareaService().setContextWorkarea(workAreaSaved);
                    if (Dbg.TRACE_LEVEL_4)
                        Dbg.trace("workarea restored " + workAreaSaved);
                   }
                }
                catch(Throwable t)
                {
                    // A failure to restore is printed only at trace level 1 and never replaces the
                    // result or the exception of the try block.
                    if (Dbg.TRACE_LEVEL_1)
                    {                                                        
                         t.printStackTrace();                        
                    }
                }            
            }
          


        
        return dlNew;
    }  





    /**
     * Re-reads the shared connection from CDeltaReg; retrieveReposObject and saveAs call this
     * first, so m_connection is set before any repository call they make.
     */
    private void connect()
    {
        m_connection = CDeltaReg.getRepositoryConnection();
    }    // connect ()



    


    /**
     * Writes the edited object ob back over nID at nVer; nothing is written when nID is null,
     * because no original table is then loaded. Otherwise the modified table is replaced by
     * getDeltaInfo's result against a fresh copy of the original, and updateByList runs three
     * passes: lock only, then property edits and child deletions while gathering updated
     * DataElements, then child additions inside a RepositoryCacheUser activity. References are
     * resolved, the activity is closed, and each gathered DataElement is updated.
     */
    public void saveAs(IBasicObject ob, Number nID, Number nVer) throws Exception
    {
            if (Dbg.TRACE_LEVEL_4)
                Dbg.trace("saveAS(): accessed " + nID + "@" + nVer) ;                  

            connect();

            IDeltaTable dtModified = ob.getDeltaTable();
            IDeltaTable dtOriginal = null;
            if (nID!= null)
                dtOriginal = retrieveReposObject(nID, nVer, null);
            if (dtOriginal != null)
            {
            // Shared by the second and third passes, which hand propRefList to setProperty and
            // setChildElement and put parent IRIDs into objRefList; resolveReferences reads both
            // afterwards.
            Hashtable propRefList = new Hashtable();
            Hashtable objRefList = new Hashtable();
            dtModified = getDeltaInfo(dtOriginal,dtModified, false); 
            
            // First pass: rcu is null and bLockOnly is true, so updateByRow only locks the
            // elements that own changed rows; a lock conflict surfaces here as alert 3104 before
            // any value is set.
            updateByList(null, null, null, null, null, null, dtModified, true, true);       
            
            Hashtable updatedObjects = new Hashtable();            
            // Second pass, still without rcu: property rows are applied with setProperty and
            // removed children deleted. Each DataElement that reports an update goes into
            // updatedObjects, keyed by itself, so it appears once.
            updateByList(null, new Hashtable(),updatedObjects, propRefList, objRefList, null, dtModified, true, false);

            RepositoryCacheUser rcu = new RepositoryCacheUser(null, m_connection);
            rcu.disableAutomaticConsolidation();       
            try
            {
                rcu.openActivity();
                // Third pass: with a non-null rcu, updateByRow applies only added child elements
                // and skips property rows.
                if (dtModified != null)
                    updateByList(rcu, new Hashtable(), null, propRefList, objRefList, null, dtModified, true, false);
                // Runs inside the open activity and after all three passes, so it sees every entry
                // the passes put into propRefList and objRefList.
                resolveReferences(rcu,propRefList,objRefList);
                try {
                // If closing fails, the activity is aborted and the error rethrown; the outer
                // catch then tries to abort once more.
                rcu.closeActivity(true);}
                catch (ReposServiceException e)
                {
                        try {rcu.abortActivity();}catch(Throwable t){};
                        throw e;
                }
      

            DataElement de;       
            // Updates are pushed only after the activity closed without error; updatedObjects was
            // filled by the second pass.
            Enumeration e = updatedObjects.elements();
            while(e.hasMoreElements())
            {
                de = (DataElement) e.nextElement();
                de.update();
            }
            }
            catch(Throwable t)
            {
                // Any failure aborts the activity; only a Throwable that is an Exception is
                // rethrown.
                try {rcu.abortActivity();}catch(Throwable t1){};
                if (t instanceof Exception)
                    throw (Exception) t;
            }
            
            
        }

    }        



     /**
      * Fills dl with one OBJECT row for nID at nVer and its member tree; pd may be null. The
      * connection's load mode is switched to 4 while the primary element is fetched and populated.
      * A FileServiceException is rethrown as its CWException; other exceptions are printed and
      * rethrown unchanged.
      */
     private void populatePACObject(CDeltaList dl, Number nID, Number nVer, ProgressDialog pd) throws Exception
     {
        if (Dbg.TRACE_LEVEL_4)
                Dbg.trace("populateObject accessed for " + nID + ":" + nVer);                   

        long lTimeBegin = 0;
        if (Dbg.TRACE_LEVEL_4)
	    lTimeBegin = System.currentTimeMillis();        
        
         
        RID rid = new RID(new GID(nID),new GID(nVer));
        int nDataElementLoadMode = m_connection.getDataElementLoadMode(); 
        try
        {
            if (Dbg.TRACE_LEVEL_4)
                 Dbg.trace("populateObject... about to retrieve");

            CSimpleReposObject ob = new CSimpleReposObject(m_connection, nID, nVer);
            

            VersionService vs = m_connection.getVersionService();
            // With the VLABEL version format the list is named by the object's string form;
            // otherwise by the object name, a space, and the branch of nVer.
            if (vs.getVersionFormat().equals("VLABEL"))
            {
                dl.setName(ob.toString());
            }
            else
            {
                String strBranchName = vs.getVersionInfo(new GID(nVer),"BRANCH");
                dl.setName(ob.getName() + " " + strBranchName);
            }
            dl.setType(ob.getTypeNls());
            dl.setTable(ob.getType());
            dl.setID(nID);
            dl.setVer(nVer);

            MetaDataElement mde = m_connection.getMetaDataElement(ob.getType());
            // A type without a metadata element cannot be instantiated, so loading stops with a
            // plain Exception.
            if (mde == null)
                throw new Exception();
            m_connection.setDataElementLoadMode(4);
            DataElement elPrimary =  mde.getInstance(rid);
            
            if (pd != null)                       
                pd.updateTitle(dl.getName());

            CReposElement el = null;
            // Container elements and other elements are filled by different CReposElement
            // routines; either result becomes the root row's element.
            if (elPrimary.getMetaDataElement().isContainerElement())              
                el = CReposElement.populateContainer(elPrimary, m_connection, pd);
            else    
                el = CReposElement.populatePAC(elPrimary, m_connection,pd);                                        
                        
            if (pd != null)                       
                pd.updateTitle("");
            
            // The root row gets order 1, while child rows made by populateChildren are numbered
            // from 0.
            CDeltaRow dr = new CElementDeltaRow(this, el);
            dr.nID = nID;
            dr.nVer = nVer;
            dr.iOrd = 1;
            dr.strType = "OBJECT";
            populateChildren(dr,el, pd);
            dl.Add(dr);
        }
        catch(FileServiceException fsx)
        {
            throw fsx.getCWException();
        }
        catch(Exception e)
        {
            if (Dbg.TRACE_LEVEL_1)
                Dbg.trace(e);
            e.printStackTrace();
            throw e;
        }
        finally
        {
            // Restores the load mode read before the switch to 4, whether or not loading failed.
            m_connection.setDataElementLoadMode(nDataElementLoadMode);
        }
        if (Dbg.TRACE_LEVEL_4)
                Dbg.trace("populateObject returns " + nID + ":" + nVer) ;                   

        if (Dbg.TRACE_LEVEL_4)
	    System.out.println("Executed fetch in " + (System.currentTimeMillis() - lTimeBegin));        
    }






    /**
     * Recursively fills dr's member list: first properties via addProperties, then one
     * CHILD_ELEMENT row for each non-null child element, each populated in turn. A null element
     * leaves dr without a member list.
     */
    protected void populateChildren(CDeltaRow dr, IReposElement element, ProgressDialog pd) throws Exception
    {
            if (Dbg.TRACE_LEVEL_4)
                Dbg.trace("populateElement accessed ");                   
            if (element != null)
            {               
                dr.createMemberList();
                IReposProp[] rgprops = element.getProperties();                  
                if (rgprops != null)
                {
                    addProperties(dr, element, rgprops);
                }
                // A null entry is skipped but still uses up its index, so iOrd follows the
                // position in the vector; children at 0 and 2 around a null at 1 get orders 0 and
                // 2.
                Vector rgelementChild = element.getChildElements();
                if (rgelementChild!= null)
                {                 
                    int nElCnt = rgelementChild.size();
                                for (int i = 0; i < nElCnt; i++)
                                {
                                        IReposElement elementChild = (IReposElement) rgelementChild.elementAt(i); 
                                        if (Dbg.TRACE_LEVEL_4)
                                            Dbg.trace("rgelementChild[" + i + "]= " + elementChild); 
                                        if (elementChild != null)                  
                                        {   
                                                if (Dbg.TRACE_LEVEL_4)                 
                                                    Dbg.trace("populateElement adding element " + elementChild);
                                                CElementDeltaRow drChild = new CElementDeltaRow(this, elementChild);
                                                drChild.iOrd = i;                
                                                drChild.nContentsID = elementChild.getID();
                                                drChild.strType = "CHILD_ELEMENT";   
                                                // Cleared before the recursive call, which then runs
                                                // createMemberList on the child row.
                                                drChild.dlMembers = null;                                        
                                                dr.dlMembers.Add(drChild);
                                                populateChildren(drChild,elementChild, pd);                                                                                        
                                        }
                                }
                }                    
             }         
         if (Dbg.TRACE_LEVEL_4) Dbg.trace("populateElement returns ");
    }

    /**
     * Adds a PROPERTY row for each displayed property that is non-null and has a name. Its order
     * and contents ID are both the index into rgprops. Multi-line text is flagged MULTILINE and split
     * into line rows; all other properties are flagged MUTEX.
     */
    protected void addProperties(CDeltaRow dr, IReposElement el, IReposProp rgprops[]) throws Exception
    {   
         if (Dbg.TRACE_LEVEL_4)
            Dbg.trace("addProperties() accessed ");                          

                    int nCnt = rgprops.length;                                        
                    MetaDataElement mde = el.getDataElement().getMetaDataElement();
                                      
                    if (Dbg.TRACE_LEVEL_4)
                        Dbg.trace("addProperties() mde= " + mde);

                    for (int i = 0; i < nCnt; i++)
                    {
                        // properties without a name are skipped
                        if ((rgprops[i] == null) || (rgprops[i].getName().length() <= 0))
                            continue;                                                                                            
                        IReposProp prop = rgprops[i];                                                      
                        Object obValue = prop.getDevValue();
                        if (Dbg.TRACE_LEVEL_4)
                                Dbg.trace("addProperties() prop = " + prop.getName());
                        
                            String strNLS = prop.getDisplayedName();
                        
                        // Only displayed properties get a row; hidden ones are left out but keep
                        // their index, so orders and contents IDs can have gaps.
                        boolean bSave = prop.isDisplayed();
                        if (bSave)
                        {   
                            if (Dbg.TRACE_LEVEL_4)
                                Dbg.trace("addProperties() regular = " + strNLS + "value= " + obValue);                                            
                            
                            CPropDeltaRow drProp = new CPropDeltaRow(this, rgprops[i]);
                            drProp.nID = dr.nID;
                            drProp.nVer = dr.nVer;
                            drProp.nContentsID = new Integer(i);
                            drProp.strType = "PROPERTY";
                            drProp.iOrd = i;
                            if (prop.isMultiLineText())
                            {                                
                                // The line list is made with this row's delta manager and carries
                                // the row's ID, version and table; CTextDeltaMgr.stringToList then
                                // fills it with the text.
                                drProp.dwFlags |= CDeltaRow.MULTILINE;
                                drProp.dlMembers = new CDeltaList(drProp.GetDeltaMgr());
                                drProp.dlMembers.SetID(drProp.nID);
                                drProp.dlMembers.SetVer(drProp.nVer);
                                drProp.dlMembers.SetTable(drProp.strTable);
                                
                            
                                if (Dbg.TRACE_LEVEL_4)
                                        Dbg.trace("multiline text " + prop.getName() + " = " + obValue);
                                // A null value leaves the line list empty rather than absent.
                                if (obValue != null)
                                    CTextDeltaMgr.stringToList(drProp.dlMembers, (String) rgprops[i].getDevValue());
                            }
                            
                            drProp.setPropertyName(strNLS); 
                            dr.dlMembers.Add(drProp);                                                            
                            if (!prop.isMultiLineText())
                                drProp.dwFlags |= CDeltaRow.MUTEX;                            
                        }                                                    
                 }
                 if (Dbg.TRACE_LEVEL_4)
                    Dbg.trace("addProperties() returns ");                          
    }            
            
              

                                                
    /**
     * Applies the rows of dlSource, whose parent row is drParent, through updateByRow and recurses
     * into member lists. With bDeltasOnly, '=' rows are not applied and added or removed rows are
     * not descended into; otherwise every row is applied and every member list walked. When rcu is
     * null, the DataElement of the element used, and of its complex element, are recorded in
     * updatedList if they report an update.
     */
    protected void updateByList(RepositoryCacheUser rcu, Hashtable deletedList, Hashtable updatedList,
                                Hashtable propRefList, Hashtable objRefList, CDeltaRow drParent, 
                                IDeltaTable dlSource, boolean bDeltasOnly, boolean bLockOnly) throws Exception
    {
        IReposElement elementUsed = null;
        IDeltaTable dl = null;    
        // A non-empty table is replaced by the result of removeUpdateDeletionRows, so it must be a
        // CDeltaList; an empty one is used as it is.
        if (dlSource.getFirstRow() != null)
            dl = ((CDeltaList) dlSource).removeUpdateDeletionRows();
        else dl = dlSource;            
                
       try
       {
            if (bDeltasOnly)
            {
                
                for (IListPos pos=dl.getFirstRow();pos!=null;pos=dl.nextRow(pos))
                {
                        CDeltaRow dr = dl.getDeltaRow(pos);
                           if (Dbg.TRACE_LEVEL_4)
                                Dbg.trace("updateByList " + dr.cDelta + " " + dr);

		 	                // Rows other than '=' are applied here; MULTILINE rows also reach
		 	                // updateByRow through the branch below even when marked '=', since
		 	                // updateByRow checks their line rows itself.
		 	                if (dr.cDelta != '=')
                        {
                                elementUsed = updateByRow(rcu,deletedList, propRefList, objRefList, drParent, dr, bLockOnly);                    
                        }        

                        // Added or removed rows are handled whole by updateByRow, so their members
                        // are not walked. A row flagged MULTILINE holds its lines as
                        // members; it is applied once as a single value instead of line by line.
                        if ((dr.cDelta != '-')&&
                            (dr.cDelta != '+') &&                                    
                            (dr.dlMembers != null))
                                if ((dr.dwFlags & CDeltaRow.MULTILINE) == 0)
                                    updateByList(rcu,deletedList,updatedList,propRefList, objRefList,dr,dr.dlMembers, bDeltasOnly, bLockOnly);
                                else elementUsed = updateByRow(rcu,deletedList,propRefList, objRefList,drParent, dr, bLockOnly); 

                    }
                                  
                    // Every updateByRow call in this loop gets the same drParent, so elementUsed
                    // is the parent row's element; it is null when drParent is null or not an
                    // element row, and then nothing is recorded.
                    if ((elementUsed != null) && (rcu == null))
                    {
                        DataElement de = elementUsed.getDataElement();
                        if ( (de.isUpdated()) && (updatedList.get(de)==null) )
                            updatedList.put(de, de);    
                        
                        // The complex element, when present, is recorded under the same rule: it
                        // reports an update and is not already in the table.
                        IReposElement complexElement = elementUsed.getComplexElement();
                        if (complexElement != null)
                        {
                            de = complexElement.getDataElement();
                            if ( (de.isUpdated()) && (updatedList.get(de)==null) )
                                   updatedList.put(de, de);   
                        }
                }
            
             }
             else
             {
                   for (IListPos pos=dl.getFirstRow();pos!=null;pos=dl.nextRow(pos))
                   {
                        CDeltaRow dr = dl.getDeltaRow(pos);
                                    updateByRow(rcu,deletedList,propRefList, objRefList,drParent, dr, bLockOnly); 
                        if ((dr.dlMembers != null))                                                       
                                updateByList(rcu, deletedList,updatedList,propRefList, objRefList, dr,dr.dlMembers, bDeltasOnly, bLockOnly);
                   }                                
             }    
       }
       catch(Exception e)
       {
    	   	   	if (Dbg.TRACE_LEVEL_4)
    	   	   	   	Dbg.trace("updateByList failed " + e);  
    	   	
    	   	   	if (e instanceof CWException)
    	   	   	{
    	   	   	   	// an alert carrying code 1052 is reported as error 3112
    	   	   	   	Enumeration alerts = ((CWException) e).getAlerts();
   	   	    		CWExceptionData alert;
    	   	   	   	while (alerts.hasMoreElements())
	   	   	    	{
	   	   	    			alert = (CWExceptionData) alerts.nextElement();	   	   	    		
	   	   	    			if ( ((alert.getCode() != null) && (alert.getCode().indexOf("1052") > -1)) 
	   	   	    				||  ((alert.getFailedCode() != null) && (alert.getFailedCode().indexOf("1052") > -1)))
	   	   	    			{	
	   	   	    				throw new ReposServiceException(this,"3112");
	   	   	    			}	    	   	    		
 	   	   	    	}
    	   	   	    // A CWException without such an alert, like any other exception, is rethrown
    	   	   	    // unchanged.
    	   	   	    throw e;	    	   
    	   	   	}
    	   	   	else throw e;
       }           
           
           
           
    }

                                
                      
    /**
     * Applies one row dr under drParent and returns drParent's element, or null when drParent is
     * null or not an element row. With rcu null, property rows call setProperty with 1 for '+', 3
     * for '~' and for changed multi-line text, and 2 for '-'; removed children call
     * setChildElement with 2. With rcu given, only added children are applied, with 1. With
     * lockOnly, each of these except adding a child locks the element instead.
     */
    protected IReposElement updateByRow(RepositoryCacheUser rcu, Hashtable deletedList, Hashtable propRefList,
                                        Hashtable objRefList, CDeltaRow drParent,   
                            CDeltaRow dr, boolean lockOnly) throws Exception                        
    {
        if (Dbg.TRACE_LEVEL_4)
            Dbg.trace("updateByRow accessed for " + dr + " parent= " + drParent);
        
        if (null == drParent)
        {           
            if (Dbg.TRACE_LEVEL_4)
                Dbg.trace("updateByRow null parent ");
            return null;
        }
        IReposElement element = null;
        if (drParent instanceof CElementDeltaRow)
        {
            CElementDeltaRow drElement = (CElementDeltaRow) drParent;
            element = drElement.getElement();            
                if ((dr instanceof CPropDeltaRow) && (rcu == null))
                {
                    CPropDeltaRow drProp = (CPropDeltaRow) dr;
                    {
                        if ((dr.dwFlags & CDeltaRow.MULTILINE) != 0)
                        {
                            if (dr.dlMembers != null)
                            {
                                    IListPos pos = dr.dlMembers.GetHead();
                                    
                                    boolean changed = false;
                                    
                                    // Stops at the first line row whose delta is not '='; lines
                                    // marked '=', '~', '=' end the scan at the second row.
                                    while (pos != null)
                                    {
                                    
                                          CDeltaList dlMembers = dr.dlMembers;
                                          
                                          CDeltaRow mltDR = dlMembers.GetDeltaRow(pos);
                                          if ('=' != mltDR.cDelta)
                                          {
                                              changed = true;
                                              break;
                                          }
                                          pos = dr.dlMembers.Next(pos);
                                    }
                                    // No changed line: the element is returned without being
                                    // locked or written.
                                    if (!changed)   
                                        return element;                                        

                                    (drProp.getPropertyOwner()).setValue(CTextDeltaMgr.listToString(dr.dlMembers,null));
                                    // The owning property has just been given the lines joined
                                    // back into one string; it is now either locked or written
                                    // with code 3.
                                    if (lockOnly)
                                        lock(element);                                    
                                    else
                                        element.setProperty(3, drProp.getPropertyOwner(), propRefList);                                       
                               }
                               else
                               {
                                   // A multi-line row without a line list is locked or written
                                   // with its property's current value.
                                   if (lockOnly)
                                        lock(element);
                                    else 
					element.setProperty(3, drProp.getPropertyOwner(), propRefList);
                               }
                               
                       }
                       else if (dr.cDelta == '+')
                        {
                            if (lockOnly)
                                lock(element);                            
                            else
                            {
                                if (Dbg.TRACE_LEVEL_4)
                                    Dbg.trace("updateByRow addProperty " + dr);                                                            
                                element.setProperty(1, drProp.getPropertyOwner(), propRefList);
                            }                                        
                        }
                        else if (dr.cDelta == '~')    
                        {
                                if (Dbg.TRACE_LEVEL_4)
                                    Dbg.trace("updateByRow update Property" + dr);                                                            
                                if (lockOnly)
                                    lock(element);                            
                                else
				    element.setProperty(3, drProp.getPropertyOwner(), propRefList);
                        }
                        else if (dr.cDelta == '-')
                        {
                                if (Dbg.TRACE_LEVEL_4)
                                    Dbg.trace("updateByRow delete Property " + dr);                                                            
                                if (lockOnly)
                                    lock(element);                            
                                else    
				    element.setProperty(2, drProp.getPropertyOwner(), propRefList);
                        }      
                    }
              }
              else if (dr instanceof CElementDeltaRow)                
              {                  
                      CElementDeltaRow drChildElement = (CElementDeltaRow) dr;
                      // Added children are applied only in the pass that supplies rcu and are
                      // never locked beforehand; removed children only in passes without rcu.
                      if ((dr.cDelta == '+') && (rcu != null))
                      {
                            if (!lockOnly)
                            {
                                IReposElement re =  drChildElement.getElement();
                                element.setChildElement(rcu ,1,re,propRefList,objRefList,deletedList);
                            }
                      }
                      else if (dr.cDelta == '-' && (rcu == null))
                      {                      
                            if (lockOnly)
                                lock(element);                            
                            else
                            {
                                if (Dbg.TRACE_LEVEL_4)
                                    Dbg.trace("updateByRow delete child " + dr);
                                element.setChildElement(rcu,2,drChildElement.getElement(),propRefList,objRefList,deletedList);  
                            }                                                    
                      }
                      else if (!lockOnly)                            
                      {
                            // Any other element row, including an add or delete in a pass that
                            // does not apply it, records the parent element's IRID in objRefList,
                            // except in lock-only passes.
                            DataElement de = element.getDataElement();
                            GID irid = de.getId().getIRID();
                                                    
                            objRefList.put(irid, this);                            
                      }
              }
          }              
          else if ((drParent instanceof CPropDeltaRow) && (rcu == null))
          {
              // Rows under a property row: the owning property takes dr's value, so dr must be a
              // CPropDeltaRow; no element call is made, and null is returned.
              CPropDeltaRow drProp = (CPropDeltaRow) drParent;
              CPropDeltaRow drValue = (CPropDeltaRow) dr;
              IReposProp prop = drProp.getPropertyOwner();               
              prop.setValue(drValue.getPropertyValue());
          }
                              
          return element;                                                      
    }
  

      
    
    
    public boolean combinable()
    {
        return false;    
    }
    


    
    
    
    /**
     * For each object referenced through propRefList and not also in objRefList, checks whether
     * any version of it is in the current workarea. For each one that is not, it finds a version,
     * passes it to addToWorkarea, and at the end notifies the user once with alert 3106 and the
     * names added. Keys are GIDs and values MetaDataElements.
     */
    private void resolveReferences(RepositoryCacheUser rcu, Hashtable propRefList, Hashtable objRefList) throws Exception
    {
            // Keys also present in objRefList are dropped from propRefList first, so they are
            // never looked up.
            Enumeration e = objRefList.keys();
            while (e.hasMoreElements())
            {   Object k = e.nextElement();
                Object o = propRefList.get(k); 
                if (o != null)
                  propRefList.remove(k);
                  
            }
            LinkedList list = new LinkedList();
            String sSQL = null;
            e = propRefList.keys();
            while (e.hasMoreElements())
            {   
                GID k = (GID) e.nextElement(); 
                // Null GIDs and secondary-access metadata elements are skipped without a query.
                if ( k.isNull() )
                    continue;

                MetaDataElement o = (MetaDataElement) propRefList.get(k);
                if ( o.isSecondaryAccessElement())
                    continue;                
           
                GID o_ivid = null;
                Number wa = null;
                Number ci = null;
                String name = null;
                boolean notInWA = false;
                RepositoryCursor cur = null;
                
                try 
                { 
                  // The PL/SQL block is built for the first key looked up and reused for the rest;
                  // only the :o_irid bind changes.
                  if (sSQL == null)                   
                  {
                         StringBuffer sb = new StringBuffer();                         
                         // wa counts versions of the object in the current workarea. When it is 0,
                         // the version used is the tip ('T' edge) of branch MAIN, and if there is
                         // none, the object's version row, with ci set to 1.
                         sb.append("begin ci := 0;"); 
                         sb.append("select count(*) into wa FROM I$SDD_WA_CONTEXT ctxt,I$SDD_OBJECT_VERSIONS ov ");
                         sb.append("WHERE ov.ivid=ctxt.object_ivid AND ov.irid=:o_irid AND ctxt.workarea_irid=jr_context.workarea;");                         
                         sb.append("if ( wa = 0 ) then "); 

                         sb.append("begin "); 
                         sb.append("select va.to_ivid into o_ivid from sdd_version_associations va,I$SDD_BRANCHES br ");
                         sb.append("where va.branch_id=br.branch_id and br.name='MAIN'");
                         sb.append("and va.edge_kind='T'and va.irid=:o_irid;");    
                         
                         sb.append("EXCEPTION WHEN NO_DATA_FOUND THEN ");
                         sb.append("BEGIN ");          
                         sb.append("ci := 1;");                 
                         sb.append("select o.ivid into o_ivid  from I$SDD_OBJECT_VERSIONS o where o.irid = :o_irid;");                        
                         sb.append("end;");
                         sb.append("end;");
                         sb.append("wa_id := jr_context.workarea();");
                         // The path name is read with the context workarea cleared, and the
                         // previous workarea is restored within the same block.
                         sb.append("jr_context.set_workarea('');");
                         
                         sb.append("name := jr_name.get_path(:o_irid, 'NAME');");
                         sb.append("jr_context.set_workarea(wa_id);");
                         sb.append("end if;");
                         sb.append(":o_ivid := o_ivid;:ci := ci;:wa := wa;:name := name;end;");

                         sSQL = sb.toString();
                 }                 
                    // A new cursor for each key, closed in finally even when the query fails.
                    cur = new RepositoryCursor(m_connection);
                    cur.addInputBind(":o_irid",k);
                    cur.addOutputBind(":wa",GID.referenceGIDNull());
                    cur.addOutputBind(":o_ivid",GID.referenceGIDNull());
                    cur.addOutputBind(":ci",GID.referenceGIDNull());
                    cur.addOutputBind(":name",new String());
                    cur.doDispatchBindByName("wa_id number;ci number;wa number;o_irid number;o_ivid number;name varchar2(400);",sSQL);
                    wa =  (Number) cur.getOutputBind(":wa");
                    // The other outputs are read only when the object is not in the workarea;
                    // otherwise the key is passed over.
                    notInWA = wa.intValue() == 0;
                 
                    if (notInWA)
                    {       
                        o_ivid =  (GID) cur.getOutputBind(":o_ivid");                    
                        ci =  (Number) cur.getOutputBind(":ci");                                       
                        name =  (String) cur.getOutputBind(":name");                                                                    
                    }
              }
              catch(Exception ex)
              {                  
                  if (ex instanceof CWException)
                      throw ex;
                  else throw ex;
              }
              finally
              {
                  if (cur != null)
                      cur.close();
              }
              
              if (notInWA)
              {            
                // The name shown is the metadata NLS name, a space, then the path returned by the
                // query.
                name = o.getNlsName() + " " + name;
                
                // ci equal to 1 marks a version found without a MAIN tip, so addToWorkarea asks
                // the user first; only names it reports as added are listed.
                if (addToWorkarea(k, o_ivid, name, (ci.intValue() == 1)))
                    list.add(name);
             }
           }

          // No alert is shown when nothing was added.
          int size = list.size();
          if (size > 0)
          {
            CWAlertData cwad = new CWAlertData();
             cwad.setObjectRef(this);
             cwad.setKey(Integer.toString(3106));
             cwad.setUtilityCode("CDR");
             CWException exc = new CWException(cwad);  
             
             m_notifier.notifyUser(exc.getMessage(),3,list);
          }
          
            
    }

    /**
     * Adds version ivid of irid to the current workarea and returns true, or returns false when
     * the user declines. When notCheckedIn is true, the user is asked first with alert 3105, and
     * the version is checked in within the workarea that holds it. If no workarea holds it, alert
     * 3107 is thrown and nothing is added.
     */
    private boolean addToWorkarea(GID irid, GID ivid, String name, boolean notCheckedIn) throws Exception
    {
        String[] params = new String[1];
        params[0] = name;
        CWAlertData cwad =null;
        // Only versions found by the fallback lookup in resolveReferences (ci 1) take this branch.
        if (notCheckedIn)
        {        

                cwad = new CWAlertData();
                cwad.setObjectRef(this);
                cwad.setKey(Integer.toString(3105));
                cwad.setMsgParams(params);
                cwad.setUtilityCode("CDR");
                CWException exc = new CWException(cwad);    
                exc.getMessage();
                Enumeration e=exc.getAlerts();
                CWExceptionData excd = (CWExceptionData) e.nextElement();
              
                
                 // The question is the alert message plus the action text of its first alert; any
                 // reply other than 1 cancels.
                 int res = m_notifier.notifyUser(exc.getMessage() + " " + excd.getAction(),
                                                      1,
                                                      3);
              
                  if (res != 1)
                    return false;   
                
   
            RepositoryCursor cur = null;
            try
            { 


                   // The block clears the context workarea to find which workarea holds o_ivid,
                   // switches to it for the check-in, and restores the caller's workarea before
                   // returning in_wa.
                   StringBuffer sb = new StringBuffer();

                   sb.append("begin ");
                   sb.append("in_wa := 1;");
                   sb.append("null_id := null;");
                   sb.append("o_irid := :irid;");
                   sb.append("o_ivid := :ivid;");
                   sb.append("curr_wa:=jr_context.workarea();");
                   sb.append("jr_context.set_workarea(null_id);");
                   sb.append("begin select w.workarea_irid into wa_irid from i$sdd_wa_context w ");
                   sb.append("where w.object_ivid  = o_ivid ;");
                   sb.append("EXCEPTION WHEN NO_DATA_FOUND THEN ");
                   sb.append("BEGIN in_wa := 0;end;end;");   
                   sb.append("if in_wa = 1 then ");
                   sb.append("jr_context.set_workarea(wa_irid); ");
                   sb.append("res := jr_version.check_in(o_irid ,o_ivid,NULL, NULL,NULL);");
                   sb.append(" end if;");                   
                   sb.append("jr_context.set_workarea(curr_wa);");                   
                   sb.append(":in_wa := in_wa; end;");
                   cur = new RepositoryCursor(m_connection);
                   Number in_wa = null;
                   cur.addInputBind(":irid",irid);
                   cur.addInputBind(":ivid",ivid);
                   cur.addOutputBind(":in_wa",GID.referenceGIDNull());
                   cur.doDispatchBindByName("in_wa number;curr_wa NUMBER(38);wa_irid NUMBER(38);o_irid NUMBER(38);o_ivid NUMBER(38);null_id NUMBER(38);res NUMBER;",sb.toString());
                   in_wa = (Number) cur.getOutputBind(":in_wa");
                  // in_wa 0 means no workarea row matched o_ivid, so no check-in took place.
                  if (in_wa.intValue() == 0)
                   {
                        cwad = new CWAlertData();
                        cwad.setObjectRef(this);
                        cwad.setKey(Integer.toString(3107));
                        cwad.setMsgParams(params);
                        cwad.setUtilityCode("CDR");
                        throw new CWException(cwad);  
                   }                   
               }
              catch(Exception ex)
              {                  
                  if (ex instanceof CWException)
                      throw ex;
                  else throw ex;
              }                            
              finally
              {
                  if (cur != null)
                      cur.close();
              }
            }
            
                  // Reached directly when notCheckedIn is false, or after a check-in succeeded;
                  // irid and ivid fill the two placeholders in that order.
                  String sql = "declare b boolean; begin b :=jr_workarea.ADD_TO_WORKAREA(?,?,jr_context.workarea());end;";                

                RepositoryCursor cur = null;
                try
            { 
                Vector vec = new Vector(2);
                vec.addElement(irid);
                vec.addElement(ivid);
                cur = new RepositoryCursor(m_connection);
                cur.doQuery(sql, vec, true);
              }
              catch(Exception ex)
              {                  
                  if (ex instanceof CWException)
                      throw ex;
                  else throw ex;
              }
              finally
              {
                  if (cur != null)
                      cur.close();
              }
              
             return true;           
    }        


    /**
     * Locks the element's DataElement. A consolidation conflict becomes a CWException built from
     * the original exception, with alert 3104 naming the element by its NLS type name and name.
     */
    private void lock(IReposElement element) throws CWException
    {
        try
        {
            element.getDataElement().lock();
        }
        catch(DataElementConsolidateException ce)
        {
                String[] params = new String[1];
                params[0] =  element.getNLSTypeName() + " " + element.getName(true);
                CWException cne = new CWException(ce);
                CWAlertData cwad = new CWAlertData();
                cwad.setObjectRef(this);
                cwad.setKey(Integer.toString(3104));
                cwad.setMsgParams(params);
                cwad.setCauseParams(params);
                cwad.setUtilityCode("CDR");
                cne.addAlert(cwad);
                throw cne;        
        }
    }    
   






	
	/**
	 * Fetches the DataElement for id from conn and times it at trace level 4. A
	 * ReposServiceException is printed and rethrown; any other exception is printed and replaced
	 * by RSJ_RETRIEVE_FAILED.
	 */
	private DataElement getElement(RepositoryConnection conn, RID id) throws ReposServiceException 
	{
			long lTimeBegin = 0;
	        DataElement element = null;	    	     
	        try {         
	  			  
                                if(CWLog.TRACE_LEVEL_4)
				{
					lTimeBegin = System.currentTimeMillis();
					CWLog.trace(4, null,"getting element from connection " + id);
				}
				element = (DataElement) conn.getElement(id);
                                if(CWLog.TRACE_LEVEL_4)
                                        CWLog.trace(4, null,"element retrieved " + element);
				if(CWLog.TRACE_LEVEL_4)                         
        	                	System.out.println("loaded DataElement  in " 
                        	        + (System.currentTimeMillis() - lTimeBegin)
						+ " ms");	
                        
  	
        	    } catch (ReposServiceException e) {
                                        if(CWLog.TRACE_LEVEL_4)
                                                CWLog.trace(4, null,"getElement() " + e);
						e.printStackTrace();
	    				throw e;
	     	} catch (Exception e2)
  		 	{
					if(CWLog.TRACE_LEVEL_4)
                                                CWLog.trace(4, null,"getElement() " + e2);
                                        e2.printStackTrace();
                                        throw new ReposServiceException(conn, IReposException.RSJ_RETRIEVE_FAILED,null);
		 	} 
	        return element;
     }        
   
   
   

    /**
     * Set by connect() in retrieveReposObject and saveAs; null until one of them runs.
     */
    protected RepositoryConnection m_connection = null;
    protected Hashtable m_htNameCache= new Hashtable();
}
