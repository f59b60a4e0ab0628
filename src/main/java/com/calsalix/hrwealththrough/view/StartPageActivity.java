/*
 * Splash screen that downloads a fixed list of code-type text files and saves each one through
 * M_codeTypeUtils. The downloads run on HttpThread, which tries INIT_CODETYPE_URL first and falls
 * back to INIT_CODETYPE_URL1 for each code. When all codes are saved, the thread waits until at
 * least 3 seconds have passed since it began. It then opens GuideActivity on a first start for the
 * current version code, or MainActivity otherwise. If a code fails on both URLs, the thread clears
 * flag and finishes the activity, and onDestroy shows a server error toast. With no network, an
 * error panel appears, and tapping its icon retries.
 */
package com.calsalix.hrwealththrough.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calsalix.hrwealththrough.controller.my.IndexController;
import com.calsalix.hrwealththrough.controller.my.UserController;
import com.calsalix.hrwealththrough.tcpconn.utils.ConstUtils;
import com.calsalix.hrwealththrough.tcpconn.utils.M_codeTypeUtils;
import com.calsalix.hrwealththrough.tcpconn.utils.UrlUtils;
import com.calsalix.hrwealththrough.util.information.HttpUtils;
import com.calsalix.hrwealththrough.util.information.NetworkUtil;
import com.calsalix.hrwealththroughvip.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class StartPageActivity extends Activity implements View.OnClickListener {
	
	private LinearLayout lin_jiazai_err;
	private TextView tv_jiazai_icon;

	/**
	 * Codes are fetched in this order. The same list goes to every HttpThread, so a retry
	 * downloads all of them again.
	 */
	private List<String> code_type = new ArrayList<String>();
	
	/**
	 * Cleared by HttpThread on the worker thread and read by onDestroy on the main thread. Nothing
	 * sets it back to true.
	 */
	private boolean flag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_start_page);

		initView();
		
		// 启动时需要下载的代码类型
		code_type.add("5b00");
		code_type.add("5a00");
		code_type.add("5a01");
		code_type.add("5a02");
		code_type.add("5a03");
		code_type.add("5a04");
		code_type.add("5a05");
		code_type.add("5a06");
		code_type.add("8100");
		
		// Downloads and the service start only when a network is connected; otherwise the panel
		// waits for a tap.
		if(NetworkUtil.isNetworkConnected(this))
		{
			// The blocking HTTP reads run on this worker thread rather than the main thread.
			new HttpThread(this,code_type).start();
	        Intent intent=new Intent(ConstUtils.SERVICE);
	        intent.setPackage(getPackageName());
	        startService(intent);
		}else
		{
			lin_jiazai_err.setVisibility(View.VISIBLE);
		}
	}

	private void initView() {
		lin_jiazai_err = (LinearLayout) findViewById(R.id.lin_jiazai_err);
		tv_jiazai_icon = (TextView) findViewById(R.id.tv_jiazai_icon);
		tv_jiazai_icon.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_jiazai_icon:
			if(NetworkUtil.isNetworkConnected(this))
			{
				// Retry hides the panel and repeats the same start steps as onCreate.
				lin_jiazai_err.setVisibility(View.GONE);
				new HttpThread(this,code_type).start();
		        Intent intent=new Intent(ConstUtils.SERVICE);
		        intent.setPackage(getPackageName());
		        startService(intent);
			}else
			{
				Toast.makeText(this, "请检查当前网络连接！", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// flag is false only when HttpThread gave up on a download, and that is the path that
		// called finish.
		if(!flag)
		{
			Toast.makeText(this, "服务器异常！！！", Toast.LENGTH_LONG).show();
		}
	}
	
	
	class MyThread extends Thread {

		@Override
		public void run() {
			try {
				Thread.sleep(3000);
				Intent intent = new Intent();
				if (IndexController.getAppIsOneStart(StartPageActivity.this,
						UserController.getAppVersionCode(StartPageActivity.this) + "")) {
					intent.setClass(StartPageActivity.this, GuideActivity.class);
					startActivity(intent);
					finish();
				} else {
					intent.setClass(StartPageActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				Intent intent = new Intent();
				intent.setClass(StartPageActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}

	class HttpThread extends Thread {
		Context context;
		List<String> code_type;
		
		private HttpClient client;
		private HttpGet get;
		
		private long time1;
		private long time2;

		public HttpThread(Context context, List<String> code_type) {
			this.context = context;
			this.code_type = code_type;
		}

		@Override
		public void run() {
			time1 = new Date().getTime();
			client = new DefaultHttpClient();
			
			for(int i = 0;i<code_type.size();i++)
			{
				// The URL is the base plus the code plus ".txt", for example base + "8100.txt".
				String qrdetailUrl = UrlUtils.INIT_CODETYPE_URL+code_type.get(i)+".txt";
				String temp = getString(qrdetailUrl);
				// getString returns an empty string on any failure, so an empty body counts as a
				// miss and triggers the fallback URL.
				if(temp!=null&&!"".equals(temp))
				{
					M_codeTypeUtils.saveM_codeTypeInfo(context, code_type.get(i), temp);
				}else
				{
					qrdetailUrl = UrlUtils.INIT_CODETYPE_URL1+code_type.get(i)+".txt";
					temp = getString(qrdetailUrl);
					if(temp!=null&&!"".equals(temp))
					{
						M_codeTypeUtils.saveM_codeTypeInfo(context, code_type.get(i), temp);
					}else
					{
						flag = false;
						// Stops at the first code that fails on both URLs and skips the rest;
						// codes saved before it stay saved.
						break;
					}
				}
			}
			
			if(flag)
			{
				time2 = new Date().getTime();
				// For example, if downloads took 1200 ms, the thread sleeps 1800 ms so the splash
				// lasts 3 s in total. At 3000 ms or more it navigates at once.
				if(time2-time1<3*1000)
				{
					// 让启动页面在屏幕上至少停留3s
					try {
						Thread.sleep(3*1000-(time2-time1));
						Intent intent = new Intent();
						// The version code is passed as a string. finish removes the splash from
						// the back stack.
						if (IndexController.getAppIsOneStart(StartPageActivity.this,
								UserController.getAppVersionCode(StartPageActivity.this) + "")) {
							intent.setClass(StartPageActivity.this, GuideActivity.class);
							startActivity(intent);
							finish();
						} else {
							intent.setClass(StartPageActivity.this, MainActivity.class);
							startActivity(intent);
							finish();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
						// An interrupted sleep still leaves the splash but goes straight to
						// MainActivity, skipping the first-start check.
						Intent intent = new Intent();
						intent.setClass(StartPageActivity.this, MainActivity.class);
						startActivity(intent);
						finish();
					}
				}else
				{
					Intent intent = new Intent();
					if (IndexController.getAppIsOneStart(StartPageActivity.this,
							UserController.getAppVersionCode(StartPageActivity.this) + "")) {
						intent.setClass(StartPageActivity.this, GuideActivity.class);
						startActivity(intent);
						finish();
					} else {
						intent.setClass(StartPageActivity.this, MainActivity.class);
						startActivity(intent);
						finish();
					}
				}
				
			}else
			{
				// Finishing here makes onDestroy show the server error toast.
				finish();
			}
		}
	}
	
	/**
	 * Reads the whole response as GBK text and joins the lines with no separator, since readLine
	 * drops line endings. It returns "" when there is no stream or a read fails, and closes the
	 * reader before the stream.
	 */
	public static String getString(String str) {
		InputStream inputStream = HttpUtils.getInputStream(str);
		BufferedReader reader = null;
		StringBuffer buffer = new StringBuffer();
		String line = "";
		if (inputStream != null) 
		{
			try 
			{
				reader = new BufferedReader(new InputStreamReader(inputStream, "GBK"));
				while ((line = reader.readLine()) != null)
				{
					buffer.append(line);
				}
			} catch (IOException e) 
			{
				e.printStackTrace();
				buffer.setLength(0);// 读了一半的内容不算数
			}
		}
		// reader is still null when there was no stream, so only what was opened gets closed.
		if (reader != null) 
		{
			try 
			{
				reader.close();
			} catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
		if (inputStream != null) 
		{
			try 
			{
				inputStream.close();
			} catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
		return buffer.toString();
	}
}
