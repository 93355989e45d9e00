/*
 * Static helpers that play the platform's part around the tests. start runs the backend stub,
 * grants permissions and wires up the app's data service so that bindService returns it. waitFor
 * alternates main-looper time with real sleeps, so background requests and UI work both make
 * progress. stop tears the process down, nulls every self-typed static singleton in the app's
 * compiled classes plus those of EventBus and Picasso, and gives the request manager a fresh
 * SpiceManager. post sends a JSON request straight to the backend stub.
 */
package com.raldeto.mobile.android.order;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.raldeto.mobile.android.order.application.HlMainApplication;
import com.octo.android.robospice.SpiceManager;
import com.raldeto.mobile.android.services.HlRestServiceRequestManager;
import com.raldeto.mobile.android.services.RestDataService;
import com.raldeto.stub.server.BackendStub;

import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Does for tests and the start command what Android and the backend would: starts the backend stand-in on
 * localhost:8080, binds the services the app binds, and runs the main looper while background work goes on.
 */
public final class AppHost {
	private AppHost() {
	}

	public static Application start() {
		// The stub listens on port 8080, the same port post and the tests' direct requests use.
		BackendStub.start(8080);
		Application app = RuntimeEnvironment.getApplication();
		// the user's answer to the permission prompt of the login screen
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
		// A real RestDataService is created and its binder registered under its component name, so
		// the app's bind to it gets this instance.
		RestDataService service = Robolectric.buildService(RestDataService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RestDataService.class),
				service.onBind(new Intent(app, RestDataService.class)));
		return app;
	}

	/** Runs the main looper until the condition holds; false when it did not within the time. */
	public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
		// Each round idles 20 ms of main-looper time and then sleeps 20 ms of real time, so
		// background threads can advance between checks; a 5000 ms limit allows at most about 125
		// rounds.
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			// The condition is checked only after the first idle, so even a condition that is
			// already true lets posted work run once.
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	/**
	 * Ends the process as Android would (onTerminate, and the favourites timer), then drops the app's singletons
	 * and Picasso's (with its image cache), which a real process loses with it, so that the next test starts a
	 * fresh app in this JVM.
	 */
	public static void stop() throws Exception {
		HlMainApplication app = (HlMainApplication) RuntimeEnvironment.getApplication();
		// The favourites manager may be missing, so its update timer is stopped only when there is
		// one.
		if (app.getFavouriteManager() != null) {
			app.getFavouriteManager().stopUpdateTask();
		}
		app.onTerminate();
		BackendStub.stop();
		// Class files are looked up under target/classes relative to the working directory, so the
		// tests must run from the module root.
		Path classes = Paths.get("target/classes");
		try (Stream<Path> files = Files.walk(classes.resolve("com/raldeto/mobile/android/order"))) {
			for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
				// A path such as a/b/C$D.class becomes the binary name a.b.C$D, which is loaded
				// without running its static initialisers.
				String name = classes.relativize(file).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
				dropSingletons(Class.forName(name, false, AppHost.class.getClassLoader()));
			}
		}
		// EventBus keeps its default instance in a static field of its own type, so the same rule
		// clears it.
		dropSingletons(EventBus.class);
		// the request manager's SpiceManager is bound to this process's service; the next app binds its own
		Field spiceManager = HlRestServiceRequestManager.class.getDeclaredField("spiceManager");
		spiceManager.setAccessible(true);
		// The static field is replaced rather than nulled, so the next app's request manager finds
		// a SpiceManager that is not yet bound.
		spiceManager.set(null, new SpiceManager(RestDataService.class));
		dropSingletons(Picasso.class);
	}

	/**
	 * Only static, non-final fields whose declared type is the class itself are nulled, e.g. a
	 * static Foo instance field inside Foo; final fields and instances held under another type are
	 * left as they are.
	 */
	private static void dropSingletons(Class<?> type) throws IllegalAccessException {
		for (Field field : type.getDeclaredFields()) {
			int modifiers = field.getModifiers();
			if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && field.getType() == type) {
				field.setAccessible(true);
				field.set(null, null);
			}
		}
	}

	/** What the app sends the backend, sent here directly: a JSON POST, with the member's token when given. */
	public static String post(String path, String json, String token) throws Exception {
		// The path is appended to the stub's base; a reply with status 400 or above makes
		// getInputStream throw an IOException instead of returning the body.
		HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:8080" + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		if (token != null) {
			c.setRequestProperty("X-HLUser-Token", token);
		}
		// The body is written and the stream closed before the response is read, which is what
		// sends the request.
		try (OutputStream out = c.getOutputStream()) {
			out.write(json.getBytes(StandardCharsets.UTF_8));
		}
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}
}
