package oracle.repos.tools.cws.international;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;

class CWSwingResourcePickerTest {
    static <T extends java.awt.Component> T named(T c, String name) {
        c.setName(name);
        return c;
    }

    @Test
    void startGivesNamedMenusAndItemsTheirTextAndMnemonic() {
        JMenuBar bar = named(new JMenuBar(), "MergeMenuBar");
        JMenu file = bar.add(named(new JMenu(), "Filemenu"));
        JMenuItem save = file.add(named(new JMenuItem(), "Save"));
        JMenuItem unnamed = file.add(new JMenuItem());
        JMenuItem unknown = file.add(named(new JMenuItem("kept"), "NoSuchItem"));

        new CWSwingResourcePicker("oracle.repos.tools.version.diffmerge.uiComponents.merge").start(bar);

        assertEquals("File", file.getText());
        assertEquals(KeyEvent.VK_F, file.getMnemonic());
        assertEquals("Save ...", save.getText());
        assertEquals(KeyEvent.VK_S, save.getMnemonic());
        assertEquals("", unnamed.getText());
        assertEquals("kept", unknown.getText());
    }
}
