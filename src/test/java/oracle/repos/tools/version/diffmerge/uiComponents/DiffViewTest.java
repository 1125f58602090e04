/*
 * Builds two 60-line text files, computes their delta with COSTextFileDeltaMgr, and shows a
 * CDiffView of it in a 600×300 frame, running each check on the event thread. The tests cover the
 * status flags of deleted, changed and added rows, stepping through each block, rows lining up
 * across the two sides, line and page scrolling, the split and the root button, clicking the
 * ruler, and the order of previous and next items in a tree built by hand.
 */
package oracle.repos.tools.version.diffmerge.uiComponents;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import oracle.repos.services.diffmerge.CDeltaList;
import oracle.repos.services.diffmerge.IDeltaTable;
import oracle.repos.services.diffmerge.typeAdapters.COSTextFileDeltaMgr;
import oracle.repos.tools.version.diffmerge.uiComponents.hTree.HTreeItem;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The diff view comparing two text files, in a frame (run under Xvfb). */
class DiffViewTest {
    @TempDir
    Path dir;

    JFrame frame;

    CDiffView view;

    @AfterEach
    void close() throws Exception {
        if (frame != null) {
            SwingUtilities.invokeAndWait(() -> frame.dispose());
        }
    }

    /**
     * Compares 60 lines with a copy in which line 5 is deleted, lines 20-22 are replaced by one
     * line and a line is added after line 40, then runs check on the event thread.
     */
    void compare(MergeViewTest.Check check) throws Exception {
        StringBuilder base = new StringBuilder();
        StringBuilder cont = new StringBuilder();
        for (int i = 0; i < 60; i++) {
            base.append("line " + i + "\n");
            cont.append(i == 5 || i == 21 || i == 22 ? "" : i == 20 ? "changed\n" : "line " + i + "\n");
            cont.append(i == 40 ? "added\n" : "");
        }
        COSTextFileDeltaMgr mgr = new COSTextFileDeltaMgr(1024 * 1024);
        CDeltaList dlBase = mgr.getFile(Files.writeString(dir.resolve("base.txt"), base).toString(), 1, 1);
        CDeltaList dlCont = mgr.getFile(Files.writeString(dir.resolve("cont.txt"), cont).toString(), 1, 2);
        // The base list is prepared with makeBase before the delta is computed against it.
        dlBase.makeBase(true);
        IDeltaTable delta = mgr.getDeltaInfo(dlBase, dlCont, false);
        // The view and frame are built and checked on the event thread; checked exceptions are
        // wrapped so invokeAndWait passes them on as a failure.
        SwingUtilities.invokeAndWait(() -> {
            try {
                view = new CDiffView();
                view.Compare(dlBase, delta);
                frame = new JFrame();
                frame.getContentPane().add(view);
                frame.setSize(600, 300);
                frame.setVisible(true);
                frame.validate();
                check.run();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    /**
     * Scans every item from the root (null) and returns the first whose label matches.
     */
    static CRHTreeItem item(CRHTree tree, String label) {
        for (Enumeration e = tree.getEnumeration(null); e.hasMoreElements();) {
            CRHTreeItem item = (CRHTreeItem) e.nextElement();
            if (item.getLabel().equals(label)) {
                return item;
            }
        }
        return null;
    }

    /** Whether the row's top lies in the part of the tree on screen. */
    static boolean onScreen(CRHTree tree, HTreeItem item) {
        // The canvas origin's y is zero or negative once scrolled, so its negation is the pixel
        // offset of the top of the screen.
        int top = -tree.getCanvasOrigin().y;
        int y = item.getLocation().y;
        return y >= top && y < top + tree.getInnerSize().height;
    }

    @Test
    void marksChangedRowsAndStepsThroughEachBlock() throws Exception {
        compare(() -> {
            CRHTree right = view.getRightTree();
            CRHTreeItem deleted = item(right, " ");
            CRHTreeItem changed = item(right, "changed");
            CRHTreeItem added = item(right, "added");
            // The mask 0xe0000 covers the three status bits the assertions show: 0x20000 deleted,
            // 0x40000 added and 0x80000 changed; an unchanged row has none of them.
            assertEquals(0x20000, deleted.GetStatusFlags() & 0xe0000);
            assertEquals(0x80000, changed.GetStatusFlags() & 0xe0000);
            assertEquals(0x40000, added.GetStatusFlags() & 0xe0000);
            assertEquals(0, item(right, "line 4").GetStatusFlags() & 0xe0000);

            int top = 0;
            // Each showNextDiff must bring the next block on screen, scroll further down than
            // before, and keep the left tree at the same origin.
            for (CRHTreeItem block : new CRHTreeItem[] {deleted, changed, added}) {
                assertTrue(view.showNextDiff(true));
                assertTrue(onScreen(right, block), block.getLabel());
                assertTrue(-right.getCanvasOrigin().y > top);
                top = -right.getCanvasOrigin().y;
                assertEquals(right.getCanvasOrigin(), view.getLeftTree().getCanvasOrigin());
            }
            // There is no fourth block, so the call returns false.
            assertFalse(view.showNextDiff(true));
        });
    }

    @Test
    void bothSidesStayRowByRowInLineAcrossAChangeOfSeveralLines() throws Exception {
        compare(() -> {
            CRHTree right = view.getRightTree();
            right.validate();
            view.getLeftTree().validate();
            for (Enumeration e = right.getEnumeration(null); e.hasMoreElements();) {
                CRHTreeItem item = (CRHTreeItem) e.nextElement();
                // Only unchanged ('=') rows are compared with their base rows.
                if (item.getDeltaRow() != null && item.getDeltaRow().cDelta == '=') {
                    assertEquals(item.getBaseItem().getLocation().y, item.getLocation().y, item.getLabel());
                }
            }
            // Placeholder rows pad the shorter side, so both canvases have the same height.
            assertEquals(view.getLeftTree().getCanvasSize().height, right.getCanvasSize().height);
        });
    }

    @Test
    void lineAndPageKeysScrollByWhatIsOnScreen() throws Exception {
        compare(() -> {
            CRHTree right = view.getRightTree();
            int page = right.getInnerSize().height;
            int[] tops = new int[3];
            for (int i = 0; i < 3; i++) {
                // The visible part is painted before each step.
                right.paintImmediately(right.getVisibleRect());
                if (i == 0) {
                    right.showNextLine(true);
                } else if (i == 1) {
                    right.showNextPage(true);
                } else {
                    right.showNextLine(false);
                }
                tops[i] = -right.getCanvasOrigin().y;
            }
            int row = item(right, "line 1").getSize().height;
            // Line down moves by one or two rows, page down by more than half a page but no more
            // than a page, and line up by at most one row.
            assertTrue(tops[0] > 0 && tops[0] <= 2 * row, "line down " + tops[0]);
            assertTrue(tops[1] - tops[0] > page / 2 && tops[1] - tops[0] <= page, "page down " + tops[1]);
            assertTrue(tops[2] < tops[1] && tops[1] - tops[2] <= row, "line up " + tops[2]);
        });
    }

    @Test
    void theSidesSplitInHalfAndTheRootRowHasAButton() throws Exception {
        compare(() -> { });
        SwingUtilities.invokeAndWait(() -> {
            // The divider sits at half the width, within one divider width.
            assertEquals(view.m_splitter.getWidth() / 2, view.m_splitter.getDividerLocation(),
                    view.m_splitter.getDividerSize());
            assertTrue(view.getRightTree().getExpandedImage().getWidth(null) > 0);
        });
    }

    @Test
    void clickingTheRulerBelowWhatIsOnScreenScrollsDownThere() throws Exception {
        compare(() -> {
            // the first paint binds the ruler to the right tree
            view.paint(new BufferedImage(600, 300, BufferedImage.TYPE_INT_RGB).getGraphics());
            CRHTree right = view.getRightTree();
            for (Component c : view.getComponents()) {
                if (c instanceof CVertDiffLabel) {
                    // A single click at x 3 and three quarters of the ruler's height.
                    c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, 3, c.getHeight() * 3 / 4,
                            1, false));
                }
            }
            // The tree scrolls so that three quarters of the canvas height is at the top of the
            // screen, within 2 pixels.
            assertEquals(right.getCanvasSize().height * 3 / 4, -right.getCanvasOrigin().y, 2);
        });
    }

    @Test
    void previousAndNextItemsFollowTheTreeOrder() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // A (A1, A2 (A2a)), B; none of it is on screen
            CRHTree tree = new CRHTree();
            CRHTreeItem[] items = new CRHTreeItem[5];
            String[] labels = {"A", "A1", "A2", "A2a", "B"};
            // The parent index of each item, with -1 for a root: A holds A1 and A2, A2 holds A2a,
            // and B is a root.
            int[] parents = {-1, 0, 0, 2, -1};
            for (int i = 0; i < 5; i++) {
                items[i] = new CRHTreeItem(labels[i], null);
                tree.addItem(parents[i] < 0 ? null : items[parents[i]], items[i], (HTreeItem) null);
            }
            // The item before B is A2a, the last descendant of A; the item before A1 is its parent
            // A.
            assertSame(items[3], tree.getPrevious(items[4], false));
            assertSame(items[0], tree.getPrevious(items[1], false));
            // findNextInvisible goes from A down to its first child A1 and from A2a on to B;
            // findPrevInvisible goes from A2a to its parent A2 and from B to A2a.
            assertSame(items[1], tree.findNextInvisible(items[0]));
            assertSame(items[4], tree.findNextInvisible(items[3]));
            assertSame(items[2], tree.findPrevInvisible(items[3]));
            assertSame(items[3], tree.findPrevInvisible(items[4]));
        });
    }
}
