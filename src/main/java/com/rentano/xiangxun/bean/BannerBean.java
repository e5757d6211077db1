package com.rentano.xiangxun.bean;

/** Home banner; no fields are read. */
public class BannerBean {
}
