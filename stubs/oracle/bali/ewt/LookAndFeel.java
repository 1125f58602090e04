// Stand-in for the UI toolkit's look-and-feel keys: names of the Swing UIDefaults colours the trees paint with.
package oracle.bali.ewt;

public final class LookAndFeel {
    private LookAndFeel() {
    }

    public static final String TEXT_TEXT = "textText";
    public static final String TEXT_HIGHLIGHT = "textHighlight";
    public static final String TEXT_HIGHLIGHT_TEXT = "textHighlightText";
    public static final String SELECTED_FOCUS = "Tree.selectionBorderColor";
}
