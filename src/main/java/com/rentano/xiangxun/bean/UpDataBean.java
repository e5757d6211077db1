/*
 * Holds the fields of an update notice: content text, a link, a version string and two int
 * settings. Each accessor reads or writes one field directly. The Strings are null and the ints
 * are 0 until they are set, and version is kept as text with no comparison done here.
 */
package com.rentano.xiangxun.bean;

public class UpDataBean {

    private String content;
    /**
     * Both int settings accept any int value, since no range is checked in this class.
     */
    private int forceUpdate;
    private String link;
    private int openUpdate;
    private String version;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(int forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getOpenUpdate() {
        return openUpdate;
    }

    public void setOpenUpdate(int openUpdate) {
        this.openUpdate = openUpdate;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
