// Stand-in for the JxBrowser engine API, which no registry here serves: only what this project calls.
package com.teamdev.jxbrowser.engine;

import java.nio.file.Path;

/**
 * The options an engine is started with; the stand-in starts no engine, so the builder keeps none.
 */
public final class EngineOptions {

	private EngineOptions() {
	}

	public static Builder newBuilder(RenderingMode renderingMode) {
		return new Builder();
	}

	public static final class Builder {

		public Builder licenseKey(String licenseKey) {
			return this;
		}

		public Builder chromiumDir(Path chromiumDir) {
			return this;
		}

		public Builder userDataDir(Path userDataDir) {
			return this;
		}

		public Builder remoteDebuggingPort(int port) {
			return this;
		}

		public Builder disableWebSecurity() {
			return this;
		}

		public Builder allowFileAccessFromFiles() {
			return this;
		}

		public Builder addSwitch(String switchName) {
			return this;
		}

		public EngineOptions build() {
			return new EngineOptions();
		}
	}
}
