// Stand-in for the module API (oracle.forms.jdapi): an object library (.olb), whose tabs hold objects of any class.
package oracle.forms.jdapi;

public class ObjectLibrary extends JdapiModule {
    ObjectLibrary() {
    }

    public ObjectLibrary(String name) {
        super(name);
    }

    /** The tab keeps the object itself, so later changes to it are saved with the library. */
    public void addObject(ObjectLibraryTab tab, JdapiObject object, boolean replace) {
        tab.children(JdapiTypes.LIBRARY_OBJECT_PTID).add(object);
    }
}
