/*
 * Shows a comparison of two versions in a window with a toolbar for stepping through differences,
 * showing differences only, and choosing the colours of added, deleted and updated items. Each
 * Compare overload builds a new CDiffView, runs its comparison while a ProgressDialog is open,
 * then calls init, which puts the view in the centre of the frame, restores the saved colours from
 * the settings context "DIFF" and shows the frame. Picking a colour fires a "selectedColor"
 * property change, which reaches one of the three ItemStateChanged methods; each repaints the view
 * and writes the colour back to settings. m_component stays null until the first Compare, so the
 * colour handlers check for null, while the cursor helpers and the toolbar handlers assume a view
 * is already in place.
 */
package oracle.repos.tools.version.diffmerge;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import oracle.repos.services.diffmerge.IDeltaTable;
import oracle.repos.services.diffmerge.IRegistry;
import oracle.repos.tools.cws.help.CWIHelpBroker;
import oracle.repos.tools.cws.helpers.CWPlatform;
import oracle.repos.tools.cws.icon.CWIcon;
import oracle.repos.tools.cws.international.CWResourcePicker;
import oracle.repos.tools.cws.persist.CWILeaf;
import oracle.repos.tools.cws.persist.settings.CWSettings;
import oracle.repos.tools.cws.ui.CWColourChoice;
import oracle.repos.tools.version.diffmerge.uiComponents.CDiffView;
import oracle.repos.tools.version.diffmerge.uiComponents.CRHTree;
import oracle.repos.tools.version.diffmerge.uiComponents.IColorCoder;

public class CDiffFrame extends JFrame
{
    /**
     * Builds only the toolbar; the diff view is added later by init, after a successful Compare.
     */
    public CDiffFrame(String strTitle)
    {
        super(strTitle);
        getContentPane().setLayout(new BorderLayout());

        // Closing the window hides and disposes the frame instead of relying on the JFrame default
        // close operation.
        addWindowListener(new WL(this));

        previousButton = toolButton("Previous", TOOLBAR_PREVIOUS_IMAGE);
        previousButton.addActionListener(new PreviousActionListener());
        previousButton.setToolTipText(getString("DiffFrame.PreviousDiff.helpText"));

        nextButton = toolButton("Next", TOOLBAR_NEXT_IMAGE);
        nextButton.addActionListener(new NextActionListener());
        nextButton.setToolTipText(getString("DiffFrame.NextDiff.helpText"));

        showDiffButton = toolToggleButton("ShowDiff", TOOLBAR_SHOWDIFF_IMAGE);
        showDiffButton.addActionListener(new showDiffActionListener());
        showDiffButton.setToolTipText(getString("DiffFrame.ShowDiff.helpText"));

        // If the resource key cannot be read, getString returns "", so this label becomes just
        // ":".
        barLabel = new JLabel(getString("DiffFrame.ColourBarLabel") + ":",
                              JLabel.LEFT);

        deletedColourButton = new CWColourChoice(getString("DiffFrame.DeleteColourButton"));
        deletedColourButton.addItemListener(new DeletedColourItemListener());
        deletedColourButton.addPropertyChangeListener(new DeletedPropertyChangeListener());
        deletedColourButton.setToolTipText(getString("DiffFrame.DeletedColour.helpText"));

        addedColourButton = new CWColourChoice(getString("DiffFrame.AddedColourButton"));
        addedColourButton.addItemListener(new AddedColourItemListener());
        addedColourButton.addPropertyChangeListener(new AddedPropertyChangeListener());
        addedColourButton.setToolTipText(getString("DiffFrame.AddedColour.helpText"));

        updatedColourButton = new CWColourChoice(getString("DiffFrame.UpdatedColourButton"));
        updatedColourButton.addItemListener(new UpdatedColourItemListener());
        updatedColourButton.addPropertyChangeListener(new UpdatedPropertyChangeListener());
        updatedColourButton.setToolTipText(getString("DiffFrame.UpdatedColour.helpText"));

        // construct toolbar
        toolbar=new JToolBar();
        // The toolbar is fixed to the top edge with a light grey background, and the buttons are
        // added in display order: navigation, filter, then the three colour choosers after the
        // label.
        toolbar.setFloatable(false);
        toolbar.setBackground(Color.lightGray);
        toolbar.add(previousButton);
        toolbar.add(nextButton);
        toolbar.add(showDiffButton);
        toolbar.addSeparator();
        toolbar.add(barLabel);
        toolbar.add(addedColourButton);
        toolbar.add(deletedColourButton);
        toolbar.add(updatedColourButton);
        toolbar.addSeparator();
        toolbar.addSeparator();
        toolbar.addSeparator();

   // BorderLayout "North" keeps the toolbar above the view that init later places in "Center".
   getContentPane().add(toolbar,"North");
    }

    class CloseActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            // Hides the frame before disposing it, as the window listener WL does.
            setVisible(false);
            dispose();
        }
    }
    // Help
    class HelpActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
           CWILeaf           l_leaf;
           CWIHelpBroker     l_hb;
           String            l_fn;

           // Reads the help file name from the settings context "chelp72"; a failure in setRoot is
           // ignored, and the read is still attempted.
           CWSettings l_ic = new CWSettings();
           try
           {
               l_ic.setRoot("CU","software.oracle");
           }
           catch (Exception ex)
           {
           }

           l_ic.makeContext("chelp72");
          l_leaf = (CWILeaf)(l_ic.readObjectFromContainer("HELP72_RON"));
          l_fn = (String)(l_leaf.getValue());
          // With no help file name stored, the action does nothing.
          if (l_fn==null)
          {
             return;
          }

             // get the help broker
  	  l_hb = CWPlatform.getHelpBroker(CDiffFrame.this,l_fn);


         // make sure everything went OK
          if( l_hb==null)
          {
                  // If no help broker can be obtained for the file, no help is shown.
                  return;
          }



           // parent, topic id.
          l_hb.getHelpDriver().helpButton(CDiffFrame.this,"131231");
      }
    }

    class showDiffActionListener implements ActionListener
    {
         public void actionPerformed(ActionEvent e)
         {
            // After switching the filter, the number of rows may change, so navigation is
            // re-evaluated: when every item fits on screen from the first visible row (for example
            // 12 items with room for 20), Next and Previous are disabled; otherwise both are
            // enabled again.
            m_component.showDifferencesOnly(showDiffButton.isSelected());
            int tmpItemCnt = m_component.getRightTree().getItemCount();
            int tmpVisiCnt = m_component.getRightTree().getMaxItemsOnScreen(m_component.getRightTree().getFirstVisibleItem());

            if (tmpItemCnt <= tmpVisiCnt)
            {
                nextButton.setEnabled(false);
                previousButton.setEnabled(false);
            }
            else
            {
                nextButton.setEnabled(true);
                previousButton.setEnabled(true);
            }
        }
    }

    class PreviousActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
          // The wait cursor is set on the window that holds the view while it searches for the
          // previous difference; showNextDiff(false) moves backwards.
          wait_cursor();
          m_component.showNextDiff(false);
          norm_cursor();
        }
    }


    class NextActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
          // Same as the Previous action, with showNextDiff(true) moving forwards.
          wait_cursor();
          m_component.showNextDiff(true);
          norm_cursor();
        }
    }
    // listeners for the colour menu buttons

    class AddedColourItemListener implements ItemListener
    {
        public void itemStateChanged(ItemEvent e)
        {
    }
        }

    class DeletedColourItemListener implements ItemListener
    {
        public void itemStateChanged(ItemEvent e)
        {
        }
        }

    class UpdatedColourItemListener implements ItemListener
    {
    public void itemStateChanged(ItemEvent e)
    {
    }
        }


    class AddedPropertyChangeListener implements PropertyChangeListener
        {
        /**
         * Only the "selectedColor" property is handled; every other property change from the
         * chooser is ignored.
         */
        public void propertyChange(PropertyChangeEvent evt)
        {
            if( evt.getPropertyName( ).equals( "selectedColor" ) )
            {


                // A colour picked before any Compare has built a view is not applied or saved.
                if (m_component==null)
                return;

                addItemStateChanged();
            }
        }
    }


    class DeletedPropertyChangeListener implements PropertyChangeListener
        {
        public void propertyChange(PropertyChangeEvent evt)
        {
            if( evt.getPropertyName( ).equals( "selectedColor" ) )
            {

                if (m_component==null)
                return;

        deleteItemStateChanged();
            }
        }
    }

    class UpdatedPropertyChangeListener implements PropertyChangeListener
        {
        public void propertyChange(PropertyChangeEvent evt)
        {
            if( evt.getPropertyName( ).equals( "selectedColor" ) )
            {

                if (m_component==null)
                return;

        updateItemStateChanged();
            }
        }
    }

    /**
     * Creates a toolbar button showing the image as an icon, or a button with neither icon nor
     * text when the image is null; the name set here is the component name, not a visible label.
     */
    public JButton toolButton(String name,Image image)
    {
        JButton      button;

        if(image!=null)
              button=new JButton(new ImageIcon(image));
        else
              button=new JButton();
        button.setRolloverEnabled(true);
        button.setName(name);
        return button;
        }

    public JToggleButton toolToggleButton(String name,Image image)
    {
        Dimension    d=new Dimension(18,22);
        ImageIcon im=new ImageIcon(image);
        JToggleButton button=new JToggleButton(im);
        button.setRolloverEnabled(true);
        button.setName(name);
        // Fixes the preferred size at 22 by 22 pixels, so the toggle keeps a square footprint in
        // the toolbar.
        button.setPreferredSize(new Dimension (22,22));
        return button;
    }
    public void wait_cursor()
    {
        // SwingUtilities.getRoot walks up from the view, so the view must already be inside this
        // frame; init adds it to the content pane before calling wait_cursor.
        SwingUtilities.getRoot(m_component).setCursor(Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ));
    }
    public void norm_cursor()
    {
        SwingUtilities.getRoot(m_component).setCursor(Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ));
    }

    /**
     * Created on first use by getString and shared by all instances.
     */
    private static CWResourcePicker m_rp;
    /**
     * Looks up a localised string; any Throwable from the lookup, such as a missing key, gives ""
     * instead, so the UI still builds with blank tooltips or labels.
     */
    private static final String getString( String key )
    {
        String msg = null;
        if (m_rp == null)
            m_rp = new CWResourcePicker( CDiffFrame.class );
        try
        {
            msg = m_rp.getString( key );
        }
        catch( Throwable t )
        {
            msg = "";
        }
        return msg;
    }
  public void Compare(IRegistry p_reg,
        Number p_baseID,
        Number p_baseVer,
        Number p_contID,
        Number p_contVer) throws Exception,Error

    {
        // The exception is stored rather than let through so the finally block can close the
        // progress dialog first; it is then rethrown unchanged. Only one try block can throw, so
        // at most one of ex and er is set.
        Exception ex = null;
        Error er = null;
        // A new view replaces any earlier one even if this comparison then fails; init, which
        // shows it, runs only if Compare returns normally.
        m_component = new CDiffView();

        ProgressDialog pd = new ProgressDialog(true);
        try
        {
            // The progress dialog is passed in so the view can report progress while it compares.
            m_component.Compare(p_reg,p_baseID,p_baseVer,p_contID,p_contVer,pd);
            init();
        }
        catch (Exception cex)
        {
            ex=cex;
        }
        catch (Error cer)
        {
            er=cer;
        }
        finally
        {
            pd.setVisible(false);
            pd.dispose();
            // Requests a garbage collection after the dialog is closed, once the comparison data
            // has been built.
            System.gc();
        }
        if (er!=null)
        {
            throw(er);
        }
        if (ex!=null)
        {
            throw(ex);
        }
    }

    /**
     * Compares the two versions together with their scope values, scope types and paths; otherwise
     * it follows the same steps as the other overloads: a new view, comparison, init, then closing
     * the dialog and rethrowing any failure.
     */
    public void Compare(
    IRegistry p_reg,
    Number p_baseID,
    Number p_baseVer,
    Number p_baseScope,
    int p_nBaseScopeType,
    String p_basePath,
    Number p_contID,
    Number p_contVer,
    Number p_contScope,
    int p_nContScopeType,
    String p_contPath) throws Exception
    {
        Exception ex = null;
        Error er = null;
        m_component = new CDiffView();

        ProgressDialog pd=new ProgressDialog(true);
        try
        {
        m_component.Compare(p_reg,p_baseID,p_baseVer,p_baseScope,p_nBaseScopeType,p_basePath,
        p_contID,p_contVer,p_contScope,p_nContScopeType,p_contPath);
        init();
        }
        catch (Exception cex)
        {
            ex=cex;
        }
        catch (Error cer)
        {
            er=cer;
        }
        finally
        {
        pd.setVisible(false);
        pd.dispose();
        }
        if (er!=null)
        {
            throw(er);
        }
        if (ex!=null)
        {
            throw(ex);
        }
}

    /**
     * Compares two delta tables directly, without a registry lookup, with the same dialog handling
     * and rethrow order as the other overloads.
     */
    public void Compare( IDeltaTable p_l , IDeltaTable p_r ) throws Exception
    {
    Exception ex = null;
    Error er = null;
    m_component = new CDiffView();

    ProgressDialog pd = new ProgressDialog(true);
    try
    {
        m_component.Compare(p_l,p_r) ;
        init();
    }
    catch (Exception cex)
    {
            ex=cex;
    }
    catch (Error cer)
    {
            er=cer;
    }
    finally
    {
            pd.setVisible(false);
            pd.dispose();
            System.gc();
    }
    if (er != null)
    {
        throw(er);
    }
    if (ex != null)
    {
        throw(ex);
    }
    }
    /**
     * Compares two objects by ID alone, with no version numbers, and reports progress to the
     * dialog.
     */
    public void Compare(IRegistry p_reg,
        Number p_baseID,
        Number p_contID) throws Exception,Error

    {
        Exception ex = null;
        Error er = null;
        m_component = new CDiffView();

        ProgressDialog pd = new ProgressDialog(true);
        try
        {

            m_component.Compare(p_reg,p_baseID,p_contID,pd);
            init();
        }
        catch (Exception cex)
        {
            ex=cex;
        }
        catch (Error cer)
        {
            er=cer;
        }
        finally
        {
            pd.setVisible(false);
            pd.dispose();
            System.gc();
    }
        if (er!=null)
    {
        throw(er);
    }
        if (ex!=null)
    {
        throw(ex);
    }
}


    private void init()
    {


        // The view is added only here, after a Compare has built it, so the frame shows just the
        // toolbar until a comparison succeeds; the view of an earlier Compare gives way to it.
        BorderLayout layout = (BorderLayout) this.getContentPane().getLayout();
        // Removing the existing centre component first means a repeated Compare on the same frame
        // shows only the newest view, not two views stacked in the centre.
        if (layout.getLayoutComponent(BorderLayout.CENTER) != null)
            this.getContentPane().remove(layout.getLayoutComponent(BorderLayout.CENTER));
        this.getContentPane().add(m_component,"Center");
        m_component.setBackground(Color.white);

        CWILeaf leaf = null;
        // setRoot failures are swallowed; the reads below still go to the "DIFF" context.
        CWSettings reg = new CWSettings();
        try
        {
            reg.setRoot("CU","software.oracle");
        }
        catch (Exception e)
        {
        }
        reg.makeContext("DIFF");

        // The view is already in the content pane at this point, so the wait cursor is set on this
        // frame.
        wait_cursor();

        // restore the saved colours (stored as string leaves), else use the defaults
        if(reg.doesLeafExist(DELETED_BUTTON_COLOR) == false)
        {
            deletedColourButton.setSelectedColor(CWColourChoice.RED);
            m_component.setFGColor(IColorCoder.DELETED,CWColourChoice.RED);
            deletedColourButton.setBackground(CWColourChoice.RED);
        }
        else
        {
            leaf = (CWILeaf)reg.readObjectFromContainer(DELETED_BUTTON_COLOR);

            if (leaf.getDataType() == CWILeaf.STRING)
            {
                String strValue = (String)leaf.getValue();
                // The stored text is the decimal value of Color.getRGB, including the alpha byte;
                // for example opaque red is saved as "-65536", which Color.decode turns back into
                // 0xFF0000. Text that cannot be parsed throws NumberFormatException, which leaves
                // init and is rethrown by Compare.
                deletedColourButton.setSelectedColor(Color.decode(strValue));
                m_component.setFGColor(IColorCoder.DELETED,Color.decode(strValue));
                deletedColourButton.setBackground(Color.decode(strValue));
            }
            else
            {
                deletedColourButton.setSelectedColor(CWColourChoice.RED);
                m_component.setFGColor(IColorCoder.DELETED,CWColourChoice.RED);
                deletedColourButton.setBackground(CWColourChoice.RED);
            }
        }

        if(reg.doesLeafExist(ADDED_BUTTON_COLOR) == false)
        {
            addedColourButton.setSelectedColor(CWColourChoice.BLUE);
            m_component.setFGColor(IColorCoder.ADDED,CWColourChoice.BLUE);
            addedColourButton.setBackground(CWColourChoice.BLUE);
        }
        else
        {
            leaf = (CWILeaf)reg.readObjectFromContainer(ADDED_BUTTON_COLOR);

            if (leaf.getDataType() == CWILeaf.STRING)
            {
                String strValue = (String)leaf.getValue();
                addedColourButton.setSelectedColor(Color.decode(strValue));
                m_component.setFGColor(IColorCoder.ADDED,Color.decode(strValue));
                addedColourButton.setBackground(Color.decode(strValue));
            }
            else
            {
                addedColourButton.setSelectedColor(CWColourChoice.BLUE);
                m_component.setFGColor(IColorCoder.ADDED,CWColourChoice.BLUE);
                addedColourButton.setBackground(CWColourChoice.BLUE);
            }
        }

        if(reg.doesLeafExist(UPDATED_BUTTON_COLOR) == false)
        {
            updatedColourButton.setSelectedColor(CWColourChoice.PALE_GREEN);
            m_component.setFGColor(IColorCoder.UPDATED,CWColourChoice.PALE_GREEN);
            updatedColourButton.setBackground(CWColourChoice.PALE_GREEN);
        }
        else
        {
            leaf = (CWILeaf)reg.readObjectFromContainer(UPDATED_BUTTON_COLOR);

            if (leaf.getDataType() == CWILeaf.STRING)
            {
                String strValue = (String)leaf.getValue();

                updatedColourButton.setSelectedColor(Color.decode(strValue));
                m_component.setFGColor(IColorCoder.UPDATED,Color.decode(strValue));
                updatedColourButton.setBackground(Color.decode(strValue));
            }
            else
            {
                updatedColourButton.setSelectedColor(CWColourChoice.PALE_GREEN);
                m_component.setFGColor(IColorCoder.UPDATED,CWColourChoice.PALE_GREEN);
                updatedColourButton.setBackground(CWColourChoice.PALE_GREEN);
            }
        }

        m_component.repaint();
        CRHTree rtree = m_component.getRightTree();

        int tmpItemCnt = rtree.getItemCount();
        // Uses the same fit test as the show-diff toggle, but here it can only disable Next and
        // Previous; if the items do not all fit, the buttons keep whatever state they already had.
        int tmpVisiCnt = rtree.getMaxItemsOnScreen(m_component.getRightTree().getFirstVisibleItem());

        if (tmpItemCnt <= tmpVisiCnt)
        {
            nextButton.setEnabled(false);
            previousButton.setEnabled(false);
        }

        // The frame becomes visible only after the view, colours and button states are set, and
        // the normal cursor is restored last.
        this.setVisible(true);
        norm_cursor();

    }

  /**
   * Builds a title of the form "<Compare> base <With> contrib": the base name comes first even
   * though it is the second parameter. It then calls the one-argument JFrame setTitle.
   */
  public void setTitle(String strContrib,String strBase)
  {
        String strCompare =  getString("DiffFrame.CompareText");
        String strWith = getString("DiffFrame.WithText");

        String strTitle = strCompare + " " + strBase + " " + strWith + " " + strContrib;
        setTitle(strTitle);
  }
    /**
     * Static, so it holds the frame through its own field rather than through an outer instance.
     */
    static class WL extends WindowAdapter {

        private final CDiffFrame frame;

        WL(CDiffFrame frame) {
            this.frame=frame;
        }
        public void windowClosing(WindowEvent e) {
            frame.setVisible(false);
            frame.dispose();
        }
    }
  /**
   * Applies the added-item colour from the chooser to the view and the chooser's background, then
   * saves it. The on-screen change happens before the save, so it still takes effect if the
   * settings root cannot be set.
   */
  public  void addItemStateChanged()
  {
    CWSettings reg = new CWSettings();
        if (m_component==null)
        return;
        Color c=addedColourButton.getSelectedColor();
    m_component.setFGColor(IColorCoder.ADDED,c);
        addedColourButton.setBackground(c);
    try
    {
        reg.setRoot("CU","software.oracle");
    }
    catch (Exception ex)
    {
    }
      reg.makeContext("DIFF");

    CWILeaf leaf=null;

    // The colour is saved as the decimal string of getRGB, the same form that init reads back with
    // Color.decode; a new leaf is added the first time and overwritten after that.
    leaf = reg.createLeafObject(ADDED_BUTTON_COLOR);
    leaf.addValue(""+c.getRGB());

    if (reg.doesLeafExist(ADDED_BUTTON_COLOR)==false)
      reg.addObjectToContainer(leaf);
    else
        reg.writeObjectToContainer(leaf);

        m_component.repaint();
  }
  /**
   * Same steps as addItemStateChanged, for the deleted colour and its settings leaf.
   */
  public  void deleteItemStateChanged()
  {
    CWSettings reg = new CWSettings();
        if (m_component==null)
        return;
        Color c=deletedColourButton.getSelectedColor();
    m_component.setFGColor(IColorCoder.DELETED,c);
        deletedColourButton.setBackground(c);
    try
    {
        reg.setRoot("CU","software.oracle");
    }
    catch (Exception ex)
    {
    }
      reg.makeContext("DIFF");

    CWILeaf leaf=null;

    leaf = reg.createLeafObject(DELETED_BUTTON_COLOR);
    leaf.addValue(""+c.getRGB());

    if (reg.doesLeafExist(DELETED_BUTTON_COLOR)==false)
       reg.addObjectToContainer(leaf);
    else
        reg.writeObjectToContainer(leaf);

        m_component.repaint();
  }
  /**
   * Same steps as addItemStateChanged, for the updated colour and its settings leaf.
   */
  public  void updateItemStateChanged()
  {
    CWSettings reg = new CWSettings();
        if (m_component==null)
        return;
        Color c=updatedColourButton.getSelectedColor();
    m_component.setFGColor(IColorCoder.UPDATED,c);

        updatedColourButton.setBackground(c);
    try
    {
        reg.setRoot("CU","software.oracle");
    }
    catch (Exception ex)
    {
    }
      reg.makeContext("DIFF");

    CWILeaf leaf=null;

    leaf = reg.createLeafObject(UPDATED_BUTTON_COLOR);
    leaf.addValue(""+c.getRGB());

    if (reg.doesLeafExist(UPDATED_BUTTON_COLOR)==false)
      reg.addObjectToContainer(leaf);
    else
        reg.writeObjectToContainer(leaf);

        m_component.repaint();
  }
    /**
     * Null until the first Compare; each Compare replaces it with a new view.
     */
    CDiffView m_component;
    JButton nextButton;
    JButton previousButton;
    JToggleButton showDiffButton;
    CWColourChoice deletedColourButton;
    CWColourChoice updatedColourButton;
    CWColourChoice addedColourButton;

    JButton helpButton;
    JLabel barLabel;
    JToolBar toolbar;

  Color setcol;
    /**
     * Distinct numeric IDs, 1 to 7, one for each kind of toolbar item.
     */
    public final int TOOLBAR_PREVIOUS = 1;
    public final int TOOLBAR_NEXT = 2;
    public final int TOOLBAR_DELETED_COLOUR = 3;
    public final int TOOLBAR_UPDATED_COLOUR = 4;
    public final int TOOLBAR_ADDED_COLOUR = 5;
    public final int TOOLBAR_SHOWDIFF = 6;
    public final int TOOLBAR_HELP = 7;

    /**
     * Leaf names in the "DIFF" settings context: init reads them and the three ItemStateChanged
     * methods write them.
     */
    public final String DELETED_BUTTON_COLOR = "DELETED_BUTTON_COLOR";
    public final String ADDED_BUTTON_COLOR = "ADDED_BUTTON_COLOR";
    public final String UPDATED_BUTTON_COLOR = "UPDATED_BUTTON_COLOR";

    /**
     * Loaded as each frame is created, before the constructor body runs, so the constructor can
     * pass them to toolButton and toolToggleButton.
     */
    private final Image TOOLBAR_PREVIOUS_IMAGE = CWIcon.gimmage("PrevMerge");
    private final Image TOOLBAR_NEXT_IMAGE     = CWIcon.gimmage("NextMerge");
    private final Image TOOLBAR_SHOWDIFF_IMAGE = CWIcon.gimmage("options");
}
