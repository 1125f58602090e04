/*
 * Supplies the Japanese texts for the same message keys as MessageResource. For a Japanese locale,
 * ResourceBundle.getBundle loads this bundle in its place and falls back to MessageResource as the
 * parent for any key missing here. Each message again has a .button label, a .message body and a
 * .type code. The type codes match the English table, so only the texts shown to the user differ.
 */
package oracle.repos.tools.version.diffmerge.res;

import java.util.ListResourceBundle;

public class MessageResource_ja extends ListResourceBundle
{

    /* (non-Javadoc)
     * @see java.util.ListResourceBundle#getContents()
     */
    public Object[][] getContents()
    {
        // Returns the static table itself, not a copy, so these rows are the ones
        // ListResourceBundle indexes.
        return contents;
    }

    /**
     * Lookups do not depend on row order.
     */
    static final Object[][] contents = {
        {"merge_completed.button",               "OK"                            },
        {"merge_completed.message",              "マージ結果はチェックインされています" },
        {"save_failed.button",                   "OK"                            },
        {"unresolved_conflicts.button",          "OK"  },
        {"unresolved_conflicts.type",            "W"  },
        {"save_failed.message",                  "マージ結果は保存されていません。" },
        {"save_completed.button",                "OK"                            },
        {"save_failed.type",                     "I"                             },
        {"merge_failed.message",                 "チェックインされている新規バージョンはありません"      },
        {"merge_completed.type",                 "I"                             },
        {"FRAME_CO_ALERT.button",               "OK"                          },
        {"save_completed.type",                  "I"                             },
        {"merge_failed.type",                    "I"                             },
        {"unresolved_conflicts.message",         "解消されていない競合があります。"        },
        {"FRAME_CO_ALERT.type",                 "W"                              },
        {"merge_failed.button",                  "OK"                            },
        {"save_completed.message",               "マージ結果は保存されています。"},
        {"FRAME_CO_ALERT.message",              "ターゲット・ノードをチェックアウトする必要があります。"},
		{"",                                           ""                             }
    };
}
