/*
 * Computes a 6-period commodity channel index from high, low and close. The constructor reverses
 * the input, and Calculate returns values in input order, with zeros where no full window exists.
 * The nonzero values go into CCI6. If Calculate returns null, CCI6 stays null.
 */
package com.calsalix.hrwealththrough.entity.market.klinesentity;

import java.util.ArrayList;
import java.util.List;

/**
 * 顺势指标
 * 
 */
public class CCIEntity {
	List<KCharEntity> m_OHLCData;
	private float[] CCI6;
	private int index=0;
	public float[] getCCI6() {
		return CCI6;
	}

	public void setCCI6(float[] cCI6) {
		CCI6 = cCI6;
	}

	public CCIEntity(List<KCharEntity> OHLCData) {

		if (OHLCData != null && OHLCData.size()>0) {  
			// 直接获取k线
			m_OHLCData = new ArrayList<KCharEntity>();
			// 需要对集合逆序排列
			for (int i = OHLCData.size() - 1; i >= 0; i--) {
				KCharEntity OHLCEntity = OHLCData.get(i);

				m_OHLCData.add(OHLCEntity);
			}

			float[] bias = Calculate(m_OHLCData, 6);
			if (bias!=null&&bias.length>0) {
				for (int i = 0; i < bias.length; i++) {
					if (bias[i]==0) {
						index++;
					}
				}
				// 有效值
				CCI6=new float[m_OHLCData.size()-index];
				
				index=0;
				
				for (int i= 0; i < bias.length; i++) {
					
					if (bias[i]!=0) {
						CCI6[index]=bias[i];
						
						index++;
					}
				}
			}
		}
	}

	public float[] Calculate(List<KCharEntity> OHLCData, int n) {

		// Needs at least n bars and n of 2 or more; otherwise it returns null.
		if (n <= OHLCData.size() && n >= 2) {

			float[] cci = new float[OHLCData.size()];
			float[] ma = new float[OHLCData.size()];
			float md = 0;
			float sum = 0;
			for (int i = 0; i < n - 1; i++) {

				sum = sum
						+ (Float.parseFloat(OHLCData.get(i).getClose()))
						;
			}

			float prec = 0;
			for (int i = n - 1; i < OHLCData.size(); i++) {
				sum -= prec;
				sum += Float.parseFloat(OHLCData.get(i).getClose());
				// ma is a sliding moving average of the close prices only, not of the typical
				// price.
				ma[i] = (float) ((double) sum / n);

				prec = Float.parseFloat(OHLCData.get(i - n + 1)
						.getClose());
			}
			
			for (int i = n - 1; i < OHLCData.size(); i++) {
				sum = 0;
				// Mean deviation: the average distance of each typical price (high + low + close)
				// / 3 in the window from ma[i].
				for (int j = i - n + 1; j <= i; j++) {
					sum = (float) (sum+ Math.abs((Double.parseDouble(OHLCData
							.get(j).getHigh())
							+Double.parseDouble(OHLCData
									.get(j).getLow())
							+Double.parseDouble(OHLCData
									.get(j).getClose()))/3-ma[i]));
				}
				md = sum / n;
				
				// A zero deviation would divide by zero, so the previous value is reused; at i =
				// n-1 that value is 0.
				if (sum==0) {
					cci[i]=cci[i-1];
				}else {
					float tp =(float )(Double.parseDouble(OHLCData
							.get(i).getHigh())
							+Double.parseDouble(OHLCData
									.get(i).getLow())
							+Double.parseDouble(OHLCData
									.get(i).getClose()))/3;
					
					// (tp - ma) / md / 0.015, the usual CCI scaling; for example tp 12, ma 10 and
					// md 1 give about 133.3.
					cci[i]=(float) ((tp-ma[i])/md/0.015);
					
				}
			}
			float[] bias=new float[OHLCData.size()];
			for (int i = cci.length-1; i >= 0; i--) {
				// Reverses back to the caller's original order.
				bias[OHLCData.size()-1-i]=cci[i];
			}
			return bias;
			}

		return null;
	}

}
