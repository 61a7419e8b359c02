/*
 * Exercises ContextMenuAdapter against MockedBrowser. Items added by the host become a Shell menu
 * with the given ids and texts. Selecting one calls its IBrowserContextMenu with the display, the
 * browser URL and the event detail. A browser context-menu request shows that menu and closes the
 * request when it hides, and a request with no items is closed as well.
 */
package com.ti.chromium.browser.internal.jxbrowser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.teamdev.jxbrowser.browser.callback.ShowContextMenuCallback;
import com.ti.browser.contribution.IBrowserContextMenu;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ContextMenuAdapterTest {

	private final MockedBrowser mocked = new MockedBrowser();
	private final ContextMenuAdapter adapter = new ContextMenuAdapter(mocked.browser, mocked.shell);

	@AfterEach
	void disposeShell() {
		mocked.shell.dispose();
	}

	@Test
	void hostItemsShowInPlaceOfTheBrowserMenu() {
		IBrowserContextMenu copy = mock(IBrowserContextMenu.class);
		when(mocked.browser.url()).thenReturn("http://example.com/");
		adapter.add(1, "Reload", mock(IBrowserContextMenu.class));
		adapter.add(7, "Copy", copy);
		// Items may appear on the menu only after events are dispatched, so dispatching goes on
		// until both are there.
		MockedBrowser.dispatchUntil(() -> mocked.shell.getMenu() != null && mocked.shell.getMenu().getItemCount() == 2);
		Menu menu = mocked.shell.getMenu();
		// Index 1 is the second item added, id 7, so items keep the order in which they were
		// added.
		MenuItem item = menu.getItem(1);
		assertEquals(7, item.getID());
		assertEquals("Copy", item.getText());
		Event selection = new Event();
		selection.detail = 3;
		item.notifyListeners(SWT.Selection, selection);
		verify(copy).menuSelected(mocked.shell.getDisplay(), "http://example.com/", 3);

		ShowContextMenuCallback.Action tell = mock(ShowContextMenuCallback.Action.class);
		mocked.callback(ShowContextMenuCallback.class).on(mock(ShowContextMenuCallback.Params.class), tell);
		boolean[] shown = new boolean[1];
		menu.addListener(SWT.Show, e -> shown[0] = true);
		MockedBrowser.dispatchUntil(() -> shown[0]);
		assertSame(menu, mocked.shell.getMenu());
		// Hide is sent twice while close is verified once, so a repeated hide must not close the
		// request again.
		menu.notifyListeners(SWT.Hide, new Event());
		menu.notifyListeners(SWT.Hide, new Event());
		verify(tell).close();
	}

	@Test
	void rightClickBeforeAnyItemIsAnswered() {
		ShowContextMenuCallback.Action tell = mock(ShowContextMenuCallback.Action.class);
		mocked.callback(ShowContextMenuCallback.class).on(mock(ShowContextMenuCallback.Params.class), tell);
		// Empty body: drains every pending event so that any posted reply has run before the
		// check.
		while (mocked.shell.getDisplay().readAndDispatch()) {
		}
		verify(tell).close();
	}
}
