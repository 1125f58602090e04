/*
 * Builds the OK, Cancel and Help button bar for MCDMainPanel, centered with 10-pixel insets in a
 * grid bag. Help stays enabled only when the current-user settings yield a HELP72_RON file under
 * chelp72 and CWPlatform returns a driver for it other than the null-help CWHelpDriver. The bar is
 * added, and OK made the default button, in initPanel.
 */
package oracle.repos.tools.version.diffmerge;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import oracle.repos.tools.cws.help.CWIHelpDriver;
import oracle.repos.tools.cws.help.nullHelp.CWHelpDriver;
import oracle.repos.tools.cws.helpers.CWPlatform;
import oracle.repos.tools.cws.persist.CWILeaf;
import oracle.repos.tools.cws.persist.settings.CWSettings;
import oracle.repos.tools.cws.ui.CWButtonBar;
import oracle.repos.tools.cws.ui.CWDialog;
import oracle.repos.tools.cws.ui.CWPanel;

class MCDButtonPanel extends CWPanel {

    CWButtonBar m_bb;
    JButton m_bOK;
    JButton m_bCancel;
    JButton m_bHelp;

    MCDButtonPanel() {
        super("ButtonPanel");

        m_bOK = new JButton();
        m_bCancel = new JButton();
        m_bHelp = new JButton();
        m_bOK.setName("Ok");
        m_bCancel.setName("Cancel");
        m_bHelp.setName("Help");
        m_bHelp.addActionListener(new HelpActionListener());

        CWSettings reg = new CWSettings();
        try {
            reg.setRoot("CU", "software.oracle");
            reg.makeContext("chelp72");
            CWILeaf leaf =
                (CWILeaf)reg.readObjectFromContainer("HELP72_RON");
            String hlpFile = (String)leaf.getValue();
            CWIHelpDriver helpDriver = null;
            // A null file name leaves helpDriver null, which disables Help just below.
            if (hlpFile != null)
                helpDriver = CWPlatform.getHelpDriver(hlpFile);
            if (helpDriver == null ||
                helpDriver instanceof CWHelpDriver) {
                m_bHelp.setEnabled(false);
            }
        } catch (Exception ex) {
            // Any exception from the lookup or the casts also disables Help.
            m_bHelp.setEnabled(false);
        }

        m_bb = new CWButtonBar("ButtonBar");
        m_bb.setLayout(new FlowLayout(FlowLayout.CENTER));
        m_bb.addStandardWidget(m_bOK, CWDialog.OK);
        m_bb.addStandardWidget(m_bCancel, CWDialog.CANCEL);
        m_bb.addStandardWidget(m_bHelp, 1024);

        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints cons = new GridBagConstraints();
        setLayout(layout);

        cons.fill = GridBagConstraints.BOTH;
        cons.gridx = 0;
        cons.gridy = 0;
        cons.gridheight = 1;
        cons.gridwidth = 1;
        cons.insets = new Insets(10, 10, 10, 10);
        // Only the button bar gets constraints; it is added to the panel later, in initPanel.
        layout.setConstraints(m_bb, cons);

    }

    protected void initPanel() {
        add(m_bb);
        // Makes Enter press OK; getRootPane returns null until the panel sits in a window, so this
        // must run after placement.
        getRootPane().setDefaultButton(m_bOK);
    }

     class HelpActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {

            CWSettings reg = new CWSettings();
            try {
                // A failure setting the root is ignored and the lookup still goes on.
                reg.setRoot("CU", "software.oracle");
            } catch (Exception ex) {
            }
            reg.makeContext("chelp72");
            CWILeaf leaf =
                (CWILeaf)reg.readObjectFromContainer("HELP72_RON");
            String hlpFile = (String)leaf.getValue();
            // With no help file stored, the click does nothing more.
            if (hlpFile == null)
                return;
            CWPlatform.getHelpDriver(hlpFile);

             System.err.println("[Help] code removed, need to be replaced with proper RP based code");
        }
    }

}
