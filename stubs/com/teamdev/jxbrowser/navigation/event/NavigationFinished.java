// Stand-in for the JxBrowser engine API, which no registry here serves: only what this project calls.
package com.teamdev.jxbrowser.navigation.event;

public interface NavigationFinished {

	boolean isInMainFrame();

	String url();
}
