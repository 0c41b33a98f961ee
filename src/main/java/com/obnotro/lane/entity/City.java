package com.obnotro.lane.entity;

/**
 * 城市
 */

public class City extends LocationBase{

}
