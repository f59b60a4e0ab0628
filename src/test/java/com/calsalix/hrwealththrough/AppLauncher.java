package com.calsalix.hrwealththrough;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsalix.hrwealththrough.view.StartPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a user does (README): the stand-ins, StartPageActivity, the service it starts,
 * the activities it opens; prints what each screen shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void run() throws Exception {
		AppHost.startStandIns();
		Activity start = Robolectric.buildActivity(StartPageActivity.class).setup().get();
		// StartPageActivity requests the service during setup, so the service is started before
		// the wait.
		AppHost.startRequestedService();
		print(start);
		// Waits until the start page either opens the next screen or finishes without one.
		AppHost.until(() -> shadowOf(start).peekNextStartedActivity() != null || start.isFinishing());
		// A finish with no next screen ends the run.
		if (shadowOf(start).peekNextStartedActivity() == null) {
			return;
		}
		// the guide page on the first start of this version, else the main screen
		Activity screen = AppHost.follow(start);
		AppHost.startRequestedService();
		// Gives the screen five seconds of looper time to fill in its data before printing.
		long end = System.currentTimeMillis() + 5000;
		AppHost.until(() -> System.currentTimeMillis() > end);
		print(screen);
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		// Hidden subtrees are skipped entirely; only visible, non-empty text views are printed,
		// depth-first.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
