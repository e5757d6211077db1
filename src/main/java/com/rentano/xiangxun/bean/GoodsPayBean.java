/*
 * Wraps the pay reply in a single PayBean whose fields are the parts of a WeChat payment request.
 */
package com.rentano.xiangxun.bean;

import com.google.gson.annotations.SerializedName;

/** WeChat pay request fields returned by createOrder / payOrder. */
public class GoodsPayBean {

    private PayBean pay;

    public PayBean getPay() {
        return pay;
    }

    public static class PayBean {

        private String appid;
        private String partnerid;
        private String prepayid;
        /**
         * The JSON key is the Java keyword package, which cannot name a field, so Gson maps that
         * key onto packageX.
         */
        @SerializedName("package")
        private String packageX;
        private String noncestr;
        /**
         * Read as a long, so a missing value gives 0.
         */
        private long timestamp;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getPackageX() {
            return packageX;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
