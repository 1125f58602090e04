package oracle.repos.services.diffmerge.typeAdapters;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import oracle.repos.services.GID;
import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.services.connection.RepositoryCursor;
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
