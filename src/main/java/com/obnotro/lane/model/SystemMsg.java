/*
 * Read-only holder for one parsed system message; with no setters, both fields are filled by name
 * from the JSON.
 */
package com.obnotro.lane.model;

/**
 * JSON body of a system text message: its content type (10, 11, 20, ...) and text.
 */
public class SystemMsg {

    private int contentType;
    private String content;

    public int getContentType() {
        return contentType;
    }

    public String getContent() {
        return content;
    }
}
