// Stand-in for the module API (oracle.forms.jdapi): a record group of a form.
package oracle.forms.jdapi;

public class RecordGroup extends JdapiObject {
    RecordGroup() {
    }

    public RecordGroup(FormModule parent, String name) {
        super(parent, name);
    }

    public static RecordGroup find(FormModule parent, String name) {
        return (RecordGroup) lookup(parent, RecordGroup.class, name);
    }

    public void setRecGrpQryNoParse(String query) {
        setStringProperty(JdapiTypes.RECORD_GROUP_QUERY_PTID, query);
    }
}
