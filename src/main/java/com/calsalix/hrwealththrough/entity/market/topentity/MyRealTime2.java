/*
 * Mutable holder for one instrument's real-time quote. Its price fields carry the same names that
 * EntityToJson emits for 513 and 2561 replies: open, high, low, latest, bid, ask, previous close,
 * total and seconds. It adds the code, name, code type and price unit.
 */
package com.calsalix.hrwealththrough.entity.market.topentity;

/**
 * 实时行情实体（价格为报价原值，除以品种倍数后显示）
 */
public class MyRealTime2 {

	private String code;
	private String name;
	/**
	 * Raw 16-bit code type; M_codeTypeUtils converts between this and its four-digit hex form.
	 */
	private short m_codeType;
	/**
	 * Kept as a String, so any division by it needs parsing first.
	 */
	private String priceunit;
	private double m_lOpen;
	private double m_lMaxPrice;
	private double m_lMinPrice;
	/**
	 * Boxed Double, unlike the other prices, so it stays null until set; unboxing a null in
	 * arithmetic throws NullPointerException.
	 */
	private Double m_lNewPrice;
	private double m_lBuyPrice;
	private double m_lSellPrice;
	private double m_lPreClose1;
	private double m_lTotal;
	/**
	 * Kept as a String although the reply carries it as an int.
	 */
	private String m_nSecond;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public short getM_codeType() {
		return m_codeType;
	}

	public void setM_codeType(short m_codeType) {
		this.m_codeType = m_codeType;
	}

	public String getPriceunit() {
		return priceunit;
	}

	public void setPriceunit(String priceunit) {
		this.priceunit = priceunit;
	}

	public double getM_lOpen() {
		return m_lOpen;
	}

	public void setM_lOpen(double m_lOpen) {
		this.m_lOpen = m_lOpen;
	}

	public double getM_lMaxPrice() {
		return m_lMaxPrice;
	}

	public void setM_lMaxPrice(double m_lMaxPrice) {
		this.m_lMaxPrice = m_lMaxPrice;
	}

	public double getM_lMinPrice() {
		return m_lMinPrice;
	}

	public void setM_lMinPrice(double m_lMinPrice) {
		this.m_lMinPrice = m_lMinPrice;
	}

	public Double getM_lNewPrice() {
		return m_lNewPrice;
	}

	public void setM_lNewPrice(Double m_lNewPrice) {
		this.m_lNewPrice = m_lNewPrice;
	}

	public double getM_lBuyPrice() {
		return m_lBuyPrice;
	}

	public void setM_lBuyPrice(double m_lBuyPrice) {
		this.m_lBuyPrice = m_lBuyPrice;
	}

	public double getM_lSellPrice() {
		return m_lSellPrice;
	}

	public void setM_lSellPrice(double m_lSellPrice) {
		this.m_lSellPrice = m_lSellPrice;
	}

	public double getM_lPreClose1() {
		return m_lPreClose1;
	}

	public void setM_lPreClose1(double m_lPreClose1) {
		this.m_lPreClose1 = m_lPreClose1;
	}

	public double getM_lTotal() {
		return m_lTotal;
	}

	public void setM_lTotal(double m_lTotal) {
		this.m_lTotal = m_lTotal;
	}

	public String getM_nSecond() {
		return m_nSecond;
	}

	public void setM_nSecond(String m_nSecond) {
		this.m_nSecond = m_nSecond;
	}
}
