package oracle.repos.tools.file;

import oracle.repos.services.diffmerge.IDeltaMgr;
import oracle.repos.services.diffmerge.typeAdapters.CDevFormDeltaMgr;
import oracle.repos.services.diffmerge.typeAdapters.CDevMenuDeltaMgr;
import oracle.repos.services.diffmerge.typeAdapters.CDevObLibDeltaMgr;
import oracle.repos.services.diffmerge.typeAdapters.COSTextFileDeltaMgr;

/** 
 * A helper class for determining which IDeltaMgr to return
 * for Forms version of text files.  Also can indicate whether a file
 * is considered to be a Forms file or not based on name/extension.
 *
 */
public class FormsFileHelper 
{

  /**
   * Only the text after the last dot is checked, case-insensitively; a name without a dot is never
   * a Forms file. A null name throws.
   */
  public boolean isForms(String strName)
  {
     int index = strName.lastIndexOf('.');
     if(index != -1)
     {
         String strExt = strName.substring(index);
         if(strExt.equalsIgnoreCase(".fmb"))
            return true;
         else if(strExt.equalsIgnoreCase(".olb"))
            return true;
         else if(strExt.equalsIgnoreCase(".mmb"))
            return true;
         else
            return false;
      }
      else
      {
          return false;
      }         
  }

  /**
   * Determine whether p_fileName is a Forms Object Layout
   * or Menu File and return the appropriate IDeltaMgr implementation.
   * Otherwise just return a COSTextFileDeltaMgr implementation.
   *
   */
  public IDeltaMgr getDeltaManager(String p_fileName)
  {
    // Extensions .fmb, .olb and .mmb pick the form, object library and menu managers respectively.
    int index = p_fileName.lastIndexOf('.');
    if (index != -1)
    {
      String strExt = p_fileName.substring(index);
      if (strExt.equalsIgnoreCase(".fmb"))
         return new CDevFormDeltaMgr();
      else if (strExt.equalsIgnoreCase(".olb"))
         return new CDevObLibDeltaMgr();
      else if (strExt.equalsIgnoreCase(".mmb"))
         return new CDevMenuDeltaMgr();
      else
         return new COSTextFileDeltaMgr(1024 * 1024);
    }

    // Names without an extension, like unknown extensions, fall back to the text manager with a 1
    // MB (1024 * 1024) argument.
    return new COSTextFileDeltaMgr(1024 * 1024);
  }

}
