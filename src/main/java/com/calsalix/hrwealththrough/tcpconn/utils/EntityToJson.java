/*
 * Decodes reply bodies into a JSON string that carries m_nType and a list. It also turns 769 and
 * 1026 JSON back into point and bar objects. replyToJson reads the body strictly in sequence from
 * one ByteBuffer, so every field must be consumed in wire order or all later fields shift.
 */
package com.calsalix.hrwealththrough.tcpconn.utils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.calsalix.hrwealththrough.tcpconn.entiry.TimeShareTrendaPackage;
import com.calsalix.hrwealththrough.tcpconn.entiry.TrendaPackage;

/**
 * 应答包体与JSON互转。应答包头同请求包头（见Tcp_Conn_Controller），包体（高位在前）：
 * 513/2561: short 个数, 每个 6字节代码, short 代码类型, int 开盘,最高,最低,最新,买价,卖价,昨收,总量,开盘后秒数；
 * 769: short 代码类型, 6字节代码, int 点数, 每点 int 价格, int 成交量；
 * 1026: short 代码类型, 6字节代码, int 根数, 每根 long 日期, int 开,高,低,收（旧的在前）。
 */
public class EntityToJson {

	private static final String[] REAL_FIELDS = { "m_lOpen", "m_lMaxPrice", "m_lMinPrice", "m_lNewPrice",
			"m_lBuyPrice", "m_lSellPrice", "m_lPreClose1", "m_lTotal", "m_nSecond" };
	private static final String[] K_FIELDS = { "m_lOpenPrice", "m_lMaxPrice", "m_lMinPrice", "m_lClosePrice" };

	/** 应答包体转JSON */
	public static String replyToJson(short m_nType, byte[] body) throws JSONException {
		ByteBuffer in = ByteBuffer.wrap(body);
		JSONObject json = new JSONObject();
		json.put("m_nType", m_nType);
		JSONArray list = new JSONArray();
		// Real-time and push replies share one layout; every other type is read with the 769/1026
		// header of code type, then code.
		if (m_nType == 513 || m_nType == 2561) {
			for (int n = in.getShort(); n > 0; n--) {
				JSONObject item = new JSONObject();
				item.put("m_cCode", code(in));
				// In list items the code comes before the type, the reverse of the 769/1026 header
				// below.
				item.put("m_cCodeType", M_codeTypeUtils.codeTypeShortToString(in.getShort()));
				for (String field : REAL_FIELDS) {
					// Fields are read in REAL_FIELDS order and stored as raw, unscaled ints.
					item.put(field, in.getInt());
				}
				list.put(item);
			}
		} else {
			json.put("m_cCodeType", M_codeTypeUtils.codeTypeShortToString(in.getShort()));
			json.put("m_cCode", code(in));
			// A body shorter than this count implies makes a getter throw
			// BufferUnderflowException, which is not caught here.
			int n = in.getInt();
			if (m_nType == 769) {
				// Only intraday replies also expose the point count, as m_nHisLen.
				json.put("m_nHisLen", n);
			}
			for (; n > 0; n--) {
				JSONObject item = new JSONObject();
				if (m_nType == 769) {
					item.put("m_lNewPrice", in.getInt());
					item.put("m_lTotal", in.getInt());
				} else {
					item.put("m_lDate", in.getLong());
					for (String field : K_FIELDS) {
						item.put(field, in.getInt());
					}
				}
				list.put(item);
			}
		}
		json.put("list", list);
		return json.toString();
	}

	/** 分时JSON的各分钟 */
	public static List<TimeShareTrendaPackage> getTimeShares(String json) {
		List<TimeShareTrendaPackage> points = new ArrayList<TimeShareTrendaPackage>();
		try {
			JSONArray list = new JSONObject(json).getJSONArray("list");
			for (int i = 0; i < list.length(); i++) {
				JSONObject item = list.getJSONObject(i);
				points.add(new TimeShareTrendaPackage(item.getDouble("m_lNewPrice"), item.getDouble("m_lTotal")));
			}
		} catch (JSONException e) {
			// A parse failure returns the points read so far, possibly none; the method never
			// returns null.
			e.printStackTrace();
		}
		return points;
	}

	/** K线JSON的各根K线，旧的在前 */
	public static List<TrendaPackage> getTrendaPackages(String json) {
		List<TrendaPackage> bars = new ArrayList<TrendaPackage>();
		try {
			JSONArray list = new JSONObject(json).getJSONArray("list");
			for (int i = 0; i < list.length(); i++) {
				JSONObject item = list.getJSONObject(i);
				bars.add(new TrendaPackage(item.getLong("m_lDate"), item.getDouble("m_lOpenPrice"),
						item.getDouble("m_lMaxPrice"), item.getDouble("m_lMinPrice"),
						item.getDouble("m_lClosePrice")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bars;
	}

	private static String code(ByteBuffer in) {
		byte[] code = new byte[6];
		in.get(code);
		// trim removes characters at or below space, so both padding spaces and zero bytes at the
		// ends are dropped.
		return new String(code, StandardCharsets.US_ASCII).trim();
	}
}
