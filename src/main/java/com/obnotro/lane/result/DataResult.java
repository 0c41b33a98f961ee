/*
 * Carries only result and message from BaseResult, with no data field.
 */
package com.obnotro.lane.result;

public class DataResult extends BaseResult {
}
