package com.rentano.xiangxun.utils.eventBus;

/**
 * EventBus message; the text names what changed ("订单刷新", "实名认证", ...).
 */
public class MessageEvent {
    private String mesage;

    public String getMesage() {
        return mesage;
    }

    public void setMesage(String mesage) {
        this.mesage = mesage;
    }
}
