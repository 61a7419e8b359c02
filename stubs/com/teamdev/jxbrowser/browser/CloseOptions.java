// Stand-in for the JxBrowser engine API, which no registry here serves: only what this project calls.
package com.teamdev.jxbrowser.browser;

public final class CloseOptions {

	private CloseOptions() {
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public static final class Builder {

		public CloseOptions build() {
			return new CloseOptions();
		}
	}
}
