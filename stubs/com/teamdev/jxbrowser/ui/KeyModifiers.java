// Stand-in for the JxBrowser engine API, which no registry here serves: only what this project calls.
package com.teamdev.jxbrowser.ui;

public interface KeyModifiers {

	boolean isAltDown();

	boolean isControlDown();

	boolean isShiftDown();
}
