/*
 * Opens MainActivity after AppHost.startStandIns(), starts the service it asked for through
 * AppHost.startRequestedService(), and stops that service after each test. shows() waits until the
 * fragment with a given tag is visible and checks that neither of the other two tab fragments is.
 * The tests click through the tabs and press back with set pauses.
 */
package com.calsalix.hrwealththrough.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.calsalix.hrwealththrough.AppHost;
import com.calsalix.hrwealththrough.view.information.InformationFragment;
import com.calsalix.hrwealththrough.view.market.MarketFragment;
import com.calsalix.hrwealththrough.view.my.MyFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private MainActivity main;

	@Before
	public void open() throws Exception {
		AppHost.startStandIns();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppHost.startRequestedService();
	}

	@After
	public void stop() {
		AppHost.stopService();
	}

	/** Waits until the tab's fragment shows; the others are hidden. */
	private Fragment shows(String tag) throws InterruptedException {
		FragmentManager manager = main.getSupportFragmentManager();
		// A tag not yet added yields null, so the wait keeps polling until the fragment is both
		// added and visible.
		AppHost.until(() -> manager.findFragmentByTag(tag) != null && manager.findFragmentByTag(tag).isVisible());
		for (String other : new String[] { "market", "information", "my" }) {
			assertTrue(other.equals(tag) || manager.findFragmentByTag(other) == null || !manager.findFragmentByTag(other).isVisible());
		}
		return manager.findFragmentByTag(tag);
	}

	@Test
	public void tabsOpenTheirFragments() throws Exception {
		TabWidget tabs = ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget();
		assertTrue(shows("market") instanceof MarketFragment);
		// Tab views 0, 1 and 2 map to the market, information and my fragments; going back to 0
		// shows market again.
		tabs.getChildTabViewAt(1).performClick();
		assertTrue(shows("information") instanceof InformationFragment);
		tabs.getChildTabViewAt(2).performClick();
		assertTrue(shows("my") instanceof MyFragment);
		tabs.getChildTabViewAt(0).performClick();
		assertTrue(shows("market") instanceof MarketFragment);
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() throws Exception {
		// A null KeyEvent is passed, and the first back press only shows the exit hint toast.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// 2300 ms is past the two-second window, so the next press counts as a first press again.
		Thread.sleep(2300);
		// Clears the earlier toast so the next assertion sees a newly shown one.
		ShadowToast.reset();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// This press comes right after the previous one, inside the window, so the activity
		// finishes.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(main.isFinishing());
	}
}
