// Stand-in for the repository services' error codes.
package oracle.repos.services;

public interface IReposException {
    /** An object could not be read from the repository. */
    String RSJ_RETRIEVE_FAILED = "RETRIEVE_FAILED";
}
