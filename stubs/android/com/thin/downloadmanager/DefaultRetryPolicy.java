/*
 * Stand-in for the ThinDownloadManager library's DefaultRetryPolicy (com.thin.downloadmanager),
 * which no reachable registry serves: the time-out of each try and how often a failed download is
 * tried again.
 */
package com.thin.downloadmanager;

public class DefaultRetryPolicy {

    final int timeoutMs = 5000;
    final int maxRetries = 1;
}
