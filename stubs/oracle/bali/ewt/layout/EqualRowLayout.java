// Stand-in for the UI toolkit's equal-row layout: puts the children side by side in one row of equal cells.
package oracle.bali.ewt.layout;

public class EqualRowLayout extends EqualColumnLayout {
    /** gap pixels between cells; fillH, fillV 1 stretch each child across its cell, 0 keep its preferred size. */
    public EqualRowLayout(int gap, int fillH, int fillV) {
        super(gap, fillH, fillV, true);
    }
}
