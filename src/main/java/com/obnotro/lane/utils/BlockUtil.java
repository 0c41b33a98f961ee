/*
 * Stores blocked user ids in one preference string and checks against it. Every call reloads from
 * preferences, so there is no cached copy to go stale; block is synchronized so two additions
 * cannot overwrite each other's read-modify-write.
 */
package com.obnotro.lane.utils;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Users blocked on this device, kept in the preference "block_list" as comma-separated uids.
 */
public class BlockUtil {

    private static BlockUtil instance;

    public static synchronized BlockUtil getInstance() {
        if (instance == null) {
            instance = new BlockUtil();
        }
        return instance;
    }

    private Set<String> load() {
        // A LinkedHashSet drops duplicate uids and keeps the order they were first blocked in when
        // the list is joined back.
        Set<String> uids = new LinkedHashSet<>();
        String stored = SharePreUtil.getInstance().getStringValue("block_list");
        // An empty string would split into one empty uid, so it is skipped.
        if (!stored.isEmpty()) {
            uids.addAll(Arrays.asList(stored.split(",")));
        }
        return uids;
    }

    public synchronized void block(String uid) {
        Set<String> uids = load();
        uids.add(uid);
        SharePreUtil.getInstance().putString("block_list", String.join(",", uids));
    }

    public boolean isBlocked(String uid) {
        return load().contains(uid);
    }
}
