package com.calsalix.hrwealththrough.tcpconn.utils;

/**
 * 广播和服务的action
 */
public class ConstUtils {
	/** 行情服务 */
	public static final String SERVICE = "com.calsalix.hrwealththrough.tcpconn.TcpConnService";
	/** 发给服务的请求广播 */
	public static final String BORDCAST_SERVICE_ACTION = "com.calsalix.hrwealththrough.BORDCAST_SERVICE_ACTION";
	/** 更多品种界面接收的广播 */
	public static final String BORDCAS_MORE_ACTIVITY = "com.calsalix.hrwealththrough.BORDCAS_MORE_ACTIVITY";
	/** 详情界面接收的广播 */
	public static final String BORDCAS_DETAILS_ACTIVITY = "com.calsalix.hrwealththrough.BORDCAS_DETAILS_ACTIVITY";
	/** 首页行情接收的广播 */
	public static final String BORDCAS_MARKET_FRAGMENT = "com.calsalix.hrwealththrough.BORDCAS_MARKET_FRAGMENT";
}
