/*
 * Supplies the Japanese strings for the diff and merge windows and dialogs, each found by a dotted
 * key: button labels, help texts, titles, prompts and warnings. Java's ResourceBundle lookup picks
 * this class for a Japanese locale and reads its pairs through getContents. Keys not listed here
 * fall back along the normal parent bundle chain.
 */
package oracle.repos.tools.version.diffmerge.res;

import java.util.ListResourceBundle;

/**
 * The order of rows in the table has no effect, since ListResourceBundle loads the pairs into a
 * map.
 */
public class Resource_ja extends ListResourceBundle {
		/**
		 * Hands back the shared static array itself. The bundle reads it once, on the first
		 * lookup, so entries changed after that are not seen.
		 */
		public Object[][] getContents() {
				return contents;
		}
		/**
		 * Each row is a key followed by its value. Keys must be Strings and values must not be
		 * null, or loading throws, and a repeated key silently keeps the later row. An empty
		 * value, as for the Empty key, is allowed, and the \n inside a value embeds line breaks in
		 * the message.
		 */
		static final Object[][] contents = {
			{"DiffFrame.DeletedColour.helpText", "削除個所のテキスト・カラー"},
			{"MergeFrame.Save", "保存"},
			{"FormsInfoDialog.MainPanel.CenterPanel.Source.text", "ソース: "},
			{"MergeFrame.NextDiff.helpText", "次の違い"},
			{"MergeFrame.Cancel", "取消"},
			{"MergeFrame.BaseColour.helpText", "基本オブジェクト・カラー"},
			{"DiffFrame.ShowDiff.helpText", "違いを表示"},
			{"FormsInfoDialog.MainPanel.CenterPanel.Contributor.text", "対象: "},
			{"FormsInfoDialog.MainPanel.CenterPanel.Target.text", "ターゲット: "},
			{"TypePanel.Workarea.text", "ワークエリア"},
			{"MergeFrame.Help", "ヘルプ"},
			{"DiffFrame.WithText", "対象"},
			{"NorthPanel.NoteLabel.text", "サブクラス化されたオブジェクトを持つOracle Formsを比較またはマージする場合、関係するバージョンのそれぞれについてワークエリアまたはコンフィグレーションをセットアップし、サブクラス化されたオブジェクトのパスを指定する必要があります。"},
			{"MergeFrame.GetWorkareafailure", "ワークエリア取得に失敗"},
			{"DiffFrame.DeleteColourButton", "削除 "},
			{"MergeConfirmDialog.Source.text", "ソース"},
			{"FormsInfoDialog.subclassFormsWarningDlg", "サブクラス化されたフォームの比較"},
			{"MergeFrame.SourceColour.helpText", "ソース・オブジェクト・カラー"},
			{"MergeConfirmDialog.MainPanel.ModePanel.Manual.text", "「マージ」ウィンドウを使用"},
			{"MergeFrame.ColourBaseButton", "基本"},
			{"MergeFrame.PreviousDiff.helpText", "前の違い"},
			{"ScopePanel.PathPrompt.text", "パス"},
			{"MergeFrame.PreviousConflict.helpText", "前の競合"},
			{"MergeFrame.ContextDialogTitle", "ワークエリア・コンテキストの設定"},
			{"MergeConfirmDialog.Target.text", "ターゲット"},
			{"DiffFrame.AddedColourButton", "追加 "},
			{"MergeFrame.SetWorkareafailure", "ワークエリア設定に失敗"},
			{"DiffFrame.ColourBarLabel", "カラー・キー"},
			{"TypePanel.Configuration.text", "コンフィグレーション"},
			{"MergeFrame.ColourTargetButton", "ターゲット"},
			{"MergeFrame.ColourBarLabel", "カラー・キー"},
			{"DiffFrame.NextDiff.helpText", "次の違い "},
			{"MergeConfirmDialog.MainPanel.BinaryTextPanel.BinaryFileText.text", "バイナリ・ファイルのマージ\nこのマージはソース・ファイルのコピーを\nターゲット・ファイルに上書きします。"},
			{"MergeConfirmDialog.MainPanel.ModePanel.Automatic.text", "自動マージを実行"},
			{"ScopePanel.NamePrompt.text", "名前"},
			{"DiffFrame.AddedColour.helpText", "追加個所のテキスト・カラー"},
			{"DiffFrame.Help.helpText", "ヘルプ"},
			{"DiffFrame.UpdatedColour.helpText", "更新個所のテキスト・カラー"},
			{"NorthPanel.ObjectPrompt.text", "対象:"},
			{"DiffFrame.CompareText", "比較"},
			{"DiffFrame.UpdatedColourButton", "更新 "},
			{"MergeFrame.NextConflict.helpText", "次の競合"},
			{"MergeFrame.ColourContributorButton", "ソース"},
			{"FormsInfoDialog.subclassFormsWarningMsg3", "任意のワークエリアまたはコンフィグレイションで見つけることができません。フォームがサブクラスを持っている場合、比較操作に失敗または正しくない結果になります。"},
			{"FormsInfoDialog.subclassFormsWarningMsg2", "および"},
			{"FormsInfoDialog.MainPanel.CenterPanel.Empty.text", ""},
			{"FormsInfoDialog.subclassFormsWarningMsg1", "バージョン"},
			{"MergeConfirmDialog.title", "マージの確認"},
			{"FormsInfoDialog.title", "継承クラスのパスを選択します"},
			{"FormsInfoDialog.MainPanel.CenterPanel.Common.text", "共通原型: "},
			{"MergeFrame.TargetColour.helpText", "ターゲット・オブジェクト・カラー"},
			{"FormsInfoDialog.MainPanel.CenterPanel.Base.text", "基本: "},
			{"DiffFrame.PreviousDiff.helpText", "前の違い"},
		};
}
