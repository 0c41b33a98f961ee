/*
 * One price option in a user's charge list: an int uid, a display name, the value kept as a
 * string, and a disabled flag. Broadcaster.getChargeValues matches an option by uid and parses its
 * value as an int.
 */
package com.obnotro.lane.entity;

import java.io.Serializable;

public class Charges implements Serializable {
    private int uid;
    private String name;
    /**
     * Kept as text; code that needs a number must parse it, and parsing fails on null or
     * non-numeric content.
     */
    private String value;
    private boolean disabled;

    /**
     * The accessors use the name disable while the field is named disabled.
     */
    public void setDisable(boolean disable) {
        this.disabled = disable;
    }

    public String getName() {
        return name;
    }

    public int getUid() {
        return uid;
    }

    public String getValue() {
        return value;
    }

    public boolean isDisable() {
        return disabled;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "Charges{" +
                "uid=" + uid +
                ", name='" + name + '\'' +
                ", value='" + value + '\'' +
                ", disabled=" + disabled +
                '}';
    }
}
