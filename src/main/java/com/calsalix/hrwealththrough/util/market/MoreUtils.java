/*
 * Connects the saved code tables and the realtime quote replies to the list items of the
 * instrument chooser. A code table string is split on ';' into records and each record on ','.
 * Record 0 holds the price unit and trading hours, and the remaining records are code,name pairs.
 * Quote prices arrive multiplied by the unit, so getPriceunit supplies the divisor before the
 * prices reach a MoreTypeEntity. The list helpers change and return the list they are given rather
 * than building a new one.
 */
package com.calsalix.hrwealththrough.util.market;

import android.content.Context;

import com.calsalix.hrwealththrough.entity.market.MoreTypeEntity;
import com.calsalix.hrwealththrough.entity.market.topentity.MyRealTime2;
import com.calsalix.hrwealththrough.tcpconn.entiry.CodeEntity;
import com.calsalix.hrwealththrough.tcpconn.utils.M_codeTypeUtils;
import com.calsalix.hrwealththrough.util.DoubleUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多品种：码表转实体、价格单位、实时行情解析
 */
public class MoreUtils {

	/**
	 * 保存的码表中的品种（码表顺序）
	 */
	public static List<CodeEntity> getCodeEntity(String codeType, Context context) {
		List<CodeEntity> codeEntities = new ArrayList<CodeEntity>();
		String[] records = M_codeTypeUtils.getM_codeTypeInfo(context, codeType).split(";");
		short m_code_type = M_codeTypeUtils.codeTypeStringToShort(codeType);
		// 第一条是价格单位和开收市时间
		for (int i = 1; i < records.length; i++) {
			String[] fields = records[i].split(",");
			if (fields.length < 2) {
				continue;
			}
			CodeEntity codeEntity = new CodeEntity();
			codeEntity.setCode(fields[0].trim());
			codeEntity.setName(fields[1].trim());
			codeEntity.setM_code_type(m_code_type);
			codeEntities.add(codeEntity);
		}
		return codeEntities;
	}

	/**
	 * 码表品种转为列表项，加在moreTypeEntities后面
	 */
	public static List<MoreTypeEntity> setCodEntityToMoreTypeEntity(
			List<CodeEntity> codeEntities, List<MoreTypeEntity> moreTypeEntities) {
		for (CodeEntity codeEntity : codeEntities) {
			MoreTypeEntity moreTypeEntity = new MoreTypeEntity();
			moreTypeEntity.setCode(codeEntity.getCode());
			moreTypeEntity.setName(codeEntity.getName());
			moreTypeEntity.setM_code_type(codeEntity.getM_code_type());
			moreTypeEntities.add(moreTypeEntity);
		}
		return moreTypeEntities;
	}

	/**
	 * 首页已有的品种标为已添加（isAdd 1）
	 */
	public static List<MoreTypeEntity> setCodeEntityToMoreTypeEntitys(
			List<MoreTypeEntity> moreTypeEntities, List<CodeEntity> codeEntities) {
		// This only sets the flag: items that are no longer on the home screen keep whatever isAdd
		// value they already had. Each item is checked against every home entry.
		for (MoreTypeEntity moreTypeEntity : moreTypeEntities) {
			for (CodeEntity codeEntity : codeEntities) {
				if (codeEntity.getM_code_type() == moreTypeEntity.getM_code_type()
						&& codeEntity.getCode().equals(moreTypeEntity.getCode())) {
					moreTypeEntity.setIsAdd(1);
				}
			}
		}
		return moreTypeEntities;
	}

	/**
	 * 最新价和昨收保留两位小数
	 */
	public static List<MoreTypeEntity> upsetpDouble2(Context context,
			List<MoreTypeEntity> moreTypeEntities) {
		for (MoreTypeEntity moreTypeEntity : moreTypeEntities) {
			// Rounding goes through DoubleUtil's text form, which is then parsed back; the context
			// argument is not used.
			moreTypeEntity.setM_lNewPrice(Double.parseDouble(DoubleUtil
					.getDoubleToString(moreTypeEntity.getM_lNewPrice())));
			moreTypeEntity.setPreclose(Double.parseDouble(DoubleUtil
					.getDoubleToString(moreTypeEntity.getPreclose())));
		}
		return moreTypeEntities;
	}

	/**
	 * 实时行情（原值除以价格单位）写入同一列表中的对应品种：最新价和昨收
	 */
	public static List<MoreTypeEntity> setNewPricesToMoreEntity(Context context,
			List<MyRealTime2> realTime2s, List<MoreTypeEntity> moreTypeEntities) {
		for (MyRealTime2 realTime2 : realTime2s) {
			// A quote without a new price is skipped, so the item keeps the price it already
			// shows.
			if (realTime2.getM_lNewPrice() == null) {
				continue;
			}
			// The unit is looked up once per quote from its code type: a raw 128050 with unit 100
			// shows as 1280.5.
			double priceunit = getPriceunit(context, realTime2.getM_codeType());
			for (MoreTypeEntity moreTypeEntity : moreTypeEntities) {
				if (moreTypeEntity.getM_code_type() == realTime2.getM_codeType()
						&& moreTypeEntity.getCode().equals(realTime2.getCode())) {
					moreTypeEntity.setM_lNewPrice(realTime2.getM_lNewPrice() / priceunit);
					moreTypeEntity.setPreclose(realTime2.getM_lPreClose1() / priceunit);
				}
			}
		}
		return moreTypeEntities;
	}

	/**
	 * 513/2561 应答的 JSON 转为实时行情（价格为原值）；解析失败时返回已解析的部分
	 */
	public static List<MyRealTime2> getMoreRealtime(String json) {
		List<MyRealTime2> realTime2s = new ArrayList<MyRealTime2>();
		try {
			// Invalid JSON or a missing "list" gives an empty list. A bad field in item i stops
			// the loop, and items 0 to i-1 are kept.
			JSONArray list = new JSONObject(json).getJSONArray("list");
			for (int i = 0; i < list.length(); i++) {
				JSONObject item = list.getJSONObject(i);
				MyRealTime2 realTime2 = new MyRealTime2();
				realTime2.setCode(item.getString("m_cCode"));
				realTime2.setM_codeType(M_codeTypeUtils.codeTypeStringToShort(item
						.getString("m_cCodeType")));
				realTime2.setM_lOpen(item.getDouble("m_lOpen"));
				realTime2.setM_lMaxPrice(item.getDouble("m_lMaxPrice"));
				realTime2.setM_lMinPrice(item.getDouble("m_lMinPrice"));
				realTime2.setM_lNewPrice(item.getDouble("m_lNewPrice"));
				realTime2.setM_lBuyPrice(item.getDouble("m_lBuyPrice"));
				realTime2.setM_lSellPrice(item.getDouble("m_lSellPrice"));
				realTime2.setM_lPreClose1(item.getDouble("m_lPreClose1"));
				realTime2.setM_lTotal(item.getDouble("m_lTotal"));
				realTime2.setM_nSecond(item.getString("m_nSecond"));
				realTime2s.add(realTime2);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return realTime2s;
	}

	/**
	 * 市场的价格单位（线上价格 = 价格 x 单位），没有码表时为1
	 */
	public static double getPriceunit(Context context, short codeType) {
		String text = M_codeTypeUtils.getM_codeTypeInfo(context,
				M_codeTypeUtils.codeTypeShortToString(codeType));
		// An empty table means unit 1, so prices pass through unchanged.
		if ("".equals(text)) {
			return 1;
		}
		// The unit is the first field of the header record: a table starting "100,09:00-15:00;"
		// gives 100.
		return Double.parseDouble(text.split(";")[0].split(",")[0].trim());
	}
}
