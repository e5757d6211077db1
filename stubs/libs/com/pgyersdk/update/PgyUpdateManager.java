// Stand-in for the Pgyer SDK's PgyUpdateManager (com.pgyersdk.update), written from this app's calls.
// A plain stand-in of a distribution service: there is no distribution server here, so register()
// finds no newer build and says so to the UpdateManagerListener. downLoadApk fetches a URL into the
// app's external Downloads folder; installApk hands an APK to the system installer.
package com.pgyersdk.update;

import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class PgyUpdateManager {
    private static volatile Builder registered;

    public static class Builder {
        private boolean forced, userCanRetry, deleteHistroyApk;
        private UpdateManagerListener updateListener;
        private DownloadFileListener downloadListener;

        public Builder setForced(boolean forced) { this.forced = forced; return this; }
        public Builder setUserCanRetry(boolean userCanRetry) { this.userCanRetry = userCanRetry; return this; }
        public Builder setDeleteHistroyApk(boolean delete) { deleteHistroyApk = delete; return this; }
        public Builder setUpdateManagerListener(UpdateManagerListener l) { updateListener = l; return this; }
        public Builder setDownloadFileListener(DownloadFileListener l) { downloadListener = l; return this; }

        /** Runs the update check: deletes earlier APKs if asked, then reports no update. */
        public void register() {
            registered = this;
            File[] old = deleteHistroyApk ? dir().listFiles() : null;
            if (old != null) for (File f : old) if (f.getName().endsWith(".apk")) f.delete();
            if (updateListener != null) updateListener.onNoUpdateAvailable();
        }
    }

    /** Downloads url; the registered DownloadFileListener hears progress and the end, on the main thread. */
    public static void downLoadApk(String url) {
        Builder b = registered;
        DownloadFileListener l = b == null ? null : b.downloadListener;
        Handler main = new Handler(Looper.getMainLooper());
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override public void onFailure(Call call, IOException e) {
                if (l != null) main.post(l::downloadFailed);
            }

            @Override public void onResponse(Call call, Response response) {
                File file = new File(dir(), "update.apk");
                try (ResponseBody body = response.body(); InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    long total = body.contentLength(), done = 0;
                    byte[] buf = new byte[8192];
                    for (int n, last = -1; (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                        done += n;
                        int percent = total > 0 ? (int) (done * 100 / total) : 0;
                        if (percent != last && l != null) main.post(() -> l.onProgressUpdate(percent));
                        last = percent;
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                main.post(() -> { if (l != null) l.downloadSuccessful(file); else installApk(file); });
            }
        });
    }

    /** Opens the system installer on file. */
    public static void installApk(File file) {
        context().startActivity(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }

    private static Context context() { return ActivityThread.currentApplication(); }

    private static File dir() { return context().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS); }
}
