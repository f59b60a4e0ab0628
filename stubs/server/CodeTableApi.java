package server;

import com.calsalix.hrwealththrough.tcpconn.utils.UrlUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.Charset;

/**
 * Stand-in for the code-table (码表) servers: both URLs of UrlUtils, one GBK text per code type,
 * built from Instruments. Format (lines are joined by the app, so no newline is relied on):
 * "unit,HH:mm-HH:mm;" then "code,name;" per instrument.
 */
public class CodeTableApi {
	/** Tests: the first URL answers 404 (the app then tries the second). */
	public static volatile boolean firstUrlFails;
	/** Tests: this code type (e.g. "5a03") is served by neither URL. */
	public static volatile String missing;

	static void register(HttpServer server) {
		String path = URI.create(UrlUtils.INIT_CODETYPE_URL).getPath();
		String path1 = URI.create(UrlUtils.INIT_CODETYPE_URL1).getPath();
		server.createContext(path, CodeTableApi::handle);
		if (!path1.startsWith(path)) {
			server.createContext(path1, CodeTableApi::handle);
		}
	}

	static String table(Instruments.Market market) {
		StringBuilder text = new StringBuilder();
		text.append(market.unit()).append(',').append(market.open()).append('-').append(market.close()).append(";\r\n");
		for (Instruments.Code code : market.codes()) {
			text.append(code.code()).append(',').append(code.name()).append(";\r\n");
		}
		return text.toString();
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String uri = exchange.getRequestURI().toString();
		String name = uri.substring(uri.lastIndexOf('/') + 1);
		String codeType = name.endsWith(".txt") ? name.substring(0, name.length() - 4) : name;
		Instruments.Market market = Instruments.market(codeType);
		boolean second = uri.startsWith(UrlUtils.INIT_CODETYPE_URL1)
				&& (!uri.startsWith(UrlUtils.INIT_CODETYPE_URL)
						|| UrlUtils.INIT_CODETYPE_URL1.length() > UrlUtils.INIT_CODETYPE_URL.length());
		if (market == null || codeType.equals(missing) || (firstUrlFails && !second)) {
			PortalServer.reply(exchange, 404, new byte[0]);
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=GBK");
		PortalServer.reply(exchange, 200, table(market).getBytes(Charset.forName("GBK")));
	}
}
