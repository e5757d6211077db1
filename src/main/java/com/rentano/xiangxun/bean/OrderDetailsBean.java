/*
 * One detail reply: the order state, pay and time texts, amounts, and a nested ProInfoBean for the
 * item. status and num are ints that read 0 when absent, and 0 is the unpaid state, so a reply
 * with no status looks unpaid.
 */
package com.rentano.xiangxun.bean;

/** One order, or one gift record; status 0 is unpaid. */
public class OrderDetailsBean {

    private int status;
    /**
     * cancel_time uses the yyyy-MM-dd HH:mm:ss form that DateUtils.residueTimeout turns into
     * milliseconds.
     */
    private String cancel_time;
    private String pay_at;
    private String pay_type;
    private ProInfoBean pro_info;
    private int num;
    /**
     * pay_price is stored apart from num and pro_info.price, and nothing here works one out from
     * the others.
     */
    private String pay_price;
    private String order_no;
    private String create_at;
    private String over_time;
    private String send_name;
    private String company_hash;

    public int getStatus() {
        return status;
    }

    public String getCancel_time() {
        return cancel_time;
    }

    public String getPay_at() {
        return pay_at;
    }

    public String getPay_type() {
        return pay_type;
    }

    public ProInfoBean getPro_info() {
        return pro_info;
    }

    public int getNum() {
        return num;
    }

    public String getPay_price() {
        return pay_price;
    }

    public String getOrder_no() {
        return order_no;
    }

    public String getCreate_at() {
        return create_at;
    }

    public String getOver_time() {
        return over_time;
    }

    public String getSend_name() {
        return send_name;
    }

    public String getCompany_hash() {
        return company_hash;
    }

    /**
     * Has only five item fields, fewer than MyCollection2Bean's class of the same name.
     */
    public static class ProInfoBean {

        private String cover;
        private String auth_img;
        private String name;
        private String auth_name;
        private String price;

        public String getCover() {
            return cover;
        }

        public String getAuth_img() {
            return auth_img;
        }

        public String getName() {
            return name;
        }

        public String getAuth_name() {
            return auth_name;
        }

        public String getPrice() {
            return price;
        }
    }
}
