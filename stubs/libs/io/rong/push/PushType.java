// Stands in for RongCloud push's io.rong.push.PushType: the channel a push came through (no push channel runs here).
package io.rong.push;

public enum PushType {
    RONG
}
