/*
 * A navigation bar of six radio buttons in one RadioGroup (cart, products, orders, volume, more,
 * announcements) that reports the newly selected button's view id to one OnNavigationBarClick
 * listener. The constructor inflates the bar, attaches this view as the checked-change listener of
 * every button, and then shows either the volume or the announcements button depending on whether
 * the logged-in user is a customer. That lookup requires the hosting Context to be an
 * HlSimpleActivity. Selection from code goes through setCheckedButton, which can mute the listener
 * so a programmatic check fires no click.
 */
package com.raldeto.mobile.android.order.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.activities.HlSimpleActivity;
import com.raldeto.mobile.android.order.models.HlUser;

public class NavigationBar extends LinearLayout implements CompoundButton.OnCheckedChangeListener {
    private static final String TAG = com.raldeto.mobile.android.order.widgets.NavigationBar.class.getName();

    RadioGroup radioGroup;
    /**
     * Kept so initButtonVisivility can cast it to the hosting activity and ask for the logged-in
     * user.
     */
    Context context;

    public interface OnNavigationBarClick {
        void onNavigationBarClick(int navigationId);
    }

    private OnNavigationBarClick onNavigationBarClickListener;

    public NavigationBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.navigation_bar, this, true);

        radioGroup = (RadioGroup) findViewById(R.id.navigation_group_id);
        // Both steps look buttons up by id in the layout inflated just above, so they must run
        // after inflation.
        enableListeners(true);
        initButtonVisivility();
    }

    public void initButtonVisivility(){
        // Throws ClassCastException if the bar is inflated with a context that is not an
        // HlSimpleActivity.
        HlUser user = ((HlSimpleActivity)context).getLoggedUser();
        if(user != null){
            // Customers see announcements in place of volume and every other user sees volume in
            // place of announcements, so one of the two is shown whenever a user is logged in.
            if(user.isCustomer()){
                RadioButton volumeBtn = (RadioButton) findViewById(R.id.navigation_button_volume);
                volumeBtn.setVisibility(View.GONE);

                RadioButton annouBtn = (RadioButton) findViewById(R.id.navigation_button_announcements);
                annouBtn.setVisibility(View.VISIBLE);
            }else{
                RadioButton annouBtn = (RadioButton) findViewById(R.id.navigation_button_announcements);
                annouBtn.setVisibility(View.GONE);

                RadioButton volumeBtn = (RadioButton) findViewById(R.id.navigation_button_volume);
                volumeBtn.setVisibility(View.VISIBLE);
            }
        }else
            Log.e(TAG, "Logged User null on inflating navigation bar");
    }

    /**
     * The listener receives the button's view id, not its child index, so handlers compare against
     * R.id values.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        //triggered for all the buttons that changes (deselected and selected)
        //call the OnNavigationBarClick when the button is selected
        if (isChecked && this.getOnNavigationBarClickListener() != null) {
            this.getOnNavigationBarClickListener().onNavigationBarClick(buttonView.getId());
        }
    }


    public OnNavigationBarClick getOnNavigationBarClickListener() {
        return onNavigationBarClickListener;
    }

    public void setOnNavigationBarClickListener(OnNavigationBarClick onNavigationBarClickListener) {
        this.onNavigationBarClickListener = onNavigationBarClickListener;
    }

    /**
     * Always selects silently: this form never notifies the listener.
     */
    public void setCheckedButton(int targetIdIndex){
        setCheckedButton(targetIdIndex, false);
    }

    /**
     * targetIdIndex is a child position in the RadioGroup, not a view id. With hasListener false,
     * the target's listener is removed before setChecked and reattached afterwards, so no click is
     * reported; the button losing its check still calls onCheckedChanged, but with false, which is
     * ignored. An index out of range makes getChildAt return null and the call does nothing.
     */
    public void setCheckedButton(int targetIdIndex, boolean hasListener) {
        View view = radioGroup.getChildAt(targetIdIndex);

        if (view instanceof RadioButton) {
            if(!hasListener)
                ((RadioButton)view).setOnCheckedChangeListener(null);
            ((RadioButton) view).setChecked(true);
            ((RadioButton)view).setOnCheckedChangeListener(this);
        }
    }

    /**
     * Maps a logical position in BUTTON order to a view id and then to that view's real child
     * index, so the result follows the layout's actual child order. Example: 1 picks
     * navigation_button_products, and getadioButtonIndex then finds where that button sits in the
     * group.
     */
    public void setCheckedButtonByIndex(int targetIdIndex){

        int[] buttons = {
                R.id.navigation_button_cart,
                R.id.navigation_button_products,
                R.id.navigation_button_orders,
                R.id.navigation_button_volume,
                R.id.navigation_button_more,
                R.id.navigation_button_announcements
        };

        // setCheckedButton expects a child index, not a view id
        if(targetIdIndex >= 0 && targetIdIndex < buttons.length)
            setCheckedButton(getadioButtonIndex(buttons[targetIdIndex]));

    }

    /**
     * Returns the screen centre of the cart button as {x, y}: the top-left corner from
     * getLocationOnScreen plus half the width and height. A button at (100, 1800) sized 80 by 96
     * gives (140, 1848); before layout the size is 0, so only the corner is returned.
     */
    public int[] getCartButtonPosition(){
        int[] position = new int[2];
        View v = findViewById(R.id.navigation_button_cart);
        v.getLocationOnScreen(position);
        position[0] = position[0]+v.getWidth()/2;
        position[1] = position[1]+v.getHeight()/2;
        return position;

    }


    /**
     * Returns the selected button as an index
     * @return returns the selected button as an index
     */
    public int getCheckedRadioButtonIndex() {
        // With nothing checked, getCheckedRadioButtonId gives -1, findViewById finds no view, and
        // indexOfChild returns -1.
        return radioGroup.indexOfChild(
                findViewById(radioGroup.getCheckedRadioButtonId()));
    }

    /**
     * Converts a view id to its position among the RadioGroup's direct children, or -1 if that
     * view is not a direct child.
     */
    public int getadioButtonIndex(int id) {
        return radioGroup.indexOfChild(
                findViewById(id));
    }

    /**
     * false detaches this listener from all six buttons and disables them, so user taps stop
     * producing callbacks; setCheckedButton still reattaches the listener to whichever button it
     * checks.
     */
    public void enableListeners(boolean enable){
        CompoundButton.OnCheckedChangeListener listener = null;
        if(enable)
            listener = this;
        RadioButton btn = (android.widget.RadioButton) findViewById(R.id.navigation_button_products);
        btn.setOnCheckedChangeListener(listener);
        btn.setEnabled(enable);
        btn = (android.widget.RadioButton) findViewById(R.id.navigation_button_cart);
        btn.setOnCheckedChangeListener(listener);
        btn.setEnabled(enable);
        btn = (android.widget.RadioButton) findViewById(R.id.navigation_button_orders);
        btn.setOnCheckedChangeListener(listener);
        btn.setEnabled(enable);
        btn = (android.widget.RadioButton) findViewById(R.id.navigation_button_volume);
        btn.setOnCheckedChangeListener(listener);
        btn.setEnabled(enable);
        btn = (android.widget.RadioButton) findViewById(R.id.navigation_button_more);
        btn.setOnCheckedChangeListener(listener);
        btn.setEnabled(enable);
        btn = (android.widget.RadioButton) findViewById(R.id.navigation_button_announcements);
        btn.setOnCheckedChangeListener(listener);
        btn.setEnabled(enable);
    }

    /**
     * Positions for setCheckedButtonByIndex: getOrdinal runs 0 for cart through 5 for
     * announcements, the same order as the id array there, regardless of the layout's child order.
     */
    public enum BUTTON{
        CART(0), PRODUCT(1), ORDERS(2), VOLUME(3), MORE(4), ANNOUNCEMENTS(5);

        private int ordinal;

        BUTTON(int ordinal){
            this.ordinal = ordinal;
        }

        public int getOrdinal(){
            return this.ordinal;
        }

    }
}
