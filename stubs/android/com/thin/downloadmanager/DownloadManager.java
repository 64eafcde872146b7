/*
 * Stand-in for the ThinDownloadManager library's DownloadManager (com.thin.downloadmanager), which
 * no reachable registry serves: takes download requests and releases them.
 */
package com.thin.downloadmanager;

public interface DownloadManager {
    void add(DownloadRequest request);

    void release();
}
