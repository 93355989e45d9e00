/*
 * Keeps the user's product favourites in a local ORMLite table and reconciles them with a server,
 * limiting every query to the current country code and the PRODUCT favourite type. Local adds and
 * removals do not change the server directly. They mark rows unsynced, and a removal is a soft
 * delete. A Timer task then gathers the unsynced rows, turns them into ADD or DELETE actions and
 * sends them through the UPDATE_FAVOURITES strategy. Server results are settled row by row in
 * updateSyncFavouriteProducts or restoreUpdateError, and a fetched server list is merged by
 * updateFavouriteProducts after the synced rows are cleared. One shared instance is rebound to a
 * new database helper on each getInstance call, and its multi-step writes are serialised on a
 * shared lock.
 */
package com.raldeto.mobile.android.order.managers;

import android.util.Log;
import android.widget.ImageView;

import com.raldeto.mobile.android.order.application.HlMainApplication;
import com.raldeto.mobile.android.order.data.OrderDatabaseHelper;
import com.raldeto.mobile.android.order.events.FavouriteProductsChangedEvent;
import com.raldeto.mobile.android.order.models.Favourite;
import com.raldeto.mobile.android.order.models.catalog.FavouriteProduct;
import com.raldeto.mobile.android.order.models.catalog.Product;
import com.raldeto.mobile.android.order.services.requests.FavouriteProductsRequest;
import com.raldeto.mobile.android.order.services.requests.FavouriteProductsUpdateRequest;
import com.raldeto.mobile.android.order.services.requests.listeners.FavouriteProductsRequestListener;
import com.raldeto.mobile.android.order.services.requests.listeners.FavouriteProductsUpdateRequestListener;
import com.raldeto.mobile.android.order.services.responses.FavouriteProductsResponse;
import com.raldeto.mobile.android.order.services.responses.FavouriteProductsUpdatePayload;
import com.raldeto.mobile.android.order.services.responses.FavouriteProductsUpdateResponse;
import com.raldeto.mobile.android.util.DateUtils;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class FavouriteManagerImpl extends AbstractManager implements FavouriteManager {

    /**
     * Keys into the map built by getSyncStrategies, which are passed to executeStrategy to pick
     * the fetch or upload path.
     */
    public static final String FETCH_FAVOURITES = "FETCH_FAVOURITES";
    public static final String UPDATE_FAVOURITES = "UPDATE_FAVOURITES";

    private static final String TAG = StoreLocationManagerImpl.class.getName();
    /**
     * Both are rebuilt on every startUpdateTask, because a cancelled java.util.Timer cannot
     * schedule tasks again.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Period in milliseconds between upload attempts: 10000 ms means a try every 10 seconds after
     * the first 500 ms delay.
     */
    private static final long UPDATE_INTERVAL = 10000L;

    /**
     * Monitor for the read-then-write sequences on the favourites table; the plain getters and
     * syncToServer do not take it.
     */
    private Object lock = new Object();

    /**
     * Singleton returned by getInstance and also read directly by setFavouriteButton.
     */
    private static FavouriteManagerImpl favouriteManager = null;
    private CatalogManager catalogManager;
    private OrderDatabaseHelper databaseHelper;
    /**
     * Fetched again from the current helper by initManager, so it always points at the database of
     * the latest user and locale passed to getInstance.
     */
    RuntimeExceptionDao<Favourite, String> favouritesDao;

    /**
     * Stops the timer task from starting a second upload. It becomes true once syncToServer
     * dispatches a request and stays true until setSyncing or initIntervalUpdate clears it.
     */
    private boolean syncing;

    private FavouriteManagerImpl(HlMainApplication context, OrderDatabaseHelper databaseHelper) {
        super(context);

        this.catalogManager = context.getCatalogManager();
        this.databaseHelper = databaseHelper;
        this.syncing = false;
        initManager();
    }

    /**
     * The helper is looked up on every call. Later calls keep the same instance and its
     * catalogManager, but swap in the new helper and refresh the DAO from it.
     */
    public static FavouriteManager getInstance(HlMainApplication context, String userId, String local) {
        OrderDatabaseHelper databaseHelper = OrderDatabaseHelper.getHelper(context, userId, local);
        if (favouriteManager == null) {
            favouriteManager = new FavouriteManagerImpl(context, databaseHelper);
        } else {
            favouriteManager.setDatabaseHelper(databaseHelper);
            favouriteManager.initManager();
        }
        return favouriteManager;
    }

    /**
     * On SQLException only a stack trace is printed, and favouritesDao keeps its previous value,
     * which is null on the very first call.
     */
    private void initManager() {
        try {
            favouritesDao = databaseHelper.getRuntimeDaoByType(Favourite.class, String.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void initIntervalUpdate() {
        timer = new Timer();
        // Cleared so the first tick of the new timer can start an upload even if an earlier one
        // was never acknowledged.
        syncing = false;
        initTimerTask();
    }

    private void initTimerTask() {
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread and reads syncing without taking the lock.
                if (!syncing) {
                    syncing = syncToServer();
                }
            }
        };
    }

    @Override
    public void startUpdateTask() {
        initIntervalUpdate();
        // First run after 500 ms, then repeated every UPDATE_INTERVAL until stopUpdateTask cancels
        // the timer.
        timer.schedule(timerTask, 500, UPDATE_INTERVAL);
    }

    @Override
    public void stopUpdateTask() {
        // Does nothing if startUpdateTask was never called.
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
    }

    public void setDatabaseHelper(OrderDatabaseHelper databaseHelper) {
        this.databaseHelper = databaseHelper;
    }

    /**
     * Clears the synced rows first, so the server list replaces them while unsynced local edits
     * survive. An unmatched SKU is inserted only if the catalogue knows it. A row that already
     * exists (an unsynced edit) is kept unless its product has left the catalogue. Example: the
     * server sends A and B, A is locally pending deletion, and B is unknown to the catalogue. A
     * stays pending and B is skipped. A repeated SKU finds the row just created and is not
     * inserted twice.
     */
    @Override
    public void updateFavouriteProducts(List<Favourite> favourites) {
        synchronized (lock) {
            clearAllSyncedFavouriteProducts();
            for (Favourite favourite : favourites) {
                Favourite existingFavourite = getAllFavouriteBySKU(favourite.getFavoriteData());
                if (existingFavourite == null) {
                    Product product = catalogManager.getProductBySKU(favourite.getFavoriteData());
                    if (product != null) {
                        favouritesDao.create(favourite);
                    }
                } else {
                    Product product = catalogManager.getProductBySKU(existingFavourite.getFavoriteData());
                    if (null == product) {
                        favouritesDao.delete(existingFavourite);
                    }
                }
            }
        }
    }

    /**
     * Store locally the result from the sync
     */
    @Override
    public void updateSyncFavouriteProducts(List<FavouriteProduct> favouriteProducts) {
        // A null list is ignored. Each entry is matched to its row whether or not that row is
        // soft-deleted.
        synchronized (lock) {
            if (favouriteProducts!=null) {
                for (FavouriteProduct favouriteProduct : favouriteProducts) {
                    Favourite favourite = getAllFavouriteBySKU(favouriteProduct.getProductSKU());
                    // True when the server accepted this action.
                    if (favouriteProduct.getUpdated()) {
                        if (favourite != null) {
                            if (favouriteProduct.getAction() == FavouriteProduct.UpdateType.ADD) {
                                // If the user clicked this product after the submit was issued
                                // to the server we anticipate its too late to reverse the process.
                                // However if there was no subsequent deletion we mark this
                                // product as synced.
                                if(!favourite.isDeleted()) {
                                    favourite.setSynced(true);
                                    favouritesDao.createOrUpdate(favourite);
                                }
                            } else if (favouriteProduct.getAction() == FavouriteProduct.UpdateType.DELETE) {
                                // If the user recreated this product after the submit was issued
                                // to the server we anticipate its too late to reverse the process.
                                // However if this has not been recreated we can delete it.
                                if(favourite.isDeleted()) {
                                    favouritesDao.delete(favourite);
                                }
                            }
                        }
                    } else {
                        // if the update failed throw away the product
                        Log.e(TAG, "Favourite update failed : " + favouriteProduct.getReason());
                        // A rejected action is dropped along with its local row.
                        if (favourite != null) {
                            favouritesDao.delete(favourite);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void syncFromServer() {
        // Without an authenticated user nothing is requested.
        if (null != getMainContext().getSession().getAuthenticatedUser()) {
            String memberId = getMainContext().getSession().getAuthenticatedUser().getId();
            executeStrategy(FETCH_FAVOURITES, new FavouriteProductsRequest(memberId));
        }
    }

    @Override
    public boolean syncToServer() {

        // Returns true only when a request was dispatched. The timer task stores this in syncing,
        // so an empty queue leaves syncing false and the next tick checks again.
        boolean started = false;
        if (getMainContext().getSession() != null) {
            if (null != getMainContext().getSession().getAuthenticatedUser()) {
                if(null != getMainContext().getSession().getAuthenticatedUser().getId()) {
                    String memberId = getMainContext().getSession().getAuthenticatedUser().getId();
                    List<Favourite> favourites = null;
                    QueryBuilder<Favourite, String> favouriteQueryBuilder = favouritesDao.queryBuilder();
                    try {
                        // The deleted flag is not filtered, so pending soft deletes are sent as
                        // well as pending adds.
                        favourites = favouriteQueryBuilder
                                .where().eq("favoriteType", Favourite.TYPE.PRODUCT.getLabel())
                                .and().eq("scope", getMainContext().getCountryCode())
                                .and().eq("synced", false).query();

                    } catch (SQLException e) {
                        // On a query failure favourites stays null and no request is sent.
                        Log.e(TAG, "Error syncing Favourites:" + e.getMessage());
                    }
                    // Only send the request to the server when there is any update to be done
                    if (favourites != null && favourites.size() > 0) {
                        List<FavouriteProduct> favouriteProducts = parseFavourites(favourites);
                        FavouriteProductsUpdatePayload payload = new FavouriteProductsUpdatePayload(favouriteProducts);
                        // The listener is given the same list that goes into the payload, so it
                        // can relate the response to what was sent.
                        FavouriteProductsUpdateRequestListener listener = new FavouriteProductsUpdateRequestListener(getMainContext(), favouriteProducts);
                        listener.setEventBus(getMainContext().getEventBus());
                        executeStrategy(UPDATE_FAVOURITES, new FavouriteProductsUpdateRequest(memberId, payload), listener);
                        started = true;
                    }
                }
            }
        }
        return started;
    }

    @Override
    public void setSyncing(boolean syncing) {
        this.syncing = syncing;
    }

    @Override
    public List<Product> getFavouriteProducts() {
        // Stays empty when no rows match, or when the query fails.
        List<Product> favouriteProducts = new ArrayList();
        QueryBuilder<Favourite, String> favouriteQueryBuilder = favouritesDao.queryBuilder();
        try {
            List<Favourite> favourites = favouriteQueryBuilder
                    .where().eq("favoriteType", Favourite.TYPE.PRODUCT.getLabel())
                    .and().eq("scope", getMainContext().getCountryCode())
                    .and().eq("deleted",false).query();
            List<String> favouriteSKUs = new ArrayList<>();
            for (Favourite fav: favourites){
                favouriteSKUs.add(fav.getFavoriteData());
            }
            // The catalogue is not queried for an empty SKU list.
            if (!favouriteSKUs.isEmpty()) {
                favouriteProducts = catalogManager.getProductsBySKU(favouriteSKUs);
            }
        } catch (SQLException e) {
            Log.e(TAG, "Error getting Favourites:" + e.getMessage());
        }
        return favouriteProducts;
    }

    /**
     * Creates a new favouriteProduct or reinstates the existing deleted one.
     */
    @Override
    public void addFavouriteProduct(String SKU) {
        synchronized (lock) {
            if (SKU != null) {
                // Grab an existing favourite ignoring the deleted status
                Favourite favourite = getAllFavouriteBySKU(SKU);
                // An existing favourite that is not deleted is left untouched, so repeated adds
                // never create a second row.
                if (favourite != null) {
                    // If the favourite is flagged as deleted mark it as not to be deleted
                    // ready for syncing.
                    if (favourite.isDeleted()) {
                        favourite.setDeleted(false);
                        favourite.setSynced(false);
                        // recreate the favourite
                        favouritesDao.createOrUpdate(favourite);
                    }
                } else {
                    // If the favourite object doesn't exist at all we create and save it.
                    Favourite newFavourite = new Favourite();
                    // A new random cloud id and the current time in ISO format are set; synced
                    // false queues the row for the next upload.
                    newFavourite.setCloudId(UUID.randomUUID().toString());
                    newFavourite.setFavoriteData(SKU);
                    newFavourite.setScope(getMainContext().getCountryCode());
                    newFavourite.setFavoriteType(Favourite.TYPE.PRODUCT.getLabel());
                    newFavourite.setLastUpdatedDate(DateUtils.formatISODate(Calendar.getInstance().getTime()));
                    newFavourite.setSynced(false);
                    // create a new favourite which has not been synced
                    favouritesDao.create(newFavourite);
                }
            }
        }
    }

    /**
     * Marks product as deleted.
     * The sync calls will take care of further deletion of this object.
     */
    @Override
    public void removeFavouriteProduct(String SKU) {
        synchronized (lock) {
            // Only a favourite that is not already deleted is found. The row stays in the table as
            // a pending deletion until a successful DELETE result removes it.
            Favourite favourite = getFavouriteBySKU(SKU);
            if (favourite != null) {
                favourite.setLastUpdatedDate(DateUtils.formatISODate(Calendar.getInstance().getTime()));
                favourite.setDeleted(true);
                favourite.setSynced(false);
                favouritesDao.createOrUpdate(favourite);
            }
        }
    }

    /**
     * Returns non-deleted favourite which matches given SKU
     */
    @Override
    public Favourite getFavouriteBySKU(String SKU) {
        // queryForFirst gives null when nothing matches; null is also returned after a logged
        // SQLException.
        QueryBuilder<Favourite, String> favouriteQueryBuilder = favouritesDao.queryBuilder();
        Favourite favourite = null;
        try {
            favourite = favouriteQueryBuilder
                    .where().eq("scope", getMainContext().getCountryCode())
                    .and().eq("favoriteType", Favourite.TYPE.PRODUCT.getLabel())
                    .and().eq("favoriteData", SKU)
                    .and().eq("deleted",false)
                    .queryForFirst();
        } catch (SQLException e) {
            Log.e(TAG, "Error getting Favourites:" + e.getMessage());
        }
        return favourite;
    }

    /**
     * Returns deleted and not deleted Favourite
     */
    @Override
    public Favourite getAllFavouriteBySKU(String SKU) {
        // Used by the add and merge paths so that a soft-deleted row for the same SKU is reused
        // instead of duplicated.
        QueryBuilder<Favourite, String> favouriteQueryBuilder = favouritesDao.queryBuilder();
        Favourite favourite = null;
        try {
            favourite = favouriteQueryBuilder
                    .where().eq("scope", getMainContext().getCountryCode())
                    .and().eq("favoriteType", Favourite.TYPE.PRODUCT.getLabel())
                    .and().eq("favoriteData", SKU)
                    .queryForFirst();
        } catch (SQLException e) {
            Log.e(TAG, "Error getting Favourites:" + e.getMessage());
        }
        return favourite;
    }

    // Marks the favourite button as selected when the product is a favourite.
    @Override
    public void setFavouriteButton (ImageView favouriteButton, Product product) {
        // Goes through the static instance rather than this; a soft-deleted favourite counts as
        // not selected.
        Favourite favourite = favouriteManager.getFavouriteBySKU(product.getSKU());

        if (null != favourite) {
            favouriteButton.setSelected(true);
        } else {
            favouriteButton.setSelected(false);
        }
    }
    // Adds/removes favourites from DB and returns status as boolean (item is/isn't favourite)
    @Override
    public boolean onFavouriteClick (ImageView favouriteButton, Product product) {
        // The selection is flipped first and the branch follows the new state. A change event is
        // posted in both cases, and the return value matches the new selection.
        boolean result = true;
        favouriteButton.setSelected(!favouriteButton.isSelected());
        if (favouriteButton.isSelected()) {
            addFavouriteProduct(product.getSKU());
            getMainContext().getEventBus().post(new FavouriteProductsChangedEvent());
        } else {
            removeFavouriteProduct(product.getSKU());
            getMainContext().getEventBus().post(new FavouriteProductsChangedEvent());
            result =  false;
        }
        return result;
    }

    @Override
    public Favourite parseFavouriteProduct(FavouriteProduct favouriteProduct) {

        // Marked synced and not deleted because it mirrors a favourite the server already holds,
        // so clearAllSyncedFavouriteProducts can replace it on the next merge.
        Favourite newFavourite = new Favourite();
        newFavourite.setCloudId(UUID.randomUUID().toString());
        newFavourite.setFavoriteData(favouriteProduct.getProductSKU());
        newFavourite.setScope(getMainContext().getCountryCode());
        newFavourite.setFavoriteType(Favourite.TYPE.PRODUCT.getLabel());
        newFavourite.setLastUpdatedDate(DateUtils.formatISODate(Calendar.getInstance().getTime()));
        newFavourite.setSynced(true);
        newFavourite.setDeleted(false);

        return newFavourite;
    }

    @Override
    public FavouriteProduct parseFavourite(Favourite favourite) {
        // The action comes from the soft-delete flag: deleted gives DELETE, anything else gives
        // ADD.
        FavouriteProduct favouriteProduct = new FavouriteProduct();
        favouriteProduct.setProductSKU(favourite.getFavoriteData());
        if(favourite.isDeleted()) {
            favouriteProduct.setAction(FavouriteProduct.UpdateType.DELETE);
        } else {
            favouriteProduct.setAction(FavouriteProduct.UpdateType.ADD);
        }
        return favouriteProduct;
    }

    @Override
    protected Map<String, SyncStrategy> getSyncStrategies() {
        Map<String, SyncStrategy> strategyMap = new HashMap<>();
        // Only the fetch strategy gets a shared listener wired to the event bus. The update
        // strategy gets none here, because syncToServer passes a new listener with each request.
        FavouriteProductsRequestListener fetchFavouriteListener = new FavouriteProductsRequestListener(getMainContext());
        fetchFavouriteListener.setEventBus(getMainContext().getEventBus());
        SyncStrategy<Void, FavouriteProductsResponse, FavouriteProductsRequest> fetchFavouritesSyncStrategy =
                new SyncStrategy<>(getMainContext(), FETCH_FAVOURITES, null, fetchFavouriteListener);
        strategyMap.put(FETCH_FAVOURITES, fetchFavouritesSyncStrategy);

        SyncStrategy<FavouriteProductsUpdatePayload, FavouriteProductsUpdateResponse, FavouriteProductsUpdateRequest> updateFavouritesSyncStrategy =
                new SyncStrategy<>(getMainContext(), UPDATE_FAVOURITES, null, null);
        strategyMap.put(UPDATE_FAVOURITES, updateFavouritesSyncStrategy);
        return strategyMap;
    }

    /**
     * Deletes from Favourites table all the synced Favourite Products
     */
    private void clearAllSyncedFavouriteProducts() {
        // Only synced product rows in the current scope are removed; unsynced rows, including
        // pending deletions, are kept.
        DeleteBuilder<Favourite, String> favouriteDeleteBuilder = favouritesDao.deleteBuilder();
        try {
            favouriteDeleteBuilder
                    .where().eq("favoriteType", Favourite.TYPE.PRODUCT.getLabel())
                    .and().eq("scope", getMainContext().getCountryCode())
                    .and().eq("synced", true);
            favouriteDeleteBuilder.delete();
        } catch (SQLException e) {
            Log.e(TAG, "Error deleting Favourites:" + e.getMessage());
        }
    }

    private HlMainApplication getMainContext() {
        return (HlMainApplication) context;
    }

    /**
     * Keeps the order of the input rows; an empty input gives an empty list.
     */
    private List<FavouriteProduct> parseFavourites(List<Favourite> favourites) {
        List<FavouriteProduct> favouriteProducts = new ArrayList<>();
        for (Favourite favourite : favourites) {
            favouriteProducts.add(parseFavourite(favourite));
        }
        return favouriteProducts;
    }

    /**
     * Handles favourite products whose update failed on the server while the
     * favourite still exists in the local database.
     */
    @Override
    public void restoreUpdateError(List<FavouriteProduct> updatedFavouriteProducts) {

        // Only rejected entries are handled. The row for a rejected ADD is deleted, and the row
        // for a rejected DELETE is deleted if it is still marked deleted. This runs without taking
        // the lock.
        for (FavouriteProduct favouriteProduct : updatedFavouriteProducts) {
            Favourite favourite = getAllFavouriteBySKU(favouriteProduct.getProductSKU());
            if (!favouriteProduct.getUpdated()) {
                if (favourite != null) {
                    if (favouriteProduct.getAction() == FavouriteProduct.UpdateType.ADD) {
                        favouritesDao.delete(favourite);
                    } else if (favouriteProduct.getAction() == FavouriteProduct.UpdateType.DELETE) {
                        if(favourite.isDeleted()) {
                            favourite.setDeleted(false);
                            favourite.setSynced(true);
                            favouritesDao.delete(favourite);
                        }
                    }
                }
            }
        }
    }
}
