/*
 * Exercises the handle-based diff and merge client on text files in a fresh repository, and the
 * row finder of CDeltaList. GetMainTable, ExtractTable and Merge each return an int handle to a
 * table the client keeps. The next calls take those handles until FreeResources releases them.
 */
package oracle.repos.services.diffmerge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;
import java.util.List;

import oracle.repos.services.diffmerge.typeAdapters.ReposFixture;

import org.junit.jupiter.api.Test;

/** The handle-based merge interface on text files of a fresh repository stand-in. */
class DiffmergeImplClientTest {
    @Test
    void mergesThroughHandles() throws Exception {
        ReposFixture db = new ReposFixture();
        // Version 101 is the base. 102 changes the first line, 103 changes the last line, and 104
        // changes the first line differently from 102.
        String[] texts = {"a\nb\nc\n", "A\nb\nc\n", "a\nb\nC\n", "X\nb\nc\n"};
        for (int i = 0; i < texts.length; i++)
            db.file(100, 101 + i, "a.txt", texts[i]);
        IDiffMergeClient client = new DiffmergeImplClient(db.conn.getConnection());
        int th = client.GetMainTable("Files", new int[] {100, 100, 100, 100}, new int[] {101, 102, 103, 104});
        db.version(200, 201, "cfg", "1", 21, 2);
        db.sql("insert into i$sdd_configurations values (200, 201)");
        client.GetMainTable("Configuration", new int[] {200}, new int[] {201});
        // The diff of version 102 of file 100 against base version 101, taken from the file group
        // that th holds.
        int thTarget = client.ExtractTable(th, 100, 102, 100, 101);
        int thMerge = client.Merge(thTarget, client.ExtractTable(th, 100, 103, 100, 101));
        // 102 and 103 edit different lines, so their merge has no conflict. 104 rewrites the same
        // first line as 102, but differently, so that merge reports 1.
        assertEquals(0, client.HasConflict(thMerge));
        assertEquals(1, client.HasConflict(client.Merge(thTarget, client.ExtractTable(th, 100, 104, 100, 101))));
        // The merge takes A from 102 and C from 103, both marked as changed, with b unchanged
        // between them.
        assertEquals(List.of("~ A", "= b", "~ C"), Arrays.stream(client.HandleToTable(thMerge)).map(r -> r.cDelta + " " + r).toList());
        assertEquals(DiffMergeException.BAD_PARAM, assertThrows(DiffMergeException.class,
                () -> client.ExtractTable(th, 100, 999, 100, 101)).iCode, "no table of the group holds the version");
        // Freeing the main-table handle also makes the merge handle built from it invalid.
        client.FreeResources(th);
        assertEquals(DiffMergeException.INVALID_HANDLE,
                assertThrows(DiffMergeException.class, () -> client.HandleToTable(thMerge)).iCode);
    }

    /** A finder made with one option looks rows up by that field alone. */
    @Test
    void finderMatchesByTheChosenFieldOnly() {
        CDeltaList dl = new CDeltaList(null);
        for (int i = 1; i <= 2; i++) {
            CDeltaRow dr = new CDeltaRow(null);
            dr.nID = i;
            dl.Add(dr);
        }
        // The rows have ids 1 and 2, and the BY_ID finder, given only the id 2, returns the second
        // row.
        assertEquals(2, CDeltaList.GetDeltaRow(new CDeltaRowFinder(dl, CDeltaRowFinder.BY_ID, null).Find(2, null, null, null)).nID);
    }
}
