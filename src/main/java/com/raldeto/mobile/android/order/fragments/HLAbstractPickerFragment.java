/*
 * Base fragment for single-choice pickers: a subclass supplies a title and a list of PickerItem,
 * and the fragment renders them as radio buttons separated by thin lines. The previous selection
 * arrives through the navigation activity's FragmentIntent and decides which item is pre-checked.
 * When the user picks an item, its optional PickerItemStrategy runs first; unless it returns true,
 * the chosen item and its value type go back to the navigation activity as a result intent. A
 * shared flag links onCheckedChanged and onClick so that a tap on the already checked item is
 * still handled.
 */
package com.raldeto.mobile.android.order.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.raldeto.mobile.android.fragments.AbstractAppFragment;
import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.activities.HlFragmentNavigationActivity;
import com.raldeto.mobile.android.order.activities.HlSimpleActivity;
import com.raldeto.mobile.android.order.constants.LabeledValues;
import com.raldeto.mobile.android.order.fragments.intents.FragmentIntent;

import java.util.ArrayList;
import java.util.List;

import org.springframework.util.Assert;

abstract public class HLAbstractPickerFragment extends HlAbstractProtectedFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Keys for the FragmentIntent extras used both to receive the previous selection and to return
     * the new one.
     */
    public static final String SELECTED_ITEM_TYPE = "SELECTED_ITEM_TYPE";
    public static final String SELECTED_ITEM = "SELECTED_ITEM";
    public static final String CURRENT_SELECTED_ITEM = "CURRENT_SELECTED_ITEM";
    protected FragmentIntent fragmentIntent = null;
    protected View view;
    protected String currentSelectedItem;
    protected PickerItem selectedItem;
    protected Object valueType;
    protected List<PickerItem> pickerItems;
    /**
     * Static, so each LayoutParams instance is created lazily once and then shared by every picker
     * instance.
     */
    protected static LinearLayout.LayoutParams radioButtonParams;
    protected static LinearLayout.LayoutParams separatorParams;
    RadioGroup rg;
    /**
     * Set when the group reports a check change and cleared after each click, so onClick can tell
     * whether the check callback already ran.
     */
    boolean onCheckedChanged = false;
    public static final String EXTRA_DATA = "EXTRA_DATA";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass may hand back an existing view; if so it is detached from its old parent,
        // since Android refuses to add a view that already has one.
        view = super.onCreateView(inflater, container, savedInstanceState);
        // Inflate the layout for this fragment
        if (view == null) {
            view = inflater.inflate(getViewLayout(), container, false);
        } else {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }

        }
        setTitle(getTitle());
        initializePicker(inflater);
        // Pre-checking buttons in initializePicker can fire onCheckedChanged, which sets the flag;
        // resetting it here keeps the first tap from being misread in onClick.
        onCheckedChanged = false;
        return view;
    }

    protected void initializePicker(LayoutInflater inflater) {
        fragmentIntent = null;

        // The incoming intent is optional; without it the selection fields and valueType keep
        // whatever values they already held, null on first use.
        if ((fragmentIntent = getNavigationActivity().getFragmentIntent()) != null) {
            selectedItem = (PickerItem) fragmentIntent.get(HLAbstractPickerFragment.SELECTED_ITEM);
            if (selectedItem != null) {
                // Stored as a string so generatePickerItemsFromLabeledValues can match it against
                // labeled values by text.
                currentSelectedItem = selectedItem.getValue().toString();
            }
            valueType = fragmentIntent.get(HLAbstractPickerFragment.SELECTED_ITEM_TYPE);
        }
        // Called only after the selection fields are set, so subclasses that build items from them
        // see the current choice.
        pickerItems = getPickerItems();

        rg = (RadioGroup) view.findViewById(R.id.pickerRadioGroup);
        rg.setOnCheckedChangeListener(this);
        // Each button's id is its index in pickerItems, which onCheckedChanged uses to look the
        // item up; for example the third item gets id 2.
        int cc = 0;
        for (PickerItem pickerItem : pickerItems) {
            RadioButton rb = getRadioButton(pickerItem, cc, inflater);
            rg.addView(rb, radioButtonParams);
            // A separator follows every button, including the last, so the group holds two
            // children per item.
            rg.addView(this.getSeparatorLine());
            // Checking after the button joins the group lets the group uncheck the others; the
            // pressed test in onCheckedChanged keeps this from counting as a user pick.
            rb.setChecked(pickerItem.isChecked());
            cc++;
        }
    }

    protected int getViewLayout(){
        return R.layout.generic_picker_fragment;
    }



    /**
     * Gets the items to be displayed in the Picker
     */
    public abstract List<PickerItem> getPickerItems();

    public abstract String getTitle();

    /**
     * Builds one PickerItem per labeled value in order, checking the item whose value's string
     * form equals that of the value found for currentSelectedItem; strategies, when given, are
     * matched by position. Example: values 1, 2, 3 with currentSelectedItem "2" and strategies
     * [null, s, null] give three items where only the second is checked and carries s.
     */
    public <VALUE_TYPE> List<PickerItem> generatePickerItemsFromLabeledValues(LabeledValues<VALUE_TYPE> labeledValues, List<PickerItemStrategy> strategies) {
        List<PickerItem> labeledPickerItems = new ArrayList<PickerItem>();
        LabeledValues.LabeledValue currentSelectedValue = labeledValues.getByStringValue(currentSelectedItem);

        int cc = 0;
        for (LabeledValues.LabeledValue<VALUE_TYPE> labeledValue : labeledValues.getLabaledValues()) {
            PickerItem pickerItem = new PickerItem<VALUE_TYPE>(labeledValue, null);
            boolean isChecked = (currentSelectedValue != null) ?
                    labeledValue.getValue().toString().equals(currentSelectedValue.getValue().toString()) : false;
            pickerItem.setChecked(isChecked);
            if (strategies != null) {
                // A size mismatch throws IllegalArgumentException from Spring's Assert on the
                // first pass, before any item is returned.
                Assert.isTrue(labeledValues.size() == strategies.size(), "Strategy list and labeled values provided should match in size.");
                if (!strategies.isEmpty() && strategies.get(cc) != null) {
                    pickerItem.setStrategy(strategies.get(cc));
                }
            }

            labeledPickerItems.add(pickerItem);
            cc++;
        }
        return labeledPickerItems;
    }

    /**
     * Same as above with no strategies, so every item falls back to the default result behavior.
     */
    public <VALUE_TYPE> List<PickerItem> generatePickerItemsFromLabeledValues(LabeledValues<VALUE_TYPE> labeledValues) {
        return generatePickerItemsFromLabeledValues(labeledValues, null);
    }

    protected RadioButton getRadioButton(PickerItem pickerItem, int index, LayoutInflater inflater) {
        RadioButton rb;

        // Items with a strategy use a separate action layout; plain items use the default item
        // layout.
        if (pickerItem.getStrategy() != null) {
            // Inflated without a parent, so the XML root's layout params are not applied; the
            // shared radioButtonParams are passed when the button is added instead.
            rb = (RadioButton) inflater.inflate(R.layout.generic_picker_action_item_layout, null);
        } else {
            rb = (RadioButton) inflater.inflate(R.layout.generic_picker_item_layout, null);
        }
        rb.setId(index);
        rb.setText(pickerItem.getLabel());
        // Created on the first button ever built; initializePicker passes it to addView right
        // after this call, so it is never null there.
        if (radioButtonParams == null) {
            radioButtonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        }
        // This check state is set before the button joins the group, and initializePicker then
        // overwrites it with pickerItem.isChecked().
        if (selectedItem != null) {
            rb.setChecked(pickerItem.getValue().equals(selectedItem.getValue()));
        }

        rb.setOnClickListener(this);
        return rb;
    }


    private LinearLayout getSeparatorLine() {
        LinearLayout sepLine = new LinearLayout(getApplicationContext());
        if (separatorParams == null) {
            // Full width and one pixel high, giving a thin divider between items.
            separatorParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        }

        sepLine.setLayoutParams(separatorParams);
        sepLine.setBackgroundColor(getResources().getColor(R.color.common_lighter_gray));
        return sepLine;

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        onCheckedChanged = true;
        View view = group.findViewById(checkedId);
        // Acts only when the reported id is still the group's checked button and the view is
        // pressed, which separates a user tap from programmatic setChecked calls such as those in
        // initializePicker.
        if (view != null && group.getCheckedRadioButtonId() == checkedId && view.isPressed()) {
            // The id equals the list index, as assigned in getRadioButton.
            PickerItem pickerItem = pickerItems.get(checkedId);
            boolean preventDefaultResultReturn = false;
            if (pickerItem.getStrategy() != null) {
                // A strategy returning true takes over the selection; both strategy classes below
                // return true, so their items never send the default result.
                preventDefaultResultReturn = pickerItem.getStrategy().executeStrategy();
            }
            if (!preventDefaultResultReturn) {
                // The result carries the picked item and echoes back the value type received in
                // the incoming intent.
                FragmentIntent resultIntent = new FragmentIntent();
                resultIntent.putExtra(HLAbstractPickerFragment.SELECTED_ITEM, pickerItem);
                resultIntent.putExtra(HLAbstractPickerFragment.SELECTED_ITEM_TYPE, valueType);
                getNavigationActivity().setResult(resultIntent);
            }

        }

    }

    @Override
    public void onClick(View v) {
        // Clicking an already selected item does not trigger onCheckedChanged, so handle it here
        if (rg.getCheckedRadioButtonId() == v.getId() && !onCheckedChanged) {
            onCheckedChanged(rg, v.getId());
        }
        // Cleared after every click so the next tap starts fresh; for a new selection the check
        // callback has already run and set the flag, so the manual call above is skipped.
        onCheckedChanged = false;
    }


    /**
     * Label and value are fixed at construction; strategy and checked state can change later, with
     * checked used to pre-select the button.
     */
    public static class PickerItem<VALUE_TYPE> {
        private final String label;
        private final VALUE_TYPE value;
        private PickerItemStrategy strategy;
        private boolean checked;


        public PickerItem(LabeledValues.LabeledValue<VALUE_TYPE> labeledValue, PickerItemStrategy strategy) {
            this(labeledValue.getLabel(), labeledValue.getValue());
            this.strategy = strategy;
        }

        public PickerItem(String label, VALUE_TYPE value) {
            this.label = label;
            this.value = value;
        }

        public PickerItem(String label, VALUE_TYPE value, PickerItemStrategy strategy) {
            this(label, value);
            this.strategy = strategy;
        }


        public void setStrategy(PickerItemStrategy strategy) {
            this.strategy = strategy;
        }

        public String getLabel() {
            return label;
        }

        public VALUE_TYPE getValue() {
            return value;
        }

        public PickerItemStrategy getStrategy() {
            return strategy;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }

    /**
     * Strategy to be used when an item is selected in the picker
     */
    public interface PickerItemStrategy {
        /**
         * Returns true when the strategy has handled the selection, which stops the picker from
         * returning its default result.
         */
        public boolean executeStrategy();
    }

    /**
     * Strategy to be used when an item will execute a navigation to a new fragment
     */
    public static class PickerWithNavigationStrategy implements PickerItemStrategy {

        private final HlFragmentNavigationActivity context;
        private FragmentIntent fragmentIntent;
        private Class<? extends HLSimpleFragment> fragmentClass;


        public PickerWithNavigationStrategy(FragmentIntent fragmentIntent, HlFragmentNavigationActivity context) {
            this.fragmentIntent = fragmentIntent;
            this.context = context;
        }

        public <T extends HLSimpleFragment> PickerWithNavigationStrategy(Class<T> fragmentClass, HlFragmentNavigationActivity context) {
            this.fragmentClass = fragmentClass;
            this.context = context;
        }

        /**
         * Uses the intent given at construction, or on first run builds one from fragmentClass and
         * keeps it for later runs; if neither was given, Spring's Assert throws
         * IllegalArgumentException.
         */
        @Override
        public boolean executeStrategy() {
            if (fragmentIntent == null) {
                Assert.notNull(fragmentClass, "Must define a fragment class to navigate to");
                fragmentIntent = new FragmentIntent(fragmentClass);
            }
            context.startFragment(fragmentIntent);
            return true;
        }
    }

    /**
     * Strategy to be used when an item will execute a fragment on the same layout
     */
    public static class PickerWithSpinnerStrategy implements PickerItemStrategy {

        private final HLSimpleFragment spinnerFragment;
        private final int containerId;
        private final HlSimpleActivity context;

        public PickerWithSpinnerStrategy(HLSimpleFragment spinnerFragment, int containerId, HlSimpleActivity context) {
            this.spinnerFragment = spinnerFragment;
            this.containerId = containerId;
            this.context = context;
        }

        @Override
        public boolean executeStrategy() {
            // Adds spinnerFragment into containerId of the same activity and reveals
            // pickerSelectionContainer instead of navigating away; commit schedules the
            // transaction rather than running it immediately.
            FragmentTransaction ft = context.getSupportFragmentManager().beginTransaction();
            ft.add(containerId, spinnerFragment);
            ft.commit();
            context.findViewById(R.id.pickerSelectionContainer).setVisibility(View.VISIBLE);
            return true;
        }
    }


    @Override
    public AbstractAppFragment getFragment() {
        return this;
    }
}
