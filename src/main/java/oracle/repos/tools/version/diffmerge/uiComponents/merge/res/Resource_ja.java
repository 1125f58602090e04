/*
 * Japanese text for the merge window's menu bar, toolbar and dialogs, served as a
 * ListResourceBundle whose locale suffix lets ResourceBundle.getBundle pick it for Japanese
 * locales when the base name ends in Resource. Each entry pairs a String key with its value, and
 * the keys fall into families: .text entries hold menu labels that end in the access letter in
 * parentheses, .mnemonic entries hold that single letter, .helpText entries hold tooltip
 * sentences, and .help entries hold untranslated identifiers that many keys share. A key missing
 * here is resolved through the bundle's parent chain, and MissingResourceException results if no
 * bundle defines it.
 */
package oracle.repos.tools.version.diffmerge.uiComponents.merge.res;

import java.util.ListResourceBundle;

/**
 * ----------------------------------------------------------------------------
 * Class Details
 *
 * The ListResourceBundle for the Resource_xx locales of the MergeWindow window.
 * ----------------------------------------------------------------------------
 *
 */
public class Resource_ja extends ListResourceBundle
{
  /**
   * Each row is a two-element array, key first and value second, and each key must be a String
   * because ListResourceBundle casts it while building its lookup map. The rows are unordered,
   * which is harmless because lookup goes through that map rather than by position. The .help
   * values such as dm_merge_toolbar and diff_menu_merge_navigate stay in ASCII, so every toolbar
   * button and every item of one menu points at the same identifier. Mnemonic values mirror the
   * letter shown in the matching label, for example Filemenu.mnemonic F beside ファイル(F) and
   * Mergemenu.base.mnemonic B beside ベースの選択(B), so changing a label's letter means changing its
   * mnemonic row too. MergeWindow.Title is kept in English, while the two MergeWindow prompts are
   * full questions asking whether to cancel with unresolved conflicts or to save before exiting.
   */
  static final Object[][] contents =
    {
      { "MergeMenuBar.Filemenu.text",                      "ファイル(F)" },
      { "MergeMenuBar.Viewmenu.Toolbar",                   "diff_menu_merge_view" },
      { "MergeMenuBar.Viewmenu.help",                      "diff_menu_merge_view" },
      { "MergeMenuBar.Mergemenu.text",                     "マージ(M)" },
      { "MergeToolBar.NextConflict.help",                  "dm_merge_toolbar" },
      { "MergeMenuBar.Helpmenu.About.mnemonic",            "A" },
      { "MergeToolBar.ColourBarLabel.help",                "dm_merge_toolbar" },
      { "MergeMenuBar.Viewmenu.IgnoreWhitespace",          "diff_menu_merge_view" },
      { "MergeMenuBar.Filemenu.Save.help",                 "diff_menu_merge_file" },
      { "MergeMenuBar.Mergemenu.source.text",              "ソースの選択(S)" },
      { "MergeMenuBar.Editmenu.Find.text",                 "検索(F) ..." },
      { "MergeMenuBar.Navigatemenu.PreviousDifference.text", "前の違い(P)" },
      { "MergeToolBar.PreviousConflict.helpText",          "前の競合へ移動" },
      { "MergeMenuBar.Editmenu.text",                      "編集(E)" },
      { "MergeToolBar.BaseColour.help",                    "dm_merge_toolbar" },
      { "MergeMenuBar.Helpmenu.About.text",                "バージョン情報(A) ..." },
      { "MergeMenuBar.Filemenu.Exit.text",                 "終了(X)" },
      { "MergeMenuBar.Navigatemenu.NextConflict.help",     "diff_menu_merge_navigate" },
      { "MergeWindow.Title",                               "Oracle Repository Merge Utility" },
      { "MergeToolBar.help",                               "dm_merge_toolbar" },
      { "MergeMenuBar.Helpmenu.HelpTopics.help",           "diff_menu_merge_help" },
      { "MergeToolBar.SourceColourButton",                 "ソース" },
      { "MergeMenuBar.Helpmenu.help",                      "diff_menu_merge_help" },
      { "MergeMenuBar.Filemenu.Save.mnemonic",             "S" },
      { "MergeMenuBar.Helpmenu.mnemonic",                  "H" },
      { "MergeToolBar.PreviousDiff.helpText",              "前の違いへ移動" },
      { "MergeToolBar.NextConflict.helpText",              "次の競合へ移動" },
      { "MergeMenuBar.Viewmenu.Toolbar.mnemonic",          "T" },
      { "MergeToolBar.TargetColourButton",                 "ターゲット" },
      { "MergeMenuBar.Viewmenu.text",                      "表示(V)" },
      { "MergeMenuBar.Mergemenu.mnemonic",                   "M" },
      { "MergeToolBar.SourceColour.help",                  "dm_merge_toolbar" },
      { "MergeToolBar.TargetColour.help",                  "dm_merge_toolbar" },
      { "MergeMenuBar.Navigatemenu.NextConflict.mnemonic", "t" },
      { "MergeMenuBar.Viewmenu.IgnoreWhitespace.text",     "空白を無視(I)" },
      { "MergeMenuBar.Viewmenu.IgnoreWhitespace.mnemonic", "I" },
      { "MergeMenuBar.Filemenu.Save.text",                 "保存(S) ..." },
      { "MergeWindow.ErrorDialogTitle",                    "マージ・エラー" },
      { "MergeToolBar.PreviousDiff.help",                  "dm_merge_toolbar" },
      { "MergeMenuBar.Mergemenu.target.mnemonic",            "T" },
      { "MergeMenuBar.Navigatemenu.NextDifference.mnemonic", "N" },
      { "MergeWindow.WithText",                            "対象" },
      { "MergeMenuBar.Mergemenu.target.text",                "ターゲットの選択(T)" },
      { "MergeMenuBar.Navigatemenu.NextConflict.text",       "次の競合(T)" },
      { "MergeMenuBar.Viewmenu.mnemonic",                  "V" },
      { "MergeMenuBar.Navigatemenu.help",                    "diff_menu_merge_navigate" },
      { "MergeMenuBar.Viewmenu.Toolbar.text",                "ツールバー(T)" },
      { "MergeMenuBar.Helpmenu.HelpTopics.text",             "ヘルプ・トピック(H) ..." },
      { "MergeMenuBar.Navigatemenu.PreviousConflict.help",   "diff_menu_merge_navigate" },
      { "MergeWindow.unresolvedConflictsDialog",             "未解決競合が存在します。マージ操作を取消しますか?" },
      { "MergeMenuBar.Editmenu.mnemonic",                    "E" },
      { "MergeMenuBar.Helpmenu.text",                        "ヘルプ(H)" },
      { "MergeMenuBar.Navigatemenu.NextDifference.help",     "diff_menu_merge_navigate" },
      { "MergeToolBar.ColourBarLabel",                       "カラー・キー" },
      { "MergeToolBar.NextDiff.help",                        "dm_merge_toolbar" },
      { "MergeToolBar.PreviousConflict.help",                "dm_merge_toolbar" },
      { "MergeWindow.MergeText",                             "マージ" },
      { "MergeMenuBar.Filemenu.help",                        "diff_menu_merge_file" },
      { "MergeMenuBar.Mergemenu.source.mnemonic",             "S" },
      { "MergeToolBar.BaseColour.helpText",                  "ベース・テキストのカラー・キー" },
      { "MergeToolBar.SourceColour.helpText",                "ソース・テキストのカラー・キー" },
      { "MergeMenuBar.Editmenu.Find.help",                   "diff_menu_merge_edit" },
      { "MergeMenuBar.Navigatemenu.PreviousDifference.help", "diff_menu_merge_navigate" },
      { "MergeMenuBar.Filemenu.Exit.mnemonic",               "x" },
      { "MergeMenuBar.Editmenu.help",                        "diff_menu_merge_edit" },
      { "MergeMenuBar.Helpmenu.About.help",                  "diff_menu_merge_help" },
      { "MergeMenuBar.Navigatemenu.mnemonic",                "N" },
      { "MergeToolBar.NextDiff.helpText",                    "次の違いへ移動" },
      { "MergeMenuBar.Filemenu.mnemonic",                    "F" },
      { "MergeMenuBar.Filemenu.Exit.help",                   "diff_menu_merge_file" },
      { "MergeToolBar.TargetColour.helpText",                "ターゲット・テキストのカラー・キー" },
      { "MergeMenuBar.Mergemenu.base.mnemonic",              "B" },
      { "MergeMenuBar.Navigatemenu.PreviousDifference.mnemonic", "P" },
      { "MergeMenuBar.Editmenu.Find.mnemonic",               "F" },
      { "MergeMenuBar.Mergemenu.base.text",                  "ベースの選択(B)" },
      { "MergeMenuBar.Navigatemenu.text",                    "ナビゲート(N)" },
      { "MergeToolBar.BaseColourButton",                     "ベース" },
      { "MergeMenuBar.Helpmenu.HelpTopics.mnemonic",         "H" },
      { "MergeMenuBar.Navigatemenu.PreviousConflict.mnemonic", "C" },
      { "MergeMenuBar.Navigatemenu.PreviousConflict.text",   "前の競合(C)" },
      { "MergeWindow.unsavedMergeOperation",                 "マージ操作は保存されていません。終了する前にマージ操作を保存しますか?" },
      { "MergeMenuBar.Navigatemenu.NextDifference.text",      "次の違い(N)" }
    };

  /**
   * ListResourceBundle calls this when it first needs its lookup table and copies the key/value
   * pairs into a map, so the contents are read once per bundle instance rather than on every
   * getString call.
   */
  public Object[][] getContents()
  {
    // Returns the shared static array itself and not a copy, so every instance of this bundle sees
    // the same rows, and a caller that altered the array's elements would change what later
    // instances load.
    return contents;
  }
}
