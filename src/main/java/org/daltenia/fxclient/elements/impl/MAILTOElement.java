/*
 * Builds a mailto URL from receiver, subject, body, cc and bcc and hands it to a mail client
 * whenever the trigger property is set. The element has no visible control: createComponent does
 * nothing and getComponent returns null, so all the work happens in applyComponentData. Only the
 * trigger setter raises a flag, so the other values must be set before the apply pass that
 * consumes the trigger. The call type chooses between java.awt.Desktop and, for "os", a Windows
 * shell call that falls back to Desktop.
 */
package org.daltenia.fxclient.elements.impl;

import java.awt.Desktop;
import java.net.URI;
import java.net.URLEncoder;

import org.daltenia.client.util.log.CLog;
import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.elements.PageElement;

public class MAILTOElement extends PageElement
{

    String      m_receiver;
    String      m_subject;
    String      m_body;
    String      m_trigger;
    String      m_cc;
    String      m_bcc;
    String      m_mailtocalltype = "desktop";

    /**
     * Only the trigger is tracked for change, so setting it again, even to the same value, opens
     * the mail window again on the next apply pass.
     */
    boolean     m_changeTrigger  = false;

    public void setReceiver(String value)
    {
        m_receiver = value;
    }

    public String getReceiver()
    {
        return m_receiver;
    }

    public void setSubject(String value)
    {
        m_subject = value;
    }

    public String getSubject()
    {
        return m_subject;
    }

    public void setBody(String value)
    {
        m_body = value;
    }

    public String getBody()
    {
        return m_body;
    }

    public void setTrigger(String value)
    {
        m_trigger = value;
        m_changeTrigger = true;
    }

    public String getTrigger()
    {
        return m_trigger;
    }

    public void setCc(String value)
    {
        m_cc = value;
    }

    public String getCc()
    {
        return m_cc;
    }

    public void setBcc(String value)
    {
        m_bcc = value;
    }

    public String getBcc()
    {
        return m_bcc;
    }

    public void setMailtocalltype(String value)
    {
        m_mailtocalltype = value;
    }

    public String getMailtocalltype()
    {
        return m_mailtocalltype;
    }

    @Override
    public void applyComponentData()
    {
        super.applyComponentData();
        if (m_changeTrigger)
        {
            m_changeTrigger = false;
            // A null trigger or a null receiver clears the flag without opening anything.
            if (m_trigger != null)
            {
                if (m_receiver != null)
                {
                    String url = "mailto:" + encodeReceiver(m_receiver);
                    // Parameters are joined so the first gets '?' and later ones '&', e.g. subject
                    // "Hi" then body "x" gives "?subject=Hi&body=x"; empty or null values are left
                    // out.
                    StringBuffer addons = new StringBuffer();
                    if (m_subject != null && m_subject.length() > 0)
                    {
                        append(addons, "subject", m_subject);
                    }
                    if (m_body != null && m_body.length() > 0)
                    {
                        append(addons, "body", m_body);
                    }
                    if (m_cc != null && m_cc.length() > 0)
                    {
                        append(addons, "cc", m_cc);
                    }
                    if (m_bcc != null && m_bcc.length() > 0)
                    {
                        append(addons, "bcc", m_bcc);
                    }
                    url += addons.toString();
                    CLog.L.log(CLog.LL_INF, "Opening: " + url);
                    // Any value other than "os", including null, takes the Desktop route.
                    if (!"os".equals(m_mailtocalltype))
                    {
                        openMailViaDesktop(url);
                    }
                    else
                    {
                        openMailViaOS(url);
                    }
                }
            }
        }
    }

    public void createComponent()
    {
    }

    public CC_Control getComponent()
    {
        return null;
    }

    private void append(StringBuffer sb, String key, String content)
    {
        try
        {
            if (sb.length() == 0)
            {
                sb.append("?");
            }
            else
            {
                sb.append("&");
            }
            sb.append(key);
            sb.append("=");
            // Line breaks become CRLF in two steps: existing CRLF pairs are first reduced to LF so
            // they are not doubled, then every LF becomes CRLF.
            content = content.replace("\r\n", "\n");
            content = content.replace("\n", "\r\n");
            content = URLEncoder.encode(content, "UTF-8");
            // URLEncoder uses form encoding, which turns spaces into '+'. Rewriting '+' as %20
            // keeps spaces as spaces in the URI, while a literal plus, already encoded as %2B, is
            // not affected.
            content = content.replace("+", "%20");
            sb.append(content);
        }
        catch (Throwable t)
        {
            CLog.L.log(CLog.LL_ERR, "Error when creating URL parameter string", t);
        }
    }

    private String encodeReceiver(String receiver)
    {
        try
        {
            // The address list is encoded like a parameter value, then '@' and ',' are restored,
            // e.g. "a b@c,d@e" becomes "a%20b@c,d@e".
            String result = URLEncoder.encode(receiver, "UTF-8");
            result = result.replace("+", "%20");
            result = result.replace("%40", "@");
            result = result.replace("%2C", ",");
            return result;
        }
        catch (Throwable t)
        {
            CLog.L.log(CLog.LL_ERR, "Error when creating mail receiver string", t);
            // An empty receiver still lets the caller build "mailto:" plus any parameters.
            return "";
        }
    }

    private void openMailViaDesktop(String url)
    {
        try
        {
            // Failures while parsing the URI or calling Desktop, e.g. on a platform without mail
            // support, are logged and not rethrown.
            java.awt.Desktop.getDesktop().mail(new URI(url));
        }
        catch (Throwable tt)
        {
            CLog.L.log(CLog.LL_ERR, "Problem when opening mail " + url, tt);
        }
    }

    private void openMailViaOS(String url)
    {
        String osName = ValueManager.toLowerCaseId(System.getProperty("os.name"));
        // Only on Windows is the URL passed to the url.dll protocol handler through rundll32. If
        // starting that process throws, and on every other OS, the Desktop route is used.
        if (osName.contains("windows"))
        {
            try
            {
                Runtime.getRuntime().exec(new String[] { "rundll32", "url.dll,FileProtocolHandler", url });
            }
            catch (Throwable t)
            {
                openMailViaDesktop(url);
            }
        }
        else
        {
            openMailViaDesktop(url);
        }
    }
}
