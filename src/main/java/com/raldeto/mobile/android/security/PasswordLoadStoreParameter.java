package com.raldeto.mobile.android.security;

import java.security.KeyStore;

/**
 * <p>
 * A class for datastore mechanic that depend on password only
 * </p>
 *
 */
public class PasswordLoadStoreParameter implements KeyStore.LoadStoreParameter {

    private final String password;

    /**
     * The same password is used both to load the store and to protect each entry.
     */
    public PasswordLoadStoreParameter(String password) {
        this.password = password;
    }

    @Override
    public KeyStore.ProtectionParameter getProtectionParameter() {
        return new KeyStore.PasswordProtection(password.toCharArray());
    }
}
