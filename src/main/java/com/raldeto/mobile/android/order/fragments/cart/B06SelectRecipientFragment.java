/*
 * Saved recipients are loaded asynchronously: onCreateView posts RecipientGetAllRequestEvent, and
 * the response handler keeps the list, marks the entry that matches currentRecipient and builds
 * the adapter. The incoming intent decides what SELECTED_ITEM means. With the RECIPIENT type it is
 * held in addedRecipientResult and passed on from onResume. Any other type gives the recipient to
 * mark. Taps on rows, the add button and edit icons all go through this fragment's listeners.
 */
package com.raldeto.mobile.android.order.fragments.cart;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.raldeto.mobile.android.fragments.AbstractAppFragment;
import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.adapters.RecipientAdapter;
import com.raldeto.mobile.android.order.events.RecipientGetAllRequestEvent;
import com.raldeto.mobile.android.order.events.RecipientGetAllResponseEvent;
import com.raldeto.mobile.android.order.fragments.HLAbstractPickerFragment.PickerItem;
import com.raldeto.mobile.android.order.fragments.HlAbstractProtectedFragment;
import com.raldeto.mobile.android.order.fragments.intents.FragmentIntent;
import com.raldeto.mobile.android.order.models.order.Recipient;

import java.util.List;

/**
 * Picker for the order's recipient among the saved ones. A tapped recipient is returned to the
 * caller as a RECIPIENT result; a recipient added or edited in B17RecipientAddFragment is passed on
 * to the caller the same way.
 */
public class B06SelectRecipientFragment extends HlAbstractProtectedFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    private static final String TAG = B06SelectRecipientFragment.class.getName();

    private ListView recipientList;
    /**
     * Last list received from the response event; onItemClick indexes into it, so taps rely on the
     * adapter being built from this same list.
     */
    private List<Recipient> recipients;
    /**
     * The order's current recipient, marked in the list.
     */
    private Recipient currentRecipient;
    /**
     * A result of B17RecipientAddFragment waiting to be handed on.
     */
    private FragmentIntent addedRecipientResult;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view == null) {
            view = inflater.inflate(R.layout.b06_select_recipient_fragment, container, false);
            // Views and listeners are set up only on first inflation; a reused view keeps them.
            recipientList = (ListView) view.findViewById(R.id.recipientList);
            recipientList.setOnItemClickListener(this);
            Button addRecipientButton = (Button) view.findViewById(R.id.addRecipientButton);
            addRecipientButton.setOnClickListener(this);
        } else if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }

        FragmentIntent fragmentIntent = getFragmentIntent();
        if (fragmentIntent != null && fragmentIntent.get("SELECTED_ITEM") instanceof PickerItem) {
            // Compared with ==, so only the identical OrderValues.RECIPIENT object matches.
            if (fragmentIntent.get("SELECTED_ITEM_TYPE") == B02ShippingPaymentFragment.OrderValues.RECIPIENT) {
                addedRecipientResult = fragmentIntent;
            } else {
                // Any other type means the caller passed its current recipient, which the response
                // handler marks as selected.
                currentRecipient = (Recipient) ((PickerItem) fragmentIntent.get("SELECTED_ITEM")).getValue();
            }
        }

        // Posted on every view creation, so the list is reloaded each time the screen comes back.
        getEventBus().post(new RecipientGetAllRequestEvent());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(R.string.B02_Recipient);
        if (addedRecipientResult != null) {
            final FragmentIntent result = addedRecipientResult;
            // Cleared before posting so that a later onResume cannot hand the same result on
            // twice.
            addedRecipientResult = null;
            // Posted, because this runs inside the fragment transaction that brought this screen back.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    setResult(result);
                }
            });
        }
    }

    public void onEventMainThread(RecipientGetAllResponseEvent event) {
        recipients = event.getRecipients();
        Log.d(TAG, "recipients: " + (recipients == null ? 0 : recipients.size()));
        // The list is kept even while the UI is inactive, but the adapter is built only while it
        // is active.
        if (recipients == null || !isFragmentUIActive()) {
            return;
        }
        for (Recipient recipient : recipients) {
            // A recipient is marked only when its name and phone are both non-null and equal those
            // of the current recipient; with no current recipient, none is marked.
            recipient.setSelected(currentRecipient != null
                    && recipient.getRecipientName() != null && recipient.getRecipientName().equals(currentRecipient.getRecipientName())
                    && recipient.getRecipientPhone() != null && recipient.getRecipientPhone().equals(currentRecipient.getRecipientPhone()));
        }
        // This fragment is also handed to the adapter; onClick expects an editImage view to carry
        // its Recipient as the view tag.
        recipientList.setAdapter(new RecipientAdapter(getActivity(), recipients, this));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FragmentIntent result = new FragmentIntent();
        // position indexes recipients, so the adapter's order must match the list received.
        result.putExtra("SELECTED_ITEM", new PickerItem<Recipient>("RECIPIENT", recipients.get(position)));
        result.putExtra("SELECTED_ITEM_TYPE", B02ShippingPaymentFragment.OrderValues.RECIPIENT);
        setResult(result);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.addRecipientButton) {
            // Adding opens B17RecipientAddFragment empty; editing, below, passes the tapped
            // recipient as SELECTED_ITEM.
            getNavigationActivity().navigateToScreen(B17RecipientAddFragment.class);
        } else if (v.getId() == R.id.editImage) {
            FragmentIntent<B17RecipientAddFragment> intent = new FragmentIntent<>(B17RecipientAddFragment.class);
            intent.putExtra("SELECTED_ITEM", new PickerItem<Recipient>("RECIPIENT", (Recipient) v.getTag()));
            getNavigationActivity().startFragment(intent);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
    }

    @Override
    public AbstractAppFragment getFragment() {
        return this;
    }
}
