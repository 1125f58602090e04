// Stand-in for the module API (oracle.forms.jdapi): a library attached to a form, named by its location.
package oracle.forms.jdapi;

public class AttachedLibrary extends JdapiObject {
    AttachedLibrary() {
    }

    public AttachedLibrary(FormModule parent, String name) {
        super(parent, name);
    }
}
