/*
 * Builds a dialog that shows a system notification's title, message and up to three action
 * buttons. The notification arrives either as a raw map, which Jackson converts into a
 * SystemNotification, or as a ready-made object. Both constructors run configureUI, which inflates
 * the layout, fills in the texts and gives each visible button a listener for its action. A click
 * can post a sign-out event and exit the process, dismiss the dialog and forward the stored auth
 * response, or post a sign-out event and open a URL or the phone dialer.
 */
package com.raldeto.mobile.android.order.managers;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.activities.HlSimpleActivity;
import com.raldeto.mobile.android.order.events.AuthRequestSuccessEvent;
import com.raldeto.mobile.android.order.events.SignOutEvent;
import com.raldeto.mobile.android.order.models.notification.SystemNotification;
import com.raldeto.mobile.android.order.models.notification.SystemNotificationAction;
import com.raldeto.mobile.android.order.services.responses.AuthResponse;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Map;

public class AppSystemNotificationDialog extends Dialog  {

    /**
     * These views are looked up only when a notification is supplied, so they stay null when
     * configureUI receives null.
     */
    private TextView  notificationTitle, notificationMessage,actionButton1,actionButton2,actionButton3;
    /**
     * May be null; when it is, the CONTINUE action dismisses the dialog without posting anything.
     */
    AuthResponse authResponse;
    /**
     * Read only inside click handlers, which run after the constructor has finished assigning it.
     */
    Context context;

    public AppSystemNotificationDialog(Map response, AuthResponse authRequest, Context context) {
        super(context);
        ObjectMapper mapper = new ObjectMapper();
        // convertValue maps the map's keys onto SystemNotification properties, so the keys must
        // match its property names.
        SystemNotification  systemNotification = mapper.convertValue(response, SystemNotification.class);
        authResponse = authRequest;
        configureUI(systemNotification);
        this.context = context;
    }

    public AppSystemNotificationDialog(SystemNotification systemNotification, AuthResponse authRequest, Context context) {
        super(context);
        authResponse = authRequest;
        configureUI(systemNotification);
        this.context = context;
    }

    private void configureUI(SystemNotification systemNotification) {
        // Android requires window features to be requested before setContentView, so this order
        // must be kept.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.drawable.dialog_background);
        setContentView(R.layout.app_system_notification_dialog_layout);
        // With a null notification, the inflated layout shows its default texts and buttons, and
        // no click listeners are attached.
        if (systemNotification != null) {
            notificationTitle = (TextView) findViewById(R.id.notificationTitle);
            notificationMessage = (TextView) findViewById(R.id.notificationMessage);
            actionButton1 = (TextView) findViewById(R.id.actionButton1);
            actionButton2 = (TextView) findViewById(R.id.actionButton2);
            actionButton3 = (TextView) findViewById(R.id.actionButton3);
            configureTitleAndMessage(systemNotification);
            configureActionButtons(systemNotification.getActions());
        }
    }

    private void configureTitleAndMessage(SystemNotification systemNotification) {
        notificationTitle.setText(systemNotification.getTitle());
        notificationMessage.setText(systemNotification.getMessage());
    }

    private void configureActionButtons(ArrayList<SystemNotificationAction> actions) {
        // An empty action list hides all three buttons, leaving a dialog with only its title and
        // message.
        if (actions.isEmpty()) {
            actionButton1.setVisibility(View.GONE);
            actionButton2.setVisibility(View.GONE);
            actionButton3.setVisibility(View.GONE);
        } else {
            // The number of actions decides how many buttons are shown. For example, two actions
            // label and wire buttons 1 and 2 and hide button 3. A size above three matches no
            // case, so all buttons keep their layout defaults without listeners.
            switch (actions.size()) {
                case 1: {
                    actionButton1.setText(actions.get(0).getTitle());
                    configureOnclickListeners(actions.get(0),actionButton1);
                    actionButton2.setVisibility(View.GONE);
                    actionButton3.setVisibility(View.GONE);
                    break;
                }
                case 2: {
                    actionButton1.setText(actions.get(0).getTitle());
                    actionButton2.setText(actions.get(1).getTitle());
                    configureOnclickListeners(actions.get(0),actionButton1);
                    configureOnclickListeners(actions.get(1),actionButton2);
                    actionButton3.setVisibility(View.GONE);
                    break;
                }
                case 3: {
                    actionButton1.setText(actions.get(0).getTitle());
                    actionButton2.setText(actions.get(1).getTitle());
                    actionButton3.setText(actions.get(2).getTitle());
                    configureOnclickListeners(actions.get(0),actionButton1);
                    configureOnclickListeners(actions.get(1),actionButton2);
                    configureOnclickListeners(actions.get(2),actionButton3);
                    break;
                }
            }
        }
    }

    /**
     * The action is declared final so the anonymous listener can capture it.
     */
    private void configureOnclickListeners(final SystemNotificationAction action, TextView button) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                action.getActionCode();
                switch (action.getActionCode()) {
                    // The sign-out event is posted on the default bus before System.exit(0) ends
                    // the process.
                    case TERMINATE:
                        EventBus.getDefault().post(new SignOutEvent());
                        System.exit(0);
                        break;
                    // The dialog is dismissed first. If an auth response is present, the context
                    // is cast to HlSimpleActivity and the success event goes to that activity's
                    // own bus. In that case the context must be an HlSimpleActivity.
                    case CONTINUE:
                        dismiss();
                        if (authResponse != null) {
                            ((HlSimpleActivity) context).getEventBus().post(new AuthRequestSuccessEvent(authResponse));
                        }
                        break;
                    // The action's data is parsed as the URI to view, and the dialog is left open.
                    case GO_LINK:
                        EventBus.getDefault().post(new SignOutEvent());
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(action.getData()));
                        getContext().startActivity(i);
                        break;
                    // Prefixing "tel:" makes ACTION_DIAL open the dialer with the number filled
                    // in, without placing the call.
                    case PHONE_LINK:
                        EventBus.getDefault().post(new SignOutEvent());
                        Intent in = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + action.getData()));
                        getContext().startActivity(in);
                        break;
                }
            }
        });
    }
}
