// Stand-in for the UI toolkit's one-dimensional data model: a fixed number of items in an array.
package oracle.bali.ewt.model;

public class ArrayOneDModel {
    private final Object[] _data;

    public ArrayOneDModel(int count) {
        _data = new Object[count];
    }

    public Object getData(int index) {
        return _data[index];
    }

    public void setData(int index, Object data) {
        _data[index] = data;
    }
}
