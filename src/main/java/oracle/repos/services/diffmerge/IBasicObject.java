/*
 * Exposes an object's identity, name, type, delta table and delta manager.
 */
package oracle.repos.services.diffmerge;

public interface IBasicObject
{
  public IDeltaTable getDeltaTable();
  public Number getID();
  public Number getVer();
  public String getName();
  public String getType();
        public IDeltaMgr getDeltaManager();
}
