package oracle.repos.services.diffmerge;

/**
 * delta-row holding one line of text
 */
public class CTextDeltaRow
    extends CDeltaRow
{
    /**
     * initialize this delta-row
     */
    public CTextDeltaRow(IDeltaMgr deltaMgr)
    {
        super(deltaMgr);
        // Both constructors set the same flag bits on top of the ones the superclass sets.
        dwFlags |= 0x300L;
    }

    public CTextDeltaRow(IDeltaMgr deltaMgr, char[] chContents)
    {
        super(deltaMgr);
        dwFlags |= 0x300L;
        // The array is stored as given, not copied; the text is taken from it.
        rgchContents = chContents;
        if (chContents != null)
            strContents = new String(chContents);
    }

    public Object clone()
    {
        // The char array is copied so the clone and the original can change separately.
        CTextDeltaRow newOb = (CTextDeltaRow) super.clone();
        newOb.strContents = strContents;
        if (rgchContents != null)
        {
            newOb.rgchContents = new char[rgchContents.length];
            System.arraycopy(rgchContents, 0, newOb.rgchContents,
                             0, rgchContents.length); //deep-copy the contents
        }
        return newOb;
    }

/**
     * set the contents for this delta-row
     * @param Object oContents a value of String   containing the
     *               contents for this delta-row.
     */

    public void setContents(Object oContents)
    {
        // A non-String argument throws ClassCastException. The cache is rebuilt from the new
        // string plus a line separator.
        strContents = (String) oContents;
        rgchContents = null; //invalidate the cached char buffer
        rgchContents = getContentsChars(); //cache new char buffer
    }

/**
     *  returns true if the contents object for the delta row is null
     *
     * @return   boolean result
     *
     */
    public boolean isContentsNull()
    {
        boolean result = true;
        if (null == strContents)
            return result;
        //non-null buffer .. return FALSE if non-empty buffer
        if (strContents.length() < 1)
            return result;
        return result = false;
    }

/**
     * return a byte buffer containing content information for diff/merge operations.
     * the byte buffer returned contains everything that should participate in a diff.
     *
     * @return    byte buffer containing the delta-row's contents.
     */

    public byte[] getContentsBytes()
    {
        if (strContents != null)
        {
            // The separator is read once and shared by all rows; it falls back to "\r\n" if the
            // property is unset.
            if (null == m_strLineSeparator)
                m_strLineSeparator = System.getProperties().getProperty(
                    "line.separator", "\r\n");

            String strLine = strContents + m_strLineSeparator; //append newline
            // Uses the platform default charset. For example, "abc" with "\n" gives 4 bytes.
            return strLine.getBytes();
        }
        return null;
    }

/**
     * return a char buffer containing content information for diff/merge operations.
     * the char buffer returned contains everything that should participate in a diff.
     *
     * @return    char buffer containing the delta-row's contents.
     */

    public char[] getContentsChars()
    {
        if (rgchContents != null)
            return rgchContents;
        if (strContents != null)
        {
            if (null == m_strLineSeparator)
                m_strLineSeparator = System.getProperties().getProperty(
                    "line.separator", "\r\n");

            String strLine = strContents + m_strLineSeparator; //append newline
            char[] rgch = new char[strLine.length()];
            strLine.getChars(0, rgch.length, rgch, 0);
            return rgch;
        }
        return null;
    }

    /**
     * compare two delta-rows for equality of their text contents
     * @return               0 if equal, non-zero otherwise
     */

    public int compareTo(Object ob)
    {
        // This is not an ordering: 0 means equal and 1 means different. NULL_COMPARISON is
        // returned when ob is not a text row or either string is null.
        int result;

        try
        {
            CTextDeltaRow dr = (CTextDeltaRow) ob;
            result = (strContents.equals(dr.strContents)) ? 0 : 1;
        }
        catch (Exception ex)
        {
            result = NULL_COMPARISON;
        };
        return result;
    }

/**
     * compare two delta-rows for equality
     * @return boolean -- true if it matches
     *                    false if it does not match
     */
    public boolean matches(CDeltaRow dr)
    {
        return (compareTo(dr) == 0);
    }

    /**
     * return a lightweight identifier for the contents buffer
     * use the default identity hash code to save some execution time
     * @return             a 32-bit integer that provides a light weight
     *                     identifier for the contents of the delta-row.
     */

    public int getContentsInstanceId()
    {
        int nRet = 0;
        if (strContents != null)
            nRet = System.identityHashCode(strContents.intern());
        return nRet;
    }

    ///////////////////////// overrides ///////////////////////////////
    public boolean equals(Object ob)
    {
        if (ob != null)
        {
            // A non-text row argument throws ClassCastException.
            CTextDeltaRow tdr = (CTextDeltaRow) ob;
            if (tdr.strContents.equals(strContents))
            {
                return true;
            }
        }
        return false;
    }

    public String toString()
    {
        return strContents;
    }

    //////////////////////// member fields ////////////////////////////////
    protected char[] rgchContents = null;
    public String strContents = "";
    protected static String m_strLineSeparator = null;
};
