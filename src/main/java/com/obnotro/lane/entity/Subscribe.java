package com.obnotro.lane.entity;

/**
 * A VIP subscription plan; the same shape as SubCommoditie (cid, price in cents, ...).
 */
public class Subscribe extends SubCommoditie {
}
