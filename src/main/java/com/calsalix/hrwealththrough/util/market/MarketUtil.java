/*
 * Stores the home-screen instruments in SharedPreferences as one string of "codeType,code;"
 * records and rebuilds CodeEntity objects from the saved code tables on every read. Add and delete
 * both read the current list through getDefaultCode, change it and write it back through save, so
 * the default list is only stored once the user adds or removes something. Names are not stored.
 * They come from the code tables, so a code missing from its table drops out of the list. It also
 * reads a market's trading hours from the first record of its code table.
 */
package com.calsalix.hrwealththrough.util.market;

import android.content.Context;
import android.content.SharedPreferences;

import com.calsalix.hrwealththrough.tcpconn.entiry.CodeEntity;
import com.calsalix.hrwealththrough.tcpconn.utils.M_codeTypeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页品种（最多9个，存在SharedPreferences中："5b00,LLG;5a00,XAU;"）和开收市时间
 */
public class MarketUtil {

	private static final String SP_NAME = "market_index";
	private static final String KEY_CODES = "codes";
	private static final int MAX = 9;
	private static final String[] CODE_TYPES = { "5b00", "5a00", "5a01", "5a02",
			"5a03", "5a04", "5a05", "5a06", "8100" };

	/**
	 * 首页品种；还没选过时取各码表（按代码类型顺序）最前面的品种，最多9个
	 */
	public static List<CodeEntity> getDefaultCode(Context context) {
		List<CodeEntity> codeEntities = new ArrayList<CodeEntity>();
		String text = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
				.getString(KEY_CODES, null);
		if (text == null) {
			// The tables are filled in CODE_TYPES order until 9 are taken: with 4 codes in 5b00
			// and 7 in 5a00, all 4 are used plus the first 5 of 5a00. The loops keep running after
			// the cap but add nothing more.
			for (String codeType : CODE_TYPES) {
				for (CodeEntity codeEntity : MoreUtils.getCodeEntity(codeType, context)) {
					if (codeEntities.size() < MAX) {
						codeEntities.add(codeEntity);
					}
				}
			}
			return codeEntities;
		}
		// An empty saved string, which is what remains after every item is removed, gives an empty
		// list rather than the defaults, because only null triggers the defaults.
		for (String record : text.split(";")) {
			String[] fields = record.split(",");
			if (fields.length < 2) {
				continue;
			}
			// 名称从码表中取
			for (CodeEntity codeEntity : MoreUtils.getCodeEntity(fields[0], context)) {
				if (codeEntity.getCode().equals(fields[1])) {
					codeEntities.add(codeEntity);
				}
			}
		}
		return codeEntities;
	}

	/**
	 * 加入首页；已有9个时返回false
	 */
	public static boolean addIndexCode(CodeEntity codeEntity, Context context) {
		List<CodeEntity> codeEntities = getDefaultCode(context);
		// An instrument that is already present counts as success, and nothing is written.
		if (indexOf(codeEntities, codeEntity) >= 0) {
			return true;
		}
		if (codeEntities.size() >= MAX) {
			return false;
		}
		codeEntities.add(codeEntity);
		save(codeEntities, context);
		return true;
	}

	/**
	 * 从首页删除
	 */
	public static void deleteIndexCode(CodeEntity codeEntity, Context context) {
		List<CodeEntity> codeEntities = getDefaultCode(context);
		int i = indexOf(codeEntities, codeEntity);
		if (i >= 0) {
			codeEntities.remove(i);
			save(codeEntities, context);
		}
	}

	/**
	 * 码表中的开收市时间 "HH:mm-HH:mm"，没有码表时为""
	 */
	public static String getOpen_Close_Time(Context context, short codeType) {
		String[] fields = M_codeTypeUtils.getM_codeTypeInfo(context,
				M_codeTypeUtils.codeTypeShortToString(codeType)).split(";")[0].split(",");
		return fields.length < 2 ? "" : fields[1].trim();
	}

	private static int indexOf(List<CodeEntity> codeEntities, CodeEntity codeEntity) {
		for (int i = 0; i < codeEntities.size(); i++) {
			// An instrument is identified by the pair of code type and code; the name is ignored.
			if (codeEntities.get(i).getM_code_type() == codeEntity.getM_code_type()
					&& codeEntities.get(i).getCode().equals(codeEntity.getCode())) {
				return i;
			}
		}
		return -1;
	}

	private static void save(List<CodeEntity> codeEntities, Context context) {
		StringBuilder text = new StringBuilder();
		for (CodeEntity codeEntity : codeEntities) {
			text.append(M_codeTypeUtils.codeTypeShortToString(codeEntity.getM_code_type()))
					.append(',').append(codeEntity.getCode()).append(';');
		}
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		// commit writes synchronously, so the next getDefaultCode call already sees the new list.
		sp.edit().putString(KEY_CODES, text.toString()).commit();
	}
}
