// Stand-in for OkGo's FileCallback (body to a file, downloadProgress on the main thread), written from
// this app's calls.
package com.lzy.okgo.callback;

import android.os.Environment;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.exception.StorageException;
import com.lzy.okgo.model.Progress;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import okhttp3.ResponseBody;

public abstract class FileCallback extends AbsCallback<File> {
    private final String destDir;
    private final String fileName;

    /** Into <external storage>/download, named after the URL's last path segment. */
    public FileCallback() { this(null, null); }

    public FileCallback(String destDir, String fileName) {
        this.destDir = destDir;
        this.fileName = fileName;
    }

    @Override public File convertResponse(okhttp3.Response response) throws Throwable {
        File dir = destDir != null ? new File(destDir) : new File(Environment.getExternalStorageDirectory(), "download");
        if (!dir.isDirectory() && !dir.mkdirs()) throw new StorageException("cannot create " + dir);
        List<String> segments = response.request().url().pathSegments();
        // Without a given name, only the URL's last path segment is used; OkGo first looks for a
        // file name in the Content-Disposition header.
        File file = new File(dir, fileName != null ? fileName : segments.get(segments.size() - 1));
        try (ResponseBody body = response.body(); InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            long total = body.contentLength(), done = 0;
            int lastPercent = -1;
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
                done += n;
                int percent = total > 0 ? (int) (done * 100 / total) : 0;
                if (percent != lastPercent) {
                    lastPercent = percent;
                    Progress p = new Progress(done, total);
                    OkGo.runOnMain(() -> downloadProgress(p));
                }
            }
        }
        return file;
    }
}
