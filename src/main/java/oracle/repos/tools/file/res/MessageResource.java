/*
 * Supplies the default-locale text for an unresolved-conflicts notice as key/value pairs, which
 * ResourceBundle lookups read through getContents.
 */
package oracle.repos.tools.file.res;

import java.util.ListResourceBundle;

public class MessageResource extends ListResourceBundle {
    static final Object[][] contents = {
            {"unresolved_conflicts.button", "Ok"},
            {"unresolved_conflicts.message", "There are unresolved conflicts."},
            {"unresolved_conflicts.type", "W"},
    };

    @Override
    public Object[][] getContents() {
        return contents;
    }

}
