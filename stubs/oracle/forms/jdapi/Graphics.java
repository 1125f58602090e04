// Stand-in for the module API (oracle.forms.jdapi): a graphic on a canvas or tab page.
package oracle.forms.jdapi;

public class Graphics extends JdapiObject {
    Graphics() {
    }

    public Graphics(Canvas parent, String name) {
        super(parent, name);
    }

    public Graphics(TabPage parent, String name) {
        super(parent, name);
    }
}
