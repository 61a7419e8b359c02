// Stand-in for the JxBrowser engine API, which no registry here serves: only what this project calls.
package com.teamdev.jxbrowser.js.internal;

import com.teamdev.jxbrowser.js.JsObject;

import java.util.List;
import java.util.Optional;

/**
 * The engine's own JavaScript object, whose properties can be listed and read.
 */
public interface JsObjectImpl extends JsObject {

	List<String> ownPropertyNames();

	<T> Optional<T> property(String name);
}
