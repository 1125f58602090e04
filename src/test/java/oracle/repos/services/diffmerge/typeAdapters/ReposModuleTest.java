package oracle.repos.services.diffmerge.typeAdapters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;
import java.util.stream.Collectors;

import oracle.repos.services.GID;
import oracle.repos.services.diffmerge.IDeltaMgr;
import oracle.repos.services.diffmerge.IDeltaTable;

import org.junit.jupiter.api.Test;

/** A form module stored in the repository stand-in, compared and merged as the repository tools do. */
class ReposModuleTest {
    ReposFixture db = new ReposFixture();

    ReposModuleTest() throws Exception {
    }

    static final String BASE = ModuleMergeTest.BASE;

    @Test
    void comparesVersionsAndSavesMergedModuleIntoTarget() throws Exception {
        db.sql("insert into i$sdd_file_registry values ('DIFF_MANAGER', '%.fmb', ?)", CDevFormDeltaMgr.class.getName());
        db.file(100, 101, "emp.fmb", BASE);
        // 102 changes the width from 300 to 400, and 103 changes "c;" to "C;". 104 carries both
        // changes, which is the expected merge.
        db.file(100, 102, "emp.fmb", BASE.replace("300", "400"));
        db.file(100, 103, "emp.fmb", BASE.replace("c;", "C;"));
        db.file(100, 104, "emp.fmb", BASE.replace("300", "400").replace("c;", "C;"));
        db.sql("insert into sdd_workareas values (600, 'wa1', null)");
        db.sql("insert into i$sdd_wa_context (workarea_irid, object_ivid) values (600, 101)");
        IDeltaMgr dm = ReposFixture.manager(100, 101);

        // the base through its workarea (scope type 0, as FormsInfoDialog answers), the other version by itself
        IDeltaTable base = dm.retrieveReposObject(new GID(100), new GID(101), "forms", 0, new GID(600), null);
        // The base read through workarea 600 must show the same differences as the unscoped read
        // below.
        base.makeBase(true);
        IDeltaTable diff = dm.getDeltaInfo(base, dm.retrieveReposObject(new GID(100), new GID(102), null), false);
        assertEquals(List.of("- Width = 300", "~ Width = 400"), changed(diff));

        base = dm.retrieveReposObject(new GID(100), new GID(101), null);
        base.makeBase(true);
        IDeltaTable one = dm.getDeltaInfo(base, dm.retrieveReposObject(new GID(100), new GID(102), null), false);
        IDeltaTable two = dm.getDeltaInfo(base, dm.retrieveReposObject(new GID(100), new GID(103), null), false);
        IDeltaTable result = dm.consolidate(one, two);
        assertFalse(result.hasConflict());
        dm.saveAs(result, new GID(100), new GID(103));

        // The merge is saved into 103. An empty diff against 104 means both changes landed.
        assertEquals(List.of(), changed(ReposFixture.diff(dm, 100, 104, 103)));
    }

    /** The rows that are not marked equal, without the indentation of their nesting. */
    static List<String> changed(IDeltaTable dt) {
        // Trimmed before filtering, so nested "=" rows are dropped too.
        return ReposFixture.rows(dt).stream().map(String::trim).filter(r -> !r.startsWith("=")).collect(Collectors.toList());
    }
}
