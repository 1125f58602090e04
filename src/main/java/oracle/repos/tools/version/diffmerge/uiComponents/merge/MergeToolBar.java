/*
 * Builds the merge window's toolbar, which has two parts. First come four navigation buttons that
 * forward to the merge controller. After a separator comes a labelled group of three colour
 * choosers for the base, target and source blocks. Each chooser reads a colour stored under its
 * own key in the "REPTOL70.MERGE" settings context and passes it to the controller. It then writes
 * the chooser's selection back and falls back to a fixed colour when nothing is stored. Later
 * property changes on a chooser store the selected colour and forward it to the controller. Labels
 * and tooltips come from a lazily created resource picker, and a second picker is started on the
 * finished bar.
 */
package oracle.repos.tools.version.diffmerge.uiComponents.merge;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import oracle.repos.tools.cws.helpers.CWSystem;
import oracle.repos.tools.cws.icon.CWIcon;
import oracle.repos.tools.cws.international.CWSwingResourcePicker;
import oracle.repos.tools.cws.log.CWLog;
import oracle.repos.tools.cws.persist.CWILeaf;
import oracle.repos.tools.cws.persist.settings.CWSettings;
import oracle.repos.tools.cws.ui.CWColourChoice;
import oracle.repos.tools.cws.ui.CWRolloverButton;
import oracle.repos.tools.cws.ui.CWRolloverToggleButton;
import oracle.repos.tools.version.diffmerge.uiComponents.IColorCoder;

class MergeToolBar extends JToolBar
{

  /**
   * A reference to the controller
   */
  private MergeWindow.MergeController m_mergeController = null;

  /**
  * The image for the previous difference button
  */
  private final Image TOOLBAR_PREVIOUS_IMAGE = CWIcon.gimmage("PrevMerge");

  /**
  * The image for the next difference button
  */
  private final Image TOOLBAR_NEXT_IMAGE = CWIcon.gimmage("NextMerge");

  /**
   * Icon for the previous-conflict button. addToolBarButton builds a plain, unsized button if an
   * image is null.
   */
  private final Image TOOLBAR_PREVIOUSCONFLICT_IMAGE = CWIcon.gimmage("PrevConflict");

  private final Image TOOLBAR_NEXTCONFLICT_IMAGE = CWIcon.gimmage("NextConflict");

  /**
   * The image for the show diff properties button
   */
  private final Image TOOLBAR_SHOWDIFF_IMAGE = CWIcon.gimmage("options");

  /**
   * Settings keys, one per chooser. The same key is used to read the colour at startup and to
   * write it on every change.
   */
  final private String BASE_BUTTON_COLOR = "BASE_BUTTON_COLOR";
  final private String TARGET_BUTTON_COLOR = "TARGET_BUTTON_COLOR";
  final private String SOURCE_BUTTON_COLOR = "SOURCE_BUTTON_COLOR";

  /**
   * The colors for the text
   */
  final static int COLOR_ANCESTOR = 1;
  final static int COLOR_TARGET = 2;
  final static int COLOR_CONTRIB = 3;
  

  /**
  * The previous difference button
  */
  private JButton m_previousButton = null;

  /**
  * The next difference button
  */
  private JButton m_nextButton = null;

  private JButton m_previousConflictButton = null;

  private JButton m_nextConflictButton = null;

  /**
   * Shared by every getResourceString call. It is keyed by the MergeToolBar class, whereas
   * createToolbar starts a separate picker named by the package.
   */
  CWSwingResourcePicker m_resourcePickler = null;

  
  /**
   * Construct the merge toolbar.
   *
   * @param mergeController
   */
  MergeToolBar(MergeWindow.MergeController mergeController)
  {
    // Must be assigned before createToolbar, because setting up the colour buttons calls the
    // controller's block-colour setters during construction.
    m_mergeController = mergeController;
    createToolbar();
  }

  /**
   * Setup method
   */
  private void createToolbar()
  {
    final CWSwingResourcePicker rp = new CWSwingResourcePicker("oracle.repos.tools.version.diffmerge.uiComponents.merge");
    // Only on Windows with the native look and feel active, the border is replaced with a
    // 2-pixel empty margin.
    if ((CWSystem.getOS() == CWSystem.OS_WINDOWS) && UIManager.getLookAndFeel().isNativeLookAndFeel())
    {
      this.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    }

    // Fixed in place. The navigation buttons come first, then a separator, then the colour
    // section, and the picker is started only after everything has been added.
    this.setFloatable(false);
    this.setBackground(Color.lightGray);
    this.setName("MergeToolBar");
    createNavigationToolbar();
    addSeparator();
    createColourToolbar();
    rp.start(this);
  }

  /**
   * The four button fields are assigned in createNavigationToolbar during construction, so these
   * setters work on any constructed toolbar.
   */
  void setPreviousButtonEnabled(final boolean enabled)
  {
    m_previousButton.setEnabled(enabled);
  }

  void setNextButtonEnabled(final boolean enabled)
  {
    m_nextButton.setEnabled(enabled);
  }

  void setNextConflictButtonEnabled(final boolean enabled)
  {
    m_nextConflictButton.setEnabled(enabled);
  }

  void setPreviousConflictButtonEnabled(final boolean enabled)
  {
    m_previousConflictButton.setEnabled(enabled);
  }

  /**
  * Method to create the toolbar
  *
  */
  private void createNavigationToolbar()
  {
    // addToolBarButton adds each button to the bar as it is created, so these four calls fix the
    // button order. A failed resource lookup leaves the tooltip null.
    m_previousButton = addToolBarButton("PreviousDiff", TOOLBAR_PREVIOUS_IMAGE, getResourceString("MergeToolBar.PreviousDiff.helpText"));
    m_previousButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        m_mergeController.previousDifference();
      }
    });

    m_nextButton = addToolBarButton("NextDiff", TOOLBAR_NEXT_IMAGE, getResourceString("MergeToolBar.NextDiff.helpText"));
    m_nextButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        m_mergeController.nextDifference();
      }
    });

    m_previousConflictButton = addToolBarButton("PreviousConflict", TOOLBAR_PREVIOUSCONFLICT_IMAGE, getResourceString("MergeToolBar.PreviousConflict.helpText"));
    m_previousConflictButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        m_mergeController.previousConflictDifference();
      }
    });

    m_nextConflictButton = addToolBarButton("NextConflict", TOOLBAR_NEXTCONFLICT_IMAGE, getResourceString("MergeToolBar.NextConflict.helpText"));
    m_nextConflictButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        m_mergeController.nextConflictDifference();
      }
    });

  }

  private void createColourToolbar()
  {
    // Label
    JLabel barLabel = new JLabel(getResourceString("MergeToolBar.ColourBarLabel")+":", SwingConstants.LEFT);
    this.add(barLabel);
    this.addSeparator();

    // Get colours and add button with last used value
    createBaseColourButton();
    createTargetColourButton();
    createSourceColourButton();

  }

  private void createBaseColourButton()
  {
    final CWColourChoice baseColourButton =
      new CWColourChoice(getResourceString("MergeToolBar.BaseColourButton"));

    baseColourButton.setToolTipText(getResourceString("MergeToolBar.BaseColour.helpText"));
    this.add(baseColourButton);
    // First call passes the colour code IColorCoder.BASE before any listener is attached; the
    // second call after setPreferredSize passes COLOR_ANCESTOR. Both read the same
    // BASE_BUTTON_COLOR leaf and push the result to the controller.
    setBaseColourButton(baseColourButton, IColorCoder.BASE, BASE_BUTTON_COLOR);
    // Registered without a property name, so Swing's own bound properties also trigger a save, for
    // example a background or preferredSize change. saveColourButton's own setBackground fires
    // again only when the colour changes. The repeat call sets the same colour, so the chain stops
    // after one extra save.
    baseColourButton.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent e)
      {
        saveBaseColourButton((CWColourChoice) e.getSource(), COLOR_ANCESTOR, BASE_BUTTON_COLOR);

      }
    });
    // This preferredSize change fires the listener just added, which saves the chooser's current
    // selection. Setup then continues with the second setBaseColourButton call below.
    baseColourButton.setPreferredSize(new Dimension(40, 26));
    setBaseColourButton(baseColourButton, COLOR_ANCESTOR, BASE_BUTTON_COLOR);
  }

  private void createTargetColourButton()
  {
    final CWColourChoice targetColourButton =
      new CWColourChoice(getResourceString("MergeToolBar.TargetColourButton"));

    targetColourButton.setToolTipText(getResourceString("MergeToolBar.TargetColour.helpText"));
    this.add(targetColourButton);
    targetColourButton.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent e)
      {
        saveTargetColourButton((CWColourChoice) e.getSource(), COLOR_TARGET, TARGET_BUTTON_COLOR);
      }
    });
    targetColourButton.setPreferredSize(new Dimension(40, 26));
    setTargetColourButton(targetColourButton, COLOR_TARGET, TARGET_BUTTON_COLOR);
  }

  private void createSourceColourButton()
  {
    final CWColourChoice sourceColourButton =
      new CWColourChoice(getResourceString("MergeToolBar.SourceColourButton"));

    sourceColourButton.setToolTipText(getResourceString("MergeToolBar.SourceColour.helpText"));
    this.add(sourceColourButton);
    sourceColourButton.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent e)
      {
        saveSourceColourButton((CWColourChoice) e.getSource(), COLOR_CONTRIB, SOURCE_BUTTON_COLOR);
        }
    });
    setSourceColourButton(sourceColourButton, COLOR_CONTRIB, SOURCE_BUTTON_COLOR);
    // Here the size is set after the colour setup, so the property change it fires saves the
    // chooser's selection once more.
    sourceColourButton.setPreferredSize(new Dimension(40, 26));

  }

  private void setSourceColourButton(CWColourChoice colourButton, int colourCoder, String registryValue)
  {
    // The stored colour goes to the controller even when it is null, that is when there is no leaf
    // or it is not a STRING leaf. The save call then forwards the chooser's current selection, if it
    // has one. Red is only set as a fallback after that.
    Color color = setColourButton(colourButton, colourCoder, registryValue);
    m_mergeController.setSourceBlockColour(color);
    saveSourceColourButton(colourButton, colourCoder, registryValue); 
    if (color == null)
    {
      // The listener is already attached at this point. If setBackground changes the colour, the
      // listener runs saveSourceColourButton, which stores red and passes it to the controller.
      colourButton.setSelectedColor(colourButton.RED);
      colourButton.setBackground(colourButton.RED);
    }
  }

  private void setBaseColourButton(CWColourChoice colourButton, int colourCoder, String registryValue)
  {
    Color color = setColourButton(colourButton, colourCoder, registryValue);
    m_mergeController.setBaseBlockColour(color);
    saveBaseColourButton(colourButton, colourCoder, registryValue);
    // On the first call from createBaseColourButton no listener is attached yet, so this pale
    // green is not stored here. The setPreferredSize call that follows fires the listener, and
    // that stores it.
    if (color == null)
    {
      colourButton.setSelectedColor(colourButton.PALE_GREEN);
      colourButton.setBackground(colourButton.PALE_GREEN);
    }
  }

  private void setTargetColourButton(CWColourChoice colourButton, int colourCoder, String registryValue)
  {
    Color color = setColourButton(colourButton, colourCoder, registryValue);
    m_mergeController.setTargetBlockColour(color);
    saveTargetColourButton(colourButton, colourCoder, registryValue);
    if (color == null)
    {
      colourButton.setSelectedColor(colourButton.BLUE);
      colourButton.setBackground(colourButton.BLUE);
    }
  }

  /**
   * Returns null when the leaf is missing or not a STRING leaf. Color.decode throws
   * NumberFormatException on a value that is not numeric. A stored "-16776961" decodes to opaque
   * blue (0xFF0000FF).
   */
  private Color setColourButton(CWColourChoice colourButton, int colourCoder, String registryValue)
  {
    // A new settings object is made on every call, and it is given the same context name that
    // saveColourButton writes to.
    final CWSettings reg = new CWSettings();
    reg.makeContext("REPTOL70.MERGE");
    Color colour = null;
    if (reg.doesLeafExist(registryValue))
    {
      CWILeaf leaf = (CWILeaf) reg.readObjectFromContainer(registryValue);
      // a STRING leaf holds the colour as text
      if (leaf.getDataType() == CWILeaf.STRING)
      {
        String strValue = (String) leaf.getValue();
        colour = Color.decode(strValue);
        // Only the background changes here. The chooser's selected colour is left as it was.
        colourButton.setBackground(colour);        
      }
    }
    return colour;
  }

  private void saveBaseColourButton(CWColourChoice colourButton, int colourCoder, String registryValue)
  {
    saveColourButton(colourButton, colourCoder, registryValue);
    if (colourButton.getSelectedColor() != null)
    {
      m_mergeController.setBaseBlockColour(colourButton.getSelectedColor());
    }
  }

  private void saveSourceColourButton(CWColourChoice colourButton, int colourCoder, String registryValue)
  {
    saveColourButton(colourButton, colourCoder, registryValue);
    if (colourButton.getSelectedColor() != null)
    {
      m_mergeController.setSourceBlockColour(colourButton.getSelectedColor());
  }

  }

  private void saveTargetColourButton(CWColourChoice colourButton, int colourCoder, String registryValue)
  {
    saveColourButton(colourButton, colourCoder, registryValue);
    if (colourButton.getSelectedColor() != null)
    {
      m_mergeController.setTargetBlockColour(colourButton.getSelectedColor());
    }
  }

  private void saveColourButton(CWColourChoice colourButton, int colourCoder, String registryValue)
  {
    final CWSettings reg = new CWSettings();

    // With no selection, the method returns before any write, so no leaf is created and the
    // background keeps its value.
    Color newColour = colourButton.getSelectedColor();
    if (newColour == null)
    {
      return;
    }
    colourButton.setBackground(newColour);

    reg.makeContext("REPTOL70.MERGE");
    CWILeaf leaf = reg.createLeafObject(registryValue);
    // The colour is stored as the decimal text of getRGB. When Color.decode reads it back, it goes
    // through new Color(int), which keeps the RGB bits and makes the colour opaque.
    leaf.addValue("" + newColour.getRGB());

    // The first save for a key adds a new leaf. Every later save overwrites the existing one.
    if (reg.doesLeafExist(registryValue))
    {
      reg.writeObjectToContainer(leaf);
    }
    else
    {
      reg.addObjectToContainer(leaf);
    }
  }

  private JButton addToolBarButton(final String name, final Image image, String hintText)
  {
    JButton button;
    // The size is set to the same value for minimum, preferred and maximum so that the toolbar
    // layout cannot stretch the button. Under a look and feel whose name starts with "Oracle" it
    // is 32x32 pixels, otherwise 26x26.
    if (image != null)
    {
      button = new CWRolloverButton(new ImageIcon(image));
    if (UIManager.getLookAndFeel().getName().startsWith("Oracle"))
    {
      button.setMaximumSize(new Dimension(32,32));
      button.setPreferredSize(new Dimension(32,32));
      button.setMinimumSize(new Dimension(32,32));
    }
    else
    {
      button.setMaximumSize(new Dimension(26,26));
      button.setPreferredSize(new Dimension(26,26));
      button.setMinimumSize(new Dimension(26,26));
    }
    }
    else
    {
      button = new CWRolloverButton();
    }
    // The tooltip is set after the button is added to the bar. A null hint text means the button
    // gets no tooltip.
    button.setRolloverEnabled(true);
    button.setName(name);
    add(button);
    button.setToolTipText(hintText);
    return button;
  }

  private JToggleButton addToggleButton(final String name, final Image image, String hintText)
  {
    // The toggle counterpart of addToolBarButton, built with CWRolloverToggleButton and the same
    // look-and-feel sizing rule.
    JToggleButton button = null;
    if (image != null)
    {
      button = new CWRolloverToggleButton(new ImageIcon(image));
      if (UIManager.getLookAndFeel().getName().startsWith("Oracle"))
      {
        button.setMaximumSize(new Dimension(32, 32));
        button.setPreferredSize(new Dimension(32, 32));
        button.setMinimumSize(new Dimension(32, 32));
      }
      else
      {
        button.setMaximumSize(new Dimension(26, 26));
        button.setPreferredSize(new Dimension(26, 26));
        button.setMinimumSize(new Dimension(26, 26));
      }
    }
    else
    {
      button = new CWRolloverToggleButton();
    }
    button.setRolloverEnabled(true);
    button.setName(name);
    button.setPreferredSize(new Dimension(22, 22));
    add(button);
    return button;
  }

  private String getResourceString(String resourceIdentifier)
  {
    String msg = null;
    // The picker is created lazily on the first lookup.
    if (m_resourcePickler == null)
    {
      m_resourcePickler = new CWSwingResourcePicker(MergeToolBar.class);
    }
    try
    {
      // Any exception from the lookup is caught and the method returns null. The failure is traced
      // only when trace level 4 is on.
      msg = m_resourcePickler.getString(resourceIdentifier);
    }
    catch (Exception e)
    {
      if (CWLog.TRACE_LEVEL_4)
      {
        CWLog.trace(4, this, "Cannot find " + resourceIdentifier + "in resource file, using english version");
      }
    }
    return msg;
  }

}
