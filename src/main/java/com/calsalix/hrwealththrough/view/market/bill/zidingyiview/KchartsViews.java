/*
 * Draws a candlestick chart with a technical indicator panel on the grid supplied by the
 * MyGridChart_k base class. setOHLCData stores the entries and builds the moving-average lines,
 * the Bollinger lines and the indicator entities, and setCurrentData then picks the visible window
 * and its price range. onDraw paints the candles and overlay lines in the upper chart, the
 * indicator for the selected tab in the lower chart, the axis titles and an optional detail box.
 * Touch handling changes the same window fields that drawing reads: horizontal drags shift the
 * start index, while vertical drags and two-finger pinches change how many entries are visible. A
 * tap opens the detail box for the entry under the finger. The start index is drawn at the right
 * edge, and higher indices run to the left.
 */
package com.calsalix.hrwealththrough.view.market.bill.zidingyiview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Toast;

import com.calsalix.hrwealththrough.entity.market.klinesentity.BIASEntity;
import com.calsalix.hrwealththrough.entity.market.klinesentity.BOLLEntity;
import com.calsalix.hrwealththrough.entity.market.klinesentity.CCIEntity;
import com.calsalix.hrwealththrough.entity.market.klinesentity.KCharEntity;
import com.calsalix.hrwealththrough.entity.market.klinesentity.KDJEntity;
import com.calsalix.hrwealththrough.entity.market.klinesentity.MACDEntity;
import com.calsalix.hrwealththrough.entity.market.klinesentity.MALineEntity;
import com.calsalix.hrwealththrough.entity.market.klinesentity.RSIEntity;
import com.calsalix.hrwealththrough.util.information.DensityUtil;
import com.calsalix.hrwealththrough.util.market.BasicUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself with the base chart as the tab listener, so tab taps in the lower chart switch
 * the indicator that drawLowerRegion paints.
 */
public class KchartsViews extends MyGridChart_k implements MyGridChart_k.OnTabClickListener {

	/**
	 * Touch states. A gesture starts in DOWN, and setTouchMode promotes it to MOVE or ZOOM once
	 * the finger travels far enough; NONE means no gesture is active.
	 */
	private static final int MOVE = 2;
	private static final int NONE = 0;
	private static final int DOWN = 1;
	private static final int ZOOM = 3;
	/**
	 * Travel in pixels that a finger must exceed before a drag shifts, zooms or changes the touch
	 * mode.
	 */
	private static final int MIN_MOVE_DISTANCE = 5;
	/**
	 * Lower bound for vertical-drag zooming. It is also the slot count forced by setCurrentData
	 * when there are fewer entries than this, so short data sets are drawn in 45 slots with empty
	 * space on the left.
	 */
	private static final int MIN_CANDLE_NUM = 45;
	/**
	 * Visible entry count before any data or zoom gesture.
	 */
	private static final int DEFAULT_CANDLE_NUM = 25;

	private static final int DEFAULT_AXIS_Y_TITLE_COLOR = Color
			.parseColor("#ffffff");
	private static final int DEFAULT_AXIS_X_TITLE_COLOR = Color
			.parseColor("#666666");

	/**
	 * Raw screen coordinates of the last touch anchor. drawCandleDetails and the title readouts
	 * use mStartX as the x position of the selection within the view.
	 */
	private float mStartX;
	private float mStartY;
	/**
	 * Static, so one touch state is shared by every instance of this view.
	 */
	private static int TOUCH_MODE = NONE;

	/**
	 * Horizontal pixels per entry, set in drawUpperRegion on each draw. Touch index math and the
	 * lower chart both read it, and it stays 0 until the first draw with data.
	 */
	private double mCandleWidth;
	/**
	 * Price range of the visible window, computed in setCurrentData from lows, highs and the
	 * active overlay lines. Both start at -1 until data arrives.
	 */
	private double mMaxPrice;
	private double mMinPrice;
	/**
	 * Index of the entry drawn at the right edge. setCurrentData keeps start + mShowDataNum within
	 * the list, or forces 0 when the list is shorter than the slot count.
	 */
	private int mDataStartIndext;
	/**
	 * Number of slots across the width. Pinch gestures set it from a table, vertical drags change
	 * it by one, and setCurrentData clamps it.
	 */
	private int mShowDataNum;
	private boolean showDetails;
	private String mTabTitle;
	/**
	 * Index of the entry under the last tap, recomputed on every draw of the detail box.
	 */
	private int selectIndext;
	private int kPosition;
	/**
	 * Upper bound used to clamp selection indices for the title readouts. It is the list size, or
	 * the size of the last MA line when the overlay type is MA.
	 */
	private int selectLimit;
	private List<MALineEntity> MALineData;
	private List<BOLLEntity> bollLineData;

	/**
	 * Entries indexed so that index + 1 is treated as the preceding entry in the detail box
	 * comparisons. setOHLCData replaces it with the caller's list reference.
	 */
	private List<KCharEntity> mOHLCData;
	MACDEntity mMACDData;
	KDJEntity mKDJData;
	RSIEntity mRSIData;
	BIASEntity mBIASData;
	CCIEntity mCCIData;

	public KchartsViews(Context context) {
		super(context);
		init();
	}

	public KchartsViews(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public KchartsViews(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Sets defaults shared by all three constructors. The empty list keeps onDraw from drawing
	 * anything until setOHLCData supplies entries.
	 */
	private void init() {
		super.setOnTabClickListener(this);
		mShowDataNum = DEFAULT_CANDLE_NUM;
		mDataStartIndext = 0;
		showDetails = false;
		// -1 marks an unset range. drawTitles is never reached with these values because onDraw
		// requires a non-empty list, and setOHLCData computes a real range before that.
		mMaxPrice = -1;
		mMinPrice = -1;
		mTabTitle = "MACD";
		mOHLCData = new ArrayList<KCharEntity>();
		// Indicator entities are built from null so the fields are non-null before setOHLCData
		// replaces them with ones built from the entries.
		mMACDData = new MACDEntity(null);
		mKDJData = new KDJEntity(null);
		mRSIData = new RSIEntity(null);
		mBIASData = new BIASEntity(null);
		mCCIData = new CCIEntity(null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The order matters. drawUpperRegion sets mCandleWidth, which the lower region and the
		// detail box read, and the detail box is drawn last so that it covers the charts.
		if (mOHLCData != null && mOHLCData.size() > 0) {
			drawUpperRegion(canvas);
			drawLowerRegion(canvas);
			drawTitles(canvas);
			drawCandleDetails(canvas);
		}
	}

	/**
	 * Paints the tapped entry's crosshair and a framed box with its time, open, high, low, close
	 * and change. Each value is coloured red or green by comparing it with the entry at
	 * selectIndext + 1. When that entry is missing, the IndexOutOfBoundsException from the list is
	 * caught and the value is drawn in the current paint colour.
	 */
	private void drawCandleDetails(Canvas canvas) {
		if (showDetails == true) {
			float width = getWidth();
			float showdetailtop = 3 + 24;
			float showdetailbottom = 244 + 50;
			float showdetaillet = 3;
			float showdetailRight = showdetaillet + 242;
			// The box is 242 px wide and sits at the left edge by default. A tap in the left half
			// moves it to the right edge so it does not cover the tapped candle.
			if (mStartX < width / 2) {
				showdetailRight = width - 2 * 2;
				showdetaillet = width - 2 * 2 - 242;
			}
			// Converts the tap x into an entry index by counting candle widths from the right
			// edge. Example: width 1080, candle width 23.9, tap x 500, start 10 gives (1078 - 500)
			// / 23.9 = 24.18, plus 10 gives 34.18, truncated to 34.
			selectIndext = (int) ((width - 2 - mStartX) / mCandleWidth + mDataStartIndext);
			Paint selectCandlePaint = new Paint();
			selectCandlePaint.setColor(Color.LTGRAY);
			selectCandlePaint.setAlpha(150);
			// Vertical line through the tap in the upper chart, then a second one from the view
			// bottom up to the lower chart top.
			canvas.drawLine(mStartX, 24, mStartX, UPER_CHART_BOTTOM,
					selectCandlePaint);
			canvas.drawLine(mStartX, getHeight() - 2, mStartX,
					LOWER_CHART_TOP, selectCandlePaint);
			canvas.drawRect(showdetaillet, showdetailtop, showdetailRight,
					showdetailbottom, selectCandlePaint);

			Paint linePaint = new Paint();
			linePaint.setColor(Color.WHITE);
			linePaint.setStrokeWidth(2);
			canvas.drawLine(showdetaillet, showdetailtop, showdetaillet,
					showdetailbottom, linePaint);
			canvas.drawLine(showdetaillet, showdetailtop, showdetailRight,
					showdetailtop, linePaint);
			canvas.drawLine(showdetailRight, showdetailbottom, showdetailRight,
					showdetailtop, linePaint);
			canvas.drawLine(showdetailRight, showdetailbottom, showdetaillet,
					showdetailbottom, linePaint);

			Paint paint = new Paint();
			paint.setTextSize(29);
			paint.setColor(Color.WHITE);
			paint.setFakeBoldText(true);

			// A tap beyond the last entry only shows a notice, once (the box goes off), and nothing
			// is read from the list.
			if (mOHLCData.size() <= selectIndext) {
				Toast.makeText(getContext(), "此处没有数据，不要再点击了...", Toast.LENGTH_SHORT)
						.show();
				showDetails = false;
			} else {
				canvas.drawText(String.valueOf(mOHLCData.get(selectIndext).getUpdatetime()),
						showdetaillet + 44 + 1, showdetailtop + 22 + 10, paint);
				canvas.drawText("开盘:", showdetaillet + 10,
						showdetailtop + 66 + 10, paint);

				double opensd;
				double yesterdyclose;
				// The open is red when it is at or above the preceding entry's close, and green
				// when it is below.
				opensd = Double.parseDouble(mOHLCData.get(selectIndext)
						.getOpen());
				try {
					yesterdyclose = Double.parseDouble(mOHLCData.get(
							selectIndext + 1).getClose());
					if (opensd >= yesterdyclose) {
						paint.setColor(Color.RED);
					} else {
						paint.setColor(Color.GREEN);
					}
					canvas.drawText(new DecimalFormat("#.##").format(opensd),
							showdetaillet + 77 + 1,
							showdetailtop + 66 + 10, paint);

				} catch (Exception e) {
					// Reached when no preceding entry exists, so the open is drawn in the white
					// set above.
					canvas.drawText(new DecimalFormat("#.##").format(opensd),
							showdetaillet + 77 + 1,
							showdetailtop + 66 + 10, paint);
				}

				paint.setColor(Color.WHITE);
				canvas.drawText("最高:", showdetaillet + 10,
						showdetailtop + 110 + 10, paint);

				double highsd;
				highsd = Double.parseDouble(mOHLCData.get(selectIndext)
						.getHigh());
				// The high is compared only with the same entry's open, so it is red whenever the
				// high exceeds the open.
				if (opensd < highsd) {
					paint.setColor(Color.RED);
				} else {
					paint.setColor(Color.GREEN);
				}
				canvas.drawText(new DecimalFormat("#.##").format(highsd),
						showdetaillet + 77 + 1,
						showdetailtop + 110 + 10, paint);

				paint.setColor(Color.WHITE);
				canvas.drawText("最低:", showdetaillet + 10,
						showdetailtop + 154 + 10, paint);

				double lowsd;
				lowsd = Double.parseDouble(mOHLCData.get(selectIndext).getLow());
				try {
					double yesdlow, yesdhigh, yesterday;
					// The low is red when it is at or above the midpoint of the preceding entry's
					// high and low. Without a preceding entry the catch leaves the paint white.
					yesdhigh = Double.parseDouble(mOHLCData.get(
							selectIndext + 1).getHigh());
					yesdlow = Double.parseDouble(mOHLCData.get(selectIndext + 1)
							.getLow());
					yesterday = (yesdlow + yesdhigh) / 2;
					if (yesterday <= lowsd) {
						paint.setColor(Color.RED);
					} else {
						paint.setColor(Color.GREEN);
					}

				} catch (Exception e) {
				}
				canvas.drawText(new DecimalFormat("#.##").format(lowsd),
						showdetaillet + 77 + 1,
						showdetailtop + 154 + 10, paint);

				paint.setColor(Color.WHITE);
				canvas.drawText("收盘:", showdetaillet + 10,
						showdetailtop + 198 + 10, paint);

				double closesd;
				closesd = Double.parseDouble(mOHLCData.get(selectIndext).getClose());
				try {
					double yesdlow, yesdhigh, yesdopen;
					yesdlow = Double.parseDouble(mOHLCData.get(
							selectIndext + 1).getLow());
					yesdhigh = Double.parseDouble(mOHLCData.get(selectIndext + 1)
							.getHigh());
					// The close uses the same midpoint test as the low. Example: preceding high 12
					// and low 10 give 11, so a close of 11 is red and 10.9 is green.
					yesdopen = (yesdlow + yesdhigh) / 2;
					if (yesdopen <= closesd) {
						paint.setColor(Color.RED);
					} else {
						paint.setColor(Color.GREEN);
					}

				} catch (Exception e) {
				}
				canvas.drawText(new DecimalFormat("#.##").format(closesd),
						showdetaillet + 77 + 1,
						showdetailtop + 198 + 10, paint);

				paint.setColor(Color.WHITE);
				canvas.drawText("涨跌幅:", showdetaillet + 10,
						showdetailtop + 242 + 10, paint);

				double nowclose, dateclose, uorder;
				try {
					nowclose = Double.parseDouble(mOHLCData.get(selectIndext)
							.getClose());
					dateclose = Double.parseDouble(mOHLCData.get(
							selectIndext + 1).getClose());
					// Fractional change against the preceding close, formatted as a percentage.
					// Example: close 10.5 against 10 gives 0.05, shown as "5%".
					uorder = (nowclose - dateclose) / dateclose;
					if (uorder >= 0) {
						paint.setColor(Color.RED);
					} else {
						paint.setColor(Color.GREEN);
					}
					canvas.drawText(new DecimalFormat("#.##%").format(uorder),
							showdetaillet + 99 + 1,
							showdetailtop + 242 + 10, paint);
				} catch (Exception e) {
					// Without a preceding entry the change cannot be computed, so a dash is shown
					// in the paint left from the close.
					canvas.drawText("--", showdetaillet + 99 + 1,
							showdetailtop + 242 + 10, paint);
				}
			}
		}
	}

	/**
	 * Writes five price labels up the left of the upper chart and three time labels below it. The
	 * labels must agree with the range that setCurrentData computed, since drawUpperRegion maps
	 * prices with that same range.
	 */
	private void drawTitles(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(DEFAULT_AXIS_Y_TITLE_COLOR);
		paint.setTextSize(22);
		canvas.drawText(new DecimalFormat("#.##").format(mMinPrice), 1,
				UPER_CHART_BOTTOM - 1, paint);
		// Labels step by a quarter of the range for each grid spacing. Example: min 10 and max 14
		// give 10, 11, 12, 13 and 14 from bottom to top.
		canvas.drawText(
				new DecimalFormat("#.##").format(mMinPrice
						+ (mMaxPrice - mMinPrice) / 4),
				1,
				UPER_CHART_BOTTOM - getLatitudeSpacing() - 1,
				paint);
		canvas.drawText(
				new DecimalFormat("#.##").format(mMinPrice
						+ (mMaxPrice - mMinPrice) / 4 * 2),
				1,
				UPER_CHART_BOTTOM - getLatitudeSpacing() * 2 - 1,
				paint);
		canvas.drawText(
				new DecimalFormat("#.##").format(mMinPrice
						+ (mMaxPrice - mMinPrice) / 4 * 3),
				1,
				UPER_CHART_BOTTOM - getLatitudeSpacing() * 3 - 1,
				paint);
		canvas.drawText(new DecimalFormat("#.##").format(mMaxPrice), 1,
				44, paint);

		paint.setColor(DEFAULT_AXIS_X_TITLE_COLOR);
		// The time of the start entry goes under the right edge, where that entry is drawn.
		canvas.drawText(mOHLCData.get(mDataStartIndext).getUpdatetime(),
				getWidth() - 4 - 99, UPER_CHART_BOTTOM + 22,
				paint);

		// 数据超出屏幕宽度 抛出异常
		try {
			// The middle and left labels can index past the list when the slot count exceeds the
			// entries. Example: 30 entries with 45 slots draws the middle label for index 22, then
			// index 44 throws and the left label is skipped.
			canvas.drawText(String.valueOf(mOHLCData.get(
					mDataStartIndext + mShowDataNum / 2)
					.getUpdatetime()), getWidth() / 2 - 99 / 2f, UPER_CHART_BOTTOM
					+ 22, paint);
			canvas.drawText(String.valueOf(mOHLCData.get(
					mDataStartIndext + mShowDataNum - 1)
					.getUpdatetime()), 2, UPER_CHART_BOTTOM + 22,
					paint);
		} catch (Exception e) {
		}
	}

	/**
	 * Draws up to mShowDataNum candles from the start index leftward, then the MA or Bollinger
	 * overlay chosen by getType, with a value title for each line. It must run before the other
	 * draw steps because it sets mCandleWidth.
	 */
	private void drawUpperRegion(Canvas canvas) {
		int width = getWidth();
		Paint redCandlePaint = new Paint();
		redCandlePaint.setColor(Color.RED);
		// Body stroke uses integer division before subtracting 4. Example: width 1080 and 45 slots
		// give 24 - 4 = 20 px.
		redCandlePaint
				.setStrokeWidth((float) (width / mShowDataNum - 4));
		Paint redlinePaint = new Paint();
		redlinePaint.setColor(Color.RED);
		redlinePaint.setStrokeWidth(1);

		Paint greenCandlePaint = new Paint();
		greenCandlePaint.setColor(Color.GREEN);
		greenCandlePaint
				.setStrokeWidth((float) (width / mShowDataNum - 4));
		Paint greenlinePaint = new Paint();
		greenlinePaint.setColor(Color.GREEN);
		greenlinePaint.setStrokeWidth(1);

		// K线占据的实际宽度
		mCandleWidth = (width - 4) / 10.0 * 10
				/ mShowDataNum;
		// Pixels per price unit in the upper chart. The y of a price is (mMaxPrice - price) * this
		// + 26, so the maximum maps to y 26 and the minimum to the bottom of the plotted height.
		double pricePerPixel = (getUperChartHeight() - 2)
				/ (mMaxPrice - mMinPrice);
		// 绘制成交的蜡烛
		for (int i = 0; i < mShowDataNum
				&& mDataStartIndext + i < mOHLCData.size(); i++) {
			KCharEntity entity = mOHLCData
					.get(mDataStartIndext + i);
			// Example: max 14, min 10 and a plotted height of 400 give 100 px per unit, so a price
			// of 13 maps to (14 - 13) * 100 + 26 = 126.
			float open = (float) ((mMaxPrice - Double.parseDouble(entity
					.getOpen()))
					* pricePerPixel + 22 + 4);
			float close = (float) ((mMaxPrice - Double.parseDouble(entity
					.getClose()))
					* pricePerPixel + 22 + 4);
			float high = (float) ((mMaxPrice - Double.parseDouble(entity
					.getHigh()))
					* pricePerPixel + 22 + 4);
			float low = (float) ((mMaxPrice - Double.parseDouble(entity.getLow()))
					* pricePerPixel + 22 + 4);

			// Slot i spans from width - 2 - cw * (i + 1) to width - 3 - cw * i, so i = 0 sits at
			// the right edge; x is the slot's centre for the wick.
			float left = (float) (width - 2 - mCandleWidth
					* (i + 1));
			float right = (float) (width - 3 - mCandleWidth * i);

			float x = (float) (width - 3 - mCandleWidth
					* i - (mCandleWidth - 1) / 2) ;

			// 股票涨跌标准 绿色跌，红色为涨
			if (open < close) {
				// open and close here are y pixels, so open < close means the open price is above
				// the close price, which is drawn green. Equal prices get a flat red line, and a
				// close above the open gets a red body.
				canvas.drawRect(left, close, right, open, greenCandlePaint);
				canvas.drawLine(x, high, x, low, greenlinePaint);
				canvas.drawLine(x, open, x, close, greenCandlePaint);
			} else if (open == close) {
				canvas.drawLine(left, open, right, open, redlinePaint);
				canvas.drawLine(x, high, x, low, redlinePaint);
			} else {
				canvas.drawRect(left, open, right, close, redCandlePaint);
				canvas.drawLine(x, high, x, low, redlinePaint);
				canvas.drawLine(x, close, x, open, redCandlePaint);
			}
		}
		// The overlay type comes from the base chart. Values other than "MA" and "BOLL" draw no
		// overlay.
		String linetype = getType();
		// 绘制均线或者布林线
		if (linetype.equals("MA")) {
			// Clamped to selectLimit - 1 so the title value stays inside the MA data.
			int MyselectIndext = (int) ((width - 2 - mStartX) / mCandleWidth + mDataStartIndext);
			if (MyselectIndext >= selectLimit) {
				MyselectIndext = selectLimit - 1;
			}
			// 在标题上写每条线的标题 和值
			// 算出标题的宽度
			float wide = width / 10f * 10 / MALineData.size();
			// 循环写入标题 和值
			for (int i = 0; i < MALineData.size(); i++) {
				// 循环取出数据
				MALineEntity lineEntity = MALineData.get(i);

				// Each line is drawn as segments from the previous point to the current one. The
				// first point only seeds these values, so one visible point produces no segment.
				float lastDispLocationX = 0;
				float lastLocationY = 0;
				String titlestr;
				Paint linepaint = new Paint();
				linepaint.setColor(lineEntity.getLineColor());
				linepaint.setTextSize(22);
				// Lines are shorter than the entry list by their period minus one, so indices past
				// the end show the title without a value.
				if (MyselectIndext < lineEntity.getLineData().size()) {
					titlestr = lineEntity.getTitle()
							+ "="
							+ new DecimalFormat("#.##")
									.format(lineEntity.getLineData().get(
											MyselectIndext));
					canvas.drawText(titlestr, 2 + i * wide,
							22, linepaint);
				} else {
					titlestr = lineEntity.getTitle() + "=";
					canvas.drawText(titlestr, 2 + i * wide,
							22, linepaint);
				}

				// Stops at whichever ends first, the window or the line's data, so a short line
				// leaves the left part of the chart without a segment.
				for (int j = 0; j < mShowDataNum
						&& (mDataStartIndext + j < lineEntity.getLineData()
								.size()); j++) {
					if (j != 0) {
						canvas.drawLine(
								lastDispLocationX,
								22 + lastLocationY + 4,
								(float) (width - 2 - mCandleWidth
										* j - 0.5 * mCandleWidth),
								(float) ((mMaxPrice - lineEntity.getLineData()
										.get(mDataStartIndext + j))
										* pricePerPixel + 22 + 4),
								linepaint);
					}
					lastDispLocationX = (float) (width - 2 - mCandleWidth
							* j - 0.5 * mCandleWidth);
					// Stored without the 22 + 4 offset, which is added back when this point
					// becomes the start of the next segment.
					lastLocationY = (float) ((mMaxPrice - lineEntity
							.getLineData().get(mDataStartIndext + j))
							* pricePerPixel );
				}
			}

		} else if (linetype.equals("BOLL")) {

			// Titles share the full width equally; with three lines each gets a third of the
			// width.
			float wide = width / 10f * 10 / bollLineData.size();
			for (int i = 0; i < bollLineData.size(); i++) {
				// 循环取出数据
				BOLLEntity lineEntity = bollLineData.get(i);

				// A line with no data is skipped. The order is DOWN, MID, UP.
				if (lineEntity.getBollLineData() != null
						&& lineEntity.getBollLineData().size() > 0) {
					float lastDispLocationX = 0;
					float lastLocationY = 0;
					String titlestr;
					Paint linepaint = new Paint();
					linepaint.setColor(lineEntity.getLineColor());
					linepaint.setTextSize(22);

					// Clamped by selectLimit, which for BOLL is the entry count. The size check
					// below is what keeps shorter band lists in range.
					int MyselectIndext = (int) ((getWidth() - 2 - mStartX)
							/ mCandleWidth + mDataStartIndext);
					if (MyselectIndext >= selectLimit) {
						MyselectIndext = selectLimit - 1;
					}
					if (MyselectIndext < lineEntity.getBollLineData().size()) {
						titlestr = lineEntity.getTitle()
								+ "="
								+ new DecimalFormat("#.##").format(lineEntity
										.getBollLineData().get(MyselectIndext));
						canvas.drawText(titlestr, 2 + i * wide,
								22, linepaint);
					} else {
						titlestr = lineEntity.getTitle() + "=";
						canvas.drawText(titlestr, 2 + i * wide,
								22, linepaint);
					}

					// Same segment drawing as the MA branch. The UP and DOWN lists from GetMdData
					// are shorter than MID, so the bands end further right than the middle line.
					for (int j = 0; j < mShowDataNum
							&& (mDataStartIndext + j < lineEntity
									.getBollLineData().size()); j++) {
						if (j != 0) {

							canvas.drawLine(
									lastDispLocationX,
									22 + lastLocationY + 4,
									(float) (width - 2 - mCandleWidth
											* j - 0.5 * mCandleWidth),
									(float) ((mMaxPrice - lineEntity
											.getBollLineData().get(
													mDataStartIndext + j))
											* pricePerPixel + 22 + 4),
									linepaint);
						}
						lastDispLocationX = (float) (width - 2 - mCandleWidth
								* j - 0.5 * mCandleWidth);
						lastLocationY = (float) ((mMaxPrice - lineEntity
								.getBollLineData().get(mDataStartIndext + j))
								* pricePerPixel );
					}
				} else {
					continue;

				}
			}

		}
	}

	/**
	 * Paints the indicator whose name matches mTabTitle. Each branch finds the min and max of its
	 * series, scales them to the lower chart height, draws lines or bars and writes a parameter
	 * label, a value readout at the selection and max, mid and min axis labels. A title matching
	 * no branch leaves the lower chart empty.
	 */
	private void drawLowerRegion(Canvas canvas) {
		// Vertical extent of the lower chart. A series value v maps to y = (max - v) * scale +
		// lowertop.
		float lowertop = LOWER_CHART_TOP + 1;
		float lowerHight = getHeight() - lowertop - 4;

		float viewWidth = getWidth();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		float density = dm.density;

		Paint average5Paint = new Paint();
		average5Paint.setColor(Color.parseColor("#12efc4"));
		// Text sizes are picked by exact screen density values. Densities other than 2, 3 and 4
		// take the final else size.
		if (density == 3) {
			average5Paint.setTextSize(DensityUtil.sp2px(getContext(), 9));
		} else if (density == 2) {
			average5Paint.setTextSize(DensityUtil.sp2px(getContext(), 11));
		} else if (density == 4) {
			average5Paint.setTextSize(DensityUtil.sp2px(getContext(), 8));

		} else {
			average5Paint.setTextSize(DensityUtil.sp2px(getContext(), 8));

		}
		Paint average10Paint = new Paint();
		average10Paint.setColor(Color.parseColor("#fe4d93"));
		if (density == 3) {
			average10Paint.setTextSize(DensityUtil.sp2px(getContext(), 9));
		} else if (density == 2) {
			average10Paint.setTextSize(DensityUtil.sp2px(getContext(), 11));
		} else if (density == 4) {
			average10Paint.setTextSize(DensityUtil.sp2px(getContext(), 8));

		} else {
			average10Paint.setTextSize(DensityUtil.sp2px(getContext(), 9));

		}
		Paint average20Paint = new Paint();
		average20Paint.setColor(Color.parseColor("#ea6107"));
		if (density == 3) {
			average20Paint.setTextSize(DensityUtil.sp2px(getContext(), 9));
		} else if (density == 2) {
			average20Paint.setTextSize(DensityUtil.sp2px(getContext(), 11));
		} else if (density == 4) {
			average20Paint.setTextSize(DensityUtil.sp2px(getContext(), 8));

		} else {
			average20Paint.setTextSize(DensityUtil.sp2px(getContext(), 9));

		}

		/**
		 * 画价格
		 */
		Paint paint = new Paint();
		paint.setColor(DEFAULT_AXIS_Y_TITLE_COLOR);
		paint.setTextSize(22);

		// These maxima start at -1, but each branch reseeds min and max from its first visible
		// value before scanning.
		double MACDmaxValue = -1;
		double MAXmaxValue = -1;
		double KDJmaxValue = -1;
		double BIASmaxValue = -1;
		double MACDminValue;
		double MAXminValue;
		double KDJminValue;
		double BIASminValue;

		// Tab names are compared after trimming and ignoring case.
		if (mTabTitle.trim().equalsIgnoreCase("MACD")) {
			List<Double> MACD = mMACDData.getMACD();
			List<Double> DEA = mMACDData.getDEA();
			List<Double> DIF = mMACDData.getDIF();

			// The range scan covers all three MACD series over the visible window, seeded from the
			// DEA at the start index.
			MACDminValue = DEA.get(mDataStartIndext);
			MACDmaxValue = DEA.get(mDataStartIndext);
			for (int i = mDataStartIndext; i < mDataStartIndext + mShowDataNum
					&& i < MACD.size(); i++) {
				MACDminValue = MACDminValue < MACD.get(i) ? MACDminValue : MACD
						.get(i);
				MACDminValue = MACDminValue < DEA.get(i) ? MACDminValue : DEA
						.get(i);
				MACDminValue = MACDminValue < DIF.get(i) ? MACDminValue : DIF
						.get(i);
				MACDmaxValue = MACDmaxValue > MACD.get(i) ? MACDmaxValue : MACD
						.get(i);
				MACDmaxValue = MACDmaxValue > DEA.get(i) ? MACDmaxValue : DEA
						.get(i);
				MACDmaxValue = MACDmaxValue > DIF.get(i) ? MACDmaxValue : DIF
						.get(i);
			}
			// Pixels per unit for the lower chart, computed like pricePerPixel in the upper chart.
			double pricePerPixel = lowerHight / (MACDmaxValue - MACDminValue);
			Paint macdPaint = new Paint();
			// zeroY is the y of value zero. When the maximum is negative that y would lie
			// above the region, so it is clamped to lowertop.
			float zeroY = (float) (MACDmaxValue * pricePerPixel)
					+ lowertop;
			if (zeroY < lowertop) {
				zeroY = lowertop;
			}
			float lastDeaY = 0;
			float lastDifY = 0;
			for (int i = mDataStartIndext; i < mDataStartIndext + mShowDataNum
					&& i < MACD.size(); i++) {
				// Bars run from the value to zeroY, red for values at or above zero and green
				// below. Each bar fills the slot of the candle at the same index.
				if (MACD.get(i) >= 0) {
					macdPaint.setColor(Color.RED);
					float valueY=(float) ((MACDmaxValue - MACD.get(i)) * pricePerPixel)
							+ lowertop;
					// A bar shorter than 0.55 px is drawn as a flat line at zero, because a
					// rectangle that thin may not render.
					if (zeroY - valueY < 0.55f) {
						canvas.drawLine(viewWidth - 1 - (float) mCandleWidth
								* (i + 1 - mDataStartIndext),
								zeroY, viewWidth - 2
										- (float) mCandleWidth
										* (i - mDataStartIndext), zeroY
										, macdPaint);
					} else {
						canvas.drawRect(viewWidth - 1 - (float) mCandleWidth
								* (i + 1 - mDataStartIndext),
								(float) ((MACDmaxValue - MACD.get(i)) * pricePerPixel)
										+ lowertop, viewWidth - 2
										- (float) mCandleWidth
										* (i - mDataStartIndext), zeroY
										, macdPaint);
					}
				} else {
					macdPaint.setColor(Color.GREEN);
					float valueY=(float) ((MACDmaxValue - MACD.get(i)) * pricePerPixel)
							+ lowertop;
					if (valueY - zeroY < 0.55f) {
						canvas.drawLine(viewWidth - 1 - (float) mCandleWidth
								* (i + 1 - mDataStartIndext),
								zeroY, viewWidth - 2
										- (float) mCandleWidth
										* (i - mDataStartIndext), zeroY
										, macdPaint);
					} else {
						canvas.drawRect(viewWidth - 1 - (float) mCandleWidth
								* (i + 1 - mDataStartIndext), zeroY, viewWidth - 2
										- (float) mCandleWidth
										* (i - mDataStartIndext),
								(float) ((MACDmaxValue - MACD.get(i)) * pricePerPixel)
										+ lowertop, macdPaint);
					}
				}
				// lastDeaY and lastDifY hold the previous DEA and DIF y. The first index has no
				// previous point, so it only seeds them.
				if (i != mDataStartIndext) {
					// DEA and DIF lines join the previous point to the current one, offset by half
					// a slot from the bar edges.
					canvas.drawLine(viewWidth - 1 - (float) mCandleWidth
							* (i + 1 - mDataStartIndext) + (float) mCandleWidth / 2,
							(float) ((MACDmaxValue - DEA.get(i)) * pricePerPixel)
									+ lowertop, viewWidth - 2 - (float) mCandleWidth
									* (i - mDataStartIndext) + (float) mCandleWidth / 2,
							lastDeaY, average5Paint);
					canvas.drawLine(viewWidth - 1 - (float) mCandleWidth
							* (i + 1 - mDataStartIndext) + (float) mCandleWidth / 2,
							(float) ((MACDmaxValue - DIF.get(i)) * pricePerPixel)
									+ lowertop, viewWidth - 2 - (float) mCandleWidth
									* (i - mDataStartIndext) + (float) mCandleWidth / 2,
							lastDifY, average10Paint);
				}
				lastDeaY = (float) ((MACDmaxValue - DEA.get(i)) * pricePerPixel)
						+ lowertop;
				lastDifY = (float) ((MACDmaxValue - DIF.get(i)) * pricePerPixel)
						+ lowertop;

				Paint average20Paint1 = new Paint();
				average20Paint1.setColor(Color.parseColor("#215199"));
				if (density == 3) {
					average20Paint1.setTextSize(DensityUtil.sp2px(getContext(),
							9));
				} else if (density == 2) {
					average20Paint1.setTextSize(DensityUtil.sp2px(getContext(),
							11));
				} else if (density == 4) {
					average20Paint1.setTextSize(DensityUtil.sp2px(getContext(),
							8));

				} else {
					average20Paint1.setTextSize(DensityUtil.sp2px(getContext(),
							9));

				}
				// Same selection index as the upper chart, clamped by selectLimit.
				int MyselectIndext = (int) ((getWidth() - 2 - mStartX)
						/ mCandleWidth + mDataStartIndext);
				if (MyselectIndext >= selectLimit) {
					MyselectIndext = selectLimit - 1;
				}

				// Fixed parameter label; it is written at the same spot on every pass of the loop.
				String average20String = "(12,9,26)";
				canvas.drawText(average20String, 60, 22 + lowertop - 2,
						average20Paint1);

				// The readout shows the three values at the clamped selection index, or just the
				// names when the index is past the series.
				if (MyselectIndext < DEA.size()) {
					average20String = "DEA:"
							+ BasicUtils.getpriceFormat(DEA.get(MyselectIndext));
					canvas.drawText(average20String, 200, 22 + lowertop - 2,
							average5Paint);
					average20String = "DIF:"
							+ BasicUtils.getpriceFormat(DIF.get(MyselectIndext));
					canvas.drawText(average20String, 350, 22 + lowertop - 2,
							average10Paint);
					average20String = "MACD:"
							+ BasicUtils
									.getpriceFormat(MACD.get(MyselectIndext));
					canvas.drawText(average20String, 500, 22 + lowertop - 2,
							average20Paint);
				} else {
					average20String = "DEA:";
					canvas.drawText(average20String, 200, 22 + lowertop - 2,
							average5Paint);
					average20String = "DIF:";
					canvas.drawText(average20String, 350, 22 + lowertop - 2,
							average10Paint);
					average20String = "MACD:";
					canvas.drawText(average20String, 500, 22 + lowertop - 2,
							average20Paint);
				}

			}
			// Axis labels: the max at the top, the midpoint of max and min in the middle, and the
			// min at the bottom of the lower chart.
			canvas.drawText(new DecimalFormat("#.##").format(MACDmaxValue), 2,
					22 + lowertop - 2, paint);
			canvas.drawText(
					new DecimalFormat("#.##").format((MACDmaxValue + MACDminValue) / 2),
					2, lowerHight / 2 + lowertop + 22, paint);
			canvas.drawText(new DecimalFormat("#.##").format(MACDminValue), 2,
					lowertop + lowerHight, paint);
		} else if (mTabTitle.trim().equalsIgnoreCase("KDJ")) {
			// KDJ uses the same layout as MACD, with K, D and J drawn as three lines and no bars.
			List<Double> Ks = mKDJData.getK();
			List<Double> Ds = mKDJData.getD();
			List<Double> Js = mKDJData.getJ();

			KDJminValue = Ks.get(mDataStartIndext);
			KDJmaxValue = Ks.get(mDataStartIndext);
			for (int i = mDataStartIndext; i < mDataStartIndext + mShowDataNum
					&& i < Ks.size(); i++) {
				KDJminValue = KDJminValue < Ks.get(i) ? KDJminValue : Ks
						.get(i);
				KDJminValue = KDJminValue < Ds.get(i) ? KDJminValue : Ds
						.get(i);
				KDJminValue = KDJminValue < Js.get(i) ? KDJminValue : Js
						.get(i);
				KDJmaxValue = KDJmaxValue > Ks.get(i) ? KDJmaxValue : Ks
						.get(i);
				KDJmaxValue = KDJmaxValue > Ds.get(i) ? KDJmaxValue : Ds
						.get(i);
				KDJmaxValue = KDJmaxValue > Js.get(i) ? KDJmaxValue : Js
						.get(i);
			}
			// Example: K, D and J spanning 0 to 100 over a 200 px height give 2 px per unit, so 50
			// maps to lowertop + 100.
			double pricePerPixel = lowerHight / (KDJmaxValue - KDJminValue);
			// Previous y values for the K, D and J lines. The first index only seeds them, so the
			// -1 never reaches a drawn segment.
			float start1 = -1;
			float start2 = -1;
			float start3 = -1;
			for (int i = mDataStartIndext; i < mDataStartIndext + mShowDataNum
					&& i < Ks.size(); i++) {
				if (i != mDataStartIndext) {
					canvas.drawLine(
							viewWidth - 1 - (float) mCandleWidth
									* (i + 1 - mDataStartIndext)
									+ (float) mCandleWidth / 2,
							(float) ((KDJmaxValue - Ks.get(i))
									* pricePerPixel) + lowertop,
							viewWidth - 2 - (float) mCandleWidth
									* (i - mDataStartIndext)
									+ (float) mCandleWidth / 2,
							start1, average5Paint);
					canvas.drawLine(
							viewWidth - 1 - (float) mCandleWidth
									* (i + 1 - mDataStartIndext)
									+ (float) mCandleWidth / 2,
							(float) ((KDJmaxValue - Ds.get(i))
									* pricePerPixel) + lowertop,
							viewWidth - 2 - (float) mCandleWidth
									* (i - mDataStartIndext)
									+ (float) mCandleWidth / 2,
							start2, average10Paint);
					canvas.drawLine(
							viewWidth - 1 - (float) mCandleWidth
									* (i + 1 - mDataStartIndext)
									+ (float) mCandleWidth / 2,
							(float) ((KDJmaxValue - Js.get(i))
									* pricePerPixel) + lowertop,
							viewWidth - 2 - (float) mCandleWidth
									* (i - mDataStartIndext)
									+ (float) mCandleWidth / 2,
							start3, average20Paint);
				}
				start1 = (float) ((KDJmaxValue - Ks.get(i))
						* pricePerPixel) + lowertop;
				start2 = (float) ((KDJmaxValue - Ds.get(i))
						* pricePerPixel) + lowertop;
				start3 = (float) ((KDJmaxValue - Js.get(i))
						* pricePerPixel) + lowertop;

				Paint average20Paint1 = new Paint();
				average20Paint1.setColor(Color.parseColor("#215199"));
				if (density == 3) {
					average20Paint1.setTextSize(DensityUtil.sp2px(getContext(),
							9));
				} else if (density == 2) {
					average20Paint1.setTextSize(DensityUtil.sp2px(getContext(),
							11));
				} else if (density == 4) {
					average20Paint1.setTextSize(DensityUtil.sp2px(getContext(),
							8));

				} else {
					average20Paint1.setTextSize(DensityUtil.sp2px(getContext(),
							9));

				}
				// The selection index is clamped by selectLimit before indexing the K, D and J
				// lists.
				int MyselectIndext = (int) ((getWidth() - 2 - mStartX)
						/ mCandleWidth + mDataStartIndext);
				if (MyselectIndext >= selectLimit) {
					MyselectIndext = selectLimit - 1;
				}

				String average20String = "(12,9,26)";
				canvas.drawText(average20String, 60, 22 + lowertop - 2,
						average20Paint1);

				if (MyselectIndext < Ks.size()) {
					average20String = "K:"
							+ BasicUtils
									.getpriceFormat(Ks.get(MyselectIndext));
					canvas.drawText(average20String, 200, 22 + lowertop - 2,
							average5Paint);
					average20String = "D:"
							+ BasicUtils
									.getpriceFormat(Ds.get(MyselectIndext));
					canvas.drawText(average20String, 350, 22 + lowertop - 2,
							average10Paint);
					average20String = "J:"
							+ BasicUtils
									.getpriceFormat(Js.get(MyselectIndext));
					canvas.drawText(average20String, 500, 22 + lowertop - 2,
							average20Paint);
				} else {
					average20String = "K:";
					canvas.drawText(average20String, 200, 22 + lowertop - 2,
							average5Paint);
					average20String = "D:";
					canvas.drawText(average20String, 350, 22 + lowertop - 2,
							average10Paint);
					average20String = "J:";
					canvas.drawText(average20String, 500, 22 + lowertop - 2,
							average20Paint);
				}
			}
			canvas.drawText(new DecimalFormat("#.##").format(KDJmaxValue), 2,
					22 + lowertop - 2, paint);
			canvas.drawText(
					new DecimalFormat("#.##").format((KDJmaxValue + KDJminValue) / 2),
					2, lowerHight / 2 + lowertop + 22, paint);
			canvas.drawText(new DecimalFormat("#.##").format(KDJminValue), 2,
					lowertop + lowerHight, paint);
		} else if (mTabTitle.trim().equalsIgnoreCase("RSI")) {
			// RSI draws two lines from Rsi6 and Rsi12. The whole branch is skipped when Rsi6 is
			// null or empty.
			List<Float> Rsi6 = mRSIData.getRsi6();
			List<Float> Rsi12 = mRSIData.getRsi12();
			if (Rsi6 != null && Rsi6.size() > 0) {

				MAXminValue = Rsi6.get(mDataStartIndext);
				MAXmaxValue = Rsi6.get(mDataStartIndext);
				if (Rsi6 != null && Rsi6.size() > 0) {
					for (int i = 0; i < mDataStartIndext + mShowDataNum
							&& i < Rsi6.size(); i++) {
						MAXminValue = MAXminValue < Rsi6.get(i) ? MAXminValue
								: Rsi6.get(i);
						MAXmaxValue = MAXmaxValue > Rsi6.get(i) ? MAXmaxValue
								: Rsi6.get(i);
					}
				}
				if (Rsi12 != null && Rsi12.size() > 0) {
					for (int i = 0; i < mDataStartIndext + mShowDataNum
							&& i < Rsi12.size(); i++) {
						MAXminValue = MAXminValue < Rsi12.get(i) ? MAXminValue
								: Rsi12.get(i);
						MAXmaxValue = MAXmaxValue > Rsi12.get(i) ? MAXmaxValue
								: Rsi12.get(i);
					}
				}
				// The scale uses the combined range of both RSI series, so the two lines share one
				// axis.
				double pricePerPixel = lowerHight / (MAXmaxValue - MAXminValue);
				// Seeds for the previous y of each RSI line. The first index overwrites them
				// before any segment is drawn.
				float start1 = lowertop - 1;
				float start2 = lowertop - 1;

				if (Rsi6 != null && Rsi6.size() > 0) {
					for (int i = mDataStartIndext; i < mDataStartIndext
							+ mShowDataNum && i < Rsi6.size(); i++) {
						if (i != mDataStartIndext) {
							canvas.drawLine(
									viewWidth
											- 1
											- (float) mCandleWidth
											* (i + 1 - mDataStartIndext)
											+ (float) mCandleWidth
											/ 2,
									(float) ((MAXmaxValue - Rsi6.get(i))
											* pricePerPixel) + lowertop,
									viewWidth
											- 2
											- (float) mCandleWidth
											* (i - mDataStartIndext)
											+ (float) mCandleWidth
											/ 2,
									start1, average5Paint);
						}
						start1 = (float) ((MAXmaxValue - Rsi6.get(i))
								* pricePerPixel) + lowertop;
						// The RSI1 readout is redrawn for each visible index; the last pass writes
						// the final text.
						int MyselectIndext = (int) ((getWidth() - 2 - mStartX)
								/ mCandleWidth + mDataStartIndext);
						if (MyselectIndext >= selectLimit) {
							MyselectIndext = selectLimit - 1;
						}

						String average20String = "";
						if (MyselectIndext < Rsi6.size()) {
							average20String = "RSI1:"
									+ BasicUtils.getpriceFormat(Rsi6
											.get(MyselectIndext));
							canvas.drawText(average20String, 200,
									22 + lowertop - 2, average5Paint);
						} else {
							average20String = "RSI1:";
							canvas.drawText(average20String, 200,
									22 + lowertop - 2, average5Paint);
						}
					}
				}
				if (Rsi12 != null && Rsi12.size() > 0) {
					for (int i = mDataStartIndext; i < mDataStartIndext
							+ mShowDataNum && i < Rsi12.size(); i++) {
						if (i != mDataStartIndext) {
							canvas.drawLine(
									viewWidth
											- 1
											- (float) mCandleWidth
											* (i + 1 - mDataStartIndext)
											+ (float) mCandleWidth
											/ 2,
									(float) ((MAXmaxValue - Rsi12.get(i))
											* pricePerPixel) + lowertop,
									viewWidth
											- 2
											- (float) mCandleWidth
											* (i - mDataStartIndext)
											+ (float) mCandleWidth
											/ 2,
									start2, average10Paint);
						}
						start2 = (float) ((MAXmaxValue - Rsi12.get(i))
								* pricePerPixel) + lowertop;
						int MyselectIndext = (int) ((getWidth() - 2 - mStartX)
								/ mCandleWidth + mDataStartIndext);
						String average20String;
						if (MyselectIndext < Rsi12.size()) {
							average20String = "RSI2:"
									+ BasicUtils.getpriceFormat(Rsi12
											.get(MyselectIndext));
							canvas.drawText(average20String, 350,
									22 + lowertop - 2, average10Paint);
						} else {
							average20String = "RSI2:";
							canvas.drawText(average20String, 350,
									22 + lowertop - 2, average10Paint);
						}
					}
				}
				Paint average20Paint1 = new Paint();
				average20Paint1.setColor(Color.parseColor("#215199"));
				if (density == 3) {
					average20Paint1.setTextSize(DensityUtil.sp2px(getContext(),
							9));
				} else if (density == 2) {
					average20Paint1.setTextSize(DensityUtil.sp2px(getContext(),
							15));
				} else if (density == 4) {
					average20Paint1.setTextSize(DensityUtil.sp2px(getContext(),
							8));

				} else {
					average20Paint1.setTextSize(DensityUtil.sp2px(getContext(),
							9));

				}
				// Parameter label for the RSI panel, drawn once after both lines.
				String average20String = "(6,12)";
				canvas.drawText(average20String, 60, 22 + lowertop - 2,
						average20Paint1);

				canvas.drawText(new DecimalFormat("#.##").format(MAXmaxValue),
						2, 22 + lowertop - 2, paint);
				canvas.drawText(
						new DecimalFormat("#.##")
								.format((MAXmaxValue + MAXminValue) / 2), 2,
						lowerHight / 2 + lowertop + 22, paint);
				canvas.drawText(new DecimalFormat("#.##").format(MAXminValue),
						2, lowertop + lowerHight, paint);
			}
		} else if (mTabTitle.trim().equalsIgnoreCase("BIAS")) {
			// BIAS draws one line from a float array, and is skipped when the array is null or
			// empty.
			float[] Bias6 = mBIASData.getBias6();
			if (Bias6 != null && Bias6.length > 0) {

				BIASminValue = Bias6[mDataStartIndext];
				BIASmaxValue = Bias6[mDataStartIndext];
				for (int i = 0; i < mDataStartIndext + mShowDataNum
						&& i < Bias6.length; i++) {
					BIASminValue = BIASminValue < Bias6[i] ? BIASminValue
							: Bias6[i];
					BIASmaxValue = BIASmaxValue > Bias6[i] ? BIASmaxValue
							: Bias6[i];
				}
				// Example: values from -5 to 5 over a 200 px height give 20 px per unit, so 0 maps
				// to lowertop + 100.
				double pricePerPixel = lowerHight / (BIASmaxValue - BIASminValue);
				float start1 = lowertop;

				for (int i = mDataStartIndext; i < mDataStartIndext
						+ mShowDataNum && i < Bias6.length; i++) {
					if (i != mDataStartIndext) {
						canvas.drawLine(viewWidth - 1 - (float) mCandleWidth
								* (i + 1 - mDataStartIndext) + (float) mCandleWidth / 2,
								(float) ((BIASmaxValue - Bias6[i]) * pricePerPixel)
										+ lowertop, viewWidth - 2 - (float) mCandleWidth
										* (i - mDataStartIndext) + (float) mCandleWidth / 2,
								start1, average5Paint);
					}
					start1 = (float) ((BIASmaxValue - Bias6[i])
							* pricePerPixel) + lowertop;
					int MyselectIndext = (int) ((getWidth() - 2 - mStartX)
							/ mCandleWidth + mDataStartIndext);
					if (MyselectIndext >= selectLimit) {
						MyselectIndext = selectLimit - 1;
					}

					String average20String = "";
					if (MyselectIndext < Bias6.length) {
						average20String = "BIAS:"
								+ BasicUtils
										.getpriceFormat(Bias6[MyselectIndext]);
						canvas.drawText(average20String, 200, 22 + lowertop - 2,
								average5Paint);
					} else {
						average20String = "BIAS:";
						canvas.drawText(average20String, 200, 22 + lowertop - 2,
								average5Paint);
					}
				}
				Paint average20Paint1 = new Paint();
				average20Paint1.setColor(Color.parseColor("#215199"));
				if (density == 3) {
					average20Paint1.setTextSize(DensityUtil.sp2px(getContext(),
							9));
				} else if (density == 2) {
					average20Paint1.setTextSize(DensityUtil.sp2px(getContext(),
							11));
				} else if (density == 4) {
					average20Paint1.setTextSize(DensityUtil.sp2px(getContext(),
							8));

				} else {
					average20Paint1.setTextSize(DensityUtil.sp2px(getContext(),
							9));

				}
				String average20String = "(6)";
				canvas.drawText(average20String, 60, 22 + lowertop - 2,
						average20Paint1);

				canvas.drawText(
						new DecimalFormat("#.##").format(BIASmaxValue), 2, 22
								+ lowertop - 2, paint);
				canvas.drawText(
						new DecimalFormat("#.##")
								.format((BIASmaxValue + BIASminValue) / 2), 2,
						lowerHight / 2 + lowertop + 22, paint);
				canvas.drawText(new DecimalFormat("#.##").format(BIASminValue),
						2, lowertop + lowerHight, paint);
			}
		} else if (mTabTitle.trim().equalsIgnoreCase("CCI")) {
			// CCI reuses the KDJ min and max locals for its own range and draws one line with the
			// second line paint.
			float[] CCI6 = mCCIData.getCCI6();
			if (CCI6 != null && CCI6.length > 0) {

				KDJminValue = CCI6[mDataStartIndext];
				KDJmaxValue = CCI6[mDataStartIndext];
				for (int i = 0; i < mDataStartIndext + mShowDataNum
						&& i < CCI6.length; i++) {
					KDJminValue = KDJminValue < CCI6[i] ? KDJminValue : CCI6[i];
					KDJmaxValue = KDJmaxValue > CCI6[i] ? KDJmaxValue : CCI6[i];
				}
				// Scale for the CCI line, computed from the range found in the scan above.
				double pricePerPixel = lowerHight / (KDJmaxValue - KDJminValue);
				float start1 = lowertop;

				for (int i = mDataStartIndext; i < mDataStartIndext
						+ mShowDataNum && i < CCI6.length; i++) {
					if (i != mDataStartIndext) {
						canvas.drawLine(viewWidth - 1 - (float) mCandleWidth
								* (i + 1 - mDataStartIndext) + (float) mCandleWidth / 2,
								(float) ((KDJmaxValue - CCI6[i]) * pricePerPixel)
										+ lowertop, viewWidth - 2 - (float) mCandleWidth
										* (i - mDataStartIndext) + (float) mCandleWidth / 2,
								start1, average10Paint);
					}
					start1 = (float) ((KDJmaxValue - CCI6[i])
							* pricePerPixel) + lowertop;

					int MyselectIndext = (int) ((getWidth() - 2 - mStartX)
							/ mCandleWidth + mDataStartIndext);
					if (MyselectIndext >= selectLimit) {
						MyselectIndext = selectLimit - 1;
					}

					String average20String = "";
					if (MyselectIndext < CCI6.length) {
						average20String = "CCI:"
								+ BasicUtils
										.getpriceFormat(CCI6[MyselectIndext]);
						canvas.drawText(average20String, 200, 22 + lowertop - 2,
								average5Paint);
					} else {
						average20String = "CCI:";
						canvas.drawText(average20String, 200, 22 + lowertop - 2,
								average5Paint);
					}
				}
				Paint average20Paint1 = new Paint();
				average20Paint1.setColor(Color.parseColor("#215199"));
				if (density == 3) {
					average20Paint1.setTextSize(DensityUtil.sp2px(getContext(),
							9));
				} else if (density == 2) {
					average20Paint1.setTextSize(DensityUtil.sp2px(getContext(),
							11));
				} else if (density == 4) {
					average20Paint1.setTextSize(DensityUtil.sp2px(getContext(),
							8));

				} else {
					average20Paint1.setTextSize(DensityUtil.sp2px(getContext(),
							9));

				}
				String average20String = "(6)";
				canvas.drawText(average20String, 60, 22 + lowertop - 2,
						average20Paint1);

				canvas.drawText(new DecimalFormat("#.##").format(KDJmaxValue),
						2, 22 + lowertop - 2, paint);
				canvas.drawText(
						new DecimalFormat("#.##").format((KDJmaxValue + KDJminValue) / 2),
						2, lowerHight / 2 + lowertop + 22, paint);
				canvas.drawText(new DecimalFormat("#.##").format(KDJminValue),
						2, lowertop + lowerHight, paint);
			}
		}

	}

	/**
	 * Distance between the two fingers when the second one went down. The pinch ratio on release
	 * is measured against it.
	 */
	double nLenStart = 0;

	/**
	 * Handles pinch zoom first, then runs the single-pointer state machine on the same event, and
	 * always returns true so the view keeps receiving the gesture. Any change to the window goes
	 * through setCurrentData before postInvalidate, so the range and clamps are current when
	 * onDraw runs.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 获取触点数
		int nCnt = event.getPointerCount();

		// With exactly two pointers, a second finger going down records the starting distance
		// between them.
		if (((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN)
				&& 2 == nCnt) {
			int x = Math.abs((int) event.getX(0) - (int) event.getX(1));
			int y = Math.abs((int) event.getY(0) - (int) event.getY(1));
			nLenStart = Math.sqrt((double) x * x + (double) y * y);
		} else if (((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP)
				&& 2 == nCnt && mOHLCData.size() > 0) {
			// On release of one of the two fingers the ratio m of end to start distance selects a
			// new slot count from a fixed table.
			int x = Math.abs((int) event.getX(0) - (int) event.getX(1));
			int y = Math.abs((int) event.getY(0) - (int) event.getY(1));
			double nLenEnd = Math.sqrt((double) x * x + (double) y * y);
			double m = nLenEnd / nLenStart;
			Log.i("Test", "比例测试=====" + m);
			// Spreading the fingers apart selects fewer slots as the ratio grows. Example: m = 2.0
			// gives 17 and m = 4.5 gives 7; anything not matched falls to 6.
			if (nLenEnd > nLenStart) {
				if (m >= 0.4 && m < 0.7f) {
					mShowDataNum = 35;
					setCurrentData();
					postInvalidate();
					Log.i("Test", "滑动测试=======35");
				} else if (m >= 0.2f && m < 0.4f) {
					mShowDataNum = 40;
					setCurrentData();
					postInvalidate();
					Log.i("Test", "滑动测试=======40");
				} else if (m >= 0 && m < 0.2f) {
					mShowDataNum = 45;
					setCurrentData();
					postInvalidate();
					Log.i("Test", "滑动测试=======45");
				} else if (m >= 0.7f && m < 0.9f) {
					mShowDataNum = 32;
					setCurrentData();
					postInvalidate();
					Log.i("Test", "滑动测试=======32");
				} else if (m >= 0.9f && m < 1.1f) {
					mShowDataNum = 29;
					setCurrentData();
					postInvalidate();
					Log.i("Test", "滑动测试=======29");
				} else if (m >= 1.1f && m < 1.3f) {
					mShowDataNum = 27;
					setCurrentData();
					postInvalidate();
					Log.i("Test", "滑动测试=======27");
				} else if (m >= 1.3f && m < 1.4f) {
					mShowDataNum = 25;
					setCurrentData();

					postInvalidate();
					Log.i("Test", "滑动测试=======25");
				} else if (m >= 1.4f && m < 1.5) {
					mShowDataNum = 23;
					setCurrentData();
					postInvalidate();
					Log.i("Test", "滑动测试=======23");

				} else if (m >= 1.5 && m < 1.7f) {
					mShowDataNum = 21;
					setCurrentData();
					postInvalidate();
					Log.i("Test", "滑动测试=======21");
				} else if (m >= 1.7f && m < 1.9f) {
					mShowDataNum = 19;
					setCurrentData();
					postInvalidate();
					Log.i("Test", "滑动测试=======19");

				} else if (m >= 1.9f && m < 2.1f) {
					mShowDataNum = 17;
					setCurrentData();
					postInvalidate();
					Log.i("Test", "滑动测试=======17");
				} else if (m >= 2.1f && m < 2.3f) {
					mShowDataNum = 15;
					setCurrentData();
					postInvalidate();
					Log.i("Test", "滑动测试=======15");
				} else if (m >= 2.3f && m < 2.5) {
					mShowDataNum = 13;
					setCurrentData();
					postInvalidate();
					Log.i("Test", "滑动测试=======13");
				} else if (m >= 2.5 && m < 3) {
					mShowDataNum = 11;
					setCurrentData();
					postInvalidate();
					Log.i("Test", "滑动测试=======11");
				} else if (m >= 3 && m < 3.5) {
					mShowDataNum = 9;
					setCurrentData();
					postInvalidate();
					Log.i("Test", "滑动测试=======9");

				} else if (m >= 3.5 && m < 4) {
					mShowDataNum = 8;
					setCurrentData();
					postInvalidate();
					Log.i("Test", "滑动测试=======8");
				} else if (m >= 4 && m < 5) {
					mShowDataNum = 7;
					setCurrentData();
					postInvalidate();
					Log.i("Test", "滑动测试=======7");
				} else {
					mShowDataNum = 6;
					setCurrentData();
					postInvalidate();
					Log.i("Test", "滑动测试=======6");
				}
			} else {
				// Pinching in, or ending at the same distance, selects more slots. Example: m =
				// 0.5 gives 54 and m = 0.95 gives 40. setCurrentData still forces 45 slots when
				// there are fewer than 45 entries.
				if (m >= 0 && m < 0.1f) {
					mShowDataNum = 80;
					setCurrentData();
					postInvalidate();
					Log.i("Test", "缩小测试====70");

				} else if (m >= 0.1 && m < 0.2f) {
					mShowDataNum = 75;
					setCurrentData();
					postInvalidate();
					Log.i("Test", "缩小测试====68");

				} else if (m >= 0.2 && m < 0.3f) {
					mShowDataNum = 70;
					setCurrentData();
					postInvalidate();
					Log.i("Test", "缩小测试====66");

				} else if (m >= 0.3 && m < 0.4f) {
					mShowDataNum = 65;
					setCurrentData();
					postInvalidate();
					Log.i("Test", "缩小测试====64");

				} else if (m >= 0.4 && m < 0.45f) {
					mShowDataNum = 60;
					setCurrentData();
					postInvalidate();
					Log.i("Test", "缩小测试====62");

				} else if (m >= 0.45 && m < 0.5) {
					mShowDataNum = 57;
					setCurrentData();
					postInvalidate();

				} else if (m >= 0.5 && m < 0.55f) {
					mShowDataNum = 54;
					setCurrentData();
					postInvalidate();
					Log.i("Test", "缩小测试====60");

				} else if (m >= 0.55 && m < 0.6f) {
					mShowDataNum = 51;
					setCurrentData();
					postInvalidate();

				} else if (m >= 0.6 && m < 0.65f) {
					mShowDataNum = 48;
					setCurrentData();
					postInvalidate();
					Log.i("Test", "缩小测试====58");

				} else if (m >= 0.65 && m < 0.7f) {
					mShowDataNum = 45;
					setCurrentData();
					postInvalidate();

				} else if (m >= 0.7 && m < 0.75) {
					mShowDataNum = 43;
					setCurrentData();
					postInvalidate();
					Log.i("Test", "缩小测试====56");

				} else if (m >= 0.75 && m < 0.8f) {
					mShowDataNum = 42;
					setCurrentData();
					postInvalidate();

				} else if (m >= 0.8 && m < 0.9f) {
					mShowDataNum = 41;
					setCurrentData();
					postInvalidate();
					Log.i("Test", "缩小测试====54");

				} else if (m >= 0.9 && m < 1) {
					mShowDataNum = 40;
					setCurrentData();
					postInvalidate();
					Log.i("Test", "缩小测试====52");

				} else if (m >= 1 && m < 1.5) {
					mShowDataNum = 50;
					setCurrentData();
					postInvalidate();
					Log.i("Test", "缩小测试====50");

				} else if (m >= 1.5 && m < 2) {
					mShowDataNum = 48;
					setCurrentData();
					postInvalidate();
					Log.i("Test", "缩小测试====48");

				} else if (m >= 2 && m < 3) {
					mShowDataNum = 46;
					setCurrentData();
					postInvalidate();
					Log.i("Test", "缩小测试====46");

				} else {
					mShowDataNum = 44;
					setCurrentData();
					postInvalidate();
					Log.i("Test", "缩小测试====44");

				}
			}

		}

		// ACTION_POINTER_UP also reaches this switch after the pinch handling above, where it is
		// treated like ACTION_UP.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		// A new gesture starts in DOWN with the anchor at the touch point, and the mode is decided
		// on the first move.
		case MotionEvent.ACTION_DOWN:
			TOUCH_MODE = DOWN;
			mStartX = event.getRawX();
			mStartY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mOHLCData == null || mOHLCData.size() <= 0) {

			} else {
				// Any move hides the detail box, and it stays hidden until a tap.
				showDetails = false;
				// Each move past MIN_MOVE_DISTANCE pixels shifts the window by one candle, whatever the
				// distance.
				if (TOUCH_MODE == MOVE) {
					float disX = event.getRawX() - mStartX;
					if (Math.abs(disX) < MIN_MOVE_DISTANCE) {

					} else {
						mStartX = event.getRawX();
						mStartY = event.getRawY();

						// Dragging left lowers the start index, floored at 0, and dragging right
						// raises it. setCurrentData then pulls the index back so the window ends
						// at the last entry.
						if (disX < 0) {
							mDataStartIndext--;
							if (mDataStartIndext < 0) {
								mDataStartIndext = 0;
							}

						} else if (disX > 0) {
							mDataStartIndext++;

						}
						setCurrentData(); // 动态显示数据
						postInvalidate(); // 立即刷新
					}
				} else if (TOUCH_MODE == ZOOM) {
					// In ZOOM mode dragging up calls zoomOut and dragging down calls zoomIn, one
					// slot per step past MIN_MOVE_DISTANCE.
					float disY = event.getRawY() - mStartY;
					if (Math.abs(disY) < MIN_MOVE_DISTANCE) {
					} else {
						mStartX = event.getRawX();
						mStartY = event.getRawY();

						if (disY < 0) {
							zoomOut();
						} else {
							zoomIn();
						}
						setCurrentData(); // 动态显示数据
						postInvalidate(); // 立即刷新
					}
				} else if (TOUCH_MODE == DOWN) {
					// Still undecided, so the mode is set from the first move that goes far
					// enough.
					setTouchMode(event);
				}

			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
			// A release while still in DOWN means the finger never moved far enough, so the touch
			// counts as a tap.
			if (TOUCH_MODE == DOWN) {
				TOUCH_MODE = NONE;
				// The base chart gets the tap first. Only when it returns false, and the tap is
				// more than 2 px from either side, is the detail box shown.
				boolean focused = super.onTouchEvent(event);
				if (focused) {
				} else {
					if (mStartX > 2 && mStartX < getWidth() - 2) {
						showDetails = true;
					}
				}
				postInvalidate();
			} else {
				TOUCH_MODE = NONE;
			}

			break;
		case MotionEvent.ACTION_CANCEL:
			TOUCH_MODE = NONE;

			break;
		}

		// Consumes every event so that the move and up events of the gesture reach this view.
		return true;
	}

	/**
	 * 设置当前应该显示的数据起始索引、价格最大值、最小值
	 */
	private void setCurrentData() {
		// First caps the slot count at the entry count. When the list has fewer than
		// MIN_CANDLE_NUM entries the count is then set to 45, which exceeds the size and sends the
		// start back to 0.
		if (mShowDataNum > mOHLCData.size()) {
			mShowDataNum = mOHLCData.size();
		}
		// 重置最小值
		if (MIN_CANDLE_NUM > mOHLCData.size()) {
			mShowDataNum = MIN_CANDLE_NUM;
		}
		// 边界检查
		if (mShowDataNum > mOHLCData.size()) {
			// Example: 30 entries leave the count at 45 and force the start to 0. With 100
			// entries, 25 slots and a start of 90, the window ends past the list, so the start
			// becomes 75.
			mDataStartIndext = 0;
		} else if (mShowDataNum + mDataStartIndext > mOHLCData
				.size()) {
			mDataStartIndext = mOHLCData.size() - mShowDataNum;
		}

		// The range is seeded from the start entry and widened over the window. Callers only run
		// this with a non-empty list, which the first get needs.
		mMinPrice = Double
				.parseDouble(mOHLCData.get(mDataStartIndext)
						.getLow());
		mMaxPrice = Double
				.parseDouble(mOHLCData.get(mDataStartIndext)
						.getHigh());

		for (int i = mDataStartIndext + 1; i < mOHLCData
				.size()
				&& i < mShowDataNum
						+ mDataStartIndext; i++) {
			KCharEntity entity = mOHLCData.get(i);
			mMinPrice = mMinPrice < Double.parseDouble(entity
					.getLow()) ? mMinPrice : Double
					.parseDouble(entity.getLow());
			mMaxPrice = mMaxPrice > Double.parseDouble(entity
					.getHigh()) ? mMaxPrice : Double
					.parseDouble(entity.getHigh());
		}
		// The active overlay's values inside the window also widen the range, so the lines stay
		// within the chart.
		String linetype = getType();
		// Default limit for selection indices, replaced below for the MA overlay.
		selectLimit = mOHLCData.size();
		if (linetype.equals("MA")) {

			// 循环取得均线最大值 最小值
			for (MALineEntity lineEntity : MALineData) {
				// Overwritten for each line, so it ends with the size of the last line (at least 1,
				// so a clamped selection index is never negative).
				selectLimit = Math.max(lineEntity.getLineData().size(), 1);
				// Example: 100 entries give MA5, MA8 and MA10 lists of 96, 93 and 91 values, so
				// selectLimit ends at 91.
				for (int i = mDataStartIndext; i < lineEntity.getLineData()
						.size() && i < mShowDataNum + mDataStartIndext; i++) {
					mMinPrice = mMinPrice < lineEntity.getLineData().get(i) ? mMinPrice
							: lineEntity.getLineData().get(i);
					mMaxPrice = mMaxPrice > lineEntity.getLineData().get(i) ? mMaxPrice
							: lineEntity.getLineData().get(i);
				}
			}
		} else if (linetype.equals("BOLL")) {
			// 循环取得布林线最大值 最小值
			for (BOLLEntity lineEntity : bollLineData) {

				// Bollinger lines widen the range the same way, and selectLimit keeps the entry
				// count.
				for (int i = mDataStartIndext; i < lineEntity.getBollLineData()
						.size() && i < mShowDataNum + mDataStartIndext; i++) {
					mMinPrice = mMinPrice < lineEntity.getBollLineData().get(i) ? mMinPrice
							: lineEntity.getBollLineData().get(i);
					mMaxPrice = mMaxPrice > lineEntity.getBollLineData().get(i) ? mMaxPrice
							: lineEntity.getBollLineData().get(i);
				}

			}
		}
	}

	/**
	 * Adds one slot. Past the entry count it settles at the larger of the entry count and
	 * MIN_CANDLE_NUM.
	 */
	private void zoomIn() {// Amplification
		mShowDataNum++;
		if (mShowDataNum > mOHLCData.size()) {
			mShowDataNum = MIN_CANDLE_NUM > mOHLCData.size() ? MIN_CANDLE_NUM
					: mOHLCData.size();
		}
	}

	/**
	 * Removes one slot, never going below MIN_CANDLE_NUM.
	 */
	private void zoomOut() {// Reduce
		mShowDataNum--;
		if (mShowDataNum < MIN_CANDLE_NUM) {
			mShowDataNum = MIN_CANDLE_NUM;
		}
	}

	/**
	 * Once the finger has moved more than MIN_MOVE_DISTANCE from the anchor, a mostly vertical
	 * motion selects ZOOM and any other selects MOVE. The anchor is then reset so the first shift
	 * or zoom is measured from here.
	 */
	private void setTouchMode(MotionEvent event) {
		float disX = Math.abs(event.getRawX() - mStartX);
		float disY = Math.abs(event.getRawY() - mStartY);
		float disL = FloatMath.sqrt(disX * disX + disY * disY);
		if (disL > MIN_MOVE_DISTANCE) {
			if (disX < disY) {
				TOUCH_MODE = ZOOM;
			} else {
				TOUCH_MODE = MOVE;
			}
			mStartX = event.getRawX();
			mStartY = event.getRawY();
		}
	}

	/**
	 * Builds a moving average aligned with entityList index for index, processing from the last
	 * entry toward the first. Returns null when days is below 2 or the list is null or empty.
	 */
	private List<Float> initMA(List<KCharEntity> entityList, int days) {
		if (days < 2 || entityList == null || entityList.size() <= 0) {
			return null;
		}
		List<Float> MAValues = new ArrayList<Float>();

		float sum = 0;

		float MAValue = 0;
		float closeFloat;

		for (int i = entityList.size() - 1; i >= 0; i--) {

			closeFloat = (float) Double.parseDouble(entityList.get(i)
					.getClose());
			// The first days - 1 processed entries get a running mean of those seen so far; after
			// that each value is (close + (days - 1) * previous) / days. Example: days 3 over
			// closes 10, 11, 12, 13 gives 11.33, 12, 12.5 and 13.
			if (i > entityList.size() - days) {
				sum += closeFloat;
				MAValue = sum / (entityList.size() - i);
			} else {
				sum = closeFloat + (days - 1) * MAValue;
				MAValue = sum / days;
			}

			MAValues.add(MAValue);
		}
		// Values were collected from the last index backward, so reversing them aligns element k
		// with entityList index k.
		List<Float> MAValuesTemp = new ArrayList<Float>();
		for (int i = MAValues.size() - 1; i >= 0; i--) {
			MAValuesTemp.add(MAValues.get(i));
		}
		return MAValuesTemp;
	}

	/**
	 * Simple moving average over days entries. Returns an empty list when days is below 2, the
	 * list is empty, or days exceeds the size. Element k averages entries k through k + days - 1,
	 * so the result has size - days + 1 elements and lines up with entityList from index 0.
	 * Example: days 3 over closes 10, 11, 12, 13 gives 11, 12. An average of exactly 0 is dropped
	 * along with the unfilled slots.
	 */
	private List<Float> initBollMA(List<KCharEntity> entityList, int days) {
		if (days < 2 || entityList == null || entityList.size() <= 0
				|| days > entityList.size()) {
			return new ArrayList<Float>();
		}
		Log.i("Test", "数据大小===" + entityList.size());
		// The window is computed over a reversed copy, and the result is reversed back at the end.
		List<KCharEntity> m_OHLCData = new ArrayList<KCharEntity>();

		for (int i = entityList.size() - 1; i >= 0; i--) {
			KCharEntity entity = entityList.get(i);
			m_OHLCData.add(entity);
		}
		float MAValue = 0;
		float sum = 0;
		float sub = 0;
		float[] MAValues = new float[m_OHLCData.size()];

		// Pre-sums the first days - 1 closes, so the first pass of the loop below completes a full
		// window.
		for (int i = 0; i < days - 1; i++) {
			sum += Float.parseFloat(m_OHLCData.get(i).getClose());
		}

		for (int i = days - 1; i < m_OHLCData.size(); i++) {
			// sub holds the close that leaves the window, which is 0 on the first pass. Example:
			// days 3 seeds r0 + r1; i = 2 adds r2, then i = 3 removes r0 and adds r3.
			sum = sum - sub;
			sum = sum + Float.parseFloat(m_OHLCData.get(i).getClose());
			MAValue = sum / days;
			MAValues[i] = MAValue;
			sub = Float.parseFloat(m_OHLCData.get(i - days + 1).getClose());
		}
		List<Float> MAValuesTemp = new ArrayList<Float>();
		for (int i = MAValues.length - 1; i >= 0; i--) {
			// Slots before the first full window are still 0 and are dropped here, which is what
			// shortens the result.
			if (MAValues[i] != 0) {
				MAValuesTemp.add(MAValues[i]);
			}
		}
		return MAValuesTemp;
	}

	// 布林线上轨、下轨
	List<Float> UPValues;
	List<Float> DNValues;

	/**
	 * Fills UPValues and DNValues with Bollinger bands: the moving average plus or minus 1.805
	 * times the root mean square deviation of the closes from their own averages over days
	 * entries. Both lists are reset first, so a rejected input leaves them empty rather than
	 * keeping the previous bands.
	 */
	private void GetMdData(List<KCharEntity> entityList, int days) {
		UPValues = new ArrayList<Float>();
		DNValues = new ArrayList<Float>();
		// Needs at least 2 * days - 1 entries. Example: days 5 with 20 entries yields 12 band
		// values, aligned with entries 0 to 11.
		if (entityList == null
				|| entityList.size() <= 0
				|| days > entityList.size() || days < 2
				|| days + days - 2 >= entityList
				.size()) {
			return;
		}

		float[] UValues;// 上轨
		float[] DValues;// 下轨
		float SUM = 0;

		// Works on a reversed copy like initBollMA, and the result is reversed again when the
		// lists are filled.
		List<KCharEntity> m_OHLCData = new ArrayList<KCharEntity>();

		for (int i = entityList.size() - 1; i >= 0; i--) {
			KCharEntity entity = entityList.get(i);
			m_OHLCData.add(entity);
		}
		float MAValue = 0;
		float sum = 0;
		float sub = 0;

		float[] MAValues = new float[m_OHLCData.size()];

		for (int i = 0; i < days - 1; i++) {
			sum += Float.parseFloat(m_OHLCData.get(i).getClose());
		}

		// Same sliding moving average as initBollMA, kept in an array so the deviation pass can
		// read it by index.
		for (int i = days - 1; i < m_OHLCData.size(); i++) {
			sum = sum - sub;
			sum = sum + Float.parseFloat(m_OHLCData.get(i).getClose());
			MAValue = sum / days;
			MAValues[i] = MAValue;
			sub = Float.parseFloat(m_OHLCData.get(i - days + 1).getClose());
		}

		SUM = 0;
		float preSUM = 0;
		UValues = new float[m_OHLCData.size()];
		DValues = new float[m_OHLCData.size()];

		// Pre-sums days - 1 squared deviations, starting at the first index that has an average.
		for (int i = days - 1; i < days + days - 2; i++) {
			SUM += (float) Math.pow(
					(Float.parseFloat(m_OHLCData.get(i).getClose()) - MAValues[i]),
					2);
		}

		// Each step adds the newest squared deviation and removes the one that left the window
		// through preSUM, which is 0 on the first pass.
		for (int i = days + days - 2; i < m_OHLCData.size(); i++) {
			SUM -= preSUM;
			SUM += (float) Math.pow(
					(Float.parseFloat(m_OHLCData.get(i).getClose()) - MAValues[i]),
					2);
			// MD is the square root of the mean squared deviation over the window of days values.
			float MD = (float) Math.sqrt(SUM / days);
			UValues[i] = MAValues[i] + 1.805f * MD;
			DValues[i] = MAValues[i] - 1.805f * MD;

			// Stores the oldest term of the current window, to be subtracted on the next pass.
			preSUM = (float) Math.pow((Float.parseFloat(m_OHLCData
					.get(i - days + 1).getClose()) - MAValues[i - days + 1]), 2);// 减第一个
		}
		// Reverses into entry order and drops the slots that were never filled.
		for (int i = UValues.length - 1; i >= 0; i--) {
			if (UValues[i] != 0) {
				UPValues.add(UValues[i]);
			}
		}
		for (int i = DValues.length - 1; i >= 0; i--) {
			if (DValues[i] != 0) {
				DNValues.add(DValues[i]);
			}
		}
	}

	public List<KCharEntity> getOHLCData() {
		return mOHLCData;
	}

	/**
	 * Ignores null or empty input and keeps the previous data. Otherwise it rebuilds all derived
	 * data from the new entries and redraws. kPosition is stored but not read elsewhere in this
	 * class.
	 */
	public void setOHLCData(List<KCharEntity> OHLCData, int kPosition) {
		if (OHLCData == null || OHLCData.size() <= 0) {

		} else {
			// The caller's list is kept by reference, so changes made to it later are read by the
			// next draw.
			mOHLCData = OHLCData;
			// The overlay lines must exist before setCurrentData, which reads MALineData or
			// bollLineData when widening the price range.
			initMALineData();
			initBollLineData();

			mMACDData = new MACDEntity(mOHLCData);
			mKDJData = new KDJEntity(mOHLCData);
			mRSIData = new RSIEntity(mOHLCData);
			mBIASData = new BIASEntity(mOHLCData);
			mCCIData = new CCIEntity(mOHLCData);

			this.kPosition = kPosition;
			setCurrentData();
			postInvalidate();
		}

	}

	/**
	 * Periods shrink for short data because initBollMA returns an empty list when the period
	 * exceeds the entry count. Up to 3 entries all lines use 2, up to 13 they use 2, 3 and 4, and
	 * otherwise 5, 8 and 10.
	 */
	private void initMALineData() {

		if (mOHLCData.size() <= 3) {

			// 第一条线
			MALineEntity MA2 = new MALineEntity();
			MA2.setTitle("MA2");
			MA2.setLineColor(Color.parseColor("#12efc4"));
			MA2.setLineData(initBollMA(mOHLCData, 2));

			// 第二条线
			MALineEntity MA3 = new MALineEntity();
			MA3.setTitle("MA3");
			MA3.setLineColor(Color.parseColor("#12efc4"));
			MA3.setLineData(initBollMA(mOHLCData, 2));
			// 第三条线
			MALineEntity MA4 = new MALineEntity();
			MA4.setTitle("MA4");
			MA4.setLineColor(Color.parseColor("#12efc4"));
			MA4.setLineData(initBollMA(mOHLCData, 2));
			// 增加所有线的集合
			MALineData = new ArrayList<MALineEntity>();
			MALineData.add(MA2);
			MALineData.add(MA3);
			MALineData.add(MA4);
		}

		else if (mOHLCData.size() <= 13) {
			// 第一条线
			MALineEntity MA2 = new MALineEntity();
			MA2.setTitle("MA2");
			MA2.setLineColor(Color.parseColor("#12efc4"));
			MA2.setLineData(initBollMA(mOHLCData, 2));

			// 第二条线
			MALineEntity MA3 = new MALineEntity();
			MA3.setTitle("MA3");
			MA3.setLineColor(Color.parseColor("#fe4d93"));
			MA3.setLineData(initBollMA(mOHLCData, 3));
			// 第三条线
			MALineEntity MA4 = new MALineEntity();
			MA4.setTitle("MA4");
			MA4.setLineColor(Color.parseColor("#ea6107"));
			MA4.setLineData(initBollMA(mOHLCData, 4));
			// 增加所有线的集合
			MALineData = new ArrayList<MALineEntity>();
			MALineData.add(MA2);
			MALineData.add(MA3);
			MALineData.add(MA4);
		} else if (mOHLCData.size() > 13) {

			// 第一条线
			MALineEntity MA5 = new MALineEntity();
			MA5.setTitle("MA5");
			MA5.setLineColor(Color.parseColor("#12efc4"));
			MA5.setLineData(initBollMA(mOHLCData, 5));
			// 第二条线
			MALineEntity MA8 = new MALineEntity();
			MA8.setTitle("MA8");
			MA8.setLineColor(Color.parseColor("#fe4d93"));
			MA8.setLineData(initBollMA(mOHLCData, 8));
			// 第三条线
			MALineEntity MA10 = new MALineEntity();
			MA10.setTitle("MA10");
			MA10.setLineColor(Color.parseColor("#ea6107"));
			MA10.setLineData(initBollMA(mOHLCData, 10));
			// 增加所有线的集合
			MALineData = new ArrayList<MALineEntity>();
			MALineData.add(MA5);
			MALineData.add(MA8);
			MALineData.add(MA10);
		}

	}

	private void initBollLineData() {

		if (mOHLCData.size() <= 3) {
			// 取得上下限的值
			GetMdData(mOHLCData, 2);
			// 第一条线
			BOLLEntity UP = new BOLLEntity();
			// GetMdData above has just refilled UPValues and DNValues, and these entities take
			// those lists directly.
			UP.setTitle("UP");
			UP.setLineColor(Color.parseColor("#12efc4"));
			UP.setLineData(UPValues);

			// 第二条线
			BOLLEntity MID = new BOLLEntity();
			MID.setTitle("MID");
			MID.setLineColor(Color.parseColor("#fe4d93"));
			MID.setLineData(initBollMA(mOHLCData, 2));
			// 第三条线
			BOLLEntity DOWN = new BOLLEntity();
			DOWN.setTitle("DOWN");
			DOWN.setLineColor(Color.parseColor("#ea6107"));
			DOWN.setLineData(DNValues);
			// 增加所有线的集合
			bollLineData = new ArrayList<BOLLEntity>();
			// The insertion order sets the title positions from left to right: DOWN, MID, then UP.
			bollLineData.add(DOWN);
			bollLineData.add(MID);
			bollLineData.add(UP);
		} else {
			// 取得上下限的值
			GetMdData(mOHLCData, 5);
			// 第一条线
			BOLLEntity UP = new BOLLEntity();
			UP.setTitle("UP");
			UP.setLineColor(Color.parseColor("#12efc4"));
			UP.setLineData(UPValues);

			// 第二条线
			BOLLEntity MID = new BOLLEntity();
			MID.setTitle("MID");
			MID.setLineColor(Color.parseColor("#fe4d93"));
			MID.setLineData(initBollMA(mOHLCData, 5));
			// 第三条线
			BOLLEntity DOWN = new BOLLEntity();
			DOWN.setTitle("DOWN");
			DOWN.setLineColor(Color.parseColor("#ea6107"));
			DOWN.setLineData(DNValues);
			// 增加所有线的集合
			bollLineData = new ArrayList<BOLLEntity>();
			bollLineData.add(DOWN);
			bollLineData.add(MID);
			bollLineData.add(UP);
		}

	}

	/**
	 * Maps the tapped tab index to its title from the base chart and redraws. drawLowerRegion
	 * reads the title on the next draw.
	 */
	@Override
	public void onTabClick(int indext) {
		String[] titles = getLowerChartTabTitles();
		mTabTitle = titles[indext];
		postInvalidate();
	}

}
