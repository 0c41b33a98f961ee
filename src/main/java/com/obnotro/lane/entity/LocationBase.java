/*
 * Holds the shared uid and name. Being Serializable also makes Countries and Province
 * serializable, as long as their lists hold serializable elements.
 */
package com.obnotro.lane.entity;

import java.io.Serializable;

/**
 * Common part of a country, province or city in the geography tree.
 */
public class LocationBase implements Serializable {

    private int uid;
    private String name;

    public int getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }
}
