/*
 * Maps Forms design objects to tree icons and property-state icons, loading each image once and
 * then reusing it. A static block fills two name tables keyed by JDAPI type or subtype ID: one for
 * plain objects and one for subclassed objects. getIcon picks a key, which is the object's type
 * ID, or its canvas, graphics or item subtype when that subtype has a name. It then chooses a
 * table by isSubclassed() and loads the image through CWIcon.gimmage into the matching cache.
 * getPropertyIcon picks one of four names from the property's state and caches the image by that
 * name.
 */
package oracle.repos.services.diffmerge.typeAdapters;

import java.awt.Image;
import java.util.HashMap;

import oracle.forms.jdapi.Canvas;
import oracle.forms.jdapi.Graphics;
import oracle.forms.jdapi.Item;
import oracle.forms.jdapi.JdapiObject;
import oracle.forms.jdapi.JdapiTypes;

/**
 * Holds only static members, so callers use it without creating instances, and every caller shares
 * the same tables and caches.
 */
class FormsIconFactory {

  /**
   * Image cache for objects that are not subclassed, keyed by the same Integer ID used in
   * s_iconFileName and filled lazily by getIcon.
   */
  static private HashMap s_iconCache = new HashMap();
  /**
   * Image cache for subclassed objects, keyed like s_subIconFileName. It is kept apart from
   * s_iconCache because the two name tables give most IDs different names.
   */
  static private HashMap s_subIconCache = new HashMap();
  /**
   * Keyed by icon name rather than by ID, so it holds at most four entries, one per s_PROP_ICON_*
   * value.
   */
  static private HashMap s_propertyIconCache = new HashMap();
  /**
   * Icon base names for plain objects, keyed by Integer type or subtype ID. Several IDs share a
   * name; for example, FONT_OTID and COORDINATE_OTID both map to fmplo.
   */
  static private HashMap s_iconFileName = new HashMap();
  /**
   * Icon base names for subclassed objects. Every key put here is also put into s_iconFileName,
   * which getIcon relies on when it tests only that map before choosing a key.
   */
  static private HashMap s_subIconFileName = new HashMap();
  /**
   * These names are passed to CWIcon.gimmage by getPropertyIcon, and the chosen one also serves as
   * the s_propertyIconCache key.
   */
  static final String s_PROP_ICON_DEFAULT   = "propdef";
  static final String s_PROP_ICON_SET       = "propset";
  static final String s_PROP_ICON_SUBCLASSED = "propsub";
  static final String s_PROP_ICON_OVERRIDDEN = "propovd";

  /**
   * Runs once at class load, before any lookup, so both name tables are complete when getIcon
   * first reads them. IDs are put into both tables in pairs, and a put with an ID already present
   * replaces the earlier name.
   */
  static
  {
    s_iconFileName.put(new Integer(JdapiTypes.ATTACHMENT_LIBRARY_OTID), "fmpdfm");
    s_subIconFileName.put(new Integer(JdapiTypes.ATTACHMENT_LIBRARY_OTID), "fmnpdfm");
    s_iconFileName.put(new Integer(JdapiTypes.ALERT_OTID), "fmnal");
    s_subIconFileName.put(new Integer(JdapiTypes.ALERT_OTID), "fmnalc");
    s_iconFileName.put(new Integer(JdapiTypes.BLOCK_OTID), "fmnbk");
    s_subIconFileName.put(new Integer(JdapiTypes.BLOCK_OTID), "fmnbkc");
    s_iconFileName.put(new Integer(JdapiTypes.CANVAS_OTID), "fmncvc");
    s_subIconFileName.put(new Integer(JdapiTypes.CANVAS_OTID), "fmncvcc");
    s_iconFileName.put(new Integer(JdapiTypes.CNTY_HTOOLBAR_CTID), "fmncvh");
    s_subIconFileName.put(new Integer(JdapiTypes.CNTY_HTOOLBAR_CTID), "fmncvhc");
    s_iconFileName.put(new Integer(JdapiTypes.CNTY_VTOOLBAR_CTID), "fmncvv");
    s_subIconFileName.put(new Integer(JdapiTypes.CNTY_VTOOLBAR_CTID), "fmncvvc");
    s_iconFileName.put(new Integer(JdapiTypes.CNTY_STACKED_CTID), "fmncvs");
    s_subIconFileName.put(new Integer(JdapiTypes.CNTY_STACKED_CTID), "fmncvsc");
    s_iconFileName.put(new Integer(JdapiTypes.CNTY_TAB_CTID), "fmncvt");
    s_subIconFileName.put(new Integer(JdapiTypes.CNTY_TAB_CTID), "fmncvtc");
    s_iconFileName.put(new Integer(JdapiTypes.DATA_SOURCE_ARGUMENT_OTID), "fmplo");
    s_subIconFileName.put(new Integer(JdapiTypes.DATA_SOURCE_ARGUMENT_OTID), "fmnploc");
    s_iconFileName.put(new Integer(JdapiTypes.DATA_SOURCE_COLUMN_OTID), "fmplo");
    s_subIconFileName.put(new Integer(JdapiTypes.DATA_SOURCE_COLUMN_OTID), "fmnploc");
    s_iconFileName.put(new Integer(JdapiTypes.EDITOR_OTID), "fmned");
    s_subIconFileName.put(new Integer(JdapiTypes.EDITOR_OTID), "fmnedc");
    s_iconFileName.put(new Integer(JdapiTypes.FORM_MODULE_OTID), "fmnfm");
    s_subIconFileName.put(new Integer(JdapiTypes.FORM_MODULE_OTID), "fmnfmc");
    s_iconFileName.put(new Integer(JdapiTypes.FONT_OTID), "fmplo");
    s_subIconFileName.put(new Integer(JdapiTypes.FONT_OTID), "fmnploc");
    s_iconFileName.put(new Integer(JdapiTypes.FORM_PARAMETER_OTID), "fmnpa");
    s_subIconFileName.put(new Integer(JdapiTypes.FORM_PARAMETER_OTID), "fmnpac");
    s_iconFileName.put(new Integer(JdapiTypes.GRAPHIC_OTID), "fmnbpr");
    s_subIconFileName.put(new Integer(JdapiTypes.GRAPHIC_OTID), "fmnbprc");
    s_iconFileName.put(new Integer(JdapiTypes.GRTY_TEXT_CTID), "fmnbpt");
    s_subIconFileName.put(new Integer(JdapiTypes.GRTY_TEXT_CTID), "fmnbptc");
    s_iconFileName.put(new Integer(JdapiTypes.GRTY_RECT_CTID), "fmnbpr");
    s_subIconFileName.put(new Integer(JdapiTypes.GRTY_RECT_CTID), "fmnbprc");
    s_iconFileName.put(new Integer(JdapiTypes.GRTY_POLY_CTID), "fmnbpp");
    s_subIconFileName.put(new Integer(JdapiTypes.GRTY_POLY_CTID), "fmnbppc");
    s_iconFileName.put(new Integer(JdapiTypes.GRTY_RREC_CTID), "fmnbpo");
    s_subIconFileName.put(new Integer(JdapiTypes.GRTY_RREC_CTID), "fmnbpoc");
    s_iconFileName.put(new Integer(JdapiTypes.GRTY_LINE_CTID), "fmnbpl");
    s_subIconFileName.put(new Integer(JdapiTypes.GRTY_LINE_CTID), "fmnbplc");
    s_iconFileName.put(new Integer(JdapiTypes.GRTY_ARC_CTID), "fmnbpa");
    s_subIconFileName.put(new Integer(JdapiTypes.GRTY_ARC_CTID), "fmnbpac");
    s_iconFileName.put(new Integer(JdapiTypes.GRTY_FRAME_CTID), "fmnbpf");
    s_subIconFileName.put(new Integer(JdapiTypes.GRTY_FRAME_CTID), "fmnbpfc");
    s_iconFileName.put(new Integer(JdapiTypes.GRTY_GROUP_CTID), "fmnfim");
    s_subIconFileName.put(new Integer(JdapiTypes.GRTY_GROUP_CTID), "fmnfim");
    s_iconFileName.put(new Integer(JdapiTypes.ITEM_OTID), "fmnite");
    s_subIconFileName.put(new Integer(JdapiTypes.ITEM_OTID), "fmnitec");
    s_iconFileName.put(new Integer(JdapiTypes.ITTY_TI_CTID), "fmnbpt");
    s_subIconFileName.put(new Integer(JdapiTypes.ITTY_TI_CTID), "fmnbptc");
    s_iconFileName.put(new Integer(JdapiTypes.ITTY_CB_CTID), "fmnicb");
    s_subIconFileName.put(new Integer(JdapiTypes.ITTY_CB_CTID), "fmnicbc");
    s_iconFileName.put(new Integer(JdapiTypes.ITTY_CA_CTID), "fmnich");
    s_subIconFileName.put(new Integer(JdapiTypes.ITTY_CA_CTID), "fmnichc");
    s_iconFileName.put(new Integer(JdapiTypes.ITTY_CA_CTID), "fmnich");
    s_subIconFileName.put(new Integer(JdapiTypes.ITTY_CA_CTID), "fmnichc");
    s_iconFileName.put(new Integer(JdapiTypes.ITTY_DI_CTID), "fmnids");
    s_subIconFileName.put(new Integer(JdapiTypes.ITTY_DI_CTID), "fmnidsc");
    s_iconFileName.put(new Integer(JdapiTypes.ITTY_IM_CTID), "fmniim");
    s_subIconFileName.put(new Integer(JdapiTypes.ITTY_IM_CTID), "fmniimc");
    s_iconFileName.put(new Integer(JdapiTypes.ITTY_OLE_CTID), "fmniol");
    s_subIconFileName.put(new Integer(JdapiTypes.ITTY_OLE_CTID), "fmniolc");
    s_iconFileName.put(new Integer(JdapiTypes.ITTY_ACTION_CTID), "fmniox");
    s_subIconFileName.put(new Integer(JdapiTypes.ITTY_ACTION_CTID), "fmnioxc");
    s_iconFileName.put(new Integer(JdapiTypes.ITTY_PB_CTID), "fmnipb");
    s_subIconFileName.put(new Integer(JdapiTypes.ITTY_PB_CTID), "fmnipbc");
    s_iconFileName.put(new Integer(JdapiTypes.ITTY_LS_CTID), "fmnipl");
    s_subIconFileName.put(new Integer(JdapiTypes.ITTY_LS_CTID), "fmniplc");
    s_iconFileName.put(new Integer(JdapiTypes.ITTY_BA_CTID), "fmnba");
    s_subIconFileName.put(new Integer(JdapiTypes.ITTY_BA_CTID), "fmnbac");
    s_iconFileName.put(new Integer(JdapiTypes.ITTY_RD_CTID), "fmnirg");
    s_subIconFileName.put(new Integer(JdapiTypes.ITTY_RD_CTID), "fmnirgc");
    s_iconFileName.put(new Integer(JdapiTypes.ITTY_SN_CTID), "fmnisn");
    s_subIconFileName.put(new Integer(JdapiTypes.ITTY_SN_CTID), "fmnisnc");
    s_iconFileName.put(new Integer(JdapiTypes.ITTY_TREE_CTID), "fmnisn");
    s_subIconFileName.put(new Integer(JdapiTypes.ITTY_TREE_CTID), "fmnisnc");
    s_iconFileName.put(new Integer(JdapiTypes.ITTY_UA_CTID), "fminua");
    s_subIconFileName.put(new Integer(JdapiTypes.ITTY_UA_CTID), "fmniuac");
    s_iconFileName.put(new Integer(JdapiTypes.ITTY_VBX_CTID), "fmnivb");
    s_subIconFileName.put(new Integer(JdapiTypes.ITTY_VBX_CTID), "fmnivbc");
    s_iconFileName.put(new Integer(JdapiTypes.COLUMN_MAP_PTID), "fmplo");
    s_subIconFileName.put(new Integer(JdapiTypes.COLUMN_MAP_PTID), "fmnploc");
    s_iconFileName.put(new Integer(JdapiTypes.LOV_OTID), "fmnlv");
    s_subIconFileName.put(new Integer(JdapiTypes.LOV_OTID), "fmnlvc");
    s_iconFileName.put(new Integer(JdapiTypes.MENU_MODULE_OTID), "fmnma");
    s_subIconFileName.put(new Integer(JdapiTypes.MENU_MODULE_OTID), "fmnmac");
    s_iconFileName.put(new Integer(JdapiTypes.MENU_ITEM_OTID), "fmnmi");
    s_subIconFileName.put(new Integer(JdapiTypes.MENU_ITEM_OTID), "fmnmic");
    s_iconFileName.put(new Integer(JdapiTypes.MENU_OTID), "fmnmn");
    s_subIconFileName.put(new Integer(JdapiTypes.MENU_OTID), "fmnmnc");
    s_iconFileName.put(new Integer(JdapiTypes.OBJECT_GROUP_OTID), "fmnog");
    s_subIconFileName.put(new Integer(JdapiTypes.OBJECT_GROUP_OTID), "fmnogc");
    s_iconFileName.put(new Integer(JdapiTypes.OBJECTGROUP_CHILD_OTID), "fmnog");
    s_subIconFileName.put(new Integer(JdapiTypes.OBJECTGROUP_CHILD_OTID), "fmnogc");
    s_iconFileName.put(new Integer(JdapiTypes.OBJECT_LIBRARY_OTID), "fmnog");
    s_subIconFileName.put(new Integer(JdapiTypes.OBJECT_LIBRARY_OTID), "fmnogc");
    s_iconFileName.put(new Integer(JdapiTypes.OBJECT_LIBRARY_TAB_OTID), "fmnolt");
    s_subIconFileName.put(new Integer(JdapiTypes.OBJECT_LIBRARY_TAB_OTID), "fmnolpc");
    s_iconFileName.put(new Integer(JdapiTypes.PROGRAM_UNIT_OTID), "fmpec");
    s_subIconFileName.put(new Integer(JdapiTypes.PROGRAM_UNIT_OTID), "deopuc");
    s_iconFileName.put(new Integer(JdapiTypes.PROPERTY_CLASS_OTID), "fmnpl");
    s_subIconFileName.put(new Integer(JdapiTypes.PROPERTY_CLASS_OTID), "fmnplc");
    s_iconFileName.put(new Integer(JdapiTypes.RECORD_GROUP_OTID), "fmnrg");
    s_subIconFileName.put(new Integer(JdapiTypes.RECORD_GROUP_OTID), "fmnrgc");
    s_iconFileName.put(new Integer(JdapiTypes.RECORDGROUP_COLUMNSPECIFICATION_OTID), "fmplo");
    s_subIconFileName.put(new Integer(JdapiTypes.RECORDGROUP_COLUMNSPECIFICATION_OTID), "fmnploc");
    s_iconFileName.put(new Integer(JdapiTypes.RADIO_BUTTON_OTID), "fmnira");
    s_subIconFileName.put(new Integer(JdapiTypes.RADIO_BUTTON_OTID), "fmnirac");
    s_iconFileName.put(new Integer(JdapiTypes.RELATION_OTID), "fmnrl");
    s_subIconFileName.put(new Integer(JdapiTypes.RELATION_OTID), "fmnrlc");
    s_iconFileName.put(new Integer(JdapiTypes.REPORT_OTID), "fmnrp");
    s_subIconFileName.put(new Integer(JdapiTypes.REPORT_OTID), "fmnrpc");
    s_iconFileName.put(new Integer(JdapiTypes.TAB_PAGE_OTID), "fmntp");
    s_subIconFileName.put(new Integer(JdapiTypes.TAB_PAGE_OTID), "fmntpc");
    s_iconFileName.put(new Integer(JdapiTypes.TRIGGER_OTID), "fmntg");
    s_subIconFileName.put(new Integer(JdapiTypes.TRIGGER_OTID), "fmntgc");
    s_iconFileName.put(new Integer(JdapiTypes.VISUAL_ATTRIBUTE_OTID), "fmnva");
    s_subIconFileName.put(new Integer(JdapiTypes.VISUAL_ATTRIBUTE_OTID), "fmnvac");
    s_iconFileName.put(new Integer(JdapiTypes.WINDOW_OTID), "fmnwn");
    s_subIconFileName.put(new Integer(JdapiTypes.WINDOW_OTID), "fmnwnc");
    s_iconFileName.put(new Integer(JdapiTypes.LIBRARY_MODULE_OTID), "fmplc");
    s_subIconFileName.put(new Integer(JdapiTypes.LIBRARY_MODULE_OTID), "fmplcc");
    s_iconFileName.put(new Integer(JdapiTypes.COORDINATE_OTID), "fmplo");
    s_subIconFileName.put(new Integer(JdapiTypes.COORDINATE_OTID), "fmnploc");
  }

  /**
   * Returns the icon for obj. Example: an Item whose ITEM_TYPE_PTID is ITTY_PB_CTID gets key
   * ITTY_PB_CTID, so it loads fmnipb, or fmnipbc if isSubclassed() is true. An Item with an
   * unregistered item type keeps ITEM_OTID and loads fmnite. Exceptions from JDAPI calls or
   * loading are caught and swallowed.
   */
  static Image getIcon(JdapiObject obj)
  {
    Image icon = null;
    try
    {
    String iconFileName = null;
    Integer typeID = null;
    // Default key, replaced below only by a subtype that has a registered name.
    Integer objectID = new Integer(obj.getTypeId());

    // Canvases, graphics and items use their subtype's icon when one is registered
    if (obj.getClass() == Canvas.class)
    {
      // getClass() == matches the exact Canvas class only, so instances of its subclasses keep
      // their plain type ID. The containsKey test stops an unregistered subtype from becoming a
      // key with no name.
      typeID = new Integer(obj.getIntegerProperty(JdapiTypes.CANVAS_TYPE_PTID));
      if (s_iconFileName.containsKey(typeID))
      {
        objectID = typeID;
      }
    }
    else if (obj.getClass() == Graphics.class)
    {
      typeID = new Integer(obj.getIntegerProperty(JdapiTypes.GRAPHICS_TYPE_PTID));
      if (s_iconFileName.containsKey(typeID))
      {
        objectID = typeID;
      }
    }
    else if (obj.getClass() == Item.class)
    {
      typeID = new Integer(obj.getIntegerProperty(JdapiTypes.ITEM_TYPE_PTID));
      if (s_iconFileName.containsKey(typeID))
      {
        objectID = typeID;
      }
    }
    // The subclassed flag picks both the name table and the cache, so one key can yield different
    // images in the two branches.
    if (obj.isSubclassed())
    {
      if (s_subIconCache.containsKey(objectID))
        icon = (Image)s_subIconCache.get(objectID);
      else
      {
        // On a cache miss the result is stored even if it is null, and containsKey is then true.
        // Later calls for this key return the stored value without calling gimmage again.
        icon = oracle.repos.tools.cws.icon.CWIcon.gimmage((String)s_subIconFileName.get(objectID));
        s_subIconCache.put(objectID, icon);
      }
    }
    else
    {
      if (s_iconCache.containsKey(objectID))
        icon = (Image)s_iconCache.get(objectID);
      else
      {
        // Same lazy load as the subclassed branch, using the plain name table and cache. A key
        // missing from s_iconFileName passes a null name.
        icon = oracle.repos.tools.cws.icon.CWIcon.gimmage((String)s_iconFileName.get(objectID));
        s_iconCache.put(objectID, icon);
      }
    }
    }
    catch (Exception ex){}
    // icon still holds null if an exception occurred before it was assigned.
    return icon;
  }

  /**
   * Chooses one of four state icons for a property of obj; the checks run in order and the first
   * match wins. Example: a property that is neither defaulted nor inherited gives propovd on a
   * subclassed object, while a non-subclassed object keeps the initial propset.
   */
  static final Image getPropertyIcon(JdapiObject obj, int property)
  {
    String iconFileName = s_PROP_ICON_SET;
    Image icon = null;
    try
    {
    // Defaulted is tested first, so a defaulted property shows propdef even on a subclassed
    // object.
    if (obj.hasDefaultedProperty(property))
      iconFileName = s_PROP_ICON_DEFAULT;
    else
    {
      // If the property is inherited, it must be from the parent
      if (obj.hasInheritedProperty(property))
        iconFileName = s_PROP_ICON_SUBCLASSED;
      else
        // if the property is not inherited, check if the class is a subclass
        if (obj.isSubclassed())
          iconFileName = s_PROP_ICON_OVERRIDDEN;
    }
    // The cache key is the name itself, so every object with the same property state shares one
    // image.
    if (s_propertyIconCache.containsKey(iconFileName))
      icon = (Image)s_propertyIconCache.get(iconFileName);
    else
    {
      // Loaded at most once per name. If gimmage throws, the put is skipped, nothing is cached and
      // null is returned.
      icon = oracle.repos.tools.cws.icon.CWIcon.gimmage(iconFileName);
      s_propertyIconCache.put(iconFileName, icon);
    }
    }
    catch (Exception ex){}
    return icon;
  }
}
