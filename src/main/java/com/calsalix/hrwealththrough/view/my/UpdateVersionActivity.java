/*
 * Shows a new version's name and notes from the Version object passed as the app_version extra.
 * The update button opens its url in a viewer, and the later button closes the screen.
 */
package com.calsalix.hrwealththrough.view.my;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calsalix.hrwealththrough.entity.my.Version;
import com.calsalix.hrwealththroughvip.R;

/**
 * 版本升级：显示新版本，立即更新打开下载地址，以后再说关闭
 */
public class UpdateVersionActivity extends Activity implements View.OnClickListener {
	private Version app_version;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_version);
		// The extra must be present, since every field read in this activity comes from it.
		app_version = (Version) getIntent().getSerializableExtra("app_version");
		((TextView) findViewById(R.id.tv_version)).setText("发现新版本：V" + app_version.getVersion_name());
		((TextView) findViewById(R.id.tv_content)).setText(app_version.getContent());
		findViewById(R.id.btn_update).setOnClickListener(this);
		findViewById(R.id.btn_later).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_update:
			// The activity stays open after launching the url, so returning shows this screen
			// again.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app_version.getUrl())));
			break;
		case R.id.btn_later:
			finish();
			break;
		default:
			break;
		}
	}
}
