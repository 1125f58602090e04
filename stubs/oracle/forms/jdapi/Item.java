// Stand-in for the module API (oracle.forms.jdapi): an item of a block; a list item keeps its elements beside its properties.
package oracle.forms.jdapi;

public class Item extends JdapiObject {
    Item() {
    }

    public Item(Block parent, String name) {
        super(parent, name);
    }

    public int getItemType() {
        return getIntegerProperty(JdapiTypes.ITEM_TYPE_PTID);
    }

    public int getListElementCount() {
        return count("labels");
    }

    public String getElementLabel(int index) {
        return at("labels", index);
    }

    public String getElementValue(int index) {
        return at("values", index);
    }

    public void insertElement(int index, String label, String value) {
        insertAt("labels", index, label);
        insertAt("values", index, value);
    }
}
