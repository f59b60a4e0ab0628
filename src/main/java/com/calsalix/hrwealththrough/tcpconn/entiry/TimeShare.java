/*
 * Mutable point of the intraday chart: price and total volume as doubles, set and read through
 * plain accessors.
 */
package com.calsalix.hrwealththrough.tcpconn.entiry;

/**
 * 分时图的一个点（价格已除以价格单位）
 */
public class TimeShare {

	private double m_lNewPrice;
	private double m_lTotal;

	public double getM_lNewPrice() {
		return m_lNewPrice;
	}

	public void setM_lNewPrice(double m_lNewPrice) {
		this.m_lNewPrice = m_lNewPrice;
	}

	public double getM_lTotal() {
		return m_lTotal;
	}

	public void setM_lTotal(double m_lTotal) {
		this.m_lTotal = m_lTotal;
	}
}
