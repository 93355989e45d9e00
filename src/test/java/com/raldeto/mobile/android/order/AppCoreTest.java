/*
 * Starts the application through AppHost and talks to it over its event bus, with a Recorder
 * registered to collect the answers. One test posts two sign-in requests, one with a wrong
 * password and one with the right one. It then checks the failure message, the member data and the
 * session. The other test resolves the catalog resource and waits until the Recorder sees the
 * batch end. It then runs LoadCatalogTask and reads categories and products through
 * CatalogManager, using AppHost.waitFor with a timeout for every answer.
 */
package com.raldeto.mobile.android.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.raldeto.mobile.android.order.application.HlMainApplication;
import com.raldeto.mobile.android.order.controller.HlAppController;
import com.raldeto.mobile.android.order.events.AuthRequestEvent;
import com.raldeto.mobile.android.order.events.AuthRequestFailedEvent;
import com.raldeto.mobile.android.order.events.AuthRequestSuccessEvent;
import com.raldeto.mobile.android.order.events.ResourceLoadEvent;
import com.raldeto.mobile.android.order.managers.CatalogManager;
import com.raldeto.mobile.android.order.managers.HlResourceManager.Resources;
import com.raldeto.mobile.android.order.models.catalog.Product;
import com.raldeto.mobile.android.order.models.catalog.ProductCategory;
import com.raldeto.mobile.android.order.tasks.LoadCatalogTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app process as the manifest starts it: its controller, the sign-in request through the backend stand-in,
 * and the catalog resource landing in the catalog database.
 */
@RunWith(RobolectricTestRunner.class)
public class AppCoreTest {
	private HlMainApplication app;
	/**
	 * JUnit makes a new test instance for each test, so each test gets its own Recorder with empty
	 * lists.
	 */
	private final Recorder recorder = new Recorder();

	@Before
	public void setUp() {
		app = (HlMainApplication) AppHost.start();
		// Registered before any request is posted, so no answer can arrive unseen.
		app.getEventBus().register(recorder);
	}

	@After
	public void tearDown() throws Exception {
		AppHost.stop();
	}

	@Test
	public void signInThroughControllerAndStandIn() {
		// Sign-in below goes only through the bus, so the test first checks that the app's
		// controller is registered on it.
		assertTrue(app.getEventBus().isRegistered(app.getAppController()));
		assertTrue(app.getAppController() instanceof HlAppController);
		// The Environments resource is asked for before the first sign-in is posted.
		app.getResourceManager().resolveResources(Arrays.asList(Resources.Environments));

		app.getEventBus().post(new AuthRequestEvent("CN1001", "wrong", "en-US"));
		assertTrue(AppHost.waitFor(() -> !recorder.failed.isEmpty(), 20000));
		// The first recorded failure carries the backend's message for a wrong password.
		assertEquals("The member id or the password is wrong", recorder.failed.get(0).getError().getMessage());

		app.getEventBus().post(new AuthRequestEvent("CN1001", "shake123", "en-US"));
		assertTrue(AppHost.waitFor(() -> !recorder.succeeded.isEmpty(), 20000));
		AuthRequestSuccessEvent success = recorder.succeeded.get(0);
		assertEquals("Wei", success.getResponse().getPayload().getMembership().getNames().getEnglish().getFirst());
		// A successful sign-in also leaves the member as the session's authenticated user.
		assertEquals("CN1001", app.getSession().getAuthenticatedUser().getId());
	}

	@Test
	public void catalogResourceLandsInCatalogDatabase() {
		app.getResourceManager().resolveResources(Arrays.asList(Resources.Catalog));
		// the batch is reported done only once its download has landed
		assertTrue(AppHost.waitFor(() -> recorder.resolvedAtEnd != null, 20000));
		// Exactly one Resolved event came before ResolvedAll, and it matched the Catalog resource.
		assertEquals(Arrays.asList(Resources.Catalog), recorder.resolvedAtEnd);
		new LoadCatalogTask(app).execute();
		CatalogManager catalog = app.getCatalogManager();
		// The resource manager's catalog flag is polled to tell when LoadCatalogTask has filled
		// CatalogManager.
		assertTrue(AppHost.waitFor(() -> app.getResourceManager().isCatalogLoaded(), 20000));

		List<String> categories = new ArrayList<String>();
		for (ProductCategory category : catalog.getCategoriesByParent(catalog.getRootCategory())) {
			categories.add(category.getTitle());
		}
		assertTrue(categories.toString(), categories.containsAll(Arrays.asList("Nutrition", "Personal Care", "Energy and Fitness")));
		// C110 is a subcategory whose parent is the Nutrition root category.
		ProductCategory protein = catalog.getCategoryById("C110");
		assertEquals("Nutrition", protein.getParentCategory().getTitle());
		List<String> skus = new ArrayList<String>();
		for (Product product : catalog.getProductsByCategory(protein)) {
			skus.add(product.getSKU());
		}
		// The category's products come back in this SKU order.
		assertEquals(Arrays.asList("1004", "1005", "1006"), skus);
	}

	/**
	 * greenrobot EventBus finds the onEvent methods by name and parameter type, so each handler
	 * receives only its own event class.
	 */
	public static class Recorder {
		final List<AuthRequestSuccessEvent> succeeded = new ArrayList<AuthRequestSuccessEvent>();
		final List<AuthRequestFailedEvent> failed = new ArrayList<AuthRequestFailedEvent>();
		final List<Resources> resolved = new ArrayList<Resources>();
		/**
		 * Volatile because the test thread polls it while events may be delivered on another
		 * thread. It is set only when ResolvedAll arrives.
		 */
		volatile List<Resources> resolvedAtEnd;

		public void onEvent(AuthRequestSuccessEvent event) {
			succeeded.add(event);
		}

		public void onEvent(AuthRequestFailedEvent event) {
			failed.add(event);
		}

		public void onEvent(ResourceLoadEvent event) {
			if (event.getStatus() == ResourceLoadEvent.Status.Resolved) {
				HlMainApplication app = (HlMainApplication) RuntimeEnvironment.getApplication();
				// Maps each resolved response back to the resource it answers, in arrival order.
				resolved.add(app.getResourceManager().matchResponseToResource(event.getResponse()));
			} else if (event.getStatus() == ResourceLoadEvent.Status.ResolvedAll) {
				// A copy, so Resolved events arriving later cannot change what the test compares.
				resolvedAtEnd = new ArrayList<Resources>(resolved);
			}
		}
	}
}
