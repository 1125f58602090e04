// Stand-in for the module API (oracle.forms.jdapi): a list of values of a form.
package oracle.forms.jdapi;

public class LOV extends JdapiObject {
    LOV() {
    }

    public LOV(FormModule parent, String name) {
        super(parent, name);
    }

    public static LOV find(FormModule parent, String name) {
        return (LOV) lookup(parent, LOV.class, name);
    }
}
