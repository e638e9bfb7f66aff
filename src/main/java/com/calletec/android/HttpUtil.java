package com.calletec.android;

/**
 * Helpers for writing multipart/form-data request bodies.
 */
public class HttpUtil {

	/**
	 * One form-data part for a plain text field, opened by the given boundary.
	 */
	public static String getRequestParameter(String boundary, String name, String value) {
		// The value is written as it is. Each part ends in CRLF so the next boundary starts on its
		// own line, and the caller closes the body with "--" + boundary + "--".
		return "--" + boundary + "\r\n"
				+ "Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n"
				+ value + "\r\n";
	}
}
