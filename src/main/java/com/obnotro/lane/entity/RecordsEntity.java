/*
 * A three-level, read-only holder: a result code, a data wrapper and the list of call records.
 * None of these classes has setters.
 */
package com.obnotro.lane.entity;

import java.util.List;

/**
 * Reply of the paged call-records list.
 */
public class RecordsEntity {

    private int result;
    private DataBean data;

    public int getResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The list has no initializer, so it stays null unless the reply fills it; check for null
         * before iterating.
         */
        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() {
            return records;
        }

        /**
         * One call: the other side, its role (1 = broadcaster), the length in seconds and the
         * start as epoch millis.
         */
        public static class RecordsBean {
            private int userId;
            private String nickname;
            private String portrait;
            private int role;
            /**
             * Held in seconds, so a value of 125 splits by 60 into 2 min 5 s.
             */
            private int time;
            /**
             * Held as a long because epoch milliseconds for present-day dates are far beyond the
             * int range of about 2.1 billion.
             */
            private long createdAt;

            public int getUserId() {
                return userId;
            }

            public String getNickname() {
                return nickname;
            }

            public String getPortrait() {
                return portrait;
            }

            public int getRole() {
                return role;
            }

            public int getTime() {
                return time;
            }

            public long getCreatedAt() {
                return createdAt;
            }
        }
    }
}
