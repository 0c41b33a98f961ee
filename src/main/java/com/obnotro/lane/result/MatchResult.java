/*
 * Reply envelope whose data nests two lists, MatchBroadcaster entries and Charges entries, read
 * separately through the nested Data object; either list is null when its key is missing.
 */
package com.obnotro.lane.result;

import com.obnotro.lane.entity.Charges;
import com.obnotro.lane.entity.MatchBroadcaster;

import java.util.List;

public class MatchResult extends BaseResult {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<MatchBroadcaster> broadcasters;
        private List<Charges> charges;

        public List<MatchBroadcaster> getBroadcasters() {
            return broadcasters;
        }

        public List<Charges> getCharges() {
            return charges;
        }
    }
}
