package com.raldeto.mobile.android.order.fragments;

/**
 * Interface that must be implemented for declaring new protected fragment.
 */

public interface ProtectedFragment {

    /**
     * @return boolean value if the fragment requires a login
     */
    boolean isProtected();

}
