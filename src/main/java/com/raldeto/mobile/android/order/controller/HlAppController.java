/*
 * Routes app requests posted on the EventBus to either local managers or REST calls, and posts the
 * results back on the same bus. Each onEventAsync handler reads its event and, where a server call
 * is needed, checks the session for a logged-in user first. It then builds a typed request,
 * attaches a listener that holds the event bus, and hands both to the shared
 * RestServiceRequestManager, whose listener posts the outcome. Cart, recipient, order and shipping
 * events are served directly through OrderManager and answered with a response event.
 * setRequestManager must run before start(), and stop() unregisters the handlers.
 */
package com.raldeto.mobile.android.order.controller;

import android.content.ComponentName;
import android.content.Intent;
import android.util.Log;

import com.raldeto.mobile.android.application.HlApplication;
import com.raldeto.mobile.android.application.UserSession;
import com.raldeto.mobile.android.controller.AppController;
import com.raldeto.mobile.android.models.User;
import com.raldeto.mobile.android.order.activities.login.A01LoginActivity;
import com.raldeto.mobile.android.order.application.HlMainApplication;
import com.raldeto.mobile.android.order.events.AbstractCrudEvent;
import com.raldeto.mobile.android.order.events.AddressGetAllRequestEvent;
import com.raldeto.mobile.android.order.events.AddressGetAllSuccessEvent;
import com.raldeto.mobile.android.order.events.AddressRequestEvent;
import com.raldeto.mobile.android.order.events.AuthRequestEvent;
import com.raldeto.mobile.android.order.events.CartContentChangeRequestEvent;
import com.raldeto.mobile.android.order.events.CartContentChangeResponseEvent;
import com.raldeto.mobile.android.order.events.CustomersRequestEvent;
import com.raldeto.mobile.android.order.events.ErrorEvent;
import com.raldeto.mobile.android.order.events.FavoriteStoresRequestEvent;
import com.raldeto.mobile.android.order.events.GetPayByPhoneRequestEvent;
import com.raldeto.mobile.android.order.events.OrderCancelRequestEvent;
import com.raldeto.mobile.android.order.events.OrderFetchRequestEvent;
import com.raldeto.mobile.android.order.events.OrderHistoryRequestEvent;
import com.raldeto.mobile.android.order.events.OrderHistorySearchRequestEvent;
import com.raldeto.mobile.android.order.events.OrderRequestEvent;
import com.raldeto.mobile.android.order.events.OrderResponseSuccessEvent;
import com.raldeto.mobile.android.order.events.OrderSaveRequestEvent;
import com.raldeto.mobile.android.order.events.OrderSubmissionCreateRequestEvent;
import com.raldeto.mobile.android.order.events.OrderTrackingRequestEvent;
import com.raldeto.mobile.android.order.events.QuickPayBankListRequestEvent;
import com.raldeto.mobile.android.order.events.QuickPayBindCardListRequestEvent;
import com.raldeto.mobile.android.order.events.QuickPayGetBindCardRequestEvent;
import com.raldeto.mobile.android.order.events.QuickPayMobilePinRequestEvent;
import com.raldeto.mobile.android.order.events.QuoteCreateRequestEvent;
import com.raldeto.mobile.android.order.events.RecipientGetAllRequestEvent;
import com.raldeto.mobile.android.order.events.RecipientGetAllResponseEvent;
import com.raldeto.mobile.android.order.events.RecipientRequestEvent;
import com.raldeto.mobile.android.order.events.RecipientResponseSuccessEvent;
import com.raldeto.mobile.android.order.events.SaveAddressesOnDBRequestEvent;
import com.raldeto.mobile.android.order.events.ShippingMethodsRequestEvent;
import com.raldeto.mobile.android.order.events.ShippingRequestEvent;
import com.raldeto.mobile.android.order.events.VolumeHistoryRequestEvent;
import com.raldeto.mobile.android.order.events.WaitViewEvent;
import com.raldeto.mobile.android.order.events.WechatPrepaidRequestEvent;
import com.raldeto.mobile.android.order.events.WechatQueryRequestEvent;
import com.raldeto.mobile.android.order.managers.AddressManager;
import com.raldeto.mobile.android.order.managers.HLEnvironmentManager;
import com.raldeto.mobile.android.order.managers.HLEnvironmentManagerImpl;
import com.raldeto.mobile.android.order.managers.OrderManager;
import com.raldeto.mobile.android.order.models.Address;
import com.raldeto.mobile.android.order.models.HlUser;
import com.raldeto.mobile.android.order.models.order.Order;
import com.raldeto.mobile.android.order.models.order.OrderItem;
import com.raldeto.mobile.android.order.models.order.Recipient;
import com.raldeto.mobile.android.order.services.requests.AddressGetAllRequest;
import com.raldeto.mobile.android.order.services.requests.AddressSaveDeleteRequest;
import com.raldeto.mobile.android.order.services.requests.AuthRequest;
import com.raldeto.mobile.android.order.services.requests.CustomerRequest;
import com.raldeto.mobile.android.order.services.requests.FavoriteStoresRequest;
import com.raldeto.mobile.android.order.services.requests.FavoriteStoresUpdateRequest;
import com.raldeto.mobile.android.order.services.requests.OrderCancelRequest;
import com.raldeto.mobile.android.order.services.requests.OrderFetchRequest;
import com.raldeto.mobile.android.order.services.requests.OrderHistoryRequest;
import com.raldeto.mobile.android.order.services.requests.OrderHistorySearchRequest;
import com.raldeto.mobile.android.order.services.requests.OrderSaveRequest;
import com.raldeto.mobile.android.order.services.requests.OrderSubmissionCreateRequest;
import com.raldeto.mobile.android.order.services.requests.OrderTrackingRequest;
import com.raldeto.mobile.android.order.services.requests.PayByPhoneGetRequest;
import com.raldeto.mobile.android.order.services.requests.QuickPayBankListRequest;
import com.raldeto.mobile.android.order.services.requests.QuickPayBindCardListRequest;
import com.raldeto.mobile.android.order.services.requests.QuickPayGetBindCardRequest;
import com.raldeto.mobile.android.order.services.requests.QuickPayMobilePinRequest;
import com.raldeto.mobile.android.order.services.requests.QuoteCreateRequest;
import com.raldeto.mobile.android.order.services.requests.ShippingMethodRequest;
import com.raldeto.mobile.android.order.services.requests.VolumeHistoryRequest;
import com.raldeto.mobile.android.order.services.requests.WechatPrepaidIdRequest;
import com.raldeto.mobile.android.order.services.requests.WechatQueryRequest;
import com.raldeto.mobile.android.order.services.requests.listeners.AddressGetAllRequestListener;
import com.raldeto.mobile.android.order.services.requests.listeners.AddressRequestListener;
import com.raldeto.mobile.android.order.services.requests.listeners.AuthRequestListener;
import com.raldeto.mobile.android.order.services.requests.listeners.CustomerRequestListener;
import com.raldeto.mobile.android.order.services.requests.listeners.FavoriteStoresRequestListener;
import com.raldeto.mobile.android.order.services.requests.listeners.FavoriteStoresUpdateRequestListener;
import com.raldeto.mobile.android.order.services.requests.listeners.OrderCancelRequestListener;
import com.raldeto.mobile.android.order.services.requests.listeners.OrderFetchListener;
import com.raldeto.mobile.android.order.services.requests.listeners.OrderHistoryRequestListener;
import com.raldeto.mobile.android.order.services.requests.listeners.OrderHistorySearchListener;
import com.raldeto.mobile.android.order.services.requests.listeners.OrderSaveRequestListener;
import com.raldeto.mobile.android.order.services.requests.listeners.OrderSubmissionCreateRequestListener;
import com.raldeto.mobile.android.order.services.requests.listeners.OrderTrackingRequestListener;
import com.raldeto.mobile.android.order.services.requests.listeners.PayByPhoneGetListener;
import com.raldeto.mobile.android.order.services.requests.listeners.QuickPayBankListRequestListener;
import com.raldeto.mobile.android.order.services.requests.listeners.QuickPayBindCardListRequestListener;
import com.raldeto.mobile.android.order.services.requests.listeners.QuickPayGetBindCardRequestListener;
import com.raldeto.mobile.android.order.services.requests.listeners.QuickPayMobilePinRequestListener;
import com.raldeto.mobile.android.order.services.requests.listeners.QuoteOrderRequestListener;
import com.raldeto.mobile.android.order.services.requests.listeners.ShippingMethodRequestListener;
import com.raldeto.mobile.android.order.services.requests.listeners.VolumeHistoryRequestListener;
import com.raldeto.mobile.android.order.services.requests.listeners.WechatPrepaidIdRequestListener;
import com.raldeto.mobile.android.order.services.requests.listeners.WechatQueryRequestListener;
import com.raldeto.mobile.android.order.services.responses.AddressGetAllResponse;
import com.raldeto.mobile.android.order.services.responses.AddressResponse;
import com.raldeto.mobile.android.order.services.responses.AuthRequestPayload;
import com.raldeto.mobile.android.order.services.responses.AuthResponse;
import com.raldeto.mobile.android.order.services.responses.CustomerRequestPayload;
import com.raldeto.mobile.android.order.services.responses.CustomerResponse;
import com.raldeto.mobile.android.order.services.responses.FavoriteStoresRequestPayload;
import com.raldeto.mobile.android.order.services.responses.FavoriteStoresResponse;
import com.raldeto.mobile.android.order.services.responses.FavoriteStoresUpdateRequestPayload;
import com.raldeto.mobile.android.order.services.responses.FavoriteStoresUpdateResponse;
import com.raldeto.mobile.android.order.services.responses.OrderCancelResponse;
import com.raldeto.mobile.android.order.services.responses.OrderFetchResponse;
import com.raldeto.mobile.android.order.services.responses.OrderHistoryResponse;
import com.raldeto.mobile.android.order.services.responses.OrderHistorySearchResponse;
import com.raldeto.mobile.android.order.services.responses.OrderSaveResponse;
import com.raldeto.mobile.android.order.services.responses.OrderSubmissionCreateResponse;
import com.raldeto.mobile.android.order.services.responses.PayByPhoneGetResponse;
import com.raldeto.mobile.android.order.services.responses.QuickPayGetBindCardResponse;
import com.raldeto.mobile.android.order.services.responses.QuickPayMobilePinResponse;
import com.raldeto.mobile.android.order.services.responses.QuoteCreateResponse;
import com.raldeto.mobile.android.order.services.responses.ShippingMethodRequestPayload;
import com.raldeto.mobile.android.order.services.responses.ShippingMethodResponse;
import com.raldeto.mobile.android.order.services.responses.VolumeHistoryResponse;
import com.raldeto.mobile.android.services.RestServiceRequestManager;
import com.raldeto.mobile.android.services.requests.RestResponseWrapper;
import com.raldeto.mobile.android.util.DateUtils;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.util.Assert;

public class HlAppController implements AppController {
	/**
	 * Static, so every instance shares the one manager set through setRequestManager; handlers
	 * dereference it directly, so it must be set before any request event is posted.
	 */
	private static RestServiceRequestManager requestManager;
	private static final String TAG = HlAppController.class.getName();

	private HlMainApplication context;
	private UserSession session;

	/**
	 * Static and public; each constructor call overwrites it with its context's bus, so the last
	 * constructed controller decides which bus all instances post to.
	 */
	public static EventBus eventBus;
	/**
	 * Static guard shared by all instances: start() sets it, and stop() clears it only when a
	 * request manager is present.
	 */
	private static boolean started = false;

	boolean refreshOrderHistory = false;

	/**
	 * Cache key seeds of order-history requests made since the last order submission; cleared
	 * together with the OrderHistoryResponse cache when an order is submitted.
	 */
	Set<String> orderHistoryKeySet = new HashSet<String>();

	/**
	 * Registration happens here, not in start(), so handlers receive events as soon as the object
	 * exists. A null context fails the Spring assertion with an IllegalArgumentException before
	 * any field is set.
	 */
	public HlAppController(HlMainApplication context) {
		org.springframework.util.Assert.notNull(context, "Can't initialize appController with null context");
		this.context = context;
		// The session is taken once at construction; some handlers use this field while others
		// call context.getSession() each time.
		session = context.getSession();
		eventBus = context.getEventBus();
		eventBus.register(this);
	}

	@Override
	public AppController start(HlApplication context) {
		// Both assertions run before the started check, so a missing request manager or bus fails
		// even on the first call.
		org.springframework.util.Assert.notNull(requestManager, "Request manager cant be null");
		org.springframework.util.Assert.notNull(context.getEventBus(), "Event Bus cant be null");
		// A second start() without an intervening stop() fails; because the flag is static, this
		// holds across instances too.
		if (started) {

			throw new RuntimeException("AppController is already started");

		}
		started = true;

		return this;
	}

	/**
	 * EventBus runs onEventAsync handlers on a background thread, so the blocking sleep loop below
	 * does not hold up the posting thread.
	 */
	public void onEventAsync(final AuthRequestEvent event) {
		org.springframework.util.Assert.notNull(requestManager, "Request manager cant be null");
		// show Loading
		eventBus.post(new WaitViewEvent(WaitViewEvent.Status.SHOW));
		// The credentials travel in an HlUser that is both the payload and the object later handed
		// to the auth listener.
		HlUser user = new HlUser();
		user.setId(event.getUserId());
		user.setPassword(event.getUserPass());
		AuthRequestPayload requestPayload = new AuthRequestPayload(user, event.getLocale());
		String baseUrl = null;
		// wait until the beta environment provides a base URL
		do {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			HLEnvironmentManager environmentManager = HLEnvironmentManagerImpl.getInstance(context, null);
			if (environmentManager.getEnvironment("beta".toString()) != null) {
				baseUrl = environmentManager.getEnvironment("beta".toString()).getBaseUrl();
			}
		} while (baseUrl == null);

		AuthRequest request = new AuthRequest(AuthResponse.class);
		request.setDsInfo(event.isDsInfo());
		request.setVolumeInfo(event.getVolumeInfo());
		request.setPayload(requestPayload);

		// The listener keeps the same user object, so the response is handled against the
		// credentials just sent.
		AuthRequestListener authListener = new AuthRequestListener(context, user);
		authListener.setEventBus(context.getEventBus());
		requestManager.execute(request, authListener);
	}

	/**
	 * Only the address from the event goes into the payload; no session or login check is made
	 * before the call.
	 */
	public void onEventAsync(final ShippingMethodsRequestEvent event) {
		ShippingMethodRequestPayload shippingMethodRequestPayload = new ShippingMethodRequestPayload(event.getAddress());
		ShippingMethodRequest request = new ShippingMethodRequest(ShippingMethodResponse.class);
		request.setPayload(shippingMethodRequestPayload);
		ShippingMethodRequestListener shippingMethodRequestListener = new ShippingMethodRequestListener();
		shippingMethodRequestListener.setEventBus(context.getEventBus());
		requestManager.execute(request, shippingMethodRequestListener);
	}

	/**
	 * Local storage is changed before the server call, so the local address list reflects the
	 * action even if the user is not logged in and no request is sent.
	 */
	public void onEventAsync(AddressRequestEvent event) {
		org.springframework.util.Assert.notNull(event, "AddressRequestEvent cant be null");
		AddressManager addressManager = context.getAddressManagerInstance();
		AddressSaveDeleteRequest request = null;
		switch (event.getAction()) {
		case ADD:
		case MODIFY:
			// ADD and MODIFY share one path: save locally, then send a request whose boolean flag
			// is false; REMOVE uses true.
			addressManager.save(event.getPayload());
			request = new AddressSaveDeleteRequest(AddressResponse.class, false);
			break;
		case REMOVE:
			// The address must be detached from the current order before the local delete, so the
			// cart never keeps a shipping address that no longer exists.
			removeAddressFromShipping(event.getPayload());
			addressManager.deleteAddress(event.getPayload());
			request = new AddressSaveDeleteRequest(AddressResponse.class, true);
			break;
		// Any other action leaves request null, which falls through to the error log below.
		default:
			break;
		}
		if (request != null && session.getAuthenticatedUser() != null) {
			request.setPayload(event.getPayload());
			request.setMemberId(session.getAuthenticatedUser().getId());
			AddressRequestListener addressListener = new AddressRequestListener();
			addressListener.setEventBus(context.getEventBus());
			requestManager.execute(request, addressListener);

			// A fresh get-all request for the same customer is built only to compute its cache
			// key, so the cached address list is evicted and the next get-all reads from the
			// server.
			AddressGetAllRequest requestAddress = new AddressGetAllRequest(AddressGetAllResponse.class);
			requestAddress.setCustomerId(session.getAuthenticatedUser().getId());
			requestManager.removeDataFromCache(AddressGetAllResponse.class, requestAddress.getCacheKey());

		} else {
			Log.e(TAG, "Request is null possible error executing AddressRequestEvent ");
		}

	}

	/**
	 * Matching is by cloud id only. If the current order ships to that address, the address,
	 * delivery type and its description are cleared together and the order is saved, so no
	 * delivery type remains tied to a removed address.
	 */
	private void removeAddressFromShipping(Address address) {
		OrderManager orderManager = context.getOrderManager();
		Order order = orderManager.get();
		// Each link in the chain is null-checked so an order without shipping or address is left
		// untouched.
		if (order != null && order.getShipping() != null && order.getShipping().getAddress() != null
				&& order.getShipping().getAddress().getCloudId().equals(address.getCloudId())) {
			// The address, the delivery type and its description are cleared from the shipping.
			order.getShipping().setAddress(null);
			order.getShipping().setDeliveryType(null);
			order.getShipping().setDeliveryTypeDesc(null);
			orderManager.save(order);
		}

	}

	/**
	 * Does nothing when no user is logged in; the event decides whether the response may come from
	 * cache.
	 */
	public void onEventAsync(AddressGetAllRequestEvent event) {
		Assert.notNull(event, "AddressGetAllRequestEvent cant be null");
		AddressGetAllRequest requestAddress = new AddressGetAllRequest(AddressGetAllResponse.class);
		if (session.getAuthenticatedUser() != null) {
			requestAddress.setCustomerId(session.getAuthenticatedUser().getId());
			// The listener gets the address manager so it can write the downloaded addresses into
			// local storage.
			AddressGetAllRequestListener addressAllListener = new AddressGetAllRequestListener(context
					.getAddressManagerInstance());
			addressAllListener.setEventBus(context.getEventBus());
			requestAddress.setCacheable(event.isCacheable());
			requestManager.execute(requestAddress, addressAllListener);
		}

	}

	/**
	 * Replaces the stored addresses and then reads them back from the manager, so the success
	 * event carries what storage now holds; a null list does nothing.
	 */
	public void onEventAsync(SaveAddressesOnDBRequestEvent event) {
		if (event.getAddresses() != null) {
			context.getAddressManagerInstance().setAddresses(event.getAddresses());
			context.getEventBus().post(new AddressGetAllSuccessEvent(context.getAddressManagerInstance().getAddresses(), null));
		}

	}

	/**
	 * Asks for customers changed between the stored last-update time and now.
	 */
	public void onEventAsync(CustomersRequestEvent event) {
		CustomerRequest request = new CustomerRequest(CustomerResponse.class);
		if (context.getSession().getAuthenticatedUser() != null) {
			String associateNumber = context.getSession().getAuthenticatedUser().getId();
			// The preference holds an ISO date string; when parsing yields null, the start falls
			// back to the current time, so the range is then from now to about now.
			Date dateFrom = DateUtils.parseISODate(context.getPreferences().getPreference("customersLastUpdatedDate"));
			Date dateTo = Calendar.getInstance().getTime();
			if (dateFrom == null) {
				dateFrom = Calendar.getInstance().getTime();
			}
			CustomerRequestPayload requestPayload = new CustomerRequestPayload(associateNumber, dateFrom, dateTo);
			request.setPayload(requestPayload);
			CustomerRequestListener customerRequestListener = new CustomerRequestListener(context);
			customerRequestListener.setEventBus(context.getEventBus());
			requestManager.execute(request, customerRequestListener);
		}
	}

	/**
	 * A fatal error closes the current activity and relaunches the task with the login screen as
	 * its root, which also removes the other activities in the task.
	 */
	public void onEventAsync(ErrorEvent event) {
		context.getCurrentActivity().showErrorDialog(event.getError());
		if (event.getError().isFatal()) {
			context.getCurrentActivity().finish();
			context.startActivity(Intent.makeRestartActivityTask(new ComponentName(context, A01LoginActivity.class)));
		}

	}

	/**
	 * Both actions need a logged-in user; without one the event is ignored.
	 */
	public void onEventAsync(FavoriteStoresRequestEvent event) {
		User loggedUser = context.getSession().getAuthenticatedUser();
		if (loggedUser != null) {
			switch (event.getAction()) {
			case GET_FAVORITE_STORES:
				FavoriteStoresRequest request = new FavoriteStoresRequest(FavoriteStoresResponse.class);
				FavoriteStoresRequestPayload favoriteStoresRequestPayload = new FavoriteStoresRequestPayload(loggedUser.getId());
				request.setPayload(favoriteStoresRequestPayload);

				FavoriteStoresRequestListener favoriteStoresRequestListener = new FavoriteStoresRequestListener(context);
				favoriteStoresRequestListener.setEventBus(context.getEventBus());

				requestManager.execute(request, favoriteStoresRequestListener);

				break;
			// REMOVE_STORE sends both the add and remove location lists from the event in one
			// update request, so one call can change the favorites in both directions.
			case REMOVE_STORE:

				FavoriteStoresUpdateRequest favoriteStoresUpdateRequest = new FavoriteStoresUpdateRequest(
						FavoriteStoresUpdateResponse.class);
				FavoriteStoresUpdateRequestPayload favoriteStoresUpdateRequestPayload = new FavoriteStoresUpdateRequestPayload(
						loggedUser.getId(), event.getAddStoreLocations(), event.getRemoveStoreLocations());
				favoriteStoresUpdateRequest.setPayload(favoriteStoresUpdateRequestPayload);
				FavoriteStoresUpdateRequestListener favoriteStoresUpdateRequestListener = new FavoriteStoresUpdateRequestListener();
				favoriteStoresUpdateRequestListener.setEventBus(context.getEventBus());
				requestManager.execute(favoriteStoresUpdateRequest, favoriteStoresUpdateRequestListener);

				break;

			}
		}
	}

	/**
	 * Actions not listed in the switch post nothing of their own, but the total-quantity
	 * notification at the end still runs.
	 */
	@SuppressWarnings("incomplete-switch")
	public final void onEventAsync(final CartContentChangeRequestEvent event) {
		// The response event takes two quantities; the action fills one and passes -1 for the
		// other, and qty stays 0 unless a branch assigns it.
		int qty = 0;
		OrderManager orderManager = context.getOrderManager();
		if (orderManager != null) {
			switch (event.getAction()) {
			case ADD_PRODUCT:
				// A promotion title selects the detailed addProduct overload carrying optional
				// flag and item type; otherwise only sku and quantity are passed. The quantity it
				// returns goes in the first quantity slot.
				if (event.getPromotionTitle() != null) {
					qty = orderManager.addProduct(event.getSku(), event.getQuantity(), event.isOptional(),
							event.getPromotionTitle(), event.getItemType());
				} else {
					qty = orderManager.addProduct(event.getSku(), event.getQuantity());
				}
				eventBus.post(new CartContentChangeResponseEvent(event.getAction(), event.getSku(), qty, -1));
				break;
			case REMOVE_PRODUCT:
				// The quantity returned by removeProduct goes in the second slot, with -1 in the
				// first, and the optional flag is read after removal.
				qty = orderManager.removeProduct(event.getSku());
				CartContentChangeResponseEvent cartContentChangeResponseEvent = new CartContentChangeResponseEvent(
						event.getAction(), event.getSku(), -1, qty);
				cartContentChangeResponseEvent.setOptional(orderManager.isOptional(event.getSku()));
				eventBus.post(cartContentChangeResponseEvent);
				break;
			case SET_QUANTITY:
				// setProductQuantity returns nothing here, so the response carries qty as
				// initialised, 0.
				orderManager.setProductQuantity(event.getSku(), event.getQuantity());
				eventBus.post(new CartContentChangeResponseEvent(event.getAction(), event.getSku(), qty, -1));
				break;
			case GET_PRODUCTS:
				List<OrderItem> lineItems = orderManager.getProducts();
				CartContentChangeResponseEvent eventCart = new CartContentChangeResponseEvent(event.getAction(), lineItems);
				// The first-time flag is copied from the request so the receiver can tell an
				// initial load from a later refresh.
				eventCart.setFirstTime(event.isFirstTime());
				eventBus.post(eventCart);
				break;
			case GET_QUANTITY:
				// With a sku the quantity is for that product only; with a null sku it is the cart
				// total.
				if (event.getSku() != null) {
					qty = orderManager.getQuantity(event.getSku());
				} else {
					qty = orderManager.getTotalQty();
				}
				eventBus.post(new CartContentChangeResponseEvent(event.getAction(), event.getSku(), qty, -1));
				break;
			}
			// Posted after the action, so a listener sees the total that includes the change just
			// made; e.g. adding 2 of a sku to a cart of 3 items posts GET_QUANTITY with 5 here,
			// assuming addProduct adds to the total.
			if (event.getNotifyTotalQty()) {
				qty = orderManager.getTotalQty();
				eventBus.post(new CartContentChangeResponseEvent(CartContentChangeRequestEvent.Action.GET_QUANTITY, null, qty, -1));
			}
		}
	}

	@Override
	public void stop() {
		// Without a request manager nothing is stopped, so the handlers stay registered and
		// started stays true.
		if (requestManager != null) {
			requestManager.stop();
			eventBus.unregister(this);
			started = false;
		}
	}

	@Override
	public void setRequestManager(RestServiceRequestManager requestManager) {
		// Written to the static field, so it also replaces the manager used by any other instance.
		HlAppController.requestManager = requestManager;
	}

	/**
	 * Both branches reply with the recipient count read after the change, so the receiver never
	 * sees a stale count.
	 */
	public void onEventAsync(RecipientRequestEvent event) {
		OrderManager orderManager = context.getOrderManager();
		switch (event.getAction()) {
		case ADD:
			RecipientResponseSuccessEvent eventResponse = new RecipientResponseSuccessEvent();
			orderManager.saveRecipient(event.getPayload());
			eventResponse.setCount(orderManager.getRecipientCountOf());
			eventBus.post(eventResponse);
			break;
		case REMOVE:
			eventResponse = new RecipientResponseSuccessEvent();
			orderManager.removeRecipient(event.getPayload());
			eventResponse.setCount(orderManager.getRecipientCountOf());
			eventBus.post(eventResponse);
			break;
		default:
			break;
		}
	}

	public void onEventAsync(RecipientGetAllRequestEvent event) {
		OrderManager orderManager = context.getOrderManager();
		List<Recipient> recipients = orderManager.getRecipients();
		eventBus.post(new RecipientGetAllResponseEvent(recipients));
	}

	/**
	 * Only MODIFY and READ are handled; other actions post nothing.
	 */
	@SuppressWarnings("incomplete-switch")
	public void onEventAsync(OrderRequestEvent event) {
		OrderManager orderManager = context.getOrderManager();
		Order order = null;
		switch (event.getAction()) {
		case MODIFY:
			// With a null order nothing is saved and the success event carries a null order;
			// otherwise it carries the order reloaded by id after the save.
			if (event.getOrder() != null) {
				orderManager.saveCartOrder(event.getOrder());
				order = orderManager.get(event.getId());
			}
			OrderResponseSuccessEvent responseEvent = new OrderResponseSuccessEvent(AbstractCrudEvent.ACTION.MODIFY, order);
			eventBus.post(responseEvent);
			break;
		case READ:
			order = orderManager.get(event.getId());
			// The payment method is held by the order manager apart from the order, so it is
			// copied onto the order before it is returned.
			order.setPaymentMethod(orderManager.getPaymentMethod());
			OrderResponseSuccessEvent response = new OrderResponseSuccessEvent(AbstractCrudEvent.ACTION.READ, order);
			// The last order is looked up only when the event asks for it.
			if (event.isRequestLast()) {
				Order lastOrder = orderManager.getLast();
				response.setLastOrder(lastOrder);
			}
			eventBus.post(response);
			break;
		}
	}

	@SuppressWarnings("incomplete-switch")
	public void onEventAsync(ShippingRequestEvent event) {
		OrderManager orderManager = context.getOrderManager();
		switch (event.getAction()) {
		case MODIFY:
			if (event.getShipping() != null) {
				orderManager.saveShipping(event.getShipping());
			}
			break;
		}
	}

	/**
	 * The listener receives the order manager so it can store what the server returns.
	 */
	public void onEventAsync(OrderSaveRequestEvent event) {
		Assert.notNull(event, "Order cant be null");
		OrderManager orderManager = context.getOrderManager();
		Order requestOrderPayload = event.getOrder();
		if (context.getSession().getAuthenticatedUser() != null) {
			OrderSaveRequest request = new OrderSaveRequest(OrderSaveResponse.class);
			request.setPayload(requestOrderPayload);
			request.setUserId(context.getSession().getAuthenticatedUser().getId());
			OrderSaveRequestListener orderListener = new OrderSaveRequestListener(orderManager);
			orderListener.setEventBus(context.getEventBus());
			requestManager.execute(request, orderListener);
		} else {
			Log.e(TAG, "Auth User does not exist");
		}
	}

	/**
	 * The event's order is changed in place: its store name is set from the delivery type
	 * description before it is sent.
	 */
	public void onEventAsync(QuoteCreateRequestEvent event) {
		org.springframework.util.Assert.notNull(event, "event cant be null");
		org.springframework.util.Assert.notNull(event.getOrder(), "order cant be null");
		Order order = event.getOrder();
		if (context.getSession().getAuthenticatedUser() != null) {
			if (order.getShipping() != null) {
				order.getShipping().setStoreName(order.getShipping().getDeliveryTypeDesc());
			}
			QuoteCreateRequest request = new QuoteCreateRequest(QuoteCreateResponse.class);
			request.setUserId(context.getSession().getAuthenticatedUser().getId());
			request.setPayload(order);
			QuoteOrderRequestListener listener = new QuoteOrderRequestListener();
			listener.setEventBus(context.getEventBus());
			requestManager.execute(request, listener);
		} else {
			Log.e(TAG, "Auth User does not exist");
		}

	}

	/**
	 * The whole order-history cache and its key set are cleared before the submission is sent, so
	 * the next history request fetches a list that includes the new order.
	 */
	public void onEventAsync(OrderSubmissionCreateRequestEvent event) {
		org.springframework.util.Assert.notNull(event, "event cant be null");
		org.springframework.util.Assert.notNull(event.getOrder(), "order cant be null");
		Order order = event.getOrder();
		if (context.getSession().getAuthenticatedUser() != null) {
			OrderSubmissionCreateRequest request = new OrderSubmissionCreateRequest(OrderSubmissionCreateResponse.class);
			request.setUserId(context.getSession().getAuthenticatedUser().getId());
			request.setPayload(order);
			// The fragment tag is passed on so the response can be tied back to the screen that
			// submitted.
			OrderSubmissionCreateRequestListener listener = new OrderSubmissionCreateRequestListener(context, event.getFragmentTag());
			listener.setEventBus(context.getEventBus());
			// invalidate Order History cache
			requestManager.removeDataFromCache(OrderHistoryResponse.class);
			orderHistoryKeySet.clear();
			requestManager.execute(request, listener);
		} else {
			Log.e(TAG, "Auth User does not exist");
		}

	}

	public <RESPONSE_TYPE extends RestResponseWrapper> void clearCacheFromSet(Class<RESPONSE_TYPE> response, Collection<String> set) {
	}

	/**
	 * Each request's cache key seed is recorded so a later order submission can clear the history
	 * cache for it.
	 */
	public void onEventAsync(OrderHistoryRequestEvent event) {
		org.springframework.util.Assert.notNull(event, "event cant be null");
		OrderHistoryRequest request = new OrderHistoryRequest(OrderHistoryResponse.class);
		if (context.getSession().getAuthenticatedUser() != null) {
			request.setPageNumber(event.getPageNumber());
			request.setPageSize(event.getPageSize());
			request.setMemberId(session.getAuthenticatedUser().getId());
			// Whether a cached page may be used is decided by the caller per event.
			request.setCachable(event.getCachable());
			orderHistoryKeySet.add(request.getCacheKeySeed());
			OrderHistoryRequestListener listener = new OrderHistoryRequestListener(context, context.getOrderManager(),
					event.isCustomer());
			listener.setEventBus(context.getEventBus());
			requestManager.execute(request, listener);
		} else {
			Log.e(TAG, "Auth User does not exist");
		}
	}

	/**
	 * The member id comes from the event, not the session, so no login check is made here.
	 */
	public void onEventAsync(final VolumeHistoryRequestEvent event) {
		org.springframework.util.Assert.notNull(event, "event can't be null");
		VolumeHistoryRequest request = new VolumeHistoryRequest(VolumeHistoryResponse.class, true);
		request.setMemberId(event.getUserId());
		request.setYear(event.getYear());
		request.setMonth(event.getMonth());
		request.setSize(event.getSize());
		request.setCurrentYear(event.isCurrentYear());
		// Only a pull-to-refresh on the current year evicts the cached entry; other years are
		// always served from cache when present.
		if (event.isCurrentYear() && event.isPullToRefresh()) {
			// Force a refresh only for the current year.
			requestManager.removeDataFromCache(VolumeHistoryResponse.class, request.getCacheKey());
		}
		VolumeHistoryRequestListener listener = new VolumeHistoryRequestListener(context, context.getVolumeManager());
		listener.setEventBus(context.getEventBus());
		requestManager.execute(request, listener);

	}

	public void onEventAsync(OrderHistorySearchRequestEvent event) {
		org.springframework.util.Assert.notNull(event, "event cant be null");
		String orderNumber = event.getOrderNumber();
		Date startDate = event.getStartDate();
		Date endDate = event.getEndDate();
		String status = event.getStatus();
		if (session.getAuthenticatedUser() != null) {
			OrderHistorySearchRequest request = new OrderHistorySearchRequest(OrderHistorySearchResponse.class);
			request.setMemberId(session.getAuthenticatedUser().getId());

			// A non-empty order number takes precedence, and the date range, page number and page
			// size are then not set on the request.
			if (orderNumber != null && orderNumber.length() > 0) {
				request.setOrderNumber(orderNumber);
			} else {
				// Digits and colons are not pattern letters, so these formats print the day as
				// yyyyMMdd followed by literal 00:00:00 or 23:59:59.
				SimpleDateFormat sdfFrom = new SimpleDateFormat("yyyyMMdd 00:00:00");
				SimpleDateFormat sdfOut = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
				SimpleDateFormat sdfTo = new SimpleDateFormat("yyyyMMdd 23:59:59");

				String sFrom = sdfFrom.format(event.getStartDate());
				String sTo = sdfTo.format(event.getEndDate());

				Date dFrom = new Date();
				Date dTo = new Date();

				try {
					// Parsing those strings back with the full time pattern gives local midnight
					// at the start of the first day and the last second of the end day, in local
					// time, which is then formatted as UTC.
					dFrom = sdfOut.parse(sFrom);
					dTo = sdfOut.parse(sTo);
				} catch (ParseException e) {
					e.printStackTrace();
				}

				request.setDateFrom(DateUtils.formatUTCDate(dFrom));
				request.setDateTo(DateUtils.formatUTCDate(dTo));
				request.setPageNumber(event.getPageNumber());
				request.setPageSize(event.getPageSize());
			}
			// The listener always gets the raw dates, status and paging from the event, even when
			// the search is by order number.
			OrderHistorySearchListener listener = new OrderHistorySearchListener(context, context.getOrderManager(),
					event.isCustomer(), event.getPageNumber(), event.getPageSize(), startDate, endDate, status);
			listener.setEventBus(context.getEventBus());
			requestManager.execute(request, listener);
		} else {
			Log.e(TAG, "Auth User does not exist");
		}
	}

	public void onEventAsync(OrderFetchRequestEvent event) {
		OrderFetchRequest request = new OrderFetchRequest(OrderFetchResponse.class);
		if (context.getSession().getAuthenticatedUser() != null) {
			request.setMemberId(context.getSession().getAuthenticatedUser().getId());
			request.setOrderNumber(event.getOrderNumber());
			OrderFetchListener listener = new OrderFetchListener(context);
			listener.setEventBus(context.getEventBus());
			requestManager.execute(request, listener);
		} else {
			Log.e(TAG, "Auth User does not exist");
		}
	}

	/**
	 * The payment method is forwarded so the cancel request carries how the order was paid.
	 */
	public void onEventAsync(OrderCancelRequestEvent event) {
		OrderCancelRequest request = new OrderCancelRequest(OrderCancelResponse.class);
		if (context.getSession().getAuthenticatedUser() != null) {
			request.setMenberId(context.getSession().getAuthenticatedUser().getId());
			request.setOrderNumber(event.getOrderNumber());
			request.setPaymentMethod(event.getPaymentMethod());
			OrderCancelRequestListener listener = new OrderCancelRequestListener();
			listener.setEventBus(context.getEventBus());
			requestManager.execute(request, listener);
		} else {
			Log.e(TAG, "error user is not logged in");
		}
	}

	/**
	 * The request is built from the event's order and the logged-in member's id; the fragment tag
	 * lets the result return to the calling screen.
	 */
	public void onEventAsync(WechatPrepaidRequestEvent event) {
		if (context.getSession().getAuthenticatedUser() != null) {
			WechatPrepaidIdRequest request = new WechatPrepaidIdRequest(event.getOrder(), context.getSession().getAuthenticatedUser()
					.getId());
			WechatPrepaidIdRequestListener listener = new WechatPrepaidIdRequestListener(context, event.getFragmentTag());
			listener.setEventBus(context.getEventBus());
			requestManager.execute(request, listener);
		} else {
			Log.e(TAG, "error user is not logged in");
		}

	}

	public void onEventAsync(GetPayByPhoneRequestEvent event) {
		org.springframework.util.Assert.notNull(event, "event can't be null");
		PayByPhoneGetRequest request = new PayByPhoneGetRequest(PayByPhoneGetResponse.class);
		if (session.getAuthenticatedUser() != null) {
			request.setMemberId(session.getAuthenticatedUser().getId());
			PayByPhoneGetListener listener = new PayByPhoneGetListener(context);
			listener.setEventBus(context.getEventBus());
			requestManager.execute(request, listener);
		} else {
			Log.e(TAG, "error user is not logged in");
		}
	}

	/**
	 * Queries a payment using both the order number and the order id from the event.
	 */
	public void onEventAsync(WechatQueryRequestEvent event) {
		org.springframework.util.Assert.notNull(event, "event can't be null");
		if (session.getAuthenticatedUser() != null) {
			WechatQueryRequest request = new WechatQueryRequest(session.getAuthenticatedUser().getId(), event.getOrderNumber(),
					event.getOrderId());
			WechatQueryRequestListener listener = new WechatQueryRequestListener(context, event.getFragmentTag());
			listener.setEventBus(context.getEventBus());
			requestManager.execute(request, listener);
		} else {
			Log.e(TAG, "error user is not logged in");
		}
	}

	/**
	 * Member id comes from the event, and the listener is built with the context only; no login
	 * check is made.
	 */
	public void onEventAsync(OrderTrackingRequestEvent event) {
		OrderTrackingRequest request = new OrderTrackingRequest(event.getMemberId(), event.getOrderId());
		requestManager.execute(request, new OrderTrackingRequestListener(context));
	}

	/**
	 * Requires a logged-in user: the session user is dereferenced without a null check, so a null
	 * user throws here.
	 */
	public void onEventAsync(QuickPayBankListRequestEvent event) {
		org.springframework.util.Assert.notNull(event, "event cant be null");
		Log.d(TAG, "get quick pay bank list request in app controller");
		QuickPayBankListRequest request = new QuickPayBankListRequest(session.getAuthenticatedUser().getId(), event.getCardType());
		Log.d(TAG, "Quick Pay bank list:" + request.getURL());
		QuickPayBankListRequestListener listener = new QuickPayBankListRequestListener();
		listener.setEventBus(context.getEventBus());
		requestManager.execute(request, listener);
	}

	/**
	 * Also requires a logged-in user; bank code, phone number and quick-pay type are copied from
	 * the event.
	 */
	public void onEventAsync(QuickPayGetBindCardRequestEvent event) {
		org.springframework.util.Assert.notNull(event, "event cant be null");
		Log.d(TAG, "get quick pay get bind card request in app controller");
		QuickPayGetBindCardRequest request = new QuickPayGetBindCardRequest(QuickPayGetBindCardResponse.class);
		request.setMemberId(session.getAuthenticatedUser().getId());
		request.setQuickPayType(event.getQuickPayType());
		request.setBankCode(event.getBankCode());
		request.setPhoneNumber(event.getPhoneNumber());
		QuickPayGetBindCardRequestListener listener = new QuickPayGetBindCardRequestListener();
		listener.setEventBus(context.getEventBus());
		requestManager.execute(request, listener);
	}

	/**
	 * The order manager is given to the listener so it can update the order from the response; the
	 * user must be logged in.
	 */
	public void onEventAsync(QuickPayMobilePinRequestEvent event) {
		org.springframework.util.Assert.notNull(event, "event cant be null");
		org.springframework.util.Assert.notNull(event.getOrder(), "order cant be null");
		QuickPayMobilePinRequest request = new QuickPayMobilePinRequest(QuickPayMobilePinResponse.class);
		Log.d(TAG, request.getURL());
		request.setUserId(context.getSession().getAuthenticatedUser().getId());
		request.setPayload(event.getOrder());
		QuickPayMobilePinRequestListener listener = new QuickPayMobilePinRequestListener(context.getOrderManager(), event.getFragmentTag());
		listener.setEventBus(context.getEventBus());
		requestManager.execute(request, listener);
	}

	/**
	 * Like the other quick-pay handlers, this expects a logged-in user and reads the id straight
	 * from the session.
	 */
	public void onEventAsync(QuickPayBindCardListRequestEvent event) {
		org.springframework.util.Assert.notNull(event, "event cant be null");
		QuickPayBindCardListRequest request = new QuickPayBindCardListRequest(session.getAuthenticatedUser().getId());
		QuickPayBindCardListRequestListener listener = new QuickPayBindCardListRequestListener();
		listener.setEventBus(context.getEventBus());
		requestManager.execute(request, listener);
	}
}
