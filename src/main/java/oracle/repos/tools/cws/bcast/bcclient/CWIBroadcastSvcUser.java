package oracle.repos.tools.cws.bcast.bcclient;

/**
 * A window that receives the messages of the broadcast service.
 */
public interface CWIBroadcastSvcUser
{
    /**
     * The message type is left open, so an implementation checks it before casting.
     */
    void handleBroadcastMsg( Object msg );
}
