package oracle.repos.services.diffmerge;

/*
 * Constants used throughout the merge code
 */
public class CSchemaGlos
{
    //////////////////////////// main constant instance ///////////////////////
    //
    public final static CSchemaGlos sg = new CSchemaGlos();

    //////////////////////////// string instance fields ///////////////////////
    // one object in rms is in a particular instance term column format
    // within that column format, the constant strings for different fields
    // are glued in ways that preserve schema semantics but can be
    // excruciatingly painful. the glue could be separated from the
    // field names but all of the names would have to be present.
    // by making all of the fields instance fields, we allow one
    // instance of this class per schema/context so we only bother passing
    // a context parameter around. if anyone wants a different context
    // they would extend this class and allocate it instead.
    //
    // item prefixes
    //
    public String  strObject             = "OBJECT"; // variable base items
    public String  strID                 = "IRID";
    public String  strVer                = "IVID";
    public String  strMetaID             = "IRID"; // meta item
    public String  strMetaVer            = "IVID";

    public String  strMembers            = "MEMBERS"; // membership items
    public String  strParent             = "PARENT";
    public String  strName               = "NAME";
    public String  strPlural             = "S"; // plurality
    //
    // prefixes
    //
    public String  strInstPref           = "i$";
    public String  strReposPref          = "";
    public String  strSuff               = "_";
    public String  strMemberSuff         = strSuff + strMembers;
    public String  strIDSuff             = strSuff + strID;      // suffix for non
    public String  strVerSuff            = strSuff + strVer;     // qualified IDs
    //
    // table names
    //
    public String  strTable        = "RM_SQL_TABLE";
    public String  strObjects      = "SDD_OBJECT_VERSION";
    public String  strConfig       = "SDD_CONFIGURATION";
    public String  strFile         = "SDD_FILE";
    //
    // constant derived table names
    //
    public String  strObjectTable        = strInstPref  + strObjects   + strPlural;
    public String  strTablesTable        = strReposPref + strTable     + strPlural;
    public String  strConfigTable        = strInstPref  + strConfig    + strPlural;
    /**
     * This gives "i$SDD_CONFIGURATION_MEMBERS".
     */
    public String  strConfigMembers      = strInstPref  + strConfig    + strMemberSuff;

    //
    // constant derived column names
    //
    public String  strConfigID           = "CONFIG" + strIDSuff;
    public String  strConfigVer          = "CONFIG" + strVerSuff;
    public String  strObjID              = strObject + strIDSuff;
    public String  strObjVer             = strObject + strVerSuff;
    public String  strParentID           = strParent + strIDSuff;
    public String  strParentVer          = strParent + strVerSuff;

    // concrete string for the composites table
    public String  strCompositeTable     = "composites";

    public String  strFileTable          = strInstPref + strFile + strPlural;
    public String  strFileHandle         = "HANDLE";
    public String  strFileName           = "NAME";
    public String  strFileKind           = "KIND";
    public String  strFileKindClob       = "C";
    public String  strFileKindVarchar    = "V";
    public String  strFileKindBlob       = "B";
    public String  strFileKindRaw        = "R";
    public String  strFileOwner          = "OWNER";
    public String  strFileTimeStamp      = "TIMESTAMP";
    public String  strFileContentsVC2    = "CONTENTS_VC2";
    public String  strFileContentsRaw    = "CONTENTS_RAW";
    public String  strFileContentsClob   = "CONTENTS_CLOB";
    public String  strFileContentsBlob   = "CONTENTS_BLOB";
} // CSchemaGlos
