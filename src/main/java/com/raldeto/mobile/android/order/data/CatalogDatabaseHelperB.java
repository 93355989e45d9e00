/*
 * Opens the shared catalog schema in the file catalogB.db and hands out one shared helper for it.
 */
package com.raldeto.mobile.android.order.data;

import android.content.Context;

public class CatalogDatabaseHelperB extends AbstractCatalogDatabaseHelper {

    // name of the database file
    private static final String DATABASE_NAME = "catalogB.db";

    private static CatalogDatabaseHelperB helper;

    public CatalogDatabaseHelperB(Context context) {
        super(context, DATABASE_NAME);
    }

    /**
     * Creation is synchronized and lazy, and the first Context is kept; the public constructor can
     * still make separate helpers.
     */
    public static synchronized CatalogDatabaseHelperB getHelper(Context context) {
        if (helper == null) {
            helper = new CatalogDatabaseHelperB(context);
        }
        return helper;
    }

}
