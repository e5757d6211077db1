/*
 * A read-only row for one owned item. id reads 0 when its key is missing, and the text fields read
 * null.
 */
package com.rentano.xiangxun.bean;

/** One collection the user owns. */
public class MeCollectionBean {

    private int id;
    private String cover;
    private String name;
    private String tag;
    private String auth_name;

    public int getId() {
        return id;
    }

    public String getCover() {
        return cover;
    }

    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }

    public String getAuth_name() {
        return auth_name;
    }
}
