/*
 * Runs the account screens against a local portal server started before each test: register,
 * password reset by SMS code, mobile binding, nickname change and feedback. Each step fills fields
 * with LoginActivityTest's helpers, presses a button through click() and compares the toast that
 * appears, and a success is also checked by the screen finishing. AccountApi reads the sent SMS
 * code and the stored feedback back from the server, so every flow can be completed without a
 * phone.
 */
package com.calsalix.hrwealththrough.view.my;

import static com.calsalix.hrwealththrough.view.my.LoginActivityTest.fill;
import static com.calsalix.hrwealththrough.view.my.LoginActivityTest.login;
import static com.calsalix.hrwealththrough.view.my.LoginActivityTest.register;
import static com.calsalix.hrwealththrough.view.my.LoginActivityTest.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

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
public class AccountScreensTest {

	@Before
	public void start() throws Exception {
		PortalServer.start();
	}

	/** Clicks the view and returns the toast it shows (waiting for a reply when there is one). */
	private static String click(Activity screen, int id) throws Exception {
		// Resetting first keeps the wait from returning a toast left over from an earlier click,
		// and the wait covers toasts that only appear after a server reply.
		ShadowToast.reset();
		screen.findViewById(id).performClick();
		AppHost.until(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void registerRefusesEmptyAndTakenNames() throws Exception {
		String name = "r" + unique();
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// With only the account filled in, the submit is refused as incomplete.
		fill(register, R.id.et_account, name);
		assertEquals("请填写完整！", click(register, R.id.btn_submit));
		fill(register, R.id.et_password, "pw1");
		assertEquals("注册成功", click(register, R.id.btn_submit));
		assertTrue(register.isFinishing());
		RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		fill(again, R.id.et_account, name);
		fill(again, R.id.et_password, "pw2");
		// A second registration under the same name must be refused, and the screen stays open.
		assertEquals("该用户已注册", click(again, R.id.btn_submit));
		assertFalse(again.isFinishing());
	}

	@Test
	public void findPasswordWithSmsCode() throws Exception {
		String mobile = "139" + unique();
		register(mobile, "old");
		FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
		// Asking for a code with no mobile number is refused before anything is sent.
		assertEquals("请输入手机号！", click(find, R.id.btn_code));
		fill(find, R.id.et_mobile, mobile);
		assertEquals("请填写完整！", click(find, R.id.btn_submit));
		assertEquals("验证码已发送", click(find, R.id.btn_code));
		String code = AccountApi.code(mobile);
		assertNotNull(code);
		// Any six digits other than the real code will do: "000000", or "111111" when the real
		// code is "000000".
		fill(find, R.id.et_code, code.equals("000000") ? "111111" : "000000");
		fill(find, R.id.et_password, "new");
		assertEquals("验证码错误", click(find, R.id.btn_submit));
		assertFalse(find.isFinishing());
		fill(find, R.id.et_code, code);
		assertEquals("密码重置成功", click(find, R.id.btn_submit));
		assertTrue(find.isFinishing());
		// Logging in with the new password must succeed, which proves the reset was stored.
		assertTrue(login(mobile, "new").isFinishing());
	}

	@Test
	public void bindMobileStoresTheMaskedNumber() throws Exception {
		String name = "b" + unique(), mobile = "137" + unique();
		register(name, "pw");
		login(name, "pw");
		BindingMobilePhoneActivity bind = Robolectric.buildActivity(BindingMobilePhoneActivity.class).setup().get();
		fill(bind, R.id.et_mobile, mobile);
		assertEquals("请填写完整！", click(bind, R.id.btn_submit));
		assertEquals("验证码已发送", click(bind, R.id.btn_code));
		fill(bind, R.id.et_code, AccountApi.code(mobile));
		fill(bind, R.id.et_password, "bad");
		assertEquals("密码错误", click(bind, R.id.btn_submit));
		fill(bind, R.id.et_password, "pw");
		assertEquals("绑定成功", click(bind, R.id.btn_submit));
		assertTrue(bind.isFinishing());
		// The mask keeps the first three digits and everything from index 7 on; for example
		// 13712345678 becomes 137****5678.
		assertEquals(mobile.substring(0, 3) + "****" + mobile.substring(7), IndexController.getUserInfo(bind).getMobiledes());
		// 绑定后可用手机号登录
		assertTrue(login(mobile, "pw").isFinishing());
	}

	@Test
	public void changeNicknameAndFeedback() throws Exception {
		String name = "n" + unique();
		register(name, "pw");
		login(name, "pw");
		ChangeNicknameActivity change = Robolectric.buildActivity(ChangeNicknameActivity.class).setup().get();
		EditText nickname = (EditText) change.findViewById(R.id.et_nickname);
		// The nickname field starts out filled with the account name.
		assertEquals(name, nickname.getText().toString());
		// A nickname made only of a space counts as empty.
		nickname.setText(" ");
		assertEquals("请填写完整！", click(change, R.id.btn_submit));
		nickname.setText("金友");
		assertEquals("修改成功", click(change, R.id.btn_submit));
		assertTrue(change.isFinishing());
		assertEquals("金友", IndexController.getUserInfo(change).getNickname());

		OpinionActivity opinion = Robolectric.buildActivity(OpinionActivity.class).setup().get();
		assertEquals("请填写完整！", click(opinion, R.id.btn_submit));
		// The account name is added so that this text is distinct among all stored feedback.
		String text = "希望增加白银行情 " + name;
		fill(opinion, R.id.et_content, text);
		assertEquals("感谢您的反馈", click(opinion, R.id.btn_submit));
		assertTrue(opinion.isFinishing());
		assertTrue(AccountApi.feedbacks().contains(text));
	}
}
