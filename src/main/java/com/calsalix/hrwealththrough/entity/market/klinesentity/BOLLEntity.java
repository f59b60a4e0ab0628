/*
 * Holds one Bollinger band line for drawing: a title, an int color and a list of float values, one
 * per bar, set through plain setters.
 */
package com.calsalix.hrwealththrough.entity.market.klinesentity;

import java.util.List;

/**
 * 布林线的一条轨：标题、颜色和数值
 */
public class BOLLEntity {

	private String title;
	private int lineColor;
	private List<Float> bollLineData;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getLineColor() {
		return lineColor;
	}

	public void setLineColor(int lineColor) {
		this.lineColor = lineColor;
	}

	public List<Float> getBollLineData() {
		return bollLineData;
	}

	/**
	 * Named setLineData, yet it fills the same field that getBollLineData reads back.
	 */
	public void setLineData(List<Float> lineData) {
		this.bollLineData = lineData;
	}
}
