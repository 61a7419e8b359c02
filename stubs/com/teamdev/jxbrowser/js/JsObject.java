// Stand-in for the JxBrowser engine API, which no registry here serves: only what this project calls.
package com.teamdev.jxbrowser.js;

public interface JsObject {

	void putProperty(String name, Object value);
}
