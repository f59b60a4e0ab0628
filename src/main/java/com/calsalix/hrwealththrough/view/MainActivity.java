/*
 * Hosts three tabs in a FragmentTabHost, each built from the arrays cla, tabtag and tabtext at the
 * same index. The background service is started when the activity is created and stopped when it
 * is destroyed. The back key goes through a two-press exit: the first press arms the exit for 2
 * seconds, and a second press inside that window finishes the activity.
 */
package com.calsalix.hrwealththrough.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calsalix.hrwealththrough.tcpconn.utils.ConstUtils;
import com.calsalix.hrwealththrough.view.information.InformationFragment;
import com.calsalix.hrwealththrough.view.market.MarketFragment;
import com.calsalix.hrwealththrough.view.my.MyFragment;
import com.calsalix.hrwealththroughvip.R;

import java.util.Timer;
import java.util.TimerTask;

import junit.framework.Assert;

public class MainActivity extends FragmentActivity{

	/**
	 * The three arrays cla, tabtag and tabtext must keep the same length and order, because tab i
	 * uses cla[i], tabtag[i] and tabtext[i].
	 */
	public static Class[] cla = {MarketFragment.class,InformationFragment.class,MyFragment.class};
	private String[] tabtag = {"market","information","my"};
	private String[] tabtext = {"行情","资讯","我的"};
	private FragmentTabHost ftabhost;
	private LayoutInflater inflater;
	
	/**
	 * Static, so the pending-exit state is shared by every instance of this activity. The first
	 * back press sets it and the timer clears it.
	 */
	private static Boolean isExit = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
        //开启服务
        Intent intent=new Intent(ConstUtils.SERVICE);
        // Setting the package makes the service intent explicit. Android 5.0 and later reject
        // implicit intents passed to startService.
        intent.setPackage(getPackageName());
        startService(intent);
		// If the tag and label arrays differ in length, assertEquals throws and creation stops
		// before any tab is added. The length of cla is not checked here.
		Assert.assertEquals(tabtag.length, tabtext.length);
		initView();
	}

	private void initView() {
		inflater = LayoutInflater.from(this);
		ftabhost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must run before addTab. R.id.realtabcontent is the container that holds the
		// fragment of the selected tab.
		ftabhost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		ftabhost.getTabWidget().setDividerDrawable(null);
		for(int i=0;i<tabtext.length;i++)
		{
			View view = getTabView(i);
			// The tab host creates the fragment class, with null arguments, when the tab is shown.
			ftabhost.addTab(ftabhost.newTabSpec(tabtag[i]).setIndicator(view), cla[i], null);
		}


	}
	private View getTabView(int id) {
		View view = inflater.inflate(R.layout.activity_tabview, null);
		// This local hides the tabtext field, so the label is read through this.tabtext below.
		TextView tabtext = (TextView) view.findViewById(R.id.tvtext);
		ImageView tabicon = (ImageView) view.findViewById(R.id.tabicon);
		tabtext.setText(this.tabtext[id]);
		tabtext.setTextSize(12);
		// Only ids 0, 1 and 2 get an icon selector; any other id leaves the icon without a
		// background.
		if(id==0)
		{
			tabicon.setBackgroundResource(R.drawable.selector_tab_market);
		}
		if(id==1)
		{
			tabicon.setBackgroundResource(R.drawable.selector_tab_information);
		}
		if (id==2) {
			tabicon.setBackgroundResource(R.drawable.selector_tab_my);
		}
		return view;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			exitBy2Click();      
		}
		// Returns false for every key, including back after it has been handled here.
		return false;
	}
	
	/**
     * 双击退出函数
     */
    private void exitBy2Click() {
        Timer tExit = null;
        // For example, a press at 0 s and another at 1.5 s finishes the activity. A second press
        // at 2.5 s finds the flag already reset and counts as a first press again.
        if (isExit == false) {
            isExit = true; // 准备退出
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            }, 2000); // 2秒后取消退出状态

        } else {
            finish();
        }
    }
    
    
    @Override
    protected void onDestroy() {
        // Stops the service started in onCreate, addressed the same explicit way.
        Intent stopintent=new Intent(ConstUtils.SERVICE);
        stopintent.setPackage(getPackageName());
        stopService(stopintent);
    	super.onDestroy();
    }
}
