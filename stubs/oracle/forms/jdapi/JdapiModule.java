// Stand-in for the module API (oracle.forms.jdapi): a module, opened from and saved to its text file (see ModuleFile).
package oracle.forms.jdapi;

import java.io.File;

public class JdapiModule extends JdapiObject {
    JdapiModule() {
    }

    protected JdapiModule(String name) {
        setStringProperty(JdapiTypes.NAME_PTID, name);
    }

    /** @param searchPath where subclassed objects' modules are looked for; not used here */
    public static JdapiModule openModule(String file, String searchPath) {
        return openModule(new File(file), searchPath);
    }

    public static JdapiModule openModule(File file, String searchPath) {
        JdapiObject module = ModuleFile.read(file);
        if (!(module instanceof JdapiModule))
            throw new JdapiException(file + " holds no module");
        return (JdapiModule) module;
    }

    /**
     * Does nothing here; the real call frees the module.
     */
    public void destroy() {
    }

    public void save(String file) {
        ModuleFile.write(this, file);
    }
}
