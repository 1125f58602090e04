// Stand-in for the module API (oracle.forms.jdapi): a trigger of a form, block or item.
package oracle.forms.jdapi;

public class Trigger extends JdapiObject {
    Trigger() {
    }

    public Trigger(FormModule parent, String name) {
        super(parent, name);
    }

    public Trigger(Block parent, String name) {
        super(parent, name);
    }

    public Trigger(Item parent, String name) {
        super(parent, name);
    }

    public int getTriggerInternalType() {
        return getIntegerProperty(JdapiTypes.TRIGGER_INTERNAL_TYPE_PTID);
    }
}
