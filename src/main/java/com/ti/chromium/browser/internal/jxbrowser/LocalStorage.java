/*
 * Gives page scripts a localStorage-like key/value store, held in a Properties object and mirrored
 * to one file per scheme and host under the data directory. The constructor creates the directory
 * and file if missing and loads them. Every change rewrites the whole file, and dispose writes it
 * once more. length is set to the entry count after each change.
 */
package com.ti.chromium.browser.internal.jxbrowser;

import com.teamdev.jxbrowser.js.JsAccessible;
import com.ti.chromium.browser.ChromiumBrowserPlugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Properties;

import org.eclipse.core.runtime.IPath;
import org.eclipse.ui.services.IDisposable;

public class LocalStorage implements IDisposable {

	private File storageFile;
	private String host = "default";
	private Properties properties = new Properties();
	/**
	 * Public field read by scripts; holds properties.size() as of the last load or change.
	 */
	@JsAccessible
	public int length = 0;
	
	public LocalStorage(IPath dataDir, String url) {
		try {
			URI uri = new URI(url);
			host = uri.getScheme() + "_" + uri.getHost();
		} catch (URISyntaxException e) {
			ChromiumBrowserPlugin.log(e);
		}
		try {
			IPath  storageDirPath = dataDir.append("Local Storage - EXT");
			File storageDir = storageDirPath.toFile(); 
			if (!storageDir.exists()) {
				storageDir.mkdirs();
			}
			storageFile = storageDirPath.append(host + ".localstorage").toFile();
			if (!storageFile.exists()) {
				storageFile.createNewFile();
			}
			try (FileInputStream in = new FileInputStream(storageFile)) {
				properties.load(in);
			}
			length = properties.size();
		} catch (Throwable t) {
			ChromiumBrowserPlugin.log(t);
		}
	}
	
	@Override
	public void dispose() {
		flush();
	}
	
	@JsAccessible
	public Object getItem(String key) {
		return properties.get(key);
	}
	
	@JsAccessible
	public void setItem(String key, Object value) {
		// Values are stored in string form, so a number set here reads back as a string.
		properties.put(key, value.toString());
		length = properties.size();
		flush();
	}
	
	@JsAccessible
	public void removeItem(String key) {
		properties.remove(key);
		length = properties.size();
		flush();
	}
	
	@JsAccessible
	public void clear() {
		properties.clear();
		length = properties.size();
		flush();
	}
	
	private void flush() {
		// store writes the whole table each time, replacing the file's previous contents.
		try (FileOutputStream out = new FileOutputStream(storageFile)) {
			properties.store(out, null);
		} catch (Throwable t) {
			ChromiumBrowserPlugin.log(t);
		}
	}
}
