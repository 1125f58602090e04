/*
 * Adapts the generic module delta manager to menu modules. getFile opens the named module, builds
 * a delta list from it through the inherited constructModuleDelta with id and version 1 and this
 * type's label, names the list after the file, then unloads all modules. loadTypedModule and
 * saveTypedModule open and write one module. The main entry point initialises the delta registry
 * and hands its arguments to the inherited test driver.
 */
package oracle.repos.services.diffmerge.typeAdapters;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import oracle.forms.jdapi.Jdapi;
import oracle.forms.jdapi.JdapiException;
import oracle.forms.jdapi.JdapiModule;
import oracle.forms.jdapi.JdapiObject;
import oracle.forms.jdapi.MenuModule;
import oracle.repos.services.diffmerge.CDeltaList;

public class CDevMenuDeltaMgr extends CDevModuleDeltaMgr
{
    private static final String MENU_TYPE_LABEL = "Menu Module";

    public static void main(String[] args) {
        // The registry is initialised, here with null, before any manager work starts.
        CDeltaReg.init(null);
        CDevMenuDeltaMgr menuDeltaManager = new CDevMenuDeltaMgr();
        menuDeltaManager.mainTest(args);
    }

    public CDeltaList getFile(String fileName, String filePath)
                                                    throws FileNotFoundException,
                                                           IOException {
        CDeltaList moduleDeltaList = null;

        JdapiModule retrievedModule = null;
        try {
            // The fail-on-subclass-load switch is global Jdapi state, so it is cleared on both the
            // success path and the exception path before the exception is rethrown.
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

        // This releases every module Jdapi holds, not only this one, so the delta list is built
        // beforehand.
        Jdapi.destroyAllModules();
        return moduleDeltaList;
    }

    public JdapiModule loadTypedModule(File dir, String filename) throws FileNotFoundException {
        File f = new File(dir, filename);
        return JdapiModule.openModule(f, dir.getAbsolutePath());
    }

    /**
     * Any object that is not a MenuModule makes this cast throw ClassCastException.
     */
    public void saveTypedModule(JdapiObject menuObject, String filePath) {
        ((MenuModule)menuObject).save(filePath);
    }

    public String getTypedModuleLabel() {
        return MENU_TYPE_LABEL;
    }
}
