/*
 * Sizes its one diff frame to three fifths of the screen, centres it, loads the comparison of two
 * delta tables and shows it.
 */
package oracle.repos.tools.version.diffmerge.uiComponents;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JFrame;

import oracle.repos.services.diffmerge.IDeltaTable;
import oracle.repos.tools.version.diffmerge.CDiffFrame;

public class CCLIDiffUI {
	private CDiffView m_view;
	private JFrame hostFrame = new CDiffFrame("Diff view");

	protected int width, height;


	public JFrame doDiff(IDeltaTable tableBase, IDeltaTable tableCont)
	throws Exception {
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Division comes first: a 1920x1080 screen gives 648 by 1152, placed at 384,216.
		height = (screenSize.height / 5) * 3;
		width = (screenSize.width / 5) * 3;
		hostFrame.setSize(width, height);
		hostFrame.setLocation((screenSize.width - width) / 2, (screenSize.height - height) / 2);
		hostFrame.setResizable(true);

		((CDiffFrame)hostFrame).Compare(tableBase, tableCont);

		// Shown only once the comparison is loaded.
		hostFrame.setVisible(true);

		return hostFrame;
	}


} // End class
