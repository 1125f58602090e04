/*
 * Tests build repository rows through a ReposFixture and get delta managers from
 * ReposFixture.manager or CDeltaReg. They compare versions through ReposFixture.diff, or through
 * retrieveReposObject, makeBase and getDeltaInfo, and merge through ReposFixture.merge and saveAs.
 * They check the outcome as rendered rows or by querying the tables afterwards. In a rendered row
 * "=" marks equal, "-" removed, "+" added and "~" the new side of an update, and indentation shows
 * nesting. configurations() and compound() are shared setups that a test calls before it takes a
 * manager.
 */
package oracle.repos.services.diffmerge.typeAdapters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.repos.services.GID;
import oracle.repos.services.RID;
import oracle.repos.services.connection.RepositoryCursor;
import oracle.repos.services.diffmerge.CBinaryMerge;
import oracle.repos.services.diffmerge.CDeltaList;
import oracle.repos.services.diffmerge.CDeltaRow;
import oracle.repos.services.diffmerge.IListPos;
import oracle.repos.services.file.FileService;

import oracle.repos.services.diffmerge.IDeltaMgr;
import oracle.repos.services.diffmerge.IDeltaTable;

import org.junit.jupiter.api.Test;

/** The repository managers on a fresh stand-in database, called as the repository tools call them. */
class ReposManagersTest {
    /**
     * A new fixture for each test instance; one test replaces it halfway to show that a manager
     * follows the new connection.
     */
    ReposFixture db = new ReposFixture();

    /**
     * Declares Exception only because the field initializer's ReposFixture constructor can throw a
     * checked exception.
     */
    ReposManagersTest() throws Exception {
    }

    @Test
    void comparesTwoVersionsOfAFile() throws Exception {
        db.file(100, 101, "a.txt", "a\nb\nc\n");
        db.file(100, 102, "a.txt", "a\nB\nc\nd\n");
        IDeltaMgr dm = ReposFixture.manager(100, 101);
        // Trace: b becomes B, so the rows show "- b" followed by "~ B". The d appended in 102
        // appears as "+ d", and a and c stay "=".
        assertEquals(List.of("= a", "- b", "~ B", "= c", "+ d"), ReposFixture.rows(ReposFixture.diff(dm, 100, 101, 102)));
    }

    /** The scoped retrieve asks the registry for each object: a text file read after a module is read as text. */
    @Test
    void scopedRetrieveReadsATextFileAfterAModuleAsText() throws Exception {
        // Maps names matching the LIKE pattern '%.fmb' to the form manager; '.txt' files get no
        // entry and keep the text manager.
        db.sql("insert into i$sdd_file_registry values ('DIFF_MANAGER', '%.fmb', ?)", CDevFormDeltaMgr.class.getName());
        db.file(100, 101, "emp.fmb", ModuleMergeTest.BASE);
        db.file(200, 201, "a.txt", "a\nb\n");
        db.sql("insert into sdd_workareas values (600, 'wa1', null)");
        // Both the module version 101 and the text version 201 are in workarea 600, so either can
        // be read through that scope.
        db.sql("insert into i$sdd_wa_context (workarea_irid, object_ivid) values (600, 101), (600, 201)");
        IDeltaMgr dm = ReposFixture.manager(100, 101);
        // The module result is thrown away; the call only puts a module read through the workarea
        // scope before the text read below.
        dm.retrieveReposObject(new GID(100), new GID(101), "forms", 0, new GID(600), null);
        // Plain line rows here show that the text file was not read by the form manager used just
        // before, so the registry is consulted per object.
        assertEquals(List.of("= a", "= b"), ReposFixture.rows(dm.retrieveReposObject(new GID(200), new GID(201), "", 0, new GID(600), null)));
    }

    /** Configuration 201 holds 300@301 and 400@401, configuration 202 holds 300@302 and 500@501. */
    void configurations() throws Exception {
        db.version(200, 201, "cfg", "1", 21, 2);
        db.version(200, 202, "cfg", "2", 21, 2);
        db.sql("insert into i$sdd_configurations values (200, 201), (200, 202)");
        db.file(300, 301, "a.txt", "a\n");
        db.file(300, 302, "a.txt", "b\n");
        db.file(400, 401, "b.txt", "b\n");
        db.file(500, 501, "c.txt", "c\n");
        // Each tuple is (config_ivid, object_irid, object_ivid), which gives the memberships
        // described in the method comment.
        db.sql("insert into i$sdd_configuration_members values (201, 300, 301), (201, 400, 401), (202, 300, 302), (202, 500, 501)");
    }

    @Test
    void comparesTwoConfigurations() throws Exception {
        configurations();
        IDeltaMgr dm = ReposFixture.manager(200, 201);
        // a.txt is in both configurations with different versions, so it shows as removed 301 then
        // updated 302. c.txt is only in 202 and is added. b.txt is only in 201 and is removed, and
        // it is listed last.
        List<String> rows = List.of("- a.txt{1.301}         [a.txt]", "~ a.txt{1.302}         [a.txt]", "+ c.txt{1.501}         [c.txt]",
                "- b.txt{1.401}         [b.txt]");
        assertEquals(rows, ReposFixture.rows(ReposFixture.diff(dm, 200, 201, 202)));
        // A second path to the same comparison: an explicit base with the last getDeltaInfo
        // argument true must give the same rows in the same order.
        IDeltaTable base = dm.retrieveReposObject(new GID(200), new GID(201), null);
        base.makeBase(true);
        assertEquals(rows, ReposFixture.rows(dm.getDeltaInfo(base, dm.retrieveReposObject(new GID(200), new GID(202), null), true)),
                "the cloned result keeps the order");
    }

    /** A matched row with members on one side only: the other side counts as having none. */
    @Test
    void comparesARowWithMembersOnOneSideOnly() throws Exception {
        configurations();
        IDeltaMgr dm = ReposFixture.manager(200, 201);
        IDeltaTable base = dm.retrieveReposObject(new GID(200), new GID(201), null);
        base.makeBase(true);
        // The first base row is a.txt; it gets a member list holding one row of type "m", and
        // 202's a.txt has no members.
        CDeltaRow a = base.getDeltaRow(base.getFirstRow());
        a.createMemberList();
        CDeltaRow m = new CDeltaRow(dm);
        m.strType = "m";
        a.dlMembers.Add(m);
        // Indices 2 and 3 are the updated a.txt row and its member. The member is reported as
        // removed because the other side has none, and its fields that were never set print as
        // null.
        assertEquals(List.of("~ a.txt{1.302}         [a.txt]", "  - m null:null@null:null"), ReposFixture.rows(
                dm.getDeltaInfo(base, dm.retrieveReposObject(new GID(200), new GID(202), null), false)).subList(2, 4));
    }

    /** The registry keeps one manager per type; it reads whatever connection the registry has now. */
    @Test
    void configurationManagerFollowsTheRegistryConnection() throws Exception {
        configurations();
        IDeltaMgr dm = ReposFixture.manager(200, 201);
        // Both members of 201 (300 and 400) give two rows.
        assertEquals(2, ReposFixture.rows(dm.retrieveReposObject(new GID(200), new GID(201), null)).size());
        // dm still comes from the first fixture; the setup repeats on a new database.
        db = new ReposFixture();
        configurations();
        // Removing object 400 makes the count fall from 2 to 1, which happens only if dm reads the
        // new database.
        db.sql("delete from i$sdd_configuration_members where object_irid = 400");
        assertEquals(1, ReposFixture.rows(dm.retrieveReposObject(new GID(200), new GID(201), null)).size());
    }

    @Test
    void comparesWorkareaContentAndSpec() throws Exception {
        configurations();
        db.sql("insert into rm_element_types (id, irid, name, icon) values (51, 52, 'WORKAREA', 'wa')");
        db.sql("insert into rm_element_type_extensions values (52, 'Workarea')");
        // Each workarea carries a multi-line spec, so the spec comparison can work rule by rule.
        db.sql("insert into sdd_workareas values (600, 'wa1', 'rule1\nrule2'), (700, 'wa2', 'rule1\nrule3')");
        // Workarea 600 holds the same versions as configuration 201, and 700 those of 202, so the
        // content rows mirror the configuration comparison.
        db.sql("insert into i$sdd_wa_context (workarea_irid, object_ivid) values (600, 301), (600, 401), (700, 302), (700, 501)");
        // Managers are taken from CDeltaReg by type name rather than from an object's version.
        IDeltaMgr content = CDeltaReg.GetManager("SDD_WORKAREA_CONTENT");
        assertEquals(List.of("- a.txt                [a.txt{1.301}]", "~ a.txt                [a.txt{1.302}]",
                "+ c.txt                [c.txt{1.501}]", "- b.txt                [b.txt{1.401}]"), ReposFixture.rows(ReposFixture.diff(content, 600, 600, 700, 700)));
        IDeltaMgr spec = CDeltaReg.GetManager("SDD_WORKAREA_SPEC");
        // The names differ, so wa1 is removed and wa2 added; the specs are then compared line by
        // line: rule1 is kept, rule2 removed, rule3 added.
        assertEquals(List.of("- wa1", "+ wa2", "= rule1", "- rule2", "+ rule3"), ReposFixture.rows(ReposFixture.diff(spec, 600, 600, 700, 700)));
    }

    @Test
    void comparesTwoVersionsOfAnElement() throws Exception {
        db.entities();
        IDeltaMgr dm = ReposFixture.manager(800, 801);
        // Only the changed rows are kept, with their indentation, so the depth of each change is
        // checked too.
        List<String> changes = ReposFixture.rows(ReposFixture.diff(dm, 800, 801, 802)).stream()
                .filter(r -> !r.trim().startsWith("=")).toList();
        // Comment is a property of the element itself, and Datatype a property of a child one
        // level deeper. SAL is a child only in 802 and ENAME only in 801.
        assertEquals(List.of("  - Comment = old", "  ~ Comment = new", "    - Datatype = NUMBER", "    ~ Datatype = INTEGER",
                "  + SAL", "  - ENAME"), changes);
        // assertThrows also accepts subclasses, so comparing getClass checks that the thrown
        // exception is exactly Exception.
        assertEquals(Exception.class, assertThrows(Exception.class,
                () -> dm.retrieveReposObject(new GID(800), new GID(999), null)).getClass(), "the manager's own error for no version row");
    }

    @Test
    void mergesAFileAndUploadsTheResult() throws Exception {
        db.file(100, 101, "a.txt", "a\nb\nc\n");
        db.file(100, 102, "a.txt", "A\nb\nc\n");
        // Base 101, target 102 changing the first line, source 103 changing the last line.
        db.file(100, 103, "a.txt", "a\nb\nC\n");
        IDeltaMgr dm = ReposFixture.manager(100, 102);
        // merge takes the object id, then base, target and source versions, and the result is
        // saved into the target 102.
        dm.saveAs(ReposFixture.merge(dm, 100, 101, 102, 103), new GID(100), new GID(102));
        InputStream in = new FileService(db.conn).getDownloadStream(new RID(new GID(100), new GID(102)));
        // The downloaded target holds both edits: A from the target and C from the source.
        assertEquals(List.of("A", "b", "C"), new String(in.readAllBytes()).lines().toList());
    }

    /** Target 203 adds d.txt; source 202 changes a.txt, removes b.txt, adds c.txt: the save does all three. */
    @Test
    void mergesAConfigurationAndSavesItsMembers() throws Exception {
        configurations();
        db.version(200, 203, "cfg", "3", 21, 2);
        db.sql("insert into i$sdd_configurations values (200, 203)");
        db.file(600, 601, "d.txt", "d\n");
        // Target 203 holds the base members plus d.txt at 600@601.
        db.sql("insert into i$sdd_configuration_members values (203, 300, 301), (203, 400, 401), (203, 600, 601)");
        IDeltaMgr dm = ReposFixture.manager(200, 203);
        dm.saveAs(ReposFixture.merge(dm, 200, 201, 203, 202), new GID(200), new GID(203));
        // Sorted by object id: 300 moves to the source's 302, 400 goes as in the source, 500@501
        // comes from the source, and 600@601 stays from the target.
        assertEquals(List.of("[300, 302]", "[500, 501]", "[600, 601]"), RepositoryCursor.query(db.conn, "select object_irid, object_ivid from "
                + "i$sdd_configuration_members where config_ivid = 203 order by 1").stream().map(r -> Arrays.asList((Object[]) r).toString()).toList());
    }

    /** Target 803 renames EMP and adds HIREDATE; source 802 changes COMMENT and ID, adds SAL, removes ENAME. */
    @Test
    void mergesAnElementAndSavesItIntoTheWorkareaVersion() throws Exception {
        db.entities();
        db.version(800, 803, "EMP", "3", 31, 3);
        db.element(800, 803, 0, 3, "NAME", "EMPLOYEE", "COMMENT", "old");
        db.element(810, 803, 800, 4, "NAME", "ID", "DATATYPE", "NUMBER");
        db.element(820, 803, 800, 4, "NAME", "ENAME", "DATATYPE", "VARCHAR2");
        db.element(840, 803, 800, 4, "NAME", "HIREDATE", "DATATYPE", "DATE");
        db.sql("insert into sdd_workareas (irid, name) values (900, 'work')");
        db.sql("insert into i$sdd_wa_context (workarea_irid, object_ivid) values (900, 803)");
        // Workarea 900, which holds 803, is made the context workarea before the save.
        db.conn.getWorkareaService().setContextWorkarea(new GID(900));
        IDeltaMgr dm = ReposFixture.manager(800, 803);
        dm.saveAs(ReposFixture.merge(dm, 800, 801, 803, 802), new GID(800), new GID(803));
        // The rows come from a plain retrieve, so all are "=". The name EMPLOYEE and HIREDATE come
        // from the target; the new comment, INTEGER and SAL come from the source; ENAME is gone.
        assertEquals(List.of("= EMPLOYEE", "  = Name = EMPLOYEE", "  = Comment = new", "  = ID", "    = Name = ID",
                "    = Datatype = INTEGER", "  = HIREDATE", "    = Name = HIREDATE", "    = Datatype = DATE", "  = SAL",
                "    = Name = SAL", "    = Datatype = NUMBER"), ReposFixture.rows(dm.retrieveReposObject(new GID(800), new GID(803), null)));
    }

    /** A multi-line text (kind 'T') changed in the source is compared line by line, and the merge saves its text. */
    @Test
    void comparesAndMergesAMultiLineTextByItsLines() throws Exception {
        db.entities();
        // Kind 'T' makes COMMENT a multi-line text, which is compared by its lines.
        db.sql("update rm_properties set kind = 'T' where name = 'COMMENT'");
        db.sql("update sdd_element_props set val = ? where name = 'COMMENT' and obj_ivid = 801", "line one\nline two");
        db.sql("update sdd_element_props set val = ? where name = 'COMMENT' and obj_ivid = 802", "line one\nline 2\nline three");
        db.version(800, 803, "EMP", "3", 31, 3);
        // The target copies every element and property of base 801, so only the source differs
        // from the base.
        db.sql("insert into sdd_elements select irid, 803, parent_irid, table_irid, seq from sdd_elements where obj_ivid = 801");
        db.sql("insert into sdd_element_props select irid, 803, name, val from sdd_element_props where obj_ivid = 801");
        db.sql("insert into sdd_workareas (irid, name) values (900, 'work')");
        db.sql("insert into i$sdd_wa_context (workarea_irid, object_ivid) values (900, 803)");
        db.conn.getWorkareaService().setContextWorkarea(new GID(900));
        IDeltaMgr dm = ReposFixture.manager(800, 803);
        // Rows 3 to 6 are the comment's lines. "line two" is deleted, and the two lines added in
        // the same run become updates marked "~".
        assertEquals(List.of("    = line one", "    - line two", "    ~ line 2", "    ~ line three"),
                ReposFixture.rows(ReposFixture.diff(dm, 800, 801, 802)).subList(3, 7));
        dm.saveAs(ReposFixture.merge(dm, 800, 801, 803, 802), new GID(800), new GID(803));
        Object saved = ((Object[]) RepositoryCursor.query(db.conn, "select val from sdd_element_props where obj_ivid = 803 "
                + "and name = 'COMMENT'").get(0))[0];
        // The target left the comment unchanged, so the saved text equals the source's three
        // lines.
        assertEquals(List.of("line one", "line 2", "line three"), saved.toString().lines().toList());
    }

    /**
     * The compound manager's schema: the members table listed before the configurations that own it,
     * its ids read as a new number object each time. Configuration 500@501 holds files 100@101,
     * 110@111 and configuration 510@511, which holds files 120@121 and 130@131.
     */
    CCompDeltaMgr compound() throws Exception {
        // The table is refilled with three types, and the added columns give each type its owner,
        // its id and version columns, its reference columns and its storage table.
        db.sql("delete from rm_sql_tables");
        db.sql("alter table rm_sql_tables add (owned_by varchar2(30), name_column varchar2(30), repos_id_column varchar2(30), "
                + "repos_version_column varchar2(30), repos_reference_id_column varchar2(30), "
                + "repos_reference_version_column varchar2(30), repos_table_name varchar2(30))");
        // CFG_MEMBERS is owned by SDD_CONFIGURATIONS; its CONFIG columns are the owner's id and
        // version and its OBJECT columns the member's, and it is stored in I$CFG_MEMBERS.
        db.sql("insert into rm_sql_tables values (3, 'CFG_MEMBERS', 'P', 'SDD_CONFIGURATIONS', null, 'CONFIG_IRID', 'CONFIG_IVID', "
                + "'OBJECT_IRID', 'OBJECT_IVID', 'I$CFG_MEMBERS'), (1, 'SDD_FILES', 'P', null, null, 'IRID', 'IVID', null, null, "
                + "'I$SDD_FILES'), (2, 'SDD_CONFIGURATIONS', 'P', null, null, 'IRID', 'IVID', null, null, 'I$SDD_CONFIGURATIONS')");
        db.sql("create table i$cfg_members (config_irid int, config_ivid int, object_irid int, object_ivid int)");
        db.version(500, 501, "cfg", "1", 21, 2);
        db.version(510, 511, "sub", "1", 21, 2);
        // Creates files f100, f110, f120 and f130, each with version id plus one.
        for (int f = 100; f <= 130; f += 10)
            db.file(f, f + 1, "f" + f, "x\n");
        // Configuration 510@511 is itself a member of 500@501, which gives one level of nesting.
        db.sql("insert into i$cfg_members values (500, 501, 100, 101), (500, 501, 110, 111), (500, 501, 510, 511), "
                + "(510, 511, 120, 121), (510, 511, 130, 131)");
        CCompDeltaMgr dm = new CCompDeltaMgr();
        // The schema is set straight on the field, read from the RM_SQL_TABLES rows above.
        dm.m_metaData = new CSchemaTables("RM_SQL_TABLES");
        return dm;
    }

    /**
     * Reads the member list of one configuration and sets the list's id and version to that
     * configuration's after GetDeltas returns.
     */
    static CDeltaList members(CCompDeltaMgr dm, long id, long ver) {
        CDeltaList dl = dm.GetDeltas("SDD_CONFIGURATIONS", BigDecimal.valueOf(id), BigDecimal.valueOf(ver), null, null, null, null);
        dl.SetID(BigDecimal.valueOf(id));
        dl.SetVer(BigDecimal.valueOf(ver));
        return dl;
    }

    /** Each row as its position and object, then the objects of its members. */
    @Test
    void compoundManagerListsMembersInOrderWithTheirOwnMembers() throws Exception {
        CCompDeltaMgr dm = compound();
        List<String> rows = new ArrayList<>();
        CDeltaList dl = members(dm, 500, 501);
        for (IListPos pos = dl.GetHead(); pos != null; pos = dl.Next(pos)) {
            CDeltaRow dr = CDeltaList.GetDeltaRow(pos);
            String row = dr.iOrd + " " + dr.nContentsID;
            // A row without a member list adds nothing after its own id.
            for (IListPos m = dr.dlMembers == null ? null : dr.dlMembers.GetHead(); m != null; m = dr.dlMembers.Next(m))
                row += " " + CDeltaList.GetDeltaRow(m).nContentsID;
            rows.add(row);
        }
        // The nested configuration's files 120 and 130 come before 510 with positions 0 and 1 of
        // their own; 510 then takes position 2 and lists them as its members.
        assertEquals(List.of("0 100", "1 110", "0 120", "1 130", "2 510 120 130"), rows);
        // SDD_FILES has no owner column, so it has no parent table, given as -1.
        assertEquals(-1, dm.m_metaData.GetParentTable(dm.m_metaData.GetTypeHandle("SDD_FILES")));
    }

    /** Save2 deletes the member left out of the list; without merge_temp it changes nothing and auto-commit stays on. */
    @Test
    void compoundManagerSavesTheMembersOfTheList() throws Exception {
        CCompDeltaMgr dm = compound();
        CDeltaList dl = members(dm, 510, 511);
        // The list of 511 holds 120 then 130, so the tail removed is 130.
        dl.Remove(dl.GetTail());
        String select = "select object_irid from i$cfg_members where config_ivid = 511 order by 1";
        // Without a merge_temp table this save leaves both rows in place and auto-commit on.
        dm.Save2(dl, null, null);
        assertTrue(db.conn.getConnection().getAutoCommit());
        assertEquals(2, RepositoryCursor.query(db.conn, select).size());
        db.sql("create table merge_temp (parent_id number(38), parent_ver number(38), object_id number(38), "
                + "object_ver number(38), action char(1))");
        // With merge_temp present the same list is saved again, and the missing member 130 is
        // deleted.
        dm.Save2(dl, null, null);
        assertEquals(List.of("[120]"), RepositoryCursor.query(db.conn, select).stream().map(r -> Arrays.asList((Object[]) r).toString()).toList());
    }

    /** The copy is a PL/SQL block, which the stand-in database does not run: the merge stops there. */
    @Test
    void binaryMergeStopsAtTheCopyBlock() throws Exception {
        db.file(100, 102, "a.bin", "target");
        db.file(100, 103, "a.bin", "source");
        // The merge of source 103 into target 102 reports false.
        assertFalse(new CBinaryMerge(db.conn).mergeBinaryFiles(new GID(100), new GID(102), new GID(103)));
        InputStream in = new FileService(db.conn).getDownloadStream(new RID(new GID(100), new GID(102)));
        // The target's content is unchanged, and no association row was written.
        assertEquals("target", new String(in.readAllBytes()));
        assertEquals(List.of(), RepositoryCursor.query(db.conn, "select * from sdd_version_associations"));
        assertTrue(db.conn.getConnection().getAutoCommit(), "the failed copy leaves no activity open");
    }
}
