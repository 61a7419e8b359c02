/*
 * Installs press and release callbacks on a JxBrowser Browser that rebuild each Chromium key event
 * as an SWT KeyEvent on the given parent control and pass it to the registered KeyListeners in
 * turn. When a listener clears doit, the loop stops and the callback suppresses the key in
 * Chromium. Listeners are kept in a synchronized set through add and remove, and each dispatch
 * walks a snapshot of it. Characters pass through when they are printable ASCII, and key codes are
 * mapped only for F1 to F12.
 */
package com.ti.chromium.browser.internal.jxbrowser;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.browser.callback.input.PressKeyCallback;
import com.teamdev.jxbrowser.browser.callback.input.ReleaseKeyCallback;
import com.teamdev.jxbrowser.ui.KeyCode;
import com.teamdev.jxbrowser.ui.event.KeyPressed;
import com.teamdev.jxbrowser.ui.event.KeyReleased;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;

/**
 * Converts key events from the Chromium API to SWT KeyListener events.
 */
public class KeyListenerAdapter {

	/**
	 * HashSet gives listeners no defined call order, and adding the same listener twice keeps one
	 * entry.
	 */
	private final Set<KeyListener> listeners = Collections.synchronizedSet(new HashSet<>());

	public KeyListenerAdapter(Browser nativeBrowser, Control parent) {
		nativeBrowser.set(PressKeyCallback.class, (params) -> {
			KeyPressed pressKeyEvent = params.event();

			Event event = new Event();
			event.type = SWT.DOWN;
			// The character comes from both values, so a keypad add key with a non-printable
			// keyChar still yields '+'.
			event.character = getSWTKeyChar(pressKeyEvent.keyChar(), pressKeyEvent.keyCode());
			event.keyCode = getSWTKeyCode(pressKeyEvent.keyCode());
			// stateMask starts at 0, so each OR adds one bit; Ctrl+Shift gives SWT.CTRL |
			// SWT.SHIFT.
			event.stateMask |= pressKeyEvent.keyModifiers().isAltDown() ? SWT.ALT : 0;
			event.stateMask |= pressKeyEvent.keyModifiers().isControlDown() ? SWT.CTRL : 0;
			event.stateMask |= pressKeyEvent.keyModifiers().isShiftDown() ? SWT.SHIFT : 0;
			event.widget = parent;

			KeyEvent keyEvent = new KeyEvent(event);

			// Iterating a copy lets a listener add or remove listeners without disturbing this
			// loop.
			for (KeyListener listener : new ArrayList<>(listeners)) {
				listener.keyPressed(keyEvent);
				// a listener consumed the event
				if (!keyEvent.doit) {
					break;
				}
			}

			// keyEvent.doit starts out true, so key presses reach Chromium unless a listener has
			// cleared it; suppress keeps Chromium from handling the key.
			return keyEvent.doit ? PressKeyCallback.Response.proceed() : PressKeyCallback.Response.suppress();
		});

		nativeBrowser.set(ReleaseKeyCallback.class, (params) -> {
			KeyReleased releasedKeyEvent = params.event();

			Event event = new Event();
			// Release events set no character, so event.character stays 0.
			event.type = SWT.UP;
			event.keyCode = getSWTKeyCode(releasedKeyEvent.keyCode());
			event.stateMask |= releasedKeyEvent.keyModifiers().isAltDown() ? SWT.ALT : 0;
			event.stateMask |= releasedKeyEvent.keyModifiers().isControlDown() ? SWT.CTRL : 0;
			event.stateMask |= releasedKeyEvent.keyModifiers().isShiftDown() ? SWT.SHIFT : 0;
			event.widget = parent;

			KeyEvent keyEvent = new KeyEvent(event);

			for (KeyListener listener : new ArrayList<>(listeners)) {
				listener.keyReleased(keyEvent);
				// a listener consumed the event
				if (!keyEvent.doit) {
					break;
				}
			}

			// Suppress keeps Chromium from handling the release.
			return keyEvent.doit ? ReleaseKeyCallback.Response.proceed() : ReleaseKeyCallback.Response.suppress();
		});
	}

	public void add(KeyListener listener) {
		this.listeners.add(listener);
	}

	public void remove(KeyListener listener) {
		this.listeners.remove(listener);
	}

	private char getSWTKeyChar(char keyChar, KeyCode keyCode) {
		// return ASCII characters as is
		if (keyChar >= ' ' && keyChar < 0x7f) {
			return keyChar;
		}
		switch (keyCode) {
		case KEY_CODE_ADD:
		case KEY_CODE_OEM_PLUS:
			return '+';
		case KEY_CODE_SUBTRACT:
		case KEY_CODE_OEM_MINUS:
			return '-';
		default:
			// 0 tells listeners there is no character.
			return 0;
		}
	}

	private int getSWTKeyCode(KeyCode keyCode) {
		// only function keys are mapped
		switch (keyCode) {
		case KEY_CODE_F1:
			return SWT.F1;
		case KEY_CODE_F2:
			return SWT.F2;
		case KEY_CODE_F3:
			return SWT.F3;
		case KEY_CODE_F4:
			return SWT.F4;
		case KEY_CODE_F5:
			return SWT.F5;
		case KEY_CODE_F6:
			return SWT.F6;
		case KEY_CODE_F7:
			return SWT.F7;
		case KEY_CODE_F8:
			return SWT.F8;
		case KEY_CODE_F9:
			return SWT.F9;
		case KEY_CODE_F10:
			return SWT.F10;
		case KEY_CODE_F11:
			return SWT.F11;
		case KEY_CODE_F12:
			return SWT.F12;
		default:
			// Every other key gets keyCode 0, so listeners can only tell such keys apart by
			// character.
			return 0;
		}
	}
}
