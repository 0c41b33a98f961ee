/*
 * Declares an empty public class with no fields or methods.
 */
package com.obnotro.lane.utils;

public class LinNotify {
}
