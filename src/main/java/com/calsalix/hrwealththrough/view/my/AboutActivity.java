/*
 * Shows the app name and the installed version name under a custom action bar whose left icon
 * finishes the activity.
 */
package com.calsalix.hrwealththrough.view.my;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calsalix.hrwealththrough.controller.information.SetActionBarController;
import com.calsalix.hrwealththrough.controller.my.UserController;
import com.calsalix.hrwealththroughvip.R;

/**
 * 关于我们：应用名称和版本号
 */
public class AboutActivity extends Activity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		View layout = LayoutInflater.from(this).inflate(R.layout.login_exit_actionbar, null);
		// The inflated layout is handed to SetActionBarController, and the title and left icon are
		// then looked up through findViewById.
		new SetActionBarController().setActionbar(layout, getActionBar());
		((TextView) findViewById(R.id.tv_actionbar_content)).setText("关于我们");
		findViewById(R.id.iv_actionbar_left).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_app_name)).setText(R.string.app_name);
		((TextView) findViewById(R.id.tv_version)).setText("版本号：V" + UserController.getAppVersionName(this));
	}
	@Override
	public void onClick(View v) {
		// The left action-bar icon is the only view registered, so any click finishes without
		// checking the id.
		finish();
	}
}
