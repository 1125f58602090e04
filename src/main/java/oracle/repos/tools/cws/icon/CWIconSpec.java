package oracle.repos.tools.cws.icon;

/**
 * Names an icon and how it is shown: its size (0 small, 1 large) and whether it is greyed.
 */
public class CWIconSpec
{
   /**
    * A default spec has no name, size 0 (small) and no greying, so CWIcon returns null for it.
    */
   public CWIconSpec()
   {
   }

   public CWIconSpec( String name )
   {
      m_name = name;
   }

   public void setName( String name )
   {
      m_name = name;
   }

   public String getName()
   {
      return m_name;
   }

   public void setSize( int size )
   {
      m_size = size;
   }

   public int getSize()
   {
      return m_size;
   }

   public void setGreyed( boolean greyed )
   {
      m_greyed = greyed;
   }

   public boolean isGreyed()
   {
      return m_greyed;
   }

   private String  m_name;
   private int     m_size;
   private boolean m_greyed;
}
