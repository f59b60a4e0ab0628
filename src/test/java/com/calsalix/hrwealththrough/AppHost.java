package com.calsalix.hrwealththrough;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.calsalix.hrwealththrough.tcpconn.TcpConnService;
import com.calsalix.hrwealththrough.tcpconn.utils.M_codeTypeUtils;
import com.calsalix.hrwealththrough.tcpconn.utils.UrlUtils;
import com.calsalix.hrwealththrough.view.StartPageActivity;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import server.Instruments;
import server.PortalServer;
import server.QuoteServer;

/**
 * The host's part, for the tests and the launcher: the stand-ins, the service the app asks for,
 * the activities it opens, the main looper.
 */
public class AppHost {

	/**
	 * Starts the portal and quote servers the app connects to.
	 */
	public static void startStandIns() throws Exception {
		PortalServer.start();
		QuoteServer.start();
	}

	/**
	 * Kept across calls so later start requests reach the same service instance, as on a device.
	 */
	private static ServiceController<TcpConnService> service;

	/** Downloads and saves the nine code tables the way StartPageActivity does. */
	public static void saveCodeTables() throws Exception {
		PortalServer.start();
		// Fetches each market's table from the URL the app builds and stores it under that
		// market's code type.
		for (Instruments.Market market : Instruments.MARKETS) {
			M_codeTypeUtils.saveM_codeTypeInfo(RuntimeEnvironment.getApplication(), market.codeType(),
					StartPageActivity.getString(UrlUtils.INIT_CODETYPE_URL + market.codeType() + ".txt"));
		}
	}

	/** Does what Android does for the app's last startService: creates the service once, then hands it each start. */
	public static void startRequestedService() {
		// Takes only the next queued start and does nothing when the app asked for none.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		if (intent != null) {
			if (service == null) {
				service = Robolectric.buildService(TcpConnService.class, intent).create();
			}
			// Each call delivers exactly one start command, with startId 1.
			service.withIntent(intent).startCommand(0, 1);
		}
	}

	/** Destroys the service, as Android does when the app stops it. */
	public static void stopService() {
		if (service != null) {
			service.destroy();
			service = null;
		}
	}

	/** Starts the activity that the given one opened last. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from) throws Exception {
		// Reading the recorded start consumes it, so a second call sees the next one.
		Intent intent = shadowOf(from).getNextStartedActivity();
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Runs the main looper until the condition holds; fails after 15 s. */
	public static void until(BooleanSupplier condition) throws InterruptedException {
		// Each pass idles the main looper, checks the condition, then sleeps 20 ms so background
		// threads can post results. The condition is checked once more before the deadline is
		// tested.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}
}
