/*
 * Checks that a contributor reports the name "chrome" and, after init(), that creating a browser
 * in a real Shell throws something whose cause is a LicenseException. The Shell is disposed in the
 * finally block, so a failed assertion leaves no window open.
 */
package com.ti.chromium.browser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.teamdev.jxbrowser.engine.LicenseException;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

class ChromiumBrowserContributorTest {

	@Test
	void startEndsInTheLicenceRefusal() {
		ChromiumBrowserContributor contributor = new ChromiumBrowserContributor();
		assertEquals("chrome", contributor.getName());
		contributor.init();
		Shell shell = new Shell(Display.getDefault());
		try {
			Throwable thrown = assertThrows(Throwable.class, () -> contributor.createBrowser(null, shell, "about:blank", null));
			assertInstanceOf(LicenseException.class, thrown.getCause());
		}
		finally {
			shell.dispose();
		}
	}
}
