/*
 * A read-only pair. code is kept as text and used as given, with no numeric parsing.
 */
package com.obnotro.lane.model;

/**
 * A country of the phone-login list: its calling code and name.
 */
public class CountyModel {

    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
