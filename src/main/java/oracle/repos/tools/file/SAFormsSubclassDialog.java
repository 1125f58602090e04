/*
 * Modal dialog that collects Forms subclass paths for the first file, the second file and the
 * common ancestor. MainPanel stacks a NorthPanel note, a CenterPanel of path rows and an OK/Cancel
 * button bar. Each path row is a ScopePanel: a label and a text field prefilled with the supplied
 * path. The getPath accessors read those fields by index 1, 2 or 3 through MainPanel and
 * CenterPanel, so callers read them after the dialog closes. The ancestor row exists only when the
 * merge flag is set, and it is disabled when no ancestor file name was given.
 */
package oracle.repos.tools.file;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.repos.tools.cws.ui.CWButtonBar;
import oracle.repos.tools.cws.ui.CWDialog;
import oracle.repos.tools.cws.ui.CWPanel;

public class SAFormsSubclassDialog extends CWDialog 
{
    private MainPanel m_mp;
    private String  path1;
    private String  path2;

    public SAFormsSubclassDialog( Frame parent, String fileName1,
        String suppliedPath1, String fileName2,String suppliedPath2, 
        String fileNameBase, String suppliedPathBase, boolean merge  ) 
    {
        super("", parent, true );
        setTitle( "Select Paths For Inherited Classes" );
        setResizable(true);        
        m_mp = new MainPanel( this, fileName1, suppliedPath1, fileName2, 
                              suppliedPath2, fileNameBase, suppliedPathBase, merge );
        add( m_mp );
    }

    /**
     * Resizing is allowed until the first show and turned off here. pack() runs after setSize, so
     * the window ends at its components' preferred size.
     */
    protected void firstShow() 
    {
        super.firstShow();
        setResizable(false);        
        Dimension d = new Dimension(600,500);
        setSize( d );
        pack();
    }

    /**
     * Index 1 is the first file's row; 2 and 3 are the second file and the ancestor.
     */
    public String getPath1()
    {
        return( m_mp.getPath(1) );
    }

    public String getPath2()
    {
        return( m_mp.getPath(2) );
    }

    public String getPathBase()
    {
        // Valid only when the dialog was built with merge set, since otherwise no ancestor row
        // exists.
        return( m_mp.getPath(3) );
    }

    /**
     * Delegates to CWDialog and then always reports success, since no input is checked.
     */
    public boolean saveAction( ) 
    {
        super.saveAction();
        return( true );
    }

    public void closeAction() 
    {
        super.closeAction();
    }

    /**
     * Root panel. Its constructor only builds the children, and initPanel places them in a
     * BorderLayout.
     */
    static class MainPanel extends CWPanel 
    {
        NorthPanel    m_nPanel;
        CenterPanel   m_cPanel;
        CWButtonBar   m_bb;
        JButton       m_bOK,m_bCancel;

        MainPanel( SAFormsSubclassDialog dialog,
                   String fileName1,
                   String suppliedPath1,
                   String fileName2,
                   String suppliedPath2, 
                   String fileNameBase,
                   String suppliedPathBase,
                   boolean merge )
        {
            super( "MAINPANEL" );

            m_nPanel = new NorthPanel( dialog );
            m_cPanel = new CenterPanel( dialog,fileName1,
                                        suppliedPath1, fileName2, suppliedPath2, 
                                        fileNameBase, suppliedPathBase,
                                        merge );

            m_bOK = new JButton();
            m_bCancel = new JButton();

            m_bOK.setName("Ok");
            m_bCancel.setName("Cancel");

            m_bb = new CWButtonBar("ButtonBar");
            m_bb.setLayout( new FlowLayout(FlowLayout.CENTER) );
            // Merge checks runDialog() for OK.
            m_bb.addStandardWidget(m_bOK, CWDialog.OK );
            m_bb.addStandardWidget(m_bCancel, CWDialog.CANCEL );
            BorderLayout layout = new BorderLayout();
            setLayout( layout );

        }


        protected void initPanel() 
        {
            // Note at the top, path rows in the middle and buttons at the bottom.
            add( m_nPanel, BorderLayout.NORTH  );
            add( m_cPanel, BorderLayout.CENTER );
            add( m_bb, BorderLayout.SOUTH  );
        }

        public String getPath( int path )
        {
            return( m_cPanel.getPath( path ) );
        }


    }

    static class NorthPanel extends CWPanel 
    {
        MultiLineLabel   m_lblNote;

        /**
         * Holds a word-wrapped explanation of when subclass paths are needed.
         */
        NorthPanel( SAFormsSubclassDialog dialog ) 
        {
            super("NORTHPANEL");

            m_lblNote = new MultiLineLabel();
            m_lblNote.setText( "When you are comparing or merging Oracle Forms "+
                             "objects which "+
                             "have subclassed objects you must provide the "+
                             "path for those subclassed objects. If an Oracle Forms object "+ 
                             "does not subclass then you may leave the Path for that object "+
                             "blank." ); 
            m_lblNote.setAlignment( 0 );
            m_lblNote.setTextWrapper(WordWrapper.getTextWrapper());
            GridBagLayout layout = new GridBagLayout();
            GridBagConstraints cons = new GridBagConstraints();
            setLayout( layout );

            cons.fill    = GridBagConstraints.HORIZONTAL;
            cons.gridx  = 0; 
            cons.gridy  = 1; 
            cons.gridheight  = 1;
            // The note spans two grid columns with 20-pixel insets on the left and right, and
            // fills the width.
            cons.gridwidth   = 2; 
            cons.weightx = 0.0;
            cons.weighty = 0.0; 
            cons.insets  = new Insets( 0,20,0,20 );
            layout.setConstraints( m_lblNote, cons);

        }


        protected void initPanel() 
        {
            add( m_lblNote );
        }

    }

    static class CenterPanel extends CWPanel 
    {        
        ScopePanel    m_spSource;
        ScopePanel    m_spTarget;
        ScopePanel    m_spBase;
        /**
         * Kept so that initPanel adds the ancestor row only when the constructor created it.
         */
        boolean     m_merge;

        CenterPanel( SAFormsSubclassDialog dialog,
                     String fileName1,
                     String suppliedPath1,
                     String fileName2,
                     String suppliedPath2, 
                     String fileNameBase,
                     String suppliedPathBase,
                     boolean merge )
        {
            super("CENTERPANEL");

            m_merge = merge;

            m_spSource = new ScopePanel( dialog, fileName1, suppliedPath1, true );
            m_spTarget = new ScopePanel( dialog, fileName2, suppliedPath2, true );

            GridBagLayout layout = new GridBagLayout();
            GridBagConstraints cons = new GridBagConstraints();
            setLayout( layout );
            cons.fill    = GridBagConstraints.HORIZONTAL;

            // All rows share column 0 and stack by gridy: first file in row 1, second file in row
            // 2, ancestor in row 3.
            cons.gridx  = 0; 
            cons.gridy  = 1; 
            cons.gridheight  = 1;
            cons.gridwidth   = 1; 
            cons.weightx = 0.8;  
            cons.insets = new Insets( 4,4,4,4 );
            layout.setConstraints( m_spSource, cons ); 

            cons.gridx  = 0; 
            cons.gridy  = 2; 
            cons.gridheight  = 1;
            cons.gridwidth   = 1; 
            cons.weightx = 0.8;  
            cons.insets = new Insets( 4,4,4,4 );
            layout.setConstraints( m_spTarget, cons ); 

            if( merge )
            {
                if ( fileNameBase != null )
                {
                    m_spBase = new ScopePanel( dialog, fileNameBase, suppliedPathBase, true );
                }
                else
                {
                    // With no ancestor file name the row is still built, but disabled, so
                    // getPath(3) still has a field to read.
                    m_spBase = new ScopePanel( dialog, fileNameBase, suppliedPathBase, false );
                }

                cons.gridx  = 0; 
                cons.gridy  = 3; 
                cons.gridheight  = 1;
                cons.gridwidth   = 1; 
                cons.weightx = 0.8;  
                cons.insets = new Insets( 4,4,4,4 );
                layout.setConstraints( m_spBase, cons );
            }

        }

        protected void initPanel() 
        {
            add( m_spSource );
            add( m_spTarget );
            if ( m_merge )
            {
                add( m_spBase );
            }
        }        

        /**
         * Any index other than 1 or 2 falls through to the ancestor row.
         */
        public String getPath( int path )
        {
            if ( path == 1)
            {
                return( m_spSource.getPath() );
            }
            else if ( path == 2)
            {
                return( m_spTarget.getPath() );
            }
            else
            {
                return( m_spBase.getPath() );
            }
        }
    }

    /**
     * One labelled path field. The enabled flag is set at construction and applied in initPanel.
     */
    static class ScopePanel extends CWPanel 
    {        
        boolean             enabled = true;

        JLabel              m_lblPath; 

        JTextField          m_tPath;

        ScopePanel( SAFormsSubclassDialog dialog, String fileName, 
                    String suppliedPath, boolean p_enabled  )
        {
            super( "scope panel" );

            enabled = p_enabled;

            m_lblPath = new JLabel("Path" );

            m_tPath = new JTextField();
            m_tPath.setText( suppliedPath );

            GridBagLayout layout = new GridBagLayout();
            GridBagConstraints cons = new GridBagConstraints();
            setLayout( layout );

            cons.fill    = GridBagConstraints.HORIZONTAL;

            cons.gridx  = 0; 
            cons.gridy  = 2; 
            cons.gridheight  = 1;
            cons.gridwidth   = 1; 
            // The label gets 0.2 of the extra width and the text field 0.8, so widening the dialog
            // mostly widens the field.
            cons.weightx = 0.2;  
            cons.insets = new Insets( 4,4,4,4 );
            layout.setConstraints( m_lblPath, cons ); 

            cons.gridx  = 1; 
            cons.gridy  = 2; 
            cons.gridheight  = 1;
            cons.gridwidth   = 1; 
            cons.weightx = 0.8;  
            cons.insets = new Insets( 4,4,4,4 );
            layout.setConstraints( m_tPath, cons ); 
        }


        protected void initPanel() 
        {
            add( m_lblPath );
            add( m_tPath );

            // Disables both the label and the field, so an ancestor path cannot be typed when
            // there is no ancestor.
            if( !enabled )
            {
                m_lblPath.setEnabled(false);
                m_tPath.setEnabled(false);
            }
        }        

        /**
         * Returns the field text as typed; an untouched blank field yields an empty string, not
         * null.
         */
        public String getPath()
        {
            return( m_tPath.getText() );
        }

    }
}
