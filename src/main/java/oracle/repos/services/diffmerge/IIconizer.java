package oracle.repos.services.diffmerge;

import java.awt.Image;

/**
* Internal interface to retrieve icons for delta rows.<br>
*/
public interface IIconizer 
{
    /**
     * Returns the icon to show for a delta row.
     */
    public Image getIcon(CDeltaRow dr);
}
