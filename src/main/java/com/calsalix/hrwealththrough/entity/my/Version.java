/*
 * Serializable description of the latest release: an int version code, a display name, a url and
 * content text.
 */
package com.calsalix.hrwealththrough.entity.my;

import java.io.Serializable;

/**
 * 最新版本信息
 */
public class Version implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * An int, so it can be compared numerically with another version code.
	 */
	private int version_code;
	private String version_name;
	private String url;
	private String content;

	public int getVersion_code() {
		return version_code;
	}
	public void setVersion_code(int version_code) {
		this.version_code = version_code;
	}
	public String getVersion_name() {
		return version_name;
	}
	public void setVersion_name(String version_name) {
		this.version_name = version_name;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
