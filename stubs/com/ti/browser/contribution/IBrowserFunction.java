// Stand-in for the host IDE's browser API, which is the host's own and served by no registry: only what this project overrides or calls.
package com.ti.browser.contribution;

/**
 * A Java function that the page's JavaScript calls by name.
 */
public interface IBrowserFunction {

	Object execute(Object[] arguments);
}
