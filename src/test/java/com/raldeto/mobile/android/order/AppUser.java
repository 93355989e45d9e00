/*
 * Drives the app under Robolectric the way a person would: it resolves the launcher activity,
 * builds each activity itself through an ActivityController, and keeps them on a stack whose top
 * is the shown screen. Every wait goes through idle, which lets AppHost run and then calls follow
 * to act on what the shown activity asked for. That can be starting another activity,
 * re-delivering a single-top intent, recording an intent for another app, or popping a finishing
 * activity and handing its result back. Views are found by id or by their exact shown text across
 * the activity, the latest showing dialog and shown pop-up windows. A tap waits until its target
 * is enabled.
 */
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
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.raldeto.mobile.android.order.activities.guidedtour.GuidedTourActivity;
import com.raldeto.mobile.android.order.activities.main.MainActivity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/**
 * A person using the app: starts it from the launcher, types into its fields, clicks its buttons and reads its
 * screens, while the host (AppHost) runs the looper and starts the activities the app asks for.
 */
public class AppUser {
	/**
	 * Started activities, newest on top, so peek gives the shown one. follow pops one only while
	 * another stays under it, so the first activity opened is never popped.
	 */
	private final Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<ActivityController<? extends Activity>>();
	/** The intents of activities started for a result, to hand their result back when they finish. */
	private final Map<Activity, Intent> resultRequests = new HashMap<Activity, Intent>();
	/**
	 * Intents without a component, added by follow in the order they were started. otherApps
	 * returns this same list, so callers also see later additions.
	 */
	private final List<Intent> otherApps = new ArrayList<Intent>();

	/** Starts the app from the manifest's launcher activity. */
	public AppUser launch() throws Exception {
		AppHost.start();
		return open();
	}

	/** Opens the launcher activity as the home screen would, with the host already started. */
	public AppUser open() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// get(0) throws when this package has no launcher activity. With several, the first one
		// the package manager returns is used.
		ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
		// Sets an explicit class so that start can load the activity class from the intent's
		// component.
		launch.setClassName(app, launcher.activityInfo.name);
		start(launch);
		return this;
	}

	public Activity activity() {
		// peek answers null on an empty deque, so this throws NullPointerException before anything
		// is opened.
		return activities.peek().get();
	}

	/** Lets the app work for a while: the looper runs, started activities come up, finished ones go. */
	public AppUser idle(long ms) throws Exception {
		// The do-while always runs at least one 20 ms slice, so idle(0) still follows one request.
		// follow handles at most one start, intent or finish per slice, so a chain of several
		// needs several slices.
		long end = System.currentTimeMillis() + ms;
		do {
			// A condition that never holds makes AppHost.waitFor serve only as a 20 ms wait.
			AppHost.waitFor(() -> false, 20);
			follow();
		} while (System.currentTimeMillis() < end);
		return this;
	}

	/** Waits until the screen (or its dialog) shows the text. */
	public AppUser waitForText(String text, long timeoutMs) throws Exception {
		long end = System.currentTimeMillis() + timeoutMs;
		// Searches the texts joined by List.toString, so this is a substring match: 'Cart items'
		// is found in 'Cart items (3)'.
		while (!texts().toString().contains(text)) {
			// The deadline is checked before each idle, so a timeout of 0 fails at once unless the
			// text is already shown.
			assertTrue("'" + text + "' not shown; screen: " + texts(), System.currentTimeMillis() < end);
			idle(50);
		}
		return this;
	}

	public <A extends Activity> A waitFor(Class<A> activityClass, long timeoutMs) throws Exception {
		long end = System.currentTimeMillis() + timeoutMs;
		// Only the top of the stack counts. An activity the app has started but follow has not yet
		// pushed is not seen.
		while (!activityClass.isInstance(activity())) {
			assertTrue(activityClass.getSimpleName() + " not shown; screen: " + texts(), System.currentTimeMillis() < end);
			idle(50);
		}
		return activityClass.cast(activity());
	}

	@SuppressWarnings("unchecked")
	public <V extends View> V view(int id) throws Exception {
		View view = null;
		// Polls for up to 10 s, idling 50 ms between tries. The showing dialog is searched first,
		// so an id present in both the dialog and the screen under it resolves to the dialog's
		// view.
		for (long end = System.currentTimeMillis() + 10000; view == null && System.currentTimeMillis() < end; idle(50)) {
			Dialog dialog = ShadowDialog.getLatestDialog();
			view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
			if (view == null) {
				view = activity().findViewById(id);
			}
		}
		// The message is built on every call, even when the view was found, so getResourceName and
		// a full texts() walk always run.
		assertTrue("no view " + activity().getResources().getResourceName(id) + "; screen: " + texts(), view != null);
		// The cast is unchecked, so a wrong V shows up as a ClassCastException at the caller's
		// assignment, as with EditText field = view(id) on a button.
		return (V) view;
	}

	public AppUser type(int id, String text) throws Exception {
		EditText field = view(id);
		// Focus comes first, as a tap into the field would give, so focus listeners run before the
		// text changes.
		field.requestFocus();
		field.setText(text);
		return idle(50);
	}

	public AppUser click(int id) throws Exception {
		// The resource name only labels failures inside tap.
		return tap(view(id), activity().getResources().getResourceName(id));
	}

	/** Clicks the first shown view whose text is the given one, or as a tap would, its nearest clickable parent. */
	public AppUser clickText(String text) throws Exception {
		waitForText(text, 10000);
		// waitForText matches a substring, but find needs one view's whole text. A partial match
		// leaves find with null, and tap's assertion then fails.
		return tap(find(roots(), text, true), "'" + text + "'");
	}

	/** Clicks the view with the id in the row (nearest parent holding one) of the first shown text. */
	public AppUser clickIn(String text, int id) throws Exception {
		waitForText(text, 10000);
		// The row is the nearest ancestor of the text view that contains the id. findViewById
		// searches that ancestor's whole subtree, so it returns the first such view in layout
		// order.
		View row = find(roots(), text, false);
		while (row.findViewById(id) == null) {
			row = (View) row.getParent();
		}
		return tap(row.findViewById(id), "'" + text + "'");
	}

	/** The intents the app started for other apps (a browser, the phone), which the host does not run. */
	public List<Intent> otherApps() {
		return otherApps;
	}

	/** The texts shown: the screen's, then the latest dialog's and pop-ups'. */
	public List<String> texts() {
		// Roots are walked in the order activity, dialog, pop-ups, and each tree depth-first, so
		// the list is in layout order within each window.
		List<String> texts = new ArrayList<String>();
		for (View root : roots()) {
			collect(root, texts);
		}
		return texts;
	}

	/** Signs in from the launcher screen through the welcome and sign-in screens. */
	public AppUser signIn(String memberId, String password) throws Exception {
		// Each step finds its view through view(), which polls, and idles afterwards. The welcome
		// button therefore brings up the sign-in screen before its fields are looked for.
		click(R.id.continueButton);
		type(R.id.userIdText, memberId);
		type(R.id.passwordText, password);
		return click(R.id.signInButton);
	}

	/** Turns the device: the shown activity is destroyed and made again from its saved state. */
	public AppUser rotate() throws Exception {
		// recreate swaps a new activity into the same controller, so activity() answers the new
		// instance afterwards.
		activities.peek().recreate();
		return idle(100);
	}

	/** Signs in and goes on to the main screen, skipping the guided tour of a first run. */
	public AppUser signInToMain(String memberId, String password) throws Exception {
		signIn(memberId, password);
		// Fails unless the tour shows within 30 s of signing in.
		waitFor(GuidedTourActivity.class, 30000);
		click(R.id.skip_button);
		waitFor(MainActivity.class, 10000);
		return this;
	}

	private List<View> roots() {
		List<View> roots = new ArrayList<View>();
		// The activity's decor view is always first, so find prefers the screen over a dialog
		// above it when both show the same text.
		roots.add(activity().getWindow().getDecorView());
		// Only the most recent dialog is searched. An older dialog still showing under it is not.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			roots.add(dialog.getWindow().getDecorView());
		}
		for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
			// Pop-up windows, such as a spinner's drop-down, are recognised by the end of their
			// window view's class name and taken only while shown.
			if (window.getClass().getName().endsWith("PopupDecorView") && window.isShown()) {
				roots.add(window);
			}
		}
		return roots;
	}

	private void start(Intent intent) throws Exception {
		// Loads the activity class from the intent's explicit component. follow never calls this
		// for an intent without a component, since it sends those to otherApps.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		if (!activities.isEmpty()) {
			// The covered activity stays on the stack, paused and stopped, until follow brings it
			// back once the new one finishes.
			activities.peek().pause().stop();
		}
		// the shown activity's window has the focus, as on a device (drop-downs show only then)
		activities.push(Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true));
	}

	private void follow() throws Exception {
		Activity current = activity();
		// Takes one started intent off the shadow's queue per call. Further ones wait for later
		// slices.
		IntentForResult next = shadowOf(current).getNextStartedActivityForResult();
		if (next != null && next.intent.getComponent() != null) {
			// A single-top intent for the shown activity's own class is delivered through
			// newIntent between pause and resume instead of stacking a second instance.
			if ((next.intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0
					&& next.intent.getComponent().getClassName().equals(current.getClass().getName())) {
				activities.peek().pause().newIntent(next.intent).resume();
				return;
			}
			start(next.intent);
			// A plain startActivity has requestCode -1, so only starts made for a result are
			// remembered, keyed by the new activity instance.
			if (next.requestCode >= 0) {
				resultRequests.put(activity(), next.intent);
			}
		} else if (next != null) {
			otherApps.add(next.intent);
		} else if (current.isFinishing() && activities.size() > 1) {
			// Order matters: the finished activity is torn down, the one below is restarted and
			// started, any result is delivered, and only then is it resumed. onActivityResult
			// therefore runs before onResume.
			activities.pop().pause().stop().destroy();
			Intent request = resultRequests.remove(current);
			activities.peek().restart().start();
			if (request != null) {
				// Hands back the code and data the finished activity set, together with the intent
				// it was started with.
				shadowOf(activity()).receiveResult(request, shadowOf(current).getResultCode(), shadowOf(current).getResultIntent());
			}
			activities.peek().resume();
		}
	}

	/** Taps the view once it takes taps (buttons are disabled while a screen changes). */
	private AppUser tap(View view, String name) throws Exception {
		// Waits up to 10 s for the view to become enabled. A null view ends the loop at once and
		// is left for the assertions below.
		for (long end = System.currentTimeMillis() + 10000; view != null && !view.isEnabled() && System.currentTimeMillis() < end; ) {
			idle(50);
		}
		// a radio button reports its change to a check listener, so performClick answers false
		if (view != null && !view.isClickable() && view.getParent() instanceof AdapterView) {
			// a list row: the touch goes to the list's item listener
			AdapterView<?> list = (AdapterView<?>) view.getParent();
			// The position and adapter item id are taken from the row, as a real item tap would
			// pass them.
			int position = list.getPositionForView(view);
			// performItemClick answers false when the list has no item listener, which fails the
			// test.
			assertTrue(name + " is not clickable", list.performItemClick(view, position, list.getItemIdAtPosition(position)));
			return idle(100);
		}
		// Also reached when the 10 s wait ran out, so a view that is still disabled fails here.
		assertTrue(name + " is not clickable", view != null && view.isEnabled());
		// a finger's tap: the view is pressed while its click runs
		view.setPressed(true);
		// performClick answers whether a click listener ran.
		boolean clicked = view.performClick();
		view.setPressed(false);
		// a radio button reports its change to a check listener, so performClick answers false
		assertTrue(name + " is not clickable", clicked || view instanceof CompoundButton);
		return idle(100);
	}

	/** The first shown view with the text or, when tappable, the nearest clickable one holding it. */
	private static View find(List<View> roots, String text, boolean tappable) {
		for (View root : roots) {
			View found = find(root, text, tappable);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static View find(View view, String text, boolean tappable) {
		// A view that is not VISIBLE hides its whole subtree: neither it nor any child can match.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			View target = view;
			// With tappable, the match climbs to its nearest clickable ancestor but stops at a
			// child of an AdapterView so tap can use the item click. If the climb runs past the
			// top, the match is dropped and the search goes on in the children.
			while (tappable && target != null && !target.isClickable() && !(target.getParent() instanceof AdapterView)) {
				target = target.getParent() instanceof View ? (View) target.getParent() : null;
			}
			if (target != null) {
				return target;
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text, tappable);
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
			// An empty field contributes its hint, so an empty EditText can be waited for by its
			// hint text.
			if (text.length() == 0 && ((TextView) view).getHint() != null) {
				text = ((TextView) view).getHint();
			}
			// Still-empty texts are left out, so the list never holds an empty string.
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
