/*
 * The navigation, event-bus setup and locale lookup that app activities expose; the abstract
 * activity base implements all four.
 */
package com.raldeto.mobile.android.activities;

import android.app.Activity;

public interface HlActivity {

    public void navigateToAndClearTop(Class<? extends Activity> activity);

    public void navigateTo(Class<? extends Activity> activity);

    public void initializeEventSupport();

    public String getCurrentLocaleCode();

}
