/*
 * Computes the stochastic K, D and J series from bars ordered newest first. It walks from the
 * oldest bar so each smoothed value builds on the older one, then copies the results back in list
 * order. A null or empty list leaves all three lists empty.
 */
package com.calsalix.hrwealththrough.entity.market.klinesentity;

import java.util.ArrayList;
import java.util.List;

/**
 * 随机指标(9,3,3)：RSV = (收盘 - 9根最低) / (9根最高 - 9根最低) x 100，K = (2K' + RSV) / 3，
 * D = (2D' + K) / 3，J = 3K - 2D，K、D 从50起算。列表第0根是最新的K线，结果与K线列表同序同长。
 */
public class KDJEntity {

	private List<Double> K = new ArrayList<Double>();
	private List<Double> D = new ArrayList<Double>();
	private List<Double> J = new ArrayList<Double>();

	public KDJEntity(List<KCharEntity> OHLCData) {
		if (OHLCData != null && OHLCData.size() > 0) {
			int size = OHLCData.size();
			double[] ks = new double[size];
			double[] ds = new double[size];
			double k = 50;
			double d = 50;
			for (int i = size - 1; i >= 0; i--) {
				// 本根及之前（更早）的共9根
				double high = Double.parseDouble(OHLCData.get(i).getHigh());
				double low = Double.parseDouble(OHLCData.get(i).getLow());
				// Near the oldest end fewer than nine bars exist, e.g. with size 5 and i = 2 only
				// bars 2 to 4 are scanned.
				for (int j = i + 1; j < size && j < i + 9; j++) {
					high = Math.max(high, Double.parseDouble(OHLCData.get(j).getHigh()));
					low = Math.min(low, Double.parseDouble(OHLCData.get(j).getLow()));
				}
				double close = Double.parseDouble(OHLCData.get(i).getClose());
				// A flat window where high equals low would divide by zero, so RSV falls back to
				// 50.
				double rsv = high == low ? 50 : (close - low) / (high - low) * 100;
				k = (2 * k + rsv) / 3;
				d = (2 * d + k) / 3;
				ks[i] = k;
				ds[i] = d;
			}
			for (int i = 0; i < size; i++) {
				K.add(ks[i]);
				D.add(ds[i]);
				J.add(3 * ks[i] - 2 * ds[i]);
			}
		}
	}

	public List<Double> getK() {
		return K;
	}

	public List<Double> getD() {
		return D;
	}

	public List<Double> getJ() {
		return J;
	}
}
