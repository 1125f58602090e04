/*
 * Maps type names to delta managers and exposes the schema tables.
 */
package oracle.repos.services.diffmerge;

public interface IRegistry
{
  public IDeltaMgr getManager(final String strType);

  public ISchemaTables getTables();
}
