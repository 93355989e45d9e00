/*
 * Wraps the ORMLite SQLite open helper with per-helper caches of checked and runtime DAOs, so
 * repeated requests for the same entity class return the DAO created first.
 */
package com.raldeto.mobile.android.order.data;

import android.content.Context;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractDatabaseHelper extends OrmLiteSqliteOpenHelper {
    /**
     * Each list holds at most one DAO per data class, because lookups return an existing one
     * before adding.
     */
    List<Dao<?, ?>> daoList = new ArrayList<Dao<?, ?>>();
    List<RuntimeExceptionDao<?, ?>> rteDaoList = new ArrayList<RuntimeExceptionDao<?, ?>>();

    public AbstractDatabaseHelper(Context context, String databaseFile, int databaseVersion, int configFile) {
        // A null cursor factory uses the SQLite default; configFile is the raw resource id of the
        // ORMLite table config.
        super(context, databaseFile, null, databaseVersion, configFile);
    }

    /**
     * keyClass only fixes the ID type parameter; the match is on data class alone.
     */
    public <T, ID> Dao<T, ID> getDaoByType(Class<T> dataClass, Class<ID> keyClass) throws SQLException {
        for(Dao<?, ?> dao : daoList) {
            if(dao.getDataClass().equals(dataClass)) {
                return (Dao<T, ID>)dao;
            }
        }

        Dao<T, ID> dao = getDao(dataClass);
        daoList.add(dao);
        return dao;
    }

    public <T, ID> RuntimeExceptionDao<T, ID> getRuntimeDaoByType(Class<T> dataClass, Class<ID> keyClass)
            throws SQLException {
        for(RuntimeExceptionDao<?, ?> dao : rteDaoList) {
            if(dao.getDataClass().equals(dataClass)) {
                return (RuntimeExceptionDao<T, ID>)dao;
            }
        }

        RuntimeExceptionDao<T, ID> dao = getRuntimeExceptionDao(dataClass);
        rteDaoList.add(dao);
        return dao;
    }

}
