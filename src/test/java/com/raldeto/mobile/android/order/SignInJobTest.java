package com.raldeto.mobile.android.order;

import static org.junit.Assert.assertEquals;

import com.raldeto.mobile.android.order.activities.guidedtour.GuidedTourActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInJobTest {
	@After
	public void tearDown() throws Exception {
		AppHost.stop();
	}

	@Test
	public void signInReachesGuidedTourOnFirstRun() throws Exception {
		AppUser user = new AppUser().launch();
		user.signIn("CN1001", "shake123");
		user.waitFor(GuidedTourActivity.class, 30000);
	}
}
