// Stand-in for the module API (oracle.forms.jdapi): a menu of a menu module.
package oracle.forms.jdapi;

public class Menu extends JdapiObject {
    Menu() {
    }

    public Menu(MenuModule parent, String name) {
        super(parent, name);
    }
}
