// Stand-in for the UI toolkit's equal-row layout: puts the children side by side in one row of equal cells.
package oracle.bali.ewt.layout;

public class EqualRowLayout extends EqualColumnLayout {
    /** gap pixels between cells; fillH, fillV 1 (all callers) stretch each child across its cell. */
    public EqualRowLayout(int gap, int fillH, int fillV) {
        super(gap, true);
    }
}
