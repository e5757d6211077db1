// Stand-in for the Pgyer SDK's AppBean (com.pgyersdk.update.javabean): a newer build on the
// distribution service; written from this app's calls.
package com.pgyersdk.update.javabean;

public class AppBean {
    private final String downloadURL;
    private final String releaseNote;

    public AppBean(String downloadURL, String releaseNote) {
        this.downloadURL = downloadURL;
        this.releaseNote = releaseNote;
    }

    public String getDownloadURL() { return downloadURL; }

    public String getReleaseNote() { return releaseNote; }
}
