/*
 * Response that adds a list payload of element type T to the inherited result and message.
 */
package com.obnotro.chatroom.model;

import java.util.List;

public class CommonParseListModel<T> extends CommonModel {

    public List<T> data;

    @Override
    public String toString() {
        return "CommonParseListModel{" +
                "data=" + data +
                '}';
    }
}
