/*
 * Reports main-frame navigation progress to SWT ProgressListeners in two fixed steps. A start
 * sends changed with 1 of 2, and a finish sends changed with 2 of 2 and then completed. Each
 * listener call has its own try, so an exception is logged and the remaining listeners and calls
 * still run.
 */
package com.ti.chromium.browser.internal.jxbrowser;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.navigation.event.NavigationFinished;
import com.teamdev.jxbrowser.navigation.event.NavigationStarted;
import com.ti.chromium.browser.ChromiumBrowserPlugin;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.browser.ProgressEvent;
import org.eclipse.swt.browser.ProgressListener;
import org.eclipse.swt.widgets.Control;

public class ProgressListenerAdapter {

	private final Set<ProgressListener> listeners = Collections.synchronizedSet(new HashSet<ProgressListener>());
	
	public ProgressListenerAdapter(Browser browser, Control control) {
		browser.navigation().on(NavigationStarted.class, params -> {
			if (params.isInMainFrame()) {
				ProgressEvent event = new ProgressEvent(control);
				// No real amount of progress is measured; 1 of 2 only marks a navigation as
				// started.
				event.current = 1;
				event.total = 2;
				// The same event object is passed to every listener in turn.
				listeners.forEach(l -> {
					try {
						l.changed(event);
					} catch(Throwable t) {
						ChromiumBrowserPlugin.log(t);
					}
				});
			}
		});   
		browser.navigation().on(NavigationFinished.class, params -> {
			if (params.isInMainFrame()) {
				ProgressEvent event = new ProgressEvent(control);
				event.current = 2;
				event.total = 2;
				listeners.forEach(l -> {
					try {
						l.changed(event);
					} catch(Throwable t) {
						ChromiumBrowserPlugin.log(t);
					}
					try {
						// completed is still called when changed threw for the same listener,
						// because each call is caught separately.
						l.completed(event);
					} catch (Throwable t) {
						ChromiumBrowserPlugin.log(t);
					}
				});
			}
		});
	}
	
	public void add(ProgressListener listener) {
		listeners.add(listener);
	}

	public void remove(ProgressListener listener) {
		listeners.remove(listener);
	}
}
