/*
 * Looks up repository objects by ID and version, and describes schema tables through int type
 * handles and field indices.
 */
package oracle.repos.services.diffmerge;

/**
* Internal interface to retrieve database objects from their OBJECT_ID/VERSION_ID.<br>
*/
public interface ISchemaTables 
{
    /**
     * Field indices from 0 to 8, passed as iField to HasField and GetColumnName.
     */
    public static final int NAME                 = 0;
    public static final int OBJECT_ID            = 1;
    public static final int OBJECT_VER           = 2;
    public static final int PARENT_ID            = 3;
    public static final int PARENT_VER           = 4;
    public static final int PHYSICAL_TABLE_NAME  = 5;
    public static final int OWNED_BY             = 6;
    public static final int REF_OBJECT_ID        = 7;
    public static final int REF_OBJECT_VER       = 8;

    /**
     * The count of the field indices above, one past the highest.
     */
    public static final int MAX_COLS             = 9;

    public String GetObjectType( Number oID, Number oVer );
    public String getObjectLogicalType( Number oID, Number oVer );
    public String GetObjectName( Number oID, Number oVer );
    public Number GetObjectVer( final String strTable, final Number oObjectID );

    /**
     * Turns a table name into the int handle that the handle-taking methods below expect.
     */
    public int GetTypeHandle( String strTable );
    public String GetTypeName( int hTable );
    public boolean HasField( int hTable, int iField );

    public boolean IsExpandable( int hTable );
    public boolean HasMembersTable( int hTable );
    public boolean HasParentTable( int hTable );

    public String GetInstanceTableName( int hTable );
    public int GetMemberTable( int hTable );
    public int GetParentTable( int hTable );

    public String GetColumnName( int hTable, int iField );
}
