/*
 * Runs the login screen. It checks the account field as the user types and sends the credentials
 * through IndexController.userLogin2. When the server accepts them, it stores the user info and
 * the login flag, then closes the activity. The error label's visibility is the state shared by
 * all the steps: the watchers and the reply handler show or hide it, and dologin sends a request
 * only while it is hidden. The fl_fragmen overlay is shown while a request is out and hidden once
 * case 0 of the handler has dealt with the reply.
 */
package com.calsalix.hrwealththrough.view.my;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalix.hrwealththrough.controller.information.SetActionBarController;
import com.calsalix.hrwealththrough.controller.my.IndexController;
import com.calsalix.hrwealththrough.entity.my.ApiResult;
import com.calsalix.hrwealththrough.entity.my.UserInfo;
import com.calsalix.hrwealththrough.util.AppManager;
import com.calsalix.hrwealththrough.util.information.NetworkUtil;
import com.calsalix.hrwealththrough.util.information.Utils;
import com.calsalix.hrwealththrough.util.my.JsonUtils;
import com.calsalix.hrwealththrough.util.my.Validator;
import com.calsalix.hrwealththroughvip.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends Activity implements View.OnClickListener {
	private TextView tv_actionbar_content, title_mtext , tv_userlogin_err , forgot_password;
    private ActionBar actionBar;
    private ImageView iv_actionbar_left;
    private EditText editText_account;
	private EditText editText_password;
	private Button login_btn;
	private ApiResult apiResult;
	private UserInfo userInfo;
	private FrameLayout fl_fragmen;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// The activity registers with AppManager here and is removed again in onDestroy. The back
		// icon and a successful login both close it through killActivity.
		AppManager.getInstance().addActivity(this);
		initActionBar();
		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onDestroy(){
		AppManager.getInstance().killActivity(this);
		super.onDestroy();
	}
	private void initView(){
		fl_fragmen = (FrameLayout) findViewById(R.id.fl_fragmen);
		// The overlay starts hidden. dologin shows it just before the request, and the handler
		// hides it after the reply.
		fl_fragmen.setVisibility(View.GONE);
		forgot_password = (TextView) findViewById(R.id.forgot_password);
		forgot_password.setOnClickListener(this);
		login_btn = (Button) findViewById(R.id.login_btn);
		login_btn.setOnClickListener(this);
		tv_userlogin_err = (TextView) findViewById(R.id.tv_userlogin_err);
		editText_account = (EditText) findViewById(R.id.editText_account);
		editText_password = (EditText) findViewById(R.id.editText_password);
		editText_account.addTextChangedListener(new TextWatcher() {	
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// All-digit input must pass Validator.isMobile; any other input must start with a
				// letter and pass Validator.isUsername. For example, "1abc" is not all digits and
				// starts with a digit, so it gets the letter-first error. An empty string also
				// matches [0-9]* and so goes to the mobile check.
				Pattern p = Pattern.compile("[0-9]*");//全部是数字
				Matcher m = p.matcher(s.toString());
				if (m.matches() ) {
					if(Validator.isMobile(s.toString().trim())){
						tv_userlogin_err.setVisibility(View.GONE);//手机号
					}else{
						tv_userlogin_err.setText("请输入正确的用户名！！");
						tv_userlogin_err.setVisibility(View.VISIBLE);
					}
				}else {
					// Pattern.matches on the single first character tests only that character. It
					// takes the untrimmed text, while the validators use the trimmed text.
					if (Pattern.matches("[a-zA-Z]", s.toString().substring(0,1))) {//第1个字符是字母
						if(Validator.isUsername(s.toString().trim())){
							tv_userlogin_err.setVisibility(View.GONE);
						}else{
							tv_userlogin_err.setText("请输入正确的用户名！！");
							tv_userlogin_err.setVisibility(View.VISIBLE);
						}
					}else{
						tv_userlogin_err.setText("非手机号登录，用户名首位必须是字母！！");
						tv_userlogin_err.setVisibility(View.VISIBLE);
					}
				}
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		editText_password.addTextChangedListener(new TextWatcher() {	
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Typing a password only ever hides the error, and only for a valid mobile number or
				// a letter-first valid username.
				if(Validator.isMobile(editText_account.getText().toString().trim())){
					tv_userlogin_err.setVisibility(View.GONE);//手机号
				}else if(Validator.isUsername(editText_account.getText().toString().trim())){
					// The letter-first check comes after isUsername, as in the account watcher, so
					// a digit-first username that passes isUsername keeps its error.
					if (Pattern.matches("[a-zA-Z]", editText_account.getText().toString().trim().substring(0,1))) {//第1个字符是字母
						tv_userlogin_err.setVisibility(View.GONE);
					}
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
			
		});
}
	private void dologin(){
		// Both fields are compared after trimming, so input made only of spaces counts as empty
		// and shows the prompt below.
		if(!"".equals(editText_account.getText().toString().trim())&&!"".equals(editText_password.getText().toString().trim())){
			// The request goes out only while no validation error is showing.
			if(View.GONE == tv_userlogin_err.getVisibility()){
				// When offline, only a toast is shown; the overlay stays hidden and no request is
				// made.
				if (NetworkUtil.isNetworkConnected(this)) {
					fl_fragmen.setVisibility(View.VISIBLE);
					// The reply is expected on this activity's handler with what 0 and the
					// response text in msg.obj.
					IndexController.userLogin2(editText_account.getText().toString().trim(), 
							editText_password.getText().toString().trim(), handler, 0);
				} else {
					Utils.initToast(this, "请检查您的网络连接");
				}
			}
			
		}else{
			tv_userlogin_err.setVisibility(View.VISIBLE);
			tv_userlogin_err.setText("请输入用户名或密码！！");
		}
	}
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * handleMessage runs on that thread and may touch views. Case 0: state 1 with parsable user
	 * info logs the user in; state -3 shows the disabled-account text; every other state shows the
	 * wrong-credentials text.
	 */
	private Handler handler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
			case 0:
				String result = msg.obj.toString();
				if(result!=null){
					apiResult = JsonUtils.getApiResult(result);
					 if(apiResult.getState() == 1){
						userInfo = JsonUtils.getUserInfo(apiResult.getDescr());
						if(userInfo != null){
							// The info and flag saved here are what MyFragment reads in chooseView
							// and initData when it resumes.
							IndexController.setUserInfo(LoginActivity.this, userInfo);
							IndexController.setUserLogin(LoginActivity.this, true);
							Utils.initToast(LoginActivity.this, "登录成功！");
							AppManager.getInstance().killActivity(LoginActivity.this);
						}else{
							tv_userlogin_err.setText("对不起，您输入的账号或密码有误");
							tv_userlogin_err.setVisibility(View.VISIBLE);
						}
					}else if(apiResult.getState() == -3){
						tv_userlogin_err.setText("帐号已被禁用！！");
						tv_userlogin_err.setVisibility(View.VISIBLE);
					}else{
						tv_userlogin_err.setText("对不起，您输入的账号或密码有误");
						tv_userlogin_err.setVisibility(View.VISIBLE);
					} 
				}
				// This runs after every case 0 path, so the form becomes usable again whatever the
				// result.
				fl_fragmen.setVisibility(View.GONE);
				break;
			default:
				break;
			}
    	}
    };
	private void initActionBar(){//自定义actionbar的样式
		
		actionBar = getActionBar();
		SetActionBarController setActionBarController = new SetActionBarController();
		// The custom action bar layout is handed to SetActionBarController; the lookups below run
		// only after setActionbar has been called.
		View layout = LayoutInflater.from(this).inflate(R.layout.login_exit_actionbar, null);
		setActionBarController.setActionbar(layout, actionBar);
		/*设置actionbar的中间内容*/
		tv_actionbar_content = (TextView) findViewById(R.id.tv_actionbar_content);
		tv_actionbar_content.setText("登录");
		/*设置actionbar的右边内容*/
		title_mtext = (TextView) findViewById(R.id.title_mtext);
		title_mtext.setVisibility(View.VISIBLE);
		title_mtext.setText("注册");
		title_mtext.setTextColor(getResources().getColor(R.color.register));
		title_mtext.setOnClickListener(this);
		/*设置actionbar的左边内容*/
		iv_actionbar_left = (ImageView) findViewById(R.id.iv_actionbar_left);
		iv_actionbar_left.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// The register text opens RegisterActivity, the left icon closes this screen,
		// forgot-password opens FindPasswordActivity, and the login button runs dologin.
		switch (v.getId()) {
		case R.id.title_mtext:
			Intent intent = new Intent();
			intent.setClass(this, RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_actionbar_left:
			AppManager.getInstance().killActivity(this);
			break;
		case R.id.forgot_password://忘记密码
			Intent intent_password = new Intent();
			intent_password.setClass(this, FindPasswordActivity.class);
			startActivity(intent_password);
			break;
		case R.id.login_btn:
			dologin();
			break;
		default:
			break;
		}
	 }
}
