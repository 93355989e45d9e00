/*
 * Signs CN1001 in past the guided tour, takes a token from a direct /api/auth post and creates a
 * WeChat prepay order through the API, so the order exists only on the server. details then opens
 * D02OrderDetailsFragment for that order twice on the same MainActivity, once as if from order
 * history and once as if from the shipping-and-payment step. BackendStub.markPaid is called after
 * Cancel is on screen, so the app still offers cancel while the backend refuses it. yes presses
 * the positive button of whichever dialog is newest, so the two calls must follow the order in
 * which the dialogs open.
 */
package com.raldeto.mobile.android.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.raldeto.mobile.android.order.activities.guidedtour.GuidedTourActivity;
import com.raldeto.mobile.android.order.activities.main.MainActivity;
import com.raldeto.mobile.android.order.fragments.cart.B02ShippingPaymentFragment;
import com.raldeto.mobile.android.order.fragments.intents.FragmentIntent;
import com.raldeto.mobile.android.order.fragments.order_history.M01OrderHistoryFragment;
import com.raldeto.mobile.android.order.fragments.orders.D02OrderDetailsFragment;
import com.raldeto.stub.server.BackendStub;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Order details of an order waiting for its WeChat payment, opened as the payment steps open them or from history:
 * where cancel is offered, and the backend's refusal once the payment went through.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailsRulesTest {
	@After
	public void tearDown() throws Exception {
		AppHost.stop();
	}

	@Test
	public void pendingOrderOffersCancelOnlyFromThePaymentStepsAndNotOncePaid() throws Exception {
		AppUser user = new AppUser().launch();
		user.signIn("CN1001", "shake123").waitFor(GuidedTourActivity.class, 30000);
		MainActivity main = user.click(R.id.skip_button).waitFor(MainActivity.class, 30000);
		// Lets the main screen finish its first loads before the API is called behind its back.
		user.idle(1000);
		// The token is cut out of the raw response text: everything after "token":" up to the next
		// quote, so "token":"abc", gives abc; no token field throws
		// ArrayIndexOutOfBoundsException.
		String token = AppHost.post("/api/auth", "{\"data\":{\"memberId\":\"CN1001\",\"password\":\"shake123\"}}", null).split("\"token\":\"")[1].split("\"")[0];
		String order = prepay(token);

		details(user, main, order, M01OrderHistoryFragment.class.getName());
		// Opened as if from history, the pending order must offer no Cancel.
		assertFalse(user.texts().contains("Cancel"));
		details(user, main, order, B02ShippingPaymentFragment.class.getName());
		// Opened as if from the payment steps, the same order must offer Cancel.
		user.waitForText("Cancel", 10000);
		BackendStub.markPaid(order);
		user.click(R.id.rightText).waitForText("Are you sure you want to cancel this order?", 5000);
		// The first press confirms the cancel; the second dismisses the refusal dialog.
		yes(user);
		user.waitForText("The order cannot be cancelled: it has already been approved.", 10000);
		yes(user);
		// The app must still send the DELETE, and the backend must keep the order OPEN.
		assertTrue(BackendStub.received().contains("DELETE /api/members/CN1001/orders/" + order));
		// The substring fixes the field order and requires orderNumberDisplay to equal the order
		// number.
		assertTrue(BackendStub.state("CN1001").contains("\"orderNumber\":\"" + order + "\",\"orderNumberDisplay\":\"" + order + "\",\"status\":\"OPEN\""));
	}

	private static void details(AppUser user, MainActivity main, String orderNumber, String from) throws Exception {
		FragmentIntent<D02OrderDetailsFragment> intent = new FragmentIntent<D02OrderDetailsFragment>(D02OrderDetailsFragment.class);
		intent.putExtra(D02OrderDetailsFragment.ORDER_NUMBER, orderNumber);
		intent.putExtra(D02OrderDetailsFragment.FROM_FRAGMENT, from);
		main.startFragment(intent);
		// Both texts must appear, which also proves the fragment loaded the order as pending
		// payment.
		user.waitForText(orderNumber, 10000).waitForText("Pending payment", 10000);
	}

	private static void yes(AppUser user) throws Exception {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		user.idle(1000);
	}

	/** The WeChat prepay the payment step sends: the backend holds the order as pending until WeChat reports it paid. */
	private static String prepay(String token) throws Exception {
		// One line of SKU 1005 at quantity 2, shipped, with a single payment typed WechatPayment
		// through the $type field.
		String order = "{\"data\":{\"order\":{\"orderItems\":[{\"sku\":\"1005\",\"quantity\":2}],\"shipping\":{\"deliveryType\":\"SHIPPING\"},\"payments\":[{\"$type\":\"WechatPayment\"}]}}}";
		// The order number is taken from the response text the same way as the token.
		return AppHost.post("/api/members/CN1001/wechat", order, token).split("\"orderNumber\":\"")[1].split("\"")[0];
	}

}
