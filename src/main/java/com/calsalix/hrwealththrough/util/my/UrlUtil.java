package com.calsalix.hrwealththrough.util.my;

/**
 * 地址类
 */
public class UrlUtil 
{
	/**
	 * 标识App的来源
	 */
	public static final String Source = "portal.example";
	
	//===========================================登陆验证部分==================================
	/** User-Agent */
	public static final String User_Agent = "CngoldClient/1.0";
	/** Accept */
	public static final String Accept = "application/json";
	/** Content_Type */
	public static final String Content_Type = "application/x-www-form-urlencoded";
	
	/**
	 * 账户身份认证接口URL
	 */
	public static final String User_Login2 = "http://account2.example/touguapplogin.ashx";
	
	/**
	 * 账户身份认证接口URL
	 */
	public static final String User_Login = "http://account.example/touguapplogin.ashx";
	
	/**
	 * 应用渠道标识:
	 */
	public static final String user_Source = "TouGuApp123";
	
	/**
	 * 连接
	 */
	public static final String Connstr = "YOUR_CONNSTR";
	
	//=================================== 行情提示部分 ===================================
	/**
	 * 行情提示URL
	 */
	public static final String FLASH_URL = "http://flash.portal.example:83/LightHandler.ashx";
	
	//============================== 财经日历部分 ==============================================
	/**
	 * 财经日历URL
	 */
	public static final String CALENDAR_URL = "http://calendar.example/FinanceCalendarHandler.ashx";
	
	/**
	 * 行情提示部分方法
	 */
	public static final String Flash_methed = "getlistbefore";
	
	/**
	 * 财经日历部分方法
	 */
	public static final String Calendar_methed = "getlist";
	
	//==================================资讯部分==================================================
	/**
	 * 资讯文章部分
	 */
	public static final String NEWS_TEXT_URL = "http://news.portal.example/detailhandler.ashx";
	
	//================================我的部分========================================
	/**
	 * 反馈信息:
	 */
	public static final String User_Send ="http://feedback.portal.example/Handlers/AddFeedback.ashx";
	
	/**
	 * 模拟url
	 */
	public static final String Http_head = "http://192.168.1.246:8066";
	
	/**
	 * 手机号注册
	 */
	public static final String User_Regist = "/zjbapi/register";
	
	/**
	 * 密码重置
	 */
	public static final String Reset_Pwd = "/zjbapi/resetuserpassword";
	
	/**
	 * 发送短信验证码
	 */
	public static final String Msm_Code = "/zjbapi/sendvalidatecode";
	
	/**
	 * 获取用户信息
	 */
	public static final String User_Infos = "/zjbapi/getuserinfo";
	
	/**
	 * 用户登录
	 */
	public static final String User_Logins = "/zjbapi/login";
	
	/**
	 * 绑定手机号
	 */
	public static final String Binding_Mobile = "/zjbapi/updateusermobile";
	
	/**
	 * 修改昵称
	 */
	public static final String Change_Nickname = "/zjbapi/updatenickname";
	
	/**
	 * Token认证地址
	 */
	public static final String Url_Token = "http://203.0.113.10:8888/RongYunHandler.ashx";
	
	/**
	 * 页面升级更新请求地址:
	 */
	public static final String Update_Version_Url = "http://cms.portal.example/AppPreservation/getapp";
	
	/**
	 * User标识
	 */
	public static final String UserAgent = "HrAccount_WebApiClient_Global";
}
