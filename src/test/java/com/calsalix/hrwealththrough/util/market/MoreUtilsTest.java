/*
 * Exercises the code tables saved by M_codeTypeUtils.saveM_codeTypeInfo and what MoreUtils and
 * MarketUtil derive from them. A table string holds a price unit and trading hours, then code,name
 * pairs, all separated by semicolons. From it come the code lists, the unit that divides raw quote
 * prices and the home list of at most nine codes, which addIndexCode and deleteIndexCode change.
 */
package com.calsalix.hrwealththrough.util.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.calsalix.hrwealththrough.entity.market.MoreTypeEntity;
import com.calsalix.hrwealththrough.tcpconn.entiry.CodeEntity;
import com.calsalix.hrwealththrough.tcpconn.utils.M_codeTypeUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MoreUtilsTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private CodeEntity code(String codeType, String code) {
		CodeEntity entity = new CodeEntity();
		entity.setM_code_type(M_codeTypeUtils.codeTypeStringToShort(codeType));
		entity.setCode(code);
		return entity;
	}

	@Test
	public void codeTableGivesUnitOpenCloseAndCodesWithoutNewlines() {
		// 下载时各行被直接拼接
		M_codeTypeUtils.saveM_codeTypeInfo(app, "5a01", "1000,08:00-23:00;GDAG,粤贵银;GDPT,粤贵铂;");
		// Both entries are parsed, and the type string 5a01 becomes the short 0x5A01.
		List<CodeEntity> codes = MoreUtils.getCodeEntity("5a01", app);
		assertEquals(2, codes.size());
		assertEquals("GDPT", codes.get(1).getCode());
		assertEquals("粤贵铂", codes.get(1).getName());
		assertEquals((short) 0x5A01, codes.get(1).getM_code_type());
		assertEquals(1000, MoreUtils.getPriceunit(app, (short) 0x5A01), 0);
		assertEquals("08:00-23:00", MarketUtil.getOpen_Close_Time(app, (short) 0x5A01));

		List<MoreTypeEntity> rows = MoreUtils.setCodEntityToMoreTypeEntity(codes, new ArrayList<MoreTypeEntity>());
		// Only GDPT is quoted, so only its row changes. Its raw prices are divided by the unit
		// 1000: 221500 becomes 221.5 and 220000 becomes 220.0.
		MoreUtils.setNewPricesToMoreEntity(app, MoreUtils.getMoreRealtime("{\"m_nType\":2561,\"list\":[{\"m_cCode\":\"GDPT\","
				+ "\"m_cCodeType\":\"5a01\",\"m_lOpen\":1,\"m_lMaxPrice\":1,\"m_lMinPrice\":1,\"m_lNewPrice\":221500,"
				+ "\"m_lBuyPrice\":1,\"m_lSellPrice\":1,\"m_lPreClose1\":220000,\"m_lTotal\":5,\"m_nSecond\":60}]}"), rows);
		assertEquals(0, rows.get(0).getM_lNewPrice(), 0);
		assertEquals(221.5, rows.get(1).getM_lNewPrice(), 1e-9);
		assertEquals(220.0, rows.get(1).getPreclose(), 1e-9);

		// A type with no saved table gives no codes and a price unit of 1.
		assertTrue(MoreUtils.getCodeEntity("5a05", app).isEmpty());
		assertEquals(1, MoreUtils.getPriceunit(app, (short) 0x5A05), 0);
	}

	@Test
	public void homeListStartsWithTheFirstCodesAndHoldsAtMostNine() {
		M_codeTypeUtils.saveM_codeTypeInfo(app, "5b00", "100,09:00-15:30;A1,一;A2,二;A3,三;A4,四;A5,五;A6,六;");
		M_codeTypeUtils.saveM_codeTypeInfo(app, "8100", "100,06:00-23:59;B1,甲;B2,乙;B3,丙;B4,丁;");
		// With these two tables saved, the home list takes A1 to A6 and then B1 to B3, stopping at
		// nine.
		List<CodeEntity> home = MarketUtil.getDefaultCode(app);
		assertEquals(9, home.size());
		assertEquals("A1", home.get(0).getCode());
		assertEquals("丙", home.get(8).getName());

		// Adding fails while the list is full. Once A2 is removed, B4 goes in at the end, and
		// re-adding A2 fails because the list holds nine again.
		assertFalse(MarketUtil.addIndexCode(code("8100", "B4"), app));
		MarketUtil.deleteIndexCode(code("5b00", "A2"), app);
		assertEquals(8, MarketUtil.getDefaultCode(app).size());
		assertTrue(MarketUtil.addIndexCode(code("8100", "B4"), app));
		home = MarketUtil.getDefaultCode(app);
		assertEquals(9, home.size());
		assertEquals("丁", home.get(8).getName());
		assertFalse(MarketUtil.addIndexCode(code("5b00", "A2"), app));

		// A 5b00 row gets isAdd 1 when its code is in the home list: A1 is, and A2 was removed.
		List<MoreTypeEntity> rows = MoreUtils.setCodeEntityToMoreTypeEntitys(MoreUtils.setCodEntityToMoreTypeEntity(
				MoreUtils.getCodeEntity("5b00", app), new ArrayList<MoreTypeEntity>()), home);
		assertEquals(1, rows.get(0).getIsAdd());
		assertEquals(0, rows.get(1).getIsAdd());
	}
}
