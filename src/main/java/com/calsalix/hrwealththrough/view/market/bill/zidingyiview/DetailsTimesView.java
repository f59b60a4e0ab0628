/*
 * Draws an intraday chart from a list of per-minute TimeShare points given to setTimesList. The
 * same call fixes the previous close, the opening minute and the session length, then requests a
 * redraw. onDraw splits the height into a price area above the time labels and a volume area
 * below. Prices are scaled evenly around the previous close so that its line sits in the middle,
 * and points are spaced one minute apart across the width. Only the grid is drawn until there is
 * at least one point and a positive previous close.
 */
package com.calsalix.hrwealththrough.view.market.bill.zidingyiview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.calsalix.hrwealththrough.tcpconn.entiry.TimeShare;
import com.calsalix.hrwealththrough.util.DoubleUtil;
import com.calsalix.hrwealththrough.util.market.BasicUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 分时图：价格线、均价线、昨收线（上图居中）、成交量柱（下图），横轴从开市到收市每分钟一格。
 */
public class DetailsTimesView extends View {

	/**
	 * Height kept free between the price and volume areas for the time labels.
	 */
	private static final float AXIS_X_TITLE_HEIGHT = 30;
	private static final int COLOR_UP = Color.parseColor("#e92f30");
	private static final int COLOR_DOWN = Color.parseColor("#00b052");
	private static final int COLOR_FLAT = Color.parseColor("#888888");

	private List<TimeShare> timesList = new ArrayList<TimeShare>();
	private double preClose;
	private int openMinutes;// 开市时刻（分钟）
	/**
	 * Starts at 1 so that step is never a division by zero before setTimesList runs.
	 */
	private int totalMinutes = 1;// 开市到收市的分钟数

	public DetailsTimesView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param open_close_time 开收市时间 "HH:mm-HH:mm"
	 * @param m_lPreClose1 昨收原值（index "200" 时用，除以品种倍数）
	 * @param preclose 昨收（index "100" 时用）
	 * @param hislen 开市以来的分钟数（画出的点数）
	 */
	public void setTimesList(List<TimeShare> timesList, String open_close_time,
			double m_lPreClose1, double preclose, String hislen, String index,
			double pinzhongbeishu) {
		// A copy is taken so that later changes to the caller's list do not affect drawing;
		// subList below then works on this copy.
		this.timesList = new ArrayList<TimeShare>(timesList);
		try {
			// hislen trims the list to the minutes elapsed so far: 120 keeps the first 120 points,
			// while a larger or unparsable value keeps them all.
			int len = Integer.parseInt(hislen);
			if (len < this.timesList.size()) {
				this.timesList = this.timesList.subList(0, len);
			}
		} catch (NumberFormatException e) {
		}
		preClose = "200".equals(index) ? m_lPreClose1 / pinzhongbeishu : preclose;
		openMinutes = BasicUtils.getkaipanTimes(open_close_time);
		// The close time is passed as the text after '-', which getkaipanTimes reads whole because
		// that text contains no '-'.
		int closeMinutes = BasicUtils.getkaipanTimes(open_close_time.contains("-")
				? open_close_time.substring(open_close_time.indexOf('-') + 1) : "");
		totalMinutes = closeMinutes - openMinutes;
		// For 21:00-02:30 the difference is 150-1260 = -1110, and adding 1440 gives 330 minutes;
		// equal times give 1440.
		if (totalMinutes <= 0) {
			totalMinutes += 24 * 60;// 跨夜
		}
		// The axis is widened if there are more points than minutes, so 400 points need at least
		// 399 steps and the last one stays inside.
		totalMinutes = Math.max(totalMinutes, this.timesList.size() - 1);
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float width = getWidth();
		float priceTop = 2;
		// At a height of 430 the price area ends at 280, the labels take 280 to 310, and volume
		// fills 310 to 428.
		float priceBottom = (getHeight() - AXIS_X_TITLE_HEIGHT) * 0.7f;
		float volumeTop = priceBottom + AXIS_X_TITLE_HEIGHT;
		float volumeBottom = getHeight() - 2;

		Paint gridPaint = new Paint();
		gridPaint.setColor(Color.parseColor("#444444"));
		gridPaint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(1, priceTop, width - 1, priceBottom, gridPaint);
		canvas.drawRect(1, volumeTop, width - 1, volumeBottom, gridPaint);
		for (int i = 1; i < 4; i++) {
			canvas.drawLine(1, priceTop + (priceBottom - priceTop) / 4 * i, width - 1,
					priceTop + (priceBottom - priceTop) / 4 * i, gridPaint);
		}
		int size = timesList.size();
		// A previous close of 0 or less gives no centre for the scale, so only the grid is drawn.
		if (size == 0 || preClose <= 0) {
			return;
		}

		// 以昨收为中线，上下取最大偏离
		double maxDiff = 0;
		double maxVolume = 0;
		for (int i = 0; i < size; i++) {
			maxDiff = Math.max(maxDiff, Math.abs(timesList.get(i).getM_lNewPrice() - preClose));
			maxVolume = Math.max(maxVolume, timesList.get(i).getM_lTotal());
		}
		// A flat session would leave the scale with zero span, so 1% of the previous close is used
		// instead: 1000 gives ±10.
		if (maxDiff == 0) {
			maxDiff = preClose * 0.01;
		}
		double top = preClose + maxDiff;
		// With preClose 1000, maxDiff 20 and an area 278 px tall, 1020 maps to priceTop and 980 to
		// priceBottom, at 6.95 px per unit.
		float pricePerPixel = (float) ((priceBottom - priceTop) / (2 * maxDiff));
		// One step per minute: 330 minutes across a width of 662 gives 2 px per step.
		float step = (width - 2) / totalMinutes;

		// 昨收线
		Paint preClosePaint = new Paint();
		preClosePaint.setColor(COLOR_FLAT);
		preClosePaint.setPathEffect(new DashPathEffect(new float[] { 6, 4 }, 0));
		float preCloseY = (priceTop + priceBottom) / 2;
		canvas.drawLine(1, preCloseY, width - 1, preCloseY, preClosePaint);

		// 价格线、均价线、成交量柱
		Paint pricePaint = new Paint();
		pricePaint.setColor(Color.parseColor("#3da0ff"));
		pricePaint.setStrokeWidth(2);
		Paint averagePaint = new Paint();
		averagePaint.setColor(Color.parseColor("#ffcc00"));
		averagePaint.setStrokeWidth(2);
		Paint volumePaint = new Paint();
		// Bars are one pixel narrower than a step so neighbours stay apart, but never narrower
		// than 1 px.
		volumePaint.setStrokeWidth(Math.max(1, step - 1));
		double amount = 0;
		double volume = 0;
		float lastX = 0, lastY = 0, lastAverageY = 0;
		for (int i = 0; i < size; i++) {
			double price = timesList.get(i).getM_lNewPrice();
			double total = timesList.get(i).getM_lTotal();
			// The sums start at the first point, so the average at point i covers points 0 to i.
			amount += price * total;
			volume += total;
			// 均价：成交量加权，无量时为价格的平均
			double average = volume > 0 ? amount / volume : price;
			float x = 1 + step * i;
			float y = (float) ((top - price) * pricePerPixel + priceTop);
			float averageY = (float) ((top - average) * pricePerPixel + priceTop);
			// A line segment needs a previous point, so a single point draws only its volume bar.
			if (i > 0) {
				canvas.drawLine(lastX, lastY, x, y, pricePaint);
				canvas.drawLine(lastX, lastAverageY, x, averageY, averagePaint);
			}
			double prePrice = i == 0 ? preClose : timesList.get(i - 1).getM_lNewPrice();
			// The first bar is compared with the previous close and later bars with the prior
			// minute; an unchanged price is coloured as up.
			volumePaint.setColor(price >= prePrice ? COLOR_UP : COLOR_DOWN);
			// Bar height is this minute's volume over the largest volume, so 50 out of a maximum
			// of 200 fills a quarter of the area.
			if (maxVolume > 0 && total > 0) {
				canvas.drawLine(x, volumeBottom, x, (float) (volumeBottom
						- (volumeBottom - volumeTop) * total / maxVolume), volumePaint);
			}
			lastX = x;
			lastY = y;
			lastAverageY = averageY;
		}

		// 价格与涨跌幅刻度
		Paint textPaint = new Paint();
		textPaint.setTextSize(22);
		textPaint.setColor(COLOR_UP);
		canvas.drawText(DoubleUtil.getDoubleToString(top), 4, priceTop + 22, textPaint);
		// One percentage serves both labels because the scale is symmetric: 20 over 1000 gives
		// 2.00%.
		String percent = String.format(Locale.US, "%.2f%%", maxDiff / preClose * 100);
		canvas.drawText("+" + percent, width - 4 - textPaint.measureText("+" + percent),
				priceTop + 22, textPaint);
		textPaint.setColor(COLOR_FLAT);
		canvas.drawText(DoubleUtil.getDoubleToString(preClose), 4, preCloseY - 4, textPaint);
		textPaint.setColor(COLOR_DOWN);
		canvas.drawText(DoubleUtil.getDoubleToString(preClose - maxDiff), 4,
				priceBottom - 4, textPaint);
		canvas.drawText("-" + percent, width - 4 - textPaint.measureText("-" + percent),
				priceBottom - 4, textPaint);

		// 时间轴：开市、中间、收市
		textPaint.setColor(Color.parseColor("#666666"));
		// calculatTime takes milliseconds, hence the factor of 60000; with a 21:00 open and 330
		// minutes the labels read 21:00, 23:45 and 02:30.
		String open = BasicUtils.calculatTime(openMinutes * 60000);
		String middle = BasicUtils.calculatTime((openMinutes + totalMinutes / 2) * 60000);
		String close = BasicUtils.calculatTime((openMinutes + totalMinutes) * 60000);
		canvas.drawText(open, 4, priceBottom + 22, textPaint);
		canvas.drawText(middle, width / 2 - textPaint.measureText(middle) / 2,
				priceBottom + 22, textPaint);
		canvas.drawText(close, width - 4 - textPaint.measureText(close), priceBottom + 22,
				textPaint);
	}
}
