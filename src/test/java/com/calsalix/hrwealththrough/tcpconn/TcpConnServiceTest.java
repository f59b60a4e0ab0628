/*
 * Drives TcpConnService end to end through broadcasts. The service starts after
 * AppHost.startStandIns(), and requests go to ConstUtils.BORDCAST_SERVICE_ACTION naming ACTION as
 * the reply action, which the screen receiver listens on. Replies of m_nType 1 count as connection
 * changes and make the receiver resend every request in asked, as a screen would. All other
 * replies are kept in arrival order, and reply() waits for the nth one of a type and parses it.
 * The tests cover quote snapshots and pushes, recovery after QuoteServer.dropConnections(), and
 * kline and trend answers.
 */
package com.calsalix.hrwealththrough.tcpconn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.calsalix.hrwealththrough.AppHost;
import com.calsalix.hrwealththrough.tcpconn.controller.Tcp_Conn_Controller;
import com.calsalix.hrwealththrough.tcpconn.entiry.MCodeByte;
import com.calsalix.hrwealththrough.tcpconn.entiry.TrendaPackage;
import com.calsalix.hrwealththrough.tcpconn.utils.ConstUtils;
import com.calsalix.hrwealththrough.tcpconn.utils.DataByteUtil;
import com.calsalix.hrwealththrough.tcpconn.utils.EntityToJson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import server.QuoteServer;

@RunWith(RobolectricTestRunner.class)
public class TcpConnServiceTest {
	private static final String ACTION = "test.QUOTE_SCREEN";
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Every reply other than type 1, in arrival order; reply() and count() scan it, and the kline
	 * test relies on that order.
	 */
	private final List<Intent> replies = new ArrayList<Intent>();
	/**
	 * Every request sent through ask(), kept so the receiver can resend them after a connection
	 * change.
	 */
	private final List<byte[]> asked = new ArrayList<byte[]>();
	/**
	 * Number of type 1 broadcasts seen; the reconnect test waits for it to grow by two.
	 */
	private int connectionChanges;
	private ServiceController<TcpConnService> service;

	/** 像界面一样：收应答，m_nType=1时重新请求 */
	private final BroadcastReceiver screen = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// m_nType defaults to 0 when the extra is absent, so such intents land in replies.
			if (intent.getShortExtra("m_nType", (short) 0) == 1) {
				connectionChanges++;
				for (byte[] pack : asked) {
					send(pack);
				}
			} else {
				replies.add(intent);
			}
		}
	};

	@Before
	public void startService() throws Exception {
		AppHost.startStandIns();
		// Registered before the service starts, so replies to the very first request already reach
		// it.
		app.registerReceiver(screen, new IntentFilter(ACTION));
		// startCommand(0, 1) passes flags 0 and start id 1 after create().
		service = Robolectric.buildService(TcpConnService.class, new Intent(ConstUtils.SERVICE)).create().startCommand(0, 1);
	}

	@After
	public void stopService() {
		// Tears down the service built in @Before, so each test gets a fresh one.
		service.destroy();
	}

	/**
	 * Requests must go through ask() rather than send() to be resent after a reconnect.
	 */
	private void ask(byte[] pack) {
		asked.add(pack);
		send(pack);
	}

	private void send(byte[] pack) {
		Intent intent = new Intent(ConstUtils.BORDCAST_SERVICE_ACTION);
		intent.putExtra("type", 1);
		// The service answers by broadcasting to this action, which is the one screen is
		// registered for.
		intent.putExtra("action", ACTION);
		intent.putExtra("bytes_package", pack);
		app.sendBroadcast(intent);
	}

	private static byte[] real(short m_nType, String... codes) {
		List<MCodeByte> list = new ArrayList<MCodeByte>();
		for (String code : codes) {
			MCodeByte codeByte = new MCodeByte();
			// The code's bytes are copied into a fresh 6-byte array and the code type 0x5b00 is
			// written as bytes; realPackage then wraps the list under the given request type.
			codeByte.m_cCode2 = DataByteUtil.byteArrayAssign(code.getBytes(), new byte[6]);
			codeByte.m_cCodeType2 = DataByteUtil.shortToByte((short) 0x5b00);
			list.add(codeByte);
		}
		return Tcp_Conn_Controller.realPackage(list, m_nType);
	}

	private JSONObject reply(int m_nType, int nth) throws Exception {
		// Waits until at least nth replies of the type exist, then counts matches down until --n
		// reaches 0. For nth = 2 the first match leaves n = 1 and the second returns. The payload
		// is the JSON held in the date extra.
		AppHost.until(() -> count(m_nType) >= nth);
		int n = nth;
		for (Intent intent : replies) {
			if (intent.getShortExtra("m_nType", (short) 0) == m_nType && --n == 0) {
				return new JSONObject(intent.getStringExtra("date"));
			}
		}
		throw new AssertionError();
	}

	private int count(int m_nType) {
		int n = 0;
		for (Intent intent : replies) {
			n += intent.getShortExtra("m_nType", (short) 0) == m_nType ? 1 : 0;
		}
		return n;
	}

	@Test
	public void snapshotThenPushesOfMovedPrices() throws Exception {
		// Type 513 answers once with a snapshot holding both codes in request order.
		ask(real((short) 513, "LLG", "LLS"));
		JSONObject json = reply(513, 1);
		assertEquals(513, json.getInt("m_nType"));
		JSONArray list = json.getJSONArray("list");
		assertEquals(2, list.length());
		JSONObject llg = list.getJSONObject(0);
		assertEquals("LLG", llg.getString("m_cCode"));
		assertEquals("5b00", llg.getString("m_cCodeType"));
		assertEquals("LLS", list.getJSONObject(1).getString("m_cCode"));
		long price = llg.getLong("m_lNewPrice");
		assertTrue(llg.getLong("m_lMinPrice") <= price && price <= llg.getLong("m_lMaxPrice"));
		assertTrue(llg.getLong("m_lBuyPrice") < llg.getLong("m_lSellPrice") && llg.getLong("m_lPreClose1") > 0);
		assertTrue(llg.getInt("m_nSecond") >= 0 && llg.getInt("m_nSecond") <= 390 * 60);

		// 订阅后先有一次应答，之后每次价格变动再推送
		ask(real((short) 2561, "LLG", "LLS"));
		JSONArray first = reply(2561, 1).getJSONArray("list");
		assertEquals(2, first.length());
		// Later 2561 replies are pushes whose first entry may be either code, so the entry for the
		// same code is taken from the first reply before the prices are compared.
		JSONObject pushed = reply(2561, 2).getJSONArray("list").getJSONObject(0);
		JSONObject before = first.getJSONObject(pushed.getString("m_cCode").equals("LLG") ? 0 : 1);
		assertTrue(pushed.getLong("m_lNewPrice") != before.getLong("m_lNewPrice"));
	}

	@Test
	public void lostConnectionIsAnnouncedAndRecovered() throws Exception {
		ask(real((short) 513, "LLG"));
		reply(513, 1);
		// The counter is read before the drop, so only changes caused by it are awaited.
		int changes = connectionChanges;
		QuoteServer.dropConnections();
		// 断开一次、重连一次，界面重新请求后又有应答
		AppHost.until(() -> connectionChanges >= changes + 2);
		// The receiver resent the 513 request on the type 1 broadcasts, so a second snapshot must
		// follow.
		reply(513, 2);
	}

	@Test
	public void klinesCountAggregatedBarsAndCarryTheIndexLetter() throws Exception {
		ask(real((short) 513, "LLG"));
		reply(513, 1);
		// Clearing asked leaves only the following requests to be resent if a connection change
		// arrives during this test.
		asked.clear();
		// Each kline request carries a letter that comes back in the reply's type extra; the third
		// request repeats the fourth with an extra argument of 10, which skips the newest ten
		// bars.
		ask(Tcp_Conn_Controller.TeachPackage((short) 0x5b00, "LLG", (short) 16, (short) 1400, (short) 7, "c"));
		ask(Tcp_Conn_Controller.TeachPackage((short) 0x5b00, "LLG", (short) 192, (short) 36000, (short) 180, "j"));
		ask(Tcp_Conn_Controller.TeachPackage((short) 0x5b00, "LLG", (short) 48, (short) 600, (short) 3, "f", 10));
		ask(Tcp_Conn_Controller.TeachPackage((short) 0x5b00, "LLG", (short) 48, (short) 600, (short) 3, "f"));
		ask(Tcp_Conn_Controller.TrendPackage((short) 0x5b00, "LLG"));
		// Waits for all four kline replies; the letter check below asserts they arrived in request
		// order.
		reply(1026, 4);
		List<String> letters = new ArrayList<String>();
		List<List<TrendaPackage>> bars = new ArrayList<List<TrendaPackage>>();
		for (Intent intent : replies) {
			if (intent.getShortExtra("m_nType", (short) 0) == 1026) {
				letters.add(intent.getStringExtra("type"));
				bars.add(EntityToJson.getTrendaPackages(intent.getStringExtra("date")));
			}
		}
		assertEquals(Arrays.asList("c", "j", "f", "f"), letters);
		// Every kline reply holds 200 bars with strictly rising dates and each open between the
		// low and the high.
		for (List<TrendaPackage> list : bars) {
			assertEquals(200, list.size());
			for (int i = 1; i < list.size(); i++) {
				assertTrue(list.get(i - 1).getM_lDate() < list.get(i).getM_lDate());
				assertTrue(list.get(i).getM_lMinPrice() <= list.get(i).getM_lOpenPrice()
						&& list.get(i).getM_lOpenPrice() <= list.get(i).getM_lMaxPrice());
			}
		}
		// 日线yyyyMMdd，分钟线yyMMddHHmm；跳过最新10根时最新一根是不跳过时的倒数第11根
		assertEquals(8, String.valueOf(bars.get(0).get(199).getM_lDate()).length());
		assertEquals(10, String.valueOf(bars.get(1).get(199).getM_lDate()).length());
		// With the newest ten bars skipped, bar 199 of the third reply equals bar 199 - 10 = 189
		// of the fourth.
		assertEquals(bars.get(3).get(189).getM_lDate(), bars.get(2).get(199).getM_lDate());

		// The trend request is answered with type 769; m_nHisLen must equal the number of parsed
		// points and lie in 1..390.
		JSONObject trend = reply(769, 1);
		assertEquals(trend.getInt("m_nHisLen"), EntityToJson.getTimeShares(trend.toString()).size());
		assertTrue(trend.getInt("m_nHisLen") >= 1 && trend.getInt("m_nHisLen") <= 390);
	}
}
