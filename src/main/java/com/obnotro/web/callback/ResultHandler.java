/*
 * Abstract result receiver with five onResult overloads: one value of any type, a String, a List,
 * a variable argument list, or nothing at all.
 */
package com.obnotro.web.callback;

import java.util.List;

public abstract class ResultHandler {

    public abstract <T> void onResult(T success);

    public abstract void onResult(String success);

    public abstract <T> void onResult(List<T> success);

    public abstract void onResult(Object... arg);

    public abstract void onResult();
}
