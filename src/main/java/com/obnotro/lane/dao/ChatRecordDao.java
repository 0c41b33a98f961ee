/*
 * Stores chat messages for the signed-in user and builds the conversation list from them. Every
 * read, write and delete is scoped by the static myUid, which getInstance reloads from the
 * my_userid preference on each call, so callers should get the instance through getInstance after
 * that id is stored and call init with a Context before any query. Saves are upserts keyed by
 * message ID within that user, and conversations are derived per peer uid from its newest row and
 * its unread count. A once-a-day cleanup removes conversations whose last message is more than
 * seven days old.
 */
package com.obnotro.lane.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.obnotro.lane.database.DatabaseHelper;
import com.obnotro.lane.entity.ChatRecord;
import com.obnotro.lane.model.ChatRecordModel;
import com.obnotro.lane.utils.Logger;
import com.obnotro.lane.utils.SharePreUtil;

import io.rong.push.platform.hms.common.ThreadUtil;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 *  数据库对象类
 */

public class ChatRecordDao {
    private DatabaseHelper dbHelper;
    /**
     * Owner id stamped on every row written and used in every WHERE clause; it stays empty until
     * getInstance reads the preference.
     */
    private static String myUid = "";

    private Dao<ChatRecord, Integer> dao;

    public static ChatRecordDao instance = new ChatRecordDao();

    public static ChatRecordDao getInstance() {
        // Refreshed on every call, so switching accounts takes effect the next time any caller
        // asks for the instance.
        ChatRecordDao.myUid = SharePreUtil.getInstance().getStringValue("my_userid");
        if (ChatRecordDao.instance == null) {
            ChatRecordDao.instance = new ChatRecordDao();
        }
        return instance;
    }

    //初始化数据库访问对象
    public void init(Context context) {
        if (dbHelper == null) {
            dbHelper = DatabaseHelper.getInstance(context);
        }
        try {
            if (dao == null) {
                dao = dbHelper.getDao(ChatRecord.class);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void insertRecord(ChatRecord record) {
        try {
            // Stamping myuid here means callers never set the owner themselves.
            record.setMyuid(ChatRecordDao.myUid);
            dao.create(record);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateRecord(ChatRecord record) {
        try {
            record.setMyuid(ChatRecordDao.myUid);
            dao.update(record);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /*  获取全部消息记录  */
    public List<ChatRecord> getAllRecords() {
        List<ChatRecord> records = new ArrayList<>();
        try {
            // On error the empty list created above is returned rather than null.
            records = dao.queryForEq("myuid", ChatRecordDao.myUid);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return records;
    }

    public int countUnread(String uid) {
        try {
            List<ChatRecord> list = dao.queryBuilder()
                    .where()
                    .eq("uid", uid)
                    .and()
                    .eq("readState", 0)
                    .and()
                    .eq("myuid", ChatRecordDao.myUid)
                    .query();
            // Gives the number of rows from this peer with readState 0; the result is 0 both when
            // none exist and when the query fails.
            if (list.size() > 0) {
                return list.size();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public List<ChatRecordModel> getRecentConversations() {
        return queryConversationList(0);
    }

    public int countTypeOneRecords() {
        try {
            // Counts rows of this user whose chatType column equals the string "1" and whose extra
            // column is null.
            List<ChatRecord> records = dao.queryBuilder()
                    .where()
                    .eq("myuid", ChatRecordDao.myUid)
                    .and()
                    .eq("chatType", "1")
                    .and()
                    .isNull("extra")
                    .query();
            return records.size();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void markAllRead() {
        try {
            // Sets readState to 1 on every row owned by the current user in one UPDATE statement,
            // without loading the rows.
            UpdateBuilder<ChatRecord, Integer> updateBuilder = dao.updateBuilder();
            // update the value of your field(s)
            updateBuilder.updateColumnValue("readState", 1).where().eq("myuid", ChatRecordDao.myUid);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void markReadByUid(String uid) {
        try {
            // Same single UPDATE as markAllRead, narrowed to one peer uid.
            UpdateBuilder<ChatRecord, Integer> updateBuilder = dao.updateBuilder();
            // update the value of your field(s)
            updateBuilder.updateColumnValue("readState", 1).where().eq("uid", uid).and().eq("myuid", ChatRecordDao.myUid);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     *  每天清理一次过期的聊天记录
     */
    public void cleanupDaily() {
        // The day stamp is a yyyyMMdd string; it is compared with the stored stamp to detect a new
        // calendar day.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        String today = format.format(new Date(System.currentTimeMillis()));
        Logger.logInfo("删除了", today);
        String deleteTime = SharePreUtil.getInstance().getStringValue("delete_message_chat_TIME");
        // The cleanup runs only when the stored day differs from today.
        if (!deleteTime.equals(today)) {
            // 每天只执行一次
            ThreadUtil.INST.excute(() -> {
                deleteExpiredRecords();
            });
            // The day is recorded as soon as the background job is queued, not after it finishes,
            // so a failed deletion is not retried until the next day.
            SharePreUtil.getInstance().putString("delete_message_chat_TIME", today);
        }

    }

    // 删除最后一条消息早于7天的会话记录
    private void deleteExpiredRecords() {
        // The subquery picks each uid whose newest ltime is more than seven days old.
        // strftime('%s','now')*1000 is the current time in epoch milliseconds, and 86400000 * 7 =
        // 604800000 ms still fits in an int. This only works if ltime is stored in milliseconds.
        String timeSql = "SELECT uid  FROM tb_chatRecord  GROUP BY uid  HAVING  (strftime('%s','now')*1000 - max(ltime) )  >  " + String.valueOf(86400000 * 7);
        // The delete is restricted to the current user's rows through the myuid parameter, and it
        // removes whole conversations rather than single old messages.
        String sql = "DELETE FROM tb_chatRecord WHERE myuid = ?  AND  uid IN ( " + timeSql + " )";
        Logger.logInfo("删除了", sql);
        try {
            // executeRaw returns the number of affected rows, which is logged below.
            int num = dao.executeRaw(sql, ChatRecordDao.myUid);
            Logger.logInfo("删除了", num + "条数据");
        } catch (SQLException e) {
            Logger.logInfo("删除了", e.getMessage());
            e.printStackTrace();
        }
    }

    public ChatRecord findByMessageId(String id) {
        Logger.logInfo("chatrecorddao", id);

        try {
            // Returns the first row with this message id for the current user, or null when there
            // is none or the query fails.
            List<ChatRecord> list = dao.queryBuilder()
                    .where()
                    .eq("messageId", id)
                    .and()
                    .eq("myuid", ChatRecordDao.myUid)
                    .query();
            if (list.size() > 0) {
                Logger.logInfo("有结果", id);

                return list.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<ChatRecord> listUnreadByUid(String uid) {
        try {
            // Newest first by id; unlike the other list queries, this one returns null rather than
            // an empty list when the query fails.
            List<ChatRecord> list = dao.queryBuilder()
                    .orderBy("id", false)
                    .where()
                    .eq("myuid", ChatRecordDao.myUid)
                    .and()
                    .eq("uid", uid)
                    .and()
                    .eq("readState", 0)
                    .query();
            return list;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<ChatRecordModel> queryConversationList(int count) {
        try {
            String sql = "";
            // A count of 0 means no LIMIT; any other value is appended as LIMIT count.
            if (count == 0) {
                // The inner query groups this user's rows by uid. It takes the largest id, the
                // newest message, as tid, and counts read rows as SUM(readstate) and all rows as
                // count(readstate). Joining back on id fetches that newest row's text, time and
                // extra. With readstate 0 or 1, a peer with 5 rows of which 3 are read gets
                // unreadNum 5 - 3 = 2.
                sql = "SELECT TB.tid,uid,(TB.allCount - TB.readCount) as unreadNum,message,ltime,extra FROM tb_chatRecord " +
                        "INNER JOIN (SELECT MAX(id) as tid ,SUM(readstate) AS readCount, count(readstate) as allCount    FROM tb_chatRecord where myuid = ? GROUP BY uid) AS TB  " +
                        "ON tb_chatRecord.id = TB.tid where myuid = ? and uid is not null ORDER BY tid DESC  ";
            } else {
                sql = "SELECT TB.tid,uid,(TB.allCount - TB.readCount) as unreadNum,message,ltime,extra FROM tb_chatRecord " +
                        "INNER JOIN (SELECT MAX(id) as tid ,SUM(readstate) AS readCount, count(readstate) as allCount    FROM tb_chatRecord where myuid = ? GROUP BY uid) AS TB  " +
                        "ON tb_chatRecord.id = TB.tid where myuid = ? and uid is not null ORDER BY tid DESC   LIMIT  " + count;
            }
            // Both ? placeholders take myUid: one for the grouped subquery and one for the outer
            // filter.
            GenericRawResults<String[]> list = dao.queryRaw(sql, ChatRecordDao.myUid, ChatRecordDao.myUid);
            List<String[]> resultSqlList = new ArrayList<>();
            resultSqlList = list.getResults();
            List<ChatRecordModel> conversationModelList = new ArrayList<>();
            for (int i = 0; i < resultSqlList.size(); i++) {
                String[] strings = resultSqlList.get(i);
                ChatRecordModel model = new ChatRecordModel();
                // Column order follows the SELECT: tid, uid, unreadNum, message, ltime, extra.
                // unreadNum and ltime are parsed from their string form.
                model.setMsgid(strings[0]);
                model.setUid(strings[1]);
                model.setUnreadNum(Integer.parseInt(strings[2]));
                model.setLastContent(strings[3]);
                model.setSendTime(Long.parseLong(strings[4]));
                model.setExtra(strings[5]);
                // Rows for uid 9999 and 10000 are inserted at index 0 instead of appended, which
                // pins them above the tid-descending order. If both are present, the one that
                // appears later in the results ends up first.
                if (model.getUid().equals("9999")) {
                    conversationModelList.add(0, model);
                } else if (model.getUid().equals("10000")) {
                    // 官方账户置顶
                    conversationModelList.add(0, model);
                } else {
                    conversationModelList.add(model);
                }
            }
            return conversationModelList;
        } catch (SQLException e) {
            Logger.logInfo("获取数据错误", e.getMessage());
            // On SQL failure callers get null rather than an empty list.
            return null;
        }
    }

    public List<ChatRecord> getUnreadRecords() {
        List<ChatRecord> res = new ArrayList<>();
        try {
            // Unread rows across every peer of the current user, excluding rows with no uid; an
            // empty list comes back both when nothing matches and on error.
            res = dao.queryBuilder()
                    .where()
                    .eq("readState", 0)
                    .and()
                    .eq("myuid", ChatRecordDao.myUid)
                    .and()
                    .isNotNull("uid")
                    .query();
            if (res.size() > 0) {
                return res;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return res;
    }


    public List<ChatRecord> getRecordsByUid(String uid) {
        List<ChatRecord> res = new ArrayList<>();
        try {
            res = dao.queryBuilder()
                    .where()
                    .eq("uid", uid)
                    .and()
                    .eq("myuid", ChatRecordDao.myUid)
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return res;
    }

    /**
     * 获取该id中XXX数量条最新的聊天记录
     */
    public List<ChatRecord> getLatestByUid(String uid, long num) {
        List<ChatRecord> res = new ArrayList<>();
        try {
            // Returns at most num rows for this peer, newest first by id.
            res = dao.queryBuilder()
                    .limit(num)
                    .orderBy("id", false)
                    .where()
                    .eq("uid", uid)
                    .and()
                    .eq("myuid", ChatRecordDao.myUid)
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return res;
    }


    /**
     * 查询聊天记录
     * uid: 用户id，num:该id中xxx数量条聊天记录，id：从该id条得到之前的聊天记录
     */
    public List<ChatRecord> getRecordsBefore(String uid, long num, int id) {
        List<ChatRecord> res = new ArrayList<>();
        try {
            // Pages backwards through history: only ids below the given id, newest first, at most
            // num rows. With ids 1 to 50, num 20 and id 31, the result is ids 30 down to 11, and
            // the smallest id returned is the cursor for the next page.
            res = dao.queryBuilder()
                    .limit(num)
                    .orderBy("id", false)
                    .where()
                    .eq("uid", uid)
                    .and()
                    .lt("id", id)
                    .and()
                    .eq("myuid", ChatRecordDao.myUid)
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 录入聊天记录
     * 保存聊天记录
     */
    public void saveRecord(ChatRecord record) {
        List<ChatRecord> res = new ArrayList<>();
        record.setMyuid(ChatRecordDao.myUid);
        try {
            // Upsert keyed on messageID within the current user: an existing row's id is copied
            // onto record so that update rewrites it; otherwise a new row is inserted.
            res = dao.queryBuilder()
                    .where()
                    .eq("messageID", record.getMessageID())
                    .and()
                    .eq("myuid", ChatRecordDao.myUid)
                    .query();
            if (res.size() > 0) {
                //更新
                record.setId(res.get(0).getId());
                updateRecord(record);
            } else {
                //创建
                insertRecord(record);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据用户id，删除聊天记录
     */
    public boolean deleteByUid(String uid) {
        List<ChatRecord> res = getRecordsByUid(uid);
        boolean sef = false;
        try {
            // Rows are deleted one at a time. If one delete fails, rows already removed stay
            // removed and false is returned. An empty result still returns true.
            for (int i = 0; i < res.size(); i++) {
                dao.delete(res.get(i));
            }
            sef = true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return sef;
    }

    public void deleteAll() {
        try {
            // Removes every row of the current user with one delete per row; any exception, not
            // only SQLException, is logged and stops the loop.
            List<ChatRecord> list = getAllRecords();
            if (list != null && list.size() > 0) {
                Logger.log("删除中");
                for (int i = 0; i < list.size(); i++) {
                    ChatRecord record = list.get(i);
                    dao.delete(record);
                }
            }
        } catch (Exception e) {
            Logger.log("删除错误" + e.getMessage());
            e.printStackTrace();
        }
    }


}
