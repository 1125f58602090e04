/*
 * Declares locking by object, a pair of CRHTree trees, a last item, and synchronize.
 */
package oracle.repos.tools.version.diffmerge.uiComponents;

interface ISynchronizer
{
   void lock(Object o);
   void setLastItem(CRHTreeItem item);

   void setTrees(CRHTree tree1, CRHTree tree2);
   void synchronize();

   void unlock(Object o);
   void setLoneMaster(Object loneMaster);
}
