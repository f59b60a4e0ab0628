/*
 * Lazily created single instance that records activities as they are added and finishes them when
 * they are removed.
 */
package com.calsalix.hrwealththrough.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理打开的Activity（单例）
 */
public class AppManager {
	private static AppManager instance;
	private List<Activity> activities = new ArrayList<Activity>();

	private AppManager() {
	}

	public static synchronized AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/** 关闭并移除 */
	public void killActivity(Activity activity) {
		activities.remove(activity);
		// Skips finish when the activity is already finishing, so calling this after finish only
		// removes it from the list.
		if (!activity.isFinishing()) {
			activity.finish();
		}
	}
}
