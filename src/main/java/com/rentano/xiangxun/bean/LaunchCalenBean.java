/*
 * Groups item rows under one date text. Each row is read-only except is_remind, which its single
 * setter lets a caller change in place without fetching again.
 */
package com.rentano.xiangxun.bean;

import java.util.List;

/** One day of the launch calendar and the collections on sale that day. */
public class LaunchCalenBean {

    private String date;
    private List<ListBean> list;

    public String getDate() {
        return date;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private int id;
        private String cover;
        private String time;
        private String name;
        private int inventory;
        private String price;
        private String is_remind;

        public int getId() {
            return id;
        }

        public String getCover() {
            return cover;
        }

        public String getTime() {
            return time;
        }

        public String getName() {
            return name;
        }

        public int getInventory() {
            return inventory;
        }

        public String getPrice() {
            return price;
        }

        public String getIs_remind() {
            return is_remind;
        }

        /**
         * Changes only this in-memory row. Nothing here sends the new value to the server.
         */
        public void setIs_remind(String is_remind) {
            this.is_remind = is_remind;
        }
    }
}
