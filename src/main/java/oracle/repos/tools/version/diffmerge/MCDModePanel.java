/*
 * Offers a choice between manual and automatic merge as two localized radio buttons in one
 * ButtonGroup, so only one can be selected, with manual selected at the start. Both sit in a
 * single grid bag column, manual in row 0 and automatic in row 1, and are added to the panel in
 * initPanel.
 */
package oracle.repos.tools.version.diffmerge;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

import oracle.repos.tools.cws.international.CWResourcePicker;
import oracle.repos.tools.cws.ui.CWPanel;

class MCDModePanel extends CWPanel {

    JRadioButton m_cbManual;
    JRadioButton m_cbAutomatic;
    MCDModePanel(CWResourcePicker rp) {
        super("ModePanel");

        m_cbManual = new JRadioButton(rp.getString("MergeConfirmDialog.MainPanel.ModePanel.Manual.text"), true);
        m_cbAutomatic = new JRadioButton(rp.getString("MergeConfirmDialog.MainPanel.ModePanel.Automatic.text"), false);

        ButtonGroup cbGroup = new ButtonGroup();
        cbGroup.add(m_cbManual);
        cbGroup.add(m_cbAutomatic);

        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints cons = new GridBagConstraints();
        setLayout(layout);

        cons.fill = GridBagConstraints.BOTH;
        cons.gridx = 0;
        cons.gridy = 0;
        cons.gridwidth = 1;
        cons.gridheight = 1;
        layout.setConstraints(m_cbManual, cons);

        cons.fill = GridBagConstraints.BOTH;
        cons.gridx = 0;
        cons.gridy = 1;
        cons.gridheight = 1;
        cons.gridwidth = 1;
        layout.setConstraints(m_cbAutomatic, cons);
    }

    protected void initPanel() {
        add(m_cbManual);
        add(m_cbAutomatic);
    }

}
