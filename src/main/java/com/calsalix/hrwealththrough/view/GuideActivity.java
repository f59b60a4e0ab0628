/*
 * Welcome screen with a single start button that clears the first-launch flag stored under the
 * current version code and then opens MainActivity.
 */
package com.calsalix.hrwealththrough.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calsalix.hrwealththrough.controller.my.IndexController;
import com.calsalix.hrwealththrough.controller.my.UserController;
import com.calsalix.hrwealththroughvip.R;

/**
 * 引导页：本版本第一次启动时显示
 */
public class GuideActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		findViewById(R.id.bt_guide_start).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// 清除本版本的首次启动标记，下次启动直接进入主界面
		IndexController.setAppIsOneStart(this, UserController.getAppVersionCode(this) + "", false);
		startActivity(new Intent(this, MainActivity.class));
		// Finishing after starting MainActivity keeps this screen out of the back stack.
		finish();
	}
}
