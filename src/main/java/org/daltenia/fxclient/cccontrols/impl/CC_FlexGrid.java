package org.daltenia.fxclient.cccontrols.impl;

import java.util.Stack;
import javafx.scene.paint.Color;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.page.Page;

public class CC_FlexGrid extends CC_Control {

    public CC_FlexGrid(Page p0) {
        super(p0);
    }
    public void addRow(CC_Control p0) {}
    public void adjustWidthsAccordingToDynamicWidthSizing(boolean p0) {}
    public void drawOddEvenRows(boolean p0) {}
    public int getActualNumberOfContentRows() { return 0; }
    public boolean getBoundsSet() { return false; }
    public String getRolloverBgpaint() { return null; }
    public String getScrollAnimationType() { return null; }
    public String getSelectionBgpaint() { return null; }
    public String getSelectionColor1() { return null; }
    public String getSelectionColor2() { return null; }
    public void passSbData(boolean p0, int p1, int p2, int p3, int p4, int p5) {}
    public void processSort(String p0) {}
    public void removeRow(CC_Control p0) {}
    public void setAvoidroundtrips(int p0) {}
    public void setBorderColor(Color p0) {}
    public void setBorderHeight(int p0) {}
    public void setBorderWidth(int p0) {}
    public void setCellBorderDashArray(double[] p0) {}
    public void setColorEvenRows(String p0) {}
    public void setColorOddRows(String p0) {}
    public void setColumnSequence(int[] p0) {}
    public void setCurrentSbmaximum(int p0) {}
    public void setCurrentSbvalue(int p0) {}
    public void setDrawOddEvenRows(boolean p0) {}
    public void setDynamicWidthSizing(int[] p0) {}
    public void setFixNumberOfContentRows(int p0) {}
    public void setListener(CC_FlexGrid.IListener p0) {}
    public void setMultiselect(boolean p0) {}
    public void setMultiselectmode(int p0) {}
    public void setOriginalColumnWidths(int[] p0) {}
    public void setOriginalMinColumnWidths(int[] p0) {}
    public void setReselectable(boolean p0) {}
    public void setRolloverBgpaint(String p0) {}
    public void setRowbgpaint(String p0) {}
    public void setRowheight(int p0) {}
    public void setScrollAnimationType(String p0) {}
    public void setScrollByDragDrop(boolean p0) {}
    public void setScrollingEnabled(boolean p0) {}
    public void setSelectionBgpaint(String p0) {}
    public void setSelectionColor1(String p0) {}
    public void setSelectionColor2(String p0) {}
    public void setShowemptyrows(boolean p0) {}
    public void setSingleclickexecute(boolean p0) {}
    public void updateColumnSequence(int p0, int p1, boolean p2) {}
    public void updateWidth(int p0, int p1, boolean p2) {}

    public interface IListener {
        void reactOnColumnSequenceUpate(int[] p0);
        void reactOnColumnWidthUpdate(int[] p0);
        void reactOnControlSelect(int p0, String p1, Stack<CC_Control> p2);
        void reactOnExecute(int p0, CC_FlexGridRow p1, int p2, String p3, Stack<CC_Control> p4);
        void reactOnFirstLineUp();
        void reactOnInnerValueUpdate();
        void reactOnLastLineDown();
        void reactOnMove(int p0, Stack<CC_Control> p1);
        void reactOnRowSelect(int p0, String p1, Stack<CC_Control> p2, int p3);
        void reactOnScrollDelta(int p0);
        void reactOnSelectAll();
        void reactOnShiftSelect(int p0, String p1, Stack<CC_Control> p2);
        void reactOnSort(String p0);
    }
}
