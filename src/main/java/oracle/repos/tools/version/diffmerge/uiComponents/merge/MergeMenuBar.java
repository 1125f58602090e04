/*
 * Builds the merge window's menu bar and relays each menu action to the merge controller given at
 * construction. The constructor builds the File, View, Navigate, Merge and Help menus in that
 * order, disables the merge items, and then starts a resource picker on the finished bar. The
 * navigation items and the base, target and source check boxes are kept in fields. The window can
 * then enable them and set their checks through the package-level setters. setBaseMenuEnabled can
 * keep the base check box disabled whatever setEnableMergeItems is later told.
 */
package oracle.repos.tools.version.diffmerge.uiComponents.merge;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import oracle.repos.tools.cws.international.CWSwingResourcePicker;

class MergeMenuBar extends JMenuBar
{

  /**
   * Are we running as a standalone application or are we  plugin
   */
  private boolean m_standAlone = false;

  /**
   * A reference to the controller
   */
  private MergeWindow.MergeController m_mergeController = null;

  /**
  * The Find Menu
  */
  private JMenuItem m_find = null;

  /**
  * The Previous Menu
  */
  private JMenuItem m_previousMenu = null;

  /**
  * The Next Menu
  */
  private JMenuItem m_nextMenu = null;

  /**
   * The Previous Conflict Menu
   */
  private JMenuItem m_previousConflictMenu = null;

  /**
   * The Next Conflict Menu
   */
  private JMenuItem m_nextConflictMenu = null;

  /**
   * The tool bar menu
   */
  private JCheckBoxMenuItem m_toolbar = null;

  /**
   * Source menu
   */
  private JCheckBoxMenuItem m_sourceMenu = null;

  /**
   * The target menu
   */
  private JCheckBoxMenuItem m_targetMenu = null;

  /**
   * The base menu
   */
  private JCheckBoxMenuItem m_baseMenu = null;

  /**
   * Changed only by setBaseMenuEnabled. While it is false, setEnableMergeItems does not touch the
   * base check box, so base stays disabled. It starts true, so by default base follows the source
   * and target items.
   */
  private boolean m_baseCanBeEnabled = true;

  /**
   * Create the merge menu bar.
   *
   * @param mergeController
   * @param standAlone
   */
  MergeMenuBar(MergeWindow.MergeController mergeController, boolean standAlone)
  {
    super();
    setName("MergeMenuBar");
    m_mergeController = mergeController;
    m_standAlone = standAlone;
    createMenu();
  }

  /**
   * Construct the menu.
   */
  private void createMenu()
  {
    final CWSwingResourcePicker rp =
        new CWSwingResourcePicker("oracle.repos.tools.version.diffmerge.uiComponents.merge");

    // JMenuBar.add appends, so the order of these calls fixes the left-to-right order of the menus
    // on the bar.
    createFileMenu();
    createViewMenu();
    createNavigateMenu();
    createMergeMenu();
    createHelpMenu();
    // Must come after createMergeMenu, because it dereferences the three check-box fields, which
    // are null until that method runs. The base flag is still true at this point, so all three
    // items start disabled.
    setEnableMergeItems(false);
    // Called last so that every menu and item, each already named, exists when the picker runs
    // over the bar.
    rp.start(this);
  }

  private void createMergeMenu()
  {
    final JMenu l_mergemenu = new JMenu("Merge");
    l_mergemenu.setName("Mergemenu");
    this.add(l_mergemenu);

    m_baseMenu = new JCheckBoxMenuItem();
    m_baseMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.CTRL_MASK));
    addMenuItem(l_mergemenu, m_baseMenu, "base");
    // Ctrl+B, Ctrl+T and Ctrl+U toggle base, target and source. JCheckBoxMenuItem flips its
    // selection before it notifies action listeners, so isSelected here reports the new state that
    // the user just chose.
    m_baseMenu.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        m_mergeController.selectBase(m_baseMenu.isSelected());
      }
    });

    m_targetMenu = new JCheckBoxMenuItem();
    m_targetMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.CTRL_MASK));
    addMenuItem(l_mergemenu, m_targetMenu, "target");
    m_targetMenu.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        m_mergeController.selectTarget(m_targetMenu.isSelected());
      }
    });

    m_sourceMenu = new JCheckBoxMenuItem();
    m_sourceMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_U, InputEvent.CTRL_MASK));
    addMenuItem(l_mergemenu, m_sourceMenu, "source");
    m_sourceMenu.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        m_mergeController.selectSource(m_sourceMenu.isSelected());
      }
    });
  }

  private void createFileMenu()
  {
    final JMenu l_filemenu = new JMenu("File");
    l_filemenu.setName("Filemenu");
    this.add(l_filemenu);

    final JMenuItem l_save = new JMenuItem();
    l_save.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));
    addMenuItem(l_filemenu, l_save, "Save");
    l_save.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        m_mergeController.save();
      }
    });

    final JMenuItem l_exit = new JMenuItem();
    addMenuItem(l_filemenu, l_exit, "Exit");
    l_exit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4,
        InputEvent.ALT_MASK));
    l_exit.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        m_mergeController.exit();
      }
    });
  }

  private void createEditMenu()
  {
    final JMenu l_editMenu = new JMenu("Edit");
    l_editMenu.setName("Editmenu");
    this.add(l_editMenu);

    m_find = new JMenuItem();
    addMenuItem(l_editMenu, m_find, "Find");
    m_find.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_MASK));
    m_find.setEnabled(false);
    m_find.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        m_mergeController.find("BALD");
      }
    });
  }

  private void createViewMenu()
  {
    final JMenu l_viewMenu = new JMenu("View");
    l_viewMenu.setName("Viewmenu");
    this.add(l_viewMenu);

    m_toolbar = new JCheckBoxMenuItem();
    addMenuItem(l_viewMenu, m_toolbar, "Toolbar");
    // Starts checked. setSelected fires no action event, so showOrHideToolbar is called only when
    // the user toggles the item.
    m_toolbar.setSelected(true);
    m_toolbar.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        m_mergeController.showOrHideToolbar(m_toolbar.isSelected());
      }
    });
  }

  private void createNavigateMenu()
  {
    final JMenu l_navigateMenu = new JMenu("Navigate");
    l_navigateMenu.setName("Navigatemenu");
    this.add(l_navigateMenu);

    // The four navigation items start enabled. The window turns them on and off through the four
    // setters near the end of the class.
    m_previousMenu = new JMenuItem();
    addMenuItem(l_navigateMenu, m_previousMenu, "PreviousDifference");
    m_previousMenu.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        m_mergeController.previousDifference();
      }
    });

    m_nextMenu = new JMenuItem();
    addMenuItem(l_navigateMenu, m_nextMenu, "NextDifference");
    m_nextMenu.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        m_mergeController.nextDifference();
      }
    });

    m_previousConflictMenu = new JMenuItem();
    addMenuItem(l_navigateMenu, m_previousConflictMenu, "PreviousConflict");
    m_previousConflictMenu.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        m_mergeController.previousConflictDifference();
      }
    });

    m_nextConflictMenu = new JMenuItem();
    addMenuItem(l_navigateMenu, m_nextConflictMenu, "NextConflict");
    m_nextConflictMenu.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        m_mergeController.nextConflictDifference();
      }
    });

  }

  private void createHelpMenu()
  {
    final JMenu l_helpmenu = new JMenu("Help");
    l_helpmenu.setName("Helpmenu");
    this.add(l_helpmenu);

    final JMenuItem l_topics = new JMenuItem();
    addMenuItem(l_helpmenu, l_topics, "HelpTopics");
    l_topics.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_H, InputEvent.CTRL_MASK));
    l_topics.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        m_mergeController.helpTopics();
      }
    });

    final JMenuItem l_about = new JMenuItem();
    addMenuItem(l_helpmenu, l_about, "About");
    l_about.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        m_mergeController.about();
      }
    });
  }

  /**
   * Adds a menu item to a specifc menu.
   * @param specificMenu
   * @param specificMenuItem
   * @param identifier
   */
  private void addMenuItem(final JMenu specificMenu, final JMenuItem specificMenuItem, String identifier)
  {
    // Items are created without text, so the name set here, together with the name each menu gets,
    // is what tells the components apart.
    specificMenu.add(specificMenuItem);
    specificMenuItem.setName(identifier);
  }

  /**
   * To ensure they cannot be selected / de-selected
   * @param enabled
   */
  void setEnableMergeItems(final boolean enabled)
  {
    m_sourceMenu.setEnabled(enabled);
    m_targetMenu.setEnabled(enabled);
    // When base has been switched off by setBaseMenuEnabled(false), only source and target follow
    // the enabled flag.
    if (m_baseCanBeEnabled)
    {
      m_baseMenu.setEnabled(enabled);
    }
  }

  void selectMergeItems(final boolean baseSelected, final boolean targetSelected, final boolean sourceSelected)
  {
    // setSelected fires no action event, so setting the checks from the controller's state does
    // not call selectBase, selectTarget or selectSource back. It also works on items that are
    // currently disabled.
    m_baseMenu.setSelected(baseSelected);
    m_targetMenu.setSelected(targetSelected);
    m_sourceMenu.setSelected(sourceSelected);
  }

  /**
   * No menus currently depend on focus, so this does nothing.
   * @param selected
   */
  void enableFocusDependantMenus(boolean selected)
  {
  }

  /**
   * This setter and the three that follow change only the menu item. The matching toolbar buttons
   * have their own setters in MergeToolBar.
   */
  void setPreviousMenuEnabled(final boolean enabled)
  {
    m_previousMenu.setEnabled(enabled);
  }

  void setNextMenuEnabled(final boolean enabled)
  {
    m_nextMenu.setEnabled(enabled);
  }

  void setPreviousConflictMenuEnabled(final boolean enabled)
  {
    m_previousConflictMenu.setEnabled(enabled);
  }

  void setNextConflictMenuEnabled(final boolean enabled)
  {
    m_nextConflictMenu.setEnabled(enabled);
  }

  void setBaseMenuEnabled(final boolean enabled)
  {
    // The flag is stored before the item changes. Passing true enables base at once, even while
    // source and target are disabled, and lets later setEnableMergeItems calls drive base again.
    // Passing false keeps base disabled through any later setEnableMergeItems(true).
    m_baseCanBeEnabled = enabled;
    m_baseMenu.setEnabled(enabled);
  }

}
