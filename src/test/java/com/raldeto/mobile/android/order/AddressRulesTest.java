/*
 * Drives the app's address screens under Robolectric as a signed-in member and checks them against
 * BackendStub. The addresses helper brings each UI test to the member's address list. The form
 * test checks the field errors and that nothing is posted until the input passes. The delete test
 * removes an address on the backend over HTTP before the app tries to delete it. The third test
 * skips the UI and gives the AddressManager singleton a hand-built AddressMap to check its
 * lookups.
 */
package com.raldeto.mobile.android.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.raldeto.mobile.android.order.activities.guidedtour.GuidedTourActivity;
import com.raldeto.mobile.android.order.activities.main.MainActivity;
import com.raldeto.mobile.android.order.application.HlMainApplication;
import com.raldeto.mobile.android.order.managers.AddressManager;
import com.raldeto.mobile.android.order.managers.AddressManagerImpl;
import com.raldeto.mobile.android.order.models.JsonAddress.AddressMap;
import com.raldeto.mobile.android.order.models.JsonAddress.City;
import com.raldeto.mobile.android.order.models.JsonAddress.District;
import com.raldeto.mobile.android.order.models.JsonAddress.Province;
import com.raldeto.mobile.android.order.models.catalog.ShippingMethod;
import com.raldeto.stub.server.BackendStub;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The address form's checks from the input-validation resource, and a delete the backend refuses. */
@RunWith(RobolectricTestRunner.class)
public class AddressRulesTest {
	@After
	public void tearDown() throws Exception {
		AppHost.stop();
	}

	@Test
	public void formRefusesShortStreetAndWrongPostalCodeButNotAnEmptyName() throws Exception {
		AppUser user = addresses();
		user.click(R.id.addAddressButton).type(R.id.editAddress1, "A").type(R.id.editZip, "5180001");
		// The zip field kept only six of the seven digits typed, so 5180001 shows as 518000.
		assertEquals("518000", ((EditText) user.view(R.id.editZip)).getText().toString());
		// Save is pressed with a one-letter street and a zip that holds a letter.
		user.type(R.id.editZip, "5180x").click(R.id.buttonSave);
		assertEquals("Invalid length", String.valueOf(((EditText) user.view(R.id.editAddress1)).getError()));
		assertEquals("Invalid input", String.valueOf(((EditText) user.view(R.id.editZip)).getError()));
		// An empty alias raises no error, and the saved address later carries it as an empty
		// nickName.
		assertNull(((EditText) user.view(R.id.editAlias)).getError());
		// Neither error let the form reach the backend: BackendStub logged no POST of a new
		// address for the member.
		assertFalse(BackendStub.received().toString().contains("POST /api/members/CN1001/addresses"));
		user.type(R.id.editAddress1, "9 Xidan Road").type(R.id.editZip, "100032").click(R.id.buttonSave);
		// The list shows the new address as a place-name prefix joined directly to the street
		// line.
		user.waitForText("北京市9 Xidan Road", 10000);
		assertTrue(BackendStub.state("CN1001").contains("\"nickName\":\"\""));
	}

	@Test
	public void deletingAnAddressTheBackendNoLongerHasShowsItsError() throws Exception {
		AppUser user = addresses();
		user.clickText("Office");
		HttpURLConnection auth = (HttpURLConnection) new URL("http://localhost:8080/api/auth").openConnection();
		auth.setRequestMethod("POST");
		auth.setDoOutput(true);
		auth.getOutputStream().write("{\"data\":{\"memberId\":\"CN1001\",\"password\":\"shake123\"}}".getBytes(StandardCharsets.UTF_8));
		// Takes the token out of the sign-in response by plain string splitting: the text after
		// the first "token":" up to the next quote.
		String token = new String(auth.getInputStream().readAllBytes(), StandardCharsets.UTF_8).split("\"token\":\"")[1].split("\"")[0];
		HttpURLConnection delete = (HttpURLConnection) new URL("http://localhost:8080/api/members/CN1001/addresses/a1001000-0000-4000-8000-000000000002").openConnection();
		delete.setRequestMethod("DELETE");
		delete.setRequestProperty("X-HLUser-Token", token);
		// The address is now gone from the backend while the app still lists it, which is the case
		// under test.
		assertEquals(200, delete.getResponseCode());

		// rightBtn on the opened address asks for the delete, and the dialog's positive button
		// confirms it.
		user.idle(500).click(R.id.rightBtn);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		user.waitForText("Address a1001000-0000-4000-8000-000000000002 not found", 10000);
		// After the refused delete the list shows the backend's addresses again: the Beijing one
		// stays, and the Office address in Shanghai is gone.
		assertTrue(user.texts().contains("北京市12 Fuxingmen Street"));
		assertFalse(user.texts().contains("上海市88 Century Avenue"));
	}

	@Test
	public void unknownNamesHaveNoIndexAndAnUnnamedDistrictMatchesNothing() {
		// Only AppHost.start is needed here, with no activity: the manager is taken for member
		// CN1001 and the zh-CN locale.
		AddressManager manager = AddressManagerImpl.getInstance((HlMainApplication) AppHost.start(), "CN1001", "zh-CN");
		District unnamed = new District();
		District xicheng = new District();
		xicheng.setName("Xicheng");
		xicheng.setShippingMethods(List.of(new ShippingMethod()));
		City beijing = new City();
		beijing.setName("Beijing");
		beijing.setDistricts(List.of(unnamed, xicheng));
		Province province = new Province();
		province.setName("Beijing");
		province.setCities(List.of(beijing));
		AddressMap map = new AddressMap();
		map.setProvinces(List.of(province));
		manager.setAddressMap(map);

		assertEquals(-1, manager.getIndexForProvince("Shanghai"));
		assertEquals(-1, manager.getIndexForCity("Beijing", "Tianjin"));
		// Dongcheng is not in the city, and the district at index 0, which has no name set, does
		// not match it.
		assertEquals(-1, manager.getIndexForDistrict("Beijing", "Beijing", "Dongcheng"));
		// Xicheng is found at index 1, its place in the city's list, past the nameless district
		// before it.
		assertEquals(1, manager.getIndexForDistrict("Beijing", "Beijing", "Xicheng"));
		// The lookup returns a list equal to the one set on Xicheng.
		assertEquals(xicheng.getShippingMethods(), manager.getShippingMethodByDistrict("Beijing", "Beijing", "Xicheng"));
	}

	private static AppUser addresses() throws Exception {
		AppUser user = new AppUser().launch();
		user.signIn("CN1001", "shake123").waitFor(GuidedTourActivity.class, 30000);
		user.click(R.id.skip_button).waitFor(MainActivity.class, 30000);
		((View) user.idle(1000).view(R.id.navigation_button_more)).performClick();
		// 88 Century Avenue is one of the member's addresses already held by BackendStub, so its
		// text shows that the list has loaded.
		return user.idle(1000).click(R.id.more_my_addresses).waitForText("88 Century Avenue", 10000);
	}
}
