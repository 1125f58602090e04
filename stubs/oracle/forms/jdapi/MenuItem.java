// Stand-in for the module API (oracle.forms.jdapi): an item of a menu, with its roles.
package oracle.forms.jdapi;

public class MenuItem extends JdapiObject {
    MenuItem() {
    }

    public MenuItem(Menu parent, String name) {
        super(parent, name);
    }

    public int getRoleCount() {
        return count("roles");
    }

    public String getRole(int index) {
        return at("roles", index);
    }

    public void addRole(int index, String role) {
        insertAt("roles", index, role);
    }
}
