/*
 * Reports Android UI interactions to Tealeaf by weaving advice into listener callbacks, touch
 * dispatch and findViewById calls. Each event kind pairs an if() pointcut with a static helper
 * that decides at run time whether the join point matches. When it matches, the advice logs the
 * event through Tealeaf and bumps the shared aspectjCounter inherited from BaseAspect. The counter
 * key is the target object's toString followed by the callback name. Most advice is @Before, so
 * Tealeaf sees the event before the app's own handler body runs; the findViewById advice runs
 * after the call returns because it needs the returned view.
 */
package com.tl.uic.teacuts.aspects;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.inputmethodservice.KeyboardView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tl.uic.Tealeaf;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;

/**
 * Each pointcut's binding names must match the advice's argNames string, or the weaver cannot bind
 * the arguments to the advice parameters.
 */
@Aspect
public class UIEventAspect extends BaseAspect {

    private static final String TAG = UIEventAspect.class.getName();

    /**
     * Package-private; when auto-instrumentation is on, each construction increments the counter
     * once under this aspect's own toString.
     */
    UIEventAspect() {
        if (isAutoInstrumentationEnabled()) {
            aspectjCounter.increment(toString());
        }
    }

    /**
     * The static boolean body is what the if() primitive evaluates, so a matched onClick is
     * skipped entirely when onClickEnabled returns false.
     */
    @Pointcut("if() && (execution(public void onClick(..)) && (target(onclicklistener) && args(view)))")
    public static boolean onClickPointcut(View.OnClickListener onclicklistener, View view){ return onClickEnabled(onclicklistener, view); }

    @Before(value = "onClickPointcut(onclicklistener, view)", argNames = "onclicklistener,view")
    public void onClickBefore(View.OnClickListener onclicklistener, View view) {
        // The advice receives only the clicked view, so the event is attributed to that view
        // rather than to the listener.
        Tealeaf.logEvent(view, "onClick");
        // Key example: a view whose toString is "Button{a1}" is counted under "Button{a1}onClick".
        aspectjCounter.increment(new StringBuilder(view.toString()).append("onClick").toString());
    }

    /**
     * This matches DialogInterface.OnClickListener, whose onClick takes a dialog and an int, so it
     * does not collide with the one-argument View overload above.
     */
    @Pointcut("if() && (execution(public void onClick(..)) && (target(onClickListener) && args(dialog, which)))")
    public static boolean onDialogClickPointcut(DialogInterface.OnClickListener onClickListener,
                              DialogInterface dialog, int which) { return dialogClickEnabled(onClickListener, dialog, which); }

    @Before(value = "onDialogClickPointcut(onClickListener, dialog, which)", argNames ="onClickListener,dialog,which")
    public void onDialogClickBefore(DialogInterface.OnClickListener onClickListener,
                              DialogInterface dialog, int which) {
        // The dialog and the which button index are passed through unchanged; which identifies the
        // button that was pressed.
        Tealeaf.logDialogEvent(dialog, which, "DialogButtonClick");
        aspectjCounter.increment(new StringBuilder(dialog.toString()).append("onClick").toString());
    }

    @AfterReturning(value = "call(* AlertDialog.Builder.create(..))", returning = "dialog")
    public void dialogCreatedAfter(AlertDialog dialog) {}

    /********************* onListItemClick() *********************/

    @Pointcut("if() && ((execution(public void onListItemClick(..)) || (execution(public void onItemSelected(..)) || " +
            "(execution(public void onItemClick(..)) || " +
            "execution(public boolean onItemLongClick(..))))) " +
            "&& args(lv, view, position, id))")
    public static boolean onListItemClickPointcut(AdapterView lv, View view, int position, long id) { return listItemClickEnabled(lv, view, position, id); }

    /**
     * A single advice covers onListItemClick, onItemSelected, onItemClick and onItemLongClick,
     * because all four bind the same (AdapterView, View, int, long) arguments.
     */
    @Before(value = "onListItemClickPointcut(lv, v, position, id)", argNames = "lv,v,position,id")
    public void listItemClickBefore(AdapterView lv, View v, int position, long id,
                                     JoinPoint.StaticPart thisJoinPointStaticPart) {
        Tealeaf.logEvent(v, "ItemClick");
        // The signature name tells the four matched callbacks apart, so the counter key records
        // which one fired.
        String methodBeingInvoked = thisJoinPointStaticPart.getSignature().getName();
        // Keyed on the adapter view, not the row, e.g. "ListView{b2}onItemLongClick" for a long
        // press.
        aspectjCounter.increment(new StringBuilder(lv.toString()).append(methodBeingInvoked).toString());
    }

    /**
     * *************** SeekBar Changed Listener
     */


    @Pointcut("if() && (execution(public void onStopTrackingTouch(..)) && " +
            "(target(onSeekBarChangeListener) && args(view)))")
    public static boolean onSeekBarChangedPointcut(SeekBar.OnSeekBarChangeListener onSeekBarChangeListener,
                               SeekBar view) { return seekBarEnabled(onSeekBarChangeListener, view); }

    /**
     * Only the end of a drag is captured; intermediate progress changes are not matched by this
     * pointcut.
     */
    @Before(value = "onSeekBarChangedPointcut(onSeekBarChangeListener, view)", argNames = "onSeekBarChangeListener,view")
    public void seekBarStopBefore(SeekBar.OnSeekBarChangeListener onSeekBarChangeListener,
                                    SeekBar view) {
        // Logged against the SeekBar itself, so whatever Tealeaf records reflects the bar at the
        // moment tracking stops.
        Tealeaf.logEvent(view, "StopTrackingTouch");
        aspectjCounter.increment(new StringBuilder(view.toString()).append("onStopTrackingTouch").toString());
    }


    /********************* onRatingChanged() *********************/

    @Pointcut("if() && (execution(public void onRatingChanged(..)) && " +
            "(target(onRatingBarChangeListener) && args(view, rating, fromUser)))")
    public static boolean onRatingChangedPointcut(RatingBar.OnRatingBarChangeListener onRatingBarChangeListener,
                                 RatingBar view, float rating, boolean fromUser) { return ratingChangedEnabled(onRatingBarChangeListener, view, rating, fromUser); }

    @Before(value = "onRatingChangedPointcut(onRatingBarChangeListener, view, rating, fromUser)"
            , argNames = "onRatingBarChangeListener,view,rating,fromUser")
    public void ratingChangedBefore(RatingBar.OnRatingBarChangeListener onRatingBarChangeListener,
                             RatingBar view, float rating, boolean fromUser) {
        // rating and fromUser are bound but not forwarded; only the view is logged.
        Tealeaf.logEvent(view, "RatingChanged");
        aspectjCounter.increment(new StringBuilder(view.toString()).append("onRatingChanged").toString());
    }


    /********************* onCheckedChanged() *********************/

    @Pointcut("if() && (execution(public void onCheckedChanged(..)) && " +
            "(target(onCheckedChangeListener) && args(view, checkedId)))")
    public static boolean onCheckedChangedPointcut(RadioGroup.OnCheckedChangeListener onCheckedChangeListener,
                                  RadioGroup view, int checkedId) { return checkedChangedEnabled(onCheckedChangeListener, view, checkedId); }

    /**
     * The pointcut binds the group and the new checkedId, but the advice reads the selection back
     * from the group itself.
     */
    @Before(value = "onCheckedChangedPointcut(onCheckedChangeListener, view, checkedId)", argNames = "onCheckedChangeListener,view,checkedId")
    public void checkedChangedBefore(RadioGroup.OnCheckedChangeListener onCheckedChangeListener,
                              RadioGroup view, int checkedId) {
        // The checked button is looked up among the group's descendants so the event is logged
        // against the chosen button instead of the whole group.
        View v = view.findViewById(view.getCheckedRadioButtonId());
        Tealeaf.logEvent(v, "CheckedChanged");
        // The counter key uses the group, not the button found above.
        aspectjCounter.increment(new StringBuilder(view.toString()).append("onCheckedChanged").toString());
    }


    /********************* onDateChanged() *********************/

    @Pointcut("if() && (execution(public void onDateChanged(..)) && " +
            "(target(onDateChangedListener) && args(view, year, monthOfYear, dayOfMonth)))")
    public static boolean onDateChangedPointcut(DatePicker.OnDateChangedListener onDateChangedListener,
                               DatePicker view, int year, int monthOfYear, int dayOfMonth) { return dateChangedEnabled(onDateChangedListener, view, year, monthOfYear, dayOfMonth); }

    @Before(value = "onDateChangedPointcut(onDateChangedListener, view, year, monthOfYear, dayOfMonth)", argNames = "onDateChangedListener,view,year,monthOfYear,dayOfMonth")
    public void dateChangedBefore(DatePicker.OnDateChangedListener onDateChangedListener,
                           DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // year, monthOfYear and dayOfMonth are bound but not forwarded; only the picker view is
        // logged.
        Tealeaf.logEvent(view, "DateChanged");
        aspectjCounter.increment(new StringBuilder(view.toString()).append("onDateChanged").toString());
    }


    /********************* onFocusChange() *********************/

    @Pointcut("if() && (execution(public void onFocusChange(..)) && " +
            "(target(focusChangelistener) && args(view, hasFocus)))")
    public static boolean onFocusChangePointcut(View.OnFocusChangeListener focusChangelistener, View view, boolean hasFocus) { return focusChangeEnabled(focusChangelistener, view, hasFocus); }

    /**
     * The name onFocusChangelistener differs from the pointcut's focusChangelistener; binding goes
     * by position in the pointcut reference, and argNames must match this method's parameters.
     */
    @Before(value = "onFocusChangePointcut(onFocusChangelistener, view, hasFocus)", argNames = "onFocusChangelistener,view,hasFocus")
    public void focusChangeBefore(View.OnFocusChangeListener onFocusChangelistener, View view, boolean hasFocus) {
        // Only text views get keyboard handling and focus logging; other views fall through to the
        // counter increment alone.
        if (view instanceof TextView) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // A fresh KeyboardView on the application context is created on each call purely as
            // the view passed with the keyboard show and hide events.
            KeyboardView kb = new KeyboardView(view.getContext().getApplicationContext(), null);
            if (hasFocus) {
                // SHOW_IMPLICIT asks the input method to show the keyboard as a non-explicit
                // request when the field gains focus.
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);

                // The keyboard-shown event is logged before the focus-in event for the field.
                Tealeaf.logEvent(kb, "UIKeyboardDidShowNotification");
                Tealeaf.logEvent(view, "OnFocusChange_In");
            } else {
                // On focus loss the order is reversed: the field's focus-out is logged first, then
                // the keyboard is hidden and its hide event logged.
                Tealeaf.logEvent(view, "OnFocusChange_Out");
                // The view's window token identifies which window's keyboard to hide; flags 0
                // requests no special hide behaviour.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                Tealeaf.logEvent(kb, "UIKeyboardDidHideNotification");
            }
        }
        // Counted for every focus change, including views that are not TextViews.
        aspectjCounter.increment(new StringBuilder(view.toString()).append("onFocusChange").toString());
    }

    /********************* findViewById() *********************/

    @Pointcut("if() && call(public * findViewById(..))")
    public static boolean registerFormFieldsPointcut() { return checkedFindViewEnabled(); }

    @AfterReturning( value = "registerFormFieldsPointcut()", returning = "view")
    public void findViewByIdAfter(View view, JoinPoint.StaticPart thisJoinPointStaticPart){
        // Only EditText fields whose context is directly an Activity are registered; a null result
        // or a wrapped context is skipped.
        if (view instanceof EditText && view.getContext() instanceof Activity) {
            Activity activity = (Activity) view.getContext();
            // The name comes from the matched call's signature, which the pointcut restricts to
            // findViewById.
            String methodBeingInvoked = thisJoinPointStaticPart.getSignature().getName();
            aspectjCounter.increment(new StringBuilder(activity.toString()).append(methodBeingInvoked).toString());
            // Registration pairs the field with its owning activity; it happens on every matching
            // lookup, so a field looked up twice is registered twice.
            Tealeaf.registerFormField(view, activity);
        }
    }

    /********************* dispatchTouchEvent() *********************/
    @Pointcut("if() && " +
            "(execution(public boolean dispatchTouchEvent(..)) && " +
            "(target(a) && args(e)))")
    public static boolean onDispatchTouchEventPointcut(Activity a, MotionEvent e){ return dispatchTouchEnabled(a, e); }

    /**
     * Runs before the activity's own dispatchTouchEvent, so Tealeaf receives each touch before the
     * app handles it; the advice does not change the return value.
     */
    @Before(value = "onDispatchTouchEventPointcut(a, e)", argNames = "a,e")
    public void dispatchTouchEventBefore(Activity a, MotionEvent e) {
        Tealeaf.dispatchTouchEvent(a, e);
        aspectjCounter.increment(new StringBuilder(a.toString()).append("dispatchTouchEvent").toString());
    }

    /********************* START helpers for optimizing pointcuts *********************/
    public static final boolean onClickEnabled(View.OnClickListener onclicklistener,
                                               View view)
    {
        // Every helper below ignores its parameters and returns the same global
        // auto-instrumentation flag; the parameters only mirror the pointcut's bindings.
        return isAutoInstrumentationEnabled();
    }

    public static final boolean dispatchTouchEnabled(Activity a, MotionEvent e)
    {
        return isAutoInstrumentationEnabled();
    }

    public static final boolean ratingChangedEnabled(RatingBar.OnRatingBarChangeListener onRatingBarChangeListener,
                                                     RatingBar view, float rating, boolean fromUser)
    {
        return isAutoInstrumentationEnabled();
    }

    /**
     * Takes no arguments because registerFormFieldsPointcut binds nothing; its result is still the
     * shared flag.
     */
    public static final boolean checkedFindViewEnabled()
    {
        return isAutoInstrumentationEnabled();
    }

    public static final boolean listItemClickEnabled(AdapterView<?> lv, View view, int position, long id)
    {
        return isAutoInstrumentationEnabled();
    }

    public static final boolean dialogClickEnabled(DialogInterface.OnClickListener onClickListener,
                                                DialogInterface dialog, int which)
    {
        return isAutoInstrumentationEnabled();
    }

    public static final boolean checkedChangedEnabled(RadioGroup.OnCheckedChangeListener onCheckedChangeListener,
                                                      RadioGroup view, int checkedId)
    {
        return isAutoInstrumentationEnabled();
    }

    public static final boolean seekBarEnabled(SeekBar.OnSeekBarChangeListener onSeekBarChangeListener,
                                               SeekBar view)
    {
        return isAutoInstrumentationEnabled();
    }

    public static final boolean dateChangedEnabled(DatePicker.OnDateChangedListener onDateChangedListener,
                                                   DatePicker view, int year, int monthOfYear, int dayOfMonth)
    {
        return isAutoInstrumentationEnabled();
    }

    public static final boolean focusChangeEnabled(View.OnFocusChangeListener focusChangelistener,
                                                   View view, boolean hasFocus)
    {
        // Like the other helpers, a false result here makes the if() test fail, so the focus
        // advice, including the keyboard show and hide calls, is skipped.
        return isAutoInstrumentationEnabled();
    }
    /********************* END helpers for optimizing pointcuts *********************/
}
