/*
 * Three read-only text fields for one picker option. Each reads null when its key is missing.
 */
package com.rentano.xiangxun.bean;

/** One option of SelectData's picker. */
public class ProvinceBean {

    private String name;
    private String description;
    private String others;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getOthers() {
        return others;
    }
}
