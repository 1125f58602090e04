package oracle.repos.services.diffmerge;

/**
 * Invokes the method selected by nMethodID on anObjectRef with the given parameters; any throwable
 * propagates.
 */
public interface IAsynchDispatch
{
    // exec the method required, with an optional body
    public void execute(  final Object    anObjectRef           // object to exec with.
                        , final int       nMethodID             // method to exec.
                        , final Object[]  aMethodParams         // Params.
                        ) throws Throwable;
}
