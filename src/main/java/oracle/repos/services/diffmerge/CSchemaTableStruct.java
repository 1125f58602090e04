package oracle.repos.services.diffmerge;

    /** CSchemaTableStruct is just a collection of related info for a given table */

public class CSchemaTableStruct
{
    public CSchemaTableStruct()
    {
        //default
    }

    /**
     * Copies only the given table's handle into the members handle; all other fields keep their
     * defaults.
     */
    public CSchemaTableStruct(CSchemaTableStruct stMembers)
    {
        iMembersHandle = stMembers.iHandle;
    }

    public int     iHandle = -1;
    public int     iMembersHandle = -1;    //members table handle
    public String  strName = ""; //table name
    public String  rgstrCols[] = null; //array of column names
}
