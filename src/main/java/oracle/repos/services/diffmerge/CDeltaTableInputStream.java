/*
 * Presents the contents bytes of a delta table's rows as one continuous stream, skipping rows
 * whose cDelta is '-'. m_pos marks the current row, m_rgbBuffer holds its bytes and m_iByte is the
 * last index read. When the buffer runs out, read advances to the next live row. The static
 * isValidText check reads any stream to its end, rejecting overlong lines and disallowed
 * characters, and always closes the stream.
 */
package oracle.repos.services.diffmerge;

import java.io.IOException;
import java.io.InputStream;

/** Reads the contents of the rows of a delta-table as one byte stream */
public class CDeltaTableInputStream
    extends java.io.InputStream
{

    /** characters that are never allowed in text - 0 is never allowed */
    public static final char[] ILLEGAL_TEXT_CHARS = {0};
                         
    /**
     * Instantiate a stream object to read from a given delta-table.
     * @param deltaTable      is the delta-table to be read from.
     */
    public CDeltaTableInputStream(IDeltaTable deltaTable)
    {
        m_dt = deltaTable;
        resetPos();
    }

    public int available()
    {
        // Reports 1 while a row is current, not a real byte count; read(byte[]) uses it to tell
        // end of stream apart from a byte value.
        return (null != m_pos) ? 1 : 0;
    }

    protected void resetPos()
    {
        m_iByte = -1;
        m_nRow = -1;
        advanceRow();
        readRow();
    }

    private void readRow()
    {
        if (null == m_pos)
            return;
        CDeltaRow dr = m_dt.getDeltaRow(m_pos);
        if (null != dr)
        {
            m_rgbBuffer = dr.getContentsBytes();
            // Set to -1 because read increments before indexing, so the first byte read is index
            // 0.
            m_iByte = -1;
        }
    }

    // move to the next row that is not marked as deleted
    private void advanceRow()
    {
        while ((null != m_pos) || (m_nRow < 0))
        {
            // m_nRow starts at -1, so the first pass calls getFirstRow and every later pass calls
            // nextRow. After a null position, the loop condition fails and the loop ends at the
            // end of the table.
            m_pos = (m_nRow++ < 0) ? m_dt.getFirstRow() : m_dt.nextRow(m_pos);
            if (null == m_pos)
                continue;
            CDeltaRow dr = m_dt.getDeltaRow(m_pos);
            if (null != dr)
                if (dr.cDelta != '-')
                    break;
        }
    }

    public int read(byte[] b, int off, int len) throws IOException
    {
        if (b == null)
        {
            throw new NullPointerException();
        }
        else if ((off < 0) || (off > b.length) || (len < 0) ||
            ((off + len) > b.length) || ((off + len) < 0))
        {
            throw new IndexOutOfBoundsException();
        }
        if (len == 0)
        {
            return 0;
        }

        int c = read();
        if ((c == -1) && (0 == available()))
            return c;
        // Returns -1 only when nothing at all could be read. Otherwise it returns the count, so
        // asking for 4 bytes with 2 left gives 2, and the next call gives -1.
        b[off] = (byte)c;

        int i = 1;
        for (; i < len ; i++)
        {
            c = read();
            if ((c == -1) && (0 == available()))
            {
                break;
            }
            if (b != null) {
                b[off + i] = (byte)c;
            }
        }
        return i;
    }

    public int read()
    {
        if (null != m_pos)
        {
            m_iByte++;
            // Past the end of the buffer it moves on and recurses, so a row with an empty buffer
            // is passed over the same way.
            if ((m_iByte + 1) <= m_rgbBuffer.length)
                return m_rgbBuffer[m_iByte] & 0xFF; //return as soon as a char is available
            advanceRow();
            readRow();
            return read();
        }
        return -1;
    }

    public static boolean isValidText(
        InputStream is,
        char[]      rgcDisallowedChars,
        int         nMaxLineLength)
        throws Exception
    {
        int iByte;
        int nCharsInLine = 0;
        int nLineCnt = 0;
        char cNewLine = '\n';
        try
        {
            int dwCharCombination = 0;
            for (int i = 0; i < rgcDisallowedChars.length; i++)
                dwCharCombination |= rgcDisallowedChars[i];
            while ((iByte = is.read()) >= 0)
            {
                if (cNewLine == (char)iByte)
                {
                    nCharsInLine = 0;
                    nLineCnt++;
                }
                else if (++nCharsInLine > nMaxLineLength)
                {
                    return false;
                }
                // The mask is the OR of all disallowed characters, so a byte that shares no bit
                // with it cannot equal any of them. A zero byte always gets the explicit check:
                // with the set {0}, the mask is 0, every nonzero byte is skipped, and a zero byte
                // returns false.
                if ('\0' != iByte && 0 == (iByte & dwCharCombination))
                    continue; // iByte can't be one of rgcDisallowedChars
                for (int i = 0; i < rgcDisallowedChars.length; i++)
                    if ((char)iByte == rgcDisallowedChars[i])
                        return false;
            }
            return true;
        }
        catch (Exception e)
        {
            throw e;
        }
        finally
        {
            // Closes the stream on every exit, including the early false returns.
            is.close();
        }
    }

    protected IDeltaTable m_dt = null;
    protected byte[] m_rgbBuffer = null;
    protected int m_iByte = -1;
    protected IListPos m_pos = null;
    private   int         m_nRow = -1;
}
