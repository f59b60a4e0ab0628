/*
 * Horizontal scroller for the period tabs that updates two arrow images after every layout and
 * scroll. The left arrow shows once the content is scrolled away from its start, and the right
 * arrow shows while content still extends past the right edge. setSomeParam has to be called
 * first; until then view is null and the updates are skipped.
 */
package com.calsalix.hrwealththrough.view.market.bill.zidingyiview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * 周期导航的横向滚动条：内容超出时，左右还有可滚的一侧显示箭头。
 */
public class DetailsHorizontalScrollView extends HorizontalScrollView {

	private View view;// 滚动的内容
	private ImageView leftImage;
	private ImageView rightImage;
	private Activity activity;

	public DetailsHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSomeParam(View view, ImageView leftImage, ImageView rightImage,
			Activity activity) {
		this.view = view;
		this.leftImage = leftImage;
		this.rightImage = rightImage;
		this.activity = activity;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		showArrows(getScrollX());
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		showArrows(l);
	}

	/** 箭头只在可见与不可见间切换，不引起重新布局 */
	private void showArrows(int scrollX) {
		// Updates are also skipped while the host activity is finishing.
		if (view == null || activity.isFinishing()) {
			return;
		}
		leftImage.setVisibility(scrollX > 0 ? View.VISIBLE : View.INVISIBLE);
		// With a width of 300 and content 500 wide, scrollX 0 shows only the right arrow and
		// scrollX 200 shows only the left, because 200+300 is not less than 500.
		rightImage.setVisibility(scrollX + getWidth() < view.getWidth() ? View.VISIBLE
				: View.INVISIBLE);
	}
}
