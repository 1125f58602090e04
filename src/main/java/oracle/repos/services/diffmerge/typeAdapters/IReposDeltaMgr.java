/*
 * Marks delta managers for repository type adapters; adds nothing to IDeltaMgr.
 */
package oracle.repos.services.diffmerge.typeAdapters;

import oracle.repos.services.diffmerge.IDeltaMgr;

public interface IReposDeltaMgr extends IDeltaMgr
{

}
