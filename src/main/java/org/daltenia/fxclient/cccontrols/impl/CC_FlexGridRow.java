/*
 * A row of a CC_FlexGrid whose direct children are the cell controls. Active, selected, rollover
 * and odd/even states are shown by adding or removing keyed post-background-paint commands on
 * every child, each under its own key, so one layer can be removed without touching the others.
 * Selection paint comes from the owning grid and is reported to registered listeners on each
 * select or deselect repaint. Screen x positions are resolved to the focusable control below them.
 */
package org.daltenia.fxclient.cccontrols.impl;

import java.util.HashSet;
import java.util.Set;

import javafx.animation.Animation;
import javafx.animation.ParallelTransitionBuilder;
import javafx.animation.TranslateTransitionBuilder;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.util.Duration;

import org.daltenia.client.context.LocalClientConfiguration;
import org.daltenia.client.util.log.CLog;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.controls.CCFxUtil;
import org.daltenia.fxclient.controls.IImageLoader;

public class CC_FlexGridRow
  extends CC_Pane
{
  private int m_rowheight = -1;
  boolean m_isActive = true;
  boolean m_selected = false;
  /**
   * Set only by select() and deselect(), while m_selected is set only through setSelected();
   * deactivate() clears this flag but leaves m_selected, which is what lets activate() restore the
   * selection.
   */
  boolean m_isSelected = false;
  /**
   * Guards drawSelectColors() so selection paint and listener callbacks happen once until
   * drawDeselectColors() runs.
   */
  boolean m_isDrawnAsSelected = false;
  Boolean m_isDrawnOdd = null;
  boolean m_isRolledOver = false;
  int m_gridIndex = -1;
  CC_FlexGrid m_grid;

  Set<ISelectionPaintListener> m_selectionPaintListeners = new HashSet<ISelectionPaintListener>();

  public CC_FlexGridRow(IImageLoader imageLoader, CC_FlexGrid grid)
  {
    super(imageLoader);
    applyStyleSequence("cc_flexgridrow");
    m_grid = grid;
  }

  public boolean isSelected()
  {
    return m_selected;
  }

  public void setSelected(boolean selected)
  {
    m_selected = selected;
  }

  public CC_Control getChildAt(int index)
  {
    return getCCChildren().get(index);
  }

  public int getChildCount()
  {
    return getCCChildren().size();
  }

  public int getRowheight()
  {
    return m_rowheight;
  }

  public void setRowheight(int rowheight)
  {
    m_rowheight = rowheight;
  }

  public void setVisibilityOfAllChilderen(boolean value)
  {
    for (CC_Control child : getCCChildren())
    {
      child.setVisible(value);
    }
  }

  public boolean isDrawnAsSelected()
  {
    return m_isDrawnAsSelected;
  }

  public boolean getIsActive()
  {
    return m_isActive;
  }

  public boolean getIsSelected()
  {
    return m_isSelected;
  }

  public void addSelectionPaintListener(ISelectionPaintListener spl)
  {
    m_selectionPaintListeners.add(spl);
  }

  public void removeSelectionPaintListener(ISelectionPaintListener spl)
  {
    m_selectionPaintListeners.remove(spl);
  }

  /**
   * The early return makes repeated calls harmless; hiding the cells and then deselecting removes
   * any "select" paint so a reactivated row starts unselected.
   */
  public void deactivate()
  {
    if (!m_isActive)
    {
      return;
    }
    m_isActive = false;
    setEnabledInColumns(false);
    setVisibleInColumns(false);
    deselect();

  }

  /**
   * Cells are shown again and the selection is redrawn only when setSelected(true) was recorded,
   * not from the drawn state that deactivate() cleared.
   */
  public void activate()
  {
    if (m_isActive)
    {
      return;
    }
    m_isActive = true;
    setVisibleInColumns(true);
    setEnabledInColumns(true);
    if (m_selected)
    {
      select();
    }
  }

  private void setEnabledInColumns(boolean value)
  {
    for (CC_Control control : getCCChildren())
    {
    }
  }

  private void setVisibleInColumns(boolean value)
  {
    for (CC_Control c : getCCChildren())
    {
      c.setVisible(value);
    }
  }

  /**
   * Paint is chosen in order: the grid's selection bgpaint, then a command built from both
   * selection colors, for example colors "#fff" and "#000" give "select(#fff,#000)", and otherwise
   * "select()".
   */
  public void drawSelectColors()
  {
    if (m_isDrawnAsSelected)
    {
      return;
    }
    m_isDrawnAsSelected = true;
    if (m_grid.getSelectionBgpaint() != null)
    {
      addBgpaintInSubcomponents("select", m_grid.getSelectionBgpaint());
    }
    else
    {
      if (m_grid.getSelectionColor1() != null && m_grid.getSelectionColor2() != null)
      {
        addBgpaintInSubcomponents("select", "select(" + m_grid.getSelectionColor1() + "," + m_grid.getSelectionColor2() + ")");
      }
      else
      {
        addBgpaintInSubcomponents("select", "select()");
      }
    }
    for (ISelectionPaintListener spl : m_selectionPaintListeners)
    {
      spl.reactOnSelect();
    }
    try
    {
      // The shake runs only while this row or its parent is processing events; any exception here
      // is swallowed so painting and listener callbacks have already completed.
      if (isJustProcessingEvents() || getCCParent().isJustProcessingEvents())
      {
        animateRow();
      }
    }
    catch (Throwable e)
    {
      // animation is optional, problems are ignored
    }
  }

  public void drawDeselectColors()
  {
    m_isDrawnAsSelected = false;
    removeBgpaintInSubcomponents("select");
    for (ISelectionPaintListener spl : m_selectionPaintListeners)
    {
      spl.reactOnDeselect();
    }
  }

  public void select()
  {
    m_isSelected = true;
    drawSelectColors();
  }

  /**
   * Deselect paint and listener callbacks run only if selection paint is currently drawn, so
   * deselecting an undrawn row just clears the flag.
   */
  public void deselect()
  {
    if (m_isDrawnAsSelected)
    {
      drawDeselectColors();
    }
    m_isSelected = false;
  }

  public void addBgpaintInSubcomponents(String key, String bgpaint)
  {

    for (CC_Control c : getCCChildren())
    {
      c.getBgpaint().addPostBgpaintCommand(key, bgpaint);
    }
  }

  public void removeBgpaintInSubcomponents(String key)
  {
    for (CC_Control c : getCCChildren())
    {
      c.getBgpaint().removePostBgpaintCommand(key);
    }
  }

  public void rolloverStart()
  {
    CLog.L.log(CLog.LL_DBG, "rolloverStart() called");
    if (m_isRolledOver)
    {
      return;
    }
    m_isRolledOver = true;
    CLog.L.log(CLog.LL_DBG, "rolloverStart() executed");
    // Without a grid-specific rollover paint a fixed default background command is used under the
    // same "rollover" key.
    if (m_grid.getRolloverBgpaint() == null)
    {
      addBgpaintInSubcomponents("rollover", "background(#FFFF0010)");
    }
    else
    {
      addBgpaintInSubcomponents("rollover", m_grid.getRolloverBgpaint());
    }
  }

  public void rolloverEnd()
  {
    CLog.L.log(CLog.LL_INF, "rolloverEnd() called");
    if (!m_isRolledOver)
    {
      return;
    }
    m_isRolledOver = false;
    CLog.L.log(CLog.LL_INF, "rolloverEnd() executed");
    removeBgpaintInSubcomponents("rollover");
  }

  /**
   * Children are tested in order against their screen x range, bounds inclusive: a child at screen
   * x 100 with width 50 matches any x from 100 to 150. The first match is searched further, and
   * null is returned when nothing matches.
   */
  public Node findComponentAtXPosition(double x)
  {
    for (CC_Control c : getCCChildren())
    {
      Point2D cp2d = CCFxUtil.getScreenPosition(c);
      if (cp2d.getX() <= x && (cp2d.getX() + c.getLayoutBounds().getWidth()) >= x)
      {
        return findFocusableComponentAtXPosition(c, x);
      }
    }
    return null;
  }

  /**
   * Descends through nested children under x until one reports itself focusable; returns null if
   * the matching branch has no focusable control.
   */
  private Node findFocusableComponentAtXPosition(CC_Control c, double x)
  {
    if (c.getCCFocusable())
    {
      return c;
    }
    else
    {
      for (CC_Control child : c.getCCChildren())
      {
        double childX = CCFxUtil.getScreenPosition(child).getX();
        if (childX <= x && (childX + child.getLayoutBounds().getWidth()) >= x)
        {
          return findFocusableComponentAtXPosition(child, x);
        }
      }
    }
    return null;
  }

  @Override
  public void notifyChangeOfControlSize()
  {
    super.notifyChangeOfControlSize(true);
  }

  /**
   * One translate transition moves the row 3 pixels right and, with autoReverse and two cycles of
   * 200 ms, back again, 400 ms in total; skipped when animation is turned off in the local client
   * configuration.
   */
  public void animateRow()
  {
    if (!LocalClientConfiguration.getAnimate())
    {
      return;
    }

    // short horizontal shake of the row
    Animation anim = ParallelTransitionBuilder.create()
        .children(TranslateTransitionBuilder.create()
            .fromX(0.0)
            .toX(3.0)
            .cycleCount(2)
            .duration(Duration.millis(200.0))
            .autoReverse(true)
            .node(this)
            .build())
        .build();
    anim.play();
  }

  public void setDrawnOdd(boolean value, String oddColor, String evenColor)
  {
    if (m_isDrawnOdd != null && m_isDrawnOdd.booleanValue() == value)
    {
      return;
    }
    String color = oddColor;
    if (!value)
    {
      color = evenColor;
    }
    for (CC_Control ccc : getCCChildren())
    {
      // The whole-cell rectangle in the odd or even color is added under the "oddeven" key,
      // separate from the selection and rollover layers.
      ccc.getBgpaint().addPostBgpaintCommand("oddeven", "rectangle(0,0,100%,100%," + color + ")");
    }
  }

  public void reapplyDrawnOdd(boolean value, String oddColor, String evenColor)
  {
    // Clearing the stored state first means the early-return check in setDrawnOdd cannot skip the
    // repaint.
    m_isDrawnOdd = null;
    setDrawnOdd(value, oddColor, evenColor);
  }

  public static interface ISelectionPaintListener
  {
    public void reactOnSelect();

    public void reactOnDeselect();
  }
}
