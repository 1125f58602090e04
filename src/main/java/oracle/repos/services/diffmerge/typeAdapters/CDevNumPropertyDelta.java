/*
 * Holds one integer property of a Forms object for diffing and can write it back. The constructor
 * reads the integer, asks the object for a display name for that value, and shows that name when
 * it is non-empty, otherwise the boxed number. getRealPropertyValue always returns the raw
 * integer. setPropertyValue(JdapiObject) applies the value only when the target has the property,
 * the metadata allows setting it and it is not defaulted, and it re-inherits the value instead
 * when it is subclassed.
 */
package oracle.repos.services.diffmerge.typeAdapters;

import oracle.forms.jdapi.JdapiException;
import oracle.forms.jdapi.JdapiMetaObject;
import oracle.forms.jdapi.JdapiMetaProperty;
import oracle.forms.jdapi.JdapiMetadata;
import oracle.forms.jdapi.JdapiObject;
import oracle.repos.services.diffmerge.IDeltaMgr;

public class CDevNumPropertyDelta extends CDevPropertyDelta
{
    private final int m_objectPropertyValue;

    public CDevNumPropertyDelta(IDeltaMgr deltaMgr,
                                  Number devObjectID, Number devObjectVersion,
                                  int           ordinalIndex,
                                  JdapiObject   devObject,
                                  int propertyId,
                                  JdapiMetaProperty propertyMetadata) {
        super(deltaMgr, devObjectID, devObjectVersion, ordinalIndex, devObject, propertyId, propertyMetadata);
            // Determine the numeric value for the property
        m_objectPropertyValue = devObject.getIntegerProperty(propertyId);

        String strValue = null;
        // A failed lookup is ignored and leaves strValue null, so the numeric fallback runs; for
        // example, a value of 3 with no name is shown as Integer 3.
        try {
            strValue = devObject.getPropertyValueName(propertyId, m_objectPropertyValue);
        }
        catch ( JdapiException ex )
        {
            // Ignore failure to get property value name
        }
        if (strValue != null && strValue.length() > 0)
        {
            setPropertyValue(strValue);
        }
        else
        {
            setPropertyValue(new Integer(m_objectPropertyValue));
        }

    }; // end <constructor> CDevNumPropertyDelta

    public int getRealPropertyValue() {
        return m_objectPropertyValue;
    }

    public void setPropertyValue(JdapiObject devObject) {
        if (!devObject.hasProperty(getPropertyId()))
            return;
        // Whether the property can be set is read from the metadata for the target's class, not
        // from the instance.
        JdapiMetaObject metaObj = JdapiMetadata.getJdapiMetaObject( devObject.getClass() );
        JdapiMetaProperty metaProp =
                        metaObj.getIntegerMetaProperty(getPropertyId());
        if (!metaProp.allowSet())
            return;
        if(!isPropertyDefaulted()) {
            // A subclassed property is re-inherited from its source rather than copied as a
            // literal value.
            if(isPropertySubClassed()) {
                devObject.inheritProperty(getPropertyId());
            }
            else
                devObject.setIntegerProperty(getPropertyId(), m_objectPropertyValue);
        }
    } // end setPropertyValue

} // end class CDevNumPropertyDelta
