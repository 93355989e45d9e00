/*
 * Robolectric tests of the Tealeaf capture the app carries, read back from EOCore's record of
 * posts, which setUp clears so each test sees only its own. screenviews and events turn the
 * recorded posts into "type name" and "event targetId" strings, which the assertions search and
 * also print when they fail. The tests cover the guided tour's screen view and how it is posted,
 * the load and unload views around the login screen, and the UI events plus the last Google
 * Analytics hit after a few taps on the login screen.
 */
package com.raldeto.mobile.android.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.analytics.Tracker;
import com.ibm.eo.EOCore;
import com.raldeto.mobile.android.order.activities.guidedtour.GuidedTourActivity;
import com.raldeto.mobile.android.order.activities.login.A03TermOfUseActivity;
import com.raldeto.mobile.android.order.application.HlMainApplication;
import com.tl.uic.Tealeaf;
import com.tl.uic.model.Control;
import com.tl.uic.model.Screenview;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Tealeaf through the app: screen views the screens log, the advice woven into the activities, and the UI events
 * and Google Analytics hits a tap sends.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsJobTest {
	@Before
	public void setUp() {
		EOCore.clearPosts();
	}

	@After
	public void tearDown() throws Exception {
		AppHost.stop();
	}

	@Test
	public void screenViewReachesEoCoreWithScreenName() throws Exception {
		AppUser user = new AppUser().launch();
		user.signIn("CN1001", "shake123");
		user.waitFor(GuidedTourActivity.class, 30000);

		// The loop keeps the last matching screen view, so a screen loaded twice is checked on its
		// latest post.
		EOCore.Post post = null;
		for (EOCore.Post p : EOCore.getPosts()) {
			if (p.message instanceof Screenview && ((Screenview) p.message).getName().equals(GuidedTourActivity._TAG)) {
				post = p;
			}
		}
		// The message argument lists every recorded screen view, so a failure shows what was
		// logged instead.
		assertTrue(screenviews().toString(), post != null);
		assertEquals("LOAD", ((Screenview) post.message).getScreenviewType().toString());
		// Besides the message, the post carries the module name, the session cookie built from the
		// current session id, and a device header for Android.
		assertEquals("Tealeaf", post.moduleName);
		assertEquals("TLTSID=" + Tealeaf.getCurrentSessionId(), post.cookies);
		assertTrue(post.headers.get("X-Tealeaf").startsWith("device (Android)"));
	}

	@Test
	public void wovenLifecycleAdviceLogsLoginScreen() throws Exception {
		AppUser user = new AppUser().launch();
		// the login screen logs itself only under its class name; the simple name comes from ActivityAspect
		assertTrue(screenviews().toString(), screenviews().contains("LOAD A01LoginActivity"));
		user.click(R.id.termsText);
		user.waitFor(A03TermOfUseActivity.class, 10000);
		// Leaving for the terms screen must log the login screen's unload as well as the new
		// screen's load.
		assertTrue(screenviews().toString(), screenviews().contains("UNLOAD A01LoginActivity"));
		assertTrue(screenviews().toString(), screenviews().contains("LOAD A03TermOfUseActivity"));
	}

	@Test
	public void uiEventsReachTealeafAndAnalytics() throws Exception {
		AppUser user = new AppUser().launch();
		// Each step should produce one event: a tap, the keyboard shown by focusing the password
		// field, the focus change itself, and the typed text.
		user.click(R.id.continueButton);
		user.view(R.id.passwordText).requestFocus();
		user.type(R.id.userIdText, "CN1001");
		user.click(R.id.termsText);
		user.waitFor(A03TermOfUseActivity.class, 10000);

		// events wait behind the layout of the screen they happen on and follow it once it is logged
		assertTrue(events().toString(), AppHost.waitFor(() -> events().contains("onClick termsText"), 5000));
		assertTrue(events().toString(), events().contains("onClick continueButton"));
		assertTrue(events().toString(), events().contains("UIKeyboardDidShowNotification KeyboardView"));
		assertTrue(events().toString(), events().contains("OnFocusChange_In passwordText"));
		assertTrue(events().toString(), events().contains("textChange userIdText"));
		// The terms tap also sends a Google Analytics event; the last recorded hit is read, and
		// &ec and &el are its event category and label keys.
		Tracker tracker = ((HlMainApplication) RuntimeEnvironment.getApplication()).getDefaultTracker();
		Map<String, String> hit = tracker.getHits().get(tracker.getHits().size() - 1);
		assertEquals("Links", hit.get("&ec"));
		assertEquals("Terms of use", hit.get("&el"));
	}

	private static List<String> screenviews() {
		List<String> views = new ArrayList<String>();
		for (EOCore.Post post : EOCore.getPosts()) {
			if (post.message instanceof Screenview) {
				views.add(((Screenview) post.message).getScreenviewType() + " " + ((Screenview) post.message).getName());
			}
		}
		return views;
	}

	private static List<String> events() {
		List<String> events = new ArrayList<String>();
		for (EOCore.Post post : EOCore.getPosts()) {
			if (post.message instanceof Control) {
				Control control = (Control) post.message;
				// A control without a target contributes its event with "null" as the id.
				events.add(control.getEventInfo().getTlEvent() + " " + (control.getTarget() != null ? control.getTarget().getId() : null));
			}
		}
		return events;
	}
}
