/*
 * Plain mutable holder for one row of the more-instruments list. It carries the code text, display
 * name, 16-bit code type, latest price, previous close and an int flag for whether the row is on
 * the home page. The setters do no checks.
 */
package com.calsalix.hrwealththrough.entity.market;

/**
 * 更多品种列表项（isAdd 1 表示已加入首页）
 */
public class MoreTypeEntity {

	private String code;
	private String name;
	private short m_code_type;
	private double m_lNewPrice;
	private double preclose;
	private int isAdd;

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

	public short getM_code_type() {
		return m_code_type;
	}

	public void setM_code_type(short m_code_type) {
		this.m_code_type = m_code_type;
	}

	public double getM_lNewPrice() {
		return m_lNewPrice;
	}

	public void setM_lNewPrice(double m_lNewPrice) {
		this.m_lNewPrice = m_lNewPrice;
	}

	public double getPreclose() {
		return preclose;
	}

	public void setPreclose(double preclose) {
		this.preclose = preclose;
	}

	public int getIsAdd() {
		return isAdd;
	}

	public void setIsAdd(int isAdd) {
		this.isAdd = isAdd;
	}
}
