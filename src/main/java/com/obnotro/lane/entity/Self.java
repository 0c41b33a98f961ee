/*
 * Adds nothing to Broadcaster; a Self is simply a Broadcaster subtype.
 */
package com.obnotro.lane.entity;

public class Self extends Broadcaster{
}
