/*
 * Opens the app's SQLite database through OrmLite as one shared helper per process, creates the
 * ChatRecord and SimpleBroadcaster tables on first open, and adds columns when the stored schema
 * version is older. getInstance builds the helper lazily from the application context. getDao
 * caches each DAO by the entity's simple class name, so later calls for the same entity reuse one
 * object. onUpgrade walks from the old version toward the new one a step at a time and runs its
 * raw SQL through getDao.
 */
package com.obnotro.lane.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.obnotro.lane.entity.ChatRecord;
import com.obnotro.lane.entity.SimpleBroadcaster;
import com.obnotro.lane.utils.Logger;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static DatabaseHelper instance;
    private Map<String, Dao> daoCache = new HashMap<>();

    private DatabaseHelper(Context context) {
        // Database name and schema version 2; a device holding a lower version gets onUpgrade
        // called with the stored and the new number.
        super(context, "toyadb", null, 2);
    }

    public static DatabaseHelper getInstance(Context context) {
        // Double-checked lazy creation: the outer test skips the lock once the helper exists, and
        // the inner test stops two threads that both saw null from building two helpers.
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                if (instance == null) {
                    // The application context is kept rather than the caller's, so the
                    // process-wide singleton does not hold on to a short-lived context such as an
                    // activity.
                    instance = new DatabaseHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void close() {
        super.close();
        for (String key : daoCache.keySet()) {
            Dao dao = daoCache.get(key);
        }
    }

    /**
     * Synchronized, so concurrent callers never race on the map and at most one DAO is created per
     * key. The first call for an entity asks OrmLite for the DAO and stores it; later calls return
     * the stored one.
     */
    @Override
    public synchronized Dao getDao(Class clazz) throws SQLException {
        Dao dao = null;
        // The key is the simple name only, so two entity classes with the same simple name in
        // different packages would share one cached DAO.
        String className = clazz.getSimpleName();
        if (daoCache.containsKey(className)) {
            dao = daoCache.get(className);
        } else {
            dao = super.getDao(clazz);
            daoCache.put(className, dao);
        }
        return dao;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            Logger.log("数据库创建");
            // Runs only when the database file is new. If the first createTable throws, the error
            // is printed and the second table is not created.
            TableUtils.createTable(connectionSource, ChatRecord.class);
            TableUtils.createTable(connectionSource, SimpleBroadcaster.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int i, int i1) {
        // Steps i from the stored version up to the new one, and only the step from 1 has work.
        // Example: for an upgrade from 1 to 2, the step for i=1 runs, then i becomes 2 and the
        // loop exits.
        while (true) {
            if (i >= i1) {
                break;
            }
            if (i == 1) {
                try {
                    Logger.log("数据库升级");
                    String[] alterTb = {
                            "alter table tb_simpleinfo add column sex varchar(10);",
                            "alter table tb_simpleinfo add column age varchar(10);"
                    };
                    for (String s : alterTb) {
                        // Raw ALTER statements on table tb_simpleinfo are sent through the
                        // SimpleBroadcaster DAO, which getDao caches on first use.
                        getDao(SimpleBroadcaster.class).executeRawNoArgs(s);
                    }
                    TableUtils.createTable(connectionSource, SimpleBroadcaster.class);
                } catch (SQLException e) {
                    e.printStackTrace();
                    // On an SQL failure the loop stops, so no later steps run.
                    break;
                }
            }
            i++;
        }
    }
}
