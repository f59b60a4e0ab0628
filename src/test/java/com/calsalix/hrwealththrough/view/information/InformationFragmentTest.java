/*
 * Checks the information tab's list of market flashes. openTab() builds MainActivity, clicks tab 1
 * and idles the main looper so the tab's fragment is attached, then returns its lv_flash list. One
 * test starts PortalServer and expects rows with text in strictly falling time order; the other
 * goes offline and expects a toast and an empty list.
 */
package com.calsalix.hrwealththrough.view.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.calsalix.hrwealththrough.AppHost;
import com.calsalix.hrwealththrough.view.MainActivity;
import com.calsalix.hrwealththroughvip.R;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class InformationFragmentTest {

	/** 主界面切到资讯页，返回快讯列表 */
	private static ListView openTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(1).performClick();
		// Idling runs the queued fragment work, so findFragmentByTag finds the information
		// fragment with its view.
		shadowOf(Looper.getMainLooper()).idle();
		return (ListView) main.getSupportFragmentManager().findFragmentByTag("information").getView()
				.findViewById(R.id.lv_flash);
	}

	@Test
	public void showsTheMarketFlashesNewestFirst() throws Exception {
		PortalServer.start();
		ListView list = openTab();
		// The list fills later, so the test polls until it has rows.
		AppHost.until(() -> list.getAdapter().getCount() > 0);
		DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
		// Starts from now, so every row must lie in the past and be strictly older than the row
		// above it; two rows in the same minute would fail.
		LocalDateTime newer = LocalDateTime.now();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			LocalDateTime time = LocalDateTime.parse(((TextView) row.findViewById(R.id.tv_flash_time)).getText(), format);
			assertTrue(time.isBefore(newer));
			assertTrue(((TextView) row.findViewById(R.id.tv_flash_content)).getText().length() > 0);
			newer = time;
		}
	}

	@Test
	public void offlineShowsTheNetworkToast() {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, opening the tab shows the network toast and the list stays
		// empty.
		shadowOf(manager).setActiveNetworkInfo(null);
		ListView list = openTab();
		assertEquals("请检查您的网络连接", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list.getAdapter().getCount());
	}
}
