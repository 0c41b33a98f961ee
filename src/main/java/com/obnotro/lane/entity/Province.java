/*
 * The middle level of the geography tree, between a country and its cities.
 */
package com.obnotro.lane.entity;

import java.util.List;

/**
 * 省份
 */
public class Province extends LocationBase {

    private List<City> cities;

    public List<City> getCities() {
        return cities;
    }
}
