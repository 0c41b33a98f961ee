/*
 * Holds a call's join data as the server sends it, with getters only. Because it is Serializable,
 * it can be put into a Bundle or Intent whole. The int fields default to 0 and the strings to null
 * when their keys are missing from the reply.
 */
package com.obnotro.lane.result.data;

import java.io.Serializable;

/**
 * A call's join key and billing state. expireAt is kept as the server's text; value is the chat
 * room key.
 */
public class JoinKey implements Serializable {

    private String key;
    private String expireAt;
    private int deposit;
    private int sustain;
    private int peerSustain;
    private String value;

    public String getKey() {
        return key;
    }

    public String getExpireAt() {
        return expireAt;
    }

    public int getDeposit() {
        return deposit;
    }

    public int getSustain() {
        return sustain;
    }

    public int getPeerSustain() {
        return peerSustain;
    }

    public String getValue() {
        return value;
    }
}
