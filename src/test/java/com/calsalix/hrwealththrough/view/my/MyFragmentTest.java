package com.calsalix.hrwealththrough.view.my;

import static com.calsalix.hrwealththrough.view.my.LoginActivityTest.fill;
import static com.calsalix.hrwealththrough.view.my.LoginActivityTest.register;
import static com.calsalix.hrwealththrough.view.my.LoginActivityTest.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.calsalix.hrwealththrough.AppHost;
import com.calsalix.hrwealththrough.controller.my.IndexController;
import com.calsalix.hrwealththrough.entity.my.UserInfo;
import com.calsalix.hrwealththrough.view.MainActivity;
import com.calsalix.hrwealththroughvip.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.AccountApi;

/** The 我的 tab inside MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {
	private ActivityController<MainActivity> controller;
	private MainActivity main;
	private View my;

	@Before
	public void open() throws Exception {
		AppHost.startStandIns();
	}

	@After
	public void resetVersion() {
		AccountApi.setVersion(1, "1.0", "http://download.example/app.apk", "");
	}

	private void openMyTab() throws Exception {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(2).performClick();
		AppHost.until(() -> main.getSupportFragmentManager().findFragmentByTag("my") != null
				&& main.getSupportFragmentManager().findFragmentByTag("my").isVisible());
		my = main.getSupportFragmentManager().findFragmentByTag("my").getView();
	}

	private int shown(int id) {
		return my.findViewById(id).getVisibility();
	}

	private String text(int id) {
		return ((TextView) my.findViewById(id)).getText().toString();
	}

	/** Clicks a row and returns the toast it shows, waiting for a reply when there is one. */
	private String click(int id) throws Exception {
		ShadowToast.reset();
		my.findViewById(id).performClick();
		AppHost.until(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	private String nextStarted() throws Exception {
		AppHost.until(() -> shadowOf(main).peekNextStartedActivity() != null);
		return shadowOf(main).peekNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void loginShowsTheServersProfileWithAvatarAndExitLogsOut() throws Exception {
		String name = "m" + unique();
		register(name, "pw");
		openMyTab();
		assertEquals(View.VISIBLE, shown(R.id.nologin_linearLayout));
		assertEquals(View.GONE, shown(R.id.havelogin_linearLayout));
		assertEquals(View.GONE, shown(R.id.linearLayout_exit));
		assertEquals(View.GONE, shown(R.id.linearLayout_Binding_phone));

		my.findViewById(R.id.login_btn).performClick();
		LoginActivity login = AppHost.follow(main);
		fill(login, R.id.editText_account, name);
		fill(login, R.id.editText_password, "pw");
		login.findViewById(R.id.login_btn).performClick();
		AppHost.until(login::isFinishing);
		// 服务端资料与本地不同，回到本页后以服务端为准
		UserInfo stale = IndexController.getUserInfo(main);
		stale.setNickname("旧昵称");
		IndexController.setUserInfo(main, stale);
		controller.pause().resume();
		ImageView icon = (ImageView) my.findViewById(R.id.user_icon);
		AppHost.until(() -> text(R.id.user_nickname).equals(name) && icon.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 48);
		assertEquals(View.VISIBLE, shown(R.id.havelogin_linearLayout));
		assertEquals(View.GONE, shown(R.id.nologin_linearLayout));
		assertEquals(View.VISIBLE, shown(R.id.linearLayout_exit));
		assertEquals("未绑定手机,点击绑定！", text(R.id.phone_number));
		assertEquals(1, new File(main.getCacheDir(), "iamge").list().length);

		my.findViewById(R.id.login_exit).performClick();
		assertEquals(View.VISIBLE, shown(R.id.nologin_linearLayout));
		assertEquals(View.GONE, shown(R.id.linearLayout_Binding_phone));
		assertFalse(IndexController.isUserLogin(main));
		assertEquals(0, IndexController.getUserInfo(main).getUid());
	}

	@Test
	public void offlineShowsTheStoredProfile() throws Exception {
		UserInfo stored = new UserInfo();
		stored.setUid(99999);
		stored.setNickname("离线用户");
		stored.setAvatar("");
		stored.setMobiledes("138****0000");
		Context app = RuntimeEnvironment.getApplication();
		IndexController.setUserInfo(app, stored);
		IndexController.setUserLogin(app, true);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		openMyTab();
		assertEquals("请检查您的网络连接", ShadowToast.getTextOfLatestToast());
		assertEquals("离线用户", text(R.id.user_nickname));
		assertEquals("138****0000", text(R.id.phone_number));
		// 已绑定手机：只提示
		assertEquals("手机号码已绑定！", click(R.id.bingding_relativeLayout));
		assertEquals("请检查您的网络！", click(R.id.version_update));
	}

	@Test
	public void cacheSizeAndClearCache() throws Exception {
		File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "iamge/sub");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, "a.png"));
		out.write(new byte[1572864]);
		out.close();
		openMyTab();
		assertEquals("当前缓存：1.5M", text(R.id.huan_cun_size));
		assertEquals("缓存清理成功！", click(R.id.qingkong_relativeLayout));
		assertEquals("当前缓存：0.0M", text(R.id.huan_cun_size));
		assertFalse(dir.exists());
	}

	@Test
	public void bindRowAboutAndVersionUpdate() throws Exception {
		String name = "v" + unique();
		register(name, "pw");
		LoginActivityTest.login(name, "pw");
		openMyTab();
		my.findViewById(R.id.bingding_relativeLayout).performClick();
		assertEquals(BindingMobilePhoneActivity.class.getName(), nextStarted());
		shadowOf(main).getNextStartedActivity();

		my.findViewById(R.id.about_relativeLayout).performClick();
		AboutActivity about = AppHost.follow(main);
		assertEquals("贵金属行情", ((TextView) about.findViewById(R.id.tv_app_name)).getText().toString());
		assertEquals("版本号：V1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

		assertEquals("您当期已经是最新版本了!", click(R.id.version_update));
		AccountApi.setVersion(2, "1.1", "http://download.example/app-1.1.apk", "修复已知问题");
		my.findViewById(R.id.version_update).performClick();
		assertEquals(UpdateVersionActivity.class.getName(), nextStarted());
		UpdateVersionActivity update = AppHost.follow(main);
		assertEquals("发现新版本：V1.1", ((TextView) update.findViewById(R.id.tv_version)).getText().toString());
		assertEquals("修复已知问题", ((TextView) update.findViewById(R.id.tv_content)).getText().toString());
		update.findViewById(R.id.btn_update).performClick();
		Intent view = shadowOf(update).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://download.example/app-1.1.apk", view.getDataString());
		update.findViewById(R.id.btn_later).performClick();
		assertTrue(update.isFinishing());
		// 检查更新后马上离开，迟到的回复不再处理
		my.findViewById(R.id.version_update).performClick();
		controller.pause().stop().destroy();
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
