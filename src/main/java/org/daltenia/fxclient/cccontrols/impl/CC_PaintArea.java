package org.daltenia.fxclient.cccontrols.impl;

import org.daltenia.fxclient.controls.IImageLoader;
import javafx.scene.input.MouseEvent;
import org.daltenia.clientfx.util.valuemgmt.CCRectangle;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.layout.CC_FlexTable;

public class CC_PaintArea extends CC_Control {

    public CC_PaintArea(IImageLoader p0) {
        super(p0);
    }
    public CC_PaintArea.PaintAreaLineItem createPaintAreaLineItem() { return null; }
    public CC_PaintArea.PaintAreaPaneItem createPaintAreaPaneItem() { return null; }
    public void removePaintAreaLineItem(CC_PaintArea.PaintAreaLineItem p0) {}
    public void removePaintAreaPaneItem(CC_PaintArea.PaintAreaPaneItem p0) {}


    public interface IPaintAreaLineItemListener {
        void reactOnMouseEvent(CC_PaintArea.PaintAreaLineItem p0, MouseEvent p1);
    }

    public static class PaintAreaLineItem {
        public void setArrowfrom(int p0) {}
        public void setArrowto(int p0) {}
        public void setCurrentBounds(CCRectangle p0) {}
        public void setEnabled(boolean p0) {}
        public void setLinesize(int p0) {}
        public void setListener(CC_PaintArea.IPaintAreaLineItemListener p0) {}
        public void setNextBounds(CCRectangle p0) {}
        public void setText(String p0) {}
        public void setTooltip(String p0) {}
    }

    public static class PaintAreaPaneItem extends CC_FlexTable {
        public PaintAreaPaneItem(IImageLoader p0) {
            super(p0);
        }
        public void setCurrentBounds(CCRectangle p0) {}
        public void setNextBounds(CCRectangle p0) {}
        public void setZorder(int p0) {}
    }
}
