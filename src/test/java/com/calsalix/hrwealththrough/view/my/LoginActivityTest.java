package com.calsalix.hrwealththrough.view.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calsalix.hrwealththrough.AppHost;
import com.calsalix.hrwealththrough.controller.my.IndexController;
import com.calsalix.hrwealththroughvip.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.AccountApi;
import server.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	private LoginActivity login;
	private TextView err;

	@Before
	public void open() throws Exception {
		PortalServer.start();
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		err = (TextView) login.findViewById(R.id.tv_userlogin_err);
	}

	/** 8 digits that differ between calls (the stand-in keeps its users for the whole run) */
	static String unique() {
		return String.format("%08d", (System.nanoTime() / 1000) % 100000000);
	}

	static void fill(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Registers through RegisterActivity. */
	static void register(String name, String pwd) throws Exception {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		fill(register, R.id.et_account, name);
		fill(register, R.id.et_password, pwd);
		register.findViewById(R.id.btn_submit).performClick();
		AppHost.until(register::isFinishing);
	}

	/** Logs in through LoginActivity and waits for the reply. */
	static LoginActivity login(String name, String pwd) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		send(login, name, pwd);
		return login;
	}

	private static void send(LoginActivity login, String name, String pwd) throws Exception {
		fill(login, R.id.editText_account, name);
		fill(login, R.id.editText_password, pwd);
		login.findViewById(R.id.login_btn).performClick();
		AppHost.until(() -> login.findViewById(R.id.fl_fragmen).getVisibility() == View.GONE);
	}

	private void typeAccount(String text, String error) {
		fill(login, R.id.editText_account, text);
		assertEquals(error == null ? View.GONE : View.VISIBLE, err.getVisibility());
		if (error != null) {
			assertEquals(error, err.getText().toString());
		}
	}

	@Test
	public void accountIsCheckedAsTypedAndEmptyFieldsAreRefused() {
		typeAccount("1380013", "请输入正确的用户名！！");
		typeAccount("13800138000", null);
		// 手机号漏填密码，补上密码后提示消失
		login.findViewById(R.id.login_btn).performClick();
		fill(login, R.id.editText_password, "secret");
		assertEquals(View.GONE, err.getVisibility());
		typeAccount("_abc", "非手机号登录，用户名首位必须是字母！！");
		typeAccount("ab-c", "请输入正确的用户名！！");
		typeAccount("ab_c1", null);
		typeAccount("", "请输入正确的用户名！！");
		login.findViewById(R.id.login_btn).performClick();
		assertEquals("请输入用户名或密码！！", err.getText().toString());
		// 有错误提示时不发请求
		fill(login, R.id.editText_password, "secret");
		typeAccount("12", "请输入正确的用户名！！");
		login.findViewById(R.id.login_btn).performClick();
		assertEquals(View.GONE, login.findViewById(R.id.fl_fragmen).getVisibility());
	}

	@Test
	public void wrongPasswordDisabledAccountAndSuccess() throws Exception {
		String name = "u" + unique();
		register(name, "secret1");
		send(login, name, "wrong");
		assertEquals("对不起，您输入的账号或密码有误", err.getText().toString());
		AccountApi.disable(name, true);
		send(login, name, "secret1");
		assertEquals("帐号已被禁用！！", err.getText().toString());
		assertFalse(IndexController.isUserLogin(login));
		AccountApi.disable(name, false);
		send(login, name, "secret1");
		assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(IndexController.isUserLogin(login));
		assertEquals(name, IndexController.getUserInfo(login).getNickname());
		assertTrue(IndexController.getUserInfo(login).getUid() > 0);
		assertTrue(login.isFinishing());
	}

	@Test
	public void unreachablePortalShowsTheErrorAndHidesTheOverlay() throws Exception {
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		try {
			send(login, "ab_c1", "secret");
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		assertEquals("对不起，您输入的账号或密码有误", err.getText().toString());
		assertFalse(IndexController.isUserLogin(login));
	}

	@Test
	public void registerAndForgotPasswordOpenTheirScreensAndBackCloses() {
		login.findViewById(R.id.title_mtext).performClick();
		assertEquals(RegisterActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		login.findViewById(R.id.forgot_password).performClick();
		assertEquals(FindPasswordActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertFalse(login.isFinishing());
		login.findViewById(R.id.iv_actionbar_left).performClick();
		assertTrue(login.isFinishing());
	}
}
