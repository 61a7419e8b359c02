// Stand-in for the JxBrowser engine API, which no registry here serves: only what this project calls.
package com.teamdev.jxbrowser.engine;

public enum RenderingMode {
	HARDWARE_ACCELERATED, OFF_SCREEN
}
