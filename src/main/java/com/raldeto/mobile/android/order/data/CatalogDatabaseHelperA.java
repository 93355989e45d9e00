/*
 * Opens the shared catalog schema in the file catalogA.db and hands out one shared helper for it.
 */
package com.raldeto.mobile.android.order.data;

import android.content.Context;

public class CatalogDatabaseHelperA extends AbstractCatalogDatabaseHelper {

    // name of the database file
    private static final String DATABASE_NAME = "catalogA.db";

    private static CatalogDatabaseHelperA helper;

    public CatalogDatabaseHelperA(Context context) {
        super(context, DATABASE_NAME);
    }

    /**
     * Creation is synchronized and lazy, and the first Context is kept; the public constructor can
     * still make separate helpers.
     */
    public static synchronized CatalogDatabaseHelperA getHelper(Context context) {
        if (helper == null) {
            helper = new CatalogDatabaseHelperA(context);
        }
        return helper;
    }

}
