/*
 * Replaces the action bar's home icon and title with a caller-supplied view and shows that view in
 * their place.
 */
package com.calsalix.hrwealththrough.controller.information;

import android.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自定义actionbar
 */
public class SetActionBarController {

	/**
	 * 把view设为actionBar的自定义视图（铺满，不显示图标和标题）
	 */
	public void setActionbar(View view, ActionBar actionBar) {
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		// MATCH_PARENT in both directions makes the custom view span the bar's full width and
		// height.
		actionBar.setCustomView(view, new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
