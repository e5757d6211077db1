/*
 * A read-only page of goods rows with one count beside it, taken directly from the reply's list
 * and yj keys.
 */
package com.rentano.xiangxun.bean;

import java.util.List;

/** A page of the supplier's goods plus the count of stock warnings (yj). */
public class GoodsBean {

    private List<ListBean> list;
    /**
     * Because it is a primitive int, the count reads 0 when the key is absent.
     */
    private int yj;

    public List<ListBean> getList() {
        return list;
    }

    public int getYj() {
        return yj;
    }

    public static class ListBean {

        private String feng;
        private String name;
        private String number;
        /**
         * stock, is_remind and status are ints that read 0 when absent, while price and unit stay
         * text that reads null.
         */
        private int stock;
        private int is_remind;
        private String price;
        private String unit;
        private int status;

        public String getFeng() {
            return feng;
        }

        public String getName() {
            return name;
        }

        public String getNumber() {
            return number;
        }

        public int getStock() {
            return stock;
        }

        public int getIs_remind() {
            return is_remind;
        }

        public String getPrice() {
            return price;
        }

        public String getUnit() {
            return unit;
        }

        public int getStatus() {
            return status;
        }
    }
}
