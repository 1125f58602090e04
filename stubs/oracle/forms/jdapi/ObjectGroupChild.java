// Stand-in for the module API (oracle.forms.jdapi): a member of an object group, naming the real object by class and name.
package oracle.forms.jdapi;

public class ObjectGroupChild extends JdapiObject {
    ObjectGroupChild() {
    }

    public ObjectGroupChild(ObjectGroup parent, String name) {
        super(parent, name);
    }

    /** The object of the recorded class and name in the same module, or null. */
    public JdapiObject getObjectGroupChildRealObject() {
        java.util.List<String> real = extra("real");
        return real.size() < 2 ? null : getModule().lookupBelow(real.get(0), real.get(1));
    }

    public void setObjectGroupChildRealObject(JdapiObject real) {
        extra("real").clear();
        extra("real").add(real.getClass().getSimpleName());
        extra("real").add(real.getName());
    }
}
