package oracle.repos.tools.cws.log;

/**
 * Told when the trace levels of CWLog change.
 */
public interface CWLogSettingsListener {
    /**
     * CWLog never calls this, since its level is fixed for the run.
     */
    void onCWLogSettingsChange();
}
