/*
 * Bridges the browser's context-menu request to an SWT Menu on the host control. The browser
 * callback stores the pending action and shows the control's menu on the UI thread. Menu items are
 * built by add, which creates the menu on its first call, and hiding that menu closes the stored
 * action. Both the callback and add do their SWT work through asyncExec on the default display.
 */
package com.ti.chromium.browser.internal.jxbrowser;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.browser.callback.ShowContextMenuCallback;
import com.ti.browser.contribution.IBrowserContextMenu;
import com.ti.chromium.browser.ChromiumBrowserPlugin;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class ContextMenuAdapter {

	private final Browser browser;
	private final Control control;
	/**
	 * Action from the latest context-menu request; set to null after the menu hides, so each
	 * stored action is closed at most once by the hide listener.
	 */
	private ShowContextMenuCallback.Action tell;

	public ContextMenuAdapter(Browser browser, Control control) {
		this.browser = browser;
		this.control = control;
		// The action is stored before the asynchronous show so that the menu-hidden listener can
		// close it.
		browser.set(ShowContextMenuCallback.class, (params, tell) -> {
			this.tell = tell;
			Display.getDefault().asyncExec(() -> {
				Menu menu = control.getMenu();
				if (menu != null) {
					menu.setVisible(true);
				} else {
					// No item has been added yet, so no menu will close: the action is answered now.
					tell.close();
				}
			});
		});
	}

	public void add(int id, String label, IBrowserContextMenu listener) {
		Display.getDefault().asyncExec(() -> {
			Menu menu = control.getMenu();
			// The menu and its hide listener are created only on the first add; later items join
			// the same menu.
			if (menu == null) {
				menu = new Menu(control);
				control.setMenu(menu);
				menu.addMenuListener(new MenuListener() {
					
					@Override
					public void menuShown(MenuEvent e) {
					}
					
					@Override
					public void menuHidden(MenuEvent e) {
						if (tell != null) {
							tell.close();
						}
						tell = null;
					}
				});
			}
			MenuItem mi = new MenuItem(menu, SWT.NONE);
			mi.setID(id);
			mi.setText(label);
			mi.addSelectionListener(new SelectionListener() {
				
				@Override
				public void widgetSelected(SelectionEvent e) {
					try {
						// The listener gets the control's display, the browser's current URL and
						// the event detail; anything it throws is logged and stops there.
						listener.menuSelected(control.getDisplay(), browser.url(), e.detail);
					} catch (Throwable t) {
						ChromiumBrowserPlugin.log(t);
					}
				}
				
				@Override
				public void widgetDefaultSelected(SelectionEvent e) {
				}
			});
		});
	}
}
