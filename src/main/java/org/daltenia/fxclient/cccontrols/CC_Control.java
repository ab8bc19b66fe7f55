package org.daltenia.fxclient.cccontrols;

import java.util.List;
import java.util.Stack;
import javafx.beans.value.ChangeListener;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.image.Image;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import org.daltenia.client.util.valuemgmt.CCDimension;
import org.daltenia.client.util.valuemgmt.Padding;
import org.daltenia.clientfx.util.valuemgmt.CCRectangle;
import org.daltenia.fxclient.controls.IImageLoader;
import org.daltenia.fxclient.elements.PageElement;

public class CC_Control extends Pane {

    public void addCCControl(CC_Control p0) {}
    public void addCCControl(int p0, CC_Control p1) {}
    public void applyBackgroundRounding(int p0) {}
    protected void applyCCAlign() {}
    protected void applyCCBackground() {}
    protected void applyCCFont() {}
    protected void applyCCForeground() {}
    public void applyStyleSequence(String p0) {}
    protected CCDimension calculateMinimumSize() { return null; }
    protected CCDimension calculatePreferredSize() { return null; }
    protected boolean checkIfComponentOccupiesDragDrop() { return false; }
    protected boolean checkIfControlBlocksClipping() { return false; }
    protected boolean checkIfControlSupportsMouseOrKeyAction() { return false; }
    protected boolean checkIfControlSupportsRollover() { return false; }
    public void destroy() {}
    public void drillDownChangeOfControlSize() {}
    protected Image findDragImage() { return null; }
    protected Pane findNodeForChildManagement() { return null; }
    public boolean getCCFocusable() { return false; }
    public boolean getCCFocused() { return false; }
    protected boolean getCompactFontStyleIsUsed() { return false; }
    public String getControlContent() { return null; }
    public String getControlVisibleTextContent() { return null; }
    public int getPreferredSizeHeight() { return 0; }
    public Node getStyleNode() { return null; }
    public boolean isWrappingComponent() { return false; }
    protected void layoutCCChildren(int p0, int p1) {}
    public void moveCCControl(int p0, CC_Control p1) {}
    public void notifyChangeOfControlSize() {}
    public void notifyFocusLostToComponentInSameWindow() {}
    protected void reactOnEvent(CC_Event p0, Stack<CC_Control> p1) {}
    protected void registerTransferEventHandlers(Node p0) {}
    protected void registerTransferEventHandlersForBgpaint(Node p0) {}
    public void removeAllCCControls() {}
    public void removeCCControl(CC_Control p0) {}
    public void setBounds(int p0, int p1, int p2, int p3) {}
    public void setCCAlign(ICCConstants.ALIGN p0, ICCConstants.VALIGN p1) {}
    public void setCCClientname(String p0) {}
    public void setCCEnabled(boolean p0) {}
    public void setCCFocusable(boolean p0) {}
    public void setCCFont(String p0) {}
    public void setCCForeground(String p0) {}
    public void setCCOpacity(double p0) {}
    public void setCcRounding(String p0) {}
    public void setPreferredSizeHeight(int p0) {}
    public void setPreferredSizeWidth(int p0) {}
    public void setUserhint(String p0) {}
    protected void updatePaddingDueToRenderedAsGridCell() {}
    protected void updateStyleSequence(String p0) {}
    public CC_Control(IImageLoader p0) {
    }
    public void addCCControl(CC_Control p0, boolean p1) {}
    public static void blockLayouting() {}
    public CC_ControlBgpaint getBgpaint() { return null; }
    public Node getBorderNode() { return null; }
    public CCRectangle getBounds() { return null; }
    public ICCConstants.ALIGN getCCAlign() { return null; }
    public List<CC_Control> getCCChildren() { return null; }
    public boolean getCCEnabled() { return false; }
    public String getCCFont() { return null; }
    public String getCCForeground() { return null; }
    public String getCCId() { return null; }
    public Padding getCCPaddingDecoded() { return null; }
    public CC_Control getCCParent() { return null; }
    public ICCConstants.VALIGN getCCValign() { return null; }
    public CCDimension getCalculatedMinimumSize() { return null; }
    public String getCcRounding() { return null; }
    public int getColspan() { return 0; }
    public IImageLoader getImageLoader() { return null; }
    public CCDimension getMinimumSize() { return null; }
    public CCDimension getPreferredSize() { return null; }
    public int getPreferredSizeWidth() { return 0; }
    public PageElement getReference() { return null; }
    public CC_ControlStyle getStyleMgmt() { return null; }
    public String getTooltip() { return null; }
    public String getTouchlayout() { return null; }
    public int getZIndex() { return 0; }
    public int indexOfCCControl(CC_Control p0) { return 0; }
    public boolean isJustProcessingEvents() { return false; }
    public boolean isTopLayout() { return false; }
    public void notifyChangeOfControlSize(boolean p0) {}
    public void passCCAlign(ICCConstants.ALIGN p0, ICCConstants.VALIGN p1) {}
    public void passCCBackground(String p0) {}
    public void passCCForeground(String p0) {}
    public void processCCEvent(CC_Event p0, Stack<CC_Control> p1) {}
    public void relayoutCCChildren() {}
    public void setCCBackground(String p0) {}
    public void setCCBorder(String p0) {}
    public void setCutWidth(boolean p0) {}
    public void setDragsend(String p0) {}
    public void setDropreceive(String p0) {}
    public void setKeepfocus(boolean p0) {}
    public void setPlaceholder(String p0) {}
    public void setReference(ICC_ControlOwner p0) {}
    public void setRowAlignmentY(int p0) {}
    public void setTooltip(String p0, boolean p1) {}
    public void setTooltip(String p0) {}
    public void setZIndex(int p0) {}
    public void transferEvent(Object p0, int p1) {}
    public static void unblockLayouting() {}
    public ICCConstants.ALIGN m_ccAlign;
    public String m_ccBackground;
    public String m_ccFont;
    public String m_ccForeground;
    public ICCConstants.VALIGN m_ccValign;
    public String m_currentStyleAdditionalAppendix;
    public boolean m_currentStyleEnabledStatus;
    public String m_currentStyleSequence;
    public boolean m_isTopLayout;

    public class TransferFocusListener implements ChangeListener<Boolean> {
        public void changed(javafx.beans.value.ObservableValue<? extends Boolean> p0, Boolean p1, Boolean p2) {}
    }

    public class TransferMouseEventListener implements EventHandler<MouseEvent> {
        public void handle(MouseEvent p0) {}
    }
}
