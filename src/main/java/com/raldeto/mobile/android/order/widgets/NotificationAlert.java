/*
 * A non-cancellable dialog that shows a title, a message and a list of actions. Choosing an action
 * reports its position to a NotificationAlertActionListener and then dismisses the dialog.
 * newInstance stores the context, texts and action list in fields and marks the fragment retained.
 * onCreateView builds the view from those fields and gives the list to a NotificationAlertAdapter,
 * which calls back onButtonClickListner. The listener must be set through
 * setNotificationAlertActionListener before an action is tapped.
 */
package com.raldeto.mobile.android.order.widgets;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.adapters.NotificationAlertAdapter;
import com.raldeto.mobile.android.order.models.notification.SystemNotificationAction;

import java.util.ArrayList;
import java.util.List;

public class NotificationAlert extends DialogFragment implements NotificationAlertAdapter.CustomButtonListener {
    private static final String TAG = NotificationAlert.class.getName();

    ListView actionsListView;
    NotificationAlertActionListener actionlistener;


    String title;
    String message;
    List<SystemNotificationAction> actions;
    Context context;
    NotificationAlertAdapter adapter;


    /**
     * Gives onCreateView a list for the adapter even when newInstance was not used; newInstance
     * replaces it with the caller's list.
     */
    public NotificationAlert() {
        actions = new ArrayList<>();
    }

    /**
     * Fields are set directly rather than through arguments, so the instance is retained, with
     * them and the listener, when the system recreates the activity.
     */
    public static NotificationAlert newInstance(Context context, String title, String message, List<SystemNotificationAction> actions) {
        NotificationAlert dialog = new NotificationAlert();
        dialog.context = context;
        dialog.title = title;
        dialog.message = message;
        dialog.actions = actions;
        dialog.setRetainInstance(true);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent; the returned view becomes the dialog's content, and the
        // container argument is not used.
        View v = inflater.inflate(R.layout.notification_alert, null);

        TextView diagMessage = (TextView)v.findViewById(R.id.textViewMessage);
        diagMessage.setText(message);

        // Back presses and outside touches do not close the dialog, so inside the dialog it closes
        // only through an action.
        setCancelable(false);
        // Title and message come from the fields, so a retained instance rebuilds the same texts
        // when its view is created again.
        getDialog().setTitle(title);

        actionsListView = (ListView) v.findViewById(R.id.actionContainer);

        adapter = new
                NotificationAlertAdapter(getActivity(), actions);
        // The adapter calls onButtonClickListner with the position of the tapped row.
        adapter.setCustomButtonListner(this);
        actionsListView.setAdapter(adapter);

        return v;
    }

    /**
     * The dialog is dismissed with the old view; without its dismiss message the retained
     * fragment stays added and shows its dialog again on the new activity.
     */
    @Override
    public void onDestroyView() {
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    public void setNotificationAlertActionListener(NotificationAlertActionListener listener){
        actionlistener = listener;
    }

    @Override
    public void onButtonClickListner(int position) {
        actionlistener.onActionClick(position);
        dismiss();
    }

    public interface NotificationAlertActionListener{
        public void onActionClick(int position);
    }
}
