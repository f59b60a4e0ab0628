/*
 * Sends a second set of account requests and offers a few app helpers. The account methods build
 * form pairs and start HttpPostThread or HttpGetThread with the caller's Handler and status. They
 * take the host from IndexController.getUrl and use the "/touguapi" path prefix. The update check
 * posts to a fixed address instead. The version helpers read this app's own package info from
 * PackageManager, and getPopupWindow2 builds, shows and returns a full-screen popup.
 */
package com.calsalix.hrwealththrough.controller.my;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.calsalix.hrwealththrough.util.HttpGetThread;
import com.calsalix.hrwealththrough.util.HttpPostThread;
import com.calsalix.hrwealththroughvip.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UserController {
    
    /**
     * 用户注册接口
     */
    public static void UserRegist(String loginname, String pwd,  final android.os.Handler inputData_handler, int status){
        List<NameValuePair> parms = new ArrayList<NameValuePair>();
        //传递参数
        parms.add(new BasicNameValuePair("loginname", loginname));
        parms.add(new BasicNameValuePair("passwd", pwd));
        // The host is drawn again from IndexController.getUrl, so it may differ from the host used
        // by earlier calls.
        new HttpPostThread(parms, inputData_handler, status,IndexController.getUrl()+"/touguapi/register").start();
    }

    
    /**
     * 获取验证码
     */
    public static void getMsmCode(String moblie,  final android.os.Handler inputData_handler, int status){
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("mobile", moblie));
        new HttpGetThread(params, inputData_handler, status,IndexController.getUrl() + "/touguapi/sendvalidatecode").start();
    }
    
    /**
     * 绑定手机接口
     */
    public static void bindingMoblie(String uid,String moblie, String pwd, String msm_code, final android.os.Handler inputData_handler, int status){
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Here uid is already a String and is sent as given.
        params.add(new BasicNameValuePair("uid", uid));
        params.add(new BasicNameValuePair("passwd", pwd));
        params.add(new BasicNameValuePair("vcode", msm_code));
        params.add(new BasicNameValuePair("newmobile", moblie));
        new HttpPostThread(params, inputData_handler, status,IndexController.getUrl() + "/touguapi/updateusermobile").start();
    }
    
    /**
     * 重置密码
     */
    public static void resetPwd(String moblie, String newpwd, String msm_code, final android.os.Handler inputData_handler, int status){
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("newpasswd", newpwd));
        params.add(new BasicNameValuePair("vcode", msm_code));
        params.add(new BasicNameValuePair("mobile", moblie));
        new HttpPostThread(params, inputData_handler, status,IndexController.getUrl() + "/touguapi/resetuserpassword").start();
    }
    
    /**
     * 获取更新的接口
     */
    public static void getVersion(final android.os.Handler inputData_handler,int status){
        List<NameValuePair> parms=new ArrayList<NameValuePair>();
        // The only parameter is a fixed type name; the installed version is not sent with the
        // request.
        parms.add(new BasicNameValuePair("typeName", "金融家VIP"));
        new HttpPostThread(parms, inputData_handler, status, "http://cms.example/AppPreservation/getapp").start();
    }
    
    /**
     * 获取版本号
     */
    public static int getAppVersionCode(Context context) {
        // Stays 0 if the package lookup throws, so 0 means the version could not be read.
        int app_version_code = 0;
        PackageManager manager = context.getPackageManager();
        try {
            // Flag 0 asks for no extra package details; only versionCode is read.
            PackageInfo packageinfo = manager.getPackageInfo(context.getPackageName(),0);
            app_version_code = packageinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return app_version_code;
    }
    /**
     * 获取版本名称
     */
    public static String getAppVersionName(Context context) {
        // Starts as null and stays null when the lookup fails, so callers get null in that case.
        String app_version_name = null;
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo packageinfo = manager.getPackageInfo(context.getPackageName(),0);
            app_version_name = packageinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return app_version_name;
    }
    
    /**
     * 通用popupWindow
     */
    public static PopupWindow getPopupWindow2(final Context context, View v, final View view) {
        // MATCH_PARENT for width and height makes the popup cover the window, and true makes it
        // focusable so it receives key and touch input.
        PopupWindow popupWindow = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        // The background is set before showing; on older platform versions a focusable popup is
        // dismissed by an outside touch or back only when it has one.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Shown centred in the window that holds view, with no offset; the caller gets the popup
        // back and must dismiss it.
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        popupWindow.update();
        return popupWindow;
    }
}
