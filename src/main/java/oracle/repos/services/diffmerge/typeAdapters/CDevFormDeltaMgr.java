/*
 * Opens Forms modules, builds delta lists from them, and forces every module loaded here onto one
 * shared coordinate system. The first module opened saves its coordinate settings in static
 * fields. On each later module, any differing settings are overwritten with the saved values and
 * then applied. That state is shared by all instances, and no shown code resets it. getFile opens
 * the module with subclass-load failure switched on, builds and names its delta list, then
 * destroys the modules.
 */
package oracle.repos.services.diffmerge.typeAdapters;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import oracle.forms.jdapi.Coordinate;
import oracle.forms.jdapi.FormModule;
import oracle.forms.jdapi.Jdapi;
import oracle.forms.jdapi.JdapiException;
import oracle.forms.jdapi.JdapiModule;
import oracle.forms.jdapi.JdapiObject;
import oracle.repos.services.diffmerge.CDeltaList;

public class CDevFormDeltaMgr extends CDevModuleDeltaMgr {
   /**
    * Stays false until the first module is opened. The static fields below then hold that module's
    * settings.
    */
   private static boolean s_CoordinateSaved = false;
   private static int s_CoordinateSystem = 0;
   private static int s_CoordinateRealUnit = 0;
   private static boolean s_CoordinateDefFontScaling = false;
   private static int s_CoordinateCharCellHeight = 0;
   private static int s_CoordinateCharCellWidth = 0;

   private static final String FORM_TYPE_LABEL = "Form Module";

   /**
     * Test run method
     *
     */
   public static void main(String args[]) {

      CDeltaReg.init(null);
	  CDevFormDeltaMgr formDeltaManager = new CDevFormDeltaMgr();
      formDeltaManager.mainTest(args);

   }

   /*
    * Check if the coordinate system object needs to be applied to the module.
    */
   private static boolean coordsSame(Coordinate newCoord) {

      // Compares and corrects at the same time: each field that differs is set on newCoord to the
      // saved value. A false result therefore means newCoord already holds the saved settings and
      // only needs applying.
      boolean retval = true;

      if (newCoord.getCoordinateSystem() != s_CoordinateSystem) {
         retval = false;
         newCoord.setCoordinateSystem(s_CoordinateSystem);
      }
      if (newCoord.getRealUnit() != s_CoordinateRealUnit) {
         retval = false;
         newCoord.setRealUnit(s_CoordinateRealUnit);
      }

      if (newCoord.isDefaultFontScaling() != s_CoordinateDefFontScaling) {
         retval = false;
         newCoord.setDefaultFontScaling(s_CoordinateDefFontScaling);
      }

      if (newCoord.getCharacterCellHeight() != s_CoordinateCharCellHeight) {
         retval = false;
         newCoord.setCharacterCellHeight(s_CoordinateCharCellHeight);
      }

      if (newCoord.getCharacterCellWidth() != s_CoordinateCharCellWidth) {
         retval = false;
         newCoord.setCharacterCellWidth(s_CoordinateCharCellWidth);
      }

      return retval;
   }

   public static void applyCoordinateSystem(FormModule newModule) {
      Coordinate coord = new Coordinate(newModule);
      // For example, if the first module has a character cell width of 5, that value is saved. A
      // later module with width 7 is set back to 5 and the coordinates are applied.
      if (false == s_CoordinateSaved) {
         s_CoordinateSystem = coord.getCoordinateSystem();
         s_CoordinateRealUnit = coord.getRealUnit();
         s_CoordinateDefFontScaling = coord.isDefaultFontScaling();
         s_CoordinateCharCellHeight = coord.getCharacterCellHeight();
         s_CoordinateCharCellWidth =  coord.getCharacterCellWidth();
         s_CoordinateSaved = true;
      }
      else {
         if (!coordsSame(coord)) {
            coord.apply(newModule);
         }
      }
   }

   // Open the form module and build its delta list.
   public CDeltaList getFile(String fileName, String filePath)
      throws java.io.FileNotFoundException, java.io.IOException
   {
      CDeltaList moduleDeltaList = null;
      JdapiModule retrievedModule = null;

      try {
         // The flag is switched on only for the open and the coordinate step. It is switched off
         // again both on success and before the JdapiException is rethrown.
         Jdapi.setFailSubclassLoad(true);
         retrievedModule = JdapiModule.openModule(fileName, filePath);

         applyCoordinateSystem((FormModule) retrievedModule);

         Jdapi.setFailSubclassLoad(false);
      } catch (JdapiException jdx) { // Fail if unable to really get the module
         Jdapi.setFailSubclassLoad(false);
         throw jdx;
      }

      if (retrievedModule != null) {
         // The file-based module gets 1 as both its ID and its version, with the "Form Module"
         // label.
         moduleDeltaList = constructModuleDelta(retrievedModule, new Integer(
               1), new Integer(1),
               getTypedModuleLabel());
         retrievedModule.destroy();
      }

      // name the list after the file
      moduleDeltaList.setName(fileName);

      // Destroys every module Jdapi still holds, not just the one opened here.
      Jdapi.destroyAllModules();

      return moduleDeltaList;
   }

   // Load the module.
   public JdapiModule loadTypedModule(File dir, String filename)
      throws FileNotFoundException
   {
      File f = new File(dir, filename);

      // Unlike getFile, this neither toggles subclass loading nor destroys the module; the caller
      // keeps the returned module.
      JdapiModule retVal = JdapiModule.openModule(f, dir.getAbsolutePath());

      applyCoordinateSystem((FormModule) retVal);

      return retVal;

   }

   /**
    * The object must be a FormModule; anything else makes the cast throw ClassCastException.
    */
   public void saveTypedModule(JdapiObject formObject, String filePath) {
      ((FormModule)formObject).save(filePath);
   }

   public String getTypedModuleLabel() {
      return FORM_TYPE_LABEL;
   }

}
