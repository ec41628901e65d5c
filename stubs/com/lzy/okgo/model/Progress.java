/*
 * Stand-in for OkGo's Progress (library not served here): download progress of a FileCallback.
 * fraction is 0..1 (stays 0 until the end when the size is unknown).
 */
package com.lzy.okgo.model;

public class Progress {

    public float fraction;
    public long currentSize;
    public long totalSize;

    public Progress(long currentSize, long totalSize, boolean done) {
        this.currentSize = currentSize;
        this.totalSize = totalSize;
        if (done) {
            fraction = 1f;
        } else if (totalSize > 0) {
            fraction = Math.min(1f, currentSize / (float) totalSize);
        }
    }
}
