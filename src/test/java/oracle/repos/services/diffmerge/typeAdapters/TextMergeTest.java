/*
 * Drives COSTextFileDeltaMgr on real files in a temporary directory. write() turns "a|b|c" into a
 * file of lines, and getFile reads each file into a CDeltaList. makeBase marks the base,
 * getDeltaInfo diffs each side against it, consolidate joins the two diffs, and saveFile writes
 * the result. A test checks hasConflict and the saved lines, or the marks of single rows.
 */
package oracle.repos.services.diffmerge.typeAdapters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import oracle.repos.services.diffmerge.CDeltaList;
import oracle.repos.services.diffmerge.CDeltaRow;
import oracle.repos.services.diffmerge.CDeltaTableInputStream;
import oracle.repos.services.diffmerge.CTextDeltaRow;
import oracle.repos.services.diffmerge.IDeltaTable;
import oracle.repos.services.diffmerge.IListPos;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** The three-way text merge as Merge.doMerge drives it. Lines are written "a|b|c" below. */
class TextMergeTest {
    @TempDir
    Path dir;

    COSTextFileDeltaMgr mgr = new COSTextFileDeltaMgr(1024 * 1024);

    /** Runs base, file 1 and file 2 through the calls of Merge.doMerge; returns the result. */
    IDeltaTable merge(String base, String one, String two) throws Exception {
        CDeltaList dl1 = mgr.getFile(write("one.txt", one), 1, 1);
        CDeltaList dl2 = mgr.getFile(write("two.txt", two), 1, 2);
        CDeltaList dlBase = mgr.getFile(write("base.txt", base), 1, 3);
        // Both diffs below are taken against this one base, so it is marked before either
        // getDeltaInfo call.
        dlBase.makeBase(true);
        IDeltaTable d1 = mgr.getDeltaInfo(dlBase, dl1, false);
        IDeltaTable d2 = mgr.getDeltaInfo(dlBase, dl2, false);
        // File 1 is passed first; in the table below, its lines win a conflict and come first when
        // both sides insert.
        return mgr.consolidate(d1, d2);
    }

    String write(String name, String lines) throws Exception {
        // The trailing newline ends the last line too, so the file never ends in an unterminated
        // line.
        return Files.writeString(dir.resolve(name), lines.replace('|', '\n') + "\n").toString();
    }

    String save(IDeltaTable result) throws Exception {
        Path out = dir.resolve("out.txt");
        mgr.saveFile(result, out.toString());
        return Files.readString(out);
    }

    @Test
    void mergesChangesToDifferentLines() throws Exception {
        // File 1 changes the first line and file 2 the last, so both changes land without a
        // conflict.
        IDeltaTable result = merge("a|b|c|d", "A|b|c|d", "a|b|c|D");
        assertFalse(result.hasConflict());
        assertEquals(List.of("A", "b", "c", "D"), save(result).lines().toList());
    }

    @Test
    void sameLineChangedDifferentlyIsAConflict() throws Exception {
        // Both sides change b, to X and to Y, which is a conflict.
        assertTrue(merge("a|b|c", "a|X|c", "a|Y|c").hasConflict());
    }

    /**
     * Columns: rule name, base, file 1, file 2, expected conflict flag, saved lines. The last row
     * shows a block and an edit joining: file 1 replaces B|C with X, file 2 changes C to Y, and
     * the result is A|X|Y|D.
     */
    @ParameterizedTest(name = "{0}")
    @CsvSource({
        "same edit on both sides,      a|b|c,   a|X|c,     a|X|c,   false, a|X|c",
        "deletion against no change,   a|b|c,   a|c,       a|b|c,   false, a|c",
        "edit against deletion,        a|b|c,   a|X|c,     a|c,     true,  a|X|c",
        "insertions of other sizes,    a|b|c,   a|b|X|Y|c, a|b|Z|c, false, a|b|X|Y|Z|c",
        "insertions of the same size,  a|b|c,   a|b|X|c,   a|b|Z|c, true,  a|b|X|c",
        "trailing additions,           a|b,     a|b|X,     a|b|Y,   true,  a|b|X",
        "replaced block against edit,  A|B|C|D, A|X|D,     A|B|Y|D, false, A|X|Y|D",
    })
    void consolidateRules(String rule, String base, String one, String two, boolean conflict, String lines)
            throws Exception {
        IDeltaTable result = merge(base, one, two);
        assertEquals(conflict, result.hasConflict());
        // The split pattern escapes "|" because split takes a regular expression.
        assertEquals(List.of(lines.split("\\|")), save(result).lines().toList());
    }

    @Test
    void diffMarksUpdatesDeletionsAndAdditions() throws Exception {
        CDeltaList base = mgr.getFile(write("base.txt", "a|b|c|d"), 1, 3);
        base.makeBase(true);
        // Base a|b|c|d against a|X|c|e|f: b is replaced by X, and d is replaced by e and f.
        IDeltaTable d = mgr.getDeltaInfo(base, mgr.getFile(write("one.txt", "a|X|c|e|f"), 1, 1), false);
        StringBuilder rows = new StringBuilder();
        for (IListPos p = d.getFirstRow(); p != null; p = d.nextRow(p)) {
            CDeltaRow r = d.getDeltaRow(p);
            // cDelta is the row's mark character, printed directly before the line's text.
            rows.append(r.cDelta).append(((CTextDeltaRow) r).strContents).append(' ');
        }
        // a run with deletions and additions is an update: every addition in it becomes "~"
        assertEquals("=a -b ~X =c -d ~e ~f ", rows.toString());
    }

    @Test
    void mergesFilesReadAsUtf16BackAsUtf16() throws Exception {
        // UTF-16LE with a leading byte order mark, and a non-ASCII euro sign inside the line.
        String in = Files.writeString(dir.resolve("in.txt"), "\uFEFFa\u20ACb\n", StandardCharsets.UTF_16LE).toString();
        CDeltaList base = mgr.getFile(in, 1, 3);
        base.makeBase(true);
        mgr.saveFile(mgr.consolidate(mgr.getDeltaInfo(base, mgr.getFile(in, 1, 1), false),
                mgr.getDeltaInfo(base, mgr.getFile(in, 1, 2), false)), dir.resolve("out.txt").toString());
        // Decoding as UTF_16 reads the byte order mark and drops it, so the expected text is the
        // line without it plus the platform line break.
        assertEquals("a\u20ACb" + System.getProperty("line.separator"),
                Files.readString(dir.resolve("out.txt"), StandardCharsets.UTF_16));
    }

    @Test
    void readsEveryLineBreakAndWritesThePlatformOne() throws Exception {
        // CRLF, lone CR, LF, an empty line and a last line without a break.
        Path in = Files.writeString(dir.resolve("in.txt"), "a\r\nb\rc\n\nd");
        String nl = System.getProperty("line.separator");
        // Each break becomes the platform separator, the empty line is kept, and the last line
        // gets a break.
        assertEquals("a" + nl + "b" + nl + "c" + nl + nl + "d" + nl,
                save(mgr.getFile(in.toString(), 1, 1)));
    }

    /** Text rows built from chars, and read back through the delta-table stream. */
    @Test
    void textRowsKeepTheirTextAndBytes() throws Exception {
        CTextDeltaRow x = new CTextDeltaRow(mgr, "x".toCharArray());
        assertEquals("x", x.toString());
        // Rows with different text do not match.
        assertFalse(x.matches(new CTextDeltaRow(mgr, "y".toCharArray())));
        CDeltaList dl = new CDeltaList(mgr);
        CTextDeltaRow row = new CTextDeltaRow(mgr);
        // Two copies of a non-ASCII character, which take more than one byte when encoded.
        row.setContents("\u00e9\u00e9");
        dl.Add(row);
        assertFalse(CDeltaTableInputStream.isValidText(new CDeltaTableInputStream(dl), CDeltaTableInputStream.ILLEGAL_TEXT_CHARS, 1),
                "a line of two non-ASCII characters is longer than one byte");
    }

    /** A cleared list stands for a side without changes: consolidated with the other side's diff, it loses no line. */
    @Test
    void clearedListConsolidatesAsUnchanged() throws Exception {
        CDeltaList base = mgr.getFile(write("base.txt", "a|b|c"), 1, 3);
        base.makeBase(true);
        CDeltaList one = mgr.getFile(write("one.txt", "a|b|c"), 1, 1);
        // The cleared list is passed directly to consolidate in place of a diff.
        one.clearDeltas(false);
        IDeltaTable two = mgr.getDeltaInfo(base, mgr.getFile(write("two.txt", "a|b|C"), 1, 2), false);
        // The cleared side adds nothing, so the result is file 2's change alone.
        assertEquals(List.of("a", "b", "C"), save(mgr.consolidate(one, two)).lines().toList());
    }
}
