/*
 * Row class for a local cache table. ORMLite maps each annotated field to its named column and
 * builds objects through the no-argument constructor, while the second constructor copies a
 * Broadcaster for storing. Every column except id is text, including sex and age.
 */
package com.obnotro.lane.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite table tb_simpleinfo: the cached name, avatar, sex and age of a peer, keyed by uid
 * (BroadcasterDao). sex and age were added in schema version 2 (DatabaseHelper.onUpgrade).
 */
@DatabaseTable(tableName = "tb_simpleinfo")
public class SimpleBroadcaster {

    /**
     * ORMLite assigns this value when the row is created, so a new object holds 0 until then; the
     * peer is looked up by the separate uid column.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "uid")
    private String uid;
    @DatabaseField(columnName = "nickname")
    private String nickname;
    @DatabaseField(columnName = "portrait")
    private String portrait;
    @DatabaseField(columnName = "sex")
    private String sex;
    @DatabaseField(columnName = "age")
    private String age;

    /**
     * ORMLite needs this no-argument constructor to build objects from query results.
     */
    public SimpleBroadcaster() {
    }

    /**
     * sex is the gender as text (1 male, 0 female), age is the birthday, as the room card reads them.
     */
    public SimpleBroadcaster(Broadcaster broadcaster) {
        this.uid = broadcaster.getUid();
        this.nickname = broadcaster.getNickname();
        this.portrait = broadcaster.getPortrait();
        // String.valueOf turns the gender into the text stored in the sex column; a gender of 1,
        // for example, becomes "1".
        this.sex = String.valueOf(broadcaster.getGender());
        this.age = broadcaster.getBirthday();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    @Override
    public String toString() {
        // Lists all six columns, with id first.
        return "SimpleBroadcaster{id=" + id + ", uid='" + uid + "', nickname='" + nickname
                + "', portrait='" + portrait + "', sex='" + sex + "', age='" + age + "'}";
    }
}
