package oracle.repos.services.diffmerge.typeAdapters;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

import oracle.repos.services.data.IReposElement;
import oracle.repos.services.diffmerge.CDeltaRow;
import oracle.repos.services.diffmerge.IDeltaMgr;
import oracle.repos.tools.cws.icon.CWIcon;
import oracle.repos.tools.cws.icon.CWIconSpec;

/**
 * A delta row for a repository element, matched either by element ID or by label.
 */
public class CElementDeltaRow extends CDeltaRow
{
    /**
     * Forms a new delta row object from an IReposElement.
     */
    public CElementDeltaRow(IDeltaMgr deltaMgr, IReposElement element) 
    {
        super(deltaMgr);
        m_element =  element;
        
        if (element != null)
        {
            Number nID = element.getID();
            setLabel(element.getName(true));
            
            // An element with an ID is matched by that ID, and the label flag is cleared so that
            // the two modes never both apply.
            if (nID != null)   // ID is better than labels.
            {
                if ( Dbg.TRACE_LEVEL_4 )
                    Dbg.trace(m_element + " is ID identified");
                
            	nContentsID = nID;
                dwFlags |= ID_IDENTIFIED;
                dwFlags &= ~LABEL_IDENTIFIED;
            }
            else  
            {
                if ( Dbg.TRACE_LEVEL_4 )
                    Dbg.trace(m_element + " is label identified");
                // Without an ID, the element's string form becomes the label that is used for
                // matching.
                setLabel(m_element + "");
                dwFlags &= ~ID_IDENTIFIED;
                dwFlags |= LABEL_IDENTIFIED;
            }
        }
    }
	
    
    /**
     Get the object that will be used to map this row in the set of 
     rows of interest to delta
     @returns the Key.
     */
    public Object getMatchingKey() 
    {
    	if ( ( dwFlags & BASE_OBJECT_IDENTIFIED ) != 0 )
    		return "\u00a3BASE\u00a3";
    	// The base-version check comes first, so every base row maps to the same key whatever its
    	// ID or label is.
    	if ((dwFlags & ID_IDENTIFIED) != 0)
    	{
        	if ( Dbg.TRACE_LEVEL_4 )
                Dbg.trace(m_element + " is ID identified ");
        	return nContentsID;
        }
        else
        {
        	if ( Dbg.TRACE_LEVEL_4 )
                Dbg.trace(m_element + " is label identified ");
        	return getLabel();
        }
    }
    /**
     * Tells whether the given row matches this one.
     */
    public boolean matches(CDeltaRow dr) 
    {
        if (dr != null && dr instanceof CElementDeltaRow)
    	{
			// Label identification is checked before the base flag, so a label-identified base row
			// still compares by label.
			if ((dwFlags & LABEL_IDENTIFIED) != 0)
			    return equals(getLabel(),dr.getLabel());
            else if ( (dwFlags & BASE_OBJECT_IDENTIFIED) != 0 )
                return true;
			else
			{
			    CElementDeltaRow drel = (CElementDeltaRow) dr;
			    return equals( nContentsID, drel.nContentsID );
		    }
    	}
        return false;
    }

    /**
     * Returns the element of this row.
     */
    public IReposElement getElement()
    {
        return  m_element;
    }
    
        
    /**
     * Overwrite equals again for label identification.
     */
    public boolean equals(Object ob)
    {
    	if ( this == ob ) return true;
                
        // A row with the base flag equals any object, which makes this equality asymmetric.
        if ( (dwFlags & BASE_OBJECT_IDENTIFIED ) != 0)
            return true;
            
        if ( (dwFlags & LABEL_IDENTIFIED) != 0)
        {
        	// Label-identified rows compare by string form, which needs ob to be non-null.
        	return ob.toString().equals(toString());
        }
        else if (ob instanceof CElementDeltaRow)
    	{
            CElementDeltaRow er = (CElementDeltaRow)ob;
            
            if ( m_element != null ) {
                return m_element.equals( er.m_element );
            }
    	}
        
    	return super.equals(ob);
    }

    /**
     * Returns the string form of the element.
     */
    public String toString()
    {
        // This needs a non-null element; a row built with a null element throws here.
        return m_element.toString();
    }
    
    /**
     * Returns a copy of this row sharing the same element.
     */
    public Object clone()
    {
    	// The clone shares the same element instance instead of copying it.
    	CElementDeltaRow dr= ( CElementDeltaRow )super.clone();
    	dr.m_element = m_element;
    	return dr;
    }

    /**
     * Returns the icon of the element, marked when the element is shared.
     */
    public Image getIcon()
    {
		CWIconSpec spec = new CWIconSpec();
		spec.setGreyed(false);
		spec.setSize(0);
        spec.setName(m_element.getIcon());
        
        if (m_element.isShared())
        {
            return getSharedIcon(CWIcon.gimmageRep(spec));
        }
        else 
            return CWIcon.gimmageRep(spec);
    }
    
    public String getLabel()
    {
        String strLabel = super.getLabel();
        
        if (strLabel == null)
        {
            strLabel = m_element.getName(false);
			setLabel(strLabel);
        }
		
		// Folder members show their full string form rather than the stored label.
		if ("FOLDER_MEMBER".equals(m_element.getDataElement().getMetaDataElement().getName()))
		{
			return toString();
		}
		
        return strLabel;
    }
	
    private IReposElement m_element = null;
		
	private Image getSharedIcon(Image image)
	{
		// we want to put the shared indiator at the right side of the icon
		CWIconSpec spec = new CWIconSpec();
		spec.setGreyed(false);
		spec.setSize(0);
		spec.setName("shared_indicator");
		Image shared_image = CWIcon.gimmageRep(spec);
		
		// width and height of the icon images
		int width=16, height=16;
		
		// width of the action icon for the return
		int action_width = width * 2;
		
		// mul-array, represents the action icons
		int[] pixels = new int[width*height];
		int[] shared_pixels = new int[width*height];
		int[] action_pixels = new int[action_width*height];
				
		PixelGrabber action_grabber;
		PixelGrabber tree_grabber;
				
		tree_grabber = new PixelGrabber(image, 0, 0, width, height, pixels, 0, width);
		action_grabber = new PixelGrabber(shared_image, 0, 0, width, height, shared_pixels, 0, width);
				
		try 
		{
		    action_grabber.grabPixels();
	     	tree_grabber.grabPixels();
		} 
		catch (InterruptedException e) 
		{
		    System.err.println("interrupted waiting for pixels!");
	    	// If grabbing the pixels is interrupted or aborted, the plain icon is returned without
	    	// the shared indicator.
	    	return image;
		}
		
		if ((action_grabber.getStatus() & ImageObserver.ABORT) != 0) 
		{
	    	System.err.println("image fetch aborted or errored");
     		return image;
		}
		
		// we will build a mul-array with pixels from image and shared_image
		// to get a picture, with both containing the element-icon and the shared-indicator-icon.

		// copy pixel of the plain element-icon in the left hand side of the mul-array
		int start = 0;
		for(int i = 0; i < height; ++i )
		{
		    // Row i of the 16-pixel-wide source starts at offset i*32 in the target, for example
		    // row 2 goes to offset 64.
		    System.arraycopy(pixels,start,action_pixels,i*action_width,width);
		    start += width;
		}
		// copy pixel of the shared-indicator in the right hand side of the mul-array.
		start = 0;
		for(int i = 0; i < height; ++i )
		{
			// The indicator rows are placed 16 pixels further along each target row, for example
			// row 2 goes to offset 80.
			System.arraycopy(shared_pixels,start,
                             action_pixels,i*action_width+width,width);
			start += width;
		}

        // create image from mul-array
		return (Toolkit.getDefaultToolkit().createImage(
	                new MemoryImageSource(action_width,height,
                                          action_pixels,0,action_width)));
	}
}
