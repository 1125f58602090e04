// Stand-in for the module API (oracle.forms.jdapi): iterator over objects and metadata.
package oracle.forms.jdapi;

public interface JdapiIterator {
    boolean hasNext();

    Object next();

    void remove();

    void goStart();
}
