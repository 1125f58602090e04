// Stand-in for the module API (oracle.forms.jdapi): an object group of a form.
package oracle.forms.jdapi;

public class ObjectGroup extends JdapiObject {
    ObjectGroup() {
    }

    public ObjectGroup(FormModule parent, String name) {
        super(parent, name);
    }

    public static ObjectGroup find(FormModule parent, String name) {
        return (ObjectGroup) lookup(parent, ObjectGroup.class, name);
    }
}
