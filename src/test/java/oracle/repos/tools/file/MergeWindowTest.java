package oracle.repos.tools.file;

import static oracle.repos.tools.file.MergeRun.*;
import static oracle.repos.tools.file.UiSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oracle.repos.tools.cws.persist.CWILeaf;
import oracle.repos.tools.cws.persist.settings.CWSettings;
import oracle.repos.tools.cws.ui.CWColourChoice;
import oracle.repos.tools.version.diffmerge.uiComponents.merge.MergeWindow;

/** The merge window that an automatic merge opens on a conflict. */
class MergeWindowTest
{
    @TempDir Path dir;
    /**
     * Read when the test instance is built, before any test changes the property, so close can
     * restore it.
     */
    private final String realHome = System.getProperty( "user.home" );
    private MergeWindow window;

    @AfterEach
    void close() throws Exception
    {
        // window is still null if openWindow failed before it found a frame.
        if ( window != null )
            onEdt( window::dispose );
        System.setProperty( "user.home", realHome );
    }

    /**
     * base is the ancestor's path, or null to merge without one. The home property must be set
     * before Merge is created.
     */
    private void openWindow( String base ) throws Exception
    {
        System.setProperty( "user.home", dir.toString() );
        write( dir, "base.txt", "a\nb\nc\n" );
        write( dir, "a.txt", "a\nX\nc\n" );
        write( dir, "b.txt", "a\nY\nc\n" );
        // The window is not taken from this object; it is looked up among the frames afterwards,
        // and the last showing MergeWindow found is kept.
        new Merge( dir + "/a.txt", dir + "/b.txt", base, dir + "/out.txt", null, null, null, false, false );
        for ( Frame f : Frame.getFrames() )
            if ( f instanceof MergeWindow && f.isShowing() )
                window = (MergeWindow) f;
        assertNotNull( window, "the merge window is open" );
    }

    @Test
    void withoutAncestorPromptModeKeepsBaseChoiceAndConflictNavigationDisabled() throws Exception
    {
        // Without an ancestor, Next Conflict is disabled in both the toolbar and the menu. After
        // Next Difference selects the block, choosing the source side is allowed, but choosing the
        // base is not.
        openWindow( null );
        JFrame w = window;
        onEdt( () -> {
            assertFalse( find( w.getContentPane(), "NextConflict" ).isEnabled() );
            assertFalse( find( w.getJMenuBar(), "NextConflict" ).isEnabled() );
            ( (AbstractButton) find( w.getContentPane(), "NextDiff" ) ).doClick();
            assertTrue( find( w.getJMenuBar(), "source" ).isEnabled(), "Next Difference selects the block" );
            assertFalse( find( w.getJMenuBar(), "base" ).isEnabled() );
        } );
    }

    @Test
    void conflictIsResolvedWithTheTargetSideAndSavedToTheResultFile() throws Exception
    {
        openWindow( dir + "/base.txt" );
        JFrame w = window;
        AbstractButton target = (AbstractButton) find( w.getJMenuBar(), "target" );
        onEdt( () -> {
            assertEquals( "Select Target", target.getText() );
            assertFalse( target.isEnabled(), "no block selected yet" );
            ( (AbstractButton) find( w.getContentPane(), "NextConflict" ) ).doClick();
            assertTrue( target.isEnabled(), "Next Conflict selects the conflict block" );
            target.doClick();
            ( (AbstractButton) find( w.getJMenuBar(), "Save" ) ).doClick();
        } );
        // Read after onEdt returns, which is once the Save click has run on the event thread.
        assertEquals( "a\nX\nc\n", read( dir, "out.txt" ) );
        assertTrue( window.m_saved );

        // the first run stored the default colours
        CWSettings settings = new CWSettings();
        // Reads the stored target button colour from the REPTOL70.MERGE context; it must be the
        // default BLUE, stored as its RGB integer in decimal text.
        settings.setContext( "REPTOL70.MERGE" );
        assertEquals( "" + CWColourChoice.BLUE.getRGB(),
                      ( (CWILeaf) settings.readObjectFromContainer( "TARGET_BUTTON_COLOR" ) ).getValue() );
    }

    @Test
    void closingWithAFailedSaveKeepsTheWindowOpen() throws Exception
    {
        openWindow( dir + "/base.txt" );
        // A directory at the result path makes writing out.txt fail.
        Files.createDirectory( dir.resolve( "out.txt" ) );
        JFrame w = window;
        onEdt( () -> {
            ( (AbstractButton) find( w.getContentPane(), "NextConflict" ) ).doClick();
            ( (AbstractButton) find( w.getJMenuBar(), "target" ) ).doClick();
        } );
        // invokeLater rather than onEdt, because closing opens a modal question dialog that would
        // block the event thread until it is answered; the test polls for that dialog instead.
        SwingUtilities.invokeLater( () -> w.dispatchEvent( new WindowEvent( w, WindowEvent.WINDOW_CLOSING ) ) );
        // Polls for up to about ten seconds for any showing dialog.
        waitFor( () -> Arrays.stream( Window.getWindows() ).anyMatch( d -> d instanceof JDialog && d.isShowing() ) );
        onEdt( () -> {
            for ( Window d : Window.getWindows() )
                if ( d instanceof JDialog && d.isShowing() )
                    ( (AbstractButton) find( (JDialog) d, "OptionPane.button" ) ).doClick();    // Yes: save
        } );
        // An empty task on the event thread returns only after the events queued by the Yes click
        // have run.
        onEdt( () -> {} );
        // The window is still displayable, so the failed save did not dispose it.
        assertTrue( w.isDisplayable() );
    }
}
