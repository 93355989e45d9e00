/*
 * Lets the user enter a new order recipient, or edit or delete one passed in as a picker item, and
 * sends each change as a recipient request event on the event bus. onCreateView builds or reuses
 * the form and fills it when an item is present. onResume decides from the active order's delivery
 * type whether the ID section is required and shown. A save click copies the fields into the
 * recipient, validates them and posts an ADD request, while the toolbar delete posts a REMOVE
 * after confirmation. The action field records which request was sent, so the success handler
 * knows whether to return the recipient to the caller or to clear it from the cart order and go
 * back.
 */
package com.raldeto.mobile.android.order.fragments.cart;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.raldeto.mobile.android.fragments.AbstractAppFragment;
import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.activities.ToolBarContent;
import com.raldeto.mobile.android.order.events.AbstractCrudEvent;
import com.raldeto.mobile.android.order.events.RecipientRequestEvent;
import com.raldeto.mobile.android.order.events.RecipientResponseSuccessEvent;
import com.raldeto.mobile.android.order.fragments.HLAbstractPickerFragment;
import com.raldeto.mobile.android.order.fragments.HlAbstractProtectedFragment;
import com.raldeto.mobile.android.order.fragments.intents.FragmentIntent;
import com.raldeto.mobile.android.order.managers.HLValidationManager;
import com.raldeto.mobile.android.order.managers.OrderManager;
import com.raldeto.mobile.android.order.models.order.Order;
import com.raldeto.mobile.android.order.models.order.Recipient;
import com.raldeto.mobile.android.order.models.order.Shipping;
import com.raldeto.mobile.android.order.util.TLHelper;
import com.raldeto.mobile.android.order.util.Utils;
import com.raldeto.mobile.android.util.StringUtil;
import com.raldeto.mobile.android.validator.ValidatorResolver;

import java.text.SimpleDateFormat;
import java.util.Date;

public class B17RecipientAddFragment extends HlAbstractProtectedFragment implements View.OnClickListener {

	public static final String TAG = B17RecipientAddFragment.class.getName();
	
	/**
	 * Recomputed in every onResume: false only when the active order's delivery type is SHIPPING.
	 * It decides whether the ID section is shown and whether the identification field is
	 * validated.
	 */
	private boolean isIdMandatory = true;

	private HLValidationManager validationManager;

	/**
	 * isEdit becomes true once a recipient arrives through the SELECTED_ITEM extra; save then
	 * updates that object instead of creating a new one. idTypeSelectable is true when more than
	 * one ID type exists, so the type is read from the spinner rather than from the fixed label.
	 */
	boolean isEdit=false;
	boolean idTypeSelectable=false;
	
	private View view;
	private EditText nameEdit;
	private EditText phoneEdit;
	private EditText emailEdit;
	private EditText recipientId;
	private Spinner recipientIdType;
	private TextView recipientIdTypeLabel;
	private TextView nameLabel;
	private TextView phoneLabel;
	private TextView idNumberLabel;

	private Recipient recipient;
	/**
	 * Set just before each request is posted and read by onEventMainThread to tell which request
	 * the success event answers.
	 */
	private AbstractCrudEvent.ACTION action;
	private String[] recipientIdTypes;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The superclass may hand back a view that was already built, which then only has to be
		// detached from its old parent. A null view means the layout must be inflated and the
		// fields bound.
		view = super.onCreateView(inflater, container, savedInstanceState);

		if (view == null) {

			view = inflater.inflate(R.layout.b17_recipient_fragment, container, false);
			ScrollView view2 = (ScrollView) view.findViewById(R.id.recipientAddScrollView);
			Button saveButton = (Button) view.findViewById(R.id.saveButton);
			saveButton.setOnClickListener(this);
			
			nameLabel = (TextView) view.findViewById(R.id.nameLabel);
			TLHelper.addFocusAndRegister(nameLabel, getActivity());
			
			phoneLabel = (TextView) view.findViewById(R.id.phoneLabel);
			TLHelper.addFocusAndRegister(phoneLabel, getActivity());
			
			idNumberLabel = (TextView) view.findViewById(R.id.idNumberLabel);
			TLHelper.addFocusAndRegister(idNumberLabel, getActivity());
			
			// An asterisk marks each required field label.
			nameLabel.append(" *");
			phoneLabel.append(" *");
			idNumberLabel.append(" *");
			
			nameEdit = (EditText) view.findViewById(R.id.nameEdit);
			TLHelper.addFocusAndRegister(nameEdit, getActivity());
			
			phoneEdit = (EditText) view.findViewById(R.id.phoneEdit);
			TLHelper.addFocusAndRegister(phoneEdit, getActivity());
			
			emailEdit = (EditText) view.findViewById(R.id.emailEdit);
			TLHelper.addFocusAndRegister(emailEdit, getActivity());
			
			recipientId =(EditText) view.findViewById(R.id.recipientIdentification);
			TLHelper.addFocusAndRegister(recipientId, getActivity());
			
			recipientIdType = (Spinner) view.findViewById(R.id.recipientIdentificationType);
			TLHelper.addFocusAndRegister(recipientIdType, getActivity());
			
			// Must run after the edit fields are bound, because it sets length filters on them.
			initValidationRestrictions();

			recipientIdTypeLabel = (TextView) view.findViewById(R.id.recipientIdTypeLabel);
			TLHelper.addFocusAndRegister(recipientIdTypeLabel, getActivity());
			
		} else {

			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
		}

		FragmentIntent<B17RecipientAddFragment> intent = getFragmentIntent();
		// Edit mode: the picker item wraps an existing recipient, and render fills the form with
		// it. The ID type spinner has no adapter yet at this point, so initRecipientIdTypeSpinner
		// renders again once the adapter is created.
		if (intent != null && intent.get("SELECTED_ITEM") != null) {
			HLAbstractPickerFragment.PickerItem<Recipient> til = (HLAbstractPickerFragment.PickerItem<Recipient>) intent.get("SELECTED_ITEM");
			recipient = til.getValue();
			isEdit = true;
			render();
		}

		return view;
	}
	
	private void initValidationRestrictions() {

		// If the manager is null, no length filters are set here. Otherwise each filter takes its
		// maximum from the rule for the named Recipient field.
		validationManager = HLValidationManager.getInstance(getApplicationContext());

		if (validationManager != null) {

			nameEdit.setFilters(validationManager.getMaxLengthFilter("name", Recipient.class));
			phoneEdit.setFilters(validationManager.getMaxLengthFilter("phoneNumber", Recipient.class));
			emailEdit.setFilters(validationManager.getMaxLengthFilter("email", Recipient.class));
			recipientId.setFilters(validationManager.getMaxLengthFilter("identification", Recipient.class));
		}
		hideWaitView();
	}
	
	/**
	 * Whatever the button id, this opens the delete confirmation. This screen sets the delete icon
	 * on the toolbar only in edit mode.
	 */
	@Override
	public void onClickToolBarButton(int id) {
		showDeleteAddressDialog();
	}
	@Override
	public void onResume() {
		super.onResume();
		setTitle(getActivity().getString(R.string.B17_AddRecipient));

		Order currentOrder = getApplicationContext().getOrderManager().getActiveOrder();
		// Example: delivery type "SHIPPING" makes the ID optional and hides its section. Any other
		// non-empty type, a missing shipping or no active order keeps the ID mandatory.
		if (currentOrder != null && currentOrder.getShipping() != null && StringUtil.hasLenght(currentOrder.getShipping().getDeliveryType())) {
			isIdMandatory = currentOrder.getShipping().getDeliveryType().equals(Shipping.DeliveryType.SHIPPING.name()) ? false : true;
		} else {
			isIdMandatory = true;
		}
		
		if (isEdit) {
			getNavigationActivity().setToolBarInfo(new ToolBarContent(0, getString(R.string.B17_AddRecipient), null, R.drawable.icn_nav_delete));
			// Re-validates the loaded recipient so that errors in stored data show as soon as the
			// edit screen appears.
			isValid();
		} else {
			getNavigationActivity().setToolBarInfo(null);
		}
		
		// Runs on every resume, so the ID section is shown or hidden again each time the order's
		// delivery type changes; the adapter is built only once.
		initRecipientIdTypeSpinner();
		
	}
	/**
	 * Reads the ID types from resources. More than one type gives a spinner, exactly one gives a
	 * fixed label with that text, and an empty array leaves both views as they were. When the ID
	 * is not mandatory, the whole container is hidden.
	 */
	private void initRecipientIdTypeSpinner(){
		LinearLayout recipientIdContainer = (LinearLayout) view.findViewById(R.id.recipientIdContainer);
		if(isIdMandatory){
			recipientIdTypes = getResources().getStringArray(R.array.recipient_id_type);
			recipientIdContainer.setVisibility(View.VISIBLE);	
			if(recipientIdTypes.length>1){
				idTypeSelectable = true;
				if(recipientIdType.getAdapter() == null){
					ArrayAdapter<String> recipientIdTypeAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_item, recipientIdTypes);
					recipientIdType.setAdapter(recipientIdTypeAdapter);
					// The spinner had no entries when onCreateView rendered, so the stored ID type
					// has to be selected again now.
					if(isEdit) render();
				}
				recipientIdType.setVisibility(View.VISIBLE);
				recipientIdTypeLabel.setVisibility(View.GONE);	
			}else if(recipientIdTypes.length==1){
				idTypeSelectable = false;
				recipientIdTypeLabel.setText(recipientIdTypes[0]);
				recipientIdType.setVisibility(View.GONE);
				recipientIdTypeLabel.setVisibility(View.VISIBLE);
			}
		}else{
			recipientIdContainer.setVisibility(View.GONE);	
		}
	}
	private void showDeleteAddressDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getApplicationActivity());
		// Yes logs the screen and dialog event through TLHelper, then posts a REMOVE request for
		// the current recipient. No just closes the dialog.
		builder.setMessage(getString(R.string.B18_DeleteConfirm)).setPositiveButton(R.string.GBL_Yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				TLHelper.logScreenLayout(B17RecipientAddFragment.this.getActivity().getParent(),TAG);
				TLHelper.logDialogEvent(dialog,which);
				RecipientRequestEvent event = new RecipientRequestEvent(AbstractCrudEvent.ACTION.REMOVE);
				action = AbstractCrudEvent.ACTION.REMOVE;
				event.setPayload(recipient);
				getEventBus().post(event);
			}
		}).setNegativeButton(R.string.GBL_No, null);
		AlertDialog alert = builder.create();
		TLHelper.logScreenLayoutSetOnShowListener(getActivity().getParent(), alert);
		alert.show();
		
	}

	/**
	 * Copies the recipient into the form. The stored ID type is matched against the resource
	 * array, and index 0 is selected when no entry matches; for example, types {A, B, C} with
	 * stored "C" select index 2. With a single fixed type, the label shows the stored type
	 * instead. An empty stored type leaves the type view untouched.
	 */
	private void render() {
		nameEdit.setText(recipient.getRecipientName());
		phoneEdit.setText(recipient.getRecipientPhone());
		emailEdit.setText(recipient.getRecipientEmail());
		recipientId.setText(recipient.getIdNumber());
		if(StringUtil.hasLenght(recipient.getIdType())){
			if(idTypeSelectable){
				int selectedIndex = 0;
				for(int cc=0;cc<recipientIdTypes.length;cc++){
					if(recipientIdTypes[cc].equals(recipient.getIdType())){
						selectedIndex = cc;
						break;
					}
				}
				recipientIdType.setSelection(selectedIndex);
			}else
			recipientIdTypeLabel.setText(recipient.getIdType());
		}
	
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
	}
	
	@Override
	public AbstractAppFragment getFragment() {
		return B17RecipientAddFragment.this;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.saveButton:
			Utils.hideKeyBoard(getApplicationContext());
			// In edit mode the object received from the intent is changed in place, before any
			// response arrives.
			if(!isEdit){
				recipient = new Recipient();
			}
			recipient.setRecipientName(nameEdit.getText().toString());
			recipient.setRecipientPhone(phoneEdit.getText().toString());
			recipient.setRecipientEmail(emailEdit.getText().toString());
			recipient.setIdNumber(recipientId.getText().toString());
			if(!idTypeSelectable)
			  recipient.setIdType(recipientIdTypeLabel.getText().toString());
			else
			  recipient.setIdType(recipientIdType.getSelectedItem().toString());
			
			// Stamps the modification time as local date and time followed by a numeric zone
			// offset such as +0100.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
			recipient.setLastModifiedDate(simpleDateFormat.format(new Date()));
			doValidateAndProceed();

			break;
		default:
			break;
		}

	}

	/**
	 * Runs every field check without stopping at the first failure, so each invalid field gets its
	 * own error. The identification is checked only while the ID is mandatory. Whether an empty
	 * email passes depends on the manager's rule.
	 */
	private boolean isValid() {

		// Assume the recipient data is valid; any failing check sets this to false.
		boolean isValidationPassed = true;

		ValidatorResolver.VALIDATION_RESULT validationResult = validationManager.validateField("name", Recipient.class.getSimpleName(), recipient.getRecipientName());
		if (validationResult != ValidatorResolver.VALIDATION_RESULT.RESULT_OK) {

			nameEdit.setError(validationManager.getValidationErrorMessage(validationResult));
			isValidationPassed = false;
		}

		validationResult = validationManager.validateField("phoneNumber", Recipient.class.getSimpleName(), recipient.getRecipientPhone());
		if (validationResult != ValidatorResolver.VALIDATION_RESULT.RESULT_OK) {

			phoneEdit.setError(validationManager.getValidationErrorMessage(validationResult));
			isValidationPassed = false;
		}

		validationResult = validationManager.validateField("email", Recipient.class.getSimpleName(), recipient.getRecipientEmail());
		if (validationResult != ValidatorResolver.VALIDATION_RESULT.RESULT_OK) {

			emailEdit.setError(validationManager.getValidationErrorMessage(validationResult));
			isValidationPassed = false;
		}

		if(isIdMandatory){
		validationResult = validationManager.validateField("identification", Recipient.class.getSimpleName(), recipient.getIdNumber());
			if (validationResult != ValidatorResolver.VALIDATION_RESULT.RESULT_OK) {

				recipientId.setError(validationManager.getValidationErrorMessage(validationResult));
				isValidationPassed = false;
			}
		}
			
		return isValidationPassed;
	}

	private void doValidateAndProceed() {

		// The entered data is validated before the add request is posted.
		boolean isValidationPassed = isValid();
		if (isValidationPassed) {
			// Both new and edited recipients are sent as ADD.
			RecipientRequestEvent event = new RecipientRequestEvent(AbstractCrudEvent.ACTION.ADD);
			action = AbstractCrudEvent.ACTION.ADD;
			event.setPayload(recipient);
			getEventBus().post(event);

		}
	}
	/**
	 * Handles a success response on the main thread. For ADD, it wraps the recipient as a
	 * RECIPIENT picker item and returns it through setResult. For REMOVE, it first checks whether
	 * the cart order's shipping names this recipient by both name and phone. If it does, the
	 * recipient, phone and identification fields are blanked and the order is saved. The recipient
	 * is then removed locally and the screen closes.
	 */
	public void onEventMainThread(RecipientResponseSuccessEvent event) {
		FragmentIntent resultIntent = new FragmentIntent();
		OrderManager manager = getApplicationContext().getOrderManager();

		switch (action) {
		case ADD:
			HLAbstractPickerFragment.PickerItem<Recipient> til = new HLAbstractPickerFragment.PickerItem<Recipient>("RECIPIENT",
					recipient);
			resultIntent.putExtra("SELECTED_ITEM", til);
			resultIntent.putExtra("SELECTED_ITEM_TYPE", B02ShippingPaymentFragment.OrderValues.RECIPIENT);
			getNavigationActivity().setResult(resultIntent);
			break;
		case REMOVE:

			Order order = manager.get();
			if (order.getShipping() != null && order.getShipping().getRecipient().equals(recipient.getRecipientName()) && order.getShipping().getPhone().equals(recipient.getRecipientPhone())) {
				order.getShipping().setRecipient("");
				order.getShipping().setPhone("");

				order.getShipping().setRecipientIdentification("");
				order.getShipping().setRecipientIdentificationType("");

				manager.saveCartOrder(order);
			}

			manager.removeRecipient(recipient);
			getNavigationActivity().onBackPressed();
			break;
		default:
			break;
		}

	}
	
	@Override
	protected String getScreenName() {
		return getString(R.string.B17RecipientAdd);
	}
}
