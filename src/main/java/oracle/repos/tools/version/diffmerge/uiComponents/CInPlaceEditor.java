/*
 * A text field created three columns wide, whatever column count is passed in.
 */
package oracle.repos.tools.version.diffmerge.uiComponents;

import javax.swing.JTextField;

public class CInPlaceEditor extends JTextField
{
	public CInPlaceEditor(int nCols)
	{
		super(3);
	}
	
	public void requestFocus()
	{
		super.requestFocus();
	}
}
