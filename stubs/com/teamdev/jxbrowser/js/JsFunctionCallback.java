// Stand-in for the JxBrowser engine API, which no registry here serves: only what this project calls.
package com.teamdev.jxbrowser.js;

/**
 * A Java function that JavaScript can call.
 */
public interface JsFunctionCallback {

	Object invoke(Object... arguments);
}
