// Stand-in for the module API (oracle.forms.jdapi): a form's coordinate system, kept with the form.
package oracle.forms.jdapi;

import java.util.List;

public class Coordinate {
    private int m_system;
    private int m_realUnit;
    private boolean m_defaultFontScaling;
    private int m_cellHeight;
    private int m_cellWidth;

    public Coordinate(FormModule form) {
        List<String> c = form.extra("coordinate");
        if (c.size() == 5) {
            m_system = Integer.parseInt(c.get(0));
            m_realUnit = Integer.parseInt(c.get(1));
            m_defaultFontScaling = Boolean.parseBoolean(c.get(2));
            m_cellHeight = Integer.parseInt(c.get(3));
            m_cellWidth = Integer.parseInt(c.get(4));
        }
    }

    public void apply(FormModule form) {
        form.m_extras.put("coordinate", new java.util.ArrayList<>(List.of("" + m_system, "" + m_realUnit,
                "" + m_defaultFontScaling, "" + m_cellHeight, "" + m_cellWidth)));
    }

    public int getCoordinateSystem() {
        return m_system;
    }

    public void setCoordinateSystem(int system) {
        m_system = system;
    }

    public int getRealUnit() {
        return m_realUnit;
    }

    public void setRealUnit(int unit) {
        m_realUnit = unit;
    }

    public boolean isDefaultFontScaling() {
        return m_defaultFontScaling;
    }

    public void setDefaultFontScaling(boolean scaling) {
        m_defaultFontScaling = scaling;
    }

    public int getCharacterCellHeight() {
        return m_cellHeight;
    }

    public void setCharacterCellHeight(int height) {
        m_cellHeight = height;
    }

    public int getCharacterCellWidth() {
        return m_cellWidth;
    }

    public void setCharacterCellWidth(int width) {
        m_cellWidth = width;
    }
}
