/*
 * Declares a diff and merge API built on int table handles: some methods return handles that the
 * others take, and FreeResources releases a main table's handles.
 */
package oracle.repos.services.diffmerge;

public interface IDiffMergeClient
{
    //Merge method
    public int Merge(int thA, int thB) throws DiffMergeException;
    //Table method
    public int GetMainTable(String strType, int[] arrnFolder, int[] arrnVer) throws DiffMergeException;
    /**
     * Both versions are looked up among the main table's handles.
     */
    public int ExtractTable(int thMainTable, int nID, int nVer, int nBaseID, int nBaseVer) throws DiffMergeException;
    public CDeltaRow[] HandleToTable(int th) throws DiffMergeException;
    public void UpdateTable(int th, CDeltaRow[] dt) throws DiffMergeException;
    public int HasConflict(int th) throws DiffMergeException;
    //Utility methods
    public String[] GetSupportedTypes();
    public void FreeResources(int hMainTable) throws DiffMergeException;
}
