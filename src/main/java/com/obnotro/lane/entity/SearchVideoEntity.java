/*
 * Read-only nesting of a result code, a data wrapper and the list of found videos, where each
 * video is only a cover and a path.
 */
package com.obnotro.lane.entity;

import java.util.List;

/**
 * Reply of the video search: the found videos with cover and path.
 */
public class SearchVideoEntity {

    private int result;
    private DataBean data;

    public int getResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The list has no initializer, so it is null unless the reply fills it; check for null before
     * iterating.
     */
    public static class DataBean {
        private List<VideosBean> videos;

        public List<VideosBean> getVideos() {
            return videos;
        }

        public static class VideosBean {
            private String cover;
            private String path;

            public String getCover() {
                return cover;
            }

            public String getPath() {
                return path;
            }
        }
    }
}
