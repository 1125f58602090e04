/*
 * Carries repository diff/merge failures in two forms. Most constructors and every static helper
 * build alerts: CWAlertData records keyed by a message-number string and stamped with the utility
 * code, optionally with action, cause and message parameters. The int constructors instead store a
 * numeric code and a text in public fields. The static raise methods build the alert and throw at
 * once; the addAlert methods append further alerts to an existing instance.
 */
package oracle.repos.services.diffmerge;

import oracle.repos.tools.cws.alert.CWAlertData;
import oracle.repos.tools.cws.alert.CWException;

public class DiffMergeException extends CWException {


    /**
     * Set as the utility code on every alert built here, both through makeAlertData and in the
     * wrapping raise.
     */
    public static final String UTILITY_CODE = "CDR";

    /**
     * The numbered message keys below, 3101 to 3133, fall between these two bases.
     */
    public final static int ERROR_BASE   = 3100;
    public final static int WARNING_BASE = 3500;

    public DiffMergeException(CWAlertData anAlertData) {
        super(anAlertData);
    }

    public DiffMergeException( CWException ex )
    { super(ex); }

    public final static String EXCEPTION_WRAPPER     = Integer.toString(6001);


    public final static String FRAME_VS_FIND_CO      = Integer.toString(3101);
    public final static String FRAME_VS_CRN          = Integer.toString(3102);
    /**
     * Unlike the other keys, this one is a plain word rather than a number string.
     */
    public final static String FRAME_CO_ALERT        = "FRAME_CO_ALERT";

    public final static String MERGE_CONNECTION      = Integer.toString(3120);
    public final static String MERGE_SAVE            = Integer.toString(3131);
    public final static String MERGE_ASSOCIATION     = Integer.toString(3133);

    /**
     * Every raise overload always throws, but Java still sees a void method, so callers need their
     * own return or throw after it. getClass() on a null reference throws NullPointerException
     * before any alert is built.
     */
    public static void raise(Object anObjectReference,
                             String aMessageNumber) throws DiffMergeException {
        throw new DiffMergeException(makeAlertData(anObjectReference.getClass(),
                                                       aMessageNumber));
    }

    /**
     * Records the given class directly, for callers with no instance.
     */
    public static void raise(Class  aClassReference,
                             String aMessageNumber) throws DiffMergeException {
        throw new DiffMergeException(makeAlertData(aClassReference,
                                                   aMessageNumber));
    }

    public static void raise(Object   anObjectReference,
                             String   aMessageNumber,
                             String[] someActionParams,
                             String[] someCauseParams,
                             String[] someMsgParams) throws DiffMergeException {
        throw new DiffMergeException(makeAlertData(anObjectReference.getClass(),
                                                   aMessageNumber,
                                                   someActionParams,
                                                   someCauseParams,
                                                   someMsgParams));
    }

    /**
     * Wraps an existing CWException, then adds one alert that records the object itself through
     * setObjectRef rather than its class.
     */
    public static void raise(CWException exc,
                             Object anObjectReference,
                             String aMessageNumber,
                             String[] someActionParams,
                             String[] someCauseParams,
                             String[] someMsgParams)
        throws DiffMergeException
    {

        DiffMergeException cne = new DiffMergeException( exc );
        CWAlertData cwad = new CWAlertData();
        cwad.setObjectRef(anObjectReference);
        cwad.setKey(aMessageNumber);

        // Only non-null parameter arrays are set here, whereas makeAlertData passes all three
        // arrays through, nulls included.
        if ( someMsgParams != null )cwad.setMsgParams(someMsgParams);
        if ( someCauseParams != null )cwad.setCauseParams(someCauseParams);
        if ( someActionParams != null )cwad.setActionParams(someActionParams);
        cwad.setUtilityCode(UTILITY_CODE);
        cne.addAlert( cwad );
        throw cne;
    }


    /**
     * Builds the keyed alert through the two-argument overload, then attaches the three parameter
     * arrays.
     */
    public static CWAlertData
    makeAlertData(Class  aClassReference,
                  String aMessageNumber,
                  String[] someActionParams,
                  String[] someCauseParams,
                  String[] someMsgParams) {
        CWAlertData alertData = makeAlertData(aClassReference,
                                              aMessageNumber);
        alertData.setActionParams(someActionParams);
        alertData.setCauseParams(someCauseParams);
        alertData.setMsgParams(someMsgParams);
        return alertData;
    }
    public static CWAlertData
    makeAlertData(Class  aClassReference,
                  String aMessageNumber) {
        CWAlertData alertData = new CWAlertData();
        alertData.setClass(aClassReference);
        alertData.setKey(aMessageNumber);
        alertData.setUtilityCode(UTILITY_CODE);
        return alertData;
    }


    /**
     * Appends an alert to this exception rather than throwing, so one exception can carry several
     * alerts.
     */
    public void addAlert(Object anObjectReference,
                         String aMessageNumber) {
        super.addAlert(makeAlertData(anObjectReference.getClass(),
                                     aMessageNumber));
    }

    public void addAlert(Object   anObjectReference,
                         String   aMessageNumber,
                         String[] someActionParams,
                         String[] someCauseParams,
                         String[] someMsgParams) {
        super.addAlert(makeAlertData(anObjectReference.getClass(),
                                     aMessageNumber,
                                     someActionParams,
                                     someCauseParams,
                                     someMsgParams));
    }

    /**
     * Numeric codes for the int constructors. DiffmergeImplClient passes these, for example
     * INVALID_HANDLE for a bad handle and GENERAL_FAILURE, which is 10, when loading a table
     * fails.
     */
    public final static int BAD_PARAM        = 0x0001,
                            INVALID_HANDLE    = 0x0002,
                            SESSION_EXPIRED   = 0x0004,
                            DATABASE_ERROR    = 0x0008,
                            GENERAL_FAILURE   = 0x000A;

    /**
     * Stay 0 and "" when the exception is built from alerts, so a zero iCode marks the alert form.
     */
    public int iCode = 0;
    public String strInfo = "";

    public DiffMergeException(int _iCode)
    {
        iCode = _iCode;
    }

    public DiffMergeException(int _iCode, String _strInfo)
    {
        iCode = _iCode;
        strInfo = _strInfo;
    }
}
