/*
 * Fills the catalog database before the first launch by passing CatalogManager.updateCatalog a
 * catalog parsed from the stub server's catalog.json with SKU 1006 taken out of both the product
 * list and every category's skuList. After sign-in, the first test expects helper A to keep the 13
 * products written beforehand and helper B to hold 14, and the category screens to show the drink
 * mix. The second test also writes the trimmed catalog to the app's downloaded-resources path
 * first. It then expects B to stay empty and no drink mix among the manager's products.
 */
package com.raldeto.mobile.android.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.raldeto.mobile.android.order.activities.guidedtour.GuidedTourActivity;
import com.raldeto.mobile.android.order.activities.main.MainActivity;
import com.raldeto.mobile.android.order.application.HlMainApplication;
import com.raldeto.mobile.android.order.data.CatalogDatabaseHelperA;
import com.raldeto.mobile.android.order.data.CatalogDatabaseHelperB;
import com.raldeto.mobile.android.order.models.catalog.Product;
import com.raldeto.mobile.android.order.services.resources.parsers.CatalogResourceParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.function.Function;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The catalog an earlier run left in the database against the one the backend serves now: a changed catalog is
 * written to the other database, which then serves the screens; an unchanged one leaves the databases alone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class CatalogUpdateJobTest {
	/**
	 * The SKU left out so that the prepared catalog differs from the backend's.
	 */
	private static final String DRINK_MIX = "1006";

	@After
	public void tearDown() throws Exception {
		AppHost.stop();
	}

	@Test
	public void changedCatalogSwapsDatabasesAndShowsNewProduct() throws Exception {
		// The host is started by hand so the database can be filled before any activity exists.
		HlMainApplication app = (HlMainApplication) AppHost.start();
		app.getCatalogManager().updateCatalog(new CatalogResourceParser(app).parseResource(catalogWithoutDrinkMix()));

		AppUser user = new AppUser().launch();
		user.signIn("CN1001", "shake123").waitFor(GuidedTourActivity.class, 30000);
		// 13 and 14 are the product counts without and with SKU 1006.
		assertEquals(13, CatalogDatabaseHelperA.getHelper(app).getRuntimeDaoByType(Product.class, String.class).countOf());
		assertEquals(14, CatalogDatabaseHelperB.getHelper(app).getRuntimeDaoByType(Product.class, String.class).countOf());

		user.click(R.id.skip_button).waitFor(MainActivity.class, 20000);
		tap(user, "Nutrition");
		tap(user, "Protein");
		user.waitForText("Protein Drink Mix", 10000);
	}

	@Test
	public void catalogOlderThanDatabaseIsNotWrittenAgain() throws Exception {
		HlMainApplication app = (HlMainApplication) AppHost.start();
		// the catalog file an earlier run downloaded, before it filled the database
		File file = new File(app.getFilesDir(), "resources/" + app.getLocaleCode() + "/catalog.json");
		// Creates the resources/<locale> folders under files so that the write does not fail on a
		// missing parent.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), catalogWithoutDrinkMix().getBytes(StandardCharsets.UTF_8));
		app.getCatalogManager().updateCatalog(new CatalogResourceParser(app).parseResource(catalogWithoutDrinkMix()));

		new AppUser().launch().signIn("CN1001", "shake123").waitFor(GuidedTourActivity.class, 30000);
		// B stays empty because the catalog matching the file already on disk is not written
		// again.
		assertEquals(0, CatalogDatabaseHelperB.getHelper(app).getRuntimeDaoByType(Product.class, String.class).countOf());
		assertFalse(app.getCatalogManager().getProducts().toString().contains("Drink Mix"));
	}

	/** The backend's catalog without the Protein Drink Mix. */
	private static String catalogWithoutDrinkMix() throws Exception {
		ObjectMapper json = new ObjectMapper();
		JsonNode catalog = json.readTree(CatalogUpdateJobTest.class.getResourceAsStream("/stubserver/resources/catalog.json"));
		// Products are objects carrying their SKU field, while a category's skuList holds the SKUs
		// themselves, hence the two extractors.
		removeDrinkMix(catalog.get("products"), product -> product.get("SKU"));
		for (JsonNode category : catalog.get("categories")) {
			removeDrinkMix(category.get("skuList"), sku -> sku);
		}
		// Serialized once to a string, which both parseResource and the file write take.
		return json.writeValueAsString(catalog);
	}

	private static void removeDrinkMix(JsonNode list, Function<JsonNode, JsonNode> sku) {
		for (Iterator<JsonNode> items = list.iterator(); items.hasNext();) {
			// items.remove() takes the entry out of the parsed tree itself, so the later
			// writeValueAsString leaves it out.
			if (DRINK_MIX.equals(sku.apply(items.next()).asText())) {
				items.remove();
			}
		}
	}

	/** Taps the row that shows the text. */
	private static void tap(AppUser user, String text) throws Exception {
		user.waitForText(text, 10000);
		View view = find(user.activity().getWindow().getDecorView(), text);
		// Climbs from the matched text view to its nearest clickable ancestor. performClick must
		// then report that a listener ran.
		while (!view.isClickable()) {
			view = (View) view.getParent();
		}
		assertTrue(view.performClick());
		user.idle(100);
	}

	private static View find(View view, String text) {
		// isShown also requires every ancestor to be visible, so a text under a hidden parent is
		// skipped.
		if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
