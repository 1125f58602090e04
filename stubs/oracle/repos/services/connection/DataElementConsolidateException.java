// Stand-in for the repository services' failure to lock an element that changed or vanished in the database since it was read.
package oracle.repos.services.connection;

public class DataElementConsolidateException extends Exception {
    public DataElementConsolidateException(String msg) {
        super(msg);
    }
}
