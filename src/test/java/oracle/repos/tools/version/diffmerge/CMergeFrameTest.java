package oracle.repos.tools.version.diffmerge;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import oracle.repos.services.GID;
import oracle.repos.services.RID;
import oracle.repos.services.connection.RepositoryCursor;
import oracle.repos.services.diffmerge.typeAdapters.ReposFixture;
import oracle.repos.services.file.FileService;
import oracle.repos.tools.version.diffmerge.uiComponents.CMergeView;
import oracle.repos.tools.version.diffmerge.uiComponents.CRHMergeTreeItem;
import oracle.repos.tools.version.diffmerge.uiComponents.merge.MergeWindow;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The merge window as the repository tool opens it, through ReposToolExample.merge. */
class CMergeFrameTest
{
    /**
     * A new fixture for each test, since JUnit builds a new instance for each test method.
     */
    ReposFixture db = new ReposFixture();
    /**
     * Stays null when the confirmation is cancelled or the target is not checked out, as the tests
     * assert.
     */
    CMergeFrame frame;

    /** File 100: base 101 "a b c", target 102 (checked out) "a T c", source 103 "a S c": one conflict. */
    CMergeFrameTest() throws Exception
    {
        db.file(100, 101, "a.txt", "a\nb\nc\n");
        db.file(100, 102, "a.txt", "a\nT\nc\n");
        db.file(100, 103, "a.txt", "a\nS\nc\n");
        // Merging needs a checked-out target; the last test clears this flag to get the alert.
        db.sql("update i$sdd_object_versions set checked_out = 'Y' where ivid = 102");
        db.conn.getWorkareaService().setContextWorkarea(new GID(600));
    }

    @AfterEach
    void closeWindows() throws Exception
    {
        for (Window w : Window.getWindows())
            SwingUtilities.invokeAndWait(w::dispose);
    }

    @Test
    void chosenSideIsSavedIntoTheTargetAndTheMergeIsRecorded() throws Exception
    {
        // With this version format, the dialog names each version by its branch, giving
        // a.txt{MAIN}.
        db.sql("update sdd_repository_settings set val = 'BRANCHSEQ' where name = 'VERSION_FORMAT'");
        // The expected text comes from text(): each table cell followed by one space.
        assertEquals("a.txt{MAIN} a.txt{MAIN} ", open("Ok"), "MergeConfirmDialog names the versions by branch");
        SwingUtilities.invokeAndWait(() -> {
            button(frame, "NextConf").doClick();
            // The merge view is taken as the third component of the content pane.
            CMergeView view = (CMergeView) frame.getContentPane().getComponent(2);
            ((CRHMergeTreeItem) view.getMergeTree().getEditedItem()).setSelected(2, true);
            frame.m_saveButton.doClick();
        });
        // Saving closes and disposes the frame.
        assertFalse(frame.isDisplayable());
        assertEquals("a\nS\nc\n", target());
        // Exactly one merge association is recorded from the source to the target.
        assertEquals(1, merges());
    }

    @Test
    void cancelInTheConfirmationOrTheWindowAndSaveWithAConflictLeaveTheTarget() throws Exception
    {
        // Cancel in the confirmation means no frame is opened.
        open("Cancel");
        assertNull(frame, "cancelled in MergeConfirmDialog");

        open("Ok");
        // Started before the click because the alert is modal: the click runs inside invokeAndWait
        // and does not return until another thread presses Ok.
        CompletableFuture<String> alert = answer("Ok");
        SwingUtilities.invokeAndWait(() -> frame.m_saveButton.doClick());
        assertEquals("There are unresolved conflicts.", alert.get(10, TimeUnit.SECONDS));
        assertTrue(frame.isShowing());

        // Closing discards the merge: the target keeps T and no association is written.
        SwingUtilities.invokeAndWait(() -> frame.m_closeButton.doClick());
        assertFalse(frame.isDisplayable());
        assertEquals("a\nT\nc\n", target());
        assertEquals(0, merges());
    }

    /** "Perform automatic merge": a conflict keeps the window open; without one the merge is saved at once. */
    @Test
    void automaticMergeWithoutAConflictIsSavedAtOnce() throws Exception
    {
        open("Perform automatic merge", "Ok");
        assertTrue(frame.isShowing());
        SwingUtilities.invokeAndWait(frame::dispose);

        db.sql("update i$sdd_files set contents_blob = ? where ivid = 103", "a\nb\nS\n".getBytes(StandardCharsets.UTF_8));
        open("Perform automatic merge", "Ok");
        assertFalse(frame.isDisplayable());
        assertEquals("a\nT\nS\n", target());
        assertEquals(1, merges());
    }

    @Test
    void targetNotCheckedOutIsAlertedByTheMergeFrameAndTheMergeWindow() throws Exception
    {
        // Clears the flag on every version, including the target 102.
        db.sql("update i$sdd_object_versions set checked_out = 'N'");
        assertEquals("The target node must be checked out.", open("Ok"));
        assertNull(frame);

        CompletableFuture<String> alert = answer("Ok");
        // alert returns false and shows the same message as the frame.
        assertFalse(new MergeWindow(null, true, null).alert(db.conn, new GID(100), new GID(102), new GID(103)));
        assertEquals("The target node must be checked out.", alert.get(10, TimeUnit.SECONDS));
    }

    /** Runs the example's merge, pressing these buttons of MergeConfirmDialog; gives the dialog's text. */
    String open(String... confirm) throws Exception
    {
        // The answering future starts before merge is called, so the dialog can be answered while
        // this thread is inside merge.
        CompletableFuture<String> dialog = answer(confirm);
        frame = ReposToolExample.merge(db.conn, new GID(100), new GID(101), new GID(102), new GID(103));
        return dialog.get(10, TimeUnit.SECONDS);
    }

    String target() throws Exception
    {
        // Reads target version 102 of object 100 and decodes it as UTF-8.
        return new String(new FileService(db.conn).getDownloadStream(new RID(new GID(100), new GID(102))).readAllBytes(),
                StandardCharsets.UTF_8);
    }

    int merges() throws Exception
    {
        // Each row comes back as an Object[]; the single count is its first cell.
        List rows = RepositoryCursor.query(db.conn, "select count(*) from sdd_version_associations "
                + "where from_ivid = 103 and to_ivid = 102 and edge_kind = 'M'");
        return ((Number) ((Object[]) rows.get(0))[0]).intValue();
    }

    /**
     * From another thread: waits for a modal dialog, presses its buttons with these names or texts (or
     * closes it when it has none), and gives the dialog's text (labels, table cells).
     */
    static CompletableFuture<String> answer(String... names)
    {
        // Runs on the common ForkJoin pool, so the caller's thread stays free to open the dialog.
        return CompletableFuture.supplyAsync(() -> {
            for (int i = 0; i < 100; i++) {
                for (Window w : Window.getWindows())
                    if (w instanceof JDialog && ((JDialog) w).isModal() && w.isShowing()) {
                        for (String name : names) {
                            AbstractButton b = button(w, name);
                            // Each click is queued on the event thread in the order the names are
                            // given; a name with no matching button queues a dispose of the dialog
                            // instead.
                            SwingUtilities.invokeLater(b != null ? b::doClick : w::dispose);
                        }
                        // The text is read after the clicks are queued.
                        return text(w);
                    }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // An interrupt ends the polling, which then fails with the error below.
                    break;
                }
            }
            // Reached after about ten seconds with no modal dialog.
            throw new AssertionError("no dialog with " + String.join(", ", names));
        });
    }

    /**
     * Depth-first search for the first button whose name or text equals name; a match inside a
     * child is found by running the search again on that child.
     */
    static AbstractButton button(Container root, String name)
    {
        for (Component c : root.getComponents()) {
            // Calling equals on name means a null name or null text never matches.
            if (c instanceof AbstractButton && (name.equals(c.getName()) || name.equals(((AbstractButton) c).getText())))
                return (AbstractButton) c;
            if (c instanceof Container && button((Container) c, name) != null)
                return button((Container) c, name);
        }
        return null;
    }

    /**
     * Joins label texts, with a null text as "", and every table cell followed by a space,
     * recursing into other containers. A JLabel is tested first, so its own children are not
     * searched.
     */
    static String text(Container root)
    {
        String s = "";
        for (Component c : root.getComponents())
            if (c instanceof JLabel)
                s += Objects.toString(((JLabel) c).getText(), "");
            else if (c instanceof JTable)
                for (int row = 0; row < ((JTable) c).getRowCount(); row++)
                    for (int col = 0; col < ((JTable) c).getColumnCount(); col++)
                        s += ((JTable) c).getValueAt(row, col) + " ";
            else if (c instanceof Container)
                s += text((Container) c);
        return s;
    }
}
