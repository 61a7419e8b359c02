// Stand-in for the JxBrowser engine API, which no registry here serves: only what this project calls.
package com.teamdev.jxbrowser.engine;

/**
 * Thrown when the engine refuses the licence key.
 */
public class LicenseException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public LicenseException(String message) {
		super(message);
	}
}
