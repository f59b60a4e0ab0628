/*
 * Shows the instrument name, latest price and change passed in the Intent extras, colored by the
 * direction of the change, with a back button that finishes the screen.
 */
package com.calsalix.hrwealththrough.view.market.moreactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalix.hrwealththrough.util.DoubleUtil;
import com.calsalix.hrwealththroughvip.R;

/**
 * 价格预警：显示详情页传来的品种名称、最新价和涨跌
 */
public class MyWarningActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mywarning);

		ImageView iv_warning_return = (ImageView) findViewById(R.id.iv_warning_return);
		iv_warning_return.setOnClickListener(this);
		TextView tv_warning_name = (TextView) findViewById(R.id.tv_warning_name);
		TextView tv_warning_price = (TextView) findViewById(R.id.tv_warning_price);
		TextView tv_warning_change = (TextView) findViewById(R.id.tv_warning_change);

		Intent intent = getIntent();
		tv_warning_name.setText(intent.getStringExtra("name"));
		try {
			// Both prices arrive as strings. A missing extra or non-numeric text throws and falls
			// to the catch, which shows -- for both price and change.
			double newprice = Double.parseDouble(intent.getStringExtra("m_lNewPrice"));
			double preclose = Double.parseDouble(intent.getStringExtra("m_lPreClose1"));
			double change = newprice - preclose;
			tv_warning_price.setText(DoubleUtil.getDoubleToString(newprice));
			// The change text is the absolute change, then its percent of the previous close, with
			// + only for rises. A new price of 10.5 over a close of 10 gives a change of 0.5 and 5
			// percent, each prefixed with +.
			tv_warning_change.setText((change > 0 ? "+" : "")
					+ DoubleUtil.getDoubleToString(change) + "  "
					+ (change > 0 ? "+" : "")
					+ DoubleUtil.getDoubleToString(change / preclose * 100) + "%");
			// Picks one of three color resources by the sign of the change: rise, fall or
			// unchanged.
			int color = change > 0 ? R.color.text_background9
					: change < 0 ? R.color.text_background10 : R.color.text_background8;
			tv_warning_price.setTextColor(getResources().getColor(color));
			tv_warning_change.setTextColor(getResources().getColor(color));
		} catch (Exception e) {
			// 还没有行情
			tv_warning_price.setText("--");
			tv_warning_change.setText("--");
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_warning_return) {
			finish();
		}
	}
}
