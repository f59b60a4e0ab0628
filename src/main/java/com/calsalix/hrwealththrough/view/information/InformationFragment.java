/*
 * Shows the flash-news list. Once the activity is created, it requests the feed through
 * HttpGetThread if a network is up. The handler then parses the JSON array reply into time/content
 * maps that back a SimpleAdapter. The root view is inflated once and kept, so the list and its
 * adapter survive the view being recreated. Each reply replaces the whole list, and a reply that
 * is not a JSON array shows the network toast.
 */
package com.calsalix.hrwealththrough.view.information;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.calsalix.hrwealththrough.util.HttpGetThread;
import com.calsalix.hrwealththrough.util.information.NetworkUtil;
import com.calsalix.hrwealththrough.util.information.Utils;
import com.calsalix.hrwealththrough.util.my.UrlUtil;
import com.calsalix.hrwealththroughvip.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯：行情快讯列表（最新的在前）
 */
public class InformationFragment extends Fragment {

	private View view;
	private List<Map<String, String>> flashes = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.information_fragment, null);
			adapter = new SimpleAdapter(getActivity(), flashes, R.layout.information_item,
					new String[] { "time", "content" }, new int[] { R.id.tv_flash_time, R.id.tv_flash_content });
			((ListView) view.findViewById(R.id.lv_flash)).setAdapter(adapter);
		}
		// The kept view may still be attached to its old container; detaching it first allows the
		// same view to be returned again.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (NetworkUtil.isNetworkConnected(getActivity())) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("method", UrlUtil.Flash_methed));
			// The 0 is the message code the thread reports with; handleMessage reads only msg.obj,
			// not msg.what.
			new HttpGetThread(params, handler, 0, UrlUtil.FLASH_URL).start();
		} else {
			Utils.initToast(getActivity(), "请检查您的网络连接");
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				JSONArray array = new JSONArray((String) msg.obj);
				// The list is cleared only after the reply parses as an array, so an unreadable
				// reply keeps the items already shown.
				flashes.clear();
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					Map<String, String> flash = new HashMap<String, String>();
					flash.put("time", object.getString("time"));
					flash.put("content", object.getString("content"));
					flashes.add(flash);
				}
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				// 空回复：请求失败
				Utils.initToast(getActivity(), "请检查您的网络连接");
			}
		}
	};
}
