package com.rentano.xiangxun.bean;

/** Alipay order string returned by createOrder / payOrder. */
public class GoodsPay2Bean {

    private String pay;

    public String getPay() {
        return pay;
    }
}
