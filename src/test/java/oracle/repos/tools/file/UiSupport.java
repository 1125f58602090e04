/*
 * Static helpers for window tests. find walks a component tree depth-first and returns the first
 * match by name. onEdt runs a task on the Swing event thread and waits for it. waitFor polls a
 * condition until it holds or about ten seconds pass.
 */
package oracle.repos.tools.file;

import java.awt.Component;
import java.awt.Container;
import java.util.function.BooleanSupplier;

import javax.swing.JMenu;
import javax.swing.SwingUtilities;

/** Finding and driving Swing components in window tests. */
final class UiSupport
{
    private UiSupport() {}

    /** The first component under root with the given name, menu items included, or null. */
    static Component find( Container root, String name )
    {
        // A JMenu keeps its items in a popup rather than among its own components, so they are
        // reached through getMenuComponents.
        Component[] children = root instanceof JMenu ? ( (JMenu) root ).getMenuComponents() : root.getComponents();
        for ( Component c : children )
        {
            // Calling equals on the wanted name means a component with no name (null) never
            // matches.
            if ( name.equals( c.getName() ) )
                return c;
            if ( c instanceof Container )
            {
                Component found = find( (Container) c, name );
                if ( found != null )
                    return found;
            }
        }
        return null;
    }

    static void onEdt( Runnable r ) throws Exception
    {
        // If r throws, invokeAndWait throws InvocationTargetException, so a failed assertion
        // inside fails the test. It throws an Error if it is called from the event thread itself.
        SwingUtilities.invokeAndWait( r );
    }

    static void waitFor( BooleanSupplier condition ) throws InterruptedException
    {
        // Up to 100 checks 100 ms apart.
        for ( int i = 0; i < 100 && !condition.getAsBoolean(); i++ )
            Thread.sleep( 100 );
        // The condition is checked once more after the loop, so one that became true during the
        // last sleep still passes.
        if ( !condition.getAsBoolean() )
            throw new AssertionError( "timed out" );
    }
}
