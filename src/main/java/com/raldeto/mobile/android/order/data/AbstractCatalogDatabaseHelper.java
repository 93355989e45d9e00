/*
 * Defines the shared schema for catalog SQLite databases through ORMLite: subclasses only pick the
 * file name, while this class fixes schema version 3 and the ORMLite config resource. A new file
 * gets eight catalog tables. An older file is brought forward by raw SQL steps that alter and
 * empty the product table.
 */
package com.raldeto.mobile.android.order.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.models.catalog.Catalog;
import com.raldeto.mobile.android.order.models.catalog.CategoryProductRelation;
import com.raldeto.mobile.android.order.models.catalog.PaymentMethod;
import com.raldeto.mobile.android.order.models.catalog.PickupLocation;
import com.raldeto.mobile.android.order.models.catalog.Product;
import com.raldeto.mobile.android.order.models.catalog.ProductCategory;
import com.raldeto.mobile.android.order.models.catalog.ShippingMethod;
import com.raldeto.mobile.android.order.models.catalog.VisibilityRule;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public abstract class AbstractCatalogDatabaseHelper extends AbstractDatabaseHelper {

    // your DB versions are recorded in this.
    private static final int DATABASE_VERSION = 3;

    private static final String TAG = AbstractCatalogDatabaseHelper.class.getName();


    /**
     * Every subclass passes only a file name, so each catalog file shares the same tables, version
     * and upgrade steps.
     */
    public AbstractCatalogDatabaseHelper(Context context, String databaseName) {
        super(context, databaseName, DATABASE_VERSION, R.raw.order_db_cfg);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        Log.i(TAG, "onCreate() executed");
        // A failing createTable is logged and the remaining tables are skipped; for example, a
        // failure on Product leaves only the Catalog table.
        try {
            TableUtils.createTable(connectionSource, Catalog.class);
            TableUtils.createTable(connectionSource, Product.class);
            TableUtils.createTable(connectionSource, ProductCategory.class);
            TableUtils.createTable(connectionSource, ShippingMethod.class);
            TableUtils.createTable(connectionSource, VisibilityRule.class);
            TableUtils.createTable(connectionSource, CategoryProductRelation.class);
            TableUtils.createTable(connectionSource, PickupLocation.class);
            TableUtils.createTable(connectionSource, PaymentMethod.class);
        }  catch (SQLException e) {
            Log.e(TAG, "Error creating tables");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // cases fall through so every later migration step runs too
        switch(oldVersion) {
            case 1:
                sqLiteDatabase.execSQL("ALTER TABLE product ADD COLUMN cart_sort INTEGER DEFAULT 0");
                sqLiteDatabase.execSQL("DELETE FROM product");
            case 2:
                sqLiteDatabase.execSQL("ALTER TABLE product ADD COLUMN summary VARCHAR");
                sqLiteDatabase.execSQL("DELETE FROM product");
        }
        Log.i(TAG, "onUpgrade() executed");
    }
}
