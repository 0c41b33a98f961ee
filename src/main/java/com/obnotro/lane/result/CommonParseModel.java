/*
 * Generic reply envelope holding one object of type T, with no getter.
 */
package com.obnotro.lane.result;

/**
 * Envelope whose data type is given by the caller's TypeToken; data is read as a field.
 */
public class CommonParseModel<T> extends BaseResult {

    public T data;
}
