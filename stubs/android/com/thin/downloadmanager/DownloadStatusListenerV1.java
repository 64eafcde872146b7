/*
 * Stand-in for the ThinDownloadManager library's DownloadStatusListenerV1
 * (com.thin.downloadmanager), which no reachable registry serves: told on the main thread how a
 * download goes.
 */
package com.thin.downloadmanager;

public interface DownloadStatusListenerV1 {
    void onDownloadComplete(DownloadRequest downloadRequest);

    /** errorCode is always -1 here: the app reads only errorMessage. */
    void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage);

    void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress);
}
