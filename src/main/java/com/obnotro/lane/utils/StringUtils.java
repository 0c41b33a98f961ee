/*
 * Declares a class whose only content is a static initializer that builds a local array of
 * currency unit strings.
 */
package com.obnotro.lane.utils;

public class StringUtils {
    static {
        String[] units = {"", "￥","元","￥ "," 元"};
    }
}
