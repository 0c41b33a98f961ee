/*
 * Declares an empty class with no fields or methods.
 */
package com.obnotro.lane.utils;

public class PermissionsChecker {
}
