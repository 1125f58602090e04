// Stand-in for the module API (oracle.forms.jdapi): the metadata of every object class this stand-in knows.
package oracle.forms.jdapi;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class JdapiMetadata {
    /** Subclassing properties, held by every class. */
    private static final String PARENT = " s:COMMENT s:PARENT_NAME s:PARENT_FILENAME s:PARENT_FILEPATH"
            + " s:PARENT_MODULE s:PARENT_SOURCELEVEL1OBJECT_NAME s:PARENT_SOURCELEVEL2OBJECT_NAME"
            + " i:PARENT_MODULETYPE i:PARENT_TYPE i:PARENT_SOURCELEVEL1OBJECT_TYPE i:PARENT_SOURCELEVEL2OBJECT_TYPE";
    private static final String SIZE = " i:WIDTH i:HEIGHT";
    private static final String DATA_SOURCES = " c:QUERY_DATA_SOURCE_COLUMN=DataSourceColumn"
            + " c:UPDATE_DATA_SOURCE_COLUMN=DataSourceColumn c:INSERT_DATA_SOURCE_COLUMN=DataSourceColumn"
            + " c:LOCK_DATA_SOURCE_COLUMN=DataSourceColumn c:QUERY_DATA_SOURCE_ARGUMENT=DataSourceArgument"
            + " c:UPDATE_DATA_SOURCE_ARGUMENT=DataSourceArgument c:INSERT_DATA_SOURCE_ARGUMENT=DataSourceArgument"
            + " c:LOCK_DATA_SOURCE_ARGUMENT=DataSourceArgument";
    /** Class, object type, parent classes, properties (see JdapiMetaObject). */
    private static final String[][] CLASSES = {
        { "FormModule", "FORM_MODULE", "JdapiModule", "s:NAME s:TITLE c:ATTACHMENT_LIBRARY=AttachedLibrary"
          + " c:BLOCK=Block c:CANVAS=Canvas c:EDITOR=Editor c:LOV=LOV c:PROPERTY_CLASS=PropertyClass"
          + " c:RECORD_GROUP=RecordGroup c:TRIGGER=Trigger c:WINDOW=Window c:OBJECT_GROUP=ObjectGroup" },
        { "AttachedLibrary", "ATTACHMENT_LIBRARY", "FormModule", "s:LIBRARY_LOCATION" },
        { "Block", "BLOCK", "FormModule", "s:NAME s:WHERE_CLAUSE s:ORDER_BY_CLAUSE s:SCROLLBAR_CANVAS_NAME"
          + " s:SCROLLBAR_TABPAGE_NAME i:SCROLLBAR_WIDTH i:SCROLLBAR_LENGTH b:ENABLED c:ITEM=Item c:TRIGGER=Trigger"
          + DATA_SOURCES },
        { "DataSourceColumn", "DATA_SOURCE_COLUMN", "Block", "s:DSC_NAME" },
        { "DataSourceArgument", "DATA_SOURCE_ARGUMENT", "Block", "s:DSA_NAME" },
        { "Item", "ITEM", "Block", "s:NAME s:LABEL s:CANVAS_NAME s:TABPAGE_NAME s:FORMULA i:ITEM_TYPE"
          + " i:X_POSITION i:Y_POSITION" + SIZE + " b:ENABLED c:RADIO_BUTTON=RadioButton c:TRIGGER=Trigger" },
        { "RadioButton", "RADIO_BUTTON", "Item", "s:NAME s:LABEL" + SIZE },
        { "Trigger", "TRIGGER", "FormModule,Block,Item", "s:NAME s:TRIGGER_TEXT" },
        { "Canvas", "CANVAS", "FormModule", "s:NAME i:CANVAS_TYPE i:VIEWPORT_WIDTH i:VIEWPORT_HEIGHT" + SIZE
          + " c:TAB_PAGE=TabPage c:GRAPHICS=Graphics" },
        { "TabPage", "TAB_PAGE", "Canvas", "s:NAME s:LABEL c:GRAPHICS=Graphics" },
        { "Graphics", "GRAPHIC", "Canvas,TabPage", "s:NAME s:GRAPHICS_TEXT i:GRAPHICS_TYPE i:SCROLLBAR_WIDTH"
          + " i:HORIZONTAL_MARGIN i:HORIZONTAL_OBJECT_OFFSET i:START_PROMPT_OFFSET i:VERTICAL_MARGIN" + SIZE },
        { "Editor", "EDITOR", "FormModule", "s:NAME s:TITLE" + SIZE },
        { "LOV", "LOV", "FormModule", "s:NAME s:TITLE" + SIZE },
        { "Window", "WINDOW", "FormModule", "s:NAME s:TITLE" + SIZE },
        { "PropertyClass", "PROPERTY_CLASS", "FormModule", "s:NAME" },
        { "RecordGroup", "RECORD_GROUP", "FormModule", "s:NAME s:RECORD_GROUP_QUERY"
          + " c:RECORD_GROUP_COLUMN=RecordGroupColumn" },
        { "RecordGroupColumn", "RECORDGROUP_COLUMNSPECIFICATION", "RecordGroup", "s:NAME" },
        { "ObjectGroup", "OBJECT_GROUP", "FormModule", "s:NAME c:OBJECT_GROUP_CHILD=ObjectGroupChild" },
        { "ObjectGroupChild", "OBJECTGROUP_CHILD", "ObjectGroup", "s:NAME" },
        { "MenuModule", "MENU_MODULE", "JdapiModule", "s:NAME s:STARTUP_CODE c:MENU=Menu" },
        { "Menu", "MENU", "MenuModule", "s:NAME s:TITLE c:MENU_ITEM=MenuItem" },
        { "MenuItem", "MENU_ITEM", "Menu", "s:NAME s:LABEL s:MENU_ITEM_CODE b:ENABLED" },
        { "ObjectLibrary", "OBJECT_LIBRARY", "JdapiModule", "s:NAME c:OBJECT_LIBRARY_TAB=ObjectLibraryTab" },
        { "ObjectLibraryTab", "OBJECT_LIBRARY_TAB", "ObjectLibrary", "s:NAME s:LABEL c:LIBRARY_OBJECT=JdapiObject" },
    };
    private static final Map<Class, JdapiMetaObject> s_classes = new HashMap<>();
    private static final Map<String, Integer> s_ids = new HashMap<>();
    private static final Map<Integer, String> s_names = new HashMap<>();

    /**
     * Unlike the real API, whose metadata describes far more properties for each object class,
     * this stub knows only the classes and properties listed in CLASSES, so hasProperty,
     * getChildObjectProperty and the meta-property iterators see just those.
     */
    public static synchronized JdapiMetaObject getJdapiMetaObject(Class cls) {
        if (s_classes.isEmpty())
            for (String[] c : CLASSES)
                s_classes.put(type(c[0]), new JdapiMetaObject(c[1], c[2], c[3] + PARENT));
        return s_classes.get(cls);
    }

    static Class type(String name) {
        try {
            return Class.forName("oracle.forms.jdapi." + name);
        } catch (ClassNotFoundException e) {
            throw new JdapiException("No object class " + name);
        }
    }

    /** The value of the JdapiTypes constant of that name. */
    static synchronized int id(String name) {
        if (s_ids.isEmpty())
            for (Field f : JdapiTypes.class.getFields()) {
                try {
                    s_ids.put(f.getName(), f.getInt(null));
                    s_names.put(f.getInt(null), f.getName());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        Integer id = s_ids.get(name);
        if (id == null)
            throw new JdapiException("No property " + name);
        return id;
    }

    /** The name of the JdapiTypes constant of that value. */
    static String name(int id) {
        id("NAME_PTID");
        return s_names.get(id);
    }
}
