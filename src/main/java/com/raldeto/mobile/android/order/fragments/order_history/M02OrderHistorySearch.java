/*
 * Builds the order search form. The user searches either by order number or by a date range.
 * Tapping a field switches mode, recolours the fields through toggleUI and clears the other mode's
 * input. The search button posts an OrderHistorySearchRequestEvent and navigates to
 * M03OrderHistorySearchResult, after leaving a FragmentIntent with FROM and TO dates on the
 * navigation activity. Both date pickers write into the shared myCalendar and limit each other's
 * ranges, so the end date cannot come before the start date and neither date can be in the future.
 */
package com.raldeto.mobile.android.order.fragments.order_history;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.raldeto.mobile.android.fragments.AbstractAppFragment;
import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.events.OrderHistorySearchRequestEvent;
import com.raldeto.mobile.android.order.fragments.HlAbstractProtectedFragment;
import com.raldeto.mobile.android.order.fragments.intents.FragmentIntent;
import com.raldeto.mobile.android.order.managers.HLValidationManager;
import com.raldeto.mobile.android.order.models.order.Order;
import com.raldeto.mobile.android.order.models.order.OrderSearch;
import com.raldeto.mobile.android.order.util.TLHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class M02OrderHistorySearch extends HlAbstractProtectedFragment {
    private static final String TAG = M02OrderHistorySearch.class.getName();
    private EditText orderNumber, startDate, endDate;
    /**
     * Shared by both pickers. Each selection overwrites year, month and day but keeps the time of
     * day from when the fragment was created, so picked start and end dates carry the same time of
     * day.
     */
    private Calendar myCalendar = Calendar.getInstance();
    private HLValidationManager validationManager;
    private SimpleDateFormat sdf;
    DatePickerDialog startDatePickerDialog, endDatePickerDialog;
    /**
     * Every date search asks for the first page of 20 results.
     */
    static final int PAGE_NUMBER = 0;
    static final int PAGE_SIZE = 20;
    /**
     * True in order-number mode, false in date-range mode.
     */
    private boolean isOrderFocused;
    /**
     * Null until a date is picked; the search button may also set end_date to the current time.
     */
    private Date start_date, end_date;
    private boolean isCustomer;
    /**
     * When true, date searches ask only for completed orders; otherwise the status passed is null.
     */
    private boolean isOrderHistory;
    /**
     * Only the first onCreateView forces order-number mode; later calls keep whichever mode was
     * last chosen.
     */
    private boolean isViewCreated = false;

    /**
     * Keys under which the start and end dates are put on the result screen's FragmentIntent.
     */
    public static final String FROM = "FROM";
    public static final String TO = "TO";


    public static M02OrderHistorySearch newInstance(boolean isCustomer, boolean isOrderHistoryScreen) {
        M02OrderHistorySearch frag = new M02OrderHistorySearch();
        frag.isCustomer = isCustomer;
        frag.isOrderHistory = isOrderHistoryScreen;

        return frag;
    }

    @Override
    public AbstractAppFragment getFragment() {
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        validationManager = HLValidationManager.getInstance(getApplicationContext());
        sdf = new SimpleDateFormat(getString(R.string.M03_DateFormat));
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setHasOptionsMenu(true);

        // The superclass view is reused when there is one, and detached from any old parent first;
        // only when the superclass returns null is the layout inflated here.
        if (view == null) {
            view = inflater.inflate(R.layout.m02_order_history_search, container, false);
        } else {
            if (view.getParent() != null)
                ((ViewGroup) view.getParent()).removeView(view);
        }

        orderNumber = (EditText) view.findViewById(R.id.editTextOrderNumber);
        TLHelper.addFocusAndRegister(orderNumber, getActivity());

        startDate = (EditText) view.findViewById(R.id.editTextStartDate);
        TLHelper.addFocusAndRegister(startDate, getActivity());

        endDate = (EditText) view.findViewById(R.id.editTextEndDate);
        TLHelper.addFocusAndRegister(endDate, getActivity());

        orderNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing the order-number field discards the date range, both the field text and
                // the Date values.
                isOrderFocused = true;
                toggleUI(isOrderFocused);
                startDate.setText("");
                start_date = null;
                endDate.setText("");
                end_date = null;
            }
        });

        startDate.setLongClickable(false);
        endDate.setLongClickable(false);
        setupDatePickers();


        /*
         * Assign active and inactive values when the fragment is being loaded/visited
         */

        if (!isViewCreated) {
            orderNumber.requestFocus();
            isOrderFocused = true;
            isViewCreated = true;
        }

        orderNumber.setError(null);
        // The maximum length comes from the validation rules for the orderNumber field of
        // OrderSearch.
        orderNumber.setFilters(validationManager.getMaxLengthFilter("orderNumber", OrderSearch.class));
        toggleUI(isOrderFocused);
        TLHelper.addFocusAndRegister(orderNumber, getActivity());

        final Button searchButton = (Button) view.findViewById(R.id.buttonSearch);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String orderStatus = null;

                // Order mode with text "123" posts a number search and opens the results. Order
                // mode with empty text falls through to the date checks. The dates were cleared,
                // so both are empty and the error appears on the order field.
                if (isOrderFocused && orderNumber.getText().toString() != null && orderNumber.getText().toString().length() > 0) {
                    getEventBus().post(new OrderHistorySearchRequestEvent(orderNumber.getText().toString(), isCustomer));
                    getNavigationActivity().navigateToScreen(M03OrderHistorySearchResult.newInstance(isCustomer));
                } else {
                    // The intent is handed to the activity with FROM before the dates are checked,
                    // and again once TO is added.
                    FragmentIntent<M03OrderHistorySearchResult> fragmentIntent = new FragmentIntent<M03OrderHistorySearchResult>(M03OrderHistorySearchResult.class);
                    fragmentIntent.putExtra(FROM, start_date);
                    getNavigationActivity().setFragmentIntent(fragmentIntent);
                    if (startDate.getText().toString().isEmpty() || endDate.getText().toString().isEmpty()) {
                        if (!startDate.getText().toString().isEmpty() && endDate.getText().toString().isEmpty()) {
                            // A start date without an end date means "up to now". This Date
                            // carries the current time, unlike the picked dates.
                            end_date = new Date();
                            fragmentIntent.putExtra(TO, end_date);
                            getNavigationActivity().setFragmentIntent(fragmentIntent);
                            getEventBus().post(new OrderHistorySearchRequestEvent(start_date, end_date, PAGE_NUMBER, PAGE_SIZE, isCustomer, isOrderHistory ? Order.OrderStatus.COMPLETED.toString() : orderStatus));
                            getNavigationActivity().navigateToScreen(M03OrderHistorySearchResult.newInstance(isCustomer));
                        } else {
                            if (isOrderFocused) {
                                orderNumber.setError(getString(R.string.D05_ErrorMessage2));
                            } else {
                                // In date mode with no start date, the start field gets an empty
                                // error mark and the toast carries the message.
                                startDate.setError("");
                                Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.D05_ErrorMessage1), Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        }
                    } else {
                        fragmentIntent.putExtra(TO, end_date);
                        getNavigationActivity().setFragmentIntent(fragmentIntent);
                        getEventBus().post(new OrderHistorySearchRequestEvent(start_date, end_date, PAGE_NUMBER, PAGE_SIZE, isCustomer, isOrderHistory ? Order.OrderStatus.COMPLETED.toString() : orderStatus));
                        getNavigationActivity().navigateToScreen(M03OrderHistorySearchResult.newInstance(isCustomer));
                    }
                    TLHelper.logScreenLayout(M02OrderHistorySearch.this.getActivity(), TAG, 500);
                }
                TLHelper.logScreenLayout(M02OrderHistorySearch.this.getActivity(), TAG, 500);
            }
        });

        return view;

    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(getActivity().getString(R.string.M02_Title));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Creates both dialogs, each opening on myCalendar's current date. Tapping either date field
     * first switches the form to date mode and clears the order number, then opens its picker.
     */
    private final void setupDatePickers() {
        // DatePickerDialog
        final DatePickerDialog.OnDateSetListener startDateSetListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                startDate.setText(sdf.format(myCalendar.getTime()));
                start_date = myCalendar.getTime();
                startDate.setError(null);
                // When the new start is after the chosen end, the end text and end_date are set
                // to the start date.
                if (end_date != null) {
                    // Both dates come from myCalendar with the same time of day, so this compares
                    // days.
                    if (end_date.getTime() < start_date.getTime()) {
                        endDate.setText(sdf.format(myCalendar.getTime()));
                        end_date = myCalendar.getTime();
                    }
                }
            }
        };
        this.startDatePickerDialog = new DatePickerDialog(getActivity(), startDateSetListener,
                myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        // The start picker never offers a day after today.
        startDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        startDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isOrderFocused = false;
                orderNumber.setText("");
                toggleUI(isOrderFocused);
                resetStartDatePicker();
            }
        });

        final DatePickerDialog.OnDateSetListener endDateSetListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                endDate.setText(sdf.format(myCalendar.getTime()));
                endDate.setError(null);
                end_date = myCalendar.getTime();
            }
        };
        this.endDatePickerDialog = new DatePickerDialog(getActivity(), endDateSetListener,
                myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        endDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isOrderFocused = false;
                toggleUI(isOrderFocused);
                orderNumber.setText("");
                // An end date can be picked only after a start date; otherwise the start field is
                // flagged and a long toast asks for one.
                if (start_date != null) {
                    resetEndDatePicker();
                } else {
                    startDate.setError("");
                    Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.D05_ErrorMessage1), Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        });

    }

    /**
     * Caps the end picker at now. When an end date exists, the start picker is capped one second
     * before end_date, so the start may equal the end day but not come after it.
     */
    public final void resetStartDatePicker() {
        endDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        if (end_date != null) {
            if (end_date.getTime() >= start_date.getTime()) {
                startDatePickerDialog.getDatePicker().setMaxDate(end_date.getTime() - 1000L);
            }
        }
        startDatePickerDialog.show();
    }

    public final void resetEndDatePicker() {
        endDatePickerDialog.getDatePicker().setMinDate(0);
        // now - (now - start) gives start_date's time, give or take the few milliseconds between
        // the two clock reads. With start at 1,000 and now at 5,000, it yields 5,000 - 4,000 =
        // 1,000, so the earliest end is the start day.
        endDatePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - (System.currentTimeMillis() - start_date.getTime()));
        endDatePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        endDatePickerDialog.show();

    }

    /**
     * The active mode's fields get #ffffff and the inactive ones the other colour. Errors on the
     * order and start fields are cleared on every switch, and the order cursor shows only in order
     * mode.
     */
    private void toggleUI(final boolean isOrderFocused) {
        if (isOrderFocused) {
            orderNumber.setBackgroundColor(Color.parseColor("#ffffff"));
            startDate.setBackgroundColor(Color.parseColor("#bdc3c7"));
            endDate.setBackgroundColor(Color.parseColor("#bdc3c7"));
            startDate.setError(null);
            orderNumber.setError(null);
            orderNumber.setCursorVisible(true);
        } else {
            orderNumber.setBackgroundColor(Color.parseColor("#bdc3c7"));
            startDate.setBackgroundColor(Color.parseColor("#ffffff"));
            endDate.setBackgroundColor(Color.parseColor("#ffffff"));
            startDate.setError(null);
            orderNumber.setError(null);
            orderNumber.setCursorVisible(false);
        }
    }

    @Override
    protected String getScreenName() {
        return getString(R.string.M02OrderHistorySearch);
    }
}
