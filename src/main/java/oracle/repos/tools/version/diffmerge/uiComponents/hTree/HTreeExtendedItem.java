package oracle.repos.tools.version.diffmerge.uiComponents.hTree;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * HTree items that support state icons and toggleable icons at the same time. Such
 * an item additionally has a <i>'state icon'</i> that can be used to indicate the
 * status of something. This status could be pre-conditions, rules-satisfied or not,
 * conditions in effect, etc. These status/state icons can be in a 'view' position on
 * the item and act only as informational markers without being a part of the item.
 * Attempts to interact with the icon will be passed through to the overall item.
 * <p>
 * The normal <i>'icon'</i> that represents an item can mutate between a 'normal icon'
 * and a 'toggled icon', depending on whether the item is selected (the default) or
 * expanded, depending on the style. Objects of this type can also be initiated to
 * utilise the 'toggle-icon' of the item. If that is the case, whenever the item is
 * toggled, the icon will toggle too.
 * <p>
 * For example, if the item is a node in a Classification hierarchy, it may indicate
 * by an arrow sign that the current 'mode' applied to the classification applies to
 * the object on which the dialog was invoked.
 * <p>
 */
public class HTreeExtendedItem
  extends HTreeItem
{
  /** The constant that indicates that the toggle icon should be painted whenever
   *  the item is selected. */
  public static final int TOGGLE_ONSELECTIONCHANGE = 0;

  /** The constant that indicates that the toggle icon should be painted whenever
   *  the item is expanded. */
  public static final int TOGGLE_ONEXPANSIONCHANGE = 1;

  /* Variable to hold the icon style to be used while painting the toggleable icon, if
   * the non-default behaviour has been initialized for the object. */
  private int _icontogglestyle;

  /* Variable to hold reference to the icon to be used for the item when the item is
   * toggled. */
  private Image _toggleicon;

  /* Variable to hold reference to the icon to be used for a state on the item. This
   * is handled separately from the iconic state of the item. */
  private Image _stateicon;

  /**
   * Class constructor to create a non-triggering HTreeItem with the given label and
   * a normal picture icon.
   *
   * @param label The label to be used in the default (normal) mode.
   * @param icon The picture icon to be used in the default (normal) mode.
   *
   * @see HTreeItem
   */
  public HTreeExtendedItem(String label, Image icon)
  {
    // Because the toggle icon is null, getIcon always returns the base icon and the selection
    // toggle style has no visible effect.
    this(label, icon, null, TOGGLE_ONSELECTIONCHANGE);
  }

  /**
   * Class constructor to create a triggering HTreeItem with the given label and a
   * normal picture icon. 
   *
   * @param label The label to be used in the default (normal) mode.
   * @param icon The picture icon to be used in the default (normal) mode.
   * @param toggleicon The picture icon to be used once the item has been toggled.
   * @param icontogglestyle The style to be used for toggling the contents of the
   *  item. This should be one of <code>TOGGLE_ONSELECTIONCHANGE</code> or
   *  <code>TOGGLE_ONEXPANSIONCHANGE</code>.
   *
   * @see HTreeItem
   */
  public HTreeExtendedItem(String label,
                           Image  icon,
                           Image  toggleicon,
                           int    icontogglestyle)
  {
    // The base constructor runs before the toggle fields are set. Any overridden method it calls
    // sees a null toggle icon and style 0, which is selection toggling.
    super(label, icon);

    /*
     * Remember the 'toggle' icon of the item and the style to be used in walking up
     * to this icon from the standard icon. 
     */
    _toggleicon = toggleicon;
    // The style is not checked. Any value other than TOGGLE_ONEXPANSIONCHANGE behaves as selection
    // toggling in isToggled.
    _icontogglestyle = icontogglestyle;
  }

  /**
   * Method that is used to obtain the style of toggling the item. The style is used
   * in determining whether the (optional) toggle icon is painted depending on the
   * current selected or expanded status.
   *
   * @return The icon-toggle style by which the item's contents will be painted. This
   *  will be one of {@link #TOGGLE_ONSELECTIONCHANGE TOGGLE_ONSELECTIONCHANGE} or
   *  {@linkplain #TOGGLE_ONEXPANSIONCHANGE TOGGLE_ONEXPANSIONCHANGE}.
   */
  public int getIconToggleStyle()
  {
    return _icontogglestyle;
  }

  /**
   * Method that is used to obtain the state-icon of this item.
   *
   * @return The state icon of this item, or a null if there is no icon associated
   *  with this item.
   */
  public Image getStateIcon()
  {
    return _stateicon;
  }

  /**
   * Method that is used to obtain the toggle-icon of this item.
   *
   * @return The toggle icon of this item, or a null if there is no toggle icon
   *  associated with this item.
   */
  public Image getToggleIcon()
  {
    return _toggleicon;
  }

  /**
   * Method that is used to interrogate whether the icon should currently be displayed
   * in its transformed ('toggled') state. The method indicates this only when this
   * item supports toggling its icon for information mostly. The icon toggle state is
   * simply an image of a set selected or expanded based on the toggle style of the
   * object.
   *
   * @return A boolean indicating whether the item icon should be painted in its
   *  toggled state.
   */
  public boolean isToggled()
  {
    /* Depending on the state with which this object is configured, return the
     * queried status for this item. */
    if (getIconToggleStyle() == TOGGLE_ONEXPANSIONCHANGE)
      return isExpanded();
    else
      return isSelected();
  }

  /**
   * Direct method that is used to make this item toggle its icon by a specific style
   * suitable to the underlying item type.
   *
   * @param icontogglestyle The style to be used for toggling the contents of the
   *  item. This should be one of <code>TOGGLE_ONSELECTIONCHANGE</code> or
   *  <code>TOGGLE_ONEXPANSIONCHANGE</code>.
   */
  public void setIconToggleStyle(int icontogglestyle)
  {
    // No repaint happens here, so the icon can show the old toggle state until something else
    // repaints the item.
    _icontogglestyle = icontogglestyle;
  }

  /**
   * Set a new state icon for the item. This icon will replace any 'old' icon that was
   * registered prior to the call. Note that this icon is a convenience addition to
   * the 'standard' icon associated with the item.
   *
   * @param stateicon The state icon to be used for this object instead of any
   *  hitherto state icon.
   */
  public void setStateIcon(Image stateicon)
  {
    // The state icon adds to the preferred width, so a change can alter the item size. A full
    // remeasure is tried first.
    _stateicon = stateicon;

    /*
     * If the icon size did not influence the item size, then we need to ask for a
     * paint of the state icon alone.
     */
    if (!remeasure())
      repaintStateIcon();
  }

  /**
   * Set the icon to be used once the item has been toggled. If the toggle icon is
   * set as a null, the toggled appearance of the icon will revert to its non-toggled
   * appearance.
   *
   * @param toggleicon The picture frame to be used instead of the currently present
   *  picture frame.
   */
  public void setToggleIcon(Image toggleicon)
  {
    // When the item is not toggled, the visible icon stays the base icon, so no repaint is needed.
    _toggleicon = toggleicon;

    /*
     * Paint the icon for the item as required based on the new toggle icon of the
     * item. The method is no more accurate than to repaint the bounding rectangle of
     * the icon for the item.
     */
    if (isToggled())
      repaintIcon();
  }

  /**
   * Method that retrieves the maximum bounds within which a component may be used to
   * edit the label of this item. For extended items, we subtract the bounds occupied
   * by the state icon provided by the object.
   *
   * @return A mutable rectangle indicating how much area the editing component can
   *  use to edit the label of the item should it so desire.
   */
  public Rectangle getEditBounds()
  {
    /* If there is no state icon indicated for this object, then we can defer
     * dependence on the base method to get a decent bounds. */
    Rectangle bounds = super.getEditBounds();
    // An icon that has not finished loading can report a width of -1 through the ImageObserver.
    // Such a width would shift the bounds the wrong way.
    if (_stateicon != null)
    {
      /* Subtract the width of the state icon from the base editing bounds to get the
       * editing region for text editing. This ignores the 'other' regions like the
       * state-text gap or the text-icon gap as this object has been common-denominated
       * to ignore such artificial padding in bounds calculation. */
      int statewidth = _stateicon.getWidth(this);
      // For example, a 16-pixel state icon over base bounds (20, 0, 100, 18) gives (36, 0, 84,
      // 18).
      bounds.x += statewidth;
      // This works only because super.getEditBounds returns a rectangle that can be changed; the
      // rectangle is adjusted in place.
      bounds.width -= statewidth;
    }

    return bounds;
  }

  /**
   * Queries the active icon of this item. This method will return a null if there is
   * no active icon associated with this item.
   *
   * @Override
   */
  public Image getIcon()
  {
    /*
     * If there is no toggle icon, or the item is not toggled, then we can safely
     * defer to the base method for the icon.
     */
    if (_toggleicon == null || !isToggled())
      return super.getIcon();

    // A null toggle icon falls back to the base icon even when the item is toggled.
    return _toggleicon;
  }

  /**
   * Method that retrieves that visual portion of this item that must be presented to
   * the user as 'selected' whenever the item is requested to paint itself as
   * selected. In addition to the notions of base implementation of the method, an
   * extended item design implies that the icon and label are taken together as the
   * visual display component of the item and thus, when the icon is
   * 'highlightable', the component painted as 'selected' will have both the icon and
   * the label area.
   *
   * @Override
   */
  public Rectangle getSelectedBounds()
  {
    /*
     * If the icon of the item is configured to toggle on selection, then we need to
     * include the width of the back surface occupied by the icon as well, so that the
     * icon is deemed part of the highlighted area of the selected item.
     */
    if (_toggleicon != null && _icontogglestyle == TOGGLE_ONSELECTIONCHANGE)
    {
      // Toggling on selection makes the whole item, including the state icon and the icon, count
      // as highlighted.
      Dimension itemsize = getSize();

      // The rectangle is in item-local coordinates starting at (0, 0), not at the item's location.
      return new Rectangle(0, 0, itemsize.width, itemsize.height);
    }

    /*
     * For all other icons, we can safely bail out to the base behaviour for selection
     * bounds.
     */
    return super.getSelectedBounds();
  }

  /**
   * Paints the 'custom icon' and the actual content associated with this item. Some
   * extra work has to be done on the graphics if the item supports state icon.
   * <p>
   * Note that the method is responsible for defending the graphics in its original
   * 'orientation', as it had been passed to the method, irrespective of the state
   * icon. This gives clients some sort of assurance in restoring drawing environment
   * subsequent to the method call.
   *
   * @Override
   */
  public void paint(Graphics g)
  {
    /*
     * First we paint the state icon of the object, if any. The UI convention here is
     * to display the state icon first, the standard icon and then the label of the
     * item and these are taken into account by having a factor to the drawing bounds
     * for the latter guys.
     */
    int statewidth = 0;
    // The state icon is drawn at the item's location, unlike repaintStateIcon, which uses
    // item-local (0, 0).
    if (_stateicon != null)
    {
      // Only a non-null state icon shifts what follows; without one the base paint runs untouched.
      Dimension itemsize = getSize();
      // The location is taken from the item itself, so g is expected to use the coordinate space
      // in which the item is placed.
      Point     itempos = getLocation();

      /* Get the size of the image drawing on the item and paint it on the graphics,
       * vertically centred on the item. */
      int stateheight = _stateicon.getHeight(this);
      // This same width is used to shift and then to restore g, so the two translations always
      // cancel out.
      statewidth = _stateicon.getWidth(this);
      // For example, a 16-pixel icon on a 20-pixel-high item is drawn 2 pixels down, which centres
      // it vertically.
      g.drawImage(_stateicon,
                  itempos.x,
                  itempos.y + (itemsize.height - stateheight)/2,
                  this);

      /*
       * Translate the canvas further to the right by the width of the state icon, so
       * we can make it appear that there is nothing interesting for the base algorithm
       * arriving at the same paint point.
       */
      g.translate(statewidth, 0);
    }

    /*
     * Next we need get the base method to paint this item. The base method does not
     * need to know about the state icon.
     */
    super.paint(g);

    /*
     * Undo the translations to the graphics canvas and if we had applied a state icon
     * to a certain place. Note that we need to undo the translation only if we had
     * applied it in the first place.
     */
    if (statewidth != 0)
      g.translate(-statewidth, 0);
  }

  /**
   * Override this method to ensure that we update the icon as per the icon-toggle
   * behaviour of this item when the item-expansion has happened.
   *
   * @param isexpanded Indicates whether the item needs to be expanded (or collapsed).
   * @param notify Indicates whether the expansion (or collapse) should be notified.
   * @param syncupdate Indicates whether the changes to the status of the item should
   *  be done synchronously.
   */
  public void setExpanded(boolean isexpanded, boolean notify, boolean syncupdate)
  {
    /* Let the base class do the work of the expansion and collapse. We must be
     * smart enough to properly paint the object in the end. */
    super.setExpanded(isexpanded, notify, syncupdate);

    /*
     * If the item has a toggle icon that toggles on expansion, we need to ask for
     * a re-paint of the icon portion of this item.
     */
    if (_toggleicon != null && _icontogglestyle == TOGGLE_ONEXPANSIONCHANGE)
      repaintIcon();
  }



  /**
   * Method that is used to obtain the preferred size of an item.
   *
   * @return The preferred size of this item based on the item's state icon and/or
   *  standard icon and label.
   *
   * @Override
   */
  protected Dimension getPreferredSize()
  {
    // Preferred width is the base width plus the state icon width, which matches the shift applied
    // in paint.
    Dimension newsize = super.getPreferredSize();

    /*
     * If the base method sends us a null, then we are as good as forgetting the state
     * icon size. Otherwise we correct the width by taking the state icon width into
     * account.
     */
    if (newsize != null && _stateicon != null)
      newsize.width += _stateicon.getWidth(this);

    // This may return null when the base returns null. The same Dimension from super is returned
    // after being changed, not a copy.
    return newsize;
  }

  /**
   * Method that helps the item to re-paint its icon area based on this item's notion
   * of the state of its icon. Note that this method cannot possibly handle the case
   * when the state icon size exceeds the icon width.
   *
   * @override
   */
  protected void repaintIcon()
  {
    /*
     * Based on the setting of the icon, do a simple:
     *
     * - If there is an icon based on this item's notions, then paint only the icon
     *   portion of the item. For this we need to know the 'excess' width occupied by
     *   the state icon associated with this item. This information is needed as the
     *   painting location for the icon is offset by that value.
     *
     * - If there is no icon associated with this item, then we repaint the whole
     *   item.
     */
    Image icon = getIcon();
    // Without an icon the exact area is unknown, so the whole item is repainted.
    if (icon == null)
      repaint();
    else
    {
      /* Get the excess width occupied by the state icon, if any. */
      int x = 0;
      // The icon starts after the state icon because paint shifts by the state icon width.
      if (_stateicon != null)
        x = _stateicon.getWidth(this);

      /* Repaint the portions of the item associated with the image. */
      repaint(x, 0, icon.getWidth(this), getSize().height);
    }
  }

  /**
   * Method that helps the item to re-paint its state icon area. If there is no state
   * icon, the whole item is repainted.
   *
   * @override
   */
  protected void repaintStateIcon()
  {
    /*
     * If there is no image associated with the state of the item, then we repaint
     * the whole item; otherwise only the state icon area.
     */
    if (_stateicon == null)
      repaint();
    else
      repaint(0, 0, _stateicon.getWidth(this), getSize().height);
  }
}
