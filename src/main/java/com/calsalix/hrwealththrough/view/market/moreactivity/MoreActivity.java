/*
 * Shows the instruments of one exchange at a time in a list, with nine radio buttons choosing the
 * exchange by its short code type. Each load, run on resume, on an m_nType 1 broadcast or on a
 * button click, reads the exchange's codes and builds list entries. It marks the default codes,
 * computes rise and fall, installs a fresh adapter and broadcasts two packed requests of types 513
 * and 2561 to a service. Broadcasts on this activity's own action with m_nType 513 or 2561 carry
 * price strings that are merged into the shared entity list before the adapter is refreshed.
 */
package com.calsalix.hrwealththrough.view.market.moreactivity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calsalix.hrwealththrough.adapter.market.MoreTypeAdapter;
import com.calsalix.hrwealththrough.controller.information.SetActionBarController;
import com.calsalix.hrwealththrough.entity.market.MoreTypeEntity;
import com.calsalix.hrwealththrough.tcpconn.controller.Tcp_Conn_Controller;
import com.calsalix.hrwealththrough.tcpconn.entiry.CodeEntity;
import com.calsalix.hrwealththrough.tcpconn.entiry.MCodeByte;
import com.calsalix.hrwealththrough.tcpconn.utils.ConstUtils;
import com.calsalix.hrwealththrough.tcpconn.utils.DataByteUtil;
import com.calsalix.hrwealththrough.tcpconn.utils.M_codeTypeUtils;
import com.calsalix.hrwealththrough.util.market.MarketUtil;
import com.calsalix.hrwealththrough.util.market.MoreUtils;
import com.calsalix.hrwealththroughvip.R;

import java.util.ArrayList;
import java.util.List;

/*
 * 更多品种界面
 */

public class MoreActivity extends Activity implements View.OnClickListener {

	/**
	 * Only set here; the custom title view is attached to it through SetActionBarController before
	 * setActionBar looks up its children.
	 */
	private ActionBar actionBar; // actibarBar 控件
	private TextView tv_actionbar_content; // actionBar的中间文字
	private ImageView iv_actionbar_left;
	private ListView lv_more; // 显示的listView控件
	private MoreTypeAdapter moreTypeAdapter; // adapter
	private LayoutInflater inflater;
	// 当前显示交易所的码表类型
	private short m_code_type;
	private String[] title = { "伦敦金", "天津贵金属", "广东贵金属", "大圆银泰", "浙江新华",
			"山东齐鲁", "电交所", "" }; // 标题
	private RadioButton rb_more_bourse1, rb_more_bourse2, rb_more_bourse3,
			rb_more_bourse4, rb_more_bourse5, rb_more_bourse6,
			rb_more_bourse7, rb_more_bourse8, rb_more_bourse9;
	/**
	 * Short code types for the nine exchange buttons, in button order. m_code_type9 needs the cast
	 * because 0x8100 does not fit in a positive short.
	 */
	private short m_code_type1 = 0x5b00; // 伦敦金交易所第一位
	private short m_code_type2 = 0x5a00; // 天津贵金属交易所第2位
	private short m_code_type3 = 0x5a01; // 广东贵金属交易所第3位
	private short m_code_type4 = 0x5a02; // 大圆银泰交易所第4位
	private short m_code_type5 = 0x5a03; // 浙江新华交易所第5位 
	private short m_code_type6 = 0x5a04; // 山东齐鲁交易所第6位
	private short m_code_type7 = 0x5a05; // 电交所第7位
	private short m_code_type8 = 0x5a06; // 第8位
	private short m_code_type9 = (short) 0x8100; // 第9位
	private RadioGroup rg_more; // 交易所分组控件
	/**
	 * Shared by the load path, the receiver and TimeCount; each step replaces the reference rather
	 * than editing it, so the adapter must be handed the new list to see changes.
	 */
	private List<MoreTypeEntity> moreTypeEntities = new ArrayList<MoreTypeEntity>();
	/**
	 * Set by each 2561 broadcast that gets through its checks, and cleared by the timer's own
	 * tick; a newer broadcast simply overwrites the reference.
	 */
	private TimeCount count = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moreactivity);
		actionBar = this.getActionBar();
		/**
		 * 设置标题
		 */
		View view = LayoutInflater.from(this).inflate(
				R.layout.new_text_actionbar_bar, null);
		// Runs before setActionBar so the title view exists when setActionBar looks up its
		// children with findViewById.
		new SetActionBarController().setActionbar(view, actionBar);

		/**
		 * 设置actionbar
		 */
		setActionBar();

		/**
		 * 初始化布局
		 */
		initView();

		/**
		 * 初始化广播
		 */
		initBoradCaset();
	}

	@Override
	protected void onResume()
	{
		// Called on every resume, so returning to the screen rebuilds the list and resends both
		// requests for whichever exchange was last chosen, not only the first one.
		initDate();	
		super.onResume();
	}
	
	/**
	 * 初始化布局
	 */
	private void initView() {
		/**
		 * 初始化交易所信息
		 */
		initBourse();

		/**
		 * 初始化listview控件
		 */
		lv_more = (ListView) findViewById(R.id.lv_more);
		lv_more.setFocusable(true);

	}

	/**
	 * 初始化数据
	 */
	private void initDate() {
		/**
		 * 初始化moreTypeEntity
		 */
		if (m_code_type == 0) {
			// m_code_type starts at the field default of 0, so the first load uses the first
			// button's type, matching the button checked in initBourse.
			m_code_type = m_code_type1;
		}
		initMoreTypeEntity(
				M_codeTypeUtils.codeTypeShortToString(m_code_type), this);
	}

	/**
	 * 初始化moreEntity
	 * 
	 * @param code_type
	 *            String
	 * */
	private void initMoreTypeEntity(String code_type, Context context) {
		/**
		 * 通过code_type获取List<codeEntity>
		 */
		List<CodeEntity> codeEntities = MoreUtils.getCodeEntity(code_type,
				context);
		/**
		 * 把codeEntity转为moreTypeEntity
		 */
		moreTypeEntities = new ArrayList<MoreTypeEntity>();
		// The empty list from the line above is passed in as the target to fill; the returned list
		// is what the later helpers and the adapter receive.
		moreTypeEntities = MoreUtils.setCodEntityToMoreTypeEntity(codeEntities,
				moreTypeEntities);
		
		
		// 配置主推品种
		moreTypeEntities = MoreUtils.setCodeEntityToMoreTypeEntitys(
				moreTypeEntities, MarketUtil.getDefaultCode(context));
		
		/**
		 * 计算升跌幅
		 */
		moreTypeEntities = MoreUtils.upsetpDouble2(this, moreTypeEntities);

		/**
		 * 初始化adapter
		 */
		moreTypeAdapter = new MoreTypeAdapter(this, moreTypeEntities);
		// 设置adapter
		lv_more.setAdapter(moreTypeAdapter);

		/**
		 * 通过TCP请求实时行情
		 */
		getVlaue(moreTypeEntities);
		// Both requests carry the same code list and differ only in the m_nType packed into them,
		// 513 or 2561; the receiver handles broadcasts with those two types separately.
		getVlaue2(moreTypeEntities);
	
	}

	/**
	 * 显示交易所的信息
	 */
	private void initBourse() {
		// 各个RadioButton
		rb_more_bourse1 = (RadioButton) findViewById(R.id.rb_more_bourse1);
		rb_more_bourse2 = (RadioButton) findViewById(R.id.rb_more_bourse2);
		rb_more_bourse3 = (RadioButton) findViewById(R.id.rb_more_bourse3);
		rb_more_bourse4 = (RadioButton) findViewById(R.id.rb_more_bourse4);
		rb_more_bourse5 = (RadioButton) findViewById(R.id.rb_more_bourse5);
		rb_more_bourse6 = (RadioButton) findViewById(R.id.rb_more_bourse6);
		rb_more_bourse7 = (RadioButton) findViewById(R.id.rb_more_bourse7);
		rb_more_bourse8 = (RadioButton) findViewById(R.id.rb_more_bourse8);
		rb_more_bourse9 = (RadioButton) findViewById(R.id.rb_more_bourse9);

		// 添加监听器
		rb_more_bourse1.setOnClickListener(this);
		rb_more_bourse2.setOnClickListener(this);
		rb_more_bourse3.setOnClickListener(this);
		rb_more_bourse4.setOnClickListener(this);
		rb_more_bourse5.setOnClickListener(this);
		rb_more_bourse6.setOnClickListener(this);
		rb_more_bourse7.setOnClickListener(this);
		rb_more_bourse8.setOnClickListener(this);
		rb_more_bourse9.setOnClickListener(this);

		rg_more = (RadioGroup) findViewById(R.id.rg_more);

		// setChecked does not fire the OnClickListener, so this only shows the default choice; the
		// data for it is loaded by initDate in onResume.
		rb_more_bourse1.setChecked(true);
	}

	// 初始化广播
	private void initBoradCaset() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConstUtils.BORDCAS_MORE_ACTIVITY);
		// Registered once here and released in onDestroy, so broadcasts are still handled while
		// the activity is paused or stopped.
		registerReceiver(broadcastReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// A missing extra yields 0, which falls to the default branch and is ignored.
			short m_nType = intent.getShortExtra("m_nType", (short) 0);

			switch (m_nType) {
			
			
			case 1: // 连接状态改变
				// Rebuilds the list for the current exchange and sends both requests again.
				initDate();
               break;
			case 513:
				String date = intent.getStringExtra("date");
				
				// A null or empty payload leaves the list and the adapter untouched.
				if(date != null && !"".equals(date))
				  {
						// The helper returns the updated list, which replaces the shared field;
						// the adapter gets it right away because this branch hands it over before
						// notifying.
						moreTypeEntities = MoreUtils.setNewPricesToMoreEntity(
								MoreActivity.this,
								MoreUtils.getMoreRealtime(date), moreTypeEntities);
						
						if (moreTypeAdapter != null) {
							
							moreTypeAdapter.setMoreTypeEntities(moreTypeEntities);                         
							
							moreTypeAdapter.notifyDataSetChanged();
						}
					
				}
				break;
				
			case 2561:
				String date1 = intent.getStringExtra("date");
				// The adapter is handed the list as it was before this update, and the adapter is
				// used here before the null check below; the updated list reaches it only through
				// TimeCount.
				moreTypeAdapter.setMoreTypeEntities(moreTypeEntities);    
				if(date1 != null && !"".equals(date1))
				  {
						moreTypeEntities = MoreUtils.setNewPricesToMoreEntity(
								MoreActivity.this,
								MoreUtils.getMoreRealtime(date1), moreTypeEntities);
						
						if (moreTypeAdapter != null) {       
							Log.i("Test_conn", "more  主推数据更新");
							
							moreTypeAdapter.notifyDataSetChanged();
							// 稍后再把新数据交给adapter
							count=new TimeCount(400,400);
							// Each such broadcast starts a new timer, and the previous one is not
							// cancelled.
							count.start();
						}
					
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Short CountDownTimer used only to hand the current shared list to the adapter after a 2561
	 * update.
	 */
	class TimeCount extends CountDownTimer
	{
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onTick(long millisUntilFinished)
		{
			
			count=null;
			// Reads the field when the tick runs, so it hands over whatever list the latest
			// broadcast left there.
			moreTypeAdapter.setMoreTypeEntities(moreTypeEntities);    
			moreTypeAdapter.notifyDataSetChanged();
		}
		@Override
		public void onFinish() {
			
			
		}
		
	}
	/**
	 * 通过TCP请求实时行情
	 */
	private void getVlaue(List<MoreTypeEntity> moreTypeEntities) {
		
		List<MCodeByte> mCodeBytes = new ArrayList<MCodeByte>();
		for (int i = 0; i < moreTypeEntities.size(); i++) {
			MoreTypeEntity moreTypeEntity = moreTypeEntities.get(i);
			MCodeByte codeByte = new MCodeByte();
			codeByte.m_cCode2 = DataByteUtil.byteArrayAssign(moreTypeEntity
					.getCode().getBytes(), new byte[6]);
			codeByte.m_cCodeType2 = DataByteUtil.shortToByte(moreTypeEntity
					.getM_code_type());
			mCodeBytes.add(codeByte);
		}
		/**
		 * 通过服务发送广播
		 */
		Intent intent = new Intent(ConstUtils.BORDCAST_SERVICE_ACTION);
		// The "type" extra 1 is read by the service; its meaning is not defined in this code.
		intent.putExtra("type", 1);
		short m_nType = 513;
		byte[] mybyte = Tcp_Conn_Controller.realPackage(mCodeBytes, m_nType);
		intent.putExtra("action", ConstUtils.BORDCAS_MORE_ACTIVITY);
		intent.putExtra("bytes_package", mybyte);
		sendBroadcast(intent);
	}
	
	/**
	 * Same packing and sending steps as getVlaue, but the package is built with type 2561.
	 */
	private void getVlaue2(List<MoreTypeEntity> moreTypeEntities) {
		
		List<MCodeByte> mCodeBytes = new ArrayList<MCodeByte>();
		for (int i = 0; i < moreTypeEntities.size(); i++) {
			MoreTypeEntity moreTypeEntity = moreTypeEntities.get(i);
			MCodeByte codeByte = new MCodeByte();
			codeByte.m_cCode2 = DataByteUtil.byteArrayAssign(moreTypeEntity
					.getCode().getBytes(), new byte[6]);
			codeByte.m_cCodeType2 = DataByteUtil.shortToByte(moreTypeEntity
					.getM_code_type());
		
			mCodeBytes.add(codeByte);
		}
		/**
		 * 通过服务发送广播
		 */
		Intent intent1 = new Intent(ConstUtils.BORDCAST_SERVICE_ACTION);
		intent1.putExtra("type", 1);
		short m_nType = 2561;
		byte[] mybytes = Tcp_Conn_Controller.realPackage(mCodeBytes, m_nType);		
		intent1.putExtra("action", ConstUtils.BORDCAS_MORE_ACTIVITY);
		intent1.putExtra("bytes_package", mybytes);
		sendBroadcast(intent1);
	}

	/**
	 * 设置actionbar
	 */
	private void setActionBar() {
		tv_actionbar_content = (TextView) findViewById(R.id.tv_actionbar_content);
		tv_actionbar_content.setTextColor(this.getResources().getColor(
				R.color.white));
		// Fixed title text for this screen, set after the white color is applied.
		tv_actionbar_content.setText("更多品种");

		iv_actionbar_left = (ImageView) findViewById(R.id.iv_actionbar_left);
		// The back icon shares onClick with the exchange buttons and finishes the activity.
		iv_actionbar_left.setOnClickListener(this);
	}

	/**
	 * 点击相应监听事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_actionbar_left:
			finish();
			break;
		// 第一个交易所
		case R.id.rb_more_bourse1:
			// Clicking the exchange already shown does nothing; otherwise the old rows are dropped
			// before the new exchange's list is built and requested.
			if (m_code_type != m_code_type1) {
				moreTypeEntities = new ArrayList<MoreTypeEntity>();
				// Hands the adapter an empty list so it stops showing the previous exchange's
				// rows, even though initMoreTypeEntity then installs a new adapter.
				moreTypeAdapter.setMoreTypeEntities(moreTypeEntities);
				m_code_type = m_code_type1;
				initMoreTypeEntity(M_codeTypeUtils
						.codeTypeShortToString(m_code_type), this);
			}
			break;
		// 第2个交易所
		case R.id.rb_more_bourse2:
			if (m_code_type != m_code_type2) {
				moreTypeEntities = new ArrayList<MoreTypeEntity>();
				moreTypeAdapter.setMoreTypeEntities(moreTypeEntities);
				m_code_type = m_code_type2;
				initMoreTypeEntity(M_codeTypeUtils
						.codeTypeShortToString(m_code_type), this);
			}
			break;
		// 第3个交易所
		case R.id.rb_more_bourse3:
			if (m_code_type != m_code_type3) {
				moreTypeEntities = new ArrayList<MoreTypeEntity>();
				moreTypeAdapter.setMoreTypeEntities(moreTypeEntities);
				m_code_type = m_code_type3;
				initMoreTypeEntity(M_codeTypeUtils
						.codeTypeShortToString(m_code_type), this);
			}
			break;
		// 第4个交易所
		case R.id.rb_more_bourse4:
			if (m_code_type != m_code_type4) {
				moreTypeEntities = new ArrayList<MoreTypeEntity>();
				moreTypeAdapter.setMoreTypeEntities(moreTypeEntities);
				m_code_type = m_code_type4;
				initMoreTypeEntity(M_codeTypeUtils
						.codeTypeShortToString(m_code_type), this);
			}
			break;
		// 第5个交易所
		case R.id.rb_more_bourse5:
			if (m_code_type != m_code_type5) {
				moreTypeEntities = new ArrayList<MoreTypeEntity>();
				moreTypeAdapter.setMoreTypeEntities(moreTypeEntities);
				m_code_type = m_code_type5;
				initMoreTypeEntity(M_codeTypeUtils
						.codeTypeShortToString(m_code_type), this);
			}
			break;
		// 第6个交易所
		case R.id.rb_more_bourse6:
			if (m_code_type != m_code_type6) {
				moreTypeEntities = new ArrayList<MoreTypeEntity>();
				moreTypeAdapter.setMoreTypeEntities(moreTypeEntities);
				m_code_type = m_code_type6;
				initMoreTypeEntity(M_codeTypeUtils
						.codeTypeShortToString(m_code_type), this);
			}
			break;
		// 第7个交易所
		case R.id.rb_more_bourse7:
			if (m_code_type != m_code_type7) {
				moreTypeEntities = new ArrayList<MoreTypeEntity>();
				moreTypeAdapter.setMoreTypeEntities(moreTypeEntities);
				m_code_type = m_code_type7;
				initMoreTypeEntity(M_codeTypeUtils
						.codeTypeShortToString(m_code_type), this);
			}
			break;
		// 第8个交易所
		case R.id.rb_more_bourse8:
			if (m_code_type != m_code_type8) {
				moreTypeEntities = new ArrayList<MoreTypeEntity>();
				moreTypeAdapter.setMoreTypeEntities(moreTypeEntities);
				m_code_type = m_code_type8;
				initMoreTypeEntity(M_codeTypeUtils
						.codeTypeShortToString(m_code_type), this);
			}
			break;
			// 第9个交易所
		case R.id.rb_more_bourse9:
			// m_code_type9 holds a negative short, so this comparison works on the same cast value
			// that was stored in the field.
			if (m_code_type != m_code_type9) {
				moreTypeEntities = new ArrayList<MoreTypeEntity>();
				moreTypeAdapter.setMoreTypeEntities(moreTypeEntities);
				m_code_type = m_code_type9;
				initMoreTypeEntity(M_codeTypeUtils
						.codeTypeShortToString(m_code_type), this);
			}
			break;
		default:
			break;
		}
	}

}
