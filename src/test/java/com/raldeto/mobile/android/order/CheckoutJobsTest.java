/*
 * Runs whole cart and checkout journeys through the app's screens under Robolectric, signed in as
 * one member whose data lives in BackendStub. Each test starts with signIn, which launches a fresh
 * AppUser into the user field that every other helper reads. The test then fills a cart with
 * addFromCatalog and opens it with openCart. quoteForPickup, toPaymentHub and placedOrder carry
 * that cart through the quote, the payment choice and order completion. Checks read the screen
 * through assertShown, badge and the view searches, and read the backend through state and
 * BackendStub's request log. Some tests post bus events directly to play back answers BackendStub
 * does not give.
 */
package com.raldeto.mobile.android.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.raldeto.mobile.android.models.ValidationError;
import com.raldeto.mobile.android.order.activities.guidedtour.GuidedTourActivity;
import com.raldeto.mobile.android.order.activities.main.MainActivity;
import com.raldeto.mobile.android.order.application.HlMainApplication;
import com.raldeto.mobile.android.order.events.OrderSubmissionCreateRequestFailedEvent;
import com.raldeto.mobile.android.order.events.OrderSubmissionCreateRequestSuccessEvent;
import com.raldeto.mobile.android.order.events.QuoteCreateRequestSuccessEvent;
import com.raldeto.mobile.android.order.fragments.cart.B09WechatPaymentFragment;
import com.raldeto.mobile.android.order.models.HlUser;
import com.raldeto.mobile.android.order.models.order.QuotedOrder;
import com.raldeto.mobile.android.order.models.quote.Promotion;
import com.raldeto.mobile.android.order.services.requests.listeners.WechatPrepaidIdRequestListener;
import com.raldeto.mobile.android.order.services.responses.OrderSubmissionCreateResponse;
import com.raldeto.mobile.android.order.services.responses.QuoteCreateResponse;
import com.raldeto.mobile.android.order.services.responses.WechatPrepaidIdResponse;
import com.raldeto.mobile.android.services.responses.ErrorResponse;
import com.raldeto.stub.server.BackendStub;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs of the cart and checkout: from the launcher, signed in to the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class CheckoutJobsTest {
	/**
	 * Set by signIn and null until then, so every test calls signIn before any other helper.
	 */
	private AppUser user;

	@After
	public void tearDown() throws Exception {
		// Sets the WeChat test API's pay result back to -2 after every test. Tests that need a
		// paid result set 0 themselves, and the unpaid WeChat case relies on -2 being in place
		// when it starts.
		WXAPIFactory.setPayResult(-2);
		AppHost.stop();
	}

	@Test
	public void cartQuantitiesAndRemovalFollowTotalsAndBadge() throws Exception {
		signIn("CN1001", "shake123");
		// 2002 is tapped twice, and each tap adds one unit, so the badge goes 1, 2, 3.
		addFromCatalog("Personal Care", "2001", "2002", "2002");
		openCart();
		// There are two lines: one unit of 2001 at ¥168.00 and two of 2002. Together they total
		// ¥196.00, so two units of 2002 cost ¥28.00.
		assertShown("Cart items (3)", "¥168.00", "¥196.00");
		// Spinner position 0 is quantity 1, so position 3 sets quantity 4, and the cart holds 4 +
		// 2 = 6 units.
		this.<Spinner>in("2001", R.id.b01QtySpinner).setSelection(3);
		user.waitForText("Cart items (6)", 5000);
		// 4 × ¥168.00 = ¥672.00 for the 2001 line.
		assertShown("¥672.00", "56.00");
		assertEquals("6", badge());
		// The minus button on the 2002 line, confirmed with Yes, removes the whole line: 6 − 2
		// leaves 4, not 5.
		assertTrue(in("2002", R.id.b01prodMinusButton).performClick());
		user.clickText("Yes").waitForText("Cart items (4)", 5000);
		waitGone("2002");
		assertEquals("4", badge());
	}

	@Test
	public void donationsForHffAndOnBehalfAreAddedAndDeleted() throws Exception {
		signIn("CN1001", "shake123");
		addFromCatalog("Personal Care", "2001");
		openCart();
		// HFF is typed in as an amount rather than added as a product, and the cart shows ¥50.00
		// for it.
		user.type(R.id.productHFF, "50").waitForText("¥50.00", 5000);
		tap("Donate on behalf of someone");
		user.type(R.id.nameEdit, "Li Lei").type(R.id.hhf_value_text, "20").click(R.id.saveButton);
		// Name and amount alone are not enough: the phone field is flagged Required.
		assertEquals("Required", String.valueOf(user.<EditText>view(R.id.phoneEdit).getError()));
		user.type(R.id.phoneEdit, "13812345678").click(R.id.saveButton);
		user.waitForText("On behalf of Li Lei", 5000);
		// The on-behalf donation adds its ¥20.00 to the ¥50.00, making ¥70.00 in all.
		assertShown("¥70.00", "20.00");
		// The row showing 20.00 is the on-behalf donation, and its minus button deletes it.
		assertTrue(in("20.00", R.id.b01prodMinusButton).performClick());
		waitGone("On behalf of Li Lei");
		assertShown("¥50.00", "Donate on behalf of someone");
	}

	@Test
	public void apfRenewalAddsTheApfSkuAndAPaidOrderMovesTheDueDateAYear() throws Exception {
		signIn("CN1001", "shake123");
		openCart();
		// With no product in the cart, the renewal offer already shows the due date and the 120.00
		// fee.
		assertShown("APF due date: 12/01/2026", "120.00");
		user.click(R.id.add_to_cart);
		// add_to_cart puts the fee into the cart as one unit and is disabled afterwards, so the
		// fee cannot be added twice.
		assertTrue(until(() -> "1".equals(badge()), 5000));
		assertShown("Annual Processing Fee Yearly membership renewal.", "9001", "¥120.00");
		assertFalse(user.view(R.id.add_to_cart).isEnabled());
		user.type(R.id.productHFF, "35").waitForText("¥35.00", 5000);
		quoteForPickup();
		toPaymentHub();
		user.click(R.id.creditCardButton);
		user.type(R.id.cardNumberEdit, "4111111111111111").type(R.id.cvvEdit, "123").click(R.id.placeOrderButton);
		// The fee is the placed order's first item, as SKU 9001. The completion screen shows the
		// 35.0 HFF and 120 + 35 = 155.00.
		assertEquals("9001", placedOrder("Completed").path("orderItems").path(0).path("sku").asText());
		assertShown("35.0", "155.00");
		HlUser member = (HlUser) ((HlMainApplication) user.activity().getApplication()).getSession().getAuthenticatedUser();
		// Paying moved the member's due date one year past the one the cart showed.
		assertTrue(member.getApfDueDate(), member.getApfDueDate().startsWith("2027-12-01"));
		user.click(R.id.rightBtn).waitForText("Categories", 5000).idle(1000);
		openCart();
		// After the paid order, the cart no longer offers the fee.
		assertFalse(user.texts().contains("Annual processing fee"));
	}

	@Test
	public void checkoutChoicesOnTheShippingScreenGoIntoTheQuote() throws Exception {
		signIn("CN1001", "shake123");
		addFromCatalog("Personal Care", "2001");
		openCart();
		user.click(R.id.rightBtn);
		user.click(R.id.orderTypePicker);
		// Picking a person in the order-for list puts that person's customer id, CN2001 in
		// BackendStub, into the quote.
		tap("李娜");
		user.waitForText("Order for", 5000);
		assertShown("李娜");
		// pickup store: no favourites yet, so the search by province, city and district comes first
		user.click(R.id.orderDeliveryType).click(R.id.pickupFromStorePicker);
		select(R.id.spinnerDistrict, "朝阳区");
		user.click(R.id.buttonStoreSearch);
		tap("Chaoyang Store");
		// Yes confirms the store. The next time, the pickup-store picker opens on Favorite stores
		// with that store in it.
		user.clickText("Yes").waitForText("Chaoyang Store-Pickup store in the CBD", 5000);
		user.click(R.id.orderDeliveryType).click(R.id.pickupFromStorePicker);
		user.waitForText("Favorite stores", 5000);
		tap("Chaoyang Store");
		user.waitForText("Pick up from store", 5000);
		// Store, then centre, then shipping: each delivery choice replaces the one before, and
		// only shipping reaches the quote.
		user.click(R.id.orderDeliveryType).click(R.id.pickupFromLocationPicker);
		tap("Beijing Distribution Centre");
		user.waitForText("Beijing Distribution Centre-8 Jianguo Road", 5000);
		user.click(R.id.orderDeliveryType).click(R.id.shippingPicker);
		tap("Office");
		user.waitForText("上海市88 Century Avenue, 浦东新区,上海 200120", 5000);
		user.click(R.id.orderShipBy);
		// The ship-by and pickup-time options act only on a touch, so touch is used instead of
		// tap.
		touch("Express delivery");
		user.click(R.id.orderPickupTime);
		touch("Weekdays");
		user.click(R.id.orderRecipient).click(R.id.addRecipientButton);
		user.type(R.id.nameEdit, "Wang Fang").type(R.id.phoneEdit, "13912345678").click(R.id.saveButton);
		user.waitForText("Phone:13912345678", 5000);
		assertShown("Express delivery", "Weekdays", "Wang Fang");
		// Confirm sends the quote, and once Checkout shows, BackendStub holds the cart the
		// assertions read.
		user.click(R.id.rightBtn).clickText("Confirm").waitForText("Checkout", 10000);
		JsonNode cart = state("CN1001").path("carts").path(0);
		assertEquals("CN2001", cart.path("customerId").asText());
		JsonNode shipping = cart.path("shipping");
		assertEquals("SHIPPING", shipping.path("deliveryType").asText());
		assertEquals("88 Century Avenue", shipping.path("address").path("line1").asText());
		assertEquals("Wang Fang", shipping.path("recipient").asText());
		assertEquals("Weekdays", cart.path("handlingInfo").path("shippingInstructions").asText());
		// Express delivery reaches the quote as method EXP.
		assertEquals("EXP", shipping.path("shippingMethodId").asText());
	}

	@Test
	public void aRecipientWithAnIdStaysWhenPickupIsChosenAfterIt() throws Exception {
		signIn("CN1001", "shake123");
		addFromCatalog("Personal Care", "2001");
		openCart();
		user.click(R.id.rightBtn).click(R.id.orderRecipient).click(R.id.addRecipientButton);
		user.type(R.id.nameEdit, "Wang Fang").type(R.id.phoneEdit, "13912345678");
		// This recipient carries an identification number, and the test checks that it survives a
		// later switch to pickup.
		user.type(R.id.recipientIdentification, "110101199001011234").click(R.id.saveButton);
		user.waitForText("Phone:13912345678", 5000);
		user.click(R.id.orderDeliveryType).click(R.id.pickupFromLocationPicker);
		tap("Beijing Distribution Centre");
		user.waitForText("Beijing Distribution Centre-8 Jianguo Road", 5000);
		assertShown("Wang Fang");
	}

	@Test
	public void quoteShowsTheStandInTotalsAndDropsAnOutOfStockSku() throws Exception {
		signIn("CN1001", "shake123");
		addFromCatalog("Personal Care", "2001", "2002", "2002");
		openCart();
		// 2002 is marked out of stock only now, after the cart was built, so the refusal comes
		// from the quote.
		BackendStub.soldOut("2002");
		quoteForPickup();
		user.waitForText("Out of stock: [2002]", 10000).clickText("OK").waitForText("Checkout", 5000);
		// Only the 2001 line at 168.00 remains, and the badge drops from 3 to 1.
		assertShown("Cart items (1)", "168.00", "14.00");
		waitGone("2002");
		assertEquals("1", badge());
	}

	@Test
	public void creditCardPaymentPlacesTheOrderOnceTheCardNumberIsGiven() throws Exception {
		signIn("CN1001", "shake123");
		addFromCatalog("Energy and Fitness", "3001");
		openCart();
		quoteForPickup();
		toPaymentHub();
		// Placing the order with an empty card number is refused on the form.
		user.click(R.id.creditCardButton).click(R.id.placeOrderButton);
		assertEquals("Required", String.valueOf(user.<EditText>view(R.id.cardNumberEdit).getError()));
		user.type(R.id.cardNumberEdit, "4111111111111111").type(R.id.cvvEdit, "123").click(R.id.placeOrderButton);
		JsonNode order = placedOrder("Completed");
		// The card number typed reaches the first payment of the backend order, and the order is
		// OPEN.
		assertEquals("4111111111111111", order.path("payments").path(0).path("card").path("accountNumber").asText());
		assertEquals("OPEN", order.path("status").asText());
	}

	@Test
	public void payByPhonePlacesTheOrderOnlyOnceTheAgreeBoxIsTicked() throws Exception {
		signIn("CN1001", "shake123");
		addFromCatalog("Energy and Fitness", "3001");
		openCart();
		quoteForPickup();
		toPaymentHub();
		user.click(R.id.payByPhoneButton);
		// placeOrderButton stays disabled until agreeCheck is ticked.
		assertFalse(user.view(R.id.placeOrderButton).isEnabled());
		user.view(R.id.agreeCheck).performClick();
		assertTrue(user.view(R.id.placeOrderButton).isEnabled());
		user.click(R.id.placeOrderButton);
		// Pay by phone is stored as payment code DB.
		assertEquals("DB", placedOrder("Completed").path("payments").path(0).path("paymentCode").asText());
	}

	@Test
	public void quickPayWithABoundCardAsksForTheMobilePin() throws Exception {
		signIn("CN1001", "shake123");
		addFromCatalog("Energy and Fitness", "3001");
		openCart();
		quoteForPickup();
		toPaymentHub();
		user.click(R.id.quickPayButton);
		// The bound card's row ends with its last four digits, and choosing it shows the masked
		// card number.
		tap("Industrial and Commercial Bank of China (Debit card)     ..3445");
		assertShown("622202******3445");
		user.click(R.id.submitButton).waitForText("Mobile PIN", 10000);
		assertShown("张伟", "13800001001");
		// A wrong PIN first: the app reports it invalid and lets the member submit again.
		typeInDialog("000000");
		user.clickText("Continue").waitForText("The mobile PIN is invalid.", 10000).clickText("OK");
		user.click(R.id.submitButton).waitForText("Mobile PIN", 10000);
		// BackendStub gives the PIN it expects for order 100201, the order this checkout created.
		typeInDialog(BackendStub.mobilePin("100201"));
		user.clickText("Continue");
		assertEquals("QP", placedOrder("Completed").path("payments").path(0).path("transactionType").asText());
		// The completion screen shows the current year and month in yyyy MM form, taken from the
		// device clock.
		assertShown(new SimpleDateFormat("yyyy MM").format(new Date()));
	}

	@Test
	public void weChatNotPaidCancelsTheOrderAndPaidCompletesIt() throws Exception {
		signIn("CN1001", "shake123");
		addFromCatalog("Energy and Fitness", "3001");
		openCart();
		quoteForPickup();
		toPaymentHub();
		user.click(R.id.wechatPaymentButton);
		// With the pay result still -2, the app deletes order 100201 on the backend and names the
		// WeChat payment method. BackendStub then holds that order as FAILED.
		assertTrue(until(() -> BackendStub.received().contains(
				"DELETE /api/members/CN1001/orders/100201?paymentMethodName=WechatPayment"), 10000));
		user.waitForText("Choose how to pay", 5000);
		assertShown("Pay by phone");
		assertEquals("FAILED", state("CN1001").path("orders").path(0).path("status").asText());
		// From here on, WeChat reports a paid result.
		WXAPIFactory.setPayResult(0);
		// what WeChat's payment service tells the backend once the member pays the next order, before WeChat answers the app
		BackendStub.markPaid("100202");
		user.click(R.id.wechatPaymentButton);
		// A second click creates order 100202, which completes because the backend already has it
		// as paid.
		assertEquals("100202", placedOrder("Completed").path("orderNumber").asText());
	}

	@Test
	public void twoShakesBringAFreeGiftToPickBeforeCheckout() throws Exception {
		signIn("CN1001", "shake123");
		// Nutrition opens its subcategories, and Shakes and Vitamins is one of them.
		tap("Nutrition");
		addFromCatalog("Shakes and Vitamins", "1001", "1002");
		openCart();
		quoteForPickup();
		// The two shake SKUs make the quote offer a free item before checkout goes on.
		user.waitForText("Choose a free item", 10000);
		assertShown("Shaker cup");
		ViewGroup gifts = user.view(R.id.freeItemsRecycler);
		// Tapping the image of the second gift in the recycler replaces the shown choice.
		assertTrue(gifts.getChildAt(1).findViewById(R.id.itemImage).performClick());
		assertShown("Sports bottle");
		user.click(R.id.addToCartButton);
		toPaymentHub();
		user.click(R.id.payByPhoneButton);
		user.view(R.id.agreeCheck).performClick();
		user.click(R.id.placeOrderButton);
		JsonNode items = placedOrder("Completed").path("orderItems");
		// The gift is the third order line, after the two shakes, and its item type is
		// promotional.
		assertEquals("G002", items.path(2).path("sku").asText());
		assertEquals("promotional", items.path(2).path("itemType").asText());
		assertShown("536.00");
	}

	@Test
	public void aPendingOrderStopsTheNextQuoteAndLearnMoreSaysWhy() throws Exception {
		signIn("CN1001", "shake123");
		addFromCatalog("Energy and Fitness", "3001");
		openCart();
		quoteForPickup();
		toPaymentHub();
		// paid in WeChat, but WeChat's payment service has not told the backend yet
		WXAPIFactory.setPayResult(0);
		user.click(R.id.wechatPaymentButton);
		// The header is Pending, not Completed, because WeChat paid but no markPaid reached
		// BackendStub.
		placedOrder("Pending");
		user.click(R.id.rightBtn).waitForText("Categories", 5000).idle(1000);
		addFromCatalog("Energy and Fitness", "3002");
		openCart();
		quoteForPickup();
		// The pending order blocks the next quote, and Learn more opens the explanation.
		user.waitForText("You have a pending order.", 10000).clickText("Learn more");
		user.waitForText("Why is my order pending?", 5000);
	}

	@Test
	public void quantityCapsHoldOnTheCatalogTheCartAndTheQuote() throws Exception {
		signIn("CN1001", "shake123");
		addFromCatalog("Energy and Fitness", "3001");
		openCart();
		Spinner quantity = in("3001", R.id.b01QtySpinner);
		// The spinner has 999 entries, quantities 1 to 999, so position 998 is 999.
		assertEquals(999, quantity.getCount());
		quantity.setSelection(998);
		assertTrue(until(() -> "999".equals(badge()), 5000));
		user.idle(1000).view(R.id.navigation_button_products).performClick();
		tap("Energy and Fitness");
		assertTrue(in("3001", R.id.product_details_icon).performClick());
		// At 999 in the cart, the catalog's add icon refuses with a toast, and the badge stays at
		// 999.
		assertEquals("Maximum quantity for this product reached.", ShadowToast.getTextOfLatestToast());
		user.idle(1000);
		assertEquals("999", badge());
		assertTrue(in("3001", R.id.productImage).performClick());
		user.waitForText("SKU 3001", 10000);
		// The product page's quantity spinner shows 20, the figure the quote later gives as this
		// SKU's maximum.
		assertEquals(20, user.<Spinner>view(R.id.qty_spinner).getSelectedItem());
		user.activity().onBackPressed();
		user.idle(500);
		openCart();
		// Position 24 is quantity 25, over the maximum of 20.
		this.<Spinner>in("3001", R.id.b01QtySpinner).setSelection(24);
		assertTrue(until(() -> "25".equals(badge()), 5000));
		quoteForPickup();
		user.waitForText("Not enough stock for 3001. Maximum quantity: 20", 10000).clickText("OK");
		user.waitForText("Checkout", 5000);
		// The quote cuts the line to 20 units: 3760.00 is 20 × 188.00.
		assertShown("3760.00", "20");
	}

	@Test
	public void paymentErrorCodesSendTheMemberBackOrNameTheFault() throws Exception {
		signIn("CN1001", "shake123");
		addFromCatalog("Energy and Fitness", "3001");
		openCart();
		quoteForPickup();
		toPaymentHub();
		// 101417 on a card payment: once the member closes the error, back to the order summary
		user.click(R.id.creditCardButton);
		// Posted on the default bus as if order submission had failed with code 101417.
		EventBus.getDefault().post(new OrderSubmissionCreateRequestFailedEvent(new ErrorResponse("101417", "Pay again")));
		user.waitForText("Pay again", 5000).click(R.id.errorDialogButton).waitForText("Checkout", 5000);
		// 101304 on pay by phone: the same way back, with the message
		toPaymentHub();
		user.click(R.id.payByPhoneButton);
		OrderSubmissionCreateResponse refused = new OrderSubmissionCreateResponse();
		refused.setValidationErrors(Arrays.asList(error("101304", "Shipping not available")));
		// Code 101304 arrives as a validation error inside a success response, not as a failed
		// event.
		EventBus.getDefault().post(new OrderSubmissionCreateRequestSuccessEvent(refused));
		user.waitForText("Shipping not available", 5000).waitForText("Checkout", 5000).click(R.id.errorDialogButton);
		// 101416 answering the WeChat prepay: a WeChat server error, and back to the payment choice
		toPaymentHub();
		user.view(R.id.wechatPaymentButton).performClick();
		// Runs pending main-thread work so the WeChat payment screen is shown before the
		// listener's answer arrives.
		shadowOf(Looper.getMainLooper()).idle();
		WechatPrepaidIdResponse prepay = new WechatPrepaidIdResponse();
		prepay.setValidationErrors(Arrays.asList(error("101416", "WeChat unified order failed")));
		// The listener is built here with the WeChat payment fragment's class name and handed the
		// prepay answer directly.
		WechatPrepaidIdRequestListener listener = new WechatPrepaidIdRequestListener(user.activity().getApplication(),
				B09WechatPaymentFragment.class.getName());
		listener.setEventBus(EventBus.getDefault());
		listener.onRequestSuccess(prepay);
		user.waitForText("The WeChat payment service is not available.", 5000).waitForText("Choose how to pay", 5000);
	}

	@Test
	public void decliningAnOptionalPromotionGoesOnToTheOrderSummary() throws Exception {
		signIn("CN1001", "shake123");
		addFromCatalog("Energy and Fitness", "3001");
		openCart();
		quoteForPickup();
		user.waitForText("Checkout", 10000);
		// The quote the app holds after the first Confirm, reused below.
		QuotedOrder quoted = ((HlMainApplication) user.activity().getApplication()).getOrderManager().getQuotedOrder();
		user.activity().onBackPressed();
		user.idle(500);
		// The test leaves the summary, so only the reposted quote can bring Checkout back.
		assertFalse(user.texts().contains("Checkout"));
		// the stand-in offers no optional promotion: the same quote again, now with one
		Promotion optional = new Promotion();
		optional.setType(Promotion.Type.OPTIONAL_ITEM_ADDED.toString());
		optional.setSku("G001");
		// The held order's quote now lists one optional promotion, for SKU G001.
		quoted.getOrder().getQuote().setPromotions(Arrays.asList(optional));
		QuoteCreateResponse response = new QuoteCreateResponse();
		response.setPayload(new QuoteCreateResponse.QuoteCreateResponsePayload());
		response.getPayload().setOrder(quoted.getOrder());
		response.getPayload().setDualOrderMonth(quoted.getDualOrderMonth());
		// Posted as if the backend had answered the quote again.
		EventBus.getDefault().post(new QuoteCreateRequestSuccessEvent(response));
		user.waitForText("A promotion is available for this order. Add it?", 5000).clickText("No");
		// Declining the promotion still leads on to the order summary.
		user.waitForText("Checkout", 5000);
	}

	/** From the cart: pickup at a distribution centre for a new recipient, then the quote. */
	private void quoteForPickup() throws Exception {
		// Pickup from a distribution centre, so no shipping address is needed.
		user.click(R.id.rightBtn).click(R.id.orderDeliveryType).click(R.id.pickupFromLocationPicker);
		tap("Beijing Distribution Centre");
		user.waitForText("Beijing Distribution Centre-8 Jianguo Road", 5000);
		user.click(R.id.orderRecipient).click(R.id.addRecipientButton);
		user.type(R.id.nameEdit, "Wang Fang").type(R.id.phoneEdit, "13912345678");
		user.type(R.id.recipientIdentification, "110101199001011234").click(R.id.saveButton);
		// Ends on Confirm, and callers then wait for Checkout or for a dialog the quote brings.
		user.waitForText("Phone:13912345678", 5000).click(R.id.rightBtn).clickText("Confirm");
	}

	/** From the quoted summary (B03) to the payment method choice. */
	private void toPaymentHub() throws Exception {
		user.waitForText("Checkout", 10000).click(R.id.rightBtn).waitForText("Choose how to pay", 5000);
	}

	/** Waits for the completion screen with the header and returns the order the stand-in placed under its number. */
	private JsonNode placedOrder(String header) throws Exception {
		// Waits up to 15 seconds for the completion screen, recognised by its Order number text.
		user.waitForText("Order number", 15000);
		assertShown(header);
		// Compares the screen with each order BackendStub holds for the member and returns the
		// first one whose number is shown.
		for (JsonNode order : state("CN1001").path("orders")) {
			if (user.texts().contains(order.path("orderNumber").asText())) {
				return order;
			}
		}
		throw new AssertionError("no order number of the stand-in shown: " + user.texts());
	}

	private void typeInDialog(String text) throws Exception {
		// The first visible EditText in the latest dialog, found depth-first.
		View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		((EditText) find(root, v -> v instanceof EditText)).setText(text);
		user.idle(100);
	}

	private void signIn(String id, String password) throws Exception {
		// A fresh AppUser on each call, stored in user for every other helper.
		user = new AppUser().launch();
		user.signIn(id, password).waitFor(GuidedTourActivity.class, 30000);
		// the main screen settles on its default screen once the cart is read
		user.click(R.id.skip_button).waitFor(MainActivity.class, 10000);
		user.waitForText("Categories", 10000).idle(1000);
	}

	/** Adds one of each SKU from the category's product list, as the "add" icon of its row does. */
	private void addFromCatalog(String category, String... skus) throws Exception {
		tap(category);
		for (int i = 0; i < skus.length; i++) {
			assertTrue(in(skus[i], R.id.product_details_icon).performClick());
			String count = String.valueOf(i + 1);
			// The badge must read i + 1 after the i-th tap, so the cart has to start empty. A
			// repeated SKU still adds one unit each time.
			assertTrue(until(() -> count.equals(badge()), 5000));
		}
	}

	private void openCart() throws Exception {
		user.view(R.id.navigation_button_cart).performClick();
		user.waitForText("Cart items", 5000);
	}

	private String badge() {
		TextView bubble = user.activity().findViewById(R.id.navigation_cart_bubble);
		// Returns an empty string whenever the bubble is not VISIBLE.
		return bubble.getVisibility() == View.VISIBLE ? bubble.getText().toString() : "";
	}

	/** Lets the app work until the condition holds; false when it did not within the time. */
	private boolean until(BooleanSupplier condition, long timeoutMs) throws Exception {
		// Checks the condition first and then the clock, idling the app 20 ms between checks. A
		// 5000 ms timeout allows about 250 checks.
		for (long end = System.currentTimeMillis() + timeoutMs; !condition.getAsBoolean(); user.idle(20)) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
		}
		return true;
	}

	private void waitGone(String text) throws Exception {
		// Fails, naming the text, if it is still shown after 5 seconds.
		assertTrue("'" + text + "' still shown", until(() -> !user.texts().contains(text), 5000));
	}

	private void assertShown(String... texts) {
		for (String text : texts) {
			// Each text must be shown, and the failure message lists the whole screen.
			assertTrue("'" + text + "' not shown; screen: " + user.texts(), user.texts().contains(text));
		}
	}

	private void select(int spinnerId, String item) throws Exception {
		Spinner spinner = user.view(spinnerId);
		// Scans every item without stopping, so if an item appears twice the last match is
		// selected.
		for (int i = 0; i < spinner.getCount(); i++) {
			if (item.equals(spinner.getItemAtPosition(i))) {
				spinner.setSelection(i);
			}
		}
		user.idle(100);
		// Fails unless the item ends up selected, for example when it is not in the list.
		assertEquals(item, spinner.getSelectedItem());
	}

	/** Taps the row that shows the text: its clickable view, or its item in a list. */
	private void tap(String text) throws Exception {
		user.waitForText(text, 10000);
		// Walks up from the view showing the text. It acts on the first ancestor that has a click
		// listener or sits directly in an AdapterView.
		for (View v = find(user.activity().getWindow().getDecorView(), text); v != null; v = parent(v)) {
			if (v.hasOnClickListeners()) {
				v.performClick();
				break;
			}
			// List rows have no click listener of their own, so the item click goes through their
			// AdapterView with the row's position.
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				assertTrue(list.performItemClick(v, list.getPositionForView(v), 0));
				break;
			}
		}
		// If no ancestor qualifies, nothing is clicked, but the app is still idled.
		user.idle(300);
	}

	/** Touches the text with a finger, for views that act only when pressed (the pickers' radio buttons). */
	private void touch(String text) throws Exception {
		user.waitForText(text, 10000);
		View v = find(user.activity().getWindow().getDecorView(), text);
		long now = SystemClock.uptimeMillis();
		// A down at (1, 1) in the view's coordinates and an up 50 ms later make one press and
		// release.
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		user.idle(500);
	}

	/** The view with the id in the same row as the text. */
	@SuppressWarnings("unchecked")
	private <V extends View> V in(String text, int id) throws Exception {
		user.waitForText(text, 10000);
		// Climbs from the text's view until an ancestor contains the id, so the nearest enclosing
		// row wins.
		for (View v = find(user.activity().getWindow().getDecorView(), text); v != null; v = parent(v)) {
			if (v.findViewById(id) != null) {
				return (V) v.findViewById(id);
			}
		}
		// Reached only when no ancestor up to the root holds the id.
		throw new AssertionError("no " + id + " near " + text);
	}

	private static View parent(View view) {
		// Returns null at the top of the hierarchy, where the parent is no longer a View.
		return view.getParent() instanceof View ? (View) view.getParent() : null;
	}

	private static View find(View view, String text) {
		// Matches the whole text of any TextView exactly, including Buttons and EditTexts.
		return find(view, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
	}

	private static View find(View view, Predicate<View> wanted) {
		// An INVISIBLE or GONE view hides its whole subtree from the search.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (wanted.test(view)) {
			return view;
		}
		// Searches depth-first in child order and returns the first match.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), wanted);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static ValidationError error(String code, String message) {
		ValidationError error = new ValidationError();
		error.setCode(code);
		error.setMessage(message);
		return error;
	}

	private static JsonNode state(String memberId) throws Exception {
		// Parses the JSON BackendStub holds for the member. With Jackson, path on a missing key
		// gives a missing node whose asText is empty, so the assertions fail on a value rather
		// than throw.
		return new ObjectMapper().readTree(BackendStub.state(memberId));
	}
}
