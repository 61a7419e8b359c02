// Stand-in for the host IDE's browser API, which is the host's own and served by no registry: only what this project overrides or calls.
package com.ti.browser.contribution;

import org.eclipse.swt.widgets.Display;

/**
 * Told when the context menu item it was added with is selected.
 */
public interface IBrowserContextMenu {

	void menuSelected(Display display, String url, int detail);
}
