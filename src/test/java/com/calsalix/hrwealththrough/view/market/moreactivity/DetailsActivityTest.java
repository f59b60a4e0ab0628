/*
 * Drives the quote details screen for one instrument under Robolectric, opening it the way the
 * more-instruments list does, and checks its price panel, time-share chart, K-line tabs with
 * overlays, indicators and gestures, settings popup, alert screen and offline panel. Most tests
 * start a local quote server and the app's TCP service, then use AppHost.until to wait for replies
 * that the receiver registered in open() collects into replies; last() picks the newest matching
 * one. Charts are checked by drawing a view onto a bitmap canvas and reading back the text, lines
 * and rectangles that the shadow canvas recorded. Other tests feed hand-built broadcasts through
 * quote() and drain the main looper, so they need no server.
 */
package com.calsalix.hrwealththrough.view.market.moreactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calsalix.hrwealththrough.AppHost;
import com.calsalix.hrwealththrough.entity.market.klinesentity.KCharEntity;
import com.calsalix.hrwealththrough.tcpconn.TcpConnService;
import com.calsalix.hrwealththrough.tcpconn.utils.ConstUtils;
import com.calsalix.hrwealththrough.util.DoubleUtil;
import com.calsalix.hrwealththrough.util.market.BasicUtils;
import com.calsalix.hrwealththrough.view.market.bill.zidingyiview.KchartsViews;
import com.calsalix.hrwealththroughvip.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

import server.QuoteServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class DetailsActivityTest {
	/**
	 * Set only by startService(); tests that use quote() leave it null, which is why stopService()
	 * checks it first.
	 */
	private ServiceController<TcpConnService> service;
	private ActivityController<DetailsActivity> controller;
	private DetailsActivity details;
	/** 详情页收到的应答（在详情页之后收到） */
	private final List<Intent> replies = new CopyOnWriteArrayList<Intent>();

	@Before
	public void saveCodeTables() throws Exception {
		// Runs before every test so the code tables are in place before any activity or service
		// reads them.
		AppHost.saveCodeTables();
	}

	@After
	public void stopService() {
		if (service != null) {
			service.destroy();
		}
	}

	private void startService() throws Exception {
		QuoteServer.start();
		// Must run before open() so the screen's requests have a connected service and server to
		// answer them.
		service = Robolectric.buildService(TcpConnService.class, new Intent(ConstUtils.SERVICE)).create().startCommand(0, 1);
	}

	/** 如更多品种那样打开伦敦金 */
	private void open() {
		// The preclose of 285.00 is the base of every change, percent and colour check below, and
		// raw quote values such as 28600 are expected to show as 286.00.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class).putExtra("code", "LLG")
				.putExtra("code_type", (short) 0x5b00).putExtra("name", "伦敦金").putExtra("preclose", 285.00)
				.putExtra("index", "100");
		controller = Robolectric.buildActivity(DetailsActivity.class, intent).setup();
		details = controller.get();
		// Registered only after setup(), so replies broadcast while the screen was being built are
		// not recorded.
		details.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				replies.add(intent);
			}
		}, new IntentFilter(ConstUtils.BORDCAS_DETAILS_ACTIVITY));
	}

	@Test
	public void pricePanelFillsFrom513AndFollowsPushes() throws Exception {
		startService();
		open();
		assertEquals("伦敦金", text(R.id.tv_title_name));
		// Waits for the first live quote to fill the price; by then the fl_fragmen view must
		// already be hidden.
		AppHost.until(() -> !text(R.id.tv_details_newprice).isEmpty());
		assertEquals(View.GONE, details.findViewById(R.id.fl_fragmen).getVisibility());
		assertPanel();
		String first = text(R.id.tv_details_newprice);
		// Waits for a pushed quote that changes the price, then checks that the panel still agrees
		// with the new value.
		AppHost.until(() -> !text(R.id.tv_details_newprice).equals(first));
		assertPanel();
	}

	/** 面板与最新价、昨收 285.00 一致，颜色随涨跌 */
	private void assertPanel() {
		// Change, change percent and amplitude are recomputed from the shown prices, so the check
		// holds for whatever the server sends; for example now 286, max 287 and min 283 give 1.00,
		// 0.35% and 1.40%.
		double now = Double.parseDouble(text(R.id.tv_details_newprice));
		double max = Double.parseDouble(text(R.id.tv_details_maxprice));
		double min = Double.parseDouble(text(R.id.tv_details_minprice));
		assertEquals("价格：" + text(R.id.tv_details_newprice), text(R.id.tv_detail_price));
		assertEquals("285.00", text(R.id.tv_details_preclose));
		assertEquals(DoubleUtil.getDoubleToString(now - 285.00), text(R.id.tv_details_agino));
		assertEquals(DoubleUtil.getDoubleToString((now - 285.00) / 285.00 * 100) + "%", text(R.id.tv_details_agino1));
		assertEquals(DoubleUtil.getDoubleToString((max - min) / 285.00 * 100) + "%", text(R.id.tv_details_amplitude));
		assertTrue(min <= now && now <= max);
		// The colour is picked from the sign of now minus 285.00: up is text_background9, down
		// text_background10 and exactly equal text_background8.
		int colour = now > 285.00 ? R.color.text_background9 : now < 285.00 ? R.color.text_background10 : R.color.text_background8;
		assertEquals(details.getResources().getColor(colour), colour(R.id.tv_details_newprice));
		assertEquals(details.getResources().getColor(colour), colour(R.id.tv_details_agino1));
	}

	@Test
	public void panelColoursUpDownOrFlat() {
		open();
		// 28600 against a raw preclose of 28500 is up 100 raw units, shown as 1.00, and 1.00 / 285
		// * 100 gives 0.35%; the amplitude is (287 - 283) / 285 * 100 = 1.40%.
		quote(513, 28600);
		assertEquals("286.00", text(R.id.tv_details_newprice));
		assertEquals("1.00", text(R.id.tv_details_agino));
		assertEquals("0.35%", text(R.id.tv_details_agino1));
		assertEquals("287.00", text(R.id.tv_details_maxprice));
		assertEquals("283.00", text(R.id.tv_details_minprice));
		assertEquals("285.00", text(R.id.tv_details_openprice));
		assertEquals("285.99", text(R.id.tv_details_buyprice));
		assertEquals("286.01", text(R.id.tv_details_sellprice));
		assertEquals("1.40%", text(R.id.tv_details_amplitude));
		int up = details.getResources().getColor(R.color.text_background9);
		int down = details.getResources().getColor(R.color.text_background10);
		int flat = details.getResources().getColor(R.color.text_background8);
		assertEquals(up, colour(R.id.tv_details_newprice));
		// The maximum above the preclose takes the up colour, the minimum below it takes the down
		// colour, and the open, equal to it, takes the flat colour.
		assertEquals(up, colour(R.id.tv_details_maxprice));
		assertEquals(down, colour(R.id.tv_details_minprice));
		assertEquals(flat, colour(R.id.tv_details_openprice));
		// A 2561 message carries the same fields; 28400 turns the panel down and 28500 makes it
		// flat, so the colours follow each new quote.
		quote(2561, 28400);
		assertEquals("-1.00", text(R.id.tv_details_agino));
		assertEquals("-0.35%", text(R.id.tv_details_agino1));
		assertEquals(down, colour(R.id.tv_details_newprice));
		assertEquals(down, colour(R.id.tv_details_buyprice));
		quote(2561, 28500);
		assertEquals("0.00", text(R.id.tv_details_agino));
		assertEquals(flat, colour(R.id.tv_details_agino));
		assertEquals(flat, colour(R.id.tv_details_newprice));
	}

	/** 行情服务发来的 LLG 行情（原值，昨收 285.00） */
	private void quote(int m_nType, int newPrice) {
		// Values are raw hundredths of the shown price, and the buy and sell prices sit one raw
		// unit below and above the new price.
		String json = "{\"m_nType\":" + m_nType + ",\"list\":[{\"m_cCode\":\"LLG\",\"m_cCodeType\":\"5b00\","
				+ "\"m_lOpen\":28500,\"m_lMaxPrice\":28700,\"m_lMinPrice\":28300,\"m_lNewPrice\":" + newPrice
				+ ",\"m_lBuyPrice\":" + (newPrice - 1) + ",\"m_lSellPrice\":" + (newPrice + 1)
				+ ",\"m_lPreClose1\":28500,\"m_lTotal\":1000,\"m_nSecond\":3600}]}";
		// Sent on the same action that the receiver from open() listens to, so these quotes also
		// land in replies; m_nType goes both as a short extra and inside the JSON.
		details.sendBroadcast(new Intent(ConstUtils.BORDCAS_DETAILS_ACTIVITY).putExtra("m_nType", (short) m_nType)
				.putExtra("date", json));
		// Broadcasts are delivered on the main looper, so draining it makes the screen handle the
		// quote before the asserts run.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void timeShareDrawsTheMinutePointsAgainstThePreviousClose() throws Exception {
		startService();
		open();
		AppHost.until(() -> last(769, null) != null);
		// The length of the 769 reply's list is the number of minute points that the chart should
		// plot.
		int points = new JSONObject(last(769, null).getStringExtra("date")).getJSONArray("list").length();
		View chart = details.findViewById(R.id.dt_timesview);
		// draw() needs a laid-out view, because a zero width would make Bitmap.createBitmap throw.
		assertTrue(chart.getWidth() > 0);
		ShadowCanvas canvas = draw(chart);
		if (points > 1) {// 开市第一分钟只有一点，不画
			List<String> texts = texts(canvas);
			assertTrue(texts.contains("285.00"));// 昨收在中线
			// The three time labels are expected among the drawn text once there is a line to
			// draw.
			assertTrue(texts.containsAll(List.of("09:00", "12:15", "15:30")));
		}
		// Each pair of neighbouring points is joined by one #3da0ff segment, so n points give n -
		// 1 lines and a single point gives none.
		int priceLines = 0;
		for (int i = 0; i < canvas.getLinePaintHistoryCount(); i++) {
			if (canvas.getDrawnLine(i).paint.getColor() == Color.parseColor("#3da0ff")) {
				priceLines++;
			}
		}
		assertEquals(points > 1 ? points - 1 : 0, priceLines);
	}

	@Test
	public void kLineTabsAskTheirHistoryAndDrawCandlesWithOverlaysIndicatorsAndGestures() throws Exception {
		startService();
		open();
		AppHost.until(() -> last(769, null) != null);// 品种倍数已知
		// The type extra expected on the 1026 reply for tabs 1 to 10, in tab order; for example
		// tab 1 expects "b" and tab 9 expects "c".
		String[] letters = { "b", "e", "f", "g", "h", "i", "j", "k", "c", "d" };
		RadioGroup tabs = (RadioGroup) details.findViewById(R.id.rg_nav_content);
		KchartsViews kv = (KchartsViews) details.findViewById(R.id.kv_ktimesview);
		// 11个周期超出屏宽：先只有右箭头
		assertEquals(View.INVISIBLE, details.findViewById(R.id.iv_nav_left).getVisibility());
		assertEquals(View.VISIBLE, details.findViewById(R.id.iv_nav_right).getVisibility());
		for (int tab = 1; tab <= 10; tab++) {
			Thread.sleep(550);// 周期切换的防连点
			// Cleared before every click so that last() can only find the reply to this tab's own
			// request.
			replies.clear();
			((RadioButton) tabs.getChildAt(tab)).performClick();
			String letter = letters[tab - 1];
			AppHost.until(() -> last(1026, letter) != null);
			JSONArray list = new JSONObject(last(1026, letter).getStringExtra("date")).getJSONArray("list");
			// The chart holds one candle per history entry with the newest first, so the last
			// entry in the list matches candles.get(0).
			List<KCharEntity> candles = kv.getOHLCData();
			assertEquals(list.length(), candles.size());
			assertTrue(candles.size() >= 45);
			// 第0根是最新的，价格已除以倍数
			JSONObject newest = list.getJSONObject(list.length() - 1);
			assertEquals(newest.getDouble("m_lOpenPrice") / 100, Double.parseDouble(candles.get(0).getOpen()), 1e-9);
			String date = String.valueOf(newest.getLong("m_lDate"));
			// Tabs 1, 9 and 10 show the raw m_lDate, while tabs 2 to 8 show it as
			// BasicUtils.getFiveAndOther formats it.
			assertEquals(tab == 1 || tab >= 9 ? date : BasicUtils.getFiveAndOther(date), candles.get(0).getUpdatetime());
			assertEquals(View.VISIBLE, details.findViewById(R.id.k_lines_view).getVisibility());
			assertEquals(View.GONE, details.findViewById(R.id.fenshi_caijing).getVisibility());
			// 可见的25根中开收不同的画成实体
			ShadowCanvas canvas = draw(kv);
			// Only the first 25 candles are on screen, and only those whose open differs from
			// their close should get a filled body.
			int bodies = 0;
			for (int i = 0; i < 25; i++) {
				bodies += Double.parseDouble(candles.get(i).getOpen()) != Double.parseDouble(candles.get(i).getClose()) ? 1 : 0;
			}
			int rects = 0;
			// Rectangles stroked wider than one pixel count as bodies; the asserts expect exactly
			// one such rectangle per visible candle with a body.
			for (int i = 0; i < canvas.getRectPaintHistoryCount(); i++) {
				rects += canvas.getDrawnRect(i).paint.getStrokeWidth() > 1 ? 1 : 0;
			}
			assertEquals(bodies, rects);
			// MA is the default overlay, and its labels start with MA5=.
			assertTrue(starts(texts(canvas), "MA5="));
		}
		// 选到最后一个周期时滚到最右
		AppHost.until(() -> details.findViewById(R.id.iv_nav_left).getVisibility() == View.VISIBLE
				&& details.findViewById(R.id.iv_nav_right).getVisibility() == View.INVISIBLE);
		// Taken from the last tab and kept for the gesture checks at the end.
		List<KCharEntity> candles = kv.getOHLCData();

		// MA / BOLL
		details.findViewById(R.id.tv_boll).performClick();
		// Choosing BOLL sets the chart type, highlights the tab in #ff6600 and swaps the MA labels
		// for UP, MID and DOWN.
		assertEquals("BOLL", kv.getType());
		assertEquals(Color.parseColor("#ff6600"), colour(R.id.tv_boll));
		List<String> texts = texts(draw(kv));
		assertTrue(starts(texts, "UP=") && starts(texts, "MID=") && starts(texts, "DOWN="));
		assertFalse(starts(texts, "MA5="));
		details.findViewById(R.id.tv_ma).performClick();
		assertEquals(Color.parseColor("#ff6600"), colour(R.id.tv_ma));
		assertTrue(starts(texts(draw(kv)), "MA10="));

		// 下图选项卡
		String[][] indicators = { { "KDJ", "K:" }, { "RSI", "RSI1:" }, { "BIAS", "BIAS:" }, { "CCI", "CCI:" }, { "MACD", "DEA:" } };
		// Each lower-chart tab is found by its drawn title and tapped 8 px above the recorded
		// point, which for drawText is the text baseline; the label prefix that appears afterwards
		// shows which indicator is now drawn.
		for (String[] indicator : indicators) {
			ShadowCanvas canvas = draw(kv);
			ShadowCanvas.TextHistoryEvent title = null;
			for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
				if (canvas.getDrawnTextEvent(i).text.equals(indicator[0])) {
					title = canvas.getDrawnTextEvent(i);
				}
			}
			// title is still null if no matching title was drawn, and then this line throws
			// NullPointerException.
			tap(kv, title.x, title.y - 8);
			assertTrue(indicator[0], starts(texts(draw(kv)), indicator[1]));
		}

		// 点一下：最右一根的明细框
		tap(kv, kv.getWidth() - 5, 300);
		texts = texts(draw(kv));
		assertTrue(texts.contains("开盘:") && texts.contains(candles.get(0).getUpdatetime()));
		// 横拖一根：右边是第1根
		drag(kv, 30, 0);
		texts = texts(draw(kv));
		assertFalse(texts.contains("开盘:"));
		assertTrue(texts.contains(candles.get(1).getUpdatetime()) && texts.contains(candles.get(25).getUpdatetime()));
		// 竖拖：多显示一根，左边是第26根
		drag(kv, 0, 30);
		texts = texts(draw(kv));
		assertTrue(texts.contains(candles.get(26).getUpdatetime()));
		assertFalse(texts.contains(candles.get(25).getUpdatetime()));
	}

	@Test
	public void settingsPopupSeekBarsRestoreDefaultAndCancel() {
		open();
		details.findViewById(R.id.iv_deatil_shezhi).performClick();
		// Robolectric keeps the last popup that the application showed, which here is the settings
		// popup opened by the click.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		View view = pop.getContentView();
		int[] bars = { R.id.seekBar1, R.id.seekBar2, R.id.seekBar3 };
		int[] values = { R.id.seekbar_value, R.id.seekbar_value2, R.id.seekbar_value3 };
		// Bars and value labels pair up by index; each label starts at 5, follows its bar to 20,
		// 40 and 60, and Restore default puts all three back to 5.
		for (int i = 0; i < 3; i++) {
			assertEquals("5", ((TextView) view.findViewById(values[i])).getText().toString());
			((SeekBar) view.findViewById(bars[i])).setProgress(20 * (i + 1));
			assertEquals("" + 20 * (i + 1), ((TextView) view.findViewById(values[i])).getText().toString());
		}
		view.findViewById(R.id.bt_Restore_default).performClick();
		for (int i = 0; i < 3; i++) {
			assertEquals(5, ((SeekBar) view.findViewById(bars[i])).getProgress());
			assertEquals("5", ((TextView) view.findViewById(values[i])).getText().toString());
		}
		view.findViewById(R.id.bt_cancel).performClick();
		assertFalse(pop.isShowing());
	}

	@Test
	public void warningOpensWithTheQuoteAndBackCloses() throws Exception {
		startService();
		open();
		AppHost.until(() -> !text(R.id.tv_details_newprice).isEmpty());
		details.findViewById(R.id.iv_warning).performClick();
		// AppHost.follow is expected to hand back the alert activity that the details screen has
		// just started.
		MyWarningActivity warning = AppHost.follow(details);
		double now = Double.parseDouble(warning.getIntent().getStringExtra("m_lNewPrice"));
		// The preclose extra is the double 285.00 turned into text, which gives "285.0".
		assertEquals("285.0", warning.getIntent().getStringExtra("m_lPreClose1"));
		assertEquals("伦敦金", ((TextView) warning.findViewById(R.id.tv_warning_name)).getText().toString());
		assertEquals(DoubleUtil.getDoubleToString(now), ((TextView) warning.findViewById(R.id.tv_warning_price)).getText().toString());
		// A gain gets a leading + on both parts, while a loss carries its own minus sign; for
		// example 286 gives "+1.00  +0.35%".
		String change = (now > 285 ? "+" : "") + DoubleUtil.getDoubleToString(now - 285) + "  " + (now > 285 ? "+" : "")
				+ DoubleUtil.getDoubleToString((now - 285) / 285 * 100) + "%";
		assertEquals(change, ((TextView) warning.findViewById(R.id.tv_warning_change)).getText().toString());
		warning.findViewById(R.id.iv_warning_return).performClick();
		assertTrue(warning.isFinishing());
		details.findViewById(R.id.iv_return).performClick();
		assertTrue(details.isFinishing());
		// 关闭后清除背景色的定时器也停了
		controller.pause().stop().destroy();
		assertThrows(IllegalStateException.class, () -> details.timer.schedule(new TimerTask() {
			public void run() {
			}
		}, 1));
	}

	@Test
	public void offlineShowsTheErrorPanelAndReloadAsksAgain() throws Exception {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so that the same network can be restored for the second half of the test.
		NetworkInfo online = manager.getActiveNetworkInfo();
		// With no active network, open() shows the error panel instead of starting to load.
		shadowOf(manager).setActiveNetworkInfo(null);
		open();
		assertEquals(View.VISIBLE, details.findViewById(R.id.lin_jiazai_err).getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.fl_fragmen).getVisibility());
		details.findViewById(R.id.tv_jiazai_icon).performClick();
		// Still offline, reload only shows the toast and leaves the error panel in place.
		assertEquals("请检查当前网络连接！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, details.findViewById(R.id.lin_jiazai_err).getVisibility());

		shadowOf(manager).setActiveNetworkInfo(online);
		// With the network and the service back, reload hides the error panel and shows fl_fragmen
		// until the first price arrives.
		startService();
		details.findViewById(R.id.tv_jiazai_icon).performClick();
		assertEquals(View.GONE, details.findViewById(R.id.lin_jiazai_err).getVisibility());
		assertEquals(View.VISIBLE, details.findViewById(R.id.fl_fragmen).getVisibility());
		AppHost.until(() -> !text(R.id.tv_details_newprice).isEmpty());
		assertEquals(View.GONE, details.findViewById(R.id.fl_fragmen).getVisibility());
	}

	/** 最近收到的该类型应答（1026 按周期字母） */
	private Intent last(int m_nType, String type) {
		// Scans the whole list and keeps the last match, so the newest reply wins; a null type
		// matches any period, and the result is null when nothing matches.
		Intent found = null;
		for (Intent intent : replies) {
			if (intent.getShortExtra("m_nType", (short) 0) == m_nType
					&& (type == null || type.equals(intent.getStringExtra("type")))) {
				found = intent;
			}
		}
		return found;
	}

	private static ShadowCanvas draw(View view) {
		// A fresh ARGB bitmap the size of the view; the shadow canvas records each drawText,
		// drawLine and drawRect call that the view makes.
		Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		return shadowOf(canvas);
	}

	private static List<String> texts(ShadowCanvas canvas) {
		// Texts are kept in draw order, so duplicates stay and the list is empty if nothing was
		// drawn.
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
			texts.add(canvas.getDrawnTextEvent(i).text);
		}
		return texts;
	}

	private static boolean starts(List<String> texts, String prefix) {
		for (String text : texts) {
			// Returns on the first text with the prefix, and returns false for an empty list.
			if (text.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}

	private static void tap(View view, float x, float y) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
	}

	/** 从中间按下，分两步拖动 (dx, dy) 两次 */
	private static void drag(View view, float dx, float dy) {
		// The starting point must lie inside the view, and the finger ends at the start plus twice
		// (dx, dy).
		float x = 500, y = 300;
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_MOVE, x + dx, y + dy);
		touch(view, MotionEvent.ACTION_MOVE, x + 2 * dx, y + 2 * dy);
		touch(view, MotionEvent.ACTION_UP, x + 2 * dx, y + 2 * dy);
	}

	private static void touch(View view, int action, float x, float y) {
		long time = SystemClock.uptimeMillis();
		// Down time and event time are the same, and the event goes back to the pool once the view
		// has handled it.
		MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private String text(int id) {
		return ((TextView) details.findViewById(id)).getText().toString();
	}

	private int colour(int id) {
		return ((TextView) details.findViewById(id)).getCurrentTextColor();
	}
}
