/*
 * Stand-in for the ThinDownloadManager library (com.thin.downloadmanager.ThinDownloadManager),
 * which no reachable registry serves. Downloads each request's Uri over HTTP to its destination
 * file on a worker thread and reports progress, completion or failure on the main thread.
 */
package com.thin.downloadmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ThinDownloadManager implements DownloadManager {

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Set<DownloadRequest> running = ConcurrentHashMap.newKeySet();

    @Override
    public void add(DownloadRequest request) {
        running.add(request);
        // Each request gets its own new thread, so there is no limit on how many downloads run at
        // once; the library instead queues requests and runs them on a fixed pool of dispatcher
        // threads.
        new Thread(() -> {
            run(request);
            running.remove(request);
        }, "ThinDownloadManager").start();
    }

    /** Cancels every download still running, so its thread ends. */
    @Override
    public void release() {
        for (DownloadRequest request : running) {
            request.cancel();
        }
    }

    private void run(DownloadRequest request) {
        File dest = new File(request.destinationUri.getPath());
        IOException error = null;
        for (int attempt = 0; attempt <= request.retryPolicy.maxRetries && !request.cancelled; attempt++) {
            try {
                download(request, dest);
                if (!request.cancelled) {
                    post(request, () -> request.statusListener.onDownloadComplete(request));
                    return;
                }
            } catch (IOException e) {
                error = e;
            }
        }
        if (request.cancelled) {
            return;
        }
        if (request.deleteDestinationFileOnFailure) {
            dest.delete();
        }
        String message = error.getMessage() != null ? error.getMessage() : error.toString();
        post(request, () -> request.statusListener.onDownloadFailed(request, -1, message));
    }

    private void download(DownloadRequest request, File dest) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.uri.toString()).openConnection();
        try {
            conn.setConnectTimeout(request.retryPolicy.timeoutMs);
            conn.setReadTimeout(request.retryPolicy.timeoutMs);
            int code = conn.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code);
            }
            long total = conn.getContentLengthLong();
            File parent = dest.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(dest)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercent = -1;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (request.cancelled) {
                        return;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    int percent = total > 0 ? (int) (done * 100 / total) : -1;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        long d = done;
                        post(request, () -> request.statusListener.onProgress(request, total, d, percent));
                    }
                }
            }
        } finally {
            conn.disconnect();
        }
    }

    /** Runs a listener call on the main thread unless the request was cancelled meanwhile. */
    private void post(DownloadRequest request, Runnable call) {
        main.post(() -> {
            if (!request.cancelled && request.statusListener != null) {
                call.run();
            }
        });
    }
}
