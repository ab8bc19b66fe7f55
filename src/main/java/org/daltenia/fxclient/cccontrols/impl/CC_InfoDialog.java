/*
 * Keeps a static registry of info dialogs keyed by a caller-supplied reference object. show builds
 * a dialog holding a printer image, a read-only text area and a cancel link, opens it through
 * CCFxUtil.showModalDialog and registers it. appendMessage, updateMessage, setCancelEnabled and
 * close later find the dialog by that reference. Each static entry point returns without effect
 * when the style value hide_infodialog decodes to true. Registration happens inside show's queued
 * task, so a lookup that runs before that task finds nothing and does nothing.
 */
package org.daltenia.fxclient.cccontrols.impl;

import java.util.HashMap;
import java.util.Map;

import javafx.geometry.Insets;
import javafx.scene.image.Image;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.daltenia.client.resources.ClientLiterals;
import org.daltenia.client.util.log.CLog;
import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.clientfx.util.file.FXClassLoaderReader;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.CC_Event;
import org.daltenia.fxclient.cccontrols.layout.CC_FlexTable;
import org.daltenia.fxclient.cccontrols.layout.CC_FlexTableRow;
import org.daltenia.fxclient.controls.CCFxUtil;
import org.daltenia.fxclient.controls.CCStyleExtensionManager;
import org.daltenia.fxclient.controls.IImageLoader;

public class CC_InfoDialog
    extends CC_FlexTable
{
    /**
     * Called when the cancel link fires; it may be null.
     */
    CC_InfoDialog.IListener m_listener;

    CC_TextArea m_textArea;

    CC_Link m_cancel;

    /**
     * One dialog per reference. A second show with the same reference overwrites the entry, and
     * the earlier dialog can then no longer be closed through close(reference).
     */
    static Map<Object, CC_InfoDialog> s_instances = new HashMap<Object, CC_InfoDialog>();

    private CC_InfoDialog(IImageLoader imageLoader, String message, IListener listener)
    {
        super(imageLoader);
        m_listener = listener;
        m_isTopLayout = true;
        setPadding(new Insets(10, 10, 10, 10));
        setRowdistance(10);
        setIsWindowMover(true);
        CCFxUtil.initializeStyle(this);
        // The style sequence can be overridden by the "fxstyleseq_infodialog" key and falls back
        // to "cc_pane".
        applyStyleSequence(CCStyleExtensionManager.getOneInstance().getStyleValue("fxstyleseq_infodialog", "cc_pane"));
        getStyleMgmt().setStyleBackground("-fx-background-color: transparent");
        // The background paint can be overridden by "bgpaint_infodialog"; the default draws a
        // rounded, bordered rectangle inset by 2 pixels.
        getBgpaint().updateBgpaint(
                CCStyleExtensionManager.getOneInstance()
                        .getStyleValue(
                                "bgpaint_infodialog",
                                "roundedrectangle(2,2,100%-4,100%-4,30,30,#ffffe0);roundedborder(2,2,100%-4,100%-4,30,30,#808080,1)"));

        // add first row - containing evtl. image and control for it
        CC_FlexTableRow ftr = createRow("");
        ftr.setColdistance(15);

        // add image if it can be loaded from resources
        try
        {
            CC_Image image = new CC_Image(getImageLoader());
            image.setRowAlignmentY(1);
            Image img = new FXClassLoaderReader().readFXImage("org/daltenia/client/resources/printer64.png", false);
            image.setImage(img);
            ftr.addCCControl(image);
        }
        catch (Throwable t)
        {
            CLog.L.log(CLog.LL_ERR, "", t);
        }

        // add text area that shows the message
        m_textArea = new CC_TextArea(imageLoader);
        CCFxUtil.applyDefaultstyleToControl(m_textArea);
        m_textArea.setPreferredSizeWidth(-100);
        m_textArea.setPreferredSizeHeight(-100);
        m_textArea.setText(message);
        // The message is for display only; the user cannot edit it.
        m_textArea.setCCEditable(false);
        m_textArea.getStyleMgmt().setStyleOpacity(1);

        ftr.addCCControl(m_textArea);

        // add formbuttons
        CC_FlexTableRow ftr1 = createRow("");
        ftr1.setColdistance(15);

        try
        {
            m_cancel = new CC_Link(getImageLoader());
            CCFxUtil.applyDefaultstyleToControl(m_cancel);
            m_cancel.setText(ClientLiterals.getLit("print_cancel"));
            ftr1.addCCControl(m_cancel);

            m_cancel.setListener(new CC_Link.IListener() {
                public void reactOnAction(CC_Event ccEvent)
                {
                    // The listener is read at click time, so setListener after show still takes
                    // effect.
                    if (m_listener != null)
                        m_listener.reactOnCancel();
                }
            });

        }
        catch (Throwable t)
        {
            CLog.L.log(CLog.LL_ERR, "", t);
        }

    }

    public static void show(Object reference, Window owner, String message, IImageLoader imageLoader,
            CC_Control invokingNode, IListener listener)
    {
        if (checkIfInfoDialogIsHidden())
            return;
        // Construction and display are queued on the UI thread through CCFxUtil.invokeLater, so
        // show returns before the dialog exists.
        CCFxUtil.invokeLater(new Runnable() {
            public void run()
            {
                try
                {
                    CC_InfoDialog d = new CC_InfoDialog(imageLoader, message, listener);
                    d.setPreferredSizeWidth(400);
                    d.setPreferredSizeHeight(150);
                    CCFxUtil.showModalDialog(owner, d, false, invokingNode, null, null);
                    // The dialog is registered only after showModalDialog returns without
                    // throwing.
                    s_instances.put(reference, d);
                }
                catch (Throwable t)
                {
                    CLog.L.log(CLog.LL_ERR, "Could not open info dialog", t);
                    // Logs the failure and then rethrows it as an Error inside the queued task.
                    throw new Error(t);
                }
            }
        });
    }

    public static void appendMessage(final Object reference, final String message)
    {
        if (checkIfInfoDialogIsHidden())
            return;
        CCFxUtil.invokeLater(new Runnable() {
            public void run()
            {
                // A reference that is unknown or already closed is ignored.
                CC_InfoDialog d = s_instances.get(reference);
                if (d != null)
                    d.appendMessage(message);
            }
        });
    }

    public static void updateMessage(final Object reference, final String message)
    {
        if (checkIfInfoDialogIsHidden())
            return;
        CCFxUtil.invokeLater(new Runnable() {
            public void run()
            {
                CC_InfoDialog d = s_instances.get(reference);
                if (d != null)
                    d.updateMessage(message);
            }
        });
    }

    public static void close(final Object reference)
    {
        if (checkIfInfoDialogIsHidden())
            return;
        CCFxUtil.invokeLater(new Runnable() {
            public void run()
            {
                CC_InfoDialog d = s_instances.get(reference);
                if (d != null)
                {
                    // Closes the window first, then drops the entry, so a second close for the
                    // same reference does nothing.
                    d.close();
                    s_instances.remove(reference);
                }
            }
        });
    }

    public static void setCancelEnabled(final Object reference, final boolean value)
    {
        if (checkIfInfoDialogIsHidden())
            return;
        CCFxUtil.invokeLater(new Runnable() {
            public void run()
            {
                CC_InfoDialog d = s_instances.get(reference);
                if (d != null)
                {
                    d.setCancelEnabled(value);
                }
            }
        });
    }

    /**
     * Reads the registry directly on the calling thread, not through invokeLater. Returns null
     * when dialogs are hidden or the reference was never registered or has been closed.
     */
    public static CC_InfoDialog getInstanceForReference(final Object reference)
    {
        if (checkIfInfoDialogIsHidden())
            return null;
        return s_instances.get(reference);
    }

    public IListener getListener()
    {
        return m_listener;
    }

    public void setListener(IListener listener)
    {
        this.m_listener = listener;
    }

    public void updateMessage(String message)
    {
        m_textArea.setText(message);
    }

    public void appendMessage(String message)
    {
        // Joins with a newline: the current text "Printing" plus "Page 2" becomes "Printing\nPage
        // 2".
        String current = m_textArea.getControlContent();
        current = current + "\n" + message;
        m_textArea.setText(current);
    }

    /**
     * Disabling also hides the link, so no greyed-out button is left behind.
     */
    public void setCancelEnabled(boolean value)
    {
        m_cancel.setCCEnabled(value);
        m_cancel.setVisible(value);
    }

    public void close()
    {
        // Assumes the dialog is shown in a scene whose window is a Stage; the cast fails
        // otherwise.
        Stage s = (Stage) CC_InfoDialog.this.getScene().getWindow();
        s.close();
    }

    private static boolean checkIfInfoDialogIsHidden()
    {
        // Defaults to "false", so dialogs are shown unless the style value says otherwise.
        String hidden = CCStyleExtensionManager.getOneInstance().getStyleValue("hide_infodialog", "false");
        return ValueManager.decodeBoolean(hidden, false);
    }

    static interface IListener
    {
        public void reactOnCancel();
    }
}
