package oracle.repos.services.diffmerge.typeAdapters;

public class TextDiffOptions
{
    /**
     * @return true  if blank lines are ignored (default true)
     */
     public boolean isIgnoreBlankLines() {
        return m_bIgnoreBlankLines;
     }

    /**
     * @param ignoreBlankLines  if true indicates blank lines are ignored
     */
    public void setIgnoreBlankLines(boolean ignoreBlankLines)
    {
        m_bIgnoreBlankLines = ignoreBlankLines;
    }

    /**
     * Blank lines are ignored unless a caller turns this off.
     */
    private boolean m_bIgnoreBlankLines = true;
}
