// Stand-in for the host IDE's browser API, which is the host's own and served by no registry: only what this project overrides or calls.
package com.ti.browser.contribution;

import com.ti.browser.ITIBrowserInjectJsCallback;
import com.ti.browser.base.IBaseBrowser;

import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.browser.OpenWindowListener;
import org.eclipse.swt.browser.ProgressListener;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

public interface IBrowser extends IBaseBrowser {

	void addFunction(String name, IBrowserFunction listener);

	void addFunction(String name, int argCount, IBrowserFunction listener);

	void addContextMenu(int id, String label, IBrowserContextMenu listener);

	void dispose();

	Display getDisplay();

	Control getControl();

	void setFocus();

	double getZoomLevel();

	void setZoomLevel(double level);

	void setUrl(String url);

	String getUrl();

	void refresh();

	void stop();

	boolean isForwardEnabled();

	boolean forward();

	boolean isBackEnabled();

	boolean back();

	boolean execute(String script);

	void setProperty(String objName, String propName, String jsonValue);

	void addInjectJsCallback(ITIBrowserInjectJsCallback callback);

	Object evaluate(String script);

	void asyncEvaluate(String script, IEvaluateResult result);

	void addLocationListener(LocationListener listener);

	void removeLocationListener(LocationListener listener);

	void addProgressListener(ProgressListener listener);

	void removeProgressListener(ProgressListener listener);

	void addKeyListener(KeyListener listener);

	void removeKeyListener(KeyListener listener);

	void addOpenWindowListener(OpenWindowListener listener);

	void removeOpenWindowListener(OpenWindowListener listener);

	void setData(String key, Object value);

	boolean canPerformFind();

	void find(String text);

	void stopFind();

	void clearCache();
}
