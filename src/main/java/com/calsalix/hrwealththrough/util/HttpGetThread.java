/*
 * Runs one HTTP request off the calling thread. run URL-encodes the parameters and lets open build
 * and send the connection. It reads a 200 reply as UTF-8, then posts one message whether or not an
 * IOException occurred. Subclasses override only open.
 */
package com.calsalix.hrwealththrough.util;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * GET请求线程：参数放在查询串里，回复文本以 Message(what=status, obj=文本) 交给handler，失败时为空文本
 */
public class HttpGetThread extends Thread {
	private List<NameValuePair> params;
	private Handler handler;
	private int status;
	private String url;

	public HttpGetThread(List<NameValuePair> params, Handler handler, int status, String url) {
		this.params = params;
		this.handler = handler;
		this.status = status;
		this.url = url;
	}

	@Override
	public void run() {
		String text = "";
		try {
			StringBuilder query = new StringBuilder();
			for (NameValuePair pair : params) {
				if (query.length() > 0) {
					query.append('&');
				}
				// A null value is sent as an empty value, e.g. a=null gives a=.
				query.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
			}
			HttpURLConnection conn = open(url, query.toString());
			// Any status other than 200 leaves the text empty, so the handler cannot tell it from
			// a network error.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				in.close();
				text = out.toString("UTF-8");
			}
			conn.disconnect();
		} catch (IOException e) {
			e.printStackTrace();
		}
		handler.sendMessage(handler.obtainMessage(status, text));
	}

	/** 打开连接并发出请求 */
	protected HttpURLConnection open(String url, String query) throws IOException {
		// With no parameters the URL is used without a question mark.
		HttpURLConnection conn = (HttpURLConnection) new URL(query.length() == 0 ? url : url + "?" + query).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(10000);
		return conn;
	}
}
