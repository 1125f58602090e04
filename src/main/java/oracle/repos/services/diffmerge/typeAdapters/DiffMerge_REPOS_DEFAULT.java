/*
 * Repository-default delta manager that adds nothing to CD2KDeltaMgr's inherited behaviour.
 */
package oracle.repos.services.diffmerge.typeAdapters;

public class DiffMerge_REPOS_DEFAULT extends CD2KDeltaMgr
{
}
