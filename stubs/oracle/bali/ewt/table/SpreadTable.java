// Stand-in for the UI toolkit's spreadsheet table: a read-only JTable with its column headers over it.
package oracle.bali.ewt.table;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import oracle.bali.ewt.model.ArrayOneDModel;
import oracle.bali.ewt.model.ArrayTwoDModel;

public class SpreadTable extends JPanel {
    private final JTable _table;

    /** Shows data under columnHeaders; row headers are not shown (every caller passes null). */
    public SpreadTable(ArrayTwoDModel data, ArrayOneDModel columnHeaders, ArrayOneDModel rowHeaders) {
        super(new BorderLayout());
        _table = new JTable(new AbstractTableModel() {
            public int getRowCount() {
                return data.getRowCount();
            }

            public int getColumnCount() {
                return data.getColumnCount();
            }

            public Object getValueAt(int row, int column) {
                return data.getData(column, row);
            }

            public String getColumnName(int column) {
                return String.valueOf(columnHeaders.getData(column));
            }
        });
        _table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        add(_table.getTableHeader(), BorderLayout.NORTH);
        add(_table, BorderLayout.CENTER);
    }

    public void setColumnWidth(int column, int width) {
        TableColumn c = _table.getColumnModel().getColumn(column);
        c.setPreferredWidth(width);
        c.setWidth(width);
    }
}
