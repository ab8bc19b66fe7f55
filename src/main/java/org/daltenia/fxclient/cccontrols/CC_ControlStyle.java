package org.daltenia.fxclient.cccontrols;

import javafx.scene.Node;
import javafx.scene.control.ButtonBase;

import org.daltenia.client.util.valuemgmt.Padding;
import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.clientfx.util.valuemgmt.CCBorder;
import org.daltenia.clientfx.util.valuemgmt.FXValueManager;
import org.daltenia.clientfx.util.valuemgmt.FontValueManager;
import org.daltenia.fxclient.controls.CCFxUtil;

/**
 * Collects style fragments per aspect and assembles them in applyStyle into one style string for
 * the style node and one for the background. Setters that can change the size also notify the
 * owner.
 */
public class CC_ControlStyle {

  CC_Control m_owner;

  String m_styleOpacity = null;

  String m_styleContentAreaFilled = null;

  String m_styleBorder = null;

  String m_stylePadding = null;

  String m_styleBackground = null;

  String m_styleRadius = null;
  
  String m_styleContentDisplay = null;
  
  String m_styleWrap = null;

  String m_styleForeground = null;
  
  String m_styleFont = null;
  
  String m_styleAlign = null;

  boolean m_noBorder = false;
  
  boolean m_blockStyleApply = false;
  
  boolean m_styleApplyWasBlocked = false;
  
  public CC_ControlStyle(CC_Control owner) {
    m_owner = owner;
  }

  /**
   * The owner is required by applyStyle and the size notifications, so no setter may be called
   * after this.
   */
  public void destroy() {
    m_owner = null;
  }
  
  public void blockStyleApply() {
    m_blockStyleApply = true;
  }
  
  /**
   * Applies once on unblock if any apply was skipped while blocked, so several setter calls lead
   * to a single apply.
   */
  public void unblockStyleApply() {
    m_blockStyleApply = false;
    if (m_styleApplyWasBlocked) {
      applyStyle();
    }
  }
  
  public void setStyleWrap(String value) {
    m_styleWrap = value;
    applyStyle();
    m_owner.notifyChangeOfControlSize();
  }
  
  public void setStyleContentDisplay(String value) {
    m_styleContentDisplay = value;
    applyStyle();
    m_owner.notifyChangeOfControlSize();
  }

  public void setStyleFontCCSTYLE(String value) {
    String style = null;
    // The owner decides between the full and the compact font style.
    if (m_owner.getCompactFontStyleIsUsed() == false) {
      style = FontValueManager.decodeFontIntoStyle(value);
      }
    else {
      style = FontValueManager.decodeFontIntoCompactStyle(value);
    }
    setStyleFont(style);
  }

  public void setStyleAlign(String style) {
    m_styleAlign = style;
    applyStyle();
    m_owner.notifyChangeOfControlSize();
    
  }

  public void setStyleFont(String style) {
    m_styleFont = style;
    applyStyle();
    m_owner.notifyChangeOfControlSize();
  }

  public void setStyleContentAreaFilled(String spStyle, String nodeStyle) {
    m_styleContentAreaFilled = spStyle;
    // A filled content area removes the border and uses the given padding; null restores both.
    if (spStyle != null) {
      setStyleBorderNoBorder(true);
      setStylePadding(nodeStyle);
    } else {
      setStyleBorderNoBorder(false);
      setStylePadding(null);
    }
    applyStyle();
    m_owner.notifyChangeOfControlSize();
  }

  public void setStyleBorderNoBorder() {
    setStyleBorderNoBorder(true);
  }

  public void setStyleBorderNoBorder(boolean noBorder) {
    if (noBorder == true) {
      setStyleBorder("-fx-border-color: transparent");
    } else {
      m_noBorder = false;
      setStyleBorder(null);
    }
    // The flag is set only after the transparent border was stored, so that call still gets past
    // the guard in setStyleBorder.
    m_noBorder = noBorder;
  }

  public void setStyleBorder(String styleBorder) {
    // While no-border is active, every other border style is ignored.
    if (m_noBorder == true)
      return;
    m_styleBorder = styleBorder;
    applyStyle();
    m_owner.notifyChangeOfControlSize();
  }
  
  public void setStyleBorderCCSTYLE(String value) {
    String styleBorder = null;
    if (value != null) {
      CCBorder ccb = FXValueManager.decodeBorder(value);
      styleBorder = ccb.exportToStyleString();
    }
    else {
      // A null value gives a zero-width border instead of removing the border entry.
      styleBorder = "-fx-border-width: 0 0 0 0;";
    }
    setStyleBorder(styleBorder);
  }

  public void setStylePaddingCCSTYLE(String value) {
    String stylePadding = null;
    if (value != null) {
      Padding padding = ValueManager.decodePadding(value);
      // Produces CSS order top, right, bottom, left, e.g. "-fx-padding: 1 2 3 4".
      stylePadding = "-fx-padding: " + padding.getTop() + " " + padding.getRight() + " " + padding.getBottom() + " " + padding.getLeft();
    }
    setStylePadding(stylePadding);
  }

  public void setStylePadding(String stylePadding) {
    m_stylePadding = stylePadding;
    applyStyle();
    m_owner.notifyChangeOfControlSize();
  }

  public void setStyleBackground(String styleBackground) {
    m_styleBackground = styleBackground;
    applyStyle();
  }
  
  public void setStyleBackgroundColor(String color) {
    if (color != null) {
      setStyleBackground("-fx-background-color:" + color);
    } else {
      // Null gives a fully transparent background instead of dropping the entry.
      setStyleBackground("-fx-background-color:#FFFFFF00");
    }
  }

  public void setStyleRadius(String styleRadius) {
    m_styleRadius = styleRadius;
    applyStyle();
  }

  public void setStyleOpacity(double opacity) {
    setStyleOpacity("-fx-opacity:" + opacity);
  }

  public void setStyleOpacity(String styleOpacity) {
    m_styleOpacity = styleOpacity;
    applyStyle();
  }

  public void setStyleForeground(String styleForeground) {
    m_styleForeground = styleForeground;
    applyStyle();
  }

  public void setStyleForegroundColor(String color) {
    if (color != null) {
      setStyleForeground("-fx-text-fill: " + color);
    } else {
      setStyleForeground(null);
    }
  }
  
  public void reapplyCurrentStyle() {
    applyStyle();
  }
  
  // distribute style to control and to content node
  private void applyStyle() {
    
    // block style apply if relevant
    if (m_blockStyleApply) {
      m_styleApplyWasBlocked = true;
      return;
    }
    m_styleApplyWasBlocked = false;
    
    // we differentiate between the style that will be applied to the background
    // node of the control (here sbBack) and to the style node of the control
    StringBuffer sbBack = new StringBuffer();
    StringBuffer sbNode = new StringBuffer();

    // we differentiate between the node that provides the style of the control
    // and the node that provides the background
    Node controlNode = m_owner.getStyleNode();

    // the border of the control will be applied to the border node 
    // from the control itself
    Node borderNode = m_owner.getBorderNode();
    
    // check: content area filled 
    if (m_styleContentAreaFilled != null) {
      sbBack.append(m_styleContentAreaFilled);
    }
    
    // check: border is set
    if (m_styleBorder != null) {
      // the border is applied to the style node of the control (standard)
      if (borderNode == controlNode) {
        if (sbNode.length() > 0)
          sbNode.append(";");
        sbNode.append(m_styleBorder);
      }
      // the border is applied to a separate border node (special stuff: inner control holding)
      else {
        // A separate border node gets the radius too, so its corners match the background.
        CCFxUtil.applyStyleToControl(borderNode, m_styleBorder + (m_styleRadius != null ? ";" + m_styleRadius : ""));
      }
    } else if (borderNode != controlNode) {
      CCFxUtil.applyStyleToControl(borderNode, m_styleRadius != null ? m_styleRadius : "");
    }

    // check: padding is set
    if (m_stylePadding != null) {
      if (sbNode.length() > 0)
        sbNode.append(";");
      sbNode.append(m_stylePadding);
    }

    // check: background is set
    if (m_styleBackground != null) {
      if (sbBack.length() > 0)
        sbBack.append(";");
      sbBack.append(m_styleBackground);
    }
    
    // check: radius is set 
    if (m_styleRadius != null) {
      // The radius goes into both buffers so that background and node corners agree.
      if (sbBack.length() > 0)
        sbBack.append(";");
      if (sbNode.length() > 0)
        sbNode.append(";");
      sbBack.append(m_styleRadius);
      sbNode.append(m_styleRadius);
    }
    
    // check: opacity is set (taken overall: on the control itself, so an inner style node is not
    // faded a second time)
    if (m_styleOpacity != null) {
      if (sbBack.length() > 0)
        sbBack.append(";");
      sbBack.append(m_styleOpacity);
    }
    
    // check: font is set 
    if (m_styleFont != null) {
      if (sbNode.length() > 0)
        sbNode.append(";");
      sbNode.append(m_styleFont);
    }
    
    // check: alignment is set 
    if (m_styleAlign != null) {
      if (sbNode.length() > 0)
        sbNode.append(";");
      sbNode.append(m_styleAlign);
    }

    // check: foreground is set 
    if (m_styleForeground != null) {
      if (sbNode.length() > 0)
        sbNode.append(";");
      sbNode.append(m_styleForeground);
    }
    
    // check: content display is set
    if (m_styleContentDisplay != null) {
      if (sbNode.length() > 0)
        sbNode.append(";");
      sbNode.append(m_styleContentDisplay);
    }
    
    // check: wrap is set 
    if (m_styleWrap != null) {
      if (sbNode.length() > 0)
        sbNode.append(";");
      sbNode.append(m_styleWrap);
    }
    
    // an inner node lets the control's background (style or back paint) show through; a button
    // keeps its face over pre commands alone (a colour strip), which show through the face; the
    // control blends on its own, so the face does not mix with what lies under the control
    if (controlNode != m_owner && (m_styleBackground != null || (m_owner.m_bgpaint != null && m_owner.m_bgpaint.paintsBehind()))) {
      if (sbNode.length() > 0)
        sbNode.append(";");
      boolean blendFace = m_styleBackground == null && m_owner.m_bgpaint.m_bgpaint == null && controlNode instanceof ButtonBase;
      sbNode.append(blendFace ? "-fx-blend-mode: multiply" : "-fx-background-color: transparent");
      if (blendFace) {
        if (sbBack.length() > 0)
          sbBack.append(";");
        sbBack.append("-fx-blend-mode: src-over");
      }
    }

    // distribute styles stored in buffers to nodes
    if (controlNode != m_owner) {
      CCFxUtil.applyStyleToControl(controlNode, sbNode.toString());
      CCFxUtil.applyStyleToControl(m_owner, sbBack.toString());
    } else {
      CCFxUtil.applyStyleToControl(controlNode, sbNode.toString() + ";" + sbBack.toString());
    }

  }

}
