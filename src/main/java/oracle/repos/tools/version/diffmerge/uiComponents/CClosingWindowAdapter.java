/*
 * Disposes the window given at construction whenever a window-closing event reaches this listener.
 */
package oracle.repos.tools.version.diffmerge.uiComponents;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class CClosingWindowAdapter extends WindowAdapter
{
	Window m_wnd;
	
	public CClosingWindowAdapter(Window wnd)
	{
		m_wnd = wnd;
	}

	public void windowClosing(WindowEvent e)
	{
    	m_wnd.dispose();
	}

}
