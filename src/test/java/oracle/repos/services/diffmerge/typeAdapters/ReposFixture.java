package oracle.repos.services.diffmerge.typeAdapters;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import oracle.repos.services.GID;
import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.services.connection.RepositoryCursor;
import oracle.repos.services.diffmerge.CDeltaList;
import oracle.repos.services.diffmerge.CDeltaRow;
import oracle.repos.services.diffmerge.IDeltaMgr;
import oracle.repos.services.diffmerge.IDeltaTable;
import oracle.repos.services.diffmerge.IListPos;
import oracle.repos.services.diffmerge.IRegistry;

/** A fresh repository database of the stand-in, set as the registry's connection, with a few types. */
class ReposFixture {
    private static int s_count;
    final RepositoryConnection conn;

    ReposFixture() throws Exception {
        System.setProperty(RepositoryConnection.URL_PROPERTY, "jdbc:h2:mem:repos" + s_count++);
        conn = new RepositoryConnection("test", "", "test");
        CDeltaReg.setConnection(conn);
        sql("insert into rm_sql_tables values (1, 'SDD_FILES', 'P'), (2, 'SDD_CONFIGURATIONS', 'P'), "
                + "(3, 'CI_ENTITIES', 'P'), (4, 'CI_ATTRIBUTES', 'S')");
        sql("insert into rm_element_types (id, irid, name, icon, table_irid) values (11, 12, 'FILE', 'file', 1), "
                + "(21, 22, 'CONFIGURATION', 'config', 2), (31, 32, 'ENTITY', 'entity', 3), (41, 42, 'ATTRIBUTE', 'attr', 4)");
        sql("insert into i$sdd_branches values (1, 'MAIN')");
    }

    void sql(String sql, Object... binds) throws Exception {
        RepositoryCursor.query(conn, sql, binds);
    }

    void version(long irid, long ivid, String name, String vlabel, long type, long table) throws Exception {
        sql("insert into i$sdd_object_versions (irid, ivid, name, vlabel, logical_type_id, table_irid, branch_id) "
                + "values (?, ?, ?, ?, ?, ?, 1)", irid, ivid, name, vlabel, type, table);
    }

    void file(long irid, long ivid, String name, String text) throws Exception {
        version(irid, ivid, name, "1." + ivid, 11, 1);
        sql("insert into i$sdd_files (irid, ivid, name, contents_blob) values (?, ?, ?, ?)", irid, ivid, name,
                text.getBytes(StandardCharsets.UTF_8));
    }

    /** An element of version objIvid (parent 0: the primary element) with property name/value pairs. */
    void element(long irid, long objIvid, long parent, long table, String... props) throws Exception {
        sql("insert into sdd_elements (irid, obj_ivid, parent_irid, table_irid, seq) values (?, ?, ?, ?, ?)",
                irid, objIvid, parent == 0 ? null : parent, table, irid);
        for (int i = 0; i < props.length; i += 2)
            sql("insert into sdd_element_props values (?, ?, ?, ?)", irid, objIvid, props[i], props[i + 1]);
    }

    /** Entity 800 (table CI_ENTITIES) with attributes (CI_ATTRIBUTES): version 801 holds ID NUMBER and
     *  ENAME, version 802 has a new COMMENT, ID INTEGER, no ENAME and a new SAL. */
    void entities() throws Exception {
        sql("insert into rm_properties (table_irid, name, nls_name, seq, descriptor) values (3, 'NAME', 'Name', 1, 'Y'), "
                + "(3, 'COMMENT', 'Comment', 2, 'N'), (4, 'NAME', 'Name', 1, 'Y'), (4, 'DATATYPE', 'Datatype', 2, 'N')");
        version(800, 801, "EMP", "1", 31, 3);
        version(800, 802, "EMP", "2", 31, 3);
        element(800, 801, 0, 3, "NAME", "EMP", "COMMENT", "old");
        element(810, 801, 800, 4, "NAME", "ID", "DATATYPE", "NUMBER");
        element(820, 801, 800, 4, "NAME", "ENAME", "DATATYPE", "VARCHAR2");
        element(800, 802, 0, 3, "NAME", "EMP", "COMMENT", "new");
        element(810, 802, 800, 4, "NAME", "ID", "DATATYPE", "INTEGER");
        element(830, 802, 800, 4, "NAME", "SAL", "DATATYPE", "NUMBER");
    }

    /** The manager the repository tools pick for an object: by its table, through the registry. */
    static IDeltaMgr manager(long irid, long ivid) {
        IRegistry reg = CDeltaReg.getRegistry();
        return reg.getManager(reg.getTables().GetObjectType(new GID(irid), new GID(ivid)));
    }

    /** The diff of two versions as the diff window takes it. */
    static IDeltaTable diff(IDeltaMgr dm, long irid, long base, long cont) throws Exception {
        return diff(dm, irid, base, irid, cont);
    }

    static IDeltaTable diff(IDeltaMgr dm, long id1, long ver1, long id2, long ver2) throws Exception {
        IDeltaTable tBase = dm.retrieveReposObject(new GID(id1), new GID(ver1), null);
        tBase.makeBase(true);
        return dm.getDeltaInfo(tBase, dm.retrieveReposObject(new GID(id2), new GID(ver2), null), false);
    }

    /**
     * The three-way merge of target and source against base, as the merge window shows it, with the
     * rows it keeps when nothing conflicts: every row but the removed ones.
     */
    static CDeltaList merge(IDeltaMgr dm, long irid, long base, long target, long source) throws Exception {
        IDeltaTable tTarget = dm.retrieveReposObject(new GID(irid), new GID(target), null);
        IDeltaTable tSource = dm.retrieveReposObject(new GID(irid), new GID(source), null);
        IDeltaTable tBase = dm.retrieveReposObject(new GID(irid), new GID(base), null);
        tBase.makeBase(true);
        IDeltaTable merged = dm.consolidate(dm.getDeltaInfo(tBase, tTarget, false), dm.getDeltaInfo(tBase, tSource, false));
        return kept((CDeltaList) merged);
    }

    private static CDeltaList kept(CDeltaList dl) {
        CDeltaList result = new CDeltaList(dl.GetDeltaMgr());
        result.SetID(dl.getID());
        for (IListPos pos = dl.getFirstRow(); pos != null; pos = dl.nextRow(pos)) {
            CDeltaRow dr = dl.getDeltaRow(pos);
            if (dr.cDelta != '-') {
                if (dr.dlMembers != null)
                    dr.dlMembers = kept(dr.dlMembers);
                result.Add(dr);
            }
        }
        return result;
    }

    /** Each row as its delta mark and text, members indented below it. */
    static List<String> rows(IDeltaTable dt) {
        List<String> rows = new ArrayList<>();
        add(rows, dt, "");
        return rows;
    }

    private static void add(List<String> rows, IDeltaTable dt, String indent) {
        for (IListPos pos = dt.getFirstRow(); pos != null; pos = dt.nextRow(pos)) {
            CDeltaRow dr = dt.getDeltaRow(pos);
            rows.add(indent + dr.cDelta + " " + dr);
            if (dr.dlMembers != null)
                add(rows, dr.dlMembers, indent + "  ");
        }
    }
}
