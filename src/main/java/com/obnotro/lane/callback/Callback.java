/*
 * Generic callback contract that receives any number of values of one type.
 */
package com.obnotro.lane.callback;

public  interface  Callback<T>{
     void  handle(T... objects);
}
