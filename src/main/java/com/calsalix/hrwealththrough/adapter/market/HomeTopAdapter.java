/*
 * Shows a fixed slice of one shared quote list, chosen by the type given to the constructor: type
 * 1 starts at item 0, type 2 at item 3 and type 3 at item 6, and getCount caps the rows so several
 * adapters can split one list. getView shows each row's latest price, its change against the
 * previous close and the percent change, each colored by the sign of the change. If
 * setoldTypeEntities was called before a redraw, getView tints the background of rows whose price
 * moved since then.
 */
package com.calsalix.hrwealththrough.adapter.market;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalix.hrwealththrough.entity.market.topentity.MyRealTime2;
import com.calsalix.hrwealththrough.util.DoubleUtil;
import com.calsalix.hrwealththrough.util.market.MoreUtils;
import com.calsalix.hrwealththroughvip.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页顶部listview适配器
 */
public class HomeTopAdapter extends BaseAdapter {
	Context context;
	List<MyRealTime2> list;
	int type;
	private double newPrice;
	private double preClose;
	/**
	 * Snapshot from the last setoldTypeEntities call. It stays null until that method runs, and
	 * while it is null no row's background is touched.
	 */
	List<MyRealTime2> oldmoreTypeEntities;

	public HomeTopAdapter(Context context, List<MyRealTime2> list, int type) {
		this.context = context;
		this.list = list;
		this.type = type;
	}

	/**
	 * Copies only the new price and previous close of each item into new objects, so the snapshot
	 * keeps the old values if the caller later updates the same list objects. Call it with the
	 * current data before the list changes so the next redraw can tint the rows that moved.
	 */
	public void setoldTypeEntities(List<MyRealTime2> myRealTime2s) {
		oldmoreTypeEntities = new ArrayList<MyRealTime2>();
		for (int i = 0; i < myRealTime2s.size(); i++) {
			MyRealTime2 myRealTime2 = new MyRealTime2();
			myRealTime2.setM_lNewPrice(myRealTime2s.get(i).getM_lNewPrice());
			myRealTime2.setM_lPreClose1(myRealTime2s.get(i).getM_lPreClose1());
			oldmoreTypeEntities.add(myRealTime2);
		}
	}

	public void setMoreTypeEntities(List<MyRealTime2> entities) {
	}

	@Override
	public int getCount() {
		// Starts at 3 rows and trims for short lists. With 5 items, type 1 gives 3 and type 2
		// gives 5 - 3 = 2. With 8 items, type 3 gives 8 - 6 = 2. Type 2 with 7 or more items stays
		// at 3.
		int index = 3;
		switch (type) {
		case 1:
			if (list.size() < 4) {
				index = list.size();
			}
			break;
		case 2:
			if (list.size() < 7) {
				index = list.size() - 3;
			}
			break;
		case 3:
			index = list.size() - 6;
			break;

		default:
			break;
		}
		return index;
	}

	@Override
	public Object getItem(int position) {
		// Applies the same offset that getCount assumes, so position 0 of a type 2 adapter is list
		// item 3.
		Object obj;
		switch (type) {
		case 2:
			obj = list.get(position + 3);
			break;
		case 3:
			obj = list.get(position + 6);
			break;
		default:
			obj = list.get(position);
			break;
		}
		return obj;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyRealTime2 myRealTime2 = list.get(position);
		ViewHolder holder;
		MyRealTime2 oldRealTime = null;
		// Only a new row is inflated and searched for its child views; a recycled row reuses the
		// ViewHolder stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.myhomepage, null);
			holder.tv_title_name = (TextView) convertView
					.findViewById(R.id.tv_title_name);
			holder.tv_Buying_price = (TextView) convertView
					.findViewById(R.id.tv_Buying_price);
			holder.tv_ups_and_downs = (TextView) convertView
					.findViewById(R.id.tv_ups_and_downs);
			holder.tv_you_up_and_down = (TextView) convertView
					.findViewById(R.id.tv_you_up_and_down);
			holder.layout_imageView = (LinearLayout) convertView
					.findViewById(R.id.layout_imageView);
			holder.layout_message = (LinearLayout) convertView
					.findViewById(R.id.layout_message);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		switch (type) {
		case 1:
			myRealTime2 = list.get(position);
			break;
		case 2:
			myRealTime2 = list.get(position + 3);
			break;
		case 3:
			myRealTime2 = list.get(position + 6);
			break;

		default:
			break;
		}
		// Rows at or beyond the snapshot's size get no old entry and skip the background tint.
		if (oldmoreTypeEntities != null && position < oldmoreTypeEntities.size()) {
			Log.i("zz", "oldmoreTypeEntities        "+oldmoreTypeEntities.size());
			switch (type) {
			case 1:
				oldRealTime = oldmoreTypeEntities.get(position);
				break;
			case 2:
				oldRealTime = oldmoreTypeEntities.get(position + 3);
				break;
			case 3:
				oldRealTime = oldmoreTypeEntities.get(position + 6);
				break;

			default:
				break;
			}
		}
		String name = myRealTime2.getName();
		// A missing or empty name hides the quote fields, shows the image layout and returns
		// before any price is read.
		if (!"".equals(name) && name != null) {
			holder.layout_message.setVisibility(View.VISIBLE);
			holder.layout_imageView.setVisibility(View.GONE);

		} else {
			holder.layout_message.setVisibility(View.GONE);
			holder.layout_imageView.setVisibility(View.VISIBLE);
			return convertView;
		}

		Double new_price = myRealTime2.getM_lNewPrice();
		double pinzhongbeishu = MoreUtils.getPriceunit(context,
				myRealTime2.getM_codeType());
		// Only the previous close is divided by the price unit for the code type; the new price is
		// used as stored. With a unit of 100, a stored close of 1050 becomes 10.5.
		Double pre_close = myRealTime2.getM_lPreClose1() / pinzhongbeishu;

		holder.tv_title_name.setText(myRealTime2.getName());
		// 设置成灰色
		holder.tv_title_name.setTextColor(Color.parseColor("#878787"));
		holder.tv_title_name.setTextSize(15);

		// 设置现价
		if (new_price != null && !new_price.equals("")) {
			String NewPrice = DoubleUtil.getDoubleToString(new_price);
			// Both values are formatted and parsed back, so the sign tests below compare them at
			// the displayed precision.
			newPrice = (Double.parseDouble(DoubleUtil
					.getDoubleToString(new_price)));
			preClose = (Double.parseDouble(DoubleUtil
					.getDoubleToString(pre_close)));
			// Each of the three fields uses the same three-way test on newPrice - preClose: one
			// color above zero, another below and a third when the two are equal.
			if (newPrice - preClose > 0) {
				holder.tv_Buying_price.setTextColor(Color.parseColor("#e92f30"));
				holder.tv_Buying_price.setText(NewPrice);
			} else if (newPrice - preClose < 0) {
				holder.tv_Buying_price.setTextColor(Color.parseColor("#00b052"));
				holder.tv_Buying_price.setText(NewPrice);
			} else if (newPrice - preClose == 0) {
				holder.tv_Buying_price.setTextColor(Color.parseColor("#ffffff"));
				holder.tv_Buying_price.setText(NewPrice);
			}
			// 设置涨跌
			String f1 = DoubleUtil.getDoubleToString(newPrice - preClose);
			Log.i("yh", "f1   :   " + f1);
			if (newPrice - preClose > 0) {
				holder.tv_ups_and_downs.setTextColor(Color.parseColor("#e92f30"));
				holder.tv_ups_and_downs.setText(f1);
			} else if (newPrice - preClose < 0) {
				holder.tv_ups_and_downs
						.setTextColor(Color.parseColor("#00b052"));
				holder.tv_ups_and_downs.setText(f1);
			} else if (newPrice - preClose == 0) {
				holder.tv_ups_and_downs.setTextColor(Color.parseColor("#ffffff"));
				holder.tv_ups_and_downs.setText(f1);
			}

			// 设置涨幅
			String f2 = DoubleUtil.getDoubleToString((newPrice - preClose)
					/ preClose * 100);
			if (newPrice - preClose > 0) {
				holder.tv_you_up_and_down.setTextColor(Color
						.parseColor("#e92f30"));
				holder.tv_you_up_and_down.setText(f2 + "%");
			} else if (newPrice - preClose < 0) {
				holder.tv_you_up_and_down.setTextColor(Color
						.parseColor("#00b052"));
				holder.tv_you_up_and_down.setText(f2 + "%");
			} else if (newPrice - preClose == 0) {
				holder.tv_you_up_and_down.setTextColor(Color
						.parseColor("#ffffff"));
				holder.tv_you_up_and_down.setText(f2 + "%");
			}
			// 设置listview的widget变色
			if (oldRealTime != null) {
				Log.i("yh", "myRealTime2.getM_lNewPrice()    "+myRealTime2.getM_lNewPrice());
				Log.i("yh", "moreTypeEntity2.getM_lNewPrice()    "+oldRealTime.getM_lNewPrice());
				if (Double.parseDouble(DoubleUtil.getDoubleToString(myRealTime2
						.getM_lNewPrice())) == Double.parseDouble(DoubleUtil
						.getDoubleToString(oldRealTime.getM_lNewPrice()))) {
					Log.i("yh", "000000000000");
					convertView.setBackgroundColor(Color.parseColor("#00000000"));
				} else {
					if (((newPrice - preClose)
							/ preClose * 100) >= 0) {
						Log.i("yh", "1111111111");
						convertView.setBackgroundColor(context.getResources()
								.getColor(R.color.text_background13));
					} else {
						Log.i("yh", "22222222222");
						convertView.setBackgroundColor(context.getResources()
								.getColor(R.color.text_background14));
					}
				}
			}
		}
		return convertView;
	}

	/**
	 * Caches the child views of one inflated row so that binding a recycled row needs no further
	 * lookups.
	 */
	class ViewHolder {
		TextView tv_title_name;
		TextView tv_Buying_price;
		TextView tv_ups_and_downs;
		TextView tv_you_up_and_down;
		LinearLayout layout_message;
		LinearLayout layout_imageView;
	}
}
