/*
 * Checks indicator arithmetic on tiny hand-made candle lists, and the MA and BOLL titles that
 * KchartsViews draws. candles() builds each list newest-first, so index 0 of every indicator
 * result is the latest bar. The chart tests lay the view out at 1080 x 900 and sometimes tap it.
 * They then read the drawn strings back through texts(), which replays a draw into a bitmap canvas
 * and collects the text events that ShadowCanvas recorded.
 */
package com.calsalix.hrwealththrough.entity.market.klinesentity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.calsalix.hrwealththrough.view.market.bill.zidingyiview.KchartsViews;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;

/** 指标算术：K线列表第0根是最新的，收盘价从旧到新给出，最高 = 收盘 + 1，最低 = 收盘 - 1 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class IndicatorsTest {

	/**
	 * Each close is inserted at index 0, so candles(10, 23) yields [23, 10]. Dates run from d0 for
	 * the oldest upward, the first two strings carry the close, the third close + 1 and the fourth
	 * close - 1.
	 */
	private static List<KCharEntity> candles(double... closes) {
		List<KCharEntity> list = new ArrayList<KCharEntity>();
		for (double close : closes) {
			list.add(0, new KCharEntity("" + close, "" + close, "" + (close + 1), "" + (close - 1), "d" + list.size()));
		}
		return list;
	}

	@Test
	public void macdAndKdj() {
		List<KCharEntity> list = candles(10, 23);
		// EMA12 = (2 x 23 + 11 x 10) / 13 = 12，EMA26 = (2 x 23 + 25 x 10) / 27 = 296/27
		MACDEntity macd = new MACDEntity(list);
		// DIF is EMA12 - EMA26 = 324/27 - 296/27.
		assertEquals(28.0 / 27, macd.getDIF().get(0), 1e-9);
		assertEquals(28.0 / 135, macd.getDEA().get(0), 1e-9);// 2 x DIF / 10
		assertEquals(224.0 / 135, macd.getMACD().get(0), 1e-9);// 2 x (DIF - DEA)
		// Index 1 is the oldest candle, where both averages start from the same close, so the
		// histogram there is 0.
		assertEquals(0, macd.getMACD().get(1), 1e-9);
		// 第一根 RSV = (10 - 9) / (11 - 9) = 50；第二根 RSV = (23 - 9) / (24 - 9) = 280/3
		KDJEntity kdj = new KDJEntity(list);
		assertEquals(50, kdj.getK().get(1), 1e-9);
		assertEquals(580.0 / 9, kdj.getK().get(0), 1e-9);// (2 x 50 + 280/3) / 3
		assertEquals(1480.0 / 27, kdj.getD().get(0), 1e-9);// (2 x 50 + K) / 3
		assertEquals(2260.0 / 27, kdj.getJ().get(0), 1e-9);// 3K - 2D
		// A null candle list yields empty result lists rather than an exception.
		assertTrue(new MACDEntity(null).getDIF().isEmpty() && new KDJEntity(null).getK().isEmpty());
	}

	@Test
	public void rsiBiasAndCci() {
		// The seven closes form the six-bar windows [10,12,11,13,12,14] and [12,11,13,12,14,13],
		// with means 12 and 12.5. The BIAS and CCI arrays below list the newest window first, so
		// {4, 50/3} is 100 x 0.5/12.5 and 100 x 2/12. CCI is (close - mean) / (0.015 x mean
		// deviation), for example 0.5 / (0.015 x 5/6) = 40.
		List<KCharEntity> list = candles(10, 12, 11, 13, 12, 14, 13);
		// 前五个差 +2 -1 +2 -1 +2：75；再跌1：6 / 9
		RSIEntity rsi = new RSIEntity(list);
		// Seven closes give six changes and so two 6-period values, newest first.
		assertEquals(2, rsi.getRsi6().size());
		// Values are 100 x gains / (gains + losses): 6/9 gives about 66.67 and 6/8 gives 75.
		assertEquals(600f / 9, rsi.getRsi6().get(0), 1e-3);
		assertEquals(75f, rsi.getRsi6().get(1), 1e-3);
		// Too short a list gives null here, unlike the MACD and KDJ getters, which return empty
		// lists for a null input.
		assertNull(rsi.getRsi12());// 不足12根
		// 6日均价 12 和 12.5：(14 - 12) / 12，(13 - 12.5) / 12.5
		assertArrayEquals(new float[] { 4f, 50f / 3 }, new BIASEntity(list).getBias6(), 1e-3f);
		// 典型价 = 收盘；6根窗口内的平均偏差 5/6 和 1
		assertArrayEquals(new float[] { 0.5f / (5f / 6) / 0.015f, 2f / 1f / 0.015f }, new CCIEntity(list).getCCI6(), 1e-2f);
	}

	@Test
	public void maAndBollOverlaysOfTheChart() {
		KchartsViews chart = new KchartsViews(RuntimeEnvironment.getApplication());
		chart.setOHLCData(candles(10, 11, 12, 13, 14, 15, 16, 17, 18, 19), 1);
		// Layout must come before touching and drawing, because touch() aims at width - 3 and
		// texts() sizes its bitmap from the view.
		chart.layout(0, 0, 1080, 900);
		// 点最右一根（最新的一根）
		touch(chart, MotionEvent.ACTION_DOWN);
		// The down and up pair makes a tap; after it the MA titles carry the tapped candle's
		// values, for example MA2 = (19 + 18) / 2 = 18.5.
		touch(chart, MotionEvent.ACTION_UP);
		// 10根时均线为 MA2、MA3、MA4
		assertTrue(texts(chart).containsAll(List.of("MA2=18.5", "MA3=18", "MA4=17.5")));
		// 布林线5日：中轨17，每个收盘比同位均线高2，MD = 2，轨宽 1.805 x 2
		chart.setType("BOLL");
		// The upper rail is 17 + 1.805 x 2 = 20.61 and the lower 17 - 3.61 = 13.39, printed to two
		// decimals.
		assertTrue(texts(chart).containsAll(List.of("UP=20.61", "MID=17", "DOWN=13.39")));
	}

	@Test
	public void shortDataBollFirstAndPinchBeforeData() {
		KchartsViews chart = new KchartsViews(RuntimeEnvironment.getApplication());
		chart.layout(0, 0, 1080, 900);
		// Two pointers with ids 0 and 1, the second at x = 300, make up a two-finger event sent to
		// a chart that has no candles yet.
		MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		ids[1].id = 1;
		MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		at[1].x = 300;
		// 无数据时双指缩放
		chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_UP, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		// 只有一根时均线无值
		chart.setOHLCData(candles(10), 1);
		// The titles are still drawn, each ending at the equals sign.
		assertTrue(texts(chart).containsAll(List.of("MA2=", "MA3=", "MA4=")));
		KchartsViews boll = new KchartsViews(RuntimeEnvironment.getApplication());
		// The type is set before any data and before layout, the reverse of the order in the
		// previous test.
		boll.setType("BOLL");
		boll.setOHLCData(candles(10, 11, 12, 13, 14, 15, 16, 17, 18, 19), 1);
		boll.layout(0, 0, 1080, 900);
		// Without a tap, the BOLL titles are drawn with nothing after the equals sign even though
		// ten candles are present.
		assertTrue(texts(boll).containsAll(List.of("DOWN=", "MID=", "UP=")));
		// 四根时布林线都无值，不画标题
		boll.setOHLCData(candles(10, 11, 12, 13), 1);
		assertFalse(texts(boll).contains("MID="));
	}

	private static void touch(View view, int action) {
		long time = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(time, time, action, view.getWidth() - 3, 50, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private static List<String> texts(View view) {
		// Drawing into a fresh bitmap canvas lets ShadowCanvas, under LEGACY graphics mode, record
		// each drawn string so they can be read back in draw order.
		Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		ShadowCanvas shadow = shadowOf(canvas);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
			texts.add(shadow.getDrawnTextEvent(i).text);
		}
		return texts;
	}
}
