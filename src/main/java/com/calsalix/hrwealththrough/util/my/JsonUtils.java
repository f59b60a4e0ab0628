/*
 * Maps three server reply shapes onto ApiResult, UserInfo and Version with org.json. Required
 * fields are read with getInt, so a missing or non-numeric state, uid or version_code counts as
 * malformed. Text fields use optString and become empty strings when absent.
 */
package com.calsalix.hrwealththrough.util.my;

import com.calsalix.hrwealththrough.entity.my.ApiResult;
import com.calsalix.hrwealththrough.entity.my.UserInfo;
import com.calsalix.hrwealththrough.entity.my.Version;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口JSON解析，格式不对时返回null；getApiResult 此时返回 state 0、descr 请求失败
 */
public class JsonUtils {

	/**
	 * On a parse error a new ApiResult carries only the descr text, and state is not set.
	 */
	public static ApiResult getApiResult(String json) {
		try {
			JSONObject object = new JSONObject(json);
			ApiResult apiResult = new ApiResult();
			apiResult.setState(object.getInt("state"));
			apiResult.setDescr(object.optString("descr"));
			return apiResult;
		} catch (JSONException e) {
			ApiResult failed = new ApiResult();
			failed.setDescr("请求失败");
			return failed;
		}
	}

	/**
	 * Only uid is required: a reply with nothing but uid still yields a UserInfo with empty
	 * strings.
	 */
	public static UserInfo getUserInfo(String json) {
		try {
			JSONObject object = new JSONObject(json);
			UserInfo userInfo = new UserInfo();
			userInfo.setUid(object.getInt("uid"));
			userInfo.setNickname(object.optString("nickname"));
			userInfo.setAvatar(object.optString("avatar"));
			userInfo.setMobiledes(object.optString("mobiledes"));
			return userInfo;
		} catch (JSONException e) {
			return null;
		}
	}

	public static Version getVersion(String json) {
		try {
			JSONObject object = new JSONObject(json);
			Version version = new Version();
			version.setVersion_code(object.getInt("version_code"));
			version.setVersion_name(object.optString("version_name"));
			version.setUrl(object.optString("url"));
			version.setContent(object.optString("content"));
			return version;
		} catch (JSONException e) {
			return null;
		}
	}
}
