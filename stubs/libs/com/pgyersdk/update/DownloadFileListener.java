// Stand-in for the Pgyer SDK's DownloadFileListener (com.pgyersdk.update); written from this app's calls.
package com.pgyersdk.update;

import java.io.File;

public interface DownloadFileListener {
    void downloadFailed();

    /** integers[0] is the percentage downloaded. */
    void onProgressUpdate(Integer... integers);

    void downloadSuccessful(File file);
}
