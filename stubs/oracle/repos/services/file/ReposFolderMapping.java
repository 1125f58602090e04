// Stand-in for the repository services' folder mappings between work areas and local folders: none are kept here.
package oracle.repos.services.file;

import oracle.repos.services.GID;

public class ReposFolderMapping {
    /** The mapping of the folder in the work area for the user, or null when there is none. */
    public static FileServiceNfo getMapping(GID folderIrid, Object uid, GID workarea) {
        return null;
    }
}
