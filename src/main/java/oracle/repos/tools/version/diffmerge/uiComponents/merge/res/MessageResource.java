/*
 * Supplies the default English strings, keyed by names that start with ADA, that describe the
 * merge document, its line editor, the start and end of conflict and merge blocks, and the base,
 * target and source states. ResourceBundle.getBundle falls back to this class for any locale
 * without its own variant, such as MessageResource_ja, which uses the same keys.
 */
package oracle.repos.tools.version.diffmerge.uiComponents.merge.res;

import java.util.ListResourceBundle;

public class MessageResource extends ListResourceBundle {

    public Object[][] getContents() {
        return contents;
    }

    static final Object[][] contents = {
        // LOCALIZE THE SECOND OF EACH STRING BELOW
        {"ADA.mergeDocName",			"merge document"},
        {"ADA.mergeDocDesc",			"merge document representing the base, target and source"},
        {"ADA.begConflictBlock",		"beginning of conflict block"},
        {"ADA.endConflictBlock",		"end of conflict block"},
        {"ADA.begMergeBlock",		      	"beginning of merge block"},
        {"ADA.endMergeBlock",		       	"end of merge block"},
        {"ADA.lineEditorName",			"line editor"},
        {"ADA.lineEditorDesc",			"allows editing of a line in the merge document"},
        {"ADA.line",				"line"},
        {"ADA.in",      			"in"},
        {"ADA.base",    			"base"},
        {"ADA.target",				"target"},
        {"ADA.source",				"source"},
        {"ADA.empty",				"is empty"},
        {"ADA.selected",			"is selected"},
        {"ADA.unselected",			"is not selected"}
	};

}
