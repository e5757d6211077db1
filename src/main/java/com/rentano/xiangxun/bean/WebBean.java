/*
 * Holds seven String values, one per named page. Each has a getter and a setter that read or write
 * the field directly, so unset entries read as null. The fields have no checks and no links
 * between them, so setting one never changes another.
 */
package com.rentano.xiangxun.bean;

public class WebBean {

    /**
     * The underscore field names are repeated in the public accessor names, such as
     * getRegistration_agreement. Renaming a field without renaming its accessors, or the reverse,
     * changes the public API that callers use.
     */
    private String registration_agreement;
    private String terms_service;
    private String chain_on_query;
    private String agreement;
    private String privacy;
    private String platform_agreement;
    private String about_us;

    public String getRegistration_agreement() {
        return registration_agreement;
    }

    public void setRegistration_agreement(String registration_agreement) {
        this.registration_agreement = registration_agreement;
    }

    public String getTerms_service() {
        return terms_service;
    }

    public void setTerms_service(String terms_service) {
        this.terms_service = terms_service;
    }

    public String getChain_on_query() {
        return chain_on_query;
    }

    public void setChain_on_query(String chain_on_query) {
        this.chain_on_query = chain_on_query;
    }

    public String getAgreement() {
        return agreement;
    }

    public void setAgreement(String agreement) {
        this.agreement = agreement;
    }

    public String getPrivacy() {
        return privacy;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    public String getPlatform_agreement() {
        return platform_agreement;
    }

    public void setPlatform_agreement(String platform_agreement) {
        this.platform_agreement = platform_agreement;
    }

    public String getAbout_us() {
        return about_us;
    }

    public void setAbout_us(String about_us) {
        this.about_us = about_us;
    }
}
