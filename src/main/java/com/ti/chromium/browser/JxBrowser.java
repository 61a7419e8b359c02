/*
 * Fits a JxBrowser Chromium browser to the AbstractBrowser contract. A static initializer builds
 * one Chromium engine from system properties, and every instance uses it. Each instance opens its
 * own Browser and SWT BrowserView, and hands key, location, progress, context-menu and dialog work
 * to adapter objects bound to that view. When a frame becomes ready for scripts, the inject
 * callback does four things: it exposes a per-page local-storage object, replays property
 * assignments that setProperty queued before then, notifies listeners, and lets the function
 * adapter hook into the frame. Ready callbacks, execute, dispose and clearCache queue their work
 * on a shared five-thread executor whose threads log any throwable that escapes a task.
 */
package com.ti.chromium.browser;

import com.teamdev.jxbrowser.VersionInfo;
import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.browser.CloseOptions;
import com.teamdev.jxbrowser.browser.callback.InjectJsCallback;
import com.teamdev.jxbrowser.engine.Engine;
import com.teamdev.jxbrowser.engine.EngineOptions;
import com.teamdev.jxbrowser.engine.RenderingMode;
import com.teamdev.jxbrowser.frame.Frame;
import com.teamdev.jxbrowser.js.JsObject;
import com.teamdev.jxbrowser.js.internal.JsObjectImpl;
import com.teamdev.jxbrowser.navigation.event.NavigationFinished;
import com.teamdev.jxbrowser.view.swt.BrowserView;
import com.ti.browser.ITIBrowserInjectJsCallback;
import com.ti.browser.base.IBaseBrowser;
import com.ti.browser.contribution.AbstractBrowser;
import com.ti.browser.contribution.IBrowserContextMenu;
import com.ti.browser.contribution.IBrowserFunction;
import com.ti.chromium.browser.internal.jxbrowser.BrowserFunctionAdapter;
import com.ti.chromium.browser.internal.jxbrowser.ContextMenuAdapter;
import com.ti.chromium.browser.internal.jxbrowser.DialogHandler;
import com.ti.chromium.browser.internal.jxbrowser.KeyListenerAdapter;
import com.ti.chromium.browser.internal.jxbrowser.LocalStorage;
import com.ti.chromium.browser.internal.jxbrowser.LocationAdapter;
import com.ti.chromium.browser.internal.jxbrowser.ProgressListenerAdapter;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.browser.OpenWindowListener;
import org.eclipse.swt.browser.ProgressListener;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPartSite;

@SuppressWarnings("restriction")
public class JxBrowser extends AbstractBrowser {

	private static final String JXBROWSER__LICENSE_KEY = "YOUR_JXBROWSER_LICENSE_KEY";

	private static final String JXBROWSER__RENDERING_MODE = "jxbrowser.rendering.mode";

	private static final String JXBROWSER__REMOTE_DEBUGGING_PORT = "jxbrowser.remote.debugging.port";

	private static final String JXBROWSER__CHROMIUM_DIR = "jxbrowser.chromium.dir";

	private static final String JXBROWSER__CHROMIUM_SWITCHES = "jxbrowser.chromium.switches"; //$NON-NLS-1$

	private static final String JXBROWSER__USERAGENT = "jxbrowser.useragent"; //$NON-NLS-1$

	/**
	 * Initial file path for the file upload dialog.
	 */
	public static final String JXBROWSER__FILEUPLOAD_INITIAL_PATH = "jxbrowser.file.upload.initial.path"; //$NON-NLS-1$

	/**
	 * Initial file path for the file download dialog.
	 */
	public static final String JXBROWSER__FILEDOWNLOAD_INITIAL_PATH = "jxbrowser.file.download.initial.path"; //$NON-NLS-1$

	/**
	 * Enable the Drag & Drop feature.
	 */
	public static final String JXBROWSER__ENABLE_DRAG_AND_DROP = "jxbrowser.dnd.enabled"; //$NON-NLS-1$

	/**
	 * File extension filters for the file upload dialog.<br>
	 * For example: Image (*.jpeg, .jpg, *.png),Text (*.txt)
	 *
	 * @deprecated
	 */
	@Deprecated
	public static final String JXBROWSER__FILE_EXTENSION_FILTERS = "jxbrowser.file.extension.filters"; //$NON-NLS-1$

	/**
	 * Shared by every instance, not kept per browser. setData writes here and each DialogHandler
	 * gets this same map, so a key set through one browser is seen by the dialogs of all.
	 */
	private static final Map<String, Object> data = new HashMap<>();
	/**
	 * Set by the static initializer. Each LocalStorage is created under this folder.
	 */
	private static IPath userDataPath;
	/**
	 * Set by the static initializer. It is also named in the constructor's failure message so the
	 * user can check the native libraries there.
	 */
	private static IPath chromiumDirPath;

	/**
	 * One Chromium engine for the whole class; every constructor call opens a new browser on it.
	 */
	private static final Engine engine;

	private final Browser browser;
	private final BrowserView browserView;

	/**
	 * Becomes true on the first inject callback and is never reset. Until then, setProperty queues
	 * assignments instead of running scripts.
	 */
	private boolean canInjectScript;

	/**
	 * Also serves as the lock for setProperty's queue-or-execute choice and for the replay in the
	 * inject callback, so an entry can't be added while the queue is being replayed.
	 */
	private List<PropertyValue> cacheProperties = new ArrayList<>();

	/**
	 * Replaced by every inject callback that finds a window object, so it holds the one made for
	 * the latest frame. dispose releases only that one.
	 */
	private LocalStorage localStorage;

	private final BrowserFunctionAdapter browserFunctionAdapter;
	private final KeyListenerAdapter keyListenerAdapter;
	private final LocationAdapter locationAdapter;
	private final ProgressListenerAdapter progressListenerAdapter;
	private final ContextMenuAdapter contextMenuAdapter;

	/**
	 * Each listener is called from the inject callback for every frame, with whether that frame is
	 * the main one.
	 */
	private final List<ITIBrowserInjectJsCallback> injectJSCallbackListeners = new ArrayList<>();

	private final DialogHandler dialogHandler;

	/**
	 * Used only to number executor thread names.
	 */
	static int executorThreadCount = 0;

	/**
	 * Five worker threads shared by all instances. Tasks queued by invokeLater beyond that wait in
	 * the pool's queue.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(5,
			new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					// The worker's run is wrapped so any throwable escaping a task is logged
					// through the plugin. The pool then starts a new thread, which takes the next
					// number.
					return new Thread(r, "JxBrowser Executor - " + executorThreadCount++) { //$NON-NLS-1$
						@Override
						public void run() {
							try {
								r.run();
							}
							catch (Throwable e) {
								ChromiumBrowserPlugin.log(e);
							}
						}
					};
				}
			});

	static {
		// Hardware accelerated unless the property names another RenderingMode constant. valueOf
		// needs the exact constant name, and an unknown name throws out of the static initializer,
		// so the class fails to load.
		RenderingMode mode = RenderingMode.HARDWARE_ACCELERATED;
		String renderingMode = System.getProperty(JXBROWSER__RENDERING_MODE);
		if (renderingMode != null) {
			mode = RenderingMode.valueOf(renderingMode);
		}
		EngineOptions.Builder builder = EngineOptions.newBuilder(mode)
				.licenseKey(JXBROWSER__LICENSE_KEY);

		// Chromium binary directory
		try {
			final String chromiumDir = System.getProperty(JXBROWSER__CHROMIUM_DIR);
			if (chromiumDir != null) {
				chromiumDirPath = new Path(chromiumDir);
			}
			else {
				// The default is the configuration area plus .jxbrowser.bin plus the library
				// version, so each library version uses its own binaries folder.
				chromiumDirPath = new Path(
						FileLocator.toFileURL(Platform.getConfigurationLocation().getURL()).getPath()).append(".jxbrowser.bin").append(VersionInfo.version());
			}

			builder = builder.chromiumDir(Paths.get(chromiumDirPath.toOSString()));
		}
		catch (Throwable t) {
			// On failure the builder keeps its default Chromium folder and startup goes on.
			ChromiumBrowserPlugin.log(t);
		}

		// set user data folder
		try {
			// use a workspace-based location instead of the configuration
			// based location the binaries use.
			userDataPath = new Path(
					FileLocator.toFileURL(Platform.getInstanceLocation().getURL()).getPath()).append(".jxbrowser.userdata"); //$NON-NLS-1$
			builder = builder.userDataDir(Paths.get(userDataPath.toOSString()));

			// remove the Chromium "Web Data" file if it exists
			File webDataFile = userDataPath.append("Web Data").toFile(); //$NON-NLS-1$
			if (webDataFile.exists()) {
				// This runs before Engine.newInstance below, so the file is gone before Chromium
				// opens the profile. A failed delete is ignored.
				webDataFile.delete();
			}

			System.out.println("Chromium userdata location: " + userDataPath); //$NON-NLS-1$
		}
		catch (Throwable t) {
			ChromiumBrowserPlugin.log(t);
		}

		// remote debugging port (for debugging Chromium-based Browser)
		final String remoteDebuggingPort = System.getProperty(JXBROWSER__REMOTE_DEBUGGING_PORT);
		if (remoteDebuggingPort != null) {
			try {
				// A non-numeric value throws NumberFormatException, which is logged, and the
				// engine starts without a debugging port.
				builder = builder.remoteDebuggingPort(Integer.parseInt(remoteDebuggingPort));
			}
			catch (Throwable t) {
				ChromiumBrowserPlugin.log(t);
			}
		}

		// Disable web security
		builder = builder.disableWebSecurity()
				.allowFileAccessFromFiles();

		// Additional switches
		String chromiumSwitches = System.getProperty(JXBROWSER__CHROMIUM_SWITCHES);
		if (chromiumSwitches != null) {
			try {
				// Splits on commas only, with no trimming: "--a,--b" adds two switches, while
				// "--a, --b" adds the second with its leading space.
				for (String switchName : chromiumSwitches.split(",")) { //$NON-NLS-1$
					builder = builder.addSwitch(switchName);
				}
			}
			catch (Throwable t) {
				ChromiumBrowserPlugin.log(t);
			}
		}

		// Starts Chromium once, when the class loads. If this throws, the class fails to
		// initialize and no instance can be made.
		engine = Engine.newInstance(builder.build());
	}

	/**
	 * Queues r on the shared executor and returns at once. r runs later on a worker thread, not on
	 * the SWT UI thread.
	 */
	public static void invokeLater(Runnable r) {
		executor.execute(r);
	}

	/**
	 * The order matters: the view must exist before the adapters, since each adapter takes
	 * getControl(), which returns browserView. Any failure is rethrown as a RuntimeException that
	 * points at the Chromium folder.
	 */
	public JxBrowser(IWorkbenchPartSite site, Composite parent, String url, Runnable readyCallback) {
		try {
			browser = engine.newBrowser();
			
			// Present only when the engine was built with a remote debugging port.
			final Optional<String> remoteDebuggingUrl = browser.devTools().remoteDebuggingUrl();
			if (remoteDebuggingUrl.isPresent()) {
				System.out.println("Chromium DevTool URL: " + remoteDebuggingUrl.get()); //$NON-NLS-1$
			}

			// change user agent
			String userAgent = System.getProperty(JXBROWSER__USERAGENT);
			if (userAgent != null) {
				browser.userAgent(userAgent);
			}
			else {
				// Without an override, the engine's default user agent is kept, with a suffix
				// holding the library version appended.
				userAgent = browser.userAgent();
				userAgent += " CCStudio/" + VersionInfo.version(); //$NON-NLS-1$
				browser.userAgent(userAgent);
			}

			browserView = BrowserView.newInstance(parent, browser);

			// Function Adapter
			browserFunctionAdapter = new BrowserFunctionAdapter();

			keyListenerAdapter = new KeyListenerAdapter(browser, getControl());
			locationAdapter = new LocationAdapter(browser, getControl());
			progressListenerAdapter = new ProgressListenerAdapter(browser, getControl());
			contextMenuAdapter = new ContextMenuAdapter(browser, getControl());

			dialogHandler = new DialogHandler(engine, browser, getControl(), data);

			if (readyCallback != null) {
				// Fires for every finished navigation, subframes included. The frame check runs on
				// the executor, and only main-frame loads call readyCallback, so it runs again on
				// each later page load.
				browser.navigation().on(NavigationFinished.class, event -> {
					invokeLater(() -> {
						if (event.isInMainFrame()) {
							try {
								readyCallback.run();
							}
							catch (Throwable t) {
								ChromiumBrowserPlugin.log(t);
							}
						}
					});
				});
			}

			// Runs for each frame as it becomes ready for scripts, so every step below repeats per
			// frame and per page load.
			browser.set(InjectJsCallback.class, params -> {
				Frame frame = params.frame();

				// fire event to notify listeners
				injectJSCallbackListeners.forEach(e -> {
					e.run(frame.isMain());
				});

				// Set before taking the lock below, so setProperty calls from here on execute at
				// once instead of queuing.
				canInjectScript = true;
				JsObject window = frame.executeJavaScript("window"); //$NON-NLS-1$
				if (window != null) {
					// Keyed to the browser's current URL and placed on window as localStorageExt
					// for page scripts.
					localStorage = new LocalStorage(userDataPath, browser.url());
					window.putProperty("localStorageExt", localStorage); //$NON-NLS-1$
				}

				// update all cached properties
				synchronized (cacheProperties) {
					// setProperty re-enters the same lock and sees canInjectScript true, so each
					// replayed entry is executed on the executor rather than added back to the
					// list being iterated.
					cacheProperties.forEach(property -> {
						setProperty(property.objName, property.propName, property.jsonValue);
					});

					cacheProperties.clear();
				}

				browserFunctionAdapter.injectJsCallback(frame);

				// Lets the frame load go on.
				return InjectJsCallback.Response.proceed();
			});

			if (url != null) {
				setUrl(url);
			}
		}
		catch (Throwable e) {
			throw new RuntimeException("Unable to initialize the browser engine. For Linux host, " //$NON-NLS-1$
					+ "please check the dependencies are installed by running the 'ldd' command " //$NON-NLS-1$
					+ "for the libraries in this folder " //$NON-NLS-1$
					+ chromiumDirPath.toOSString() + ".", e); //$NON-NLS-1$
		}
	}

	@Override
	public void addFunction(String name, IBrowserFunction listener) {
		addFunction(name, 0, listener);
	}

	@Override
	public void addFunction(String name, int argCount, IBrowserFunction listener) {
		browserFunctionAdapter.add(name, listener);
	}

	@Override
	public void addContextMenu(int id, String label, IBrowserContextMenu listener) {
		contextMenuAdapter.add(id, label, listener);
	}

	private void fakeBeforeUnloadEvent() {
		if (browser != null) {
			// fake an 'beforeUnload' event, so JavaScript removes all listeners
			// to this event; run here, not queued, so it is done before the browser closes
			this.browser.mainFrame().get().executeJavaScript("var ev = document.createEvent('HTMLEvents'); " + //$NON-NLS-1$
					"ev.eventType = 'beforeunload'; " + //$NON-NLS-1$
					"ev.initEvent('beforeunload', true, true); " + //$NON-NLS-1$
					"document.dispatchEvent(ev);"); //$NON-NLS-1$
		}
	}

	@Override
	public void dispose() {
		// The whole teardown runs on the executor in this order: the before-unload script while
		// the browser is still open, then local storage, then close. A script failure is logged,
		// so the browser still closes.
		invokeLater(() -> {
			try {
				fakeBeforeUnloadEvent();
			}
			catch (Throwable t) {
				ChromiumBrowserPlugin.log(t);
			}

			if (localStorage != null) {
				localStorage.dispose();
			}

			if (browser != null) {
				browser.close(CloseOptions.newBuilder().build());
			}
		});
	}

	@Override
	public Display getDisplay() {
		return browserView.getDisplay();
	}

	@Override
	public Control getControl() {
		return browserView;
	}

	@Override
	public void setFocus() {
		browserView.setFocus();
	}

	@Override
	public double getZoomLevel() {
		// Zoom isn't tracked: this always reports 0, and setZoomLevel does nothing.
		return 0;
	}

	@Override
	public void setZoomLevel(double level) {
	}

	@Override
	public void setUrl(String url) {
		browser.navigation().loadUrl(url);
	}

	@Override
	public String getUrl() {
		// Read from the location adapter's tracked state rather than asked of the browser.
		return locationAdapter.getUrl();
	}

	@Override
	public void refresh() {
		browser.navigation().reload();
	}

	@Override
	public void stop() {
		browser.navigation().stop();
	}

	@Override
	public boolean isForwardEnabled() {
		return locationAdapter.getCanGoForward();
	}

	@Override
	public boolean forward() {
		// Returns true only when the location adapter reports forward history. The navigation
		// itself completes asynchronously.
		if (isForwardEnabled()) {
			browser.navigation().goForward();
			return true;
		}

		return false;
	}

	@Override
	public boolean isBackEnabled() {
		return locationAdapter.getCanGoBack();
	}

	@Override
	public boolean back() {
		// Same pattern as forward, using the back history.
		if (isBackEnabled()) {
			browser.navigation().goBack();
			return true;
		}

		return false;
	}

	@Override
	public boolean execute(String script) {
		// Runs on the executor, so true only means the script was queued. Errors end up in the
		// log, and no result comes back.
		invokeLater(() -> this.browser.mainFrame().get().executeJavaScript(script));
		return true;
	}

	@Override
	public void setProperty(String objName, String propName, String jsonValue) {
		synchronized (cacheProperties) {
			// Before the first inject callback, the assignment is stored and later replayed in the
			// order it was added.
			if (!canInjectScript) {// not ready?
				cacheProperties.add(new PropertyValue(objName, propName, jsonValue));
			}
			else {
				// Builds a plain assignment: objName "app", propName "title" and jsonValue
				// "\"Hi\"" give app.title="Hi". jsonValue is inserted as is, so it must be a valid
				// script expression.
				execute(objName + "." + propName + "=" + jsonValue); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}

	@Override
	public void addInjectJsCallback(ITIBrowserInjectJsCallback callback) {
		// Only listeners added before a frame's inject callback hear about that frame.
		injectJSCallbackListeners.add(callback);
	}

	@Override
	public Object evaluate(String script) {
		// Runs on the calling thread and waits for the result. It needs a main frame, since
		// Optional.get throws when there is none.
		return convertJSToJava(this.browser.mainFrame().get().executeJavaScript(script));
	}

	@Override
	public void asyncEvaluate(String script, IBaseBrowser.IEvaluateResult result) {
		// The callback gets the converted value when the script completes, without blocking the
		// caller.
		this.browser.mainFrame().get().executeJavaScript(script, value -> {
			result.run(convertJSToJava(value));
		});
	}

	@Override
	public void addLocationListener(LocationListener listener) {
		locationAdapter.add(listener);

	}

	@Override
	public void removeLocationListener(LocationListener listener) {
		locationAdapter.remove(listener);
	}

	@Override
	public void addProgressListener(ProgressListener listener) {
		progressListenerAdapter.add(listener);
	}

	@Override
	public void removeProgressListener(ProgressListener listener) {
		progressListenerAdapter.remove(listener);
	}

	@Override
	public void addKeyListener(KeyListener listener) {
		keyListenerAdapter.add(listener);
	}

	@Override
	public void removeKeyListener(KeyListener listener) {
		keyListenerAdapter.remove(listener);
	}

	@Override
	public void addOpenWindowListener(OpenWindowListener listener) {
		// Not supported
	}

	@Override
	public void removeOpenWindowListener(OpenWindowListener listener) {
		// Not supported
	}

	@Override
	public void setData(String key, Object value) {
		data.put(key, value);
	}

	@Override
	public boolean canPerformFind() {
		return true;
	}

	@Override
	public void find(String text) {
		// Null or empty text is ignored instead of being passed to the text finder.
		if (text == null || text.length() == 0) {
			return;
		}

		browser.textFinder().find(text, params -> {
			// the find result is ignored
		});
	}

	@Override
	public void stopFind() {
		browser.textFinder().stopFindingAndKeepSelection();
	}

	@Override
	public void clearCache() {
		invokeLater(() -> {
			// join blocks the executor thread, not the caller, until the cache is cleared.
			engine.httpCache().clear().join();
		});
	}

	/**
	 * Turns a script result into plain Java values. Objects become Properties, or an ArrayList
	 * when every key is an integer; lists are converted element by element; anything else is
	 * returned as is.
	 */
	public static Object convertJSToJava(Object element) {
		if (element instanceof JsObjectImpl) {
			Properties properties = new Properties();
			JsObjectImpl obj = (JsObjectImpl) element;
			obj.ownPropertyNames().forEach(
					p -> {
						Optional<?> prop = obj.property(p);
						if (prop.isEmpty()) {
							return;
						}
						Object value = prop.get();
						// Numbers, strings and booleans are kept as they are, nested objects are
						// converted recursively, and values of any other class are dropped.
						if (value instanceof Double || value instanceof String || value instanceof Boolean || value == null) {
							properties.put(p, value);
						}
						else if (value instanceof JsObjectImpl) {
							properties.put(p, convertJSToJava(value));
						}
					});

			// Try to see if all properties are all numeric? if so return them as array, in index order
			Map<Integer, Object> array = new TreeMap<>();
			// Keys are ordered as integers: {"1":b,"0":a,"10":c} yields [a, b, c]. Gaps close up,
			// so the original indexes aren't kept.
			Set<Map.Entry<Object, Object>> entrySet = properties.entrySet();
			for (Map.Entry<Object, Object> entry : entrySet) {
				try {
					String key = (String) entry.getKey();
					array.put(Integer.parseInt(key), entry.getValue());
				}
				catch (NumberFormatException e) {
					// The first key that isn't an integer ends the check, and the object is
					// returned as Properties.
					return properties;
				}
			}

			// An empty object has no keys to reject, so it becomes an empty list.
			return new ArrayList<>(array.values());
		}
		else if (element instanceof List) {
			// A new list is built, so the caller's list is not changed.
			List<Object> list = new ArrayList<>(((List<?>) element).size());
			for (Object obj : (List<?>) element) {
				list.add(convertJSToJava(obj));
			}

			return list;
		}

		return element;
	}
}
