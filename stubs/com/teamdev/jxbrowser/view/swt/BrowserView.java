// Stand-in for the JxBrowser engine API, which no registry here serves: only what this project calls.
package com.teamdev.jxbrowser.view.swt;

import com.teamdev.jxbrowser.browser.Browser;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * The SWT control that shows a browser. With no engine to render, it is an empty Composite.
 */
public class BrowserView extends Composite {

	private BrowserView(Composite parent) {
		super(parent, SWT.NONE);
	}

	public static BrowserView newInstance(Composite parent, Browser browser) {
		return new BrowserView(parent);
	}
}
