package oracle.repos.tools.version.diffmerge.uiComponents.merge.res;

import java.util.ListResourceBundle;

/**
 * Japanese variant of MessageResource, selected by ResourceBundle for the ja locale. Keys must
 * match the default bundle one for one, and any key missing here falls back to the default bundle.
 */
public class MessageResource_ja extends ListResourceBundle {

    public Object[][] getContents() {
        return contents;
    }

    static final Object[][] contents = {
        // LOCALIZE THE SECOND OF EACH STRING BELOW
        {"ADA.mergeDocName",			"\u30de\u30fc\u30b8\u30fb\u30c9\u30ad\u30e5\u30e1\u30f3\u30c8"}, /* "merge document" */
        {"ADA.mergeDocDesc",			"\u30de\u30fc\u30b8\u30fb\u30c9\u30ad\u30e5\u30e1\u30f3\u30c8\u306f\u30d9\u30fc\u30b9\u3001\u30bf\u30fc\u30b2\u30c3\u30c8\u304a\u3088\u3073\u30bd\u30fc\u30b9\u3092\u8868\u3057\u3066\u3044\u307e\u3059"}, /* "merge document representing the base, target and source" */
        {"ADA.begConflictBlock",		"\u7af6\u5408\u30d6\u30ed\u30c3\u30af\u306e\u59cb\u307e\u308a"}, /* "beginning of conflict block" */
        {"ADA.endConflictBlock",		"\u7af6\u5408\u30d6\u30ed\u30c3\u30af\u306e\u7d42\u308f\u308a"}, /* "end of conflict block" */
        {"ADA.begMergeBlock",		      	"\u30de\u30fc\u30b8\u30fb\u30d6\u30ed\u30c3\u30af\u306e\u59cb\u307e\u308a"}, /* "beginning of merge block" */
        {"ADA.endMergeBlock",		       	"\u30de\u30fc\u30b8\u30fb\u30d6\u30ed\u30c3\u30af\u306e\u7d42\u308f\u308a"}, /* "end of merge block" */
        {"ADA.lineEditorName",			"\u30e9\u30a4\u30f3\u30fb\u30a8\u30c7\u30a3\u30bf"}, /* "line editor" */
        {"ADA.lineEditorDesc",			"\u30de\u30fc\u30b8\u30fb\u30c9\u30ad\u30e5\u30e1\u30f3\u30c8\u306e\u884c\u306e\u7de8\u96c6\u304c\u8a31\u3055\u308c\u3066\u3044\u307e\u3059"}, /* "allows editing of a line in the merge document" */
        {"ADA.line",				"\u884c"}, /* "line" */
        {"ADA.in",      			"\u5185\u306f"}, /* "in" */
        {"ADA.base",    			"\u30d9\u30fc\u30b9"}, /* "base" */
        {"ADA.target",				"\u30bf\u30fc\u30b2\u30c3\u30c8"}, /* "target" */
        {"ADA.source",				"\u30bd\u30fc\u30b9"}, /* "source" */
        {"ADA.empty",				"\u7a7a\u3067\u3059"}, /* "is empty" */
        {"ADA.selected",			"\u9078\u629e\u3055\u308c\u307e\u3057\u305f"}, /* "is selected" */
        {"ADA.unselected",			"\u9078\u629e\u3055\u308c\u3066\u3044\u307e\u305b\u3093"}, /* "is not selected" */
	};

}
