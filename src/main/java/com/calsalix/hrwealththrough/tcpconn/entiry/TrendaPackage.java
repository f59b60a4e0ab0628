/*
 * Immutable bar built by EntityToJson.getTrendaPackages from a 1026 reply. It holds the long date
 * and four raw prices, which the reply sends as ints and this class keeps as doubles.
 */
package com.calsalix.hrwealththrough.tcpconn.entiry;

/**
 * K线包(1026)中的一根K线：日期和原始价格
 */
public class TrendaPackage {

	private long m_lDate;
	private double m_lOpenPrice;
	private double m_lMaxPrice;
	private double m_lMinPrice;
	private double m_lClosePrice;

	/**
	 * Argument order is date, open, high, low, close, matching the reply's field order.
	 */
	public TrendaPackage(long m_lDate, double m_lOpenPrice, double m_lMaxPrice, double m_lMinPrice,
			double m_lClosePrice) {
		this.m_lDate = m_lDate;
		this.m_lOpenPrice = m_lOpenPrice;
		this.m_lMaxPrice = m_lMaxPrice;
		this.m_lMinPrice = m_lMinPrice;
		this.m_lClosePrice = m_lClosePrice;
	}

	public long getM_lDate() {
		return m_lDate;
	}

	public double getM_lOpenPrice() {
		return m_lOpenPrice;
	}

	public double getM_lMaxPrice() {
		return m_lMaxPrice;
	}

	public double getM_lMinPrice() {
		return m_lMinPrice;
	}

	public double getM_lClosePrice() {
		return m_lClosePrice;
	}
}
