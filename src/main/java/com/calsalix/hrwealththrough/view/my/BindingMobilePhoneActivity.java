/*
 * Binds a phone number to the current user: one button requests an SMS code, and another sends the
 * uid, number, password and code. Both requests reply to the same Handler, which tells them apart
 * by what (1 for the code, 2 for the bind). Every reply shows its description as a toast. A
 * successful bind also stores a masked number in the saved user info and closes the screen.
 */
package com.calsalix.hrwealththrough.view.my;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calsalix.hrwealththrough.controller.information.SetActionBarController;
import com.calsalix.hrwealththrough.controller.my.IndexController;
import com.calsalix.hrwealththrough.entity.my.ApiResult;
import com.calsalix.hrwealththrough.entity.my.UserInfo;
import com.calsalix.hrwealththrough.util.information.Utils;
import com.calsalix.hrwealththrough.util.my.JsonUtils;
import com.calsalix.hrwealththroughvip.R;

/**
 * 绑定手机：短信验证码加登录密码
 */
public class BindingMobilePhoneActivity extends Activity implements View.OnClickListener {
	private EditText et_mobile, et_code, et_password;
	/**
	 * Refreshed on every click, including back; the Handler masks whatever value it holds when the
	 * reply arrives.
	 */
	private String mobile;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binding_phone);
		initActionBar();
		et_mobile = (EditText) findViewById(R.id.et_mobile);
		et_code = (EditText) findViewById(R.id.et_code);
		et_password = (EditText) findViewById(R.id.et_password);
		findViewById(R.id.btn_code).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
	}
	private void initActionBar(){
		View layout = LayoutInflater.from(this).inflate(R.layout.login_exit_actionbar, null);
		new SetActionBarController().setActionbar(layout, getActionBar());
		((TextView) findViewById(R.id.tv_actionbar_content)).setText("绑定手机");
		findViewById(R.id.iv_actionbar_left).setOnClickListener(this);
	}
	/** what 1 验证码，what 2 绑定 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			ApiResult apiResult = JsonUtils.getApiResult(msg.obj.toString());
			if (msg.what == 2 && apiResult.getState() == 1) {
				// 保存打码后的手机号
				UserInfo userInfo = IndexController.getUserInfo(BindingMobilePhoneActivity.this);
				// Keeps the first three and last four digits: 12345678901 becomes 123****8901.
				userInfo.setMobiledes(mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4));
				IndexController.setUserInfo(BindingMobilePhoneActivity.this, userInfo);
				finish();
			}
			// Runs after finish() as well, so the success message still shows.
			Utils.initToast(BindingMobilePhoneActivity.this, apiResult.getDescr());
		}
	};
	@Override
	public void onClick(View v) {
		// Read before the switch because both the code and submit branches check it.
		mobile = et_mobile.getText().toString().trim();
		switch (v.getId()) {
		case R.id.iv_actionbar_left:
			finish();
			break;
		case R.id.btn_code:
			if ("".equals(mobile)) {
				Utils.initToast(this, "请输入手机号！");
			} else {
				IndexController.getMsmCode(mobile, handler, 1);
			}
			break;
		case R.id.btn_submit:
			String code = et_code.getText().toString().trim();
			String password = et_password.getText().toString().trim();
			if ("".equals(mobile) || "".equals(code) || "".equals(password)) {
				Utils.initToast(this, "请填写完整！");
			} else {
				// The uid comes from the stored user info, and the reply arrives with what 2.
				IndexController.bindingMoblie(IndexController.getUserInfo(this).getUid(), mobile, password, code, handler, 2);
			}
			break;
		default:
			break;
		}
	}
}
