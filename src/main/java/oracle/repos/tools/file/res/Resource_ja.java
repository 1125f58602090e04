/*
 * Gives Japanese versions of the merge and compare window texts under the same keys as Resource.
 * getBundle selects this class for a Japanese locale, and any key absent from it is looked up in
 * the default Resource bundle.
 */
package oracle.repos.tools.file.res;

import java.util.ListResourceBundle;

public class Resource_ja extends ListResourceBundle {
    /**
     * A key must match its counterpart in Resource exactly for the override to apply. Unlike the
     * default values, these carry no trailing spaces.
     */
    static final Object[][] contents = {
        {"MergeFrame.Title","Oracle Repositoryスタンドアロン・マージ・ユーティリティ"},
        {"MergeFrame.NextDiff.helpText", "次の違い" },
        {"MergeFrame.PreviousDiff.helpText", "前の違い" },
        {"MergeFrame.NextConflict.helpText", "次の競合" },
        {"MergeFrame.PreviousConflict.helpText", "前の競合" },
        {"MergeFrame.TargetColour.helpText","ターゲット・オブジェクト・カラー"},
        {"MergeFrame.BaseColour.helpText","基本オブジェクト・カラー"},
        {"MergeFrame.SourceColour.helpText","ソース・オブジェクト・カラー"},
        {"MergeFrame.ColourBaseButton","基本"},
        {"MergeFrame.ColourTargetButton", "ターゲット"},
        {"MergeFrame.ColourContributorButton", "ソース"},
        {"MergeFrame.ColourBarLabel", "カラー・キー"},
        {"MergeFrame.Save", "保存"},
        {"MergeFrame.Cancel", "取消"},
        {"MergeFrame.Help", "ヘルプ"},

        {"DiffFrame.Title","Oracle Repositoryスタンドアロン比較ユーティリティ"},
        {"DiffFrame.NextDiff.helpText", "次の違い" },
        {"DiffFrame.PreviousDiff.helpText", "前の違い" },
        {"DiffFrame.ShowDiff.helpText", "違いを表示" },
        {"DiffFrame.AddedColour.helpText","追加個所のテキスト・カラー"},
        {"DiffFrame.DeletedColour.helpText","削除個所のテキスト・カラー"},
        {"DiffFrame.UpdatedColour.helpText","更新個所のテキスト・カラー"},
        {"DiffFrame.WithText", "対象"},
        {"DiffFrame.CompareText", "比較"},
        {"DiffFrame.ColourBarLabel", "カラー・キー" },
        {"DiffFrame.DeleteColourButton", "削除" },
        {"DiffFrame.AddedColourButton", "追加" },
        {"DiffFrame.UpdatedColourButton", "更新" },
        {"DiffFrame.Help.helpText", "ヘルプ" },
        
    };

    /**
     * Returns the shared static array, which ListResourceBundle reads when it first builds its
     * lookup table.
     */
    @Override
    public Object[][] getContents() {
        return contents;
    }
}
