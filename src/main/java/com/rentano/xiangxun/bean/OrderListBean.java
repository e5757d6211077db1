/*
 * A page of order rows. Each ListBean carries the order's numbers, times and status, plus a small
 * ProInfoBean with name, price and cover. The list is null if the reply has no list key.
 */
package com.rentano.xiangxun.bean;

import java.util.List;

/** A page of orders or gift records. */
public class OrderListBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private int id;
        private String pay_type;
        private String order_no;
        private ProInfoBean pro_info;
        private int num;
        private String cancel_time;
        private String create_at;
        private String over_time;
        /**
         * id, num and status are ints, so each defaults to 0 when its key is absent.
         */
        private int status;

        public int getId() {
            return id;
        }

        public String getPay_type() {
            return pay_type;
        }

        public String getOrder_no() {
            return order_no;
        }

        public ProInfoBean getPro_info() {
            return pro_info;
        }

        public int getNum() {
            return num;
        }

        public String getCancel_time() {
            return cancel_time;
        }

        public String getCreate_at() {
            return create_at;
        }

        public String getOver_time() {
            return over_time;
        }

        public int getStatus() {
            return status;
        }
    }

    /**
     * Declared at the top level of OrderListBean rather than inside ListBean, yet used here only
     * as the type of ListBean's pro_info.
     */
    public static class ProInfoBean {

        private String name;
        private String price;
        private String cover;

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        public String getCover() {
            return cover;
        }
    }
}
