// Stand-in for the repository services' description of a work-area folder mapped to a local folder.
package oracle.repos.services.file;

public class FileServiceNfo {
}
