/*
 * Describes one game entry (gsid, icon, name and value) together with a list of CommoditiesBean
 * items. Each item carries its own gsid, and nothing here makes it match the parent's gsid. The
 * commodities list is stored and returned as the same reference and is null until setCommodities
 * is called.
 */
package com.obnotro.lane.entity;

import java.util.List;

public class Turntable {

    private int gsid;
    private String gameIcon;
    private String gameName;
    /**
     * Separate from each item's value field; changing one leaves the other as it was.
     */
    private int gameValue;
    private List<CommoditiesBean> commodities;

    public List<CommoditiesBean> getCommodities() {
        return commodities;
    }

    public String getGameIcon() {
        return gameIcon;
    }

    public String getGameName() {
        return gameName;
    }

    public int getGameValue() {
        return gameValue;
    }

    public int getGsid() {
        return gsid;
    }

    public void setCommodities(List<CommoditiesBean> commodities) {
        this.commodities = commodities;
    }

    public void setGameIcon(String gameIcon) {
        this.gameIcon = gameIcon;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setGameValue(int gameValue) {
        this.gameValue = gameValue;
    }

    public void setGsid(int gsid) {
        this.gsid = gsid;
    }

    /**
     * Static nested, so items can be built and held without a Turntable. Each item carries gid,
     * gsid, icon, name, value, description, gameType and sort.
     */
    public static class CommoditiesBean {

        private int gid;
        private int gsid;
        private String icon;
        private String name;
        private int value;
        private String description;

        private int gameType;

        /**
         * Stored as given; this class does not order the commodities list by it.
         */
        private int  sort;

        public String getDescription() {
            return description;
        }

        public int getGameType() {
            return gameType;
        }

        public int getGid() {
            return gid;
        }

        public int getGsid() {
            return gsid;
        }

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public int getSort() {
            return sort;
        }

        public int getValue() {
            return value;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setGameType(int gameType) {
            this.gameType = gameType;
        }

        public void setGid(int gid) {
            this.gid = gid;
        }

        public void setGsid(int gsid) {
            this.gsid = gsid;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public void setValue(int value) {
            this.value = value;
        }

        /**
         * Prints all eight fields on one line and quotes the strings; a null string prints as null
         * between the quotes, e.g. name='null'.
         */
        @Override
        public String toString() {
            return "CommoditiesBean{" +
                    "gid=" + gid +
                    ", gsid=" + gsid +
                    ", icon='" + icon + '\'' +
                    ", name='" + name + '\'' +
                    ", value=" + value +
                    ", description='" + description + '\'' +
                    ", gameType=" + gameType +
                    ", sort=" + sort +
                    '}';
        }
    }
}
