/*
 * Computes the 6-period bias ratio, the percent gap between each close and its moving average. The
 * constructor reverses the input, and GetBIAS averages the closes with AverageClose. GetBIAS then
 * turns each average into a percentage and reverses the result back to input order. The nonzero
 * results are kept in Bias6.
 */
package com.calsalix.hrwealththrough.entity.market.klinesentity;

import java.util.ArrayList;
import java.util.List;

/**
 * 乖离值
 * 
 */
public class BIASEntity {
	List<KCharEntity> m_OHLCData;
	private float[] Bias6;
	private int index=0;
	public float[] getBias6() {
		return Bias6;
	}

	public void setBias6(float[] bias6) {
		Bias6 = bias6;
	}

	public BIASEntity(List<KCharEntity> OHLCData) {

		if (OHLCData != null && OHLCData.size()>0) {
			// 直接获取k线
			m_OHLCData = new ArrayList<KCharEntity>();
			// 需要对集合逆序排列
			for (int i = OHLCData.size() - 1; i >= 0; i--) {
				KCharEntity OHLCEntity = OHLCData.get(i);

				m_OHLCData.add(OHLCEntity);
			}

			float[] bias = GetBIAS(m_OHLCData, 6);
			if (bias!=null&&bias.length>0) {
				for (int i = 0; i < bias.length; i++) {
					if (bias[i]==0) {
						index++;
					}
				}
				// 有效值
				Bias6=new float[m_OHLCData.size()-index];
				
				index=0;
				
				for (int i= 0; i < bias.length; i++) {
					
					if (bias[i]!=0) {
						Bias6[index]=bias[i];
						
						index++;
					}
				}
			}
		}
	}

	private void AverageClose(List<KCharEntity> OHLCData, int iParam,
			float[] data) {

		if (OHLCData != null && OHLCData.size() > 0
				&& iParam <= OHLCData.size() && iParam >= 1) {

			int n = iParam;
			float preClose = 0;
			double sum = 0.0;
			for (int i = 0; i < n - 1; i++) {

				sum += Double.parseDouble(OHLCData.get(i).getClose());
			}

			// Sliding sum: each step adds the new close and subtracts the one that left the
			// window, which is 0 on the first step. With closes 1 to 6 and n 6, data[5] is 21/6 =
			// 3.5.
			for (int i = n - 1; i < OHLCData.size(); i++) {
				sum -= preClose;
				sum += Double.parseDouble(OHLCData.get(i).getClose());
				data[i] = (float) (sum / n);
				preClose = Float.parseFloat(OHLCData.get(i - n + 1).getClose());
			}
		}
	}

	private float[] GetBIAS(List<KCharEntity> OHLCData, int n) {

		float[] bias = new float[OHLCData.size()];
		AverageClose(OHLCData, n, bias);

		for (int i = n - 1; i < OHLCData.size(); i++) {
			// Bias is (close - average) / average * 100; a zero average copies the previous value
			// instead.
			if (bias[i] != 0)
				bias[i] = ((Float.parseFloat(OHLCData.get(i).getClose()) - bias[i]) / bias[i]) * 100;
			else
				bias[i] = bias[i - 1];
		}
		float[] m_bias = new float[OHLCData.size()];
		for (int i = m_bias.length-1; i >=0; i--) {
			// Reverses back to the caller's original order.
			m_bias[OHLCData.size()-1-i] = bias[i];
		}
		return m_bias;
	}

}
