/*
 * Holds the parsed wallet reply in three parts: a WalletBean of balances, an AccountXBean of
 * totals and a list of WalletRecordBean entries. None of the fields has a setter or constructor,
 * so only reflection fills them, each from the reply key of the same name. The getters return the
 * stored objects as they are, with no defaults.
 */
package com.rentano.xiangxun.bean;

import java.util.List;

/** The supplier wallet: balances, income/expense totals and the money records of /supplier/store/wallet. */
public class AccountBean {

    private WalletBean wallet;
    private AccountXBean account;
    /**
     * This list is null, not empty, when the reply has no wallet_record key, so callers must check
     * it before iterating.
     */
    private List<WalletRecordBean> wallet_record;

    public WalletBean getWallet() {
        return wallet;
    }

    public AccountXBean getAccount() {
        return account;
    }

    public List<WalletRecordBean> getWallet_record() {
        return wallet_record;
    }

    public static class WalletBean {

        /**
         * The amounts stay as the text that was sent, so any sum or comparison must parse them
         * first. A missing key leaves null.
         */
        private String money;
        private String all_money;
        private String frozen_order;
        private String frozen_money;

        public String getMoney() {
            return money;
        }

        public String getAll_money() {
            return all_money;
        }

        public String getFrozen_order() {
            return frozen_order;
        }

        public String getFrozen_money() {
            return frozen_money;
        }
    }

    public static class AccountXBean {

        private String chu;
        private String ru;

        public String getChu() {
            return chu;
        }

        public String getRu() {
            return ru;
        }
    }

    /**
     * order_id is a primitive int, so a missing or null value reads as 0 rather than null.
     */
    public static class WalletRecordBean {

        private int order_id;
        private String money_reason;
        private String money_time;
        private String money_type;
        private String money_change;
        private String order_number;
        private String pay_time;

        public int getOrder_id() {
            return order_id;
        }

        public String getMoney_reason() {
            return money_reason;
        }

        public String getMoney_time() {
            return money_time;
        }

        public String getMoney_type() {
            return money_type;
        }

        public String getMoney_change() {
            return money_change;
        }

        public String getOrder_number() {
            return order_number;
        }

        public String getPay_time() {
            return pay_time;
        }
    }
}
