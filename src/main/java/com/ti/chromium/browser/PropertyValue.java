/*
 * Holds one property assignment that JxBrowser queues until a page can run scripts.
 */
package com.ti.chromium.browser;

final class PropertyValue {
	String objName;
	String propName;
	String jsonValue;

	PropertyValue(String objName, String propName, String jsonValue) {
		this.objName = objName;
		this.propName = propName;
		this.jsonValue = jsonValue;
	}
}
