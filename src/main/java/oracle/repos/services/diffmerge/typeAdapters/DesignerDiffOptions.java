package oracle.repos.services.diffmerge.typeAdapters;

/**
 * Options that pertain to diffing Design Components.
 */
public class DesignerDiffOptions
{
   /**
    * When set, parts that show no difference are hidden.
    */
   public boolean isHideNonDiff()
   {
      return m_bHideNonDiff;
   }

   public void setHideNonDiff( boolean m_bHideNonDiff )
   {
      this.m_bHideNonDiff = m_bHideNonDiff;
   }

   private boolean m_bHideNonDiff = false;
}
