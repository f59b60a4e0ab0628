/*
 * Plain holder for one code-table instrument: its code text, display name and 16-bit code type,
 * with no validation in the setters.
 */
package com.calsalix.hrwealththrough.tcpconn.entiry;

/**
 * 码表中的一个品种
 */
public class CodeEntity {

	private String code;
	private String name;
	private short m_code_type;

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
}
