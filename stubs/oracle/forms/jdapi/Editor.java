// Stand-in for the module API (oracle.forms.jdapi): an editor of a form.
package oracle.forms.jdapi;

public class Editor extends JdapiObject {
    Editor() {
    }

    public Editor(FormModule parent, String name) {
        super(parent, name);
    }

    public static Editor find(FormModule parent, String name) {
        return (Editor) lookup(parent, Editor.class, name);
    }
}
