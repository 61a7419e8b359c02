/*
 * Exposes named Java callbacks to page scripts as properties of the JavaScript window object in
 * every frame it has been given. Registering a frame and registering a function both push the
 * whole registry into all known frames, so a function reaches a frame whichever of the two arrives
 * first. Removal deletes the window property by that name in each frame. A frame whose window
 * cannot be fetched is dropped from the set.
 */
package com.ti.chromium.browser.internal.jxbrowser;

import com.teamdev.jxbrowser.frame.Frame;
import com.teamdev.jxbrowser.js.JsFunctionCallback;
import com.teamdev.jxbrowser.js.JsObject;
import com.ti.browser.contribution.IBrowserFunction;
import com.ti.chromium.browser.JxBrowser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BrowserFunctionAdapter {
	
	/**
	 * Keyed by the window property name; a later add with the same name replaces the earlier
	 * callback.
	 */
	private final Map<String, JsFunctionCallback> jsFunctionCallbacks = Collections.synchronizedMap(new HashMap<String, JsFunctionCallback>());
	private Set<Frame> frames =  Collections.synchronizedSet(new HashSet<Frame>());

	public BrowserFunctionAdapter() {
		super();
	}
	
	/**
	 * Records the frame, then reinstalls every registered function, which also reinstalls them
	 * into frames added earlier.
	 */
	public void injectJsCallback(Frame frame) {
		frames.add(frame);
		addJsFunctionsToFrame();
	}
	
	public void add(final String name, IBrowserFunction listener) {
		jsFunctionCallbacks.put(name, new JsFunctionCallback() {
			
			@Override
			public Object invoke(Object... arguments) {
				// Each JavaScript argument is converted by JxBrowser.convertJSToJava before the
				// listener sees it, and the listener's return value goes back to the script as is.
				List<Object> javaArguments = new ArrayList<>();
				for (Object argument : arguments) {
					javaArguments.add(JxBrowser.convertJSToJava(argument));
				}
				return listener.execute(javaArguments.toArray(new Object[0]));
			}
		});
		addJsFunctionsToFrame();
	}
	
	public void remove(final String name) {
		jsFunctionCallbacks.remove(name);
		for (Frame frame : frames) {
			// Failures are swallowed so that one failing frame does not stop the deletion in the
			// remaining frames.
			try {
				frame.executeJavaScript("delete window." + name);
			} catch(Throwable t) {
				//ignore
			}
		}
	}
	
	private void addJsFunctionsToFrame() {
		// A copy is iterated, so a frame can be dropped from frames on the way.
		for (Frame frame : new ArrayList<>(frames)) {
			JsObject window = null;
			try {
				window = frame.executeJavaScript("window");
				if (window != null) {
					Iterator<Map.Entry<String, JsFunctionCallback>> iterator = jsFunctionCallbacks.entrySet().iterator();
					while(iterator.hasNext()) {
						Map.Entry<String, JsFunctionCallback> entry = iterator.next();
						window.putProperty(entry.getKey(), entry.getValue());
					}
				}
			} catch(Throwable t) {
				// Only a failure before the window object is obtained drops the frame; a failure
				// while setting properties keeps the frame, so the next add or inject tries it
				// again.
				if (window == null) {
					frames.remove(frame);
				}
			}
		}
		
	}
}
