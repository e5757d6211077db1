/*
 * A read-only profile reply in which each field comes from the key of the same name.
 */
package com.rentano.xiangxun.bean;

/** The user's profile; url is the file address returned by uploadLocality. */
public class MeBean {

    private String headimg;
    private String name;
    private String phone;
    private String wallet_address;
    /**
     * is_auth and integral are ints, so a missing key leaves 0.
     */
    private int is_auth;
    private int integral;
    private String snap_card;
    private String url;

    public String getHeadimg() {
        return headimg;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getWallet_address() {
        return wallet_address;
    }

    public int getIs_auth() {
        return is_auth;
    }

    public int getIntegral() {
        return integral;
    }

    public String getSnap_card() {
        return snap_card;
    }

    public String getUrl() {
        return url;
    }
}
