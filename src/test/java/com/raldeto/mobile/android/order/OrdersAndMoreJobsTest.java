/*
 * Launches the app against BackendStub, and home signs a member in past the guided tour; nav then
 * switches tabs on the bottom bar. Each case checks the screens against BackendStub's data, its
 * list of received requests and its recorded state. rows flattens the texts of every adapter row,
 * including rows not on screen. find and unread locate an announcement row and its unread mark.
 * month and volumeMonth build expected labels from today's date and the default locale, so the
 * expected values move with the clock. status reads an order's status from the recorded state, and
 * yes confirms the newest AlertDialog.
 */
package com.raldeto.mobile.android.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.raldeto.mobile.android.order.activities.guidedtour.GuidedTourActivity;
import com.raldeto.mobile.android.order.activities.main.MainActivity;
import com.raldeto.stub.server.BackendStub;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Order history, search, details, volume, announcements, learning points, addresses and links, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class OrdersAndMoreJobsTest {
	@After
	public void tearDown() throws Exception {
		AppHost.stop();
	}

	@Test
	public void orderHistoryShowsOrdersByMonthAndLoadsMoreOnScroll() throws Exception {
		AppUser user = new AppUser().launch();
		String token = AppHost.post("/api/auth", "{\"data\":{\"memberId\":\"CN1001\",\"password\":\"shake123\"}}", null).split("\"token\":\"")[1].split("\"")[0];
		// Eighteen orders are added before sign-in, so history spans more than one page of 20.
		for (int i = 0; i < 18; i++) {
			AppHost.post("/api/members/CN1001/submissions", "{\"data\":{\"orderItems\":[{\"sku\":\"1003\",\"quantity\":1}]}}", token);
		}
		home(user, "CN1001", "shake123");
		nav(user, R.id.navigation_button_orders);
		ListView list = user.view(R.id.order_history_container);
		// 100101 is the last order on the first page once the 18 new ones come first; the wait
		// only gives the list time to fill.
		AppHost.waitFor(() -> rows(list).contains("100101"), 10000);
		assertTrue(rows(list).containsAll(List.of(month(0), month(1), month(2), "100218", "100102")));
		// 100100 falls on the next page, so it must be absent until scrolling.
		assertFalse(rows(list).contains("100100"));
		// Selecting the last row makes the scroll listener ask for the next page, which brings the
		// year-old month and 100100.
		list.setSelection(list.getCount() - 1);
		assertTrue(AppHost.waitFor(() -> rows(list).containsAll(List.of(month(12), "100100")), 10000));
		// Requires the paging request with pageNumber=1 and pageSize=20.
		assertTrue(BackendStub.received().contains("GET /api/members/CN1001/orderhistory?pageNumber=1&pageSize=20"));
	}

	@Test
	public void orderSearchByNumberAndByDates() throws Exception {
		AppUser user = home(new AppUser().launch(), "CN1001", "shake123");
		nav(user, R.id.navigation_button_orders);
		user.click(R.id.rightBtn);
		user.click(R.id.buttonSearch);
		// An empty order number sets an error on the field instead of searching.
		assertEquals("Please enter an order number.", String.valueOf(((EditText) user.view(R.id.editTextOrderNumber)).getError()));
		user.type(R.id.editTextOrderNumber, "100101").click(R.id.buttonSearch).waitForText("100101", 10000);
		assertFalse(user.texts().contains("100102"));
		user.activity().onBackPressed();
		// Back from the results, the same search form is still open.
		user.click(R.id.editTextStartDate);
		Calendar start = Calendar.getInstance();
		start.add(Calendar.MONTH, -1);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based like Calendar.MONTH, so the value passes straight
		// through; the day is fixed at 1.
		picker.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		user.click(R.id.buttonSearch).waitForText("100102", 10000);
		assertFalse(user.texts().contains("100101"));
		// The space before the time is sent encoded as %20; a start in month M of year Y gives
		// from=Y-M-01%2000:00:00.
		String from = new SimpleDateFormat("yyyy-MM").format(start.getTime()) + "-01%2000:00:00";
		// anyMatch because more query parameters follow from; the failure message lists every
		// request received.
		assertTrue(BackendStub.received().toString(), BackendStub.received().stream().anyMatch(r -> r.contains("orderhistory/search?from=" + from)));
		assertTrue(BackendStub.received().contains("GET /api/members/CN1001/orderhistory/search?orderNumber=100101"));
		// once an end date is chosen, the start can be picked no later than it
		user.activity().onBackPressed();
		user.click(R.id.editTextEndDate);
		picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), 10);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		user.click(R.id.editTextStartDate);
		Calendar latestStart = Calendar.getInstance();
		// The start picker's maximum is read back as a Calendar; only month and day are compared,
		// not the year.
		latestStart.setTimeInMillis(((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().getMaxDate());
		assertEquals(start.get(Calendar.MONTH), latestStart.get(Calendar.MONTH));
		assertEquals(10, latestStart.get(Calendar.DAY_OF_MONTH));
	}

	@Test
	public void orderDetailsShowTrackingAndCopyIntoTheCart() throws Exception {
		AppUser user = home(new AppUser().launch(), "CN1001", "shake123");
		nav(user, R.id.navigation_button_orders);
		user.clickText("100101");
		// The order total, used as the sign that the details screen has loaded.
		user.waitForText("¥724.00", 10000);
		assertTrue(user.texts().toString(), user.texts().containsAll(List.of("Completed", "Formula 1 Shake Vanilla", "Herbal Tea Concentrate", "64.40")));
		// The tracking link opens the shipment's history with its events.
		user.clickText("SF Express >").waitForText("SF10010101", 10000);
		assertTrue(user.texts().toString(), user.texts().containsAll(List.of("Delivered", "Shipped with SF Express", "Delivered and signed for", "In transit to the destination city")));
		user.activity().onBackPressed();
		// rightText copies the order into the cart after confirmation; the idle lets the screen
		// settle after going back.
		user.idle(500).click(R.id.rightText);
		yes(user);
		// Three lines reach the cart, and Next must show the member's default address.
		user.waitForText("Cart items (3)", 10000).clickText("Next").waitForText("北京市12 Fuxingmen Street, 西城区,北京 100031", 10000);
	}

	@Test
	public void completionScreenOpensOrderDetailsThatCancelThePendingOrder() throws Exception {
		AppUser user = home(new AppUser().launch(), "CN1001", "shake123");
		nav(user, R.id.navigation_button_orders);
		user.clickText("100101").waitForText("¥724.00", 10000).idle(500).click(R.id.rightText);
		yes(user);
		// The reorder goes through checkout with a newly added recipient.
		user.waitForText("Cart items (3)", 10000).clickText("Next").clickText("Recipient").click(R.id.addRecipientButton);
		user.type(R.id.nameEdit, "Li Na").type(R.id.phoneEdit, "13900002222").click(R.id.saveButton);
		user.clickText("Delivery time").clickText("Any time").click(R.id.rightText);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		user.clickText("Not interested").waitForText("Checkout", 10000).click(R.id.rightText);
		// Sets the pay result the next WeChat payment returns; the finally restores -2 even when
		// the wait fails.
		WXAPIFactory.setPayResult(0);
		try {
			user.clickText("WeChat payment").waitForText("View order details", 10000);
		} finally {
			WXAPIFactory.setPayResult(-2);
		}
		// The completion screen shows the new order 100201, its amount and the current year and
		// month.
		assertTrue(user.texts().containsAll(List.of("Pending", "100201", "724.00", new SimpleDateFormat("yyyy MM").format(new Date()))));
		user.clickText("View order details").waitForText("Pending payment", 10000);
		assertTrue(user.texts().containsAll(List.of("Li Na", "Formula 1 Shake Vanilla", "¥724.00", new SimpleDateFormat("yyyy MMM").format(new Date()))));
		user.click(R.id.rightText);
		yes(user);
		// status is polled until the order the app cancelled is FAILED in the recorded state.
		assertTrue(AppHost.waitFor(() -> "FAILED".equals(status("100201")), 10000));
		assertTrue(BackendStub.received().contains("DELETE /api/members/CN1001/orders/100201"));
		nav(user, R.id.navigation_button_orders);
		ListView list = user.view(R.id.order_history_container);
		assertTrue(AppHost.waitFor(() -> rows(list).containsAll(List.of(month(0), "100201")), 10000));
		// The first eight row texts: the current month's header, the column labels, the new
		// order's row with volume 64.4, then the previous month's header.
		assertEquals(List.of(month(0), "Name", "Order number", "Volume", "伟 张", "100201", "64.4", month(1)), rows(list).subList(0, 8));
	}

	@Test
	public void volumeShowsThisYearAndAPastYearFromOrders() throws Exception {
		AppUser user = home(new AppUser().launch(), "CN1001", "shake123");
		nav(user, R.id.navigation_button_volume);
		ListView list = user.view(R.id.volume_container);
		// Months so far this year, current one included: in March MONTH is 2, so 3 months and 4
		// rows on the first load.
		int thisYear = Calendar.getInstance().get(Calendar.MONTH) + 1;
		AppHost.waitFor(() -> list.getCount() == 1 + thisYear, 10000);
		list.setSelection(list.getCount() - 1);
		// Scrolling to the end must add the twelve months of the year before.
		assertTrue(AppHost.waitFor(() -> list.getCount() == 1 + thisYear + 12, 10000));
		List<String> rows = rows(list);
		assertEquals("Current: " + volumeMonth(0), rows.get(0));
		for (int monthsAgo : new int[] {1, 2, 12}) {
			String label = volumeMonth(monthsAgo);
			// Each month row yields its label and then its value, so the value is the text right
			// after the label.
			assertEquals(monthsAgo == 1 ? "40.0" : monthsAgo == 2 ? "64.4" : "28.0", rows.get(rows.indexOf(label) + 1));
		}
		assertEquals(thisYear + 12, rows.size() / 2);
	}

	@Test
	public void announcementsListMarksReadAndLowersTheBadge() throws Exception {
		AppUser user = home(new AppUser().launch(), "CN1001", "shake123");
		// The bubble shows the unread announcement count.
		assertEquals("2", ((TextView) user.view(R.id.navigation_more_bubble)).getText().toString());
		nav(user, R.id.navigation_button_more);
		user.click(R.id.more_announcements);
		assertTrue(unread(user, "Spring promotion") && unread(user, "New pickup centre"));
		user.clickText("New pickup centre");
		user.waitForText("Our Shanghai distribution centre is now open for pickup orders.", 10000);
		// Opening one announcement lowers the count at once.
		assertEquals("1", ((TextView) user.view(R.id.navigation_more_bubble)).getText().toString());
		user.activity().onBackPressed();
		user.idle(500);
		// Back on the list, only the opened announcement loses its unread mark.
		assertTrue(unread(user, "Spring promotion") && !unread(user, "New pickup centre"));
	}

	@Test
	public void learningPointsForACustomer() throws Exception {
		AppUser user = home(new AppUser().launch(), "CN2001", "aloe456");
		nav(user, R.id.navigation_button_more);
		// 35 points on More must open into 350 points worth 35.00.
		user.waitForText("35", 10000).click(R.id.learning_points_layout).waitForText("350", 10000);
		assertTrue(user.texts().containsAll(List.of("Learning points", "Value (¥)", "35.00")));
		assertTrue(BackendStub.received().contains("GET /api/members/CN2001/paybyphone"));
	}

	@Test
	public void addressesAreAddedModifiedAndDeleted() throws Exception {
		AppUser user = home(new AppUser().launch(), "CN1001", "shake123");
		nav(user, R.id.navigation_button_more);
		user.click(R.id.more_my_addresses).waitForText("88 Century Avenue", 10000);
		user.click(R.id.addAddressButton).type(R.id.editAlias, "Shop").type(R.id.editZip, "518000").click(R.id.buttonSave);
		// Saving without the first address line marks it Required and must not post.
		assertEquals("Required", String.valueOf(((EditText) user.view(R.id.editAddress1)).getError()));
		assertFalse(BackendStub.received().toString().contains("POST /api/members/CN1001/addresses"));
		((Spinner) user.view(R.id.spinnerProvince)).setSelection(2);
		// Each idle lets the selection be handled before the next step reads the screen.
		user.idle(200);
		((Spinner) user.view(R.id.spinnerCity)).setSelection(1);
		user.idle(200).type(R.id.editAddress1, "1 Keyuan Road").click(R.id.buttonSave).waitForText("南山区,广东 518000", 10000);
		// The recorded address has the typed line, empty second and third lines, and the chosen
		// city.
		assertTrue(BackendStub.state("CN1001").contains("\"line1\":\"1 Keyuan Road\",\"line2\":null,\"line3\":null,\"city\":\"深圳市\""));
		user.clickText("Shop").idle(1000).type(R.id.editAddress1, "2 Keyuan Road").click(R.id.buttonSave).waitForText("深圳市2 Keyuan Road", 10000);
		assertTrue(BackendStub.state("CN1001").contains("\"line1\":\"2 Keyuan Road\""));
		// rightBtn on the edit screen deletes the address after confirmation.
		user.clickText("Shop").idle(1000).click(R.id.rightBtn);
		yes(user);
		user.idle(1000);
		assertFalse(user.texts().contains("Shop"));
		// After deletion no Keyuan Road address remains in the recorded state.
		assertFalse(BackendStub.state("CN1001").contains("Keyuan Road"));
	}

	@Test
	public void linksOpenTheBrowserLink() throws Exception {
		AppUser user = home(new AppUser().launch(), "CN1001", "shake123");
		nav(user, R.id.navigation_button_more);
		user.click(R.id.more_links).waitForText("Member site", 10000);
		assertTrue(user.texts().containsAll(List.of("Product catalog", "Help")));
		user.clickText("Help");
		// The first intent the app sent to another app.
		Intent intent = user.otherApps().get(0);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://localhost:8080/links/help", intent.getDataString());
	}

	/** The texts of all the list's rows, as they show when scrolled to. */
	private static List<String> rows(ListView list) {
		List<String> texts = new ArrayList<String>();
		// Starts after the list's header views, and getView with no recycled view builds every row
		// fresh, so rows far off screen are read too.
		for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
			collect(list.getAdapter().getView(i, null, list), texts);
		}
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// Visibility is checked on each TextView only, so a visible TextView inside a hidden group
		// is still collected.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getVisibility() == View.VISIBLE) {
			texts.add(((TextView) view).getText().toString());
		}
		// Depth-first in child order, which keeps a row's texts in the order they are laid out.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			collect(((ViewGroup) view).getChildAt(i), texts);
		}
	}

	private static AppUser home(AppUser user, String memberId, String password) throws Exception {
		user.signIn(memberId, password).waitFor(GuidedTourActivity.class, 30000);
		user.click(R.id.skip_button).waitFor(MainActivity.class, 30000);
		// Returns the same user so calls can be chained.
		return user.idle(1000);
	}

	private static void nav(AppUser user, int button) throws Exception {
		((View) user.view(button)).performClick();
		// The idle lets the new tab load before the next lookup.
		user.idle(1000);
	}

	/** The status the stand-in keeps for the member's order. */
	private static String status(String orderNumber) {
		try {
			// The recorded state parses to a JSON object whose orders array holds each order's
			// number and status.
			for (JsonNode order : new ObjectMapper().readTree(BackendStub.state("CN1001")).path("orders")) {
				if (orderNumber.equals(order.path("orderNumber").asText())) {
					return order.path("status").asText();
				}
			}
		} catch (IOException e) {
			// Wrapped unchecked so status can be called inside the waitFor lambda.
			throw new UncheckedIOException(e);
		}
		// Null when no order has that number, which keeps the waitFor polling.
		return null;
	}

	private static void yes(AppUser user) throws Exception {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		user.idle(1000);
	}

	private static boolean unread(AppUser user, String title) {
		// The title's direct parent is taken as the row; a title not on screen throws
		// NullPointerException.
		View row = (View) find(user.activity().getWindow().getDecorView(), title).getParent();
		// The unread mark must be a child of that same parent.
		return row.findViewById(R.id.announcementImage).getVisibility() == View.VISIBLE;
	}

	private static View find(View view, String text) {
		// isShown also requires every ancestor to be visible, so hidden copies of a title are
		// skipped.
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			// Returns the first match in depth-first order.
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static String month(int monthsAgo) {
		// Counts months back from now in the Asia/Shanghai zone, then formats as year and short
		// month name, like "2026 Nov".
		Calendar c = Calendar.getInstance(java.util.TimeZone.getTimeZone("Asia/Shanghai"));
		c.add(Calendar.MONTH, -monthsAgo);
		return new SimpleDateFormat("yyyy MMM").format(c.getTime());
	}

	private static String volumeMonth(int monthsAgo) {
		Calendar c = Calendar.getInstance();
		// The day is set to 1 before going back, so the result is the first of the month,
		// formatted as full month name and year.
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, -monthsAgo);
		return new SimpleDateFormat("MMMM yyyy").format(c.getTime());
	}

}
