/*
 * Reply envelope whose list under data.commodities is typed as Countrys and reached through the
 * nested Data object.
 */
package com.obnotro.lane.result;

import com.obnotro.lane.model.Countrys;

import java.util.List;

public class PayMentResult extends BaseResult {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<Countrys> commodities;

        public List<Countrys> getCommodities() {
            return commodities;
        }
    }
}
