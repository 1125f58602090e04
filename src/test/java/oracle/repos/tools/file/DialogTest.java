/*
 * Each dialog's runDialog blocks until the dialog closes, so it runs on a pool thread through
 * CompletableFuture. Meanwhile the test waits with waitFor until the dialog shows, then uses onEdt
 * to act on the Swing event thread and find to look components up by name. The returned flag is
 * collected with a ten-second limit, so a dialog that never closes fails the test instead of
 * hanging it.
 */
package oracle.repos.tools.file;

import static oracle.repos.tools.file.UiSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Container;
import java.awt.event.WindowEvent;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import oracle.repos.tools.version.diffmerge.MergeConfirmDialog;

/** The dialogs that Merge and its window run: their result flags, the values and texts they show. */
class DialogTest
{
    @Test
    void okGivesEightAndTheTypedPathsCancelAndCloseBoxGiveFour() throws Exception
    {
        // The source row has file a.fmb with path /lib1 and the target row has b.fmb with no path;
        // no base file is given.
        SAFormsSubclassDialog d = new SAFormsSubclassDialog( null, "a.fmb", "/lib1", "b.fmb", null, null, null, true );
        CompletableFuture<Integer> result = CompletableFuture.supplyAsync( d::runDialog );
        waitFor( d::isShowing );
        onEdt( () -> {
            JTextField[] fields = fields( d );
            assertEquals( "/lib1", fields[0].getText() );
            assertFalse( fields[2].isEnabled(), "no base file: base row disabled" );
            // Types a path into the target row before pressing OK, so the getters below must
            // return the typed text.
            fields[1].setText( "/lib2" );
            AbstractButton ok = (AbstractButton) find( d.getContentPane(), "Ok" );
            assertEquals( "OK", ok.getText() );
            ok.doClick();
        } );
        // OK gives 8, after which the dialog keeps both paths.
        assertEquals( 8, result.get( 10, TimeUnit.SECONDS ) );
        assertEquals( "/lib1", d.getPath1() );
        assertEquals( "/lib2", d.getPath2() );

        // The same dialog object is run again, and each run gives a new result.
        result = CompletableFuture.supplyAsync( d::runDialog );
        waitFor( d::isShowing );
        onEdt( () -> ( (AbstractButton) find( d.getContentPane(), "Cancel" ) ).doClick() );
        assertEquals( 4, result.get( 10, TimeUnit.SECONDS ) );

        result = CompletableFuture.supplyAsync( d::runDialog );
        waitFor( d::isShowing );
        // Closing the window by its close box gives 4, the same as Cancel.
        onEdt( () -> d.dispatchEvent( new WindowEvent( d, WindowEvent.WINDOW_CLOSING ) ) );
        assertEquals( 4, result.get( 10, TimeUnit.SECONDS ) );
        assertFalse( d.isShowing() );
    }

    @Test
    void titleAndLabelTextsComeFromTheDialogsResourceBundle() throws Exception
    {
        MergeConfirmDialog d = new MergeConfirmDialog( null, "src", "tgt", true );
        CompletableFuture<Integer> result = CompletableFuture.supplyAsync( d::runDialog );
        waitFor( d::isShowing );
        // The expected texts are read from the same bundle, so the test follows the bundle's
        // wording.
        ResourceBundle rb = ResourceBundle.getBundle( "oracle.repos.tools.version.diffmerge.res.Resource" );
        onEdt( () -> {
            assertEquals( rb.getString( "MergeConfirmDialog.title" ), d.getTitle() );
            assertEquals( rb.getString( "MergeConfirmDialog.MainPanel.BinaryTextPanel.BinaryFileText.text" ),
                          ( (JLabel) find( d.getContentPane(), "BinaryFileText" ) ).getText() );
            ( (AbstractButton) find( d.getContentPane(), "Ok" ) ).doClick();
        } );
        assertEquals( 8, result.get( 10, TimeUnit.SECONDS ) );
        // OK without choosing manual merge leaves the flag off.
        assertFalse( d.isManualMerge() );
    }

    /** The path field of each row: source, target, base. */
    private static JTextField[] fields( SAFormsSubclassDialog d )
    {
        // CENTERPANEL holds one row container per file, in the order source, target, base.
        Container center = (Container) find( d.getContentPane(), "CENTERPANEL" );
        JTextField[] f = new JTextField[center.getComponentCount()];
        for ( int i = 0; i < f.length; i++ )
            f[i] = (JTextField) ( (Container) center.getComponent( i ) ).getComponent( 1 );
        return f;
    }
}
