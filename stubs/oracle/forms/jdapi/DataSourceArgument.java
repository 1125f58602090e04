// Stand-in for the module API (oracle.forms.jdapi): an argument of one of a block's data source lists.
package oracle.forms.jdapi;

public class DataSourceArgument extends JdapiObject {
    DataSourceArgument() {
    }

    public DataSourceArgument(Block parent, String name) {
        super(parent, name);
    }
}
