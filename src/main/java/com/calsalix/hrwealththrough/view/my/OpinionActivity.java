/*
 * Sends the feedback text through IndexController.usersend. The Handler toasts the reply's
 * description and closes the screen only when state is 1, so a failed send leaves the text in
 * place for another try.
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
 * 意见反馈
 */
public class OpinionActivity extends Activity implements View.OnClickListener {
	private EditText et_content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_opinion);
		initActionBar();
		et_content = (EditText) findViewById(R.id.et_content);
		findViewById(R.id.btn_submit).setOnClickListener(this);
	}
	private void initActionBar(){
		View layout = LayoutInflater.from(this).inflate(R.layout.login_exit_actionbar, null);
		new SetActionBarController().setActionbar(layout, getActionBar());
		((TextView) findViewById(R.id.tv_actionbar_content)).setText("意见反馈");
		findViewById(R.id.iv_actionbar_left).setOnClickListener(this);
	}
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			ApiResult apiResult = JsonUtils.getApiResult(msg.obj.toString());
			// The toast shows before finish, so both success and failure report the server's
			// description.
			Utils.initToast(OpinionActivity.this, apiResult.getDescr());
			if (apiResult.getState() == 1) {
				finish();
			}
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back icon in the action bar, registered in initActionBar, finishes without sending.
		case R.id.iv_actionbar_left:
			finish();
			break;
		case R.id.btn_submit:
			String content = et_content.getText().toString().trim();
			// The trimmed text must not be empty; whitespace-only input is refused with a toast
			// and nothing is sent.
			if ("".equals(content)) {
				Utils.initToast(this, "请填写完整！");
			} else {
				// No user id is passed here, only the content and the Handler with what 0.
				IndexController.usersend(content, handler, 0);
			}
			break;
		default:
			break;
		}
	}
}
