package oracle.repos.services.diffmerge.typeAdapters;

import java.awt.Image;
import java.lang.reflect.Method;
import java.util.Hashtable;

import oracle.forms.jdapi.Blob;
import oracle.forms.jdapi.Block;
import oracle.forms.jdapi.Coordinate;
import oracle.forms.jdapi.FormModule;
import oracle.forms.jdapi.Item;
import oracle.forms.jdapi.JdapiException;
import oracle.forms.jdapi.JdapiIterator;
import oracle.forms.jdapi.JdapiMetaObject;
import oracle.forms.jdapi.JdapiMetaProperty;
import oracle.forms.jdapi.JdapiMetadata;
import oracle.forms.jdapi.JdapiObject;
import oracle.forms.jdapi.JdapiTypes;
import oracle.forms.jdapi.MenuItem;
import oracle.forms.jdapi.MenuModule;
import oracle.forms.jdapi.ObjectGroupChild;
import oracle.forms.jdapi.ObjectLibrary;
import oracle.forms.jdapi.RecordGroupColumn;
import oracle.repos.services.diffmerge.CDeltaList;
import oracle.repos.services.diffmerge.CDeltaRow;
import oracle.repos.services.diffmerge.IDeltaMgr;

/**
 * Delta for a single module object, holding child Deltas for its properties and child objects.
 */
public class CDevObjectDelta
   extends CDeltaRow
{
   // the fields in this class holding extra info about special object attributes
   private Coordinate  m_moduleCoordinate     = null; // see genFormFeatureWorkarounds
   private String[]    m_recGroupColumnCells  = null; // see genFormFeatureWorkarounds
   private String[][]  m_itemListElements     = null; // see genFormFeatureWorkarounds
   private String      m_objGroupChildObjectName = null;     // see genFormFeatureWorkarounds
   private Class       m_objGroupChildObjectClass  = null;
   private String                m_menuMainMenu        = null; // Holds the main menu - see genFormFeatureWorkarounds
   private String []             m_menuModuleRoles     = null; // Holds the roles - see genFormFeatureWorkarounds
   private String []             m_menuItemRoles       = null; // Holds the roles - see genFormFeatureWorkarounds
   private String []             m_menuParamAssocMenus = null; // Holds the menus - see genFormFeatureWorkarounds

   private final String      m_devObjName;     // to support getMatchingKey (and so match)
   private final String      m_devObjCategoryLabel;
   private final Class       m_devObjectType;  // to support equals
   private final Class       m_devObjectParentTypes[];
   private final JdapiObject m_devObject;      // to support getIcon   
   private final Blob        m_devObjectPCI;   // an extra object property
   private final int         m_devObjectPCILength; // an extra object property
   // extra object properties in subclassing situations
   private final String      m_subClassObjectName;
   private final String      m_subClassFileName;
   private final String      m_subClassFilePath;
   private final String      m_subClassModuleName;
   private final String      m_subClassSL1ObjName;
   private final String      m_subClassSL2ObjName;
   private final int         m_subClassModuleType;
   private final int         m_subClassObjectType;
   private final int         m_subClassSL1ObjType;
   private final int         m_subClassSL2ObjType;

   static private final Hashtable IGNORED_PROPERTIES = new Hashtable();
   static
   {
      // Only the keys of IGNORED_PROPERTIES are ever consulted; the shared value merely satisfies
      // Hashtable, which rejects null values.
      Object dummyObject = new Object();

      // these are 'properties' that we actively decide to exclude.
      IGNORED_PROPERTIES.put( new Integer(JdapiTypes.PERSISTENT_CLIENT_INFO_LENGTH_PTID), dummyObject );
      // The PARENT_* properties below are read into the m_subClass* fields by the constructor, so
      // listing them here keeps them from also appearing as ordinary property child Deltas.
      IGNORED_PROPERTIES.put( new Integer(JdapiTypes.PARENT_FILENAME_PTID), dummyObject );
      // subclassing info, stored separately by the constructor
      IGNORED_PROPERTIES.put( new Integer(JdapiTypes.PARENT_FILEPATH_PTID), dummyObject );
      IGNORED_PROPERTIES.put( new Integer(JdapiTypes.PARENT_MODULE_PTID), dummyObject );
      IGNORED_PROPERTIES.put( new Integer(JdapiTypes.PARENT_NAME_PTID), dummyObject );
      IGNORED_PROPERTIES.put( new Integer(JdapiTypes.PARENT_MODULETYPE_PTID), dummyObject );
      IGNORED_PROPERTIES.put( new Integer(JdapiTypes.PARENT_TYPE_PTID), dummyObject );
      IGNORED_PROPERTIES.put( new Integer(JdapiTypes.PARENT_SOURCELEVEL1OBJECT_NAME_PTID), dummyObject );
      IGNORED_PROPERTIES.put( new Integer(JdapiTypes.PARENT_SOURCELEVEL1OBJECT_TYPE_PTID), dummyObject );
      IGNORED_PROPERTIES.put( new Integer(JdapiTypes.PARENT_SOURCELEVEL2OBJECT_NAME_PTID), dummyObject );
      IGNORED_PROPERTIES.put( new Integer(JdapiTypes.PARENT_SOURCELEVEL2OBJECT_TYPE_PTID), dummyObject );
      // some more special internal attributes
      IGNORED_PROPERTIES.put( new Integer(JdapiTypes.SOURCE_PTID), dummyObject );
      // counts whose contents are captured by 'genFormFeatureWorkarounds' instead
      IGNORED_PROPERTIES.put( new Integer(JdapiTypes.COLUMN_VALUES_COUNT_PTID), dummyObject );
      // LIST_ELEMENT_COUNT and COLUMN_VALUES_COUNT are skipped because genFormFeatureWorkarounds
      // stores the list elements and column cells themselves.
      IGNORED_PROPERTIES.put( new Integer(JdapiTypes.LIST_ELEMENT_COUNT_PTID), dummyObject );
      IGNORED_PROPERTIES.put( new Integer(JdapiTypes.TRIGGER_INTERNAL_TYPE_PTID), dummyObject );
      // ROLE_COUNT is likewise covered by the role arrays captured for menu modules and menu
      // items.
      IGNORED_PROPERTIES.put( new Integer(JdapiTypes.ROLE_COUNT_PTID), dummyObject );
      IGNORED_PROPERTIES.put( new Integer(JdapiTypes.SAVEPOINT_MODE_PTID), dummyObject );
      IGNORED_PROPERTIES.put( new Integer(JdapiTypes.TREE_RECORD_GROUP_PTID), dummyObject );
      
   }
   
   /**
    * Construct a Delta comprising the child Deltas for a single Dev Object.
    * The child Deltas for the properties and child objects are built in this constructor,
    * and stored in the member list.
    * @param deltaMgr for delta storage.
    * @param devObjectID ID of the devObject.
    * @param devObjectVersion version of the devObject.
    * @param ordinalIndex ordered sequence of supplier Deltas in the Merge.
    * @param devObject ref to the Dev Object. 
    * @param objectCategory category label of the Dev Object.
    */
   public CDevObjectDelta( IDeltaMgr   deltaMgr,
                           Number      devObjectID,
                           Number      devObjectVersion,
                           int         ordinalIndex,
                           JdapiObject devObject,
                           String      objectCategory )
   {
      // setup the required base class fields
      super(deltaMgr);

      // The identifying property differs by JDAPI class, so the name is read through the property
      // id chosen for this class rather than through a fixed name property.
      int  identifierPropId = CDevModuleDeltaMgr.getNameIdentifierPropId( devObject.getClass() );
      String objName        = devObject.getStringProperty( identifierPropId );
      // this is never expected to happen, so say it with an exception
      if ( objName == null )
         throw new JdapiException(new String("Can't determine name for module object: ")+devObject.getClass());
      // The object name becomes the row label, the contents, the matching key and, for most types,
      // the basis of equals.
      strLabel  = objName;
      obContents= objName;
      // now set the other necessary identifying and consituent fields
      nID                 = devObjectID;
      nVer                = devObjectVersion;
      iOrd                = ordinalIndex;
      // MUTEX and MANDATORY are also set by CDevPropertyDelta, so object and property rows carry
      // the same bits.
      dwFlags            |= MUTEX;
      dwFlags            |= MANDATORY;

      // The member list carries the same id and version as this row, so every child Delta added
      // below shares them.
      dlMembers   = new CDeltaList(deltaMgr);
      dlMembers.setID(devObjectID);
      dlMembers.setVer(devObjectVersion);
      
      // -------------------------------
      // record dev object parent types
      // -------------------------------
      JdapiMetaObject metaObj        = JdapiMetadata.getJdapiMetaObject( devObject.getClass() );
      // Parent classes come from the JDAPI metadata for the object's class, not from the object
      // instance.
      m_devObjectParentTypes = metaObj.getParentClasses();

      // -------------------------------
      // build property children
      // -------------------------------
      JdapiIterator props     = null;
      int           propId    = 0;
      JdapiMetaProperty jmp;
      // This local iOrd hides the inherited field of the same name; it numbers the child Deltas
      // from 0 in the order they are added, while the field keeps ordinalIndex.
      int               iOrd  = 0;

      // cache info for later usage
      m_devObjName     = objName;
      m_devObjCategoryLabel = objectCategory;
      m_devObjectType  = devObject.getClass();
      m_devObject      = devObject;
      // find the PCI if there is one and it's size is > 0
      Blob persistentClientInfo = null;
      int  persistentClientInfoLength = 0;
      // The PCI blob is fetched only when the length property exists and is positive; otherwise
      // the blob stays null and the length stays 0.
      if ( devObject.hasProperty(JdapiTypes.PERSISTENT_CLIENT_INFO_LENGTH_PTID) &&
           devObject.getIntegerProperty(JdapiTypes.PERSISTENT_CLIENT_INFO_LENGTH_PTID) > 0 )
      {
         persistentClientInfo       = devObject.getPersistentClientInfoBlob();
         persistentClientInfoLength = devObject.getIntegerProperty(JdapiTypes.PERSISTENT_CLIENT_INFO_LENGTH_PTID);
      }
      m_devObjectPCI = persistentClientInfo;
      m_devObjectPCILength = persistentClientInfoLength;
      // get any subclassing info
      String tempStr;
      tempStr = null;
      // Each subclassing value defaults to null (names) or 0 (types) when the object lacks the
      // property, so 0 or null means "not inherited" to callers.
      if ( devObject.hasProperty(JdapiTypes.PARENT_NAME_PTID) )
         tempStr = devObject.getStringProperty(JdapiTypes.PARENT_NAME_PTID);
      m_subClassObjectName = tempStr;
      tempStr = null;
      if ( devObject.hasProperty(JdapiTypes.PARENT_FILENAME_PTID) )
         tempStr = devObject.getStringProperty(JdapiTypes.PARENT_FILENAME_PTID);
      m_subClassFileName = tempStr;
      tempStr = null;
      if ( devObject.hasProperty(JdapiTypes.PARENT_FILEPATH_PTID) )
         tempStr = devObject.getStringProperty(JdapiTypes.PARENT_FILEPATH_PTID);
      m_subClassFilePath = tempStr;
      tempStr = null;
      if ( devObject.hasProperty(JdapiTypes.PARENT_MODULE_PTID) )
         tempStr = devObject.getStringProperty(JdapiTypes.PARENT_MODULE_PTID);
      m_subClassModuleName = tempStr;
      tempStr = null;
      if ( devObject.hasProperty(JdapiTypes.PARENT_SOURCELEVEL1OBJECT_NAME_PTID) )
         tempStr = devObject.getStringProperty(JdapiTypes.PARENT_SOURCELEVEL1OBJECT_NAME_PTID);
      m_subClassSL1ObjName = tempStr;
      tempStr = null;
      if ( devObject.hasProperty(JdapiTypes.PARENT_SOURCELEVEL2OBJECT_NAME_PTID) )
         tempStr = devObject.getStringProperty(JdapiTypes.PARENT_SOURCELEVEL2OBJECT_NAME_PTID);
      m_subClassSL2ObjName = tempStr;
      int tempNum;
      tempNum = 0;
      if ( devObject.hasProperty(JdapiTypes.PARENT_MODULETYPE_PTID) )
         tempNum = devObject.getIntegerProperty(JdapiTypes.PARENT_MODULETYPE_PTID);
      m_subClassModuleType = tempNum;
      tempNum = 0;
      if ( devObject.hasProperty(JdapiTypes.PARENT_TYPE_PTID) )
         tempNum = devObject.getIntegerProperty(JdapiTypes.PARENT_TYPE_PTID);
      m_subClassObjectType = tempNum;
      tempNum = 0;
      if ( devObject.hasProperty(JdapiTypes.PARENT_SOURCELEVEL1OBJECT_TYPE_PTID) )
         tempNum = devObject.getIntegerProperty(JdapiTypes.PARENT_SOURCELEVEL1OBJECT_TYPE_PTID);
      m_subClassSL1ObjType = tempNum;
      tempNum = 0;
      if ( devObject.hasProperty(JdapiTypes.PARENT_SOURCELEVEL2OBJECT_TYPE_PTID) )
         tempNum = devObject.getIntegerProperty(JdapiTypes.PARENT_SOURCELEVEL2OBJECT_TYPE_PTID);
      m_subClassSL2ObjType = tempNum;

      // find and store info about certain object types requiring special API workarounds
      genFormFeatureWorkarounds(devObject);
      
      // generate the child Deltas for each property (per property type)
      // ALL INTEGER PROPERTIES
      props = metaObj.getIntegerMetaProperties();
      while ( props.hasNext() )
      {
         jmp = (JdapiMetaProperty) props.next();
         propId = jmp.getPropertyId();
         // Exclusion is checked first, so ignored properties are skipped even when they are
         // readable and present.
         if ( IGNORED_PROPERTIES.containsKey(new Integer(propId)) == true )
            continue; // skip properties we exclude
         if ( jmp.allowGet() == false )
            continue;
         if ( devObject.hasProperty(propId) == false )
            continue;
         // only properties with a description
         String propName = jmp.getPropertyDescription();
         // Properties without a description are dropped because the description becomes the
         // child's property name and matching key.
         if ( propName == null || propName.length() <= 0 )
            continue;
         dlMembers.Add( new CDevNumPropertyDelta(deltaMgr,
                                                 devObjectID,
                                                 devObjectVersion,
                                                 iOrd++,
                                                 devObject,
                                                 propId,
                                                 jmp) );
      }
      // ALL STRING PROPERTIES
      props = metaObj.getStringMetaProperties();
      // for each property we want a delta
      while ( props.hasNext() )
      {
         jmp = (JdapiMetaProperty) props.next();
         propId = jmp.getPropertyId();
         if ( IGNORED_PROPERTIES.containsKey(new Integer(propId)) == true )
            continue; // skip properties we exclude
         if ( jmp.allowGet() == false )
            continue;
         if ( devObject.hasProperty(propId) == false )
            continue;
         // only properties with a description
         String propName = jmp.getPropertyDescription();
         if ( propName != null && propName.length() > 0 )
         {
            dlMembers.Add( new CDevTextPropertyDelta(deltaMgr,
                                                     devObjectID,
                                                     devObjectVersion,
                                                     iOrd++,
                                                     devObject,
                                                     propId,
                                                     jmp) );
         }
      }
      // ALL BOOLEAN PROPERTIES
      props = metaObj.getBooleanMetaProperties();
      while ( props.hasNext() )
      {
         jmp = (JdapiMetaProperty) props.next();
         propId = jmp.getPropertyId();
         if ( IGNORED_PROPERTIES.containsKey(new Integer(propId)) == true )
            continue; // skip properties we exclude
         if ( jmp.allowGet() == false )
            continue;
         if ( devObject.hasProperty(propId) == false )
            continue;
         // only properties with a description
         String propName = jmp.getPropertyDescription();
         if ( propName != null && propName.length() > 0 )
         {
            dlMembers.Add( new CDevBoolPropertyDelta(deltaMgr,
                                                     devObjectID,
                                                     devObjectVersion,
                                                     iOrd++,
                                                     devObject,
                                                     propId,
                                                     jmp) );
         }
      }

      // CHILD OBJECTS
      // one container delta per child object property
      props = metaObj.getChildObjectMetaProperties();
      // Child object properties are not filtered through IGNORED_PROPERTIES and need no
      // description, unlike the scalar properties above.
      while ( props.hasNext() )
      {
         jmp = (JdapiMetaProperty) props.next();
         if ( jmp.allowGet() == false )
            continue;
         propId = jmp.getPropertyId();
         // skip the delete data source arguments and columns of blocks
         if ( devObject.getClass() == Block.class &&
              ( propId == JdapiTypes.DELETE_DATA_SOURCE_ARGUMENT_PTID ||
                propId == JdapiTypes.DELETE_DATA_SOURCE_COLUMN_PTID ) )
            continue;
         if ( devObject.hasProperty(propId) == false )
            continue;
         dlMembers.Add( new CDevObjContainerDelta(deltaMgr,
                                                  devObjectID,
                                                  devObjectVersion,
                                                  iOrd++,
                                                  devObject,
                                                  propId) );
      }
   
   }
   
   /**
    * We store information about certain special objects that isn't covered by the generic property handling.
    */
   private void  genFormFeatureWorkarounds( JdapiObject devObject )
   {
      // coordinate of a form module
      m_moduleCoordinate = null;   // serves as a non-null check later on
      // Classes are compared with ==, so subclasses of these JDAPI types do not receive the
      // special handling.
      if ( devObject.getClass() == FormModule.class )
         m_moduleCoordinate = new Coordinate( (FormModule)devObject );
      
      // cells of a record group column
      m_recGroupColumnCells = null;   // serves as a non-null check later on
      if ( devObject.getClass() == RecordGroupColumn.class )
      {
         // here we store the cells if there are any
         int cellCount = ((RecordGroupColumn)devObject).getColumnValuesCount();
         // A column with no cells leaves m_recGroupColumnCells null rather than an empty array, so
         // callers test for null.
         if ( cellCount > 0 )
         {
            m_recGroupColumnCells = new String[cellCount];
            for ( int i=0; i<cellCount; i++ )
               m_recGroupColumnCells[i] = ((RecordGroupColumn)devObject).getRow(i+1);
         }
      }
      // labels and values of a list item's elements
      m_itemListElements = null;
      if ( devObject.getClass() == Item.class &&
           ((Item)devObject).getItemType() == JdapiTypes.ITTY_LS_CTID )
      {
         // here we store the list elements if there are any
         int elmntCount = ((Item)devObject).getListElementCount();
         if ( elmntCount > 0 )
         {
            // Row 0 holds element labels and row 1 the matching values, both indexed by element;
            // e.g. 2 elements give [0][0..1] labels and [1][0..1] values.
            m_itemListElements = new String[2][elmntCount];
            for ( int i=0; i<elmntCount; i++ )
            {
               m_itemListElements[0][i] = ((Item)devObject).getElementLabel(i+1);
               m_itemListElements[1][i] = ((Item)devObject).getElementValue(i+1);
            }
         }
      }
      
      // class and name of the real object behind an object group child
      m_objGroupChildObjectName  = null;
      m_objGroupChildObjectClass = null;
      if ( devObject.getClass() == ObjectGroupChild.class )
      {
         JdapiObject realDevObject = ((ObjectGroupChild)devObject).getObjectGroupChildRealObject();
         if ( realDevObject != null )
            m_objGroupChildObjectClass = realDevObject.getClass();
         // The name is looked up only when a real object exists; otherwise both name and class
         // stay null.
         if ( m_objGroupChildObjectClass != null )
         {
            int namePropId= CDevModuleDeltaMgr.getNameIdentifierPropId( m_objGroupChildObjectClass );
            m_objGroupChildObjectName = realDevObject.getStringProperty(namePropId);
         }
      }

      // roles and main menu of a menu module
      m_menuModuleRoles = null;
      if ( devObject.getClass() == MenuModule.class )
      {
         int roleCount = ((MenuModule)devObject).getRoleCount();
         if ( roleCount > 0 )
         {
            // here we store all the roles if there are any
            m_menuModuleRoles = new String[roleCount];
            for ( int i=0; i<roleCount; i++ )
               m_menuModuleRoles[i] = ((MenuModule)devObject).getRole(i+1);
         }
         // m_menuMainMenu is set only for menu modules and, unlike the other fields, is not reset
         // to null at the start of this method.
         m_menuMainMenu = ((MenuModule)devObject).getMainMenu();
      }

      // roles of a menu item
      m_menuItemRoles = null;
      if ( devObject.getClass() == MenuItem.class )
      {
         int roleCount = ((MenuItem)devObject).getRoleCount();
         if ( roleCount > 0 )
         {
            // here we store all the roles if there are any
            m_menuItemRoles = new String[roleCount];
            for ( int i=0; i<roleCount; i++ )
               m_menuItemRoles[i] = ((MenuItem)devObject).getRole(i+1);
         }
      }
      
      // associated menus of a menu parameter, accessed through reflection
      try
      {
         m_menuParamAssocMenus = null;
         // The menu parameter is detected by class name and its methods are called reflectively,
         // so this code links against JDAPI libraries that lack those methods.
         if ( devObject.getClass().getName().equals("oracle.forms.jdapi.MenuParameter") )
         {
            Method old6iMethod = devObject.getClass().getMethod("getAssocMenusCount",null);
            int    menuCount   = ((Integer) old6iMethod.invoke(devObject,null)).intValue();
            if ( menuCount > 0 )
            {
               // here we store all the menus if there are any
               m_menuParamAssocMenus = new String[menuCount];
               // getAssocMenu is looked up with a long parameter; the Integer argument is widened
               // to long by Method.invoke.
               old6iMethod = devObject.getClass().getMethod("getAssocMenu",new Class[] {Long.TYPE});
               for ( int i=0; i<menuCount; i++ )
                  m_menuParamAssocMenus[i] = (String)old6iMethod.invoke(devObject,new Object[]{new Integer(i+1)});
            }
         }
      }
      catch (Exception e)
      {
         // Any reflective failure is turned into a JdapiException and the original exception is
         // not kept as its cause.
         throw new JdapiException(new String("Error determining menu parameters"));
      }
   }

   public String toString()
   {
      return new String(m_devObjName);
   }
   
   /**
    * Deltas are equal when their dev objects have the same type and name.
    * Form modules, menu modules and object libraries match by type alone.
    * */
   public boolean equals( Object compareObj )
   {
      // A null or non-CDevObjectDelta argument is never equal.
      if ( compareObj == null || (compareObj instanceof CDevObjectDelta) == false )
         return false;
      // look for any fundemental differences
      CDevObjectDelta objRow = (CDevObjectDelta)compareObj;  
      if ( m_devObjectType != objRow.m_devObjectType )
         return false;
      // A file holds at most one module of these types, so modules and object libraries are
      // matched on type alone, ignoring the name.
      if (  m_devObjectType == FormModule.class ||
            m_devObjectType == MenuModule.class ||
            m_devObjectType == ObjectLibrary.class )
         return true;   // matched by type
      // hashCode is not overridden here; matching by name goes through getMatchingKey.
      return m_devObjName.equals( ((CDevObjectDelta)compareObj).m_devObjName );
   }

   /**
    * Matching uses the object name alone, while equals also requires the same type, so different
    * types with one name share a key.
    */
   public Object getMatchingKey()
   {
      return m_devObjName;
   }

   /**
    * Return the icon representing the object.
    * @return an object icon.
    */
   public Image getIcon()
   {
      return FormsIconFactory.getIcon( m_devObject );
   }

   /**
    * Return the strict dev object type.
    */
   public Class getDevObjectType()
   {
      return m_devObjectType;
   }

   /**
    * Return parent types for dev object type.
    */
   public Class[] getDevObjectParentType()
   {
      return m_devObjectParentTypes;
   }

   /**
    * Return ref to the JDAPI object being encapsulated.
    */
   public JdapiObject getDevObject()
   {
      return m_devObject;
   }

   /**
    * Return the category label of the object.
    */
   public String getCategoryLabel()
   {
      return m_devObjCategoryLabel;
   }

   /**
    * Return Blob for the PCI
    */
   public Blob getDevObjectPCI()
   {
      return m_devObjectPCI;
   }

   /**
    * Return length of the PCI.
    */
   public int getDevObjectPCILength()
   {
      return m_devObjectPCILength;
   }

   /**
    * Return object name, if the object is inheriting from a supplier..
    */
   public String getSubClassObjectName()
   {
      return m_subClassObjectName;
   }

   /**
    * Return file name, if the object is inheriting from a supplier..
    */
   public String getSubClassFileName()
   {
      return m_subClassFileName;
   }

   /**
    * Return file path, if the object is inheriting from a supplier..
    */
   public String getSubClassFilePath()
   {
      return m_subClassFilePath;
   }

   /**
    * Return module name, if the object is inheriting from a supplier..
    */
   public String getSubClassModuleName()
   {
      return m_subClassModuleName;
   }

   /**
    * Return object level1 name, if the object is inheriting from a supplier..
    */
   public String getSubClassSL1ObjName()
   {
      return m_subClassSL1ObjName;
   }

   /**
    * Return object level2 name, if the object is inheriting from a supplier..
    */
   public String getSubClassSL2ObjName()
   {
      return m_subClassSL2ObjName;
   }

   /**
    * Return module type, if the object is inheriting from a supplier..
    */
   public int getSubClassModuleType()
   {
      return m_subClassModuleType;
   }

   /**
    * Return object type, if the object is inheriting from a supplier..
    */
   public int getSubClassObjectType()
   {
      return m_subClassObjectType;
   }

   /**
    * Return object level1 type, if the object is inheriting from a supplier.
    */
   public int getSubClassSL1ObjType()
   {
      return m_subClassSL1ObjType;
   }

   /**
    * Return object level2 type, if the object is inheriting from a supplier.
    */
   public int getSubClassSL2ObjType()
   {
      return m_subClassSL2ObjType;
   }

   /**
    * Return coordinate of the object if it's a form module.
    * @return the ref that was stored.
    */
   public Coordinate getModuleCoordinate()
   {
      return m_moduleCoordinate;
   }

   /**
    * Return cells in the record group column (if required)
    * @return the ref that was stored (null is none).
    */
   public String[] getRecGroupColumnCells()
   {
      // Null means the object is not a record group column or the column has no cells.
      return m_recGroupColumnCells;  // may be null
   }

   /**
    * Return elements of a list (if required)
    * @return the ref that was stored (null is none).
    */
   public String[][] getItemListElements()
   {
      // Null means the object is not a list item or the list has no elements.
      return m_itemListElements;  // may be null
   }

   /**
    * Return the name of the real object behind an object group child.
    * @return name of the real object.
    */
   public String getObjGroupChildObjectName()
   {
      return m_objGroupChildObjectName;
   }

   /**
    * Return the class of the real object behind an object group child.
    * @return class of the real object.
    */
   public Class getObjGroupChildObjectClass()
   {
      return m_objGroupChildObjectClass;
   }

   /**
    * These menu values are null for objects of other types and for empty role or menu lists.
    */
   public String getMenuMainMenu () { return m_menuMainMenu;    }
   public String [] getMenuModuleRoles () { return m_menuModuleRoles;  }
   public String [] getMenuItemRoles () { return m_menuItemRoles;    }
   public String [] getMenuParamAssocMenus () { return m_menuParamAssocMenus; }
}
