/*
 * Text field element with a combo request that asks the server for a value help.
 * createFieldComponent chooses the control from the creation hint and attaches a listener. On a
 * combo request, if the field is enabled, the listener sends the field width and a caret position
 * to the server and then processes the input as a user change. applyComponentData forwards image,
 * focus-keeping and editability changes around the inherited field update. The control is always
 * cast to ICC_EditComboText, so both control types must implement it.
 */
package org.daltenia.fxclient.elements.impl;

import java.util.Map;

import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.ICCConstants;
import org.daltenia.fxclient.cccontrols.impl.CC_ComboField;
import org.daltenia.fxclient.cccontrols.impl.CC_TextToggleComboField;
import org.daltenia.fxclient.cccontrols.impl.ICC_EditComboText;

public class COMBOFIELDElement extends FIELDElement {

    class MyComboFieldListener implements CC_ComboField.IListener {

        @Override
        public void reactOnComboRequest() {
            executeOnComboRequest();
        }

    };

    String m_image;

    boolean m_changeImage = false;

    boolean m_editable = true;

    boolean m_changeEditable;

    String m_imagerollover;

    String m_imagepressed;

    boolean m_keepfocus = false;

    boolean m_changeKeepfocus = false;

    public COMBOFIELDElement() {
    }

    public ICCConstants.USERHINTDIRECTION getUserHintDirection() {
        // The direction is always top, whatever the field's state.
        return ICCConstants.USERHINTDIRECTION.TOP;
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
        // Rollover and pressed images only raise the shared image flag; applyComponentData passes
        // only m_image to the control.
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

    public void setEditable(String value) {
        // Here the fallback is true, matching the field default of true.
        m_editable = ValueManager.decodeBoolean(value, true);
        m_changeEditable = true;
    }

    public String getEditable() {
        return m_editable + "";
    }

    public void setKeepfocus(String value) {
        m_keepfocus = ValueManager.decodeBoolean(value, false);
        m_changeKeepfocus = true;
    }

    public String getKeepfocus() {
        return m_keepfocus + "";
    }

    @Override
    protected void createFieldComponent(Map<String, String> attributes) {

        String creationHint = attributes.get("creationhint");
        // Only the exact hint "toggle" selects the toggle variant; a missing or different hint
        // gives the plain combo field.
        if (creationHint != null && "toggle".equals(creationHint)) {
            m_field = new CC_TextToggleComboField(getPage());
        } else {
            m_field = new CC_ComboField(getPage());
        }
        ((ICC_EditComboText) m_field).setListener(new MyComboFieldListener());
    }

    @Override
    public void applyComponentData() {
        // The image is set before super.applyComponentData, while focus keeping and editability
        // are set after it.
        if (m_changeImage) {
            m_changeImage = false;
            ((ICC_EditComboText) m_field).setComboImage(m_image);
        }
        super.applyComponentData();

        if (m_changeKeepfocus) {
            m_changeKeepfocus = false;
            ((ICC_EditComboText) m_field).setKeepfocus(m_keepfocus);
        }
        if (m_changeEditable) {
            m_changeEditable = false;
            ((ICC_EditComboText) m_field).setCCEditable(m_editable);
        }
    }

    private void executeOnComboRequest() {
        if (getEnabledBoolean()) {
            // The width is truncated to an int, so 183.6 becomes 183; the caret position is always
            // sent as "0".
            int width = (int) m_field.getWidth();
            String caretPosition = "0";
            // request the value help from the server, passing width and caret position
            getPage().callServerWhenPossible(this, getId() + ".action", ValueManager.encodeMethod("valuehelp", new String[] { width + "", caretPosition }), null);
            // This runs after the server call has been queued, with false passed to the inherited
            // processChangeByUser.
            processChangeByUser(false);

        }
    }

}
