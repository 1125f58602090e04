// Stand-in for the module API (oracle.forms.jdapi): a radio button of a radio group item.
package oracle.forms.jdapi;

public class RadioButton extends JdapiObject {
    RadioButton() {
    }

    public RadioButton(Item parent, String name) {
        super(parent, name);
    }
}
