/*
 * Tests four order-history behaviours on Robolectric: how the month-sectioned adapter orders and
 * merges items, which pages the infinite-scroll listener requests as the row count changes, the
 * search screen's responses to a missing start date and to an order number with no match, and
 * whether the completed summary includes an order saved with a capitalized status. The first two
 * tests build the adapter and listener directly. The last two sign in through AppUser, and the
 * tearDown stops the host after each test.
 */
package com.raldeto.mobile.android.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.view.View;

import com.raldeto.mobile.android.order.activities.guidedtour.GuidedTourActivity;
import com.raldeto.mobile.android.order.activities.main.MainActivity;
import com.raldeto.mobile.android.order.adapters.M01OrderHistorySectionMonthAdapter;
import com.raldeto.mobile.android.order.adapters.M01OrderSectionListItem;
import com.raldeto.mobile.android.order.application.HlMainApplication;
import com.raldeto.mobile.android.order.managers.OrderManager;
import com.raldeto.mobile.android.order.models.order.Order;
import com.raldeto.mobile.android.order.widgets.infiniteScroll.InfiniteScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The history list's months and order, its paging on scroll, and searches that find nothing or lack a start date. */
@RunWith(RobolectricTestRunner.class)
public class OrderHistoryRulesTest {
	/**
	 * JUnit runs this after every test, even a failing one, so AppHost.stop is reached whether or
	 * not the signed-in tests finish.
	 */
	@After
	public void tearDown() throws Exception {
		AppHost.stop();
	}

	@Test
	public void listSortsByMonthThenOrderNumberAndShowsEachOrderOnce() {
		M01OrderHistorySectionMonthAdapter adapter = new M01OrderHistorySectionMonthAdapter(RuntimeEnvironment.getApplication(), false);
		// Order 10000 is added again in the second batch, so the expected rows check that an order
		// already listed is not shown twice.
		adapter.addItems(List.of(order("9999", "202611"), order("100101", "202610"), order("10000", "202611")), M01OrderSectionListItem.class);
		adapter.addItems(List.of(order("10000", "202611"), order("100100", "202512")), M01OrderSectionListItem.class);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			M01OrderSectionListItem item = adapter.getItem(i);
			rows.add(item.isHeader() ? item.getIndex() : item.getValue().getOrderNumber());
		}
		// Months run newest first. Within November, 10000 precedes 9999, so numbers are compared
		// numerically, descending; compared as strings, 9999 would come first.
		assertEquals(List.of("2026 Nov", "10000", "9999", "2026 Oct", "100101", "2025 Dec", "100100"), rows);
	}

	@Test
	public void scrollingAsksForOneMorePageEachTimeTheListGrows() {
		List<Integer> pages = new ArrayList<Integer>();
		InfiniteScrollListener listener = new InfiniteScrollListener() {
			@Override
			public void onLoadMore(int page, int totalItemsCount) {
				pages.add(page);
			}
		};
		// The arguments are first visible row, visible count and total rows; the listener never
		// reads the view, so null is passed.
		listener.onScroll(null, 0, 6, 22);
		listener.onScroll(null, 12, 6, 22);
		listener.onScroll(null, 16, 6, 22);
		listener.onScroll(null, 16, 6, 43);
		listener.onScroll(null, 33, 6, 43);
		listener.onScroll(null, 0, 0, 0);
		listener.onScroll(null, 0, 6, 8);
		// The expected sequence is one request for page 2 while 22 rows exist, page 3 once the
		// total grows to 43, then page 2 again after the total falls to 0 and restarts at 8.
		assertEquals(List.of(2, 3, 2), pages);
	}

	@Test
	public void searchWithoutStartDateOrWithoutResult() throws Exception {
		AppUser user = new AppUser().launch();
		user.signIn("CN1001", "shake123").waitFor(GuidedTourActivity.class, 30000);
		user.click(R.id.skip_button).waitFor(MainActivity.class, 30000);
		user.idle(1000);
		((View) user.view(R.id.navigation_button_orders)).performClick();
		// The end-date field is tapped before any start date is set, which should give the toast
		// below instead of opening a date picker.
		user.idle(1000).click(R.id.rightBtn).click(R.id.editTextEndDate);
		assertEquals("Please select a start date.", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
		// The order number 999999 is expected to match nothing, so the empty-result view must be
		// shown.
		user.click(R.id.editTextOrderNumber).type(R.id.editTextOrderNumber, "999999").click(R.id.buttonSearch);
		user.waitForText("No orders found", 10000);
		assertTrue(user.view(R.id.order_history_no_found).isShown());
	}

	@Test
	public void summaryListsTakeOrdersStoredWithACapitalizedStatus() throws Exception {
		new AppUser().launch().signIn("CN1001", "shake123").waitFor(GuidedTourActivity.class, 30000);
		OrderManager manager = ((HlMainApplication) RuntimeEnvironment.getApplication()).getOrderManager();
		Order order = order("100200", "202612");
		// The status is stored in its capitalized form rather than the enum's own form, so the
		// summary must still place the order under completed.
		order.setStatus(Order.OrderStatus.COMPLETED.getCapitalized());
		manager.save(order);
		List<String> numbers = new ArrayList<String>();
		for (Order completed : manager.getSummary("CN1001", 0, false).getCompleted()) {
			numbers.add(completed.getOrderNumber());
		}
		// The failure message lists the order numbers that were found.
		assertTrue(numbers.toString(), numbers.contains("100200"));
	}

	/**
	 * Only the number and month are set, which is all the adapter needs for sorting and headers.
	 */
	private static Order order(String number, String month) {
		Order order = new Order();
		order.setOrderNumber(number);
		order.setOrderMonth(month);
		return order;
	}
}
