/*
 * Uses the same request flow as HttpGetThread, but its open sends the encoded parameters as a form
 * body.
 */
package com.calsalix.hrwealththrough.util;

import android.os.Handler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * POST请求线程：参数放在表单正文里，其余同HttpGetThread
 */
public class HttpPostThread extends HttpGetThread {

	public HttpPostThread(List<NameValuePair> params, Handler handler, int status, String url) {
		super(params, handler, status, url);
	}

	@Override
	protected HttpURLConnection open(String url, String query) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(10000);
		conn.setDoOutput(true);
		// setDoOutput together with POST lets the request carry a body.
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		// getOutputStream connects and the body is written here, before run reads the response
		// code.
		OutputStream out = conn.getOutputStream();
		out.write(query.getBytes("UTF-8"));
		out.close();
		return conn;
	}
}
