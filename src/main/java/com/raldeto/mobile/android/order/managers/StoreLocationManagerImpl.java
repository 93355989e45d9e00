/*
 * Stores and looks up `StoreLocation` rows and favourite stores in the per-user, per-locale order
 * database through ORMLite runtime DAOs, and starts a remote store search for an address.
 * `getInstance` keeps one static instance; it fetches the helper for the given user and locale
 * each time and, after the first call, swaps it in and rebuilds both DAOs. A favourite store is a
 * `Favourite` row of the store-location type whose scope is the application's current country code
 * and whose favoriteData holds the store id. `getFavouriteStoreLocations` resolves those ids to
 * stores in a second query.
 */
package com.raldeto.mobile.android.order.managers;

import android.util.Log;

import com.raldeto.mobile.android.order.application.HlMainApplication;
import com.raldeto.mobile.android.order.data.OrderDatabaseHelper;
import com.raldeto.mobile.android.order.models.Address;
import com.raldeto.mobile.android.order.models.Favourite;
import com.raldeto.mobile.android.order.models.order.StoreLocation;
import com.raldeto.mobile.android.order.services.requests.StoreLocationSearchRequest;
import com.raldeto.mobile.android.order.services.requests.listeners.StoreLocationSearchRequestListener;
import com.raldeto.mobile.android.order.services.responses.StoreLocationSearchResponse;
import com.raldeto.mobile.android.util.DateUtils;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class StoreLocationManagerImpl extends AbstractManager implements StoreLocationManager {
	
	private static final String TAG = StoreLocationManagerImpl.class.getName();
	private static StoreLocationManagerImpl storeLocationManager = null;
	private HlMainApplication context;
	private OrderDatabaseHelper databaseHelper;
	private Map<String, SyncStrategy> strategyMap;
	
	RuntimeExceptionDao<StoreLocation, String> storeLocationDao;
    RuntimeExceptionDao<Favourite, String> favouritesDao;

	
	/**
	 * Builds both DAOs immediately from the given helper; `getInstance` is the path that reuses
	 * the shared instance.
	 */
	public StoreLocationManagerImpl(HlMainApplication context, OrderDatabaseHelper databaseHelper) {
		super(context);
		this.context = context;
		this.databaseHelper = databaseHelper;
		initManager();
	}
	
	public static StoreLocationManager getInstance(HlMainApplication context, String userId, String local){
		
		OrderDatabaseHelper databaseHelper = OrderDatabaseHelper.getHelper(context, userId, local);
		if (storeLocationManager == null){
			storeLocationManager = new StoreLocationManagerImpl(context, databaseHelper);
		}else{
			storeLocationManager.setDatabaseHelper(databaseHelper);
			// Must follow `setDatabaseHelper`, otherwise both DAOs keep using the previous user's
			// or locale's database.
			storeLocationManager.initManager();
		}
		return storeLocationManager;
	}

	private void initManager() {
		try {
			storeLocationDao = databaseHelper.getRuntimeDaoByType(StoreLocation.class, String.class);
            favouritesDao = databaseHelper.getRuntimeDaoByType(Favourite.class, String.class);

		}catch (SQLException e){
			e.printStackTrace();
		}
	}

	@Override
	public List<StoreLocation> getStoreLocations() {
		List<StoreLocation> storeLocations = new ArrayList<StoreLocation>();
		return storeLocations;
	}

	@Override
	public void save(StoreLocation storeLocation) {
        // Plain insert with no existence check. `saveStoreLocations` instead uses
        // `createOrUpdate`, so repeating a store id there updates the existing row.
        storeLocationDao.create(storeLocation);
	}

    @Override
    public void saveStoreLocations(List<StoreLocation> storeLocations) {
        // An empty list writes nothing; each store is written on its own, with no enclosing
        // transaction.
        for (StoreLocation storeLocation : storeLocations) {
            storeLocationDao.createOrUpdate(storeLocation);
        }
    }

    @Override
    public StoreLocation getStoreLocation(String id) {
        StoreLocation storeLocation = null;

        QueryBuilder<StoreLocation, String> queryBuilder = this.storeLocationDao.queryBuilder();
        try {
            // Returns the first row whose id matches, or null when none does or the query throws;
            // the error is logged and not rethrown.
            queryBuilder.where().eq("id", id);
            storeLocation = this.storeLocationDao.queryForFirst(queryBuilder.prepare());

            if (storeLocation == null) {
                Log.i(TAG, "Store was not found");
            }
        } catch (SQLException e) {
            Log.e(TAG, "Error getting Store:" + e.getMessage());
        }

        return storeLocation;
    }

    @Override
    public StoreLocation getStoreLocationByWarehouse(String warehouse) {
        StoreLocation storeLocation = null;

        QueryBuilder<StoreLocation, String> queryBuilder = this.storeLocationDao.queryBuilder();
        try {
            // If several stores share a warehouse, the first row the query returns is used.
            queryBuilder.where().eq("warehouse", warehouse);
            storeLocation = this.storeLocationDao.queryForFirst(queryBuilder.prepare());

            if (storeLocation == null) {
                Log.i(TAG, "Store was not found");
            }
        } catch (SQLException e) {
            Log.e(TAG, "Error getting Store:" + e.getMessage());
        }

        return storeLocation;
    }

	@Override
	public void remove(StoreLocation storeLocation) {
		storeLocationDao.delete(storeLocation);
	}

	@Override
	public void update(StoreLocation storeLocation, boolean updateAll) {
        storeLocationDao.update(storeLocation);
	}

    @Override
    public void findStoreLocationsByAddress(Address address) {
        // Without an authenticated user the call does nothing. The user's id travels with the
        // request, and the listener receives the response.
        if (this.context.getSession().getAuthenticatedUser() != null) {
            StoreLocationSearchRequest request = new StoreLocationSearchRequest(StoreLocationSearchResponse.class, this.context.getSession().getAuthenticatedUser()
                    .getId(), address);
            StoreLocationSearchRequestListener storeLocationSearchRequestListener = new StoreLocationSearchRequestListener(this.context);
            this.context.getRequestManager().execute(request, storeLocationSearchRequestListener);
        }
    }

    @Override
    public List<StoreLocation> getFavouriteStoreLocations() {

        List<StoreLocation> favouriteStoreLocation = null;
        QueryBuilder<Favourite, String> favouriteQueryBuilder = favouritesDao.queryBuilder();
        QueryBuilder<StoreLocation, String> storeLocationQueryBuilder = storeLocationDao.queryBuilder();

        try {
            // Keeps only store-location favourites for the current country code, so favourites
            // saved under another country are not returned.
            List<Favourite> favourites = favouriteQueryBuilder.where().eq("favoriteType", Favourite.TYPE.STORE_LOCATION.getLabel())
                    .and()
                    .eq("scope", this.context.getCountryCode()).query();

            List<String> favouriteDataIds = new ArrayList<String>();
            for (Favourite fav : favourites) {
                // Collects store ids; for example, favourites holding "A" and "B" lead to one IN
                // query on id for A and B.
                favouriteDataIds.add(fav.getFavoriteData());
            }

            // Skips the second query when there are no favourites, so the method returns null
            // rather than an empty list in that case, and also when either query throws.
            if (!favouriteDataIds.isEmpty()) {
                favouriteStoreLocation = storeLocationQueryBuilder.where().in("id", favouriteDataIds).query();
            }

        } catch (SQLException e) {
            Log.e(TAG, "Error getting Favourites:" + e.getMessage());
        }
        return favouriteStoreLocation;
    }

    @Override
    public void addFavourite(StoreLocation store) {
        if (store != null) {
            Favourite favourite = new Favourite();
            // Each call inserts a new row with a fresh random cloud id, so adding the same store
            // twice stores two favourites, and `getFavouriteByStore` returns whichever comes
            // first.
            favourite.setCloudId(UUID.randomUUID().toString());
            favourite.setFavoriteData(store.getId());
            favourite.setScope(this.context.getCountryCode());
            favourite.setFavoriteType(Favourite.TYPE.STORE_LOCATION.getLabel());
            // Stamped with the current time in ISO form and flagged unsynced.
            favourite.setLastUpdatedDate(DateUtils.formatISODate(Calendar.getInstance().getTime()));
            favourite.setSynced(false);

            favouritesDao.create(favourite);
        }
    }

    @Override
    public void removeFavourite(StoreLocation store) {
        // The lookup uses the current country code, so a favourite stored under another scope is
        // not found and nothing is removed.
        Favourite favourite = getFavouriteByStore(store);
        if (favourite != null) {
            favourite.setLastUpdatedDate(DateUtils.formatISODate(Calendar.getInstance().getTime()));
            favourite.setDeleted(true);
            favourite.setSynced(false);
            // Deletes the row whose id matches this object.
            favouritesDao.delete(favourite);
        }
    }

    @Override
    public Favourite getFavouriteByStore(StoreLocation store) {
        QueryBuilder<Favourite, String> favouriteQueryBuilder = favouritesDao.queryBuilder();
        Favourite favourite = null;

        try {
            // All three conditions must hold. The store must be non-null, because its id is read
            // while the query is built.
            favourite = favouriteQueryBuilder.where().eq("scope", this.context.getCountryCode())
                        .and()
                        .eq("favoriteType", Favourite.TYPE.STORE_LOCATION.getLabel())
                        .and()
                        .eq("favoriteData", store.getId())
                        .queryForFirst();
        } catch (SQLException e) {
            Log.e(TAG, "Error getting Favourites:" + e.getMessage());
        }

        return favourite;
    }

    /**
     * Only replaces the helper reference; the DAOs are rebuilt by `initManager`, which
     * `getInstance` calls right after this.
     */
    public void setDatabaseHelper(OrderDatabaseHelper databaseHelper) {
		this.databaseHelper = databaseHelper;
	}

	@Override
	protected Map<String, SyncStrategy> getSyncStrategies() {
		if (strategyMap == null) {
			strategyMap = new HashMap<String, SyncStrategy>();
		}
		return null;
	}
}
