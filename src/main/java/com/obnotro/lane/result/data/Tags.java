/*
 * Server-sent id and text plus a client-side flag, so a list of tags can carry its own selection.
 */
package com.obnotro.lane.result.data;

/**
 * A rating tag; check is the local selection state.
 */
public class Tags {

    private int id;
    private String content;
    /**
     * False until setCheck is called; it is the only field with a setter.
     */
    private boolean check;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
