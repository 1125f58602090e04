// Stand-in for the module API (oracle.forms.jdapi): a canvas of a form.
package oracle.forms.jdapi;

public class Canvas extends JdapiObject {
    Canvas() {
    }

    public Canvas(FormModule parent, String name) {
        super(parent, name);
    }

    public static Canvas find(FormModule parent, String name) {
        return (Canvas) lookup(parent, Canvas.class, name);
    }
}
