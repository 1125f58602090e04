// Stand-in for the UI toolkit's equal-column layout: stacks the children in one column of equal cells.
package oracle.bali.ewt.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

public class EqualColumnLayout implements LayoutManager {
    private final int _gap;
    private final boolean _row;

    /** gap pixels between cells; fillH, fillV 1 (all callers) stretch each child across its cell. */
    public EqualColumnLayout(int gap, int fillH, int fillV) {
        this(gap, false);
    }

    EqualColumnLayout(int gap, boolean row) {
        _gap = gap;
        _row = row;
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    /** Largest preferred or minimum child size, as the size of every cell. */
    private Dimension cell(Container parent, boolean preferred) {
        Dimension cell = new Dimension();
        for (Component c : parent.getComponents()) {
            if (c.isVisible()) {
                Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
                cell.width = Math.max(cell.width, d.width);
                cell.height = Math.max(cell.height, d.height);
            }
        }
        return cell;
    }

    private int count(Container parent) {
        int n = 0;
        for (Component c : parent.getComponents()) {
            n += c.isVisible() ? 1 : 0;
        }
        return n;
    }

    private Dimension size(Container parent, boolean preferred) {
        Dimension cell = cell(parent, preferred);
        int n = count(parent);
        int along = n == 0 ? 0 : n * (_row ? cell.width : cell.height) + (n - 1) * _gap;
        Insets in = parent.getInsets();
        return _row ? new Dimension(along + in.left + in.right, cell.height + in.top + in.bottom)
                : new Dimension(cell.width + in.left + in.right, along + in.top + in.bottom);
    }

    public Dimension preferredLayoutSize(Container parent) {
        return size(parent, true);
    }

    public Dimension minimumLayoutSize(Container parent) {
        return size(parent, false);
    }

    public void layoutContainer(Container parent) {
        int n = count(parent);
        if (n == 0) {
            return;
        }
        Insets in = parent.getInsets();
        int width = parent.getWidth() - in.left - in.right;
        int height = parent.getHeight() - in.top - in.bottom;
        int cellW = _row ? (width - (n - 1) * _gap) / n : width;
        int cellH = _row ? height : (height - (n - 1) * _gap) / n;
        int x = in.left;
        int y = in.top;
        for (Component c : parent.getComponents()) {
            if (c.isVisible()) {
                c.setBounds(x, y, cellW, cellH);
                x += _row ? cellW + _gap : 0;
                y += _row ? 0 : cellH + _gap;
            }
        }
    }
}
