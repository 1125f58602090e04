/*
 * Shows a name in a read-only text field beside a prompt label, with a word-wrapped note spanning
 * both columns below. The constructor builds the components and registers their GridBag
 * constraints, and initPanel later adds them to the panel, where the layout applies the stored
 * constraints.
 */
package oracle.repos.tools.version.diffmerge;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.repos.tools.cws.ui.CWPanel;

/**
 * <p>
 * Title: NorthPanel
 * </p>
 * <p>
 * Description: North panel contains the object name and a short description of the operation/selection
 * </p>
 * 
 */
class NorthPanel extends CWPanel {
    private static String NORTHPANEL = "NorthPanel";

    private static String OBJECTPROMPT = "ObjectPrompt";

    private static String NOTELABEL = "NoteLabel";

    JLabel m_lblObj = new JLabel(" ");

    JTextField m_tObj;

    MultiLineLabel m_lblNote;

    /**
     * Construct the panel
     */
    NorthPanel(String strName) {
        super(NORTHPANEL);

        m_lblObj.setName(OBJECTPROMPT);

        m_tObj = new JTextField();
        m_tObj.setText(strName);
        m_tObj.setEditable(false);

        m_lblNote = new MultiLineLabel();
        m_lblNote.setName(NOTELABEL);
        m_lblNote.setAlignment(0);
        m_lblNote.setTextWrapper(WordWrapper.getTextWrapper());

        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints cons = new GridBagConstraints();
        this.setLayout(layout);

        // One constraints object is reused for all three components; GridBagLayout.setConstraints
        // stores a copy, so later edits to cons do not change earlier registrations.
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.gridx = 0;
        cons.gridy = 0;
        cons.gridheight = 1;
        cons.gridwidth = 1;
        // Extra width is split 5% to the label and 95% to the field (see the 0.95 below).
        cons.weightx = 0.05;
        cons.insets = new Insets(10, 20, 5, 5);
        layout.setConstraints(m_lblObj, cons);

        cons.gridx = 1;
        cons.gridy = 0;
        cons.gridheight = 1;
        cons.gridwidth = 1;
        cons.weightx = 0.95;
        cons.insets = new Insets(10, 5, 5, 20);
        layout.setConstraints(m_tObj, cons);

        cons.gridx = 0;
        cons.gridy = 1;
        cons.gridheight = 1;
        // Spanning two columns puts the note under both the label and the field.
        cons.gridwidth = 2;
        cons.weightx = 0.0;
        cons.weighty = 0.0;
        cons.insets = new Insets(0, 20, 0, 20);
        layout.setConstraints(m_lblNote, cons);
    }

    /**
     * Add child components
     */
    protected void initPanel() {
        this.add(m_lblObj);
        this.add(m_tObj);
        this.add(m_lblNote);
    }
}
