package com.calsalix.hrwealththrough.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;

import com.calsalix.hrwealththrough.AppHost;
import com.calsalix.hrwealththrough.view.information.InformationFragment;
import com.calsalix.hrwealththrough.view.market.MarketFragment;
import com.calsalix.hrwealththrough.view.my.MyFragment;
import com.calsalix.hrwealththroughvip.R;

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

	private Class<?> shown() throws InterruptedException {
		AppHost.until(() -> main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent) != null);
		return main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent).getClass();
	}

	@Test
	public void tabsOpenTheirFragments() throws Exception {
		FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
		assertEquals(MarketFragment.class, shown());
		tabs.setCurrentTab(1);
		AppHost.until(() -> main.getSupportFragmentManager().findFragmentByTag("information").isVisible());
		tabs.setCurrentTab(2);
		AppHost.until(() -> main.getSupportFragmentManager().findFragmentByTag("my").isVisible());
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("my") instanceof MyFragment);
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("information") instanceof InformationFragment);
		assertFalse(main.getSupportFragmentManager().findFragmentByTag("market").isVisible());
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() throws Exception {
		main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		Thread.sleep(2300);
		ShadowToast.reset();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(main.isFinishing());
	}
}
