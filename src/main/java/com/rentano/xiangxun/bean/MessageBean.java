/*
 * Holds one list of message rows. The list is null if the reply has no list key.
 */
package com.rentano.xiangxun.bean;

import java.util.List;

/** A page of the user's messages. */
public class MessageBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private int id;
        private String title;
        private String content;
        private String create_at;
        private boolean is_read;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getCreate_at() {
            return create_at;
        }

        public boolean isIs_read() {
            return is_read;
        }

        /**
         * The only setter: it lets a screen mark a row as read in memory without reloading the
         * page, and it sends nothing.
         */
        public void setIs_read(boolean is_read) {
            this.is_read = is_read;
        }
    }
}
