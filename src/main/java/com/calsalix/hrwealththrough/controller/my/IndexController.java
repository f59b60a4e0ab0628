/*
 * Builds requests to the account endpoints and keeps the signed-in user's local state. Each
 * network method packs its arguments into a list of name/value form pairs, then creates and starts
 * an HttpGetThread or HttpPostThread with the caller's Handler and status value. All of them
 * except feedback take their base address from getUrl, which picks one of five hosts on every
 * call. Login flags, profile fields and the token share the private preferences file "User_info".
 * First-launch flags are kept apart in "Is_One_Start".
 */
package com.calsalix.hrwealththrough.controller.my;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.calsalix.hrwealththrough.entity.my.UserInfo;
import com.calsalix.hrwealththrough.util.HttpGetThread;
import com.calsalix.hrwealththrough.util.HttpPostThread;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class IndexController{
	
    /**
     * 登录接口
     */
    public static void userLogin2( String iphone, String pwd, final android.os.Handler inputData_handler, int status){
        List<NameValuePair> parms = new ArrayList<NameValuePair>(); 
        parms.add(new BasicNameValuePair("loginname", iphone));
        parms.add(new BasicNameValuePair("passwd", pwd));
        new HttpPostThread(parms, inputData_handler, status,getUrl()+"/zjbapi/login").start();
    }
    
    /**
     * 用户反馈接口
     */
    public static void usersend(String content,  final android.os.Handler inputData_handler, int status){
        List<NameValuePair> parms = new ArrayList<NameValuePair>();
        parms.add(new BasicNameValuePair("content", content));
        // Name and contact are always sent as empty strings, so the feedback carries only the
        // content text and the fixed SendType value.
        parms.add(new BasicNameValuePair("fullname", ""));
        parms.add(new BasicNameValuePair("contact", ""));
        parms.add(new BasicNameValuePair("SendType", "5"));
        // Feedback goes to a fixed address rather than a host picked by getUrl.
        new HttpPostThread(parms, inputData_handler, status,"http://feedback.example/Handlers/AddFeedback.ashx").start();
    }
    
    /**
     * 获取个人用户信息接口
     */
    public static void getUserinfo(int user_id,  final android.os.Handler inputData_handler, int status){
        List<NameValuePair> parms = new ArrayList<NameValuePair>();
        // The numeric id is sent as its decimal text, so 42 becomes "42".
        parms.add(new BasicNameValuePair("uid", user_id+""));
        new HttpGetThread(parms, inputData_handler, status,getUrl()+"/zjbapi/getuserinfo").start();
    }
    
    /**
     * 获取验证码
     */
    public static void getMsmCode(String moblie,  final android.os.Handler inputData_handler, int status){
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("mobile", moblie));
        // Sent by GET with the mobile number as the only parameter.
        new HttpGetThread(params, inputData_handler, status,getUrl() + "/zjbapi/sendvalidatecode").start();
    }
    
    /**
     * 绑定手机接口
     */
    public static void bindingMoblie(int uid,String moblie, String pwd, String msm_code, final android.os.Handler inputData_handler, int status){
        // Binding sends the user id, the current password and the verification code together with
        // the new number, as uid, passwd, vcode and newmobile.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uid", uid+""));
        params.add(new BasicNameValuePair("passwd", pwd));
        params.add(new BasicNameValuePair("vcode", msm_code));
        params.add(new BasicNameValuePair("newmobile", moblie));
        new HttpPostThread(params, inputData_handler, status,getUrl() + "/zjbapi/updateusermobile").start();
    }
    
    /**
     * 重置密码
     */
    public static void resetPwd(String moblie, String newpwd, String msm_code, final android.os.Handler inputData_handler, int status){
        // Unlike bindingMoblie, no uid or old password is sent; only the new password, the
        // verification code and the mobile number go out.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("newpasswd", newpwd));
        params.add(new BasicNameValuePair("vcode", msm_code));
        params.add(new BasicNameValuePair("mobile", moblie));
        new HttpPostThread(params, inputData_handler, status,getUrl() + "/zjbapi/resetuserpassword").start();
    }
    
    /**
     * 用户是否登录
     */
    public static boolean isUserLogin(Context context){
        // Returns false when the flag has never been written, so a fresh install counts as logged
        // out.
        SharedPreferences sharedPreferences = context.getSharedPreferences("User_info", Context.MODE_PRIVATE);
        boolean islogin = sharedPreferences.getBoolean("ISLOGIN", false);
        return islogin;
        
    }
    
    /**
     * 设置登录状态
     */
    public static void setUserLogin(Context context, boolean islogin){
        SharedPreferences sharedPreferences = context.getSharedPreferences("User_info", Context.MODE_PRIVATE);
        // commit writes synchronously, and its boolean result is not checked.
        sharedPreferences.edit().putBoolean("ISLOGIN", islogin).commit();
        
    }
    
    /**
     * Copies four profile fields into "User_info" and saves them together with one commit; the
     * token and both login flags are left as they are. A null userInfo throws
     * NullPointerException.
     */
    public static void setUserInfo(Context context, UserInfo userInfo){
        SharedPreferences userInfo_sharedPreferences = context.getSharedPreferences("User_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor userInfo_editor = userInfo_sharedPreferences.edit();
        userInfo_editor.putInt("uid", userInfo.getUid());
        userInfo_editor.putString("nickname", userInfo.getNickname());
        userInfo_editor.putString("avatar", userInfo.getAvatar());
        userInfo_editor.putString("mobiledes", userInfo.getMobiledes());
        userInfo_editor.commit();
    }
    
    /**
     * 设置用户登录状态
     */
    public static void setLogin(Context context,boolean flag){
        // Uses the key "login", not "ISLOGIN", so this flag and the one from setUserLogin are
        // stored and read separately.
        SharedPreferences sharedPreferences=context.getSharedPreferences("User_info", Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("login", flag).commit();
    }
    
    /**
     * 返回用户登录状态
     */
    public static boolean getLogin(Context context){
        boolean isLogin=false;
        SharedPreferences sharedPreferences=context.getSharedPreferences("User_info", Context.MODE_PRIVATE);
        isLogin=sharedPreferences.getBoolean("login", false);
        return isLogin;
    }
    
    /**
     * 返回用户信息
     */
    public static UserInfo getUserInfo(Context context) {
        UserInfo userInfo = new UserInfo();
        SharedPreferences sharedPreferences = context.getSharedPreferences("User_info", Context.MODE_PRIVATE);
        // Missing fields fall back to uid 0 and empty strings, so a UserInfo is returned even
        // before setUserInfo has run.
        userInfo.setUid(sharedPreferences.getInt("uid", 0));
        userInfo.setNickname(sharedPreferences.getString("nickname", ""));
        userInfo.setAvatar(sharedPreferences.getString("avatar", ""));
        userInfo.setMobiledes(sharedPreferences.getString("mobiledes", ""));
        return userInfo;
    }
    
    /**
     * 保存令牌
     */
    public static void setUserToken(Context context, String token) {
        SharedPreferences userInfo_sharedPreferences = context.getSharedPreferences("User_info", Context.MODE_PRIVATE);
        // Stored next to the profile fields, but setUserInfo neither writes nor clears it.
        userInfo_sharedPreferences.edit().putString("token", token).commit();
    }
    /**
     * 返回令牌
     */
    public static String getUserToken(Context context) {
        String userToken = "";
        SharedPreferences sharedPreferences = context.getSharedPreferences("User_info", Context.MODE_PRIVATE);
        // An empty string means no token has been saved.
        userToken = sharedPreferences.getString("token", "");
        return userToken;
    }
    
    /**
     * 判断是否第一次启动APP
     */
    public static boolean getAppIsOneStart(Context context,String is_one_start){
        SharedPreferences sharedPreferences = context.getSharedPreferences("Is_One_Start", Context.MODE_PRIVATE);
        // The key is chosen by the caller and defaults to true, so any key never set reads as a
        // first launch.
        return sharedPreferences.getBoolean(is_one_start, true);
    }
    
    /**
     * 设置应用是否第一次启动APP
     */
    public static void setAppIsOneStart(Context context,String key,boolean vaule){
        SharedPreferences sharedPreferences = context.getSharedPreferences("Is_One_Start", Context.MODE_PRIVATE);
        // Writing false here makes later getAppIsOneStart calls with the same key return false.
        sharedPreferences.edit().putBoolean(key, vaule).commit();
    }
    
    /**
     * 获取URL（随机选择一个服务器）
     */
    public static String getUrl(){
        // Returns only the scheme and host, with no trailing slash, so every caller appends a path
        // that starts with "/".
        StringBuffer sb=new StringBuffer();
        sb.append("http://");
        Random random=new Random();
        // nextInt(5) yields 0 to 4 with equal chance, so each host is chosen about one call in
        // five; a new Random is made on every call.
        int i=random.nextInt(5);
        switch(i){
        case 0:sb.append("api1.example");break;
        case 1:sb.append("api2.example");break;
        case 2:sb.append("api3.example");break;
        case 3:sb.append("api4.example");break;
        // The default branch handles the value 4.
        default:sb.append("api5.example");break;
        }
        return sb.toString();
    }
    
    /**
     * 用户注册接口
     */
    public static void UserRegist(String loginname, String pwd,  final android.os.Handler inputData_handler, int status){
        List<NameValuePair> parms = new ArrayList<NameValuePair>();
        //传递参数
        parms.add(new BasicNameValuePair("loginname", loginname));
        parms.add(new BasicNameValuePair("passwd", pwd));
        // Sends the same loginname and passwd pair as userLogin2, but to the register path.
        new HttpPostThread(parms, inputData_handler, status,getUrl()+"/zjbapi/register").start();
    }

    /**
     * 修改昵称
     */
    public static void ChangeNickname(int userID , String nickname, Handler inputData_handler, int status){
        List<NameValuePair> parms = new ArrayList<NameValuePair>();
        //传递参数
        parms.add(new BasicNameValuePair("uid",String.valueOf(userID)));
        parms.add(new BasicNameValuePair("nickname",nickname));
        // Sent with HttpGetThread, while the mobile and password updates use HttpPostThread.
        new HttpGetThread(parms, inputData_handler, status,getUrl()+"/zjbapi/updatenickname").start();
    }
    
    
}
