package oracle.repos.tools.version.diffmerge.uiComponents;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;

import javax.swing.JLabel;

import oracle.repos.tools.cws.log.CWLog;

/**
 * Label that paints a red background, optional embossed sides chosen by bit flags, and an arrow
 * whose ends are given in tenths of the label's width and height.
 */
public class CArrowBox extends JLabel {
	public static final int TOP = 0x01;
	public static final int RIGHT = 0x02;
	public static final int BOTTOM = 0x04;
	public static final int LEFT = 0x08;


	/**
	 * Arrow end coordinates in tenths of the size: 0 is the left or top edge and 10 the right or
	 * bottom edge; the default -5 starts left of the label.
	 */
	int m_xFrom = -5;
	int m_yFrom = 0;
	int m_xTo = 5;
	int m_yTo = 0;

	/**
	 * Bitwise OR of TOP, RIGHT, BOTTOM and LEFT; 0 draws no sides.
	 */
	int m_dwBox = 0;

	public CArrowBox() {
		Setup();
	}

	public CArrowBox(Color colorFG, Color colorBG, int xFrom, int yFrom, int xTo, int yTo, int dwBox) {
		m_dwBox = dwBox;
		setForeground(colorFG);
		setBackground(colorBG);
		m_xFrom = xFrom;
		m_yFrom = yFrom;
		m_xTo = xTo;
		m_yTo = yTo;
		Setup();
	}

	// cBox may contain '-' '_' '<' '>' 'O' 'U' '[' ']' '^'; anything else draws no sides.
	public CArrowBox(Color colorFG, Color colorBG, int xFrom, int yFrom, int xTo, int yTo, char cBox) {
		// An unknown character leaves m_dwBox at 0, so no sides are drawn.
		switch (cBox) {
			case '-':
				m_dwBox = TOP;
				break;
			case '_':
				m_dwBox = BOTTOM;
				break;
			case '[':
				m_dwBox = TOP|BOTTOM|LEFT;
				break;
			case ']':
				m_dwBox = TOP|BOTTOM|RIGHT;
				break;
			case 'O':
				m_dwBox = TOP|BOTTOM|LEFT|RIGHT;
				break;
			case 'U':
				m_dwBox = BOTTOM|LEFT|RIGHT;
				break;
			case '^':
				m_dwBox = TOP|LEFT|RIGHT;
				break;
			case '<':
				m_dwBox = LEFT;
				break;
			case '>':
				m_dwBox = RIGHT;
				break;
			default:
				break;
		}
		setForeground(colorFG);
		setBackground(colorBG);
		m_xFrom = xFrom;
		m_yFrom = yFrom;
		m_xTo = xTo;
		m_yTo = yTo;
		Setup();
	}


	// Override update to avoid erasing of background before repaint
	public void update(Graphics g) {
		// Deliberately does not call super.update, so the background is not cleared and nothing is
		// painted here.
		if (CWLog.TRACE_LEVEL_5) {
			Rectangle rc = getBounds();
			CWLog.trace(5, CArrowBox.class, "ArrowBox update accessed " + rc);
		}
	}

	public void paint(Graphics g) {
		Rectangle rc = getBounds();
		if (CWLog.TRACE_LEVEL_5)
			CWLog.trace(5, CArrowBox.class, "ArrowBox paint accessed " + rc);
		// getBounds is in parent coordinates; drawing happens in the label's own space, so the
		// origin is reset to 0,0.
		rc.y = 0;
		rc.x = 0;

		Color colorOld = g.getColor();
		g.setColor(Color.red);
		g.fillRect(rc.x, rc.y, rc.width, rc.height);

		g.setColor(getForeground());
		// Draw sides.
		int nMargine = 2;
		// top.
		if ((m_dwBox & TOP) != 0)
			drawEmbossedLine(g, rc.x, rc.y, rc.x + rc.width - nMargine, rc.y);
		// bottom.
		if ((m_dwBox & BOTTOM) != 0)
			drawEmbossedLine(g, rc.x, rc.y + rc.height - nMargine, rc.x + rc.width - nMargine, rc.y + rc.height - nMargine);
		// left edge.
		if ((m_dwBox & LEFT) != 0)
			drawEmbossedLine(g, rc.x, rc.y, rc.x, rc.y + rc.height - nMargine);
		// right edge.
		if ((m_dwBox & RIGHT) != 0)
			drawEmbossedLine(g, rc.x + rc.width - nMargine, rc.y, rc.x + rc.width - nMargine, rc.y + rc.height - nMargine);

		// Integer division runs first, so the width is rounded down per tenth: width 95 with
		// m_xFrom 5 gives 9*5=45, not 47.
		int xFrom = rc.x + rc.width / 10 * m_xFrom;
		int yFrom = rc.y + rc.height / 10 * m_yFrom;
		int xTo = rc.x + rc.width / 10 * m_xTo;
		int yTo = rc.y + rc.height / 10 * m_yTo;

		// Draw the arrow.
		Point ptFrom = new Point(xFrom, yFrom);
		Point ptTo = new Point(xTo, yTo);
		int nArrowSize = 10;
		g.setColor(Color.darkGray);
		drawArrow(g, nArrowSize, ptFrom, ptTo);

		// The second arrow is shifted one pixel right and down in white over the dark one to give
		// a raised look.
		ptFrom.x++; ptTo.x++;
		ptFrom.y++; ptTo.y++;
		g.setColor(Color.white);
		drawArrow(g, nArrowSize, ptFrom, ptTo);

		g.setColor(colorOld);
	} // ArrowBox paint.

	void drawEmbossedLine(Graphics g, int x1, int y1, int x2, int y2) {
		g.setColor(Color.darkGray);
		g.drawLine(x1, y1, x2, y2);
		// The offset is applied across the line: a horizontal line moves down, a vertical line
		// moves right, and a diagonal moves both.
		if (x2 != x1) {
			y1++;
			y2++;
		}
		if (y2 != y1) {
			x1++;
			x2++;
		}
		g.setColor(Color.white);
		g.drawLine(x1, y1, x2, y2);
	}

	/**
	 * Draws an arrow head at the indicated points. The length of the arrow
	 * head is the distance from the tail to the head, so we fill a polygon
	 * between the tail and the head to make it a fat arrow.
	 * <p>
	 * Assume that Graphics g has a correct color setup.
	 */
	public static void drawFatArrowHead(Graphics g, Point ptTail, Point ptHead) {
		Polygon poly = new Polygon();
		poly.addPoint(ptHead.x, ptHead.y);
		// Get coordinates.
		try {
			int xFrom = ptTail.x;
			int xTo = ptHead.x;
			int yFrom = ptTail.y;
			int yTo = ptHead.y;
			double dx = xFrom - xTo;
			double dy = yFrom - yTo;

			// Compute length from tail to head.
			double len = Math.sqrt(dx * dx + dy * dy);

			// If dx is zero the tangent is infinite, so we handle this specially.
			double dTan = dx != 0 ? dy / dx : 0;

			// Compute the angle from horizontal of the line between tail and head; a vertical
			// line points 90 degrees down or up, towards the head.
			double baseAngle = dx != 0 ? Math.atan(dTan) : -Math.signum(dy) * Math.PI / 2;

			double dAngle = Math.PI * 3 / 4;   // Start angle at 135 degrees.
			// Invert if the tail is farther to the right than the head.
			boolean bInverted = false;
			if (xFrom > xTo) {
				bInverted = true;
			}

			// Adds the two back corners of the head, at plus and minus 135 degrees from the line,
			// each at the full tail-to-head distance.
			for (int i = 0; i < 2; i++) {
				// Compute the cos/sin of the offset angle for the point.
				int xNew = (int) (len * Math.cos(baseAngle + dAngle));
				int yNew = (int) (len * Math.sin(baseAngle + dAngle));

				// atan only returns angles between -90 and 90 degrees, so when the tail is right
				// of the head the offsets are negated to face the other way.
				if (bInverted) {
					xNew = -xNew;
					yNew = -yNew;
				}

				xNew = xNew + xTo;
				yNew = yNew + yTo;

				poly.addPoint(xNew, yNew);

				dAngle = -dAngle;     // Reverse angle for the next vertex.
			}
			g.fillPolygon(poly);
		} catch (Exception e) {
			if (CWLog.TRACE_LEVEL_5)
				CWLog.trace(5, CArrowBox.class, e.getMessage());
		}
	}

	public static void drawArrow(Graphics g, int nArrowSize, Point ptFrom, Point ptTo) {
		g.drawLine(ptFrom.x, ptFrom.y, ptTo.x, ptTo.y);
		drawArrowHead(g, nArrowSize, ptFrom.x, ptFrom.y, ptTo.x, ptTo.y);
	}


	/**
	 * Draws an arrow head at the indicated point as two lines of fixed
	 * length, each 0.5 radians off the orientation line between the tail and the head.
	 */
	static void drawArrowHead(Graphics g, int nArrowSize, int xFrom, int yFrom, int xTo, int yTo) {
		try {
			double dx = xFrom - xTo;
			double dy = yFrom - yTo;
			int xNew, yNew;

			// A vertical arrow is inverted too, as its angle below points away from the tail.
			boolean bInverted = false;
			if (xFrom >= xTo) {
				bInverted = true;
			}

			// When dx is 0, Java double division gives infinity or NaN rather than an exception;
			// atan of infinity is 90 degrees.
			double dTan = dy / dx;

			// Compute length from tail to head.
			double len = Math.sqrt(dx * dx + dy * dy);

			// Compute the angle from horizontal of the line between tail and head.
			double baseAngle = Math.atan(dTan);
			if (baseAngle < 0)
				baseAngle += 2 * Math.PI;

			double dAngle = 0.5;
			// The distance worked out above is replaced: each head stroke is always 10 pixels
			// long, and nArrowSize is ignored.
			len = -10;
			Point pt;
			for (int i = 0; i < 2; i++) {
				// Compute the cos/sin of the angle offset by 0.5 radians.
				xNew = (int) (len * Math.cos(baseAngle + dAngle));
				yNew = (int) (len * Math.sin(baseAngle + dAngle));
				pt = new Point(xNew, yNew);
				if (bInverted) {
					xNew = -xNew;
					yNew = -yNew;
				}
				xNew = xNew + xTo;
				yNew = yNew + yTo;
				pt = new Point(xNew, yNew);
				g.drawLine(xNew, yNew, xTo, yTo);
				// Reverse angle for the next vertex.
				dAngle = -dAngle;
			}
		} catch (Exception e) {
			if (CWLog.TRACE_LEVEL_1)
				CWLog.trace(1, CArrowBox.class, e.getMessage());
		}
	}

	/**
	 * These accessors change or read the tenth-based arrow ends; setting them does not trigger a
	 * repaint.
	 */
	void setXFrom(int x) {
		m_xFrom = x;
	}

	void setYFrom(int y) {
		m_yFrom = y;
	}

	void setXTo(int x) {
		m_xTo = x;
	}

	void setYTo(int y) {
		m_yTo = y;
	}

	int getXFrom() {
		return m_xFrom;
	}

	int getYFrom() {
		return m_yFrom;
	}

	int getXTo() {
		return m_xTo;
	}

	int getYTo() {
		return m_yTo;
	}

	void Setup() {
	}

	public void addNotify() {
		super.addNotify();
		if (CWLog.TRACE_LEVEL_5) {
			Rectangle rc = getBounds();
			CWLog.trace(5, CArrowBox.class, "ArrowBox addNotify accessed " + rc);
		}
	}


} // End class
