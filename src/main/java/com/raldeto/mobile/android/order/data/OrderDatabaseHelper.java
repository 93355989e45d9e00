/*
 * Opens the order database through ORMLite, creating its customer, order, quote, favourite,
 * volume-history and tracking tables and migrating older files up to schema version 7. Both
 * getHelper overloads share one static helper. The plain overload returns whatever helper exists
 * or opens order.db. The user/language overload opens a file named from those two values and
 * replaces the shared helper when the name differs. The stored databaseName is what
 * getDatabaseName reports and what that comparison uses.
 */
package com.raldeto.mobile.android.order.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.raldeto.mobile.android.order.R;
import com.raldeto.mobile.android.order.models.Address;
import com.raldeto.mobile.android.order.models.Email;
import com.raldeto.mobile.android.order.models.Favourite;
import com.raldeto.mobile.android.order.models.Phone;
import com.raldeto.mobile.android.order.models.membership.Customer;
import com.raldeto.mobile.android.order.models.order.Donation;
import com.raldeto.mobile.android.order.models.order.HandlingInfo;
import com.raldeto.mobile.android.order.models.order.ItemTotal;
import com.raldeto.mobile.android.order.models.order.Order;
import com.raldeto.mobile.android.order.models.order.OrderItem;
import com.raldeto.mobile.android.order.models.order.OrderTotal;
import com.raldeto.mobile.android.order.models.order.Payment;
import com.raldeto.mobile.android.order.models.order.Recipient;
import com.raldeto.mobile.android.order.models.order.Shipping;
import com.raldeto.mobile.android.order.models.order.StoreLocation;
import com.raldeto.mobile.android.order.models.quote.Charge;
import com.raldeto.mobile.android.order.models.quote.LineItem;
import com.raldeto.mobile.android.order.models.quote.Promotion;
import com.raldeto.mobile.android.order.models.quote.Quote;
import com.raldeto.mobile.android.order.models.tracking.ExpressInfo;
import com.raldeto.mobile.android.order.models.tracking.ExpressTracking;
import com.raldeto.mobile.android.order.models.tracking.ExpressTrackingStep;
import com.raldeto.mobile.android.order.models.tracking.OrderTracking;
import com.raldeto.mobile.android.order.models.volumedata.VolumeRecentHistory;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class OrderDatabaseHelper extends AbstractDatabaseHelper {

    // name of the database file
    public static final String DATABASE_NAME = "order.db";

    // your DB versions are recorded in this.
    private static final int DATABASE_VERSION = 7;

    /**
     * Holds the most recently created helper; both getHelper overloads read and replace this one
     * field.
     */
    private static OrderDatabaseHelper helper;

    private static final String TAG = OrderDatabaseHelper.class.getName();

    /**
     * Recorded separately because getDatabaseName is overridden to return it.
     */
    private String databaseName;

    private OrderDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, DATABASE_VERSION, R.raw.order_db_cfg);
        databaseName = DATABASE_NAME;
    }

    private OrderDatabaseHelper(Context context, String databaseName) {
        super(context, databaseName, DATABASE_VERSION, R.raw.order_db_cfg);
        this.databaseName = databaseName;
    }

    /**
     * Returns the cached helper whatever file it opened, so after the user/language overload this
     * gives that database, not order.db.
     */
    public static synchronized OrderDatabaseHelper getHelper(Context context) {
        if (helper == null) {
            helper = new OrderDatabaseHelper(context);
        }

        return helper;
    }

    public static synchronized OrderDatabaseHelper getHelper(Context context, String userId, String language) {
        // For example, userId "42" and language "en" give "42_en_order.db"; a null part is
        // concatenated as "null".
        String databaseName = userId + "_" + language + "_" + DATABASE_NAME;
        // A different user or language makes a new helper; the same pair reuses the cached one.
        if (helper == null || !helper.getDatabaseName().equals(databaseName)) {
            helper = new OrderDatabaseHelper(context, databaseName);
        }

        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        Log.i(TAG, "onCreate() executed");
        try {
            TableUtils.createTable(connectionSource, Customer.class);
            TableUtils.createTable(connectionSource, Email.class);
            TableUtils.createTable(connectionSource, Address.class);
            TableUtils.createTable(connectionSource, Phone.class);
            TableUtils.createTable(connectionSource, Order.class);
            TableUtils.createTable(connectionSource, Payment.class);
            TableUtils.createTable(connectionSource, HandlingInfo.class);
            TableUtils.createTable(connectionSource, OrderItem.class);
            TableUtils.createTable(connectionSource, OrderTotal.class);
            TableUtils.createTable(connectionSource, Shipping.class);
            TableUtils.createTable(connectionSource, ItemTotal.class);
            TableUtils.createTable(connectionSource, Recipient.class);
            TableUtils.createTable(connectionSource, StoreLocation.class);
            TableUtils.createTable(connectionSource, Donation.class);
            TableUtils.createTable(connectionSource, Charge.class);
            TableUtils.createTable(connectionSource, LineItem.class);
            TableUtils.createTable(connectionSource, Promotion.class);
            TableUtils.createTable(connectionSource, Quote.class);
            TableUtils.createTable(connectionSource, Favourite.class);
            TableUtils.createTable(connectionSource, VolumeRecentHistory.class);
            TableUtils.createTable(connectionSource, OrderTracking.class);
            TableUtils.createTable(connectionSource, ExpressInfo.class);
            TableUtils.createTable(connectionSource, ExpressTracking.class);
            TableUtils.createTable(connectionSource, ExpressTrackingStep.class);
        }  catch (SQLException e) {
            // A failure is logged and the remaining tables in the list are not created.
            Log.e(TAG, "Error creating tables", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource,
                          int oldVersion, int newVersion) {
        Log.i(TAG, "upgrading db version from " + oldVersion + " to " + newVersion);
        // cases fall through so every later migration step runs too
        switch(oldVersion) {
            case 1:
                // Version 1 donations are rebuilt through a temp table. Rows are grouped by amount
                // and order_id, so duplicates of the same pair become one row, name is set to
                // 'HFF' and sku stays null. The copy must finish before the old table is dropped.
                sqLiteDatabase.execSQL("CREATE TABLE `donation_tmp` (`name` VARCHAR , `sku` VARCHAR , `amount` FLOAT , `order_id` VARCHAR  )");
                sqLiteDatabase.execSQL("INSERT INTO donation_tmp(name,amount,order_id) SELECT 'HFF',amount,order_id FROM donation GROUP BY amount,order_id");
                sqLiteDatabase.execSQL("DROP TABLE 'donation'");
                sqLiteDatabase.execSQL("CREATE TABLE `donation` (`name` VARCHAR , `sku` VARCHAR , `amount` FLOAT , `order_id` VARCHAR )");
                sqLiteDatabase.execSQL("INSERT INTO donation(name,amount,order_id) SELECT 'HFF',amount,order_id FROM donation_tmp GROUP BY amount,order_id");
                sqLiteDatabase.execSQL("DROP TABLE 'donation_tmp'");

                // The table name order is quoted because ORDER is an SQL keyword.
                sqLiteDatabase.execSQL("ALTER TABLE 'order' ADD COLUMN 'copy_enabled' SMALLINT DEFAULT 0 ");
            case 2:
                sqLiteDatabase.execSQL("ALTER TABLE donation ADD COLUMN 'phone_number' CHAR(16) ");
                sqLiteDatabase.execSQL("ALTER TABLE donation ADD COLUMN 'type' CHAR(20) ");
                // Seeds the new type column from name, so rows rebuilt in the version 1 step get
                // type 'HFF'.
                sqLiteDatabase.execSQL("UPDATE donation SET type = name");
            case 3:
                sqLiteDatabase.execSQL("ALTER TABLE 'order' ADD COLUMN 'wechat_order_number' CHAR(25) ");
            case 4:
                // A failure here is logged and the later steps still run.
                try {
                    TableUtils.createTable(connectionSource, OrderTracking.class);
                    TableUtils.createTable(connectionSource, ExpressInfo.class);
                    TableUtils.createTable(connectionSource, ExpressTracking.class);
                    TableUtils.createTable(connectionSource, ExpressTrackingStep.class);
                } catch (SQLException e) {
                    e.printStackTrace();
                    Log.e(TAG, "Error creating tables for Order Tracking", e);
                }
            case 5:
                sqLiteDatabase.execSQL("ALTER TABLE 'order' ADD COLUMN 'learning_points' CHAR(25) ");
            case 6:
                sqLiteDatabase.execSQL("ALTER TABLE 'order' ADD COLUMN 'learning_points_offset' CHAR(25) ");
        }
        Log.i(TAG, "onUpgrade() executed");
    }

    @Override
    public String getDatabaseName() {
        return databaseName;
    }

    /**
     * Changes only the reported name and the name getHelper compares against; the file given to
     * the superclass constructor is unchanged.
     */
    public void setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
    }
}
