/*
 * Pairs a nested ProInfoBean, which describes the item itself, with flat text fields about the
 * owner, the creation time and the company. Every field is read-only and filled from the reply key
 * of the same name.
 */
package com.rentano.xiangxun.bean;

/** Details of one owned collection, with its chain record. */
public class MyCollection2Bean {

    /**
     * Null when the reply lacks pro_info, so callers must check it before reading the item's name
     * or cover.
     */
    private ProInfoBean pro_info;
    private String tag;
    private String examples_illustrate;
    private String collectors_name;
    /**
     * The hash values are kept as opaque text. Nothing here checks their form.
     */
    private String collectors_hash;
    private String create_at;
    private String company;
    private String company_hash;
    private String share_img;

    public ProInfoBean getPro_info() {
        return pro_info;
    }

    public String getTag() {
        return tag;
    }

    public String getExamples_illustrate() {
        return examples_illustrate;
    }

    public String getCollectors_name() {
        return collectors_name;
    }

    public String getCollectors_hash() {
        return collectors_hash;
    }

    public String getCreate_at() {
        return create_at;
    }

    public String getCompany() {
        return company;
    }

    public String getCompany_hash() {
        return company_hash;
    }

    public String getShare_img() {
        return share_img;
    }

    /**
     * This is a separate class from OrderDetailsBean.ProInfoBean despite sharing its name. This
     * one also carries label and instructions.
     */
    public static class ProInfoBean {

        private String name;
        private String cover;
        private String auth_name;
        private String auth_img;
        private String label;
        private String price;
        private String instructions;

        public String getName() {
            return name;
        }

        public String getCover() {
            return cover;
        }

        public String getAuth_name() {
            return auth_name;
        }

        public String getAuth_img() {
            return auth_img;
        }

        public String getLabel() {
            return label;
        }

        public String getPrice() {
            return price;
        }

        public String getInstructions() {
            return instructions;
        }
    }
}
