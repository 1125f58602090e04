package oracle.repos.services.diffmerge.typeAdapters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import oracle.repos.services.diffmerge.CDeltaList;
import oracle.repos.services.diffmerge.IDeltaTable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The three-way text merge as Merge.doMerge drives it. */
class TextMergeTest {
    @TempDir
    Path dir;

    /** Runs base, file 1 and file 2 through the calls of Merge.doMerge; returns the result. */
    IDeltaTable merge(String base, String one, String two) throws Exception {
        COSTextFileDeltaMgr mgr = new COSTextFileDeltaMgr(1024 * 1024);
        Integer id = 1;
        CDeltaList dl1 = mgr.getFile(write("one.txt", one), id, 1);
        CDeltaList dl2 = mgr.getFile(write("two.txt", two), id, 2);
        CDeltaList dlBase = mgr.getFile(write("base.txt", base), id, 3);
        dlBase.makeBase(true);
        IDeltaTable d1 = mgr.getDeltaInfo(dlBase, dl1, false);
        IDeltaTable d2 = mgr.getDeltaInfo(dlBase, dl2, false);
        return mgr.consolidate(d1, d2);
    }

    String write(String name, String text) throws Exception {
        return Files.writeString(dir.resolve(name), text).toString();
    }

    List<String> save(IDeltaTable result) throws Exception {
        Path out = dir.resolve("out.txt");
        new COSTextFileDeltaMgr(1024 * 1024).saveFile(result, out.toString());
        return Files.readAllLines(out);
    }

    @Test
    void mergesChangesToDifferentLines() throws Exception {
        IDeltaTable result = merge("a\nb\nc\nd\n", "A\nb\nc\nd\n", "a\nb\nc\nD\n");
        assertFalse(result.hasConflict());
        assertEquals(List.of("A", "b", "c", "D"), save(result));
    }

    @Test
    void sameLineChangedDifferentlyIsAConflict() throws Exception {
        assertTrue(merge("a\nb\nc\n", "a\nX\nc\n", "a\nY\nc\n").hasConflict());
    }
}
