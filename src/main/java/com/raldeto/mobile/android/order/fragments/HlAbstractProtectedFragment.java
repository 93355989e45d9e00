package com.raldeto.mobile.android.order.fragments;

import com.raldeto.mobile.android.order.activities.HlFragmentNavigationActivity;
import com.raldeto.mobile.android.order.activities.main.MainActivity;

/**
 * Abstracts the implementation of fragment which require a session to work properly.
 * Super class which declare common functionalities.
 */
public abstract class HlAbstractProtectedFragment extends HLSimpleFragment implements ProtectedFragment{

    /**
     * This method change the title fragment. Verify the parent activity of the fragment
     * to retrieve the field at the correct position.
     *
     * @param pTitle
     */
    public void setTitle(String pTitle) {

        // MainActivity is tested first, and getNavigationActivity is non-null for both activity
        // branches; any other host falls back to the plain activity title.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getNavigationActivity()).setTitle(pTitle);
        }else if (getActivity() instanceof HlFragmentNavigationActivity) {
            getNavigationActivity().setTitle(pTitle);
        } else {
            getActivity().setTitle(pTitle);
        }
    }

    /**
     * Retrieve the corresponding title for the identifier provided and pass it to the
     * setTitle method.
     *
     * @param pId
     */
    public void setTitle(int pId) {
        // Resolves the string resource first, so an unknown id throws before any title changes.
        setTitle(getString(pId));
    }

    @Override
    public boolean isProtected() {
        // Defaults to no login requirement; subclasses needing a session must override.
        return false;
    }


}
