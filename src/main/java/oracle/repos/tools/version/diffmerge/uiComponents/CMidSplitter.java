/*
 * A split pane that listens to its own size changes and, on its first resize only, places the
 * divider at a stored fraction of its width or height; later resizes leave the divider where the
 * user or code put it. setInitialRelativePosition therefore has to be called before that first
 * resize to have any effect. The constructors shown always create a side-by-side split.
 */
package oracle.repos.tools.version.diffmerge.uiComponents;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JComponent;
import javax.swing.JSplitPane;

import oracle.repos.tools.cws.log.CWLog;

public class CMidSplitter
	extends JSplitPane
	implements ComponentListener
{
	/**
	 * Cleared on the first resize of this pane, so the divider is positioned only once.
	 */
	boolean m_bFirstResize = true;
	/**
	 * Fraction of the pane's extent, 0.5 by default, used for that single divider placement.
	 */
	double m_dInitialRelativePosition = 0.5;

	public CMidSplitter(JComponent c1, JComponent c2, boolean bHorizontal)
	{
		super(JSplitPane.HORIZONTAL_SPLIT, c1, c2);
		addComponentListener(this);
	}

	public CMidSplitter(boolean bHorizontal)
	{
		super(JSplitPane.HORIZONTAL_SPLIT);
		addComponentListener(this);
	}
	
	public CMidSplitter()
	{
		addComponentListener(this);
	}
	
    public Component add(JComponent c)
    {
		if (CWLog.TRACE_LEVEL_5)
			CWLog.trace(5, CMidSplitter.class, "### add to splitter " + c + " to " + this);

	    return super.add(c);
    }
    
	public void setInitialRelativePosition(double d)
	{
		m_dInitialRelativePosition = d;
	}

    public void componentResized(ComponentEvent evt) 
    {		
	    if (m_bFirstResize && equals(evt.getSource()))
	    {
			m_bFirstResize = false;
	    	
			Rectangle rc = getBounds();
			
			// For a 400-pixel-wide side-by-side pane and 0.5, the divider goes to 200.
			if (getOrientation() == JSplitPane.HORIZONTAL_SPLIT)
				setDividerLocation((int)(rc.width * m_dInitialRelativePosition));
			else
				setDividerLocation((int)(rc.height * m_dInitialRelativePosition));
		}
    }
    
    public void componentHidden(ComponentEvent evt){}
    public void componentMoved(ComponentEvent evt){}
    public void componentShown(ComponentEvent evt){}

}
