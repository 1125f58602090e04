// Stand-in for the module API (oracle.forms.jdapi): a property class of a form.
package oracle.forms.jdapi;

public class PropertyClass extends JdapiObject {
    PropertyClass() {
    }

    public PropertyClass(FormModule parent, String name) {
        super(parent, name);
    }

    public static PropertyClass find(FormModule parent, String name) {
        return (PropertyClass) lookup(parent, PropertyClass.class, name);
    }
}
