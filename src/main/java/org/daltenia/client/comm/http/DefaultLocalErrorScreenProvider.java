/*
 * Builds the error page for communication failures. It loads a UTF-8 template through the class
 * loader and replaces its @@name@@ placeholders with localized literals, the XML-encoded stack
 * trace and the URL stored by passUrl.
 */
package org.daltenia.client.comm.http;

import org.daltenia.client.context.LocalClientConfiguration;
import org.daltenia.client.resources.ClientLiterals;
import org.daltenia.client.util.file.ClassloaderReader;
import org.daltenia.client.util.valuemgmt.ValueManager;

public class DefaultLocalErrorScreenProvider implements ILocalErrorScreenProvider {

	String m_url = null;
	
	public void passUrl(String url)
	{
		m_url = url;
	}
	
	public String getUrl() {
		return m_url;
	}
	
	/**
	 * returns the XML to be shown as result page when communication errors have occurred
	 * 
	 * @param comment
	 * @return
	 */
	public String getXMLOfErrorScreen(String comment, Throwable exc)
	{
		// exc must be non-null; a reconnect is offered only when its text contains one of the
		// configured texts that keep the server session.
		boolean reconnectPossible = ValueManager.checkIfTextContainsOneOfTheStrings(exc.toString(), LocalClientConfiguration.getErrorTextsKeepingServerSession());
		
		String result = new ClassloaderReader().readUTF8File(LocalClientConfiguration.s_clientErrorScreen, true);
		String stackTrace = ValueManager.getStackstraceString(exc);
		// The comment goes before the trace, separated by blank lines, and the whole text is
		// XML-encoded before it is inserted into the template.
		if (comment != null) stackTrace = comment + "\n\n\n" + stackTrace;
		stackTrace = ValueManager.encodeIntoValidXMLString(stackTrace);
		String title = ClientLiterals.getLit("clienterror_title");
		// A session timeout changes both the title and the body text.
		if (exc instanceof SessionTimeoutException)
		{
			title = ClientLiterals.getLit("clienterror_title_extension_sessiontimeout");
		}
		result = result.replace("@@hotkey@@", LocalClientConfiguration.s_clientErrorScreenReloadButtonHotkey);
		result = result.replace("@@title@@", title);
		result = result.replace("@@titleDetail@@", ClientLiterals.getLit("clienterror_title_detail"));
		if (exc instanceof SessionTimeoutException)
		{
			result = result.replace("@@text@@", ClientLiterals.getLit("clienterror_sessiontimeout_text"));
		}
		else
		{
			result = result.replace("@@text@@", ClientLiterals.getLit("clienterror_text"));
		}
		result = result.replace("@@stacktrace@@", stackTrace);
		result = result.replace("@@url@@", ValueManager.encodeIntoValidXMLString(m_url));
		result = result.replace("@@reload@@", ClientLiterals.getLit("reload_btnreload"));
		result = result.replace("@@configure@@", ClientLiterals.getLit("clienterror_configure"));
		result = result.replace("@@close@@", ClientLiterals.getLit("clienterror_close"));
		// The markers become the XML comment end and start sequences, so template content wrapped
		// in a comment between them becomes active; otherwise the markers stay unreplaced.
		if (reconnectPossible)
		{
			result = result.replace("@@reconnectbegin@@", " -->");
			result = result.replace("@@reconnectend@@", "<!-- ");
		}
		result = result.replace("@@reconnect@@", ClientLiterals.getLit("reload_btnreconnect"));
		
		return result;
	}
	
}
