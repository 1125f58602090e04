/*
 * Routes trace messages to CWLog through one lazily created delegate instance. It also mirrors
 * CWLog's five trace-level flags into the inherited flags whenever log settings change. The
 * delegate's constructor registers it as a settings listener and copies the current levels at
 * once.
 */
package oracle.repos.services.diffmerge.typeAdapters;

import oracle.repos.tools.cws.log.CWLog;
import oracle.repos.tools.cws.log.CWLogSettingsListener;

/**
 * Show diagnostic output and log messages. 
 */
class Dbg extends oracle.repos.services.diffmerge.Dbg implements CWLogSettingsListener
{
   private static final boolean m_bCW = true; 

   public Dbg()
   {
      CWLog.addListener( this );
      onCWLogSettingsChange();
   }

   public static void trace( String str )
   {
      trace( s_nLevel, str );
   }

   public void trace2( int nLevel, String str )
   {
      CWLog.trace( nLevel, this, str );
   }

   /**
    * The delegate is created on the first trace call and reused by every later call.
    */
   public static void trace( int nLevel, String str )
   {
      if ( null == m_dbgDelegate )
      {
         m_dbgDelegate = new Dbg();
      }
      m_dbgDelegate.trace2( nLevel, str );
   }

   public void onCWLogSettingsChange()
   {
      TRACE_LEVEL_1 = CWLog.TRACE_LEVEL_1;
      TRACE_LEVEL_2 = CWLog.TRACE_LEVEL_2;
      TRACE_LEVEL_3 = CWLog.TRACE_LEVEL_3;
      TRACE_LEVEL_4 = CWLog.TRACE_LEVEL_4;
      TRACE_LEVEL_5 = CWLog.TRACE_LEVEL_5;

      // The highest enabled flag sets the default level: with levels 2 and 4 on, s_nLevel becomes
      // 4, and with none on it becomes 0.
      if ( TRACE_LEVEL_5 )
      {
         s_nLevel = 5;
      }
      else
         if ( TRACE_LEVEL_4 )
         {
            s_nLevel = 4;
         }
         else
            if ( TRACE_LEVEL_3 )
            {
               s_nLevel = 3;
            }
            else
               if ( TRACE_LEVEL_2 )
               {
                  s_nLevel = 2;
               }
               else
                  if ( TRACE_LEVEL_1 )
                  {
                     s_nLevel = 1;
                  }
                  else
                  {
                     s_nLevel = 0;
                  }
      CWLog.trace( 0, this, "Level changed to: " + s_nLevel );
   }
}
