/*
 * Signs member CN2001 in, flips the favourite button on one product in the Favorites tab and on
 * another reached through Catalog, Nutrition and Protein, then waits for BackendStub's recorded
 * state to hold the expected favourites. It then signs out and back in, so the Favorites list
 * shown afterwards has to come from the server. The second sign-in types only the password, so the
 * login screen must still hold the member id.
 */
package com.raldeto.mobile.android.order;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.raldeto.mobile.android.order.activities.login.A01LoginActivity;
import com.raldeto.mobile.android.order.activities.main.MainActivity;
import com.raldeto.stub.server.BackendStub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Favourite products: marked and unmarked in the app, kept by the server, listed again after a new sign-in. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesJobTest {
	/**
	 * Name and description joined by a newline; whole-text matches such as waitForText and
	 * texts().contains need this exact string.
	 */
	private static final String POWDER = "Protein Powder\nSoy and whey protein powder, 360 g.";
	private static final String LOTION = "Hand and Body Lotion\nMoisturising lotion with aloe, 200 ml.";

	@After
	public void tearDown() throws Exception {
		AppHost.stop();
	}

	@Test
	public void markedAndUnmarkedFavouritesReachTheServerAndComeBackAfterSignIn() throws Exception {
		AppUser user = new AppUser().launch().signInToMain("CN2001", "aloe456");
		user.clickText("Favorites").clickIn(LOTION, R.id.favourite_button);
		user.clickText("Catalog").clickText("Nutrition").clickText("Protein").clickIn(POWDER, R.id.favourite_button);
		// The favourites array must equal this one ADD entry, so any leftover entry for the
		// unmarked product makes the wait fail after 15 s.
		assertTrue(AppHost.waitFor(() -> BackendStub.state("CN2001").contains("\"favourites\":[{\"productSKU\":\"1004\",\"action\":\"ADD\",\"updated\":true}]"), 15000));

		user.clickText("More").clickText("Sign out").clickText("Yes").waitFor(A01LoginActivity.class, 10000);
		user.type(R.id.passwordText, "aloe456").click(R.id.signInButton).waitFor(MainActivity.class, 30000);
		user.clickText("Favorites").waitForText(POWDER, 10000);
		assertFalse(user.texts().contains(LOTION));
		// Requires that the favourites were requested from the server after the new sign-in.
		assertTrue(BackendStub.received().contains("GET /api/members/CN2001/favourites"));
	}
}
