// Stand-in for the JxBrowser engine API, which no registry here serves: only what this project calls.
package com.teamdev.jxbrowser;

public final class VersionInfo {

	private VersionInfo() {
	}

	public static String version() {
		return "stand-in"; //$NON-NLS-1$
	}
}
