/*
 * Runs one dispatched call on its own thread. The callee's execute receives the caller, a method
 * number and the parameters, and any Throwable it raises is kept for getException. getPercentDone
 * reads 0 until the call ends, then 100.
 */
package oracle.repos.services.diffmerge;

public class CWorkerThread
    extends Thread
{
    public CWorkerThread(IAsynchDispatch caller, IAsynchDispatch callee, int iMethod, Object[] rgParams,
                         boolean bStartNow)
    {
        m_obCaller = caller;
        m_obCallee = callee;
        m_iMethod = iMethod;
        m_rgParams = rgParams;
        if (bStartNow)
        {
            start();
        }
    }

    public void run()
    {
        // A null callee makes run return at once, leaving the progress at 0.
        if (m_obCallee != null)
        {
            try
            {
                m_obCallee.execute(m_obCaller, m_iMethod, m_rgParams);
            }
            catch (Throwable ex)
            {
                m_exception = ex;
            }
            finally
            {
                // stopping the current thread throws, so mark completion first
                m_nProgressPct = 100;
                this.stop();
            }
        }
    }

    public Throwable getException()
    {
        return m_exception;
    }

    public int getPercentDone()
    {
        return m_nProgressPct;
    }

    private IAsynchDispatch m_obCaller = null;
    private IAsynchDispatch m_obCallee = null;
    private int             m_iMethod = -1;
    private Object[]        m_rgParams = null;
    /**
     * Volatile, so threads that poll see the values the worker thread wrote.
     */
    private volatile Throwable m_exception = null;
    private volatile int    m_nProgressPct = 0;

}
