// Stand-in for the host IDE's browser API, which is the host's own and served by no registry: only what this project overrides or calls.
package com.ti.browser.contribution;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPartSite;

/**
 * Gives the host a kind of browser, by name.
 */
public abstract class AbstractBrowserContributor {

	public abstract String getName();

	public abstract void init();

	public abstract IBrowser createBrowser(IWorkbenchPartSite site, Composite parent, String url, Runnable readyListener);
}
