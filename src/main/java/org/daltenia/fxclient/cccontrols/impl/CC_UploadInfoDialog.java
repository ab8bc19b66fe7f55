/*
 * Builds a movable panel that reports an upload's progress: a progress bar, a source label, a
 * cancel button, a message label and a close button that starts disabled. Messages and errors
 * arriving through the IMessageOutput methods are logged and then handed to CCFxUtil.invokeLater,
 * which runs the label updates later through small Runnable classes. switchToFinished swaps the
 * buttons once the upload ends, so cancel disappears and close becomes usable, and the two buttons
 * report to the listener as abort and close requests.
 */
package org.daltenia.fxclient.cccontrols.impl;

import javafx.geometry.Insets;

import org.daltenia.client.context.IMessageOutput;
import org.daltenia.client.resources.ClientLiterals;
import org.daltenia.client.util.log.CLog;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.CC_Event;
import org.daltenia.fxclient.cccontrols.layout.CC_FlexTable;
import org.daltenia.fxclient.cccontrols.layout.CC_FlexTableRow;
import org.daltenia.fxclient.controls.CCFxUtil;
import org.daltenia.fxclient.controls.CCStyleExtensionManager;
import org.daltenia.fxclient.controls.IImageLoader;

public class CC_UploadInfoDialog extends CC_FlexTable implements IMessageOutput
{

    IListener           m_listener = null;

    CC_Label            m_fromAddressLabel;

    CC_Label            m_messageLabel;

    CC_Button           m_closeButton;
    
    CC_Button           m_cancelButton;

    CC_ProgressBar      m_progressBar;

    /**
     * Look and background are looked up in CCStyleExtensionManager by key, each call also given
     * the shown string. Rows are added top to bottom: progress bar, source label, spacer plus
     * cancel, message label, and two spacers plus close.
     */
    public CC_UploadInfoDialog(IImageLoader imageLoader, IListener listener)
    {
        super(imageLoader);
        m_listener = listener;
        m_isTopLayout = true;
        setPadding(new Insets(10, 10, 10, 10));
        setRowdistance(10);
        setIsWindowMover(true);
        applyStyleSequence(CCStyleExtensionManager.getOneInstance()
                .getStyleValue("fxstyleseq_uploadinfodialog",
                        "cc_pane"));
        getBgpaint().updateBgpaint(
                CCStyleExtensionManager.getOneInstance()
                        .getStyleValue(
                                "bgpaint_uploadinfodialog",
                                "roundedrectangle(2,2,100%-4,100%-4,30,30,#ffffe0);"
                                        + "roundedborder(2,2,100%-4,100%-4,30,30,#808080,1)"));
               
        
        CC_FlexTableRow ftr = createRow("");
        m_progressBar = new CC_ProgressBar(imageLoader);
        CCFxUtil.applyDefaultstyleToControl(m_progressBar);
        m_progressBar.setPreferredSizeWidth(-100);
        // Progress starts at zero and is advanced only by the three-argument setInfoMessage.
        m_progressBar.setProgress(0);
        ftr.addCCControl(m_progressBar);
        
        CC_FlexTableRow ftr1 = createRow("");
        m_fromAddressLabel = new CC_Label(imageLoader);
        CCFxUtil.applyDefaultstyleToControl(m_fromAddressLabel);
        m_fromAddressLabel.setPreferredSizeWidth(400);
        m_fromAddressLabel.setText("");
        ftr1.addCCControl(m_fromAddressLabel);
        CC_FlexTableRow ftr2 = createRow("");
        CC_Pane spacer = new CC_Pane(imageLoader);
        spacer.setPreferredSizeWidth(100);
        ftr2.addCCControl(spacer);
        m_cancelButton = new CC_Button(imageLoader);
        CCFxUtil.applyDefaultstyleToControl(m_cancelButton);
        m_cancelButton.setPreferredSizeWidth(100);
        m_cancelButton.setListener(new CC_Button.IListener()
        {
            @Override
            public void reactOnAction(CC_Event event)
            {
                // The handlers read m_listener at click time, so a listener set after
                // construction, as show requires, is still reached.
                if (m_listener != null)
                    m_listener.reactOnAbortUpload();
            }
        });
        m_cancelButton.setText(ClientLiterals.getLit("upload_btncancel"));
        ftr2.addCCControl(m_cancelButton);
        
        CC_FlexTableRow ftr3 = createRow("");
        m_messageLabel = new CC_Label(imageLoader);
        CCFxUtil.applyDefaultstyleToControl(m_messageLabel);
        m_messageLabel.setPreferredSizeWidth(400);
        m_messageLabel.setText("");
        m_messageLabel.setPopupTextOnClick(true);
        ftr3.addCCControl(m_messageLabel);
        CC_FlexTableRow ftr4 = createRow("");
        CC_Pane spacer1 = new CC_Pane(imageLoader);
        spacer1.setPreferredSizeWidth(100);
        ftr4.addCCControl(spacer1);
        spacer1 = new CC_Pane(imageLoader);
        spacer1.setPreferredSizeWidth(-100);
        ftr4.addCCControl(spacer1);
        m_closeButton = new CC_Button(imageLoader);
        CCFxUtil.applyDefaultstyleToControl(m_closeButton);
        m_closeButton.setPreferredSizeWidth(100);
        m_closeButton.setListener(new CC_Button.IListener()
        {
            @Override
            public void reactOnAction(CC_Event event)
            {
                if (m_listener != null)
                    m_listener.reactOnCloseUpload();
            }
        });
        // Close stays disabled until switchToFinishedExecute enables it.
        m_closeButton.setDisable(true);
        m_closeButton.setText(ClientLiterals.getLit("download_btnclose"));
        ftr4.addCCControl(m_closeButton);
        
        
    }

    /**
     * Always creates the dialog with a null listener, so the caller must call setListener on the
     * returned dialog to receive abort and close. Modal and modeless display differ only in the
     * CCFxUtil call; any Throwable while building or showing is logged and rethrown as an Error.
     */
    public static CC_UploadInfoDialog show(IImageLoader imageLoader, boolean modal, CC_Control invokingNode, String style, String webAppUrlNS)
    {
        try
        {
            CC_UploadInfoDialog d = new CC_UploadInfoDialog(imageLoader, null);
            if (modal)
            {
                CCFxUtil.showModalDialog(null, d, false, 0, 0, invokingNode, style, webAppUrlNS);
            }
            else
            {
                CCFxUtil.showModelessDialog(null, d, 0, 0, invokingNode, style, webAppUrlNS);
            }
            return d;
        }
        catch (Throwable t)
        {
            CLog.L.log(CLog.LL_ERR, "Could not open yes no dialog", t);
            throw new Error(t);
        }
    }

    public IListener getListener()
    {
        return m_listener;
    }

    public void setListener(IListener listener)
    {
        m_listener = listener;
    }

    public void setFromAddress(String value)
    {
        m_fromAddressLabel.setText(value);
    }

    public void setMessage(String message, String tooltip)
    {
        m_messageLabel.setText(message);
    }

    public void setInfoMessage(String message, String tooltip)
    {
        m_messageLabel.setText(message);
    }
    
    public void setInfoMessage(String message, String tooltip, int percentage)
    {
        m_messageLabel.setText(message);
        // Percentage 0 to 100 maps to the bar's 0.0 to 1.0 range; dividing by the double 100.
        // keeps fractions, e.g. 45 gives 0.45 rather than 0.
        m_progressBar.setProgress(percentage/100.);
    }

    public static interface IListener
    {
        public void reactOnAbortUpload();
        
        public void reactOnCloseUpload();
    }
    
    /**
     * Carries one message so the label update can run later through CCFxUtil.invokeLater.
     */
    class MessageOutputRunner implements Runnable
    {
        String i_message;
        public MessageOutputRunner(String message)
        {
            i_message = message;
        }
        @Override
        public void run()
        {
            setMessage(i_message, null);
        }
        
    }

    @Override
    public void outputMessage(String message, boolean asSuccess)
    {
        // Logging happens at once on the calling thread; only the label update is deferred.
        CLog.L.log(CLog.LL_INF, "Upload Info: " + message);
        CCFxUtil.invokeLater(new MessageOutputRunner(message));
    }


    /**
     * Defers the button switch through CCFxUtil.invokeLater; switchToFinishedExecute does the same
     * work at once.
     */
    public void switchToFinished()
    {
        CCFxUtil.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                switchToFinishedExecute();
            }
        });
    }
    
    public void switchToFinishedExecute()
    {
        // Cancel is both disabled and hidden, so it can no longer trigger reactOnAbortUpload.
        m_cancelButton.setDisable(true);
        m_cancelButton.setVisible(false);
        if (m_closeButton != null)
            m_closeButton.setDisable(false);
        // The success text goes through outputMessage, so it is logged and reaches the label in a
        // further deferred run.
        outputMessage(ClientLiterals.getLit("upload_success"), true);
    }

    /**
     * The label shows a fixed localized error text; the throwable's own message is passed only as
     * the tooltip argument of setMessage.
     */
    public void outputError(Throwable t)
    {
        CCFxUtil.invokeLater(new ErrorOutputRunner(t));
    }

    @Override
    public void outputLog(String message)
    {
        // Only logs; the dialog's labels are not touched.
        CLog.L.log(CLog.LL_INF, "Upload Info: " + message);
    }
    
    class ErrorOutputRunner implements Runnable
    {
        Throwable m_t;
        public ErrorOutputRunner(Throwable t)
        {
            m_t = t;
        }
        @Override
        public void run()
        {
            setMessage(ClientLiterals.getLit("errorwithdetail"), m_t.getMessage());
        }
    }

}
