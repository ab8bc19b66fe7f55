/*
 * Builds a modal settings form for basic authentication, client identity and proxy access, laid
 * out as flex table rows with a 150-pixel label column. The constructor adds all rows from top to
 * bottom, wires the OK and Cancel buttons, and only then fills the fields from
 * LocalClientConfiguration. OK writes every field back to that configuration and then notifies the
 * listener; Cancel only notifies the listener. showAndWait builds the dialog, sets a listener that
 * closes its window on either outcome, and opens it modally.
 */
package org.daltenia.fxclient.cccontrols.impl;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.stage.Stage;

import org.daltenia.client.context.LocalClientConfiguration;
import org.daltenia.client.resources.ClientLiterals;
import org.daltenia.client.util.log.CLog;
import org.daltenia.fxclient.cccontrols.layout.CC_FlexTable;
import org.daltenia.fxclient.cccontrols.layout.CC_FlexTableRow;
import org.daltenia.fxclient.controls.CCFxUtil;
import org.daltenia.fxclient.controls.IImageLoader;

public class CC_ConfigurationDialog extends CC_FlexTable {

    /**
     * May be null; reactOnOK and reactOnCancel check it before calling.
     */
    IListener m_listener;

    CC_Field m_authenticationUser;

    CC_PasswordField m_authenticationPassword;

    CC_Field m_proxyName;

    CC_Field m_proxyPort;

    CC_Field m_proxyUser;

    CC_PasswordField m_proxyPassword;

    CC_Field m_clientId;

    CC_Field m_localDirectory;

    /**
     * The listener may be null here and set later through setListener, as showAndWait does.
     */
    public CC_ConfigurationDialog(IImageLoader imageLoader, IListener listener) {
        super(imageLoader);
        m_listener = listener;

        //======================================
        // General Part
        //======================================
        m_isTopLayout = true;
        // 20 pixels of padding on each side and 5 between rows; the table is set as a window mover
        // and painted as two rounded rectangles, the inner one inset by 2 pixels so the outer
        // colour shows as a border.
        setPadding(new Insets(20, 20, 20, 20));
        setRowdistance(5);
        setIsWindowMover(true);
        getBgpaint().updateBgpaint("roundedrectangle(0,0,100%,100%,30,30,#600000);"
                + "roundedrectangle(2,2,100%-4,100%-4,30,30,#FFFFC0)");

        //======================================
        // Basic Authentication
        //======================================
        if (true) {
            // Each block creates one row: either a bold heading, or a 150-pixel label followed by
            // its input control.
            CC_FlexTableRow ftr = createRow("");
            ftr.setColdistance(5);
            CC_Label label = new CC_Label(imageLoader);
            label.setText("Basic Authentication");
            label.setCCFont("size:16;weight:bold");
            ftr.addCCControl(label);
        }

        if (true) {
            CC_FlexTableRow ftr = createRow("");
            ftr.setColdistance(5);
            CC_Label label = new CC_Label(imageLoader);
            label.setPreferredSizeWidth(150);
            label.setText("User Name");
            ftr.addCCControl(label);
            m_authenticationUser = new CC_Field(imageLoader);
            m_authenticationUser.setPreferredSizeWidth(-100);
            ftr.addCCControl(m_authenticationUser);
        }
        if (true) {
            CC_FlexTableRow ftr = createRow("");
            ftr.setColdistance(5);
            CC_Label label = new CC_Label(imageLoader);
            label.setPreferredSizeWidth(150);
            label.setText("Password");
            ftr.addCCControl(label);
            m_authenticationPassword = new CC_PasswordField(imageLoader);
            m_authenticationPassword.setPreferredSizeWidth(-100);
            // Both password fields on the form have the remove icon turned off.
            m_authenticationPassword.setWithRemoveIcon(false, null);
            ftr.addCCControl(m_authenticationPassword);
        }

        // Two empty rows on each side of a separator line space the sections apart.
        createRow("");
        createRow("");
        createRowLine();
        createRow("");
        createRow("");

        if (true) {
            CC_FlexTableRow ftr = createRow("");
            ftr.setColdistance(5);
            CC_Label label = new CC_Label(imageLoader);
            label.setText("Client Settings");
            label.setCCFont("size:16;weight:bold");
            ftr.addCCControl(label);
        }
        if (true) {
            CC_FlexTableRow ftr = createRow("");
            ftr.setColdistance(5);
            CC_Label label = new CC_Label(imageLoader);
            label.setPreferredSizeWidth(150);
            label.setText("Client Id");
            ftr.addCCControl(label);
            m_clientId = new CC_Field(imageLoader);
            m_clientId.setPreferredSizeWidth(100);
            ftr.addCCControl(m_clientId);
        }
        if (true) {
            CC_FlexTableRow ftr = createRow("");
            ftr.setColdistance(5);
            CC_Label label = new CC_Label(imageLoader);
            label.setPreferredSizeWidth(150);
            label.setText("Local Directory");
            ftr.addCCControl(label);
            m_localDirectory = new CC_Field(imageLoader);
            m_localDirectory.setPreferredSizeWidth(200);
            ftr.addCCControl(m_localDirectory);
        }
        createRow("");
        createRow("");
        createRowLine();
        createRow("");
        createRow("");

        if (true) {
            CC_FlexTableRow ftr = createRow("");
            ftr.setColdistance(5);
            CC_Label label = new CC_Label(imageLoader);
            label.setText("Proxy Settings");
            label.setCCFont("size:16;weight:bold");
            ftr.addCCControl(label);
        }
        if (true) {
            CC_FlexTableRow ftr = createRow("");
            ftr.setColdistance(5);
            CC_Label label = new CC_Label(imageLoader);
            label.setPreferredSizeWidth(150);
            label.setText("Proxy Name");
            ftr.addCCControl(label);
            m_proxyName = new CC_Field(imageLoader);
            m_proxyName.setPreferredSizeWidth(-100);
            ftr.addCCControl(m_proxyName);
        }
        if (true) {
            CC_FlexTableRow ftr = createRow("");
            ftr.setColdistance(5);
            CC_Label label = new CC_Label(imageLoader);
            label.setPreferredSizeWidth(150);
            ftr.addCCControl(label);
            // This row holds only an empty 150-pixel label and a small-font hint, so the hint
            // lines up under the input column of the row above.
            label = new CC_Label(imageLoader);
            label.setText("Example: 203.0.113.45");
            label.getStyleMgmt().setStyleFontCCSTYLE("size:10");
            label.setPreferredSizeWidth(-100);
            ftr.addCCControl(label);
        }
        if (true) {
            CC_FlexTableRow ftr = createRow("");
            ftr.setColdistance(5);
            CC_Label label = new CC_Label(imageLoader);
            label.setPreferredSizeWidth(150);
            label.setText("Proxy Port");
            ftr.addCCControl(label);
            m_proxyPort = new CC_Field(imageLoader);
            m_proxyPort.setPreferredSizeWidth(80);
            ftr.addCCControl(m_proxyPort);
        }
        if (true) {
            CC_FlexTableRow ftr = createRow("");
            ftr.setColdistance(5);
            CC_Label label = new CC_Label(imageLoader);
            label.setPreferredSizeWidth(150);
            ftr.addCCControl(label);
            label = new CC_Label(imageLoader);
            label.setText("Example: 8080");
            label.setPreferredSizeWidth(-100);
            label.getStyleMgmt().setStyleFontCCSTYLE("size:10");
            ftr.addCCControl(label);
        }
        if (true) {
            CC_FlexTableRow ftr = createRow("");
            ftr.setColdistance(5);
            CC_Label label = new CC_Label(imageLoader);
            label.setPreferredSizeWidth(150);
            label.setText("Optional: User Name");
            ftr.addCCControl(label);
            m_proxyUser = new CC_Field(imageLoader);
            m_proxyUser.setPreferredSizeWidth(-100);
            ftr.addCCControl(m_proxyUser);
        }
        if (true) {
            CC_FlexTableRow ftr = createRow("");
            ftr.setColdistance(5);
            CC_Label label = new CC_Label(imageLoader);
            label.setPreferredSizeWidth(150);
            label.setText("Optional: Password");
            ftr.addCCControl(label);
            m_proxyPassword = new CC_PasswordField(imageLoader);
            m_proxyPassword.setPreferredSizeWidth(-100);
            m_proxyPassword.setWithRemoveIcon(false, null);
            ftr.addCCControl(m_proxyPassword);
        }

        //-------------------
        // Distance
        //-------------------

        CC_FlexTableRow ftr = createRow("");
        // A row holding only a filler pane, placed between the last input row and the button row.
        CC_Pane p = new CC_Pane(imageLoader);
        p.setPreferredSizeWidth(-100);
        p.setPreferredSizeHeight(-100);
        ftr.addCCControl(p);

        // --------------------------------
        // Buttons
        // --------------------------------
        ftr = createRow("");
        ftr.setColdistance(5);
        // An empty pane before OK and Cancel, sharing the row with the two 100-pixel buttons.
        CC_Pane dist = new CC_Pane(imageLoader);
        dist.setPreferredSizeWidth(-100);
        ftr.addCCControl(dist);
        CC_Button buttonOK = new CC_Button(imageLoader);
        buttonOK.setText(ClientLiterals.getLit("optionpane_ok"));
        buttonOK.setPreferredSizeWidth(100);
        ftr.addCCControl(buttonOK);
        buttonOK.addEventHandler(ActionEvent.ACTION, new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                reactOnOK();
            }
        });
        CC_Button buttonCancel = new CC_Button(imageLoader);
        buttonCancel.setText(ClientLiterals.getLit("optionpane_cancel"));
        buttonCancel.setPreferredSizeWidth(100);
        ftr.addCCControl(buttonCancel);
        buttonCancel.addEventHandler(ActionEvent.ACTION, new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                reactOnCancel();
            }
        });

        // Must come last: loadData writes into fields that the blocks above create, and would hit
        // a null field if it were called earlier.
        loadData();

    }
    
    /**
     * Static entry point; any failure while building or showing the dialog is logged and rethrown
     * as an Error, so callers see it as unchecked.
     */
    public static void showAndWait (IImageLoader imageLoader) {
        try {
            CC_ConfigurationDialog d = new CC_ConfigurationDialog(imageLoader, null);
            // Both callbacks close the stage that holds the dialog; they fire from button presses
            // while the dialog is shown.
            d.setListener(new IListener() {
                @Override
                public void reactOnConfigurationChanged() {
                    ((Stage)d.getScene().getWindow()).close();
                }
                @Override
                public void reactOnCancel() {
                    ((Stage)d.getScene().getWindow()).close();
                }
            });
            CCFxUtil.showModalDialog(null, d, true, null, null, null);
        } catch (Throwable t) {
            CLog.L.log(CLog.LL_ERR, "Could not open yes no dialog", t);
            throw new Error(t);
        }
    }

    /**
     * Package-private callback pair: one method after a save, one after a cancel.
     */
    interface IListener {

        public void reactOnConfigurationChanged();

        public void reactOnCancel();
    }

    public IListener getListener() {
        return m_listener;
    }

    public void setListener(IListener listener) {
        this.m_listener = listener;
    }

    /**
     * Adds a row directly to the table that holds a full-width, 1-pixel-high pane with a tinted
     * background, drawn as a separator.
     */
    private CC_FlexTableRow createRowLine() {
        CC_FlexTableRow result = new CC_FlexTableRow(getImageLoader());
        addCCControl(result);
        CC_Pane pane = new CC_Pane(getImageLoader());
        pane.setPreferredSizeWidth(-100);
        pane.setPreferredSizeHeight(1);
        pane.setCCBackground("#00000030");
        result.addCCControl(pane);
        return result;
    }

    /**
     * The client id, directory, proxy name, port, user and password go in one update call, then
     * the two authentication values are set separately, and only after that is the listener
     * notified. Values are passed on as read; nothing is checked here.
     */
    private void reactOnOK() {
        // =======================
        // SAVE DATA
        // =======================
        LocalClientConfiguration.update(
                m_clientId.getValue(),
                m_localDirectory.getValue(),
                true,
                m_proxyName.getValue(),
                m_proxyPort.getValue(),
                m_proxyUser.getValue(),
                m_proxyPassword.getValue());
        LocalClientConfiguration.setAuthenticationUser(m_authenticationUser.getValue());
        LocalClientConfiguration.setAuthenticationPassword(m_authenticationPassword.getValue());

        if (m_listener != null) {
            m_listener.reactOnConfigurationChanged();
        }

    }

    private void loadData() {
        m_clientId.setValue(LocalClientConfiguration.getClientId());
        m_localDirectory.setValue(LocalClientConfiguration.getLocalDirectory());
        m_proxyName.setValue(LocalClientConfiguration.getProxyName());
        m_proxyPort.setValue(LocalClientConfiguration.getProxyPort());
        m_proxyUser.setValue(LocalClientConfiguration.getProxyUser());
        // The proxy password field always opens empty rather than showing the stored value.
        m_proxyPassword.setValue("");
        m_authenticationUser.setValue(LocalClientConfiguration.getAuthenticationUser());
        m_authenticationPassword.setValue(LocalClientConfiguration.getAuthenticationPassword());
    }

    /**
     * Saves nothing; it only notifies the listener, if one is set.
     */
    private void reactOnCancel() {
        if (m_listener != null) {
            m_listener.reactOnCancel();
        }
    }

}
