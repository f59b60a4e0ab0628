/*
 * Lets the user edit the nickname, prefilled from the stored user info, and send it with the
 * user's uid. On a reply with state 1, the Handler writes the submitted nickname into the saved
 * user info, toasts the description and closes. Otherwise it only toasts the description.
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
 * 修改昵称
 */
public class ChangeNicknameActivity extends Activity implements View.OnClickListener {
	private EditText et_nickname;
	/**
	 * Set only when submit is pressed; the Handler stores this value, so it must hold the text
	 * that was sent.
	 */
	private String nickname;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_nickname);
		initActionBar();
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		et_nickname.setText(IndexController.getUserInfo(this).getNickname());
		findViewById(R.id.btn_submit).setOnClickListener(this);
	}
	private void initActionBar(){
		View layout = LayoutInflater.from(this).inflate(R.layout.login_exit_actionbar, null);
		new SetActionBarController().setActionbar(layout, getActionBar());
		((TextView) findViewById(R.id.tv_actionbar_content)).setText("修改昵称");
		findViewById(R.id.iv_actionbar_left).setOnClickListener(this);
	}
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			ApiResult apiResult = JsonUtils.getApiResult(msg.obj.toString());
			// State 1 is the only value treated as success.
			if (apiResult.getState() == 1) {
				UserInfo userInfo = IndexController.getUserInfo(ChangeNicknameActivity.this);
				userInfo.setNickname(nickname);
				IndexController.setUserInfo(ChangeNicknameActivity.this, userInfo);
				Utils.initToast(ChangeNicknameActivity.this, apiResult.getDescr());
				finish();
			} else {
				Utils.initToast(ChangeNicknameActivity.this, apiResult.getDescr());
			}
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_actionbar_left:
			finish();
			break;
		case R.id.btn_submit:
			nickname = et_nickname.getText().toString().trim();
			// The text is trimmed, so a name of only spaces counts as empty and is refused with a
			// toast.
			if ("".equals(nickname)) {
				Utils.initToast(this, "请填写完整！");
			} else {
				// This Handler does not check the what value 0; every reply goes through the same
				// path.
				IndexController.ChangeNickname(IndexController.getUserInfo(this).getUid(), nickname, handler, 0);
			}
			break;
		default:
			break;
		}
	}
}
