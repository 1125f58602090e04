// Stand-in for the module API (oracle.forms.jdapi): a tab of an object library.
package oracle.forms.jdapi;

public class ObjectLibraryTab extends JdapiObject {
    ObjectLibraryTab() {
    }

    public ObjectLibraryTab(ObjectLibrary parent, String name) {
        super(parent, name);
    }
}
