/*
 * Holds the SQL and PL/SQL text for storing and reading file rows in sdd_files and i$sdd_files,
 * each row keyed by irid and ivid. The kind letter tells which column holds the content: 'V' for
 * varchar2, 'R' for raw, 'C' for clob, 'B' for blob and 'U' for none. A LOB row is first inserted
 * with an empty locator. It is then locked by a for-update block that returns the locator through
 * an out bind, and is then filled, trimmed or measured with the dbms_lob blocks.
 */
package oracle.repos.services.diffmerge.typeAdapters;

public interface IReposFileSQL
{
    public static final String sSELECTATTRIBUTESWITHID =
    "select f.name, f.name,f.kind " +
    " from i$sdd_files f where f.irid = ? and f.ivid=?";

    public static final String sSELECTVARCHARWITHID =
    "select contents_vc2 from i$sdd_files " +
    " where irid=? and ivid=?";

    /**
     * Requires kind 'C', so a row of any other kind returns no rows.
     */
    public static final String sSELECTCLOBWITHID =
    "select contents_clob " +
    " from i$sdd_files where irid=? and ivid=? " +
    " and kind='C'";

    public static final String sUPDATEVARCHARWITHID =
    "update i$sdd_files set contents_vc2=? where irid=? and ivid=?";

    public static final String sUPDATECLOBWITHID =
    "select contents_clob " +
    " from i$sdd_files where irid=? and ivid=? " +
    " and kind='C'";

    /**
     * Binds the exact name, then the folder reference; the join keeps only files that are members
     * of that folder.
     */
    public static final String sSELECT =
"select f.irid,f.ivid,f.name,f.kind\n"+
"  from sdd_files f, sdd_folder_members m\n"+
" where f.name = ?\n"+
"   and m.folder_reference = ?\n"+
"   and f.irid = m.member_object";

    /**
     * Takes only the name bind and matches files that no membership row refers to.
     */
    public static final String sSELECTNOFOLDER =
"select f.irid,f.ivid,f.name,f.kind\n"+
"  from sdd_files f\n"+
" where f.name = ?\n"+
"   and not exists\n"+
"       (select null\n"+
"          from folder_member m\n"+
"         where f.irid = m.member_object)";

    /**
     * Compares upper(f.name) with the bind, so an upper-cased name gives a case-insensitive match.
     */
    public static final String sSELECTUPPER =
"select f.irid,f.ivid,f.name,f.kind\n"+
"  from sdd_files f, sdd_folder_members m\n"+
" where upper(f.name) = ?\n"+
"   and m.folder_reference = ?\n"+
"   and f.irid = m.member_object";

    public static final String sSELECTUPPERNOFOLDER =
"select f.irid,f.ivid,f.name,f.kind\n"+
"  from sdd_files f\n"+
" where upper(f.name) = ?\n"+
"   and not exists\n"+
"       (select null\n"+
"          from folder_member m\n"+
"         where f.irid = m.member_object)";

    public static final String sSELECTWITHIRID =
"select f.name, f.name,f.kind\n"+
"  from i$sdd_files f\n"+
" where f.irid = ?\n"+
" and f.ivid=?\n";

    /**
     * All three constants draw nextval from the same sdd_irid_seq, so each call advances one
     * shared counter.
     */
    public static final String sGETNEWIRID   = "select sdd_irid_seq.nextval from sys.dual";
    public static final String sGETNEWIVID   = "select sdd_irid_seq.nextval from sys.dual";
    public static final String sGETNEWHANDLE = "select sdd_irid_seq.nextval from sys.dual";

    /**
     * Binds irid, ivid, name, then the contents; kind is fixed to 'V'.
     */
    public static final String sINSERTVARCHAR2 =
"insert into sdd_files\n"+
"  (irid,ivid,name,kind,contents_vc2, element_type_name)\n"+
"  values (?,?,?,'V',?, 'FILES')";

    public static final String sINSERTRAW =
"insert into sdd_files\n"+
"  (irid,ivid,name,kind,contents_raw, element_type_name)\n"+
"  values (?,?,?,'R',?,'FILES')";

    /**
     * Binds irid, ivid and name only; the clob starts empty and is filled later through its locked
     * locator.
     */
    public static final String sINSERTCLOB =
"insert into sdd_files\n"+
"  (irid,ivid,name,kind,contents_clob, element_type_name)\n"+
"  values (?,?,?,'C',empty_clob(), 'FILES')";

    public static final String sINSERTBLOB =
"insert into sdd_files\n"+
"  (irid,ivid,name,kind,contents_blob, element_type_name)\n"+
"  values (?,?,?,'B',empty_blob(), 'FILES')";

    /**
     * A 'U' row sets no content column at all.
     */
    public static final String sINSERTEMPTY =
"insert into sdd_files\n"+
"  (irid,ivid,name,kind,element_type_name)\n"+
"  values (?,?,?,'U','FILES')";

    /**
     * Binds the file irid, then the folder irid; the link is always owned ('Y') and public.
     */
    public static final String sINSERTFOLDERMEMBER =
"insert into sdd_folder_members\n"+
"  (member_object,folder_reference, ownership_flag, visibility)\n"+
"  values (?,?, 'Y', 'PUBLIC')";

    /**
     * Binds name, kind, irid and ivid, and nulls both inline columns so a row switched to a LOB
     * kind keeps no old inline content.
     */
    public static final String sUPDATELOB =
"update sdd_files\n"+
"   set name=?,kind=?,\n"+
"       contents_vc2=null,contents_raw=null\n"+
" where irid=? and ivid=?";

    public static final String sUPDATELOBWITHID =
"update i$sdd_files\n"+
"   set name=?,kind=?,\n"+
"       contents_vc2=null,contents_raw=null\n"+
" where irid=? and ivid=?";


    /**
     * Binds name, contents, irid and ivid; setting kind 'V' also nulls contents_raw.
     */
    public static final String sUPDATEVARCHAR2 =
"update sdd_files\n"+
"   set name=?,kind='V',\n"+
"       contents_vc2=?,contents_raw=null\n"+
" where irid=? and ivid=?";

    public static final String sUPDATEVARCHAR2WITHID =
"update i$sdd_files\n"+
"   set name=?,kind='V',\n"+
"       contents_vc2=?,contents_raw=null\n"+
" where irid=? and ivid=?";

    public static final String sUPDATERAW =
"update sdd_files\n"+
"   set name=?,kind='R',\n"+
"       contents_raw=?,contents_vc2=null\n"+
" where irid=? and ivid=?";

    public static final String sUPDATERAWWITHID =
"update i$sdd_files\n"+
"   set name=?,kind='R',\n"+
"       contents_raw=?,contents_vc2=null\n"+
" where irid=? and ivid=?";

    /**
     * The first bind is an out parameter that receives the locator; for update locks the row so
     * the locator stays writable until commit.
     */
    public static final String sSELECTCLOB =
"begin\n"+
"  select contents_clob into ? from sdd_files\n"+
"   where irid=? and ivid=? for update of contents_clob;\n"+
"end;";

    public static final String sSELECTCLOBFORUPDATEWITHID =
"begin\n"+
"  select contents_clob into ? from i$sdd_files\n"+
"   where irid=? and ivid=? for update of contents_clob;\n"+
"end;";

    public static final String sSELECTBLOB =
"begin\n"+
"  select contents_blob into ? from sdd_files\n"+
"   where irid=? and ivid =? for update of contents_blob;\n"+
"end;";

    public static final String sSELECTBLOBFORUPDATEWITHID =
"begin\n"+
"  select contents_blob into ? from i$sdd_files\n"+
"   where irid=? and ivid=? for update of contents_blob;\n"+
"end;";

    public static final String sREADLOB =
"begin\n"+
"  dbms_lob.read(?,?,?,?);\n"+
"end;";

    /**
     * Binds locator, amount, 1-based offset and buffer. With 30000-character chunks, 70000
     * characters take writes at offsets 1, 30001 and 60001 of 30000, 30000 and 10000.
     */
    public static final String sWRITELOB  =
"begin\n"+
"  dbms_lob.write(?,?,?,?);\n"+
"end;";

    /**
     * Cuts the LOB to the bound length, which drops the leftover tail after shorter content is
     * written over longer content.
     */
    public static final String sTRIMLOB   =
"begin\n"+
"  dbms_lob.trim(?,?);\n"+
"end;";

    /**
     * The first bind is an out parameter for the length, counted in characters for a clob and in
     * bytes for a blob.
     */
    public static final String sGETLOBLENGTH =
"begin\n"+
"  ? := dbms_lob.getLength(?);\n"+
"end;";

    public static final String sFINDNAMEDFILE =
"begin\n"+
"  ? := jr_file.find_named_file(?,false);\n"+
"end;";

    public static final int MAX_LOB_CHUNK_SIZE = 30000;
    public static final int MAX_RAW_LENGTH    = 255;
    public static final int MAX_VARCHAR2_LENGTH = 2000;
    public void AssertParamCnt(String aParam, int aCorrectCnt) throws Exception;
}
