package oracle.repos.tools.version.diffmerge;

/**
 * Runs construct() on a background thread; construct may store the failure that ended it.
 */
public abstract class SwingWorker
{
    private Exception m_exception;
    private Error m_error;

    /**
     * The work to do; its result is returned to nobody.
     */
    public abstract Object construct();

    /**
     * Starts construct() on a new thread.
     */
    public void start()
    {
        // Each call starts a new thread, so calling start twice runs construct twice,
        // concurrently.
        new Thread( new Runnable()
            {
                public void run()
                {
                    // The result is dropped; a failure reaches callers only if construct stores it
                    // with setException or setError.
                    construct();
                }
            }, "SwingWorker" ).start();
    }

    protected void setException( Exception e )
    {
        m_exception = e;
    }

    protected void setError( Error e )
    {
        m_error = e;
    }

    public Exception getException()
    {
        return m_exception;
    }

    public Error getError()
    {
        return m_error;
    }
}
