package org.daltenia.fxclient.cccontrols.layout;

import java.util.List;
import org.daltenia.client.util.valuemgmt.CCDimension;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.controls.IImageLoader;

public class CC_FlexTable extends CC_Control {

    public CC_FlexTable(IImageLoader p0) {
        super(p0);
    }
    public void addComponentToRow(CC_FlexTableRow p0, CC_Control p1) {}
    protected CCDimension calculateMinimumSize() { return null; }
    public CC_FlexTableRow createRow(String p0) { return null; }
    public String getCCBackground() { return null; }
    public String getCurrentStyleSequence() { return null; }
    public List<CC_FlexTableRow> getRows() { return null; }
    public void setCCPadding(String p0) {}
    public void setIsWindowMover(boolean p0) {}
    public void setPadding(int p0, int p1, int p2, int p3) {}
    public void setRowdistance(int p0) {}
}
