/*
 * Serializable result of a server call: an int state code plus a text field, set and read through
 * plain accessors.
 */
package com.calsalix.hrwealththrough.entity.my;

import java.io.Serializable;

/**
 * 接口返回：state 1 成功，负数失败；descr 说明或数据
 */
public class ApiResult implements Serializable {
	private static final long serialVersionUID = 1L;
	private int state;
	private String descr;

	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public String getDescr() {
		return descr;
	}
	public void setDescr(String descr) {
		this.descr = descr;
	}
}
