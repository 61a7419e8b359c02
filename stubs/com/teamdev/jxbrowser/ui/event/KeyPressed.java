// Stand-in for the JxBrowser engine API, which no registry here serves: only what this project calls.
package com.teamdev.jxbrowser.ui.event;

import com.teamdev.jxbrowser.ui.KeyCode;
import com.teamdev.jxbrowser.ui.KeyModifiers;

public interface KeyPressed {

	char keyChar();

	KeyCode keyCode();

	KeyModifiers keyModifiers();
}
