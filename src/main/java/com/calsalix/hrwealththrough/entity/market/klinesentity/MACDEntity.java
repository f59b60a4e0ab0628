/*
 * Computes MACD series from bars ordered newest first. It iterates from the oldest bar, carrying
 * the two EMAs and the previous DEA forward. A null or empty list leaves the lists empty.
 */
package com.calsalix.hrwealththrough.entity.market.klinesentity;

import java.util.ArrayList;
import java.util.List;

/**
 * 指数平滑异同平均线(12,26,9)：DIF = EMA12 - EMA26，DEA = DIF的9日EMA，MACD柱 = 2 x (DIF - DEA)。
 * 列表第0根是最新的K线，从最早的一根算起，结果与K线列表同序同长。
 */
public class MACDEntity {

	private List<Double> DIF = new ArrayList<Double>();
	private List<Double> DEA = new ArrayList<Double>();
	private List<Double> MACD = new ArrayList<Double>();

	public MACDEntity(List<KCharEntity> OHLCData) {
		if (OHLCData != null && OHLCData.size() > 0) {
			int size = OHLCData.size();
			double[] dif = new double[size];
			double[] dea = new double[size];
			double ema12 = 0;
			double ema26 = 0;
			for (int i = size - 1; i >= 0; i--) {
				double close = Double.parseDouble(OHLCData.get(i).getClose());
				if (i == size - 1) {
					// 第一根以收盘价起算
					ema12 = close;
					ema26 = close;
				} else {
					// Weights 2/13 and 2/27 are the 2/(N+1) smoothing factors for N = 12 and N =
					// 26.
					ema12 = (2 * close + 11 * ema12) / 13;
					ema26 = (2 * close + 25 * ema26) / 27;
				}
				dif[i] = ema12 - ema26;
				// The oldest bar has no earlier DEA, so it starts from 0; its DIF is also 0
				// because both EMAs equal its close.
				double preDea = i == size - 1 ? 0 : dea[i + 1];
				dea[i] = (2 * dif[i] + 8 * preDea) / 10;
			}
			for (int i = 0; i < size; i++) {
				DIF.add(dif[i]);
				DEA.add(dea[i]);
				MACD.add(2 * (dif[i] - dea[i]));
			}
		}
	}

	public List<Double> getDIF() {
		return DIF;
	}

	public List<Double> getDEA() {
		return DEA;
	}

	public List<Double> getMACD() {
		return MACD;
	}
}
