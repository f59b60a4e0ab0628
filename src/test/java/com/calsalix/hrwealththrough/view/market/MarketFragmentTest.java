/*
 * Covers the quote rows of the market tab. Before each test AppHost.saveCodeTables() stores the
 * code tables, and open() builds MainActivity and idles the main looper. The tab holds a
 * ViewPager, vp_market, of ListViews with three rows each, which page(), item() and row() address
 * by a flat index. quote() feeds the fragment an LLG quote by broadcast, as the service would. The
 * tests check live prices from a TcpConnService, flashing rows, the extras handed to
 * DetailsActivity, and home-list changes that appear when the tab shows again.
 */
package com.calsalix.hrwealththrough.view.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.calsalix.hrwealththrough.AppHost;
import com.calsalix.hrwealththrough.entity.market.topentity.MyRealTime2;
import com.calsalix.hrwealththrough.tcpconn.TcpConnService;
import com.calsalix.hrwealththrough.tcpconn.entiry.CodeEntity;
import com.calsalix.hrwealththrough.tcpconn.utils.ConstUtils;
import com.calsalix.hrwealththrough.util.DoubleUtil;
import com.calsalix.hrwealththrough.util.market.MarketUtil;
import com.calsalix.hrwealththrough.util.market.MoreUtils;
import com.calsalix.hrwealththrough.view.MainActivity;
import com.calsalix.hrwealththrough.view.market.moreactivity.DetailsActivity;
import com.calsalix.hrwealththrough.view.market.moreactivity.MoreActivity;
import com.calsalix.hrwealththroughvip.R;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import server.Instruments;

@RunWith(RobolectricTestRunner.class)
public class MarketFragmentTest {
	private MainActivity main;

	@Before
	public void saveCodeTables() throws Exception {
		// The home list is built from these tables, so they must exist before MainActivity opens.
		AppHost.saveCodeTables();
	}

	private void open() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Idling runs the queued work so the market fragment and its pages are in place before the
		// test reads them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void homeShowsTheChosenCodesWithLiveQuotes() throws Exception {
		// 启动页已开着行情服务，再进主界面
		AppHost.startStandIns();
		// The service is created but given no start command; the finally block destroys it even
		// when an assertion fails.
		ServiceController<TcpConnService> service = Robolectric.buildService(TcpConnService.class).create();
		try {
			open();
			List<CodeEntity> codes = MarketUtil.getDefaultCode(main);
			assertEquals(9, codes.size());
			// Waits until all nine rows have a price; a row with no quote yet has a null new
			// price.
			AppHost.until(() -> {
				for (int i = 0; i < 9; i++) {
					if (item(i).getM_lNewPrice() == null) {
						return false;
					}
				}
				return true;
			});
			for (int i = 0; i < 9; i++) {
				MyRealTime2 item = item(i);
				assertEquals(codes.get(i).getName(), text(row(i), R.id.tv_title_name));
				// The shown price is the item's price formatted by DoubleUtil.getDoubleToString.
				assertEquals(DoubleUtil.getDoubleToString(item.getM_lNewPrice()), text(row(i), R.id.tv_Buying_price));
				// 价格已按品种倍数折算：在替身的起始价附近
				double start = startPrice(codes.get(i).getCode());
				// The tolerance is 10% of the start price, so a start of 100 may read anywhere
				// from 90 to 110.
				assertEquals(start, item.getM_lNewPrice(), start * 0.1);
			}
			// 一行打开详情
			MyRealTime2 item = item(4);
			// Row 4 lives on page 1 at position 1, since 4 / 3 = 1 and 4 % 3 = 1.
			page(1).performItemClick(row(4), 1, 1);
			Intent intent = shadowOf(main).peekNextStartedActivity();
			assertEquals(codes.get(4).getCode(), intent.getStringExtra("code"));
			assertEquals(codes.get(4).getM_code_type(), intent.getShortExtra("code_type", (short) 0));
			// The index extra is the string 200.
			assertEquals("200", intent.getStringExtra("index"));
			// preclose is the raw previous close divided by 100.
			assertEquals(item.getM_lPreClose1() / 100, intent.getDoubleExtra("preclose", 0), 1e-9);
			// AppHost.follow(main) launches the queued DetailsActivity, which must stay open and
			// show the row's name.
			DetailsActivity details = AppHost.follow(main);
			assertFalse(details.isFinishing());
			assertEquals(codes.get(4).getName(), ((TextView) details.findViewById(R.id.tv_title_name)).getText().toString());
			// 按钮打开更多品种
			main.getSupportFragmentManager().findFragmentByTag("market").getView().findViewById(R.id.tv_market_more).performClick();
			assertEquals(MoreActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		} finally {
			service.destroy();
		}
	}

	@Test
	public void rowsFlashAsPricesMoveAndCarryThemToDetails() {
		open();
		// 28550 in hundredths shows as 285.50. Against the previous close of 28500 the change is
		// 0.50, and 0.50 / 285 = 0.175%, shown as 0.18%. A type 513 quote leaves the background
		// unset.
		quote(513, 28550);
		assertEquals("285.50", text(row(0), R.id.tv_Buying_price));
		assertEquals("0.50", text(row(0), R.id.tv_ups_and_downs));
		assertEquals("0.18%", text(row(0), R.id.tv_you_up_and_down));
		assertEquals(0, background(row(0)));
		// 上涨闪红，其他行不变；400ms 后复原
		quote(2561, 28600);
		// Only the row whose price moved gets a background; idling 400 ms of looper time runs the
		// reset.
		assertEquals(main.getResources().getColor(R.color.text_background13), background(row(0)));
		assertEquals(0, background(row(1)));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertEquals(0, background(row(0)));
		// 跌破昨收闪绿
		quote(2561, 28400);
		// 28400 lies below the previous close of 28500, so the row turns text_background14 and the
		// change reads -1.00.
		assertEquals(main.getResources().getColor(R.color.text_background14), background(row(0)));
		assertEquals("-1.00", text(row(0), R.id.tv_ups_and_downs));

		// The detail intent carries the last quote: preclose 285.0 and new price 284.0 are the raw
		// 28500 and 28400 divided by 100, while m_lPreClose1 stays raw.
		page(0).performItemClick(row(0), 0, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(DetailsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("LLG", intent.getStringExtra("code"));
		assertEquals("伦敦金", intent.getStringExtra("name"));
		assertEquals(0x5b00, intent.getShortExtra("code_type", (short) 0));
		assertEquals(285.0, intent.getDoubleExtra("preclose", 0), 1e-9);
		assertEquals(28500, intent.getDoubleExtra("m_lPreClose1", 0), 1e-9);
		assertEquals(284.0, intent.getDoubleExtra("m_lNewPrice", 0), 1e-9);
		// 还没有行情的行不打开详情
		page(0).performItemClick(row(1), 1, 1);
		// Null, because the earlier call consumed the details start and clicking a row without a
		// quote queues nothing new.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void codesChosenInMoreShowWhenTheTabShowsAgain() {
		open();
		// Removing the first home code shows only after showAgain(), which leaves the tab and
		// comes back.
		MarketUtil.deleteIndexCode(MarketUtil.getDefaultCode(main).get(0), main);
		showAgain();
		assertEquals("伦敦银", item(0).getName());
		// 空出的一行显示添加图标，点它去更多品种
		assertEquals(View.VISIBLE, row(8).findViewById(R.id.layout_imageView).getVisibility());
		page(2).performItemClick(row(8), 2, 2);
		assertEquals(MoreActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// The first code of the 8100 table fills slot 8 and hides the icon once the tab shows
		// again.
		MarketUtil.addIndexCode(MoreUtils.getCodeEntity("8100", main).get(0), main);
		showAgain();
		assertEquals("国际黄金", item(8).getName());
		assertEquals(View.GONE, row(8).findViewById(R.id.layout_imageView).getVisibility());
	}

	private void showAgain() {
		TabWidget tabs = ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget();
		// Switches to tab 1 and back to tab 0, idling after each click so the fragment
		// transactions run.
		tabs.getChildTabViewAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		tabs.getChildTabViewAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 行情服务发来的 LLG 行情（昨收 285.00） */
	private void quote(int m_nType, int newPrice) {
		// Fixes the previous close at 28500 and sets the new, buy and sell prices to newPrice;
		// every other field is constant.
		String json = "{\"m_nType\":" + m_nType + ",\"list\":[{\"m_cCode\":\"LLG\",\"m_cCodeType\":\"5b00\","
				+ "\"m_lOpen\":28500,\"m_lMaxPrice\":28700,\"m_lMinPrice\":28300,\"m_lNewPrice\":" + newPrice
				+ ",\"m_lBuyPrice\":" + newPrice + ",\"m_lSellPrice\":" + newPrice + ",\"m_lPreClose1\":28500,"
				+ "\"m_lTotal\":1000,\"m_nSecond\":3600}]}";
		// m_nType is put as a short, matching the getShortExtra reads used for it elsewhere in
		// these tests.
		main.sendBroadcast(new Intent(ConstUtils.BORDCAS_MARKET_FRAGMENT).putExtra("m_nType", (short) m_nType)
				.putExtra("date", json));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 第几页的列表（每页三行） */
	private ListView page(int page) {
		View view = main.getSupportFragmentManager().findFragmentByTag("market").getView();
		// The ViewPager child at index page is taken to be that page's ListView.
		return (ListView) ((ViewPager) view.findViewById(R.id.vp_market)).getChildAt(page);
	}

	private MyRealTime2 item(int i) {
		// Flat index i maps to page i / 3 and position i % 3; for example, 8 is page 2, position
		// 2.
		return (MyRealTime2) page(i / 3).getItemAtPosition(i % 3);
	}

	private View row(int i) {
		ListView page = page(i / 3);
		// Asks the adapter for a fresh row view, so its texts and background reflect the current
		// item.
		return page.getAdapter().getView(i % 3, null, page);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int background(View row) {
		// 0 stands for no background; any other background must be a ColorDrawable.
		return row.getBackground() == null ? 0 : ((ColorDrawable) row.getBackground()).getColor();
	}

	private static double startPrice(String code) {
		// Searches every market in Instruments.MARKETS for the code and fails with the code as the
		// message if no market lists it.
		for (Instruments.Market market : Instruments.MARKETS) {
			for (Instruments.Code c : market.codes()) {
				if (c.code().equals(code)) {
					return c.price();
				}
			}
		}
		throw new AssertionError(code);
	}
}
