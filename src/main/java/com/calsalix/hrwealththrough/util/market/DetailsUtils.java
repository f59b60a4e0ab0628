/*
 * Picks one instrument's quote out of a realtime reply and divides its prices by the instrument's
 * multiplier. The lookup overload leaves prices raw, so it comes before the scaling overload.
 */
package com.calsalix.hrwealththrough.util.market;

import com.calsalix.hrwealththrough.entity.market.topentity.MyRealTime2;

/**
 * 详情页的实时行情
 */
public class DetailsUtils {

	/**
	 * 从513/2561应答中取出该代码的行情（价格为原值），没有时为null
	 */
	public static MyRealTime2 saveDateToMyRealTime22(String json, String code) {
		// The list is scanned in order and the first entry with the same code wins; code type is
		// not compared.
		for (MyRealTime2 realTime2 : MoreUtils.getMoreRealtime(json)) {
			if (realTime2.getCode().equals(code)) {
				return realTime2;
			}
		}
		return null;
	}

	/**
	 * 价格除以品种倍数
	 */
	public static MyRealTime2 saveDateToMyRealTime22(MyRealTime2 realTime2,
			double priceunit) {
		// The passed object is changed in place and returned; m_lTotal and m_nSecond are not
		// scaled.
		realTime2.setM_lOpen(realTime2.getM_lOpen() / priceunit);
		realTime2.setM_lMaxPrice(realTime2.getM_lMaxPrice() / priceunit);
		realTime2.setM_lMinPrice(realTime2.getM_lMinPrice() / priceunit);
		realTime2.setM_lNewPrice(realTime2.getM_lNewPrice() / priceunit);
		realTime2.setM_lBuyPrice(realTime2.getM_lBuyPrice() / priceunit);
		realTime2.setM_lSellPrice(realTime2.getM_lSellPrice() / priceunit);
		realTime2.setM_lPreClose1(realTime2.getM_lPreClose1() / priceunit);
		return realTime2;
	}
}
