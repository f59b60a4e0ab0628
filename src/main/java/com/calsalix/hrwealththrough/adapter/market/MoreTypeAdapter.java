/*
 * Binds quote entries to rows showing the name, the latest price and the percent change, colored
 * by the sign of the change. Each row also has a toggle that adds the entry to, or removes it
 * from, a saved code set through MarketUtil, and a row tap opens DetailsActivity.
 * setMoreTypeEntities stores a copy of the entries. getView then compares each row's current price
 * with the copy at the same position and sets a background that shows whether the price moved. The
 * adapter keeps the list passed to its constructor and has no method that replaces it.
 */
package com.calsalix.hrwealththrough.adapter.market;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calsalix.hrwealththrough.entity.market.MoreTypeEntity;
import com.calsalix.hrwealththrough.tcpconn.entiry.CodeEntity;
import com.calsalix.hrwealththrough.util.DoubleUtil;
import com.calsalix.hrwealththrough.util.market.MarketUtil;
import com.calsalix.hrwealththrough.view.market.moreactivity.DetailsActivity;
import com.calsalix.hrwealththroughvip.R;

import java.util.ArrayList;
import java.util.List;

public class MoreTypeAdapter extends BaseAdapter {
	private Context context;
	private List<MoreTypeEntity> moreTypeEntities;
	private LayoutInflater inflater;
	/**
	 * Copy of the entries from the last setMoreTypeEntities call. It stays null until then, and
	 * while it is null every row's background is left untouched.
	 */
	private List<MoreTypeEntity> oldmoreTypeEntities;

	public void setMoreTypeEntities(
			List<MoreTypeEntity> entities) {
		// Builds new entity objects field by field, so later changes to the live entries do not
		// alter the snapshot.
		oldmoreTypeEntities = new ArrayList<MoreTypeEntity>();
		for (int i = 0; i < entities.size(); i++) {
			MoreTypeEntity moreTypeEntity = new MoreTypeEntity();
			moreTypeEntity.setM_lNewPrice(entities.get(i)
					.getM_lNewPrice());
			moreTypeEntity.setCode(entities.get(i).getCode());
			moreTypeEntity.setIsAdd(entities.get(i).getIsAdd());
			moreTypeEntity.setM_code_type(entities.get(i)
					.getM_code_type());
			moreTypeEntity.setName(entities.get(i).getName());
			moreTypeEntity.setPreclose(entities.get(i).getPreclose());
			oldmoreTypeEntities.add(moreTypeEntity);
		}
	}

	public void setMoreTypeEntitiess() {
	}

	public MoreTypeAdapter(Context context, List<MoreTypeEntity> moreTypeEntities) {
		super();
		this.context = context;
		this.moreTypeEntities = moreTypeEntities;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return moreTypeEntities == null ? 0 : moreTypeEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MoreTypeEntity moreTypeEntity = moreTypeEntities.get(position);
		MoreTypeEntity oldMoreTypeEntity = null;
		if (oldmoreTypeEntities != null && position < oldmoreTypeEntities.size()) {
			oldMoreTypeEntity = oldmoreTypeEntities.get(position);
		}
		if (convertView == null) {
			Tag tag = new Tag();
			convertView = inflater.inflate(R.layout.more_listvie_item, null);
			tag.tv_more_typename = (TextView) convertView
					.findViewById(R.id.tv_more_typename);
			tag.tv_more_new_price = (TextView) convertView
					.findViewById(R.id.tv_more_new_price);
			tag.tv_more_change = (TextView) convertView
					.findViewById(R.id.tv_more_change);
			tag.iv_more_add = (ImageView) convertView
					.findViewById(R.id.iv_more_add);
			tag.lin_more_listview = (LinearLayout) convertView
					.findViewById(R.id.lin_more_listview);
			tag.rel_more_add = (RelativeLayout) convertView
					.findViewById(R.id.rel_more_add);
			convertView.setTag(tag);
		}
		Tag tag = (Tag) convertView.getTag();
		tag.tv_more_typename.setText(moreTypeEntity.getName());
		// Both prices are formatted and parsed back before the percent change is computed. When
		// the previous close is 0, the division gives infinity or NaN. NaN fails both tests below
		// and takes the else colors, and in either case the change text shows --.
		double new_price = Double.parseDouble(DoubleUtil
				.getDoubleToString(moreTypeEntity.getM_lNewPrice()));
		double predouble = Double.parseDouble(DoubleUtil
				.getDoubleToString(moreTypeEntity.getPreclose()));
		double change = ((new_price - predouble) / predouble * 100);
		if (change > 0) {
			tag.tv_more_change.setTextColor(context.getResources()
					.getColor(R.color.text_background12));
			tag.tv_more_new_price.setTextColor(context.getResources()
					.getColor(R.color.text_background12));
		} else if (change == 0) {
			tag.tv_more_change.setTextColor(context.getResources()
					.getColor(R.color.text_background8));
			tag.tv_more_new_price.setTextColor(context.getResources()
					.getColor(R.color.text_background8));
		} else {
			tag.tv_more_change.setTextColor(context.getResources()
					.getColor(R.color.text_background11));
			tag.tv_more_new_price.setTextColor(context.getResources()
					.getColor(R.color.text_background11));
		}
		// A zero price means no quote, so both fields show --. A price with a zero close shows the
		// price but -- for the change.
		if (moreTypeEntity.getM_lNewPrice() != 0) {
			tag.tv_more_new_price.setText(DoubleUtil.getDoubleToString(moreTypeEntity
					.getM_lNewPrice()));
			if (moreTypeEntity.getPreclose() != 0) {
				tag.tv_more_change.setText(DoubleUtil.getDoubleToString(change) + "%");
			} else {
				tag.tv_more_change.setText("--");
			}
		} else {
			tag.tv_more_new_price.setText("--");
			tag.tv_more_change.setText("--");

		}
		// Compares the raw, unformatted prices at the same position. Equal prices set the plain
		// background; any difference tints by the sign of change, with zero counted as a rise.
		if (oldMoreTypeEntity != null) {
			if (moreTypeEntity.getM_lNewPrice() == oldMoreTypeEntity.getM_lNewPrice()) {
				convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
			} else {
				if (change >= 0) {
					convertView.setBackgroundColor(context.getResources().getColor(R.color.text_background13));
				} else {
					convertView.setBackgroundColor(context.getResources().getColor(R.color.text_background14));
				}
			}
		}
		// An isAdd of 0 marks an entry that the click handler will add. The icons set here match
		// the ones the handler sets after each toggle.
		if (moreTypeEntity.getIsAdd() == 0) {
			tag.iv_more_add.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.more_2));

		} else {
			tag.iv_more_add.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.more_1));

		}
		// The listener is re-created on every bind and reads the entity by position at click time.
		// It updates isAdd on the entity inside the adapter's list, so the icon stays correct when
		// the row is rebound.
		tag.rel_more_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageView iv = (ImageView) v.findViewById(R.id.iv_more_add);
				MoreTypeEntity moreTypeEntity = moreTypeEntities.get(position);
				CodeEntity entity = new CodeEntity();
				entity.setM_code_type(moreTypeEntity.getM_code_type());
				entity.setCode(moreTypeEntity.getCode());
				if (moreTypeEntity.getIsAdd() == 0) {
					// If addIndexCode returns false, the icon and flag stay unchanged and a toast
					// names a limit of 9 entries. Removal has no such check.
					if (MarketUtil.addIndexCode(entity, context)) {
						iv.setImageDrawable(context.getResources().getDrawable(
								R.drawable.more_1));
						moreTypeEntity.setIsAdd(1);
					} else {
						Toast.makeText(context, "对不起，最多添加9个!",
								Toast.LENGTH_LONG).show();
					}

				} else {
					iv.setImageDrawable(context.getResources().getDrawable(
							R.drawable.more_2));
					moreTypeEntity.setIsAdd(0);
					MarketUtil.deleteIndexCode(entity, context);
				}
			}
		});
		// Opens the detail screen with the entry's code, code type, name and previous close, plus
		// a fixed index extra of "100".
		tag.lin_more_listview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, DetailsActivity.class);
				intent.putExtra("code", moreTypeEntities.get(position).getCode());
				intent.putExtra("code_type", moreTypeEntities.get(position)
						.getM_code_type());
				intent.putExtra("name", moreTypeEntities.get(position)
						.getName());
				intent.putExtra("preclose", moreTypeEntities.get(position)
						.getPreclose());
				intent.putExtra("index", "100");
				context.startActivity(intent);
			}
		});
		return convertView;

	}

	/**
	 * Holds the child views found once per inflated row, stored as the view's tag.
	 */
	class Tag {
		TextView tv_more_typename;
		TextView tv_more_new_price;
		TextView tv_more_change;
		ImageView iv_more_add;
		LinearLayout lin_more_listview;
		RelativeLayout rel_more_add;
	}
}
