package com.calsalix.hrwealththrough.view.market;
import static org.robolectric.Shadows.shadowOf;
import android.os.Looper;
import com.calsalix.hrwealththrough.view.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
@RunWith(RobolectricTestRunner.class)
public class EDebugTest {
	@Test public void t() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println("E1 " + main.getSupportFragmentManager().findFragmentByTag("market") + " " + main.getSupportFragmentManager().findFragmentById(com.calsalix.hrwealththroughvip.R.id.realtabcontent));
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("E2 " + main.getSupportFragmentManager().findFragmentByTag("market")+ " " + main.getSupportFragmentManager().findFragmentById(com.calsalix.hrwealththroughvip.R.id.realtabcontent));
		System.out.println("E3 " + main.getSupportFragmentManager());
	}
}
