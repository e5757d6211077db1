/*
 * Holds a set of text values for an about screen, each kept in its own private field with a
 * matching getter and setter. Nothing is derived, checked or trimmed: a getter returns exactly the
 * reference its setter last stored, and every field reads as null until it is set. The fields are
 * independent of one another, so setting one never changes another.
 */
package com.rentano.xiangxun.bean;

public class AboutUpBean {

    /**
     * All twelve fields are plain Strings, including the phone number and URL, so their format is
     * never checked here and any text, empty or null, is kept as given.
     */
    private String branchCode;
    private String copyrightName;
    private String driverAppName;
    private String driverLogoPath;
    private String gasAppName;
    private String gasLogo;
    private String groupName;
    private String mobilePhone;
    private String ownerName;
    private String shipmentAppName;
    private String shipmentLogoPath;
    private String wwwUrl;

    /**
     * Each getter and setter pair below reads or writes a single field directly, so call order
     * does not matter and the last write wins.
     */
    public String getBranchCode() {
        return branchCode;
    }

    public void setBranchCode(String branchCode) {
        this.branchCode = branchCode;
    }

    public String getCopyrightName() {
        return copyrightName;
    }

    public void setCopyrightName(String copyrightName) {
        this.copyrightName = copyrightName;
    }

    public String getDriverAppName() {
        return driverAppName;
    }

    public void setDriverAppName(String driverAppName) {
        this.driverAppName = driverAppName;
    }

    public String getDriverLogoPath() {
        return driverLogoPath;
    }

    public void setDriverLogoPath(String driverLogoPath) {
        this.driverLogoPath = driverLogoPath;
    }

    public String getGasAppName() {
        return gasAppName;
    }

    public void setGasAppName(String gasAppName) {
        this.gasAppName = gasAppName;
    }

    public String getGasLogo() {
        return gasLogo;
    }

    public void setGasLogo(String gasLogo) {
        this.gasLogo = gasLogo;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getShipmentAppName() {
        return shipmentAppName;
    }

    public void setShipmentAppName(String shipmentAppName) {
        this.shipmentAppName = shipmentAppName;
    }

    public String getShipmentLogoPath() {
        return shipmentLogoPath;
    }

    public void setShipmentLogoPath(String shipmentLogoPath) {
        this.shipmentLogoPath = shipmentLogoPath;
    }

    public String getWwwUrl() {
        return wwwUrl;
    }

    public void setWwwUrl(String wwwUrl) {
        this.wwwUrl = wwwUrl;
    }
}
