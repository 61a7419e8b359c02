/*
 * Answers page-driven dialogs with SWT and JFace dialogs on the control's shell: download save,
 * upload open, alert, confirm, prompt and before-unload. Each callback passes its work to the
 * display with asyncExec and answers the browser's action object from inside that runnable once
 * the dialog closes. File choices go through openFileDialog, which reports the chosen path, or
 * null on cancel, to a RunnableWithResult. The starting folders for saving and opening are read
 * from the data map under two JxBrowser keys, and a missing entry leaves the folder unset.
 */
package com.ti.chromium.browser.internal.jxbrowser;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.browser.callback.AlertCallback;
import com.teamdev.jxbrowser.browser.callback.BeforeUnloadCallback;
import com.teamdev.jxbrowser.browser.callback.ConfirmCallback;
import com.teamdev.jxbrowser.browser.callback.OpenFileCallback;
import com.teamdev.jxbrowser.browser.callback.PromptCallback;
import com.teamdev.jxbrowser.browser.callback.StartDownloadCallback;
import com.teamdev.jxbrowser.engine.Engine;
import com.ti.chromium.browser.JxBrowser;

import java.io.File;
import java.util.Map;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class DialogHandler {

	public DialogHandler(Engine engine, Browser browser, Control control, Map<String, Object> data) {
		// The shell is captured once at construction, and every dialog below uses it as parent.
		final Shell shell = control.getShell();
		browser.set(StartDownloadCallback.class, (params, tell) -> {
			String filename = params.download().target().suggestedFileName();
			Object initPath = data.get(JxBrowser.JXBROWSER__FILEDOWNLOAD_INITIAL_PATH);
			// The save dialog starts with the page's suggested file name and offers only the All
			// filter; a null result cancels the download.
			openFileDialog(shell, initPath != null ? initPath.toString() : null, filename, new String[] {}, SWT.SAVE, (result) -> {
				if (result != null) {
					tell.download(new File(result).toPath());
				} else {
					tell.cancel();
				}
			});
		});
		browser.set(OpenFileCallback.class, (params, tell) -> {
			Object initPath = data.get(JxBrowser.JXBROWSER__FILEUPLOAD_INITIAL_PATH);
			// The page's acceptable extensions become the filters; an entry may be a
			// "name|pattern" pair, which openFileDialog splits.
			openFileDialog(shell, initPath != null ? initPath.toString() : null, params.defaultFileName(), params.acceptableExtensions().toArray(new String[0]), SWT.OPEN, (result) -> {
				if (result != null) {
					tell.open(new File(result).toPath());
				} else {
					tell.cancel();
				}
			});
		});
		browser.set(AlertCallback.class, (params, tell) -> {
			shell.getDisplay().asyncExec(() -> {
				MessageDialog dialog = new MessageDialog(shell, "Alert", null, params.message(), MessageDialog.NONE, SWT.None, "OK");
				dialog.open();
				tell.ok();
			});
		});
		browser.set(ConfirmCallback.class, (params, tell) -> {
			shell.getDisplay().asyncExec(() -> {
				MessageDialog dialog = new MessageDialog(shell, "Confirm", null, params.message(), MessageDialog.NONE, SWT.None, "OK", "Cancel");
				int index = dialog.open();
				// OK is button 0; Cancel or any other way of closing gives a different index and
				// cancels.
				if (index == 0 ) {
					tell.ok();
				} else {
					tell.cancel();
				}
			});
		});
		browser.set(PromptCallback.class, (params, tell) -> {
			shell.getDisplay().asyncExec(() -> {
				// A one-element array lets the anonymous dialog subclass hand the typed text out,
				// because a local captured by an inner class must be effectively final.
				final String[] outtext = new String[] { "" };
				MessageDialog dialog = new MessageDialog(shell, "Prompt", null, params.message(), MessageDialog.NONE, 
						SWT.None, "OK", "Cancel") {
					private Text text = null;
					@Override
					protected Control createMessageArea(Composite composite) {
						// The message area is turned into a one-column grid so the text field,
						// prefilled with the page's default text, sits under the message and fills
						// the width.
						Composite msgArea = (Composite) super.createMessageArea(composite);
						msgArea.setLayout(new GridLayout(1, true));
						text = new Text(msgArea, SWT.BORDER);
						text.setText(params.text());
						text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
						return msgArea;
					}
					@Override
					protected boolean customShouldTakeFocus() {
						text.setFocus();
						text.selectAll();
						return true;
					}
					@Override
					public boolean close() {
						// The text is read here because super.close disposes the widget, and
						// dialog.open returns only after close has run.
						outtext[0] = text.getText();				
						return super.close();
					}
				};
				int index = dialog.open();
				if (index == 0) {
					tell.ok(outtext[0]);
				} else {
					tell.cancel();
				}
			});
		});
		browser.set(BeforeUnloadCallback.class, (params, tell) -> {
			// Labels and title depend on whether the unload is a reload; button 0 (Reload or
			// Leave) lets the page go, any other index keeps it.
			String[] buttons = params.isReload() ? new String[] { "Reload", "Don't Reload"} : new String[] {"Leave", "Stay"};
			String title = params.isReload() ? "Do you want to reload?" : "Do you want to leave?";
			// An empty page message is replaced with a default warning text.
			String message = params.message().length() == 0 ? "Changes you made may not be saved." : params.message(); 
			shell.getDisplay().asyncExec(new Runnable() {
				
				@Override
				public void run() {
					MessageDialog dialog = new MessageDialog(shell, title, null, message, MessageDialog.NONE, SWT.None, buttons);
					int index = dialog.open();
					if (index == 0 ) {
						tell.leave();
					} else {
						tell.stay();
					}
				}
			});
		});
	}

	private void openFileDialog(Shell shell, String initialPath, String filename, String[] filters, int mode, RunnableWithResult runnable) {
		shell.getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				FileDialog fileDialog = new FileDialog(shell, mode);
				fileDialog.setText(SWT.SAVE == mode ? "Save File" : "Open File");
				fileDialog.setFilterPath(initialPath);
				fileDialog.setFileName(filename);
				fileDialog.setOverwrite(true);
				// One extra slot holds the trailing All / *.* filter. For example "Images|*.png"
				// gives name "Images" and pattern "*.png", "*.txt" alone gives "*.txt" for both,
				// and "|*.csv" gets its empty name replaced by "*.csv".
				String[] filterExtensions = new String[filters.length + 1];
				String[] filterNames = new String[filters.length + 1];
				for (int i=0; i < filters.length; i++) {
					String[] pair = filters[i].split("\\|");
					filterNames[i] = pair[0].trim();
					filterExtensions[i] = pair.length > 1 ? pair[1].trim() : filterNames[i];
					if (filterNames[i].length() == 0) {
						filterNames[i] = filterExtensions[i];
					}
				}
				filterNames[filters.length] = "All";
				filterExtensions[filters.length] = "*.*";
				fileDialog.setFilterExtensions(filterExtensions);
				fileDialog.setFilterNames(filterNames);
				// open returns the chosen path, or null when cancelled, and that value is passed
				// straight to the callback.
				runnable.run(fileDialog.open());
			}
		});
	}
}
