// Stand-in for the module API (oracle.forms.jdapi): a column of a record group, with its rows.
package oracle.forms.jdapi;

public class RecordGroupColumn extends JdapiObject {
    RecordGroupColumn() {
    }

    public RecordGroupColumn(RecordGroup parent, String name) {
        super(parent, name);
    }

    public int getColumnValuesCount() {
        return count("rows");
    }

    public String getRow(int index) {
        return at("rows", index);
    }

    public void insertRow(int index, String value) {
        insertAt("rows", index, value);
    }
}
