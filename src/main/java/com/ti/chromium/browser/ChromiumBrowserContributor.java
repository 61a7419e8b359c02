/*
 * Plugs a Chromium-based browser into the browser contribution framework under the name "chrome".
 * Each createBrowser call builds a new JxBrowser from the given site, parent, URL and ready
 * callback.
 */
package com.ti.chromium.browser;

import com.ti.browser.contribution.AbstractBrowserContributor;
import com.ti.browser.contribution.IBrowser;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPartSite;

/**
 * This contributor creates a JxBrowser Chromium-based browser.
 *
 */
public class ChromiumBrowserContributor extends AbstractBrowserContributor {

	@Override
	public String getName() {
		return "chrome"; //$NON-NLS-1$
	}

	@Override
	public void init() {
	}

	@Override
	public IBrowser createBrowser(IWorkbenchPartSite site, Composite parent, String url, Runnable readyListener) {
		return new JxBrowser(site, parent, url, readyListener);
	}

}
