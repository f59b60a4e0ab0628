/*
 * Computes 6- and 12-period relative strength values from closes. The constructor reverses the
 * list and calls GetRSI once for each period. GetRSI keeps running sums of up and down moves over
 * a sliding window, emits one value per window and returns them reversed to input order. A period
 * longer than the list gives null for that series; for example, 10 bars give Rsi6 5 values and
 * Rsi12 null.
 */
package com.calsalix.hrwealththrough.entity.market.klinesentity;

import java.util.ArrayList;
import java.util.List;

/**
 * 相对强弱指标
 * 
 */
public class RSIEntity {
	
	List<KCharEntity> m_OHLCData;

	private ArrayList<Float> Rsi6;
	// RSI12
	private ArrayList<Float> Rsi12;


	public ArrayList<Float> getRsi6() {
		return Rsi6;
	}

	public void setRsi6(ArrayList<Float> rsi6) {
		Rsi6 = rsi6;
	}

	public ArrayList<Float> getRsi12() {
		return Rsi12;
	}

	public void setRsi12(ArrayList<Float> rsi12) {
		Rsi12 = rsi12;
	}

	public RSIEntity(List<KCharEntity> OHLCData) {

		if (OHLCData != null && OHLCData.size() > 0) {

			//初始化
			Rsi6 = new ArrayList<Float>();
			//初始化
			Rsi12 = new ArrayList<Float>();
			// 直接获取k线
			
			m_OHLCData = new ArrayList<KCharEntity>();
			for (int i = OHLCData.size() - 1; i >= 0; i--) {
				KCharEntity kline = OHLCData.get(i);
				m_OHLCData.add(kline);
			}

			Rsi6 = GetRSI(m_OHLCData, 6);
			
			Rsi12 = GetRSI(m_OHLCData, 12);

		}
	}

	/**
	 * 获取RSI
	 */
	private ArrayList<Float> GetRSI(List<KCharEntity> OHLCData, int n) {

		if (n <= OHLCData.size() && n >= 1) {

			ArrayList<Float> rsi = new ArrayList<Float>();

			float up = 0;
			float down = 0;
			float predown = 0;
			float preup = 0;
			int index = 0;
			
			// The first value uses only the n-1 moves between the first n closes.
			for (int i = 1; i < n; i++) {

				if (Float.parseFloat(OHLCData.get(i).getClose()) > Float
						.parseFloat(OHLCData.get(i - 1).getClose())) {
					up += Float.parseFloat(OHLCData.get(i).getClose())
							- Float.parseFloat(OHLCData.get(i - 1).getClose());
				} else {
					down += Float.parseFloat(OHLCData.get(i - 1).getClose())
							- Float.parseFloat(OHLCData.get(i).getClose());
				}
			}

			if (up + down == 0) {
				rsi.add(50f);
			} else {
				// RSI is the up share of all moves times 100, so up 3 and down 1 give 75. A window
				// with no movement gives 50.
				rsi.add(100 * (up / (up + down)));
			}

			index++;
			predown = 0;
			preup = 0;

			for (int i = n; i < OHLCData.size(); i++) {

				// preup and predown hold the move leaving the window, which is 0 on the first
				// step. So the window grows to n moves here and then slides.
				up = up - preup;
				down = down - predown;

				if (Float.parseFloat(OHLCData.get(i).getClose()) > Float
						.parseFloat(OHLCData.get(i - 1).getClose())) {
					up += Float.parseFloat(OHLCData.get(i).getClose())
							- Float.parseFloat(OHLCData.get(i - 1).getClose());
				} else {
					down += Float.parseFloat(OHLCData.get(i - 1)
							.getClose())
							- Float.parseFloat(OHLCData.get(i).getClose());
				}
				if (up + down == 0) {
					// A flat window repeats the previous value.
					rsi.add(rsi.get(index - 1));
				} else {
					rsi.add(100 * (up / (up + down)));
				}

				index++;
				predown = 0;
				preup = 0;

				// Finds the oldest move still in the window, so the next step can take it out.
				if (Float.parseFloat(OHLCData.get(i - n + 1).getClose()) > Float
						.parseFloat(OHLCData.get(i - n).getClose())) {
					preup = Float.parseFloat(OHLCData.get(i - n + 1).getClose())
							- Float.parseFloat(OHLCData.get(i - n).getClose());
				} else {
					predown = Float.parseFloat(OHLCData.get(i - n).getClose())
							- Float.parseFloat(OHLCData.get(i - n + 1).getClose());
				}

			}

			
			// The output has size - n + 1 values, reversed back to input order.
			ArrayList<Float> m_rsi = new ArrayList<Float>();
			for (int i = rsi.size()-1; i >=0; i--) {
				m_rsi.add(rsi.get(i));
			}
			
			return m_rsi;
		}

		return null;
	}
}
