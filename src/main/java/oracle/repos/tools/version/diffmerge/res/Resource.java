/*
 * Supplies English labels, tooltip texts and dialog messages for the compare and merge windows and
 * their dialogs as a ListResourceBundle. Most keys name a window or panel, then a component, then
 * the property they fill, such as .text or .helpText. For example, TypePanel.Workarea.text matches
 * the names TypePanel gives itself and its workarea check box. Other keys have a single level,
 * such as MergeFrame.Save or DiffFrame.WithText. Lookups are case-sensitive, and getString throws
 * MissingResourceException for a key that is absent both here and from any parent bundle.
 */
package oracle.repos.tools.version.diffmerge.res;

import java.util.ListResourceBundle;

public class Resource extends ListResourceBundle
{

    /**
     * @see ListResourceBundle#getContents()
     */
    public Object[][] getContents()
    {
        // Returns the static table itself, which ListResourceBundle turns into its key map on the
        // first lookup.
        return contents;
    }

    /**
     * Many values end with a space, as in MergeFrame.Save and DiffFrame.DeletedColour.helpText,
     * and a lookup returns that space as part of the text.
     * FormsInfoDialog.MainPanel.CenterPanel.Empty.text maps to an empty string.
     * FormsInfoDialog.subclassFormsWarningMsg1, Msg2 and Msg3 are three separate fragments with no
     * placeholders such as {0}. MergeFrame.ColourContributorButton shows the word Source, the same
     * word as MergeConfirmDialog.Source.text. The BinaryFileText value contains \n line breaks,
     * while NorthPanel.NoteLabel.text is one long sentence with none.
     */
    static final Object[][] contents = {
        {"DiffFrame.DeletedColour.helpText",                   "Deleted text color "},
		{"MergeFrame.Save",                                    "Save "},
		{"FormsInfoDialog.MainPanel.CenterPanel.Source.text",  "Source: "},
		{"MergeFrame.NextDiff.helpText",                       "Next Difference "},
		{"MergeFrame.Cancel",                                  "Cancel "},
		{"MergeFrame.BaseColour.helpText",                     "Base object colour "},
		{"DiffFrame.ShowDiff.helpText",                        "Show Differences "},
		{"FormsInfoDialog.MainPanel.CenterPanel.Contributor.text",   "Contributor: "},
		{"FormsInfoDialog.MainPanel.CenterPanel.Target.text", "Target: "},
		{"TypePanel.Workarea.text",                            "Workarea"},
		{"MergeFrame.Help",                                    "Help "},
		{"DiffFrame.WithText",                                 "with"},
		{"NorthPanel.NoteLabel.text",                          "If you are comparing or merging Oracle Forms which have subclassed objects, you need to setup a Workarea or Configuration for each of the versions involved and provide the paths of the subclassed objects."},
		{"MergeFrame.GetWorkareafailure",                      "Get Workarea failure "},
		{"DiffFrame.DeleteColourButton",                       "Deleted "},
		{"MergeConfirmDialog.Source.text",                     "Source"},
		{"FormsInfoDialog.subclassFormsWarningDlg",            "Compare of sub-classed forms"},
		{"MergeFrame.SourceColour.helpText",                   "Source object colour"},
		{"MergeConfirmDialog.MainPanel.ModePanel.Manual.text", "Use merge window"},
		{"MergeFrame.ColourBaseButton",                        "Base"},
		{"MergeFrame.PreviousDiff.helpText",                   "Previous Difference "},
		{"ScopePanel.PathPrompt.text",                         "Path"},
		{"MergeFrame.PreviousConflict.helpText",               "Previous Conflict "},
		{"MergeFrame.ContextDialogTitle",                      "Set Workarea Context"},
		{"MergeConfirmDialog.Target.text",                     "Target"},
		{"DiffFrame.AddedColourButton",                        "Added"},
		{"MergeFrame.SetWorkareafailure",                      "Set Workarea failure "},
		{"DiffFrame.ColourBarLabel",                           "Color Key"},
		{"TypePanel.Configuration.text",                       "Configuration"},
		{"MergeFrame.ColourTargetButton",                      "Target"},
        {"MergeFrame.ColourBarLabel",                          "Color Key "},
		{"DiffFrame.NextDiff.helpText",                        "Next Difference "},
		{"MergeConfirmDialog.MainPanel.BinaryTextPanel.BinaryFileText.text", "Binary File Merge\nThis merge will copy\nthe source file over the target file."},
		{"MergeConfirmDialog.MainPanel.ModePanel.Automatic.text","Perform automatic merge"},
		{"ScopePanel.NamePrompt.text",                         "Name"},
		{"DiffFrame.AddedColour.helpText",                     "Added text color "},
		{"DiffFrame.Help.helpText",                            "Help"},
		{"DiffFrame.UpdatedColour.helpText",                   "Updated text color "},
		{"NorthPanel.ObjectPrompt.text",                       "For:"},
		{"DiffFrame.CompareText",                              "Compare"},
		{"DiffFrame.UpdatedColourButton",                      "Updated"},
		{"MergeFrame.NextConflict.helpText",                   "Next Conflict "},
		{"MergeFrame.ColourContributorButton",                 "Source"},
        {"FormsInfoDialog.subclassFormsWarningMsg3",            "cannot be found in any workareas or configurations. If the form has sub-classes then the compare operation will fail, or yield an invalid result.  "},
        {"FormsInfoDialog.subclassFormsWarningMsg2",            "and"},
        {"FormsInfoDialog.MainPanel.CenterPanel.Empty.text",    ""},
        {"FormsInfoDialog.subclassFormsWarningMsg1",            "Version"},
        {"MergeConfirmDialog.title",                            "Merge Confirmation"},
        {"FormsInfoDialog.title",                               "Select Paths for Inherited Classes"},
        {"FormsInfoDialog.MainPanel.CenterPanel.Common.text",   "Common Ancestor: "},
        {"MergeFrame.TargetColour.helpText",                    "Target object colour "},
        {"FormsInfoDialog.MainPanel.CenterPanel.Base.text",     "Base: "},
        {"DiffFrame.PreviousDiff.helpText",                     "Previous Difference "}
    };
}
