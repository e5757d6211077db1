/*
 * A read-only holder for one item's detail reply: text fields for images, names, price and times,
 * and int fields for inventory and state.
 */
package com.rentano.xiangxun.bean;

import java.util.List;

/** One collection's details; state 1 on sale, 2 coming soon, 3 sold out. */
public class GoodsDetailsBean {

    private String cover;
    private String auth_img;
    private String name;
    private String price;
    private String auth_name;
    private int now_inventory;
    private String label;
    private String instructions;
    /**
     * Holds one text entry per line of description, or null when the key is missing.
     */
    private List<String> describe;
    /**
     * Kept as text in the yyyy-MM-dd HH:mm:ss form that DateUtils.residueTimeout parses. That
     * method returns 0 when the text cannot be read.
     */
    private String sell_time;
    /**
     * An int, so a missing state reads 0, which matches none of the values 1, 2 or 3.
     */
    private int state;
    private String share_img;

    public String getCover() {
        return cover;
    }

    public String getAuth_img() {
        return auth_img;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getAuth_name() {
        return auth_name;
    }

    public int getNow_inventory() {
        return now_inventory;
    }

    public String getLabel() {
        return label;
    }

    public String getInstructions() {
        return instructions;
    }

    public List<String> getDescribe() {
        return describe;
    }

    public String getSell_time() {
        return sell_time;
    }

    public int getState() {
        return state;
    }

    public String getShare_img() {
        return share_img;
    }
}
