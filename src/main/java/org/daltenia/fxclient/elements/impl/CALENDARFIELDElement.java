/*
 * Specialises the formatted field for dates: the constructor fixes the format to "date", and
 * createFieldComponent builds a calendar field control. A "creationhint" attribute of "toggle"
 * selects the toggle variant, and any other value selects the plain calendar field. Both controls
 * report value updates to processChangeByUser(false). Calendar style and combo image are pushed to
 * the control in applyComponentData only when their setters have raised the flags.
 */
package org.daltenia.fxclient.elements.impl;

import java.util.Map;

import org.daltenia.fxclient.cccontrols.impl.CC_CalendarField;
import org.daltenia.fxclient.cccontrols.impl.CC_ComboFormattedField;
import org.daltenia.fxclient.cccontrols.impl.CC_TextToggleCalendarField;
import org.daltenia.fxclient.cccontrols.impl.ICC_EditCalendarText;

public class CALENDARFIELDElement extends FORMATTEDFIELDElement {

    // calendarstyle
    String m_calendarstyle;
    boolean m_changeCalendarstyle = false;

    // image
    String m_image;
    boolean m_changeImage = false;

    // imagerollover
    String m_imagerollover;

    // imagepressed
    String m_imagepressed;

    public CALENDARFIELDElement() {
        // The date format is set at construction, before any attributes are applied.
        setFormat("date");
    }

    public void setCalendarstyle(String value) {
        m_calendarstyle = value;
        m_changeCalendarstyle = true;
    }

    public String getCalendarstyle() {
        return m_calendarstyle;
    }

    public void setImage(String value) {
        m_image = value;
        m_changeImage = true;
    }

    public String getImage() {
        return m_image;
    }

    public void setImagerollover(String value) {
        m_imagerollover = value;
        // Rollover and pressed images raise the same flag as setImage.
        m_changeImage = true;
    }

    public String getImagerollover() {
        return m_imagerollover;
    }

    public void setImagepressed(String value) {
        m_imagepressed = value;
        m_changeImage = true;
    }

    public String getImagepressed() {
        return m_imagepressed;
    }

    @Override
    protected void createFieldComponent(Map<String, String> attributes) {
        CC_CalendarField.IListener calendarListener = new CC_CalendarField.IListener() {
            @Override
            public void reactOnValueUpdate() {
                processChangeByUser(false);
            }
        };

        String creationHint = attributes.get("creationhint");
        // A missing creationhint, or any value other than "toggle", produces the plain calendar
        // field.
        if (creationHint != null && "toggle".equals(creationHint)) {
            m_field = new CC_TextToggleCalendarField(getPage(),
                    getPage().getPage_ExtCalendar(),
                    getPage().getStyle(),
                    getPage().getFullRootUrlNS());
        } else {
            m_field = new CC_CalendarField(getPage(),
                    getPage().getPage_ExtCalendar(),
                    getPage().getStyle(),
                    getPage().getFullRootUrlNS());
        }
        ((ICC_EditCalendarText) m_field).setListener(calendarListener);
    }

    @Override
    public void applyComponentData() {
        super.applyComponentData();

        // Each flag is cleared after one push, so repeated applies do not resend unchanged
        // settings.
        if (m_changeCalendarstyle) {
            m_changeCalendarstyle = false;
            ((ICC_EditCalendarText) m_field).setCalendarStyle(m_calendarstyle);
        }
        if (m_changeImage) {
            m_changeImage = false;
            ((ICC_EditCalendarText) m_field).setComboImage(m_image);
        }

    }

    class MyComboFieldListener implements CC_ComboFormattedField.IListener {

        @Override
        public void reactOnComboRequest() {
            executeOnComboRequest();
        }

    }

    private void executeOnComboRequest() {
        // Disabled fields ignore combo requests.
        if (!getEnabledBoolean()) {
            return;
        }
        int i = (int) m_field.getWidth();

    }

}
