/*
 * Panel holding one label named BinaryFileText, created without text, that fills the center slot
 * for a binary file.
 */
package oracle.repos.tools.version.diffmerge;

import javax.swing.JLabel;

import oracle.repos.tools.cws.ui.CWPanel;

class MCDBinaryTextPanel extends CWPanel {

    MCDBinaryTextPanel() {
        super("BinaryTextPanel");
    }

    protected void initPanel() {
        JLabel text = new JLabel();
        text.setName("BinaryFileText");
        add(text);
    }

}
