// Stand-in for the module API (oracle.forms.jdapi): process-wide calls. Modules live as plain objects, so there is nothing to load or free.
package oracle.forms.jdapi;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class Jdapi {
    public static void setFailSubclassLoad(boolean fail) {
    }

    public static void destroyAllModules() {
    }

    /**
     * Empty in this stub, unlike the real call, which shuts the API down.
     */
    public static void shutdown() {
    }

    /** The files that objects of the module are subclassed from. */
    public static String[] getSubclassingDependencies(String file) {
        Set<String> files = new LinkedHashSet<>();
        addParentFiles(ModuleFile.read(new File(file)), files);
        return files.toArray(new String[0]);
    }

    private static void addParentFiles(JdapiObject o, Set<String> files) {
        String parentFile = o.getStringProperty(JdapiTypes.PARENT_FILENAME_PTID);
        if (parentFile != null && parentFile.length() > 0)
            files.add(parentFile);
        for (JdapiMetaProperty c : o.getJdapiMetaObject().m_children)
            for (JdapiObject child : o.children(c.getPropertyId()))
                addParentFiles(child, files);
    }
}
