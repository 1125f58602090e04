/*
 * Delta manager for repository files, inheriting all behaviour from CFileDeltaMgr unchanged.
 */
package oracle.repos.services.diffmerge.typeAdapters;

public class DiffMerge_SDD_FILES extends CFileDeltaMgr
{

}
