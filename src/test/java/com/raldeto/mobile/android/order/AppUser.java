package com.raldeto.mobile.android.order;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/**
 * A person using the app: starts it from the launcher, types into its fields, clicks its buttons and reads its
 * screens, while the host (AppHost) runs the looper and starts the activities the app asks for.
 */
public class AppUser {
	private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<ActivityController<? extends Activity>>();
	private final List<Intent> otherApps = new ArrayList<Intent>();
	private final Map<Activity, IntentForResult> requests = new HashMap<Activity, IntentForResult>();

	/** Starts the app from the manifest's launcher activity. */
	public AppUser launch() throws Exception {
		Application app = AppHost.start();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
		launch.setClassName(app, launcher.activityInfo.name);
		start(launch);
		return this;
	}

	public Activity activity() {
		return activities.peek().get();
	}

	/** Lets the app work for a while: the looper runs, started activities come up, finished ones go. */
	public AppUser idle(long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		do {
			AppHost.waitFor(() -> false, 20);
			follow();
		} while (System.currentTimeMillis() < end);
		return this;
	}

	/** Waits until the screen (or its dialog) shows the text. */
	public AppUser waitForText(String text, long timeoutMs) throws Exception {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!texts().toString().contains(text)) {
			assertTrue("'" + text + "' not shown; screen: " + texts(), System.currentTimeMillis() < end);
			idle(50);
		}
		return this;
	}

	public <A extends Activity> A waitFor(Class<A> activityClass, long timeoutMs) throws Exception {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!activityClass.isInstance(activity())) {
			assertTrue(activityClass.getSimpleName() + " not shown; screen: " + texts(), System.currentTimeMillis() < end);
			idle(50);
		}
		return activityClass.cast(activity());
	}

	@SuppressWarnings("unchecked")
	public <V extends View> V view(int id) throws Exception {
		View view = null;
		for (long end = System.currentTimeMillis() + 10000; view == null && System.currentTimeMillis() < end; idle(50)) {
			Dialog dialog = ShadowDialog.getLatestDialog();
			view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
			if (view == null) {
				view = activity().findViewById(id);
			}
		}
		assertTrue("no view " + activity().getResources().getResourceName(id) + "; screen: " + texts(), view != null);
		return (V) view;
	}

	public AppUser type(int id, String text) throws Exception {
		EditText field = view(id);
		field.setText(text);
		return idle(50);
	}

	public AppUser click(int id) throws Exception {
		assertTrue(touch(view(id)));
		return idle(100);
	}

	/** Clicks the first shown view whose text is the given one; as a touch would, the click goes to the clickable view or list row holding it. */
	public AppUser clickText(String text) throws Exception {
		waitForText(text, 10000);
		View view = find(roots(), text);
		while (view != null && !view.isClickable() && !(view.getParent() instanceof AdapterView)) {
			view = view.getParent() instanceof View ? (View) view.getParent() : null;
		}
		AdapterView<?> list = view != null && !view.isClickable() ? (AdapterView<?>) view.getParent() : null;
		boolean clicked = list != null ? list.performItemClick(view, list.getPositionForView(view), list.getItemIdAtPosition(list.getPositionForView(view)))
				: view != null && touch(view);
		assertTrue("'" + text + "' is not clickable", clicked);
		return idle(100);
	}

	/** The intents the app started for other apps (a browser, the phone), which the host does not run. */
	public List<Intent> otherApps() {
		return otherApps;
	}

	/** The texts shown: the screen's, then the latest dialog's. */
	public List<String> texts() {
		List<String> texts = new ArrayList<String>();
		for (View root : roots()) {
			collect(root, texts);
		}
		return texts;
	}

	/** Signs in from the launcher screen through the welcome and sign-in screens. */
	public AppUser signIn(String memberId, String password) throws Exception {
		click(R.id.continueButton);
		type(R.id.userIdText, memberId);
		type(R.id.passwordText, password);
		return click(R.id.signInButton);
	}

	/** A finger's tap: the view is pressed while its click runs. */
	private static boolean touch(View view) {
		view.setPressed(true);
		boolean clicked = view.performClick();
		view.setPressed(false);
		return clicked;
	}

	private List<View> roots() {
		List<View> roots = new ArrayList<View>();
		roots.add(activity().getWindow().getDecorView());
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			roots.add(dialog.getWindow().getDecorView());
		}
		return roots;
	}

	private void start(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		if (!activities.isEmpty()) {
			activities.peek().pause().stop();
		}
		activities.push(Robolectric.buildActivity(type, intent).setup());
	}

	private void follow() throws Exception {
		Activity current = activity();
		Intent next = shadowOf(current).getNextStartedActivity();
		IntentForResult request = next == null ? null : shadowOf(current).getNextStartedActivityForResult();
		if (next != null && next.getComponent() != null && (next.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0
				&& next.getComponent().getClassName().equals(current.getClass().getName())) {
			activities.peek().newIntent(next);
		} else if (next != null && next.getComponent() != null) {
			start(next);
			if (request.requestCode >= 0) {
				requests.put(activity(), request);
			}
		} else if (next != null) {
			otherApps.add(next);
		} else if (current.isFinishing() && activities.size() > 1) {
			activities.pop().pause().stop().destroy();
			activities.peek().restart().start();
			if (requests.containsKey(current)) {
				shadowOf(activity()).callOnActivityResult(requests.remove(current).requestCode, shadowOf(current).getResultCode(), shadowOf(current).getResultIntent());
			}
			activities.peek().resume();
		}
	}

	private static View find(List<View> roots, String text) {
		for (View root : roots) {
			View found = find(root, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text.length() == 0 && ((TextView) view).getHint() != null) {
				text = ((TextView) view).getHint();
			}
			if (text.length() > 0) {
				texts.add(text.toString());
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
