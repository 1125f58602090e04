package oracle.repos.services.diffmerge.typeAdapters;

import oracle.forms.jdapi.JdapiMetaObject;
import oracle.forms.jdapi.JdapiMetaProperty;
import oracle.forms.jdapi.JdapiMetadata;
import oracle.forms.jdapi.JdapiObject;
import oracle.repos.services.diffmerge.IDeltaMgr;

/**
 * Property delta for a boolean property of a Forms object.
 */
public class CDevBoolPropertyDelta extends CDevPropertyDelta {

   /*
    * Constructor used when property is boolean
    */
   public CDevBoolPropertyDelta(IDeltaMgr deltaMgr, Number devObjectID, Number devObjectVersion,
                                int ordinalIndex,
                                JdapiObject devObject, int propertyId, JdapiMetaProperty propertyMetadata) {
      super(deltaMgr, devObjectID, devObjectVersion, ordinalIndex, devObject, propertyId, propertyMetadata);


      // The super class receives a boxed copy, while the primitive is kept for writing the value
      // back.
      this.setPropertyValue(new Boolean(devObject.getBooleanProperty(propertyId)));
      m_objectPropertyValue = devObject.getBooleanProperty(propertyId);
   }

   public boolean getRealPropertyValue() {
      return m_objectPropertyValue;
   }

   /*
    * Set the property value for a devObject -- but only if
    * it has the property set on it and it is not defaulted
    *
    * We also check if the property is available to be set
    */
   public void setPropertyValue(JdapiObject devObject) {
      // Objects without this property are left untouched.
      if (!devObject.hasProperty(this.getPropertyId())) {
         return;
      }

      @SuppressWarnings("unchecked")
      JdapiMetaObject metaObj = JdapiMetadata.getJdapiMetaObject(devObject.getClass());
      JdapiMetaProperty metaProp = metaObj.getBooleanMetaProperty(this.getPropertyId());

      // Read-only properties are never written.
      if (!metaProp.allowSet()) {
         return;
      }


      // Defaulted values are not written; a subclassed property is re-inherited from its parent
      // rather than set.
      if (!this.isPropertyDefaulted()) {
         if (this.isPropertySubClassed()) {
            devObject.inheritProperty(this.getPropertyId());
         } else {
            devObject.setBooleanProperty(this.getPropertyId(), m_objectPropertyValue);
         }
      }
   }

   /*
    * the real value for this property
    */
   private final boolean m_objectPropertyValue;
}
