/*
 * Adapts a Page to ICommHttpRequestContext, answering URL and reload requests through the page and
 * its browser.
 */
package org.daltenia.client.context.impl;

import org.daltenia.client.context.ICommHttpRequestContext;
import org.daltenia.fxclient.controls.CCFxUtil;
import org.daltenia.fxclient.page.Page;

public class CommHttpRequestContext implements ICommHttpRequestContext {

	Page m_page;

	public CommHttpRequestContext(Page page) {
		m_page = page;
	}

	@Override
	public String getUrl() {
		return m_page.getUrl();
	}

	@Override
	public void reloadCurrentURL() {
		m_page.getPageBrowser().reloadCurrentURL();

	}

	@Override
	public void outputThrowable(final Throwable t) {
		CCFxUtil.invokeLater(new Runnable() {

			@Override
			public void run() {
				// On the FX thread, releases blocking glass panes up to 100 times, stopping once a
				// call reports nothing blocked, and then shows the error.
				for (int i = 0; i < 100; i++) {
					boolean blocked = m_page.blockBlockingGlassPanes(false);
					if (blocked == false)
						break;
				}
				m_page.getPageBrowser().outputThrowable(t);
			}
		});
	}

}
