/*
 * Tests KeyListenerAdapter by calling its PressKeyCallback and ReleaseKeyCallback with
 * deep-stubbed key events and recording the SWT KeyEvents its listeners receive. The response to
 * the browser follows the listeners' doit: false gives SUPPRESS, true gives PROCEED. The SWT event
 * carries the character, the mapped key code, the modifier mask and the Shell as widget.
 */
package com.ti.chromium.browser.internal.jxbrowser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.teamdev.jxbrowser.browser.callback.input.KeyCallback.Response;
import com.teamdev.jxbrowser.browser.callback.input.PressKeyCallback;
import com.teamdev.jxbrowser.browser.callback.input.ReleaseKeyCallback;
import com.teamdev.jxbrowser.ui.KeyCode;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class KeyListenerAdapterTest {

	private final MockedBrowser mocked = new MockedBrowser();
	private final KeyListenerAdapter adapter = new KeyListenerAdapter(mocked.browser, mocked.shell);
	private final List<KeyEvent> pressed = new ArrayList<>();

	@AfterEach
	void disposeShell() {
		mocked.shell.dispose();
	}

	/**
	 * All three modifiers are set together, so stateMask is either 0 or ALT | CTRL | SHIFT.
	 */
	private Response press(char keyChar, KeyCode keyCode, boolean modifiers) {
		PressKeyCallback.Params params = mock(PressKeyCallback.Params.class, RETURNS_DEEP_STUBS);
		when(params.event().keyChar()).thenReturn(keyChar);
		when(params.event().keyCode()).thenReturn(keyCode);
		when(params.event().keyModifiers().isAltDown()).thenReturn(modifiers);
		when(params.event().keyModifiers().isControlDown()).thenReturn(modifiers);
		when(params.event().keyModifiers().isShiftDown()).thenReturn(modifiers);
		return mocked.callback(PressKeyCallback.class).on(params);
	}

	/**
	 * Release always uses F1; only its response is checked.
	 */
	private Response release() {
		ReleaseKeyCallback.Params params = mock(ReleaseKeyCallback.Params.class, RETURNS_DEEP_STUBS);
		when(params.event().keyCode()).thenReturn(KeyCode.KEY_CODE_F1);
		return mocked.callback(ReleaseKeyCallback.class).on(params);
	}

	/**
	 * Records each press, and sets doit to false on press and release when consume is true.
	 */
	private KeyListener listener(boolean consume) {
		return new KeyListener() {

			@Override
			public void keyPressed(KeyEvent e) {
				pressed.add(e);
				e.doit = !consume;
			}

			@Override
			public void keyReleased(KeyEvent e) {
				e.doit = !consume;
			}
		};
	}

	@Test
	void consumedKeyIsSuppressedOthersProceed() {
		KeyListener consumer = listener(true);
		adapter.add(consumer);
		assertEquals(Response.SUPPRESS, press('a', KeyCode.KEY_CODE_F5, true));
		assertEquals(Response.SUPPRESS, release());
		// The first recorded event is the 'a' press with F5 and all modifiers.
		KeyEvent event = pressed.get(0);
		assertEquals('a', event.character);
		assertEquals(SWT.F5, event.keyCode);
		assertEquals(SWT.ALT | SWT.CTRL | SWT.SHIFT, event.stateMask);
		assertEquals(mocked.shell, event.widget);

		// Once the consumer is removed only the non-consuming listener remains, so the 'b' press
		// proceeds and its event is at index 1.
		adapter.remove(consumer);
		adapter.add(listener(false));
		assertEquals(Response.PROCEED, press('b', KeyCode.KEY_CODE_F12, false));
		assertEquals(Response.PROCEED, release());
		assertEquals(0, pressed.get(1).stateMask);
	}

	@Test
	void signsComeFromNumpadAndOemCodesOtherKeysMapToZero() {
		adapter.add(listener(false));
		// With char 0, ADD gives '+' and OEM_MINUS gives '-', while F1 has no sign and stays '\0'.
		press((char) 0, KeyCode.KEY_CODE_ADD, false);
		press((char) 0, KeyCode.KEY_CODE_OEM_MINUS, false);
		press((char) 0, KeyCode.KEY_CODE_F1, false);
		// OEM_PLUS with char 'x' keeps 'x' and gets key code 0.
		press('x', KeyCode.KEY_CODE_OEM_PLUS, false);
		assertEquals("+-\0x", "" + pressed.get(0).character + pressed.get(1).character + pressed.get(2).character
				+ pressed.get(3).character);
		assertEquals(0, pressed.get(3).keyCode);
	}
}
