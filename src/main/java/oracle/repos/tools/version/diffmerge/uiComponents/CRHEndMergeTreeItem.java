/*
 * A pseudo tree item that closes a merge block opened by a begin item. The constructor links the
 * two both ways, and when visible, painting draws this item's tree lines and then has the begin
 * item draw the block over this item's bounds.
 */
package oracle.repos.tools.version.diffmerge.uiComponents;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

public class CRHEndMergeTreeItem extends CRHTreeItem
{
	public CRHEndMergeTreeItem(String strTitle, Image img, CRHMergeTreeItem itemBeginMerge)
	{
		super("MMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMMM", img);
	
		m_itemBeginMerge = itemBeginMerge;
		m_itemBeginMerge.setEndItem(this);
		m_itemMerge = m_itemBeginMerge;
		
		addStatusFlags(PSEUDOITEM);
	}

	public void paint(Graphics g)
	{
		if (!isVisible())
			return;

		Rectangle rc = getBounds();
		Color colorOld = g.getColor();

		rc.grow(-1, -1);
		rc.x++; rc.y++;	rc.width -= 2; rc.height -= 2;
		paintLines(g, m_cChar, (CRHTree)getTree(), false);

		m_itemBeginMerge.drawBlock(g, getBounds(), false, true);

		g.setColor(colorOld);
		
		rc.y += 2;
		rc.height -= 2;

		String strLabel = " ";
		int nWidth = g.getFontMetrics().stringWidth(strLabel);
		rc.x += nWidth + 2;
		rc.width -= nWidth + 2;
		
		rc.x += 2;
		rc.width -= 2;
		
		int xEnd = rc.x + rc.width - rc.height;
		int yMid = rc.y + rc.height / 2;
		int nSize = rc.height / 2;

		g.setColor(colorOld);		
	}
	
	/**
	 * Set by the constructor; the same item is also stored in m_itemMerge, and it points back here
	 * through setEndItem.
	 */
	public CRHMergeTreeItem m_itemBeginMerge	= null;
}
