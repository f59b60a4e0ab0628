/*
 * Serializable user profile with a numeric id, nickname, avatar text and masked mobile number, so
 * it can travel in Intent extras or Bundles.
 */
package com.calsalix.hrwealththrough.entity.my;

import java.io.Serializable;

/**
 * 用户信息
 */
public class UserInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int uid;
	private String nickname;
	private String avatar;
	/** 打码的手机号 */
	private String mobiledes;

	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getMobiledes() {
		return mobiledes;
	}
	public void setMobiledes(String mobiledes) {
		this.mobiledes = mobiledes;
	}
}
