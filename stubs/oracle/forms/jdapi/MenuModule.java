// Stand-in for the module API (oracle.forms.jdapi): a menu module (.mmb); roles and main menu are kept beside its properties.
package oracle.forms.jdapi;

public class MenuModule extends JdapiModule {
    MenuModule() {
    }

    public MenuModule(String name) {
        super(name);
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

    public String getMainMenu() {
        return getStringProperty(JdapiTypes.MAIN_MENU_PTID);
    }

    public void setMainMenu(String menu) {
        setStringProperty(JdapiTypes.MAIN_MENU_PTID, menu);
    }
}
