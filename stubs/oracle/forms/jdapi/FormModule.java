// Stand-in for the module API (oracle.forms.jdapi): a form module (.fmb).
package oracle.forms.jdapi;

public class FormModule extends JdapiModule {
    FormModule() {
    }

    public FormModule(String name) {
        super(name);
    }

    public JdapiIterator getWindows() {
        return new ObjectIterator(children(JdapiTypes.WINDOW_PTID));
    }
}
