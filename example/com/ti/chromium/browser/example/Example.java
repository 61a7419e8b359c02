package com.ti.chromium.browser.example;

import com.ti.chromium.browser.ChromiumBrowserContributor;

import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Does the host IDE's part: a Shell, the contributor, one browser in it, and the event loop.
 */
public class Example {

	public static void main(String[] args) {
		Display display = new Display();
		Shell shell = new Shell(display);
		shell.setLayout(new FillLayout());

		ChromiumBrowserContributor contributor = new ChromiumBrowserContributor();
		contributor.init();
		contributor.createBrowser(null, shell, args.length > 0 ? args[0] : "about:blank", //$NON-NLS-1$
				() -> System.out.println("Page ready")); //$NON-NLS-1$

		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		display.dispose();
	}
}
