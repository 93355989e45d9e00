package com.raldeto.mobile.android.order.data;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

import java.io.IOException;
import java.sql.SQLException;

/**
 * Could be executed once the entity classes are created, generates the order_db_cfg.txt
 */
public class DatabaseConfigUtil extends OrmLiteConfigUtil {
    /**
     * Run off-device; the output has to be copied into res/raw/order_db_cfg for the helpers to
     * load it.
     */
    public static void main(String[] args) throws IOException, SQLException {
        writeConfigFile("order_db_cfg.txt");
    }
}
