/*
 * Runs StartPageActivity after AppHost.startStandIns() and checks its start-up. It starts the
 * service with action ConstUtils.SERVICE and saves the code tables, then opens the guide on a
 * first run, or the main screen once the guide has been left. CodeTableApi's static switches
 * firstUrlFails and missing make the table download fall back or fail, and are reset after every
 * test because they are static. An offline start shows an error panel whose reload icon retries.
 */
package com.calsalix.hrwealththrough.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.calsalix.hrwealththrough.AppHost;
import com.calsalix.hrwealththrough.tcpconn.utils.ConstUtils;
import com.calsalix.hrwealththrough.util.market.MoreUtils;
import com.calsalix.hrwealththroughvip.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.CodeTableApi;

@RunWith(RobolectricTestRunner.class)
public class StartPageActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void standIns() throws Exception {
		AppHost.startStandIns();
	}

	@After
	public void serveAll() {
		CodeTableApi.firstUrlFails = false;
		CodeTableApi.missing = null;
	}

	private String openedBy(StartPageActivity page) throws InterruptedException {
		// Waits until an activity start is queued; peek leaves it in place, then get consumes it,
		// so later checks see only newer starts.
		AppHost.until(() -> shadowOf(page).peekNextStartedActivity() != null);
		return shadowOf(page).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void firstStartSavesTablesStartsServiceAndGuidesOnceToMain() throws Exception {
		long begin = System.currentTimeMillis();
		StartPageActivity page = Robolectric.buildActivity(StartPageActivity.class).setup().get();
		// The service is started during setup, before the guide opens.
		assertEquals(ConstUtils.SERVICE, shadowOf(app).getNextStartedService().getAction());
		assertEquals(GuideActivity.class.getName(), openedBy(page));
		// The guide opens only after at least 3000 ms from the start of setup.
		assertTrue(System.currentTimeMillis() - begin >= 3000);
		// Each of the five code types must have a saved, non-empty table.
		for (String type : new String[] { "5b00", "5a00", "5a03", "5a06", "8100" }) {
			assertFalse(type, MoreUtils.getCodeEntity(type, app).isEmpty());
		}

		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		// The start button opens MainActivity and finishes the guide.
		guide.findViewById(R.id.bt_guide_start).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());

		// A second start page in the same test goes straight to MainActivity, so leaving the guide
		// is remembered.
		StartPageActivity next = Robolectric.buildActivity(StartPageActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), openedBy(next));
	}

	@Test
	public void firstUrlFailingFallsBackToTheSecond() throws Exception {
		// With the first URL failing, the tables still arrive from the second, so the guide opens
		// and the 8100 table is saved.
		CodeTableApi.firstUrlFails = true;
		StartPageActivity page = Robolectric.buildActivity(StartPageActivity.class).setup().get();
		assertEquals(GuideActivity.class.getName(), openedBy(page));
		assertFalse(MoreUtils.getCodeEntity("8100", app).isEmpty());
	}

	@Test
	public void tableThatNoUrlServesClosesThePage() throws Exception {
		// No URL serves the 5a02 table, so the page finishes with the server error toast and
		// starts no activity.
		CodeTableApi.missing = "5a02";
		ActivityController<StartPageActivity> controller = Robolectric.buildActivity(StartPageActivity.class).setup();
		AppHost.until(() -> controller.get().isFinishing());
		controller.pause().stop().destroy();
		assertEquals("服务器异常！！！", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(controller.get()).getNextStartedActivity());
	}

	@Test
	public void offlineShowsErrorPanelAndReloadRetries() throws Exception {
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the device can be put back online later in the test.
		NetworkInfo online = manager.getActiveNetworkInfo();
		// A null active network makes the page treat the device as offline.
		shadowOf(manager).setActiveNetworkInfo(null);
		StartPageActivity page = Robolectric.buildActivity(StartPageActivity.class).setup().get();
		View panel = page.findViewById(R.id.lin_jiazai_err);
		assertEquals(View.VISIBLE, panel.getVisibility());
		// While offline, no service is started.
		assertEquals(null, shadowOf(app).getNextStartedService());

		// Reloading while still offline only shows the network toast, and the panel stays.
		page.findViewById(R.id.tv_jiazai_icon).performClick();
		assertEquals("请检查当前网络连接！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, panel.getVisibility());

		// Back online, reload hides the panel, starts the service and carries on to the guide.
		shadowOf(manager).setActiveNetworkInfo(online);
		page.findViewById(R.id.tv_jiazai_icon).performClick();
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(ConstUtils.SERVICE, shadowOf(app).getNextStartedService().getAction());
		assertEquals(GuideActivity.class.getName(), openedBy(page));
	}
}
