package com.rentano.xiangxun.bean;

/** A saved login account, kept as JSON in the "loginBean" preference. */
public class LogingBean {

    private String phone;
    private String passwrod;
    private String name;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPasswrod() {
        return passwrod;
    }

    public void setPasswrod(String passwrod) {
        this.passwrod = passwrod;
    }

    public String getName() {
        return name;
    }
}
