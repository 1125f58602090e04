/*
 * Holds the default-locale labels and tooltip texts for the merge and compare windows, each key
 * prefixed by its window name. ResourceBundle.getBundle returns this class when no closer locale
 * variant exists. It also acts as the parent of Resource_ja, so any key that the Japanese bundle
 * lacks falls back to this one.
 */
package oracle.repos.tools.file.res;

import java.util.ListResourceBundle;

public class Resource extends ListResourceBundle {
    /**
     * Each row is a key followed by its string value. Values are returned verbatim, so trailing
     * spaces, as in "Cancel ", remain part of the displayed text. The comma after the last row is
     * legal Java.
     */
    static final Object[][] contents = {
        {"MergeFrame.Title","Oracle Repository Stand-Alone Merge Utility"},
        {"MergeFrame.NextDiff.helpText", "Next Difference " },
        {"MergeFrame.PreviousDiff.helpText", "Previous Difference " },
        {"MergeFrame.NextConflict.helpText", "Next Conflict " },
        {"MergeFrame.PreviousConflict.helpText", "Previous Conflict " },
        {"MergeFrame.TargetColour.helpText","Target object colour "},
        {"MergeFrame.BaseColour.helpText","Base object colour "},
        {"MergeFrame.SourceColour.helpText","Source object colour"},
        {"MergeFrame.ColourBaseButton","Base"},
        {"MergeFrame.ColourTargetButton", "Target"},
        {"MergeFrame.ColourContributorButton", "Source"},
        {"MergeFrame.ColourBarLabel", "Color Key "},
        {"MergeFrame.Save", "Save"},
        {"MergeFrame.Cancel", "Cancel "},
        {"MergeFrame.Help", "Help "},

        {"DiffFrame.Title","Oracle Repository Stand-Alone Compare Utility"},
        {"DiffFrame.NextDiff.helpText", "Next Difference " },
        {"DiffFrame.PreviousDiff.helpText", "Previous Difference " },
        {"DiffFrame.ShowDiff.helpText", "Show Differences " },
        {"DiffFrame.AddedColour.helpText","Added text color "},
        {"DiffFrame.DeletedColour.helpText","Deleted text color "},
        {"DiffFrame.UpdatedColour.helpText","Updated text color "},
        {"DiffFrame.WithText", "with"},
        {"DiffFrame.CompareText", "Compare"},
        {"DiffFrame.ColourBarLabel", "Color Key" },
        {"DiffFrame.DeleteColourButton", "Deleted " },
        {"DiffFrame.AddedColourButton", "Added" },
        {"DiffFrame.UpdatedColourButton", "Updated" },
        {"DiffFrame.Help.helpText", "Help" },
        
    };

    /**
     * ListResourceBundle calls this when it first builds its lookup table; the static array itself
     * is handed back, not a copy.
     */
    @Override
    public Object[][] getContents() {
        return contents;
    }
}
