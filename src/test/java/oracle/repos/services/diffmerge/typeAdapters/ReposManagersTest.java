package oracle.repos.services.diffmerge.typeAdapters;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import oracle.repos.services.diffmerge.IDeltaMgr;

import org.junit.jupiter.api.Test;

/** The repository managers on a fresh stand-in database, called as the repository tools call them. */
class ReposManagersTest {
    ReposFixture db = new ReposFixture();

    ReposManagersTest() throws Exception {
    }

    @Test
    void comparesTwoVersionsOfAFile() throws Exception {
        db.file(100, 101, "a.txt", "a\nb\nc\n");
        db.file(100, 102, "a.txt", "a\nB\nc\nd\n");
        IDeltaMgr dm = ReposFixture.manager(100, 101);
        assertEquals(List.of("= a", "- b", "~ B", "= c", "+ d"), ReposFixture.rows(ReposFixture.diff(dm, 100, 101, 102)));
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
        db.sql("insert into i$sdd_configuration_members values (201, 300, 301), (201, 400, 401), (202, 300, 302), (202, 500, 501)");
    }

    @Test
    void comparesTwoConfigurations() throws Exception {
        configurations();
        IDeltaMgr dm = ReposFixture.manager(200, 201);
        assertEquals(List.of("- a.txt{1.301}         [a.txt]", "~ a.txt{1.302}         [a.txt]", "+ c.txt{1.501}         [c.txt]",
                "- b.txt{1.401}         [b.txt]"), ReposFixture.rows(ReposFixture.diff(dm, 200, 201, 202)));
    }

    @Test
    void comparesWorkareaContentAndSpec() throws Exception {
        configurations();
        db.sql("insert into rm_element_types (id, irid, name, icon) values (51, 52, 'WORKAREA', 'wa')");
        db.sql("insert into rm_element_type_extensions values (52, 'Workarea')");
        db.sql("insert into sdd_workareas values (600, 'wa1', 'rule1\nrule2'), (700, 'wa2', 'rule1\nrule3')");
        db.sql("insert into i$sdd_wa_context (workarea_irid, object_ivid) values (600, 301), (600, 401), (700, 302), (700, 501)");
        IDeltaMgr content = CDeltaReg.GetManager("SDD_WORKAREA_CONTENT");
        assertEquals(List.of("- a.txt                [a.txt{1.301}]", "~ a.txt                [a.txt{1.302}]",
                "+ c.txt                [c.txt{1.501}]", "- b.txt                [b.txt{1.401}]"), ReposFixture.rows(ReposFixture.diff(content, 600, 600, 700, 700)));
        IDeltaMgr spec = CDeltaReg.GetManager("SDD_WORKAREA_SPEC");
        assertEquals(List.of("- wa1", "+ wa2", "= rule1", "- rule2", "+ rule3"), ReposFixture.rows(ReposFixture.diff(spec, 600, 600, 700, 700)));
    }
}
