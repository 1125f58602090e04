/*
 * Adapts the generic module delta manager to object library modules. getFile opens the named
 * library, builds a delta list from it through the inherited constructModuleDelta with id and
 * version 1 and this type's label, names the list after the file, then unloads every Jdapi module.
 * loadTypedModule opens a file that sits in the given directory, and saveTypedModule writes the
 * library out. The main entry point initialises the registry and runs the inherited test driver.
 */
package oracle.repos.services.diffmerge.typeAdapters;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import oracle.forms.jdapi.Jdapi;
import oracle.forms.jdapi.JdapiException;
import oracle.forms.jdapi.JdapiModule;
import oracle.forms.jdapi.JdapiObject;
import oracle.forms.jdapi.ObjectLibrary;
import oracle.repos.services.diffmerge.CDeltaList;

public class CDevObLibDeltaMgr extends CDevModuleDeltaMgr
{
    private static final String OBJLIB_TYPE_LABEL = "Object Library Module";

    public static void main(String[] args) {
        CDeltaReg.init(null);
        CDevObLibDeltaMgr objlibDeltaManager = new CDevObLibDeltaMgr();
        objlibDeltaManager.mainTest(args);
    }

    public CDeltaList getFile(String fileName, String filePath)
                                                    throws FileNotFoundException,
                                                           IOException {
        CDeltaList moduleDeltaList = null;

        JdapiModule retrievedModule = null;
        try {
            // The switch makes subclass load failures throw; it is global, so both paths reset it.
            Jdapi.setFailSubclassLoad(true); //Ensure exception thrown if null class generated
            retrievedModule =
                    JdapiModule.openModule(fileName, filePath);
            Jdapi.setFailSubclassLoad(false);
        }
        catch (JdapiException e) {
            Jdapi.setFailSubclassLoad(false);
            throw e;
        }

        if (retrievedModule != null) {
            moduleDeltaList = constructModuleDelta(retrievedModule,
                                                    new Integer(1),
                                                    new Integer(1),
                                                    getTypedModuleLabel());
        }

        moduleDeltaList.setName(fileName);

        // This unloads all open modules, so it runs only after the delta list has been built.
        Jdapi.destroyAllModules();
        return moduleDeltaList;
    }

    /**
     * The directory serves both to resolve the file and as the search path passed to openModule.
     */
    public JdapiModule loadTypedModule(File dir, String filename) throws FileNotFoundException {
        File f = new File(dir, filename);
        return JdapiModule.openModule(f, dir.getAbsolutePath());
    }

    /**
     * Any object that is not an ObjectLibrary makes this cast throw ClassCastException.
     */
    public void saveTypedModule(JdapiObject objLibObject, String filePath) {
        ((ObjectLibrary)objLibObject).save(filePath);
    }

    public String getTypedModuleLabel() {
        return OBJLIB_TYPE_LABEL;
    }
}
