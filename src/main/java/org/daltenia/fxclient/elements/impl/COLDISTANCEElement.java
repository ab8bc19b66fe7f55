/*
 * Provides an empty CC_Pane that serves as a spacer in a column layout. Its MyPane subclass
 * reports a minimum width of 10 when no preferred width is set, so the spacer does not collapse to
 * zero width. When a preferred width is set, the base class minimum is kept unchanged.
 */
package org.daltenia.fxclient.elements.impl;

import org.daltenia.client.util.valuemgmt.CCDimension;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.impl.CC_Pane;
import org.daltenia.fxclient.controls.IImageLoader;
import org.daltenia.fxclient.elements.PageElementColumn;

public class COLDISTANCEElement extends PageElementColumn {

    class MyPane extends CC_Pane {

        public MyPane(IImageLoader imageLoader) {
            super(imageLoader);
        }

        // when no preferred width is set, a minimum width of 10 is reported

        @Override
        protected CCDimension calculateMinimumSize() {

            CCDimension result = super.calculateMinimumSize();

            // Integer.MIN_VALUE is the marker for "no preferred width"; only the width is
            // overridden, and the height stays as computed by the base class.
            if (getPreferredSizeWidth() == Integer.MIN_VALUE) {
                result.width = 10;
            }

            return result;
        }

    }

    MyPane m_pane;

    @Override
    public void createComponent() {
        m_pane = new MyPane(getPage());
    }

    @Override
    public void destroyElement() {
        super.destroyElement();
        m_pane = null;
    }

    @Override
    public CC_Control getComponent() {
        return m_pane;
    }

}
