// Stand-in for the module API (oracle.forms.jdapi): its unchecked error.
package oracle.forms.jdapi;

public class JdapiException extends RuntimeException {
    public JdapiException(String message) {
        super(message);
    }
}
