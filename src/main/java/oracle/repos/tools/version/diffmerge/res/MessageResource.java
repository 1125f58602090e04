package oracle.repos.tools.version.diffmerge.res;

import java.util.ListResourceBundle;

public class MessageResource extends ListResourceBundle
{

    /**
     * @see ListResourceBundle#getContents()
     */
    public Object[][] getContents()
    {
        // Returns the shared static table itself, not a copy; ListResourceBundle reads it once to
        // build its key map.
        return contents;
    }

    /**
     * Rows are key and value pairs in no particular order, and the last row maps the empty key to
     * an empty string.
     */
    static final Object[][] contents = {
        {"merge_completed.button",               "Ok"                            },
        {"merge_completed.message",              "The merge result has been checked-in" },
        {"save_failed.button",                   "Ok"                            },
        {"unresolved_conflicts.button",          "Ok"  },
        {"unresolved_conflicts.type",            "W"  },
        {"save_failed.message",                  "No merge result has been saved." },
        {"save_completed.button",                "Ok"                            },
        {"save_failed.type",                     "I"                             },
        {"merge_failed.message",                 "No new version checked-in"      },
        {"merge_completed.type",                 "I"                             },
        {"FRAME_CO_ALERT.button",               "Ok"                          },
        {"save_completed.type",                  "I"                             },
        {"merge_failed.type",                    "I"                             },
        {"unresolved_conflicts.message",         "There are unresolved conflicts."        },
        {"FRAME_CO_ALERT.type",                 "W"                              },
        {"merge_failed.button",                  "Ok"                            },
        {"save_completed.message",               "The merge result has been saved."},
        {"FRAME_CO_ALERT.message",              "The target node must be checked out."},
		{"",                                           ""                             }
    };
}
