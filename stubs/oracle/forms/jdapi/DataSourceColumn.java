// Stand-in for the module API (oracle.forms.jdapi): a column of one of a block's data source lists.
package oracle.forms.jdapi;

public class DataSourceColumn extends JdapiObject {
    DataSourceColumn() {
    }

    public DataSourceColumn(Block parent, String name) {
        super(parent, name);
    }
}
