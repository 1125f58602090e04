package oracle.repos.services.diffmerge.typeAdapters;

/** 
 *		The CSchemaTableStruct is used to represent schema information about an
 *		individual database table.
 */    
class CSchemaTableStruct
{
	/**
	 * -1 marks a table with no handle yet.
	 */
	public int    iHandle = -1;		// iHandle of this table
	public int    iMembersHandle = -1;	// Members table
	public String strName = "";		// Name of the table
	public String[] rgstrCols = null;	// Names of columns

	public CSchemaTableStruct()
	{
	}
	
	public CSchemaTableStruct(CSchemaTableStruct stMembers)
	{
		// Only the members handle is taken; this table's own handle and name keep their defaults.
		iMembersHandle = stMembers.iHandle;
	}
}
