// Stand-in for the module API (oracle.forms.jdapi): a tab page of a tab canvas.
package oracle.forms.jdapi;

public class TabPage extends JdapiObject {
    TabPage() {
    }

    public TabPage(Canvas parent, String name) {
        super(parent, name);
    }
}
