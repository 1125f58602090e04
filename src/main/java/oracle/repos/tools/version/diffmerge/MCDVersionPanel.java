/*
 * Shows the source and target version strings in a one-row, two-column table under localized
 * Source and Target headers. The header model holds the two titles at positions 0 and 1, and the 2
 * by 1 content model holds strSource at (0, 0) and strTarget at (1, 0), matching those headers.
 * The table sits alone in a grid bag with 20-pixel insets and is added in initPanel.
 */
package oracle.repos.tools.version.diffmerge;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import oracle.bali.ewt.model.ArrayOneDModel;
import oracle.bali.ewt.model.ArrayTwoDModel;
import oracle.bali.ewt.table.SpreadTable;
import oracle.repos.tools.cws.international.CWResourcePicker;
import oracle.repos.tools.cws.ui.CWPanel;

class MCDVersionPanel extends CWPanel {

    SpreadTable m_table;

    MCDVersionPanel(String strSource, String strTarget, CWResourcePicker rp) {
        super("VersionPanel");

        ArrayOneDModel headers = new ArrayOneDModel(2);
        String strSrcText = rp.getString("MergeConfirmDialog.Source.text");
        String strTgtText = rp.getString("MergeConfirmDialog.Target.text");
        headers.setData(0, strSrcText);
        headers.setData(1, strTgtText);

        ArrayTwoDModel content = new ArrayTwoDModel(2, 1);
        content.setData(0, 0, strSource);
        content.setData(1, 0, strTarget);

        m_table = new MCDVersionTable(headers, content);

        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints cons = new GridBagConstraints();
        setLayout(layout);

        cons.fill = GridBagConstraints.BOTH;
        cons.gridx = 0;
        cons.gridy = 0;
        cons.gridheight = 1;
        cons.gridwidth = 1;
        cons.insets = new Insets(20, 20, 20, 20);
        layout.setConstraints(m_table, cons);
    }

    protected void initPanel() {
        add(m_table);
    }

}
