// Stand-in for the module API (oracle.forms.jdapi): a window of a form.
package oracle.forms.jdapi;

public class Window extends JdapiObject {
    Window() {
    }

    public Window(FormModule parent, String name) {
        super(parent, name);
    }

    public static Window find(FormModule parent, String name) {
        return (Window) lookup(parent, Window.class, name);
    }
}
