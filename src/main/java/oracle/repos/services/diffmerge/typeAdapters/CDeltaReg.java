/*
 * A registry that maps uppercase type names to delta managers. Its static methods all delegate to
 * one default instance, which also holds the repository connection. When a type has no registered
 * manager, the registry loads the class named "DiffMerge_" plus the type from the typeAdapters
 * package by reflection. It instantiates that class, registers the instance, and returns it.
 * getManager falls back to the REPOS_DEFAULT manager when a type cannot be resolved.
 */
package oracle.repos.services.diffmerge.typeAdapters;

import java.sql.Connection;
import java.util.Hashtable;

import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.services.diffmerge.CSchemaGlos;
import oracle.repos.services.diffmerge.IDeltaMgr;
import oracle.repos.services.diffmerge.IRegistry;
import oracle.repos.services.diffmerge.ISchemaTables;

public class CDeltaReg implements IRegistry {

	public CDeltaReg() {
		Dbg.trace(4, this.getClass().getName() + " ctr " );
	}

	//  static access to the default registry and its connection
	public static IDeltaMgr  GetManager(String strType)                    { return m_default._GetManager(strType); }

	public static Connection      getConnection() {
	    RepositoryConnection rc = m_default._getConnection();
	    // Returns null while no connection has been set, for example after init(null).
	    return (rc!= null)?rc.getConnection():null;
	}
	public static RepositoryConnection   getRepositoryConnection()         { return m_default._getConnection(); }
    public static void                   setConnection(RepositoryConnection conn)   { m_default._setConnection(conn);}
    /**
     * init and setConnection do the same thing: each replaces the default registry's connection.
     */
    public static void                   init(RepositoryConnection conn) { m_default._setConnection(conn);}


	//  registry access to managers and tables
	public IDeltaMgr  getManager(String strType)  {

		// A null or empty type, or one with no loadable class, falls back to REPOS_DEFAULT. That
		// lookup may itself return null.
		IDeltaMgr mgr = _GetManager(strType);

		if (null == mgr ) {
			mgr = _GetManager(DEFAULT);
		}
		return mgr;
	}

	public static IRegistry getRegistry() {
		return m_default;
	}

	public ISchemaTables  getTables() {
		return CSchemaTables.getSchemaTables(CSchemaGlos.sg.strTablesTable);
	}

	//  local methods
	void _RegisterManager(String strType, IDeltaMgr mgr)  {

	  // Keys are uppercased, so "form" and "FORM" share one manager.
	  strType = strType.toUpperCase();

      if(Dbg.TRACE_LEVEL_4 )    Dbg.trace("*** registering "+strType);

	  // The first registration wins; any later manager for the same type is ignored.
	  if (!m_managers.containsKey(strType)) {
		 m_managers.put(strType, mgr);
	  }
	}
	RepositoryConnection                   _getConnection() { return m_connection; }
	void                                   _setConnection(RepositoryConnection conn) { m_connection = conn; }

	RepositoryConnection m_connection = null;

	IDeltaMgr _GetManager(String strType) {
		IDeltaMgr mgr;
        if(Dbg.TRACE_LEVEL_4 )    Dbg.trace("*** _GetManager "+strType);

		// A null or empty type returns null without any registry or class lookup.
		if( null == strType || strType.length() < 1) {
           return null;
		}

		strType = strType.toUpperCase();

		if (m_managers.containsKey(strType)) {
            if(Dbg.TRACE_LEVEL_4 )    Dbg.trace("*** found "+strType);
			mgr = (IDeltaMgr) m_managers.get(strType);
		} else {
			// try to instantiate it
			String strClassName = PREFIX + strType;
			if(Dbg.TRACE_LEVEL_4 )    Dbg.trace("*** looking for class "+strClassName);
			try {
				// For example, "form" becomes "FORM" and loads typeAdapters.DiffMerge_FORM. The
				// class needs a no-argument constructor. If it is not an IDeltaMgr, the cast
				// throws inside this try and the call returns null.
				Class cl = Class.forName("oracle.repos.services.diffmerge.typeAdapters." + strClassName);
				if (cl != null) {

		            if(Dbg.TRACE_LEVEL_4 )    Dbg.trace("*** found class "+strClassName);

					Object ob = cl.newInstance();
					if (ob != null) {

				        if(Dbg.TRACE_LEVEL_4 )    Dbg.trace("*** instantiated "+strClassName);

						_RegisterManager(strType, (IDeltaMgr) ob);
                        return (IDeltaMgr) ob;
					}
				}
			} catch (ClassNotFoundException cnfe) {
		        if(Dbg.TRACE_LEVEL_4 )    Dbg.trace("*** couldn't load class "+strClassName);
		        if(Dbg.TRACE_LEVEL_4 )    Dbg.trace(cnfe);
			} catch (Exception e) {
				if(Dbg.TRACE_LEVEL_1 )    Dbg.trace(e);
			}

            if(Dbg.TRACE_LEVEL_4 )    Dbg.trace("*** could not find "+strType);
			// Failed lookups are not cached, so every call for an unknown type tries to load the
			// class again.
			return null;
		}

		return mgr;
	}

	static CDeltaReg GetDefault() { return m_default; }

	Hashtable m_managers = new Hashtable();
	/**
	 * Created when the class initializes; every static accessor above goes through this instance.
	 */
	static CDeltaReg m_default = new CDeltaReg();

	public static final String DEFAULT       	= "REPOS_DEFAULT";
	public static final boolean DISKOUTPUT   	= false;
	public static final String PREFIX           = "DiffMerge_";
}
