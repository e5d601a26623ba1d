/*
 * Takes a string it does not keep; both methods return null.
 */
package com.lanbefen.pariebookstoreenglish;

import java.io.InputStream;
import java.net.URLConnection;

public class URL {
	public URL(String url) {

	}

	public InputStream openStream() {
		return null;
	}

	public URLConnection openConnection() {
		return null;
	}
}
