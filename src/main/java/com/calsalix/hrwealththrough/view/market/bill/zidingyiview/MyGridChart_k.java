/*
 * Draws the empty grid behind a K-line chart and turns taps on its tab row into index callbacks.
 * initRegions splits the view height into a top chart, a time-axis band, a tab band and a lower
 * chart. onDraw and onTouchEvent both call it first, so drawing and hit-testing use the same
 * bounds. A tap stores the selected index, notifies the listener and calls invalidate, so the next
 * onDraw highlights that tab.
 */
package com.calsalix.hrwealththrough.view.market.bill.zidingyiview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * K线网格底图：上图（蜡烛）、时间轴、下图指标选项卡、下图（指标）。
 */
public class MyGridChart_k extends View {

	/** 上图顶边（上方留给均线标题） */
	private static final float UPER_CHART_TOP = 24;
	/** 时间轴高度 */
	private static final float AXIS_X_TITLE_HEIGHT = 30;
	/** 选项卡高度 */
	private static final float TAB_HEIGHT = 44;

	/** 上图底边 */
	protected float UPER_CHART_BOTTOM;
	/** 下图顶边 */
	protected float LOWER_CHART_TOP;

	/** 叠加线类型："MA" 或 "BOLL" */
	private String type = "MA";
	/**
	 * Null or empty means no tab row is drawn and every touch is left unhandled.
	 */
	private String[] lowerChartTabTitles;
	private int selectedTab;
	private OnTabClickListener onTabClickListener;

	/** 下图选项卡点击 */
	public interface OnTabClickListener {
		void onTabClick(int indext);
	}

	public MyGridChart_k(Context context) {
		super(context);
	}

	public MyGridChart_k(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridChart_k(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 按当前高度分区：上图占图区的三分之二 */
	private void initRegions() {
		// Chart space is the height left after the fixed bands and a 2 px margin. An 800 px view
		// gives 800-24-30-44-2 = 700, so the top chart ends at 24+466.7 = 490.7. The lower chart
		// then starts at 490.7+74 = 564.7 and keeps one third, 233.3 px.
		float charts = getHeight() - UPER_CHART_TOP - AXIS_X_TITLE_HEIGHT - TAB_HEIGHT - 2;
		UPER_CHART_BOTTOM = UPER_CHART_TOP + charts * 2 / 3;
		LOWER_CHART_TOP = UPER_CHART_BOTTOM + AXIS_X_TITLE_HEIGHT + TAB_HEIGHT;
	}

	protected float getUperChartHeight() {
		return UPER_CHART_BOTTOM - UPER_CHART_TOP;
	}

	/** 上图纬线间距（四等分） */
	protected float getLatitudeSpacing() {
		return getUperChartHeight() / 4;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		initRegions();
		float width = getWidth();
		Paint gridPaint = new Paint();
		gridPaint.setColor(Color.parseColor("#444444"));
		gridPaint.setStyle(Paint.Style.STROKE);
		// 上图边框、纬线、经线
		canvas.drawRect(1, UPER_CHART_TOP, width - 1, UPER_CHART_BOTTOM, gridPaint);
		// i runs from 1 to 3, giving three inner latitudes and three longitudes that split the top
		// chart into a 4 by 4 grid.
		for (int i = 1; i < 4; i++) {
			float y = UPER_CHART_BOTTOM - getLatitudeSpacing() * i;
			canvas.drawLine(1, y, width - 1, y, gridPaint);
			canvas.drawLine(width / 4 * i, UPER_CHART_TOP, width / 4 * i,
					UPER_CHART_BOTTOM, gridPaint);
		}
		// 下图边框、中线
		float lowerBottom = getHeight() - 2;
		canvas.drawRect(1, LOWER_CHART_TOP, width - 1, lowerBottom, gridPaint);
		canvas.drawLine(1, (LOWER_CHART_TOP + lowerBottom) / 2, width - 1,
				(LOWER_CHART_TOP + lowerBottom) / 2, gridPaint);
		// 选项卡
		if (lowerChartTabTitles != null && lowerChartTabTitles.length > 0) {
			float tabTop = LOWER_CHART_TOP - TAB_HEIGHT;
			float tabWidth = width / lowerChartTabTitles.length;
			Paint tabPaint = new Paint();
			tabPaint.setColor(Color.parseColor("#2a2c33"));
			Paint textPaint = new Paint();
			textPaint.setTextSize(24);
			textPaint.setTextAlign(Paint.Align.CENTER);
			for (int i = 0; i < lowerChartTabTitles.length; i++) {
				if (i == selectedTab) {
					canvas.drawRect(tabWidth * i, tabTop, tabWidth * (i + 1),
							LOWER_CHART_TOP - 2, tabPaint);
					textPaint.setColor(Color.parseColor("#ff6600"));
				} else {
					textPaint.setColor(Color.parseColor("#e8e8e8"));
				}
				canvas.drawText(lowerChartTabTitles[i], tabWidth * i + tabWidth / 2,
						tabTop + TAB_HEIGHT / 2 + 8, textPaint);
			}
		}
	}

	/**
	 * 点中选项卡时通知监听者并返回true
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (lowerChartTabTitles == null || lowerChartTabTitles.length == 0) {
			return false;
		}
		initRegions();
		float y = event.getY();
		// Only a y inside the tab band, from LOWER_CHART_TOP - TAB_HEIGHT to LOWER_CHART_TOP, is
		// handled; anywhere else, returning false leaves the event unconsumed.
		if (y < LOWER_CHART_TOP - TAB_HEIGHT || y > LOWER_CHART_TOP) {
			return false;
		}
		// Scales x into equal tab widths: a width of 1080 with three tabs and x = 700 gives 1.94,
		// which truncates to 1. The clamp stops a touch at or past either edge from yielding 3 or
		// -1.
		int index = (int) (event.getX() / getWidth() * lowerChartTabTitles.length);
		index = Math.max(0, Math.min(index, lowerChartTabTitles.length - 1));
		selectedTab = index;
		if (onTabClickListener != null) {
			onTabClickListener.onTabClick(index);
		}
		invalidate();
		return true;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String[] getLowerChartTabTitles() {
		return lowerChartTabTitles;
	}

	public void setLowerChartTabTitles(String[] lowerChartTabTitles) {
		this.lowerChartTabTitles = lowerChartTabTitles;
	}

	public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
		this.onTabClickListener = onTabClickListener;
	}
}
