/*
 * Tests DialogHandler by invoking the callbacks it registers on MockedBrowser with mocked params
 * and answers, then driving the real SWT dialogs that open. Helpers find controls in open shells,
 * press buttons by their text, or post key events to native file dialogs on timers. Each test
 * dispatches events until the mocked answer object records a call, then checks which answer method
 * got which value.
 */
package com.ti.chromium.browser.internal.jxbrowser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockingDetails;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.teamdev.jxbrowser.browser.callback.AlertCallback;
import com.teamdev.jxbrowser.browser.callback.BeforeUnloadCallback;
import com.teamdev.jxbrowser.browser.callback.ConfirmCallback;
import com.teamdev.jxbrowser.browser.callback.OpenFileCallback;
import com.teamdev.jxbrowser.browser.callback.PromptCallback;
import com.teamdev.jxbrowser.browser.callback.StartDownloadCallback;
import com.teamdev.jxbrowser.engine.Engine;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DialogHandlerTest {

	@TempDir
	File folder;

	private final MockedBrowser mocked = new MockedBrowser();
	/**
	 * Map handed to the handler; the download test puts an initial save folder into it under a
	 * fixed key.
	 */
	private final Map<String, Object> data = new HashMap<>();
	private final DialogHandler handler = new DialogHandler(mock(Engine.class), mocked.browser, mocked.shell, data);

	@AfterEach
	void disposeShell() {
		mocked.shell.dispose();
	}

	/**
	 * Depth-first search of parent's children for the first control of the given type that passes
	 * test; returns null when none does.
	 */
	private static <W extends Control> W find(Composite parent, Class<W> type, Predicate<W> test) {
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child) && test.test(type.cast(child))) {
				return type.cast(child);
			}
			// Only composites have children to search; any other control ends that branch.
			W found = child instanceof Composite ? find((Composite) child, type, test) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Presses the button with this text in the dialog once it is open, after checking the dialog.
	 */
	private static void press(String buttonText, Consumer<Shell> check) {
		Display display = Display.getDefault();
		// The dialog may not be open yet when this is called, so the press is scheduled on a timer
		// and retried every 100 ms until an open shell holds a button with that text.
		display.timerExec(100, new Runnable() {

			@Override
			public void run() {
				for (Shell dialog : display.getShells()) {
					Button button = find(dialog, Button.class, b -> b.getText().equals(buttonText));
					if (button != null) {
						// check runs before the press, while the dialog's controls are still
						// alive.
						check.accept(dialog);
						button.notifyListeners(SWT.Selection, new Event());
						return;
					}
				}
				display.timerExec(100, this);
			}
		});
	}

	/**
	 * Types the key into the native file dialog until the dialog has answered through tell.
	 */
	private static void typeInFileDialog(char key, Object tell) {
		Display display = Display.getDefault();
		// A native file dialog has no SWT controls to press, so keys are posted as OS events once
		// a second until tell records a call. The first try comes after a second, which gives the
		// dialog time to open.
		display.timerExec(1000, new Runnable() {

			@Override
			public void run() {
				if (answered(tell)) {
					return;
				}
				// A key press needs both a down and an up event.
				for (int type : new int[] { SWT.KeyDown, SWT.KeyUp }) {
					Event event = new Event();
					event.type = type;
					event.keyCode = key;
					display.post(event);
				}
				display.timerExec(1000, this);
			}
		});
	}

	/**
	 * Any recorded call on the mocked answer counts as answered, whichever method it was.
	 */
	private static boolean answered(Object tell) {
		return !mockingDetails(tell).getInvocations().isEmpty();
	}

	private static void assertLabel(Shell dialog, String text) {
		assertNotNull(find(dialog, Label.class, l -> l.getText().equals(text)), text);
	}

	@Test
	void javaScriptDialogsAnswerThroughTell() {
		AlertCallback.Params alert = mock(AlertCallback.Params.class);
		when(alert.message()).thenReturn("Saved");
		AlertCallback.Action alertTell = mock(AlertCallback.Action.class);
		mocked.callback(AlertCallback.class).on(alert, alertTell);
		press("OK", dialog -> assertLabel(dialog, "Saved"));
		// Dispatching lets the posted dialog open and the timer press OK.
		MockedBrowser.dispatchUntil(() -> answered(alertTell));
		verify(alertTell).ok();

		ConfirmCallback.Params confirm = mock(ConfirmCallback.Params.class);
		when(confirm.message()).thenReturn("Sure?");
		// The same message is asked twice, once answered with each button, with a fresh answer
		// mock each time.
		for (String button : List.of("OK", "Cancel")) {
			ConfirmCallback.Action tell = mock(ConfirmCallback.Action.class);
			mocked.callback(ConfirmCallback.class).on(confirm, tell);
			press(button, dialog -> assertLabel(dialog, "Sure?"));
			MockedBrowser.dispatchUntil(() -> answered(tell));
			if (button.equals("OK")) {
				verify(tell).ok();
			}
			else {
				verify(tell).cancel();
			}
		}

		PromptCallback.Params prompt = mock(PromptCallback.Params.class);
		when(prompt.message()).thenReturn("Name?");
		when(prompt.text()).thenReturn("default");
		PromptCallback.Action promptTell = mock(PromptCallback.Action.class);
		mocked.callback(PromptCallback.class).on(prompt, promptTell);
		// The prompt's text field starts with the default from params, and its edited value is
		// what ok receives.
		press("OK", dialog -> {
			Text text = find(dialog, Text.class, t -> true);
			assertEquals("default", text.getText());
			text.setText("typed");
		});
		MockedBrowser.dispatchUntil(() -> answered(promptTell));
		verify(promptTell).ok("typed");
	}

	/**
	 * Opens a before-unload dialog, checks its title, message and buttons, and presses the first
	 * or the second button.
	 */
	private BeforeUnloadCallback.Action beforeUnload(boolean reload, String message, String title, String shown,
			String pressed, String other) {
		BeforeUnloadCallback.Params params = mock(BeforeUnloadCallback.Params.class);
		when(params.isReload()).thenReturn(reload);
		when(params.message()).thenReturn(message);
		BeforeUnloadCallback.Action tell = mock(BeforeUnloadCallback.Action.class);
		mocked.callback(BeforeUnloadCallback.class).on(params, tell);
		press(pressed, dialog -> {
			assertEquals(title, dialog.getText());
			assertLabel(dialog, shown);
			assertNotNull(find(dialog, Button.class, b -> b.getText().equals(other)));
		});
		MockedBrowser.dispatchUntil(() -> answered(tell));
		return tell;
	}

	@Test
	void beforeUnloadAsksToReloadOrToLeave() {
		// A reload with an empty message shows the fixed reload title and text; pressing Reload
		// answers leave.
		verify(beforeUnload(true, "", "Do you want to reload?", "Changes you made may not be saved.", "Reload",
				"Don't Reload")).leave();
		// A plain leave shows the page's own message; pressing Stay answers stay.
		verify(beforeUnload(false, "Unsent mail", "Do you want to leave?", "Unsent mail", "Stay", "Leave")).stay();
	}

	@Test
	void downloadIsSavedWhereTheSaveDialogSays() {
		// The save dialog starts in the temporary folder, so Enter accepts report.txt there.
		data.put("jxbrowser.file.download.initial.path", folder.getPath());
		StartDownloadCallback.Params params = mock(StartDownloadCallback.Params.class, RETURNS_DEEP_STUBS);
		when(params.download().target().suggestedFileName()).thenReturn("report.txt");
		// Enter accepts the suggested name and must call download with that path; Escape must
		// cancel.
		for (char key : new char[] { SWT.CR, SWT.ESC }) {
			StartDownloadCallback.Action tell = mock(StartDownloadCallback.Action.class);
			mocked.callback(StartDownloadCallback.class).on(params, tell);
			typeInFileDialog(key, tell);
			MockedBrowser.dispatchUntil(() -> answered(tell));
			if (key == SWT.CR) {
				verify(tell).download(new File(folder, "report.txt").toPath());
			}
			else {
				verify(tell).cancel();
			}
		}
	}

	@Test
	void uploadDialogWithFiltersCanBeCancelled() {
		OpenFileCallback.Params params = mock(OpenFileCallback.Params.class);
		when(params.defaultFileName()).thenReturn("");
		// Filters come in three forms: a name with a pattern, a pattern alone, and an empty name
		// with a pattern. The dialog must open with them and still be cancellable.
		when(params.acceptableExtensions()).thenReturn(List.of("Images|*.png", "*.txt", "|*.csv"));
		OpenFileCallback.Action tell = mock(OpenFileCallback.Action.class);
		mocked.callback(OpenFileCallback.class).on(params, tell);
		typeInFileDialog(SWT.ESC, tell);
		MockedBrowser.dispatchUntil(() -> answered(tell));
		verify(tell).cancel();
	}
}
