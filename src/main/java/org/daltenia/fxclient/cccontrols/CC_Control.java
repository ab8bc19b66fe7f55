/*
 * Base pane of a tree of CC controls that tracks its CC children beside the JavaFX children and
 * runs its own layout. Sizes are cached per control. Any change clears the caches up the parent
 * chain to the top layout, which requests a JavaFX pass. That pass (layoutChildren) or a parent's
 * setBounds then runs layoutCCChildren down the tree, but only where the size changed or the
 * layout was marked invalid. JavaFX input, focus and drag events are mapped to EVENT_ ids and
 * passed from the source control up through every CC parent, with ALREADYPROCESSED marks on the
 * shared CC_Event so that only the innermost control that qualifies does focus, popup or drag
 * handling. Styling goes through a CC_ControlStyle per control and a lazily made CC_ControlBgpaint
 * that layers paints for rollover, press, focus and drag over.
 */
package org.daltenia.fxclient.cccontrols;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.event.EventType;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.control.TextInputControl;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.Pane;
import javafx.scene.shape.Rectangle;

import org.daltenia.client.util.valuemgmt.CCDimension;
import org.daltenia.client.util.valuemgmt.Padding;
import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.clientfx.util.valuemgmt.CCRectangle;
import org.daltenia.clientfx.util.valuemgmt.FXValueManager;
import org.daltenia.fxclient.cccontrols.impl.BRUTEFORCE_UpdateTooltip;
import org.daltenia.fxclient.cccontrols.impl.CC_FlexGridRow;
import org.daltenia.fxclient.cccontrols.impl.DragDropUtil;
import org.daltenia.fxclient.controls.CCFocusTracker;
import org.daltenia.fxclient.controls.CCFxUtil;
import org.daltenia.fxclient.controls.CCGlobalFocusListeners;
import org.daltenia.fxclient.controls.CCPopupManager;
import org.daltenia.fxclient.controls.CCStyleExtensionManager;
import org.daltenia.fxclient.controls.IImageLoader;

/**
 * Base of all CC controls: a Pane that holds CC children and lays them out itself. A parent sizes
 * a child with setBounds; the child then lays out its own children in layoutCCChildren. Sizes
 * come from calculateMinimumSize and the preferred size: Integer.MIN_VALUE means "not set" (the
 * minimum is taken), a value >= 0 is a fixed size, a negative value is a share of the space left
 * over (-100 = 100%). Size changes travel up the CC parents (notifyChangeOfControlSize) up to the
 * top layout, which then lays out again. JavaFX events of the control's nodes are handed up the
 * CC parents as CC_Events (reactOnEvent).
 */
public class CC_Control extends Pane implements ICCConstants {

  /** Key under which JavaFX keeps an installed tooltip in the node properties. */
  static final String TOOLTIP_PROPERTY = "javafx.scene.control.Tooltip";

  /**
   * Shared by all controls and nests: each blockLayouting must be matched by one unblockLayouting,
   * because while the count is above 0 every layoutChildren call only reschedules itself.
   */
  static int s_blockLayouting = 0;

  IImageLoader m_imageLoader;

  /**
   * Set by addCCControl and cleared by detachCCControl. It is null for a root control, where both
   * the size notifications and the event passing up the tree stop.
   */
  CC_Control m_ccParent;

  /**
   * The CC order of the children, used by indexOfCCControl and moveCCControl. Their JavaFX nodes
   * sit in findNodeForChildManagement, whose order is kept separately.
   */
  List<CC_Control> m_ccChildren = new ArrayList<CC_Control>();

  /**
   * Created in the constructor and set to null by destroy, so a destroyed control must not be
   * styled again.
   */
  CC_ControlStyle m_styleMgmt;

  /**
   * Null until getBgpaint is first called. Layout, layoutChildren and removeBgpaint skip it while
   * it is null, so controls that never get a paint pay nothing.
   */
  CC_ControlBgpaint m_bgpaint;

  /**
   * Integer.MIN_VALUE means not set, a value of 0 or more is a fixed width, and a negative value
   * is a share of the spare space. Changes go through setPreferredSizeWidth so that the caches are
   * cleared.
   */
  int m_preferredSizeWidth = Integer.MIN_VALUE;

  int m_preferredSizeHeight = Integer.MIN_VALUE;

  /** Size caches, null when invalid. */
  CCDimension m_calculatedMinimumSize;

  /**
   * Cache of calculatePreferredSize, cleared by invalidateSizes.
   */
  CCDimension m_preferredSize;

  /**
   * Starts true so that the first layoutIfNeeded always runs. invalidateSizes sets it and
   * executeLayout clears it.
   */
  boolean m_layoutInvalid = true;

  /**
   * Together with m_lastLayoutHeight, the size of the last CC layout. The value -1 can never equal
   * a real size, so the first layout is never skipped.
   */
  int m_lastLayoutWidth = -1;

  int m_lastLayoutHeight = -1;

  /**
   * Read only by getMinimumSize, where it replaces an unset or share width by 0.
   */
  boolean m_cutWidth = false;

  int m_rowAlignmentY = ROWALIGNMENTY_CENTER;

  int m_zIndex = 0;

  int m_colspan = 1;

  boolean m_ccEnabled = true;

  /**
   * True only while this control's own reactOnEvent runs. It is already false again when the
   * parents get the event.
   */
  boolean m_justProcessingEvents = false;

  boolean m_keepfocus = false;

  String m_ccRounding;

  String m_ccPadding;

  String m_tooltip;

  /**
   * Payload put on the dragboard under DATAFORMAT_CC when a drag starts here. Null means this
   * control starts no drag.
   */
  String m_dragsend;

  /**
   * Matched by DragDropUtil.findMatch against the payload of an incoming drag. Null means drops
   * are refused.
   */
  String m_dropreceive;

  /**
   * Owner that gets the basic popup menu on a right release and the matching drops.
   */
  ICC_ControlOwner m_reference;

  protected ICCConstants.ALIGN m_ccAlign;

  protected ICCConstants.VALIGN m_ccValign;

  protected String m_ccBackground;

  protected String m_ccForeground;

  protected String m_ccFont;

  protected String m_userhint;

  /** The style sequence and appendices the node's style classes currently reflect. */
  protected String m_currentStyleSequence;

  /**
   * Suffix added to every style class of the sequence. "-disabled" goes after it while the control
   * is disabled.
   */
  protected String m_currentStyleAdditionalAppendix;

  /**
   * The enabled state the current style classes were added with. It is kept apart from m_ccEnabled
   * so that updateStyleSequence can remove exactly the classes added before.
   */
  protected boolean m_currentStyleEnabledStatus = true;

  /** A top layout ends the size notifications and lays itself out again. */
  protected boolean m_isTopLayout = false;

  public CC_Control(IImageLoader imageLoader) {
    m_imageLoader = imageLoader;
    m_styleMgmt = new CC_ControlStyle(this);
    // Only events aimed at the pane itself are taken. An event from a child node that bubbles
    // through this pane is therefore not turned into a second CC event with this control as
    // source; the child's own CC event reaches this control through processCCEvent anyway.
    registerTransferEventHandlersForBgpaint(this);
  }

  public IImageLoader getImageLoader() {
    return m_imageLoader;
  }

  public CC_ControlStyle getStyleMgmt() {
    return m_styleMgmt;
  }

  public CC_ControlBgpaint getBgpaint() {
    if (m_bgpaint == null)
      m_bgpaint = new CC_ControlBgpaint(this);
    return m_bgpaint;
  }

  public void destroy() {
    // Iterates over a copy because each child's destroy detaches it from m_ccChildren. Children go
    // first, so that their parent is still set while they are detached.
    for (CC_Control child : new ArrayList<CC_Control>(m_ccChildren))
      child.destroy();
    if (m_ccParent != null) {
      // Kept in a local because detachCCControl sets m_ccParent to null.
      CC_Control parent = m_ccParent;
      parent.detachCCControl(this);
      parent.notifyChangeOfControlSize();
    }
    // Clears the tracker's last focused control so that it does not point to a destroyed one.
    if (CCFocusTracker.getLastFocusedControl() == this)
      CCFocusTracker.notifyFocusGained(null);
    if (m_styleMgmt != null)
      m_styleMgmt.destroy();
    m_styleMgmt = null;
    m_bgpaint = null;
    m_reference = null;
  }

  // -------------------------------------------------------------------------------------
  // CC children
  // -------------------------------------------------------------------------------------

  public List<CC_Control> getCCChildren() {
    return m_ccChildren;
  }

  public CC_Control getCCParent() {
    return m_ccParent;
  }

  public void addCCControl(CC_Control child) {
    addCCControl(m_ccChildren.size(), child, true);
  }

  public void addCCControl(int index, CC_Control child) {
    addCCControl(index, child, true);
  }

  /**
   * notifySizeChange false leaves the size notification to the caller (e.g. relayoutCCChildren).
   */
  public void addCCControl(CC_Control child, boolean notifySizeChange) {
    addCCControl(m_ccChildren.size(), child, notifySizeChange);
  }

  private void addCCControl(int index, CC_Control child, boolean notifySizeChange) {
    // Taken out of its former parent first, so a child is never in two child lists or two JavaFX
    // parents.
    if (child.m_ccParent != null)
      child.m_ccParent.detachCCControl(child);
    // Indexes past the end are clamped, e.g. index 10 with 3 children appends at position 3.
    m_ccChildren.add(Math.min(index, m_ccChildren.size()), child);
    child.m_ccParent = this;
    // The JavaFX node always goes to the end of the JavaFX children, whatever the index; the CC
    // order lives only in m_ccChildren.
    findNodeForChildManagement().getChildren().add(child);
    if (this instanceof CC_FlexGridRow) {
      // a grid cell: the row passes on the events of the cell's blank part (see
      // CC_ControlHoldingInnerControl) and the cell takes its grid padding
      child.installTransferHandlers(child, true);
      child.updatePaddingDueToRenderedAsGridCell();
    }
    if (notifySizeChange)
      notifyChangeOfControlSize();
  }

  public void removeCCControl(CC_Control child) {
    detachCCControl(child);
    notifyChangeOfControlSize();
  }

  public void removeAllCCControls() {
    // Iterates over a copy because detachCCControl removes from m_ccChildren. All children are
    // detached first and the size is notified only once.
    for (CC_Control child : new ArrayList<CC_Control>(m_ccChildren))
      detachCCControl(child);
    notifyChangeOfControlSize();
  }

  public void moveCCControl(int toIndex, CC_Control child) {
    // A child not in the list is ignored with no notification. Otherwise only the CC order
    // changes, and the index is clamped to the list already shortened by one.
    if (m_ccChildren.remove(child)) {
      m_ccChildren.add(Math.min(toIndex, m_ccChildren.size()), child);
      notifyChangeOfControlSize();
    }
  }

  public int indexOfCCControl(CC_Control child) {
    return m_ccChildren.indexOf(child);
  }

  private void detachCCControl(CC_Control child) {
    // Unknown children are ignored.
    if (m_ccChildren.remove(child)) {
      child.m_ccParent = null;
      findNodeForChildManagement().getChildren().remove(child);
    }
  }

  /**
   * The pane that takes the JavaFX nodes of the CC children.
   */
  protected Pane findNodeForChildManagement() {
    // Subclasses that keep their children in an inner pane return it here. addCCControl and
    // detachCCControl must both use the same pane.
    return this;
  }

  // -------------------------------------------------------------------------------------
  // sizes and layout
  // -------------------------------------------------------------------------------------

  public static void blockLayouting() {
    // Counts nested blocks; see s_blockLayouting.
    s_blockLayouting++;
  }

  public static void unblockLayouting() {
    s_blockLayouting--;
  }

  public void setPreferredSizeWidth(int width) {
    // An unchanged value returns early, so setting the same size again does not clear caches up
    // the tree.
    if (width == m_preferredSizeWidth)
      return;
    m_preferredSizeWidth = width;
    notifyChangeOfControlSize();
  }

  public int getPreferredSizeWidth() {
    return m_preferredSizeWidth;
  }

  public void setPreferredSizeHeight(int height) {
    if (height == m_preferredSizeHeight)
      return;
    m_preferredSizeHeight = height;
    notifyChangeOfControlSize();
  }

  public int getPreferredSizeHeight() {
    return m_preferredSizeHeight;
  }

  /**
   * A cut-width control reports a minimum width of 0 and is clipped when laid out narrower than
   * its content.
   */
  public void setCutWidth(boolean value) {
    // Unlike the preferred size setters, this always notifies, even for an unchanged value.
    m_cutWidth = value;
    notifyChangeOfControlSize();
  }

  /**
   * Minimum size of the content alone, without the preferred size settings.
   */
  protected CCDimension calculateMinimumSize() {
    // Subclasses measure their content here. The base control with no override needs no space.
    return new CCDimension(0, 0);
  }

  protected CCDimension calculatePreferredSize() {
    // Returns the raw settings, so Integer.MIN_VALUE and negative shares are passed on unchanged.
    // getMinimumSize sorts them out.
    return new CCDimension(m_preferredSizeWidth, m_preferredSizeHeight);
  }

  /**
   * Inner JavaFX controls know their size only with their CSS applied, which needs a scene; so the
   * size is kept only once the control is in a scene.
   */
  public CCDimension getCalculatedMinimumSize() {
    if (m_calculatedMinimumSize != null)
      return m_calculatedMinimumSize;
    // Without a scene, CSS cannot be applied, so the size is measured on every call and not
    // cached.
    if (getScene() == null)
      return calculateMinimumSize();
    // applyCss first so that inner JavaFX controls report sizes with their style, e.g. font and
    // padding, applied.
    applyCss();
    m_calculatedMinimumSize = calculateMinimumSize();
    return m_calculatedMinimumSize;
  }

  public CCDimension getPreferredSize() {
    if (m_preferredSize == null)
      m_preferredSize = calculatePreferredSize();
    // A copy, so callers cannot change the cached value.
    return new CCDimension(m_preferredSize.width, m_preferredSize.height);
  }

  /**
   * The space the control needs: a fixed preferred size wins over the calculated minimum.
   */
  public CCDimension getMinimumSize() {
    CCDimension calculated = getCalculatedMinimumSize();
    CCDimension preferred = getPreferredSize();
    // Only a width of 0 or more counts as fixed. Example: preferred width -100 (a share) with
    // content width 80 gives 80, or 0 with cut width. Integer.MIN_VALUE also takes the content
    // width.
    int width = preferred.width >= 0 ? preferred.width : (m_cutWidth ? 0 : calculated.width);
    // Example: preferred height 30 gives 30 even if the content needs 45. Unset or negative
    // heights take the calculated height.
    int height = preferred.height >= 0 ? preferred.height : calculated.height;
    return new CCDimension(width, height);
  }

  @Override
  protected double computeMinWidth(double height) {
    // JavaFX minimum and preferred sizes both report the CC minimum size, and the other dimension
    // passed in is ignored. A plain JavaFX parent thus gives the control at least what it needs
    // and stretches it only by its own rules.
    return getMinimumSize().width;
  }

  @Override
  protected double computeMinHeight(double width) {
    return getMinimumSize().height;
  }

  @Override
  protected double computePrefWidth(double height) {
    return getMinimumSize().width;
  }

  @Override
  protected double computePrefHeight(double width) {
    return getMinimumSize().height;
  }

  /**
   * Places the control in its parent and lays out its children when the size changed or a size
   * change was notified since the last layout.
   */
  public void setBounds(int left, int top, int width, int height) {
    // Lays out at the requested int size rather than at getWidth/getHeight, so the CC layout does
    // not depend on when JavaFX updates the node's size.
    CCFxUtil.setControlBounds(this, left, top, width, height);
    layoutIfNeeded(width, height);
  }

  public CCRectangle getBounds() {
    // Layout position and size are doubles and are cut to whole pixels, e.g. 10.8 gives 10.
    return new CCRectangle((int) getLayoutX(), (int) getLayoutY(), (int) getWidth(), (int) getHeight());
  }

  /**
   * JavaFX layout pass (e.g. when a plain JavaFX parent sized the control): CC layout at the
   * current size; while blocked, the pass is asked for again once the block is over.
   */
  @Override
  protected void layoutChildren() {
    if (m_bgpaint != null)
      m_bgpaint.keepLayersInOrder();
    if (s_blockLayouting > 0) {
      // The request is posted again on every blocked pass until the count drops to 0, so a layout
      // wanted during a block is not lost.
      CCFxUtil.invokeLater(this::requestLayout);
      return;
    }
    // Fractional sizes are cut, e.g. 100.7 gives 100.
    layoutIfNeeded((int) getWidth(), (int) getHeight());
  }

  private void layoutIfNeeded(int width, int height) {
    // Three triggers: a size notification since the last layout, or a width or height different
    // from the last one. Otherwise the whole subtree is skipped.
    if (m_layoutInvalid || width != m_lastLayoutWidth || height != m_lastLayoutHeight)
      executeLayout(width, height);
  }

  private void executeLayout(int width, int height) {
    // The flags are set before layoutCCChildren runs. A size notification raised during the layout
    // therefore sets m_layoutInvalid again and triggers one more layout instead of being lost.
    m_layoutInvalid = false;
    m_lastLayoutWidth = width;
    m_lastLayoutHeight = height;
    layoutCCChildren(width, height);
  }

  /**
   * Lays out the content into width x height. Subclasses place their children after calling
   * super, which paints the background and clips a control laid out below its minimum size.
   */
  protected void layoutCCChildren(int width, int height) {
    // The background is painted at every layout, sized to the new width and height.
    if (m_bgpaint != null)
      m_bgpaint.paint(width, height);
    // Compares against the content minimum, not getMinimumSize, so a fixed preferred size smaller
    // than the content still clips. Example: minimum 120x20 laid out at 100x20 gives a clip of
    // 0,0,100,20. The clip is removed again once the control fits.
    CCDimension min = getCalculatedMinimumSize();
    if (!checkIfControlBlocksClipping() && (width < min.width || height < min.height))
      setClip(new Rectangle(0, 0, width, height));
    else if (getClip() != null)
      setClip(null);
  }

  public void relayoutCCChildren() {
    // Lays out even when size and flags are unchanged, at the node's current JavaFX size.
    executeLayout((int) getWidth(), (int) getHeight());
  }

  /**
   * Drops the size caches of this control and its parents; the top layout (or the control without
   * CC parent) requests a new JavaFX layout pass.
   */
  public void notifyChangeOfControlSize() {
    // Clears this control's caches, then each parent's in turn. Every control on the way is marked
    // invalid, so when the top layout's pass sets their bounds again they lay out even at an
    // unchanged size.
    invalidateSizes();
    if (m_ccParent != null && !m_isTopLayout)
      m_ccParent.notifyChangeOfControlSize();
    else
      requestLayout();
  }

  /**
   * onlyThisControl: the change does not affect the parents, the control is laid out again at
   * once.
   */
  public void notifyChangeOfControlSize(boolean onlyThisControl) {
    if (!onlyThisControl) {
      notifyChangeOfControlSize();
      return;
    }
    // Parents keep their caches and no JavaFX pass is requested; the control's size must therefore
    // really be unchanged for its parent.
    invalidateSizes();
    relayoutCCChildren();
  }

  /**
   * Drops the size caches of this control and all of its children, so the next layout measures
   * everything again.
   */
  public void drillDownChangeOfControlSize() {
    // Only clears caches down the tree. It requests no layout, so a size notification or relayout
    // must follow for anything to change on screen.
    invalidateSizes();
    for (CC_Control child : m_ccChildren)
      child.drillDownChangeOfControlSize();
  }

  private void invalidateSizes() {
    m_calculatedMinimumSize = null;
    m_preferredSize = null;
    m_layoutInvalid = true;
  }

  public boolean isTopLayout() {
    return m_isTopLayout;
  }

  public void setRowAlignmentY(int value) {
    m_rowAlignmentY = value;
    notifyChangeOfControlSize();
  }

  /**
   * Vertical place in a row that is higher than the control: ROWALIGNMENTY_TOP, _CENTER or
   * _BOTTOM.
   */
  public int getRowAlignmentY() {
    return m_rowAlignmentY;
  }

  /**
   * Number of columns the control takes in a column-synchronised row; 1000 is the whole row.
   */
  public void setColspan(int value) {
    // The size is notified because a changed colspan changes how the parent row splits its width.
    m_colspan = value;
    notifyChangeOfControlSize();
  }

  public int getColspan() {
    return m_colspan;
  }

  public void setZIndex(int value) {
    // Unlike the other layout setters, this notifies no size change and just stores the value.
    m_zIndex = value;
  }

  public int getZIndex() {
    return m_zIndex;
  }

  protected boolean checkIfControlBlocksClipping() {
    return false;
  }

  // -------------------------------------------------------------------------------------
  // styling
  // -------------------------------------------------------------------------------------

  /**
   * The node that takes font, foreground, padding and border: the inner node of a control
   * holding an inner control, else the control itself.
   */
  public Node getStyleNode() {
    // A type check on the subclass, so that subclasses need not override this to route style to
    // their inner node.
    if (this instanceof CC_ControlHoldingInnerControl)
      return ((CC_ControlHoldingInnerControl<?>) this).getNode();
    return this;
  }

  public Node getBorderNode() {
    return getStyleNode();
  }

  /**
   * The comma separated style classes are set on the control (with "-disabled" appended while
   * disabled).
   */
  public void applyStyleSequence(String styleSequence) {
    updateStyleSequence(styleSequence);
  }

  public String getCurrentStyleSequence() {
    return m_currentStyleSequence;
  }

  protected void updateStyleSequence(String styleSequence) {
    // The appendix passed here still reflects the enabled state the old classes were added with,
    // because m_currentStyleEnabledStatus is updated only after the removal.
    CCFxUtil.removeStyleSequenceFromNode(m_currentStyleSequence, findStyleAppendix(), this);
    m_currentStyleSequence = styleSequence;
    m_currentStyleEnabledStatus = m_ccEnabled;
    CCFxUtil.addStyleSequenceToNode(m_currentStyleSequence, findStyleAppendix(), this);
  }

  private String findStyleAppendix() {
    String appendix = m_currentStyleAdditionalAppendix != null ? m_currentStyleAdditionalAppendix : "";
    // Examples: appendix null and disabled gives "-disabled"; "-x" and disabled gives
    // "-x-disabled"; enabled leaves the appendix unchanged.
    return m_currentStyleEnabledStatus ? appendix : appendix + "-disabled";
  }

  public void setCCBackground(String value) {
    m_ccBackground = value;
    applyCCBackground();
  }

  public String getCCBackground() {
    return m_ccBackground;
  }

  protected void applyCCBackground() {
    // applyCCBackground uses the stored value. passCCBackground writes any color to the style
    // without changing what getCCBackground returns, so subclasses can override either step.
    passCCBackground(m_ccBackground);
  }

  public void passCCBackground(String color) {
    getStyleMgmt().setStyleBackgroundColor(color);
  }

  public void setCCForeground(String value) {
    m_ccForeground = value;
    applyCCForeground();
  }

  public String getCCForeground() {
    return m_ccForeground;
  }

  protected void applyCCForeground() {
    passCCForeground(m_ccForeground);
  }

  public void passCCForeground(String color) {
    getStyleMgmt().setStyleForegroundColor(color);
  }

  public void setCCFont(String value) {
    m_ccFont = value;
    applyCCFont();
  }

  public String getCCFont() {
    return m_ccFont;
  }

  protected void applyCCFont() {
    getStyleMgmt().setStyleFontCCSTYLE(m_ccFont);
  }

  protected boolean getCompactFontStyleIsUsed() {
    return false;
  }

  public void setCCAlign(ICCConstants.ALIGN align, ICCConstants.VALIGN valign) {
    m_ccAlign = align;
    m_ccValign = valign;
    applyCCAlign();
  }

  public ICCConstants.ALIGN getCCAlign() {
    return m_ccAlign;
  }

  public ICCConstants.VALIGN getCCValign() {
    return m_ccValign;
  }

  protected void applyCCAlign() {
    passCCAlign(m_ccAlign, m_ccValign);
  }

  public void passCCAlign(ICCConstants.ALIGN align, ICCConstants.VALIGN valign) {
    // Both null clears the alignment style. If only one is null, the pair is still decoded.
    if (align == null && valign == null)
      getStyleMgmt().setStyleAlign(null);
    else
      getStyleMgmt().setStyleAlign(FXValueManager.decodeAlignIntoStyle(align, valign));
  }

  public void setCCBorder(String value) {
    getStyleMgmt().setStyleBorderCCSTYLE(value);
  }

  public void setCCOpacity(double value) {
    getStyleMgmt().setStyleOpacity(value);
  }

  /**
   * The rounding is a radius in pixels, e.g. "4".
   */
  public void setCcRounding(String value) {
    m_ccRounding = value;
    // ValueManager.decodeInt is given 0 as the fallback value, and a radius of 0 removes the
    // rounding.
    applyBackgroundRounding(ValueManager.decodeInt(value, 0));
  }

  public String getCcRounding() {
    return m_ccRounding;
  }

  public void applyBackgroundRounding(int radius) {
    // Example: radius 4 gives "-fx-background-radius: 4;-fx-border-radius: 4", so border and
    // background stay rounded alike. A radius of 0 or less removes the style.
    if (radius > 0)
      getStyleMgmt().setStyleRadius("-fx-background-radius: " + radius + ";-fx-border-radius: " + radius);
    else
      getStyleMgmt().setStyleRadius(null);
  }

  /**
   * Padding in the CC format (e.g. "10" or "left:5;top:2"), applied as the node's padding.
   */
  public void setCCPadding(String value) {
    m_ccPadding = value;
    getStyleMgmt().setStylePaddingCCSTYLE(value);
  }

  public Padding getCCPaddingDecoded() {
    if (m_ccPadding == null)
      return null;
    // Decoded again on every call from the stored text. It is null when no padding was set.
    return ValueManager.decodePadding(m_ccPadding);
  }

  /**
   * Hook for controls that change their padding when shown as a grid cell.
   */
  protected void updatePaddingDueToRenderedAsGridCell() {
  }

  // -------------------------------------------------------------------------------------
  // properties
  // -------------------------------------------------------------------------------------

  public String getCCId() {
    return getId();
  }

  public void setCCClientname(String value) {
    // Stored in the node's property map under PROP_CLIENTNAME rather than in a field.
    getProperties().put(PROP_CLIENTNAME, value);
  }

  public void setReference(ICC_ControlOwner reference) {
    m_reference = reference;
  }

  public ICC_ControlOwner getReference() {
    return m_reference;
  }

  public void setCCEnabled(boolean value) {
    m_ccEnabled = value;
    // Applies the current sequence again so that the style classes switch to or from the
    // "-disabled" form. The JavaFX disabled state of the node is not touched.
    updateStyleSequence(m_currentStyleSequence);
  }

  public boolean getCCEnabled() {
    return m_ccEnabled;
  }

  public void setCCFocusable(boolean value) {
    // Also decides whether a mouse press focuses the control (see reactOnEvent).
    setFocusTraversable(value);
  }

  public boolean getCCFocusable() {
    return isFocusTraversable();
  }

  public boolean getCCFocused() {
    return isFocused();
  }

  public boolean isWrappingComponent() {
    return false;
  }

  /**
   * Called when another control of the same window got the focus after this one.
   */
  public void notifyFocusLostToComponentInSameWindow() {
  }

  public String getControlContent() {
    return null;
  }

  public String getControlVisibleTextContent() {
    return null;
  }

  public String getTouchlayout() {
    return null;
  }

  public void setUserhint(String value) {
    m_userhint = value;
  }

  public void setPlaceholder(String value) {
    // Only a style node that is a TextInputControl takes the prompt text; for any other control
    // the value is ignored.
    if (getStyleNode() instanceof TextInputControl)
      ((TextInputControl) getStyleNode()).setPromptText(value);
  }

  public void setKeepfocus(boolean value) {
    m_keepfocus = value;
  }

  public void setDragsend(String value) {
    m_dragsend = value;
  }

  public void setDropreceive(String value) {
    m_dropreceive = value;
  }

  public String getTooltip() {
    return m_tooltip;
  }

  public void setTooltip(String text) {
    setTooltip(text, true);
  }

  /**
   * explicit false shows the text without keeping it as the control's tooltip (getTooltip), e.g.
   * for a label showing its cut text. null removes the tooltip.
   */
  public void setTooltip(String text, boolean explicit) {
    if (explicit)
      m_tooltip = text;
    for (Node node : findNodesForTooltip()) {
      Object installed = node.getProperties().get(TOOLTIP_PROPERTY);
      // A Tooltip found under TOOLTIP_PROPERTY is uninstalled first, so repeated calls do not
      // stack tooltips on a node.
      if (installed instanceof Tooltip)
        Tooltip.uninstall(node, (Tooltip) installed);
      CCFxUtil.applyTooltip(node, text);
      BRUTEFORCE_UpdateTooltip.applyCustomTooltipBehavior(node);
    }
  }

  protected Node[] findNodesForTooltip() {
    // Subclasses return their inner nodes when those, not the pane, get the mouse.
    return new Node[] { this };
  }

  // -------------------------------------------------------------------------------------
  // events
  // -------------------------------------------------------------------------------------

  /**
   * Hands the mouse, key, scroll and drag events of the node to the CC event processing with this
   * control as source.
   */
  protected void registerTransferEventHandlers(Node node) {
    installTransferHandlers(node, false);
  }

  /**
   * As registerTransferEventHandlers, but only for events aimed at the node itself (the control's
   * background), not for those coming up from its children.
   */
  protected void registerTransferEventHandlersForBgpaint(Node node) {
    installTransferHandlers(node, true);
  }

  private void installTransferHandlers(Node node, boolean onlyAsTarget) {
    EventHandler<Event> handler = new EventHandler<Event>() {
      @Override
      public void handle(Event event) {
        // node is captured by the handler. With onlyAsTarget, events whose target is a descendant
        // of node are dropped here.
        if (!onlyAsTarget || event.getTarget() == node)
          transferFXEvent(event);
      }
    };
    // Only these event types reach the CC processing; others, such as mouse moved or drag entered,
    // are not transferred. Each setter replaces any earlier handler of its type on the node.
    node.setOnMousePressed(handler);
    node.setOnMouseReleased(handler);
    node.setOnMouseClicked(handler);
    node.setOnMouseEntered(handler);
    node.setOnMouseExited(handler);
    node.setOnMouseDragged(handler);
    node.setOnDragDetected(handler);
    node.setOnKeyPressed(handler);
    node.setOnKeyReleased(handler);
    node.setOnScroll(handler);
    node.setOnDragOver(handler);
    node.setOnDragExited(handler);
    node.setOnDragDropped(handler);
  }

  private void transferFXEvent(Event event) {
    EventType<? extends Event> type = event.getEventType();
    if (event instanceof MouseEvent) {
      // Every button other than the primary counts as "right", e.g. a middle button press gives
      // EVENT_mouseRightPressed.
      boolean primary = ((MouseEvent) event).getButton() == MouseButton.PRIMARY;
      if (type == MouseEvent.MOUSE_PRESSED)
        transferEvent(event, primary ? EVENT_mousePressed : EVENT_mouseRightPressed);
      else if (type == MouseEvent.MOUSE_RELEASED)
        transferEvent(event, primary ? EVENT_mouseReleased : EVENT_mouseRightReleased);
      else if (type == MouseEvent.MOUSE_CLICKED && !primary)
        transferEvent(event, EVENT_mouseRightClicked);
      else if (type == MouseEvent.MOUSE_CLICKED) {
        // A primary double click gives EVENT_mouseClicked and then EVENT_mouseDoubleClicked. A
        // triple click gives only EVENT_mouseClicked, and a right click never gives a double
        // click.
        transferEvent(event, EVENT_mouseClicked);
        if (((MouseEvent) event).getClickCount() == 2)
          transferEvent(event, EVENT_mouseDoubleClicked);
      }
      else if (type == MouseEvent.MOUSE_ENTERED)
        transferEvent(event, EVENT_mouseEntered);
      else if (type == MouseEvent.MOUSE_EXITED)
        transferEvent(event, EVENT_mouseExited);
      else if (type == MouseEvent.MOUSE_DRAGGED)
        transferEvent(event, EVENT_mouseDragged);
      else if (type == MouseEvent.DRAG_DETECTED)
        transferEvent(event, EVENT_dragDetected);
    }
    else if (type == KeyEvent.KEY_PRESSED)
      transferEvent(event, EVENT_keyPressed);
    else if (type == KeyEvent.KEY_RELEASED)
      transferEvent(event, EVENT_keyReleased);
    else if (event instanceof ScrollEvent && ((ScrollEvent) event).getDeltaY() != 0)
      transferEvent(event, ((ScrollEvent) event).getDeltaY() > 0 ? EVENT_wheelUp : EVENT_wheelDown);
    else if (type == DragEvent.DRAG_OVER)
      transferEvent(event, EVENT_dragOver);
    else if (type == DragEvent.DRAG_EXITED)
      transferEvent(event, EVENT_dragExited);
    else if (type == DragEvent.DRAG_DROPPED)
      transferEvent(event, EVENT_dropped);
  }

  /**
   * Starts the processing of a CC event with this control as source. event is the JavaFX event
   * (or null), id one of the EVENT_ constants.
   */
  public void transferEvent(Object event, int id) {
    // event must be a JavaFX Event or null; any other object fails the cast.
    CC_Event ccEvent = new CC_Event(id, (Event) event, this, null);
    // Presses tell the popup manager before any control reacts.
    if (id == EVENT_mousePressed || id == EVENT_mouseRightPressed)
      CCPopupManager.notifyUserActivity(this, ccEvent);
    // Each event starts with an empty stack of its own.
    processCCEvent(ccEvent, new Stack<CC_Control>());
  }

  /**
   * Lets this control react and passes the event on to the CC parent. controlStack holds the
   * controls the event came through, the last one being this control's child.
   */
  public void processCCEvent(CC_Event ccEvent, Stack<CC_Control> controlStack) {
    m_justProcessingEvents = true;
    try {
      // The flag is reset in finally. If reactOnEvent throws, the exception stops the event before
      // it reaches the parents.
      reactOnEvent(ccEvent, controlStack);
    }
    finally {
      m_justProcessingEvents = false;
    }
    if (m_ccParent != null) {
      // Pushed before handing on, so the parent finds this control on top of the stack as the
      // child the event came through.
      controlStack.push(this);
      m_ccParent.processCCEvent(ccEvent, controlStack);
    }
  }

  public boolean isJustProcessingEvents() {
    return m_justProcessingEvents;
  }

  /**
   * Called for every event of this control and of its children. The base handles focus on click,
   * the rollover/pressed/focus paints of the style, the basic popup menu and drag and drop.
   */
  protected void reactOnEvent(CC_Event ccEvent, Stack<CC_Control> controlStack) {
    // Every ancestor sees every event. The ALREADYPROCESSED marks on the shared event make the
    // innermost qualifying control win for focus, popup menu and drag and drop.
    switch (ccEvent.getId()) {
    case EVENT_mousePressed:
      // Only the innermost focusable control takes the focus. A non-focusable child leaves the
      // press to a focusable parent.
      if (!ccEvent.checkIfAlreadyProcessed(ALREADYPROCESSED_FOCUSAFTERCLICK) && getCCFocusable()) {
        ccEvent.markAsAlreadyProcessed(ALREADYPROCESSED_FOCUSAFTERCLICK);
        if (!getCCFocused())
          requestFocus();
      }
      // The pressed paint is added only for primary presses, as right presses have their own id.
      // It is removed again on the primary release.
      if (checkIfControlSupportsMouseOrKeyAction())
        addStyledBgpaint("mousepressed", SV_mousepressedbgpaint);
      break;
    case EVENT_mouseReleased:
      removeBgpaint("mousepressed");
      break;
    case EVENT_mouseRightReleased:
      if (m_reference != null && !ccEvent.checkIfAlreadyProcessed(ALREADYPROCESSED_POPUPMENU)) {
        ccEvent.markAsAlreadyProcessed(ALREADYPROCESSED_POPUPMENU);
        m_reference.openBasicPopupMenu(ccEvent);
      }
      break;
    case EVENT_mouseEntered:
      if (checkIfControlSupportsRollover())
        addStyledBgpaint("rollover", SV_rolloverbgpaint);
      break;
    case EVENT_mouseExited:
      removeBgpaint("rollover");
      break;
    case EVENT_focusGained:
      // Only the control that got the focus shows the focus paint; parents receiving the event do
      // not.
      if (ccEvent.getSource() == this)
        addStyledBgpaint("focus", SV_focusbgpaint);
      break;
    case EVENT_focusLost:
      removeBgpaint("focus");
      break;
    case EVENT_dragDetected:
      // Once a deeper control started a drag or claimed the gesture, no parent starts one.
      if (ccEvent.checkIfAlreadyProcessed(ALREADYPROCESSED_DRAGDROP))
        break;
      if (m_dragsend != null) {
        ccEvent.markAsAlreadyProcessed(ALREADYPROCESSED_DRAGDROP);
        Dragboard dragboard = startDragAndDrop(TransferMode.COPY_OR_MOVE);
        ClipboardContent content = new ClipboardContent();
        content.put(DATAFORMAT_CC, m_dragsend);
        dragboard.setContent(content);
        // With no drag image, JavaFX shows its default drag view.
        Image image = findDragImage();
        if (image != null)
          dragboard.setDragView(image);
      }
      else if (checkIfComponentOccupiesDragDrop())
        ccEvent.markAsAlreadyProcessed(ALREADYPROCESSED_DRAGDROP);
      break;
    case EVENT_dragOver: {
      DragDropUtil.MatchInfo matchInfo = findDropMatch(ccEvent);
      // The first matching receiver on the path accepts the drag and shows the drag paint; outer
      // receivers then see the event as already processed.
      if (matchInfo != null) {
        ccEvent.markAsAlreadyProcessed(ALREADYPROCESSED_DRAGDROP);
        ccEvent.getDragEvent().acceptTransferModes(TransferMode.COPY_OR_MOVE);
        getBgpaint().addPostBgpaintCommand("dragdrop", DragDropUtil.findBgpaintForDrag(matchInfo, this, ccEvent));
      }
      break;
    }
    case EVENT_dragExited:
      removeBgpaint("dragdrop");
      break;
    case EVENT_dropped: {
      DragDropUtil.MatchInfo matchInfo = findDropMatch(ccEvent);
      if (matchInfo != null) {
        ccEvent.markAsAlreadyProcessed(ALREADYPROCESSED_DRAGDROP);
        removeBgpaint("dragdrop");
        DragEvent dragEvent = ccEvent.getDragEvent();
        // Scene coordinates are scaled by CCFxUtil before they reach reactOnDrop.
        Point2D p = CCFxUtil.getScaledSceneXY(dragEvent.getSceneX(), dragEvent.getSceneY());
        // Copy mode is true only for TransferMode.COPY; a move gives false.
        reactOnDrop(dragEvent.getTransferMode() == TransferMode.COPY, matchInfo, p.getX(), p.getY());
        dragEvent.setDropCompleted(true);
      }
      break;
    }
    }
  }

  private DragDropUtil.MatchInfo findDropMatch(CC_Event ccEvent) {
    // No receive setting, or a drop already taken by a deeper control, means no match.
    if (m_dropreceive == null || ccEvent.checkIfAlreadyProcessed(ALREADYPROCESSED_DRAGDROP))
      return null;
    Object dragsend = ccEvent.getDragEvent().getDragboard().getContent(DATAFORMAT_CC);
    // A drag that does not carry a String under DATAFORMAT_CC, e.g. one from outside the CC
    // controls, never matches.
    if (!(dragsend instanceof String))
      return null;
    return DragDropUtil.findMatch((String) dragsend, m_dropreceive);
  }

  /**
   * A drop matching the drop receive setting; x and y are scaled scene coordinates. The base
   * hands it to the reference.
   */
  protected void reactOnDrop(boolean copyMode, DragDropUtil.MatchInfo matchInfo, double x, double y) {
    if (m_reference != null)
      m_reference.reactOnDrop(copyMode, matchInfo, x, y);
  }

  private void addStyledBgpaint(String key, String styleValueName) {
    // The paint comes from the style extension each time. If that style value is missing, no paint
    // is added and no bgpaint object is created.
    String bgpaint = CCStyleExtensionManager.getOneInstance().getStyleValue(styleValueName, null);
    if (bgpaint != null)
      getBgpaint().addPostBgpaintCommand(key, bgpaint);
  }

  private void removeBgpaint(String key) {
    // Never creates the bgpaint just to remove a paint.
    if (m_bgpaint != null)
      m_bgpaint.removePostBgpaintCommand(key);
  }

  protected boolean checkIfControlSupportsRollover() {
    return false;
  }

  protected boolean checkIfControlSupportsMouseOrKeyAction() {
    return false;
  }

  /**
   * True for controls that use drag gestures themselves, so no parent starts a drag from them.
   */
  protected boolean checkIfComponentOccupiesDragDrop() {
    return false;
  }

  protected Image findDragImage() {
    return null;
  }

  /**
   * Passes the focus changes of a node to the focus tracking and to the CC event processing.
   */
  public class TransferFocusListener implements ChangeListener<Boolean> {
    @Override
    public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
      // Gaining focus updates the tracker and the global listeners, and makes sure the control is
      // shown, before the CC event goes up the tree. The CC event carries no JavaFX event.
      if (newValue) {
        CCFocusTracker.notifyFocusGained(CC_Control.this);
        CCGlobalFocusListeners.notifyFocusGained(CC_Control.this);
        CCFxUtil.ensureThatContainedComponentIsShown(CC_Control.this);
        transferEvent(null, EVENT_focusGained);
      }
      else {
        CCFocusTracker.notifyFocusLost(CC_Control.this);
        CCGlobalFocusListeners.notifyFocusLost(CC_Control.this);
        transferEvent(null, EVENT_focusLost);
      }
    }
  }

  public class TransferMouseEventListener implements EventHandler<MouseEvent> {
    @Override
    public void handle(MouseEvent event) {
      // Maps the event as the setOn handlers do, but with no target filter, for nodes that add it
      // as an event handler.
      transferFXEvent(event);
    }
  }
}
