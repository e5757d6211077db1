// Stand-in for OkGo's Progress (bytes downloaded so far), written from this app's calls.
package com.lzy.okgo.model;

public class Progress {
    public final long currentSize;
    /** -1 when the server sent no length. */
    public final long totalSize;
    public final float fraction;

    public Progress(long currentSize, long totalSize) {
        this.currentSize = currentSize;
        this.totalSize = totalSize;
        fraction = totalSize > 0 ? (float) currentSize / totalSize : 0;
    }
}
