/*
 * Checks LocalStorage against a temporary data folder. Values of any type are stored as strings,
 * and length follows adds, removals and clear. A new instance for another page of the same scheme
 * and host sees the same items. Another host or scheme gets a separate store, and URLs that do not
 * parse share a default file.
 */
package com.ti.chromium.browser.internal.jxbrowser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LocalStorageTest {

	@TempDir
	File folder;

	private LocalStorage open(String url) {
		IPath dataDir = new Path(folder.getPath());
		return new LocalStorage(dataDir, url);
	}

	@Test
	void changesAreSeenByTheNextPageOfTheHost() {
		LocalStorage first = open("http://example.com/a.html");
		first.setItem("k", "v");
		first.setItem("n", 3);
		first.setItem("x", true);
		assertEquals("3", first.getItem("n"));
		assertEquals(3, first.length);
		first.removeItem("k");
		assertEquals(2, first.length);

		LocalStorage next = open("http://example.com/b.html");
		assertNull(next.getItem("k"));
		assertEquals("true", next.getItem("x"));
		assertEquals(2, next.length);
		next.clear();
		assertEquals(0, next.length);
		assertEquals(0, open("http://example.com/c.html").length);
	}

	@Test
	void eachHostHasItsOwnFileAndBadUrlsShareDefault() {
		open("http://example.com/").setItem("k", "v");
		assertNull(open("http://example.org/").getItem("k"));
		assertNull(open("https://example.com/").getItem("k"));

		// Both a host containing a space and a string with no scheme go to default.localstorage
		// under "Local Storage - EXT".
		open("http://bad url/").setItem("d", "1");
		assertEquals("1", open("::bad").getItem("d"));
		assertTrue(new File(folder, "Local Storage - EXT/default.localstorage").isFile());
	}
}
