/*
 * Ends the whole JVM with status 0 when a window starts closing.
 */
package oracle.repos.tools.file;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CClosingAdapter extends WindowAdapter
{
	public void windowClosing(WindowEvent e)
	{
	    System.exit(0);
	}
}
