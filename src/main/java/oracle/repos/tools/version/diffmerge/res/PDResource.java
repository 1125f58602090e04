/*
 * Holds the English status texts shown while comparison and merge data are read and set up. They
 * are keyed by short names such as CompTitle and Pop and served by ListResourceBundle from
 * getContents.
 */
package oracle.repos.tools.version.diffmerge.res;

import java.util.ListResourceBundle;

public class PDResource extends ListResourceBundle
{

    /**
     * @see ListResourceBundle#getContents()
     */
    public Object[][] getContents()
    {
        return contents;
    }

    static final Object[][] contents = {
        {"CompTitle", "Reading Comparison Data " },
		{"Load", "Loading " },
		{"Init", "Initializing... "},
		{"MergeTitle", "Reading Merge Data "},
		{"Read", "Reading " },
		{"Merge", "Adding Merge Item for " },
		{"Broadcast", "Setting up Broadcast" },
		{"InitMerge", "Initializing Merge Window" },
		{"Comp", "Comparing " },
		{"Pop", "Populating " }
    };
}
