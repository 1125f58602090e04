/*
 * Version table with both columns fixed at 173 pixels, whose minimum and preferred widths are
 * pinned at 350 while heights come from SpreadTable.
 */
package oracle.repos.tools.version.diffmerge;

import java.awt.Dimension;

import oracle.bali.ewt.model.ArrayOneDModel;
import oracle.bali.ewt.model.ArrayTwoDModel;
import oracle.bali.ewt.table.SpreadTable;

class MCDVersionTable extends SpreadTable {

    MCDVersionTable(ArrayOneDModel headers, ArrayTwoDModel content) {
        super(content, headers, null);
        setColumnWidth(0, 173);
        setColumnWidth(1, 173);
    }

    public Dimension getMinimumSize() {
        // 350 is 4 pixels more than the 346 taken by the two columns.
        Dimension d = super.getMinimumSize();
        return new Dimension(350, d.height);
    }

    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        return new Dimension(350, d.height);
    }

}
