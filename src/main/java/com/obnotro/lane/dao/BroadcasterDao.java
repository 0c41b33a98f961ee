/*
 * Persists broadcaster records through an ORMLite DAO, matching rows by the uid column rather than
 * by the integer id. The shared instance must have init called with a Context before any other
 * method, because every query goes through the dao field that init fills. The save methods look up
 * a stored row by uid, then either copy its id onto the incoming object and update it or insert a
 * new row, so repeated saves of one uid keep a single row. Database errors are printed and become
 * 0 or null results.
 */
package com.obnotro.lane.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.obnotro.lane.database.DatabaseHelper;
import com.obnotro.lane.entity.SimpleBroadcaster;
import com.obnotro.lane.utils.Logger;

import java.sql.SQLException;
import java.util.List;

/**
 *  最近录入的用户数据持久化
 */

public class BroadcasterDao {
    private DatabaseHelper dbHelper;

    private Dao<SimpleBroadcaster, Integer> dao;
    /**
     * Created eagerly when the class loads, so the null check in getInstance only matters if a
     * caller sets this public field to null.
     */
    public static BroadcasterDao instance = new BroadcasterDao();

    public static BroadcasterDao getInstance() {
        if (BroadcasterDao.instance == null) {
            BroadcasterDao.instance = new BroadcasterDao();
        }
        return instance;
    }

    //初始化数据库访问对象
    public void init(Context context) {
        // Both null checks make init idempotent: later calls reuse the helper and DAO already
        // built.
        if (dbHelper == null) {
            dbHelper = DatabaseHelper.getInstance(context);
        }
        try {
            if (dao == null) {
                dao = dbHelper.getDao(SimpleBroadcaster.class);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public int insertBroadcaster(SimpleBroadcaster want) {
        try {
            // ORMLite's create returns the number of rows added, normally 1, so the 0 below tells
            // the caller the insert failed.
            int i = dao.create(want);
            return i;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /*  修改主播信息 */
    public int updateBroadcaster(SimpleBroadcaster want) {
        try {
            int i = dao.update(want);
            return i;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }


    public SimpleBroadcaster findByUid(String uid) {
        try {
            // Only the first match is returned; any further rows with the same uid are ignored.
            List<SimpleBroadcaster> list = dao.queryForEq("uid", uid);
            if (list != null && list.size() > 0) {
                return list.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }


    public int saveBroadcaster(SimpleBroadcaster want) {
        String uid = want.getUid();
        List<SimpleBroadcaster> res;
        try {
            res = dao.queryForEq("uid", uid);
            // A match means this uid is already stored: its id is copied onto want so that update,
            // which matches by id, rewrites that row. The result is the updated-row count, or 0 on
            // error.
            if (res.size() > 0) {
                Logger.logInfo("已经有结果", res.get(0).toString());
                //更新
                want.setId(res.get(0).getId());
                return updateBroadcaster(want);
            } else {
                //创建
                return insertBroadcaster(want);
            }
        } catch (SQLException e) {
            Logger.logInfo("cfdf", e.getMessage());
            e.printStackTrace();
        }
        return 0;
    }

    public void saveAllBroadcasters(List<SimpleBroadcaster> want) {
        if (!(want.size() > 0)) {
            // 空列表不处理
            return;
        }
        // Each item is upserted on its own; a SQLException for one item is printed and the loop
        // moves on, so a partial save is possible and is not reported to the caller.
        for (SimpleBroadcaster f :
                want) {
            String uid = f.getUid();
            List<SimpleBroadcaster> res;
            try {
                res = dao.queryForEq("uid", uid);
                if (res.size() > 0) {
                    //更新
                    f.setId(res.get(0).getId());
                    updateBroadcaster(f);
                } else {
                    //创建
                    insertBroadcaster(f);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

    }
}
