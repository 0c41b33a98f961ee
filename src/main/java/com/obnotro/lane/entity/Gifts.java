/*
 * One shape serves two kinds of record. Catalogue gifts use name, icon, diamonds and
 * animEffectUrl, and received-gift records also carry quantity and message. Only name, icon and
 * diamonds can be set after parsing.
 */
package com.obnotro.lane.entity;

/**
 * A gift of the catalogue, or a received-gift record (uid -1 marks a batch, with quantity and
 * message).
 */
public class Gifts {

    private int uid;
    private String name;
    private String icon;
    private int diamonds;
    private String animEffectUrl;
    private int quantity;
    private String message;

    public int getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getDiamonds() {
        return diamonds;
    }

    public void setDiamonds(int diamonds) {
        this.diamonds = diamonds;
    }

    public String getAnimEffectUrl() {
        return animEffectUrl;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // The text leaves out icon, animEffectUrl and message.
        return "Gifts{uid=" + uid + ", name='" + name + "', diamonds=" + diamonds + ", quantity=" + quantity + '}';
    }
}
