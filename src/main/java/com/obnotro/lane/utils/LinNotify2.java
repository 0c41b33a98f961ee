/*
 * Static initializer creates and discards one instance on class initialization.
 */
package com.obnotro.lane.utils;

public class LinNotify2 {

    static {
        new LinNotify2();
    }
}
