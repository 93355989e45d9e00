package com.raldeto.mobile.android.order.managers;

import android.util.Log;

import com.raldeto.mobile.android.application.HlApplication;
import com.raldeto.mobile.android.order.data.OrderDatabaseHelper;
import com.raldeto.mobile.android.order.models.tracking.ExpressInfo;
import com.raldeto.mobile.android.order.models.tracking.ExpressTracking;
import com.raldeto.mobile.android.order.models.tracking.ExpressTrackingStep;
import com.raldeto.mobile.android.order.models.tracking.OrderTracking;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;

/**
 * The manager that is responsible to save some tracking information related to the Order.
 */
public class OrderTrackingManager {

    /**
     * Lazily created singleton with no synchronization, so concurrent first calls could each build
     * an instance.
     */
    private static OrderTrackingManager instance;
    private RuntimeExceptionDao<OrderTracking, String> orderTrackingDao;
    private RuntimeExceptionDao<ExpressInfo, String> expressInfoDao;
    private RuntimeExceptionDao<ExpressTracking, String> expressTrackingDao;
    private RuntimeExceptionDao<ExpressTrackingStep, String> expressTrackingStepDao;
    private HlApplication context;
    private OrderDatabaseHelper dbHelper;
    private Object userId;

    /**
     * Method that will give us the singleton instance of this manager
     *
     * @param context application context
     * @return the instance of {@link OrderTrackingManager}
     */
    public static OrderTrackingManager getInstance(HlApplication context) {
        // The instance is rebuilt when the authenticated user changes; otherwise the context
        // argument is ignored, so the database helper stays bound to the first locale.
        if (instance == null || (context.getSession().getAuthenticatedUser() != null
                && !instance.userId.equals(context.getSession().getAuthenticatedUser().getId()))) {
            instance = new OrderTrackingManager(context);
        }
        return instance;
    }

    private OrderTrackingManager(HlApplication context) {
        this.context = context;
        // Requires an authenticated user in the session; without one, getId() throws during
        // construction.
        this.userId = this.context.getSession().getAuthenticatedUser().getId();
        this.dbHelper = OrderDatabaseHelper.getHelper(this.context,
                this.context.getSession().getAuthenticatedUser()
                        .getId(), this.context.getLocaleCode());
        // Any failure here is swallowed and leaves the DAOs null, so later save or query calls
        // throw NullPointerException.
        try {
            this.orderTrackingDao =
                    this.dbHelper.getRuntimeDaoByType(OrderTracking.class, String.class);
            this.expressInfoDao =
                    this.dbHelper.getRuntimeDaoByType(ExpressInfo.class, String.class);
            this.expressTrackingDao =
                    this.dbHelper.getRuntimeDaoByType(ExpressTracking.class, String.class);
            this.expressTrackingStepDao =
                    this.dbHelper.getRuntimeDaoByType(ExpressTrackingStep.class, String.class);
        } catch (final Exception e) {
        }
    }

    /**
     * Method that will only store the tracking information in database
     *
     * @param orderTracking the {@link OrderTracking} object to be saved
     * @return success or not
     */
    public boolean save(OrderTracking orderTracking) {
        // An id must exist before createOrUpdate, which keys on it; one is generated only when
        // absent.
        if (orderTracking.getId() == null) {
            orderTracking.generateId();
        }

        // 1st save the OrderTracking
        Dao.CreateOrUpdateStatus status = this.orderTrackingDao.createOrUpdate(orderTracking);
        // 2nd save the ExpressInfo
        if ((status.isCreated() || status.isUpdated()) && orderTracking.getExpressInfo() != null) {
            for (final ExpressInfo ei : orderTracking.getExpressInfo()) {
                ei.setOrderTracking(orderTracking);
                status = this.expressInfoDao.createOrUpdate(ei);
                // Returns at the first failed child write; rows already written stay in place,
                // because no transaction wraps this.
                if (!status.isCreated() && !status.isUpdated()) {
                    return false;
                }

                final ExpressTracking et = ei.getExpressTracking();
                if (et != null) {
                    et.setExpressInfo(ei);
                    status = this.expressTrackingDao.createOrUpdate(et);
                    if (!status.isCreated() && !status.isUpdated()) {
                        return false;
                    }

                    if (et.getSteps() != null) {
                        for (final ExpressTrackingStep ets : et.getSteps()) {
                            ets.setExpressTracking(et);
                            // A step id is generated on every save, even when one is already set,
                            // so resaving may insert new step rows instead of updating old ones.
                            ets.generateId();
                            status = this.expressTrackingStepDao.createOrUpdate(ets);
                            if (!status.isCreated() && !status.isUpdated()) {
                                return false;
                            }
                        }// for Tracking Steps
                    }// if has steps
                }// if has sub-tracking
            }// for each Express Info
            // True only when the parent and every child were written.
            return true;
        }// if has Express Info

        // When getExpressInfo() is null, the result reflects only the parent write.
        return status.isCreated() || status.isUpdated();
    }

    /**
     * Returns the first tracking row whose order_id matches, or null when none matches or the
     * query fails.
     */
    public OrderTracking getOrderTracking(String orderId) {
        OrderTracking ot = null;
        try {
            final QueryBuilder<OrderTracking, String> queryBuilder =
                    this.orderTrackingDao.queryBuilder();
            queryBuilder.where().eq("order_id", orderId);

            ot = queryBuilder.queryForFirst();
        } catch (final SQLException e) {
            Log.e(this.getClass().getName(), "Error when querying for Order Tracking...", e);
        }
        return ot;
    }

    public OrderDatabaseHelper getDbHelper() {
        return this.dbHelper;
    }

}
