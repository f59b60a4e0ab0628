/*
 * Shows one instrument's detail screen: a quote panel, a time-share chart, K-line charts for ten
 * periods and a popup with three indicator sliders. Requests are never sent here directly;
 * getHistory, getMoreHistory, getFenShi and getVlaue build byte packages with Tcp_Conn_Controller
 * and broadcast them to ConstUtils.BORDCAST_SERVICE_ACTION. Replies arrive through
 * broadcastReceiver, which dispatches on the m_nType extra and redraws the views. The selected
 * tab, kept in mykPosition and kPosition, decides which request is sent again and how K-line dates
 * are formatted. A Timer posts to handler every 400 ms to clear the quote panel's tint, and
 * onDestroy releases both the receiver and the timer.
 */
package com.calsalix.hrwealththrough.view.market.moreactivity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.calsalix.hrwealththrough.entity.market.RightEntity;
import com.calsalix.hrwealththrough.entity.market.klinesentity.KCharEntity;
import com.calsalix.hrwealththrough.entity.market.topentity.MyRealTime2;
import com.calsalix.hrwealththrough.tcpconn.controller.Tcp_Conn_Controller;
import com.calsalix.hrwealththrough.tcpconn.entiry.CodeEntity;
import com.calsalix.hrwealththrough.tcpconn.entiry.MCodeByte;
import com.calsalix.hrwealththrough.tcpconn.entiry.TimeShare;
import com.calsalix.hrwealththrough.tcpconn.entiry.TimeShareTrendaPackage;
import com.calsalix.hrwealththrough.tcpconn.entiry.TrendaPackage;
import com.calsalix.hrwealththrough.tcpconn.utils.ConstUtils;
import com.calsalix.hrwealththrough.tcpconn.utils.DataByteUtil;
import com.calsalix.hrwealththrough.tcpconn.utils.EntityToJson;
import com.calsalix.hrwealththrough.tcpconn.utils.M_codeTypeUtils;
import com.calsalix.hrwealththrough.util.DoubleUtil;
import com.calsalix.hrwealththrough.util.information.NetworkUtil;
import com.calsalix.hrwealththrough.util.market.BasicUtils;
import com.calsalix.hrwealththrough.util.market.DetailsUtils;
import com.calsalix.hrwealththrough.util.market.MarketUtil;
import com.calsalix.hrwealththrough.util.market.MoreUtils;
import com.calsalix.hrwealththrough.view.market.bill.zidingyiview.DetailsHorizontalScrollView;
import com.calsalix.hrwealththrough.view.market.bill.zidingyiview.DetailsTimesView;
import com.calsalix.hrwealththrough.view.market.bill.zidingyiview.KchartsViews;
import com.calsalix.hrwealththroughvip.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 价格指标详情！K线的详情！
 */

public class DetailsActivity extends FragmentActivity implements OnClickListener,
		OnSeekBarChangeListener {

	/**
	 * Filled by getKChartValue, and redrawn by the 2561 branch after it overwrites the newest
	 * bar's close with the live price.
	 */
	private KchartsViews kv_ktimesview;// K线数据版面
	/**
	 * Receives the parsed time-share points, both previous-close values and the price unit from
	 * the 769 branch.
	 */
	private DetailsTimesView dt_timesview;// 价格分时图数据版面
	/**
	 * 版面View
	 */
	private RelativeLayout rel_details_rl1;
	/**
	 * Error panel that onResume shows when there is no network; tapping tv_jiazai_icon hides it
	 * again once a snapshot exists.
	 */
	private LinearLayout lin_jiazai_err;
	/**
	 * Loading overlay shown before each history request and hidden when a 513, 1026 or 769 reply
	 * is handled.
	 */
	private FrameLayout fl_fragmen;
	private TextView tv_jiazai_icon;// 重新加载
	/**
	 * Tab 0 shows fenshi_caijing and hides k_lines_view; getKChartValue does the reverse after it
	 * draws a K-line reply.
	 */
	private LinearLayout fenshi_caijing, k_lines_view;// K线和分时选择版面！二选一
	private ImageView iv_deatil_shezhi;// 设置图标
	private TextView tv_zhibiao_name;// 设置指标名称

	private ImageView iv_return;// 返回按钮
	private TextView tv_title_name;
	/**
	 * 价格指标的字体设置
	 */
	// 现价
	private TextView tv_detail_price;
	// 最新
	private TextView tv_details_newprice;
	// 涨幅
	private TextView tv_details_agino;
	// 幅度
	private TextView tv_details_agino1;
	// 最高
	private TextView tv_details_maxprice;
	// 昨收
	private TextView tv_details_preclose;
	// 最低
	private TextView tv_details_minprice;
	// 今开
	private TextView tv_details_openprice;
	// 买入
	private TextView tv_details_buyprice;
	// 卖出
	private TextView tv_details_sellprice;
	// 振幅
	private TextView tv_details_amplitude;

	/**
	 * Opens MyWarningActivity with the current fields of myRealTime2.
	 */
	private TextView iv_warning;

	private Button bt_Restore_default;// 恢复默认

	private Button bt_confirm;// 确定按钮
	private Button bt_cancel;// 取消按钮

	/**
	 * Instrument code from the launching intent; every request builder below skips sending when it
	 * is null.
	 */
	private String code;
	// 返回的数据包
	private List<CodeEntity> codes;
	/**
	 * Market type from the intent, defaulting to 0. Together with name, code and a non-zero
	 * preclose it decides whether getIntents builds the seed snapshot or finishes the activity.
	 */
	private short code_type;
	/**
	 * One sixth of the screen width, so six tabs fit across; both the indicator image and each tab
	 * button use this width.
	 */
	private int indicatorWidth;
	private ImageView iv_nav_indicator;
	private ImageView iv_nav_left;
	private ImageView iv_nav_right;
	/**
	 * A tab's index is also its RadioButton id and the checkedId seen by the listener: 0 is 分时, 1
	 * 日, 9 周, 10 月, and 2–8 are the numeric titles.
	 */
	public static String[] tabTitle = { "分时", "日", "5", "15", "30", "60", "120",
			"180", "240", "周", "月" };
	private DetailsHorizontalScrollView mHsv;
	private RelativeLayout rl_nav;
	private RadioGroup rg_nav_content;
	/**
	 * Last checked tab, including 0; the receiver's m_nType 1 branch uses it to request the same
	 * view again.
	 */
	private int mykPosition;

	/**
	 * Previous close from the intent, used unscaled as the time-share fallback price when index is
	 * "100".
	 */
	private double preclose;
	/**
	 * Latest price minus previous close; its sign picks the text colors and the panel tint in
	 * setDateToView.
	 */
	private double newprice_agino;
	private TextView tv_ma, tv_boll;// ma线,boll线
	/**
	 * 网络传输数据参数变量！
	 */
	private List<TrendaPackage> trendaPackages;
	private List<TimeShareTrendaPackage> timeShareTrendaPackages;
	/**
	 * Rebuilt on each time-share reply. Its size, read as minutes, feeds firsttime in the 2561
	 * branch.
	 */
	private List<TimeShare> listtimeShares = new ArrayList<TimeShare>();
	/**
	 * Price-unit divisor looked up from a time-share reply's code type; raw time-share and K-line
	 * prices are divided by it. Only the 769 handling assigns it.
	 */
	private double pinzhongbeishu;
	/**
	 * Session time string for code_type from MarketUtil, passed to the time-share view and to
	 * BasicUtils.getkaipanTimes.
	 */
	private String open_close_time;
	private CodeEntity codeEntity = new CodeEntity();
	private List<RightEntity> listentity = new ArrayList<RightEntity>();
	/**
	 * Newest bar first: getKChartValue walks the reply from its end, so index 0 holds the reply's
	 * last entry, which the 2561 branch updates with the live price.
	 */
	private List<KCharEntity> klistCharEntities = new ArrayList<KCharEntity>();
	/**
	 * Previous close from the intent in raw units. It is divided by pinzhongbeishu for the
	 * fallback when index is "200" and passed unscaled to the time-share view.
	 */
	private double m_lPreClose1;
	private double m_lNewPrice;
	private MyRealTime2 myRealTime2;// 实时数据实体类！
	/**
	 * Holds the one seed snapshot built by getIntents. While it is empty, onResume, the retry
	 * button and the m_nType 1 branch send no requests.
	 */
	private List<MyRealTime2> realTime2s = new ArrayList<MyRealTime2>();// 实时数据实体类！

	// 浮动菜单
	private PopupWindow pop;
	/**
	 * Inflated popup layout that holds the sliders and the three buttons.
	 */
	private View view;
	private SeekBar seekBar1, seekBar2, seekBar3;
	/**
	 * Latest slider values, in the sliders' 0–250 range.
	 */
	private int seek1, seek2, seek3;
	private TextView seekbar_value, seekbar_value2, seekbar_value3;

	/**
	 * Left x of the indicator's last animation target, so the next slide starts where the previous
	 * one ended.
	 */
	private int currentIndicatorLeft = 0;
	/**
	 * Last selected K-line tab (1–10), or -1 before one is chosen. Selecting tab 0 leaves it
	 * unchanged. getKChartValue uses it to pick the date format, and setOHLCData receives it.
	 */
	private int kPosition = -1;
	/**
	 * Intent extra compared with "100" and "200" to choose the fallback price for zero time-share
	 * points.
	 */
	private String index;
	/**
	 * Bar built on the day, week and month path of getKChartValue.
	 */
	private KCharEntity kCharEntity;

	/**
	 * Letter tag of the last K-line reply, the same letters getHistory sends as m_index.
	 */
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 无标题设置
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.details);

		// initView must run before initMy and setListener because both use views it looks up;
		// initView also reads the launch intent.
		initPopupWindow();// 菜单

		initView();

		initMy();

		// Registering here, before onResume sends the first requests, means replies to those
		// requests are caught.
		initBoradCaset();

		setListener();

		// The task runs on the Timer's thread and only posts message 1, so handler changes the
		// view on the main thread; the first tick comes after 400 ms.
		timer.schedule(task, 400, 400);// 定时清除价格区背景色

	}

	/**
	 * Inflates the settings popup and wires its three sliders (0–250, starting at 5) and its three
	 * buttons to this activity. onClick is the only place the popup is shown or dismissed.
	 */
	private void initPopupWindow() {
		view = getLayoutInflater().inflate(R.layout.popup_window, null);
		// 获取自定义菜单布局文件
		pop = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		seekBar1 = (SeekBar) view.findViewById(R.id.seekBar1);
		seekbar_value = (TextView) view.findViewById(R.id.seekbar_value);
		seekBar1.setMax(250);
		seekBar1.setProgress(5);
		seekBar1.setOnSeekBarChangeListener(this);
		seekBar2 = (SeekBar) view.findViewById(R.id.seekBar2);
		seekbar_value2 = (TextView) view.findViewById(R.id.seekbar_value2);
		seekBar2.setMax(250);
		seekBar2.setProgress(5);
		seekBar2.setOnSeekBarChangeListener(this);
		seekBar3 = (SeekBar) view.findViewById(R.id.seekBar3);
		seekbar_value3 = (TextView) view.findViewById(R.id.seekbar_value3);
		seekBar3.setMax(250);
		seekBar3.setProgress(5);
		seekBar3.setOnSeekBarChangeListener(this);

		tv_zhibiao_name = (TextView) view.findViewById(R.id.tv_zhibiao_name);

		bt_Restore_default = (Button) view.findViewById(R.id.bt_Restore_default);
		bt_confirm = (Button) view.findViewById(R.id.bt_confirm);
		bt_cancel = (Button) view.findViewById(R.id.bt_cancel);
		// 添加按键事件监听
		bt_Restore_default.setOnClickListener(this);
		bt_confirm.setOnClickListener(this);
		bt_cancel.setOnClickListener(this);
		pop.setOutsideTouchable(true);

	}

	/**
	 * Fills the quote panel from one snapshot. Each price is formatted by DoubleUtil and parsed
	 * back, so the sign comparisons use the displayed rounding. Example: previous close 10.00 and
	 * latest 10.50 give a change of 0.50 and 0.50 / 10.00 * 100 = 5%, shown in the rising color.
	 */
	private void setDateToView(MyRealTime2 myRealTime2) {
		// Inside this block the local preclose comes from the snapshot and hides the intent field
		// of the same name.
		if (myRealTime2 != null) {
			// 昨收
			double preclose = Double.parseDouble(DoubleUtil
					.getDoubleToString(myRealTime2.getM_lPreClose1()));

			// 最新
			double newprice = Double.parseDouble(DoubleUtil
					.getDoubleToString(myRealTime2.getM_lNewPrice()));

			// 昨收
			tv_details_preclose.setText(DoubleUtil.getDoubleToString(preclose));

			// 涨幅
			newprice_agino = newprice - preclose;

			// 最新
			tv_details_newprice.setText(DoubleUtil.getDoubleToString(newprice));
			tv_detail_price.setText("价格：" + DoubleUtil.getDoubleToString(newprice));

			// 涨幅
			tv_details_agino.setText(DoubleUtil.getDoubleToString(newprice_agino));
			// 幅度
			tv_details_agino1.setText(DoubleUtil.getDoubleToString(newprice_agino
					/ preclose * 100) + "%");

			// Three-way coloring against previous close: text_background8 when equal, 9 when
			// above, 10 when below.
			if (newprice_agino == 0) {
				tv_details_agino.setTextColor(getResources()
						.getColor(R.color.text_background8));
				tv_details_agino1.setTextColor(getResources().getColor(
						R.color.text_background8));
				tv_details_newprice.setTextColor(getResources().getColor(
						R.color.text_background8));
			} else if (newprice_agino > 0) {
				tv_details_agino.setTextColor(getResources()
						.getColor(R.color.text_background9));
				tv_details_agino1.setTextColor(getResources().getColor(
						R.color.text_background9));
				tv_details_newprice.setTextColor(getResources().getColor(
						R.color.text_background9));
			} else {
				tv_details_agino.setTextColor(getResources().getColor(
						R.color.text_background10));
				tv_details_agino1.setTextColor(getResources().getColor(
						R.color.text_background10));
				tv_details_newprice.setTextColor(getResources().getColor(
						R.color.text_background10));
			}

			// 最高
			double maxprice = Double.parseDouble(DoubleUtil
					.getDoubleToString(myRealTime2.getM_lMaxPrice()));
			// High, low, open, bid and ask below each use the same three-way coloring against
			// previous close.
			double maxprice_agino = maxprice - preclose;
			tv_details_maxprice.setText(DoubleUtil.getDoubleToString(maxprice));
			if (maxprice_agino == 0) {
				tv_details_maxprice.setTextColor(getResources().getColor(
						R.color.text_background8));
			} else if (maxprice_agino > 0) {
				tv_details_maxprice.setTextColor(getResources().getColor(
						R.color.text_background9));
			} else {
				tv_details_maxprice.setTextColor(getResources().getColor(
						R.color.text_background10));
			}

			// 最低
			double minprice = Double.parseDouble(DoubleUtil
					.getDoubleToString(myRealTime2.getM_lMinPrice()));
			double minprice_agino = minprice - preclose;

			tv_details_minprice.setText(DoubleUtil.getDoubleToString(minprice));
			if (minprice_agino == 0) {
				tv_details_minprice.setTextColor(getResources().getColor(
						R.color.text_background8));
			} else if (minprice_agino > 0) {
				tv_details_minprice.setTextColor(getResources().getColor(
						R.color.text_background9));
			} else {
				tv_details_minprice.setTextColor(getResources().getColor(
						R.color.text_background10));
			}

			// 今开
			double openprice = Double.parseDouble(DoubleUtil
					.getDoubleToString(myRealTime2.getM_lOpen()));
			double openprice_agino = openprice - preclose;
			tv_details_openprice.setText(DoubleUtil.getDoubleToString(openprice));
			if (openprice_agino == 0) {
				tv_details_openprice.setTextColor(getResources().getColor(
						R.color.text_background8));
			} else if (openprice_agino > 0) {
				tv_details_openprice.setTextColor(getResources().getColor(
						R.color.text_background9));
			} else {
				tv_details_openprice.setTextColor(getResources().getColor(
						R.color.text_background10));
			}

			// 买入
			double buyprice = Double.parseDouble(DoubleUtil
					.getDoubleToString(myRealTime2.getM_lBuyPrice()));
			double buyprice_agino = buyprice - preclose;
			tv_details_buyprice.setText(DoubleUtil.getDoubleToString(buyprice));
			if (buyprice_agino == 0) {
				tv_details_buyprice.setTextColor(getResources().getColor(
						R.color.text_background8));
			} else if (buyprice_agino > 0) {
				tv_details_buyprice.setTextColor(getResources().getColor(
						R.color.text_background9));
			} else {
				tv_details_buyprice.setTextColor(getResources().getColor(
						R.color.text_background10));
			}

			// 卖出
			double sellprice = Double.parseDouble(DoubleUtil
					.getDoubleToString(myRealTime2.getM_lSellPrice()));
			double sellprice_agino = sellprice - preclose;
			tv_details_sellprice.setText(DoubleUtil.getDoubleToString(sellprice));
			if (sellprice_agino == 0) {
				tv_details_sellprice.setTextColor(getResources().getColor(
						R.color.text_background8));
			} else if (sellprice_agino > 0) {
				tv_details_sellprice.setTextColor(getResources().getColor(
						R.color.text_background9));
			} else {
				tv_details_sellprice.setTextColor(getResources().getColor(
						R.color.text_background10));
			}

			// 振幅
			double amplitude = (maxprice - minprice) / preclose * 100;
			tv_details_amplitude.setText(DoubleUtil.getDoubleToString(amplitude) + "%");

			// The tint for up-or-flat differs from the one for down. The timer's next tick clears
			// it, so each update shows a flash of at most about 400 ms.
			if (newprice_agino >= 0) {
				rel_details_rl1.setBackgroundColor(Color.parseColor("#28ff4200"));
			} else {
				rel_details_rl1.setBackgroundColor(Color.parseColor("#2833aa1f"));
			}
		}
	}

	/**
	 * Reads the launch extras and looks up session times. When code_type, name, code and preclose
	 * are all present, it builds a one-element realTime2s whose seed snapshot has only code, type,
	 * name, previous close and price unit. Live prices reach that snapshot later through 513 and
	 * 2561 replies.
	 */
	private void getIntents() {
		Intent intent = getIntent();
		code = intent.getStringExtra("code");
		String name = intent.getStringExtra("name");
		// Missing doubles read as 0, and a 0 preclose sends control to the finish branch.
		preclose = intent.getDoubleExtra("preclose", 0);
		m_lPreClose1 = intent.getDoubleExtra("m_lPreClose1", 0);
		m_lNewPrice = intent.getDoubleExtra("m_lNewPrice", 0);
		code_type = intent.getShortExtra("code_type", (short) 0);
		index = intent.getStringExtra("index");

		open_close_time = MarketUtil.getOpen_Close_Time(getApplicationContext(),
				code_type);

		if (code_type != 0 && name != null && code != null && preclose != 0) {
			realTime2s = new ArrayList<MyRealTime2>();
			myRealTime2 = new MyRealTime2();
			myRealTime2.setCode(code);
			myRealTime2.setM_codeType(code_type);
			myRealTime2.setName(name);
			myRealTime2.setM_lPreClose1(preclose);
			// The price unit for this code type is stored on the snapshot as a string.
			double priceunt = MoreUtils.getPriceunit(DetailsActivity.this, code_type);
			myRealTime2.setPriceunit("" + priceunt);
			realTime2s.add(myRealTime2);

			tv_title_name.setText(name);
		} else {
			// realTime2s is still the empty field list here, so getVlaue sends nothing, while
			// getFenShi still broadcasts if code is non-null.
			finish();
			getVlaue(realTime2s);
			getFenShi(code_type, code);
		}
	}

	/**
	 * Undoes initBoradCaset's registration and cancels the timer, so no further ticks are
	 * scheduled.
	 */
	@Override
	public void onDestroy() {

		super.onDestroy();

		unregisterReceiver(broadcastReceiver);
		timer.cancel();
	}

	/**
	 * Listens for the same action string that every request in this class puts in its "action"
	 * extra.
	 */
	private void initBoradCaset() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConstUtils.BORDCAS_DETAILS_ACTIVITY);
		registerReceiver(broadcastReceiver, filter);
	}

	/**
	 * Looks up the views and sets this activity as their click listener. getIntents comes last
	 * because it writes to tv_title_name.
	 */
	private void initView() {
		rel_details_rl1 = (RelativeLayout) findViewById(R.id.rel_details_rl1);
		fl_fragmen = (FrameLayout) findViewById(R.id.fl_fragmen);
		lin_jiazai_err = (LinearLayout) findViewById(R.id.lin_jiazai_err);
		tv_jiazai_icon = (TextView) findViewById(R.id.tv_jiazai_icon);
		tv_jiazai_icon.setOnClickListener(this);

		iv_return = (ImageView) findViewById(R.id.iv_return);
		iv_return.setOnClickListener(this);
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		iv_warning = (TextView) findViewById(R.id.iv_warning);
		iv_warning.setOnClickListener(this);

		tv_details_newprice = (TextView) findViewById(R.id.tv_details_newprice);
		tv_details_agino = (TextView) findViewById(R.id.tv_details_agino);
		tv_details_agino1 = (TextView) findViewById(R.id.tv_details_agino1);
		tv_details_maxprice = (TextView) findViewById(R.id.tv_details_maxprice);
		tv_details_preclose = (TextView) findViewById(R.id.tv_details_preclose);
		tv_details_minprice = (TextView) findViewById(R.id.tv_details_minprice);
		tv_details_openprice = (TextView) findViewById(R.id.tv_details_openprice);
		tv_details_buyprice = (TextView) findViewById(R.id.tv_details_buyprice);
		tv_details_sellprice = (TextView) findViewById(R.id.tv_details_sellprice);
		tv_details_amplitude = (TextView) findViewById(R.id.tv_details_amplitude);

		tv_ma = (TextView) findViewById(R.id.tv_ma);
		tv_boll = (TextView) findViewById(R.id.tv_boll);
		tv_ma.setOnClickListener(this);
		tv_boll.setOnClickListener(this);
		// MA starts highlighted, matching the MA type that getKChartValue sets on each load.
		tv_ma.setTextColor(Color.parseColor("#ff6600"));

		dt_timesview = (DetailsTimesView) findViewById(R.id.dt_timesview);
		tv_detail_price = (TextView) findViewById(R.id.tv_detail_price);

		mHsv = (DetailsHorizontalScrollView) findViewById(R.id.mHsv);
		rl_nav = (RelativeLayout) findViewById(R.id.rl_nav);
		rg_nav_content = (RadioGroup) findViewById(R.id.rg_nav_content);
		iv_nav_indicator = (ImageView) findViewById(R.id.iv_nav_indicator);
		iv_nav_left = (ImageView) findViewById(R.id.iv_nav_left);
		iv_nav_right = (ImageView) findViewById(R.id.iv_nav_right);

		kv_ktimesview = (KchartsViews) findViewById(R.id.kv_ktimesview);
		fenshi_caijing = (LinearLayout) findViewById(R.id.fenshi_caijing);
		fenshi_caijing.setOnClickListener(this);
		k_lines_view = (LinearLayout) findViewById(R.id.k_lines_view);
		k_lines_view.setOnClickListener(this);
		iv_deatil_shezhi = (ImageView) findViewById(R.id.iv_deatil_shezhi);
		iv_deatil_shezhi.setOnClickListener(this);

		getIntents();
	}

	/**
	 * Dispatches on m_nType: 1 sends all requests again for the current tab, 513 and 2561 carry
	 * quote snapshots, 1026 carries K-line data and 769 time-share data.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		// History length from the last time-share reply, passed on to the time-share view.
		private String hislen;
		// Point count of the current time-share list, read in the 2561 branch.
		private int size;

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing m_nType reads as 0 and falls to default.
			short m_nType = intent.getShortExtra("m_nType", (short) 0);

			switch (m_nType) {
			case 1:
				// Needs a connection and a seed snapshot. It subscribes to quotes again, then
				// requests the selected tab's chart with the same parameters setListener uses for
				// that tab.
				if (NetworkUtil.isNetworkConnected(DetailsActivity.this)
						&& realTime2s != null && realTime2s.size() > 0) {
					getVlaue(realTime2s);
					if (mykPosition == 0) {
						getFenShi(code_type, code);
						fenshi_caijing.setVisibility(View.VISIBLE);
						k_lines_view.setVisibility(View.GONE);
					} else if (mykPosition == 1) {
						fl_fragmen.setVisibility(View.VISIBLE);
						getHistory((short) 16, (short) 200, (short) 1, "b");
					} else if (mykPosition == 2) {
						fl_fragmen.setVisibility(View.VISIBLE);
						getHistory((short) 48, (short) 200, (short) 1, "e");
					} else if (mykPosition == 3) {
						fl_fragmen.setVisibility(View.VISIBLE);
						getHistory((short) 48, (short) 600, (short) 3, "f");
					} else if (mykPosition == 4) {
						fl_fragmen.setVisibility(View.VISIBLE);
						getHistory((short) 48, (short) 1200, (short) 6, "g");
					} else if (mykPosition == 5) {
						fl_fragmen.setVisibility(View.VISIBLE);
						getHistory((short) 48, (short) 2400, (short) 12, "h");
					} else if (mykPosition == 6) {
						fl_fragmen.setVisibility(View.VISIBLE);
						getHistory((short) 192, (short) 24000, (short) 120, "i");
					} else if (mykPosition == 7) {
						fl_fragmen.setVisibility(View.VISIBLE);
						getHistory((short) 192, (short) 36000, (short) 180, "j");
					} else if (mykPosition == 8) {
						fl_fragmen.setVisibility(View.VISIBLE);
						getHistory((short) 192, (short) 48000, (short) 240, "k");
					} else if (mykPosition == 9) {
						fl_fragmen.setVisibility(View.VISIBLE);
						getHistory((short) 16, (short) 1400, (short) 7, "c");
					} else if (mykPosition == 10) {
						fl_fragmen.setVisibility(View.VISIBLE);
						getHistory((short) 16, (short) 6000, (short) 30, "d");
					}
				}
				break;
			case 513:

				// Full quote reply: DetailsUtils parses it and scales it to display units. Only
				// buy, sell, high, low, latest and open are copied, so code, name and previous
				// close stay as they came from the intent.
				String date = intent.getStringExtra("date");
				if (date != null && !"".equals(date)) {
					MyRealTime2 myRealTime3 = DetailsUtils
							.saveDateToMyRealTime22(date, code);
					if (myRealTime3 != null) {
						double priceunt = MoreUtils.getPriceunit(
								DetailsActivity.this, code_type);
						myRealTime3 = DetailsUtils.saveDateToMyRealTime22(
								myRealTime3, priceunt);

						if (myRealTime2 != null) {
							myRealTime2.setM_lBuyPrice(myRealTime3.getM_lBuyPrice());
							myRealTime2.setM_lSellPrice(myRealTime3
									.getM_lSellPrice());
							myRealTime2.setM_lMaxPrice(myRealTime3.getM_lMaxPrice());
							myRealTime2.setM_lMinPrice(myRealTime3.getM_lMinPrice());
							myRealTime2.setM_lNewPrice(myRealTime3.getM_lNewPrice());
							myRealTime2.setM_lOpen(myRealTime3.getM_lOpen());
						}

						// The seed snapshot has no latest price until a reply fills it, and
						// setDateToView needs that price.
						if (myRealTime2 != null && myRealTime2.getM_lNewPrice() != null) {
							setDateToView(myRealTime2);
						}

					}
				}

				// Runs even when the date extra is missing, so a 513 reply always removes the
				// overlay.
				fl_fragmen.setVisibility(View.GONE);// 隐藏环形进度条
				break;
			case 1026:// K线！
				type = intent.getStringExtra("type");
				// Every listed tag takes the same path into getKChartValue.
				if (type.equals("b")) {
					getKChartValue(intent);
				} else if (type.equals("e")) {
					getKChartValue(intent);
				} else if (type.equals("f")) {
					getKChartValue(intent);
				} else if (type.equals("g")) {
					getKChartValue(intent);
				} else if (type.equals("h")) {
					getKChartValue(intent);
				} else if (type.equals("i")) {
					getKChartValue(intent);
				} else if (type.equals("j")) {
					getKChartValue(intent);
				} else if (type.equals("k")) {
					getKChartValue(intent);
				} else if (type.equals("c")) {
					getKChartValue(intent);
				} else if (type.equals("d")) {
					getKChartValue(intent);
				}
				// 无 break：继续执行下面的分时处理
			case 769:// 分时！

				// The JSON must carry m_cCode, m_cCodeType and m_nHisLen. A missing key throws
				// JSONException, which is printed, and the previous chart stays in place.
				String datefenshi = intent.getStringExtra("date");
				try {

					JSONObject jsonObject = new JSONObject(datefenshi);
					jsonObject.getString("m_cCode");

					String codetype = jsonObject.getString("m_cCodeType");

					hislen = jsonObject.getString("m_nHisLen");

					// The divisor comes from the reply's own code type, converted from its string
					// form.
					pinzhongbeishu = MoreUtils.getPriceunit(getApplicationContext(),
							M_codeTypeUtils.codeTypeStringToShort(codetype));

					Integer.parseInt(hislen);

					if (NetworkUtil.isNetworkConnected(getApplicationContext())) {

						timeShareTrendaPackages = EntityToJson
								.getTimeShares(datefenshi);

						// The list is replaced before the size check, so a reply with one point or
						// none leaves it empty and the view is not updated.
						listtimeShares = new ArrayList<TimeShare>();

						try {
							// 加一判断条件，以及指数的获取方式不一样！

							if (timeShareTrendaPackages.size() > 1) {
								for (int i = 0; i < timeShareTrendaPackages.size(); i++) {
									TimeShareTrendaPackage timeShareTrendaPackage = timeShareTrendaPackages
											.get(i);

									double m_lTotal = timeShareTrendaPackage
											.getM_lTotal();

									// Raw price divided by the unit, then rounded through
									// DoubleUtil's string form. For example, raw 105000 with a
									// unit of 10000 gives 10.5.
									double m_lNewPrice = Double
											.parseDouble(DoubleUtil
													.getDoubleToString(timeShareTrendaPackage
															.getM_lNewPrice()
															/ pinzhongbeishu));

									if ("".equals(m_lNewPrice) || "".equals(m_lTotal)) {
										return;
									}

									// From index 121 on, a zero price takes the previous point's
									// value, which has already been through these fallbacks.
									if (i > 120) {
										if (m_lNewPrice == 0) {

											m_lNewPrice = listtimeShares.get(i - 1)
													.getM_lNewPrice();
										}

									}

									// A remaining zero falls back to previous close: preclose
									// unscaled when index is "100", or m_lPreClose1 divided by the
									// unit when it is "200". Any other index keeps 0.
									if (m_lNewPrice == 0) {
										if ("100".equals(index)) {

											m_lNewPrice = preclose;
										} else if ("200".equals(index)) {

											m_lNewPrice = m_lPreClose1
													/ pinzhongbeishu;
										}
									}

									TimeShare timeShare = new TimeShare();
									timeShare.setM_lTotal(m_lTotal);
									timeShare.setM_lNewPrice(m_lNewPrice);

									listtimeShares.add(timeShare);

								}
								// The view gets both close values and the unit and chooses between
								// them.
								dt_timesview.setTimesList(listtimeShares,
										open_close_time, m_lPreClose1, preclose,
										hislen, index, pinzhongbeishu);

							}

						} catch (NumberFormatException e) {
							// Catches number-format failures from parsing the formatted prices
							// inside the loop.
							Toast.makeText(DetailsActivity.this, "数据转化异常！",
									Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}

					}

				} catch (JSONException e) {

					e.printStackTrace();
				}
				fl_fragmen.setVisibility(View.GONE);// 隐藏环形进度条
				break;
			// Dynamic quote: handled like 513, but it also copies total and m_nSecond and then
			// uses them to decide whether the charts need data again.
			case 2561:// 动态包

				String date2 = intent.getStringExtra("date");
				if (date2 != null && !"".equals(date2)) {
					MyRealTime2 myRealTime3 = DetailsUtils.saveDateToMyRealTime22(
							date2, code);
					if (myRealTime3 != null) {
						double priceunt = MoreUtils.getPriceunit(
								DetailsActivity.this, code_type);
						myRealTime3 = DetailsUtils.saveDateToMyRealTime22(
								myRealTime3, priceunt);

						if (myRealTime2 != null) {
							myRealTime2.setM_lBuyPrice(myRealTime3.getM_lBuyPrice());
							myRealTime2.setM_lSellPrice(myRealTime3
									.getM_lSellPrice());
							myRealTime2.setM_lMaxPrice(myRealTime3.getM_lMaxPrice());
							myRealTime2.setM_lMinPrice(myRealTime3.getM_lMinPrice());
							myRealTime2.setM_lNewPrice(myRealTime3.getM_lNewPrice());
							myRealTime2.setM_lOpen(myRealTime3.getM_lOpen());
							myRealTime2.setM_lTotal(myRealTime3.getM_lTotal());
							myRealTime2.setM_nSecond(myRealTime3.getM_nSecond());
						}

						if (myRealTime2 != null && myRealTime2.getM_lNewPrice() != null) {
							setDateToView(myRealTime2);
						}
					}
					// firsttime is the session offset plus the point count, in minutes, converted
					// to ms. Example: an offset of 570 and 30 points give (30 + 570) * 60 * 1000 =
					// 36,000,000.
					size = listtimeShares.size();
					if (size != 0) {
						int times2 = BasicUtils.getkaipanTimes(open_close_time);

						int firsttime = (size + times2) * 60 * 1000;

						BasicUtils.calculatTime(firsttime);

						String m_nSecond = myRealTime2.getM_nSecond();
						if (m_nSecond != null && !"".equals(m_nSecond)) {
							// lasttime uses the same offset plus the minutes derived from
							// m_nSecond. Example: 31 minutes gives 601 * 60000 = 36,060,000, which
							// is 60,000 past firsttime.
							int zhutuitime = BasicUtils.getZhuTuiTime(m_nSecond);
							int lasttime = (times2 + zhutuitime) * 60 * 1000;

							BasicUtils.calculatTime(lasttime);

							// The newest bar sits at index 0, so its close becomes the live price,
							// stored as a string, and the chart redraws with the current
							// kPosition.
							if (klistCharEntities.size() >= 1) {
								klistCharEntities.get(0).setClose(
										"" + myRealTime2.getM_lNewPrice());

								kv_ktimesview.setOHLCData(klistCharEntities, kPosition);
							}
							// When the live time is at or past the last charted minute, the
							// time-share data is requested again.
							if (lasttime - firsttime >= 0) {

								getFenShi(code_type, code);

							} else if (lasttime - firsttime >= 5 * 60 * 1000) {
								getHistory((short) 48, (short) 200, (short) 1, "e");

							} else if (lasttime - firsttime >= 25 * 60 * 1000) {
								getHistory((short) 48, (short) 600, (short) 3, "f");

							} else if (lasttime - firsttime >= 50 * 60 * 1000) {
								getHistory((short) 48, (short) 1200, (short) 6, "g");

							} else if (lasttime - firsttime >= 100 * 60 * 1000) {
								getHistory((short) 48, (short) 2400, (short) 12, "h");

							} else if (lasttime - firsttime >= 200 * 60 * 1000) {
								getHistory((short) 192, (short) 24000, (short) 120, "i");

							} else if (lasttime - firsttime >= 300 * 60 * 1000) {
								getHistory((short) 192, (short) 36000, (short) 180,
										"j");

							} else if (lasttime - firsttime >= 400 * 60 * 1000) {
								getHistory((short) 192, (short) 48000, (short) 240,
										"k");

							} else if (lasttime - firsttime >= 1200 * 60 * 1000) {
								getHistory((short) 16, (short) 200, (short) 1, "b");

							}

						}
					}
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Builds a K-line request with TeachPackage and broadcasts it with type 1 and this activity's
	 * reply action. The 1026 handler checks the reply's "type" against the same letters: b for tab
	 * 1, e–k for tabs 2–8, c for 9 and d for 10. In every call m_nDay equals 200 × m_nPeriodNum,
	 * e.g. 600 for 3.
	 */
	public void getHistory(short m_cPeriod, short m_nDay, short m_nPeriodNum,
			String m_index) {
		Intent intent = new Intent(ConstUtils.BORDCAST_SERVICE_ACTION);
		intent.putExtra("type", 1);
		if (code != null) {
			byte[] BytePackage = Tcp_Conn_Controller.TeachPackage(code_type, code,
					m_cPeriod, m_nDay, m_nPeriodNum, m_index);
			intent.putExtra("action", ConstUtils.BORDCAS_DETAILS_ACTIVITY);
			intent.putExtra("bytes_package", BytePackage);
			sendBroadcast(intent);
		}
	}

	/**
	 * Same as getHistory, but passes m_lBeginPosition to TeachPackage so the request starts from
	 * the given position.
	 */
	public void getMoreHistory(short m_cPeriod, short m_nDay, short m_nPeriodNum,
			String m_index, int m_lBeginPosition) {
		Intent intent = new Intent(ConstUtils.BORDCAST_SERVICE_ACTION);
		intent.putExtra("type", 1);
		if (code != null) {
			byte[] BytePackage = Tcp_Conn_Controller.TeachPackage(code_type, code,
					m_cPeriod, m_nDay, m_nPeriodNum, m_index, m_lBeginPosition);
			intent.putExtra("action", ConstUtils.BORDCAS_DETAILS_ACTIVITY);
			intent.putExtra("bytes_package", BytePackage);
			sendBroadcast(intent);
		}

	}

	/**
	 * Requests time-share data through TrendPackage; the 769 case handles the reply. The
	 * parameters hide the fields of the same names.
	 */
	public void getFenShi(short code_type, String code) {
		Intent intent = new Intent(ConstUtils.BORDCAST_SERVICE_ACTION);
		intent.putExtra("type", 1);
		if (code != null) {
			byte[] BytePackage = Tcp_Conn_Controller
					.TrendPackage(code_type, code);
			intent.putExtra("action", ConstUtils.BORDCAS_DETAILS_ACTIVITY);
			intent.putExtra("bytes_package", BytePackage);
			sendBroadcast(intent);
		}

	}

	/**
	 * Rebuilds klistCharEntities from a K-line reply, newest first, dividing the four prices by
	 * pinzhongbeishu and storing them as strings. It then resets the chart and labels to MA and
	 * switches the visible panel to K-lines. A missing or empty date extra changes nothing.
	 */
	public void getKChartValue(Intent intent) {
		// K线传递参考系

		String date3 = intent.getStringExtra("date");

		if (date3 != null && !"".equals(date3)) {
			trendaPackages = EntityToJson.getTrendaPackages(date3);
			klistCharEntities = new ArrayList<KCharEntity>();

			// Walks from the last package to the first, so the list is the reverse of reply order.
			for (int i = trendaPackages.size(); i > 0; i--) {
				TrendaPackage trendaPackage = trendaPackages.get(i - 1) ;
				double m_lOpenPrice = trendaPackage.getM_lOpenPrice()
						/ pinzhongbeishu;// 开盘
				double m_lClosePrice = trendaPackage.getM_lClosePrice()
						/ pinzhongbeishu;// 收盘
				double m_lMaxPrice = trendaPackage.getM_lMaxPrice()
						/ pinzhongbeishu;// 最高
				double m_lMinPrice = trendaPackage.getM_lMinPrice()
						/ pinzhongbeishu;// 最低

				// Tabs 1, 9 and 10 keep the raw m_lDate as text. The other tabs, including
				// kPosition -1, reformat it with BasicUtils.getFiveAndOther.
				if (kPosition == 0 || kPosition == 1 || kPosition == 9
						|| kPosition == 10) {
					String m_lDate = trendaPackage.getM_lDate() + "";
					if (m_lDate == null || "".equals(m_lDate)) {

						return;
					}

					kCharEntity = new KCharEntity("" + m_lOpenPrice, ""
							+ m_lClosePrice, "" + m_lMaxPrice, "" + m_lMinPrice,
							m_lDate);
					klistCharEntities.add(kCharEntity);
				} else {

					String time = trendaPackage.getM_lDate() + "";

					String m_lDate = BasicUtils.getFiveAndOther(time);

					if (m_lDate == null || "".equals(m_lDate)) {

						// An empty formatted date stops the rebuild without redrawing, and the
						// partly filled list stays in klistCharEntities.
						return;
					}
					KCharEntity kCharEntity = new KCharEntity("" + m_lOpenPrice, ""
							+ m_lClosePrice, "" + m_lMaxPrice, "" + m_lMinPrice,
							m_lDate);
					klistCharEntities.add(kCharEntity);

				}

			}

			kv_ktimesview.setOHLCData(klistCharEntities, kPosition);

			// Sets the five indicator names shown as tabs in the lower chart.
			kv_ktimesview.setLowerChartTabTitles(new String[] { "MACD", "KDJ", "RSI",
					"BIAS", "CCI" });

			kv_ktimesview.setType("MA");
			kv_ktimesview.postInvalidate();

			tv_boll.setTextColor(Color.parseColor("#e8e8e8"));
			tv_ma.setTextColor(Color.parseColor("#ff6600"));

			fenshi_caijing.setVisibility(View.GONE);
			k_lines_view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sizes the indicator to one sixth of the screen width (1080 px gives 180 px), hands the
	 * scroll view the nav layout and arrow images, then builds the tabs.
	 */
	private void initMy() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);

		indicatorWidth = dm.widthPixels / 6;
		LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();
		cursor_Params.width = indicatorWidth;// 初始化滑动下标的宽
		iv_nav_indicator.setLayoutParams(cursor_Params);
		mHsv.setSomeParam(rl_nav, iv_nav_left, iv_nav_right, this);

		initNavigationHSV();

	}

	/**
	 * 动态生成单选按钮
	 */
	private void initNavigationHSV() {
		// Clearing first means a second build does not duplicate the tabs.
		rg_nav_content.removeAllViews();
		RadioButton rb;

		for (int i = 0; i < tabTitle.length; i++) {
			rb = (RadioButton) LayoutInflater.from(getApplicationContext())
					.inflate(R.layout.nav_radiogroup_item, null);
			// Id equals index, so checkedId, getChildAt(checkedId) and findViewById(id) all refer
			// to the same tab.
			rb.setId(i);
			rb.setText(tabTitle[i]);
			rb.setLayoutParams(new LayoutParams(indicatorWidth,
					LayoutParams.MATCH_PARENT));
			rb.setBackgroundColor(Color.parseColor("#18191e"));
			if (i == 0) {// 设置第一个默认选项
				// Tab 0 is checked before setListener attaches the listener, so this sends no
				// request.
				rb.setChecked(true);
			} else {
				rb.setChecked(false);
			}
			rg_nav_content.addView(rb);
		}
	}

	/**
	 * Handles tab changes: it records the position, turns back fast repeat taps by rechecking the
	 * last accepted tab, slides the indicator, scrolls the strip, then sends the request for the
	 * chosen tab.
	 */
	private void setListener() {
		// 单选钮监听器
		rg_nav_content.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// mykPosition takes every tab and kPosition only the K-line tabs, so kPosition
				// keeps the last K-line period while time-share is shown.
				mykPosition = checkedId;
				if (checkedId > 0) {
					kPosition = checkedId;
				}

				// 防止多次点击事件
				if (BasicUtils.myisFastDoubleClick()) {
					int id = group.getCheckedRadioButtonId();

					RadioButton btButton = (RadioButton) findViewById(id);
					btButton.setChecked(false);
					RadioButton CheckedButton = (RadioButton) findViewById(m_checkId);
					CheckedButton.setChecked(true);

				} else {

					// Remembered so that a later fast repeat can restore this tab.
					m_checkId = checkedId;
					if (rg_nav_content.getChildAt(checkedId) != null) {

						// Slides the indicator from its last left edge to the new button's left
						// edge in 100 ms; fillAfter keeps it there.
						TranslateAnimation animation = new TranslateAnimation(
								currentIndicatorLeft,
								((RadioButton) rg_nav_content
										.getChildAt(checkedId)).getLeft(), 0f, 0f);

						animation.setInterpolator(new LinearInterpolator());
						animation.setDuration(100);
						animation.setFillAfter(true);
						iv_nav_indicator.startAnimation(animation);
						currentIndicatorLeft = ((RadioButton) rg_nav_content
								.getChildAt(checkedId)).getLeft();
						// Target x is the chosen tab's left minus tab 2's left, or 0 minus tab 2's
						// left for tabs 0 and 1. Example with 180 px tabs: tab 5 at 900 gives 900
						// − 360 = 540.
						mHsv.smoothScrollTo(
								((checkedId > 1 ? ((RadioButton) rg_nav_content
										.getChildAt(checkedId)).getLeft() : 0))
										- ((RadioButton) rg_nav_content.getChildAt(2))
												.getLeft(), 0);
					}
					// Tab 0 only swaps panels and reuses the time-share data already received.
					// Every other tab shows the overlay and requests its period.
					if (NetworkUtil.isNetworkConnected(getApplicationContext())) {
						switch (checkedId) {
						case 0:
							fenshi_caijing.setVisibility(View.VISIBLE);
							k_lines_view.setVisibility(View.GONE);
							break;
						case 1:
							fl_fragmen.setVisibility(View.VISIBLE);
							getHistory((short) 16, (short) 200, (short) 1, "b");
							break;
						case 2:
							fl_fragmen.setVisibility(View.VISIBLE);
							getHistory((short) 48, (short) 200, (short) 1, "e");
							break;
						case 3:
							fl_fragmen.setVisibility(View.VISIBLE);
							getHistory((short) 48, (short) 600, (short) 3, "f");
							break;
						case 4:
							fl_fragmen.setVisibility(View.VISIBLE);
							getHistory((short) 48, (short) 1200, (short) 6, "g");
							break;
						case 5:
							fl_fragmen.setVisibility(View.VISIBLE);
							getHistory((short) 48, (short) 2400, (short) 12, "h");
							break;
						case 6:
							fl_fragmen.setVisibility(View.VISIBLE);
							getHistory((short) 192, (short) 24000, (short) 120, "i");
							break;
						case 7:
							fl_fragmen.setVisibility(View.VISIBLE);
							getHistory((short) 192, (short) 36000, (short) 180, "j");
							break;
						case 8:
							fl_fragmen.setVisibility(View.VISIBLE);
							getHistory((short) 192, (short) 48000, (short) 240, "k");
							break;
						case 9:
							fl_fragmen.setVisibility(View.VISIBLE);
							getHistory((short) 16, (short) 1400, (short) 7, "c");
							break;
						case 10:
							fl_fragmen.setVisibility(View.VISIBLE);
							getHistory((short) 16, (short) 6000, (short) 30, "d");
							break;
						}
					} else {
						Toast.makeText(getApplicationContext(), "请检查网络！",
								Toast.LENGTH_SHORT).show();
					}

				}

			}
		});

	}

	/**
	 * On each resume with a network and a seed snapshot, it subscribes to quotes again and
	 * requests time-share data whatever tab is selected. Without a network the error panel
	 * appears.
	 */
	@Override
	protected void onResume() {
		if (NetworkUtil.isNetworkConnected(DetailsActivity.this)) {
			if (realTime2s != null && realTime2s.size() > 0) {
				getVlaue(realTime2s);
				getFenShi(code_type, code);
			} else {
				fl_fragmen.setVisibility(View.GONE);// 隐藏环形进度条
			}

		} else {
			fl_fragmen.setVisibility(View.GONE);// 隐藏环形进度条
			lin_jiazai_err.setVisibility(View.VISIBLE);
		}

		super.onResume();
	}

	/**
	 * Subscribes the first snapshot's instrument twice from one MCodeByte, once with realPackage
	 * type 513 and once with 2561. The code bytes are passed to DataByteUtil.byteArrayAssign with
	 * a new 6-byte array.
	 */
	private void getVlaue(List<MyRealTime2> realTime2s) {
		if (realTime2s != null && realTime2s.size() > 0) {

			MyRealTime2 myRealTime2 = realTime2s.get(0);
			List<MCodeByte> mCodeBytes = new ArrayList<MCodeByte>();

			MCodeByte mCodeByte = new MCodeByte();
			mCodeByte.m_cCode2 = DataByteUtil.byteArrayAssign(
					myRealTime2.getCode().getBytes(), new byte[6]);
			mCodeByte.m_cCodeType2 = DataByteUtil.shortToByte(myRealTime2
					.getM_codeType());
			mCodeBytes.add(mCodeByte);

			Intent intent = new Intent(ConstUtils.BORDCAST_SERVICE_ACTION);
			intent.putExtra("type", 1);

			byte[] byte2 = Tcp_Conn_Controller.realPackage(mCodeBytes,
					(short) 513);
			intent.putExtra("action", ConstUtils.BORDCAS_DETAILS_ACTIVITY);
			intent.putExtra("bytes_package", byte2);
			sendBroadcast(intent);

			Intent intent2 = new Intent(ConstUtils.BORDCAST_SERVICE_ACTION);
			intent2.putExtra("type", 1);

			byte[] byte3 = Tcp_Conn_Controller.realPackage(mCodeBytes,
					(short) 2561);
			intent2.putExtra("action", ConstUtils.BORDCAS_DETAILS_ACTIVITY);
			intent2.putExtra("bytes_package", byte3);
			sendBroadcast(intent2);

		}
	}

	/**
	 * Created on the main thread during activity construction, so its messages run there. Message
	 * 1, the only one the timer sends, clears the panel tint.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				rel_details_rl1.setBackgroundColor(Color.parseColor("#00000000"));
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	Timer timer = new Timer();
	/**
	 * Runs on the Timer's own thread, so it only posts a message and never touches views.
	 */
	TimerTask task = new TimerTask() {

		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);

		}
	};
	/**
	 * Last tab accepted by the tab listener. It starts at 0 to match the first tab, which is
	 * checked by default.
	 */
	int m_checkId = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			// Fast repeat taps are ignored, so only one finish happens.
			if (!BasicUtils.isFastDoubleClick())
				finish();
			break;
		case R.id.iv_warning:

			// Prices are sent as strings built by concatenation; code and type come from the seed
			// snapshot.
			Intent intent = new Intent(DetailsActivity.this, MyWarningActivity.class);
			intent.putExtra("m_lPreClose1", "" + myRealTime2.getM_lPreClose1());
			intent.putExtra("m_lNewPrice", "" + myRealTime2.getM_lNewPrice());
			intent.putExtra("code", myRealTime2.getCode());
			intent.putExtra("code_type", myRealTime2.getM_codeType());
			intent.putExtra("name", myRealTime2.getName() + "");
			startActivity(intent);
			break;
		// Swaps the highlight and the overlay type; the view redraws its stored bars without a new
		// request.
		case R.id.tv_ma:
			tv_boll.setTextColor(Color.parseColor("#e8e8e8"));
			tv_ma.setTextColor(Color.parseColor("#ff6600"));

			kv_ktimesview.setType("MA");
			kv_ktimesview.postInvalidate();
			break;
		// Same swap as MA, selecting BOLL instead.
		case R.id.tv_boll:
			tv_ma.setTextColor(Color.parseColor("#e8e8e8"));
			tv_boll.setTextColor(Color.parseColor("#ff6600"));
			kv_ktimesview.setType("BOLL");
			kv_ktimesview.postInvalidate();
			break;
		// Toggles the popup the same way the settings icon does. The button sits inside the popup,
		// so a press dismisses it.
		case R.id.bt_cancel:

			if (pop.isShowing()) {
				pop.dismiss();

			} else {
				pop.showAsDropDown(v);

			}

			break;
		case R.id.iv_deatil_shezhi:

			if (pop.isShowing()) {
				pop.dismiss();
			} else {
				pop.showAsDropDown(v);

			}

			break;
		// Hides the error panel and subscribes to quotes again. Only tab 0 also requests its chart
		// again; K-line tabs get quotes only.
		case R.id.tv_jiazai_icon:
			if (NetworkUtil.isNetworkConnected(DetailsActivity.this)) {
				if (realTime2s != null && realTime2s.size() > 0) {

					fl_fragmen.setVisibility(View.VISIBLE);
					lin_jiazai_err.setVisibility(View.GONE);
					getVlaue(realTime2s);
					if (mykPosition == 0) {
						getFenShi(code_type, code);
						fenshi_caijing.setVisibility(View.VISIBLE);
						k_lines_view.setVisibility(View.GONE);
					}

				} else {
					lin_jiazai_err.setVisibility(View.VISIBLE);
				}

			} else {
				Toast.makeText(DetailsActivity.this, "请检查当前网络连接！",
						Toast.LENGTH_SHORT).show();
			}
			break;
		// Puts each slider back to 5; the labels follow through onProgressChanged when a value
		// changes.
		case R.id.bt_Restore_default:
			seekBar1.setProgress(5);
			seekBar2.setProgress(5);
			seekBar3.setProgress(5);
			break;
		default:
			break;
		}
	}

	/**
	 * Copies each slider's value into its label and its seek field, for drags and for changes made
	 * in code alike, since fromUser is not checked.
	 */
	@SuppressLint("ShowToast")
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		switch (seekBar.getId()) {
		case R.id.seekBar1:
			seekbar_value.setText("" + progress);
			seek1 = progress;
			break;
		case R.id.seekBar2:
			seekbar_value2.setText("" + progress);
			seek2 = progress;
			break;
		case R.id.seekBar3:
			seekbar_value3.setText("" + progress);
			seek3 = progress;
			break;
		default:
			break;
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

}
