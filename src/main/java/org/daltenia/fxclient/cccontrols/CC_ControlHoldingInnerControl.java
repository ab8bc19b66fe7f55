package org.daltenia.fxclient.cccontrols;

import javafx.scene.Node;
import javafx.scene.control.Control;
import javafx.scene.control.Labeled;
import javafx.scene.layout.Pane;

import org.daltenia.client.util.valuemgmt.CCDimension;
import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.controls.CCFocusSetter;
import org.daltenia.fxclient.controls.CCFxUtil;
import org.daltenia.fxclient.controls.IImageLoader;

/**
 * Base class for controls with inner controls
 * 
 * CLASS: The root node of the cc-control
 * 
 * Use METHOD getNode() for accessing the control
 * 
 */
public class CC_ControlHoldingInnerControl<CLASS extends Node> extends CC_Control {

  CLASS m_node;

  boolean m_calledImplProcessCSS = false;

  boolean m_rotated = false;

  protected boolean m_usePrefWidthForMinWidthCalculation = true;

  protected boolean m_usePrefWidthForMinHeightCalculation = true;

  /**
   * if set true for avoiding automatic handling of parents control sizing
   */
  protected boolean m_avoidNodeSizeing = false;

  public CC_ControlHoldingInnerControl(CLASS node, IImageLoader imageLoader) {
    super(imageLoader);
    construct(node);
  }

  private void construct(CLASS node) {
    m_node = node;
    registerTransferEventHandlers(m_node);
    getChildren().add(node);
    node.focusedProperty().addListener(new TransferFocusListener());
    // Without this, an underscore in the text would be taken as a mnemonic marker and not shown.
    if (node instanceof Labeled) {
      ((Labeled) node).setMnemonicParsing(false);
    }
  }

  public CLASS getNode() {
    return m_node;
  }

  public boolean isRotated() {
    return m_rotated;
  }

  public void initRotation() {
    // for the moment we support only -90 degree rotation
    m_rotated = true;
    getNode().setRotate(-90);
  }

  public boolean getCCFocused() {
    boolean result = super.getCCFocused();
    // Also true when the inner node itself holds the focus.
    if (result == false)
      result = getNode().isFocused(); // to consider
    // cases,
    // where the
    // control is
    // directly
    // focused (from
    // client)

    return result;
  }

  @Override
  public void setCCEnabled(boolean value) {
    super.setCCEnabled(value);
    getNode().setDisable(value == false); // this switches the node (and all
    // its children) into an enabled/disabled
    // status
  }

  /**
   * Sizes are reset to computed values first, so sizes pinned by an earlier layout pass do not
   * feed back into the measurement.
   */
  protected CCDimension calculateMinimumSize() {
    // prepare the preferred size
    // ->
    if (m_node instanceof Control) {
      ((Control) m_node).setMinWidth(Control.USE_COMPUTED_SIZE);
      ((Control) m_node).setMinHeight(Control.USE_COMPUTED_SIZE);
      ((Control) m_node).setPrefWidth(Control.USE_COMPUTED_SIZE);
      ((Control) m_node).setPrefHeight(Control.USE_COMPUTED_SIZE);
    }

    // calculation should depend on setting
    // (some controls respect the no-arguments other not)
    int minWidth = 0;
    int minHeight = 0;
    if (m_usePrefWidthForMinWidthCalculation) {
      // A dimension of 0 is passed as the other-axis hint. The int cast truncates fractional
      // sizes.
      minWidth = (int) m_node.prefWidth(0);
    }
    else {
      minWidth = (int) m_node.minWidth(0);
    }
    if (m_usePrefWidthForMinHeightCalculation) {
      minHeight = (int) m_node.prefHeight(0);
    }
    else {
      minHeight = (int) m_node.minHeight(0);
    }

    // A rotated node occupies its height horizontally, so the dimensions are swapped for the outer
    // control.
    if (m_rotated == false) {
      return new CCDimension(minWidth, minHeight);
    }
    else {
      return new CCDimension(minHeight, minWidth);
    }
  }

  public void notifyChangeOfControlSize() {
    if (m_rotated == false) {
      resetInternalNodeSizing();
    }
    else {
      resetInternalNodeSizing();
    }
    super.notifyChangeOfControlSize();
  }

  public void drillDownChangeOfControlSize() {
    resetInternalNodeSizing();
    super.drillDownChangeOfControlSize();
  }

  protected void layoutCCChildren(int width, int height) {
    // after this super class method the width and height
    // denote the area taken by the background frame
    // that paints the complete area including margins
    super.layoutCCChildren(width, height);

    // if label had been rotated, switch width and height here
    if (m_rotated == true) {
      // The node is rotated by -90 around its own center, so it is sized with width and height
      // swapped and then shifted back. Example: an area 40 wide and 100 high gives a 100x40 node
      // relocated to (-30, 30); its center stays at (20, 50), so the rotated bounds cover (0, 0)
      // to (40, 100).
      int dummy = width;
      width = height;
      height = dummy;
    }

    // frame resizing
    if (m_avoidNodeSizeing == false) {
      // in addition set the node sizes on 1st rendering
      if (m_node instanceof Control == true) {
        // Min and pref sizes are pinned to the layout area only on the first layout pass. The flag
        // is never cleared in this class, so later passes only resize and relocate the node.
        if (m_calledImplProcessCSS == false) {
          ((Control) m_node).setMinWidth(width);
          ((Control) m_node).setMinHeight(height);
          ((Control) m_node).setPrefWidth(width);
          ((Control) m_node).setPrefHeight(height);
          m_calledImplProcessCSS = true;
        }
      }
      // now do frame sizing
      if (m_rotated == false) {
        positionNode(width, height);
      }
      else {
        // we have to place the node wide beyond the area now (outside the
        // scene) and switch width and height

        // first: adjust size
        m_node.resize(width, height);
        // then: adjust relocation
        m_node.relocate(-width / 2 + height / 2, width / 2 - height / 2);
      }

    }

  }

  /*
   * overwritten for providing alignment of inner node
   */
  protected void positionNode(int width, int height) {
    ICCConstants.ALIGN pos = findNodePosition();
    if (pos == null) {
      // standard situation: take exactly the complete site
      m_node.resizeRelocate(0, 0, width, height);
    }
    else if (pos == ICCConstants.ALIGN.CENTER) {
      CCDimension minDim = getCalculatedMinimumSize();
      if (minDim.width < width) {
        // Centers a node narrowed to its minimum width but keeps the full height. Example: width
        // 100 and minimum 40 give x = 50 - 20 = 30. Integer division may shift the node by one
        // pixel.
        m_node.resizeRelocate(width / 2 - minDim.width / 2, 0, minDim.width, height);
      }
      else {
        m_node.resizeRelocate(0, 0, width, height);
      }
    }
    else if (pos == ICCConstants.ALIGN.RIGHT) {
      CCDimension minDim = getCalculatedMinimumSize();
      if (minDim.width < width) {
        // Right alignment: width 100 and minimum 40 place the node at x = 60.
        m_node.resizeRelocate(width - minDim.width, 0, minDim.width, height);
      }
      else {
        m_node.resizeRelocate(0, 0, width, height);
      }
    }
    else {
      m_node.resizeRelocate(0, 0, width, height);
    }

  }

  /*
   * for alignment overwrite this method
   */
  protected ICCConstants.ALIGN findNodePosition() {
    return null;
  }

  protected Pane findNodeForChildManagement() {
    return super.findNodeForChildManagement();
  }

  protected Node[] findNodesForTooltip() {
    // The tooltip is attached to both the wrapper and the inner node.
    return new Node[] { this, getNode() };
  }

  protected void updateStyleSequence(String styleSequence) {
    String additionalAppendix = "";
    String enabledAppendix = "";
    if (m_currentStyleAdditionalAppendix != null)
      additionalAppendix = m_currentStyleAdditionalAppendix;
    if (m_currentStyleEnabledStatus == false)
      enabledAppendix = "-disabled";
    // Removal uses the sequence and appendices as they were before the super call. Adding reads
    // them again afterwards, so the inner node's style classes follow the state the super call
    // leaves.
    if (m_currentStyleSequence != null) {
      String[] styleSequenceArray = ValueManager.decodeCSV(m_currentStyleSequence);
      CCFxUtil.removeStylesFromNode(styleSequenceArray, additionalAppendix + enabledAppendix, getNode());
    }

    super.updateStyleSequence(styleSequence);

    additionalAppendix = "";
    enabledAppendix = "";
    if (m_currentStyleAdditionalAppendix != null)
      additionalAppendix = m_currentStyleAdditionalAppendix;
    if (m_currentStyleEnabledStatus == false)
      enabledAppendix = "-disabled";
    if (m_currentStyleSequence != null) {
      String[] styleSequenceArray = ValueManager.decodeCSV(m_currentStyleSequence);
      CCFxUtil.addStylesToNode(styleSequenceArray, additionalAppendix + enabledAppendix, getNode());
    }

  }

  @Override
  public void setCCFocusable(boolean value) {
    // Focusability lives only on the inner node; the outer control is not changed.
    getNode().setFocusTraversable(value);
  }

  @Override
  public boolean getCCFocusable() {
    return getNode().isFocusTraversable();
  }

  @Override
  public void requestFocus() {
    CCFocusSetter.requestFocus(getNode(), this);
  }

  @Override
  protected void registerTransferEventHandlersForBgpaint(Node node) {
    // empty: don't register bg events for this class (outer class
    // will do that)
  }

  public void setCCClientname(String value) {
    if (value != null) {
      // The outer control gets the name with an "_sp" suffix, while the plain name is stored on
      // the inner node.
      super.setCCClientname(value + "_sp");
      getNode().getProperties().put("CCClientName", value);
    } else {
      super.setCCClientname(null);
      getNode().getProperties().put("CCClientName", null);
    }
  }

  protected void resetInternalNodeSizing() {
    if (m_node instanceof Control) {
      ((Control) m_node).setMinWidth(Control.USE_COMPUTED_SIZE);
      ((Control) m_node).setMinHeight(Control.USE_COMPUTED_SIZE);
      ((Control) m_node).setPrefWidth(Control.USE_COMPUTED_SIZE);
      ((Control) m_node).setPrefHeight(Control.USE_COMPUTED_SIZE);
    } else if (m_node instanceof Pane) {
      ((Pane) m_node).setMinWidth(Pane.USE_COMPUTED_SIZE);
      ((Pane) m_node).setMinHeight(Pane.USE_COMPUTED_SIZE);
      ((Pane) m_node).setPrefWidth(Pane.USE_COMPUTED_SIZE);
      ((Pane) m_node).setPrefHeight(Pane.USE_COMPUTED_SIZE);
    }
  }

}
