/*
 * Saves and reads `VolumeRecentHistory` entries through one ORMLite runtime DAO on the order
 * database for a given user and locale. `getInstance` keeps a single static instance: the first
 * call constructs it, and later calls swap in the helper for the passed user and locale and
 * rebuild the DAO, so the latest call decides which database is used. Reads return entries sorted
 * by id in descending order, either all of them or only the first `duration` rows.
 */
package com.raldeto.mobile.android.order.managers;

import android.util.Log;

import com.raldeto.mobile.android.application.HlApplication;
import com.raldeto.mobile.android.order.data.OrderDatabaseHelper;
import com.raldeto.mobile.android.order.models.volumedata.VolumeRecentHistory;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

import org.springframework.util.Assert;

public class VolumeManagerImpl implements VolumeManager {


	private static final String TAG = VolumeManagerImpl.class.getName();
	
	static VolumeManagerImpl manager;

    RuntimeExceptionDao<VolumeRecentHistory, String> volumeRecentHistoryDao;

	OrderDatabaseHelper databaseHelper;
	HlApplication context;
	String userId;
	
	
	private VolumeManagerImpl(HlApplication context, OrderDatabaseHelper databaseHelper){
		this.context = context;
		this.databaseHelper = databaseHelper;
		initManager();
	}
	
	public static VolumeManagerImpl getInstance(HlApplication context, String userId, String locale){
		OrderDatabaseHelper databaseHelper = OrderDatabaseHelper.getHelper(context, userId, locale);
		if (manager == null){
			manager = new VolumeManagerImpl(context, databaseHelper);
			manager.setUserId(userId);
		}else{
			manager.setDatabaseHelper(databaseHelper);
			manager.setUserId(userId);
			// Required after `setDatabaseHelper`; without it the DAO still points at the previous
			// helper's database.
			manager.initManager();
		}
		return manager;
	}


    private void initManager() {
        try {
			volumeRecentHistoryDao = databaseHelper.getRuntimeDaoByType(VolumeRecentHistory.class, String.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}


	public void setDatabaseHelper(OrderDatabaseHelper databaseHelper) {
		this.databaseHelper = databaseHelper;
	}
	
	public void setUserId(String userId){
		this.userId = userId;
	}

    /**
     * Save the volume history entry.
     * @param volumeRecentHistory the entry to save
     */
    @Override
	public void saveVolume(VolumeRecentHistory volumeRecentHistory) {
		// A null entry makes Spring's Assert throw `IllegalArgumentException`. Otherwise
		// `createOrUpdate` inserts the entry, or updates the row with the same id.
		Assert.notNull(volumeRecentHistory);
		volumeRecentHistoryDao.createOrUpdate(volumeRecentHistory);
	}
	
	@Override
	public List<VolumeRecentHistory> getAll(){
		List<VolumeRecentHistory> volumeRecentHistoryList = null;
        QueryBuilder<VolumeRecentHistory, String> queryBuilder = volumeRecentHistoryDao.queryBuilder();
        // Newest-first order depends on ids sorting that way. The DAO key is a String, so with
        // text ids "9" sorts before "10" in descending order.
        queryBuilder.orderBy("id", false);
		
		try {
            volumeRecentHistoryList = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
			Log.e(TAG, "Error getting VolumeRecentHistory");
		}
		
		return volumeRecentHistoryList;
	}
	
	@Override
	public List<VolumeRecentHistory> getByDuration(int duration){
		List<VolumeRecentHistory> volumeRecentHistoryList = null;
        QueryBuilder<VolumeRecentHistory, String> queryBuilder = volumeRecentHistoryDao.queryBuilder();
        // `duration` is used as a row count, not as a time span: 7 yields at most the 7 rows with
        // the highest ids. The result is null when the query throws.
        queryBuilder.limit(duration).orderBy("id", false);
		
		try {
            volumeRecentHistoryList = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
			Log.e(TAG, "Error getting VolumeRecentHistory");
		}
		
		return volumeRecentHistoryList;
	}

}
