/*
 * Runs the account page. It switches between logged-in and logged-out panels according to
 * IndexController.isUserLogin and refreshes the stored profile from the server. It also offers
 * logout, phone binding, cache clearing, a version check and links to other screens. chooseView
 * and getUserInfo run after onActivityCreated and again in every onResume, so a login made in
 * LoginActivity shows up on return. Both network replies come to one handler: what 0 for the
 * profile and what 1 for the version. initData draws nickname, phone and avatar from the user info
 * stored through IndexController, so it shows whatever was last saved there.
 */
package com.calsalix.hrwealththrough.view.my;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalix.hrwealththrough.controller.my.IndexController;
import com.calsalix.hrwealththrough.controller.my.UserController;
import com.calsalix.hrwealththrough.entity.my.ApiResult;
import com.calsalix.hrwealththrough.entity.my.UserInfo;
import com.calsalix.hrwealththrough.entity.my.Version;
import com.calsalix.hrwealththrough.util.information.AsyncBitmapLoader;
import com.calsalix.hrwealththrough.util.information.ImageCallBack;
import com.calsalix.hrwealththrough.util.information.NetworkUtil;
import com.calsalix.hrwealththrough.util.information.Utils;
import com.calsalix.hrwealththrough.util.my.CircularImage;
import com.calsalix.hrwealththrough.util.my.FileSizeUtils;
import com.calsalix.hrwealththrough.util.my.JsonUtils;
import com.calsalix.hrwealththroughvip.R;

import java.io.File;

/**
 * fragment对象
 */
public class MyFragment extends Fragment implements View.OnClickListener {
	/**
	 * The inflated tree is kept and reused each time onCreateView is called.
	 */
	private View view;
	private CircularImage user_icon;
	private TextView user_nickname,phone_number;
	private Button change_nickname_btn, login_btn, register_btn, login_exit;
	private LinearLayout linearLayout_Binding_phone,nologin_linearLayout, havelogin_linearLayout , linearLayout_exit;
	private RelativeLayout qingkong_relativeLayout, about_relativeLayout, bingding_relativeLayout, relativeLayout_jianyi ,version_update;
	private TextView huan_cun_size;
	private AsyncBitmapLoader asyn;
	private UserInfo userInfo;
	private ApiResult apiResult;
	private Version app_version;
	private PopupWindow popupWindow_update;
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.my_fragment, null);
		}
		// A View can have only one parent, so the reused tree is detached from its old container
		// before it is returned.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must run first, because chooseView and getUserInfo use the fields it fills.
		// Since onResume follows onActivityCreated, both methods run twice the first time the
		// fragment is shown.
		this.initView();
		this.chooseView();
		this.getUserInfo();
	}
	@Override
	public void onResume() {
		super.onResume();
		// The size is measured on the same cache subfolder that doclearcache deletes.
		if(huan_cun_size !=null){
			huan_cun_size.setText("当前缓存："+FileSizeUtils.getFileOrFilesSize(getActivity().getApplicationContext().getCacheDir().getAbsolutePath()+"/iamge", 3)+"M");
		}
		this.chooseView();
		this.getUserInfo();
	}
	private void initView() {
		asyn = new AsyncBitmapLoader(getActivity());
		user_icon = (CircularImage) getView().findViewById(R.id.user_icon);
		user_nickname = (TextView) getView().findViewById(R.id.user_nickname);
		huan_cun_size = (TextView) getView().findViewById(R.id.huan_cun_size);
		login_btn = (Button) getView().findViewById(R.id.login_btn);
		login_btn.setOnClickListener(this);
		register_btn = (Button) getView().findViewById(R.id.register_btn);
		register_btn.setOnClickListener(this);
		login_exit = (Button) getView().findViewById(R.id.login_exit);
		login_exit.setOnClickListener(this);
		change_nickname_btn = (Button) getView().findViewById(R.id.change_nickname_btn);
		change_nickname_btn.setOnClickListener(this);
		about_relativeLayout = (RelativeLayout) getView().findViewById(R.id.about_relativeLayout);
		about_relativeLayout.setOnClickListener(this);
		qingkong_relativeLayout = (RelativeLayout) getView().findViewById(R.id.qingkong_relativeLayout);
		qingkong_relativeLayout.setOnClickListener(this);
		nologin_linearLayout = (LinearLayout) getView().findViewById(R.id.nologin_linearLayout);
		havelogin_linearLayout = (LinearLayout) getView().findViewById(R.id.havelogin_linearLayout);
		linearLayout_exit = (LinearLayout) getView().findViewById(R.id.linearLayout_exit);
		linearLayout_Binding_phone = (LinearLayout) getView().findViewById(R.id.linearLayout_Binding_phone);
		phone_number = (TextView) getView().findViewById(R.id.phone_number);
		bingding_relativeLayout = (RelativeLayout) getView().findViewById(R.id.bingding_relativeLayout);
		bingding_relativeLayout.setOnClickListener(this);
		relativeLayout_jianyi = (RelativeLayout) getView().findViewById(R.id.relativeLayout_jianyi);
		relativeLayout_jianyi.setOnClickListener(this);
		version_update = (RelativeLayout) getView().findViewById(R.id.version_update);
		version_update.setOnClickListener(this);
	}
	private void chooseView(){
		// The four panels are toggled together; dologin_exit sets the same logged-out combination.
		if (IndexController.isUserLogin(getActivity())) {
			havelogin_linearLayout.setVisibility(View.VISIBLE);
			nologin_linearLayout.setVisibility(View.GONE);
			linearLayout_exit.setVisibility(View.VISIBLE);
			linearLayout_Binding_phone.setVisibility(View.VISIBLE);
		}else{
			nologin_linearLayout.setVisibility(View.VISIBLE);
			havelogin_linearLayout.setVisibility(View.GONE);
			linearLayout_exit.setVisibility(View.GONE);
			linearLayout_Binding_phone.setVisibility(View.GONE);
		}
	}
	private void getUserInfo() {
		// Online and logged in sends a profile request answered in handler case 0. Offline shows a
		// toast and, if logged in, draws from the stored info. Online but logged out does nothing.
		if (NetworkUtil.isNetworkConnected(getActivity())) {
			if(IndexController.isUserLogin(getActivity())){
				// The uid comes from the stored user info, which must exist whenever the login
				// flag is true.
				int uid = IndexController.getUserInfo(getActivity()).getUid();
				IndexController.getUserinfo(uid, handler, 0);
			}
		} else {
			Utils.initToast(getActivity(), "请检查您的网络连接");
			if(IndexController.isUserLogin(getActivity())){
				initData();
			}
		}
	}
	/**
	 * what 0 carries a profile refresh and what 1 carries a version check. msg.obj must be
	 * non-null in both cases. A reply that arrives after the fragment has left its activity is
	 * dropped.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 0:
				String result = msg.obj.toString();
				if(result!=null){
					apiResult = JsonUtils.getApiResult(result);
					// Only state 1 with parsable user info updates the store and redraws. Any
					// other state leaves the screen on its previous data without a message.
					if(apiResult.getState() == 1){
						userInfo = JsonUtils.getUserInfo(apiResult.getDescr());
						if (userInfo != null && !userInfo.equals("")) {
							IndexController.setUserInfo(getActivity(), userInfo);
							initData();
						}
					}
				}
				break;
			case 1://获取版本信息处理
				String result_version = msg.obj.toString();
				app_version = JsonUtils.getVersion(result_version);
				if (app_version != null) {
					// Only a strictly greater server version_code opens UpdateVersionActivity. An
					// equal or lower one shows the up-to-date toast, and a Version that fails to
					// parse shows the failure toast.
					if (app_version.getVersion_code() > UserController.getAppVersionCode(getActivity())) {
						Intent intent_update = new Intent();
						// putExtra accepts the Version object only as a Serializable or
						// Parcelable, and UpdateVersionActivity reads it back under the key
						// "app_version".
						intent_update.putExtra("app_version", app_version);
						intent_update.setClass(getActivity(), UpdateVersionActivity.class);
						getActivity().startActivity(intent_update);
	                 } else {
						Utils.initToast(getActivity(), "您当期已经是最新版本了!");
					}
				} else {
					Utils.initToast(getActivity(), "请求失败");
				}
				break;
			default:
				break;
			}
		}
	};
	private void initData() {
		// A null nickname leaves the previous text in place. A null or empty mobiledes shows the
		// unbound prompt, the same test dobindingphone uses to decide whether binding is still
		// needed.
		String nickname = IndexController.getUserInfo(getActivity()).getNickname();
		String avatar = IndexController.getUserInfo(getActivity()).getAvatar();
		String mobiledes = IndexController.getUserInfo(getActivity()).getMobiledes();
		if (nickname != null) {
			user_nickname.setText(nickname);
		}
		if(mobiledes != null && !mobiledes.isEmpty()){
			phone_number.setText(mobiledes);
		}else{
			phone_number.setText("未绑定手机,点击绑定！");
		}
		if (avatar != null) {
			// A non-null return is drawn at once at the check below, and the callback also sets
			// the image whenever it is called with a view.
			Bitmap bitmap = asyn.loaderBitmap(user_icon, avatar,new ImageCallBack() {
						@Override
						public void imageLoader(ImageView imageView,Bitmap bitmapOriginal) {
							if (imageView != null) {
								imageView.setImageBitmap(bitmapOriginal);
							}
						}
					}, 1);
			if (bitmap != null) {
				user_icon.setImageBitmap(bitmap);
			}
		}
	}
	private void dologin_exit() {//注销登录
	   // Logout replaces the stored info with an empty UserInfo and resets the avatar. The text
	   // fields are left alone; initData rewrites them after the next login.
	   IndexController.setUserLogin(getActivity(), false);
		IndexController.setUserInfo(getActivity(), new UserInfo());
		nologin_linearLayout.setVisibility(View.VISIBLE);
		havelogin_linearLayout.setVisibility(View.GONE);
		linearLayout_exit.setVisibility(View.GONE);
		linearLayout_Binding_phone.setVisibility(View.GONE);
		user_icon.setImageResource(R.drawable.user_icon);
			
	}
	private void dobindingphone(){
		String mobiledes = IndexController.getUserInfo(getActivity()).getMobiledes();
		if(mobiledes != null && !mobiledes.isEmpty()){
			Utils.initToast(getActivity(), "手机号码已绑定！");
		}else{
			Intent intent_us = new Intent();
			intent_us.setClass(getActivity(), BindingMobilePhoneActivity.class);
			startActivity(intent_us);
		}
	}
	private void doclearcache(){
		// The folder is deleted and then measured again. The success toast appears only when the
		// new size equals 0.00, but the label is updated either way.
		File cacheDir = new File(getActivity().getApplicationContext().getCacheDir().getAbsolutePath() + "/iamge/");
		FileSizeUtils.DeleteFile(cacheDir);
		double size = FileSizeUtils.getFileOrFilesSize(getActivity().getApplicationContext().getCacheDir().getAbsolutePath()+"/iamge", 3);
		if(size == 0.00){
			Utils.initToast(getActivity(), "缓存清理成功！");
		}
		huan_cun_size.setText("当前缓存："+size+"M");
	}
	private void do_update(){
		if (NetworkUtil.isNetworkConnected(getActivity())) {
			// The version reply arrives on handler case 1.
			UserController.getVersion(handler, 1);
		}else{
			Utils.initToast(getActivity(), "请检查您的网络！");
		}
		
	}
	@Override
	public void onClick(View v) {
		// Each entry opens its screen or runs its helper; the login and register buttons open
		// LoginActivity and RegisterActivity, and on return onResume redraws the panels.
		switch (v.getId()) {
		case R.id.change_nickname_btn://修改昵称
			Intent intent_nickname = new Intent();
			intent_nickname.setClass(getActivity(), ChangeNicknameActivity.class);
			startActivity(intent_nickname);
			break;
		case R.id.login_btn://登录
			Intent intent_login = new Intent();
			intent_login.setClass(getActivity(), LoginActivity.class);
			startActivity(intent_login);
			break;
		case R.id.bingding_relativeLayout://绑定手机
			dobindingphone();
			break;
		case R.id.relativeLayout_jianyi://意见反馈
			Intent intent_jianyi = new Intent();
			intent_jianyi.setClass(getActivity(), OpinionActivity.class);
			startActivity(intent_jianyi);
			break;
		case R.id.qingkong_relativeLayout://清除缓存
			doclearcache();
			break;
		case R.id.about_relativeLayout://关于我们
			Intent intent_us = new Intent();
			intent_us.setClass(getActivity(), AboutActivity.class);
			startActivity(intent_us);
			break;
		case R.id.version_update://版本升级
			do_update();
			break;
		case R.id.login_exit://退出登录
			dologin_exit();
			break;
		case R.id.register_btn://注册
			Intent intent_register = new Intent();
			intent_register.setClass(getActivity(), RegisterActivity.class);
			startActivity(intent_register);
			break;
		default:
			break;
		}
	}
}
