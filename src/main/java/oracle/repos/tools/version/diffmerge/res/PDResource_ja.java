/*
 * Holds the Japanese versions of the PDResource status texts under the same ten keys.
 * ResourceBundle.getBundle chooses this bundle for a Japanese locale and uses PDResource as its
 * parent.
 */
package oracle.repos.tools.version.diffmerge.res;

import java.util.ListResourceBundle;

public class PDResource_ja extends ListResourceBundle
{

    /* (non-Javadoc)
     * @see java.util.ListResourceBundle#getContents()
     */
    public Object[][] getContents()
    {
        return contents;
    }

    static final Object[][] contents = {
        {"CompTitle", "比較データの読み込み中" },
		{"Load", "ロードしています" },
		{"Init", "初期化しています... "},
		{"MergeTitle", "マージ・データの読み込み中"},
		{"Read", "読み込んでいます" },
		{"Merge", "マージ項目を追加しています" },
		{"Broadcast", "ブロードキャストをセットアップしています" },
		{"InitMerge", "「マージ」ウィンドウを初期化しています" },
		{"Comp", "比較しています" },
		{"Pop", "移入しています" }
    };
}
