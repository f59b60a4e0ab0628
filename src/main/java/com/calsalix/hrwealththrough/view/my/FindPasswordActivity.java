/*
 * Resets a password by phone: one button asks the server for an SMS code, and the other sends the
 * number, new password and code. Both replies reach one Handler, which tells them apart by what.
 * Each reply's description is toasted, and only a successful reset (what 2, state 1) closes the
 * screen.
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
import com.calsalix.hrwealththrough.util.information.Utils;
import com.calsalix.hrwealththrough.util.my.JsonUtils;
import com.calsalix.hrwealththroughvip.R;

/**
 * 找回密码：先取短信验证码，再设新密码
 */
public class FindPasswordActivity extends Activity implements View.OnClickListener {
	private EditText et_mobile, et_code, et_password;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_password);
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
		((TextView) findViewById(R.id.tv_actionbar_content)).setText("找回密码");
		findViewById(R.id.iv_actionbar_left).setOnClickListener(this);
	}
	/** what 1 验证码，what 2 重置密码 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			ApiResult apiResult = JsonUtils.getApiResult(msg.obj.toString());
			// The toast comes first for both requests, so a failed code request or reset still
			// shows the server's reason.
			Utils.initToast(FindPasswordActivity.this, apiResult.getDescr());
			if (msg.what == 2 && apiResult.getState() == 1) {
				finish();
			}
		}
	};
	@Override
	public void onClick(View v) {
		// Read before the switch since both the code and submit branches need it.
		String mobile = et_mobile.getText().toString().trim();
		switch (v.getId()) {
		case R.id.iv_actionbar_left:
			finish();
			break;
		case R.id.btn_code:
			if ("".equals(mobile)) {
				Utils.initToast(this, "请输入手机号！");
			} else {
				// This reply comes back with what 1, so it is toasted but never closes the screen.
				IndexController.getMsmCode(mobile, handler, 1);
			}
			break;
		case R.id.btn_submit:
			String code = et_code.getText().toString().trim();
			String password = et_password.getText().toString().trim();
			// All three trimmed fields must be non-empty before resetPwd is called; a code request
			// alone needs only the number.
			if ("".equals(mobile) || "".equals(code) || "".equals(password)) {
				Utils.initToast(this, "请填写完整！");
			} else {
				IndexController.resetPwd(mobile, password, code, handler, 2);
			}
			break;
		default:
			break;
		}
	}
}
