/*
 * Constant primary and backup code-table base addresses, plus the host and port that
 * TcpConnService connects to.
 */
package com.calsalix.hrwealththrough.tcpconn.utils;

/**
 * 码表地址和行情服务器
 */
public class UrlUtils {
	/** 码表地址（主） */
	public static final String INIT_CODETYPE_URL = "http://code1.example/codetype/";
	/** 码表地址（备用） */
	public static final String INIT_CODETYPE_URL1 = "http://code2.example/codetype/";
	/** 行情服务器 */
	public static final String QUOTE_HOST = "quote.example";
	public static final int QUOTE_PORT = 18900;
}
