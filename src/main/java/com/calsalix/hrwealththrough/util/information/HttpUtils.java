/*
 * Performs a plain GET and returns the response body stream, but only for a 200 status; every
 * other outcome returns null, so callers must check for null.
 */
package com.calsalix.hrwealththrough.util.information;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	/**
	 * GET请求，返回响应流；失败时返回null
	 */
	public static InputStream getInputStream(String path) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
			// Both timeouts are 5 seconds, so a stalled server ends in an IOException and then
			// null.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// The caller owns the returned stream and must close it.
				return conn.getInputStream();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
