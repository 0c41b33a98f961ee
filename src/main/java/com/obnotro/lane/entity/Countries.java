/*
 * Top level of the geography tree: the uid and name from LocationBase plus the country's
 * provinces.
 */
package com.obnotro.lane.entity;

import java.util.List;

/**
 * 国家
 */
public class Countries extends LocationBase {

    private List<Province> provinces;

    public List<Province> getProvinces() {
        return provinces;
    }
}
