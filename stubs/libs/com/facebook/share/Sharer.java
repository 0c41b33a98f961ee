// Stand-in for the Facebook SDK's Sharer (com.facebook.share).
package com.facebook.share;

public interface Sharer {

    class Result {
    }
}
