/*
 * Lets the user pick a locale from a list. If the choice differs from the stored locale, the app
 * applies it, closes the picker and recreates the activity. If it matches, the picker simply
 * closes.
 */
package com.raldeto.mobile.android.order.fragments.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.raldeto.mobile.android.fragments.AbstractAppFragment;
import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.constants.PreferencesConstants;
import com.raldeto.mobile.android.order.fragments.HLSimpleFragment;

public class A01LocalePickerFragment extends HLSimpleFragment implements AdapterView.OnItemClickListener {

    ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.a01_locale_picker_fragment, container, false);

        listView = (ListView) view.findViewById(R.id.localeList);
        listView.setOnItemClickListener(this);

        return view;
    }

    @Override
    public AbstractAppFragment getFragment() {
        return this;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The stored value is compared with the choice below, and only a real change triggers the
        // locale switch.
        String storedlocale = getApplicationContext().getPreferences().getPreference(PreferencesConstants.LOCALE);

        String locale = "en-US";

        // Maps the list position to a locale tag. Position 0 gives en-US and position 1 gives
        // zh-CN. Any other position keeps the en-US default.
        switch (position) {
            case 0:
                locale = "en-US";
                break;
            case 1:
                locale = "zh-CN";
                break;
        }

        // The comparison ignores case. For example, a stored "en-us" with position 0 counts as
        // unchanged, so the picker only pops itself off the back stack.
        if (!storedlocale.toUpperCase().equals(locale.toUpperCase())) {

            getApplicationActivity().changeLocale(locale);

            // The picker is popped before recreate, so the rebuilt activity does not show it
            // again.
            getActivity().getSupportFragmentManager().popBackStack();

            getActivity().recreate();

        } else {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }
}
