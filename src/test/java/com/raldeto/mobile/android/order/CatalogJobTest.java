/*
 * Checks the catalog screens by signing in through AppUser against BackendStub: categories down to
 * a sub-category's products and their pictures, the product detail's quantity choice and add to
 * cart, and search. Each test launches a fresh app and signs in to the main screen. NATIVE
 * graphics mode lets fetched pictures become real bitmaps on the image views.
 */
package com.raldeto.mobile.android.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.raldeto.stub.server.BackendStub;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The catalog's jobs: browse by category, product detail and add to cart, and search. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CatalogJobTest {
	@After
	public void tearDown() throws Exception {
		// JUnit runs this even after a failed assertion, so every test ends with the host stopped.
		AppHost.stop();
	}

	@Test
	public void categoriesLeadThroughASubCategoryToProductsWithTheirPictures() throws Exception {
		AppUser user = new AppUser().launch().signInToMain("CN1001", "shake123");
		user.waitForText("Energy and Fitness", 10000);
		assertTrue(user.texts().containsAll(Arrays.asList("Nutrition", "Personal Care")));
		assertFalse(user.texts().contains("Fees and Donations"));
		// waitForText matches a substring, so the row's name and description are given with the
		// newline between them as they are shown.
		user.clickText("Nutrition").clickText("Protein").waitForText("Protein Bar Citrus\nBox of 14 citrus protein bars.", 10000);
		assertTrue(user.texts().containsAll(Arrays.asList("1004", "1005", "198.0")));
		// The picture request reaching the backend shows it was fetched, before the bitmap is
		// checked on the view.
		assertTrue(AppHost.waitFor(() -> BackendStub.received().contains("GET /resources/en-US/images/1004.png"), 10000));
		ImageView picture = user.view(R.id.productThumbnailImage);
		assertTrue(AppHost.waitFor(() -> picture.getDrawable() instanceof BitmapDrawable, 10000));
		assertEquals(View.GONE, user.view(R.id.productProgressBar).getVisibility());
	}

	@Test
	public void productDetailAddsTheChosenQuantityToTheCart() throws Exception {
		AppUser user = new AppUser().launch().signInToMain("CN2001", "aloe456");
		// clickIn needs the row's whole text, name and description joined by the newline, because
		// its find compares whole texts.
		user.clickText("Nutrition").clickText("Protein").clickIn("Protein Bar Citrus\nBox of 14 citrus protein bars.", R.id.productImage);
		user.waitForText("SKU 1005", 10000);
		assertTrue(user.texts().contains("¥128.0"));
		Spinner quantity = user.view(R.id.qty_spinner);
		// The quantity choices hold Integers 1 to 10: 10 entries, the last of which is 10.
		assertEquals(10, quantity.getCount());
		assertEquals(10, quantity.getItemAtPosition(9));
		// Position 2 is quantity 3, which the cart badge is then expected to show.
		quantity.setSelection(2);
		user.click(R.id.addToCartButton);
		TextView badge = user.view(R.id.navigation_cart_bubble);
		assertTrue(AppHost.waitFor(() -> "3".contentEquals(badge.getText()), 10000));
		assertEquals(View.VISIBLE, badge.getVisibility());
	}

	@Test
	public void searchListsTheMatchingProductsAndOpensOne() throws Exception {
		AppUser user = new AppUser().launch().signInToMain("CN1001", "shake123");
		// The query is only a prefix of the product name, and the powder must not match it.
		user.click(R.id.action_search).type(R.id.search_src_text, "protein b").waitForText("Protein Bar Citrus", 10000);
		assertFalse(user.texts().contains("Protein Powder"));
		user.clickIn("Protein Bar Citrus", R.id.productImage).waitForText("SKU 1005", 10000);
		// A product opened from search still carries the catalog's title.
		assertEquals("Catalog", ((TextView) user.view(R.id.titleTextView)).getText().toString());
	}
}
