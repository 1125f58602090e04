package oracle.repos.services.diffmerge.typeAdapters;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import oracle.repos.services.connection.NlsUtil;
import oracle.repos.services.diffmerge.CDeltaList;
import oracle.repos.services.diffmerge.CDeltaRow;
import oracle.repos.services.diffmerge.CDeltaRowFinder;
import oracle.repos.services.diffmerge.CGenDeltaMgr;
import oracle.repos.services.diffmerge.CSchemaGlos;
import oracle.repos.services.diffmerge.IBasicObject;
import oracle.repos.services.diffmerge.ID;
import oracle.repos.services.diffmerge.IDeltaTable;
import oracle.repos.services.diffmerge.IListPos;
import oracle.repos.services.diffmerge.IRegistry;
import oracle.repos.services.diffmerge.ISchemaTables;
import oracle.repos.tools.version.diffmerge.ProgressDialog;

public class CCompDeltaMgr extends CGenDeltaMgr implements IReposDeltaMgr
{

static final String strMETATABLE = "CSchemaGlos.sg.strTablesTable";

static final int SELECT = 1;

static final int JOINVER = 2;

static final int WHERE = 3;

static final int ORDERBY = 4;

public CCompDeltaMgr()
{
	m_connection = CDeltaReg.getConnection();
	m_metaData = CSchemaTables.getSchemaTables(CSchemaGlos.sg.strTablesTable);
}
 protected boolean isMemberVersioned()
{
	return false;
}

protected String getSelectStatement()
{
	return  
		"select x.irid, x.ivid, x.name, z.name, t.name  from  sdd_object_versions x, i$sdd_folder_members y, " + 
				" rm_element_types z, rm_sql_tables t  where y.folder_ivid=?"  + 
				" and x.irid=y.member_object  and z.id = x.logical_type_id and t.irid=x.table_irid " + 
				" order by x.irid, x.ivid"; 
}

/**
 * Reads folder members into dlNew in query order (by irid, then ivid); iOrd counts 0, 1, 2...
 * across the whole result. Only nVer is bound, as the folder_ivid parameter; nID is copied onto
 * each row as its contents id.
 */
private CDeltaList retrieveObject(CDeltaList dlNew, Number nID, Number nVer) throws Exception{
	if (Dbg.TRACE_LEVEL_4) Dbg.trace("*** CCompDeltaMgr.retrieveObject ");
	String strPredicate = getSelectStatement();
	if (Dbg.TRACE_LEVEL_4) Dbg.trace("*** CCompDeltaMgr.GetDeltas " + strPredicate);
	// getSelectStatement here always returns a string, but a subclass may return null to mean "no
	// members", in which case dlNew is returned unchanged.
	if (null == strPredicate)
		{
			if (Dbg.TRACE_LEVEL_4) Dbg.trace("*** has no members");
			return dlNew;
		}

	
	PreparedStatement stmt=null;
	try{
		stmt = m_connection.prepareStatement(strPredicate);
		// bind parameters to the predicate
		stmt.setBigDecimal(1, ID.toBD(nVer));
		ResultSet res = stmt.executeQuery();
		
		int i=0;
		Number nLastID = null;
		Number nLastVer = null;
		
		while(res.next())
		{
			CDeltaRow dr = new CDeltaRow(this);
			int iCol=1;
			// Column order must match the select list: irid, ivid, object name, element type name,
			// table name.
			dr.nID = res.getBigDecimal(iCol++,0);
			dr.nVer = res.getBigDecimal(iCol++,0);
			dr.nContentsID = nID;
			dr.nContentsVer = nVer;
			dr.setLabel( NlsUtil.getString(res, iCol++));
			dr.strType = NlsUtil.getString(res, iCol++);
			dr.strTable = NlsUtil.getString(res, iCol++);
			dr.iOrd = i++;
			dr.iBaseOrd =0;
			dr.cDelta = '=';
			dr.nContentsNdx =0;
			dr.nContentsSize =0;
			dlNew.Add( dr);
		}
		stmt.close();
	}
	catch(Exception e)
	{
		if (Dbg.TRACE_LEVEL_1) Dbg.trace(e);
		throw e;
	}
	finally{

	}
	return dlNew;
}
public IDeltaTable retrieveReposObject( Number nID, Number nVer, ProgressDialog pd) throws Exception
{
	return  null;
}
/**
 * Builds a one-row list for the object itself; its members are read by folder version into that
 * row's member list.
 */
public IDeltaTable _retrieveReposObject( Number nID, Number nVer, ProgressDialog pd) throws Exception
{
	//first get all the field values of this object
		String strTable =  m_metaData.GetObjectType(nID, nVer);
		String strType = m_metaData.getObjectLogicalType(nID, nVer);
		String strName =     m_metaData.GetObjectName(nID, nVer);
		CDeltaList dl = new CDeltaList(this);
		CDeltaRow dr = new CDeltaRow(this);
		dr.nID = nID;
		dr.nVer = nVer;
		dr.strTable = strTable;
		dr.strType = strType;
		dr.setLabel(strName);
		dr.createMemberList();
		dl.Add(dr);
	try{
		 retrieveObject(dr.dlMembers, nID, nVer);
	}
	catch(Exception e)
	{
		throw e;
	}
	return dl;
}
public void save( IBasicObject obModified, IBasicObject obOriginal)  throws Exception
{
	Save((CDeltaList) obModified,(CDeltaList) obOriginal );
}
public void saveAs( IBasicObject ob, Number nID, Number nVer)  throws Exception
{
}

public IRegistry getRegistry()
{
	return CDeltaReg.getRegistry();
}
/**
 * Replaces every occurrence, not just the first, by recursing until indexOf finds none. For
 * example, Replace("#t.#t", "#t", "x") gives "x.x" after two passes.
 */
protected String Replace(String strMain, String strWhat, String strWith)
{
	int iFirst = strMain.indexOf(strWhat);
	if (iFirst < 0)
		return strMain;
	int iEnd = iFirst + strWhat.length();
	String strLeft = strMain.substring(0, iFirst);
	String strRight = "";
	// When the match ends the string, the right part stays empty, so substring is never called
	// past the end.
	if (iEnd < strMain.length())
		strRight = strMain.substring(iEnd);
	String strRes = strLeft + strWith + strRight;
	return Replace(strRes, strWhat, strWith);
}

/**
 * Returns one SQL fragment, chosen by iType (SELECT, JOINVER, WHERE or ORDERBY). Member-table
 * column slots 3 and 4 hold the parent id and version, and slots 7 and 8 hold the object id and
 * version. A slot whose name is empty is left out of the select and order lists. Returns null when
 * the type has no members table, and GetDeltas treats that as "no members".
 */
String ComposePredicate(ISchemaTables metaData, String strType, int iType,  Number nID, Number nVer)
{
	if (Dbg.TRACE_LEVEL_4) Dbg.trace("*** CCompDeltaMgr.ComposePredicate " + strType);
	String strPredicate = "";
	if (null == metaData)
		metaData = m_metaData;
	
	CSchemaGlos sg = new CSchemaGlos();
	String strMetaTable =        sg.strTablesTable;
	String strObjectTable =    sg.strObjectTable;
	String strInstID =            sg.strID              ;  // object id
	String strInstVer =          sg.strVer             ;  // object version                  
	String strMetaID =             sg.strMetaID  ;  // object id
	String strMetaVer =           sg.strMetaVer ;  // object version           
	String strTableID= "table"+ sg.strSuff + sg.strMetaID;  // table id

	//retrieve table name for the given value
	int hType = metaData.GetTypeHandle(strType);
	if (!metaData.HasMembersTable(hType))
	{
		if (Dbg.TRACE_LEVEL_4) Dbg.trace(strType + " doesn't have members table");
		return null;
	}
	//first retrieve members table
	int hMembers = metaData.GetMemberTable(hType);
	String strMemberTable = metaData.GetInstanceTableName(hMembers);
	String strName = metaData.GetTypeName(hType);
	
	String strObjID =    metaData.GetColumnName(hMembers, ISchemaTables.REF_OBJECT_ID);
	String strObjVer =    metaData.GetColumnName(hMembers, ISchemaTables.REF_OBJECT_VER);
	String strParentID =    metaData.GetColumnName(hMembers, ISchemaTables.PARENT_ID);
	String strParentVer =    metaData.GetColumnName(hMembers, ISchemaTables.PARENT_VER);
	String aliasMember = "a";
	String aliasB = "b";
	String aliasInstance = "x";
	String aliasMeta = "y";
	String opEquals = "=";
	String opAnd = " AND ";
	String dot = ".";
	String openParen = "(";
	String closeParen = ")";
	String space = " ";
	
	// The select list is parent id, parent ver, object id, object ver, then y.table_name.
	// GetDeltas reads the columns back in this order, so both places must skip the same empty
	// columns.
	if (SELECT == iType)
	//retrieve relevant fields from members table
	{
		int nCnt = 0;
		strPredicate += " SELECT  DISTINCT ";
		if (strParentID.length() > 0)
		{
			strPredicate += " a." + strParentID;
			nCnt++;
		}
		if (strParentVer.length() > 0)
		{
			// nCnt counts the columns already written, so a comma goes only between columns, never
			// before the first one.
			if ((nCnt++) > 0)
				strPredicate += ", ";
			strPredicate += " a." + strParentVer;
		}

		if (strObjID.length() > 0)
		{
			if ((nCnt++) > 0)
				strPredicate += ", ";
			strPredicate += " a." + strObjID;
		}
	
		if (strObjVer.length() > 0)
		{
			if ((nCnt++) > 0)
				strPredicate += ", ";
			strPredicate +=   " a." + strObjVer;
		}
		strPredicate += ", " + aliasMeta + dot + "table_name";
		strPredicate += " FROM " + strMemberTable  + " a, "  + "      "    + strObjectTable + " x, " + strMetaTable  + " y ";
	}
	else if (JOINVER == iType)
	{//join version table to table meta data
		// Joins the instance table to the member row by object id (and by version when that column
		// exists), then joins the metadata table on the instance's table id.
		strPredicate += aliasInstance + dot + strInstID + opEquals + aliasMember + dot + strObjID;
		if (strObjVer.length() > 0)
			strPredicate += opAnd + aliasInstance + dot + strInstVer + opEquals + aliasMember +
			dot + strObjVer;
		strPredicate +=   opAnd + aliasMeta + dot + strMetaID + opEquals  + aliasInstance+ dot + strTableID;
	}
	else if (WHERE == iType)
	{
		// The id and version are written into the SQL as literal text, not bound. With nID 12 and
		// nVer 3 this gives " (a.P = 12   AND   a.PV = 3 )", where P and PV stand for the parent
		// column names.
		strPredicate += " (a." + strParentID + " = " + nID + "   AND   a."
		+ strParentVer   + " = " + nVer + " )";
	}
	else if (ORDERBY == iType)	
	{
		// Ordering by parent first keeps each parent's members next to each other. GetMembers and
		// the per-parent iOrd counter both depend on that.
		strPredicate += (strParentID.length() > 0 ? " a." + strParentID : "" );
		strPredicate += (strParentVer.length() > 0 ?  ", a." + strParentVer : "");
		strPredicate +=  (strObjID.length() > 0 ? ", a." + strObjID : "");
		strPredicate += (strObjVer.length() > 0 ? ", a." +  strObjVer : "");
	}

	if (Dbg.TRACE_LEVEL_4) Dbg.trace(strPredicate);
	return strPredicate;
}
//  retrieve compound and simple deltas of the base and of the optional conflicting containers
public CDeltaList GetDeltas( String strType, 
																	  Number nBaseID, Number nBaseVer,
																	  Number nCont1ID,  Number nCont1Ver,
																	  Number nCont2ID, Number nCont2Ver)
{
	CDeltaList dlNew = new CDeltaList(this);
	return GetDeltas(dlNew, strType, 
													  nBaseID,  nBaseVer,
													  nCont1ID,  nCont1Ver,
													  nCont2ID,  nCont2Ver);
}

/**
 * Appends the member rows of the base, and of up to two other containers, to dlNew. Each of the
 * other containers is included only when its id is non-null. Returns null if the query fails; in
 * that case dlNew may already hold some rows.
 */
public CDeltaList GetDeltas(CDeltaList dlNew, String strType, 
																  Number nBaseID,  Number nBaseVer,
																  Number nCont1ID,  Number nCont1Ver,
																  Number nCont2ID,  Number nCont2Ver)
{
	if (Dbg.TRACE_LEVEL_4) Dbg.trace("*** CCompDeltaMgr.GetDeltas " + strType);
	String strPredicate = ComposePredicate(this.m_metaData, strType, SELECT, nBaseID, nBaseVer);
	if (Dbg.TRACE_LEVEL_4) Dbg.trace("*** CCompDeltaMgr.GetDeltas " + strPredicate);
	int hType = this.m_metaData.GetTypeHandle(strType);
	int hMembers = this.m_metaData.GetMemberTable(hType);
	String strObjID = this.m_metaData.GetColumnName(hMembers, ISchemaTables.REF_OBJECT_ID);
	String strObjVer = this.m_metaData.GetColumnName(hMembers, ISchemaTables.REF_OBJECT_VER);
	String strParentID = this.m_metaData.GetColumnName(hMembers, ISchemaTables.PARENT_ID);
	String strParentVer = this.m_metaData.GetColumnName(hMembers, ISchemaTables.PARENT_VER);
	
	// The column names above are looked up before this null check, so they are read even for a
	// type that has no members table.
	if (null == strPredicate)
		{
			if (Dbg.TRACE_LEVEL_4) Dbg.trace("*** has no members");
			return dlNew;
		}

	//finish composing predicate
	strPredicate += " WHERE ";
	//append base object predicate
	strPredicate += ComposePredicate(this.m_metaData, strType, JOINVER, nBaseID, nBaseVer);
	strPredicate += " AND ( ";
	//append either base or the conflicting transactions
	strPredicate += " ( " + ComposePredicate(this.m_metaData, strType, WHERE, nBaseID, nBaseVer) + " ) ";
	if (nCont1ID != null)
		strPredicate += " OR ( " + ComposePredicate(this.m_metaData, strType, WHERE, nCont1ID, nCont1Ver) + " ) ";
	if (nCont2ID != null)
		strPredicate += " OR ( " + ComposePredicate(this.m_metaData, strType, WHERE, nCont2ID, nCont2Ver) + " ) ";

	strPredicate += " ) ";
	//order by
	strPredicate += " ORDER BY  " ;
	strPredicate += ComposePredicate(this.m_metaData, strType, ORDERBY, nBaseID, nBaseVer);
	if (Dbg.TRACE_LEVEL_4) Dbg.trace(strPredicate);

	Statement stmt=null;
	try{
		stmt = m_connection.createStatement();
		ResultSet res = stmt.executeQuery(strPredicate);
		
		int i=0;
		Number nLastID = null;
		Number nLastVer = null;
		
		while(res.next())
		{
			CDeltaRow dr = new CDeltaRow(this);
			int iCol=1;
			// These reads mirror the SELECT list exactly. Skipping an empty column here, but not
			// in ComposePredicate, would shift every later column.
			if (strParentID.length() > 0)
				dr.nID = res.getBigDecimal(iCol++,0);
			if (strParentVer.length() > 0)
				dr.nVer = res.getBigDecimal(iCol++,0);
			if (strObjID.length() > 0)			
				dr.nContentsID = res.getBigDecimal(iCol++,0);
			if (strObjVer.length() > 0)
				dr.nContentsVer = res.getBigDecimal(iCol++,0);
			// The last column is y.table_name, and it is stored as the row's type.
			dr.strType = NlsUtil.getString(res, iCol++);
			
			//determine if this entry has associated members
			//if its declared entry type has a member table, this indicates
			//the presence of other i$ table and thus compound object
			//and thus it should be attached to this entry
			int hChildType =  this.m_metaData.GetTypeHandle(dr.strType);
			// COMPOUND marks a row whose type has its own members table. Its members are fetched
			// recursively into the same list before this row is added. EXPANDABLE marks an expandable
			// row, and ATOMIC marks a plain leaf.
			if (this.m_metaData.HasMembersTable(hChildType))
			{
					dr.dwFlags |= CDeltaRow.COMPOUND;
					AddMemberItems( dlNew, dr.strType, dr.nContentsID, dr.nContentsVer);
			}
			else if (this.m_metaData.IsExpandable(hType))
			 {
				// mark this as containing expandable icon
					dr.dwFlags |= CDeltaRow.EXPANDABLE;
			}
			else
				dr.dwFlags |=  CDeltaRow.ATOMIC;
			
			// iOrd restarts at 0 for each new parent id and version, so it gives a row's position
			// within its parent.
			if (!ID.equals(dr.nID, nLastID) || !ID.equals(dr.nVer, nLastVer))
			{
				 nLastID=dr.nID;
				 nLastVer = dr.nVer;
				 i = 0;
			}
			dr.iOrd = i++;
			dr.iBaseOrd =0;
			dr.nBaseID = nBaseID;
			dr.nBaseVer = nBaseVer;
			dr.cDelta = '=';
			dr.nContentsNdx =0;
			dr.nContentsSize =0;
			dr.strTable = strType;
			dr.setLabel( this.m_metaData.GetObjectName(dr.nContentsID, dr.nContentsVer));

			dlNew.Add( dr);
		}
		
		// Runs after all rows, including the recursively added members, are in the list, so each
		// compound row can find its member rows.
		AttachMembers(dlNew);
		
		stmt.close();
		if (Dbg.TRACE_LEVEL_4) Dbg.trace("*** our type is... " + strType);
		dlNew.SetTable(this.m_metaData.GetTypeName(hType));
		if (Dbg.TRACE_LEVEL_4) Dbg.trace("*** SetTable for... " + this.m_metaData.GetTypeName(hType));		
	}
	catch(Exception e)
	{
		if (Dbg.TRACE_LEVEL_1) Dbg.trace(e);
		return null;
	}
	finally{

	}
	return dlNew;
}

/**
 * Writes one merge_temp row per delta row, each with action '+'. Auto-commit is switched off while
 * inserting, and on failure everything is rolled back and false is returned. The inserts are not
 * committed here; they become part of the caller's transaction.
 */
boolean DumpToTempTable(CDeltaList dl)
{
	if (Dbg.TRACE_LEVEL_4) Dbg.trace("*** Dump accessed----------------");
	//build predicate
	String strPredicate = 
		"insert into merge_temp " +
		" (parent_id, parent_ver,   object_id,object_ver, action) values(?,?,?,?,'+' )";
	if (Dbg.TRACE_LEVEL_4) Dbg.trace(strPredicate);

	PreparedStatement stmt=null;
	boolean bAutoCommit =false;

	try{
	bAutoCommit = this.m_connection.getAutoCommit();
	stmt = this.m_connection.prepareStatement(strPredicate);
	//turn off auto-commit
	this.m_connection.setAutoCommit(false);
	
	//first insert citems which will be used as join criteria
	int i=0;
	for(IListPos pos =dl.GetHead();  pos != null; pos=dl.Next(pos))
	{
			CDeltaRow dr =CDeltaList.GetDeltaRow( pos);
			stmt.setBigDecimal( 1, ID.toBD(dr.nID));
			stmt.setBigDecimal( 2, ID.toBD(dr.nVer));
			stmt.setBigDecimal( 3, ID.toBD(dr.nContentsID));
			stmt.setBigDecimal( 4, ID.toBD(dr.nContentsVer));
			stmt.executeUpdate();
	}

	stmt.close();
	this.m_connection.setAutoCommit(bAutoCommit);
	}
	catch(Exception e)
	{
		if (Dbg.TRACE_LEVEL_4) Dbg.trace(e);
		RollBack(bAutoCommit);
		return false;
	}
	return true;
}
/**
 * Empties merge_temp without committing, and returns false when that fails. The delete stays open
 * until Save2 commits or rolls back.
 */
boolean ClearTempTable()
{
	if (Dbg.TRACE_LEVEL_4) Dbg.trace("*** ClearTempTable accessed ----------------");
	//build predicate
	String strPredicate = 
		"delete from merge_temp ";
	if (Dbg.TRACE_LEVEL_4) Dbg.trace(strPredicate);

	Statement stmt=null;
	boolean bAutoCommit =false;

	try{
	bAutoCommit = this.m_connection.getAutoCommit();
	stmt = this.m_connection.createStatement();
	//turn off auto-commit in order to avoid committing empty delete
	this.m_connection.setAutoCommit(false);
	
		int nCnt = stmt.executeUpdate(strPredicate);
		if (Dbg.TRACE_LEVEL_4) Dbg.trace("*** " + nCnt +"rows deleted");

	stmt.close();
	this.m_connection.setAutoCommit(bAutoCommit);
	}
	catch(Exception e)
	{
		if (Dbg.TRACE_LEVEL_4) Dbg.trace(e);
		RollBack(bAutoCommit);
		return false;
	}
	return true;
}

public void Save( CDeltaList dlResult, CDeltaList dlOriginal)
{
}
/**
 * The order of steps matters. First merge_temp is cleared and refilled from dl. Then member rows
 * of dl's parent that are not listed in merge_temp are deleted. Then rows are copied in for the
 * other parents listed in merge_temp. A single commit at the end covers all of these steps; any
 * failure rolls them all back, and Save2 stops there.
 */
public void Save2( CDeltaList dl, CDeltaList dl1, CDeltaList dl2)
{
	if (Dbg.TRACE_LEVEL_4) Dbg.trace("*** Save accessed----------------");
	if (!ClearTempTable() || !DumpToTempTable( dl))
		return;
	
	//build predicate
	// obtain table name
	if (Dbg.TRACE_LEVEL_4) Dbg.trace("*** our type is... " + dl.GetTable());
	int hTable = this.m_metaData.GetTypeHandle(dl.GetTable());
	hTable = this.m_metaData.GetMemberTable(hTable);
	if (Dbg.TRACE_LEVEL_4) Dbg.trace(hTable + "");
	String strTable = this.m_metaData.GetInstanceTableName(hTable);
	if (Dbg.TRACE_LEVEL_4) Dbg.trace(strTable + hTable );
	
	String strObjID = this.m_metaData.GetColumnName(hTable, ISchemaTables.REF_OBJECT_ID);
	String strObjVer = this.m_metaData.GetColumnName(hTable, ISchemaTables.OBJECT_VER);
	String strParentID = this.m_metaData.GetColumnName(hTable, ISchemaTables.PARENT_ID);
	String strParentVer = this.m_metaData.GetColumnName(hTable, ISchemaTables.PARENT_VER);
	
	// This template is built but not executed in this method.
	String strTempTable = " CREATE TABLE tmp#strTable as SELECT * FROM #strTable WHERE" + 
		" (#strParentID = ? AND #strParentVer =? ) OR ( #strParentID =  ? AND #strParentVer=? )";
	strTempTable = Replace( strTempTable, "#strTable",  strTable);
	strTempTable = Replace( strTempTable, "#strParentID",  strParentID);
	strTempTable = Replace( strTempTable, "#strParentVer",  strParentVer);
	
	// The delete statement keeps any member row whose object_id appears in merge_temp under the
	// same parent.
	String strDeletePredicate = " DELETE FROM #strTable  WHERE #strParentID =? AND #strParentVer =? "
		+ " AND #strObjectID  NOT IN  (SELECT object_id from merge_temp  "
		+ " WHERE merge_temp.parent_id=#strTable.#strParentID  "
		+ "   AND merge_temp.parent_ver=#strTable.#strParentVer)";
	strDeletePredicate = Replace( strDeletePredicate, "#strTable",  strTable);
	strDeletePredicate = Replace( strDeletePredicate, "#strParentID",  strParentID);
	strDeletePredicate = Replace( strDeletePredicate, "#strParentVer",  strParentVer);
	strDeletePredicate = Replace( strDeletePredicate, "#strObjectID",  strObjID);
	
	int nParamCnt=1;
	String strPredicate = 
		"INSERT INTO " + strTable + " SELECT * from " + strTable + " a" 
	+ " WHERE a." + strParentID + "<>? and a." + strParentVer + "<>?" 
		+ "  AND EXISTS "
			+ "   ( select * from merge_temp b"
			+ "       where b.parent_id = a." + strParentID
			+ "         and b.parent_ver= a." + strParentVer + ")";
	if (Dbg.TRACE_LEVEL_4) Dbg.trace(strDeletePredicate);

	PreparedStatement stmt=null;
	PreparedStatement stmtDelete=null;
	boolean bAutoCommit =false;

	try{
	bAutoCommit = this.m_connection.getAutoCommit();
	stmtDelete = this.m_connection.prepareStatement(strDeletePredicate);
	//turn off auto-commit in order to avoid committing empty delete
	this.m_connection.setAutoCommit(false);
	
	int i=0;
	//first handle base
		nParamCnt =0;
		if (strParentID != null)
		{
			if (Dbg.TRACE_LEVEL_4) Dbg.trace(dl.GetID());
			// The parameter index is pre-incremented, so the binds fill positions 1 and 2 of the
			// delete statement in order.
			stmtDelete.setBigDecimal( ++nParamCnt, ID.toBD(dl.GetID()));
		}
		if (strParentVer.length() > 0)
		{
			if (Dbg.TRACE_LEVEL_4) Dbg.trace(dl.GetVer());
			stmtDelete.setBigDecimal( ++nParamCnt, ID.toBD(dl.GetVer()));
		}
		//execute delete 
		int nCnt = stmtDelete.executeUpdate();
		if (Dbg.TRACE_LEVEL_4) Dbg.trace("*** " + nCnt +"rows deleted");
		stmtDelete.close();

	}
	catch(Exception e)
	{
		if (Dbg.TRACE_LEVEL_1) Dbg.trace(e);
		RollBack(bAutoCommit);
		return;
	}

	// The insert binds the list's own id and version as the two "<>" parameters, so only rows of
	// other parents are copied.
	try{
	stmt = this.m_connection.prepareStatement(strPredicate);
	int i=0;
	nParamCnt=0;
	if (Dbg.TRACE_LEVEL_4) Dbg.trace(dl.GetID());
	stmt.setBigDecimal( ++nParamCnt, ID.toBD(dl.GetID()));
	if (Dbg.TRACE_LEVEL_4) Dbg.trace(dl.GetVer());
	stmt.setBigDecimal( ++nParamCnt, ID.toBD(dl.GetVer()));
	
	if (Dbg.TRACE_LEVEL_4) Dbg.trace(strPredicate);
	//execute
	int nCnt = stmt.executeUpdate();
	if (Dbg.TRACE_LEVEL_4) Dbg.trace("*** " + nCnt +"rows inserted");

	//set autocommit to pre-saved state
	m_connection.commit();
	stmt.close();
	this.m_connection.setAutoCommit(bAutoCommit);
	}
	catch(Exception e)
	{
		RollBack(bAutoCommit);
		if (Dbg.TRACE_LEVEL_1) Dbg.trace(e);
		return;
	}
	finally{
	}
	}

/**
 * Rolls back, then puts auto-commit back to bAutoCommit. Failures are only traced, so callers
 * always simply return after calling this.
 */
void RollBack(boolean bAutoCommit)
{
	if (Dbg.TRACE_LEVEL_4) Dbg.trace("***ROLLING BACK" );
	try{
		this.m_connection.rollback();
		this.m_connection.setAutoCommit(bAutoCommit);
	}
	catch(Exception e)
	{
		if (Dbg.TRACE_LEVEL_1) Dbg.trace(e);
	}
}
 
/**
 * Replaces each row's member list with the rows that follow it in dl whose parent is that row's
 * contents object. The result is null when there are none.
 */
void AttachMembers( CDeltaList dl)
{
	for(IListPos pos =dl.GetHead();  pos != null; pos=dl.Next(pos) )
	{
		CDeltaRow dr =CDeltaList.GetDeltaRow( pos);
		dr.dlMembers = GetMembers( dr, dl);
		if (dr.dlMembers != null)
		{
			if (Dbg.TRACE_LEVEL_4) Dbg.trace("***We have a compound object for "
			+ dr.nID + ":" + dr.nVer + '@' + dr.nContentsID + ":" + dr.nContentsVer);
			if (Dbg.TRACE_LEVEL_4) Dbg.trace("*** The members are:" );
			if (Dbg.TRACE_LEVEL_4) Dbg.trace("*** --");
		}
	}
}
	
/**
 * When no type is given, it is looked up from the object. The member rows are then appended to dl
 * without any other containers.
 */
void AddMemberItems( CDeltaList dl, String strType, Number nID, Number nVer)
{
	if (Dbg.TRACE_LEVEL_4) Dbg.trace("*** Adding Member items");
	if (null == strType)
		strType = m_metaData.GetObjectType(nID, nVer);

	GetDeltas( dl, strType, 
							nID, nVer,
							null,  null,
							null, null);
}

/**
 * Walks dlCur and its nested member lists, and finds each item again in dlBase. A match is marked
 * with FLATTENED. If one of the two rows has no contents version, it is given the other row's
 * version.
 */
void Flatten( CDeltaList dlBase, CDeltaList dlCur)
{
	int nOptions = 14;
	CDeltaRowFinder finder = new CDeltaRowFinder( dlBase, nOptions, null);
	
	for(IListPos pos = dlCur.GetHead(); pos != null; pos = dlCur.Next(pos))
	{
		CDeltaRow dr = CDeltaList.GetDeltaRow(pos);
		
		if (dr.dlMembers != null)
		{
			Flatten( dlBase, dr.dlMembers);
		}

		// The base list is only walked for nesting, not matched against itself.
		if (dlCur != dlBase)
		{
			// now try to find this item in base
			IListPos posChild = finder.Find( dlBase.GetID(), dlBase.GetVer(), dr.nContentsID, dr.nContentsVer);
			// let's mark the child delta as a referenced one
			if (posChild != null)
			{
				CDeltaRow drChild = CDeltaList.GetDeltaRow(posChild);
				drChild.dwFlags |= CDeltaRow.FLATTENED;

				// fill in whichever contents version is missing
				if (null == drChild.nContentsVer)
				{
					drChild.nContentsVer = dr.nContentsVer;
				}
				else if (null == dr.nContentsVer)
				{
					dr.nContentsVer = drChild.nContentsVer ;
				}
			}
		}
	}
}

/**
 * Collects the run of rows that starts at the first row whose parent is dr's contents object. The
 * run stops at the first row with a different parent, so it relies on the parent ordering from the
 * query. Rows are cloned, so later changes to dl do not change the member list.
 */
CDeltaList GetMembers(CDeltaRow dr, CDeltaList dl)
{
	boolean bProceed = true;
	CDeltaList dlNew = null;
	//start at current position
	IListPos pos = Find( dl,  dr.nContentsID,dr.nContentsVer);
	if (pos!= null)
	{
		bProceed = true;
		dlNew = new CDeltaList(dl.GetDeltaMgr());
		while(bProceed && (pos != null))
		{
			CDeltaRow drComp = CDeltaList.GetDeltaRow(pos);
			// if this row is a member of the compound object
			if (ID.equals(drComp.nID, dr.nContentsID)&&
				ID.equals(drComp.nVer, dr.nContentsVer) )
			{
				//this will allow to freeze the member structure
				drComp = (CDeltaRow) drComp.clone();
				dlNew.Add(drComp);
				pos = dl.Next(pos);
			}
			else
			{
				//exit loop otherwise
				bProceed = false;
			}
		}
	}
	return dlNew;
}

/**
 * Returns the first row in the list with this parent id and version, or null if there is none.
 */
IListPos Find( CDeltaList dl, Number nID,    Number nVer)
{
	for(IListPos pos = dl.GetHead(); pos != null; pos = dl.Next(pos))
	{
		CDeltaRow dr = CDeltaList.GetDeltaRow(pos);
		if (ID.equals(dr.nID, nID)&&ID.equals(dr.nVer, nVer))
			return pos;
	}
	return null;
}
// whether it can combine away the member table
public boolean combinable()
{
	return false;
}
Connection m_connection = null;
ISchemaTables m_metaData = null;
}
