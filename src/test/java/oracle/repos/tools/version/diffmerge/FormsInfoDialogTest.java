package oracle.repos.tools.version.diffmerge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import oracle.repos.services.GID;
import oracle.repos.services.connection.RepositoryConnection;
import oracle.repos.services.connection.RepositoryCursor;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The dialog the repository tool opens before comparing two versions of a module. */
class FormsInfoDialogTest {
    @TempDir
    Path home;
    String realHome = System.getProperty("user.home");

    @AfterEach
    void restoreHome() {
        System.setProperty("user.home", realHome);
        System.clearProperty(RepositoryConnection.URL_PROPERTY);
    }

    @Test
    void listsScopesOfEachVersionReturnsTheChosenOneAndKeepsItsPath() throws Exception {
        System.setProperty("user.home", home.toString());
        System.setProperty(RepositoryConnection.URL_PROPERTY, "jdbc:h2:mem:formsinfo");
        RepositoryConnection conn = new RepositoryConnection("test", "", "test");
        // version 101 of emp.fmb is in work areas wa1 and wa2 and in configuration cfg{1}; version 102 in wa1
        for (String sql : new String[] {
                "insert into i$sdd_object_versions (irid, ivid, name, vlabel) values (100, 101, 'emp.fmb', '1'),"
                        + " (100, 102, 'emp.fmb', '2'), (800, 801, 'cfg', '1')",
                "insert into sdd_workareas (irid, name) values (600, 'wa1'), (700, 'wa2')",
                "insert into i$sdd_wa_context (workarea_irid, object_ivid) values (600, 101), (700, 101), (600, 102)",
                "insert into i$sdd_configurations values (800, 801)",
                "insert into i$sdd_configuration_members values (801, 100, 101)" })
            RepositoryCursor.query(conn, sql);

        FormsInfoDialog d = open(conn);
        CompletableFuture<Integer> result = CompletableFuture.supplyAsync(d::runDialog);
        waitForShowing(d);
        SwingUtilities.invokeAndWait(() -> {
            ScopePanel base = panel(d, "Base");
            assertEquals(List.of("wa1", "wa2"), items(base.m_chName));
            base.m_spType.m_cbCfg.doClick();
            assertFalse(base.m_spType.m_cbWa.isSelected());
            assertEquals(List.of("cfg{1}"), items(base.m_chName));
            base.m_tPath.setText("forms/lib");
            click(d, "Ok");
        });
        assertEquals(8, result.get(10, TimeUnit.SECONDS));
        assertEquals(1, d.getSourceScope());
        assertEquals(new GID(801), d.getSourceScopeId());
        assertEquals("forms/lib", d.getSourcePath());
        assertEquals(0, d.getTargetScope());
        assertEquals(new GID(600), d.getTargetScopeId());
        assertEquals(new GID(102), d.getTargetIvid());

        FormsInfoDialog again = open(conn);
        result = CompletableFuture.supplyAsync(again::runDialog);
        waitForShowing(again);
        SwingUtilities.invokeAndWait(() -> {
            panel(again, "Base").m_spType.m_cbCfg.doClick();
            click(again, "Cancel");
        });
        assertEquals(4, result.get(10, TimeUnit.SECONDS));
        assertEquals("forms/lib", again.getSourcePath());
        conn.close();
    }

    static FormsInfoDialog open(RepositoryConnection conn) {
        return new FormsInfoDialog(null, conn, "emp.fmb", null, new GID(100), new GID(101), new GID(102), null, true);
    }

    static void waitForShowing(FormsInfoDialog d) throws InterruptedException {
        for (int i = 0; i < 100 && !d.isShowing(); i++)
            Thread.sleep(100);
    }

    /** The scope panel with the given name (Base, Contributor, ...). */
    static ScopePanel panel(Container c, String name) {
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
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && button.equals(child.getName()))
                ((AbstractButton) child).doClick();
            else if (child instanceof Container)
                click((Container) child, button);
        }
    }
}
