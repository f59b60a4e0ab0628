/*
 * Home quote screen. The saved home instruments, padded to nine rows with blank entries, are
 * shared by three ListViews in a ViewPager; each adapter gets the same list and a page number. On
 * every resume the list is rebuilt and two request packets, types 513 and 2561, are broadcast to
 * the connection service. Replies return through a receiver that is registered only between
 * onResume and onPause. Each reply is merged into the rows, the adapters compare the new prices
 * with the recorded old ones, and a delayed runnable brings the old prices up to date 400 ms
 * later.
 */
package com.calsalix.hrwealththrough.view.market;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calsalix.hrwealththrough.adapter.market.HomeTopAdapter;
import com.calsalix.hrwealththrough.entity.market.topentity.MyRealTime2;
import com.calsalix.hrwealththrough.tcpconn.controller.Tcp_Conn_Controller;
import com.calsalix.hrwealththrough.tcpconn.entiry.CodeEntity;
import com.calsalix.hrwealththrough.tcpconn.entiry.MCodeByte;
import com.calsalix.hrwealththrough.tcpconn.utils.ConstUtils;
import com.calsalix.hrwealththrough.tcpconn.utils.DataByteUtil;
import com.calsalix.hrwealththrough.util.market.MarketUtil;
import com.calsalix.hrwealththrough.util.market.MoreUtils;
import com.calsalix.hrwealththrough.view.market.moreactivity.DetailsActivity;
import com.calsalix.hrwealththrough.view.market.moreactivity.MoreActivity;
import com.calsalix.hrwealththroughvip.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页行情：自选品种分三页（每页三行）显示，行情由服务推送
 */
public class MarketFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private View view;
	/**
	 * The page views live as long as the fragment; the PagerAdapter only attaches and detaches
	 * them.
	 */
	private ListView[] listViews = new ListView[3];
	private HomeTopAdapter[] adapters = new HomeTopAdapter[3];
	// 首页品种，不足9个时用空行补齐（空行显示添加图标）
	private List<MyRealTime2> realTime2s = new ArrayList<MyRealTime2>();
	/**
	 * Main-thread handler used only to schedule clearFlash.
	 */
	private Handler handler = new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.market_fragment, null);
			initView();
		}
		// Detaching the cached view from any previous parent lets it be returned again when the
		// fragment's view is recreated.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	private void initView() {
		view.findViewById(R.id.tv_market_more).setOnClickListener(this);
		for (int i = 0; i < listViews.length; i++) {
			listViews[i] = new ListView(getActivity());
			listViews[i].setOnItemClickListener(this);
		}
		ViewPager vp_market = (ViewPager) view.findViewById(R.id.vp_market);
		// A limit of 2 keeps all three pages attached at once.
		vp_market.setOffscreenPageLimit(2);
		vp_market.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return listViews.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The pre-built ListView is both the page and its key object, which is why
				// isViewFromObject compares by identity.
				container.addView(listViews[position]);
				return listViews[position];
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	/**
	 * 每次显示时重读自选品种（更多品种里的增删由此生效）并重新请求行情
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Registered here and removed in onPause, so replies that arrive while the screen is
		// paused are dropped.
		getActivity().registerReceiver(broadcastReceiver,
				new IntentFilter(ConstUtils.BORDCAS_MARKET_FRAGMENT));
		initDate();
	}

	@Override
	public void onPause() {
		getActivity().unregisterReceiver(broadcastReceiver);
		super.onPause();
	}

	private void initDate() {
		// A new list object replaces the old one, so the adapters below are recreated to point at
		// it.
		realTime2s = new ArrayList<MyRealTime2>();
		for (CodeEntity codeEntity : MarketUtil.getDefaultCode(getActivity())) {
			MyRealTime2 myRealTime2 = new MyRealTime2();
			myRealTime2.setCode(codeEntity.getCode());
			myRealTime2.setM_codeType(codeEntity.getM_code_type());
			myRealTime2.setName(codeEntity.getName());
			realTime2s.add(myRealTime2);
		}
		// Blank rows have a null code, which getVlaue skips, and a null name, which onItemClick
		// treats as the add row.
		while (realTime2s.size() < 9) {
			realTime2s.add(new MyRealTime2());
		}
		for (int i = 0; i < listViews.length; i++) {
			// Every adapter receives the full nine-row list plus its page number from 1 to 3.
			adapters[i] = new HomeTopAdapter(getActivity(), realTime2s, i + 1);
			listViews[i].setAdapter(adapters[i]);
		}
		getVlaue((short) 513);
		getVlaue((short) 2561);
	}

	/**
	 * 通过服务请求行情（空行除外）：513 快照，2561 订阅推送
	 */
	private void getVlaue(short m_nType) {
		List<MCodeByte> mCodeBytes = new ArrayList<MCodeByte>();
		for (MyRealTime2 myRealTime2 : realTime2s) {
			if (myRealTime2.getCode() == null) {
				continue;
			}
			MCodeByte codeByte = new MCodeByte();
			// The code text goes through DataByteUtil.byteArrayAssign with a new 6-byte array, and
			// the type through shortToByte.
			codeByte.m_cCode2 = DataByteUtil.byteArrayAssign(myRealTime2.getCode().getBytes(), new byte[6]);
			codeByte.m_cCodeType2 = DataByteUtil.shortToByte(myRealTime2.getM_codeType());
			mCodeBytes.add(codeByte);
		}
		// With only blank rows nothing is sent, so an empty home screen makes no request.
		if (mCodeBytes.isEmpty()) {
			return;
		}
		Intent intent = new Intent(ConstUtils.BORDCAST_SERVICE_ACTION);
		// The service is also given the action to reply on, which is the action this fragment's
		// receiver listens for.
		intent.putExtra("type", 1);
		intent.putExtra("action", ConstUtils.BORDCAS_MARKET_FRAGMENT);
		intent.putExtra("bytes_package", Tcp_Conn_Controller.realPackage(mCodeBytes, m_nType));
		getActivity().sendBroadcast(intent);
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Replies carry their packet type in m_nType; a missing extra reads as 0 and falls to
			// default.
			switch (intent.getShortExtra("m_nType", (short) 0)) {
			case 1: // 连接状态改变：重新请求
				getVlaue((short) 513);
				getVlaue((short) 2561);
				break;
			case 513:
			case 2561:
				String date = intent.getStringExtra("date");
				// Missing or empty data is ignored, so the current prices stay on screen.
				if (date != null && !"".equals(date)) {
					setPrices(MoreUtils.getMoreRealtime(date));
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 合入新价格：还没有价格的行先填上（不算变动），记下旧价，再写新价；价格变了的行由
	 * HomeTopAdapter 变色，400ms 后旧价跟上，颜色复原
	 */
	private void setPrices(List<MyRealTime2> quotes) {
		// Example: a row at 1280.5 that receives 1281.0 is untouched by the first pass, is
		// recorded at 1280.5, then becomes 1281.0 and is highlighted. A row with no price gets
		// 1281.0 in the first pass, so it is recorded already filled in.
		setPrices(quotes, true);
		for (HomeTopAdapter adapter : adapters) {
			adapter.setoldTypeEntities(realTime2s);
		}
		setPrices(quotes, false);
		for (HomeTopAdapter adapter : adapters) {
			adapter.notifyDataSetChanged();
		}
		// Removing the pending runnable restarts the 400 ms window, so quick successive replies
		// keep the highlight until 400 ms after the last one.
		handler.removeCallbacks(clearFlash);
		handler.postDelayed(clearFlash, 400);
	}

	private void setPrices(List<MyRealTime2> quotes, boolean onlyEmpty) {
		for (MyRealTime2 quote : quotes) {
			for (MyRealTime2 myRealTime2 : realTime2s) {
				// The quote's code is the receiver of equals, so blank rows with a null code
				// simply fail to match.
				if (quote.getCode().equals(myRealTime2.getCode())
						&& quote.getM_codeType() == myRealTime2.getM_codeType()
						&& (!onlyEmpty || myRealTime2.getM_lNewPrice() == null)) {
					// 现价按品种倍数折算，昨收保留原值（HomeTopAdapter 自己折算）
					myRealTime2.setM_lNewPrice(quote.getM_lNewPrice()
							/ MoreUtils.getPriceunit(getActivity(), quote.getM_codeType()));
					myRealTime2.setM_lPreClose1(quote.getM_lPreClose1());
				}
			}
		}
	}

	private Runnable clearFlash = new Runnable() {
		@Override
		public void run() {
			for (HomeTopAdapter adapter : adapters) {
				adapter.setoldTypeEntities(realTime2s);
				adapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public void onClick(View v) {
		startActivity(new Intent(getActivity(), MoreActivity.class));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		MyRealTime2 myRealTime2 = (MyRealTime2) parent.getItemAtPosition(position);
		if (myRealTime2.getName() == null) {
			// 空行：去更多品种添加
			startActivity(new Intent(getActivity(), MoreActivity.class));
			return;
		}
		if (myRealTime2.getM_lNewPrice() == null) {
			return; // 行情未到
		}
		// m_lNewPrice was already divided by the unit in setPrices, but the previous close is sent
		// both divided and raw. DetailsTimesView, given index "200", uses the raw one divided by
		// the multiplier.
		double priceunit = MoreUtils.getPriceunit(getActivity(), myRealTime2.getM_codeType());
		Intent intent = new Intent(getActivity(), DetailsActivity.class);
		intent.putExtra("code", myRealTime2.getCode());
		intent.putExtra("code_type", myRealTime2.getM_codeType());
		intent.putExtra("name", myRealTime2.getName());
		intent.putExtra("index", "200");
		intent.putExtra("preclose", myRealTime2.getM_lPreClose1() / priceunit);
		intent.putExtra("m_lPreClose1", myRealTime2.getM_lPreClose1());
		// Unboxing is safe here because a null price returned earlier.
		intent.putExtra("m_lNewPrice", myRealTime2.getM_lNewPrice().doubleValue());
		startActivity(intent);
	}
}
