package com.calsalix.hrwealththrough;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host setting (robolectric.properties): empty shadows in place of Robolectric's own TabHost and
 * TabSpec shadows, so the framework's TabHost puts the indicators into its TabWidget at the bottom
 * and a tap on one switches the tab, as on a device.
 */
public class FrameworkTabHost {

	/**
	 * Extending ShadowViewGroup adds no TabHost behaviour, so the framework's real TabHost methods
	 * run.
	 */
	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	/**
	 * Empty, so TabSpec runs unshadowed and its real indicators are built.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}
}
