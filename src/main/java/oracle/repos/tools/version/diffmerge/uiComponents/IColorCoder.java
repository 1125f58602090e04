/*
 * Defines bit flags that classify items and the colour getters and setters keyed by those flags.
 */
package oracle.repos.tools.version.diffmerge.uiComponents;

import java.awt.Color;

public interface IColorCoder
{
    /**
     * COLORCODE covers BASE, DELETED, ADDED and UPDATED, and TYPECODE covers the LABEL_BG,
     * LABEL_FG and LIGHT_SHADE bits.
     */
    static final int   COLORCODE = 0xf0000;
    static final int   TYPECODE = 0xf00000;
    static final int   BASE                     = 0x10000;
    static final int   DELETED                  = 0x20000;
    static final int   ADDED                    = 0x40000;
    static final int   UPDATED                  = 0x80000;
    static final int   LABEL_BG                 = 0x100000;
    static final int   LABEL_FG                 = 0x200000;
    static final int   LIGHT_SHADE              = 0x400000;

    abstract void setFGColor(int i, Color  color);
    abstract void setBGColor(int i, Color  color);

    abstract Color getFGColor(int i);
    abstract Color getBGColor(int i);
}
