/*
 * Immutable point built by EntityToJson.getTimeShares from a 769 reply, holding the raw price and
 * volume read as doubles.
 */
package com.calsalix.hrwealththrough.tcpconn.entiry;

/**
 * 分时包(769)中的一分钟：原始价格和成交量
 */
public class TimeShareTrendaPackage {

	private double m_lNewPrice;
	private double m_lTotal;

	public TimeShareTrendaPackage(double m_lNewPrice, double m_lTotal) {
		this.m_lNewPrice = m_lNewPrice;
		this.m_lTotal = m_lTotal;
	}

	public double getM_lNewPrice() {
		return m_lNewPrice;
	}

	public double getM_lTotal() {
		return m_lTotal;
	}
}
