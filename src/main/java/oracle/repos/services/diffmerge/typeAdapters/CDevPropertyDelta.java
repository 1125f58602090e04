package oracle.repos.services.diffmerge.typeAdapters;

import java.awt.Image;

import oracle.forms.jdapi.JdapiMetaProperty;
import oracle.forms.jdapi.JdapiObject;
import oracle.repos.services.diffmerge.IDeltaMgr;

/**
 * Abstract superclass for the set of dependent classes covering all the possible property types.
 * Each sub-property Delta is responsible for its own Set method.
 */
public abstract class CDevPropertyDelta
   extends CPropDeltaRow
{
   private final int           m_objectPropertyId;      // to support get/set property
   private final boolean       m_isPropertyDefaulted;
   private final boolean       m_isPropertySubClassed;
   private final JdapiObject   m_devObject;             // to support icon

   /**
    * Create our Delta row instance.
    * @param deltaMgr          the persistence container.
    * @param devObjectID       ID value for this object.
    * @param devObjectVersion  version value for this object.
    * @param ordinalIndex      ordered sequence of supplier Deltas in the Merge.
    * @param devObject         ref to the Dev Object.
    * @param propertyId        JDAPI property ID for this property.
    * @param propertyMetadata  metadata for this property.
    */
   public CDevPropertyDelta( IDeltaMgr             deltaMgr,
                             Number                devObjectID,
                             Number                devObjectVersion,
                             int                   ordinalIndex,
                             JdapiObject           devObject,
                             int                   propertyId,
                             JdapiMetaProperty     propertyMetadata )
   {
      // setup the required base class fields
      super(deltaMgr,null);

      // The property description is used as the name, so two properties with the same description
      // would share a matching key.
      String propertyName = propertyMetadata.getPropertyDescription();
      setPropertyName(propertyName);
      // now set the other necessary identifying and consituent fields
      nID                 = devObjectID;
      nVer                = devObjectVersion;
      iOrd                = ordinalIndex;
      // These flag bits match the ones set by CDevObjectDelta for object rows.
      dwFlags            |= MUTEX;
      dwFlags            |= MANDATORY;
      // -------------------------------
      // cache info for later usage
      // -------------------------------
      m_objectPropertyId      = propertyId;
      // Defaulted and inherited states are captured once at construction and do not follow later
      // changes to the object.
      m_isPropertyDefaulted   = devObject.hasDefaultedProperty(propertyId);
      m_isPropertySubClassed  = devObject.hasInheritedProperty(propertyId);
      m_devObject             = devObject;
   }

   /**
    * Obtain the identifier, which is the property name.
    * @return the matching key.
    */
   public Object getMatchingKey()
   {
      // Property rows match by description, not by JDAPI property id.
      return getPropertyName();
   }

   /**
    * Return the icon representing the property.
    * @return a property icon.
    */
   public Image getIcon()
   {
      // The icon depends on both the owning object and the property id.
      return FormsIconFactory.getPropertyIcon( m_devObject,
                                               m_objectPropertyId );
   }

   /**
    * Return the JDAPI id for the property.
    */
   public int getPropertyId()
   {
      return m_objectPropertyId;
   }

   /**
    * Return whether the property has its default value.
    * @return defaulted state of this Delta.
    */
   public boolean isPropertyDefaulted()
   {
      return m_isPropertyDefaulted;
   }

   /**
    * Return whether the property is inherited from a supplier.
    * @return inherited state of this Delta.
    */
   public boolean isPropertySubClassed()
   {
      return m_isPropertySubClassed;
   }
  
   /**
    * Set the property value of this Delta on the given object.
    */
   public abstract void setPropertyValue( JdapiObject devObject );
}
