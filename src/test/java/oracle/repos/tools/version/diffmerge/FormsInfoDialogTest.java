/*
 * Registers CDevFormDeltaMgr as the DIFF_MANAGER for %.fmb, stores two versions of emp.fmb and
 * puts version 101 in work areas wa1 and wa2. diff() runs ReposToolExample.diff on its own thread
 * as a FutureTask, and showing() polls for the FormsInfoDialog it opens, so the test thread can
 * drive the dialog while diff waits. The task's result is the diff frame after Ok and null after
 * Cancel or an alert. The tests cover listing the scopes and reading back the chosen one, a
 * version found in no scope, and a version the repository cannot read.
 */
package oracle.repos.tools.version.diffmerge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import oracle.repos.services.GID;
import oracle.repos.services.diffmerge.typeAdapters.CDevFormDeltaMgr;
import oracle.repos.services.diffmerge.typeAdapters.ReposFixture;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The dialog the repository tool (ReposToolExample) opens before comparing two versions of a module. */
class FormsInfoDialogTest {
    @TempDir
    Path home;
    String realHome = System.getProperty("user.home");
    ReposFixture db = new ReposFixture();

    /** Versions 101 and 102 of emp.fmb; 101 is in work areas wa1 and wa2. */
    FormsInfoDialogTest() throws Exception {
        // Maps names matching %.fmb to CDevFormDeltaMgr, so emp.fmb is compared as a module.
        db.sql("insert into i$sdd_file_registry values ('DIFF_MANAGER', '%.fmb', ?)", CDevFormDeltaMgr.class.getName());
        // A module with one window whose width is 300; version 102 changes it to 400.
        String module = "begin FormModule EMP\n  begin WINDOW_PTID Window WIN\n    i WIDTH_PTID 300\n  end\nend\n";
        db.file(100, 101, "emp.fmb", module);
        db.file(100, 102, "emp.fmb", module.replace("300", "400"));
        db.sql("insert into sdd_workareas (irid, name) values (600, 'wa1'), (700, 'wa2')");
        db.sql("insert into i$sdd_wa_context (workarea_irid, object_ivid) values (600, 101), (700, 101)");
    }

    @AfterEach
    void closeWindows() throws Exception {
        System.setProperty("user.home", realHome);
        for (Window w : Window.getWindows())
            SwingUtilities.invokeAndWait(w::dispose);
    }

    @Test
    void listsScopesOfEachVersionReturnsTheChosenOneAndKeepsItsPath() throws Exception {
        System.setProperty("user.home", home.toString());
        // version 101 is also in configuration cfg{1}; version 102 in wa1
        db.sql("insert into i$sdd_wa_context (workarea_irid, object_ivid) values (600, 102)");
        // Configuration 800 with version 801, named cfg{1}.
        db.version(800, 801, "cfg", "1", 21, 2);
        db.sql("insert into i$sdd_configurations values (800, 801)");
        db.sql("insert into i$sdd_configuration_members values (801, 100, 101)");

        FutureTask<CDiffFrame> diff = diff();
        FormsInfoDialog d = showing();
        SwingUtilities.invokeAndWait(() -> {
            ScopePanel base = panel(d, "Base");
            // Base lists the work areas holding version 101: wa1 and wa2.
            assertEquals(List.of("wa1", "wa2"), items(base.m_chName));
            // Contributor's path is copied into Base, since both are on work area wa1, as the
            // assertion message says.
            panel(d, "Contributor").m_tPath.setText("forms/us");
            assertEquals("forms/us", base.m_tPath.getText(), "the path passes to the panel of the same work area");
            // Switching Base to configurations clears the work-area choice and lists cfg{1}, the
            // one configuration that holds 101.
            base.m_spType.m_cbCfg.doClick();
            assertFalse(base.m_spType.m_cbWa.isSelected());
            assertEquals(List.of("cfg{1}"), items(base.m_chName));
            base.m_tPath.setText("forms/lib");
            click(d, "Ok");
        });
        // After Ok, the diff task completes with a frame that is showing.
        assertTrue(diff.get(20, TimeUnit.SECONDS).isShowing());
        // Base is the source: choosing a configuration gives scope 1 and id 801 with path
        // forms/lib. The contributor stayed on wa1, giving scope 0, id 600 and version 102.
        assertEquals(1, d.getSourceScope());
        assertEquals(new GID(801), d.getSourceScopeId());
        assertEquals("forms/lib", d.getSourcePath());
        assertEquals(0, d.getTargetScope());
        assertEquals(new GID(600), d.getTargetScopeId());
        assertEquals(new GID(102), d.getTargetIvid());

        // A second run that is cancelled ends with null, and the dialog still reports the path
        // chosen the run before.
        diff = diff();
        FormsInfoDialog again = showing();
        SwingUtilities.invokeAndWait(() -> {
            panel(again, "Base").m_spType.m_cbCfg.doClick();
            click(again, "Cancel");
        });
        assertNull(diff.get(20, TimeUnit.SECONDS));
        assertEquals("forms/lib", again.getSourcePath());
    }

    @Test
    void versionInNoScopeIsNamedInTheWarning() throws Exception {
        // Version 102 is in no work area in this test, so a warning naming 1.102 is answered
        // first, and the target scope id stays 0.
        FutureTask<CDiffFrame> diff = diff();
        assertTrue(CMergeFrameTest.answer("OK").get(10, TimeUnit.SECONDS).startsWith("Version 1.102 cannot be found"));
        FormsInfoDialog d = showing();
        assertEquals(new GID(0), d.getTargetScopeId());
        SwingUtilities.invokeAndWait(() -> click(d, "Cancel"));
        assertNull(diff.get(20, TimeUnit.SECONDS));
    }

    @Test
    void versionTheRepositoryCannotReadIsAlertedAndTheDialogEndsAsCancelled() throws Exception {
        // Version 999 is not stored: the alert names VERSION_NOT_FOUND 999 and diff returns null
        // without a frame.
        FutureTask<CDiffFrame> diff = new FutureTask<>(() -> ReposToolExample.diff(new GID(100), new GID(101), new GID(999)));
        new Thread(diff).start();
        assertTrue(CMergeFrameTest.answer("OK").get(10, TimeUnit.SECONDS).contains("VERSION_NOT_FOUND 999"));
        assertNull(diff.get(20, TimeUnit.SECONDS));
    }

    /**
     * Its own thread, so the test thread stays free to find and answer the dialogs that diff
     * opens.
     */
    static FutureTask<CDiffFrame> diff() {
        FutureTask<CDiffFrame> diff = new FutureTask<>(() -> ReposToolExample.diff(new GID(100), new GID(101), new GID(102)));
        new Thread(diff).start();
        return diff;
    }

    static FormsInfoDialog showing() throws InterruptedException {
        // The sleep sits in the loop's update part, giving up to 100 checks about 100 ms apart.
        for (int i = 0; i < 100; i++, Thread.sleep(100))
            for (Window w : Window.getWindows())
                if (w instanceof FormsInfoDialog && w.isShowing())
                    return (FormsInfoDialog) w;
        throw new AssertionError("no FormsInfoDialog");
    }

    /** The scope panel with the given name (Base, Contributor, ...). */
    static ScopePanel panel(Container c, String name) {
        // Depth-first; a match inside a child is found by searching that child again.
        for (Component child : c.getComponents()) {
            if (child instanceof ScopePanel && ((ScopePanel) child).m_strName.equals(name))
                return (ScopePanel) child;
            if (child instanceof Container && panel((Container) child, name) != null)
                return panel((Container) child, name);
        }
        return null;
    }

    static List<Object> items(JComboBox box) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < box.getItemCount(); i++)
            items.add(box.getItemAt(i));
        return items;
    }

    static void click(Container c, String button) {
        // Clicks every button with that name anywhere in the tree, not only the first one,
        // matching by name only.
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && button.equals(child.getName()))
                ((AbstractButton) child).doClick();
            else if (child instanceof Container)
                click((Container) child, button);
        }
    }
}
