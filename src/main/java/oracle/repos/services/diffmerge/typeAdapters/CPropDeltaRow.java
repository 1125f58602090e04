package oracle.repos.services.diffmerge.typeAdapters;

import oracle.repos.services.data.IReposProp;
import oracle.repos.services.diffmerge.CDeltaRow;
import oracle.repos.services.diffmerge.IDeltaMgr;

/**
 * 	The CPropDeltaRow is used to represent property information in delta
 *  tables and to display that information as a table.
 *
 */
public class CPropDeltaRow extends CDeltaRow
{

	/** 
	 * Construct the object with an associated IDeltaMgr and an associated 
	 * IReposProp object.
	 * @param mgr	manager
	 * @param obOwner  IReposProp object
	 */
	public CPropDeltaRow(IDeltaMgr mgr, IReposProp obOwner)
	{
		super(mgr);
		m_obOwner = obOwner;
		// flag rows of reference properties
		if (obOwner != null && obOwner.getPropertyDefinition().isReferenceProperty())
			dwFlags |= ID_IDENTIFIED;
	}

	/** 
	 * Construct the object with an associated IDeltaMgr.
	 * @param mgr	manager
	 */
	public CPropDeltaRow(IDeltaMgr mgr)
    {
		this(mgr,null);
    }
   
	/**
	 * Return the object used to perform comparisons between rows in the 
	 * base and contributor DeltaTables, in this case the property definition
	 * of the associated IReposProp if set, or the property name otherwise.
	 */
	public Object getMatchingKey()
	{
		if (m_obOwner != null) 
		{
			// Rows with an owner match on the definition, so a renamed label does not break
			// matching; ownerless rows match by name.
			return m_obOwner.getPropertyDefinition();
		} 
		else 
		{
			return getPropertyName();
		} 
	}

	/**
	 * If the input row has the same value as this row
	 * @param dr the row to match
	 * @return if the rows match
	 */
	public boolean matches(CDeltaRow dr)
	{
		return equals(dr);
	}

 	/**
 	 * Set the property name and value for this deltaRow
 	 * @param strName the name of the property
 	 * @param value the value of the property 
 	 */
    public void setNamedPropertyValue(String strName, Object value)
    {
        setPropertyName(strName);
        setPropertyValue(value);
    }

 	/**
 	 * Set the property name for this deltaRow 
 	 * @param strPropName the name of the property
 	 */
    public void setPropertyName(String strPropName)
    {
        setLabel(strPropName);
    }

 	/**
 	 * Set the property value for this deltaRow 
 	 * @param obVal the value of the property
 	 */
    public void setPropertyValue(Object obVal)
    {
        obContents = obVal;
        m_bPropertySet = true;
    }

	/**
	 * Get the Name of the property 
	 * @return String the name of the property
	 */
    public String getPropertyName()
    {
        return getLabel();
    }
    
    /**
	 * Get the value of the property
	 * @return Object the value of the property
	 */
    public Object getPropertyValue()
    {
    	// The owner's displayed value is fetched once, on first read, and cached; a value set
    	// earlier through setPropertyValue is never overwritten.
    	if ((null != m_obOwner) && !m_bPropertySet)
    	{
			obContents =  m_obOwner.getDisplayedValue();
	        m_bPropertySet = true;
    	}
    	// Null contents read as an empty string, so toString shows "name = " rather than "null".
    	return  (obContents == null ? "" : obContents);
    }

    /*
     * Set the owner of this deltaRow which is an IReposProp object
     * @param obOwner
     */
	void setPropertyOwner(IReposProp obOwner)
	{
		m_obOwner = obOwner;
	}

	/**
	 * Get the Owner of this deltaRow
	 * @return IReposProp object
	 */
	public IReposProp getPropertyOwner()
	{
		return m_obOwner;
	}

 	/**
 	 * The return value is a String of the format <label> = <value> 
 	 * @return String the String representation of this object
 	 */
    public String toString()
    {
        StringBuffer buf =  new StringBuffer(getLabel());
        buf.append(" = ");
        buf.append(getPropertyValue());
        return buf.toString();
    }

	/**
	 * Clones this object by calling super.clone().
	 * @return Object the clone
	 */
    public Object clone()
    {
        // The clone shares the owner and contents with this row.
        return super.clone();
    }

	/**
	 * Does an object comparison, if both objects are CPropDeltaRows.
	 * <p>
	 * If this row has an owner and the match-by-owner flag is set, compares
	 * the string output of each row, else compares the owners.  Without an
	 * owner, compares the label and the value of each row.
	 * @param ob the object to compare to this
	 * @return boolean if the objects match
	 */
	public boolean equals(Object ob)
	{
		if (this == ob) return true;

       // Only the left-hand row's owner decides the branch, so a.equals(b) and b.equals(a) can
       // differ when one side has no owner.
       if (ob instanceof CPropDeltaRow && m_obOwner != null)
        {
            // LABEL_IDENTIFIED clear compares owners; set compares the "label = value" text, which may
            // load the owner's displayed value.
            if ((dwFlags & LABEL_IDENTIFIED) == 0)
                return m_obOwner.equals(((CPropDeltaRow)ob).getPropertyOwner());
            else
                return toString().equals(ob.toString());
        }
        else
        {
             // If the objects vary in pairs of corresponding class
             // members, then the objects are considered to be different.

            try
            {
                // A non-CPropDeltaRow, including null, fails here or on first access and ends in
                // the catch returning false.
                CPropDeltaRow dr = (CPropDeltaRow)ob;

                // members could be null so we have to handle that.

                int nTrueCnt = 0;

                if (getLabel() == dr.getLabel() || (getLabel() != null && getLabel().equals(dr.getLabel()) ))
                    nTrueCnt++;

                if (obContents == dr.obContents || (obContents != null && obContents.equals(dr.obContents)) )
                    nTrueCnt++;

                // Both label and contents must match; one match out of two counts as different.
                if (nTrueCnt <= 1) 
                    return false;
                else 
                    return true;
            }
            catch( Exception e)
            {
                if (Dbg.TRACE_LEVEL_1) Dbg.trace(e);
            }
            return false;
        }
	}

    private	IReposProp 	m_obOwner = null;
    private   	boolean 	m_bPropertySet;
}
