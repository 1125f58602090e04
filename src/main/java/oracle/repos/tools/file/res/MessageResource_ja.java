/*
 * This is the Japanese variant of the unresolved-conflicts notice; ResourceBundle.getBundle
 * chooses it for a Japanese locale, and it uses the same three keys as the default bundle.
 */
package oracle.repos.tools.file.res;

import java.util.ListResourceBundle;

public class MessageResource_ja extends ListResourceBundle {
    static final Object[][] contents = {
            {"unresolved_conflicts.button", "OK"},
            {"unresolved_conflicts.message", "解消されていない競合があります。"},
            {"unresolved_conflicts.type", "W"},
    };

    @Override
    public Object[][] getContents() {
        return contents;
    }

}
