/*
 * Reply envelope whose Tags list sits under data.tags; each Tags entry keeps its own local check
 * flag.
 */
package com.obnotro.lane.result;

import com.obnotro.lane.result.data.Tags;

import java.util.List;

public class TagsResult extends BaseResult {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<Tags> tags;

        public List<Tags> getTags() {
            return tags;
        }
    }
}
