/*
 * Turns browser navigation events into SWT LocationEvents for registered listeners and caches the
 * last finished main-frame URL and the back and forward availability. Only main-frame navigations
 * are reported. The listener set is copied before each dispatch, so a listener may add or remove
 * listeners while being called. After each main-frame document load it also rewrites the body's
 * class list to a fixed theme and unhides the body.
 */
package com.ti.chromium.browser.internal.jxbrowser;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.frame.Frame;
import com.teamdev.jxbrowser.navigation.event.FrameDocumentLoadFinished;
import com.teamdev.jxbrowser.navigation.event.NavigationFinished;
import com.teamdev.jxbrowser.navigation.event.NavigationStarted;
import com.ti.chromium.browser.ChromiumBrowserPlugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.widgets.Control;

public class LocationAdapter {

	private final Set<LocationListener> listeners = Collections.synchronizedSet(new HashSet<LocationListener>());
	/**
	 * Updated only when a main-frame navigation finishes, so during a navigation it still holds
	 * the previous URL; it is empty before the first one.
	 */
	private String url = "";
	private boolean canGoBack = false;
	private boolean canGoForward = false;
	
	public LocationAdapter(Browser browser, Control control) {
		browser.navigation().on(NavigationStarted.class, params -> {
			if (params.isInMainFrame()) {
				LocationEvent event = new LocationEvent(control);
				event.top = true;
				event.location = params.url();
				// doit starts true; a listener that sets it false stops later listeners from being
				// called, and nothing else in this code reads it.
				event.doit = true;
				for (LocationListener l : new ArrayList<>(listeners)) {
					try {
						l.changing(event);
					} catch(Throwable t) {
						ChromiumBrowserPlugin.log(t);
					}
					if (!event.doit) {
						break;
					}
				}
			}
		});
		browser.navigation().on(NavigationFinished.class, params -> {
			if (params.isInMainFrame()) {
				LocationEvent event = new LocationEvent(control);
				event.top = true;
				event.location = params.url();
				event.doit = true;
				url = event.location;
				// Read at finish time so the getters reflect the history after this navigation.
				canGoBack =	browser.navigation().canGoBack();
				canGoForward = browser.navigation().canGoForward();
				for (LocationListener l : new ArrayList<>(listeners)) {
					try {
						l.changed(event);
					} catch(Throwable t) {
						ChromiumBrowserPlugin.log(t);
					}
					if (!event.doit) {
						break;
					}
				}
			}
		});
		browser.navigation().on(FrameDocumentLoadFinished.class, param -> {
			Frame frame = param.frame();
			if (frame.isMain()) {
				try {
					String classAttribute = frame.executeJavaScript("document.getElementsByTagName('body')[0].getAttribute('class')");
					if (classAttribute != null) {
						// Drops every class ending in "-theme" and the empty entries left by
						// double spaces, then appends lightgray-theme. For example "page
						// dark-theme  wide" splits to page, dark-theme, an empty entry and wide,
						// and ends up as "page wide lightgray-theme".
						String[] attributes = classAttribute.split(" ");
						String classAttr = "";
						for (String attribute : attributes) {
							if (attribute.endsWith("-theme") || attribute.length() <= 0) {
								continue;
							}
							classAttr += " " + attribute;
						}
						classAttr += " lightgray-theme";
						// Backslashes are escaped before quotes so the value stays intact inside
						// the single-quoted JavaScript string.
						frame.executeJavaScript("document.getElementsByTagName('body')[0].setAttribute('class', '" + classAttr.trim().replace("\\", "\\\\").replace("'", "\\'") + "')");
						// The body is unhidden only when it had a class attribute, because this
						// runs inside the null check.
						frame.executeJavaScript("document.getElementsByTagName('body')[0].removeAttribute('hidden')");
					}
				} catch (Throwable t) {
					ChromiumBrowserPlugin.log(t);
				}
			}
		});
	}
	
	public void add(LocationListener listener) {
		listeners.add(listener);
	}

	public void remove(LocationListener listener) {
		listeners.remove(listener);
	}

	public String getUrl() {
		return url;
	}

	public boolean getCanGoBack() {
		return canGoBack;
	}
	
	public boolean getCanGoForward() {
		return canGoForward;
	}
}
