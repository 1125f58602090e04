package oracle.repos.services.diffmerge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.services.connection.RepositoryCursor;
import oracle.repos.services.diffmerge.typeAdapters.CDeltaReg;

import org.junit.jupiter.api.Test;

/** The handle-based merge interface on text files of a fresh repository stand-in. */
class DiffmergeImplClientTest {
    @Test
    void mergesThroughHandles() throws Exception {
        System.setProperty(RepositoryConnection.URL_PROPERTY, "jdbc:h2:mem:client");
        RepositoryConnection conn = new RepositoryConnection("test", "", "test");
        CDeltaReg.setConnection(conn);
        String[] texts = {"a\nb\nc\n", "A\nb\nc\n", "a\nb\nC\n", "X\nb\nc\n"};
        for (int i = 0; i < texts.length; i++) {
            RepositoryCursor.query(conn, "insert into i$sdd_object_versions (irid, ivid, name) values (100, ?, 'a.txt')", 101 + i);
            RepositoryCursor.query(conn, "insert into i$sdd_files (irid, ivid, contents_blob) values (100, ?, ?)", 101 + i,
                    texts[i].getBytes(StandardCharsets.UTF_8));
        }
        IDiffMergeClient client = new DiffmergeImplClient(conn.getConnection());
        int th = client.GetMainTable("Files", new int[] {100, 100, 100, 100}, new int[] {101, 102, 103, 104});
        int thTarget = client.ExtractTable(th, 100, 102, 100, 101);
        int thMerge = client.Merge(thTarget, client.ExtractTable(th, 100, 103, 100, 101));
        assertEquals(0, client.HasConflict(thMerge));
        assertEquals(1, client.HasConflict(client.Merge(thTarget, client.ExtractTable(th, 100, 104, 100, 101))));
        assertEquals(List.of("~ A", "= b", "~ C"), Arrays.stream(client.HandleToTable(thMerge)).map(r -> r.cDelta + " " + r).toList());
        client.FreeResources(th);
        assertEquals(DiffMergeException.INVALID_HANDLE,
                assertThrows(DiffMergeException.class, () -> client.HandleToTable(thMerge)).iCode);
    }
}
