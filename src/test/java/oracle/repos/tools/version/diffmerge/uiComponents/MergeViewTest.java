/*
 * Drives a three-way merge view the way the standalone tool does and checks which blocks it
 * builds, which side each block starts with and what result lines the chosen sides give. merge()
 * builds two delta lists against a common base on disk, opens them in a CMergeView inside a frame
 * on the event thread and runs a Check there; blocks() and lines() read the tree and the result
 * back. Every test sets the shared view and frame fields, and close() disposes that frame after
 * each test.
 */
package oracle.repos.tools.version.diffmerge.uiComponents;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import oracle.repos.services.diffmerge.CDeltaList;
import oracle.repos.services.diffmerge.IListPos;
import oracle.repos.services.diffmerge.typeAdapters.CConfigDeltaRow;
import oracle.repos.services.diffmerge.typeAdapters.COSTextFileDeltaMgr;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The merge view fed as the standalone Merge tool feeds it (run under Xvfb). */
class MergeViewTest {
    @TempDir
    Path dir;

    JFrame frame;

    /**
     * Swing components must be touched on the event thread, so disposal goes through invokeAndWait
     * as well.
     */
    @AfterEach
    void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> frame.dispose());
    }

    CMergeView view;

    /**
     * Unlike Runnable, this lets a check's lambda throw checked exceptions and assertion errors
     * straight through merge().
     */
    interface Check {
        void run() throws Exception;
    }

    /**
     * Makes the delta lists of file 1 and file 2 against base as Merge.doMerge makes them, merges
     * them into a view in a frame as MergeWindow.showMerge does, and runs check on the event thread.
     */
    void merge(String base, String one, String two, Check check) throws Exception {
        COSTextFileDeltaMgr mgr = new COSTextFileDeltaMgr(1024 * 1024);
        // Each text is written to the temporary folder first, because getFile takes a path; the
        // last argument is 1, 2 and 3 for the three files.
        CDeltaList dl1 = mgr.getFile(write("one.txt", one), 1, 1);
        CDeltaList dl2 = mgr.getFile(write("two.txt", two), 1, 2);
        CDeltaList dlBase = mgr.getFile(write("base.txt", base), 1, 3);
        dlBase.makeBase(true);
        // Both versions are compared against the same base list, which was made the base just
        // above.
        CDeltaList d1 = (CDeltaList) mgr.getDeltaInfo(dlBase, dl1, false);
        CDeltaList d2 = (CDeltaList) mgr.getDeltaInfo(dlBase, dl2, false);
        SwingUtilities.invokeAndWait(() -> {
            try {
                view = new CMergeView(true, null);
                frame = new JFrame();
                frame.getContentPane().add(view);
                frame.setSize(500, 400);
                frame.setVisible(true);
                view.merge(d1, d2, "base.txt", true, null);
                frame.validate();
                check.run();
            } catch (Exception e) {
                // A Runnable cannot throw checked exceptions, so they are wrapped; invokeAndWait
                // then rethrows them wrapped again, and the test fails.
                throw new RuntimeException(e);
            }
        });
    }

    String write(String name, String text) throws Exception {
        return Files.writeString(dir.resolve(name), text).toString();
    }

    /**
     * Keeps only the block items, in the tree's enumeration order; the tests index that list as
     * the blocks' order down the file.
     */
    static List<CRHMergeTreeItem> blocks(CMergeView view) {
        List<CRHMergeTreeItem> blocks = new ArrayList<>();
        for (Enumeration e = view.getMergeTree().getEnumeration(null); e.hasMoreElements();) {
            Object item = e.nextElement();
            if (item instanceof CRHMergeTreeItem) {
                blocks.add((CRHMergeTreeItem) item);
            }
        }
        return blocks;
    }

    /**
     * Walks the result from its head until Next gives null; for text rows, each row's string is
     * the line without its newline.
     */
    static List<String> lines(CDeltaList result) {
        List<String> lines = new ArrayList<>();
        for (IListPos pos = result.GetHead(); pos != null; pos = result.Next(pos)) {
            lines.add(result.getDeltaRow(pos).toString());
        }
        return lines;
    }

    @Test
    void choosingAnAlternativeInEachBlockMakesTheResult() throws Exception {
        merge("a\nb\nc\nd\ne\n", "A\nb\nC\nd\ne\n", "a\nb\nX\nd\nE\n", () -> {
            List<CRHMergeTreeItem> blocks = blocks(view);
            assertEquals(3, blocks.size());
            // A change on one side only comes chosen; the conflict has no choice.
            assertTrue(blocks.get(0).isSelected(1) && blocks.get(2).isSelected(2));
            assertTrue(blocks.get(1).isConflictBlock());
            assertFalse(view.conflictsResolved());

            assertTrue(view.showNextConflict(true));
            assertSame(blocks.get(1), view.getMergeTree().getEditedItem());

            blocks.get(0).setSelected(1, true);
            blocks.get(1).setSelected(2, true);
            blocks.get(2).setSelected(2, true);
            assertTrue(view.conflictsResolved());
            // File 1 is taken in block 0 and file 2 in blocks 1 and 2, so the result is A b X d E.
            assertEquals(List.of("A", "b", "X", "d", "E"), lines(view.getResult()));
        });
    }

    @Test
    void aConflictTakesBothSidesTheLastChosenFirstOrNone() throws Exception {
        merge("a\nb\nc\n", "a\nB\nc\n", "a\nX\nc\n", () -> {
            CRHMergeTreeItem conflict = blocks(view).get(0);
            // Side 2 is chosen before side 1, yet side 1's line B comes out ahead of X.
            conflict.setSelected(2, true);
            conflict.setSelected(1, true);
            assertEquals(List.of("a", "B", "X", "c"), lines(view.getResult()));
            // With both sides cleared, the conflict counts as unresolved again and contributes no
            // line.
            conflict.setSelected(1, false);
            conflict.setSelected(2, false);
            assertFalse(view.conflictsResolved());
            assertEquals(List.of("a", "c"), lines(view.getResult()));
        });
    }

    /**
     * A configuration's member rows against the base as its delta manager gives them; each row is
     * the delta kind, the member's name and its version, e.g. "-P1".
     */
    static CDeltaList members(String... rows) {
        CDeltaList dl = new CDeltaList(null);
        int ord = 0;
        for (String row : rows) {
            CConfigDeltaRow dr = new CConfigDeltaRow();
            dr.cDelta = row.charAt(0);
            // The ID is the character code of the name's first letter, so "-P1" gives the code of
            // 'P', version 1, name "P1" and label "1".
            dr.nContentsID = (int) row.charAt(1);
            dr.nContentsVer = Integer.valueOf(row.substring(2));
            dr.setName(row.substring(1));
            dr.setLabel(row.substring(2));
            // Rows present in the base get consecutive ordinals; added rows get -1. So "-P1",
            // "+N9", "=R3" get 0, -1 and 1.
            dr.iBaseOrd = dr.cDelta == '+' ? -1 : ord++;
            dl.Add(dr);
        }
        return dl;
    }

    @Test
    void aMemberAddedInBothVersionsAfterAHeadDeletedInBothIsTakenOnce() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            try {
                view = new CMergeView(true, null);
                // The frame is never shown here; it exists only so that close() has one to
                // dispose.
                frame = new JFrame();
                // Both versions are identical, so no block is expected; the deleted P1 is dropped
                // and N9 appears once.
                view.merge(members("-P1", "+N9", "=R3"), members("-P1", "+N9", "=R3"), "base", true, null);
                assertEquals(0, blocks(view).size());
                // Only the first two characters of each row's string are compared.
                assertEquals(List.of("N9", "R3"), lines(view.getResult()).stream().map(l -> l.substring(0, 2)).toList());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }
}
