/*
 * Stores file and configuration versions in the ReposFixture database and opens the diff frame
 * through ReposToolExample.diff, passing an object id and two version ids. The first frame
 * compares two 80-line versions of a file and checks the next and previous buttons, the
 * differences-only toggle, and a colour choice. The second frame compares two configurations; it
 * must show that same colour and list the members of each configuration, with a blank row standing
 * in for a member that only one side has. user.home points at the temporary directory while the
 * test runs.
 */
package oracle.repos.tools.version.diffmerge;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Window;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import oracle.repos.services.GID;
import oracle.repos.services.diffmerge.typeAdapters.ReposFixture;
import oracle.repos.tools.version.diffmerge.uiComponents.CRHTree;
import oracle.repos.tools.version.diffmerge.uiComponents.hTree.HTreeItem;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The diff window as the repository tool opens it, through ReposToolExample.diff. */
class CDiffFrameTest
{
    @TempDir Path home;
    String realHome = System.getProperty("user.home");
    /**
     * JUnit builds a new test instance, and so a new fixture, for each test method.
     */
    ReposFixture db = new ReposFixture();

    /**
     * Declared only because the field initializer ReposFixture() can throw a checked exception,
     * which every constructor must then declare.
     */
    CDiffFrameTest() throws Exception
    {
    }

    @AfterEach
    void closeWindows() throws Exception
    {
        System.setProperty("user.home", realHome);
        for (Window w : Window.getWindows())
            SwingUtilities.invokeAndWait(w::dispose);
    }

    /** File 100: version 102 changes lines 2 and 70 of the 80 lines of 101. Configurations 200: 201 and 202. */
    @Test
    void showsTwoVersionsOfAFileAndOfAConfigurationSideBySide() throws Exception
    {
        System.setProperty("user.home", home.toString());
        StringBuilder base = new StringBuilder(), other = new StringBuilder();
        for (int i = 1; i <= 80; i++) {
            base.append("line ").append(i).append('\n');
            other.append(i == 2 || i == 70 ? "changed " : "line ").append(i).append('\n');
        }
        db.file(100, 101, "a.txt", base.toString());
        db.file(100, 102, "a.txt", other.toString());

        CDiffFrame f = ReposToolExample.diff(new GID(100), new GID(101), new GID(102));
        CRHTree right = f.m_component.getRightTree();
        SwingUtilities.invokeAndWait(() -> {
            assertTrue(f.isShowing());
            int all = right.getItemCount();
            // Both buttons are enabled because 80 lines do not fit in the window, as the message
            // says.
            assertTrue(f.nextButton.isEnabled() && f.previousButton.isEnabled(), "80 lines do not fit");
            f.nextButton.doClick();
            f.nextButton.doClick();
            int atLine70 = right.getCanvasOrigin().y;
            assertTrue(atLine70 < 0, "scrolled down to the second change");
            f.previousButton.doClick();
            assertTrue(right.getCanvasOrigin().y > atLine70, "back up to the first change");

            f.showDiffButton.doClick();
            // In differences-only mode fewer rows show and there is nothing left to step to; a
            // second click brings every row back.
            assertTrue(right.getItemCount() < all, "differences only");
            assertFalse(f.nextButton.isEnabled());
            f.showDiffButton.doClick();
            assertEquals(all, right.getItemCount());

            // This choice is made in the first frame; the second frame must read it back.
            f.deletedColourButton.setSelectedColor(Color.ORANGE);
            f.dispose();
        });

        // Configuration 200 with versions 201 and 202.
        db.version(200, 201, "cfg", "1", 21, 2);
        db.version(200, 202, "cfg", "2", 21, 2);
        db.sql("insert into i$sdd_configurations values (200, 201), (200, 202)");
        // Configuration 201 holds a.txt version 101; configuration 202 holds a.txt version 102 and
        // also b.txt (object 300, version 301).
        db.sql("insert into i$sdd_configuration_members values (201, 100, 101), (202, 100, 102), (202, 300, 301)");
        db.file(300, 301, "b.txt", "b\n");
        CDiffFrame cfg = ReposToolExample.diff(new GID(200), new GID(201), new GID(202));
        SwingUtilities.invokeAndWait(() -> {
            assertTrue(cfg.isShowing());
            assertEquals(Color.ORANGE, cfg.deletedColourButton.getSelectedColor(), "the colour choice persists");
            // 0x20000 is the status flag of deleted rows, as DiffViewTest checks, so deleted rows
            // are drawn in the chosen colour.
            assertEquals(Color.ORANGE, cfg.m_component.getFGColor(0x20000));
            // The trailing "|" comes from an empty-label row on the left, placed opposite b.txt,
            // which only the right side has.
            assertEquals("CONFIGURATION cfg{1}|a.txt{1.101}         [a.txt]|", labels(cfg.m_component.getLeftTree()));
            assertEquals("CONFIGURATION cfg{2}|a.txt{1.102}         [a.txt]|b.txt{1.301}         [b.txt]",
                    labels(cfg.m_component.getRightTree()));
        });
    }

    /**
     * Joins the labels of the visible rows with "|". An empty label still adds a separator, which
     * is why a blank row shows up as a trailing "|".
     */
    static String labels(CRHTree tree)
    {
        String s = "";
        for (HTreeItem item = tree.getFirstVisibleItem(); item != null; item = tree.getNextVisibleItem(item))
            s += (s.isEmpty() ? "" : "|") + item.getLabel();
        return s;
    }
}
