package com.calsalix.hrwealththrough.view.market.moreactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalix.hrwealththrough.AppHost;
import com.calsalix.hrwealththrough.adapter.market.MoreTypeAdapter;
import com.calsalix.hrwealththrough.entity.market.MoreTypeEntity;
import com.calsalix.hrwealththrough.tcpconn.TcpConnService;
import com.calsalix.hrwealththrough.tcpconn.utils.ConstUtils;
import com.calsalix.hrwealththrough.util.market.MarketUtil;
import com.calsalix.hrwealththroughvip.R;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.Instruments;
import server.QuoteServer;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {
	/**
	 * Nine exchange tabs in the same order as Instruments.MARKETS; the loop below pairs tab b with
	 * market b.
	 */
	private static final int[] BOURSES = { R.id.rb_more_bourse1, R.id.rb_more_bourse2, R.id.rb_more_bourse3,
			R.id.rb_more_bourse4, R.id.rb_more_bourse5, R.id.rb_more_bourse6, R.id.rb_more_bourse7,
			R.id.rb_more_bourse8, R.id.rb_more_bourse9 };
	private final Application app = RuntimeEnvironment.getApplication();
	private ServiceController<TcpConnService> service;
	private MoreActivity more;
	private ListView list;

	@Before
	public void open() throws Exception {
		AppHost.startStandIns();
		AppHost.saveCodeTables();
		service = Robolectric.buildService(TcpConnService.class, new Intent(ConstUtils.SERVICE)).create().startCommand(0, 1);
		// Built after the service is started, so the screen's first request can be answered.
		more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		list = (ListView) more.findViewById(R.id.lv_more);
	}

	@After
	public void close() {
		service.destroy();
	}

	private View row(int i) {
		// getChildAt counts only rows on screen, so comparing the child count with a market's size
		// assumes that all of its rows fit.
		return list.getChildAt(i);
	}

	private String price(int i) {
		return ((TextView) row(i).findViewById(R.id.tv_more_new_price)).getText().toString();
	}

	private int icon(int i) {
		// The resource id that the add icon's drawable was created from, which is how the tests
		// tell more_1 from more_2.
		return shadowOf(((ImageView) row(i).findViewById(R.id.iv_more_add)).getDrawable()).getCreatedFromResId();
	}

	/** 显示该交易所的全部品种，且都有最新价 */
	private void waitForQuotes(Instruments.Market market) throws InterruptedException {
		AppHost.until(() -> {
			// Done only when the row count equals the market's code count and every price is
			// digits, a point and two digits; a "--" or empty price keeps waiting.
			if (list.getChildCount() != market.codes().length) {
				return false;
			}
			for (int i = 0; i < list.getChildCount(); i++) {
				if (!price(i).matches("\\d+\\.\\d\\d")) {
					return false;
				}
			}
			return true;
		});
	}

	/** 逐条处理主线程消息，直到有一行以涨跌色闪烁 */
	private void waitForFlash() throws InterruptedException {
		int up = app.getResources().getColor(R.color.text_background13);
		int down = app.getResources().getColor(R.color.text_background14);
		// Runs main-looper tasks one at a time and checks the rows after each one, so a flash
		// colour that a later queued task resets is still seen.
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Gives up after 15 s; while the looper is idle it sleeps 10 ms so that quotes from the
		// network can post new tasks.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			while (!looper.isIdle()) {
				looper.runOneTask();
				for (int i = 0; i < list.getChildCount(); i++) {
					if (row(i).getBackground() instanceof ColorDrawable) {
						int color = ((ColorDrawable) row(i).getBackground()).getColor();
						if (color == up || color == down) {
							return;
						}
					}
				}
			}
			Thread.sleep(10);
		}
		throw new AssertionError("no row flashed");
	}

	@Test
	public void exchangesListTheirCodesWithLivePricesAndBackCloses() throws Exception {
		waitForQuotes(Instruments.MARKETS.get(0));
		ListAdapter shown = list.getAdapter();
		// Clicking the exchange that is already selected must keep the same adapter instead of
		// building a new one.
		more.findViewById(R.id.rb_more_bourse1).performClick();
		assertSame(shown, list.getAdapter());
		waitForFlash();

		for (int b = 0; b < BOURSES.length; b++) {
			Instruments.Market market = Instruments.MARKETS.get(b);
			more.findViewById(BOURSES[b]).performClick();
			waitForQuotes(market);
			for (int i = 0; i < market.codes().length; i++) {
				Instruments.Code code = market.codes()[i];
				assertEquals(code.name(), ((TextView) row(i).findViewById(R.id.tv_more_typename)).getText().toString());
				// Each shown price must be within 10% of the instrument's reference price, that is
				// a ratio of 1 ± 0.1.
				assertEquals(code.name(), 1, Double.parseDouble(price(i)) / code.price(), 0.1);
			}
		}
		more.findViewById(R.id.iv_actionbar_left).performClick();
		assertTrue(more.isFinishing());
	}

	@Test
	public void addIconAddsAndRemovesAtMostNineAndFollowsTheStoredList() throws Exception {
		// 还没选过：首页为码表最前面的9个品种（5b00的4个在内）
		AppHost.until(() -> list.getChildCount() == 4);
		// more_1 marks a code in the stored list and more_2 a code outside it, as removing the
		// first code drops the count from nine to eight.
		assertEquals(R.drawable.more_1, icon(0));
		row(0).findViewById(R.id.rel_more_add).performClick();
		assertEquals(R.drawable.more_2, icon(0));
		assertEquals(8, MarketUtil.getDefaultCode(app).size());

		more.findViewById(R.id.rb_more_bourse9).performClick();
		AppHost.until(() -> list.getChildCount() == 4);
		assertEquals(R.drawable.more_2, icon(0));
		// Adding this code brings the list back to nine, so the next add is refused with a toast
		// and its icon stays more_2; the new code is appended at index 8 as XAUUSD.
		row(0).findViewById(R.id.rel_more_add).performClick();
		assertEquals(R.drawable.more_1, icon(0));
		row(1).findViewById(R.id.rel_more_add).performClick();
		assertEquals("对不起，最多添加9个!", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.more_2, icon(1));
		assertEquals("XAUUSD", MarketUtil.getDefaultCode(app).get(8).getCode());

		more.findViewById(R.id.rb_more_bourse1).performClick();
		// Also waits for the adapter count, so the icons are read from the rebuilt list and not
		// from the previous exchange.
		AppHost.until(() -> list.getChildCount() == 4 && list.getAdapter().getCount() == 4);
		assertEquals(R.drawable.more_2, icon(0));
		assertEquals(R.drawable.more_1, icon(1));
		more.findViewById(R.id.rb_more_bourse9).performClick();
		AppHost.until(() -> list.getChildCount() == 4);
		assertEquals(R.drawable.more_1, icon(0));
		assertEquals(R.drawable.more_2, icon(1));
	}

	@Test
	public void rowOpensDetails() throws Exception {
		waitForQuotes(Instruments.MARKETS.get(0));
		row(1).findViewById(R.id.lin_more_listview).performClick();
		Intent intent = shadowOf(more).getNextStartedActivity();
		assertEquals(DetailsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("LLS", intent.getStringExtra("code"));
		assertEquals((short) 0x5B00, intent.getShortExtra("code_type", (short) 0));
		assertEquals("伦敦银", intent.getStringExtra("name"));
		// The previous close must be within 10% of 4120.
		assertEquals(1, intent.getDoubleExtra("preclose", 0) / 4120, 0.1);
		assertEquals("100", intent.getStringExtra("index"));
	}

	@Test
	public void rowWithoutPreviousCloseShowsItsPriceAndDashes() {
		MoreTypeEntity entity = new MoreTypeEntity();
		entity.setM_lNewPrice(4120);
		// The adapter is built directly with only a new price set; it shows 4120 as "4120.00" and
		// "--" for the change when there is no previous close.
		View row = new MoreTypeAdapter(more, List.of(entity)).getView(0, null, list);
		assertEquals("4120.00", ((TextView) row.findViewById(R.id.tv_more_new_price)).getText().toString());
		assertEquals("--", ((TextView) row.findViewById(R.id.tv_more_change)).getText().toString());
	}

	@Test
	public void lostConnectionComingBackAsksAgain() throws Exception {
		waitForQuotes(Instruments.MARKETS.get(0));
		ListAdapter before = list.getAdapter();
		// Clears the history so that only broadcasts sent after the drop are counted.
		shadowOf(app).clearBroadcastIntents();
		QuoteServer.dropConnections();
		AppHost.until(() -> {
			// Waits for at least two m_nType 1 broadcasts on the more-activity action, then
			// expects a new adapter and a full set of prices again.
			long states = shadowOf(app).getBroadcastIntents().stream()
					.filter(i -> ConstUtils.BORDCAS_MORE_ACTIVITY.equals(i.getAction()) && i.getShortExtra("m_nType", (short) 0) == 1)
					.count();
			return states >= 2;
		});
		assertNotSame(before, list.getAdapter());
		waitForQuotes(Instruments.MARKETS.get(0));
		assertFalse(shadowOf(app).getBroadcastIntents().isEmpty());
	}
}
