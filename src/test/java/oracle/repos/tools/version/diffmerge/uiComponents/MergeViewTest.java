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
import oracle.repos.services.diffmerge.typeAdapters.COSTextFileDeltaMgr;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The merge view fed as the standalone Merge tool feeds it (run under Xvfb). */
class MergeViewTest {
    @TempDir
    Path dir;

    JFrame frame;

    @AfterEach
    void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> frame.dispose());
    }

    /** Delta lists of file 1 and file 2 against base, made as Merge.doMerge makes them. */
    CDeltaList[] deltas(String base, String one, String two) throws Exception {
        COSTextFileDeltaMgr mgr = new COSTextFileDeltaMgr(1024 * 1024);
        CDeltaList dl1 = mgr.getFile(write("one.txt", one), 1, 1);
        CDeltaList dl2 = mgr.getFile(write("two.txt", two), 1, 2);
        CDeltaList dlBase = mgr.getFile(write("base.txt", base), 1, 3);
        dlBase.makeBase(true);
        return new CDeltaList[] {(CDeltaList) mgr.getDeltaInfo(dlBase, dl1, false),
            (CDeltaList) mgr.getDeltaInfo(dlBase, dl2, false)};
    }

    String write(String name, String text) throws Exception {
        return Files.writeString(dir.resolve(name), text).toString();
    }

    /** Opens the view in a frame and merges the two lists into it, as MergeWindow.showMerge does. */
    CMergeView show(CDeltaList[] dl) throws Exception {
        CMergeView view = new CMergeView(true, null);
        frame = new JFrame();
        frame.getContentPane().add(view);
        frame.setSize(500, 400);
        frame.setVisible(true);
        view.merge(dl[0], dl[1], "base.txt", true, null);
        frame.validate();
        return view;
    }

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

    static List<String> lines(CDeltaList result) {
        List<String> lines = new ArrayList<>();
        for (IListPos pos = result.GetHead(); pos != null; pos = result.Next(pos)) {
            lines.add(result.getDeltaRow(pos).toString());
        }
        return lines;
    }

    @Test
    void choosingAnAlternativeInEachBlockMakesTheResult() throws Exception {
        CDeltaList[] dl = deltas("a\nb\nc\nd\ne\n", "A\nb\nC\nd\ne\n", "a\nb\nX\nd\nE\n");
        SwingUtilities.invokeAndWait(() -> {
            try {
                CMergeView view = show(dl);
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
                assertEquals(List.of("A", "b", "X", "d", "E"), lines(view.getResult()));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }
}
