package oracle.repos.services.diffmerge;

import java.beans.BeanInfo;

/**
* A filter exposed as a bean, which can be saved and loaded per user or for all.
*/
public interface IFilter 
{
  /**
   * Exposes the filter's settings as a bean; saving and loading can be per user or shared by all.
   */
  public BeanInfo     getBeanInfo   (       );
  public Object       getBean       (       );
  public void         saveForUser   ()  throws Exception;
  public void         loadForUser   ()  throws Exception;
  public void         saveForAll    ()  throws Exception;
  public void         loadForAll    ()  throws Exception;
}
