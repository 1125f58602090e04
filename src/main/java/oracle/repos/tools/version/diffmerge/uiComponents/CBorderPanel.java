package oracle.repos.tools.version.diffmerge.uiComponents;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JPanel;

/**
 * Panel that fills its full area with one colour before the children are painted, so gaps between
 * children look like a border.
 */
public class CBorderPanel extends JPanel {

	public CBorderPanel() {
		m_colorBorder = Color.white;
	}

	public CBorderPanel(Color color) {
		m_colorBorder = color;
	}

	/**
	 * Fills the panel in m_colorBorder as a "fake" border and calls super.paint().
	 *
	 * @param g a Graphics class.
	 */
	public void paint(Graphics g) {
		// With a null colour nothing is filled and only the normal panel painting runs.
		if (m_colorBorder != null) {

			Rectangle rc = getBounds();
			g.setColor(m_colorBorder);
			g.fillRect(0, 0, rc.width, rc.height);
		}
		super.paint(g);
	}

	Color m_colorBorder = null;

} // End class
