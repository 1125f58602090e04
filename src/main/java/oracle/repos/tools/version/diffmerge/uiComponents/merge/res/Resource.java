/*
 * Holds the English labels, keyboard mnemonics and help topic identifiers for the merge utility's
 * window, menu bar and toolbar as one ListResourceBundle. Keys are dotted paths that begin with
 * the owning component (MergeWindow, MergeMenuBar or MergeToolBar), then name the menu or control,
 * then end in a suffix: .text for the visible label, .mnemonic for a one-letter access key, .help
 * for a help topic identifier and .helpText for a readable description. A key renamed here no
 * longer matches lookups under the old name, and ResourceBundle.getString throws
 * MissingResourceException for a key it cannot find.
 */
package oracle.repos.tools.version.diffmerge.uiComponents.merge.res;

import java.util.ListResourceBundle;

/**
 * Extending ListResourceBundle leaves this class only the job of supplying key and value pairs,
 * while the base class does the lookup by key and the enumeration of keys.
 */
public class Resource extends ListResourceBundle{
    /**
     * ListResourceBundle calls this on its first lookup and copies the pairs into its own table,
     * so the array is read once per bundle instance. Each pair needs a non-null String key first
     * and a non-null value second, or building that table fails.
     */
    public Object[][] getContents()
    {
        // The shared static array itself is handed back, not a copy.
        return contents;
    }

    /**
     * Entries are grouped by component in menu order. Within each menu the item mnemonics differ
     * from one another, for example N, P, t and C in the Navigate menu, and the six top-level
     * mnemonics F, E, V, N, M and H are distinct, so a changed mnemonic should be checked against
     * its siblings in the same menu. Every item of one menu shares that menu's help topic
     * identifier, such as diff_menu_merge_navigate for each Navigate entry, and every toolbar
     * .help entry names dm_merge_toolbar. The Merge menu entries carry only text and mnemonic, and
     * the two View keys without a suffix, Toolbar and IgnoreWhitespace, map to the View help
     * topic.
     */
    static final Object[][] contents = {
         {"MergeWindow.Title"                              ,     "Oracle Repository Merge Utility" },
         {"MergeWindow.ErrorDialogTitle"                   ,     "Merge Error" },
         {"MergeWindow.WithText"                           ,     "with" },
         {"MergeWindow.MergeText"                          ,     "Merge" },
         {"MergeWindow.unsavedMergeOperation"              ,     "The merge operation has not been saved. Do you wish to save the merge operation, before exiting ?" },
         {"MergeWindow.unresolvedConflictsDialog"          ,     "Unresolved conflicts exist, do you wish to cancel the merge operation ?" }, 

         {"MergeMenuBar.Filemenu.text"                     ,     "File"},
         {"MergeMenuBar.Filemenu.mnemonic"                 ,     "F"},
         {"MergeMenuBar.Filemenu.help"                     ,     "diff_menu_merge_file"},
         {"MergeMenuBar.Filemenu.Save.text"                ,     "Save ..."},
         {"MergeMenuBar.Filemenu.Save.mnemonic"            ,     "S"},
         {"MergeMenuBar.Filemenu.Save.help"                ,     "diff_menu_merge_file"},
         {"MergeMenuBar.Filemenu.Exit.text"                ,     "Exit"},
         {"MergeMenuBar.Filemenu.Exit.mnemonic"            ,     "x"},
         {"MergeMenuBar.Filemenu.Exit.help"                ,     "diff_menu_merge_file"},

        {"MergeMenuBar.Editmenu.text"                     ,     "Edit"},
        {"MergeMenuBar.Editmenu.mnemonic"                 ,     "E"},
        {"MergeMenuBar.Editmenu.help"                     ,     "diff_menu_merge_edit"},
        {"MergeMenuBar.Editmenu.Find.text"                ,     "Find ..."},
        {"MergeMenuBar.Editmenu.Find.mnemonic"            ,     "F"},
        {"MergeMenuBar.Editmenu.Find.help"                ,     "diff_menu_merge_edit"},
      
        {"MergeMenuBar.Viewmenu.text"                     ,     "View"},
        {"MergeMenuBar.Viewmenu.mnemonic"                 ,     "V"},
        {"MergeMenuBar.Viewmenu.Toolbar"                  ,     "diff_menu_merge_view"},
        {"MergeMenuBar.Viewmenu.Toolbar.text"             ,     "Toolbar"},
        {"MergeMenuBar.Viewmenu.Toolbar.mnemonic"         ,     "T"},
        {"MergeMenuBar.Viewmenu.IgnoreWhitespace"         ,     "diff_menu_merge_view"},
        {"MergeMenuBar.Viewmenu.IgnoreWhitespace.text"    ,     "Ignore Whitespace"},
        {"MergeMenuBar.Viewmenu.IgnoreWhitespace.mnemonic",    "I"},
        {"MergeMenuBar.Viewmenu.help"                     ,     "diff_menu_merge_view"},
        
        {"MergeMenuBar.Navigatemenu.text"                 ,     "Navigate"},
        {"MergeMenuBar.Navigatemenu.mnemonic"             ,     "N"},
        {"MergeMenuBar.Navigatemenu.help"                 ,     "diff_menu_merge_navigate"},
        {"MergeMenuBar.Navigatemenu.NextDifference.text"  ,     "Next Difference"},
        {"MergeMenuBar.Navigatemenu.NextDifference.mnemonic",     "N"},
        {"MergeMenuBar.Navigatemenu.NextDifference.help"  ,     "diff_menu_merge_navigate"},
        {"MergeMenuBar.Navigatemenu.PreviousDifference.text",     "Previous Difference"},
        {"MergeMenuBar.Navigatemenu.PreviousDifference.mnemonic",     "P"},
        {"MergeMenuBar.Navigatemenu.PreviousDifference.help",     "diff_menu_merge_navigate"},
        {"MergeMenuBar.Navigatemenu.NextConflict.text"    ,     "Next Conflict"},
        {"MergeMenuBar.Navigatemenu.NextConflict.mnemonic",     "t"},
        {"MergeMenuBar.Navigatemenu.NextConflict.help"    ,     "diff_menu_merge_navigate"},
        {"MergeMenuBar.Navigatemenu.PreviousConflict.text",     "Previous Conflict"},
        {"MergeMenuBar.Navigatemenu.PreviousConflict.mnemonic",     "C"},
        {"MergeMenuBar.Navigatemenu.PreviousConflict.help",     "diff_menu_merge_navigate"},

        {"MergeMenuBar.Mergemenu.text"                    ,     "Merge"},
        {"MergeMenuBar.Mergemenu.mnemonic"                ,     "M"},
        {"MergeMenuBar.Mergemenu.source.text"             ,     "Select Source"},
        {"MergeMenuBar.Mergemenu.source.mnemonic"         ,     "S"},
        {"MergeMenuBar.Mergemenu.target.text"             ,     "Select Target"},
        {"MergeMenuBar.Mergemenu.target.mnemonic"         ,     "T"},
        {"MergeMenuBar.Mergemenu.base.text"               ,     "Select Base"},
        {"MergeMenuBar.Mergemenu.base.mnemonic"           ,     "B"},

    
        {"MergeMenuBar.Helpmenu.text"                     ,     "Help"},
        {"MergeMenuBar.Helpmenu.mnemonic"                 ,     "H"},
        {"MergeMenuBar.Helpmenu.help"                     ,     "diff_menu_merge_help"},
        {"MergeMenuBar.Helpmenu.HelpTopics.text"          ,     "Help Topics ..."},
        {"MergeMenuBar.Helpmenu.HelpTopics.mnemonic"      ,     "H"},
        {"MergeMenuBar.Helpmenu.HelpTopics.help"          ,     "diff_menu_merge_help"},
        {"MergeMenuBar.Helpmenu.About.text"               ,     "About ..."},
        {"MergeMenuBar.Helpmenu.About.mnemonic"           ,     "A"},
        {"MergeMenuBar.Helpmenu.About.help"               ,     "diff_menu_merge_help"},

        {"MergeToolBar.help"                              ,      "dm_merge_toolbar"},
        {"MergeToolBar.SourceColourButton"                ,      "Source"},
        {"MergeToolBar.TargetColourButton"                ,      "Target"},
        {"MergeToolBar.BaseColourButton"                  ,      "Base"},
        {"MergeToolBar.SourceColour.helpText"             ,      "Color key for text from source" },
        {"MergeToolBar.TargetColour.helpText"             ,      "Color key for text from target" },
        {"MergeToolBar.BaseColour.helpText"               ,      "Color key for text from base" },
        {"MergeToolBar.SourceColour.help"                 ,      "dm_merge_toolbar" },
        {"MergeToolBar.TargetColour.help"                 ,      "dm_merge_toolbar" },
        {"MergeToolBar.BaseColour.help"                   ,      "dm_merge_toolbar" },
        {"MergeToolBar.NextDiff.helpText"                 ,      "Moves to the next difference" },
        {"MergeToolBar.PreviousDiff.helpText"             ,      "Moves to the previous difference" },
        {"MergeToolBar.NextConflict.helpText"             ,      "Moves to the next conflict" },
        {"MergeToolBar.PreviousConflict.helpText"         ,      "Moves to the previous conflict" },
        {"MergeToolBar.NextDiff.help"                     ,      "dm_merge_toolbar" },
        {"MergeToolBar.PreviousDiff.help"                 ,      "dm_merge_toolbar" },
        {"MergeToolBar.NextConflict.help"                 ,      "dm_merge_toolbar" },
        {"MergeToolBar.PreviousConflict.help"             ,      "dm_merge_toolbar" },
        {"MergeToolBar.ColourBarLabel"                    ,      "Color Key"},
        {"MergeToolBar.ColourBarLabel.help"               ,      "dm_merge_toolbar" },
    } ;

}
