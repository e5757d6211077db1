/*
 * A flat, read-only row for one home-list item. id, inventory and state are ints that read 0 when
 * absent.
 */
package com.rentano.xiangxun.bean;

/** One collection on the home list; is_remind is the text "true" or "false". */
public class HomeBean {

    private int id;
    private String name;
    private String cover;
    private String price;
    private int inventory;
    private int state;
    private String sell_time;
    /**
     * This is text rather than a boolean, so test it by comparing with "true".
     */
    private String is_remind;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getPrice() {
        return price;
    }

    public int getInventory() {
        return inventory;
    }

    public int getState() {
        return state;
    }

    public String getSell_time() {
        return sell_time;
    }

    public String getIs_remind() {
        return is_remind;
    }
}
