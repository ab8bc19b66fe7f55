/*
 * Pane that stores its draw commands as its background paint and lays its children's controls into
 * a single row it creates in its container. Registering, removing and moving children keep that
 * row in step with the child list. createComponent must run before children are registered,
 * because the row is created there.
 */
package org.daltenia.fxclient.elements.impl;

import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.layout.CC_FlexTableRow;
import org.daltenia.fxclient.elements.PageElement;

public class DRAWAREAElement extends PANEElement {

    CC_FlexTableRow m_row;

    public void setDrawcommands(String value) {
        setBgpaint(value);
    }

    public String getDrawcommands() {
        return getBgpaint();
    }

    @Override
    public void createComponent() {
        super.createComponent();
        m_row = getContainer().createRow("row internally created for SCALEPANE");
    }

    @Override
    public void registerChild(PageElement child) {
        super.registerChild(child);
        // Children without a control are left out, so row positions count only children that have
        // one.
        if (child.getComponent() != null) {
            m_row.addCCControl(child.getComponent());
        }
    }

    @Override
    public void removeChild(PageElement child) {
        if (child.getComponent() != null) {
            m_row.removeCCControl(child.getComponent());
        }
        super.removeChild(child);
    }

    @Override
    public void moveChildElement(PageElement child, int toIndex) {
        super.moveChildElement(child, toIndex);
        // get the actual component
        CC_Control childView = child.getComponent();
        if (childView == null) {
            return;
        }
        int i = m_row.indexOfCCControl(childView);
        // toIndex is used as a row position; for example, a control at position 2 moved to 0 is
        // removed and reinserted at 0.
        if (i == toIndex) {
            // no change
            return;
        }
        m_row.removeCCControl(childView);
        m_row.addCCControl(toIndex, childView);
    }

}
