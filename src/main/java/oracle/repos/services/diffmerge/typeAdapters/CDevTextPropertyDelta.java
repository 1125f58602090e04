package oracle.repos.services.diffmerge.typeAdapters;

import java.util.Hashtable;

import oracle.forms.jdapi.Block;
import oracle.forms.jdapi.Item;
import oracle.forms.jdapi.JdapiMetaObject;
import oracle.forms.jdapi.JdapiMetaProperty;
import oracle.forms.jdapi.JdapiMetadata;
import oracle.forms.jdapi.JdapiObject;
import oracle.forms.jdapi.JdapiTypes;
import oracle.forms.jdapi.RecordGroup;
import oracle.repos.services.diffmerge.IDeltaMgr;

/**
* CDevTextPropertyDelta represents the difference of the textual property a Forms object.
* The textual property can be a single string or a set of strings (eg. comment, trigger).
*/


public class CDevTextPropertyDelta extends CDevPropertyDelta
{
    /**
    * Constructor
    * @param deltaMgr The DeltaMgr
    * @param ID The metaobject ID
    * @param version The version label ID
    * @param nModuleOrder The index of the object inside the module if any
    * @param devObject The forms object
    * @param nPropertyId The property ID
    * @param mp The property metadata
    */
    public CDevTextPropertyDelta(IDeltaMgr deltaMgr,
                                 Number ID,
                                 Number version,
                                 int nModuleOrder,
                                 JdapiObject devObject,
                                 int    nPropertyId,
                                 JdapiMetaProperty mp)
    {
        super(deltaMgr, ID, version, nModuleOrder, devObject, nPropertyId, mp);
        // The raw text is read before any multi-line handling so that it can still be used if
        // building the line list fails.
        String propertyText = devObject.getStringProperty(nPropertyId);
        String propertyValue = propertyText;
        boolean isMultiLine = false;
        
       
        // Only the property IDs registered in MULTI_TEXT_PROPS are split into lines; every other
        // property keeps its full text as the shown value.
        if(MULTI_TEXT_PROPS.containsKey(new Integer(nPropertyId)) ) {
            // This is a multi-line property such as comment or trigger text. Initialize the text delta manager
            // and cache what the properties real value is 
            // Note: We overide the property value with ... in order to show in the details view that the value
            // is set without compromising the space for it.
            
            try {
                // The text delta manager is installed before the member list is built, so the
                // lines are diffed line by line rather than as one value.
                setDeltaMgr( new CTextDeltaMgr());
                isMultiLine = true;
                propertyValue = MULTI_TEXT_INIDICATOR;
                // multi-line text state flag
                dwFlags |= MULTILINE;
                createMemberList();
                CTextDeltaMgr.stringToList(dlMembers, propertyText);
                
            } catch (Exception exception) {
                isMultiLine = false;
                propertyValue = propertyText;
            }
        }
        
        // For multi-line properties the shown value is only the "..." indicator, while
        // m_objectPropertyValue holds the full text.
        setPropertyValue(propertyValue);
        m_objectPropertyValue = propertyText;
        m_isMultiLine = isMultiLine;
    }
    
    /**
    * Returns the real value of the property
    * @return The real property value
    */
    public String getRealPropertyValue() {
        return m_objectPropertyValue;
    }
    
    
    /**
    * Sets this property value in the object devObject built according to this
    * delta object.
    * @param devObject to set property value to
	*/
	public void setPropertyValue(JdapiObject devObject)
    {
		if (!devObject.hasProperty(getPropertyId()))
		{
			// Property not in the metadata of this object: ignore it
		}
		else
		{
			// The string meta property is looked up from the object's own class, so the allowSet
			// check follows that class's metadata.
			JdapiMetaObject mo = JdapiMetadata.getJdapiMetaObject(devObject.getClass());
			JdapiMetaProperty mp=mo.getStringMetaProperty(getPropertyId());
            
            if(mp.allowSet() != true ){
               return;
            } else if  ( ( getPropertyId() == JdapiTypes.GRAPHICS_TEXT_PTID )
                            && ( devObject.getIntegerProperty( JdapiTypes.GRAPHICS_TYPE_PTID ) != JdapiTypes.GRTY_TEXT_CTID )
                     ) 
            {
                // We should not set the text property on a graphics object that is not text type
                return;
            }
            
            // For single-line properties the cached value is written back as it is; for multi-line
            // ones it is replaced by the joined member lines.
            String szValue = m_objectPropertyValue; 
            
            if(m_isMultiLine) {
                // Lines are coming with No line terminators,let's put them back
                if(dlMembers == null) {
                    return;
                }
                try {
                    // Lines are held without terminators, so joining with "\n" gives back the text
                    // that Forms expects, for example ["a","b"] becomes "a\nb": listToString ends
                    // every line, the last one too, so that break is dropped.
                    szValue = CTextDeltaMgr.listToString(dlMembers,DEVELOPER_LINEBREAK);
                    if (szValue.endsWith(DEVELOPER_LINEBREAK))
                        szValue = szValue.substring(0, szValue.length() - DEVELOPER_LINEBREAK.length());
                } catch (Exception exception){
                    return;
                }
                
            }

            // A subclassed property is reset to its inherited value first; if it is defaulted, it
            // stays inherited and is not overwritten.
            if (isPropertySubClassed())
            {
                devObject.inheritProperty(getPropertyId());
            }
            
            if (!isPropertyDefaulted())
            {
                if (isPropertySubClassed()) { devObject.inheritProperty(getPropertyId()); }
                // Record group queries are set without parsing
                if ((getPropertyId() == JdapiTypes.RECORD_GROUP_QUERY_PTID ) &&  
                    (devObject.getClass() == RecordGroup.class)) 
                {
                    ((RecordGroup)devObject).setRecGrpQryNoParse(szValue);
                } else {
                    devObject.setStringProperty(getPropertyId(),szValue);
                }
            }
            // A new canvas resets the tab page to its inherited value
            if ((getPropertyId() == JdapiTypes.CANVAS_NAME_PTID) && (devObject.getClass() == Item.class))
            {
                devObject.inheritProperty(JdapiTypes.TABPAGE_NAME_PTID);
    			
    		 }else if ((getPropertyId() == JdapiTypes.SCROLLBAR_CANVAS_NAME_PTID) && (devObject.getClass() == Block.class))
    	         {
                      // In the same way, a block's scrollbar tab page is reset when its scrollbar
                      // canvas changes.
                      devObject.inheritProperty(JdapiTypes.SCROLLBAR_TABPAGE_NAME_PTID);
    	         }
		}
	}

	
    /** Holds the real value of the multiline property **/
    private final String m_objectPropertyValue;
    /** Indicates whether this property is a multi-line or not **/
    private final boolean m_isMultiLine;
    
    /**
    * A hashtable for the supported multi-line textual properties.
    */
    private final static Hashtable    MULTI_TEXT_PROPS;
    
    /*
    * Static Initilization.
    * 
    * Register the multi-line textual properties
    */
    
    static 
    {
        MULTI_TEXT_PROPS = new Hashtable();
        // Only the keys are used, as a set of property IDs; the shared value is a placeholder.
        Object option = new Object();
        MULTI_TEXT_PROPS.put(new Integer(JdapiTypes.COMMENT_PTID),      option);
        MULTI_TEXT_PROPS.put(new Integer(JdapiTypes.TRIGGER_TEXT_PTID), option);
        MULTI_TEXT_PROPS.put(new Integer(JdapiTypes.PROGRAMUNIT_TEXT_PTID), option);
        MULTI_TEXT_PROPS.put(new Integer(JdapiTypes.MENU_ITEM_CODE_PTID), option);
        MULTI_TEXT_PROPS.put(new Integer(JdapiTypes.RECORD_GROUP_QUERY_PTID), option);
        MULTI_TEXT_PROPS.put(new Integer(JdapiTypes.FORMULA_PTID), option);
        MULTI_TEXT_PROPS.put(new Integer(JdapiTypes.JOIN_CONDITION_PTID), option);  
        MULTI_TEXT_PROPS.put(new Integer(JdapiTypes.ORDER_BY_CLAUSE_PTID), option);
        MULTI_TEXT_PROPS.put(new Integer(JdapiTypes.WHERE_CLAUSE_PTID), option);
        MULTI_TEXT_PROPS.put(new Integer(JdapiTypes.ALERT_MESSAGE_PTID), option); 
        MULTI_TEXT_PROPS.put(new Integer(JdapiTypes.STARTUP_CODE_PTID), option); 
    }

    
    /**
    * The line separator as expected by the forms developer.
    */ 
    private static final String DEVELOPER_LINEBREAK     = "\n";
    
    /**
    * The way we identify a multi line property, given that the original value will not fit in 
    * the details view that we will set real value.
    */
    private static final String MULTI_TEXT_INIDICATOR   = "..." ;

}
